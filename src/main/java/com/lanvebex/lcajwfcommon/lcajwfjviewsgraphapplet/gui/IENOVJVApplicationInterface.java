package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import java.util.Locale;

/**
 * The calls that the document and its controller make on the applet.
 */
public interface IENOVJVApplicationInterface {

	String getDefaultStylesheet();

	Locale getLocale();

	String getProcessUUID();

	boolean isEditable();
}
