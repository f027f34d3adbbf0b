package ilog.views;

import java.awt.geom.Point2D;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a point in view or manager coordinates.
 */
public class IlvPoint extends Point2D.Float {

    public IlvPoint(float x, float y) {
        super(x, y);
    }
}
