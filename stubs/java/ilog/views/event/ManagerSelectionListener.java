package ilog.views.event;

import java.util.EventListener;

/**
 * Stand-in for the JViews type of this name (JViews is a commercial library that no registry
 * serves): told of each change of a manager's selection.
 */
public interface ManagerSelectionListener extends EventListener {

    void selectionChanged(ManagerSelectionChangedEvent event);
}
