/*
 * Totals trace statistics over a list of cursors and passes the results, keyed by a trace id, to
 * helpers that take one row each. logSummary first sums parse and execute misses so that
 * createTraceRecord can obtain the id. It then makes four passes that sum count, CPU, elapsed
 * time, disk, query, current and rows for parse, execute, fetch and total, and finally tallies
 * wait events by name. CPU and elapsed sums are converted from microseconds to seconds before they
 * are passed on, while the other figures go through as raw sums. _conn must hold an open
 * connection before logSummary runs, because createTraceRecord prepares statements on it.
 */
package oracle.dbtools.raptor.sqltrace.printers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.EventWait;
import oracle.dbtools.raptor.sqltrace.parser.IElapsedEvent;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.SqlTraceUtils;

public class DBTablePrinter {

	Connection _conn;

	private void logSummary(ArrayList<SqlCursor> cursors) {
		Iterator<SqlCursor> iCursors = cursors.iterator();

		// Misses are summed before anything else because createTraceRecord needs them, and every
		// later summary row uses the id it returns.
		int parseMisses = 0;
		int executeMisses = 0;
		while (iCursors.hasNext()) {
			parseMisses += iCursors.next().getParseMissCount();
		}
		iCursors = cursors.iterator();
		while (iCursors.hasNext()) {
			executeMisses += iCursors.next().getExecuteMissCount();
		}

		long trace_id = createTraceRecord(parseMisses, executeMisses);

		float prsCnt = 0;
		float prsCPU = 0;
		float prsElap = 0;
		float prsConsgets = 0;
		float prsCurrent = 0;
		float prsQueryGets = 0;
		float prsRows = 0;
		iCursors = cursors.iterator();
		while (iCursors.hasNext()) {
			SqlCursor cursor = iCursors.next();
			prsCnt += cursor.getParseCount();
			prsCPU += cursor.getParseCPU();
			prsElap += cursor.getParseElapsed(false);
			prsConsgets += cursor.getParseDisk();
			prsQueryGets += cursor.getParseQuery();
			prsCurrent += cursor.getParseCurrent();
			prsRows += cursor.getParseRows();
		}
		// A parse CPU sum of 2500000 microseconds is passed as 2.5 seconds, while prsCnt and the
		// gets and rows sums go through unchanged.
		insertTraceFileSummary(trace_id, Messages_Tuning.getString("DBTablePrinter.0"), prsCnt, SqlTraceUtils.toSec(prsCPU), SqlTraceUtils.toSec(prsElap), prsConsgets, prsQueryGets, prsCurrent,
				prsRows); //$NON-NLS-1$ 
		float exeCnt = 0;
		float exeCPU = 0;
		float exeElap = 0;
		float exeConsgets = 0;
		float exeCurrent = 0;
		float exeQueryGets = 0;
		float exeRows = 0;

		iCursors = cursors.iterator();
		while (iCursors.hasNext()) {
			SqlCursor cursor = iCursors.next();
			exeCnt += cursor.getExecuteCount();
			exeCPU += cursor.getExecuteCPU();
			exeElap += cursor.getExecuteElapsed(false);
			exeConsgets += cursor.getExecuteDisk();
			exeQueryGets += cursor.getExecuteQuery();
			exeCurrent += cursor.getExecuteCurrent();
			exeRows += cursor.getExecuteRows();
		}
		insertTraceFileSummary(trace_id, Messages_Tuning.getString("DBTablePrinter.1"), exeCnt, SqlTraceUtils.toSec(exeCPU), SqlTraceUtils.toSec(exeElap), exeConsgets, exeQueryGets, exeCurrent,
				exeRows); //$NON-NLS-1$
		float fetCnt = 0;
		float fetCPU = 0;
		float fetElap = 0;
		float fetConsgets = 0;
		float fetCurrent = 0;
		float fetQueryGets = 0;
		float fetRows = 0;
		iCursors = cursors.iterator();
		while (iCursors.hasNext()) {
			SqlCursor cursor = iCursors.next();
			fetCnt += cursor.getFetchCount();
			fetCPU += cursor.getFetchCPU();
			fetElap += cursor.getFetchElapsed(false);
			fetConsgets += cursor.getFetchDisk();
			fetQueryGets += cursor.getFetchQuery();
			fetCurrent += cursor.getFetchCurrent();
			fetRows += cursor.getFetchRows();
		}
		insertTraceFileSummary(trace_id, Messages_Tuning.getString("DBTablePrinter.2"), fetCnt, SqlTraceUtils.toSec(fetCPU), SqlTraceUtils.toSec(fetElap), fetConsgets, fetQueryGets, fetCurrent,
				fetRows); //$NON-NLS-1$
		float tCnt = 0;
		float tCPU = 0;
		float tElap = 0;
		float tConsgets = 0;
		float tCurrent = 0;
		float tQueryGets = 0;
		float tRows = 0;
		iCursors = cursors.iterator();
		while (iCursors.hasNext()) {
			SqlCursor cursor = iCursors.next();
			tCnt += cursor.getTotalCount();
			tCPU += cursor.getTotalCPU();
			tElap += cursor.getTotalElapsed(false);
			tConsgets += cursor.getTotalDisk();
			tQueryGets += cursor.getTotalQuery();
			tCurrent += cursor.getTotalCurrent();
			tRows += cursor.getTotalRows();
		}
		insertTraceFileSummary(trace_id, Messages_Tuning.getString("DBTablePrinter.3"), tCnt, SqlTraceUtils.toSec(tCPU), SqlTraceUtils.toSec(tElap), tConsgets, tQueryGets, tCurrent, tRows); //$NON-NLS-1$

		/*
		 * total elapsed for all wait events by event type (is this useful)
		 */
		ArrayList<String> names = null;
		names = new ArrayList<String>();
		// event name, times, max time, total time
		HashMap<String, Long> data = new HashMap<String, Long>();

		// Only EventWait events are tallied. names keeps each event name in first-seen order, and
		// data holds name+".times", name+".total" and name+".max".
		Iterator<IElapsedEvent> events = null;
		iCursors = cursors.iterator();
		while (iCursors.hasNext()) {
			SqlCursor cursor = iCursors.next();

			events = cursor.getEvents().iterator();
			while (events.hasNext()) {
				IElapsedEvent ev = events.next();
				if (ev instanceof EventWait) {
					EventWait w = (EventWait) ev;
					String key = w.getName().intern();
					// Two waits of 10 and 30 microseconds under one name leave times 2, total 40
					// and max 30.
					if (!names.contains(key)) {
						names.add(key);
						data.put(key + ".times", new Long(1));
						data.put(key + ".total", w.getElapsed());
						data.put(key + ".max", w.getElapsed());
					} else {
						data.put(key + ".times", ((Long) data.get(key + ".times")) + 1);
						data.put(key + ".total", ((Long) data.get(key + ".total")) + w.getElapsed());
						if (((Long) data.get(key + ".max")) < w.getElapsed()) {
							data.put(key + ".max", w.getElapsed());
						}
					}
				}
			}
		}

		// insert
		String name;
		// Every name in names had all three keys stored when it was first seen, so these lookups
		// never return null.
		for (Iterator<String> i = names.iterator(); i.hasNext();) {
			name = i.next();
			// The Long values unbox to long and select the toSec(long) overload, so a max of 30
			// becomes 0.00003 seconds.
			insertWaitSummary(name, data.get(name + ".times"), SqlTraceUtils.toSec(data.get(name + ".max")), SqlTraceUtils.toSec(data.get(name + ".total")));
		}

	}

	private void validateTables() {
	}

	private void insertWaitSummary(String eventName, Long times, float maxWait, float totalWait) {
	}

	private void insertTraceFileSummary(long trace_id, String rs_type, float rs_count, float rs_cpu, float rs_elapsed, float disk, float query, float current, float rows) {

	}

	/**
	 * Reads the next trace_id_seq value and returns it as the id for the summary rows.
	 */
	private long createTraceRecord(int parseMisses, int executeMisses) {

		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql;
		long trace_file_id_sequence = 0;
		try {
			sql = "select trace_id_seq.nextval from dual";
			ps = _conn.prepareStatement(sql);
			rs = ps.executeQuery();
			// Assumes the sequence query returns a row.
			rs.next();
			trace_file_id_sequence = rs.getLong(1);
			// Nulling each closed handle keeps the finally block from closing it a second time.
			rs.close();
			rs = null;
			ps.close();
			ps = null;

			sql = "insert into tracefile(id,parse_misses,execute_misses) values(?,?,?)";
			ps = _conn.prepareStatement(sql);
		} catch (SQLException e) {
			// On a SQL error the failure is logged and the method returns 0 if the sequence value
			// was not read.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} finally {
			// Closes whatever statement or result set is still open, and ignores errors from the
			// close.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
		}
		return trace_file_id_sequence;

	}

}
