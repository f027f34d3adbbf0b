/*
 * Keeps top-level objects in one list and each other object in its parent's children list, as a
 * private record holding tag, link flag, ordered properties, parent and link ends; adding,
 * removing, clearing and setting properties or link ends tell the listeners, while setID and the
 * create methods do not, and created objects stay outside the model until added.
 */
package ilog.views.sdm.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): keeps its objects in memory. Each object knows its parent and its children, so an
 * object added at the top of another model takes its children along.
 */
public class IlvBasicSDMModel extends IlvAbstractSDMModel {

    private static final class SDMObject {
        final String tag;
        final boolean link;
        final Map<String, Object> properties = new LinkedHashMap<String, Object>();
        final List<Object> children = new ArrayList<Object>();
        String id;
        Object parent;
        Object from;
        Object to;

        SDMObject(String tag, boolean link) {
            this.tag = tag;
            this.link = link;
        }
    }

    private final List<Object> objects = new ArrayList<Object>();

    public Object createNode(String tag) {
        return new SDMObject(tag, false);
    }

    public Object createLink(String tag) {
        return new SDMObject(tag, true);
    }

    public void addObject(Object obj, Object parent, Object before) {
        addObjectImpl(obj, parent, before);
        fireModelChanged();
    }

    protected void addObjectImpl(Object obj, Object parent, Object before) {
        List<Object> list = null == parent ? objects : ((SDMObject) parent).children;
        int index = list.indexOf(before);
        list.add(index < 0 ? list.size() : index, obj);
        ((SDMObject) obj).parent = parent;
    }

    public void removeObject(Object obj) {
        Object parent = ((SDMObject) obj).parent;
        (null == parent ? objects : ((SDMObject) parent).children).remove(obj);
        fireModelChanged();
    }

    public void clear() {
        objects.clear();
        fireModelChanged();
    }

    public Enumeration getObjects() {
        return Collections.enumeration(new ArrayList<Object>(objects));
    }

    public Enumeration getChildren(Object obj) {
        return Collections.enumeration(new ArrayList<Object>(((SDMObject) obj).children));
    }

    public String getTag(Object obj) {
        return null == obj ? null : ((SDMObject) obj).tag;
    }

    public String getID(Object obj) {
        return null == obj ? null : ((SDMObject) obj).id;
    }

    public void setID(Object obj, String id) {
        ((SDMObject) obj).id = id;
    }

    public boolean isLink(Object obj) {
        return null != obj && ((SDMObject) obj).link;
    }

    public Object getFrom(Object link) {
        return null == link ? null : ((SDMObject) link).from;
    }

    public Object getTo(Object link) {
        return null == link ? null : ((SDMObject) link).to;
    }

    public void setFrom(Object link, Object from) {
        ((SDMObject) link).from = from;
        fireModelChanged();
    }

    public void setTo(Object link, Object to) {
        ((SDMObject) link).to = to;
        fireModelChanged();
    }

    public Object getObjectProperty(Object obj, String property) {
        return null == obj ? null : ((SDMObject) obj).properties.get(property);
    }

    public void setObjectProperty(Object obj, String property, Object value) {
        if (null == value) {
            ((SDMObject) obj).properties.remove(property);
        } else {
            ((SDMObject) obj).properties.put(property, value);
        }
        fireModelChanged();
    }

    public String[] getObjectPropertyNames(Object obj) {
        return ((SDMObject) obj).properties.keySet().toArray(new String[0]);
    }
}
