package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler to create Temporary Tablespace object.
 *
 *         <p>
 *         CREATE [ SMALLFILE | BIGFILE ] TEMPORARY TABLESPACE tablespace
 *         [ TEMPFILE file_spec1 [, file_spec2 ]... ] [ TABLESPACE GROUP { tablespace_group_name | '' } ]
 *         [ EXTENT MANAGEMENT LOCAL ] [ UNIFORM [ SIZE integer [ K | M ] ] ]
 *         </p>
 *
 */
public class SHCreateTemporaryTablespaceOraclev10g extends DDLStatementHandler {
	/** Currently imported temporary tablespace object. */
	private TemporaryTablespaceOraclev10g tableSpace;
	/** RDBMS site of the temporary tablespace object. */
	private RDBMSSite site;
	/** Storage design of the temporary tablespace object. */
	private StorageDesignOraclev10g stoDesign;
	private static final Logger LOGGER = new Logger(SHCreateTemporaryTablespaceOraclev10g.class);

	/**
	 * Creates the handler for the given design.
	 */
	public SHCreateTemporaryTablespaceOraclev10g(Design design) {
		super(design);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void handle(String statement) {
		String clearedStatement = clearCR(statement);
		if (!(Token.startsWithString(clearedStatement, "create temporary tablespace")
                || Token.startsWithString(clearedStatement, "create smallfile temporary tablespace")
                || Token.startsWithString(clearedStatement, "create bigfile temporary tablespace"))) {
			nextHandler(statement);
		} else
			// start parsing the statement
			try {
				parseTablespace(clearedStatement.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing " + clearedStatement + " for Oracle 10g failed!", e);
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
		this.statement = statement;

		this.site = this.design.getSelectedRDBMSSite();
		this.stoDesign = (StorageDesignOraclev10g) this.design.getStorageDesign(this.site);

		if (this.stoDesign != null) {
			this.tableSpace = (TemporaryTablespaceOraclev10g) this.stoDesign.getTemporaryTablespaceSet()
					.createTemporaryTablespace();
			if (this.tableSpace != null) {
				initName();
				initFileType();
				initTempFiles();
				initTablespaceGroup();
				initExtent();

				design.getRelationalDesign().stampModelObjectDDL(this.tableSpace);
			}
		}
	}

	/**
	 * The name is the token after the first TABLESPACE.
	 */
	private void initName() {
		String name = Token.getQuotedNameAfterToken(statement, "TABLESPACE").trim();
		tableSpace.setName(name);
	}

	/**
	 * SMALLFILE or BIGFILE, when given between CREATE and TEMPORARY.
	 */
	private void initFileType() {
		String fileType = Token.getTokenAfter(statement, "CREATE");
		if (!fileType.equalsIgnoreCase("TEMPORARY"))
			tableSpace.setFileType(fileType.toUpperCase());
	}

	/**
	 * Parses the list of temp file specifications up to the first clause that follows it.
	 */
	private void initTempFiles() {
		if (Token.hasToken(statement, "TEMPFILE")) {
			String[] tokens = new String[] { "TABLESPACE GROUP", "EXTENT MANAGEMENT", "UNIFORM" };
			String tempfile = Token.getStringAfter(statement, "TEMPFILE");
			String allTempFiles = Token.getStringToFirstMatch(tempfile, tokens);
			StringTokenizer stok = new StringTokenizer(allTempFiles, ",");
			while (stok.hasMoreTokens()) {
				initTempFile(stok.nextToken().trim());
			}
		}
	}

	/**
	 * Creates one temp file of the tablespace from its specification. A file given without a name
	 * is an Oracle-managed file.
	 */
	private void initTempFile(String fileStorage) {
		if (!"".equalsIgnoreCase(fileStorage)) {
			DataFileOracle tempfile = tableSpace.createDataFile();
			if (tempfile == null) {
				return;
			}
			design.getRelationalDesign().stampModelObjectDDL(tempfile);

			String df = Token.getValBetweenQuotes(fileStorage);
			if (!"".equals(df)) {
				tempfile.setFileName(df);
				tableSpace.setOracleManagedFiles("NO");
			} else {
				tableSpace.setOracleManagedFiles("YES");
			}

			if (Token.hasToken(fileStorage, "SIZE")) {
				String dataSize = Token.getTokenAfter(fileStorage, "SIZE");
				try {
					tempfile.setSize(Long.parseLong(getNumberOnly(dataSize)));
				} catch (NumberFormatException nfe) {
					LOGGER.error("wrong format in SHCreateTemporaryTablespaceOraclev10g.initTempFile!", nfe);
					importLog.addWarning("Wrong SIZE format in statement " + statement);
				}
				tempfile.setMeasureUnit(getMeasureUnit(dataSize, fileStorage));
			}

			if (Token.hasToken(fileStorage, "REUSE")) {
				tempfile.setReuse("YES");
			} else {
				tempfile.setReuse("NO");
			}

			if (Token.hasToken(fileStorage, "AUTOEXTEND")) {
				String token = Token.getTokenAfter(fileStorage, "AUTOEXTEND").trim();
				if ("ON".equalsIgnoreCase(token)) {
					tempfile.setAutoextend("ON");
					if (Token.hasToken(fileStorage, "NEXT")) {
						token = Token.getTokenAfter(fileStorage, "NEXT").trim();
						try {
							tempfile.setNextBlockSize(Integer.parseInt(getNumberOnly(token)));
						} catch (NumberFormatException nfe) {
							LOGGER.error("wrong format in SHCreateTemporaryTablespaceOraclev10g.initTempFile!", nfe);
							importLog.addWarning("Wrong AUTOEXTEND format in statement " + statement);
						}
					}
					if (Token.hasToken(fileStorage, "MAXSIZE")) {
						token = Token.getTokenAfter(fileStorage, "MAXSIZE").trim();
						tempfile.setMaxSize(getNumberOnly(token));
					}
				} else if ("OFF".equalsIgnoreCase(token)) {
					tempfile.setAutoextend("OFF");
				}
			}
		}
	}

	/**
	 * TABLESPACE GROUP name; an empty group ('') leaves the group unset.
	 */
	private void initTablespaceGroup() {
		int iInd = statement.toUpperCase().indexOf("TABLESPACE GROUP");
		if (iInd > -1) {
			// skip past "TABLESPACE GROUP"
			String group = Token.getFirstToken(statement.substring(iInd + 16).trim());
			tableSpace.setTableSpaceGroup(group.replaceAll("'", ""));
		}
	}

	/**
	 * UNIFORM [ SIZE integer [ K | M ] ]
	 */
	private void initExtent() {
		if (Token.hasToken(statement, "UNIFORM")) {
			String uniformStatement = Token.getStringAfterToken(statement, "UNIFORM");
			if (Token.hasToken(uniformStatement, "SIZE")) {
				String size = Token.getTokenAfter(uniformStatement, "SIZE");
				try {
					tableSpace.setUniformSize(Long.parseLong(getNumberOnly(size)));
					tableSpace.setMeasureUnitUniformSize(getMeasureUnit(size, uniformStatement));
				} catch (NumberFormatException ex) {
					LOGGER.error("wrong format in SHCreateTemporaryTablespaceOraclev10g.initExtent : " + ex.getMessage());
					importLog.addWarning("Wrong UNIFORM format in statement " + statement);
				}
			}
		}
	}

	/**
	 * Removes one trailing measure unit suffix (K,M,G,T,P,E).
	 */
	private String getNumberOnly(String nrStr) {
		String temp = nrStr.toUpperCase();
		if (temp.endsWith("K") || temp.endsWith("M") || temp.endsWith("G")
				|| temp.endsWith("T") || temp.endsWith("P") || temp.endsWith("E")) {
			nrStr = nrStr.substring(0, nrStr.length() - 1);
		}
		return nrStr;
	}

	/**
	 * The measure unit suffix (K,M,G,T,P,E) of a size, given on the size itself or as the next
	 * token; an empty String when there is none.
	 */
	private String getMeasureUnit(String token, String statement) {
		String temp = token.toUpperCase();
		if (temp.endsWith("K") || temp.endsWith("M") || temp.endsWith("G")
				|| temp.endsWith("T") || temp.endsWith("P") || temp.endsWith("E")) {
			return temp.substring(temp.length() - 1);
		}
		temp = Token.getTokenAfter(statement, token).toUpperCase();
		if (temp.equals("K") || temp.equals("M") || temp.equals("G")
				|| temp.equals("T") || temp.equals("P") || temp.equals("E")) {
			return temp;
		}
		return "";
	}
}
