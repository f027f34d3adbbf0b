package ilog.views.graphlayout;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): how a layout ended.
 */
public class IlvGraphLayoutReport {

    public static final int NOT_ATTACHED = 0;
    public static final int LAYOUT_DONE = 1;

    private final int code;

    public IlvGraphLayoutReport(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
