package ilog.views.graphlayout.hierarchical;

import ilog.views.IlvDirection;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphlayout.IlvGraphLayout;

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
 * of a level spread across it. Link priorities and the link style are only held.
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
        place(levels, flowDirection == IlvDirection.Right);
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

    /** Levels follow one another along the flow; the nodes of each are centred across it. */
    private static void place(List<List<IlvGraphic>> levels, boolean leftToRight) {
        float[] depth = new float[levels.size()];
        float[] spread = new float[levels.size()];
        float widest = 0;
        for (int i = 0; i < levels.size(); i++) {
            for (IlvGraphic node : levels.get(i)) {
                Rectangle2D box = node.boundingBox();
                depth[i] = (float) Math.max(depth[i], leftToRight ? box.getWidth() : box.getHeight());
                spread[i] += (leftToRight ? box.getHeight() : box.getWidth()) + NODE_GAP;
            }
            widest = Math.max(widest, spread[i]);
        }
        float position = MARGIN;
        for (int i = 0; i < levels.size(); i++) {
            float across = MARGIN + (widest - spread[i]) / 2;
            for (IlvGraphic node : levels.get(i)) {
                Rectangle2D box = node.boundingBox();
                if (leftToRight) {
                    node.move(position + (depth[i] - (float) box.getWidth()) / 2, across);
                    across += box.getHeight() + NODE_GAP;
                } else {
                    node.move(across, position + (depth[i] - (float) box.getHeight()) / 2);
                    across += box.getWidth() + NODE_GAP;
                }
            }
            position += depth[i] + LEVEL_GAP;
        }
    }
}
