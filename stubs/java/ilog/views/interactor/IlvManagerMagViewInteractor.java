package ilog.views.interactor;

import ilog.views.IlvManagerView;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). It only holds its settings: the overview it is pushed on fits the whole graph by
 * itself, and no rectangle is drawn or dragged.
 */
public class IlvManagerMagViewInteractor {

    private final IlvManagerView magnifiedView;
    private final boolean autoZoom;
    private boolean resizingAllowed;
    private int drawingStyle;

    public IlvManagerMagViewInteractor(IlvManagerView magnifiedView, boolean autoZoom) {
        this.magnifiedView = magnifiedView;
        this.autoZoom = autoZoom;
    }

    public void setResizingAllowed(boolean allowed) {
        resizingAllowed = allowed;
    }

    public void setDrawingStyle(int style) {
        drawingStyle = style;
    }
}
