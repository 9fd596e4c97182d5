/*
 * Renders parsed SQL trace cursors as fixed-width plain text on a PrintStream. printCursor writes
 * one cursor's SQL text, bind values, a parse/execute/fetch/total table, miss counts, a row-source
 * tree through printCursorStats and a per-name wait table, then calls itself for each recursive
 * cursor between marker lines. printCursorsWaitSummary and printSummary take a list of cursors and
 * merge the EventWait entries of every listed cursor into one table keyed by wait name;
 * printSummary also sums the call figures across the list. Times pass through SqlTraceUtils.toSec
 * before printing, while counts are cast to float so that one format template fits every row.
 */
package oracle.dbtools.raptor.sqltrace.printers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.Bind;
import oracle.dbtools.raptor.sqltrace.parser.EventWait;
import oracle.dbtools.raptor.sqltrace.parser.IElapsedEvent;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.SqlTraceUtils;
import oracle.dbtools.raptor.sqltrace.parser.Stat;

public class TextPrinter implements ISqlCursorPrinter
{
	/**
	 * Run of spaces that printCursorStats cuts to the current nesting level for indentation, so a
	 * tree may nest no deeper than its length before subSequence throws.
	 */
	private static final String PADDING = "                                                                                                                     ";

	@Override
	public void printCursor(PrintStream ps, SqlCursor cursor)
	{
		ps.println("********************************************************************************\n"); //$NON-NLS-1$
		ps.println(cursor.getSQL());
		ps.println();

		for (Bind b : cursor.getBinds())
		{
			ps.println("Bind#" + b.getBindNum() + "=" + b.getValue()); //$NON-NLS-1$//$NON-NLS-2$
		}
		ps.println();

		ArrayList<IElapsedEvent> waitEvents = null;

		ps.println(Messages_Tuning.getString("TextPrinter.0")); //$NON-NLS-1$
		ps.println("-------  ------   ------- --------- --------- --------- ---------  ---------"); //$NON-NLS-1$
		// An empty first column padded to 10, then the count, two time columns with two decimals,
		// and four whole-number columns; every numeric field is a %f conversion, which is why each
		// int count below is cast to float, since %f with an Integer throws
		// IllegalFormatConversionException.
		String tmpl = "%-10s%5.0f%10.2f%10.2f%10.0f%10.0f%10.0f%10.0f"; //$NON-NLS-1$
		ps.println(String.format(tmpl, "", (float) cursor.getParseCount(), SqlTraceUtils.toSec(cursor.getParseCPU()), SqlTraceUtils.toSec(cursor.getParseElapsed(false)), (float) cursor.getParseDisk(), (float) cursor.getParseQuery(), (float) cursor.getParseCurrent(), (float) cursor.getParseRows())); //$NON-NLS-1$
		ps.println(String.format(tmpl, "", (float) cursor.getExecuteCount(), SqlTraceUtils.toSec(cursor.getExecuteCPU()), SqlTraceUtils.toSec(cursor.getExecuteElapsed(false)), (float) cursor.getExecuteDisk(), (float) cursor.getExecuteQuery(), (float) cursor.getExecuteCurrent(), (float) cursor.getExecuteRows())); //$NON-NLS-1$
		ps.println(String.format(tmpl, "", (float) cursor.getFetchCount(), SqlTraceUtils.toSec(cursor.getFetchCPU()), SqlTraceUtils.toSec(cursor.getFetchElapsed(false)), (float) cursor.getFetchDisk(), (float) cursor.getFetchQuery(), (float) cursor.getFetchCurrent(), (float) cursor.getFetchRows())); //$NON-NLS-1$
		ps.println("--------------------------------------------------------------------------------"); //$NON-NLS-1$
		// The total row comes from the cursor's own totals, not from adding the three rows above
		// it.
		ps.println(String.format(tmpl, "", (float) cursor.getTotalCount(), SqlTraceUtils.toSec(cursor.getTotalCPU()), SqlTraceUtils.toSec(cursor.getTotalElapsed(false)), (float) cursor.getTotalDisk(), (float) cursor.getTotalQuery(), (float) cursor.getTotalCurrent(), (float) cursor.getTotalRows())); //$NON-NLS-1$
		ps.println();

		// Parse and execute miss counts, optimizer goal and uid are printed bare, one per line,
		// with no label.
		ps.println("" + cursor.getParseMissCount()); //$NON-NLS-1$
		ps.println("" + cursor.getExecuteMissCount()); //$NON-NLS-1$
		ps.println("" + cursor.getOptimizerGoal()); //$NON-NLS-1$
		ps.println("" + cursor.getUid()); //$NON-NLS-1$
		
		
		ps.println(Messages_Tuning.getString("TextPrinter.1")); //$NON-NLS-1$
		ps.println("-------  ---------------------------------------------------"); //$NON-NLS-1$
		// Row-source tree starts at level 0, so top-level operations carry no indent.
		printCursorStats(ps, "%8d  %s", cursor.getStats(), 0); //$NON-NLS-1$


		//calculate wait sum
		waitEvents = null;
		
		// events keeps wait names in first-seen order for printing, while items holds three
		// running Longs per name under the suffixes ".times", ".total" and ".max"; for a name with
		// elapsed 100 then 300 the entries end as 2, 400 and 300.
		ArrayList<String> events = new ArrayList<String>();
		HashMap<String, Long> items = new HashMap<String, Long>();
		
		
		// Only EventWait entries are counted; other elapsed events in the list are passed over.
		for (IElapsedEvent ee : cursor.getEvents())
		{
			if (ee instanceof EventWait)
			{
				EventWait e = (EventWait) ee;
				String name = e.getName().intern();
				if (!events.contains(name))
				{
					//first insert
					events.add(name);
					// The first sighting seeds count 1 and uses its elapsed as both total and
					// maximum, so the update branch can always read all three keys without a null
					// check.
					items.put(name+".times", new Long(1));
					items.put(name+".total", e.getElapsed());
					items.put(name+".max", e.getElapsed());
				}
				else
				{
					//update
					items.put(name+".times", (items.get(name+".times"))+1);
					items.put(name+".total", (items.get(name+".total"))+e.getElapsed());
					// Maximum is replaced only on a strictly larger elapsed, so ties keep the
					// earlier value.
					if(items.get(name+".max")<e.getElapsed())
					{
						items.put(name+".max", e.getElapsed());
					}
				}
			}
		}
		

		
		ps.println(""); //$NON-NLS-1$
		ps.println(""); //$NON-NLS-1$
		ps.println("----------------------------------------   Waited  ----------  ------------"); //$NON-NLS-1$



		for (String name : events)
		{
			// Columns are name left-aligned in 38, occurrence count in 11, then maximum and total
			// seconds in 12 each; note that maximum is printed before total.
			ps.println(String.format("%-38s%11d%12.2f%12.2f", name, items.get(name+".times"),SqlTraceUtils.toSec(items.get(name+".max")),SqlTraceUtils.toSec(items.get(name+".total")))); //$NON-NLS-1$

		}
		
		
		
		
		
		
		
		
		
		
		
		
		// A cursor with no recursive cursors may return null here, so the loop is guarded.
		ArrayList<SqlCursor> recCursors = cursor.getRecursiveCursors();
		if (recCursors != null)
		{
			for (SqlCursor curs : recCursors)
			{
				ps.println("----BEGIN RECURSIVE SQL LEVEL=" + curs.getDepLevel() + "----------"); //$NON-NLS-1$
				// Each child runs through the full printCursor, so its own recursive cursors nest
				// inside its markers and it prints its own star borders.
				printCursor(ps, curs);
				ps.println("" + curs.getDepLevel() + "----------"); //$NON-NLS-1$
			}
		}
		ps.println("********************************************************************************");//$NON-NLS-1$

	}

	@Override
	public void printCursorStats(java.io.PrintStream ps, String template, ArrayList<Stat> stats, int level)
	{
		// Depth-first pre-order walk: a node's line is printed before its children, and each level
		// adds one space of indent.
		for (Stat p : stats)
		{
			// The template receives the row count, then the indent prefix joined to the operation
			// text, so the operation column shifts right as depth grows.
			ps.println(String.format(template, p.getRows(), PADDING.subSequence(0, level) + p.getOperation()));
			printCursorStats(ps, template, p.getStats(), level+1);
		}
	}

	@Override
	public void printCursorsWaitSummary(java.io.PrintStream ps, ArrayList<SqlCursor> cursors)
	{
		
		ArrayList<IElapsedEvent> waitEvents = null;
		
		ArrayList<String> events = new ArrayList<String>();
		HashMap<String, Long> items = new HashMap<String, Long>();
		
		
		// Only each listed cursor's own event list is read; events of recursive cursors are
		// counted only if those cursors are also in the list.
		for (SqlCursor cs : cursors)
		{
			for (IElapsedEvent ee : cs.getEvents())
			{
				if (ee instanceof EventWait)
				{
					EventWait e = (EventWait) ee;
					String name = e.getName().intern();
					if (!events.contains(name))
					{
						//first insert
						events.add(name);
						items.put(name+".times", new Long(1)); //$NON-NLS-1$ 
						items.put(name+".total", e.getElapsed()); //$NON-NLS-1$
						items.put(name+".max", e.getElapsed()); //$NON-NLS-1$
					}
					else
					{
						//update
						items.put(name+".times", (items.get(name+".times"))+1); //$NON-NLS-1$ //$NON-NLS-2$
						items.put(name+".total", (items.get(name+".total"))+e.getElapsed()); //$NON-NLS-1$ //$NON-NLS-2$
						if(items.get(name+".max")<e.getElapsed()) //$NON-NLS-1$
						{
							items.put(name+".max", e.getElapsed()); //$NON-NLS-1$
						}
					}
				}
			}
		}
		

		for (String name : events)
		{
			// Tab-separated columns with no header line, in the order name, count, maximum
			// seconds, total seconds.
			ps.println(String.format("%-30s\t%d\t   %.2f\t   %.2f", name, items.get(name+".times"),SqlTraceUtils.toSec(items.get(name+".max")),SqlTraceUtils.toSec(items.get(name+".total")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		}
	}	
	@Override
	public void printSummary(java.io.PrintStream ps, ArrayList<SqlCursor> cursors)
	{
		ps.println("********************************************************************************"); //$NON-NLS-1$

		
		ArrayList<IElapsedEvent> waitEvents = null;
		
		ps.println(""); //$NON-NLS-1$
		ps.println("-------  ------   ------- --------- --------- --------- ---------  ---------"); //$NON-NLS-1$
		// Same layout as in printCursor, so the summary lines up with the per-cursor tables.
		String tmpl = "%-10s%5.0f%10.2f%10.2f%10.0f%10.0f%10.0f%10.0f"; //$NON-NLS-1$
		
		
		//table1 - general 
		float aggParseCount = 0;
		float aggParseCPU = 0;
		float aggParseElapsed = 0;
		float aggParseDisk = 0;
		float aggParseQuery = 0;
		float aggParseCurrent = 0;
		float aggParseRows = 0;
		// aggregate data
		for (SqlCursor c : cursors)
		{
			aggParseCount += c.getParseCount();
			aggParseCPU += c.getParseCPU();
			aggParseElapsed += c.getParseElapsed(false);
			aggParseDisk += c.getParseDisk();
			aggParseQuery += c.getParseQuery();
			aggParseCurrent += c.getParseCurrent();
			aggParseRows += c.getParseRows();
		}
		ps.println(String.format(tmpl, "", aggParseCount, SqlTraceUtils.toSec(aggParseCPU), SqlTraceUtils.toSec(aggParseElapsed), aggParseDisk, aggParseQuery,aggParseCurrent, aggParseRows)); //$NON-NLS-1$

		
		
		float aggExecCount = 0;
		float aggExecCPU = 0;
		float aggExecElapsed = 0;
		float aggExecDisk = 0;
		float aggExecQuery = 0;
		float aggExecCurrent = 0;
		float aggExecRows = 0;
		// aggregate data
		for (SqlCursor c : cursors)
		{
			aggExecCount += c.getExecuteCount();
			aggExecCPU += c.getExecuteCPU();
			aggExecElapsed += c.getExecuteElapsed(false);
			aggExecDisk += c.getExecuteDisk();
			aggExecQuery += c.getExecuteQuery();
			aggExecCurrent += c.getExecuteCurrent();
			aggExecRows += c.getExecuteRows();
		}
		ps.println(String.format(tmpl, "", aggExecCount, SqlTraceUtils.toSec(aggExecCPU), SqlTraceUtils.toSec(aggExecElapsed), aggExecDisk, aggExecQuery, aggExecCurrent, aggExecRows)); //$NON-NLS-1$
		
		
		
		float aggFetchCount = 0;
		float aggFetchCPU = 0;
		float aggFetchElapsed = 0;
		float aggFetchDisk = 0;
		float aggFetchQuery = 0;
		float aggFetchCurrent = 0;
		float aggFetchRows = 0;
		// aggregate data
		for (SqlCursor c : cursors)
		{
			aggFetchCount += c.getFetchCount();
			aggFetchCPU += c.getFetchCPU();
			aggFetchElapsed += c.getFetchElapsed(false);
			aggFetchDisk += c.getFetchDisk();
			aggFetchQuery += c.getFetchQuery();
			aggFetchCurrent += c.getFetchCurrent();
			aggFetchRows += c.getFetchRows();
		}
		ps.println(String.format(tmpl, "", aggFetchCount, SqlTraceUtils.toSec(aggFetchCPU), SqlTraceUtils.toSec(aggFetchElapsed), aggFetchDisk, aggFetchQuery, aggFetchCurrent, aggFetchRows)); //$NON-NLS-1$
		
		
		ps.println("--------------------------------------------------------------------------------"); //$NON-NLS-1$
		
		
		// Totals are summed from each cursor's own totals rather than from the three aggregated
		// rows above.
		float aggTotalCount = 0;
		float aggTotalCPU = 0;
		float aggTotalElapsed = 0;
		float aggTotalDisk = 0;
		float aggTotalQuery = 0;
		float aggTotalCurrent = 0;
		float aggTotalRows = 0;
		// aggregate data
		for (SqlCursor c : cursors)
		{
			aggTotalCount += c.getTotalCount();
			aggTotalCPU += c.getTotalCPU();
			aggTotalElapsed += c.getTotalElapsed(false);
			aggTotalDisk += c.getTotalDisk();
			aggTotalQuery += c.getTotalQuery();
			aggTotalCurrent += c.getTotalCurrent();
			aggTotalRows += c.getTotalRows();
		}
		ps.println(String.format(tmpl, "", aggTotalCount, SqlTraceUtils.toSec(aggTotalCPU), SqlTraceUtils.toSec(aggTotalElapsed), aggTotalDisk, aggTotalQuery, aggTotalCurrent, aggTotalRows)); //$NON-NLS-1$


		
		// Miss counts are summed as int and printed bare like in printCursor.
		int parse_miss = 0;
		// aggregate data
		for (SqlCursor c : cursors)
		{
			parse_miss += c.getParseMissCount();
		}
		ps.println("" + parse_miss); //$NON-NLS-1$

		int execute_miss= 0;
		// aggregate data
		for (SqlCursor c : cursors)
		{
			execute_miss += c.getExecuteMissCount();
		}
		ps.println("" + execute_miss); //$NON-NLS-1$
		
		waitEvents = null;
		
		ArrayList<String> events = new ArrayList<String>();
		HashMap<String, Long> items = new HashMap<String, Long>();
		
		
		// Same merge as in printCursorsWaitSummary, but printed below with printCursor's
		// fixed-width header and columns.
		for (SqlCursor cs : cursors)
		{
			for (IElapsedEvent ee : cs.getEvents())
			{
				if (ee instanceof EventWait)
				{
					EventWait e = (EventWait) ee;
					String name = e.getName().intern();
					if (!events.contains(name))
					{
						//first insert
						events.add(name);
						items.put(name+".times", new Long(1)); //$NON-NLS-1$ 
						items.put(name+".total", e.getElapsed()); //$NON-NLS-1$
						items.put(name+".max", e.getElapsed()); //$NON-NLS-1$
					}
					else
					{
						//update
						items.put(name+".times", (items.get(name+".times"))+1); //$NON-NLS-1$ //$NON-NLS-2$
						items.put(name+".total", (items.get(name+".total"))+e.getElapsed()); //$NON-NLS-1$ //$NON-NLS-2$
						if(items.get(name+".max")<e.getElapsed()) //$NON-NLS-1$
						{
							items.put(name+".max", e.getElapsed()); //$NON-NLS-1$
						}
					}
				}
			}
		}
		

		
		ps.println(""); //$NON-NLS-1$
		ps.println(""); //$NON-NLS-1$
		// With no EventWait entries in any cursor, only this header line appears before the
		// closing border.
		ps.println("----------------------------------------   Waited  ----------  ------------"); //$NON-NLS-1$



		for (String name : events)
		{
			ps.println(String.format("%-38s%11d%12.2f%12.2f", name, items.get(name+".times"),SqlTraceUtils.toSec(items.get(name+".max")),SqlTraceUtils.toSec(items.get(name+".total")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		}
		
		ps.println("********************************************************************************");//$NON-NLS-1$

	}
}
