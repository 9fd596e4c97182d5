/*
 * Runs the statement at the caret with full session statistics and shows its plan and statistic
 * changes in an AutotracePanel. Steps are: open the connection, show the panel, enable statistics,
 * take a V$MYSTAT snapshot, then run the tagged statement under the connection lock. Afterwards it
 * stores the non-zero statistic deltas and finds the cursor in V$SQL by its tag. It then loads the
 * plan into the panel, rolls back and restores TYPICAL statistics. Most failures end the run early
 * with a dialog or a log entry, and the caret is restored on every path.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.BindDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

class AutotraceAction extends AnalyzeAction {
	
	public AutotraceAction(String id,WorksheetContext ctx) {
		super(Messages.getString("WorksheetTaskUI.8"), id, ctx);
	}

	private static final String UNSUFFICIENT_PRIVILEGES = Messages.getString("AutotraceAction.0");
	/**
	 * Logs under the AutotracePanel class name.
	 */
	private Logger logger=Logger.getLogger(AutotracePanel.class.getName());


	/**
	 * Returns null on every path; results reach the user through the panel and dialogs only.
	 */
	@Override
	protected Void doWork() throws TaskException {

		try {
			
			if (!init()) {
				return null;
			}
			
			// The localized placeholder stays in the hint if the database user name cannot be
			// read.
			String username=Messages.getString("AutotraceAction.1");//username of currently logged on DB user
			
			showResultPanel();
			
			
			try {
				
				username = conn.getMetaData().getUserName();
				
			} catch (SQLException e1) {
				//ignore
			}
			
			
			// Shown when V$ views are not readable, with grant statements for the current user
			// filled in.
			final String hint =Messages.getString("AutotraceAction.2") +
					Messages.getString("AutotraceAction.3") +
					Messages.getString("AutotraceAction.4")+
					"grant SELECT_CATALOG_ROLE to " + username +"\n"+
					"grant SELECT ANY DICTIONARY to "+ username +"\n" +
					Messages.getString("AutotraceAction.9");
			
			
			
			try {								
				
				// statistics_level ALL and timed statistics are needed for the plan figures; if
				// either statement fails, a privilege error is shown and the run stops.
				Statement statement = conn.createStatement();
	
				
				//first make sure we collect statistics for real runs
				statement.execute("alter session set statistics_level=ALL");
				
				
				
				 //set timed statistics
				
				statement.execute("alter session set TIMED_STATISTICS = TRUE");
	
				statement.close();
				
			} catch (SQLException e) {
				
				MessageDialog.error(Ide.getMainWindow(),Messages.getString("AutotraceAction.6"),UNSUFFICIENT_PRIVILEGES,null);
				
				
				return null;// end SQL plan listener
					
			}
			
			
			
			
			//first get all the statistic names + values
			//load them, make sure we can run queries. If not display warning once
			final Map<Integer, Long> valuesBefore = new HashMap<Integer, Long>();
			// Snapshot before the run, keyed by the 0-based row number in STATISTIC# order, so the
			// same statistic gets the same key in the later query even though rows come back
			// sorted by name.
			if (AutotracePanel.showMyStat()) {
				PreparedStatement statement;
				try {
					
					statement = conn.prepareStatement(
							"  select name,value, ROW_NUMBER() OVER (ORDER BY pt.STATISTIC#) num \n"+
									"  from V$STATNAME sn, V$mystat pt \n"+
									"  where sn.STATISTIC# = pt.STATISTIC#\n"+
									"  order by name\n");
					
					ResultSet rs = statement.executeQuery();
					while (rs.next()){
						final int num = rs.getInt("num")-1;
						long value = rs.getLong("value");
						valuesBefore.put(num, value);				
					}
					rs.close();
					statement.close();
					
				}catch (SQLException f){
					
					// ORA-00942 means the views are not visible, so the grant hint is shown. Any
					// other error is logged and rethrown as a RuntimeException.
					if (f.getErrorCode() == 942){ //"table or view does not exist"
							
							MessageDialog.error(Ide.getMainWindow(),hint,UNSUFFICIENT_PRIVILEGES,null);
						
						return null;//end statistic listener
						
					}else{
						
						logger.fine("sql=  select name,value, ROW_NUMBER() OVER (ORDER BY pt.STATISTIC#) num \n"+
								"  from V$STATNAME sn, V$mystat pt \n"+
								"  where sn.STATISTIC# = pt.STATISTIC#\n"+
								"  order by name\n");
						
						Logger.getLogger(this.getClass().getName()).log(Level.WARNING, f.getStackTrace()[0].toString(), f);
						
						throw new RuntimeException(Messages.getString("AutotraceAction.25"));
						
					}
				}
				
			}//if ShowMyStats
			
	
			
			
			//3. RUN the sql
			long l=System.currentTimeMillis();
	    	// The current time makes the tag differ between runs, and the same string is searched
	    	// for in V$SQL afterwards.
	    	String elapsClockEstimate="Auto#"+l; 
			String sql=extractSql(elapsClockEstimate);
			
			if (sql == null || "".equals(sql.trim())){
				return null;//end SQL plan listener				
			}

				
			ResultSet rs=null;
	    	PreparedStatement stmt=null;
	    	boolean locked=false;
			try {
				
	            // Waits at most 500 ms for the connection lock and quietly stops if it is not
	            // free. locked ensures unlock runs only after a successful acquire.
	            if (!Connections.getInstance().getLock(conn).tryLock(500,TimeUnit.MILLISECONDS)){
	                return null;
	            }
	            locked=true;
	            final Map binds=BindDialog.getBindValues(sql);
	            // A null bind map ends the run before anything executes.
	            if (binds==null) return null;
	            stmt = DBUtil.getInstance(conn).prepareExecute(sql, binds);
	            
				
				// Only execution matters here; the finally block closes the result set without
				// reading it.
				rs=stmt.executeQuery();
				
			} catch (Exception f) {
				// Any failure while binding or executing is shown as a dialog and ends the run,
				// and the finally block still releases the lock.
				MessageDialog.error(Ide.getMainWindow(),f.getMessage(),Messages.getString("Error"),null);
	
				return null;
			}finally {
							    
				//4. close connections
				if (rs != null)
					try{rs.close();}catch(Exception e){};
			    if (stmt != null)
			    	try{stmt.close();}catch(Exception e){};
			    if(locked){
                	Connections.getInstance().unlock(conn);
                }

			}
			
			
			//5. load the plannames in UI
				
			autoTracePanel.tbl.revalidate();			 
			
			//set original sql that was explained
					
					autoTracePanel.getATMdl().originalSQL=sql;
					// The statistics model is cleared before it is refilled below.
					autoTracePanel.mystatsData.reset();
					autoTracePanel.mystats.revalidate();
			SQLException sqlExc=null;
			// The shared exception state is reset either way. A non-SQL exception ends the run,
			// while an SQL exception goes on only for ORA-01013, the user cancel.
			Throwable exc=ExceptionHandler.wasException();
			if (exc!=null){
				ExceptionHandler.reset();
				
				if (exc instanceof SQLException){
					sqlExc=(SQLException) exc;
				}else{
					return null;
				}
				
			}else{
				ExceptionHandler.reset();
			}
			

			//after an exception, only go on for ORA-01013: user requested cancel of current operation
			if ((sqlExc!=null) && (sqlExc.getErrorCode()!= 1013))
				return null;

			
			
			//6.  update statistics
			
			if (AutotracePanel.showMyStat()){
				
				
				
				try
				{
					
					// Second snapshot: each delta is the new value minus the stored one. Example:
					// 10 before and 15 after stores 5. Zero deltas are skipped, and counter packs
					// the remaining rows as 0, 1, 2 and so on.
					stmt = conn.prepareStatement("  select name,value, ROW_NUMBER() OVER (ORDER BY pt.STATISTIC#) num \n"+
							"  from V$STATNAME sn, V$mystat pt \n"+
							"  where sn.STATISTIC# = pt.STATISTIC#\n"+
							"  order by name\n");
					rs = stmt.executeQuery();
					
					int counter=0;
					while (rs.next()){
						final int num_value = rs.getInt("num")-1;
						final String name = rs.getString("name");
						long f = rs.getLong("value");
						final long delta=f-valuesBefore.get(num_value);
						if (delta==0)
							continue;
						
						autoTracePanel.mystatsData.names.put(counter, name);
						autoTracePanel.mystatsData.values.put(counter, delta);
						
						counter++;
						
					}
					rs.close();
					stmt.close();
					
					
					//update viewer
				
					Runnable r = new Runnable() {
						
						public void run() {
							autoTracePanel.mystatsData.fireTableDataChanged();				
							autoTracePanel.mystats.invalidate();
							
						}
					};
					// Table events must fire on the event thread, so the update runs directly
					// there or is posted to it.
					if (SwingUtilities.isEventDispatchThread()) {
						r.run();
					} else {
						SwingUtilities.invokeLater(r);
					}
					
				}catch (SQLException f){
					
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, f.getStackTrace()[0].toString(), f);

					throw new RuntimeException(Messages.getString("AutotraceAction.32"));
					
					
				}finally {//close connections
					
					if (rs != null)
						try{rs.close();}catch(Exception e){};
				    if (stmt != null)
				    	try{stmt.close();}catch(Exception e){};
				    
				}
				
			}else{
				
				// With statistics turned off, the model holds one message row with -1 as its
				// value.
				autoTracePanel.mystatsData.names.put(0, Messages.getString("AutotraceAction.33"));
				autoTracePanel.mystatsData.values.put(0, (long)-1);
				
			}
			
			
			//7. load the plan names (search for clock in query , assume only one will be found)
			
			String hash = null;
			String child_number=null;
			
			try
			{
				
				// Newest cursor first; only the first row matching the tag is used for the hash
				// value and child number.
				stmt = conn.prepareStatement("select hash_value, child_number from v$sql \n"+
						" where sql_text like ?  \n"+
						" order by last_load_time desc");
				stmt.setString(1, "%"+elapsClockEstimate+"%");
				rs = stmt.executeQuery();
				rs.next();
				hash = rs.getString("hash_value");
				child_number = rs.getString("child_number");
				rs.close();
				stmt.close();
				
			}catch (SQLException f){
				// ORA-00942 shows the grant hint, and other errors are only logged; either way the
				// plan is not loaded.
				if (f.getErrorCode() == 942){ //"table or view does not exist"
					
					MessageDialog.error(Ide.getMainWindow(),hint,UNSUFFICIENT_PRIVILEGES,null);
					
					return null;//end autotrace

				}else{
					
					logger.log(Level.WARNING,"select hash_value from v$sql",f);
					return null;//Autotrace
										
				}
				
			}finally {//close connections
				
				if (rs!= null)
					try{rs.close();}catch(Exception e){};
				
			    if (stmt!= null)
			    	try{stmt.close();}catch(Exception e){};
			    
			}
			
			
			logger.info("hash_value="+hash);

			//load the plannames in UI.
			
			final String thash=hash;
			final String tchild_number=child_number;
			
			// The panel loads the plan for this cursor over the same connection.
			autoTracePanel.mdlReload(thash,tchild_number,conn);
			autoTracePanel.tbl.revalidate();
				
			Statement st=null;
			try {
				
				// The rollback discards changes made by the traced statement, then
				// statistics_level goes back to TYPICAL. Failure here is rethrown as a
				// RuntimeException.
				st = conn.createStatement();
				
				st.execute("rollback");
				st.execute("alter session set statistics_level=TYPICAL"); //back to normal	
				
				
			} catch(SQLException f) {
				
				throw new RuntimeException(Messages.getString("AutotraceAction.45"));
				
			} finally {
				if(st!=null){
					try{st.close();}catch(Exception e){};
				}
			}
			
			//Finally	adjust the width of the columns (sized from values in table )
			SerializedData.initColumnWidths(autoTracePanel.tbl);
			return null;
			
		}finally{
			// Runs after every return and exception above, so the editor caret is always put back.
			resetCursor();
		}



		
	}

}
