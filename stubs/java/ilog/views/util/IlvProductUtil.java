package ilog.views.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): it records the names of the applications that register and decides nothing.
 */
public final class IlvProductUtil {

    private static final List<String> applications = new ArrayList<String>();

    private IlvProductUtil() {
    }

    public static synchronized void registerApplication(String name) {
        applications.add(name);
    }
}
