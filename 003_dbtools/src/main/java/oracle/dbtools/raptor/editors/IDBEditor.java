package oracle.dbtools.raptor.editors;

import oracle.ide.Ide;

/**
 * A database editor that follows its connection: it is sent CONN_CLOSED_CMD_ID when the
 * connection closes, and closes or lets go of it.
 */
public interface IDBEditor extends DbEditor
{
    /**
     * Looked up by name, so every class using it gets the same id.
     */
    int CONN_CLOSED_CMD_ID = Ide.findOrCreateCmdID("IDBEditor.CONN_CLOSED");
}
