/*
 * Editor plugin that adds a Profile button to the toolbar of code editors showing database PL/SQL
 * objects. install filters out unsupported object types. addRunActions checks the connection's
 * driver and database version, then inserts a button bound to a view-local copy of the
 * controller's shared profile action, which createLocalAction builds. deinstall and propertyChange
 * do nothing.
 */
package oracle.dbtools.raptor.profiler;

import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.swing.Action;
import javax.swing.Icon;

import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class PLSQLEditorToolbar implements EditorPlugin {
    public void install(BasicEditorPane editorPane) {
        CodeEditor ce = CodeEditor.getCodeEditor(editorPane);
        Toolbar tb = ce.getToolbar();
        // Only nodes whose URL is a database URL qualify; for any other node the toolbar is only
        // refreshed.
        if (DBURLFormatHelper.isDBURL(ce.getContext().getNode().getURL())) {
            DBObject dbo = new DBObject(ce.getContext().getNode());
            String objType = dbo.getObjectType();
            // A null type, XML schemas, triggers, types and package bodies get no profile button.
            if (objType != null && 
                !"XML SCHEMA".equals(objType) &&
                !"TRIGGER".equals(objType) && !"TYPE".equals(objType) && !"PACKAGE BODY".equals(objType)) {
                addRunActions(ce, tb, dbo);
            }
        }
        // Runs on every install, so the toolbar reflects action state whether or not a button was
        // added.
        View.updateToolbarActions(tb);
    }
    
    public void deinstall(BasicEditorPane editorPane) {
        
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    private void addRunActions(CodeEditor ce, Toolbar tb, DBObject dbo){

        Connection conn;
        java.net.URL connurl = ce.getContext().getNode().getURL();
        String connName = DBURLFormatHelper.getConnectionName(connurl);
        try {
        	Connections conns = Connections.getInstance();
        	Database d = conns.getDatabase(connName, true);
        	conn = d.getConnection();
        	// The version test is strict: a major version of 11 qualifies and 10 does not.
        	DatabaseMetaData meta = conn.getMetaData();
        	// Opening the connection here means a connection failure surfaces while the editor
        	// installs; the profile button is then omitted.
        	int majorVersion = meta.getDatabaseMajorVersion();
        	//only the Oracle driver on database versions above 10 is supported
            if ("oracle.jdbc.OracleDriver".equals(conns.getConnectionInfo(connName).getProperty("driver"))&&majorVersion > 10) {
            	// The button is still added when no schema object resolves for the node, but it
            	// starts disabled.
            	boolean enableprofile = (dbo.getSchemaObject() != null);

	            // Inserted ahead of the last two components, e.g. at index 3 when the toolbar
	            // holds 5.
	            tb
	            .add(
	                    new ToolButton
	                    (
	                            createLocalAction(
	                                    ce,
	                                    CommonArb.getIcon("AUTOTRACE_ICON"), //$NON-NLS-1$
	                                    Messages_Tuning.getString("PLSQLEditorToolbar.1"), //$NON-NLS-1$
	                                    PLSQLController.getProfileAction(),
	                                    enableprofile
	                            ) //$NON-NLS-1$
	                    ), 
	                    tb.getComponentCount() - 2
	            );
            }
			} catch (Exception ex) {
				// Any failure, including a connection that cannot open, is logged at FINE and
				// leaves the toolbar without the button.
				java.util.logging.Logger.getLogger(PLSQLEditorToolbar.class.getName()).log(java.util.logging.Level.FINE, ex.getMessage(), ex);
			}
        		
        
    }    
    
    /**
     * The controller's update acts only on local actions, so each editor gets its own copy
     * carrying its icon, tooltip and initial enabled state.
     */
    private IdeAction createLocalAction(View view, Icon icon, String sDescription, IdeAction ia, boolean enabled) {
        IdeAction action = ia.newLocalAction(view);
        
        action.putValue(Action.SMALL_ICON, icon);
        action.putValue(Action.SHORT_DESCRIPTION, sDescription);
        action.setEnabled(enabled);
        
        return action;
    }
    

}
