/*
 * Builds a DB2 CREATE TABLESPACE statement into a StringBuffer for a table space model object that
 * is marked for generation, then adds a GRANT USE OF TABLESPACE statement when users are set.
 * doAppend looks up the storage design once and stores it in a field, and every helper that
 * formats a name reads that field, so the helpers only work after doAppend has set it. The helpers
 * append clauses in a fixed order, and each one checks the model and skips its clause when the
 * value is empty or is a value it leaves out. A partitioned table space gets a NUMPARTS list,
 * where each PART repeats the using, free, group buffer pool cache, track-mod and compress clauses
 * from that partition's own storage template.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSpaceDB2v70 extends AbstractSSBDB2 {

	/**
	 * Overwritten on every doAppend call and read by the helpers for name formatting, so one
	 * instance carries the last table space's design between calls.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	/**
	 * Clause keywords shared by the helpers below.
	 */
	private static final String DSSIZE = "DSSIZE";
	private static final String SEGSIZE = "SEGSIZE";
	private static final String NUMPARTS = "NUMPARTS";
	private static final String LOCKSIZE = "LOCKSIZE";
	private static final String LOCKMAX = "LOCKMAX";
	private static final String LOCKPART = "LOCKPART";
	private static final String MAXROWS = "MAXROWS";

	@Override
	public boolean canHandle(Object object) {
		// Only table spaces flagged for generation are accepted; anything else is left to other
		// builders.
		return (object instanceof TableSpaceDB2) && ((TableSpaceDB2) object).isMarkedGenerate();
	}

	@Override
	protected void doAppend(StringBuffer sbuffer, Object obj, boolean isreverse) {
		TableSpaceDB2 tableSpace = (TableSpaceDB2) obj;
		// A null or null-instance table space produces no text and does not bump the tablespace
		// counter.
		if (tableSpace != null && !tableSpace.isNullInstance()) {
			// Has to run before any helper, because they call storageDesign.getFormatedName.
			storageDesign = (AbstractStorageDesignDB2) getStorageDesign(tableSpace);
			appendComment(sbuffer, tableSpace);
			appendCreate(sbuffer);
			appendLob(sbuffer, tableSpace);
			appendStringWithSpace(sbuffer, "TABLESPACE"); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, storageDesign.getFormatedName(tableSpace.getLongName()));
			appendDataBase(sbuffer, tableSpace, isreverse);
			appendUsingBlock(sbuffer, tableSpace.getStorageTemplate(), isreverse);
			appendFreeBlock(sbuffer, tableSpace.getStorageTemplate(), tableSpace, isreverse);
			appendGbpCacheBlock(sbuffer, tableSpace.getStorageTemplate(), isreverse);
			appendTrackMod(sbuffer, tableSpace.getStorageTemplate(), isreverse);
			appendLog(sbuffer, tableSpace, isreverse);
			appendDefine(sbuffer, tableSpace.getStorageTemplate(), isreverse);
			appendDSSize(sbuffer, tableSpace, isreverse);
			appendClusterOptions(sbuffer, tableSpace, isreverse);
			appendBufferPool(sbuffer, tableSpace, isreverse);
			appendLockSize(sbuffer, tableSpace, isreverse);
			appendLockMax(sbuffer, tableSpace, isreverse);
			appendClose(sbuffer, tableSpace, isreverse);
			appendCompress(sbuffer, tableSpace, isreverse);
			appendCcsid(sbuffer, tableSpace, isreverse);
			appendLockPart(sbuffer, tableSpace, isreverse);
			appendMaxRows(sbuffer, tableSpace, isreverse);
			appendNewLine(sbuffer, isreverse, 0);
			appendLineFinisher(sbuffer, isreverse);
			// The counter is bumped after the CREATE statement is terminated and before the
			// optional GRANT statement is added.
			DDLFileMaker.incrementCreateTablespace();
			appendUsePrivileges(sbuffer, tableSpace, isreverse);
		}
	}

	protected void appendLob(StringBuffer sbuffer, TableSpaceDB2 tableSpace) {
		// The type is compared ignoring case; a null type would throw here and in the other type
		// checks.
		if (tableSpace.getType().equalsIgnoreCase("LOB")) {
			appendStringWithSpace(sbuffer, "LOB");
		}
	}

	protected void appendDataBase(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		DataBaseDB2 dataBase = tableSpace.getDataBase();
		if (dataBase != null) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "IN"); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, storageDesign.getFormatedName(dataBase.getLongName()));
		}
	}

	protected void appendUsingBlock(StringBuffer sbuffer, StorageTemplateDB2 storageTemplate, boolean isreverse) {
		if (storageTemplate != null) {
			// A VCAT takes precedence over a storage group; with neither set, or with no template,
			// no USING clause is written.
			VCatDB2 vCat = storageTemplate.getVCat();
			if (vCat != null) {
				appendNewLine(sbuffer, isreverse, 2);
				appendStringWithSpace(sbuffer, "USING"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, "VCAT");
				appendStringWithSpace(sbuffer, storageDesign.getFormatedName(vCat.getName()));
			} else {
				StorageGroupDB2 storageGroup = storageTemplate.getStorageGroup();
				if (storageGroup != null) {
					appendNewLine(sbuffer, isreverse, 2);
					appendStringWithSpace(sbuffer, "USING"); //$NON-NLS-1$
					appendStringWithSpace(sbuffer, "STOGROUP");
					appendStringWithSpace(sbuffer, storageDesign.getFormatedName(storageGroup.getLongName()));
					appendNewLine(sbuffer, isreverse, 2);
					// PRIQTY and SECQTY are written only for positive values, so 0 leaves them
					// out; ERASE YES or NO is always written once a storage group is used.
					if (storageTemplate.getSgPriqty() > 0) {
						appendStringWithSpace(sbuffer, "PRIQTY");
						appendStringWithSpace(sbuffer, storageTemplate.getSgPriqty());
						appendNewLine(sbuffer, isreverse, 2);
					}
					if (storageTemplate.getSgSeqty() > 0) {
						appendStringWithSpace(sbuffer, "SECQTY");
						appendStringWithSpace(sbuffer, storageTemplate.getSgSeqty());
						appendNewLine(sbuffer, isreverse, 2);
					}
					appendStringWithSpace(sbuffer, "ERASE");
					appendStringWithSpace(sbuffer, storageTemplate.isSgErase() ? "YES" : "NO");
				}
			}
		}
	}

	protected void appendFreeBlock(StringBuffer sbuffer, StorageTemplateDB2 storageTemplate, TableSpaceDB2 tableSpace,
			boolean isreverse) {
		// FREEPAGE is always written when a template exists; PCTFREE is skipped for LOB table
		// spaces and for WORKFILE or TEMP databases, but is written when no database is set.
		if (storageTemplate != null) {
			appendNewLine(sbuffer, isreverse, 2);
			appendStringWithSpace(sbuffer, "FREEPAGE"); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, storageTemplate.getFreePage());
			if (!tableSpace.getType().equalsIgnoreCase("LOB")) {
				DataBaseDB2 dataBase = tableSpace.getDataBase();
				if (dataBase == null) {
					appendNewLine(sbuffer, isreverse, 2);
					appendStringWithSpace(sbuffer, "PCTFREE"); //$NON-NLS-1$
					appendStringWithSpace(sbuffer, storageTemplate.getPctFree());
				} else {
					String type = dataBase.getType();
					if (!type.equalsIgnoreCase("WORKFILE") && !type.equalsIgnoreCase("TEMP")) {
						appendNewLine(sbuffer, isreverse, 2);
						appendStringWithSpace(sbuffer, "PCTFREE"); //$NON-NLS-1$
						appendStringWithSpace(sbuffer, storageTemplate.getPctFree());
					}
				}
			}
		}
	}

	protected void appendGbpCacheBlock(StringBuffer sbuffer, StorageTemplateDB2 storageTemplate, boolean isreverse) {
		// GBPCACHE is left out when it is empty or CHANGED; for example "ALL" gives "GBPCACHE
		// ALL". A null value would throw here.
		if (storageTemplate != null && !storageTemplate.getGbCache().equalsIgnoreCase("")
				&& !storageTemplate.getGbCache().equalsIgnoreCase("CHANGED")) {
			appendNewLine(sbuffer, isreverse, 2);
			appendStringWithSpace(sbuffer, "GBPCACHE"); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, storageTemplate.getGbCache());
		}
	}

	protected void appendTrackMod(StringBuffer sbuffer, StorageTemplateDB2 storageTemplate, boolean isreverse) {
		if (storageTemplate != null) {
			// The clause is written only when the flag is false, so the output can only be
			// "TRACKMOD NO"; true produces nothing.
			if (!storageTemplate.isTrackMode()) {
				appendNewLine(sbuffer, isreverse, 2);
				appendStringWithSpace(sbuffer, "TRACKMOD"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, storageTemplate.isTrackMode() ? "YES" : "NO");
			}
		}
	}

	protected void appendLog(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		if (tableSpace.getType().equalsIgnoreCase("LOB")) {
			// Only LOB table spaces with logging turned off get a clause, always "LOG NO".
			if (!tableSpace.isLobLogging()) {
				appendNewLine(sbuffer, isreverse, 2);
				appendStringWithSpace(sbuffer, "LOG"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, tableSpace.isLobLogging() ? "YES" : "NO");
			}
		}
	}

	protected void appendDefine(StringBuffer sbuffer, StorageTemplateDB2 storageTemplate, boolean isreverse) {
		if (storageTemplate != null) {
			// Written only when the flag is false, giving "DEFINE NO".
			if (!storageTemplate.isDefine()) {
				appendNewLine(sbuffer, isreverse, 2);
				appendStringWithSpace(sbuffer, "DEFINE"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, storageTemplate.isDefine() ? "YES" : "NO");
			}
		}
	}

	protected void appendDSSize(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// Any non-empty DSSIZE value is copied as it stands.
		if (!tableSpace.getDsSize().equalsIgnoreCase("")) {
			appendNewLine(sbuffer, isreverse, 2);
			appendStringWithSpace(sbuffer, DSSIZE);
			appendStringWithSpace(sbuffer, tableSpace.getDsSize());
		}
	}

	protected void appendClusterOptions(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// Partitioned table spaces get the partition list instead of SEGSIZE; otherwise SEGSIZE
		// must parse as an int, so for example "4" gives "SEGSIZE 4", "0" gives nothing, and an
		// empty or non-numeric value throws NumberFormatException.
		if (tableSpace.getType().equalsIgnoreCase("PARTITIONED")) {
			appendPartitions(sbuffer, tableSpace, isreverse);
		} else {
			if (Integer.parseInt(tableSpace.getSegSize()) > 0) {
				appendNewLine(sbuffer, isreverse, 2);
				appendStringWithSpace(sbuffer, SEGSIZE);
				appendStringWithSpace(sbuffer, tableSpace.getSegSize());
			}
		}
		// MEMBER CLUSTER follows for any type when clustered is "YES"; because the constant comes
		// first, a null value just skips it.
		if ("YES".equalsIgnoreCase(tableSpace.getClustered())) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "MEMBER");
			appendStringWithSpace(sbuffer, "CLUSTER");
		}
	}

	protected void appendPartitions(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		PartitionDB2[] partitions = tableSpace.getPartitions();
		// An empty partition array writes neither NUMPARTS nor a list; for example 3 partitions
		// give NUMPARTS 3 followed by ( PART 1 ..., PART 2 ..., PART 3 ... ).
		if (partitions.length > 0) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, NUMPARTS); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, partitions.length);
			if (partitions.length > 0) {
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, '(');
				for (int i = 0; i < partitions.length; i++) {
					PartitionDB2 partition = partitions[i];
					appendNewLine(sbuffer, isreverse, 1);
					appendStringWithSpace(sbuffer, "PART"); //$NON-NLS-1$
					appendStringWithSpace(sbuffer, partition.getPartNumber());
					appendUsingBlock(sbuffer, partition.getStorageTemplate(), isreverse);
					// PCTFREE is decided from the owning table space's type and database, while
					// the values come from the partition's template.
					appendFreeBlock(sbuffer, partition.getStorageTemplate(), tableSpace, isreverse);
					appendGbpCacheBlock(sbuffer, partition.getStorageTemplate(), isreverse);
					appendTrackMod(sbuffer, partition.getStorageTemplate(), isreverse);
					appendPartitionCompress(sbuffer, partition, isreverse);
					// The comma separates parts and is not added after the last one.
					if (i < (partitions.length - 1)) {
						appendComma(sbuffer);
					}
				}
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, ')');
			}
		}
	}

	protected void appendPartitionCompress(StringBuffer sbuffer, PartitionDB2 partition, boolean isreverse) {
		if (partition != null) {
			// As at table space level, COMPRESS is written only when true, giving "COMPRESS YES".
			if (partition.isCompress()) {
				appendNewLine(sbuffer, isreverse, 2);
				appendStringWithSpace(sbuffer, "COMPRESS");
				appendStringWithSpace(sbuffer, partition.isCompress() ? "YES" : "NO");
			}
		}
	}

	protected void appendBufferPool(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// Any non-null buffer pool is written, even an empty one.
		if (tableSpace.getBufferPool() != null) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "BUFFERPOOL");
			appendStringWithSpace(sbuffer, tableSpace.getBufferPool());
		}
	}

	protected void appendLockSize(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// LOCKSIZE is written unconditionally with the model's value.
		appendNewLine(sbuffer, isreverse, 1);
		appendStringWithSpace(sbuffer, LOCKSIZE);
		appendStringWithSpace(sbuffer, tableSpace.getLockSize());
	}

	protected void appendLockMax(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		int lockMax = tableSpace.getLockMax();
		String lockSize = tableSpace.getLockSize();
		// ANY always gives LOCKMAX SYSTEM whatever the number; PAGE, ROW and LOB give the number,
		// for example 1000 gives "LOCKMAX 1000"; any other lock size, or null, writes no LOCKMAX.
		if ("ANY".equalsIgnoreCase(lockSize)) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, LOCKMAX);
			appendStringWithSpace(sbuffer, "SYSTEM");
		} else if ("PAGE".equalsIgnoreCase(lockSize) || "ROW".equalsIgnoreCase(lockSize)
				|| "LOB".equalsIgnoreCase(lockSize)) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, LOCKMAX);
			// -1 stands for LOCKMAX SYSTEM
			if (lockMax == -1) {
				appendStringWithSpace(sbuffer, "SYSTEM");
			} else {
				appendStringWithSpace(sbuffer, lockMax);
			}
		}
	}

	protected void appendClose(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// Written only when the flag is false, giving "CLOSE NO".
		if (!tableSpace.isClose()) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "CLOSE");
			appendStringWithSpace(sbuffer, tableSpace.isClose() ? "YES" : "NO");
		}
	}

	protected void appendCompress(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// Written only when true, giving "COMPRESS YES".
		if (tableSpace.isCompress()) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "COMPRESS");
			appendStringWithSpace(sbuffer, tableSpace.isCompress() ? "YES" : "NO");
		}
	}

	protected void appendCcsid(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// A non-empty CCSID is copied as it stands.
		if (!tableSpace.getCcsid().equalsIgnoreCase("")) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "CCSID");
			appendStringWithSpace(sbuffer, tableSpace.getCcsid());
		}
	}

	protected void appendLockPart(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// Written only when the flag is false, giving "LOCKPART NO".
		if (!tableSpace.isLockPart()) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "LOCKPART");
			appendStringWithSpace(sbuffer, tableSpace.isLockPart() ? "YES" : "NO");
		}
	}

	protected void appendMaxRows(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// MAXROWS is skipped for LOB table spaces and WORKFILE databases, while TEMP databases
		// still get it; the value must be positive and not 255, so 100 gives "MAXROWS 100" and 0
		// or 255 give nothing.
		if (!tableSpace.getType().equalsIgnoreCase("LOB")) {
			DataBaseDB2 dataBase = tableSpace.getDataBase();
			if (dataBase != null) {
				if (!dataBase.getType().equalsIgnoreCase("WORKFILE")) {
					if (tableSpace.getMaxRows() > 0 && tableSpace.getMaxRows() != 255) {
						appendNewLine(sbuffer, isreverse, 1);
						appendStringWithSpace(sbuffer, MAXROWS);
						appendStringWithSpace(sbuffer, tableSpace.getMaxRows());
					}
				}
			} else {
				if (tableSpace.getMaxRows() > 0 && tableSpace.getMaxRows() != 255) {
					appendNewLine(sbuffer, isreverse, 1);
					appendStringWithSpace(sbuffer, MAXROWS);
					appendStringWithSpace(sbuffer, tableSpace.getMaxRows());
				}
			}
		}
	}

	private void appendUsePrivileges(StringBuffer sbuffer, TableSpaceDB2 tableSpace, boolean isreverse) {
		// The GRANT statement is built only when users is non-empty; the users string is copied as
		// it stands after TO, and the table space is named by getName, whereas CREATE uses
		// getLongName.
		if (!tableSpace.getUsers().equalsIgnoreCase("")) {
			appendNewLine(sbuffer, isreverse, 0);
			appendStringWithSpace(sbuffer, "GRANT"); // GRANT
			appendStringWithSpace(sbuffer, "USE"); // USE
			appendStringWithSpace(sbuffer, "OF"); // OF
			appendStringWithSpace(sbuffer, "TABLESPACE"); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, storageDesign.getFormatedName(tableSpace.getName()));
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "TO");
			if (!tableSpace.getUsers().equalsIgnoreCase("")) {
				appendStringWithSpace(sbuffer, tableSpace.getUsers());
			}
			// "YES", compared ignoring case, adds WITH GRANT OPTION; a null value skips it.
			if ("YES".equalsIgnoreCase(tableSpace.getGrantOption())) {
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, "WITH GRANT OPTION");
			}
			appendNewLine(sbuffer, isreverse, 0);
			appendLineFinisher(sbuffer, isreverse);
			appendNewLine(sbuffer, isreverse, 0);
		}
	}
}
