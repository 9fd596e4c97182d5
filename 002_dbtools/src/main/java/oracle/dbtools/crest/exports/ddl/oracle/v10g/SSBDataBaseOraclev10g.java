/*
 * Builds the text of a CREATE DATABASE statement for an Oracle 10g database model object, writing
 * every clause as a line that starts with the SQL comment marker. doAppend casts the object,
 * stores its storage design in a field and then calls one helper per clause in a fixed order, so
 * the clause order in the output is the call order. The log file, data file, SYSAUX and tablespace
 * helpers read that stored storage design, so they only work after doAppend has set it. Each run
 * also increments the create-database counter in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataBaseOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UndoTablespaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDataBaseOraclev10g extends AbstractSSBOracle {

	/**
	 * Prefix put before every clause, so the generated statement comes out commented and is not
	 * executed if the script is run as is.
	 */
	public static final String COMMENT = " -- "; //$NON-NLS-1$

	/**
	 * Set at the start of each doAppend call and read by later helpers in the same call to find
	 * redo log groups, data files and formatted names; it keeps the value from the last database
	 * handled.
	 */
	private StorageDesignOracle storageDesign;

	/**
	 * Accepts only 10g database objects that are marked for generation; any other object,
	 * including an unmarked 10g database, is left to other generators.
	 */
	public boolean canHandle(Object obj) {
		return obj instanceof DataBaseOraclev10g && ((DataBaseOraclev10g) obj).isMarkedGenerate();
	}

	/**
	 * Callers are expected to pass only objects accepted by canHandle, because the first step
	 * casts without checking.
	 */
	protected void doAppend(StringBuffer sb, Object obj, boolean shortcutAlias) {
		DataBaseOraclev10g dataBase = (DataBaseOraclev10g) obj;
		// Must come before the helper calls below, since several of them dereference
		// storageDesign.
		storageDesign = (StorageDesignOracle) dataBase.getStorageDesign();
		// The clauses below go to the buffer in exactly this order; moving a call moves its clause
		// in the output.
		appendComment(sb, dataBase);
		appendStringWithSpace(sb, COMMENT);
		appendStringWithSpace(sb, "CREATE"); //$NON-NLS-1$
		appendStringWithSpace(sb, "DATABASE"); //$NON-NLS-1$
		appendStringWithSpace(sb, dataBase);

		appendSysPass(sb, dataBase, shortcutAlias);
		appendSystemPass(sb, dataBase, shortcutAlias);

		appendControlFileReuse(sb, dataBase);
		appendLogFiles(sb, dataBase);
		appendMaxLogFiles(sb, dataBase);
		appendMaxLogMembers(sb, dataBase);
		appendMaxLogHistory(sb, dataBase);
		appendMaxDataFiles(sb, dataBase);

		appendMaxInstances(sb, dataBase);

		appendArchiveLog(sb, dataBase);
		appendForceLogging(sb, dataBase, shortcutAlias);

		appendCharacterSet(sb, dataBase);
		appendNationalCharacterSet(sb, dataBase);

		appendDataFiles(sb, dataBase);

		appendExtentManagement(sb, dataBase, shortcutAlias);
		appendSysAuxDataFiles(sb, dataBase);
		appendTempTablespace(sb, dataBase, shortcutAlias);
		appendUndoTablespace(sb, dataBase, shortcutAlias);
		appendTimeZone(sb, dataBase, shortcutAlias);
		appendNewLine(sb, shortcutAlias, 0);
		// Counted only after the whole statement has been appended, so the count grows by one for
		// each database written.
		DDLFileMaker.incrementCreateDatabase();
	}

	/**
	 * Adds a USER SYS IDENTIFIED BY clause with the stored password as plain text, but only when
	 * that password is not the empty string.
	 */
	private void appendSysPass(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		if (!"".equalsIgnoreCase(dataBase.getPassForSYS())) { //$NON-NLS-1$
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "USER"); //$NON-NLS-1$
			appendStringWithSpace(sb, "SYS"); //$NON-NLS-1$
			appendStringWithSpace(sb, "IDENTIFIED"); //$NON-NLS-1$
			appendStringWithSpace(sb, "BY"); //$NON-NLS-1$
			appendStringWithSpace(sb, dataBase.getPassForSYS());
		}
	}

	/**
	 * Same as the SYS clause, for the SYSTEM user's password; an empty string leaves the clause
	 * out.
	 */
	private void appendSystemPass(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		if (!"".equalsIgnoreCase(dataBase.getPassForSYSTEM())) { //$NON-NLS-1$
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "USER"); //$NON-NLS-1$
			appendStringWithSpace(sb, "SYSTEM"); //$NON-NLS-1$
			appendStringWithSpace(sb, "IDENTIFIED"); //$NON-NLS-1$
			appendStringWithSpace(sb, "BY"); //$NON-NLS-1$
			appendStringWithSpace(sb, dataBase.getPassForSYSTEM());
		}
	}

	/**
	 * Writes CONTROLFILE REUSE only when the stored flag equals YES, ignoring case; any other
	 * value leaves the clause out.
	 */
	private void appendControlFileReuse(StringBuffer sb, DataBaseOraclev10g dataBase) {
		if (dataBase.getControlFileReuse().equalsIgnoreCase("YES")) { //$NON-NLS-1$
			sb.append(NEWLINE);
			sb.append(COMMENT).append("    ").append("CONTROLFILE REUSE"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Collects the redo log groups that belong to this database from the whole storage design and
	 * writes them as one LOGFILE clause.
	 */
	private void appendLogFiles(StringBuffer sb, DataBaseOraclev10g dataBase) {
		int groupNumber = 0;
		boolean isAppend = false;
		for (Iterator it = storageDesign.getRedoLogGroupSet().iterator(); it.hasNext();) {
			RedoLogGroupOracle rl = (RedoLogGroupOracle) it.next();

			// Ownership is decided by comparing the toString text of the group's database with
			// this database, ignoring case, so two databases whose names differ only in case share
			// their groups.
			if (rl.getDataBase() != null && rl.getDataBase().toString().equalsIgnoreCase(dataBase.toString())) {
				// Group numbers come from the order of matching groups, not from any stored
				// number: if the set yields groups for databases A, B, A, those for A are written
				// as GROUP 1 and GROUP 2.
				groupNumber++;

				// The LOGFILE keyword is written once, before the first matching group; later
				// groups are preceded by a comma at the end of the previous group's line.
				if (!isAppend) {
					sb.append(NEWLINE);
					sb.append(COMMENT).append("    ").append("LOGFILE"); //$NON-NLS-1$ //$NON-NLS-2$
					isAppend = true;
				} else {
					appendStringWithSpace(sb, ',');
				}

				sb.append(NEWLINE).append(COMMENT).append("    ").append("    "); // DoubleTab //$NON-NLS-1$ //$NON-NLS-2$
				appendStringWithSpace(sb, "GROUP"); // NON-NLS-1 //$NON-NLS-1$
				appendStringWithSpace(sb, groupNumber);
				// The quoted file name in parentheses is written only for a non-empty name; with
				// an empty name the group line goes straight from its number to SIZE.
				if (!"".equalsIgnoreCase(rl.getFileName())) { //$NON-NLS-1$
					appendStringWithSpace(sb, '(');
					appendString(sb, '\'');
					appendString(sb, rl.getFileName());
					appendStringWithSpace(sb, '\'');
					appendStringWithSpace(sb, ')');
				}
				appendStringWithSpace(sb, "SIZE"); //$NON-NLS-1$
				appendStringWithSpace(sb, rl.getSize());
				appendStringWithSpace(sb, rl.getMeasureUnit());
				if (rl.getReuse().equalsIgnoreCase("YES")) { //$NON-NLS-1$
					appendStringWithSpace(sb, "REUSE"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Written unconditionally, so a stored value of zero still produces MAXLOGFILES 0.
	 */
	private void appendMaxLogFiles(StringBuffer sb, DataBaseOraclev10g dataBase) {
		int maxLogFiles = dataBase.getMaxLogFiles();

		sb.append(NEWLINE);
		sb.append(COMMENT).append("    "); //$NON-NLS-1$
		appendStringWithSpace(sb, "MAXLOGFILES"); //$NON-NLS-1$
		appendStringWithSpace(sb, maxLogFiles);
	}

	/**
	 * Like MAXLOGFILES, always written whatever the stored number is.
	 */
	private void appendMaxLogMembers(StringBuffer sb, DataBaseOraclev10g dataBase) {
		int maxLogMembers = dataBase.getMaxLogMembers();

		sb.append(NEWLINE);
		sb.append(COMMENT).append("    "); //$NON-NLS-1$
		appendStringWithSpace(sb, "MAXLOGMEMBERS"); //$NON-NLS-1$
		appendStringWithSpace(sb, maxLogMembers);
	}

	/**
	 * Always written, zero included.
	 */
	private void appendMaxLogHistory(StringBuffer sb, DataBaseOraclev10g dataBase) {
		int maxLogHistory = dataBase.getMaxLogHistory();

		sb.append(NEWLINE);
		sb.append(COMMENT).append("    "); //$NON-NLS-1$
		appendStringWithSpace(sb, "MAXLOGHISTORY"); //$NON-NLS-1$
		appendStringWithSpace(sb, maxLogHistory);
	}

	/**
	 * Always written, zero included.
	 */
	private void appendMaxDataFiles(StringBuffer sb, DataBaseOraclev10g dataBase) {
		int maxDataFiles = dataBase.getMaxDataFiles();

		sb.append(NEWLINE);
		sb.append(COMMENT).append("    "); //$NON-NLS-1$
		appendStringWithSpace(sb, "MAXDATAFILES"); //$NON-NLS-1$
		appendStringWithSpace(sb, maxDataFiles);
	}

	/**
	 * Always written, zero included.
	 */
	private void appendMaxInstances(StringBuffer sb, DataBaseOraclev10g dataBase) {
		int maxInstances = dataBase.getMaxInstances();

		sb.append(NEWLINE);
		sb.append(COMMENT).append("    "); //$NON-NLS-1$
		appendStringWithSpace(sb, "MAXINSTANCES"); //$NON-NLS-1$
		appendStringWithSpace(sb, maxInstances);
	}

	/**
	 * Unlike most flags here, a null value is checked and simply leaves ARCHIVELOG out.
	 */
	private void appendArchiveLog(StringBuffer sb, DataBaseOraclev10g dataBase) {
		String archiveLog = dataBase.getArchiveLog();

		if (archiveLog != null && archiveLog.equalsIgnoreCase("YES")) { //$NON-NLS-1$
			sb.append(NEWLINE);
			sb.append(COMMENT).append("    "); //$NON-NLS-1$
			appendStringWithSpace(sb, "ARCHIVELOG"); //$NON-NLS-1$
		}
	}

	private void appendForceLogging(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		// The clause is written only when the stored value equals YES, ignoring case.
		if ("YES".equalsIgnoreCase(dataBase.getForceLogging())) { //$NON-NLS-1$
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "FORCE"); //$NON-NLS-1$
			appendStringWithSpace(sb, "LOGGING"); //$NON-NLS-1$
		}
	}

	/**
	 * Leaves the clause out when the character set is the empty string; otherwise the value is
	 * appended right after the keywords.
	 */
	private void appendCharacterSet(StringBuffer sb, DataBaseOraclev10g dataBase) {
		String characterSet = dataBase.getCharacterSet();
		if (!"".equalsIgnoreCase(characterSet)) { //$NON-NLS-1$
			sb.append(NEWLINE);
			sb.append(COMMENT).append("    ").append("CHARACTER SET ").append(characterSet); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Same rule as the database character set, applied to the national character set.
	 */
	private void appendNationalCharacterSet(StringBuffer sb, DataBaseOraclev10g dataBase) {
		String nationalCharacterSet = dataBase.getNationalCharacterSet();
		if (!"".equalsIgnoreCase(nationalCharacterSet)) { //$NON-NLS-1$
			sb.append(NEWLINE);
			sb.append(COMMENT).append("    ").append("NATIONAL CHARACTER SET ").append(nationalCharacterSet); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Writes one DATAFILE clause for the data files in the storage design that belong to this
	 * database, matched by the same case-insensitive toString comparison as the redo log groups.
	 */
	private void appendDataFiles(StringBuffer sb, DataBaseOraclev10g dataBase) {
		boolean isAppend = false;

		for (Iterator it = storageDesign.getDataFileSet().iterator(); it.hasNext();) {
			DataFileOracle df = (DataFileOracle) it.next();

			if (df.getDataBase() != null && df.getDataBase().toString().equalsIgnoreCase(dataBase.toString())) {
				// DATAFILE is written once before the first match; each later file is separated by
				// a comma placed before its line break.
				if (!isAppend) {
					sb.append(NEWLINE);
					sb.append(COMMENT).append("    "); //$NON-NLS-1$
					appendStringWithSpace(sb, "DATAFILE"); //$NON-NLS-1$
					isAppend = true;
				} else {
					sb.append(',');
				}
				sb.append(NEWLINE).append(COMMENT).append("    ").append("    "); // DoubleTab //$NON-NLS-1$ //$NON-NLS-2$
				appendString(sb, '\'');
				appendString(sb, df.getFileName());
				appendStringWithSpace(sb, '\'');
				appendStringWithSpace(sb, "SIZE"); //$NON-NLS-1$
				appendStringWithSpace(sb, df.getSize());
				appendStringWithSpace(sb, df.getMeasureUnit());
				if (df.getReuse().equalsIgnoreCase("YES")) { //$NON-NLS-1$
					appendStringWithSpace(sb, "REUSE"); //$NON-NLS-1$
				}
				// AUTOEXTEND is written only for the values ON or OFF; any other value, such as
				// empty, leaves the whole autoextend part out.
				if ("ON".equalsIgnoreCase(df.getAutoextend()) //$NON-NLS-1$
						|| "OFF".equalsIgnoreCase(df.getAutoextend())) { //$NON-NLS-1$
					appendStringWithSpace(sb, "AUTOEXTEND"); //$NON-NLS-1$
					appendStringWithSpace(sb, df.getAutoextend());
					// Only ON adds NEXT and MAXSIZE; NEXT is always followed by K, while MAXSIZE
					// is either UNLIMITED or the stored value with K appended directly, e.g. 2048
					// gives 2048K.
					if (df.getAutoextend().equalsIgnoreCase("ON")) { //$NON-NLS-1$
						appendStringWithSpace(sb, "NEXT"); //$NON-NLS-1$
						appendStringWithSpace(sb, df.getNextBlockSize());
						appendStringWithSpace(sb, "K"); //$NON-NLS-1$
						appendStringWithSpace(sb, "MAXSIZE"); //$NON-NLS-1$
						if (df.getMaxSize().equalsIgnoreCase("UNLIMITED")) { //$NON-NLS-1$
							sb.append("UNLIMITED"); //$NON-NLS-1$
						} else
							sb.append(df.getMaxSize()).append("K"); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Writes the SYSAUX DATAFILE clause from the database's own list of SYSAUX files, with no
	 * ownership filtering, naming each file by its formatted name rather than a quoted file name.
	 */
	private void appendSysAuxDataFiles(StringBuffer sb, DataBaseOraclev10g dataBase) {
		boolean isAppend = false;

		Iterator it = (dataBase.getSysAuxFiles()).iterator();
		while (it.hasNext()) {
			DataFileOraclev10g df = (DataFileOraclev10g) it.next();
			if (!isAppend) {
				sb.append(NEWLINE);
				sb.append(COMMENT).append("    "); //$NON-NLS-1$
				appendStringWithSpace(sb, "SYSAUX"); //$NON-NLS-1$
				appendStringWithSpace(sb, "DATAFILE"); //$NON-NLS-1$
				isAppend = true;
			} else {
				sb.append(',');
			}
			sb.append(NEWLINE).append(COMMENT).append("    ").append("    "); // DoubleTab //$NON-NLS-1$ //$NON-NLS-2$
			appendStringWithSpace(sb, storageDesign.getFormatedName(df.getName()));
			appendStringWithSpace(sb, "SIZE"); //$NON-NLS-1$
			appendStringWithSpace(sb, df.getSize());
			appendStringWithSpace(sb, df.getMeasureUnit());
			if (df.getReuse().equalsIgnoreCase("YES")) { //$NON-NLS-1$
				appendStringWithSpace(sb, "REUSE"); //$NON-NLS-1$
			}
			// Same autoextend rule as for ordinary data files, but here MAXSIZE and its K unit are
			// written through separate helper calls.
			if ("ON".equalsIgnoreCase(df.getAutoextend()) || "OFF".equalsIgnoreCase(df.getAutoextend())) { //$NON-NLS-1$ //$NON-NLS-2$
				appendStringWithSpace(sb, "AUTOEXTEND"); //$NON-NLS-1$
				appendStringWithSpace(sb, df.getAutoextend());
				if (df.getAutoextend().equalsIgnoreCase("ON")) { //$NON-NLS-1$
					appendStringWithSpace(sb, "NEXT"); //$NON-NLS-1$
					appendStringWithSpace(sb, df.getNextBlockSize());
					appendStringWithSpace(sb, "K"); //$NON-NLS-1$
					appendStringWithSpace(sb, "MAXSIZE"); //$NON-NLS-1$
					if (df.getMaxSize().equalsIgnoreCase("UNLIMITED")) { //$NON-NLS-1$
						appendStringWithSpace(sb, "UNLIMITED"); //$NON-NLS-1$
					} else {
						appendStringWithSpace(sb, df.getMaxSize());
						appendStringWithSpace(sb, "K"); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Overload chosen when the second argument is an undo tablespace; it lists that tablespace's
	 * files, quoting each name through addQuotes and starting each line through appendNewLine.
	 */
	private void appendDataFiles(StringBuffer sb, UndoTablespaceOraclev10g utbs, boolean shortcutAlias) {
		boolean isAppend = false;

		for (Iterator it = utbs.getDfiles().iterator(); it.hasNext();) {
			DataFileOracle df = (DataFileOracle) it.next();
			if (!isAppend) {
				appendNewLine(sb, shortcutAlias, 0);
				appendStringWithSpace(sb, COMMENT);
				appendStringWithSpace(sb, "DATAFILE"); //$NON-NLS-1$
				isAppend = true;
			} else {
				sb.append(',');
			}
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			sb.append("    "); //$NON-NLS-1$
			appendStringWithSpace(sb, addQuotes(df.getFileName(), true));
			appendStringWithSpace(sb, "SIZE"); //$NON-NLS-1$
			appendStringWithSpace(sb, df.getSize());
			appendStringWithSpace(sb, df.getMeasureUnit());
			if (df.getReuse().equalsIgnoreCase("YES")) { //$NON-NLS-1$
				appendStringWithSpace(sb, "REUSE"); //$NON-NLS-1$
			}
			if ("ON".equalsIgnoreCase(df.getAutoextend()) //$NON-NLS-1$
					|| "OFF".equalsIgnoreCase(df.getAutoextend())) { //$NON-NLS-1$
				appendStringWithSpace(sb, "AUTOEXTEND"); //$NON-NLS-1$
				appendStringWithSpace(sb, df.getAutoextend());
				if (df.getAutoextend().equalsIgnoreCase("ON")) { //$NON-NLS-1$
					appendStringWithSpace(sb, "NEXT"); //$NON-NLS-1$
					appendStringWithSpace(sb, df.getNextBlockSize());
					appendStringWithSpace(sb, "K"); //$NON-NLS-1$
					appendStringWithSpace(sb, "MAXSIZE"); //$NON-NLS-1$
					if (df.getMaxSize().equalsIgnoreCase("UNLIMITED")) { //$NON-NLS-1$
						sb.append("UNLIMITED"); //$NON-NLS-1$
					} else {
						appendStringWithSpace(sb, df.getMaxSize());
						appendStringWithSpace(sb, "K"); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Only the value LOCAL, ignoring case, produces EXTENT MANAGEMENT LOCAL; other values write
	 * nothing.
	 */
	private void appendExtentManagement(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		if (dataBase.getExtentManagement().equalsIgnoreCase("LOCAL")) { //$NON-NLS-1$
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "EXTENT"); //$NON-NLS-1$
			appendStringWithSpace(sb, "MANAGEMENT"); //$NON-NLS-1$
			appendStringWithSpace(sb, "LOCAL"); //$NON-NLS-1$
		}
	}

	/**
	 * A null temporary tablespace leaves out the whole DEFAULT TEMPORARY TABLESPACE clause,
	 * including its TEMPFILE and extent parts.
	 */
	private void appendTempTablespace(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		if (dataBase.getTempTablespace() != null) {
			TemporaryTablespaceOraclev10g t = (TemporaryTablespaceOraclev10g) dataBase.getTempTablespace();
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "DEFAULT"); //$NON-NLS-1$
			appendStringWithSpace(sb, "TEMPORARY"); //$NON-NLS-1$
			appendStringWithSpace(sb, "TABLESPACE"); //$NON-NLS-1$
			appendStringWithSpace(sb, storageDesign.getFormatedName(t.getName()));
			// The temp file comes before the extent clause, matching the order the two helpers are
			// called in.
			appendTempFile(sb, t, shortcutAlias);
			appendExtent(sb, t, shortcutAlias);
		}
	}

	private void appendTempFile(StringBuffer sb, TemporaryTablespaceOraclev10g t, boolean shortcutAlias) {
		// The file name is trimmed only for this test, so a name of blanks skips the TEMPFILE
		// clause while a real name is written untrimmed.
		if (!"".equalsIgnoreCase(t.getFilename().trim())) { //$NON-NLS-1$
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "TEMPFILE"); //$NON-NLS-1$
			appendString(sb, '\'');
			appendString(sb, t.getFilename());
			appendStringWithSpace(sb, '\'');
			// A size of zero leaves out SIZE and its unit but still writes the other parts.
			if (t.getSize() != 0) {
				appendStringWithSpace(sb, "SIZE"); //$NON-NLS-1$
				appendStringWithSpace(sb, t.getSize());
				appendStringWithSpace(sb, t.getMeasureUnitSize());
			}
			if ("YES".equalsIgnoreCase(t.getReuse())) { //$NON-NLS-1$
				appendStringWithSpace(sb, "REUSE"); //$NON-NLS-1$
			}
			// Unlike data files, AUTOEXTEND is written here whatever the stored value is; only ON
			// adds NEXT and MAXSIZE.
			appendStringWithSpace(sb, "AUTOEXTEND"); //$NON-NLS-1$
			appendStringWithSpace(sb, t.getAutoextend());
			if (t.getAutoextend().equalsIgnoreCase("ON")) { //$NON-NLS-1$
				appendStringWithSpace(sb, "NEXT"); //$NON-NLS-1$
				appendStringWithSpace(sb, t.getNextBlockSize());
				appendStringWithSpace(sb, "K"); //$NON-NLS-1$
				appendStringWithSpace(sb, "MAXSIZE"); //$NON-NLS-1$
				if (t.getMaxSize().equalsIgnoreCase("UNLIMITED")) { //$NON-NLS-1$
					appendStringWithSpace(sb, "UNLIMITED"); //$NON-NLS-1$
				} else {
					appendStringWithSpace(sb, t.getMaxSize());
					appendStringWithSpace(sb, "K"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * A uniform size of zero leaves out the whole EXTENT MANAGEMENT LOCAL UNIFORM SIZE clause;
	 * e.g. 1 with unit M gives UNIFORM SIZE 1 M.
	 */
	private void appendExtent(StringBuffer sb, TemporaryTablespaceOraclev10g t, boolean shortcutAlias) {
		if (t.getUniformSize() != 0) {
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "EXTENT"); //$NON-NLS-1$
			appendStringWithSpace(sb, "MANAGEMENT"); //$NON-NLS-1$
			appendStringWithSpace(sb, "LOCAL"); //$NON-NLS-1$
			appendStringWithSpace(sb, "UNIFORM"); //$NON-NLS-1$
			appendStringWithSpace(sb, "SIZE"); //$NON-NLS-1$
			appendStringWithSpace(sb, t.getUniformSize());
			appendStringWithSpace(sb, t.getMeasureUnitUniformSize());
		}
	}

	/**
	 * A null undo tablespace leaves the clause out; otherwise its formatted name is followed by
	 * its data files from the undo overload of appendDataFiles.
	 */
	private void appendUndoTablespace(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		if (dataBase.getUndoTablespace() != null) {
			UndoTablespaceOraclev10g u = (UndoTablespaceOraclev10g) dataBase.getUndoTablespace();
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "UNDO"); //$NON-NLS-1$
			appendStringWithSpace(sb, "TABLESPACE"); //$NON-NLS-1$
			appendStringWithSpace(sb, storageDesign.getFormatedName(u.getName()));
			appendDataFiles(sb, u, shortcutAlias);
		}
	}

	/**
	 * Writes SET TIME_ZONE with the stored value in single quotes, and only when that value is not
	 * the empty string.
	 */
	private void appendTimeZone(StringBuffer sb, DataBaseOraclev10g dataBase, boolean shortcutAlias) {
		if (!"".equalsIgnoreCase(dataBase.getTimeZone())) { //$NON-NLS-1$
			appendNewLine(sb, shortcutAlias, 0);
			appendStringWithSpace(sb, COMMENT);
			appendStringWithSpace(sb, "SET"); //$NON-NLS-1$
			appendStringWithSpace(sb, "TIME_ZONE"); //$NON-NLS-1$
			appendStringWithSpace(sb, '=');
			appendString(sb, '\'');
			appendString(sb, dataBase.getTimeZone());
			appendStringWithSpace(sb, '\'');
		}
	}
}
