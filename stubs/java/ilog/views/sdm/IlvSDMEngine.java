package ilog.views.sdm;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves). It shows the objects of whichever model is set in one grapher, for its whole life:
 * an object with children is a container and gets no graphic, any other object gets a node
 * graphic, and a link whose two ends are shown gets a link graphic. A node's label is the property
 * that the style sheets name for its tag. Each change of the model shows at once.
 */
public class IlvSDMEngine implements ChangeListener {

    /** A style sheet rule such as: node { label: "@nodeName"; } */
    private static final Pattern LABEL_RULE = Pattern.compile("([\\w-]+)\\s*\\{[^}]*?label\\s*:\\s*\"@([^\"]+)\"");

    private final IlvGrapher grapher = new IlvGrapher();
    private IlvSDMModel model;
    private Map<Object, IlvGraphic> graphics = new HashMap<Object, IlvGraphic>();
    private Map<IlvGraphic, Object> objects = new HashMap<IlvGraphic, Object>();
    private Map<String, String> labels = new HashMap<String, String>();

    public IlvGrapher getGrapher() {
        return grapher;
    }

    public IlvSDMModel getModel() {
        return model;
    }

    /** Shows the new model in place of the old one. */
    public void setModel(IlvSDMModel newModel) {
        if (null != model) {
            model.removeChangeListener(this);
        }
        model = newModel;
        grapher.setSelectionAdjusting(true);
        for (IlvGraphic graphic : graphics.values()) {
            grapher.removeObject(graphic);
        }
        graphics.clear();
        if (null != model) {
            model.addChangeListener(this);
        }
        stateChanged(null);
        grapher.setSelectionAdjusting(false);
    }

    /**
     * Reads objects into the model: each element below the root is an object whose tag is the
     * element name and whose id is its id attribute; property elements give it string properties,
     * nested object elements its children, and from and to attributes (ids) make it a link.
     */
    public void readXML(InputStream in) throws IlvSDMException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Map<String, Object> byId = new HashMap<String, Object>();
            Map<Object, Element> links = new LinkedHashMap<Object, Element>();
            readObjects(root, null, byId, links);
            for (Map.Entry<Object, Element> link : links.entrySet()) {
                model.setFrom(link.getKey(), byId.get(link.getValue().getAttribute("from")));
                model.setTo(link.getKey(), byId.get(link.getValue().getAttribute("to")));
            }
        } catch (Exception e) {
            throw new IlvSDMException(e);
        }
    }

    private void readObjects(Element element, Object parent, Map<String, Object> byId, Map<Object, Element> links) {
        for (Node child = element.getFirstChild(); null != child; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element e = (Element) child;
            if ("property".equals(e.getTagName())) {
                if (null != parent) {
                    model.setObjectProperty(parent, e.getAttribute("name"), e.getTextContent());
                }
                continue;
            }
            boolean isLink = e.hasAttribute("from") || e.hasAttribute("to");
            Object obj = isLink ? model.createLink(e.getTagName()) : model.createNode(e.getTagName());
            model.setID(obj, e.getAttribute("id"));
            byId.put(e.getAttribute("id"), obj);
            if (isLink) {
                links.put(obj, e);
            }
            model.addObject(obj, parent, null);
            readObjects(e, obj, byId, links);
        }
    }

    /**
     * Reads each style sheet, a URL, and keeps the label rules of the last one that names a tag.
     */
    public void setStyleSheets(String[] styleSheets) throws IlvSDMException {
        Map<String, String> rules = new HashMap<String, String>();
        for (String styleSheet : styleSheets) {
            try (InputStream in = new URL(styleSheet).openStream()) {
                Matcher rule = LABEL_RULE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (rule.find()) {
                    rules.put(rule.group(1), rule.group(2));
                }
            } catch (IOException e) {
                throw new IlvSDMException(e);
            }
        }
        labels = rules;
        stateChanged(null);
    }

    public void setSelected(Object obj, boolean select) {
        IlvGraphic graphic = graphics.get(obj);
        if (null != graphic) {
            grapher.setSelected(graphic, select);
        }
    }

    public void deselectAllObjects() {
        grapher.deSelectAll();
    }

    /** The selected objects in the order they were selected. */
    public Enumeration getSelectedObjects() {
        Vector selected = new Vector();
        IlvGraphicEnumeration e = grapher.getSelectedObjects();
        while (e.hasMoreElements()) {
            selected.addElement(objects.get(e.nextElement()));
        }
        return selected.elements();
    }

    /** Every object of the model, each followed by its descendants. */
    public Enumeration getAllObjects() {
        Vector all = new Vector();
        if (null != model) {
            collect(model.getObjects(), all);
        }
        return all.elements();
    }

    private void collect(Enumeration e, Vector all) {
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            all.addElement(obj);
            collect(model.getChildren(obj), all);
        }
    }

    public Object getObject(IlvGraphic graphic) {
        return objects.get(graphic);
    }

    /** The graphic that shows the object; every object that can be shown already has one. */
    public IlvGraphic getGraphic(Object obj, boolean create) {
        return graphics.get(obj);
    }

    public String getID(Object obj) {
        return model.getID(obj);
    }

    /** While adjusting, selection changes are told to the listeners once, when it ends. */
    public void setAdjusting(boolean adjusting) {
        grapher.setSelectionAdjusting(adjusting);
    }

    /** Brings the graphics in line with the model. */
    public void stateChanged(ChangeEvent event) {
        if (null == model || model.isAdjusting()) {
            return;
        }
        grapher.setSelectionAdjusting(true);
        Map<Object, IlvGraphic> shown = new HashMap<Object, IlvGraphic>();
        Vector all = new Vector();
        collect(model.getObjects(), all);
        for (Object obj : all) {
            if (model.isLink(obj) || model.getChildren(obj).hasMoreElements()) {
                continue;
            }
            IlvGraphic node = graphics.get(obj);
            if (null == node) {
                node = new IlvGraphic();
                // a new node goes to a free spot below the drawing
                Rectangle2D drawing = grapher.computeBBox();
                node.move(null == drawing ? 20 : (float) drawing.getMinX(),
                        null == drawing ? 20 : (float) drawing.getMaxY() + 40);
                grapher.addObject(node, 1);
            }
            String property = labels.get(model.getTag(obj));
            Object label = null == property ? null : model.getObjectProperty(obj, property);
            node.setLabel(null == label ? "" : label.toString());
            shown.put(obj, node);
        }
        for (Object obj : all) {
            IlvGraphic from = shown.get(model.getFrom(obj));
            IlvGraphic to = shown.get(model.getTo(obj));
            if (!model.isLink(obj) || null == from || null == to) {
                continue;
            }
            IlvGraphic link = graphics.get(obj);
            if (null == link || link.getFrom() != from || link.getTo() != to) {
                link = new IlvGraphic(from, to);
                grapher.addObject(link, 0);
            }
            shown.put(obj, link);
        }
        objects = new HashMap<IlvGraphic, Object>();
        for (Map.Entry<Object, IlvGraphic> entry : graphics.entrySet()) {
            if (shown.get(entry.getKey()) != entry.getValue()) {
                grapher.removeObject(entry.getValue());
            }
        }
        for (Map.Entry<Object, IlvGraphic> entry : shown.entrySet()) {
            objects.put(entry.getValue(), entry.getKey());
        }
        graphics = shown;
        grapher.setSelectionAdjusting(false);
        grapher.reDraw();
    }
}
