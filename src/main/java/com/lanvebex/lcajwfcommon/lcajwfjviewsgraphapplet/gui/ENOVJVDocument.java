package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui.utils.ENOVGraphAppUtils;

/**
 * The workflow process loaded from the server. The engine first reads the whole process into the
 * document model, one top-level graph object per graph; setupDisplayModels() then gives each graph
 * its own display model, and the engine shows the active one.
 */
public class ENOVJVDocument {

	private ENOVJVDocumentController _controller;
	private URL _baseURL;
	private IlvSDMEngine _engine;
	private IENOVJVDocumentViewInterface _grapherView = null;
	private Vector _displayModels = new Vector();
	private ENOVJVSDMModel _activeModel = null;

	/**
	 * The style sheet is read from the server relative to the base URL. A style sheet that can't
	 * be read is only logged, and the nodes are then shown without labels.
	 */
	public ENOVJVDocument(ENOVJVDocumentController controller, URL baseURL) {
		_controller = controller;
		_baseURL = baseURL;
		_engine = new IlvSDMEngine();
		_engine.setModel(new ENOVJVSDMModel(this));
		try {
			ENOVGraphAppUtils.openCSS(controller.getJVApplication().getDefaultStylesheet(), _engine, getClass(),
					baseURL);
		} catch (Exception e) {
			System.out.println("Exception in ENOVJVDocument while opening the style sheet :: " + e.toString());
		}
		controller.addDocument(this);
	}

	public IlvSDMEngine getEngine() {
		return _engine;
	}

	public ENOVJVDocumentController getDocumentController() {
		return _controller;
	}

	public URL getBaseURL() {
		return _baseURL;
	}

	public Locale getLocale() {
		return _controller.getJVApplication().getLocale();
	}

	/**
	 * The folder of the messages files on the server.
	 */
	public String getAppletMessageURLString() {
		return _baseURL.toString() + "file/resources/messages";
	}

	public String getProcessUUID() {
		return _controller.getJVApplication().getProcessUUID();
	}

	public boolean isEditable() {
		return _controller.getJVApplication().isEditable();
	}

	public void addDocumentView(IENOVJVDocumentViewInterface view) {
		_grapherView = view;
	}

	public IENOVJVDocumentViewInterface getGrapherDocumentView() {
		return _grapherView;
	}

	/**
	 * Gives each graph object that the engine read its own display model, in which it is the one
	 * top-level object, and shows the graph that has no parent. Every node and transition gets its
	 * displayed_properties: one entry per property that the server sent.
	 */
	public void setupDisplayModels() {
		IlvSDMModel model = _engine.getModel();
		_displayModels.removeAllElements();
		Enumeration graphs = model.getObjects();
		while (graphs.hasMoreElements()) {
			Object graph = graphs.nextElement();
			ENOVJVSDMModel displayModel = new ENOVJVSDMModel(this);
			displayModel.addObject(graph, null, null);
			_displayModels.addElement(displayModel);
			if (null == model.getObjectProperty(graph, "graphParentId")) {
				_activeModel = displayModel;
			}
			Enumeration children = model.getChildren(graph);
			while (children.hasMoreElements()) {
				Object child = children.nextElement();
				Vector displayed = new Vector();
				String[] names = model.getObjectPropertyNames(child);
				for (int i = 0; i < names.length; i++) {
					displayed.addElement(new ENOVDisplayObjProperties(names[i],
							(String) model.getObjectProperty(child, names[i])));
				}
				model.setObjectProperty(child, "displayed_properties", displayed);
			}
		}
		if (null != _activeModel) {
			_engine.setModel(_activeModel);
		}
	}

	public ENOVJVSDMModel getActiveDisplayModel() {
		return _activeModel;
	}

	/**
	 * Shows another graph. Its graphics are new, so the grapher view lays them out.
	 */
	public void setActiveModel(ENOVJVSDMModel model) {
		_activeModel = model;
		_engine.setModel(model);
		if (null != _grapherView) {
			_grapherView.layoutGraphView();
		}
	}

	/**
	 * The display model of the graph with that id. A subgraph's id is the nodeId of the node that
	 * expands to it.
	 */
	public ENOVJVSDMModel getDisplayModelFromGraphId(String graphId) {
		for (int i = 0; i < _displayModels.size(); i++) {
			ENOVJVSDMModel model = (ENOVJVSDMModel) _displayModels.elementAt(i);
			if (null != graphId && graphId.equals(model.getID(model.getTopLevelObject()))) {
				return model;
			}
		}
		return null;
	}

	/**
	 * The display model whose graph holds a node with that nodeId.
	 */
	public ENOVJVSDMModel getDisplayModelFromNodeId(String nodeId) {
		for (int i = 0; i < _displayModels.size(); i++) {
			ENOVJVSDMModel model = (ENOVJVSDMModel) _displayModels.elementAt(i);
			Enumeration children = model.getChildren(model.getTopLevelObject());
			while (children.hasMoreElements()) {
				if (null != nodeId && nodeId.equals(model.getObjectProperty(children.nextElement(), "nodeId"))) {
					return model;
				}
			}
		}
		return null;
	}
}
