package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). A node graphic is a box that shows its label; a link graphic joins two node graphics
 * with an arrow from the border of one to the border of the other, straight or along the points
 * that a layout gave it.
 */
public class IlvGraphic {

    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private static final Color SELECTED = new Color(0, 90, 200);

    private final Rectangle2D.Float box = new Rectangle2D.Float(0, 0, 60, 30);
    private final IlvGraphic from;
    private final IlvGraphic to;
    private String label = "";
    private Point2D[] linkPoints;

    /** A node graphic. */
    public IlvGraphic() {
        this(null, null);
    }

    /** A link graphic from one node graphic to another. */
    public IlvGraphic(IlvGraphic from, IlvGraphic to) {
        this.from = from;
        this.to = to;
    }

    public boolean isLink() {
        return null != from;
    }

    public IlvGraphic getFrom() {
        return from;
    }

    public IlvGraphic getTo() {
        return to;
    }

    public String getLabel() {
        return label;
    }

    /** The box of a node grows with its label. */
    public void setLabel(String label) {
        this.label = null == label ? "" : label;
        double width = FONT.getStringBounds(this.label, new FontRenderContext(null, true, true)).getWidth();
        box.width = (float) Math.max(60, Math.ceil(width) + 20);
    }

    /** Moves the top left corner of a node. */
    public void move(float x, float y) {
        box.x = x;
        box.y = y;
    }

    /** The path of a link, from the border of its origin to the border of its destination. */
    public Point2D[] getLinkPoints() {
        return null != linkPoints ? linkPoints.clone() : new Point2D[] { start(), end() };
    }

    /** Set by a layout; null draws the link straight from border to border. */
    public void setLinkPoints(Point2D[] points) {
        linkPoints = null == points ? null : points.clone();
    }

    public Rectangle2D boundingBox() {
        if (!isLink()) {
            return (Rectangle2D) box.clone();
        }
        return path().getBounds2D();
    }

    /** True when the point, in manager coordinates, is on the graphic. */
    public boolean contains(Point2D point) {
        if (!isLink()) {
            return box.contains(point);
        }
        Point2D[] points = getLinkPoints();
        for (int i = 1; i < points.length; i++) {
            if (new Line2D.Double(points[i - 1], points[i]).ptSegDist(point) <= 4) {
                return true;
            }
        }
        return false;
    }

    public void draw(Graphics2D g, boolean selected) {
        g.setColor(selected ? SELECTED : Color.black);
        g.setStroke(new BasicStroke(selected ? 2.5f : 1f));
        if (isLink()) {
            Point2D[] points = getLinkPoints();
            Point2D a = points[points.length - 2];
            Point2D b = points[points.length - 1];
            g.draw(path());
            double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
            Path2D head = new Path2D.Double();
            head.moveTo(b.getX(), b.getY());
            head.lineTo(b.getX() - 9 * Math.cos(angle - 0.4), b.getY() - 9 * Math.sin(angle - 0.4));
            head.lineTo(b.getX() - 9 * Math.cos(angle + 0.4), b.getY() - 9 * Math.sin(angle + 0.4));
            head.closePath();
            g.fill(head);
            return;
        }
        RoundRectangle2D shape = new RoundRectangle2D.Float(box.x, box.y, box.width, box.height, 10, 10);
        g.setColor(selected ? new Color(220, 232, 255) : new Color(255, 250, 225));
        g.fill(shape);
        g.setColor(selected ? SELECTED : Color.black);
        g.draw(shape);
        g.setFont(FONT);
        Rectangle2D text = FONT.getStringBounds(label, g.getFontRenderContext());
        g.drawString(label, (float) (box.getCenterX() - text.getWidth() / 2),
                (float) (box.getCenterY() - text.getCenterY()));
    }

    private Path2D path() {
        Point2D[] points = getLinkPoints();
        Path2D path = new Path2D.Double();
        path.moveTo(points[0].getX(), points[0].getY());
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].getX(), points[i].getY());
        }
        return path;
    }

    private Point2D start() {
        return border(from.box, to.box);
    }

    private Point2D end() {
        return border(to.box, from.box);
    }

    /** Where the line from the centre of one box to the centre of the other leaves the first. */
    private static Point2D border(Rectangle2D box, Rectangle2D toward) {
        double dx = toward.getCenterX() - box.getCenterX();
        double dy = toward.getCenterY() - box.getCenterY();
        double t = Math.min(dx == 0 ? 1 : box.getWidth() / 2 / Math.abs(dx),
                dy == 0 ? 1 : box.getHeight() / 2 / Math.abs(dy));
        t = Math.min(t, 1);
        return new Point2D.Double(box.getCenterX() + t * dx, box.getCenterY() + t * dy);
    }
}
