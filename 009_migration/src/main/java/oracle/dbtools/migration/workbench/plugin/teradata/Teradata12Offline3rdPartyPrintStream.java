/*
 * Writes an offline Teradata data-unload kit into a target directory. startDatabase copies a
 * bundled convertdata.jar there and emits mkdir and bteq commands through the parent stream. It
 * also opens unload_script.bteq, which this class's println then writes to. For each table,
 * generateCtl renders a StringTemplate into data/TABLE.csv and adds a command converting the .csv
 * and .exp files into a .dat file. endDatabase closes the BTEQ file, so startDatabase must run
 * before println or endDatabase.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.datamove.offline.Messages;
import oracle.dbtools.migration.datamove.offline.Offline3rdPartyPrintStream;
import oracle.ide.Ide;

import org.antlr.stringtemplate.StringTemplate;

public class Teradata12Offline3rdPartyPrintStream extends Offline3rdPartyPrintStream {

	/**
	 * Regex of characters replaced by underscore in data file names: space, backslash, forward
	 * slash and dollar. For example, my tab$1 becomes my_tab_1.
	 */
	public final static String REPLACEALLSTRING = "[ \\\\/$]"; //$NON-NLS-1$

	/**
	 * The BTEQ unload script. It is opened by startDatabase, written by println and closed by
	 * endDatabase.
	 */
	private PrintWriter m_bteqFile;

	/**
	 * Writer for the table currently handled by generateCtl. It is null when the file could not be
	 * opened.
	 */
	private PrintWriter m_tablePrinter;

	public Teradata12Offline3rdPartyPrintStream(String writeDir,
			String stringVerson) {
		super("Teradata", writeDir, stringVerson);
	}

	public void startDatabase() {

		// writeFile copies the jar only when no file of that name already exists in the directory.
		writeFile(getWriteDir(), "/oracle/dbtools/migration/teradata/offline/resources/convertdata.jar", "convertdata.jar"); //$NON-NLS-1$ //$NON-NLS-2$
		String bteqFilename = getWriteDir() + File.separator
				+ "unload_script.bteq"; //$NON-NLS-1$
		super.startDatabase();
		// These lines use super.println on purpose: this class overrides println to target the
		// BTEQ file, so plain println would misroute them.
		super.println("mkdir data");
		super.println("mkdir log");
		super.println("bteq -e UTF8 -c UTF16 .logon %1/%2,%3 < unload_script.bteq");

		try {
			String encoding = null;
			encoding = Ide.getEnvironOptions().getEncoding();
			PrintWriter bteqFile = null;
			// Uses the IDE's configured encoding when one is set, otherwise the platform default.
			if (encoding == null)
				bteqFile = new PrintWriter(bteqFilename);
			else
				bteqFile = new PrintWriter(bteqFilename, encoding);
			m_bteqFile = bteqFile;
		} catch (FileNotFoundException e) {
			m_logger.log(Level.SEVERE, Messages.getString("Offline3rdPartyPrintStream.6"), new Object[] {bteqFilename, e.getMessage()}); //$NON-NLS-1$
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		} catch (UnsupportedEncodingException e) {
			m_logger.log(Level.SEVERE, Messages.getString("Offline3rdPartyPrintStream.7"), new Object[] {bteqFilename, e.getMessage()}); //$NON-NLS-1$
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
	}

	private void startTeraTable(String table) {
		// Cleared first so that a failed open leaves null, not the previous table's already closed
		// writer.
		m_tablePrinter = null;
		try {
			// Uses the same sanitising as generateCtl, so the .csv name matches the file named in
			// the emitted command.
			String fromTable = table.replaceAll(REPLACEALLSTRING, "_"); //$NON-NLS-1$
			String encoding = null;
			encoding = Ide.getEnvironOptions().getEncoding();
			PrintWriter tableFile = null;
			File dataDir = new File(writeDir, "data"); //$NON-NLS-1$
			File dataFile = new File(dataDir, fromTable
					+ ".csv");
			// Creates data under writeDir right away. The mkdir in the script only runs later,
			// when that script is executed.
			if (!dataDir.isDirectory()) {
				dataDir.mkdirs();
			}
			if (encoding == null)
				tableFile = new PrintWriter(dataFile);
			else
				tableFile = new PrintWriter(dataFile, encoding);
			m_tablePrinter = tableFile;
		} catch (FileNotFoundException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
	}

	private void endTeraTable() {
		// There is nothing to close when startTeraTable could not open the file.
		if (m_tablePrinter == null) {
			return;
		}
		m_tablePrinter.flush();
		m_tablePrinter.close();
	}

	public boolean generateCtl(String schema, MdColumn colentries[], String table,
			StringTemplate template) {
		boolean success = true;
		try {

			// Locking the shared template stops reset, attribute setting and rendering for one
			// table from interleaving with another thread's use of it.
			synchronized (template) {
				startTeraTable(table);
				// reset clears the previous table's attributes, so column lists do not pile up
				// across tables.
				template.reset();
				for (MdColumn colentry : colentries) {
					// Setting the same attribute repeatedly appends, so columndetails becomes a
					// list with one entry per column in array order.
					template.setAttribute("columndetails",
							new ColumnDetails(colentry));
				}
				// The schema, not the table name, is bound to the template's table attribute.
				template.setAttribute("table", schema); //$NON-NLS-1$
				// If the file could not be opened, m_tablePrinter is null here. The resulting
				// exception is caught below and reported as false.
				m_tablePrinter.print(template.toString());
			}

			String fromTable = table.replaceAll(REPLACEALLSTRING, "_"); //$NON-NLS-1$
			super.println("java -jar convertdata.jar data" + File.separator + fromTable
					+ ".csv " + "data" + File.separator + fromTable + ".exp " + "data" + File.separator
					+ fromTable + ".dat");
		} catch (Exception e) {
			// Any failure yields false. The per-table writer is still closed in finally.
			success = false;
		} finally {
			endTeraTable();
		}
		return success;
	}

	public void endDatabase() {
		// The parent finishes its own output first, then the BTEQ script is flushed and closed.
		super.endDatabase();
		m_bteqFile.flush();
		m_bteqFile.close();
	}

	public void finished() {
		super.finished();
	}

	/**
	 * Lines from callers go into unload_script.bteq. Internal commands call super.println to reach
	 * the parent's script instead.
	 */
	public void println(String line) {
		m_bteqFile.println(line);
	}

	/**
	 * Bean handed to the template. Its getters are read there as the properties lencode, name,
	 * type, order, precision, scale and nullable.
	 */
	private static class ColumnDetails {
		MdColumn col;

		public ColumnDetails(MdColumn entry) {
			col = entry;
		}
		public String getLencode() {
			return col.getProperty("TERADATA_DUMPLENDECODE");
		}

		public String getName() {
			return col.getColumnName();
		}

		public String getType() {
			return col.getColumnType();
		}

		public Integer getOrder() {
			return col.getColumnOrder();
		}
		public Integer getPrecision() {
			return col.getPrecision();
		}

		public Integer getScale() {
			return col.getScale();
		}

		public String getNullable() {
			// A missing nullability value is reported as N.
			return (col.getNullable() == null ? "N" : col.getNullable());
		}

	}

	/**
	 * Copies a classpath resource to location/tablename and returns the output path. An existing
	 * file is left untouched, but its path is still returned. An I/O failure returns null.
	 */
	public String writeFile(String location, String path, String tablename) {
		InputStream fis = null;
		BufferedOutputStream bos = null;
		try {
			InputStream is = this.getClass().getResourceAsStream(path);
			fis = new BufferedInputStream(is);
			String table = null;
			File outFile = new File(location + File.separator + tablename);
			if (!outFile.exists()) {
				bos = new BufferedOutputStream(new FileOutputStream(outFile));
				// Copies in chunks of up to 10000 bytes until read returns -1.
				byte[] buf = new byte[10000];
				int numberRead;
				numberRead = fis.read(buf);
				while (numberRead > -1) {
					bos.write(buf, 0, numberRead);
					numberRead = fis.read(buf);
				}
				bos.flush();
				fis.close();
			}

			table = outFile.getPath();

			return table;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// Close errors are swallowed so they never replace the path or null being returned.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {

			}
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException ex) {

			}

		}

	}
}
