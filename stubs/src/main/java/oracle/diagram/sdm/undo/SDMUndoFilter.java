// Stand-in for the undoable model wrapper of an outside diagram framework that is not served: hands every call on to the wrapped model and records the changes for undo.
package oracle.diagram.sdm.undo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeListener;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;

/**
 * Wraps a model and passes every read, lookup and listener call straight to it. addObject,
 * removeObject, setFrom, setTo and setObjectProperty first change the wrapped model and then
 * record an edit whose undo and redo repeat the opposite call and the same call. While captureUndo
 * runs, edits go into its compound edit; otherwise they go straight into the UndoManager. Nested
 * captureUndo calls share one compound edit and one command-processor transaction, which close
 * when the outermost call returns. clear drops all recorded edits, and state helpers are only
 * stored.
 */
public class SDMUndoFilter implements IlvSDMModel
{
    private final IlvSDMModel m_model;
    private final UndoManager m_undo = new UndoManager();
    private final List<Object> m_stateHelpers = new ArrayList<Object>();
    private int m_capturing;
    private CompoundEdit m_capture;
    private Context m_context;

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

    /**
     * Runs the change as one undoable step: the edits made meanwhile undo together and the commands
     * invoked join one transaction of the command processor.
     */
    public void captureUndo(Context context, Runnable change)
    {
        if (m_capturing++ == 0)
        {
            m_context = context;
            m_capture = new CompoundEdit();
            CommandProcessor.getInstance().beginTrans(null);
        }
        try
        {
            change.run();
        }
        finally
        {
            if (--m_capturing == 0)
            {
                CommandProcessor.getInstance().endTrans();
                m_capture.end();
                m_undo.addEdit(m_capture);
                m_capture = null;
                m_context = null;
            }
        }
    }

    /** Kind 1: the edits are recorded for undo, as they always are; kind 2: a captured step is running. */
    public boolean isCapturing(int kind)
    {
        int current = 1 | (m_capturing > 0 ? 2 : 0);
        return (current & kind) != 0;
    }

    /** Runs the command through the command processor, in the context of the captured step. */
    public void invokeCommand(Command command)
    {
        if (command.getContext() == null)
            command.setContext(m_context);
        try
        {
            CommandProcessor.getInstance().invoke(command);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void record(final Runnable undo, final Runnable redo)
    {
        (m_capture != null ? m_capture : m_undo).addEdit(new AbstractUndoableEdit()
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
