package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.utils.CursorUI;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Abstract base for advisor tasks that run in the background task viewer, can be cancelled but not
 * paused. extractSql takes the editor selection, or the whole text when nothing is selected, and
 * splits it into statements with ScriptParser. It also records the caret and selection so that
 * resetCursor can restore them later on the Swing event thread. init opens the connection that
 * parsing and subclasses use, and showResultPanel passes the panel set by the provider to the
 * worksheet callback. The connection name lives in a static field that every instance overwrites
 * through getConnectionName.
 */
abstract class SqlTuningAnalyzeAction extends RaptorTask<Boolean> {

	protected WorksheetContext ctx;
	private String id = null;

	/**
	 * Caret and selection offsets captured by extractSql and replayed by resetCursor; equal start
	 * and end mean there was no selection.
	 */
	int cursorPosition = 0;
	int cursorStart = 0;
	int cursorEnd = 0;

	/**
	 * Null until init or setConnection assigns it; extractSql passes whatever it holds to
	 * ScriptParser.
	 */
	protected Connection conn;

	public SqlTuningAnalyzeAction(String taskName, String id, WorksheetContext ctx) {
		super(taskName, true, IRaptorTaskRunMode.TASKVIEWER);
		this.id = id;
		this.ctx = ctx;
		this.setPausable(false);
		this.setCancellable(true);
		getConnectionName();
	}

	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Static, so all instances share it; the most recent getConnectionName call on any task sets
	 * the value.
	 */
	public static String connectionName = null;

	public String getConnectionName() {
		connectionName = ctx.getConnectionName();
		return connectionName;
	}

	protected SqlTuningAdvisorPanel sqlTuningAdvisorPanel = null;

	public SqlTuningAdvisorPanel getSqlTuningAdvisorPanel() {
		return sqlTuningAdvisorPanel;
	}

	public void setSqlTuningAdvisorPanel(SqlTuningAdvisorPanel sqlTuningAdvisorPanel) {
		this.sqlTuningAdvisorPanel = sqlTuningAdvisorPanel;
	}

	//Extract the SQL statements from the editor selection, or the whole text if nothing is selected.
	public final String[] extractSql(String extractSqlStr) {
		// Records caret and selection before parsing; returns one entry per parsed statement, in
		// order, and an empty array when none are found.
		String str = getSqlStatement();
		//To reposition the cursor 
		cursorPosition = ctx.getEditor().getCaretPosition();
		cursorStart = ctx.getEditor().getSelectionStart();
		cursorEnd = ctx.getEditor().getSelectionEnd();
		LineMap lmap = ((BasicDocument) ctx.getEditor().getDocument()).getLineMap();
		lmap.getLineFromOffset(cursorPosition);

		ScriptParser sp = new ScriptParser(str, conn);
		sp.parse();
		ISQLCommand[] sqlStmts = sp.getSqlStatements();
		String[] sql = new String[sqlStmts.length];
		for (int i = 0; i < sqlStmts.length; ++i) {
			sql[i] = sqlStmts[i].getSql();
		}
		return sql;
	}

	private String getSqlStatement() {
		// A null selection means nothing is selected, so the whole editor text is used.
		String str = ctx.getEditor().getSelectedText();
		if (str == null) {
			str = ctx.getEditor().getText();
		}
		return str;
	}

	/**
	 * @return If nothing is selected then this will return the current cursor
	 *         line and column position (1-based). If something is selected
	 *         then it will return the start line and column position (1-based).
	 */
	public int[] getSelectionLineColumn() {
		// Example: selection starting at offset 15 on line index 1, which starts at offset 10,
		// gives {2, 6}.
		int selStart = ctx.getEditor().getSelectionStart();
		LineMap lmap = ((BasicDocument) ctx.getEditor().getDocument()).getLineMap();
		int line = lmap.getLineFromOffset(selStart) + 1;// convert to 1 based
														// index
		int lineOffset = selStart - lmap.getLineStartOffset(line - 1) + 1;// convert
																			// to
																			// 1
																			// based
																			// index
		return new int[] { line, lineOffset };
	}

	/**
	 * True only when more than one statement is found; zero or one statement gives false.
	 */
	public boolean checkForSingleOrMultipleSqlStatements() {
		String error = null;
		String[] sql = this.extractSql(error);
		boolean isMultipleStmts = false;
		if (sql.length == 1) {
			isMultipleStmts = false;
		} else if (sql.length > 1) {
			isMultipleStmts = true;
		} else {
			isMultipleStmts = false;
		}
		return isMultipleStmts;
	}

	protected boolean init() {
		try {
			// A DBException is reported through ExceptionHandler and makes init return false,
			// leaving conn unchanged.
			conn = Connections.getInstance().getConnection(ctx.getConnectionName());
		} catch (DBException e) {
			ExceptionHandler.handleException(e);
			return false;
		}
		return true;
	}

	protected void showResultPanel() {
		// With no context, nothing is shown.
		if (ctx != null) {
			ctx.getCallback().showResultPanel(sqlTuningAdvisorPanel);
		}
	}

	// The cursor is repositioned/reselected at the place recorded when the SQL was extracted.
	void resetCursor() {
		final BasicEditorPane workSheet = ctx.getEditor();
		// Queued on the event thread; CursorUI is told whether a selection existed by comparing
		// the recorded start and end.
		SwingUtilities.invokeLater(
				new CursorUI(cursorPosition, cursorStart != cursorEnd, cursorStart, cursorEnd, workSheet));
	}
}
