package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

/**
 * The calls that a document makes on its views.
 */
public interface IENOVJVDocumentViewInterface {

	/**
	 * Lays out the graph that the document's engine shows.
	 */
	boolean layoutGraphView();
}
