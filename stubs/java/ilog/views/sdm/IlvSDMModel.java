package ilog.views.sdm;

import java.util.Enumeration;

import javax.swing.event.ChangeListener;

/**
 * Stand-in for the JViews type of this name (JViews is a commercial library that no registry
 * serves): a tree of objects, each with a tag, an id and named properties; a link also has a
 * from and a to object. Its change listeners are told of every change made while it is not
 * adjusting, and once when adjusting ends.
 */
public interface IlvSDMModel {

    Enumeration getObjects();

    /** Never null: an object without children gives an empty enumeration. */
    Enumeration getChildren(Object obj);

    String getTag(Object obj);

    String getID(Object obj);

    void setID(Object obj, String id);

    boolean isLink(Object obj);

    Object getFrom(Object link);

    Object getTo(Object link);

    void setFrom(Object link, Object from);

    void setTo(Object link, Object to);

    Object getObjectProperty(Object obj, String property);

    /** A null value removes the property. */
    void setObjectProperty(Object obj, String property, Object value);

    /** Never null. */
    String[] getObjectPropertyNames(Object obj);

    Object createNode(String tag);

    Object createLink(String tag);

    /** Adds the object under the parent (at the top level when null), before the given sibling. */
    void addObject(Object obj, Object parent, Object before);

    void removeObject(Object obj);

    void clear();

    void setAdjusting(boolean adjusting);

    boolean isAdjusting();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
