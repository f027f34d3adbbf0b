package ilog.views.graphlayout.hierarchical;

import ilog.views.IlvDirection;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphlayout.IlvGraphLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). A node's level is the longest path to it from the sources, with the links that close a
 * cycle left out; a specified level index lifts a node to at least that level. The levels follow
 * one another in the flow direction (Right: left to right, otherwise top to bottom) and the nodes
 * of a level spread across it. A link leaves its origin on the side that faces the flow and enters
 * its destination on the other side, each link at a point of its own. A link that runs with the
 * flow over more than one level takes a place of its own on each level that it crosses; a link
 * that runs against it goes around the nodes, through the gaps beside its two levels and a lane
 * of its own past the widest level. Link priorities and the link style are only held.
 */
public class IlvHierarchicalLayout extends IlvGraphLayout {

    private static final float MARGIN = 20;
    private static final float LEVEL_GAP = 60;
    private static final float NODE_GAP = 30;

    private final Map<Object, Integer> specLevels = new HashMap<Object, Integer>();
    private final Map<Object, Integer> calcLevels = new HashMap<Object, Integer>();
    private final Map<Object, Float> linkPriorities = new HashMap<Object, Float>();
    private int globalLinkStyle;
    private int flowDirection;
    private boolean leftToRight;

    public void setGlobalLinkStyle(int style) {
        globalLinkStyle = style;
    }

    public void setFlowDirection(int direction) {
        flowDirection = direction;
    }

    public void setLinkPriority(Object link, float priority) {
        linkPriorities.put(link, priority);
    }

    public void setSpecNodeLevelIndex(Object node, int index) {
        if (null != node) {
            specLevels.put(node, index);
        }
    }

    /** The level that the last layout gave the node, or -1 before it was laid out. */
    public int getCalcNodeLevelIndex(Object node) {
        Integer level = calcLevels.get(node);
        return null == level ? -1 : level;
    }

    protected void layout(IlvGrapher grapher) {
        Map<IlvGraphic, List<IlvGraphic>> out = new LinkedHashMap<IlvGraphic, List<IlvGraphic>>();
        Map<IlvGraphic, List<IlvGraphic>> in = new HashMap<IlvGraphic, List<IlvGraphic>>();
        List<IlvGraphic> links = new ArrayList<IlvGraphic>();
        IlvGraphicEnumeration e = grapher.getObjects();
        while (e.hasMoreElements()) {
            IlvGraphic graphic = e.nextElement();
            if (graphic.isLink()) {
                links.add(graphic);
            } else {
                out.put(graphic, new ArrayList<IlvGraphic>());
                in.put(graphic, new ArrayList<IlvGraphic>());
            }
        }
        specLevels.keySet().retainAll(out.keySet());
        linkPriorities.keySet().retainAll(links);
        calcLevels.clear();
        for (IlvGraphic link : links) {
            out.get(link.getFrom()).add(link.getTo());
        }
        // a depth-first walk from the sources first: a link back to a node on the current path
        // closes a cycle and is left out of the levels
        Set<IlvGraphic> visited = new HashSet<IlvGraphic>();
        for (int pass = 0; pass < 2; pass++) {
            for (IlvGraphic node : out.keySet()) {
                if (!visited.contains(node) && (pass == 1 || !isTarget(node, links))) {
                    walk(node, out, in, visited, new HashSet<IlvGraphic>());
                }
            }
        }
        List<List<IlvGraphic>> levels = new ArrayList<List<IlvGraphic>>();
        for (IlvGraphic node : out.keySet()) {
            int level = level(node, in);
            while (levels.size() <= level) {
                levels.add(new ArrayList<IlvGraphic>());
            }
            levels.get(level).add(node);
        }
        // a link in a level's list stands for its place on that level
        Map<IlvGraphic, List<Point2D>> places = new HashMap<IlvGraphic, List<Point2D>>();
        List<IlvGraphic> backLinks = new ArrayList<IlvGraphic>();
        for (IlvGraphic link : links) {
            places.put(link, new ArrayList<Point2D>());
            int from = calcLevels.get(link.getFrom());
            int to = calcLevels.get(link.getTo());
            if (from >= to) {
                backLinks.add(link);
            }
            for (int level = from + 1; level < to; level++) {
                levels.get(level).add(link);
            }
        }
        leftToRight = flowDirection == IlvDirection.Right;
        float[] start = new float[levels.size()];
        float[] end = new float[levels.size()];
        float lanes = place(levels, start, end, places);
        Map<IlvGraphic, Point2D> exits = ends(links, backLinks, places, true);
        Map<IlvGraphic, Point2D> entries = ends(links, backLinks, places, false);
        for (IlvGraphic link : links) {
            List<Point2D> path = new ArrayList<Point2D>();
            int from = calcLevels.get(link.getFrom());
            int to = calcLevels.get(link.getTo());
            int back = backLinks.indexOf(link);
            float gap = back < 0 ? 0 : LEVEL_GAP / 2 * (back + 1) / (backLinks.size() + 1);
            float lane = lanes + back * NODE_GAP / 2;
            add(path, exits.get(link));
            add(path, point(end[from] + gap, across(exits.get(link))));
            if (back >= 0) {
                add(path, point(end[from] + gap, lane));
                add(path, point(start[to] - gap, lane));
            }
            for (Point2D place : places.get(link)) {
                add(path, place);
            }
            add(path, point(start[to] - gap, across(entries.get(link))));
            add(path, entries.get(link));
            link.setLinkPoints(path.toArray(new Point2D[0]));
        }
    }

    /**
     * Where each link leaves its origin, or enters its destination: spread over the side of the
     * node, links that run with the flow first, in the order of where they go next across it.
     */
    private Map<IlvGraphic, Point2D> ends(List<IlvGraphic> links, List<IlvGraphic> backLinks,
            Map<IlvGraphic, List<Point2D>> places, boolean exits) {
        Map<IlvGraphic, List<IlvGraphic>> byNode = new HashMap<IlvGraphic, List<IlvGraphic>>();
        Map<IlvGraphic, Double> next = new HashMap<IlvGraphic, Double>();
        for (IlvGraphic link : links) {
            IlvGraphic node = exits ? link.getFrom() : link.getTo();
            IlvGraphic other = exits ? link.getTo() : link.getFrom();
            List<Point2D> between = places.get(link);
            double across = between.isEmpty() ? across(center(other)) : across(between.get(exits ? 0 : between.size() - 1));
            next.put(link, (backLinks.contains(link) ? 1e9 : 0) + across);
            byNode.computeIfAbsent(node, key -> new ArrayList<IlvGraphic>()).add(link);
        }
        Map<IlvGraphic, Point2D> ends = new HashMap<IlvGraphic, Point2D>();
        for (Map.Entry<IlvGraphic, List<IlvGraphic>> entry : byNode.entrySet()) {
            List<IlvGraphic> sorted = entry.getValue();
            sorted.sort((a, b) -> Double.compare(next.get(a), next.get(b)));
            Rectangle2D box = entry.getKey().boundingBox();
            double side = leftToRight ? (exits ? box.getMaxX() : box.getMinX()) : (exits ? box.getMaxY() : box.getMinY());
            for (int i = 0; i < sorted.size(); i++) {
                double across = leftToRight ? box.getMinY() + box.getHeight() * (i + 1) / (sorted.size() + 1)
                        : box.getMinX() + box.getWidth() * (i + 1) / (sorted.size() + 1);
                ends.put(sorted.get(i), point(side, across));
            }
        }
        return ends;
    }

    private Point2D center(IlvGraphic node) {
        return new Point2D.Double(node.boundingBox().getCenterX(), node.boundingBox().getCenterY());
    }

    private double across(Point2D point) {
        return leftToRight ? point.getY() : point.getX();
    }

    /** The point at that place along the flow and across it. */
    private Point2D point(double along, double across) {
        return leftToRight ? new Point2D.Double(along, across) : new Point2D.Double(across, along);
    }

    private static void add(List<Point2D> path, Point2D point) {
        if (path.isEmpty() || !path.get(path.size() - 1).equals(point)) {
            path.add(point);
        }
    }

    private static boolean isTarget(IlvGraphic node, List<IlvGraphic> links) {
        for (IlvGraphic link : links) {
            if (link.getTo() == node) {
                return true;
            }
        }
        return false;
    }

    /** Records the forward links into the in lists. */
    private void walk(IlvGraphic node, Map<IlvGraphic, List<IlvGraphic>> out, Map<IlvGraphic, List<IlvGraphic>> in,
            Set<IlvGraphic> visited, Set<IlvGraphic> path) {
        visited.add(node);
        path.add(node);
        for (IlvGraphic to : out.get(node)) {
            if (path.contains(to)) {
                continue;
            }
            in.get(to).add(node);
            if (!visited.contains(to)) {
                walk(to, out, in, visited, path);
            }
        }
        path.remove(node);
    }

    private int level(IlvGraphic node, Map<IlvGraphic, List<IlvGraphic>> in) {
        Integer known = calcLevels.get(node);
        if (null != known) {
            return known;
        }
        Integer spec = specLevels.get(node);
        int level = null == spec ? 0 : Math.max(0, spec);
        for (IlvGraphic from : in.get(node)) {
            level = Math.max(level, level(from, in) + 1);
        }
        calcLevels.put(node, level);
        return level;
    }

    /**
     * Levels follow one another along the flow; the nodes and link places of each are centred
     * across it. Records where each level starts and ends along the flow and the run of each link
     * through its places, and returns where the lanes past the widest level begin.
     */
    private float place(List<List<IlvGraphic>> levels, float[] start, float[] end, Map<IlvGraphic, List<Point2D>> places) {
        float[] depth = new float[levels.size()];
        float[] spread = new float[levels.size()];
        float widest = 0;
        for (int i = 0; i < levels.size(); i++) {
            for (IlvGraphic item : levels.get(i)) {
                if (!item.isLink()) {
                    Rectangle2D box = item.boundingBox();
                    depth[i] = (float) Math.max(depth[i], leftToRight ? box.getWidth() : box.getHeight());
                    spread[i] += leftToRight ? box.getHeight() : box.getWidth();
                }
                spread[i] += NODE_GAP;
            }
            widest = Math.max(widest, spread[i]);
        }
        float position = MARGIN;
        for (int i = 0; i < levels.size(); i++) {
            start[i] = position;
            end[i] = position + depth[i];
            float across = MARGIN + (widest - spread[i]) / 2;
            for (IlvGraphic item : levels.get(i)) {
                Rectangle2D box = item.boundingBox();
                if (item.isLink()) {
                    places.get(item).add(point(start[i], across));
                    places.get(item).add(point(end[i], across));
                    across += NODE_GAP;
                } else if (leftToRight) {
                    item.move(position + (depth[i] - (float) box.getWidth()) / 2, across);
                    across += box.getHeight() + NODE_GAP;
                } else {
                    item.move(across, position + (depth[i] - (float) box.getHeight()) / 2);
                    across += box.getWidth() + NODE_GAP;
                }
            }
            position += depth[i] + LEVEL_GAP;
        }
        return MARGIN + widest - NODE_GAP / 2;
    }
}
