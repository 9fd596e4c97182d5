/*
 * Writes rows as fixed-width text. Each header name and each value is padded with spaces to its
 * column size. Headers end with "|" and values with a space, so both take size plus one character
 * and the columns line up. A dashed rule the length of the header line separates the header from
 * the rows.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.util.Arrays;

public class SQLPLUSFormatter extends ResultsFormatter {
	
	public SQLPLUSFormatter() {
		super("SqlPlus", "SqlPlus File",  "sql");
	}
	
	@Override
	public void start() throws IOException {
		StringBuffer line = new StringBuffer();
		int headCount = getColumnCount();
		for (int i=0; i<headCount; i++) {
			String name = getColumnName(i);
			line.append(name);
			// The name is padded to the column width, as the values are.
			if (name.length() < getColumnSize(i)) {
				char[] chars = new char[getColumnSize(i) - name.length()];
				Arrays.fill(chars, ' ');
				line.append(chars);
			}
			line.append("|");
		}
		write(line.toString());
		write("\n");
		// The dash count covers the padded names and the "|" marks. Example: "ID" with size 5 and
		// "NAME" with size 4 give "ID   |NAME|", which is 11 characters, so 11 dashes are written.
		int l = line.length();
		for (int i=0; i<l; i++) {
			write("-");
		}
		write("\n");
	}
	
	@Override
	public void startRow() throws IOException {
	}

	@Override
	public void printColumn(Object data, int type, int c) throws IOException {
		StringBuffer line = new StringBuffer();
		// A null value is written as blanks of the column width.
		if(data != null){
			line.append(getValue(data).toString());
		}
		int colSize = getColumnSize(c);
		// Values longer than the column size are not cut, and they shift the rest of the line.
		if (line.length() < colSize) {
			char[] chars = new char[colSize - line.length()];
			Arrays.fill(chars, ' ');
			line.append(chars);
		}
		line.append(" ");
		write(line.toString());
	}

	@Override
	public void endRow() throws IOException {
		write("\n");
	}

	@Override
	public void end() throws IOException {
	}
	
	@Override
	public void setTableName(String tableName) {
	}
}
