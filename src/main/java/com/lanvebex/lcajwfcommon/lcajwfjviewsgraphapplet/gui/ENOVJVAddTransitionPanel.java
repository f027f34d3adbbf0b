package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit-mode panel for a new transition. From and To start with the names of the first and the
 * second selected activity.
 */
public class ENOVJVAddTransitionPanel extends JPanel {

	// the transition types that the server accepts
	private static final String[] TRANSITION_TYPES = { "NORMAL", "LOOP_BEGIN", "LOOP_END", "BLOCK_BEGIN", "BLOCK_END" };

	private Locale _locale;
	private String _messages_url;
	private JTextField _from = new JTextField(20);
	private JTextField _to = new JTextField(20);
	private JComboBox _type = new JComboBox(TRANSITION_TYPES);
	private JTextField _condition = new JTextField(20);

	public ENOVJVAddTransitionPanel(ENOVJVDocument document) {
		if (null != document) {
			_locale = document.getLocale();
			_messages_url = document.getAppletMessageURLString();
		}
		if (null != document && null != document.getEngine() && null != document.getActiveDisplayModel()) {
			Enumeration selectedObjects = document.getEngine().getSelectedObjects();
			if (selectedObjects.hasMoreElements()) {
				_from.setText((String) document.getActiveDisplayModel().getObjectProperty(
						selectedObjects.nextElement(), "nodeName"));
			}
			if (selectedObjects.hasMoreElements()) {
				_to.setText((String) document.getActiveDisplayModel().getObjectProperty(
						selectedObjects.nextElement(), "nodeName"));
			}
		}
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 3));
		fields.setBackground(Color.white);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.from")));
		fields.add(_from);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.to")));
		fields.add(_to);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.transitionType")));
		fields.add(_type);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.condition")));
		fields.add(_condition);
		setLayout(new BorderLayout());
		setBackground(Color.white);
		add(fields, BorderLayout.NORTH);
	}

	/**
	 * The trimmed name of the source activity, or null while it is blank.
	 */
	public String getFromOfTransition() {
		return getTrimmedText(_from);
	}

	/**
	 * The trimmed name of the target activity, or null while it is blank.
	 */
	public String getToOfTransition() {
		return getTrimmedText(_to);
	}

	public String getTypeOfTransition() {
		return (String) _type.getSelectedItem();
	}

	private static String getTrimmedText(JTextField field) {
		String text = field.getText().trim();
		return text.length() == 0 ? null : text;
	}

	/**
	 * The condition as typed; it may be empty.
	 */
	public String getConditionOfTransition() {
		return _condition.getText();
	}
}
