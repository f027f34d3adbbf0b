package ilog.views.swing;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a manager view with two scroll bars. The view is the visible area; after each zoom,
 * scroll, resize or change of the contents the bars reach the graph and the visible area together,
 * and moving a bar moves the view's transformer by as much.
 */
public class IlvJScrollManagerView extends JPanel implements AdjustmentListener, PropertyChangeListener {

    private final IlvManagerView view;
    private final JScrollBar horizontal = new JScrollBar(JScrollBar.HORIZONTAL);
    private final JScrollBar vertical = new JScrollBar(JScrollBar.VERTICAL);
    private boolean updating;

    public IlvJScrollManagerView(IlvManagerView view) {
        super(new BorderLayout());
        this.view = view;
        add(view, BorderLayout.CENTER);
        add(horizontal, BorderLayout.SOUTH);
        add(vertical, BorderLayout.EAST);
        horizontal.addAdjustmentListener(this);
        vertical.addAdjustmentListener(this);
        view.addPropertyChangeListener("transformer", this);
    }

    public void doLayout() {
        super.doLayout();
        updateScrollBars();
    }

    public void propertyChange(PropertyChangeEvent event) {
        updateScrollBars();
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        if (updating) {
            return;
        }
        Rectangle graph = shownGraph();
        IlvTransformer scrolled = new IlvTransformer();
        scrolled.translate(-horizontal.getValue() - graph.x, -vertical.getValue() - graph.y);
        scrolled.concatenate(view.getTransformer());
        view.setTransformer(scrolled);
    }

    /** The bars count from the graph's start: the visible area starts at minus the graph's start. */
    private void updateScrollBars() {
        Rectangle graph = shownGraph();
        updating = true;
        horizontal.setValues(-graph.x, view.getWidth(), Math.min(0, -graph.x),
                Math.max(graph.width, view.getWidth() - graph.x));
        vertical.setValues(-graph.y, view.getHeight(), Math.min(0, -graph.y),
                Math.max(graph.height, view.getHeight() - graph.y));
        updating = false;
    }

    /** The graph's bounds in view coordinates. */
    private Rectangle shownGraph() {
        Rectangle2D bounds = view.getManager().computeBBox();
        return null == bounds ? new Rectangle() : view.getTransformer().createTransformedShape(bounds).getBounds();
    }
}
