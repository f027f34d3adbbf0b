package ilog.views;

import java.awt.geom.AffineTransform;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): maps manager coordinates to view coordinates. A new transformer is the identity.
 */
public class IlvTransformer extends AffineTransform {

    public IlvTransformer() {
    }
}
