package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

/**
 * Links the applet to the document it shows. A new document becomes the active one.
 */
public class ENOVJVDocumentController {

	private IENOVJVApplicationInterface _application;
	private ENOVJVDocument _activeDocument = null;

	public ENOVJVDocumentController(IENOVJVApplicationInterface application) {
		_application = application;
	}

	public IENOVJVApplicationInterface getJVApplication() {
		return _application;
	}

	public ENOVJVDocument getActiveDocument() {
		return _activeDocument;
	}

	void addDocument(ENOVJVDocument document) {
		_activeDocument = document;
	}

	public void removeAllDocuments() {
		_activeDocument = null;
	}
}
