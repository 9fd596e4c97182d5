package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Types;

import oracle.dbtools.db.DBUtil;
import oracle.sql.DATE;

/**
 * Writes each row as an INSERT statement into the table named by setTableName, one statement a
 * line. Numbers are written as they are, dates and timestamps through to_date and to_timestamp
 * with the session's formats, and everything else as a quoted string.
 */
public class InsertFormatter extends ResultsFormatter {
	public static final String TYPE = "INSERT";
	public static final String EXT = "sql";

	private String _tableName;
	private String _columns;
	private StringBuilder _values;

	public InsertFormatter() {
		super( TYPE, Messages.getString("InsertFormatter.0"),  EXT ); //$NON-NLS-1$
	}

	@Override
	public void start() throws IOException {
		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < getColumnCount(); i++) {
			if (i > 0) {
				columns.append(",");
			}
			columns.append(DBUtil.addDoubleQuote(getColumnName(i)));
		}
		_columns = columns.toString();
	}

	@Override
	public void startRow() throws IOException {
		_values = new StringBuilder();
	}

	@Override
	public void printColumn(final Object val, final int type, final int column) throws IOException {
		if (column > 0) {
			_values.append(",");
		}
		_values.append(getLiteral(val, column));
	}

	@Override
	public void endRow() throws IOException {
		write("Insert into " + _tableName + " (" + _columns + ") values (" + _values + ");" + getLineTerminator()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public void end() throws IOException {
	}

	/*
	 * The SQL literal of one value; a value that has no text is null.
	 */
	private String getLiteral(Object val, int column) {
		Object text = (val != null) ? getValue(val) : null;
		if (text == null) {
			return "null"; //$NON-NLS-1$
		}
		String s = text.toString();
		if (isNumeric(getDataType(column))) {
			return s;
		}
		switch (getDataType(column)) {
		case Types.DATE:
			return "to_date(" + quote(s) + "," + quote(getDateFormat()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case Types.TIMESTAMP:
			if (val instanceof DATE) {
				return "to_date(" + quote(s) + "," + quote(getDateFormat()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return "to_timestamp(" + quote(s) + "," + quote(getTimeStampFormat()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		default:
			return quote(s);
		}
	}

	private static String quote(String s) {
		return "'" + s.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public void setTableName(String tableName) {
		_tableName = tableName;
	}

	@Override
	public boolean isTableNameSupported() {
		return true;
	}
}
