/*
 * Paints the manager's graphics through one transformer, layer by layer, and then lets the pushed
 * interactor draw on top. With auto fit, getTransformer builds a fitted transformer from the
 * current size on each call instead of returning the stored one.
 */
package ilog.views;

import ilog.views.interactor.IlvManagerMagViewInteractor;
import ilog.views.interactor.IlvSelectInteractor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a Swing component that paints the graphics of a manager through a transformer, layer
 * by layer, and then what its pushed interactor draws. A new transformer is told to the
 * "transformer" property listeners.
 */
public class IlvManagerView extends JComponent {

    private static final int MARGIN = 20;

    private final IlvManager manager;
    private final Set<Integer> hiddenLayers = new HashSet<Integer>();
    private IlvTransformer transformer;
    private IlvSelectInteractor interactor;
    private IlvManagerMagViewInteractor pushedInteractor;
    private boolean autoFitToContents;
    private boolean keepingAspectRatio;
    private boolean antialiasing;
    private Color defaultGhostColor;
    private Color defaultXORColor;

    public IlvManagerView(IlvManager manager, IlvTransformer transformer) {
        this.manager = manager;
        setTransformer(transformer);
        setOpaque(true);
        manager.addView(this);
    }

    public IlvManager getManager() {
        return manager;
    }

    /** With auto fit, the transformer that fits the contents into the view's size. */
    public IlvTransformer getTransformer() {
        return autoFitToContents ? fitted(getSize()) : transformer;
    }

    /** A null transformer stands for the identity. */
    public void setTransformer(IlvTransformer transformer) {
        IlvTransformer old = this.transformer;
        this.transformer = null == transformer ? new IlvTransformer() : transformer;
        firePropertyChange("transformer", old, this.transformer);
        revalidate();
        repaint();
    }

    /** Scales the view by sx and sy about a point in view coordinates. */
    public void zoom(IlvPoint point, double sx, double sy, boolean redraw) {
        IlvTransformer zoomed = new IlvTransformer();
        zoomed.translate(point.getX(), point.getY());
        zoomed.scale(sx, sy);
        zoomed.translate(-point.getX(), -point.getY());
        zoomed.concatenate(transformer);
        IlvTransformer old = transformer;
        transformer = zoomed;
        firePropertyChange("transformer", old, transformer);
        if (redraw) {
            revalidate();
            repaint();
        }
    }

    /** Scales and centres the contents into the view. */
    public void fitTransformerToContent() {
        setTransformer(fitted(getSize()));
    }

    public void setAutoFitToContents(boolean autoFit) {
        autoFitToContents = autoFit;
    }

    /**
     * In this stub the flag is only stored and nothing reads it, whereas in JViews keeping the
     * aspect ratio makes the view keep its x and y scales equal.
     */
    public void setKeepingAspectRatio(boolean keep) {
        keepingAspectRatio = keep;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setDefaultGhostColor(Color color) {
        defaultGhostColor = color;
    }

    public Color getDefaultGhostColor() {
        return defaultGhostColor;
    }

    public void setDefaultXORColor(Color color) {
        defaultXORColor = color;
    }

    public void setDoubleBuffering(boolean doubleBuffering) {
        setDoubleBuffered(doubleBuffering);
    }

    /** Shows or hides one layer of the manager in this view only. */
    public void setVisible(int layer, boolean visible) {
        if (visible) {
            hiddenLayers.remove(layer);
        } else {
            hiddenLayers.add(layer);
        }
        repaint();
    }

    public void setInteractor(IlvSelectInteractor newInteractor) {
        if (null != interactor) {
            removeMouseListener(interactor);
        }
        interactor = newInteractor;
        if (null != interactor) {
            addMouseListener(interactor);
        }
    }

    public void pushInteractor(IlvManagerMagViewInteractor newInteractor) {
        pushedInteractor = newInteractor;
        newInteractor.attach(this);
        repaint();
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (antialiasing) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.transform(getTransformer());
        for (int layer = 0; layer < manager.getLayersCount(); layer++) {
            if (hiddenLayers.contains(layer)) {
                continue;
            }
            IlvGraphicEnumeration all = manager.getObjects();
            while (all.hasMoreElements()) {
                IlvGraphic graphic = all.nextElement();
                if (manager.getLayer(graphic) == layer) {
                    graphic.draw(g, manager.isSelected(graphic));
                }
            }
        }
        g.dispose();
        if (null != pushedInteractor) {
            pushedInteractor.handleExpose(graphics);
        }
    }

    public Dimension getPreferredSize() {
        Rectangle2D bounds = manager.computeBBox();
        if (isPreferredSizeSet() || null == bounds) {
            return super.getPreferredSize();
        }
        Rectangle2D shown = transformer.createTransformedShape(bounds).getBounds2D();
        return new Dimension((int) shown.getMaxX() + MARGIN, (int) shown.getMaxY() + MARGIN);
    }

    private IlvTransformer fitted(Dimension size) {
        IlvTransformer fit = new IlvTransformer();
        Rectangle2D bounds = manager.computeBBox();
        if (null == bounds || size.width <= 2 * MARGIN || size.height <= 2 * MARGIN) {
            return fit;
        }
        double scale = Math.min((size.width - 2 * MARGIN) / Math.max(1, bounds.getWidth()),
                (size.height - 2 * MARGIN) / Math.max(1, bounds.getHeight()));
        fit.translate(size.width / 2.0, size.height / 2.0);
        fit.scale(scale, scale);
        fit.translate(-bounds.getCenterX(), -bounds.getCenterY());
        return fit;
    }
}
