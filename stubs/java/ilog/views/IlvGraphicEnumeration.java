package ilog.views;

/**
 * Stand-in for the JViews type of this name (JViews is a commercial library that no registry
 * serves): walks a set of graphics.
 */
public interface IlvGraphicEnumeration {

    boolean hasMoreElements();

    IlvGraphic nextElement();
}
