package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

/**
 * One name and value pair that the properties panel shows for a node or a transition.
 */
public class ENOVDisplayObjProperties {

	private String _name;
	private String _value;

	public ENOVDisplayObjProperties(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}
}
