/*
 * Contract for writers that render parsed cursors to a PrintStream: a summary of many cursors, a
 * single cursor, a list of STAT rows at a given nesting depth, and a wait summary across cursors.
 */
package oracle.dbtools.raptor.sqltrace.printers;

import java.io.PrintStream;
import java.util.ArrayList;

import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.Stat;

public interface ISqlCursorPrinter {

	public abstract void printSummary(PrintStream out, ArrayList<SqlCursor> sqls);

	public abstract void printCursor(PrintStream out, SqlCursor cursor);

	public abstract void printCursorStats(PrintStream out, String type, ArrayList<Stat> stats, int depth);
	public abstract void printCursorsWaitSummary(PrintStream out, ArrayList<SqlCursor> sqls);
	
}
