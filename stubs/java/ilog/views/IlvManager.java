package ilog.views;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): holds graphics in layers, keeps the selection in the order it was made, tells its
 * selection listeners of each change and has its views repainted.
 */
public class IlvManager {

    private final Map<IlvGraphic, Integer> layers = new LinkedHashMap<IlvGraphic, Integer>();
    private final List<IlvGraphic> selection = new ArrayList<IlvGraphic>();
    private final List<ManagerSelectionListener> selectionListeners = new ArrayList<ManagerSelectionListener>();
    private final List<IlvManagerView> views = new ArrayList<IlvManagerView>();
    private int layersCount = 1;
    private int selectionAdjusting;
    private boolean selectionChangedWhileAdjusting;

    public void addObject(IlvGraphic graphic, int layer) {
        layers.put(graphic, layer);
        layersCount = Math.max(layersCount, layer + 1);
    }

    public void removeObject(IlvGraphic graphic) {
        setSelected(graphic, false);
        layers.remove(graphic);
    }

    public IlvGraphicEnumeration getObjects() {
        return enumerate(layers.keySet());
    }

    /** The layer of the graphic, or -1 when the manager doesn't hold it. */
    public int getLayer(IlvGraphic graphic) {
        Integer layer = layers.get(graphic);
        return null == layer ? -1 : layer;
    }

    public int getLayersCount() {
        return layersCount;
    }

    /** The graphic on the highest layer that contains the point, in manager coordinates. */
    public IlvGraphic getObject(IlvPoint point) {
        IlvGraphic found = null;
        for (Map.Entry<IlvGraphic, Integer> entry : layers.entrySet()) {
            if (entry.getKey().contains(point) && (null == found || entry.getValue() >= layers.get(found))) {
                found = entry.getKey();
            }
        }
        return found;
    }

    /** The bounds of all graphics, or null when there are none. */
    public Rectangle2D computeBBox() {
        Rectangle2D bounds = null;
        for (IlvGraphic graphic : layers.keySet()) {
            if (null == bounds) {
                bounds = graphic.boundingBox();
            } else {
                bounds.add(graphic.boundingBox());
            }
        }
        return bounds;
    }

    public void setSelected(IlvGraphic graphic, boolean select) {
        if (select == selection.contains(graphic) || (select && !layers.containsKey(graphic))) {
            return;
        }
        if (select) {
            selection.add(graphic);
        } else {
            selection.remove(graphic);
        }
        selectionChanged();
    }

    public boolean isSelected(IlvGraphic graphic) {
        return selection.contains(graphic);
    }

    /** The selected graphics in the order they were selected. */
    public IlvGraphicEnumeration getSelectedObjects() {
        return enumerate(selection);
    }

    public void deSelectAll() {
        if (!selection.isEmpty()) {
            selection.clear();
            selectionChanged();
        }
    }

    /**
     * While adjusting, selection changes are told to the listeners once, when it ends. Adjusting
     * brackets may nest: the outermost one ends it.
     */
    public void setSelectionAdjusting(boolean adjusting) {
        selectionAdjusting = Math.max(0, selectionAdjusting + (adjusting ? 1 : -1));
        if (0 == selectionAdjusting && selectionChangedWhileAdjusting) {
            selectionChangedWhileAdjusting = false;
            selectionChanged();
        }
    }

    public void addManagerSelectionListener(ManagerSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void addView(IlvManagerView view) {
        views.add(view);
    }

    /** Has every view of this manager lay itself out and paint again. */
    public void reDraw() {
        for (IlvManagerView view : views) {
            view.revalidate();
            view.repaint();
        }
    }

    private void selectionChanged() {
        if (selectionAdjusting > 0) {
            selectionChangedWhileAdjusting = true;
            return;
        }
        ManagerSelectionChangedEvent event = new ManagerSelectionChangedEvent(this);
        for (ManagerSelectionListener listener : new ArrayList<ManagerSelectionListener>(selectionListeners)) {
            listener.selectionChanged(event);
        }
        reDraw();
    }

    private static IlvGraphicEnumeration enumerate(Collection<IlvGraphic> graphics) {
        final Iterator<IlvGraphic> iterator = new ArrayList<IlvGraphic>(graphics).iterator();
        return new IlvGraphicEnumeration() {
            public boolean hasMoreElements() {
                return iterator.hasNext();
            }

            public IlvGraphic nextElement() {
                return iterator.next();
            }
        };
    }
}
