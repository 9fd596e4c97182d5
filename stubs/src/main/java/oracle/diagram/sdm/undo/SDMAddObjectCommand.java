// Stand-in for the command that adds a model object of an outside diagram framework that is not served.
package oracle.diagram.sdm.undo;

import ilog.views.sdm.IlvSDMModel;

public class SDMAddObjectCommand extends SDMModelObjectCommand
{
    private final Object m_parent;
    private final Object m_before;

    public SDMAddObjectCommand(IlvSDMModel model, Object object, Object parent, Object before)
    {
        super(0, "Add", model, object);
        m_parent = parent;
        m_before = before;
    }

    public int doitImpl()
    {
        getModel().addObject(getObject(), m_parent, m_before);
        return OK;
    }

    public int undoImpl()
    {
        getModel().removeObject(getObject());
        return OK;
    }
}
