package ilog.views.event;

import ilog.views.IlvManager;

import java.util.EventObject;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): the selection of its source manager has changed.
 */
public class ManagerSelectionChangedEvent extends EventObject {

    public ManagerSelectionChangedEvent(IlvManager manager) {
        super(manager);
    }
}
