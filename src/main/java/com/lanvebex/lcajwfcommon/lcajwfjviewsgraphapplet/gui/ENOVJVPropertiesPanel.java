/*
 * Swing panel that shows the properties of the single selected node or transition. As a manager
 * selection listener, it reruns setObjectProp on each selection change. setObjectProp reads the
 * selected object's tag and displayed_properties list from the document's active display model and
 * sets the heading label. It then rebuilds the attribute grid through createAttrPanel and
 * initAttrPanelLayout. The constructor fills the panel once from the current selection before
 * laying it out.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class ENOVJVPropertiesPanel extends JPanel implements
		ManagerSelectionListener {

	private Locale _locale;

	private ENOVJVDocument _document;

	/**
	 * Source of the localized heading text passed to the resource manager; null when no document
	 * is given.
	 */
	private String _messages_url;

	private JLabel _labelID = new JLabel();

	private JPanel _attrPanel = new JPanel();

	/**
	 * Parallel to _labels, so _labels[i] and _values[i] form row i of the grid.
	 */
	private JTextComponent _values[];

	private JLabel _labels[];

	public ENOVJVPropertiesPanel(ENOVJVDocument document) {
		System.out.println("ENOVJVPropertiesPanel constructor");
		_document = document;
		if (null != document) {
			_messages_url = document.getAppletMessageURLString();
		}
		setObjectProp();
		initLayout();

	}

	protected void initLayout() {

		this.setLayout(new BorderLayout());

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER));

		if (null != _labelID) {
			p1.add(_labelID);
		}

		p1.setVisible(true);
		p1.setBackground(Color.white);
		this.add(p1, BorderLayout.NORTH);

		if (null != _attrPanel) {
			_attrPanel.setBackground(Color.white);
			this.add(_attrPanel, BorderLayout.CENTER);
		}

		this.setBackground(Color.white);
		this.setVisible(true);

	}

	/**
	 * Rows are built only for pairs that have both a name and a value, so the arrays can be
	 * shorter than the list. For example, three pairs where one lacks a value give two rows.
	 */
	private void createAttrPanel(Vector displayedProperties) {

		if (null == displayedProperties) {
			return;
		}

		if (null != _attrPanel) {
			_attrPanel.removeAll();
			_attrPanel.invalidate();
			_attrPanel.validate();
		}
		Vector values = new Vector();
		Vector labels = new Vector();
		for (int i = 0; i < displayedProperties.size(); i++) {
			ENOVDisplayObjProperties apair = (ENOVDisplayObjProperties) displayedProperties
					.elementAt(i);
			if (null == apair) {
				continue;
			} else {
				String key = apair.getName();
				String val = apair.getValue();
				if (null == key || null == val) {
					continue;
				}
				JTextField field = new JTextField("", 30);
				field.setText(val);

				JLabel label = new JLabel(new StringBuffer().append(key)
						.append(" :").toString());

				field.setEditable(false);
				field.setBackground(Color.white);

				values.addElement(field);
				labels.addElement(label);

			}

		}

		// The arrays are replaced before the grid is laid out, because initAttrPanelLayout reads
		// them by index.
		_labels = new JLabel[labels.size()];
		labels.copyInto(_labels);

		_values = new JTextComponent[values.size()];
		values.copyInto(_values);

		initAttrPanelLayout();

		if (null != _attrPanel) {
			_attrPanel.revalidate();
			_attrPanel.repaint();
		}

	}

	/**
	 * Lays rows out in three columns: the label, a read-only field that stretches, and an empty
	 * spacer. A final filler cell takes all spare space, so the rows stay at the top.
	 */
	protected void initAttrPanelLayout() {

		if (null != _attrPanel) {
			_attrPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			if (null == _labels) {
				return;
			}

			for (int y = 0; y < _labels.length; y++) {

				constraints.gridy = y;

				constraints.gridx = 0;
				constraints.weightx = 0.0;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 3, 0, 0);

				if (null != _labels[y]) {
					_attrPanel.add(_labels[y], constraints);
				}

				constraints.gridx = 1;
				constraints.weightx = 1.0;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(3, 3, 0, 0);

				if (null != _values[y]) {
					_attrPanel.add(_values[y], constraints);
				}

				constraints.gridx = 2;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.weightx = 0.0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				_attrPanel.add(new JLabel(""), constraints);
			}

			constraints.gridx = 0;
			// The filler goes in the row after the last one, for example gridy 2 when there are
			// two rows.
			constraints.gridy = _labels.length;

			constraints.anchor = GridBagConstraints.WEST;

			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.fill = GridBagConstraints.BOTH;

			_attrPanel.add(new JLabel(""), constraints);
		}
	}

	protected void setObjectProp() {

		if (null == _document || null == _document.getEngine()) {
			return;
		}

		// The selection is walked once only to count it, then fetched again below.
		int count = 0;

		Enumeration selectedObjects = _document.getEngine()
				.getSelectedObjects();
		while (null != selectedObjects && selectedObjects.hasMoreElements()) {
			selectedObjects.nextElement();
			count++;
		}

		// properties are only shown when exactly one object is selected
		if (count == 1) {
			Enumeration selectedObj = _document.getEngine()
					.getSelectedObjects();

			Vector displayedProperties = null;
			while (null != selectedObj && selectedObj.hasMoreElements()) {

				Object obj = selectedObj.nextElement();
				if (null == obj) {
					return;
				}

				if (null == _document || null == _document.getActiveDisplayModel()) {
					return;
				}

				String tag = _document.getActiveDisplayModel().getTag(obj);

				if ("node".equals(tag)) {

					String id = (String) _document.getActiveDisplayModel().getObjectProperty(obj,
							"nodeId");

					if (null != id) {
						if (null != _labelID) {
							_labelID.setText(id);
						}
					}

					displayedProperties = (Vector) _document.getActiveDisplayModel().getObjectProperty(obj,
							"displayed_properties");

				} else if ("transition".equals(tag)) {

					// A transition has no id heading, so the label takes a localized text from the
					// resource manager instead.
					if (null != _labelID) {
						_labelID.setText(ENOVWFResourceManager.getProperty(
								_locale, _messages_url, "string.properties"));
					}

					displayedProperties = (Vector) _document.getActiveDisplayModel().getObjectProperty(obj,
							"displayed_properties");

				}

				// When the list is missing the old rows stay, although the heading has already
				// been updated.
				if (null != displayedProperties) {

					createAttrPanel(displayedProperties);

				}

			}

		}

	}

	/**
	 * The event itself is not read; the panel refreshes from the engine's current selection.
	 */
	public void selectionChanged(ManagerSelectionChangedEvent event) {

		setObjectProp();

	}

}
