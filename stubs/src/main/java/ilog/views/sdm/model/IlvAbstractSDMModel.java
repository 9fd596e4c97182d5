// Stand-in for the base of diagram data models of an outside diagramming library that is not served: keeps objects, ids and listeners; kinds of model override the storage.
package ilog.views.sdm.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;

/**
 * Keeps objects in one list, gives each added object a free id made from its tag, and tells model
 * and property listeners of each change. The library's class of this name is abstract, whereas
 * this stub can be created as it is and stores the objects itself.
 */
public class IlvAbstractSDMModel implements IlvSDMModel
{
    private final List<Object> m_objects = new ArrayList<Object>();
    private final List<SDMModelListener> m_modelListeners = new ArrayList<SDMModelListener>();
    private final List<SDMPropertyChangeListener> m_propertyListeners = new ArrayList<SDMPropertyChangeListener>();
    private boolean m_editable;
    private boolean m_adjusting;
    private int m_nextId;

    public Enumeration getObjects()
    {
        return Collections.enumeration(new ArrayList<Object>(m_objects));
    }

    public Object getObject(String id)
    {
        Enumeration e = getObjects();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (id != null && id.equals(getID(o)))
                return o;
        }
        return null;
    }

    public Object createNode(String tag)
    {
        return new IlvDefaultSDMNode(tag);
    }

    public Object createLink(String tag)
    {
        return new IlvDefaultSDMLink(tag);
    }

    public void addObject(Object object, Object parent, Object before)
    {
        if (getID(object) == null)
            setID(object, allocID(getTag(object)));
        addObjectImpl(object, parent, before);
        fireObjectAdded(object);
    }

    public void addObjectImpl(Object object, Object parent, Object before)
    {
        // The parent and before arguments are ignored: each object is appended to one flat list,
        // so nesting under a parent and placing before another object are not kept.
        m_objects.add(object);
    }

    public void removeObject(Object object)
    {
        if (m_objects.remove(object))
            fireObjectRemoved(object);
    }

    public boolean isLink(Object object)
    {
        return object instanceof IlvSDMLink;
    }

    public Object getFrom(Object link)
    {
        return ((IlvSDMLink) link).getFrom();
    }

    public Object getTo(Object link)
    {
        return ((IlvSDMLink) link).getTo();
    }

    public void setFrom(Object link, Object node)
    {
        ((IlvMutableSDMLink) link).setFrom((IlvSDMNode) node);
        fire(link, 2);
    }

    public void setTo(Object link, Object node)
    {
        ((IlvMutableSDMLink) link).setTo((IlvSDMNode) node);
        fire(link, 3);
    }

    public final String getID(Object object)
    {
        return getIDImpl(object);
    }

    public final void setID(Object object, String id)
    {
        setIDImpl(object, id);
    }

    protected String getIDImpl(Object object)
    {
        return object instanceof IlvSDMNode ? ((IlvSDMNode) object).getID() : null;
    }

    protected void setIDImpl(Object object, String id)
    {
        ((IlvMutableSDMNode) object).setID(id);
    }

    /** An id not used yet, made from the wanted one. */
    public String allocID(String id)
    {
        String base = id == null || id.length() == 0 ? "obj" : id;
        String candidate = base;
        while (getObject(candidate) != null)
            candidate = base + (++m_nextId);
        return candidate;
    }

    public String getTag(Object object)
    {
        return object instanceof IlvSDMNode ? ((IlvSDMNode) object).getTag() : null;
    }

    public Object getObjectProperty(Object object, String property)
    {
        return object instanceof IlvSDMNode ? ((IlvSDMNode) object).getProperty(property) : null;
    }

    public void setObjectProperty(Object object, String property, Object value)
    {
        Object old = getObjectProperty(object, property);
        ((IlvMutableSDMNode) object).setProperty(property, value);
        fireObjectPropertyChanged(object, property, old, value);
    }

    public void clear()
    {
        Enumeration e = getObjects();
        while (e.hasMoreElements())
            removeObject(e.nextElement());
        fireDataChanged(null);
    }

    public boolean isEditable()
    {
        return m_editable;
    }

    public void setEditable(boolean editable)
    {
        // Only stored: no method here checks it before adding, removing or changing an object.
        m_editable = editable;
    }

    public void addSDMModelListener(SDMModelListener l)
    {
        m_modelListeners.add(l);
    }

    public void removeSDMModelListener(SDMModelListener l)
    {
        m_modelListeners.remove(l);
    }

    public void addSDMPropertyChangeListener(SDMPropertyChangeListener l)
    {
        m_propertyListeners.add(l);
    }

    public void removeSDMPropertyChangeListener(SDMPropertyChangeListener l)
    {
        m_propertyListeners.remove(l);
    }

    /** While adjusting, a run of changes is under way; its end is told to the listeners. */
    public void setAdjusting(boolean adjusting)
    {
        boolean was = m_adjusting;
        m_adjusting = adjusting;
        if (was && !adjusting)
            fireAdjustmentFinished();
    }

    public boolean isAdjusting()
    {
        return m_adjusting;
    }

    public void fireObjectAdded(Object object)
    {
        fire(object, 0);
    }

    public void fireObjectRemoved(Object object)
    {
        fire(object, 1);
    }

    public void fireDataChanged(Object object)
    {
        fire(object, 4);
    }

    public void fireAdjustmentFinished()
    {
        fire(null, 5);
    }

    private void fire(Object object, int kind)
    {
        SDMModelEvent e = new SDMModelEvent(this, object);
        for (SDMModelListener l : new ArrayList<SDMModelListener>(m_modelListeners))
        {
            switch (kind)
            {
                case 0: l.objectAdded(e); break;
                case 1: l.objectRemoved(e); break;
                case 2: l.linkSourceChanged(e); break;
                case 3: l.linkDestinationChanged(e); break;
                case 4: l.dataChanged(e); break;
                default: l.adjustmentFinished(e);
            }
        }
    }

    public void fireObjectPropertyChanged(Object object, String property, Object oldValue, Object newValue)
    {
        SDMPropertyChangeEvent e = new SDMPropertyChangeEvent(this, object, property, oldValue, newValue);
        for (SDMPropertyChangeListener l : new ArrayList<SDMPropertyChangeListener>(m_propertyListeners))
            l.propertyChanged(e);
    }
}
