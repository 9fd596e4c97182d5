/*
 * Base background task that finds the statement at the editor caret and runs it against the
 * worksheet's connection for analysis. The task can be cancelled but not paused. init opens the
 * connection by the context's connection name, and extractSql parses the selection, or the whole
 * editor text, and picks one statement. extractSql also records the caret and selection so
 * resetCursor can restore them afterwards. The result panel must be set before showResultPanel is
 * called.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.utils.CursorUI;
import oracle.ide.help.HelpSystem;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

abstract class AnalyzeAction extends RaptorTask<Void> {
	
    // worksheet context
    protected WorksheetContext ctx;
	

	private String id = null;


	/**
	 * Filled by extractSql and read by resetCursor.
	 */
	int cursorPosition = 0;
	int cursorStart = 0;
	int cursorEnd = 0;
	
    public AnalyzeAction(String name, String id, WorksheetContext ctx) {
        super(name, true,IRaptorTaskRunMode.TASKVIEWER);
        this.id = id;
        this.ctx = ctx;
        setPausable(false);
        setCancellable(true);
    }
    
    /**
     * Connection
     */
	protected Connection conn;
	
	public void setConnection(Connection conn) {
		this.conn = conn;
	}
  
    
	/**
	 * autoTracePanel The result panel
	 */
    protected AutotracePanel autoTracePanel=null;
    
    
    public AutotracePanel getAutoTracePanel() {
        return autoTracePanel;
    }
    
    /**
     * atp must be non-null, because the worksheet context is passed on to it at once.
     */
    public void setAutoTracePanel(AutotracePanel atp) {
        autoTracePanel = atp;
        autoTracePanel.setContext(ctx);
    }
    
    

    public String extractSql(String tag){
    	
		String sql = getSqlStatement();
		
		// The caret and selection are saved before parsing so resetCursor can put them back after
		// the run.
		cursorPosition = ctx.getEditor().getCaretPosition();
		cursorStart = ctx.getEditor().getSelectionStart();
		cursorEnd = ctx.getEditor().getSelectionEnd();

		
		// Get the text on which we should scan for sql statements
		
    	LineMap lmap = ((BasicDocument) ctx.getEditor().getDocument()).getLineMap();
    	int line = lmap.getLineFromOffset(cursorPosition);
    	
        ScriptParser scriptParser = new ScriptParser(sql,conn);
        scriptParser.parse();
        List<ISQLCommand> commands = java.util.Arrays.asList(scriptParser.getSqlStatements());
        ISQLCommand cmd = null;
        for (Iterator<ISQLCommand> iterator = commands.iterator(); iterator.hasNext();) {
			ISQLCommand element = (ISQLCommand) iterator.next();
        	if (line>=element.getStartLine()) {
        		if (element.getStartLine() <= line && cmd!=null)
        			cmd=null;
        		if (cmd==null)
        			cmd=element;
        	}
		}
        
        // no statement at the cursor
        if (cmd == null) {
        	return null;
        }
        
        sql = cmd.getSql();
        String rawSql = cmd.getSQLOrig();
        
		// Returns null for blank text, comments, DESC, @ and START scripts, DEFINE and UNDEFINE,
		// and SET commands, since none of these is run for analysis.
		if (sql == null || sql.trim().length() < 1 || (cmd.getStmtId()==SQLCommand.StmtSubType.G_S_COMMENT_PLUS) || rawSql.trim().toUpperCase().startsWith("DESC")
				|| rawSql.trim().toUpperCase().startsWith("@") || rawSql.trim().toUpperCase().startsWith("START ")
				|| cmd.getStmtId()==SQLCommand.StmtSubType.G_S_DEFINE
				|| cmd.getStmtId()==SQLCommand.StmtSubType.G_S_UNDEFINE
				|| cmd.isSqlPlusSetCmd()
				|| cmd.getStmtId()==SQLCommand.StmtSubType.G_S_COMMENT_SQL){
			return null;
		}

		if (sql != null) {
			
			//Check if we need to remove the last end
			if (sql.endsWith(";") && !sql.toUpperCase().endsWith("END;" )){
				sql = sql.substring(0, sql.length()-1);
			}

			//Tag the Query: /*Auto#1234567890*/ Select...
			if (tag != null) {

				sql="/*" + tag + "*/ " + sql;
				

			}
		}
		
		return sql;
    }

	private String getSqlStatement() {
		String sqlStatement = ctx.getEditor().getSelectedText();
		if (sqlStatement == null) {
			sqlStatement = ctx.getEditor().getText();
		}
		return sqlStatement;
	}

	 public int[] getSelectionLineColumn() {
    	int selStart = ctx.getEditor().getSelectionStart();
    	LineMap lmap = ((BasicDocument) ctx.getEditor().getDocument()).getLineMap();
    	int line = lmap.getLineFromOffset(selStart);
    	int column = selStart - lmap.getLineStartOffset(line);
    	return new int[]{line+1,column+1};
    }
	/**
	 * Returns false when the named connection cannot be obtained, and conn is left unchanged.
	 */
	protected boolean init() {
		try {
			conn = Connections.getInstance().getConnection(ctx.getConnectionName());
		} catch (DBException e) {
			return false;
		}
		return true;
	}
	


	

    /**
     * Does nothing without a context. Otherwise it registers the help topic, hands the panel to
     * the worksheet callback and opens it.
     */
    protected void showResultPanel() {
        
    	if (ctx!=null){
    		
    		HelpSystem.getHelpSystem().registerTopic(autoTracePanel,"f1_explainplan_html");
	        ctx.getCallback().showResultPanel(autoTracePanel);
	        autoTracePanel.open();
    	}
    	
    }

    
    /** 
	 * Make sure the user cursor position is unchanged
	 */
	void resetCursor(){
		// Restores the caret and selection saved by extractSql on the event thread; a selection is
		// restored only when the saved start and end differ.
		BasicEditorPane m_edt = ctx.getEditor(); 
		SwingUtilities.invokeLater(new CursorUI(cursorPosition, cursorStart != cursorEnd, cursorStart, cursorEnd, m_edt));

	}



    
}
