package ilog.views.sdm.model;

import ilog.views.sdm.IlvSDMModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): the adjusting state and the change listeners of a model.
 */
public abstract class IlvAbstractSDMModel implements IlvSDMModel {

    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private boolean adjusting;

    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        fireModelChanged();
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners of a change, unless the model is adjusting. */
    protected void fireModelChanged() {
        if (adjusting) {
            return;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.stateChanged(event);
        }
    }
}
