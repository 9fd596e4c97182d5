/*
 * Singleton front end to the SQL history store. On first use it may start a background migration
 * from the old XML file into HistoryDB. It queues a save task for each executed statement and
 * resolves a row to its text. getSqlAt reads the row from the panel when one exists, or directly
 * from HistoryDBTableModel otherwise. If that text is a readable URL, it returns the file's
 * content instead, and it records the row that the controller's previous and next commands step
 * from.
 */
package oracle.dbtools.worksheet.sqlhistory;

import java.io.File;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.util.Resource;
import oracle.dbtools.util.Service;
import oracle.dbtools.util.Util;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDB;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDBTableModel;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.net.URLFileSystem;

public class SqlEditorHistory {
    private static SqlEditorHistory _sqlEditorHistory = null;
    /**
     * Location of the XML history that migrateOldHistory imports and that a full clear deletes.
     */
    public static String OLD_HISTORY_FILE_PATH = Resource.raptorUser.getAbsolutePath() + File.separator + "SqlHistory.xml";
    public static String NEW_HISTORY_DIR_PATH = Resource.raptorUser.getAbsolutePath() + File.separator + "SqlHistory";
    public static String TYPE_SQL_HISTORY = "SQL";
    public static String TYPE_SCRIPT_HISTORY = "Script";
    
    /**
     * -1 until a row is read or set.
     */
    private int currentSelectedRow = -1; //last row read or selected
    
    /**
     * Synchronized so only one instance is built; the migration check runs once, when that
     * instance is created.
     */
    public synchronized static SqlEditorHistory getInstance() {
        if (_sqlEditorHistory == null) {
            _sqlEditorHistory = new SqlEditorHistory();
            migrateOldHistory();
        }
        return _sqlEditorHistory;
    }
    
    /**
     * Migrate old history from XML to database
     */
    private static void migrateOldHistory() {
    	//Need to migrate only if migration file is available and database is empty
    	if (new File(OLD_HISTORY_FILE_PATH).exists() && HistoryDB.getInstance().historySize() == 0) {
    		// Migration runs as a RaptorTask through the task manager, and only when the old file
    		// exists and the database holds no rows.
    		RaptorTask migrateTask = new RaptorTask<Void>("Migrating SQL History", true, IRaptorTaskRunMode.MODAL_OPTIONAL) {
				@Override
				protected Void doWork() throws TaskException {
	    			HistoryDB.migrateOldHistory(this);
					return null;
				}};
			//Task can't be canceled or paused
			migrateTask.setCancellable(false);
			migrateTask.setPausable(false);
			//Fire event on a different task when complete to load the data
			RaptorTaskAdapter taskListener = new RaptorTaskAdapter() {
				// The refresh is posted to the Swing event thread, because Swing models must fire
				// their events on that thread.
				public void taskFinished(RaptorTaskEvent event) {
					//Fire table data changed when import is done
			        SwingUtilities.invokeLater(new Runnable() {
		        		public void run() {
		        			HistoryDBTableModel.getInstance().fireTableDataChanged();
		        		}
			        });
				}
			};
			migrateTask.getDescriptor().addListener(taskListener);
			RaptorTaskManager.getInstance().addTask(migrateTask);
    	}
    }
    
    static AbstractTableModel getHistoryModel() {
    	return HistoryDBTableModel.getInstance();
    }
    
    public static int getHistorySize() {
        // Counts the rows of HistoryDBTableModel, so the step commands use that model's row count
        // rather than the panel table's.
        return HistoryDBTableModel.getInstance().getRowCount();
    }

    
    /**
     * Queues a task that saves the executed SQL to the history
     * 
     * @param sql
     */
    public synchronized static void saveSql(String sql, String type, String location, float time) {
    	// Saving is queued as a task instead of being done on the caller's thread.
    	SqlHistoryTask task = new SqlHistoryTask(sql, type, location, time);
    	RaptorTaskManager.getInstance().addTask(task);
    }

    SqlHistoryPanel getHistoryPanel() {
        return SqlHistoryPanel.getInstance();
    }
    
	/***
	 * 
	 * @param row
	 * @return the sql at this row, or the content of the script or file it refers to
	 */
	public String getSqlAt(int row) {
		String text = null;
		// Recorded before reading, so the row becomes current even if the read fails.
		this.currentSelectedRow = row;
		try {
	        // With a panel, the panel supplies the row's text; otherwise column 0 of the database
	        // model holds the text.
	        if (SqlHistoryPanel.getInstance(false) != null) {
		        text = SqlHistoryPanel.getInstance().getSQLAt(row);
		        SqlHistoryPanel.getInstance().getSQLTypeAt(row);
	        } else {
	        	text = (String)HistoryDBTableModel.getInstance().getValueAt(row, 0);
	        	String type = (String)HistoryDBTableModel.getInstance().getValueAt(row, 3);
	        }
	        
			WaitCursor waitCursor = null;
			try {
				// Text that parses as a URL and can be read is replaced by that file's contents.
				// Plain SQL throws when parsed as a URL; that exception is caught, so the SQL
				// itself is kept. The wait cursor is hidden in finally, even when reading fails.
				URL url = new URL(text);
				if (URLFileSystem.canRead(url)) {
					waitCursor = Ide.getWaitCursor();
					waitCursor.show();
					text = Service.readFile(URLFileSystem.openInputStream(url));
				}
			} catch (Exception ex) {}
			finally {
				if (waitCursor != null) {
					waitCursor.hide();
				}
			}
			// Every result ends with the IDE newline, so appended entries start on separate lines.
			text = text + Util.getIdeNewLineChar();
		} catch (Exception ex) {}
		// If anything above throws, returns whatever text was obtained, which may be null.
		return text;
	}

    public void setSelectedRow(int currentSelectedRow) {
        this.currentSelectedRow = currentSelectedRow;
    }
    

    
    public int getSelectedRow() {
    	return this.currentSelectedRow;
    }

}
