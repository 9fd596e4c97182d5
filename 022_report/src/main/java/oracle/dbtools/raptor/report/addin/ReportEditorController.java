/*
 * Handles editor commands for report editors and passes the ones it does not consume to the shared
 * DBEditorController. getInstance creates a single instance lazily under the class lock. When a
 * connection closes, the editor either clears its connection selector, if the REPORTCLOSE setting
 * is off, or sends the close command again through this method. The refresh command reruns the
 * report panel.
 */
package oracle.dbtools.raptor.report.addin;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.editors.DBEditorController;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.view.View;

public class ReportEditorController implements Controller {

	private static ReportEditorController s_instance;
	
    public static synchronized ReportEditorController getInstance() {
        if (s_instance == null) {
            s_instance = new ReportEditorController(DBEditorController.getInstance());
        }
        return s_instance;
    }
    private DBEditorController m_parent;
    
    private ReportEditorController(DBEditorController parent) {
        m_parent = parent;
    }
    
    public boolean handleEvent(IdeAction ideAction, Context context) {
        boolean ret = false;
        int cmdId = ideAction.getCommandId();        
        if (IDBEditor.CONN_CLOSED_CMD_ID == cmdId) { 
        	// With REPORTCLOSE off the event is consumed and the editor stays open with no
        	// connection selected.
        	if (!closeOnConnDisconnect()) {
        	      View v = context.getView();
        		  if (v instanceof ReportEditor) {
              		((ReportEditor)v).getDBSelector().setCurrentConnection(null);
        		  }
        		  return true;
        	}
        	// close the editor
        	ret = handleEvent(IdeAction.get(48),context);
        }
        else if (51 == cmdId) { // refresh
     		  View v = context.getView(); 
    		  if (v instanceof ReportEditor) {
            		((ReportEditor)v).getPanel().refresh(true);
    		  }
        	return true;
        }
        // When ret is true the || short-circuits and the parent is not called; every other command
        // not consumed above reaches the parent.
        return ret ||  m_parent.handleEvent(ideAction,context);
    }
    public boolean update(IdeAction ideAction, Context context) {
        boolean updated = false;
        return updated || m_parent.update(ideAction,context);
    }
    
    public boolean closeOnConnDisconnect() {
        return DBConfig.getInstance().getBoolean("REPORTCLOSE");    
    }
    
    
}
