/*
 * Saves one executed statement to the SQL history as a background task with no dialog. doWork
 * drops statements that hasPassword flags and stamps the rest with the current time in the
 * default-locale SHORT date-time format. It stores them through HistoryDB and then tells the
 * history table model on the Swing event thread that its data changed. All history tasks share one
 * scheduling rule.
 */
package oracle.dbtools.worksheet.sqlhistory;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.parser.plsql.SqlHistory;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDB;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDBTableModel;

public class SqlHistoryTask  extends RaptorTask<Object> {

    private String _sql = null;
    private String _conn = null;
    private String _historyType = null;
    private float _execTime = 0;
	/**
	 * Conflicts only with itself; every task returns this same instance, so the scheduler treats
	 * any two history tasks as conflicting.
	 */
	private final static ISchedulingRule _rule = new ISchedulingRule() {
		public boolean isConflicting(ISchedulingRule schedrule) {
			return this == schedrule;
		}
	};

    public SqlHistoryTask(String sql, String conn, String historyType, float execTime) {
        super("Saving Sql History",true, IRaptorTaskRunMode.NO_GUI); //no dialog //$NON-NLS-1$
        _sql = sql;
        _conn = conn;
        _historyType = historyType;
        _execTime = execTime;
    }

	@Override
	protected Object doWork() throws TaskException {

	    try{
    		SqlEditorHistory.getInstance();
    		// Statements flagged by hasPassword are dropped without being stored.
    		if (!SqlHistoryTask.hasPassword(_sql)) {
				Date myDate = new Date();
				String timestamp =  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(myDate); 
				
				HistoryDB.getInstance().addItemFor(_conn, _sql, _historyType, timestamp, _execTime);
				SqlHistory.generateTemplate(_sql, timestamp );
    			
    			// Swing table models should fire change events on the event dispatch thread.
    			SwingUtilities.invokeLater(new Runnable() {
    				public void run() {
						HistoryDBTableModel.getInstance().fireTableDataChanged();
    				}
    			});
    		}
		}catch(Throwable t){
			// Any failure, even an Error, is logged and swallowed, so doWork always returns null.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, t.getStackTrace()[0].toString(),t);
		}

		return null;
	}

	public ISchedulingRule getSchedulingRule() {
		return _rule;
	}

	// statements that may carry a password are kept out of the history
	private static boolean hasPassword(String sqlStr) {
	    if (hasTokens(sqlStr) ) {
	        return true;
	    }
	    return false;
	    
	}
	/**
	 * Splits on single whitespace characters. Flags statements starting with connect, create
	 * database link or alter user; otherwise it flags any adjacent "identified by" pair with "by"
	 * at index 2 or later. For example, "create user u1 identified by pw" matches at tokens 4 and
	 * 5. Statements of one or two tokens are flagged only when they start with connect.
	 */
	private static boolean hasTokens(String out) {
        String[] tokens = out.trim().split("[ \t\n\r]");
        if (tokens != null && tokens.length > 0 && tokens[0].equalsIgnoreCase("connect")) {
            return true;
        }
        if (tokens != null && tokens.length > 2) {
            if ((tokens[0].equalsIgnoreCase("create") && tokens[1].equalsIgnoreCase("database") && tokens[2].equalsIgnoreCase("link"))
                || (tokens[0].equalsIgnoreCase("connect"))  || 
                        (tokens[0].equalsIgnoreCase("alter") && tokens[1].equalsIgnoreCase("user"))) {
                return true;
            } else {
                for (int i=0;i < tokens.length; i++) {
                    if (i > 1 && tokens[i-1].equalsIgnoreCase("identified") && tokens[i].equalsIgnoreCase("by")) {
                        return true;
                    }
                }
            }
        }
        return false;
	}
}
