package oracle.dbtools.raptor.editors;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.Element;

/**
 * The base of editors that show a database object: the object of the editor's node, its
 * connection and a toolbar above the editor that subclasses put their actions on.
 */
public abstract class AbstractDBEditor extends Editor implements DbEditor
{
    private DBObject m_dbObject;
    private Toolbar m_toolbar;

    /**
     * Reads the database object of the editor's node.
     */
    protected void loadDBData()
    {
        // Without a context or a node the object is null.
        Element node = getContext() != null ? getContext().getNode() : null;
        m_dbObject = node != null ? new DBObject(node) : null;
    }

    /**
     * @return the object loadDBData read, or null before it was read
     */
    public DBObject getDbObject()
    {
        return m_dbObject;
    }

    public String getConnectionName()
    {
        return m_dbObject != null ? m_dbObject.getConnectionName() : null;
    }

    /**
     * Synchronized so every caller gets the same lazily created toolbar.
     */
    public synchronized Toolbar getFixedTopMargin()
    {
        if (m_toolbar == null)
        {
            m_toolbar = new Toolbar();
        }
        return m_toolbar;
    }
}
