package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.JScrollPane;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): scrolls a manager view.
 */
public class IlvJScrollManagerView extends JScrollPane {

    public IlvJScrollManagerView(IlvManagerView view) {
        super(view);
    }
}
