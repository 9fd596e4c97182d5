/*
 * Resolves the #user# template variable to the database user name of the connection behind the
 * current editor. The connection name comes from the editor itself when it is a DbEditor,
 * otherwise from the URL of the editor context's node. The connection is then fetched from
 * Connections and locked while its metadata is read. A closed connection or a SQL error falls back
 * to getContextVariable, and finding no connection at all raises IllegalArgumentException.
 */
package oracle.dbtools.worksheet.extension;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.editors.DbEditor;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;

/**
 * Template handler for replacement of the "connection user".
 * 
 */
public class ConnectionVarHandler extends TemplateVariableHandler
{
    /**
     * Token under which WorksheetAddin registers this class in the template variables map, so
     * template text containing it is resolved by computeVariable.
     */
    public static final String USER_VAR = "#user#";

    /**
     * Computes a variable's value and return that value.
     * 
     * @see TemplateVariableHandler#computeVariable(Object)
     */
    @Override
    protected String computeVariable(Object variable)
    {
        // Get the associated database connection. How depends on the
        // current editor. If it is not a SQL editor, assume that the current
        // node knows its connection.
        Editor currentEditor = EditorManager.getEditorManager().getCurrentEditor();
        // Stays null when neither the editor nor its node yields a name, which ends in the
        // exception branch below.
        String connectionName = null;
        if (currentEditor instanceof DbEditor) {
          connectionName = ((DbEditor)currentEditor).getConnectionName();
        }
        else {
          Node node = currentEditor.getContext().getNode();
          if(node!=null){
          URL url = node.getURL();
          if (url != null) {
            connectionName = DBURLFormatHelper.getConnectionName(url);
          }
          }
        }
        Connection conn = null;
        if (connectionName != null) {
          try {
            conn = Connections.getInstance().getConnection(connectionName);
          } catch (DBException e) {
            // A failed lookup is treated like a missing connection.
            conn = null;
          }
        }
        if (conn != null) {
            try {
                // The finally block releases the lock on every path, including the early return of
                // the user name.
                Connections.getInstance().lock(conn);
                if (!conn.isClosed()) {
                    return conn.getMetaData().getUserName();
                }
            } catch (SQLException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            } finally {
                Connections.getInstance().unlock(conn);
            }
            // Reached when the connection is closed or a SQLException was logged.
            return getContextVariable();
        } else {
            // Thrown when no connection name was found or the lookup failed or returned null.
            throw new IllegalArgumentException(Messages.getString("ConnectionVarHandler.1")); //$NON-NLS-1$
        }
    }

    @Override
    public String getDescription()
    {
        return Messages.getString("ConnectionVarHandler.2"); //$NON-NLS-1$
    }
}
