package ilog.views;

/**
 * Stand-in for the JViews type of this name (JViews is a commercial library that no registry
 * serves): the directions a layout can take. Right is the flow direction 2 that runs the levels
 * left to right.
 */
public interface IlvDirection {
    int Right = 2;
}
