package ilog.views.graphlayout;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). The links of this stand-in always start and end on the borders of their nodes, so no
 * link connector needs to be installed.
 */
public final class IlvGraphLayoutUtil {

    private IlvGraphLayoutUtil() {
    }

    public static void EnsureAppropriateLinkConnectors(IlvGraphLayout layout, boolean redraw) {
    }
}
