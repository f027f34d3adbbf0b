package ilog.views;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a manager whose graphics are nodes and the links between them (see IlvGraphic).
 */
public class IlvGrapher extends IlvManager {
}
