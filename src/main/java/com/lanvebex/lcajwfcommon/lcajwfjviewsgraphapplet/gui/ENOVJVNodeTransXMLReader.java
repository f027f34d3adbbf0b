/*
 * SAX-based reader that fills one model object, the node or transition given at construction, from
 * an XML description. The nested handler tracks open element names on a stack. Text inside an
 * element is appended to a model property chosen through _stringMap from the object's tag and the
 * element name. display_property elements add name/value pairs to the object's
 * displayed_properties list, and error element text is gathered into error messages. When a
 * transition element closes, its From and To ids are matched against every model object's nodeId
 * to connect the link. Call parse, then read getErrorMsgs.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.sdm.IlvSDMException;
import ilog.views.sdm.IlvSDMModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ENOVJVNodeTransXMLReader {
	/**
	 * Names of the open elements, innermost on top. characters reads the top to know where text
	 * belongs, and endElement pops it.
	 */
	private Stack _elementStack;
	/**
	 * The single object that all parsed text is written to; while it is null, the handler ignores
	 * every event.
	 */
	private Object _objToSetProps = null;
	private IlvSDMModel _model = null;
	private Vector _errorMsgs = null;

	/**
	 * Maps tag.element, for example node.id, to a model property key such as nodeId. process drops
	 * text from elements not listed here.
	 */
	private Hashtable _stringMap = new Hashtable();

	private String _node = "node";
	private String _display_property = "display_property";
	private String _display_property_name = "name";
	private String _display_property_value = "value";
	private String _displayed_properties = "displayed_properties";
	private String _transition = "transition";
	private String _error = "error";
	/**
	 * Text of the error element being read. characters appends to it, and endElement moves it into
	 * _errorMsgs and resets it.
	 */
	private String _errorMsg = null;

	public ENOVJVNodeTransXMLReader(Object objToSetProps, IlvSDMModel model) {
		super();

		_objToSetProps = objToSetProps;
		_model = model;
		// attach stack to handler
		_elementStack = new Stack();

		if (null != _stringMap) {
			_stringMap.put("node.id", "nodeId");
			_stringMap.put("node.name", "nodeName");
			_stringMap.put("node.uuid", "objUUID");
			_stringMap.put("node.icon", "nodeIcon");
			_stringMap.put("node.subgraph", "nodeSubgraph");
			_stringMap.put("node.objname", "nodeObjname");
			_stringMap.put("node.status", "status");
			_stringMap.put("node.split", "split");
			_stringMap.put("node.join", "join");

			_stringMap.put("transition.type", "Type");
			_stringMap.put("transition.from_node", "From");
			_stringMap.put("transition.to_node", "To");
			// A transition's uuid uses the same objUUID key as node.uuid, so both kinds of object
			// expose their id under one property.
			_stringMap.put("transition.uuid", "objUUID");
		}

	}

	public IlvSDMModel getModel() {
		return _model;
	}

	/**
	 * Bound to one reader, it writes straight into that reader's fields; parse creates a new
	 * handler for each call.
	 */
	private static class WFNodeContentHandler extends DefaultHandler {

		private final ENOVJVNodeTransXMLReader reader;

		WFNodeContentHandler(ENOVJVNodeTransXMLReader xmlreader) {
			this.reader = xmlreader;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {

			String name;
			// Uses the local name and falls back to the qualified name when the local name is
			// empty, which depends on the parser's namespace setting.
			if ((null != localName) && (localName.length() > 0)) {
				name = localName;
			} else {
				name = qName;
			}

			if (null == this.reader._elementStack
					|| (null == this.reader._node)
					|| (null == this.reader._transition)
					|| (null == this.reader._display_property)
					|| (null == this.reader._objToSetProps) ) {
						return;
			}

			this.reader._elementStack.push(name);

			// Opening a node or transition replaces the object's displayed_properties with a fresh
			// empty list, so display_property elements that follow add to this list only.
			if ((this.reader._node.equals(name))
					|| (this.reader._transition.equals(name))) {
				Vector list = new Vector();

				if (null != this.reader.getModel()) {
					this.reader.getModel().setObjectProperty(
							this.reader._objToSetProps,
							this.reader._displayed_properties, list);
				}
			} else if (this.reader._display_property.equals(name)) {
				// Each display_property element adds one empty pair; display_name and
				// display_value text inside it then fills the last pair.
				addToDisplayProperties(this.reader._objToSetProps, attributes);
			}
		}

		/**
		 * SAX may deliver one element's text in several calls, which is why each destination below
		 * appends to what it already holds instead of overwriting it.
		 */
		public void characters(char ch[], int start, int length) {

			if (null == this.reader._elementStack
					|| (null == this.reader._node)
					|| (null == this.reader._transition)
					|| (null == this.reader._display_property)
					|| (null == this.reader._objToSetProps) ) {
						return;
			}

			try {
				String str = new String(ch, start, length);

				// remove line breaks and tabs
				String str2 = "";
				// Drops newline, carriage return and tab characters anywhere in the chunk, so a
				// chunk of only those becomes empty and is skipped; spaces are kept.
				for (int i = 0; i < str.length(); i++) {
					if ((str.charAt(i) == '\n') || (str.charAt(i) == '\r')
							|| (str.charAt(i) == '\t')) {
						continue;
					} else {
						str2 = new StringBuffer().append(str2)
								.append(str.charAt(i)).toString();
					}
				}

				if ((str2.compareTo("") == 0) || (str2.compareTo("\n") == 0)) {
					return;
				}

				// Text belongs to the innermost open element.
				String name = (String) this.reader._elementStack.peek();

				String value = str2;
				if (name != null && name.equals(this.reader._error)) {
					if (null == this.reader._errorMsg) {
						this.reader._errorMsg = value;
					} else {
						this.reader._errorMsg = new StringBuffer().append(
								this.reader._errorMsg).append(value).toString();
					}

				} else {

					process(this.reader._objToSetProps, null, name, value);
				}
			} catch (Exception e) {
				// Any failure while handling a text chunk discards that chunk without a message.
				return;
			}
		}

		/**
		 * Writes one text chunk into obj. It is called with null attributes and does nothing when
		 * name or val is null.
		 */
		private void process(Object obj, Attributes attributes, String name,
				String val) {

			if (null == this.reader._elementStack
					|| null == this.reader.getModel()) {
				return;
			}

			if (null == obj) {
				return;
			}

			String objType = this.reader.getModel().getTag(obj);

			if (null != attributes || (null == name || null == val)) {
				// attributes are not handled
			} else {

				Object oldResult = null;

				try {

					if (name.equals("display_name")) {
						// An empty list makes lastElement throw; the catch below logs the
						// exception, and the chunk is lost.
						Vector list = (Vector) this.reader.getModel()
								.getObjectProperty(obj,
										this.reader._displayed_properties);
						if (null != list) {
							ENOVDisplayObjProperties displayProperty = (ENOVDisplayObjProperties) list
									.lastElement();

							if (null != displayProperty) {
								String prev = displayProperty.getName();
								if (null == prev) {
									displayProperty.setName(val);
								} else
									displayProperty.setName(new StringBuffer()
											.append(prev).append(val)
											.toString());
							}
						}
					} else if (name.equals("display_value")) {

						Vector list = (Vector) this.reader.getModel()
								.getObjectProperty(obj,
										this.reader._displayed_properties);
						if (null != list) {
							ENOVDisplayObjProperties displayProperty = (ENOVDisplayObjProperties) list
									.lastElement();

							if (null != displayProperty) {
								String prev = displayProperty.getValue();
								if (null == prev) {
									displayProperty.setValue(val);
								} else
									displayProperty.setValue(new StringBuffer().append(
											prev).append(val).toString());
							}
						}
					} else if ((null != this.reader._stringMap
							.get(new StringBuffer().append(objType)
									.append(".").append(name).toString()))
							&& (null != name || null != val)) {

						// For a transition with element to_node the key is transition.to_node,
						// which gives property To. Text N then 2 arriving in two chunks leaves To
						// as N2.
						String key = (String) this.reader._stringMap
								.get(new StringBuffer().append(objType)
										.append(".").append(name).toString());

						oldResult = this.reader.getModel().getObjectProperty(
								obj, key);
						// Only a String value is appended to; a missing or non-string value is
						// replaced by the chunk.
						if ((null != oldResult)
								&& (oldResult instanceof String)) {
							this.reader.getModel().setObjectProperty(
									obj,
									key,
									new StringBuffer().append(oldResult)
											.append(val).toString());

						} else {
							this.reader.getModel().setObjectProperty(obj, key,
									val);

						}
					}

				} catch (Exception e) {
					System.out
							.println("Exception in ENOVJVNodeTransXMLReader::process");
					e.printStackTrace();
				}

			}

		}

		/**
		 * Relies on a node or transition start tag having set displayed_properties first. Without
		 * that list, the new pair is discarded.
		 */
		private void addToDisplayProperties(Object obj, Attributes attributes) {

			if (null == this.reader.getModel()) {
				return;
			}

			Vector list = (Vector) this.reader.getModel().getObjectProperty(obj,
					this.reader._displayed_properties);
			ENOVDisplayObjProperties displayProperty = new ENOVDisplayObjProperties(null,
					null);
			if (null != list) {
				list.addElement(displayProperty);
			}

		}

		public void endElement(String uri, String localName, String qName) {
			String name;

			if (null == this.reader._elementStack || null == this.reader._objToSetProps) {
				return;
			}

			if ((null != localName) && (localName.length() > 0)) {
				name = localName;
			} else
				name = qName;

			/*
			 * The following code block is executed when we reach the end tag
			 * of a transition, here we find the objects fromObj and
			 * toObj that match the criteria of object's nodeId and the
			 * from and to values fetched by parsing the XML file.
			 */
			if ((null != this.reader._transition)
					&& (this.reader._transition.equals(name))
					&& (this.reader._objToSetProps != null)
					&& (this.reader.getModel() != null)) {
				Object fromObj = null;
				Object toObj = null;
				Vector list = this.reader.getAllObjects(this.reader.getModel(),
						null, null);

				// Scans the flattened model for the first object whose nodeId equals the
				// transition's From value; any later object with the same id is never considered.
				for (int i = 0; ((null != list) && (i < list.size())); i++) {
					Object obj = list.elementAt(i);

					if ((null != obj)
							&& (null != this.reader.getModel()
									.getObjectProperty(obj, "nodeId"))
							&& (this.reader.getModel()
									.getObjectProperty(obj, "nodeId")
									.equals(this.reader.getModel()
											.getObjectProperty(
													this.reader._objToSetProps,
													"From")))) {
						fromObj = obj;
						break;
					}
				}

				for (int i = 0; ((null != list) && (i < list.size())); i++) {
					Object obj = list.elementAt(i);

					if ((null != obj)
							&& (null != this.reader.getModel()
									.getObjectProperty(obj, "nodeId"))
							&& (this.reader.getModel()
									.getObjectProperty(obj, "nodeId")
									.equals(this.reader.getModel()
											.getObjectProperty(
													this.reader._objToSetProps,
													"To")))) {
						toObj = obj;
						break;
					}
				}

				// The link is wired only when both ends are found; otherwise its From and To
				// properties keep the ids, and no endpoints are set.
				if ((null != fromObj) && (null != toObj)) {
					this.reader.getModel().setFrom(this.reader._objToSetProps, fromObj);
					this.reader.getModel().setTo(this.reader._objToSetProps, toObj);
				}
			} else if ( (null != this.reader._error) && (this.reader._error.equals(name)) && (null != this.reader._errorMsg))
			{
				// The list is created on first use, so getErrorMsgs returns null until an error
				// element with text has closed.
				if (null == this.reader._errorMsgs) {
					this.reader._errorMsgs = new Vector();	
				}

				this.reader._errorMsgs.addElement(this.reader._errorMsg);
				this.reader._errorMsg = null;
			}
			// Popped for every end tag, so the stack mirrors the open elements.
			this.reader._elementStack.pop();
		}

		public void processingInstruction(String target, String data)
				throws SAXException {
		}

	}

	/*
	 * Parses the node / transition XML read from the stream and sets the
	 * resulting properties on the object held by this reader.
	 */
	public void parse(InputStream inputStream) throws IlvSDMException,
			IOException {
		try {

			// Uses a non-validating parser with external general entities, external parameter
			// entities and external DTD loading turned off, so only the given stream is read.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// no external entities or DTDs are resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = factory.newSAXParser();

			// A null stream returns without parsing and without an error.
			if (null == saxParser || null == inputStream) {
				return;
			}

			saxParser
					.parse(inputStream, new WFNodeContentHandler(this));

		} catch (SAXParseException spe) {
			// Parse errors and every other failure, including unsupported parser features or
			// stream errors, reach callers wrapped in IlvSDMException.
			throw new IlvSDMException(spe);

		} catch (Exception exp) {
			throw new IlvSDMException(exp);
		}
	}

	/**
	 * Depth-first pre-order walk: each object is added before its descendants, starting from the
	 * model's top-level objects when obj is null. Returns null only when model is null.
	 */
	private Vector getAllObjects(IlvSDMModel model, Object obj, Vector allObj) {
		if (null == model) {
			return null;
		}

		if (null == allObj) {
			allObj = new Vector();
		}

		Enumeration list = null;

		if (null == obj) {
			list = model.getObjects();

		} else {
			list = model.getChildren(obj);
		}

		while ((null != list) && (list.hasMoreElements())) {
			Object nextObj = list.nextElement();

			if (null == nextObj) {
				continue;
			}
			allObj.addElement(nextObj);
			allObj = getAllObjects(model, nextObj, allObj);
		}
		return allObj;

	}

	/**
	 * Each entry is the combined text of one error element; null when there were none.
	 */
	public Vector getErrorMsgs() {

		return _errorMsgs;

	}

}
