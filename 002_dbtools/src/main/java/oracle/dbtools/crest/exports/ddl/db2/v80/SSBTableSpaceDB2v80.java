/*
 * Builds the DB2 CREATE TABLESPACE statement, plus an optional GRANT USE statement, for one marked
 * TableSpaceDB2 by appending clauses to a shared StringBuffer. doAppend stores the storage design
 * in a field first, because many helpers read it to format names, and then calls the clause
 * helpers in the fixed order the statement needs. Tablespace-level and partition-level storage
 * settings go through the same using, free, GBPCACHE and TRACKMOD helpers. The pretty-print flag
 * is passed through unchanged to every newline and terminator call.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSpaceDB2v80 extends AbstractSSBDB2 {

    /**
     * Set anew at the start of each doAppend call and read by the name-formatting helpers, so
     * those helpers only work after doAppend has assigned it for the current object.
     */
    private AbstractStorageDesignDB2 storageDesign = null;

    private static final String DSSIZE = "DSSIZE";

    private static final String SEGSIZE = "SEGSIZE";

    private static final String NUMPARTS = "NUMPARTS";

    private static final String LOCKSIZE = "LOCKSIZE";

    private static final String LOCKMAX = "LOCKMAX";

    private static final String LOCKPART = "LOCKPART";

    private static final String MAXROWS = "MAXROWS";

    /**
     * Only tablespaces marked for generation are accepted; anything else returns false.
     */
    public boolean canHandle(Object xtable) {
        return xtable instanceof TableSpaceDB2 && ((TableSpaceDB2)xtable).isMarkedGenerate();
    }

    protected void doAppend(StringBuffer toAppendTo, Object object, boolean reset) {
        TableSpaceDB2 o = (TableSpaceDB2)object;
        // A null instance produces no output at all, not even the leading comment or a counter
        // increment.
        if (o.isNullInstance() || o == null) {
            return;
        }
        this.storageDesign = (AbstractStorageDesignDB2)getStorageDesign(object);
        this.appendComment(toAppendTo, o);
        this.appendCreate(toAppendTo);
        this.appendLob(toAppendTo, o);
        // Any LOB keyword goes in before TABLESPACE, so LOB tablespaces come out as CREATE LOB
        // TABLESPACE name.
        this.appendStringWithSpace(toAppendTo, "TABLESPACE");
        this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(o.getLongName()));
        this.appendDataBase(toAppendTo, o, reset);
        // The next four helpers each check the template for null, so a tablespace without a
        // storage template skips the USING, FREEPAGE, GBPCACHE, TRACKMOD and DEFINE clauses.
        this.appendUsingBlock(toAppendTo, o.getStorageTemplate(), reset);
        this.appendFreeBlock(toAppendTo, o.getStorageTemplate(), o, reset);
        this.appendGbpCacheBlock(toAppendTo, o.getStorageTemplate(), reset);
        this.appendTrackMod(toAppendTo, o.getStorageTemplate(), reset);
        this.appendLog(toAppendTo, o, reset);
        this.appendDefine(toAppendTo, o.getStorageTemplate(), reset);
        this.appendDSSize(toAppendTo, o, reset);
        this.appendClusterOptions(toAppendTo, o, reset);
        this.appendBufferPool(toAppendTo, o, reset);
        this.appendLockSize(toAppendTo, o, reset);
        this.appendLockMax(toAppendTo, o, reset);
        this.appendClose(toAppendTo, o, reset);
        this.appendCompress(toAppendTo, o, reset);
        this.appendCcsid(toAppendTo, o, reset);
        this.appendMaxRows(toAppendTo, o, reset);

        this.appendNewLine(toAppendTo, reset, 0);
        this.appendLineFinisher(toAppendTo, reset);

        // The tablespace counter is bumped once per CREATE, after its terminator and before any
        // GRANT, so grants are not counted.
        oracle.dbtools.crest.swingui.ddl.DDLFileMaker.incrementCreateTablespace();
        // Comes after the line finisher, so the GRANT forms a separate terminated statement.
        this.appendUsePrivileges(toAppendTo, o, reset);
    }

    /**
     * The type match ignores case, so "lob" and "LOB" both add the keyword; getType must not
     * return null.
     */
    protected void appendLob(StringBuffer toAppendTo, TableSpaceDB2 o) {
        if (o.getType().equalsIgnoreCase("LOB"))
            this.appendStringWithSpace(toAppendTo, "LOB");
    }

    /**
     * The IN clause names the database by its long name; with no database the clause is left out
     * entirely.
     */
    protected void appendDataBase(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        DataBaseDB2 database = o.getDataBase();
        if (database != null) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "IN");
            this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(database.getLongName()));
        }
    }

    /**
     * A VCAT takes precedence: STOGROUP, PRIQTY, SECQTY and ERASE are written only when the
     * template has no VCAT but has a storage group.
     */
    protected void appendUsingBlock(StringBuffer toAppendTo, StorageTemplateDB2 t, boolean reset) {
        if (t != null) {
            VCatDB2 vcat = t.getVCat();
            if (vcat != null) {
                this.appendNewLine(toAppendTo, reset, 2);
                this.appendStringWithSpace(toAppendTo, "USING");
                this.appendStringWithSpace(toAppendTo, "VCAT");
                this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(vcat.getName()));
            } else {
                StorageGroupDB2 storageGroupDB2 = t.getStorageGroup();
                if (storageGroupDB2 != null) {
                    this.appendNewLine(toAppendTo, reset, 2);
                    this.appendStringWithSpace(toAppendTo, "USING");
                    this.appendStringWithSpace(toAppendTo, "STOGROUP");
                    this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(storageGroupDB2.getLongName()));
                    this.appendNewLine(toAppendTo, reset, 2);
                    // Zero or negative quantities are omitted. For example, priqty 720 and secqty
                    // 0 give "PRIQTY 720" and no SECQTY line.
                    if (t.getSgPriqty() > 0) {
                        this.appendStringWithSpace(toAppendTo, "PRIQTY");
                        this.appendStringWithSpace(toAppendTo, t.getSgPriqty());
                        this.appendNewLine(toAppendTo, reset, 2);
                    }
                    if (t.getSgSeqty() > 0) {
                        this.appendStringWithSpace(toAppendTo, "SECQTY");
                        this.appendStringWithSpace(toAppendTo, t.getSgSeqty());
                        this.appendNewLine(toAppendTo, reset, 2);
                    }
                    // ERASE is always written when a storage group is used, as YES or NO from the
                    // template flag.
                    this.appendStringWithSpace(toAppendTo, "ERASE");
                    this.appendStringWithSpace(toAppendTo, t.isSgErase() ? "YES" : "NO");
                }
            }
        }
    }

    /**
     * FREEPAGE is always written when a template exists. PCTFREE follows only for non-LOB
     * tablespaces whose database is absent or is neither WORKFILE nor TEMP. For partitions, the
     * owning tablespace is passed as o, so these rules come from the tablespace and not from the
     * partition.
     */
    protected void appendFreeBlock(StringBuffer toAppendTo, StorageTemplateDB2 t, TableSpaceDB2 o, boolean reset) {
        if (t != null) {
            this.appendNewLine(toAppendTo, reset, 2);
            this.appendStringWithSpace(toAppendTo, "FREEPAGE");
            this.appendStringWithSpace(toAppendTo, t.getFreePage());
            if (!o.getType().equalsIgnoreCase("LOB")) {
                DataBaseDB2 dataBase = o.getDataBase();
                if (dataBase == null) {
                    // no database, so no temp or workfile restriction applies
                    this.appendNewLine(toAppendTo, reset, 2);
                    this.appendStringWithSpace(toAppendTo, "PCTFREE");
                    this.appendStringWithSpace(toAppendTo, t.getPctFree());
                } else {
                    String dataBaseType = dataBase.getType();
                    if (!dataBaseType.equalsIgnoreCase("WORKFILE") && !dataBaseType.equalsIgnoreCase("TEMP")) {
                        this.appendNewLine(toAppendTo, reset, 2);
                        this.appendStringWithSpace(toAppendTo, "PCTFREE");
                        this.appendStringWithSpace(toAppendTo, t.getPctFree());
                    }
                }
            }
        }
    }

    protected void appendGbpCacheBlock(StringBuffer toAppendTo, StorageTemplateDB2 t, boolean reset) {
        // An empty value or CHANGED, compared without case, writes nothing; any other value is
        // written as given.
        if ((t != null) && !t.getGbCache().equalsIgnoreCase("") && !t.getGbCache().equalsIgnoreCase("CHANGED")) {
            this.appendNewLine(toAppendTo, reset, 2);
            this.appendStringWithSpace(toAppendTo, "GBPCACHE");
            this.appendStringWithSpace(toAppendTo, t.getGbCache());
        }
    }

    protected void appendTrackMod(StringBuffer toAppendTo, StorageTemplateDB2 t, boolean reset) {
        // The clause appears only when the flag is false, so it always reads TRACKMOD NO.
        if ((t != null) && !t.isTrackMode()){
            this.appendNewLine(toAppendTo, reset, 2);
            this.appendStringWithSpace(toAppendTo, "TRACKMOD");
            this.appendStringWithSpace(toAppendTo, t.isTrackMode() ? "YES" : "NO");
        }
    }

    protected void appendLog(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        // Only LOB tablespaces with logging turned off get a clause, which is therefore always LOG
        // NO.
        if (o.getType().equalsIgnoreCase("LOB")) {
            if (!o.isLobLogging()) {
                this.appendNewLine(toAppendTo, reset, 2);
                this.appendStringWithSpace(toAppendTo, "LOG");
                this.appendStringWithSpace(toAppendTo, o.isLobLogging() ? "YES" : "NO");
            }
        }
    }

    protected void appendDefine(StringBuffer toAppendTo, StorageTemplateDB2 t, boolean reset) {
        // Written only when the define flag is false, so the output is always DEFINE NO.
        if (t != null && !t.isDefine()) {
            this.appendNewLine(toAppendTo, reset, 2);
            this.appendStringWithSpace(toAppendTo, "DEFINE");
            this.appendStringWithSpace(toAppendTo, t.isDefine() ? "YES" : "NO");
        }
    }

    protected void appendDSSize(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        // The size string is written verbatim; an empty string means no clause, and getDsSize must
        // not return null.
        if (!o.getDsSize().equalsIgnoreCase("")) {
            this.appendNewLine(toAppendTo, reset, 2);
            this.appendStringWithSpace(toAppendTo, DSSIZE);
            this.appendStringWithSpace(toAppendTo, o.getDsSize());
        }
    }

    /**
     * Partitioned tablespaces get NUMPARTS and a partition list instead of SEGSIZE. For other
     * types, segSize must be a numeric string, or Integer.parseInt throws NumberFormatException;
     * "0" writes nothing, and "4" writes "SEGSIZE 4".
     */
    protected void appendClusterOptions(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        if(o.getType().equalsIgnoreCase("PARTITIONED")) {
            appendPartitions(toAppendTo, o, reset);
        } else {
            if(Integer.parseInt(o.getSegSize()) > 0) {
                this.appendNewLine(toAppendTo, reset, 2);
                this.appendStringWithSpace(toAppendTo, SEGSIZE);
                this.appendStringWithSpace(toAppendTo, o.getSegSize());
            }
        }
        // MEMBER CLUSTER is independent of the partition branch and is added for any type when the
        // clustered value is YES, compared without case.
        if("YES".equalsIgnoreCase(o.getClustered())){
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "MEMBER");
            this.appendStringWithSpace(toAppendTo, "CLUSTER");
        }
    }

    /**
     * getPartitions must not return null. With two partitions the output is NUMPARTS 2, then (
     * PART 1 ... , PART 2 ... ), with each part's own storage clauses after its number.
     */
    protected void appendPartitions(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        PartitionDB2 partitions[] = o.getPartitions();
        if (partitions.length > 0) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, NUMPARTS);
            this.appendStringWithSpace(toAppendTo, partitions.length);

            if (partitions.length > 0) {
                this.appendNewLine(toAppendTo, reset, 1);
                this.appendStringWithSpace(toAppendTo, '(');
                for (int i = 0; i < partitions.length; i++) {
                    PartitionDB2 p = partitions[i];
                    this.appendNewLine(toAppendTo, reset, 1);
                    this.appendStringWithSpace(toAppendTo, "PART");
                    this.appendStringWithSpace(toAppendTo, p.getPartNumber());
                    appendUsingBlock(toAppendTo, p.getStorageTemplate(), reset);
                    appendFreeBlock(toAppendTo, p.getStorageTemplate(), o, reset);
                    appendGbpCacheBlock(toAppendTo, p.getStorageTemplate(), reset);
                    appendTrackMod(toAppendTo, p.getStorageTemplate(), reset);
                    appendPartitionCompress(toAppendTo, p, reset);
                    // The comma goes after every partition except the last, so no trailing comma
                    // sits before the closing parenthesis.
                    if (i < (partitions.length-1))
                        appendComma(toAppendTo);
                }
                this.appendNewLine(toAppendTo, reset, 1);
                this.appendStringWithSpace(toAppendTo, ')');
            }
        }
    }

    protected void appendPartitionCompress(StringBuffer toAppendTo, PartitionDB2 o, boolean reset) {
        // Only compressed partitions produce text, which is always COMPRESS YES; a null partition
        // is skipped.
        if (o != null && o.isCompress()) {
            this.appendNewLine(toAppendTo, reset, 2);
            this.appendStringWithSpace(toAppendTo, "COMPRESS");
            this.appendStringWithSpace(toAppendTo, o.isCompress() ? "YES" : "NO");
        }
    }

    protected void appendBufferPool(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        if (o.getBufferPool() != null) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "BUFFERPOOL");
            this.appendStringWithSpace(toAppendTo, o.getBufferPool());
        }
    }

    /**
     * LOCKSIZE is always written, using whatever string the tablespace holds.
     */
    protected void appendLockSize(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        this.appendNewLine(toAppendTo, reset, 1);
        this.appendStringWithSpace(toAppendTo, LOCKSIZE);
        this.appendStringWithSpace(toAppendTo, o.getLockSize());
    }

    /**
     * LOCKMAX depends on the lock size. ANY always gives SYSTEM. PAGE, ROW or LOB give SYSTEM when
     * lockMax is -1 and the number otherwise, so ROW with 1000 gives "LOCKMAX 1000". Any other
     * lock size writes no LOCKMAX.
     */
    protected void appendLockMax(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        int lockMax = o.getLockMax();
        String lockSize = o.getLockSize();
        if ("ANY".equalsIgnoreCase(lockSize)) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, LOCKMAX);
            this.appendStringWithSpace(toAppendTo, "SYSTEM");
        } else if ("PAGE".equalsIgnoreCase(lockSize) || "ROW".equalsIgnoreCase(lockSize) || "LOB".equalsIgnoreCase(lockSize)) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, LOCKMAX);
            if (lockMax == -1) {
                this.appendStringWithSpace(toAppendTo, "SYSTEM");
            } else {
                this.appendStringWithSpace(toAppendTo, lockMax);
            }
        }
    }

    /**
     * Written only when the lock-part flag is false, giving LOCKPART NO; doAppend does not call
     * this helper.
     */
    protected void appendLockPart(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        if (!o.isLockPart()) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, LOCKPART);
            this.appendStringWithSpace(toAppendTo, o.isLockPart() ? "YES" : "NO");
        }
    }

    protected void appendClose(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        // Written only when close is false, so the clause is always CLOSE NO.
        if (!o.isClose()) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "CLOSE");
            this.appendStringWithSpace(toAppendTo, o.isClose() ? "YES" : "NO");
        }
    }

    protected void appendCompress(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        // Written only when compression is on, so the clause is always COMPRESS YES.
        if (o.isCompress()) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "COMPRESS");
            this.appendStringWithSpace(toAppendTo, o.isCompress() ? "YES" : "NO");
        }
    }

    protected void appendCcsid(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        if (!o.getCcsid().equalsIgnoreCase("")) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "CCSID");
            this.appendStringWithSpace(toAppendTo, o.getCcsid());
        }
    }

    /**
     * MAXROWS is skipped for LOB tablespaces and for WORKFILE databases, and written only for
     * values above 0 other than 255. For example, 100 gives "MAXROWS 100", while 255 or 0 give
     * nothing.
     */
    protected void appendMaxRows(StringBuffer toAppendTo, TableSpaceDB2 o, boolean reset) {
        if (!o.getType().equalsIgnoreCase("LOB")) {
            DataBaseDB2 dataBase = o.getDataBase();
            if (dataBase != null) {
                if (!dataBase.getType().equalsIgnoreCase("WORKFILE")) {
                    if (o.getMaxRows() > 0 && o.getMaxRows() != 255) {
                        this.appendNewLine(toAppendTo, reset, 1);
                        this.appendStringWithSpace(toAppendTo, MAXROWS);
                        this.appendStringWithSpace(toAppendTo, o.getMaxRows());
                    }                    
                }
            } else {
                if (o.getMaxRows() > 0 && o.getMaxRows() != 255) {
                    this.appendNewLine(toAppendTo, reset, 1);
                    this.appendStringWithSpace(toAppendTo, MAXROWS);
                    this.appendStringWithSpace(toAppendTo, o.getMaxRows());
                }                
            }
        }
    }

    // Generating the Grant block for tablespace.
    private void appendUsePrivileges(StringBuffer sb, TableSpaceDB2 o, boolean prettyprint) {
        // An empty user string suppresses the whole GRANT. The tablespace is granted by getName,
        // while the CREATE used getLongName.
        if (!o.getUsers().equalsIgnoreCase("")) {
            this.appendNewLine(sb, prettyprint, 0);
            this.appendStringWithSpace(sb, "GRANT");
            this.appendStringWithSpace(sb, "USE");
            this.appendStringWithSpace(sb, "OF");
            this.appendStringWithSpace(sb, "TABLESPACE");
            this.appendStringWithSpace(sb, this.storageDesign.getFormatedName(o.getName()));
            this.appendNewLine(sb, prettyprint, 1);
            this.appendStringWithSpace(sb, "TO");
            if (!o.getUsers().equalsIgnoreCase("")) {
                this.appendStringWithSpace(sb, o.getUsers());
            }
            // Only the value YES, in any case, adds WITH GRANT OPTION; any other value, including
            // null, leaves it off.
            if ("YES".equalsIgnoreCase(o.getGrantOption())) {
                this.appendNewLine(sb, prettyprint, 1);
                this.appendStringWithSpace(sb, "WITH GRANT OPTION");
            }
            // finishing grant
            this.appendNewLine(sb, prettyprint, 0);
            this.appendLineFinisher(sb, prettyprint);
            this.appendNewLine(sb, prettyprint, 0);
        }
    }
}
