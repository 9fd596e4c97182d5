/*
 * Imports a SQL Server CREATE DATABASE statement into the storage design of the selected RDBMS
 * site as a database, its file groups, data files and log files. handle passes statements that do
 * not start with "create database" down the handler chain and logs any parse failure as a failed
 * statement. parseDatabase stores the statement in the shared statement field and the new database
 * in db. It then runs the init steps, which all read those two fields and must therefore come
 * after it. Data files are created inside initOn, log files inside initLogOn, and the collation is
 * set last.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDatabaseSqlServer extends DDLStatementHandlerSqlServer {

	private static final Logger LOGGER = new Logger(
			SHCreateDatabaseSqlServer.class);
	/**
	 * Database created by the latest parseDatabase call; initCollate writes to it, so it must be
	 * set before that call.
	 */
	private DataBaseSqlServer db;

	public SHCreateDatabaseSqlServer(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		String st = clearCR(statement);
		if (Token.startsWithString(st, "create database")) {
			try {
				this.parseDatabase(st);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				// Any runtime failure while parsing, such as a bad cast or substring index, lands
				// here, so one malformed statement is recorded and the import goes on.
				LOGGER.error(e);
				// Format the string, get rid of unneccesary line feeds
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else
			this.nextHandler(statement);
	}

	public void parseDatabase(String statement) {
		this.statement = statement;
		RDBMSSite site = design.getSelectedRDBMSSite();
		// The cast assumes the selected site uses the v2k storage design; any other design type
		// throws ClassCastException, which handle reports as a failed statement.
		StorageDesignSqlServerv2k sd = (StorageDesignSqlServerv2k) design
				.getStorageDesign(site);

		if (sd != null) {
			db = sd.getDataBaseSet().createDataBase();
			if (db != null) {
				// Only an ON clause that is not part of LOG ON empties the collection in child 0
				// of the new database. That collection holds the file groups, so the groups the ON
				// clause lists replace whatever it held before.
				design.getRelationalDesign().stampModelObjectDDL(db);

				// Is there a details?
				if (Token.hasToken(this.statement, "ON")
						&& !Token.getTokenBefore(this.statement, "ON")
								.equalsIgnoreCase("LOG"))
					((StorageObjectCollection) db.getChild(0)).removeAll();

				String dbname = initDatabaseName();
				db.setName(dbname);
				initOn(db, sd);
				initLogOn(db, sd);
				initCollate();
			}

		}
	}

	private String initDatabaseName() {
		String dbname;

		// The name may be written as [name] or "name", and the first character after DATABASE
		// decides which delimiters are stripped.
		if (Token.getTokenAfter(this.statement, "DATABASE").trim().startsWith("[")) {
			dbname = Token.getNameAfterToken(this.statement, "DATABASE", '[', ']')
					.trim();
		} else {
			dbname = Token.getNameAfterToken(this.statement, "DATABASE", '"', '"')
					.trim();
		}
		return dbname;
	}

	private void initOn(DataBaseSqlServer db, StorageDesignSqlServerv2k sd) {
		if (Token.hasToken(this.statement, "ON")
				&& !Token.getTokenBefore(this.statement, "ON")
						.equalsIgnoreCase("LOG")) {
			// restOn holds everything after ON up to LOG ON, so log files are left for initLogOn.
			String restOn = Token.getStringAfter(this.statement, "ON").trim();
			if (Token.hasString(restOn, "LOG ON")) {
				restOn = restOn.substring(0, restOn.toUpperCase().indexOf(
						"LOG ON"));
			}
			DataFileSqlServer file = null;
			FileGroupSqlServer fileGroup = null;
			/* get file group before filegroup */
			String filegroup = Token.getStringBefore(restOn, "FILEGROUP").trim();
			int pos = filegroup.length();
			String val = restOn.substring(pos);
			String primFileGroup = "";

			if ("".equalsIgnoreCase(filegroup)) {
				filegroup = val;
			}
			boolean firstRun = true;
			while (!filegroup.equalsIgnoreCase("")) {
				/* get filegroup and remove "filegroup" */
				if (filegroup.toUpperCase().startsWith("FILEGROUP")) { //$NON-NLS-1$
					// Drops "FILEGROUP" plus the following space, which is ten characters; for
					// "FILEGROUP fg (...)" this leaves "fg (...)".
					filegroup = filegroup.substring(10);
				}
				/* get name of filegroup and rest */
				String fgName = Token.getTokenBefore(filegroup, "(");
				String rest = filegroup.substring(fgName.length());
				/* get filegroup name for current file group */
				if (fgName.equalsIgnoreCase("")) {
					// A file list with no group name in front of its bracket belongs to the
					// PRIMARY group.
					fgName = "PRIMARY";
				}
				fgName = Token.getValBetweenSquareBrackets(fgName.trim());
				fileGroup = (FileGroupSqlServer) sd.getFileGroupSet()
						.getByName(fgName);
				// filegroup is from same database?
				if (fileGroup == null || fileGroup.getDataBase() != db) {
					fileGroup = sd.getFileGroupSet().createFileGroup();
					design.getRelationalDesign().stampModelObjectDDL(fileGroup);
					fileGroup.setDataBase(db);
					fileGroup.setName(fgName);

					StorageObjectCollection sc = (StorageObjectCollection) db
							.getChild(0);

					fileGroup.setParent(sc);
					sc.add(fileGroup);
				}

				/* while rest <> empty */
				while (!rest.equalsIgnoreCase("")
						&& Token.hasCloseAndOpenBrackets(rest)
						&& !Token.getValBetweenBrackets(rest, 1).trim()
								.equalsIgnoreCase("")) {
					// Each bracketed group is one data file. Its comma-separated options are read
					// in the order NAME, FILENAME, SIZE, MAXSIZE, FILEGROWTH, and an option
					// written out of that order is passed over.
					String name = Token.getValBetweenBrackets(rest, 1);
					StringTokenizer token = new StringTokenizer(name, ",");
					String nxt = "";

					file = sd.getDataFileSet().createDataFile();
					design.getRelationalDesign().stampModelObjectDDL(file);
					file.setFileGroup(fileGroup);

					StorageObjectCollection soc = (StorageObjectCollection) fileGroup
							.getChild(0);
					file.setParent(soc);
					soc.add(file);

					if (token.hasMoreTokens()) {
						/*
						 * get a complete static option otherwise get dynamic
						 * option
						 */
						nxt = initLogName(file, token, token.nextToken());
						nxt = initLogFileName(file, token, nxt);
						nxt = initLogSize(file, token, nxt);
						nxt = initLogMaxSize(file, token, nxt);
						initLogFileGrouth(file, nxt);
					}
					rest = rest.trim();
					// remove rest to next token after last )
					rest = rest.substring(name.length() + 2);

				}

				/* get file group name */
				/* get the next filegroup string */
				if (val.trim().toUpperCase().startsWith("FILEGROUP")) {
					// The next group runs up to the following FILEGROUP keyword, or to the end of
					// the text if this is the last one.
					String tmp = val.trim().substring(10);
					// The last file group runs to the end of the text.
					filegroup = "FILEGROUP " + (Token.hasString(tmp.toUpperCase(), "FILEGROUP") ? Token.getStringBefore(tmp, "FILEGROUP") : tmp);

				} else {
					filegroup = Token.getStringBefore(val, "FILEGROUP").trim();
				}
				if (!"".equalsIgnoreCase(filegroup)) {
					// Advances val past the group just taken, and past its separating comma, so
					// the loop ends once filegroup comes back empty.
					val = val.trim().substring(filegroup.length()).trim();
					if (val.startsWith(",")) {
						val = val.substring(1).trim();
					}
					// if only one filegroup in create database statement
					if (filegroup.equalsIgnoreCase("") && !val.equalsIgnoreCase("")
							&& !val.equalsIgnoreCase(")") && firstRun) {
						filegroup = val;
						firstRun = false;
					}
				}
			}
		}
	}

	private void initLogOn(DataBaseSqlServer db, StorageDesignSqlServerv2k sd) {
		if (Token.hasToken(this.statement, "LOG")
				&& Token.getTokenAfter(this.statement, "LOG").trim()
						.equalsIgnoreCase("ON")) {
			// Log files are bounded by COLLATE, not by brackets alone, so the collation clause is
			// not read as a file.
			String restLog = Token.getStringAfter(this.statement, "LOG ON").trim();

			DataFileSqlServer file = null;
			if (Token.hasString(restLog, "COLLATE"))
				restLog = Token.getStringBefore(restLog, "COLLATE");
			while (!restLog.equalsIgnoreCase("")
					&& !Token.getValBetweenBrackets(restLog, 1).trim()
							.equalsIgnoreCase("")) {
				String name = Token.getValBetweenBrackets(restLog, 1);
				StringTokenizer token = new StringTokenizer(name, ",");
				String nxt = "";

				file = sd.getDataFileSet().createDataFile();
				design.getRelationalDesign().stampModelObjectDDL(file);
				// Log files hang directly off the database in child 1, not off a file group.
				file.setDataBase(db);

				StorageObjectCollection soc = (StorageObjectCollection) db
						.getChild(1);
				file.setParent(soc);
				soc.add(file);

				if (token.hasMoreTokens()) {
					/*
					 * get a complete static option otherwise get dynamic option
					 */
					nxt = initLogName(file, token, token.nextToken());
					nxt = initLogFileName(file, token, nxt);
					nxt = initLogSize(file, token, nxt);
					nxt = initLogMaxSize(file, token, nxt);
					initLogFileGrouth(file, nxt);
				}
				restLog = restLog.trim();
				// remove rest to next token after last )
				restLog = restLog.substring(name.length() + 2);
			}

		}
	}

	/**
	 * Each option parser follows the same contract. It acts only if nxt starts with its keyword,
	 * and then returns the next tokenizer token. Otherwise it returns nxt unchanged for the next
	 * parser to try.
	 */
	private String initLogName(DataFileSqlServer file, StringTokenizer token,
			String nxt) {
		if (nxt.trim().toUpperCase().startsWith("NAME")) {
			String name = Token.getStringAfter(nxt, "NAME").trim();
			name = Token.getStringAfter(name, "=").trim();
			// An N'...' literal loses its N prefix, then its quotes and square brackets.
			if (name.startsWith("N'"))
				name = name.substring(1);
			if (name.startsWith("'")) {
				name = Token.getValBetweenQuotationMarks(name);
			}
			name = Token.getValBetweenSquareBrackets(name);
			file.setName(name);
			if (token.hasMoreTokens()) {
				nxt = token.nextToken();
			}
		}
		return nxt;
	}

	private String initLogFileName(DataFileSqlServer file,
			StringTokenizer token, String nxt) {
		if (nxt.trim().toUpperCase().startsWith("FILENAME")) {
			String file_name = Token.getStringAfter(nxt, "FILENAME").trim();
			file_name = Token.getStringAfter(file_name, "=").trim();
			if (file_name.startsWith("N'"))
				file_name = file_name.substring(1);
			if (file_name.startsWith("'")) {
				file_name = Token.getValBetweenQuotationMarks(file_name);
			}
			file_name = Token.getValBetweenSquareBrackets(file_name);
			file.setFileName(file_name);
			if (token.hasMoreTokens()) {
				nxt = token.nextToken();
			}
		}
		return nxt;
	}

	private String initLogSize(DataFileSqlServer file, StringTokenizer token,
			String nxt) {
		if (nxt.trim().toUpperCase().startsWith("SIZE")) {
			String size = Token.getStringAfter(nxt, "SIZE");
			size = Token.getStringAfter(size, "=").trim();
			try {
				// Only a plain integer is stored. A value with a unit suffix, such as 10MB, fails
				// to parse and only adds a warning.
				file.setInitialSize(Integer.parseInt(size));
			} catch (NumberFormatException e) {
				LOGGER.error("Wrong format:", e); //$NON-NLS-1$
				importLog
						.addWarning("Unknown initialial size of file "
								+ file.getName());
			}
			if (token.hasMoreTokens()) {
				nxt = token.nextToken();
			}
		}
		return nxt;
	}

	private String initLogMaxSize(DataFileSqlServer file,
			StringTokenizer token, String nxt) {
		if (nxt.trim().toUpperCase().startsWith("MAXSIZE")) {
			String maxsize = Token.getStringAfter(nxt, "MAXSIZE");
			maxsize = Token.getStringAfter(maxsize, "=").trim();
			// UNLIMITED sets the flag without a size. A numeric value sets the size and clears the
			// flag.
			if (maxsize.equalsIgnoreCase("UNLIMITED")) {
				file.setIsUnlimited(true);
			} else {
				try {
					file.setMaxSize(Integer.parseInt(maxsize));
					file.setIsUnlimited(false);
				} catch (NumberFormatException e) {
					LOGGER.error("", e); //$NON-NLS-1$
					importLog.addWarning("Unknown max size of file "
							+ file.getName());
				}
			}
			if (token.hasMoreTokens()) {
				nxt = token.nextToken();

			}
		}
		return nxt;
	}

	private void initLogFileGrouth(DataFileSqlServer file, String nxt) {
		if (nxt.trim().toUpperCase().startsWith("FILEGROWTH")) {
			String filegrowth = Token.getStringAfter(nxt, "FILEGROWTH").trim();
			filegrowth = Token.getStringAfter(nxt, "=").trim();
			// A value such as "10%" has its last character cut to "10" and is stored as a
			// percentage. Any other value is taken as megabytes.
			if (Token.hasString(filegrowth, "%")) {
				file.setGrowthMethod("By Percent");
				filegrowth = filegrowth.substring(0, filegrowth.length() - 1)
						.trim();
			} else {
				file.setGrowthMethod("In MegaBytes");
			}
			try {
				file.setGrowthValue(Integer.parseInt(filegrowth));
			} catch (NumberFormatException e) {
				LOGGER.error("Wrong format:", e); //$NON-NLS-1$
				importLog.addWarning("Unknown filegrowth of file "
						+ file.getName());
			}
		}
	}

	private void initCollate() {
		if (Token.hasToken(this.statement, "COLLATE")) {
			// Everything after COLLATE, to the end of the statement, becomes the collation name.
			String col = Token.getStringAfter(this.statement, "COLLATE");
			db.setCollationName(col);
		}

	}

}
