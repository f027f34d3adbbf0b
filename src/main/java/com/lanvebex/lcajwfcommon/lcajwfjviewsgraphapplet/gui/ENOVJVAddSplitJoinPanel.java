package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edit-mode panel that sets the split and the join of one activity. Both start with the
 * activity's current values; the empty choice means none.
 */
public class ENOVJVAddSplitJoinPanel extends JPanel {

	// the split and join types that the server accepts
	private static final String[] SPLIT_JOIN_TYPES = { "", "AND", "OR" };

	private Locale _locale;
	private String _messages_url;
	private String _activityUUID;
	private JComboBox _split = new JComboBox(SPLIT_JOIN_TYPES);
	private JComboBox _join = new JComboBox(SPLIT_JOIN_TYPES);

	public ENOVJVAddSplitJoinPanel(String activityUUID, ENOVJVDocument document) {
		_activityUUID = activityUUID;
		if (null != document) {
			_locale = document.getLocale();
			_messages_url = document.getAppletMessageURLString();
		}
		if (null != activityUUID && null != document && null != document.getEngine()
				&& null != document.getActiveDisplayModel()) {
			ENOVJVSDMModel model = document.getActiveDisplayModel();
			Enumeration objects = document.getEngine().getAllObjects();
			while (objects.hasMoreElements()) {
				Object obj = objects.nextElement();
				if (activityUUID.equals(model.getObjectProperty(obj, "objUUID"))) {
					// an activity without a split or a join keeps the empty choice
					if (null != model.getObjectProperty(obj, "split")) {
						_split.setSelectedItem(model.getObjectProperty(obj, "split"));
					}
					if (null != model.getObjectProperty(obj, "join")) {
						_join.setSelectedItem(model.getObjectProperty(obj, "join"));
					}
				}
			}
		}
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 3));
		fields.setBackground(Color.white);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.split")));
		fields.add(_split);
		fields.add(new JLabel(ENOVWFResourceManager.getProperty(_locale, _messages_url, "string.join")));
		fields.add(_join);
		setLayout(new BorderLayout());
		setBackground(Color.white);
		add(fields, BorderLayout.NORTH);
	}

	public String getTypeOfSplit() {
		return (String) _split.getSelectedItem();
	}

	public String getTypeOfJoin() {
		return (String) _join.getSelectedItem();
	}

	public String getActivityUUID() {
		return _activityUUID;
	}
}
