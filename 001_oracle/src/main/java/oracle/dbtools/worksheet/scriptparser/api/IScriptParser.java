package oracle.dbtools.worksheet.scriptparser.api;

import java.util.Iterator;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;

/**
 * The IScriptParser interface is intended to support using line numbers for script parsing.
 * 
 * 
 *
 */
public interface IScriptParser extends Iterator<ISQLCommand> {

	/**
	 * 
	 * @param selectStartPos,
	 *            the start position of the selection, this is the offset on the first selected line
	 * @param selectEndPos,
	 *            the end position of the selection, this is the offset on the last selected line
	 * @param selectStartLine,
	 *            starting line number of the selection
	 */
	public void setSelectedPos(int selectStartPos, int selectEndPos, int selectStartLine);

	/**
	 * 
	 * @param curLinePos,
	 *            the line position of the cursor
	 * @return the SQLCommand for the curLinePos
	 */
	public ISQLCommand getCommandAtCursorPos(int curLinePos);

	/**
	 * Whether or not only the executable statements should be returned. Default is false
	 * @param onlyExecutable
	 */
	public void setOnlyExecutable(boolean onlyExecutable);
}
