/*
 * Writes rows as delimited text, with tab as the default delimiter. An optional header line holds
 * the column names. Values of character-typed columns are wrapped in the configured enclosures,
 * and their double quotes are doubled through cleanString. Values of other types are written bare.
 * Each row ends with the configured line terminator. The KEY constants name the settings for these
 * options, and the getter overrides return them.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Types;

public class TxtFormatter extends ResultsFormatter {
	public static final String TYPE = "TEXT";
	public static final String EXT = "tsv";
	public static final String DEFAULT_DELIMITER = "\t";
	public static final String KEY_HEADER = "EXPORT_TXT_HEADER";
	public static final String KEY_DELIMITER = "EXPORT_TXT_DELIMITER";
	public static final String KEY_REC_TERM = "EXPORT_TXT_REC_TERM";
	public static final String KEY_ENCLOSURES = "EXPORT_TXT_ENCLOSURES";
	public static final String KEY_ENCL_LEFT = "EXPORT_TXT_ENCL_LEFT";
	public static final String KEY_ENCL_RIGHT = "EXPORT_TXT_ENCL_RIGHT";
	public static final String KEY_ENCL_RIGHT_DOUBLE = "EXPORT_TXT_ENCL_RIGHT_DOUBLE";
	
	private boolean _isHeader;

	public TxtFormatter() {
		super( TYPE, Messages.getString("TxtFormatter.0"),  EXT ); //$NON-NLS-1$
	}

	@Override
	public void start() throws IOException {
		// Header names are always wrapped in the enclosures, whatever the column type. The
		// delimiter goes between names, so no delimiter follows the last one.
		if (isHeader()) {
			int columnCount = getColumnCount();
			for (int i=0; i<columnCount; i++) {
				String text = getColumnName(i);
				if (i<columnCount - 1){
					write(getEnclosureLeft() + text + getEnclosureRight() + getDelimiter());
				}else{
					write(getEnclosureLeft() + text + getEnclosureRight());
				}
			}
			write(getLineTerminator());
		}
	}
	
	@Override
	public void startRow() throws IOException {
	}

	@Override
	public void printColumn(final Object val, final int type, final int column) throws IOException {
		String line="";
		
		Object dsp = null;
		Object display = null;
		// The enclosure decision uses the wrapper's column type, not the type argument.
		int typeOfColumn = getDataType( column );
		String enclFront, enclBack;
		// Only these character and CLOB types get enclosures; for numbers, dates and other types
		// both enclosures are empty.
		if( Types.CLOB == typeOfColumn ||
		  	Types.NCHAR == typeOfColumn ||
		  	Types.CHAR == typeOfColumn ||
		  	Types.NVARCHAR == typeOfColumn ||
		  	Types.LONGNVARCHAR == typeOfColumn ||
		  	Types.VARCHAR == typeOfColumn ||
		  	Types.LONGVARCHAR == typeOfColumn )
		{
			enclFront = getEnclosureLeft();
			enclBack = getEnclosureRight();
		}else {
			enclFront = "";
			enclBack = "";
		}
		// The delimiter is written before every column except the first, so rows never end with
		// one. A null value gives just the enclosures. Example: with a tab and quotes, the row 7,
		// a"b, null VARCHAR becomes 7<tab>"a""b"<tab>"".
		if (val != null && column == 0){
            line = enclFront + cleanString(getValue( val ).toString()) + enclBack;
        } else if (val == null && column == 0) {
			line = enclFront + enclBack;
		} else if (val != null && column > 0 ){
			line = getDelimiter() + enclFront + cleanString(getValue( val ).toString()) + enclBack;
		} else if (val == null && column > 0){
			line = getDelimiter() + enclFront + enclBack;
		}
		write(line);
	}

	@Override
	public void endRow() throws IOException {
		write(getLineTerminator());
	}

	@Override
	public void end() throws IOException {
	}

	@Override
	public void setTableName(String tableName) { }

	@Override
	public boolean allowsLobs() {
		return true;
	}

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
		return false;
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
