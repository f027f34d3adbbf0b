package ilog.views.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). Pushed on an overview, it draws the visible area of the magnified view there as a
 * rectangle in the overview's ghost colour, and follows that view when it zooms, scrolls or is
 * resized. Dragging the rectangle scrolls the magnified view; with resizing allowed, dragging its
 * border resizes it and zooms the magnified view to match. Auto zoom and the drawing style are
 * only held.
 */
public class IlvManagerMagViewInteractor extends MouseAdapter {

    private static final int BORDER = 4;

    private final IlvManagerView magnifiedView;
    private final boolean autoZoom;
    private boolean resizingAllowed;
    private int drawingStyle;
    private IlvManagerView overview;
    private IlvTransformer pressedTransformer;
    private Point2D pressed;
    private Rectangle2D pressedArea;
    private boolean moving;
    private int[] movedEdges;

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

    /** Called by the overview that it is pushed on. */
    public void attach(IlvManagerView view) {
        overview = view;
        overview.addMouseListener(this);
        overview.addMouseMotionListener(this);
        magnifiedView.addPropertyChangeListener("transformer", event -> overview.repaint());
        magnifiedView.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                overview.repaint();
            }
        });
    }

    /** Draws the rectangle on the overview, in its coordinates. */
    public void handleExpose(Graphics graphics) {
        Rectangle2D area = visibleArea(magnifiedView.getTransformer());
        if (null != area) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(overview.getDefaultGhostColor());
            g.setStroke(new BasicStroke(2));
            g.draw(overview.getTransformer().createTransformedShape(area).getBounds());
            g.dispose();
        }
    }

    /** A press on the border resizes the rectangle when that is allowed, inside it moves it. */
    public void mousePressed(MouseEvent event) {
        pressedTransformer = magnifiedView.getTransformer();
        pressedArea = visibleArea(pressedTransformer);
        pressed = toManager(event);
        if (null == pressedArea || null == pressed) {
            return;
        }
        Rectangle shown = overview.getTransformer().createTransformedShape(pressedArea).getBounds();
        Rectangle near = new Rectangle(shown.x - BORDER, shown.y - BORDER, shown.width + 2 * BORDER,
                shown.height + 2 * BORDER);
        int x = event.getX();
        int y = event.getY();
        movedEdges = new int[] { edge(x, shown.x, shown.x + shown.width), edge(y, shown.y, shown.y + shown.height) };
        moving = !resizingAllowed || !near.contains(x, y) || movedEdges[0] == 0 && movedEdges[1] == 0;
        if (moving && !shown.contains(x, y)) {
            pressed = null;
        }
    }

    public void mouseDragged(MouseEvent event) {
        Point2D at = toManager(event);
        if (null == pressed || null == at) {
            return;
        }
        double dx = at.getX() - pressed.getX();
        double dy = at.getY() - pressed.getY();
        IlvTransformer changed = new IlvTransformer();
        if (moving) {
            changed.concatenate(pressedTransformer);
            changed.translate(-dx, -dy);
        } else {
            double left = pressedArea.getMinX() + (movedEdges[0] < 0 ? dx : 0);
            double right = pressedArea.getMaxX() + (movedEdges[0] > 0 ? dx : 0);
            double top = pressedArea.getMinY() + (movedEdges[1] < 0 ? dy : 0);
            double bottom = pressedArea.getMaxY() + (movedEdges[1] > 0 ? dy : 0);
            if (right - left < 1 || bottom - top < 1) {
                return;
            }
            // the dragged side sets the scale, the sides facing the dragged ones stay
            double scale = movedEdges[0] != 0 ? magnifiedView.getWidth() / (right - left)
                    : magnifiedView.getHeight() / (bottom - top);
            changed.scale(scale, scale);
            changed.translate(-(movedEdges[0] < 0 ? right - magnifiedView.getWidth() / scale : left),
                    -(movedEdges[1] < 0 ? bottom - magnifiedView.getHeight() / scale : top));
        }
        magnifiedView.setTransformer(changed);
    }

    public void mouseReleased(MouseEvent event) {
        pressed = null;
    }

    /** -1 near the start, 1 near the end, else 0. */
    private static int edge(int at, int start, int end) {
        return Math.abs(at - start) <= BORDER ? -1 : Math.abs(at - end) <= BORDER ? 1 : 0;
    }

    /** The magnified view's visible area in manager coordinates. */
    private Rectangle2D visibleArea(IlvTransformer transformer) {
        try {
            return transformer.createInverse().createTransformedShape(
                    new Rectangle(magnifiedView.getSize())).getBounds2D();
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    private Point2D toManager(MouseEvent event) {
        try {
            return overview.getTransformer().inverseTransform(event.getPoint(), null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }
}
