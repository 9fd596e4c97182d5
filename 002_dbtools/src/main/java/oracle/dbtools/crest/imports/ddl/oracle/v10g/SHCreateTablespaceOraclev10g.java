package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler to create Tablespace object.
 *
 *         <p>
 *         CREATE [ SMALLFILE | BIGFILE ] TABLESPACE tablespace
 *         [ DATAFILE file_spec1 [, file_spec2 ]... ] [ MINIMUM EXTENT integer [ K | M ] ]
 *         [ BLOCKSIZE integer [ K ] ] [ LOGGING | NOLOGGING ] [ FORCE LOGGING ]
 *         [ DEFAULT [ COMPRESS | NOCOMPRESS ] storage_clause ] [ ONLINE | OFFLINE ]
 *         [ extent_management_clause ] [ segment_management_clause ] [ FLASHBACK { ON | OFF } ]
 *         </p>
 *
 */
public class SHCreateTablespaceOraclev10g extends DDLStatementHandler {
	/** Currently imported tablespace object. */
	private TableSpaceOraclev10g tableSpace;
	/** RDBMS site of the tablespace object. */
	private RDBMSSite site;
	/** Storage design of the tablespace object. */
	private StorageDesignOraclev10g stoDesign;
	private static final Logger LOGGER = new Logger(SHCreateTablespaceOraclev10g.class);

	/**
	 * Creates the handler for the given design.
	 */
	public SHCreateTablespaceOraclev10g(Design design) {
		super(design);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void handle(String statement) {
		// remove CR and other non important chars
		String clearedStatement = clearCR(statement);
		// undo and temporary tablespaces do not start with these forms and go on down the chain
		if (!(Token.startsWithString(clearedStatement, "create tablespace")
                || Token.startsWithString(clearedStatement, "create smallfile tablespace")
                || Token.startsWithString(clearedStatement, "create bigfile tablespace"))) {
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
			this.tableSpace = (TableSpaceOraclev10g) this.stoDesign.getTableSpaceSet().createTableSpace();
			if (this.tableSpace != null) {
				initName();
				initFileType();
				initDataFiles();
				initMinimumExtent();
				initBlockSize();
				initLogging();
				initStatus();
				initDefaultStorage();
				initExtManagement();
				initSegmentManagement();
				initFlashBack();

				design.getRelationalDesign().stampModelObjectDDL(this.tableSpace);
			}
		}
	}

	public TableSpaceOraclev10g getTablespace() {
		return tableSpace;
	}

	/**
	 * Initializes the name field of the tablespace object.
	 */
	private void initName() {
		String name = Token.getQuotedNameAfterToken(statement, "TABLESPACE").trim();
		tableSpace.setName(name);
	}

	/**
	 * SMALLFILE or BIGFILE, when given between CREATE and TABLESPACE.
	 */
	private void initFileType() {
		String fileType = Token.getTokenAfter(statement, "CREATE");
		if (!fileType.equalsIgnoreCase("TABLESPACE"))
			tableSpace.setFileType(fileType.toUpperCase());
	}

	/**
	 * Parses the list of data file specifications up to the first clause that follows it.
	 */
	private void initDataFiles() {
		if (Token.hasToken(statement, "DATAFILE")) {
			String[] tokens = new String[] { "MINIMUM EXTENT", "BLOCKSIZE", "LOGGING",
					"NOLOGGING", "FORCE", "DEFAULT", "ONLINE", "OFFLINE",
					"EXTENT MANAGEMENT", "SEGMENT", "FLASHBACK" };
			String datafile = Token.getStringAfter(statement, "DATAFILE");
			String allDataFiles = Token.getStringToFirstMatch(datafile, tokens);
			StringTokenizer stok = new StringTokenizer(allDataFiles, ",");
			while (stok.hasMoreTokens()) {
				initDataFile(stok.nextToken().trim());
			}
		}
	}

	/**
	 * Creates one data file of the tablespace from its specification.
	 */
	private void initDataFile(String datafileStorage) {
		if (!"".equalsIgnoreCase(datafileStorage)) {
			DataFileOracle datafile = stoDesign.getDataFileSet().createDataFile();
			datafile.setTableSpace(tableSpace);
			datafile.setFileName(Token.getValBetweenQuotes(datafileStorage));
			design.getRelationalDesign().stampModelObjectDDL(datafile);

			if (Token.hasToken(datafileStorage, "SIZE")) {
				String dataSize = Token.getTokenAfter(datafileStorage, "SIZE");
				try {
					datafile.setSize(Long.parseLong(getNumberOnly(dataSize)));
				} catch (NumberFormatException nfe) {
					LOGGER.error("wrong format in SHCreateTablespaceOraclev10g.initDataFile!", nfe);
					importLog.addWarning("Wrong SIZE format in statement " + statement);
				}
				datafile.setMeasureUnit(getMeasureUnit(dataSize, datafileStorage));
			}

			if (Token.hasToken(datafileStorage, "REUSE")) {
				datafile.setReuse("YES");
			} else {
				datafile.setReuse("NO");
			}

			if (Token.hasToken(datafileStorage, "AUTOEXTEND")) {
				String token = Token.getTokenAfter(datafileStorage, "AUTOEXTEND").trim();
				if ("ON".equalsIgnoreCase(token)) {
					datafile.setAutoextend("ON");
					if (Token.hasToken(datafileStorage, "NEXT")) {
						token = Token.getTokenAfter(datafileStorage, "NEXT").trim();
						try {
							datafile.setNextBlockSize(Integer.parseInt(getNumberOnly(token)));
						} catch (NumberFormatException nfe) {
							LOGGER.error("wrong format in SHCreateTablespaceOraclev10g.initDataFile!", nfe);
							importLog.addWarning("Wrong NEXT format in statement " + statement);
						}
					}
					if (Token.hasToken(datafileStorage, "MAXSIZE")) {
						token = Token.getTokenAfter(datafileStorage, "MAXSIZE").trim();
						datafile.setMaxSize(getNumberOnly(token));
					}
				} else if ("OFF".equalsIgnoreCase(token)) {
					datafile.setAutoextend("OFF");
				}
			}
		}
	}

	/**
	 * MINIMUM EXTENT integer [K | M]
	 */
	private void initMinimumExtent() {
		if (Token.hasToken(statement, "MINIMUM")) {
			String minimumExt = Token.getStringAfter(statement, "MINIMUM");
			if ("EXTENT".equalsIgnoreCase(Token.getFirstToken(minimumExt).trim())) {
				minimumExt = getNumberOnly(Token.getTokenAfter(minimumExt, "EXTENT").trim());
				try {
					tableSpace.setMinExtLen(Integer.parseInt(minimumExt));
				} catch (NumberFormatException ex) {
					LOGGER.error("wrong format in SHCreateTablespaceOraclev10g.initMinimumExtent : " + ex.getMessage());
					importLog.addWarning("Wrong MINIMUM format in statement " + statement);
				}
			}
		}
	}

	/**
	 * BLOCKSIZE integer [K]; the unit is not kept.
	 */
	private void initBlockSize() {
		if (Token.hasToken(statement, "BLOCKSIZE")) {
			String blockSize = getNumberOnly(Token.getTokenAfter(statement, "BLOCKSIZE").trim());
			try {
				tableSpace.setBlockSize(Integer.parseInt(blockSize));
			} catch (NumberFormatException ex) {
				LOGGER.error("wrong format in SHCreateTablespaceOraclev10g.initBlockSize : " + ex.getMessage());
				importLog.addWarning("Wrong BLOCKSIZE format in statement " + statement);
			}
		}
	}

	/**
	 * NOLOGGING and FORCE LOGGING; plain LOGGING is the default.
	 */
	private void initLogging() {
		if (Token.hasToken(statement, "NOLOGGING")) {
			tableSpace.setLogging("NOLOGGING");
		}
		if (statement.toUpperCase().indexOf("FORCE LOGGING") > -1) {
			tableSpace.setForceLogging("YES");
		}
	}

	private void initStatus() {
		if (Token.hasToken(statement, "OFFLINE")) {
			tableSpace.setStatus("OFFLINE");
		}
	}

	/**
	 * DEFAULT [COMPRESS | NOCOMPRESS] STORAGE (...)
	 */
	private void initDefaultStorage() {
		if (Token.hasToken(statement, "DEFAULT")) {
			String compression = Token.getTokenAfter(statement, "DEFAULT").trim().toUpperCase();
			if ("COMPRESS".equals(compression) || "NOCOMPRESS".equals(compression)) {
				tableSpace.setDSCompression(compression);
			}
		}
		if (Token.hasToken(statement, "STORAGE")) {
			String storageDescr = Token.getStringAfter(statement, "STORAGE");
			if (Token.hasCloseAndOpenBrackets(storageDescr)) {
				storageDescr = Token.getValBetweenBrackets(storageDescr, 1).trim();
				try {
					if (Token.hasToken(storageDescr, "INITIAL")) {
						tableSpace.setDSInitialExtent(Long.parseLong(getNumberOnly(Token.getTokenAfter(storageDescr, "INITIAL").trim())));
					}
					if (Token.hasToken(storageDescr, "NEXT")) {
						tableSpace.setDSNextExtent(Long.parseLong(getNumberOnly(Token.getTokenAfter(storageDescr, "NEXT").trim())));
					}
					if (Token.hasToken(storageDescr, "MINEXTENTS")) {
						tableSpace.setDSMinExtents(Integer.parseInt(Token.getTokenAfter(storageDescr, "MINEXTENTS").trim()));
					}
					if (Token.hasToken(storageDescr, "PCTINCREASE")) {
						tableSpace.setDSPctIncrease(Integer.parseInt(Token.getTokenAfter(storageDescr, "PCTINCREASE").trim()));
					}
				} catch (NumberFormatException ex) {
					LOGGER.error("wrong format in SHCreateTablespaceOraclev10g.initDefaultStorage : " + ex.getMessage());
					importLog.addWarning("Wrong STORAGE format in statement " + statement);
				}
				if (Token.hasToken(storageDescr, "MAXEXTENTS")) {
					tableSpace.setDSMaxExtents(getNumberOnly(Token.getTokenAfter(storageDescr, "MAXEXTENTS").trim()));
				}
			}
		}
	}

	/**
	 * EXTENT MANAGEMENT { LOCAL [ AUTOALLOCATE | UNIFORM [ SIZE integer [K | M] ] ] | DICTIONARY }
	 */
	private void initExtManagement() {
		int iInd = statement.toUpperCase().indexOf("EXTENT MANAGEMENT");
		if (iInd > -1) {
			// skip past "EXTENT MANAGEMENT"
			String extMgt = statement.substring(iInd + 17).trim();
			if (Token.getFirstToken(extMgt).equalsIgnoreCase("LOCAL")) {
				tableSpace.setExtentManagement("LOCAL");
				if (Token.getTokenAfter(extMgt, "LOCAL").trim().equalsIgnoreCase("UNIFORM")) {
					tableSpace.setEMLocalSubtype("UNIFORM");
					String uniformSize = getNumberOnly(Token.getTokenAfter(extMgt, "SIZE").trim());
					if (!uniformSize.equals("")) {
						try {
							tableSpace.setEMUniformSize(Integer.parseInt(uniformSize));
						} catch (NumberFormatException ex) {
							LOGGER.error("wrong format in SHCreateTablespaceOraclev10g.initExtManagement : " + ex.getMessage());
							importLog.addWarning("Wrong SIZE format in statement " + statement);
						}
					}
				}
			} else if (Token.getFirstToken(extMgt).equalsIgnoreCase("DICTIONARY")) {
				tableSpace.setExtentManagement("DICTIONARY");
			}
		}
	}

	/**
	 * SEGMENT SPACE MANAGEMENT { AUTO | MANUAL }
	 */
	private void initSegmentManagement() {
		int iInd = statement.toUpperCase().indexOf("SEGMENT SPACE MANAGEMENT");
		if (iInd > -1) {
			// skip past "SEGMENT SPACE MANAGEMENT"
			tableSpace.setSegmentManagement(Token.getFirstToken(statement.substring(iInd + 24).trim()));
		}
	}

	/**
	 * FLASHBACK { ON | OFF }
	 */
	private void initFlashBack() {
		if (Token.hasToken(statement, "FLASHBACK")) {
			tableSpace.setFlashBack(Token.getTokenAfter(statement, "FLASHBACK").trim().toUpperCase());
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
