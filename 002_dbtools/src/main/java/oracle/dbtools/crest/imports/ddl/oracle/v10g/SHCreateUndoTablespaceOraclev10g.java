package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler to create Undo Tablespace object.
 *
 *         <p>
 *         CREATE [ SMALLFILE | BIGFILE] UNDO TABLESPACE tablespace
 *         [ DATAFILE file_spec1 [, file_spec2 ]... ] [ uniform_tablespace_clause ] [ extent_management_clause ] [ segment_management_clause ]
 *         [ tablespace_retention_clause ]
 *         where :file_spec = ----------------------
 *         ( [ logical_filename ] 'filename' [ SIZE integer [ K | M | G | T | P | E ] [ REUSE ] [ autoextend_clause ] )
 *         tablespace_retention_clause: ----------------------------
 *         { RETENTION GUARANTEE | RETENTION NOGUARANTEE }
 *         uniform_tablespace_clause: ---------------------------
 *         EXTENT MANAGEMENT DICTIONARY
 *         extent_management_clause: ---------------------------
 *         EXTENT MANAGEMENT LOCAL AUTOALLOCATE
 *         segment_management_clause: ---------------------------
 *         SEGMENT SPACE MANAGEMENT { AUTO | MANUAL }
 *         </p>
 *
 */
public class SHCreateUndoTablespaceOraclev10g extends DDLStatementHandler {
	/** Currently imported undo tablespace object. */
	private UndoTablespaceOracle tableSpace;
	/** RDBMS site of the undo tablespace object. */
	private RDBMSSite site;
	/** Storage design of the undo tablespace object. */
	private StorageDesignOraclev10g stoDesign;
	private static final Logger LOGGER = new Logger(SHCreateUndoTablespaceOraclev10g.class);

	/**
	 * Creates the handler for the given design.
	 */
	public SHCreateUndoTablespaceOraclev10g(Design design) {
		super(design);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void handle(String statement) {
		// remove CR and other non important chars
		String clearedStatement = clearCR(statement);
		// check if the statement is well supported by this
		// StatamentHandler - otherwise pass to next StatementHandler
		if (!(Token.startsWithString(clearedStatement, "create undo tablespace")
                || Token.startsWithString(clearedStatement, "create smallfile undo tablespace")
                || Token.startsWithString(clearedStatement, "create bigfile undo tablespace") )) {
			// Statements that do not start with one of the three CREATE ... UNDO TABLESPACE forms
			// are passed on unchanged, so the next handler gets the original text rather than the
			// cleared one.
			nextHandler(statement);
		} else
			// start parsing the statement
			try {
				// All double quotes are removed before parsing, so quoted names are stored without
				// them and keep their case as written.
				String sno = clearedStatement.replaceAll("\"", "");
				parseTablespace(sno);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing " + clearedStatement + " for Oracle 10g failed!", e);
				// A failed statement is recorded in its original form with line breaks normalised,
				// not in the cleared or unquoted form.
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
	}

	/**
	 * Main parsing routine.
	 * 
	 * @param statement
	 *            The actual DDL statement as a String.
	 */
	public void parseTablespace(final String statement) {
		// The parsed text is kept in the inherited field because every init method reads it from
		// there instead of taking a parameter.
		this.statement = statement;

		this.site = this.design.getSelectedRDBMSSite();

		// This cast assumes the selected site has a 10g storage design. Any other subclass throws
		// here, and handle() logs that as a failed statement.
		this.stoDesign = (StorageDesignOraclev10g) this.design
				.getStorageDesign(this.site);

		if (this.stoDesign != null) {
			// create tablespace with the correct subclass for the RDBMS site
			this.tableSpace = this.stoDesign.getUndoTablespaceSet()
					.createTablespace();
			if (this.tableSpace != null) {
				// The init steps run on the tablespace after it has been created in the set, so if
				// a later step throws, the object stays in the design partly filled.
				initName();
				initFileType();
				initDataFiles();
				initRetention();

				design.getRelationalDesign().stampModelObjectDDL(this.tableSpace);
			}
		}
	}

	/**
	 * Initializes the filetype field of the undo tablespace object.
	 */
	private void initFileType() {
		// For the plain form the word after CREATE is UNDO, so the file type is set only for
		// SMALLFILE or BIGFILE and stays unset otherwise.
		String fileType = Token.getTokenAfter(statement, "CREATE");
		if (!fileType.equalsIgnoreCase("UNDO"))
			tableSpace.setFileType(fileType.toUpperCase());
	}

	/**
	 * Initializes the name field of the undo tablespace object.
	 */
	private void initName() {
		String name = Token.getQuotedNameAfterToken(statement, "TABLESPACE")
				.trim();

		tableSpace.setName(name);

	}

	/**
	 * Parse data files to find minimum extent size - read LOGGING/NOLOGGING -
	 * if datafile storage value is not null create the datafile and initialize
	 * it.
	 */
	private void initDataFiles() {
		if (Token.hasToken(statement, "DATAFILE")) {

			String[] tokens = new String[] { "MINIMUM EXTENT", "LOGGING",
					"NOLOGGING", "DEFAULT", "ONLINE", "OFFLINE", "PERMANENT",
					"TEMPORARY", "EXTENT MANAGEMENT" };

			String datafile = Token.getStringAfter(statement, "DATAFILE");

			// The datafile list ends at the first clause keyword that follows it. For example,
			// "'a.dbf' SIZE 10M, 'b.dbf' SIZE 5M EXTENT MANAGEMENT LOCAL" gives two
			// specifications.
			String allDataFiles = Token.getStringToFirstMatch(datafile, tokens);

			// The list is split on every comma, so a comma inside a single file specification
			// would split it into two.
			StringTokenizer stok = new StringTokenizer(allDataFiles, ",");

			// tokenize datafile list
			while (stok.hasMoreTokens()) {
				String datafilestorage = stok.nextToken();
				datafilestorage = datafilestorage.trim();
				initDataFile(datafilestorage);
			}

		}
	}

	/**
	 * Initializes the datafile fields of the undo tablespace object.
	 * 
	 * @param datafileStorage
	 *            The storage clause of the datafile in the statement.
	 */
	private void initDataFile(String datafileStorage) {
		// empty datafile specifications are skipped
		if (!"".equalsIgnoreCase(datafileStorage)) {
			DataFileOraclev10g datafile = (DataFileOraclev10g) stoDesign
					.getDataFileSet().createDataFile();
			design.getRelationalDesign().stampModelObjectDDL(datafile);

			datafile.setUndoTablespace(this.tableSpace);
			String df = Token.getValBetweenFirstQuotationMarks(datafileStorage);
			// This compares references, not contents, so it depends on the empty result being the
			// same instance as the literal. A named file sets Oracle-managed files to NO and an
			// unnamed one sets it to YES, and the last file processed decides the value.
			if (df != "") {
				// datafile with name
				datafile.setFileName(df);
				this.tableSpace.setOracleManagesFiles("NO");
			} else
				// datafile w/o name
				this.tableSpace.setOracleManagesFiles("YES");

			if (Token.hasToken(datafileStorage, "SIZE")) {
				String dataSize = Token.getTokenAfter(datafileStorage, "SIZE");
				try {
					// remove the measure unit suffix from the end of the
					// string if present
					datafile.setSize(Long.parseLong(getNumberOnly(dataSize)));
				} catch (NumberFormatException nfe) {
					LOGGER.error("wrong format in "
							+ "SHCreateTablespaceOracle.initDataFile!", nfe);
				}
				// The unit is still set when the number could not be parsed, so a datafile can end
				// up with a unit but no size.
				datafile.setMeasureUnit(getMeasureUnit(dataSize, datafileStorage));
			}

			if (Token.hasToken(datafileStorage, "REUSE")) {
				datafile.setReuse("YES");
			} else {
				datafile.setReuse("NO");
			}

			if (Token.hasToken(datafileStorage, "AUTOEXTEND")) {
				String token = Token.getTokenAfter(datafileStorage, "AUTOEXTEND");
				token = token.trim();
				if ("ON".equalsIgnoreCase(token)) {
				    	datafile.setAutoextend("ON");
					if (Token.hasToken(datafileStorage, "NEXT")) {
						token = Token.getTokenAfter(datafileStorage, "NEXT");
						token = token.trim();
						try {
							// remove the measure unit suffix from the end of
							// the string if present
							datafile.setNextBlockSize(Integer
									.parseInt(getNumberOnly(token)));
						} catch (NumberFormatException nfe) {
							LOGGER.error("wrong format in "
									+ "SHCreateTablespaceOracle.initDataFile!",
									nfe);
						}
					}

					if (Token.hasToken(datafileStorage, "MAXSIZE")) {
						token = Token.getTokenAfter(datafileStorage, "MAXSIZE");
						token = token.trim();
						// MAXSIZE is stored as a string without its unit, so "UNLIMITED" is kept
						// as it is and "2G" becomes "2".
						datafile.setMaxSize(getNumberOnly(token));
					}
				} else if ("OFF".equalsIgnoreCase(token)) {
				    	datafile.setAutoextend("OFF");
				}
			}
		}
	}

	/**
	 * Helper method to retrieve a number formatted String containing no
	 * suffixes, only digits.
	 * 
	 * @param nrStr
	 *            The String containing the number possibly with a suffix
	 *            (K,M,G,T,P,E).
	 * @return The number formatted String without suffixes.
	 */
	private String getNumberOnly(String nrStr) {
		String temp = nrStr.toUpperCase();

		// Only a single trailing unit letter is removed. Because this check is case-insensitive,
		// "10m" becomes "10".
		if (temp.endsWith("K") || temp.endsWith("M") || temp.endsWith("G")
				|| temp.endsWith("T") || temp.endsWith("P")
				|| temp.endsWith("E")) {
			nrStr = nrStr.substring(0, nrStr.length() - 1);
		}
		return nrStr;
	}

	/**
	 * Helper method to retrieve the measure unit suffix of a size String. The
	 * method checks for suffixes on the original String and the next String
	 * token.
	 * 
	 * @param token
	 *            The String containing the size number with a suffix
	 *            (K,M,G,T,P,E) if present.
	 * @param statement
	 *            The DDL statement.
	 * @return The measure unit suffix (K,M,G,T,P,E) or an empty String if
	 *         neither the token nor the following token has a measure unit
	 *         suffix.
	 */
	private String getMeasureUnit(String token, String statement) {
		String temp = token.toUpperCase();

		if (temp.endsWith("K") || temp.endsWith("M") || temp.endsWith("G")
				|| temp.endsWith("T") || temp.endsWith("P")
				|| temp.endsWith("E")) {
			return temp.substring(temp.length() - 1);
		} else {
			// check if the measure unit is the next token
			temp = Token.getTokenAfter(statement, token).toUpperCase();
			if (temp.equals("K") || temp.equals("M") || temp.equals("G")
					|| temp.equals("T") || temp.equals("P")
					|| temp.equals("E")) {
				return temp;
			}
		}
		return "";
	}

	/**
	 * Initializes the retention attribute of the undo tablespace object.
	 */
	private void initRetention() {
		if (Token.hasToken(statement, "RETENTION")) {
			// The word that follows RETENTION is stored in upper case, for example GUARANTEE or
			// NOGUARANTEE.
			String retention = Token.getTokenAfter(statement, "RETENTION");
			this.tableSpace.setRetention(retention.toUpperCase());
		}
	}

}
