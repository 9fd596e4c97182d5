// Stand-in for an undoable command on a model object of an outside diagram framework that is not served.
package oracle.diagram.sdm.undo;

import ilog.views.sdm.IlvSDMModel;

import oracle.ide.controller.Command;

public class SDMModelObjectCommand extends Command
{
    public static final String SET_PROPERTY = "Set {0}";

    private final String m_name;
    private final IlvSDMModel m_model;
    private final Object m_object;
    protected int type;

    public SDMModelObjectCommand(int id, String name, IlvSDMModel model, Object object)
    {
        super(id, 0);
        m_name = name;
        m_model = model;
        m_object = object;
    }

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return m_name;
    }

    public IlvSDMModel getModel()
    {
        return m_model;
    }

    public Object getObject()
    {
        return m_object;
    }

    public int doit() throws Exception
    {
        return doitImpl();
    }

    public int undo() throws Exception
    {
        return undoImpl();
    }

    /** The change; kinds of command override it. Returns 0 when done. */
    public int doitImpl() throws Exception
    {
        return OK;
    }

    public int undoImpl() throws Exception
    {
        return OK;
    }
}
