package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). A click on a graphic selects it alone; with shift or ctrl, in multiple selection mode,
 * it is added to the selection; a click on nothing clears the selection. The drag, move and
 * edition settings are only held.
 */
public class IlvSelectInteractor extends MouseAdapter {

    private boolean dragAllowed;
    private boolean editionAllowed;
    private boolean moveAllowed;
    private boolean showingMovingObject;
    private boolean opaqueMove;
    private boolean multipleSelectionMode;

    public void setDragAllowed(boolean allowed) {
        dragAllowed = allowed;
    }

    public void setEditionAllowed(boolean allowed) {
        editionAllowed = allowed;
    }

    public void setMoveAllowed(boolean allowed) {
        moveAllowed = allowed;
    }

    public void setShowingMovingObject(boolean showing) {
        showingMovingObject = showing;
    }

    public void setOpaqueMove(boolean opaque) {
        opaqueMove = opaque;
    }

    public void setMultipleSelectionMode(boolean multiple) {
        multipleSelectionMode = multiple;
    }

    public void mousePressed(MouseEvent event) {
        IlvManagerView view = (IlvManagerView) event.getSource();
        IlvManager manager = view.getManager();
        Point2D point;
        try {
            point = view.getTransformer().inverseTransform(event.getPoint(), null);
        } catch (NoninvertibleTransformException e) {
            return;
        }
        IlvGraphic graphic = manager.getObject(new IlvPoint((float) point.getX(), (float) point.getY()));
        boolean adding = multipleSelectionMode && (event.isShiftDown() || event.isControlDown());
        manager.setSelectionAdjusting(true);
        if (null == graphic || !adding) {
            manager.deSelectAll();
        }
        if (null != graphic) {
            manager.setSelected(graphic, true);
        }
        manager.setSelectionAdjusting(false);
    }
}
