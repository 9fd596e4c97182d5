/*
 * Each public rset2 method reads at most s_maxRows rows into strings through readRows, builds the
 * whole output in memory, and hands it to write in one call. While reading, readRows checks the
 * progress updater for cancellation and puts the SETNULL text in place of nulls. The two column
 * layouts share writeTable and differ only in how the widths are set. Only rset2sqlplus reports
 * that the row limit was reached. Cancellation is checked only if setProgressUpdater was called
 * before formatting.
 */
package oracle.dbtools.db;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb;

/**
 * Writes a result set as text: SQL*Plus style columns, HTML, CSV or XML. The target is an
 * OutputStream (written as the script runner's encoding) or a StringBuffer. At most s_maxRows rows
 * are written.
 */
public class ResultSetFormatter {
	/**
	 * This limit is static, so every formatter shares it and a change affects all of them;
	 * readRows stops at this many rows.
	 */
	protected static int s_maxRows = 5000;
	private static final String s_lineSeparator = System.getProperty("line.separator");
	/** Widest column the plain formatter shows before cutting values. */
	private static final int MAX_WIDTH = 80;

	protected ScriptRunnerContext m_scriptRunnerContext;
	/**
	 * When this is null, readRows never checks for cancellation.
	 */
	private IRaptorTaskProgressUpdater m_progress;

	public ResultSetFormatter() {
		this(null);
	}

	public ResultSetFormatter(ScriptRunnerContext ctx) {
		m_scriptRunnerContext = ctx;
	}

	public void setProgressUpdater(IRaptorTaskProgressUpdater progress) {
		m_progress = progress;
	}

	/**
	 * With no error buffer, the row limit message goes into the same target, after the table.
	 */
	public int rset2sqlplus(ResultSet rset, Connection conn, Object target) throws IOException, SQLException {
		return rset2sqlplus(rset, conn, target, null);
	}

	/**
	 * Columns as wide as their display size (at most MAX_WIDTH) or their name, a line of dashes
	 * under the names, then one line a row.
	 */
	public int rset2sqlplus(ResultSet rset, Connection conn, Object target, StringBuffer errBuff) throws IOException, SQLException {
		ResultSetMetaData md = rset.getMetaData();
		int[] widths = new int[md.getColumnCount()];
		for (int i = 0; i < widths.length; i++) {
			// A column named ID with display size 22 gets width 22. A size of 4000 is capped at
			// 80. A size of 0 is raised to 1, but the name length wins if it is longer.
			widths[i] = Math.max(md.getColumnName(i + 1).length(), Math.min(Math.max(md.getColumnDisplaySize(i + 1), 1), MAX_WIDTH));
		}
		List<String[]> rows = new ArrayList<String[]>();
		// A null widths array keeps readRows from widening the columns, so longer values are cut
		// in writeTable.
		int count = readRows(rset, rows, null);
		writeTable(md, widths, rows, target);
		// A full count alone can't tell whether more rows exist, so one more next() probes; it
		// moves the cursor past the last row written.
		if (count == s_maxRows && rset.next()) {
			logMaxReached(errBuff != null ? errBuff : target);
		}
		return count;
	}

	/**
	 * Like rset2sqlplus, but each column is only as wide as its longest value or its name.
	 */
	public int rset2sqlplusShrinkToSize(ResultSet rset, Connection conn, Object target) throws IOException, SQLException {
		ResultSetMetaData md = rset.getMetaData();
		int[] widths = new int[md.getColumnCount()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = md.getColumnName(i + 1).length();
		}
		List<String[]> rows = new ArrayList<String[]>();
		// Passing widths lets readRows widen each column to its longest value, so no value is ever
		// cut; this variant never reports the row limit.
		int count = readRows(rset, rows, widths);
		writeTable(md, widths, rows, target);
		return count;
	}

	public int rset2html(ResultSet rset, Object target) throws IOException, SQLException {
		ResultSetMetaData md = rset.getMetaData();
		StringBuilder buf = new StringBuilder("<table>" + s_lineSeparator + "<tr>");
		for (int i = 1; i <= md.getColumnCount(); i++) {
			// Names and values are escaped so a "<" or "&" in the data can't break the markup.
			buf.append("<th>").append(escape(md.getColumnName(i))).append("</th>");
		}
		buf.append("</tr>").append(s_lineSeparator);
		List<String[]> rows = new ArrayList<String[]>();
		int count = readRows(rset, rows, null);
		for (String[] row : rows) {
			buf.append("<tr>");
			for (String value : row) {
				buf.append("<td>").append(escape(value)).append("</td>");
			}
			buf.append("</tr>").append(s_lineSeparator);
		}
		buf.append("</table>").append(s_lineSeparator);
		write(target, buf.toString());
		return count;
	}

	public int rset2csv(ResultSet rset, Object target) throws IOException, SQLException {
		ResultSetMetaData md = rset.getMetaData();
		StringBuilder buf = new StringBuilder();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			buf.append(i > 1 ? "," : "").append(quote(md.getColumnName(i)));
		}
		buf.append(s_lineSeparator);
		List<String[]> rows = new ArrayList<String[]>();
		int count = readRows(rset, rows, null);
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				// An empty value, whether an empty string or a null with no SETNULL text, is
				// written as an empty field, not as "".
				buf.append(i > 0 ? "," : "").append(row[i].length() == 0 ? "" : quote(row[i]));
			}
			buf.append(s_lineSeparator);
		}
		write(target, buf.toString());
		return count;
	}

	public int rset2xml(ResultSet rset, Object target) throws IOException, SQLException {
		ResultSetMetaData md = rset.getMetaData();
		StringBuilder buf = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>" + s_lineSeparator + "<RESULTS>" + s_lineSeparator);
		List<String[]> rows = new ArrayList<String[]>();
		int count = readRows(rset, rows, null);
		for (String[] row : rows) {
			buf.append("\t<ROW>").append(s_lineSeparator);
			for (int i = 0; i < row.length; i++) {
				// Values go raw inside CDATA, while column names are escaped because they sit in
				// an attribute.
				buf.append("\t\t<COLUMN NAME=\"").append(escape(md.getColumnName(i + 1))).append("\"><![CDATA[").append(row[i]).append("]]></COLUMN>").append(s_lineSeparator);
			}
			buf.append("\t</ROW>").append(s_lineSeparator);
		}
		buf.append("</RESULTS>").append(s_lineSeparator);
		write(target, buf.toString());
		return count;
	}

	/**
	 * Appends to a StringBuffer target, or writes to an OutputStream target.
	 */
	protected void write(Object target, String text) throws IOException {
		// A target that is neither type, null included, gets nothing and no error.
		if (target instanceof StringBuffer) {
			((StringBuffer) target).append(text);
		} else if (target instanceof OutputStream) {
			((OutputStream) target).write(ScriptRunnerContext.stringToByteArrayForScriptRunner(text));
		}
	}

	/**
	 * @return the metrics of the fixed width font the results are shown in, for measuring wide
	 *         characters
	 */
	protected FontMetrics getFontMetrics() {
		// A 1x1 off-screen image supplies a graphics object, so metrics can be had without a
		// visible component.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}

	/**
	 * @throws SQLException when the task running the query was cancelled
	 */
	protected void checkCanProceed() throws SQLException {
		if (m_progress != null) {
			try {
				m_progress.checkCanProceed();
			} catch (ExecutionException e) {
				// The ExecutionException is wrapped so callers deal only with SQLException;
				// reading stops before the current row.
				throw new SQLException(e.getMessage(), e);
			}
		}
	}

	protected void logMaxReached(Object target) throws IOException {
		write(target, ScriptRunnerDbArb.format("MAX_ROWS_REACHED", s_maxRows) + s_lineSeparator);
	}

	private int readRows(ResultSet rset, List<String[]> rows, int[] widths) throws SQLException {
		int cols = rset.getMetaData().getColumnCount();
		// With no context, or no SETNULL set, nulls become empty strings.
		String nullText = m_scriptRunnerContext != null ? (String) m_scriptRunnerContext.getProperty(ScriptRunnerContext.SETNULL) : null;
		// The size test comes before next() so the cursor is not moved past row s_maxRows;
		// otherwise that row would be lost and the probe in rset2sqlplus would skip one.
		while (rows.size() < s_maxRows && rset.next()) {
			checkCanProceed();
			String[] row = new String[cols];
			for (int i = 0; i < cols; i++) {
				Object value = rset.getObject(i + 1);
				// Non-null values use the driver object's toString, so formats follow the driver's
				// class, not session settings.
				row[i] = value == null ? (nullText != null ? nullText : "") : value.toString();
				if (widths != null) {
					widths[i] = Math.max(widths[i], row[i].length());
				}
			}
			rows.add(row);
		}
		return rows.size();
	}

	private void writeTable(ResultSetMetaData md, int[] widths, List<String[]> rows, Object target) throws IOException, SQLException {
		StringBuilder buf = new StringBuilder();
		// With no rows, only the "no rows selected" text and a blank line are written, with no
		// header.
		if (rows.isEmpty()) {
			write(target, ScriptRunnerDbArb.getString("NOROWS_SELECTED") + s_lineSeparator + s_lineSeparator);
			return;
		}
		// The SETCOLSEP setting separates columns; the default is a single space.
		String colsep = m_scriptRunnerContext != null && m_scriptRunnerContext.getProperty(ScriptRunnerContext.SETCOLSEP) != null
				? (String) m_scriptRunnerContext.getProperty(ScriptRunnerContext.SETCOLSEP) : " ";
		for (int i = 0; i < widths.length; i++) {
			buf.append(i > 0 ? colsep : "").append(pad(md.getColumnName(i + 1), widths[i]));
		}
		buf.append(s_lineSeparator);
		for (int i = 0; i < widths.length; i++) {
			buf.append(i > 0 ? colsep : "").append(pad("", widths[i]).replace(' ', '-'));
		}
		buf.append(s_lineSeparator);
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				// With width 5, "abcdefg" prints as "abcde"; only rset2sqlplus widths can be
				// smaller than a value.
				String value = row[i].length() > widths[i] ? row[i].substring(0, widths[i]) : row[i];
				buf.append(i > 0 ? colsep : "").append(pad(value, widths[i]));
			}
			buf.append(s_lineSeparator);
		}
		buf.append(s_lineSeparator);
		write(target, buf.toString());
	}

	/**
	 * Padding never shortens: a text longer than width comes back unchanged.
	 */
	private static String pad(String text, int width) {
		StringBuilder buf = new StringBuilder(text);
		while (buf.length() < width) {
			buf.append(' ');
		}
		return buf.toString();
	}

	private static String quote(String text) {
		// Inner quotes are doubled, so a"b becomes "a""b".
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}

	private static String escape(String text) {
		// "&" is replaced first; otherwise the "&" of "&lt;" would turn into "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
