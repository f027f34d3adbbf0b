package ilog.views.graphlayout;

import ilog.views.IlvGrapher;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): the grapher that a layout is attached to.
 */
public class IlvGrapherAdapter {

    private final IlvGrapher grapher;

    public IlvGrapherAdapter(IlvGrapher grapher) {
        this.grapher = grapher;
    }

    public IlvGrapher getGrapher() {
        return grapher;
    }
}
