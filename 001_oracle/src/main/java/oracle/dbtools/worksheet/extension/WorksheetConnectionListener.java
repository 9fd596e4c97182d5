/*
 * Reacts to connection events for worksheets and ignores added, modified, removed and renamed
 * events. On close it removes the "GLOGIN" entry from the connection's info. On open it may open a
 * temporary worksheet, and skips doing so in five cases. Those are: isOpenable is false, the
 * WORKSHEETOPEN preference is off, the connection is an unshared worksheet connection, the event
 * was opened by a selector, or a Worksheet already exists for the same connection name.
 */
package oracle.dbtools.worksheet.extension;

import java.util.List;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

/**
 * Connection listener that opens a worksheet when a connection is opened
 * and cleans up connection info when it is closed.
 * 
 */
public final class WorksheetConnectionListener implements ConnectionListener
{
    /**
     * One-shot switch shared by all instances: setting it to false suppresses only the next
     * auto-open, after which connectionOpened sets it back to true.
     */
    public static boolean isOpenable = true;

    @Override
    public void connectionAdded(ConnectionEvent e)
    {
        // ignore
    }

    @Override
    public void connectionClosed(ConnectionEvent e)
    {
        //clean up
        if(Connections.getInstance().getConnectionInfo(e.getConnectionName())!=null)
        Connections.getInstance().getConnectionInfo(e.getConnectionName()).remove("GLOGIN");
    }

    @Override
    public void connectionModified(ConnectionEvent e)
    {
        // ignore
    }

    @Override
    public void connectionOpened(ConnectionEvent e)
    {
        // The reset happens before the other checks, so the skip is used up even if a later check
        // would have returned anyway.
        if(!isOpenable) {
            //skip opening the worksheet this time only
            isOpenable = true;
            return;
        }
        if(!DBConfig.getInstance().getBoolean("WORKSHEETOPEN"))  {
          return;
        }
        String connName = e.getConnectionName();
        // Unshared worksheet connections are expected to have their own worksheet, so no extra one
        // is opened here.
        if(Connections.isUnsharedWorksheetConnection(connName)) {
            //do nothing
            return;
        }
        if(e.selectorOpened()) {
            //do nothing
            return;
        }
        // The suppression is needed because getAllEditors returns a raw list.
        @SuppressWarnings("unchecked")
        List<Editor> editors = EditorManager.getEditorManager().getAllEditors();
        boolean msAlreadyExistsForConnectionName = false;
        for (Editor editor : editors) {
            if (editor instanceof Worksheet) {
                Worksheet ms = (Worksheet)editor;
                String name = ms.getConnectionName();
                // Null names never match, so with a null connName no existing worksheet is found
                // and a new one is opened for null.
                if ((name != null) && (connName != null) && (name.equals(connName))) {
                    msAlreadyExistsForConnectionName = true;
                }
            }
        }    
        
        if (!msAlreadyExistsForConnectionName) {
            // A new temporary worksheet is opened only when no open Worksheet already uses this
            // connection name.
            OpenWorksheetWizard.openNewTempWorksheet(connName);

        }
    }

    @Override
    public void connectionRemoved(ConnectionEvent e)
    {
        // ignore
    }

    @Override
    public void connectionRenamed(ConnectionEvent e)
    {
        // ignore
    }


}
