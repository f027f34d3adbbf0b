/*
 * Collects the name and the type of a new activity. The type comes from a fixed list, and the
 * labels are looked up through the resource manager in the document's locale. Callers read the
 * values with the getters, and reset() clears the form so the same panel can take another
 * activity.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit-mode panel that asks for the name and the type of a new activity.
 */
public class ENOVJVAddNodePanel extends JPanel {

	// the activity types that the server accepts
	private static final String[] ACTIVITY_TYPES = { "WFActivity", "WFLoopActivity", "WFInlineBlockActivity" };

	private Locale _locale;
	private String _messages_url;
	private JTextField _name = new JTextField(20);
	private JComboBox _type = new JComboBox(ACTIVITY_TYPES);

	public ENOVJVAddNodePanel(ENOVJVDocument document) {
		// With no document, the locale and the messages folder stay null and are passed on to the
		// resource manager as they are.
		if (null != document) {
			_locale = document.getLocale();
			_messages_url = document.getAppletMessageURLString();
		}
		// Zero rows means a single column with as many rows as components, 3 pixels apart, so each
		// label sits directly above its field.
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 3));
		fields.setBackground(Color.white);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.activityName")));
		fields.add(_name);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.activityType")));
		fields.add(_type);
		setLayout(new BorderLayout());
		setBackground(Color.white);
		// In NORTH the fields keep their preferred height instead of stretching to fill the panel.
		add(fields, BorderLayout.NORTH);
	}

	/**
	 * The trimmed name, or null while it is blank.
	 */
	public String getNameOfActivity() {
		String name = _name.getText().trim();
		return name.length() == 0 ? null : name;
	}

	public String getTypeOfActivity() {
		return (String) _type.getSelectedItem();
	}

	public void reset() {
		_name.setText("");
		// Index 0 is WFActivity, the plain activity type.
		_type.setSelectedIndex(0);
	}
}
