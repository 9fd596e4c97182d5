/*
 * Menu action that installs the SQL translator into the selected DBA connection. launch checks
 * that the connection user holds the getClassLoader Java permission; if it does not, and the user
 * agrees, the permission is granted through a SYSDBA connection. runLoad then shows the options
 * panel and, when a profile is requested, builds the profile PL/SQL and makes sure the profile
 * connection may create translation profiles. It then queues a BabelfishInstallDatabaseQueryTask
 * whose listener reports completion. Privileged grants go through RunPrivilegedScript with a
 * preview.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.migration.gui.SEMessages;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.dba.navigator.DbaConnection;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.RunPrivilegedScript;
import oracle.ide.Ide;
import oracle.ide.model.Element;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

public class InstallSQLTranslatorMenu extends AbstractMenuAction {

    /**
     * Install the SQL translator into the selected connection.
     *
     * @see AbstractMenuAction#launch()
     *
     */
    public void launch() {
        
        Element[] items = getContext().getSelection();
        
        // Only the first selected element is considered, and nothing happens unless it is a
        // DbaConnection.
        if (items[0] instanceof DbaConnection) {

        	// Install the sys packages
            String sysUser = null;

            DbaConnection node = null;
        	try {
        		node = (DbaConnection)items[0];

        		// The connection name is used later to open the SYS connection that performs the
        		// grant.
        		String name = DBURLFormatHelper.getConnectionName(node.getURL());

        		// Check if the user has the getClassLoader permission needed to load the Java classes
        		if (!gotUserPermission(node.getConnection(), "select count(*) from USER_JAVA_POLICY where type_name='java.lang.RuntimePermission' and name='getClassLoader' and enabled='ENABLED'")){
        			String msg = SEMessages.getString("InstallSQLTranslatorMenu.SysPasswordRequired");
        			String title = SEMessages.getString("InstallSQLTranslatorMenu.SysPasswordRequiredTitle");
        			if (MessageDialog.confirm(Ide.getMainWindow(), msg, title, null)){
    					sysUser = node.getConnection().getMetaData().getUserName();
    					
    					// The permission is granted to the connection's own user; if the
    					// privileged script does not succeed, installation stops here.
    					if (!createRoles(name, new String[]{"begin dbms_java.grant_permission('"+ sysUser + "', 'SYS:java.lang.RuntimePermission', 'getClassLoader', ''); end;"})){
    						return;
    					}
        			} else {
        				return;
        			}
        		}
        		// sysUser holds the connection's user name whichever path was taken above.
        		sysUser = node.getConnection().getMetaData().getUserName();
        	} catch (Exception e) {
        		severe(e);
        	}
        	
        	// Now run the loader
        	if (sysUser != null){
        		runLoad(node,sysUser);
        	}
        	return;
        }
    }
    
    private void runLoad(DbaConnection node, String userName){
    	
        String title = SEMessages.getString("InstallSQLTranslatorMenu.PanelTitle");
        final InstallSQLTranslatorPanel panel = new InstallSQLTranslatorPanel(false);

        // The listener closes the dialog with false for "apply" and true otherwise; installation
        // proceeds only when showPanelAsDialog returns true.
        if (UIUtils.showPanelAsDialog(panel, title, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				if (event.getActionCommand() == "apply") {
					((JEWTDialog) event.getSource()).closeDialog(false);
				} else {
					((JEWTDialog) event.getSource()).closeDialog(true);
				}
			}
		})){
        	panel.getTranslatorType();
        	
        	boolean hasProfile = panel.hasProfile();
        	Object profileName = null;
        	String profileConn = null;
        	Object profileSQL = null;
        	
        	String packageName = null;

			if (hasProfile) {
				profileName = panel.getProfileName();
				profileConn = panel.getProfileConnection();
        		packageName = "sybase_tsql_translator";
				
				// Creates the profile, points its translator at userName.packageName, and turns
				// registration on; for profile P and user U the translator is
				// U.sybase_tsql_translator. Values are concatenated directly into the text.
				profileSQL = 	"BEGIN " + 
						" dbms_sql_translator.create_profile('" + profileName + "'); " +
						" dbms_sql_translator.set_attribute('" + profileName + "', dbms_sql_translator.attr_translator, '" + userName + '.' + packageName + "'); " +
						" dbms_sql_translator.set_attribute('" + profileName + "', dbms_sql_translator.attr_translation_registration, dbms_sql_translator.attr_value_true); " + 
						" END;";
        		
				// See if the user has permission to create a profile and if not then ask for sys password and grant 
				try {
					Connection conn = Connections.getInstance().getConnection(profileConn);
					// The privilege counts as held only when the count query returns exactly 1.
					if (!gotUserPermission(conn, " select  count(*) from user_sys_privs where privilege = 'CREATE SQL TRANSLATION PROFILE'")) {

						String msg = SEMessages.getString("InstallSQLTranslatorMenu.SysPasswordRequired2");
						String title2 = SEMessages.getString("InstallSQLTranslatorMenu.SysPasswordRequiredTitle2");

						if (MessageDialog.confirm(Ide.getMainWindow(), msg, title2, null)) {
							String profUserName = conn.getMetaData().getUserName();

							// Unlike the getClassLoader grant, the install continues here whatever
							// createRoles returns.
							createRoles(profileConn,
									new String[] { "GRANT CREATE SQL TRANSLATION PROFILE TO " + profUserName });
						} else {
							return;
						}
					}
				} catch (Exception e) {

				}
			}

			// Without a profile, profileConn is null, so the task skips its grant and profile
			// stages. An exception during the privilege check above also still leads here.
			BabelfishInstallDatabaseQueryTask translateTask = new BabelfishInstallDatabaseQueryTask(node, userName, (String)profileSQL,profileConn,packageName);
			
	     
	        
	        translateTask.getDescriptor().addListener(new RaptorTaskAdapter() {
	            @Override
	            public void taskFinished(RaptorTaskEvent event) {
	                String msg = SEMessages.getString("InstallSQLTranslatorMenu.FinishedMessage");
	                String title = SEMessages.getString("InstallSQLTranslatorMenu.Title");
	                MessageDialog.information(Ide.getMainWindow(), msg, title, null);
	            }
	        });
	        // The task runs in the background, and the finish message appears when it ends; doWork
	        // logs loadjava failures instead of throwing them.
	        RaptorTaskManager.getInstance().addTask(translateTask);
	        
		}
    }

  private String getSchemaName(String connectionName) {
  try {
  Connection conn =
  Connections.getInstance().getConnection(connectionName);
  try {
  return conn.getMetaData().getUserName();
  } catch (SQLException e) {
  return null;
  }
  } catch (DBException e) {
  return null;
  }
  }

    /*
     * Returns true if the single-column query returns 1.
     * 
     */
    public boolean gotUserPermission(Connection conn, String sql) {
        String res = null;
        boolean rval = false;
        DBUtil dbUtil = DBUtil.getInstance(conn);
        
        if (dbUtil != null) {
         // Only the string "1" counts as permission, so a count of 0 or 2 returns false.
         res= dbUtil.executeOracleReturnOneCol(sql, null);
         if(res.equals("1")) {
        	 rval = true;
         } 
        
        } 
        return rval;
    }

    
    private boolean createRoles(String conn, String[] sql){
    	boolean res = false;
    	try {
			
    		// Opens a SYSDBA connection by name; if none is obtained, res stays false.
    		Connection c = getConnection(conn);
			if( c != null) {
				res = RunPrivilegedScript.runWithPreview(sql, c);
			} 
		} catch (SQLException e) {
			warn(e);
		}
    	return res;
    }
    
    private static Connection getConnection(String name) {
        Connection conn = null;

        // conn is always null at this point, so each call asks RunPrivilegedScript for a new SYS
        // connection.
        if(conn == null) {
             conn = RunPrivilegedScript.getConnection(name, "sys", "SYSDBA");
         }
        return conn;
    }
    
}
