/*
 * Serializes result rows as XML. start writes a declaration naming getEncode() and opens RESULTS,
 * each row is wrapped in a tab-indented ROW element, and each value becomes a COLUMN element with
 * an escaped NAME attribute and a CDATA body. end closes RESULTS with no trailing terminator. Each
 * method writes only its own fragment, so calls must go start, then startRow, printColumn per
 * value and endRow for each row, then end.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

public class XMLFormatter extends ResultsFormatter {
	public static final String TYPE = "XML";
	public static final String EXT = "xml";
	public static final String KEY_REC_TERM = "EXPORT_XML_REC_TERM";
    private boolean _result = true;

		
	public XMLFormatter() {
		super(TYPE, Messages.getString("XMLFormatter.0"), EXT);
	}
	public void setResult(boolean inResult){_result = inResult;}

	@Override
	public void start() throws IOException {
		write("<?xml version='1.0'  encoding='"+getEncode()+"' ?>" + getLineTerminator());
		write("<RESULTS>" + getLineTerminator());
	}

	@Override
	public void startRow() throws IOException {
		write("\t<ROW>" + getLineTerminator());
	}

	@Override
	public void printColumn(Object value, int rownum, int colIndex)
			throws IOException {
		// Spaces and slashes in the column name are replaced by _ in the NAME attribute
		String name = getColumnName(rownum).replace(' ', '_').replace('/','_')
				.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		write("\t\t<COLUMN NAME=\"" + name + "\">");
		write("<![CDATA[");
		// A null value still writes an empty CDATA section, so null and an empty string give the
		// same output. For the split below, x]]>y is written as x]]]]><![CDATA[>y, which a parser
		// reads back as x]]>y.
		if (value != null) {
			// A "]]>" inside the value would end the CDATA section early
			write(getValue(value).toString().replace("]]>", "]]]]><![CDATA[>"));
		}
		write("]]>");
		write("</COLUMN>" + getLineTerminator());
	}

	@Override
	public void endRow() throws IOException {
		write("\t</ROW>" + getLineTerminator());
	}

	@Override
	public void end() throws IOException {
		write("</RESULTS>");
	}


	@Override
	public boolean allowsLobs() {
		return true;
	}
	@Override
	public void setTableName(String name) {
		// N/A
	}
	
	@Override
	public boolean isLineTerminatorSupported() {
		return true;
	}
	
	@Override
	public String getLineTerminatorConfigKey() {
		return KEY_REC_TERM;
	}
}
