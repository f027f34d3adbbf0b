/*
 * Shows a workflow process graph from the document's SDM engine in an IlvSDMView inside a scroll
 * pane, with a button row whose content depends on edit mode and a zoom toolbar above it. Manager
 * selection changes reach onSelection, which recomputes which buttons are enabled from the current
 * selection. Edit buttons open a side panel (_propsPanel), and its Create and Add buttons call
 * addObject, which sends a request to a server URL supplied by the applet. Nodes, links and
 * properties in the active display model change only after the XML reply parses with an OK status.
 * While _propsPanel is non-null, onSelection leaves the buttons alone; hidePropsPanel clears the
 * panel and then recomputes the buttons. An optional overview window is a second IlvManagerView on
 * the same manager.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutReport;
import ilog.views.graphlayout.IlvGrapherAdapter;
import ilog.views.interactor.IlvManagerMagViewInteractor;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.model.IlvAbstractSDMModel;
import ilog.views.swing.IlvJScrollManagerView;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * <P>
 * This class defines the class for a Grapher View of a Document
 */
public class ENOVJVGrapherView
    implements IENOVJVDocumentViewInterface, ActionListener, ManagerSelectionListener {
	
    /**
     * The SDM view over the document's engine. It stays null when init finds no engine, and most
     * operations below then skip their work because of the null checks on getView() and _view.
     */
    private IlvSDMView _view;
    private JToolBar _zToolbar;
    /**
     * _zOverview and _zOverviewFrame are created together by createOverView the first time the
     * overview button needs a frame. The frame is package-visible, and actionPerformed hides and
     * disposes it after a mode toggle.
     */
    private IlvManagerView _zOverview;
    JFrame _zOverviewFrame;
    private IlvJScrollManagerView _scrolledView;

    /**
     * Holds the single side panel currently in use: properties, add node, add transition or add
     * split/join. Each get...Panel method creates its own kind only while this is null and
     * otherwise returns the existing object cast to its type, so hidePropsPanel or
     * addTransition/addSplitJoin must null it before another kind is requested.
     */
    private JPanel _propsPanel = null;
    /**
     * _rightPanel carries the side panel and its button row. _centerPanel holds either the scroll
     * view alone or a split pane of the scroll view and _rightPanel.
     */
    private JPanel _rightPanel;
    private JPanel _centerPanel;

    private ENOVJVDocument _document;
    private JComponent _displayContainer;
    /**
     * One select interactor for the whole view life. The constructor configures it, and
     * setSelectInteractor installs it again on the view.
     */
    private IlvSelectInteractor _interactor;

    /**
     * Locale and message URL are passed to ENOVWFResourceManager.getProperty for every label and
     * error text. Both stay null when the constructor receives no document.
     */
    private Locale _locale;
    private String _messages_url;

    /**
     * Read-only toolbar buttons. They exist only when createToolbar built the read-only bar, so in
     * edit mode they are null, which is why every use is null-checked.
     */
    private JButton _rButtonOpen;
    private JButton _rButtonSubgraph;
    private JButton _rButtonClose;
    private JButton _rButtonProps;
    private JButton _rButtonToggleEditViewMode;
    private JButton _rButtonBack;

    /**
     * Side-panel buttons. showPropsPanel creates new instances each time it runs, and
     * actionPerformed matches events against the latest instances by identity.
     */
    private JButton _pPanelButton;
    private JButton _pPanelAddButton;
    private JButton _pPanelCreateButton;

    /**
     * Edit-mode toolbar buttons. They are null in read-only mode, and each has its left and right
     * margins halved by adjustButtonMargin.
     */
    private JButton _wButtonProps;
    private JButton _wButtonOpen;
    private JButton _wButtonAddActivity;
    private JButton _wButtonAddTransition;
    private JButton _wButtonDelete;
    private JButton _wButtonAddSplitJoin;
    private JButton _wButtonToggleEditViewMode;

    /**
     * Zoom toolbar buttons from addZoomControlBar. Any of them is null if addToolbarButton failed
     * to build it.
     */
    private JButton _zButtonOverview;
    private JButton _zButtonZoomOut;
    private JButton _zButtonZoomIn;
    private JButton _zButtonFitAllIn;
    private JButton _zButtonActualSize;

    /**
     * Becomes true after the first overview creation. actionPerformed combines it with a null
     * check on _zOverviewFrame to decide whether a new frame must be built or an existing one only
     * shown.
     */
    private boolean _fOpenFlag;

    /**
     * Scratch values used by the zoom buttons to compute the center point of the view.
     */
    private Dimension dimension;
    private IlvPoint ilvpoint;

    /**
     * Layout built in the constructor from the document, attached to the engine's grapher in init
     * and run by layoutGraphView.
     */
    private IlvGraphLayout _layout;
    
    

    /**
     * Construction order matters: _layout must exist before init attaches it, and the interactor
     * is created before init but configured after it. init may leave _view null, so installing the
     * interactor is guarded. The view registers itself with the document last, once its widgets
     * exist.
     */
    ENOVJVGrapherView(ENOVJVDocument iDocument, JComponent iDisplayContainer) {

        _displayContainer = iDisplayContainer;
        _document = iDocument;
        _fOpenFlag = false;
        
        // Locale and message URL are only read from a non-null document; otherwise every resource
        // lookup receives nulls.
        if (null != iDocument) {
            _locale = iDocument.getLocale();
            _messages_url = iDocument.getAppletMessageURLString();
        }
        _interactor = new IlvSelectInteractor();
        // Created before init() because init attaches it to the grapher.
        _layout = new ENOVJVLayout(iDocument);
        init();
        // Dragging, in-place edition and moving are enabled, and objects are drawn opaquely while
        // they move.
        _interactor.setDragAllowed(true);
        _interactor.setEditionAllowed(true);
        _interactor.setMoveAllowed(true);
        // set this to show movement
        _interactor.setShowingMovingObject(true);
        _interactor.setOpaqueMove(true);
        // Multiple selection is required because addTransitionPanel and onSelection expect two
        // selected nodes for a transition, and deleteObject removes every selected object.
        _interactor.setMultipleSelectionMode(true);
        
        // Guarded because init returns early without creating _view when the document has no
        // engine.
        if (null != getView()) {
            getView().setInteractor(_interactor);
        }
        if (null != _document) {
            // Registers this view with its document after all setup is done.
            _document.addDocumentView(this);
        }
    }

    /**
     * Initialize the document view.
     */
    private void init() {
        // The engine comes from the document. Without one, no view, panels or toolbars are built,
        // and getView() stays null afterwards.
        IlvSDMEngine engine = getEngine();
        if (null == engine) {
            System.out.println("In ENOVJVGrapherView::init engine is null");
            return;
        }
        _view = new IlvSDMView(engine);
        // Link reconnection is disabled, so links cannot be dragged onto another node.
        _view.setLinkReconnectionEnabled(false);

        _view.setBackground(Color.white);
        _view.setDoubleBuffering(true);
        // Selection changes in the manager go to selectionChanged and from there to onSelection,
        // which keeps the buttons in step with the selection.
        if (null != getDocument() && null != _view.getManager()) {
            _view.getManager().addManagerSelectionListener(this);
        }
        IlvGrapher grapher = engine.getGrapher();

        if (null != _layout) {
            // Attaching the layout to the grapher here is what lets layoutGraphView later call
            // performLayout on the same graph.
            _layout.attach(grapher);
        }

        // The scrolled wrapper is the component that showPropsPanel and hidePropsPanel move
        // between _centerPanel and the split pane.
        _scrolledView = new IlvJScrollManagerView(_view);

        _rightPanel = new JPanel(new BorderLayout());

        // Set up the center panel
        _centerPanel = new JPanel(new GridLayout());
        _centerPanel.add(_scrolledView);
        _centerPanel.setBorder(BorderFactory.createEtchedBorder());

        // Widgets are added only when a display container was given. createToolbar has to run
        // before setInitialStateOfButtons because it creates the buttons that method enables and
        // disables. The zoom bar goes NORTH and the button row SOUTH.
        if (null != _displayContainer) {
            _displayContainer.setOpaque(true);
            _displayContainer.setBackground(Color.white);
            _displayContainer.setLayout(new BorderLayout());
            _displayContainer.add(_centerPanel, BorderLayout.CENTER);
            _displayContainer.add(createToolbar(), BorderLayout.SOUTH);
            setInitialStateOfButtons();
            // addZoomControlBar catches its own exceptions, so a missing base URL leaves the zoom
            // buttons null without aborting init.
            addZoomControlBar();
        }
    }

    /**
     * check whether applet is in edit mode
     */
    private boolean isEditMode() {
        // Defaults to false when the application cannot be reached, so such views get the
        // read-only toolbar and read-only button rules.
        boolean ret = false;
        if (null != _document && null != _document.getDocumentController()
                && _document.getDocumentController().getJVApplication() != null) {
            ENOVJViewsGrapher jvApp = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
            if (null != jvApp) {
                return jvApp.isEditMode();
            }
        }
        return ret;
    }
    
    /**
     * check whether applet is editable
     */
    private boolean isApplicationEditable() {
        // Defaults to true when the application cannot be reached, which puts the Open and
        // toggle-mode buttons into the toolbars.
        boolean ret = true;
        if (null != _document && null != _document.getDocumentController()
                && _document.getDocumentController().getJVApplication() != null) {
            ENOVJViewsGrapher jvApp = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
            if (null != jvApp) {
                return jvApp.isEditable();
            }
        }
        return ret;
    }

    /**
     * check whether process is running or aborted
     */
    private boolean isProcessRunningORAborted() {
        // Defaults to true when the application cannot be reached, which keeps the add-activity,
        // delete, split/join and add-transition buttons disabled.
        boolean ret = true;
        if (null != _document && null != _document.getDocumentController()
                && _document.getDocumentController().getJVApplication() != null) {
            ENOVJViewsGrapher jvApp = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
            if (null != jvApp) {
                return jvApp.isProcessRunningORAborted();
            }
        }
        return ret;
    }
    
    /**
     * Installs the shared interactor on the view again and re-enables drag, edition and move.
     * Settings made in the constructor, such as multiple selection, stay in effect because the
     * same object is reused.
     */
    public void setSelectInteractor() {
        if (null != getView()) {
            getView().setInteractor(_interactor);
        }
        if (null != _interactor) {
            _interactor.setDragAllowed(true);
            _interactor.setEditionAllowed(true);
            _interactor.setMoveAllowed(true);
        } else {
            System.out.println(" In ENOVJVGrapherView::setSelectInteractor interactor is null");
        }
    }

    
    /**
     * The mode is taken from the application through isEditMode. When the application is
     * unreachable, the read-only bar is chosen.
     */
    private JPanel createToolbar() {

        // get the mode from the parameter and default it to RO mode

        if (!isEditMode()) {
            return createReadOnlytoolbar();
        }
        return createWritetoolbar();
    }

    /**
     * Sets the baseline state for an empty selection. In read-only mode only Close and toggle-mode
     * are enabled. In edit mode only toggle-mode is enabled, plus Add Activity when the process is
     * neither running nor aborted. onSelection calls this first and then enables more buttons as
     * the selection allows.
     */
    private void setInitialStateOfButtons() {
        if (!isEditMode()) {
            if (null != _rButtonOpen) {
                _rButtonOpen.setEnabled(false);
            }
            if (null != _rButtonSubgraph) {
                _rButtonSubgraph.setEnabled(false);
            }
            if (null != _rButtonClose) {
                _rButtonClose.setEnabled(true);
            }
            if (null != _rButtonToggleEditViewMode) {
                _rButtonToggleEditViewMode.setEnabled(true);
            }
            if (null != _rButtonProps) {
                _rButtonProps.setEnabled(false);
            }
            if (null != _rButtonBack) {
                _rButtonBack.setEnabled(false);
            }
        } else {
            if (null != _wButtonProps) {
                _wButtonProps.setEnabled(false);
            }
            if (null != _wButtonOpen) {
                _wButtonOpen.setEnabled(false);
            }
            if (isProcessRunningORAborted()) {
                if (null != _wButtonAddActivity) {
                    _wButtonAddActivity.setEnabled(false);
                }
            } else {
                if (null != _wButtonAddActivity) {
                    _wButtonAddActivity.setEnabled(true);
                }
            }
            if (null != _wButtonAddTransition) {
                _wButtonAddTransition.setEnabled(false);
            }
            if (null != _wButtonDelete) {
                _wButtonDelete.setEnabled(false);
            }
            if (null != _wButtonAddSplitJoin) {
                _wButtonAddSplitJoin.setEnabled(false);
            }

            if (null != _wButtonToggleEditViewMode) {
                _wButtonToggleEditViewMode.setEnabled(true);
            }
        }

    }

    /**
     * Read-only mode only. Open is enabled when the single selected object has a real UUID in the
     * model, Subgraph follows the argument, and Properties and Close are enabled. In edit mode
     * this method changes nothing.
     */
    private void setSubGraphStateOfButtons(boolean isSubGraph) {
        if (!isEditMode()) {
            if (null != _rButtonOpen) {
                _rButtonOpen.setEnabled(isInstantiatedInDatabase());
            }
            if (null != _rButtonSubgraph) {
                _rButtonSubgraph.setEnabled(isSubGraph);
            }
            if (null != _rButtonClose) {
                _rButtonClose.setEnabled(true);
            }
            if (null != _rButtonProps) {
                _rButtonProps.setEnabled(true);
            }            
        }
    }

    /**
     * All six read-only buttons are created and listened to, but which ones are added depends on
     * isApplicationEditable. An editable application gets Open and toggle-mode, otherwise
     * Properties is shown in Open's place. Subgraph and Back are always added.
     */
    private JPanel createReadOnlytoolbar() {
        // Create a toolbar and add the buttons
        _rButtonOpen = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.properties"));
        _rButtonOpen.addActionListener(this);
        _rButtonSubgraph = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.graph"));
        _rButtonSubgraph.addActionListener(this);

        _rButtonClose = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.close"));
        _rButtonClose.addActionListener(this);

        _rButtonProps = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.properties"));
        _rButtonProps.addActionListener(this);

        _rButtonToggleEditViewMode = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
                "button.toggleeditviewmode"));
        _rButtonToggleEditViewMode.addActionListener(this);

        _rButtonBack = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.back"));
        _rButtonBack.addActionListener(this);

        JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        flowPanel.setBackground(Color.white);
        // set the editable / read only based on the parameter
        if (this.isApplicationEditable()) {
            flowPanel.add(_rButtonOpen);
        }
        else {
            flowPanel.add(_rButtonProps);
        }
        flowPanel.add(_rButtonSubgraph);
        if (this.isApplicationEditable()) {
            flowPanel.add(_rButtonToggleEditViewMode);
        }

        flowPanel.add(_rButtonBack);

        return flowPanel;
    }
    
    /**
     * All seven edit buttons are created with halved side margins. Open replaces Properties when
     * the application is editable, and toggle-mode is added only in that case. The four editing
     * buttons are always present.
     */
    private JPanel createWritetoolbar() {
        // Create a toolbar and add the buttons
        _wButtonOpen = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.properties"));
        adjustButtonMargin(_wButtonOpen);
        _wButtonOpen.addActionListener(this);

        _wButtonProps = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.properties"));
        adjustButtonMargin(_wButtonProps);
        _wButtonProps.addActionListener(this);

        _wButtonAddActivity = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
                "button.addActivities"));
        adjustButtonMargin(_wButtonAddActivity);
        _wButtonAddActivity.addActionListener(this);

        _wButtonAddTransition = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
                "button.addTransition"));
        adjustButtonMargin(_wButtonAddTransition);
        _wButtonAddTransition.addActionListener(this);

        _wButtonDelete = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.delete"));
        adjustButtonMargin(_wButtonDelete);
        _wButtonDelete.addActionListener(this);

        _wButtonAddSplitJoin = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
                "button.addSplitJoin"));
        adjustButtonMargin(_wButtonAddSplitJoin);
        _wButtonAddSplitJoin.addActionListener(this);

        _wButtonToggleEditViewMode = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
                "button.toggleeditviewmode"));
        adjustButtonMargin(_wButtonToggleEditViewMode);
        _wButtonToggleEditViewMode.addActionListener(this);
        
        JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        flowPanel.setBackground(Color.white);
        // set the editable / read only based on the parameter
        if (this.isApplicationEditable()) {
            flowPanel.add(_wButtonOpen);
        }
        else {
            flowPanel.add(_wButtonProps);
        }
        flowPanel.add(_wButtonAddActivity);
        flowPanel.add(_wButtonAddTransition);
        flowPanel.add(_wButtonDelete);
        flowPanel.add(_wButtonAddSplitJoin);
        if (this.isApplicationEditable()) {
            flowPanel.add(_wButtonToggleEditViewMode);
        }
        return flowPanel;
    }

    
    /**
     * Halves the left and right insets with integer division and leaves top and bottom unchanged.
     * For example, left 14 and right 5 become 7 and 2. A null button or null margin leaves the
     * button untouched.
     */
    private void adjustButtonMargin(JButton iButton) {
        if (null==iButton)
            return;
        Insets buttonInsets = iButton.getMargin();
        if (null==buttonInsets)
            return;

        buttonInsets.left /= 2;
        buttonInsets.right /= 2;
        iButton.setMargin(buttonInsets);
    }

    /**
     * Creates the properties panel only when no side panel exists, and registers it as a selection
     * listener on the manager so it can follow later selection changes.
     */
    private ENOVJVPropertiesPanel getPropertiesPanel() {
        if (null == _propsPanel) {
            System.out.println("In getPropertiesPanel");
            _propsPanel = new ENOVJVPropertiesPanel(_document);

            if (null != _view && null != _view.getManager()) {
                _view.getManager().addManagerSelectionListener(
                        (ENOVJVPropertiesPanel) _propsPanel);
            }

        }
        return (ENOVJVPropertiesPanel) _propsPanel;
    }

    /**
     * Creates an add-node panel when no side panel exists. addActivityPanel calls it to open the
     * form, and addActivity calls it again to read back the same instance.
     */
    private ENOVJVAddNodePanel getAddActivityPanel() {

        if (null == _propsPanel) {
            System.out.println("In getAddActivityPanel");
            _propsPanel = new ENOVJVAddNodePanel(_document);

        }

        return (ENOVJVAddNodePanel) _propsPanel;
    }

    /**
     * Same lazy pattern for the add-transition form. addTransition reads its fields back through
     * this call.
     */
    private ENOVJVAddTransitionPanel getAddTransitionPanel() {

        if (null == _propsPanel) {
            System.out.println("In getAddTransitionPanel");
            _propsPanel = new ENOVJVAddTransitionPanel(_document);
        }

        return (ENOVJVAddTransitionPanel) _propsPanel;
    }

    /**
     * iUUID is used only when the panel is first built. addSplitJoin passes null because it just
     * wants the panel that addSplitJoinPanel already created with the activity UUID.
     */
    private ENOVJVAddSplitJoinPanel getAddSplitJoinPanel(String iUUID) {
        if (null == _propsPanel) {
            System.out.println("In getAddSplitJoinPanel");
            _propsPanel = new ENOVJVAddSplitJoinPanel(iUUID, _document);
        }

        return (ENOVJVAddSplitJoinPanel) _propsPanel;
    }

    /**
     * Dispatches on the identity of the event source against the button fields. Because the
     * read-only and edit sets never both exist, pairs such as _rButtonOpen and _wButtonOpen can
     * share a branch.
     */
    public void actionPerformed(ActionEvent e) {
        Object eventSrc = e.getSource();
        if (eventSrc == _rButtonOpen || eventSrc == _wButtonOpen) {
            openSelection();
        } else if (eventSrc == _rButtonSubgraph) {
            showSubgraph();
        } else if (eventSrc == _rButtonProps || eventSrc == _wButtonProps) {
            viewSelection();
        } else if (eventSrc == _rButtonToggleEditViewMode || eventSrc == _wButtonToggleEditViewMode) {
            // Reloads the process in the other mode, then hides and disposes any overview frame,
            // whether or not the reload happened.
            toggleEditViewMode();
            if (null != _zOverviewFrame) {
                _zOverviewFrame.setVisible(false); 
                _zOverviewFrame.dispose();
            }
        } else if (eventSrc == _rButtonBack) {
            showParentGraph();
        } else if (eventSrc == _pPanelButton) {
            hidePropsPanel();
        } else if (eventSrc == _wButtonAddActivity) {
            addActivityPanel();
        } else if (eventSrc == _wButtonAddTransition) {
            addTransitionPanel();
        } else if (eventSrc == _wButtonDelete) {
            deleteObject();
        } else if (eventSrc == _pPanelAddButton) {
            // Add creates the object and keeps the panel open for another entry, while Create adds
            // and then closes the panel.
            addObject();
        } else if (eventSrc == _pPanelCreateButton) {
            addObject();
            hidePropsPanel();
        } else if (eventSrc == _wButtonAddSplitJoin) {
            addSplitJoinPanel();
        }else if (eventSrc == _zButtonOverview) {
            // A frame is built on the first press, or when the flag is set but no frame exists.
            // Later presses only show the existing frame again.
            if(false == _fOpenFlag || (true == _fOpenFlag && null == _zOverviewFrame)) {
                createOverView();
                _fOpenFlag = true;
             }
                if(null !=_zOverviewFrame) {
                    _zOverviewFrame.show();
                    _zOverviewFrame.setVisible(true);
                }
        }else if (eventSrc == _zButtonZoomOut) {
            if(null !=_view) {
                  // Zooms about the center of the visible view. A 600x400 view zooms about
                  // (300,200). The factor 5/6 is the inverse of the 1.2 used for zoom in, so one
                  // zoom out followed by one zoom in returns to the same scale (1.2 x 5/6 = 1.0).
                  dimension = _view.getSize();
                  ilvpoint = new IlvPoint(dimension.width/2, dimension.height/2);
                  _view.zoom(ilvpoint,  5.0/ 6.0,  5.0/ 6.0, true);
            }
        }else if (eventSrc == _zButtonZoomIn) {
            if(null !=_view) {
                  dimension = _view.getSize();
                  ilvpoint = new IlvPoint(dimension.width/2, dimension.height/2);
                  _view.zoom(ilvpoint,  1.2 ,  1.2, true);
            }
        }else if (eventSrc == _zButtonFitAllIn) {
            if(null !=_view) {
                // Fits the whole graph into the visible area, then repaints.
                _view.fitTransformerToContent();
                _view.repaint();
            }
        }else if (eventSrc == _zButtonActualSize) {
            if(null != getView()) {
                // A new default IlvTransformer is the identity, so the graph is drawn at scale 1
                // with no translation.
                getView().setTransformer(new IlvTransformer());
                getView().repaint();
            }
        }

    }

    /**
     * Disables every editing button before the form opens. onSelection returns early while
     * _propsPanel is set, so these buttons stay disabled until hidePropsPanel clears the panel and
     * calls onSelection.
     */
    private void addActivityPanel() {

        if (null != _wButtonOpen) {
            _wButtonOpen.setEnabled(false);
        }
        if (null != _wButtonProps) {
            _wButtonProps.setEnabled(false);
        }
        if (null != _wButtonAddActivity) {
            _wButtonAddActivity.setEnabled(false);
        }
        if (null != _wButtonAddTransition) {
            _wButtonAddTransition.setEnabled(false);
        }
        if (null != _wButtonDelete) {
            _wButtonDelete.setEnabled(false);
        }
        if (null != _wButtonAddSplitJoin) {
            _wButtonAddSplitJoin.setEnabled(false);
        }
        // Creates or reuses the add-node form in _propsPanel; showPropsPanel then places it beside
        // the graph.
        getAddActivityPanel();

        showPropsPanel();

    }

    /**
     * The first selected object's nodeId becomes the source, and each later one overwrites the
     * target, so with two selections the order comes from the engine's enumeration. A null
     * selected object or a missing display model ends the method silently without opening the
     * form.
     */
    private void addTransitionPanel() {
        if (null == _document) {
            return;
        }

        if (null == _document.getEngine()) {
            return;
        }

        String fromNodeId = null;
        String toNodeId = null;

        Enumeration selectedObjects = _document.getEngine().getSelectedObjects();
        while (null != selectedObjects && selectedObjects.hasMoreElements()) {
            Object object = selectedObjects.nextElement();
            if (null == object) {
                return;
            }

            if (null == _document.getActiveDisplayModel()) {
                return;
            }

            if (null == fromNodeId) {
                fromNodeId = (String) _document.getActiveDisplayModel().getObjectProperty(object,
                        "nodeId");
            } else {
                toNodeId = (String) _document.getActiveDisplayModel().getObjectProperty(object,
                        "nodeId");

            }

        }
        // The check runs only when two node ids were found. For example, a source of BEGIN and a
        // target of A passes, but any target of BEGIN or any source of END shows the error dialog
        // and the form is not opened.
        if (null != fromNodeId && null != toNodeId) {
            if ("BEGIN".equals(toNodeId) || "END".equals(fromNodeId)) {
                String msg = ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.transitionError");
                System.out.println(msg);
                JOptionPane.showMessageDialog(null, msg, ENOVWFResourceManager.getProperty(_locale,
						_messages_url, "string.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Locks the editing buttons exactly as addActivityPanel does, so no second edit starts
        // while the form is open.
        if (null != _wButtonOpen) {
            _wButtonOpen.setEnabled(false);
        }
        if (null != _wButtonProps) {
            _wButtonProps.setEnabled(false);
        }
        if (null != _wButtonAddActivity) {
            _wButtonAddActivity.setEnabled(false);
        }
        if (null != _wButtonAddTransition) {
            _wButtonAddTransition.setEnabled(false);
        }
        if (null != _wButtonDelete) {
            _wButtonDelete.setEnabled(false);
        }
        if (null != _wButtonAddSplitJoin) {
            _wButtonAddSplitJoin.setEnabled(false);
        }

        getAddTransitionPanel();

        showPropsPanel();

    }

    /**
     * Deletes every selected object on the server, and removes it from the model when the server
     * accepts. The first pass only counts the selection so that an empty selection returns false
     * at once. The result is that of the last processed object, and an object with no UUID or a
     * missing delete URL ends the whole loop early.
     */
    private boolean deleteObject() {
        boolean ret = false;
        {

            if (null == _document) {
                return ret;
            }

            if (null == _document.getEngine()) {
                return ret;
            }

            int nbrSel = 0;
            Enumeration selectedObjects = _document.getEngine().getSelectedObjects();
            while (null != selectedObjects && selectedObjects.hasMoreElements()) {
                selectedObjects.nextElement();
                nbrSel++;
            }
            if (nbrSel <= 0) {
                ret = false;
                return ret;
            }

            String removeObjectURL = null;
            // The delete URL is fetched once from the application and reused for every object and
            // transition below.
            if (null != _document.getDocumentController()
                    && null != _document.getDocumentController().getJVApplication()) {
                ENOVJViewsGrapher app = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
                if (null != app) {
                    removeObjectURL = app.getDeleteURL();
                }
            }

            selectedObjects = _document.getEngine().getSelectedObjects();

            while (null != selectedObjects && selectedObjects.hasMoreElements()) {

                Object object = selectedObjects.nextElement();

                if (null == object)
                    continue;

                if (null == _document || null == _document.getActiveDisplayModel()) {
                    return false;
                }

                String currentNodeId = (String) _document.getActiveDisplayModel().getObjectProperty(object, "nodeId");
                // BEGIN and END nodes are never deleted; they are skipped while the remaining
                // selected objects are still processed.
                if (null != currentNodeId && (currentNodeId.equals("BEGIN") || currentNodeId.equals("END"))) {
                    System.out.println("Do not delete  Begin and End activities");
                    continue;
                }

                String nameOfOrigAct = null;
                String nodeName = (String) _document.getActiveDisplayModel().getObjectProperty(object, "nodeName");
                try {
                    if (null != nodeName) {
                        // A name ending in "_Many" refers to an original activity whose name lacks
                        // the suffix. Requiring an index above 0 excludes a name that is only the
                        // suffix.
                        int indexMany = nodeName.lastIndexOf("_Many");
                        if (indexMany > 0) {
                            String origName = nodeName.substring(0, indexMany);
                            System.out.println("MultiInstance activity name and length--:: " + nodeName + " :: "
                                    + nodeName.length());
                            if (null != origName) {
                                System.out.println("Test for original activity name and length--:: " + origName
                                        + " :: " + origName.length());
                            }
                            // Confirms that the suffix is the last five characters. For
                            // "Review_Many" (11 chars) the index is 6, "Review" has length 6 = 11
                            // - 5, so the original name is "Review". For "A_ManyX" the length 1
                            // differs from 7 - 5 = 2, so no original is looked up.
                            if (null != origName && origName.length() == nodeName.length() - 5) {
                                nameOfOrigAct = nodeName.substring(0, indexMany);
                                System.out.println("Original activity name and length-------:: " + nameOfOrigAct
                                        + " :: " + nameOfOrigAct.length());
                            }

                        }
                    }
                } catch (Exception e) {
                    System.out.println("Exception in deleteObject :: " + e.toString());
                }

                if (null != nodeName && null != nameOfOrigAct) {
                    // Scans every engine object for a node whose nodeName equals the original
                    // name. A match that no transition touches (isHangingActivity) gets its own
                    // delete request, and that request's result does not change ret.
                    Enumeration tmpObjects = _document.getEngine().getAllObjects();
                    while (null != tmpObjects && tmpObjects.hasMoreElements()) {
                        Object tmpObj = tmpObjects.nextElement();
                        if (null == tmpObj)
                            continue;
                        if (_document.getActiveDisplayModel().getTag(tmpObj) == null)
                            continue;

                        if (_document.getActiveDisplayModel().getTag(tmpObj).equals("node")) {
                            String origActName = (String) _document.getActiveDisplayModel().getObjectProperty(tmpObj,
                                    "nodeName");

                            System.out.println("nameOfOrigAct is :: " + nameOfOrigAct + " origActName :: " + origActName);
                            if (nameOfOrigAct.equals(origActName)) {
                                boolean isHA = isHangingActivity(tmpObj);
                                if (isHA) {
                                    System.out.println("To  delete original _multiple activity");
                                    String origUUID = (String) _document.getActiveDisplayModel().getObjectProperty(tmpObj,
                                            "objUUID");
                                    deleteObjectFromDatabase(removeObjectURL, origUUID);
                                }
                            }
                        }
                    }
                }
                String UUID = (String) _document.getActiveDisplayModel().getObjectProperty(object, "objUUID");
                System.out.println("Remove from database:: " + UUID);

                // The literal text "null" counts as a missing UUID, the same rule
                // isInstantiatedInDatabase uses.
                if (null == UUID || "null".equals(UUID)) {
                    System.out.println("objUUID is null");
                    ret = false;
                    return ret;
                }
                String[] allTransUUIDs = null;
                // Transition UUIDs are gathered only for node-tagged objects, and before the node
                // leaves the model, because the lookup reads the node's nodeId through the display
                // model.
                if ("node".equals(_document.getActiveDisplayModel().getTag(object))) {
                    allTransUUIDs = getTransitionsOfActivity(object);
                }

                if (null == removeObjectURL) {
                    System.out.println("In removeobject of grapherView removeObjectURL is null");
                    ret = false;
                    return ret;
                }
                // The object itself is deleted on the server first; only a true result lets the
                // model change and the transitions be deleted.
                ret = deleteObjectFromDatabase(removeObjectURL, UUID);

                if (ret) {
                    // The removal is bracketed by setAdjusting(true/false) on the display model,
                    // as the other model edits in this class are.
                    _document.getActiveDisplayModel().setAdjusting(true);
                    _document.getActiveDisplayModel().removeObject(object);
                    _document.getActiveDisplayModel().setAdjusting(false);

                }
                if (ret) {
                    if (null != allTransUUIDs) {
                        // Each attached transition gets its own delete request, and any failure
                        // makes ret false. These transitions are not removed from the model here.
                        for (int i = 0; i < allTransUUIDs.length; i++) {
                            if (null != removeObjectURL && null != allTransUUIDs[i]) {
                                boolean isRetVal = deleteObjectFromDatabase(removeObjectURL, allTransUUIDs[i]);
                                if (!isRetVal) {
                                    ret = false;
                                }
                            }
                        }
                    }
                }

            }

        }
        return ret;
    }

    /**
     * Looks only at the direct children of the model's top-level object. It keeps every transition
     * whose From or To property equals the node's nodeId, skipping missing or "null" UUIDs. For
     * node A with transitions A->B, C->A and B->C it returns the UUIDs of the first two. It
     * returns an empty array when none match and null when the inputs or model are missing.
     */
    private String[] getTransitionsOfActivity(Object iActivity) {

        if (null == iActivity) {
            return null;
        }

        Vector allTransition = new Vector();

        if (null == _document || null == _document.getActiveDisplayModel()) {
            return null;
        }

        Object rootObj = _document.getActiveDisplayModel().getTopLevelObject();
        if (null == rootObj) {
            return null;
        }

        String currentNodeId = (String) _document.getActiveDisplayModel().getObjectProperty(iActivity, "nodeId");
        if (null == currentNodeId) {
            return null;
        }

        Enumeration objEnume = _document.getActiveDisplayModel().getChildren(rootObj);
        while (null != objEnume && objEnume.hasMoreElements()) {
            Object transition = objEnume.nextElement();
            if (null == transition)
                continue;

            if ("transition".equals(_document.getActiveDisplayModel().getTag(transition))) {
                String fromProp = (String) _document.getActiveDisplayModel().getObjectProperty(transition, "From");
                String toProp = (String) _document.getActiveDisplayModel().getObjectProperty(transition, "To");

                if (null == fromProp || null == toProp)
                    continue;

                if (!fromProp.equals(currentNodeId) && !toProp.equals(currentNodeId)) {
                    continue;
                }
                String UUID = (String) _document.getActiveDisplayModel().getObjectProperty(transition, "objUUID");
                if (null == UUID || "null".equals(UUID)) {
                    continue;
                }
                allTransition.addElement(UUID);
            }
        }
        // Vector.copyInto fills an array sized exactly to the number of matches.
        String[] allTransUUIDs = new String[allTransition.size()];
        allTransition.copyInto(allTransUUIDs);

        return allTransUUIDs;

    }

    /**
     * Sends a GET to removeObjectURL + "&UUID=" + UUID with the application's cookies, then checks
     * the XML reply with ENOVXMLErrorMsgsReader. It returns true only when the reply parses with
     * an OK status; server errors show a dialog and return false, and any exception yields false.
     */
    private boolean deleteObjectFromDatabase(String removeObjectURL, String UUID) {

        URL url = null;
        String cookies = null;
        InputStream receivedStream = null;
        boolean ret = false;
        try {
            System.out.println("removeObjectURL is :: " + removeObjectURL);
            // The UUID is appended as is, and the base URL must already carry a query, because
            // only "&UUID=" is added.
            url = new URL(removeObjectURL + "&UUID=" + UUID);
            if (null != _document && null != _document.getDocumentController()
                    && null != _document.getDocumentController().getJVApplication()) {
                ENOVJViewsGrapher app = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
                if (null != app) {
                    cookies = app.getCookies();
                }
            }
            receivedStream = sendGetMessage(url, cookies);
            if (null == receivedStream) {
                System.out.println("Input Stream is null");
                ret = false;
            } else {
                ENOVXMLErrorMsgsReader xErrReader = new ENOVXMLErrorMsgsReader();
                try {
                    byte b[] = new byte[256];
                    ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();
                    int m = -2;
                    // read fills up to 256 bytes per call and returns -1 at end of stream. A
                    // 600-byte reply may arrive as 256, 256 and 88 bytes, and all chunks are
                    // joined in the byte buffer.
                    m = receivedStream.read(b);
                    while (m != -1) {
                        System.out.println("Reading next 256 bytes");
                        byteArrOutStream.write(b, 0, m);
                        m = receivedStream.read(b);
                    }
                    receivedStream.close();

                    System.out.println("byteArrOutStream Size :: " + Integer.toString(byteArrOutStream.size()));
                    byte[] byteArr = null;
                    byteArr = byteArrOutStream.toByteArray();
                    if (null == byteArr) {
                        System.out.println("byteArrOutStream.toByteArray() returned NULL");
                        return false;
                    }
                    ByteArrayInputStream errorCheckingStream = new ByteArrayInputStream(byteArr);

                    System.out.println("errorCheckingStream Size :: "
                            + Integer.toString(errorCheckingStream.available()));

                    xErrReader.parse(errorCheckingStream);
                    Vector errorMsgs = xErrReader.getErrorMsgs();
                    // A failed status with messages shows them joined by newlines in one error
                    // dialog. A failed status without messages falls through to the generic dialog
                    // below.
                    if (!xErrReader.isStatusOK()) {
                        if (null != errorMsgs && errorMsgs.size() > 0) {
                            System.out.println("Error thrown by server while removing Object from database");
                            String gErrMsg = "";
                            for (int i = 0; null != errorMsgs && i < errorMsgs.size(); i++) {
                                String errMsg = (String) errorMsgs.elementAt(i);
                                gErrMsg += errMsg;
                                gErrMsg += "\n";
                                System.out.println(errMsg);
                            }

                            JOptionPane.showMessageDialog(null, gErrMsg, ENOVWFResourceManager.getProperty(
									_locale, _messages_url, "string.error"), JOptionPane.ERROR_MESSAGE);

                            return false;
                        }
                    }
                    if (!xErrReader.isStatusOK()) {
                        JOptionPane.showMessageDialog(null, "Error in delete operation", ENOVWFResourceManager
                                .getProperty(_locale, _messages_url, "string.error"), JOptionPane.ERROR_MESSAGE);

                        return false;
                    }
                    // ret becomes true only here, so an exception from the reader or parser leaves
                    // it false.
                    ret = true;

                } catch (Exception e) {
                    System.out.println("Error in  parsing return stream from remove Object");
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            System.out.println("Exception in  removeobject of GrapherView");
            System.out.println(e.toString());
            ret = false;
        }
        return ret;
    }

    private void reset() {
    };

    /**
     * Chooses the create action by the runtime type of the open side panel. With the properties
     * panel or no panel, nothing happens.
     */
    private void addObject() {
        if (null != _propsPanel && _propsPanel instanceof ENOVJVAddNodePanel) {
            addActivity();
        } else if (null != _propsPanel && _propsPanel instanceof ENOVJVAddTransitionPanel) {
            addTransition();
        } else if (null != _propsPanel && _propsPanel instanceof ENOVJVAddSplitJoinPanel) {
            addSplitJoin();
        }
    }

    /**
     * Sends the name and type from the add-node form, together with the process UUID, to the
     * application's add-activity URL. A node object is created first but enters the model only
     * when the reply is OK. Returns the new node's objUUID, or null on any missing input or
     * failure.
     */
    private String addActivity() {
        System.out.println("Inside addActivity");

        if (null == _document) {
            return null;
        }

        // Without a process UUID there is nothing to attach the activity to, so the method returns
        // before touching the form.
        String procUUID = _document.getProcessUUID();
        if (null == procUUID) {
            System.out.println("In addActivity procUUID is null");
            return null;
        }
        System.out.println("In addActivity procUUID is:: " + procUUID);
        String actUUID = null;

        URL url = null;
        String cookies = null;
        InputStream receivedStream = null;

        ENOVJVAddNodePanel activityPanel = getAddActivityPanel();
        String nameOfActivity = null;
        String typeOfActivity = null;
        if (null != activityPanel) {
            nameOfActivity = activityPanel.getNameOfActivity();
            typeOfActivity = activityPanel.getTypeOfActivity();
        } else {
            System.out.println("activityPanel is null");
        }
        if (null != nameOfActivity && null != typeOfActivity) {
            System.out.println("nameOfActivity is ::" + nameOfActivity);
            System.out.println("typeOfActivity is ::" + typeOfActivity);
            String addActivityURL = null;
            if (null != _document.getDocumentController() && null != _document.getDocumentController().getJVApplication()) {
                ENOVJViewsGrapher app = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
                if (null != app) {
                    addActivityURL = app.getAddActivityURL();
                    cookies = app.getCookies();
                }
            }
            if (null == addActivityURL) {
                System.out.println("In addActivity of grapherView addActivityURL is null");
                return null;
            }

            try {

                url = new URL(addActivityURL);
                System.out.println("In addActivity of grapherView addActivityURL is ::" + url.toString());
                // The name is sent as hex digits from encodeString. For process "P1", name "Ab"
                // and type "T" the body is "&UUID=P1&Name=4162&Type=T", since 'A' is 0x41 and 'b'
                // is 0x62.
                String nameURL = encodeString(nameOfActivity);
                receivedStream = sendPostMessage(url, cookies, "&UUID=" + procUUID + "&Name=" + nameURL + "&Type="
						+ typeOfActivity);

                if (null == receivedStream) {
                    System.out.println("Input Stream is null");
                    return null;
                } else {

					ENOVJVSDMModel activeModel = _document.getActiveDisplayModel();
					if (null != activeModel) {
						// Create an activity
						Object activity = activeModel.createNode("node");
                        // add the node to the model only if the read process is successful.
                        boolean status = readInputStreamAndUpdateData(receivedStream, activity, activeModel
                                .getTopLevelObject(), true, false);
                        if (status) {
                            // The server-assigned UUID is read back from the properties parsed out
                            // of the reply.
                            actUUID = (String) activeModel.getObjectProperty(activity, "objUUID");
                        }
					}
                    if (null != receivedStream)
                        receivedStream.close();
                }
            } catch (Exception e) {
                System.out.println("Exception in  addActcity of GrapherView");
                System.out.println(e.toString());
            }
        } else {
            System.out.println("nameOfActivity is null");
            JOptionPane.showMessageDialog(null, ENOVWFResourceManager.getProperty(_locale, _messages_url,
					"string.requiredFieldError"), ENOVWFResourceManager.getProperty(_locale, _messages_url,
					"string.error"), JOptionPane.ERROR_MESSAGE);
        }

        // reset runs on every path that gets this far, including after the required-field dialog,
        // and the form stays open for another entry.
        activityPanel.reset();
        System.out.println("in Add activity:: actUUID  is::"+actUUID);
        return actUUID;
    }

    /**
     * Requires all four form fields. The form is closed and _propsPanel cleared before the
     * request, so the panel goes away even when the request then fails. Names pass through
     * getIdFromName, and the ids and condition are hex-encoded. On an OK reply the new link is
     * added to the model and its target node becomes the only selection. Returns the new
     * transition's objUUID or null.
     */
    private String addTransition() {

        System.out.println("Inside addTransition");

        if (null == _document) {
            return null;
        }
        String procUUID = _document.getProcessUUID();
        if (null == procUUID) {
            System.out.println("In addActivity procUUID is null");
            return null;
        }

        String transUUID = null;

        URL url = null;
        String cookies = null;
        InputStream receivedStream = null;

        ENOVJVAddTransitionPanel transitionPanel = getAddTransitionPanel();
        String fromActName = null;
        String toActName = null;
        String typeOfTrans = null;
        String condition = null;
        if (null != transitionPanel) {
            fromActName = transitionPanel.getFromOfTransition();
            toActName = transitionPanel.getToOfTransition();
            typeOfTrans = transitionPanel.getTypeOfTransition();
            condition = transitionPanel.getConditionOfTransition();
        } else {
            System.out.println("activityPanel is null");
        }
        if (null != fromActName && null != toActName && null != typeOfTrans && null != condition) {
            // Closing the panel here and nulling _propsPanel means a later hidePropsPanel from the
            // Create button finds no panel and only restores the plain layout and button states.
            hidePropsPanel();
            _propsPanel = null;

            String addTransitionURL = null;
            if (null != _document.getDocumentController() && null != _document.getDocumentController().getJVApplication()) {
                ENOVJViewsGrapher app = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
                if (null != app) {
                    addTransitionURL = app.getAddTransitionURL();
                    cookies = app.getCookies();
                }
            }
            if (null == addTransitionURL) {
                System.out.println("In addTransition of grapherView addTransitionURL is null");
                return null;
            }
            try {

                // Only the names of BEGIN and END nodes become their node ids; any other name is
                // sent unchanged, per getIdFromName.
                String fromId = getIdFromName(fromActName);
                String toId = getIdFromName(toActName);
                String fromNodeURL = encodeString(fromId);
                String toNodeURL = encodeString(toId);
                String conditionURL = encodeString(condition);
                // Type is appended raw, while From, To and Condition are hex-encoded, which keeps
                // the body within the ASCII that sendPostMessage writes.
                String postData = "&UUID=" + procUUID + "&From=" + fromNodeURL + "&To=" + toNodeURL + "&Type="
						+ typeOfTrans + "&Condition=" + conditionURL;

                url = new URL(addTransitionURL);
                receivedStream = sendPostMessage(url, cookies, postData);
                if (null == receivedStream) {
                    System.out.println("Input Stream is null");
                } else {

					ENOVJVSDMModel activeModel = _document.getActiveDisplayModel();
					if (null != activeModel) {
						// Create a transition
						Object transition = activeModel.createLink("transition");
                        
						// Set transition properties
						boolean status = readInputStreamAndUpdateData(receivedStream, transition, activeModel
								.getTopLevelObject(), true, false);
                        // After a successful add, the selection is reset to the transition's To
                        // node, bracketed by setAdjusting on the engine.
                        if (status) {
                            transUUID = (String) activeModel.getObjectProperty(transition, "objUUID");
                            // select the "To" activity of transition.

                            if (_document.getEngine() != null) {
                                _document.getEngine().setAdjusting(true);
                                _document.getEngine().deselectAllObjects();
                                Object to = activeModel.getTo(transition);
                                if (to != null)
                                    _document.getEngine().setSelected(to, true);
                                _document.getEngine().setAdjusting(false);
                            }
                        }
                    }
                    if (null != receivedStream)
                        receivedStream.close();
                }
            } catch (Exception e) {
                System.out.println("Exception in  addTransition of GrapherView");
                System.out.println(e.toString());
                e.printStackTrace();
            }
        } else {
            System.out.println("transition attribs are not complete");
            JOptionPane.showMessageDialog(null, ENOVWFResourceManager.getProperty(_locale, _messages_url,
					"string.requiredFieldError"), ENOVWFResourceManager.getProperty(_locale, _messages_url,
					"string.error"), JOptionPane.ERROR_MESSAGE);
        }

        return transUUID;
    }

    /**
     * Reads the join type, split type and activity UUID from the open split/join form and sends
     * them by GET to the application's split/join URL. On a reply, the activity's split and join
     * properties are cleared and then refilled from the XML. Returns false on missing fields, a
     * missing URL or no reply, and otherwise true.
     */
    private boolean addSplitJoin() {

        System.out.println("Inside splitJoin");
        if (null == _document) {
            return false;
        }
        URL url = null;
        String cookies = null;
        InputStream receivedStream = null;

        // Passing null returns the panel that addSplitJoinPanel created with the selected
        // activity's UUID.
        ENOVJVAddSplitJoinPanel splitJoinPanel = getAddSplitJoinPanel(null);
        String splitType = null;
        String joinType = null;
        String actUUID = null;
        if (null != splitJoinPanel) {
            joinType = splitJoinPanel.getTypeOfJoin();
            splitType = splitJoinPanel.getTypeOfSplit();
            actUUID = splitJoinPanel.getActivityUUID();
        } else {
            System.out.println("split join Panel is null");
            return false;
        }
        if (null != joinType && null != splitType && null != actUUID) {
            // The form is closed and the split/join button re-enabled before the request, whatever
            // the server later answers.
            hidePropsPanel();
            _propsPanel = null;
            if (null != _wButtonAddSplitJoin) {
                _wButtonAddSplitJoin.setEnabled(true);
            }
            String addSplitJoinURL = null;
            if (null != _document.getDocumentController() && null != _document.getDocumentController().getJVApplication()) {
                ENOVJViewsGrapher app = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
                if (null != app) {
                    addSplitJoinURL = app.getAddSplitJoinURL();
                    cookies = app.getCookies();
                }
            }
            if (null == addSplitJoinURL) {
                System.out.println("In addSplitJoin of grapherView addSplitJoinURL is null");
                return false;
            }
            try {

                if (null != joinType) {
                    joinType = joinType.trim();
                }
                if (null != splitType) {
                    splitType = splitType.trim();
                }
                // The parameter order depends on whether the trimmed join type is empty. A join of
                // " " and a split of "AND" for activity X give "&UUID=X&Split=AND&Join=", while a
                // non-empty join is put before the split.
                if (null == joinType || joinType.equals("")) {
                    url = new URL(addSplitJoinURL + "&UUID=" + actUUID + "&Split=" + splitType + "&Join=" + joinType);
                } else {
                    url = new URL(addSplitJoinURL + "&UUID=" + actUUID + "&Join=" + joinType + "&Split=" + splitType);
                }
                receivedStream = sendGetMessage(url, cookies);
                if (null == receivedStream) {
                    System.out.println("Input Stream is null");
                    return false;
                } else {

                    ENOVJVSDMModel activeModel = _document.getActiveDisplayModel();

                    Object activity = getActFromUUID(actUUID);
                    if (null != activeModel && null != activity) {
                        // Clear the previous split and join values
                        activeModel.setObjectProperty(activity, "split", null);
                        activeModel.setObjectProperty(activity, "join", null);
                    }

                    if (null != activity) {
                        // isReset true wipes every property of the activity before the reply is
                        // parsed into it, and isAddToModel false leaves its place in the model
                        // unchanged.
                        readInputStreamAndUpdateData(receivedStream, activity, null, false, true);
                    } else {
                        System.out.println("While setting split, activity could not be found from UUID");
                    }

                    if (null != receivedStream)
                        receivedStream.close();
                }
            } catch (Exception e) {
                System.out.println("Exception in  addSplitJoin of GrapherView");
                System.out.println(e.toString());
            }
        } else {
            System.out.println("in addSplit Join actUUID is null");
            JOptionPane.showMessageDialog(null, ENOVWFResourceManager.getProperty(_locale, _messages_url,
					"string.requiredFieldError"), ENOVWFResourceManager.getProperty(_locale, _messages_url,
					"string.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * 
     * @param iUUID
     */
    private void openObject(String iUUID) {

        // Sends a GET to the applet's OPENOBJECTURL parameter with "&UUID=" appended. Any missing
        // document, UUID or URL parameter makes this a no-op.
        if (null == _document) {
            return;
        }

        if (null == iUUID) {
            System.out.println("In openObject iUUID is null");
            return;
        }

        URL url = null;
        String urlReturned = null;
        String openObjectURL = null;
        String cookies = null;
        InputStream receivedStream = null;

        if (null != _document.getDocumentController() && null != _document.getDocumentController().getJVApplication()) {
            ENOVJViewsGrapher app = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
            if (null != app) {
                openObjectURL = app.getParameter("OPENOBJECTURL");
                cookies = app.getCookies();
            }
        }
        if (null == openObjectURL) {
            System.out.println("In openObject of grapherView url is null");
            return;
        }

        try {

            url = new URL(openObjectURL + "&UUID=" + iUUID);
            // The reply body is discarded; only reaching the server matters.
            receivedStream = sendGetMessage(url, cookies);

            if (null == receivedStream) {
                System.out.println("Input Stream is null");
                return;
            } else {
                receivedStream.close();
            }
        } catch (Exception e) {
            System.out.println("Exception in  openObject of GrapherView");
            System.out.println(e.toString());
            e.printStackTrace();
        }

    }

	/**
	 * 
	 * @param iUUID
	 * @return
	 */
	private Object getActFromUUID(String iUUID) {
		// Linear scan over every engine object, returning the first whose objUUID equals iUUID.
		// Properties are read through the active display model, and null is returned when nothing
		// matches.
		if (null == iUUID) {
			return null;
		}

		if (null == _document.getActiveDisplayModel()) {
			return null;
		}
        Enumeration objects = _document.getEngine().getAllObjects(); 

        while (null != objects && objects.hasMoreElements()) {
            Object obj = objects.nextElement();

            if (null == obj)
                continue;

            String objuuid = (String) _document.getActiveDisplayModel().getObjectProperty(obj, "objUUID");
            if (null != objuuid && objuuid.equals(iUUID)) {
                return obj;
            }
        }

        return null;
    }

    /**
     * Buffers the whole reply so it can be parsed twice: first by the error reader, then by
     * ENOVJVNodeTransXMLReader into iActivity. Only after an OK status does it optionally add
     * iActivity under parent and optionally clear all its properties. Returns false on error
     * status or an exception, and true otherwise, including when iActivity is null. The caller
     * closes the stream.
     */
    private boolean readInputStreamAndUpdateData(InputStream iInputStream, Object iActivity, Object parent,
            boolean isAddToModel, boolean isReset) {
        if (null == iInputStream) {
            return false;
        }

        ENOVJVSDMModel activeModel = _document.getActiveDisplayModel();
        if (null == activeModel) {
            return false;
        }

        boolean ret = true;
        ENOVXMLErrorMsgsReader xErrReader = new ENOVXMLErrorMsgsReader();
        try {
            // available() on a network stream may report 0 even when data follows; the value is
            // only logged.
            System.out.println("is Size :: " + Integer.toString(iInputStream.available()));
            byte b[] = new byte[256];
            ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();
            int m = -2;
            m = iInputStream.read(b);
            while (m != -1) {
                System.out.println("Reading next 256 bytes");
                byteArrOutStream.write(b, 0, m);
                m = iInputStream.read(b);
            }
            System.out.println("byteArrOutStream Size :: " + Integer.toString(byteArrOutStream.size()));
            byte[] byteArr = null;
            byteArr = byteArrOutStream.toByteArray();
            if (null == byteArr) {
                System.out.println("byteArrOutStream.toByteArray() returned NULL");
                return false;
            }
            // A separate ByteArrayInputStream over the same bytes is created for each parser,
            // because the first parse consumes its stream.
            ByteArrayInputStream errorCheckingStream = new ByteArrayInputStream(byteArr);
            
            System.out.println("errorCheckingStream Size :: " + Integer.toString(errorCheckingStream.available()));

            xErrReader.parse(errorCheckingStream);
            Vector errorMsgs = xErrReader.getErrorMsgs();
            if (!xErrReader.isStatusOK()) {
                if (null != errorMsgs && errorMsgs.size() > 0) {
                    String gErrMsg = "";
                    for (int i = 0; null != errorMsgs && i < errorMsgs.size(); i++) {
                        String errMsg = (String) errorMsgs.elementAt(i);
                        gErrMsg += errMsg;
                        gErrMsg += "\n";
                        System.out.println(errMsg);
                    }

                    JOptionPane.showMessageDialog(null, gErrMsg, ENOVWFResourceManager.getProperty(_locale,
							_messages_url, "string.error"), JOptionPane.ERROR_MESSAGE);

                    ret = false;
                    return ret;
                }
            }
            if (!xErrReader.isStatusOK()) {
                JOptionPane.showMessageDialog(null, "Error in the add operation", ENOVWFResourceManager.getProperty(
						_locale, _messages_url, "string.error"), JOptionPane.ERROR_MESSAGE);

                ret = false;
                return ret;
            }
            // With no target object, only the error check is done and the reply's content is
            // discarded.
            if (null != iActivity) {
                if (isAddToModel) {
                    // Add to model at this point at which we would know that the add is
                    // successful
                    activeModel.setAdjusting(true);
                    // The object enters the model only here, after the server confirmed the add,
                    // so a rejected add leaves no node or link behind.
                    activeModel.addObject(iActivity, parent, null);
                    activeModel.setAdjusting(false);
                }
                if (isReset) {
                    // Every existing property is set to null before parsing, so a property absent
                    // from the reply, such as an old "split", does not keep its previous value.
                    String[] props = activeModel.getObjectPropertyNames(iActivity);
                    for (int i = 0; i < props.length; i++) {
                        activeModel.setObjectProperty(iActivity, props[i], null);
                    }
                }
                ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArr);
                System.out.println("inputStream Size :: " + Integer.toString(inputStream.available()));
                ENOVJVNodeTransXMLReader xReader = new ENOVJVNodeTransXMLReader(iActivity, activeModel);
                xReader.parse(inputStream);

            }
            ret = true;

        } catch (Exception e) {
            System.out.println("Exception in readInputStreamAndUpdateData of graphViewer :: " + e.toString());
            e.printStackTrace();
            ret = false;
        }
        return ret;

    }

    /**
     * Opens the split/join form only when exactly one object is selected and it carries an
     * objUUID. The loop returns as soon as a second selected object exists, and a null UUID for
     * the single object leaves everything unchanged.
     */
    private void addSplitJoinPanel() {

        if (null == _document) {
            return;
        }

        if (null == _document.getEngine()) {
            return;
        }

        String actUUID = null;

        Enumeration selectedObjects = _document.getEngine().getSelectedObjects();
        while (null != selectedObjects && selectedObjects.hasMoreElements() && null == actUUID) {
            Object object = selectedObjects.nextElement();

            if (null == object) {
                return;
            }

            if (null == _document.getActiveDisplayModel()) {
                return;
            }
            if (selectedObjects.hasMoreElements()) {
                return;
            }

            actUUID = (String) _document.getActiveDisplayModel().getObjectProperty(object, "objUUID");
            if (null != actUUID) {
                break;
            }

        }

        if (null != actUUID) {

            // Same button lock as the other forms, released through hidePropsPanel and onSelection
            // or re-enabled by addSplitJoin.
            if (null != _wButtonOpen) {
                _wButtonOpen.setEnabled(false);
            }
            if (null != _wButtonProps) {
                _wButtonProps.setEnabled(false);
            }
            if (null != _wButtonAddActivity) {
                _wButtonAddActivity.setEnabled(false);
            }
            if (null != _wButtonAddTransition) {
                _wButtonAddTransition.setEnabled(false);
            }
            if (null != _wButtonDelete) {
                _wButtonDelete.setEnabled(false);
            }
            if (null != _wButtonAddSplitJoin) {
                _wButtonAddSplitJoin.setEnabled(false);
            }

            getAddSplitJoinPanel(actUUID);

            showPropsPanel();
        }

    }

    /**
     * Uses only the first selected object. When it has an objUUID and the applet is reachable, the
     * server is notified through openObject, and the browser is then sent to the FRAMEURL
     * parameter in the same frame ("_self").
     */
    private void openSelection() {
        if (null == _document) {
            return;
        }

        if (null == _document.getEngine()) {
            return;
        }

        Enumeration selectedObjects = _document.getEngine().getSelectedObjects();

        Object obj = null;

        if (null != selectedObjects && selectedObjects.hasMoreElements()) {
            obj = selectedObjects.nextElement();
        }
        if (null != obj) {

            if (null == _document || null == _document.getActiveDisplayModel()) {
                return;
            }
            String UUID = (String) _document.getActiveDisplayModel().getObjectProperty(obj, "objUUID");

            if (null != UUID) {
                System.out.println("objUUID is not null" + UUID);
            } else {
                return;
            }
            if (null == _document.getDocumentController()) {
                return;
            }

            ENOVJViewsGrapher jvApplet = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
            if (null == jvApplet) {
                return;
            }

            openObject(UUID);

            String action = jvApplet.getParameter("FRAMEURL");
            if (action != null) {
                showURL(action, "_self");
            }
        }

    }

    /**
     * Drills into a subgraph. Exactly one object must be selected, and its nodeId is looked up as
     * a graph id; a matching display model becomes the active model and Back is enabled. A
     * selected node without such a model leaves the view unchanged.
     */
    private void showSubgraph() {

        if (null != _document) {
            IlvAbstractSDMModel activeModel = _document.getActiveDisplayModel();

            if (null == activeModel) {
                System.out.println("In grapherView::showSubgraph active model on _document is NULL");
                return;

            }

            if (null != _document.getEngine()) {
                Enumeration selectedObjects = _document.getEngine().getSelectedObjects();

                int nbr = 0;
                while (null != selectedObjects && selectedObjects.hasMoreElements()) {
                    selectedObjects.nextElement();
                    nbr++;
                }

                // Any count other than one, including zero, ends the method.
                if (nbr != 1)
                    return;

                selectedObjects = _document.getEngine().getSelectedObjects();

                if (null != selectedObjects) {
                    Object selected = selectedObjects.nextElement();
                    if (null == selected) {
                        return;
                    }

                    String nodeId = (String) activeModel.getObjectProperty(selected, "nodeId");
                    if (null != nodeId) {
                        ENOVJVSDMModel newActiveModel = _document.getDisplayModelFromGraphId(nodeId);

                        if (null != newActiveModel) {
                            _document.setActiveModel(newActiveModel);
                            if (null != _rButtonBack) {
                                _rButtonBack.setEnabled(true);
                            }

                        }
                    }
                }
            }
        } else {
            System.out.println("In grapherView::showSubgraph _document is NULL");

        }

    }

    /**
     * Goes up one level. The first "graph"-tagged object with a graphParentId names the parent
     * node, whose display model becomes active. Back stays enabled only when that parent model is
     * itself a subgraph. If no parent model is found, nothing changes.
     */
    private void showParentGraph() {

        if (null != _document) {
            ENOVJVSDMModel activeModel = _document.getActiveDisplayModel();

            if (null == activeModel) {
                System.out.println("In grapherView::showParentgraph active model on _document is NULL");
                return;

            }

            Enumeration objects = activeModel.getObjects();
            while (null != objects && objects.hasMoreElements()) {
                Object tmpObj = objects.nextElement();
                if (null == tmpObj)
                    continue;
                String tag = activeModel.getTag(tmpObj);
                if (null == tag || !"graph".equals(tag)) {
                    continue;
                }
                String parentNodeId = (String) activeModel.getObjectProperty(tmpObj, "graphParentId");
                ENOVJVSDMModel parentModel = null;
                if (null != parentNodeId) {
                    parentModel = _document.getDisplayModelFromNodeId(parentNodeId);
                }

                if (null != parentModel) {
                    _document.setActiveModel(parentModel);
                    if (isModelGraphASubGraph(parentModel)) {
                        if (null != _rButtonBack) {
                            _rButtonBack.setEnabled(true);
                        }
                    } else {
                        if (null != _rButtonBack) {
                            _rButtonBack.setEnabled(false);
                        }
                    }
                    return;
                }

            }

        } else {
            System.out.println("In grapherView::showSubgraph _document is NULL");

        }

    }

    
    /**
     * A model counts as a subgraph when any of its "graph"-tagged objects has a non-null
     * graphParentId; top-level graphs have none.
     */
    private static boolean isModelGraphASubGraph(ENOVJVSDMModel iModel) {
        if (null == iModel) {
            return false;
        }
        Enumeration objects = iModel.getObjects();
        while (null != objects && objects.hasMoreElements()) {
            Object tmpObj = objects.nextElement();
            if (null == tmpObj)
                continue;
            String tag = iModel.getTag(tmpObj);
            if (null == tag || !"graph".equals(tag)) {
                continue;
            }
            String parentNodeId = (String) iModel.getObjectProperty(tmpObj, "graphParentId");
            if (null != parentNodeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disables the editing buttons, creates the properties panel if no side panel exists and shows
     * it.
     */
    private void viewSelection() {
        if (null != _wButtonAddActivity) {
            _wButtonAddActivity.setEnabled(false);
        }
        if (null != _wButtonAddTransition) {
            _wButtonAddTransition.setEnabled(false);
        }
        if (null != _wButtonDelete) {
            _wButtonDelete.setEnabled(false);
        }
        if (null != _wButtonAddSplitJoin) {
            _wButtonAddSplitJoin.setEnabled(false);
        }

        // close the curent opened view and show the property panel

        getPropertiesPanel();

        showPropsPanel();

    }

	/**
	 * Rebuilds _rightPanel: the side panel in the center and a new button row at the bottom. The
	 * row has Create for add forms, Add only for the add-node form, and Close always. A new
	 * horizontal split pane of the scroll view and _rightPanel is then put into _centerPanel, and
	 * the container is laid out again.
	 */
	protected void showPropsPanel() {

		if (null != _rightPanel) {
			_rightPanel.setVisible(false);
		}
		if (null != _propsPanel && null != _rightPanel) {
			_rightPanel.removeAll();
			_rightPanel.add(_propsPanel, BorderLayout.CENTER);

			JPanel flowPanel = new JPanel(new FlowLayout());
			flowPanel.setBackground(Color.white);
			// Properties is disabled while any side panel is showing.
			if (null != _rButtonProps) {
				_rButtonProps.setEnabled(false);
			}

			if (null != _wButtonProps) {
				_wButtonProps.setEnabled(false);
			}

			if (_propsPanel instanceof ENOVJVAddNodePanel || _propsPanel instanceof ENOVJVAddTransitionPanel || 
					_propsPanel instanceof ENOVJVAddSplitJoinPanel) {

				// Fresh buttons are made on each call; the earlier ones leave with removeAll, and
				// actionPerformed compares against these new instances.
				_pPanelCreateButton = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
						"button.create"));
				flowPanel.add(_pPanelCreateButton);
				_pPanelCreateButton.addActionListener(this);

				if (_propsPanel instanceof ENOVJVAddNodePanel) {
					_pPanelAddButton = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url,
							"button.add"));

					flowPanel.add(_pPanelAddButton);

					_pPanelAddButton.addActionListener(this);
				}
			}
			
			_pPanelButton = new JButton(ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.close"));

			flowPanel.add(_pPanelButton);

			_pPanelButton.addActionListener(this);
			_rightPanel.add(flowPanel, BorderLayout.SOUTH);
		}

		if (null != _propsPanel && null != _rightPanel) {
			_rightPanel.invalidate();
			_rightPanel.validate();
			_rightPanel.setVisible(true);
		}
		if (null != _centerPanel && null != _scrolledView && null != _rightPanel) {
	        _centerPanel.setLayout(new GridLayout());
	        
	        // Adding _scrolledView to the split pane takes it out of _centerPanel, because a Swing
	        // component has only one parent.
	        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
	                _scrolledView,
	                _rightPanel);
	        (_scrolledView).setMinimumSize(new Dimension(280, 300));
	        (_rightPanel).setMinimumSize(new Dimension(250, 300));
	        split.resetToPreferredSizes();
			
	        _centerPanel.add(split);
		}

		if (null != _displayContainer) {
			_displayContainer.invalidate();
			_displayContainer.validate();
			_displayContainer.repaint();
		}

	}

	/**
	 * Undoes showPropsPanel: empties _rightPanel, replaces whatever _centerPanel holds with the
	 * scroll view alone and lays out the container again. _propsPanel is cleared before
	 * onSelection runs, since onSelection returns at once while a panel is set; the buttons are
	 * then recomputed from the current selection.
	 */
	protected void hidePropsPanel() {

		if (null != _rightPanel) {
			_rightPanel.setVisible(false);
		}

		if (null != _propsPanel && null != _rightPanel) {
			_rightPanel.removeAll();
		}
		if (null != _centerPanel && null != _scrolledView) {
			_centerPanel.removeAll();
			_centerPanel.invalidate();
			_centerPanel.validate();
			_centerPanel.setLayout(new GridLayout());	
		        
			_centerPanel.add(_scrolledView);
		}

		if (null != _displayContainer) {
			_displayContainer.invalidate();
			_displayContainer.validate();
			_displayContainer.repaint();
		}
		if (null != _propsPanel) {
			_propsPanel = null;
		}

		  onSelection();
        
		
	}

	/**
	 * Resolves action against the document's base URL and asks the applet context to show it in
	 * the given target frame. A null or empty action, a missing applet or applet context, or any
	 * exception leaves the page unchanged.
	 */
	private void showURL(String action, String target) {
		if (null == action || action.length() == 0) {
			return;
		}

		try {

			if (null == _document || null == _document.getDocumentController())
				return;
			ENOVJViewsGrapher jvApplet = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());

			if (null != jvApplet) {
				URL url = new URL(getDocument().getBaseURL(), action);
				System.out.println("url = " + url);
				System.out.println("target = " + target);
				if (null == jvApplet.getAppletContext()) {
					return;
				}
				(jvApplet.getAppletContext()).showDocument(url, target);
			} else {
				System.out.println("Applet is not running");
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	protected void closeApplet() {
	}

	/**
	 * Reloads the process from the server in the other mode (edit / view).
	 */
	private void toggleEditViewMode() {
		// Asks the server for the process in the opposite mode: edit mode true requests
		// "&EDITMODE=false" and edit mode false requests "&EDITMODE=true". After a successful
		// request it clears the engine model, removes all documents and the display panel's
		// children, then lets the application rebuild from the reply.
		if (null == _document || null == _document.getDocumentController()) {
			return;
		}
		ENOVJViewsGrapher jvApp = (ENOVJViewsGrapher) (_document.getDocumentController().getJVApplication());
		if (null == jvApp || null == jvApp.getContentPane() || null == jvApp.getDisplayPanel()) {
			return;
		}
		String serverDataURL = jvApp.getParameter("SERVERDATAURL");
		String urlString;
		boolean isEditMode;
		if (jvApp.isEditMode()) {
			urlString = serverDataURL + "&EDITMODE=false";
			isEditMode = false;
		} else {
			urlString = serverDataURL + "&EDITMODE=true";
			isEditMode = true;
		}
		System.out.println("Server data url" + urlString);
		try {
			// The new data is fetched before anything is cleared. If the URL is malformed or the
			// request fails, the clearing is skipped, and the current process stays on screen.
			InputStream receivedStream = sendGetMessage(new URL(urlString), jvApp.getCookies());
			if (null == receivedStream) {
				return;
			}
			getEngine().getModel().clear();
			if (_document.getDocumentController() != null) {
				_document.getDocumentController().removeAllDocuments();
			}
			Container displayPanel = jvApp.getDisplayPanel();
			if (null != displayPanel) {
				displayPanel.removeAll();
			}
			System.out.println("Setup the new panel");
			// The new mode is set before readXMLfileAndCreateProcess, so the rebuilt views read
			// the new mode when choosing their toolbar.
			jvApp.setEditMode(isEditMode);
			jvApp.readXMLfileAndCreateProcess(receivedStream);
			jvApp.getContentPane().invalidate();
			jvApp.getContentPane().validate();
			jvApp.getContentPane().repaint();
			if (null != receivedStream) {
				receivedStream.close();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Delegates to the document; false when there is none.
	 */
	public boolean isEditable() {
		if (null != getDocument()) {
			return getDocument().isEditable();
		}
		return false;
	}

	public void setEditable(boolean isEditable) {
	}

	public void setTitle(String title) {
	}

	public String getTitle() {
		return null;
	}

	public ENOVJVDocument getDocument() {
		return _document;
	}

	public void setDocument(ENOVJVDocument iDocument) {
		_document = iDocument;
	}

	public IlvSDMView getView() {
		return _view;
	}

	/**
	 * Read from the document on each call rather than cached, so it follows any engine the
	 * document holds.
	 */
	public IlvSDMEngine getEngine() {
		if (null != _document) {
			return _document.getEngine();
		}
		return null;
	}

	public IlvSDMModel getModel() {
		if (null != getEngine()) {
			return getEngine().getModel();
		}
		return null;
	}

	public void activeDocumentViewChanged(AWTEvent event) {
	}

	public JComponent getDisplayComponent() {
		return _displayContainer;
	}
	/**
	 * True only when exactly one object is selected and its objUUID is neither null, empty nor the
	 * literal "null". Open in read-only mode depends on it.
	 */
	private boolean isInstantiatedInDatabase() {
        boolean ret = false;
        if (null == _document) {
            return ret;
        }
        if (null != _document.getEngine()) {
            Enumeration selectedObjects = _document.getEngine().getSelectedObjects();

            int nbr = 0;
            while (null != selectedObjects && selectedObjects.hasMoreElements()) {
                selectedObjects.nextElement();
                nbr++;
            }
            if (nbr == 1) {

                selectedObjects = _document.getEngine().getSelectedObjects();

                Object obj = null;

                if (null != selectedObjects && selectedObjects.hasMoreElements()) {
                    obj = selectedObjects.nextElement();
                    if (null == obj) {
                        return ret;
                    }

                    if (null == _document || null == _document.getActiveDisplayModel()) {
                        return ret;
                    }
                    String UUID = (String) _document.getActiveDisplayModel().getObjectProperty(obj, "objUUID");

                    if (null != UUID && !"".equals(UUID) && !"null".equals(UUID)) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }

            } else {
                ret = false;
            }

        }
        return ret;
    }
    
    /**
     * Called by the manager for each selection change, as registered in init.
     */
    public void selectionChanged(final ManagerSelectionChangedEvent e) {
        
        onSelection();
        
    }
    
    
    public void onSelection() {
        
        // While a side panel is open, button states are owned by the panel actions, so selection
        // changes are ignored.
        if (null != _propsPanel) return;
        
        setInitialStateOfButtons();
        if (null != _document && null != _document.getEngine()) {
            // Counts the selection and how much of it is BEGIN or END. If all selected objects are
            // BEGIN or END, Delete is disabled; this also holds for an empty selection, since 0
            // equals 0. Otherwise Delete is enabled unless the process is running or aborted.
            int nbrOfStartNEndOBj = 0;
            int nbr = 0;
            Enumeration selectedObjects = _document.getEngine().getSelectedObjects();
            while (null != selectedObjects && selectedObjects.hasMoreElements()) {
                Object tmpObj = selectedObjects.nextElement();
                String currentNodeId = (String) _document.getActiveDisplayModel().getObjectProperty(tmpObj, "nodeId");
                if (null != currentNodeId &&(currentNodeId.equals("BEGIN") || currentNodeId.equals("END"))) {
                    nbrOfStartNEndOBj++;
                }
                nbr++;
            }
            if (nbrOfStartNEndOBj == nbr && null != _wButtonDelete) {
                _wButtonDelete.setEnabled(false);
            }
            else {
                if (null != _wButtonDelete && !isProcessRunningORAborted()) {
                    _wButtonDelete.setEnabled(true);
                }
            }
            if (null != _wButtonOpen) {
                // Open is disabled when more than one object is selected or one of them is BEGIN
                // or END. Selecting only BEGIN gives counts 1 and 1, which disables it.
                if (nbrOfStartNEndOBj == 1 || nbr > 1) {
                    _wButtonOpen.setEnabled(false);
                } else {
                    _wButtonOpen.setEnabled(true);
                }
            }
            if (null != _wButtonProps) {
                if (nbr > 1) {
                    _wButtonProps.setEnabled(false);
                } else {
                    _wButtonProps.setEnabled(true);
                }
            }

            // An empty selection goes back to the baseline state, turning off Open and Properties,
            // which the checks above had enabled for a count of zero.
            if (0 >= nbr) {
                setInitialStateOfButtons();
            }

            // For a single selection: Properties is enabled, Split/Join for an ordinary node while
            // the process is idle, Subgraph according to whether the node id names a subgraph, and
            // Back according to whether the active model is a subgraph.
            if (nbr == 1) {
                selectedObjects = _document.getEngine().getSelectedObjects();
                while (null != selectedObjects && selectedObjects.hasMoreElements()) {
                    Object object = selectedObjects.nextElement();
                    if (null == object) {
                        return;
                    }

                    if (null == _document.getActiveDisplayModel()) {
                        return;
                    }

                    if (null != _rButtonProps) {
                        _rButtonProps.setEnabled(true);
                    }
                    // check for the single selection for node is Activity Transition
                    String currentNodeId = (String) _document.getActiveDisplayModel()
                            .getObjectProperty(object, "nodeId");
                    String tag = _document.getActiveDisplayModel().getTag(object);                    
                    if (null != tag && "node".equals(tag)) {
                        if (null != _wButtonAddSplitJoin && null != currentNodeId && !"BEGIN".equals(currentNodeId)
                                && !"END".equals(currentNodeId) && !isProcessRunningORAborted()) {
                            _wButtonAddSplitJoin.setEnabled(true);
                        }
                    }
                    if (null != currentNodeId) {
                        boolean canEnableBtn = isNodeASubGraph(currentNodeId);
                        setSubGraphStateOfButtons(canEnableBtn); 
                    } else {
                        if ("transition".equals(tag)) {
                            setSubGraphStateOfButtons(false);
                        }
                    }
                    // should enable the back button only if the activeModel is a
                    // sub graph
                    if (isModelGraphASubGraph(_document.getActiveDisplayModel())) {
                        if (null != _rButtonBack) {
                            _rButtonBack.setEnabled(true);
                        }
                    } else {
                        if (null != _rButtonBack) {
                            _rButtonBack.setEnabled(false);
                        }
                    }
                }

            }
            
            // Add Transition is enabled for exactly two selected objects when neither carries a
            // tag other than "node" and the process is idle.
            if (nbr == 2) {
                boolean isActivitySelection = true;
                // enable the add transition button only if both selected objects are
                // activities
                selectedObjects = _document.getEngine().getSelectedObjects();
                while (null != selectedObjects && selectedObjects.hasMoreElements()) {
                    Object object = selectedObjects.nextElement();
                    if (null == object) {
                        return;
                    }

                    if (null == _document.getActiveDisplayModel()) {
                        return;
                    }
                    String tag = _document.getActiveDisplayModel().getTag(object);
                    if (null != tag && !("node".equals(tag))) {
                        isActivitySelection = false;
                    }
                }
                if (isActivitySelection) {
                    if (null != _wButtonAddTransition && !isProcessRunningORAborted()) {
                        _wButtonAddTransition.setEnabled(true);
                    }
                }
            }            
            
        }
    }

	// check whether the node is a sub graph or not. The node id must be
	// given as input
	private boolean isNodeASubGraph(String iNodeId) {
		// A node id names a subgraph when the document has a display model whose graph id equals
		// it, the same lookup showSubgraph uses.
		if (null == iNodeId) {
			return false;
		}
		if (null != _document) {
			if (null == _document.getDisplayModelFromGraphId(iNodeId)) {
				return false;
			}

		}
		return true;
	}

    public boolean layoutGraphView() {

        // Runs the attached layout on the engine's grapher. It returns false on a missing layout,
        // document, engine, graph model or grapher, or on any exception, and true otherwise,
        // whatever code the report carries.
        if (null == _layout) {
            return false;
        }

        if (null == _document) {
            return false;
        }
        if (null == getEngine()) {
            return false;
        }

        try {
            // The graph model is expected to be an IlvGrapherAdapter; any other type throws
            // ClassCastException, which the catch turns into false.
            IlvGrapherAdapter ad = (IlvGrapherAdapter) _layout.getGraphModel();
            if (null == ad) {
                System.out.println("In layoutGraphView ad is null");
                return false;
            }

            if (null == ad.getGrapher()) {
                return false;
            }
            
            IlvGraphicEnumeration objs1 = getEngine().getGrapher().getObjects();
            while (null != objs1 && objs1.hasMoreElements()) {
                IlvGraphic gr = objs1.nextElement();
                // Logs each graphic's layer index and SDM id before layout; the graph itself is
                // not changed by this loop.
                String layerInd = Integer.toString(getEngine().getGrapher().getLayer( gr));
                
                Object object = _document.getEngine().getObject( gr);
                if (null != object) {
                    String propNodeId = getEngine().getID( object);
                    System.out.println("layer for Object in layoutGraphView :: "+propNodeId+" IS::  " + layerInd );
                }
            }
            
            IlvGraphLayoutReport report = _layout.performLayout();
            int code = 0;
            if (null != report) {
                code = report.getCode();
            }
        } catch (Exception exc) {
            System.out.println("Exception thrown from ENOVJVGrapherView::layoutGraphView");
            System.err.println(exc.getMessage());
            exc.printStackTrace();
            return false;
        }
        return true;

    }

	/**
	 * Trims the string and turns every whitespace character into '_'. " a b\tc " becomes "a_b_c",
	 * and null is returned unchanged.
	 */
	private String replaceWhiteSpaceswith_char(String iURL) {

		if (null != iURL) {
			iURL = iURL.trim();
			if (null != iURL) {
				char[] chrArr = iURL.toCharArray();
				StringBuffer strBUrl = new StringBuffer();
				for (int i = 0; null != chrArr && i < chrArr.length; i++) {
					if (Character.isWhitespace(chrArr[i])) {
						chrArr[i] = '_';
					}
					strBUrl.append(chrArr[i]);
				}

				iURL = strBUrl.toString();
				System.out.println("URL after removing white spaces" + iURL);
			}
		}
		return iURL;
	}    


    /**
     * Trims the string and replaces every whitespace character with "%20", so "my file" becomes
     * "my%20file" and a tab also becomes "%20".
     */
    private String replaceWhiteSpacesInURL(String iURL) {

        if (null != iURL) {
            iURL = iURL.trim();
            if (null != iURL) {
                char[] chrArr = iURL.toCharArray();
                StringBuffer strBUrl = new StringBuffer();
                for (int i = 0; null != chrArr && i < chrArr.length; i++) {
                    if (Character.isWhitespace(chrArr[i])) {
                        strBUrl.append("%20");
                    } else {
                        strBUrl.append(chrArr[i]);
                    }
                }

                iURL = strBUrl.toString();
                System.out.println("URL after replacing white spaces in replaceWhiteSpacesInURL :: " + iURL);
            }
        }

        return iURL;
    }

    /**
     * True when any link joins two nodes with these node ids in either direction, so (A, B) also
     * matches an existing link from B to A. It returns false for null ids or a missing engine or
     * model.
     */
    private boolean isTransitionAlreadyCreated(String iFromNodeId, String iToNodeId) {
        if (null != iFromNodeId && null != iToNodeId) {

        	IlvSDMEngine engine = getEngine();
        	IlvSDMModel model = null;
            if (null != engine) {
            	model = engine.getModel();
            }
           
            if (null != engine && null != model) {

                Enumeration allObjects = engine.getAllObjects();
                while (null != allObjects && allObjects.hasMoreElements()) {
                    Object obj = allObjects.nextElement();

                    // iterates model only for links
					if (model.isLink( obj)) {
						Object From = model.getFrom(obj);
						Object To = model.getTo(obj);

						if (null == From || null == To) {
							continue;
						}

						String currentFromNodeId = (String) model.getObjectProperty(From, "nodeId");
						String currentToNodeId = (String) model.getObjectProperty(To, "nodeId");

                        if (null != currentFromNodeId && null != currentToNodeId
                                && ((currentFromNodeId.equals(iFromNodeId) && currentToNodeId.equals(iToNodeId)) || (currentFromNodeId
                                        .equals(iToNodeId) && currentToNodeId.equals(iFromNodeId)))) {
                            return true;
                        }
                    }
                }
            } else {
                System.out.println("In ENOVJVGrapherView::init engine or model is null");
                return false;
            }
        } else {
            System.out.println("In isTransitionAlreadyCreated fromNode or toNode or both are NULL");
            return false;
        }
        return false;
    }

    /**
     * True when no "transition"-tagged object in the engine has this activity's nodeId as its From
     * or To node. deleteObject uses it to delete an original activity only when nothing connects
     * to it. It reads through the engine's model rather than the active display model.
     */
    private boolean isHangingActivity(Object iActivity) {
        if (null == this.getEngine().getModel()) {
            return false;
        }
        String activityId = (String) this.getEngine().getModel().getObjectProperty(iActivity, "nodeId");
        if (null == activityId) {
            return false;
        }
        System.out.println("In isHangingActivity :: " + activityId);

        IlvSDMModel model = getEngine().getModel(); 
        
        if (null == model) {
            return false;
        }
        Enumeration allObjects = getEngine().getAllObjects();
        while (null != allObjects && allObjects.hasMoreElements()) {
            Object obj = allObjects.nextElement();

            if (null == obj)
                continue;

            if (null == model.getTag(obj)) {
                continue;
            }
            if (model.getTag(obj).equals("transition")) {
                Object From = model.getFrom(obj);
                Object To = model.getTo(obj);
                String fromNodeId = (String) this.getEngine().getModel().getObjectProperty(From, "nodeId");
                String toNodeId = (String) this.getEngine().getModel().getObjectProperty(To, "nodeId");
                if (activityId.equals(fromNodeId) || activityId.equals(toNodeId)) {

                    return false;
                }
            }

        }

        return true;
    }

    

    /**
     * Sends a GET with caching off and the given cookie header. getInputStream performs the
     * request, and any exception, such as a failed connection or an error status, comes back as
     * null, which callers treat as failure.
     */
    private InputStream sendGetMessage(URL url, String cookies) {
        try {
            URLConnection urlConnection = null;
            if (null == url)
                return null;
            urlConnection = url.openConnection();
            if (null != urlConnection) {
                urlConnection.setUseCaches(false);
                if (null != cookies) {
                    urlConnection.setRequestProperty("Cookie", cookies);
                    System.out.println("Cookies:: [set]");
                }
                return urlConnection.getInputStream();
            } else {
                System.out.println("URL connection is null");
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * setDoOutput(true) makes an HTTP connection send a POST. The body is form-urlencoded, and the
     * result is the reply stream or null on any exception.
     */
    private InputStream sendPostMessage(URL url, String cookies, String message) {
        try {
            URLConnection urlConnection = null;
            if (null == url)
                return null;
            urlConnection = url.openConnection();
            if (null != urlConnection) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (null != cookies) {
                    urlConnection.setRequestProperty("Cookie", cookies);
                    System.out.println("Cookies:: [set]");
                }

                if (null != message) {
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    if (null != dos) {
                        // writeBytes keeps only the low eight bits of each char, so non-ASCII text
                        // would be garbled. addActivity and addTransition pass user text through
                        // encodeString first, which yields only 0-9 and a-f.
                        dos.writeBytes(message);
                        dos.flush();
                        dos.close();
                    } else {
                        System.out.println("Data output stream is null");
                    }
                }

                return urlConnection.getInputStream();
            } else {
                System.out.println("in addActivity of grapherView URL connection is null");
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes each UTF-8 byte as two lowercase hex digits with no separator. "Ab" gives "4162", and
     * "é" (bytes C3 A9) gives "c3a9". An empty string has no bytes, so the result stays null
     * rather than "".
     */
    private String encodeString(String iString) {
        try {
            if (null == iString)
                return null;
            char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

            String nameUTFStr = null;
            byte[] bytesUTF8 = iString.getBytes("UTF-8");

            // We need encode every byte according to it's value
            for (int i = 0; i < bytesUTF8.length; i++) {
                char chars[] = new char[2];
                // Shift binds tighter than the mask, so this is (b >> 4) & 0x0F. For the byte
                // 0xC3, held as -61, the sign-extended shift gives -4, and masking leaves 0xC,
                // which is 'c'.
                chars[0] = hexChars[(bytesUTF8[i] >> 4 & 0x0F)];
                chars[1] = hexChars[bytesUTF8[i] & 0x0F];
                String byteStr = new String(chars);
                if (nameUTFStr == null) {
                    nameUTFStr = byteStr;
                } else {
                    nameUTFStr = nameUTFStr + byteStr;
                }
            }

            return nameUTFStr;
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.toString());
            return null;
        }
    }

	/**
	 * 
	 * @param iName
	 * @return
	 */
	private String getIdFromName(String iName) {

		// Returns the node id only for a BEGIN or END node whose nodeName equals iName; any other
		// name is returned unchanged. It returns null when iName is null or the engine or model is
		// missing.
		if (null == iName) {
			return null;
		}

		IlvSDMEngine engine = getEngine();
		IlvSDMModel model = null;
		if (null != engine) {
			model = engine.getModel();
		}

		if (null != engine && null != model) {
			Enumeration allObjects = engine.getAllObjects();
			while (null != allObjects && allObjects.hasMoreElements()) {
				Object obj = allObjects.nextElement();
				if (model.getTag(obj).equals("node")) {
                    String nname = (String) this.getEngine().getModel().getObjectProperty(obj, "nodeName");
					if (null != nname) {
						if (iName.equals(nname)) {
                            String nodeid = (String) this.getEngine().getModel().getObjectProperty( obj, "nodeId");
							// only BEGIN and END are mapped to their node id, other
							// names are sent as they are
							if( nodeid.equals("BEGIN")|| "END".equals(nodeid)) {
								return nodeid;
							}
						}
					}
				}

			}

            return iName;
        } else {
            System.out.println("In ENOVJVGrapherView::getIdFromName engine or model is null");
            return null;
        }
	}
    

    /**
     * Builds a floatable horizontal toolbar of five icon buttons whose images are resolved against
     * the document's base URL, and puts it NORTH in the display container. Any exception, for
     * example a null document, is logged, leaving the remaining zoom buttons null.
     */
    public void addZoomControlBar() {
        
        try {
        
            _zToolbar = new JToolBar();
            _zToolbar.setFloatable(true);
            _zToolbar.setOrientation(JToolBar.HORIZONTAL);
            _zToolbar.setName(ENOVWFResourceManager.getProperty(_locale, _messages_url, "toolbar.zoom"));
            
            // All icon paths are relative to this base URL, so they resolve beside the applet's
            // document location.
            URL codeBase = new URL(_document.getBaseURL().toString());
        
            URL overview = new URL(codeBase, "file/resources/graphic/icons/I_WFGraphOverview.gif");
            URL zOut = new URL(codeBase, "file/resources/graphic/icons/I_WFGraphZoomOut.gif");
            URL zIn = new URL(codeBase, "file/resources/graphic/icons/I_WFGraphZoomIn.gif");
            URL fitIn = new URL(codeBase, "file/resources/graphic/icons/I_WFGraphFitAllIn.gif");
            URL aSize = new URL(codeBase, "file/resources/graphic/icons/I_WFGraphActualSize.gif");
            
            _zButtonOverview = addToolbarButton(overview,ENOVWFResourceManager.getProperty(_locale, _messages_url, "button.overview"));            
            _zButtonZoomOut = addToolbarButton( zOut,ENOVWFResourceManager.getProperty( _locale, _messages_url, "button.zoomOut"));
            _zButtonZoomIn = addToolbarButton( zIn,ENOVWFResourceManager.getProperty( _locale, _messages_url, "button.zoomIn"));        
            _zButtonFitAllIn = addToolbarButton( fitIn,ENOVWFResourceManager.getProperty( _locale, _messages_url, "button.fitAllIn"));
            _zButtonActualSize = addToolbarButton( aSize,ENOVWFResourceManager.getProperty( _locale, _messages_url, "button.actualSize"));
        
            if( null != _displayContainer) {
                _displayContainer.add(_zToolbar, java.awt.BorderLayout.NORTH);
            }        
        }catch(Exception e) {
           System.out.println("Exception in addZoomControlBar:: " +e.toString() );        
        }
    }
    
    /**
     * Loads the icon through the applet's getImage, adds a 26x26 button with the tooltip to
     * _zToolbar and routes its clicks to actionPerformed. It returns null when the applet cannot
     * be reached or an exception occurs; _zToolbar must already exist.
     */
    public JButton addToolbarButton(URL iconURL, String tip ) {
        
        try{
            
            Image image;
            
            if( null == _document || null == _document.getDocumentController() || null == _document.getDocumentController().getJVApplication()) 
                    return null;
            ENOVJViewsGrapher app = (ENOVJViewsGrapher)( _document.getDocumentController().getJVApplication());
            if( null == app) {
                return null;
            }
            image = app.getImage(iconURL);
            JButton button = (JButton)(_zToolbar.add( new JButton( new ImageIcon( image))));
            button.setPreferredSize(new Dimension(26, 26));
            button.setToolTipText(tip);
            button.addActionListener( this);
            return button;
            
        }catch(Exception e) {
            System.out.println("Exception in addToolbarButtons:: " +e.toString() );
        }
        
        return null;
    }
    
    /**
     * Opens a 200x200 frame holding an Overview on the same manager as the main view. Closing the
     * window only hides it, so the overview button can show the same frame again.
     */
    public void createOverView() {
        try {
            
            _zOverviewFrame = new JFrame(ENOVWFResourceManager.getProperty( _locale, _messages_url, "frame.overview"));
            
            Container contentPane = new JPanel();
            contentPane.setLayout( new BorderLayout ());

            _zOverview = new Overview( this, _view);
            _zOverview .setSize( 50, 50 );
            
            
            _zOverviewFrame.setSize( 200, 200);
            contentPane.add( BorderLayout.CENTER, _zOverview);
            _zOverviewFrame.addWindowListener( new WindowAdapter (){
            
                public void windowClosing(WindowEvent iWEvent) {
                    if( null != _zOverviewFrame) {
                        // directly hide the frame
                        _zOverviewFrame.setVisible(false);
                    }
                }
                
            } );
            _zOverviewFrame.setVisible(true);
            if(null != _zOverviewFrame.getContentPane()) {
            	_zOverviewFrame.getContentPane().add(contentPane);
            }
            _zOverviewFrame.show();
                        
        }catch(Exception e) {
            System.out.println("Exception in createOverView:: " +e.toString() );
        }    
    }
    
    
    
    /**
     * A second, smaller view of the main view's manager. It fits the whole graph automatically
     * with the aspect ratio kept and draws with antialiasing.
     */
    static class Overview extends IlvManagerView {
        private final ENOVJVGrapherView grapherView;

        Overview (ENOVJVGrapherView gview, IlvManagerView view) {
            super( view.getManager(), null);
            grapherView = gview;
            setDefaultGhostColor(Color.blue);
            setDefaultXORColor(Color.white);
            setBackground(view.getBackground());
            setAutoFitToContents(true);
            setKeepingAspectRatio(true);
            setAntialiasing(true);
            setVisible(getManager().getLayersCount(),false);

            // The mag-view interactor is bound to the main view and allows resizing, so its
            // rectangle can be moved or resized in the overview.
            IlvManagerMagViewInteractor inter = new IlvManagerMagViewInteractor( view, true);
            inter.setResizingAllowed(true);
            inter.setDrawingStyle(0);
            pushInteractor( inter);

        }

    }    

}
