/*
 * Base for the CSV export handlers: each subclass builds its rows in Export and names its output
 * with getFileName. This class gives access to the exporter and its design, writes the rows to
 * disk, and offers string helpers for quoting and cleaning field values.
 */
package oracle.dbtools.crest.exports.csv;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;

public abstract class ExportHandler implements CSVConstants {
	
	private CSVExporter csvExporter = null;

	public ExportHandler(CSVExporter exp) {
		this.csvExporter = exp;
	}

	public abstract void Export();

	public abstract String getFileName();

	/**
	 * Creates any missing parent folders and replaces an existing file of that name in the
	 * exporter's folder, then writes each list entry as one line ended by println's line
	 * separator.
	 */
	protected void saveToFile(List lines) {
		try {
			File f = new File(this.csvExporter.getExportFolder(), getFileName());
			f.getParentFile().mkdirs();
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(f)));

			for (Iterator it = lines.iterator(); it.hasNext();) {
				String line = (String) it.next();
				pw.println(line);
			}
			pw.flush();
			pw.close();
		} catch (Exception ex) {
			// write errors are passed on to the caller
			throw new RuntimeException(ex);
		}
	}

	public CSVExporter getCsvExporter() {
		return csvExporter;
	}

	public Design getDesign() {
		return this.csvExporter.getDesign();
	}

	protected String quotedString(String input) {
		if ((input != null) && (!"".equalsIgnoreCase(input))) {
			return "\"" + input + "\"";
		} else {
			return "";
		}
	}

	/**
	 * Wraps input in single quotes only when it has leading or trailing whitespace: " x" becomes '
	 * x', while "x y" is returned unchanged.
	 */
	protected String quotedIfHasSpatias(String input) {
		if ((input != null) && (!"".equalsIgnoreCase(input))) {
			if (!input.equals(input.trim())) {
				return "'" + input + "'";
			} else
				return input;
		} else {
			return "";
		}
	}

	/**
	 * Each line feed and each carriage return becomes |||, so CRLF turns into six bars, and each
	 * double quote becomes two single quotes, keeping a value on one CSV line.
	 */
	protected String replaceString(String input) {
		if ((input != null) && (!"".equalsIgnoreCase(input))) {
			input = input.replaceAll("[\n]", "|||");
			input = input.replaceAll("[\r]", "|||");
			input = input.replaceAll("[\"]", "''");
			return input;
		} else {
			return "";
		}
	}

	protected String replaceAndQuoteString(String input) {
		if ((input != null) && (!"".equalsIgnoreCase(input))) {
			input = "\"" + replaceString(input) + "\"";
			return input;
		} else {
			return "";
		}
	}
}
