/*
 * Writes result rows as delimited text. start writes an optional header line of enclosed column
 * names, each printColumn writes one value with the delimiter before every column but the first,
 * and endRow ends the line. Numeric columns are written bare, and other values go through enclose.
 * Delimiter, enclosures, terminator and header are set through the ResultsFormatter settings,
 * keyed by the KEY_ constants.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

/**
 * Writes rows as delimited text, a comma between values unless another delimiter is set. Text
 * values are enclosed, and an enclosure inside a value is doubled when asked for.
 */
public class CSVFormatter extends ResultsFormatter {
	public static final String TYPE = "CSV";
	public static final String EXT = "csv";
	public static final String DEFAULT_DELIMITER = ",";
	public static final String KEY_HEADER = "EXPORT_CSV_HEADER";
	public static final String KEY_DELIMITER = "EXPORT_CSV_DELIMITER";
	public static final String KEY_REC_TERM = "EXPORT_CSV_REC_TERM";
	public static final String KEY_ENCLOSURES = "EXPORT_CSV_ENCLOSURES";
	public static final String KEY_ENCL_LEFT = "EXPORT_CSV_ENCL_LEFT";
	public static final String KEY_ENCL_RIGHT = "EXPORT_CSV_ENCL_RIGHT";
	public static final String KEY_ENCL_RIGHT_DOUBLE = "EXPORT_CSV_ENCL_RIGHT_DOUBLE";

	/**
	 * The header is on by default; isHeader(false) has to be called before start to leave it out.
	 */
	private boolean _isHeader = true;

	public CSVFormatter() {
		super( TYPE, Messages.getString("CSVFormatter.0"),  EXT ); //$NON-NLS-1$
		// Set here so that a formatter made directly still uses a comma even if setDelimiter is
		// never called.
		_delimiter = DEFAULT_DELIMITER;
	}

	@Override
	public void start() throws IOException {
		if (isHeader()) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < getColumnCount(); i++) {
				if (i > 0) {
					line.append(getDelimiter());
				}
				line.append(enclose(getColumnName(i)));
			}
			write(line + getLineTerminator());
		}
	}

	@Override
	public void startRow() throws IOException {
	}

	@Override
	public void printColumn(final Object val, final int type, final int column) throws IOException {
		String text = "";
		// A null value, or one that getValue maps to null, becomes empty text, but the delimiter
		// is still written, so numeric values 1, null, 3 give 1,,3.
		Object value = (val != null) ? getValue(val) : null;
		if (value != null) {
			text = isNumeric(getDataType(column)) ? value.toString() : enclose(value.toString());
		}
		write(((column > 0) ? getDelimiter() : "") + text);
	}

	private String enclose(String value) {
		if (!isEnclosed()) {
			return value;
		}
		// Only the right enclosure is doubled, and only when it is non-empty, since replacing an
		// empty string would insert text between every character. With quote enclosures, a"b
		// becomes "a""b".
		String inner = (_isEnclosureRightDoubled && getEnclosureRight().length() > 0) ? value.replace(getEnclosureRight(), getEnclosureRight() + getEnclosureRight()) : value;
		return getEnclosureLeft() + inner + getEnclosureRight();
	}

	@Override
	public void endRow() throws IOException {
		// printColumn writes no terminator, so each row's values stay on one line and this call
		// ends it.
		write(getLineTerminator());
	}

	@Override
	public void end() throws IOException {
	}

	@Override
	public void setTableName(String tableName) { }

	@Override
	public boolean isHeaderOptionSupported() {
		return true;
	}

	@Override
	public void isHeader(boolean flag) {
		_isHeader = flag;
	}

	@Override
	public boolean isHeader() {
		return _isHeader;
	}

	@Override
	public boolean isLineTerminatorSupported() {
		return true;
	}

	@Override
	public boolean isDelimiterSupported() {
		return true;
	}

	@Override
	public boolean isDelimiterConfigurable() {
		return true;
	}

	@Override
	public String getDefaultDelimiter() {
		return DEFAULT_DELIMITER;
	}

	@Override
	public boolean isEnclosuresSupported() {
		return true;
	}

	@Override
	public String getHeaderConfigKey() {
		return KEY_HEADER;
	}

	@Override
	public String getLineTerminatorConfigKey() {
		return KEY_REC_TERM;
	}

	@Override
	public String getDelimiterConfigKey() {
		return KEY_DELIMITER;
	}

	@Override
	public String getEnclosuresConfigKey() {
		return KEY_ENCLOSURES;
	}

	@Override
	public String getEnclosureLeftConfigKey() {
		return KEY_ENCL_LEFT;
	}

	@Override
	public String getEnclosureRightConfigKey() {
		return KEY_ENCL_RIGHT;
	}

	@Override
	public String getEnclosureRightDoubleConfigKey() {
		return KEY_ENCL_RIGHT_DOUBLE;
	}
}
