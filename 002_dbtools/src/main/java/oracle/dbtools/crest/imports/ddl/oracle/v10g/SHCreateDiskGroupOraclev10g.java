package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ASMDiskOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DiskGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FailGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Stat Handler for Oracle v10g CREATE DISKGROUP statement, example:
 * 
 * CREATE DISKGROUP DISK_GR1 FAILGROUP FG1 DISK ORCL:ABC$ NAME ABC1 SIZE 5T, ORCL:ABC$ NAME ABC2
 * SIZE 5T FAILGROUP FG2 ORCL:ABC3 NAME ABC3 SIZE 5T, ORCL:ABC4 NAME ABC4 SIZE 5T, ORCL:ABC5 NAME
 * ABC5 SIZE 5T, FAILGROUP FG3 DISK ORCL:ABC6 FORCE, ORCL:ABC7 FORCE NAME ABC7 ATTRIBUTE
 * 'SECTOR_SIZE'=512, 'AU_SIZE'=4;
 * 
 * For Oracle v10g
 * 
 */

public class SHCreateDiskGroupOraclev10g extends DDLStatementHandler {
	private static final Logger LOGGER = new Logger(
			SHCreateDiskGroupOraclev10g.class);

	private StorageDesignOraclev10g storageDesign;
	private DiskGroupOraclev10g diskGroup;
	private FailGroupOraclev10g failGroup;
	private ASMDiskOraclev10g asmDisk;
	private String line;

	public SHCreateDiskGroupOraclev10g(Design design) {
		super(design);
	}

	@Override
	public void handle(String line) {
		String stmtb = clearCR(line);
		this.line = line;
		if (Token.startsWithString(stmtb, "create diskgroup")) {
			// Double quotes are dropped so all names are parsed unquoted.
			parseDiskGroup(stmtb.replaceAll("\"", ""));
		} else {
			nextHandler(line);
		}
	}

	/**
	   * parse CREATE DISKGROUP statement and init DiskGroupOraclev10g object
	   * 
	   * @param statement
	   *            - CREATE DISKGROUP SQL statement
	   */
	private void parseDiskGroup(String statement) {
		try {
			this.statement = statement;
			RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
			this.storageDesign = (StorageDesignOraclev10g) design
					.getStorageDesign(selectedRDBMSSite);

			if (storageDesign != null) {
				// Order matters: the disk group must exist before fail groups are linked to it.
				diskGroup = storageDesign.getDiskGroupSet().createDiskGroup();
				if (diskGroup != null) {
					initName();
					initRedundancy();
					initFailGroups();
					design.getRelationalDesign().stampModelObjectDDL(diskGroup);
				}
			}
			importLog.incrementImportedStatements();
		} catch (Exception ex) {
			LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
			importLog.addFailedStatement(FormatCR(line, "\n"));
		}
	}

	/**
	 * initialize FailGroups of DiskGroupOraclev10g object
	 * 
	 */
	private void initFailGroups() {
		String newDiskGroup = Token.getStringAfter(statement, "DISKGROUP");
		// One fail group per FAILGROUP keyword; advancing past FAILGROUP moves on to the next clause.
		while (Token.hasToken(newDiskGroup, "FAILGROUP")) {
			failGroup = storageDesign.getFailGroupSet().createFailGroup();
			if (failGroup != null) {
				String failGroupName = Token.getQuotedNameAfterToken(
						newDiskGroup, "FAILGROUP");
				failGroup.setName(failGroupName);
				design.getRelationalDesign().stampModelObjectDDL(failGroup);
				failGroup.setDiskGroup(diskGroup);
				// Disks are read from this fail group's own clause, up to the next FAILGROUP.
				String failGroupClause = Token.getStringAfter(newDiskGroup, "FAILGROUP");
				if (Token.hasToken(failGroupClause, "FAILGROUP"))
					failGroupClause = Token.getStringBeforeToken(failGroupClause, "FAILGROUP");
				// Disks are parsed only when text follows DISK; only the first disk after it is
				// created, so extra comma-separated disks are not read.
				if (!Token.getStringAfterToken(failGroupClause, "DISK")
						.equalsIgnoreCase("")) {
					initASMDisks(failGroupClause);
				}
			}
			newDiskGroup = Token.getStringAfter(newDiskGroup, "FAILGROUP");
		}
	}

	/**
	 * initialize ASMDisk of DiskGroupOraclev10g object
	 * 
	 */
	private void initASMDisks(String initASM) {
		asmDisk = storageDesign.getASMDiskSet().createASMDisk();
		String diskAsmSearch = initASM;
		if (asmDisk != null) {
			design.getRelationalDesign().stampModelObjectDDL(asmDisk);
			String searchString = Token.getTokenAfter(diskAsmSearch, "DISK");
			String timeUnit = null;
			String sizeString = null;
			searchString = Token.getValBetweenQuotationMarks(searchString);
			asmDisk.setSearchString(searchString);
			// With an empty search string the text after FAILGROUP is searched instead, so NAME
			// and SIZE come from the next part.
			if (!"".equalsIgnoreCase(searchString)) {
				diskAsmSearch = Token.getStringAfter(diskAsmSearch,
						searchString);
			} else {
				diskAsmSearch = Token.getStringAfter(diskAsmSearch, "FAILGROUP");
			}
			if (Token.hasToken(diskAsmSearch, "NAME")) {
				String diskName = Token.getQuotedNameAfterToken(
						diskAsmSearch, "NAME");
				asmDisk.setName(diskName);
			}
			// The disk is linked to its fail group whether or not it has a NAME.
			asmDisk.setFailGroup(failGroup);
			if (Token.hasToken(diskAsmSearch, "SIZE")) {
				sizeString = Token.getTokenAfter(diskAsmSearch, "SIZE").trim();
				// Removes the unit suffix, e.g. "5T" gives "5" with unit T; a value that does not
				// parse adds a warning but parsing goes on.
				sizeString = getNumberOnly(sizeString);
				try {
					int time = Integer.parseInt(sizeString);
					asmDisk.setSize(time);
				}catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateDiskGroupOraclev10g.initSize() : "+e.getMessage());
					importLog.addWarning("Wrong SIZE format in statement "+this.statement);
				}
				// The token after the number overrides the unit set in getNumberOnly.
				timeUnit = Token.getTokenAfter(diskAsmSearch, sizeString);
				asmDisk.setSizeMeasurementUnit(timeUnit);
				diskAsmSearch = Token.getStringAfter(diskAsmSearch, "SIZE");
			}
			// With no SIZE the unit is null, so FORCE or NOFORCE are looked up from a null token.
			String forceWord = Token.getTokenAfter(diskAsmSearch, timeUnit);
			if (forceWord.equalsIgnoreCase("FORCE")) {
				asmDisk.setForce("YES");
			} else if (forceWord.equalsIgnoreCase("NOFORCE")) {
				asmDisk.setForce("NO");
			}
		}
	}

	/**
	 * initialize redundancy of DiskGroupOraclev10g object
	 */
	private void initRedundancy() {
		if(Token.hasToken(statement, "REDUNDANCY")){
		// The word before REDUNDANCY, e.g. NORMAL or EXTERNAL, stored upper case.
		String redundancy = Token.getTokenBefore(statement, "REDUNDANCY");
		diskGroup.setRedundancy(redundancy.toUpperCase());
		}
	}

	/**
	 * initialize name of DiskGroupOraclev10g object
	 * 
	 */
	private void initName() {
		String name = Token.getQuotedNameAfterToken(statement, "DISKGROUP").trim();
		diskGroup.setName(name);
	}

	/**
	 * strips a K/M/G/T unit suffix from the size, storing the unit on the ASM disk
	 * 
	 * @param time
	 *            - size with optional unit suffix
	 * @return size without unit suffix
	 */
	private String getNumberOnly(String time) {
		String onlyNumber = "";
		onlyNumber = time;
		// Sets the unit on the current asmDisk as a side effect; a value with no K, M, G or T
		// suffix comes back unchanged.
		if (onlyNumber.toUpperCase().endsWith("K")) {
			asmDisk.setSizeMeasurementUnit("K");
			onlyNumber = onlyNumber.substring(0, onlyNumber.length() - 1);
		} else if (onlyNumber.toUpperCase().endsWith("M")) {
			asmDisk.setSizeMeasurementUnit("M");
			onlyNumber = onlyNumber.substring(0, onlyNumber.length() - 1);
		} else if (onlyNumber.toUpperCase().endsWith("G")) {
			asmDisk.setSizeMeasurementUnit("G");
			onlyNumber = onlyNumber.substring(0, onlyNumber.length() - 1);
		} else if (onlyNumber.toUpperCase().endsWith("T")) {
			asmDisk.setSizeMeasurementUnit("T");
			onlyNumber = onlyNumber.substring(0, onlyNumber.length() - 1);
		}
		return onlyNumber;
	}

}
