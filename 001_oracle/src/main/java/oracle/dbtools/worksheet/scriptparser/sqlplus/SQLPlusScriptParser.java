package oracle.dbtools.worksheet.scriptparser.sqlplus;

import java.io.IOException;
import java.io.Reader;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.worksheet.scriptparser.api.IScriptParser;
import oracle.dbtools.worksheet.utils.TextBufferReader;

/**
 * The SQLPlusScriptParser uses the ScriptParser class for the script parsing.
 * 
 */
public class SQLPlusScriptParser implements IScriptParser {

	private ScriptParser m_parser;
	private ISQLCommand m_nextCmd = null;
	private Logger m_logger = null;
	private int m_startPos;
	private int m_endPos;
	private int m_startLine;
	private int m_curLinePos;
	private boolean m_onlyExecutable = false;
	private Reader m_reader;

	/**
	 * 
	 * @param reader,
	 *            the reader contains text buffer where the statements are extracted
	 */
	public SQLPlusScriptParser(Reader reader) {
		m_parser = null;
		m_logger = Logger.getLogger(this.getClass().getName());
		m_startPos = 0;
		m_endPos = 0;
		m_startLine = 0;
		m_curLinePos = 0;
		m_reader = reader;
		m_parser = new ScriptParser(reader);

	}

	public void setReader(Reader reader) {
		m_reader = reader;
		m_parser = new ScriptParser(reader);
	}

	private void readStatementsToCursor() {

		try {
			ISQLCommand cmd = m_parser.next();
			// The first command is checked on its own so a command ending on or after the cursor
			// line is kept even when it is not executable.
			if(cmd != null && cmd.getEndLine() >= m_curLinePos)
			{
				//If the command at the cursor position is not executable then still we need it because 
				//Whether the command is executable or not it can be interpreted by SQL Plus. 
				m_nextCmd = cmd;
				return;
			}
			// Skips commands that end before the cursor line; if none reaches it, m_nextCmd stays
			// unset and the plain iteration decides.
			while (cmd != null) {
				//If cmd is valid based on the position condition then that cmd is at the cursor position. 
				//If not valid then discarded the cmd and continue reading the further cmds. 
				// if current statement is not in position range then move to next statement
				if (cmd.getEndLine() >= m_curLinePos) {
					m_nextCmd = cmd;
					break;
				}
				cmd = m_parser.next();
			}

		} catch (IOException e) {
			// Read errors are only logged, leaving m_nextCmd as it was.
			m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
	}

	/**
	 * @see Iterator#hasNext()
	 */
	public boolean hasNext() {
		ISQLCommand cmd = null;
		try {
			// A command buffered by readStatementsToCursor or an earlier hasNext is returned
			// first, so hasNext never consumes it twice.
			if (m_nextCmd != null) {
				return true;
			}
			cmd = getNextValidCmd();
			m_nextCmd = cmd;
		} catch (Exception e) {
			return false;
		}
		if (cmd != null) {
			return true;
		} else
			return false;

	}

	private ISQLCommand getNextValidCmd() {

		ISQLCommand cmd = null;

		try {
			cmd = m_parser.next();

		} catch (IOException e1) {
			m_logger.log(Level.SEVERE, e1.getStackTrace()[0].toString(), e1);
		}

		// Keeps reading past filtered-out commands, but stops at the first one that starts at or
		// after the selection end.
		while (cmd != null && !isValidCommand(cmd) && isCommandWithinBounds(cmd)) {
			try {
				cmd = m_parser.next();

			} catch (IOException e) {
				m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
			}

		}
		if (cmd != null && isValidCommand(cmd)) {
			updatePostionBasedOnSelection(cmd);
			return cmd;
		} else
			return null;
	}

	private void updatePostionBasedOnSelection(ISQLCommand command) {

		// Shifts parser-relative lines by the selection's start line, e.g. a command on line 2 of
		// a selection starting at line 10 becomes line 12.
		if (m_startLine != 0) {
			command.setStartLine(command.getStartLine() + m_startLine);
			command.setEndLine(command.getEndLine() + m_startLine);
		}
		return;
	}

	private boolean isCommandWithinBounds(ISQLCommand command) {
		// An end position of zero means no selection, so every command is in bounds.
		if (m_endPos == 0) {
			return true;
		}
		// Compares the command's start line with m_endPos, so the selection end is treated as a
		// line value here.
		if (command.getStartLine() < m_endPos) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Commands are valid if they are within the selected range
	 */
	private boolean isValidCommand(ISQLCommand command) {

		if (isOnlyExecutable()) {
			if (isExecutable(command)) {
				return isCommandWithinBounds(command);
			} else {
				return false;
			}
		} else {
			return isCommandWithinBounds(command);
		}

	}

	/*
	 * select, insert, update and delete are executable commands
	 */
	private boolean isExecutable(ISQLCommand command) {
		// Only these four subtypes pass the onlyExecutable filter.
		if (command.getStmtId().equals(SQLCommand.StmtSubType.G_S_INSERT)
				|| command.getStmtId().equals(SQLCommand.StmtSubType.G_S_UPDATE)
				|| command.getStmtId().equals(SQLCommand.StmtSubType.G_S_DELETE)
				|| command.getStmtId().equals(SQLCommand.StmtSubType.G_S_SELECT)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isOnlyExecutable() {
		return m_onlyExecutable;
	}

	/**
	 * Returns null rather than throwing when no command remains, unlike the usual Iterator
	 * contract.
	 */
	public ISQLCommand next() {
		ISQLCommand cmd = null;

		try {
			if (m_nextCmd != null) {
				cmd = m_nextCmd;
				m_nextCmd = null;
			} else
				cmd = getNextValidCmd();

		} catch (Exception e) {
			m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
		return cmd;

	}

	/**
	 * @see Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see IScriptParser#setSelectedPos(int, int, int)
	 */
	public void setSelectedPos(int startPos, int endPos, int startLine) {
		m_startPos = startPos;
		m_endPos = endPos;
		m_startLine = startLine;
		((TextBufferReader) m_reader).setSelection(m_startPos, m_endPos);
	}

	/**
	 * @see IScriptParser#setOnlyExecutable(boolean)
	 */
	public void setOnlyExecutable(boolean executableOnly) {
		m_onlyExecutable = executableOnly;
	}

	/**
	 * @see IScriptParser#getCommandAtCursorPos(int)
	 */

	@Override
	public ISQLCommand getCommandAtCursorPos(int curLinePos) {
		// Cursor lookup consumes commands from the parser, so later iteration continues after the
		// returned command.
		m_curLinePos = curLinePos;
		readStatementsToCursor();
		if (hasNext()) {
			return next();
		}
		return null;
	}
}
