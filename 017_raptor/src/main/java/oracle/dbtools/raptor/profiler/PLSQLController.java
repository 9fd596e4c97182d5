/*
 * Adds a Profile command to PL/SQL code editors that runs a user-edited PL/SQL block under the
 * hierarchical profiler and then opens the profiles editor. getProfileAction builds the shared
 * action once and attaches the singleton controller. Its update enables the action per editor, and
 * its handleEvent collects the block from a dialog and starts a background worker. The worker
 * starts profiling into a database directory, runs the block, stops profiling and runs the
 * analysis. When a step fails it branches on the SQL error code: it creates the directory and
 * grants through a privileged script, installs the profiler tables, or reports the error; finished
 * then opens the PLSQLProfiles editor for the same context.
 */
package oracle.dbtools.raptor.profiler;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.plsql.CompileArb;
import oracle.dbtools.raptor.plsql.PLSQLProfiles;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.dbtools.raptor.runner.PlSqlRunnerPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.dbtools.raptor.utils.RunPrivilegedScript;
import oracle.dbtools.util.Service;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Node;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;

public class PLSQLController implements Controller {
	
    /**
     * Monitor guarding the lazy creation of the single controller in getInstance.
     */
    private static final Object LOCK = new Object();
    private static PLSQLController _controller;
	/**
	 * Command id shared by the action, update and handleEvent; comparing against it is how this
	 * controller recognises its own events.
	 */
	private static final int PROFILE_COMMAND =
		Ide.findOrCreateCmdID("ProfileSelectionCommand");

	private static IdeAction s_actionProfile;
	
    public IdeAction actionProfile;
    public JMenuItem profileMenu;
    
    /*
     * Creates the IdeActions and adds the controller, if not created
     */
    public static IdeAction getProfileAction() {
        // Built on the first call only. The label's mnemonic marker is stripped from the display
        // text and its key code is passed separately, and the singleton is attached so that update
        // and handleEvent receive this command.
        if (s_actionProfile == null) {
        	String label = CompileArb.getString("PROFILE_MENU_LABEL");
        	s_actionProfile = IdeAction.get(PROFILE_COMMAND, StringUtils.stripMnemonic(label), 
        			new Integer(StringUtils.getMnemonicKeyCode(label)));
            s_actionProfile.addController(getInstance());
        }
        return s_actionProfile;
        
    }

    private PLSQLController() {
    }

    /**
     * Creates the one controller lazily under LOCK, so concurrent first calls still yield a single
     * instance.
     */
    public static PLSQLController getInstance() {
        synchronized (LOCK) {
            if (_controller == null) {
                _controller = new PLSQLController();
            }
        }
        return _controller;
    }

	@Override
	public boolean update(IdeAction action, Context context) {
		// Claims only the view-local profile action inside a code editor; returning false
		// otherwise leaves the action to other controllers.
		if (action.getCommandId() == PROFILE_COMMAND
				&& action.isLocalAction() && context.getView() instanceof CodeEditor) {
			Node n = context.getNode();
			if (n instanceof PlSqlNode) {
				PlSqlNode node = (PlSqlNode) n;
				// Boolean.valueOf on a missing property yields false, so a node without an INVALID
				// value counts as valid and stays enabled, while "true" disables it.
				Boolean invalid = Boolean.valueOf((String) node.getProperty("INVALID"));
				boolean enabled = !invalid;
				// Anonymous blocks are never profiled, whatever their validity.
				if("BLOCK".equals(node.getObjectType())) {
					enabled = false;
				}
				action.setEnabled(enabled);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean handleEvent(IdeAction action, Context context) {
        DBConfig dbConfig = DBConfig.getInstance();
        final PlSqlNode node;
	      
        boolean processed = false;

        if (action.getCommandId() == PROFILE_COMMAND) {
        	// Assumes a PlSqlNode, the only node type for which update enables the action.
        	node = (PlSqlNode) context.getNode();
        	
			PlSqlRunnerPanel panel = new PlSqlRunnerPanel.PlSqlProfilerPanel(node);
			TextBuffer tb = panel.runDialog();
			panel.m_txtBlock.dispose();
			
			// A null buffer means the dialog was cancelled; nothing starts and the event is
			// reported as unhandled.
			if (tb == null) { //cancel selected
				return false;
			}
	
			final String startSql = tb.getString(0, tb.getLength());
			// A blank or missing PLSQLPROFILERDIR setting falls back to the directory object
			// PLSHPROF_DIR, which the grant and create statements below also use.
			String sDirectory = dbConfig.getString("PLSQLPROFILERDIR");
			if (sDirectory == null || "".equals(sDirectory.trim())) {
				sDirectory = "PLSHPROF_DIR";
			}
			String sDirectory2 = sDirectory;
			// Quotes are doubled for the PL/SQL literal, so a directory named O'X is written as
			// 'O''X'. The trace file name is fixed, so every run writes and analyzes test.trc.
			final String sqlStart = "begin dbms_hprof.start_profiling('"+sDirectory2.replace("'", "''")+"', 'test.trc');" 
				+ "end;";
			// quotes in the run comment are doubled so they stay inside the PL/SQL string literal
			final String sqlPart2 = "begin :1 := dbms_hprof.analyze('"+sDirectory2.replace("'", "''")+"','test.trc',"
				+ "run_comment=>'"+String.valueOf(node.getProperty("commentReturn")).replace("'", "''")+"'); end; ";
	
			// Runs the database work off the event thread. Every path through construct returns a
			// new Object, so its result carries no success flag.
			NamedSwingWorker worker = new NamedSwingWorker("PL/SQL Profiler Starter Thread") {
				
				// Counts recursive retries after grants; past three calls
				// construct returns without retrying.
				private int attempt = 0;
				
				@Override
				public Object construct() {
					if(attempt++ > 2) {
						return new Object();
					}
					// Nodes without a stored connection name get one derived from their URL.
					String connectionName = node.getConnectionName();
            	if (connectionName == null) {
            		connectionName =DBURLFormatHelper.getConnectionName(node.getURL());
            	}

					Database tconn;
					try {
						tconn = Connections.getInstance().getDatabase(connectionName, true);

					} catch (DBException e) {
						MessageDialog.error(Ide.getMainWindow(), e.getMessage(), null, null);
						return new Object();
					} 

					Connection connection = tconn.getConnection();
					Statement stmt = null;
					CallableStatement cstmt = null;
					String userName = null;
					try {
          		// Read first so that the grant statements built in the catch block can name the
          		// connected user.
          		userName = connection.getMetaData().getUserName();
            	stmt = connection.createStatement();
            	// Order matters: profiling must start before the block runs and must stop before
            	// the analysis reads the trace file.
            	cstmt = connection.prepareCall(sqlStart);
            	cstmt.execute();
            	
            	// Errors from the user's block are shown but do not abort, so profiling is still
            	// stopped and analyzed.
            	try {
            		cstmt = connection.prepareCall(startSql);
            		DBStarterFactory.bindParameters(startSql, cstmt, DBStarterFactory.PlSqlStarter.paramTableModel);
						cstmt.execute();
            	} catch (SQLException sqe) {
            		//if starting profiler executed okay then there's an issue with the plsql block - display error to user
            		MessageDialog.error(Ide.getMainWindow(), Messages_Tuning.getString("PLSQLController.31")+sqe.getMessage(), null, null);
            	}
						cstmt = connection.prepareCall("begin dbms_hprof.stop_profiling;end;");
						cstmt.execute();
						cstmt = connection.prepareCall(sqlPart2);
						cstmt.registerOutParameter(1, Types.CHAR);
						cstmt.execute();
						cstmt.getInt(1);
          			
            	//assume that we started the profiler okay and we don't have to create any objects 
				} catch (SQLException ex) {
					
					String grantOnDirectory = "grant READ, WRITE on directory "+sDirectory2+" to "+userName;
					String grantHPROF = "grant execute on DBMS_HPROF to "+userName;
					String grantCreateTable = "grant create table to "+userName;
					String grantCreateSequence = "grant create sequence to "+userName;
					String grantUnlimitedTablespace = "grant unlimited tablespace to "+userName;
					
					// These three codes lead to directory setup: the directory is looked up,
					// created or re-pointed, grants are issued, and the whole run is retried.
					if (ex.getErrorCode() == 29280 || ex.getErrorCode() == 29289 || ex.getErrorCode() == 6550) {
						//Invalid directory path yields ORA-29280
						ResultSet rs = null;
						PreparedStatement ps = null;
						String path = null;
						try {
							ps = connection.prepareStatement("select directory_path from all_directories where directory_name = ?");
							ps.setString(1, sDirectory2);
							rs = ps.executeQuery();
							boolean isThere = rs.next();
							// A 29280 for a directory that already exists is not repaired by
							// recreating it, so its stored path is reported and the run ends.
							if(isThere && ex.getErrorCode() == 29280) {
								//we have a 29280 and the dir actually exists, so why the 29280
								MessageDialog.error(Ide.getMainWindow(), MessageFormat.format(Messages_Tuning.getString("PLSQLController.24"), rs.getString(1)), null, null); //$NON-NLS-1$
								return new Object();
							}
							if (!isThere){
								String filePath= Messages_Tuning.getString("PLSQLController.27")+Messages_Tuning.getString("PLSQLController.28")+Messages_Tuning.getString("PLSQLController.29");
								// For a missing directory the user supplies an operating system
								// path, defaulting to /tmp; blank or cancelled input throws, so
								// the catch below reports it and ends the run.
								String filePathDir = JOptionPane.showInputDialog(filePath,"/tmp");
								if(filePathDir == null || filePathDir.trim().length() == 0) // cancel selected
								{
			               throw new Exception();
	                                }
								path = filePathDir;
	
							} else {
								path = rs.getString(1);
							}
						} catch (Exception ex1) {
							MessageDialog.error(Ide.getMainWindow(), Messages_Tuning.getString("PLSQLController.31")+ex1.getMessage(), null, null); //$NON-NLS-1$
							return new Object();
						} finally {
							if (rs != null) try {rs.close();}catch(SQLException sqle){}
							if (ps != null) try {ps.close();}catch(SQLException sqle){}
						}
	
						try {
							
						// CREATE OR REPLACE lets the same script re-point an existing directory to
						// its stored path; quotes in the path are doubled for the literal.
						String createDir = "CREATE OR REPLACE directory "+sDirectory2+" as '"+path.replace("'", "''")+"'";
						String[] sqls = { createDir, grantOnDirectory, grantHPROF, grantCreateTable, grantCreateSequence, grantUnlimitedTablespace };
						// Runs as sys with sysdba behind a preview the user can decline; declining
						// ends the run with no retry.
						if (!RunPrivilegedScript.runWithPreview( sqls, connectionName, "sys", "sysdba" ) ){
							return new Object();
						}
						// Retries the whole sequence in this same worker. The attempt counter ends
						// the recursion: calls counted 0, 1 and 2 proceed, and the next returns at
						// once.
						this.construct();
						} catch (Exception ex2) {
							String message = ex2.getMessage();
							// When the privileged script fails, the message is extended with the
							// manual statement that matches the original error code.
							if (ex.getErrorCode() == 29289) {
								message += Messages_Tuning.getString("PLSQLController.37")+Messages_Tuning.getString("PLSQLController.38")+"connect / as sysdba;\n" //$NON-NLS-1$
								+"GRANT READ, WRITE on directory "+sDirectory2+" to "+userName+";"; //$NON-NLS-1$
							} else if (ex.getErrorCode() == 6550) {
								message += Messages_Tuning.getString("PLSQLController.43")+Messages_Tuning.getString("PLSQLController.44")+"connect / as sysdba;\n"+"grant execute on DBMS_HPROF to "+userName+";\n";
							} else if (ex.getErrorCode() == 29280){
								message += Messages_Tuning.getString("PLSQLController.48")+Messages_Tuning.getString("PLSQLController.49")+"connect / as sysdba;\n"+"CREATE directory "+sDirectory2+" as '/private/plshprof/results';";
							}
							MessageDialog.error(Ide.getMainWindow(), message, null, null); //$NON-NLS-1$
							return new Object();
							}
					} else if (ex.getErrorCode() == 942) {
						try {
							int response = MessageDialog.confirmOrCancel(Ide.getMainWindow(), MessageFormat.format(Messages_Tuning.getString("PLSQLController.53"), userName), null, null); //$NON-NLS-1$
							// A response of 1 installs the tables; any other response ends the
							// run.
							if (response == 1){
								InputStream is = this.getClass().getResource("/oracle/dbtools/raptor/profiler/dbmshptab.sql").openStream(); //$NON-NLS-1$
								String s = Service.readFile(is);		
								is.close();
								ScriptExecutor se = new ScriptExecutor(s, connection);
								se.run();
								// Re-run only the analysis after the tables are created.
								cstmt = connection.prepareCall(sqlPart2);
								cstmt.registerOutParameter(1, Types.CHAR);
								cstmt.execute();
							} else {
								return new Object();
							}

						} catch (Exception ex1) {
							// Any failure here, including an unreadable resource, is shown
							// together with the manual alternative of running the server's own
							// dbmshptab.sql.
							MessageDialog.error(Ide.getMainWindow(), Messages_Tuning.getString("PLSQLController.59")+Messages_Tuning.getString("PLSQLController.60")+Messages_Tuning.getString("PLSQLController.0")+"@?/rdbms/admin/dbmshptab.sql\n\n"+(ex1.getMessage()!=null ? ex1.getMessage():""), null, null); //$NON-NLS-1$
							return new Object();
						} 
					} else {
						MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), null, null); //$NON-NLS-1$
						return new Object();
					}
				} finally {
					try {
						// Close failures are swallowed so that cleanup never throws out of
						// construct.
						if (stmt != null) stmt.close();
						if (cstmt != null) cstmt.close();
				
					} catch (SQLException ex) {
						
					}
					
				}
				return new Object();
				}
				public void finished() {
					// Opens the profiles editor for the context of the original event.
					setSelection(context);
				}
	
			};
			worker.start();
			processed = true;
		}
	  
		return processed;
	}

	/**
	 * Opens a PLSQLProfiles editor for the given context through the editor manager.
	 */
	private void setSelection(Context context) {
		
		EditorManager em = EditorManager.getEditorManager();
		PLSQLProfiles ri = null;
		OpenEditorOptions options = new OpenEditorOptions(context, PLSQLProfiles.class);
		ri = (PLSQLProfiles) em.openEditor(options);
		
	}
	
}
