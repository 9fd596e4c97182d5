// Stand-in for the undoable model wrapper of an outside diagram framework that is not served: hands every call on to the wrapped model and records the changes for undo.
package oracle.diagram.sdm.undo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeListener;

public class SDMUndoFilter implements IlvSDMModel
{
    private final IlvSDMModel m_model;
    private final UndoManager m_undo = new UndoManager();
    private final List<Object> m_stateHelpers = new ArrayList<Object>();

    public SDMUndoFilter(IlvSDMModel model)
    {
        m_model = model;
    }

    public IlvSDMModel getFilteredModel()
    {
        return m_model;
    }

    public void addStateHelper(Object helper)
    {
        m_stateHelpers.add(helper);
    }

    public UndoManager getUndoManager()
    {
        return m_undo;
    }

    private void record(final Runnable undo, final Runnable redo)
    {
        m_undo.addEdit(new AbstractUndoableEdit()
        {
            public void undo()
            {
                super.undo();
                undo.run();
            }

            public void redo()
            {
                super.redo();
                redo.run();
            }
        });
    }

    public Enumeration getObjects()
    {
        return m_model.getObjects();
    }

    public Object getObject(String id)
    {
        return m_model.getObject(id);
    }

    public Object createNode(String tag)
    {
        return m_model.createNode(tag);
    }

    public Object createLink(String tag)
    {
        return m_model.createLink(tag);
    }

    public void addObject(final Object object, final Object parent, final Object before)
    {
        m_model.addObject(object, parent, before);
        record(() -> m_model.removeObject(object), () -> m_model.addObject(object, parent, before));
    }

    public void removeObject(final Object object)
    {
        m_model.removeObject(object);
        record(() -> m_model.addObject(object, null, null), () -> m_model.removeObject(object));
    }

    public boolean isLink(Object object)
    {
        return m_model.isLink(object);
    }

    public Object getFrom(Object link)
    {
        return m_model.getFrom(link);
    }

    public Object getTo(Object link)
    {
        return m_model.getTo(link);
    }

    public void setFrom(final Object link, final Object node)
    {
        final Object old = m_model.getFrom(link);
        m_model.setFrom(link, node);
        record(() -> m_model.setFrom(link, old), () -> m_model.setFrom(link, node));
    }

    public void setTo(final Object link, final Object node)
    {
        final Object old = m_model.getTo(link);
        m_model.setTo(link, node);
        record(() -> m_model.setTo(link, old), () -> m_model.setTo(link, node));
    }

    public String getID(Object object)
    {
        return m_model.getID(object);
    }

    public String getTag(Object object)
    {
        return m_model.getTag(object);
    }

    public Object getObjectProperty(Object object, String property)
    {
        return m_model.getObjectProperty(object, property);
    }

    public void setObjectProperty(final Object object, final String property, final Object value)
    {
        final Object old = m_model.getObjectProperty(object, property);
        m_model.setObjectProperty(object, property, value);
        record(() -> m_model.setObjectProperty(object, property, old), () -> m_model.setObjectProperty(object, property, value));
    }

    public void clear()
    {
        m_model.clear();
        m_undo.discardAllEdits();
    }

    public void addSDMModelListener(SDMModelListener l)
    {
        m_model.addSDMModelListener(l);
    }

    public void removeSDMModelListener(SDMModelListener l)
    {
        m_model.removeSDMModelListener(l);
    }

    public void addSDMPropertyChangeListener(SDMPropertyChangeListener l)
    {
        m_model.addSDMPropertyChangeListener(l);
    }

    public void removeSDMPropertyChangeListener(SDMPropertyChangeListener l)
    {
        m_model.removeSDMPropertyChangeListener(l);
    }
}
