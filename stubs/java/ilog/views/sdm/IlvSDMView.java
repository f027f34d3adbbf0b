package ilog.views.sdm;

import ilog.views.IlvManagerView;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a view of an engine's grapher. Links can't be reconnected in this stand-in at all, so
 * the reconnection setting is only held.
 */
public class IlvSDMView extends IlvManagerView {

    private boolean linkReconnectionEnabled;

    public IlvSDMView(IlvSDMEngine engine) {
        super(engine.getGrapher(), null);
    }

    public void setLinkReconnectionEnabled(boolean enabled) {
        linkReconnectionEnabled = enabled;
    }
}
