package ilog.views.graphlayout;

import ilog.views.IlvGrapher;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a layout that moves the nodes of the grapher it is attached to.
 */
public abstract class IlvGraphLayout {

    private IlvGrapherAdapter graphModel;

    public void attach(IlvGrapher grapher) {
        graphModel = new IlvGrapherAdapter(grapher);
    }

    public IlvGrapherAdapter getGraphModel() {
        return graphModel;
    }

    public IlvGraphLayoutReport performLayout() {
        return performLayout(false, true);
    }

    /** Lays the grapher out every time it is asked to, forced or not. */
    public IlvGraphLayoutReport performLayout(boolean force, boolean redraw) {
        if (null == graphModel) {
            return new IlvGraphLayoutReport(IlvGraphLayoutReport.NOT_ATTACHED);
        }
        layout(graphModel.getGrapher());
        if (redraw) {
            graphModel.getGrapher().reDraw();
        }
        return new IlvGraphLayoutReport(IlvGraphLayoutReport.LAYOUT_DONE);
    }

    protected abstract void layout(IlvGrapher grapher);
}
