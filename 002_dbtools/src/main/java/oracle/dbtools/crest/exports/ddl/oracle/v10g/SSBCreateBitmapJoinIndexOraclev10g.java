/*
 * Generates the CREATE BITMAP INDEX statement for a bitmap join index held in a v10g storage
 * design, joining the indexed fact table to its dimension tables. doAppend stores the index's
 * storage design in a field, then builds the statement in a work buffer in clause order: the
 * header with an optional schema prefix, ON with the column list, FROM, the WHERE join conditions,
 * an optional LOCAL partition clause, and the index attributes. The LOCAL clause is chosen from
 * the table's partition type and handed to writers for range or composite, hash and list
 * partitioning. Those writers take per-partition tablespace, segment and logging settings from the
 * design's local index properties, and some also write hash or list subpartitions. All names pass
 * through the design's getFormatedName, so the field must be set by doAppend before any helper
 * runs.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Emits bitmap join index DDL; canHandle accepts only generatable v10g bitmap join indexes, and
 * doAppend or doAppendBJIndex writes one statement per call.
 */
public class SSBCreateBitmapJoinIndexOraclev10g extends AbstractSSBOracle {

	/**
	 * Design of the index currently being written. It is overwritten at the start of every
	 * doAppend and read by the helpers for name formatting and local index property lookups, so
	 * the helpers give meaningful output only during a doAppend call.
	 */
	private StorageDesignOraclev10g storageDesign;


    /**
     * Writes the comment for the index straight into sb, then assembles the statement in buff so
     * the header text can be captured as loggingStatement before the remaining clauses are added.
     * obj must be a BitmapJoinIndexOraclev10g; any other type fails the cast with a
     * ClassCastException.
     */
    protected void doAppend(StringBuffer sb, Object obj, boolean pretty) {
        StringBuffer buff = new StringBuffer();
        String loggingStatement;

        BitmapJoinIndexOraclev10g bji = (BitmapJoinIndexOraclev10g) obj;
        storageDesign = (StorageDesignOraclev10g) bji.getStorageDesign();


        appendComment(sb, bji);

        appendCreateBitmapJoinIndex(buff, bji);
        // Snapshot of buff taken right after the CREATE BITMAP INDEX header and name, before any
        // column or clause is appended; it is passed unchanged to both appendToBuffer calls.
        loggingStatement = buff.toString();        
        appendIndexColumns(buff, bji, pretty);
        appendFrom(buff, bji, pretty);
        appendWhere(buff, bji, pretty);
        
        // The body is handed over first; the newline and statement terminator are then added to
        // buff and handed over in a second call with the same header text.
        appendToBuffer(sb, buff, loggingStatement);
        appendNewLine(buff, pretty, 0);

        appendLineFinisher(buff, pretty);
        appendToBuffer(sb, buff, loggingStatement);

        // Counts one created index per statement written, after both hand-overs.
        DDLFileMaker.incrementCreateIndex();
        
    }


    /**
     * Writes CREATE BITMAP INDEX, an optional schema prefix and the formatted index name. The
     * owning user wins when it is set; otherwise the prefix is the part of the table's long name
     * before the first dot. For example, a table long name SALES.FACT_ORDERS gives the prefix
     * SALES., while FACT_ORDERS with no dot gives no prefix at all.
     */
    private void appendCreateBitmapJoinIndex(StringBuffer sb, BitmapJoinIndexOraclev10g bji) {
        appendCreate(sb);
        appendStringWithSpace(sb, "BITMAP");
        appendStringWithSpace(sb, "INDEX");

        if (bji.getUser() != null) {
            appendString(sb, storageDesign.getFormatedName(bji.getUser().getName()));
            appendString(sb, '.');
        } else {
            // The table proxy's long name must be non-null here, since indexOf is called on it
            // directly.
            String longName = bji.getTable().getLongName();
            int dotIndex = longName.indexOf('.');
            if (dotIndex > -1) {
                appendString(sb, storageDesign.getFormatedName(longName.substring(0, dotIndex)));
                appendString(sb, '.');
            }
        }

        appendStringWithSpace(sb, storageDesign.getFormatedName(bji.getName()));
    }


    /**
     * Writes ON with the formatted fact table name, then the parenthesised column list. The index
     * column set is read as a flat array in which each column name is followed by its sort order,
     * so the index advances by two for every column written. For example, [CUST_ID, ASC, PROD_ID,
     * DESC] is processed at i=0, writing CUST_ID ASC and leaving i at 1, and then at i=2, writing
     * a comma followed by PROD_ID DESC.
     */
    private void appendIndexColumns(StringBuffer sb, BitmapJoinIndexOraclev10g bji, boolean pretty) {
        appendNewLine(sb, pretty, 1);
        appendStringWithSpace(sb, "ON");
        appendStringWithSpace(sb, storageDesign.getFormatedName(bji.getTable().getLongName()));
        appendNewLine(sb, pretty, 1);
        appendStringWithSpace(sb, '(');

        appendNewLine(sb, pretty, 1);

        // we now have in the BJI object the columnname followed by a sort order
        // like:
        // COLUMN_NAME ASC
        // COLUMN_NAME DESC
        Object[] objArray = bji.getIndexColumnSet().toArray();
        for (int i = 0; i < objArray.length; i++) {
            if (i > 0) {
                appendComma(sb);
                appendNewLine(sb, pretty, 1);
            }

            // Each name is resolved through the design's column proxy set, and the written name is
            // the proxy's formatted long name, not the raw string from the set.
            String name = (String) objArray[i];
            // the sort order follows the column name only when the column exists
            ColumnProxyOracle cpo = (ColumnProxyOracle) bji.getStorageDesign().getColumnProxySet()
                    .getProxy(name);
            if (cpo != null) {
                // The pre-increment consumes the sort-order element, so the loop's own increment
                // lands on the next column name.
                String sortOrder = (String) objArray[++i];

                appendString(sb, ' ');
                appendStringWithSpace(sb, storageDesign.getFormatedName(cpo.getLongName()));
                appendStringWithSpace(sb, sortOrder);
            }
        }

        appendNewLine(sb, pretty, 1);
        appendStringWithSpace(sb, ')');
    }


    /**
     * Writes FROM with the fact table, followed by each dimension table that resolves in the
     * design's table proxy set, each preceded by a comma. Names that do not resolve are skipped
     * entirely: for dimension names [CUSTOMERS, MISSING] with only CUSTOMERS known, the clause
     * lists the fact table and CUSTOMERS only. The array from getDimensionTables is fetched again
     * on every iteration.
     */
    private void appendFrom(StringBuffer sb, BitmapJoinIndexOraclev10g bji, boolean pretty) {
        appendNewLine(sb, pretty, 1);
        appendStringWithSpace(sb, "FROM");
        appendStringWithSpace(sb, storageDesign.getFormatedName(bji.getTable().getLongName()));
        // the dimension tables are held by table name
        for (int i = 0; i < bji.getDimensionTables().length; i++) {
            String name = (String) bji.getDimensionTables()[i];
            TableProxyOracle tpo = (TableProxyOracle) bji.getStorageDesign().getTableProxySet()
                    .getProxy(name);
            if (tpo != null) {
                appendComma(sb);
                appendStringWithSpace(sb, storageDesign.getFormatedName(tpo.getLongName()));
            }
        }
    }


    /**
     * Writes the WHERE join conditions, then the optional LOCAL partition clause, then the index
     * attributes, in that fixed order. The join column set is read as consecutive pairs: for
     * [F.CUST_ID, D.ID, F.PROD_ID, D.PID] the loop runs at i=0 and i=2 and writes F.CUST_ID =
     * D.ID, then AND F.PROD_ID = D.PID. The set must hold an even number of elements, since the
     * second of each pair is read with objArray[++i].
     */
    private void appendWhere(StringBuffer sb, BitmapJoinIndexOraclev10g bji, boolean pretty) {
        appendNewLine(sb, pretty, 1);

        appendStringWithSpace(sb, "WHERE");

        // the join column set holds pairs of column names that are joined
        // like:
        // FACT_COLUMN = DIMENSION_COLUMN
        Object[] objArray = bji.getJoinColumnSet().toArray();
        for (int i = 0; i < objArray.length; i++) {
            if (i > 0) {
                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "AND");
            }

            String fn_name = (String) objArray[i];
            String sn_name = (String) objArray[++i];
            ColumnProxyOracle col_cpo = (ColumnProxyOracle) bji.getStorageDesign().getColumnProxySet()
                    .getProxy(fn_name);
            ColumnProxyOracle sec_col_cpo = (ColumnProxyOracle) bji.getStorageDesign().getColumnProxySet()
                    .getProxy(sn_name);
            // A condition is written only when both names resolve to column proxies; both sides
            // print the proxies' formatted long names.
            if (col_cpo != null && sec_col_cpo != null) {
                appendStringWithSpace(sb, storageDesign.getFormatedName(col_cpo.getLongName()));
                appendStringWithSpace(sb, "=");
                appendStringWithSpace(sb, storageDesign.getFormatedName(sec_col_cpo.getLongName()));
            }
        }

        // LOCAL is written when the index asks for local partitioning, or when the table's
        // partitioned flag is anything other than NO, ignoring case. getPartitioned must not
        // return null, since equalsIgnoreCase is called on it.
        if ("YES".equalsIgnoreCase(bji.getLocalPartitioning())
                || !bji.getTable().getPartitioned().equalsIgnoreCase("NO")) {
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "LOCAL");

            appendPartitionList(sb, bji, bji.getTable(), pretty);
        }

        // Attributes follow the LOCAL clause unconditionally, so the tablespace, storage, logging,
        // compression and parallel settings always come last.
        appendIndexAttributes(sb, bji, pretty);

    }


    /**
     * Chooses the partition writer from the table's partition list type. RANGE and both COMPOSITE
     * types go to appendPartitions when the subpartition type is the empty string, and to
     * appendOnCompPartitioned otherwise, including when it is null. The two HASH types go to
     * appendHashPartitions and LIST goes to appendListPartitions; any other type, or a table with
     * no partition list, leaves LOCAL with nothing after it.
     */
    private void appendPartitionList(StringBuffer sb, BitmapJoinIndexOraclev10g bji,
        TableProxyOracle tabelProxy, boolean pretty) {
        // The cast requires the table's partition list to be a v10g list; a null list passes the
        // cast and is checked just below.
        PartitionListOraclev10g pl = (PartitionListOraclev10g) tabelProxy.getPartitionList();
        if (pl != null ) {
            String partitionType = pl.getPartitionType();
            if (("RANGE".equalsIgnoreCase(partitionType))
                    || ("COMPOSITE BY HASH".equalsIgnoreCase(partitionType))
                    || ("COMPOSITE BY LIST".equalsIgnoreCase(partitionType))) {
                if ("".equals(pl.getSubpartitionType())) {
                    // storeIn is false here, so appendPartitions writes partition attributes but
                    // no subpartition clause.
                    appendPartitions(sb, bji, pl, false, pretty);
                } else {
                    appendOnCompPartitioned(sb, bji, pl, pretty);
                }
            } else if (("HASH BY QUANTITY"
                    .equalsIgnoreCase(partitionType))
                    || ("HASH BY LIST OF PARTITIONS"
                            .equalsIgnoreCase(partitionType))) {
                appendHashPartitions(sb, pl, bji, pretty);
            } else if ("LIST".equalsIgnoreCase(partitionType)) {

                appendListPartitions(sb, pl, bji, pretty);
            }
        }
    }


    /**
     * Writes physical attributes and a STORAGE clause for a segment, but only when the segment
     * exists and is marked for generation; otherwise nothing is written. PCTFREE, PCTINCREASE,
     * MINEXTENTS, MAXEXTENTS, FREELISTS, FREELIST GROUPS and BUFFER_POOL are always written, while
     * the other parameters are conditional.
     */
    private void appendSegment(StringBuffer sb, SegmentOracle segment, boolean pretty) {
        if (segment != null) {
            if (segment.isMarkedGenerate()) {
                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "PCTFREE");
                appendStringWithSpace(sb, segment.getPCTFree());

                // INITRANS and MAXTRANS appear only above 2, so a value of 2 is left out and a
                // value of 4 is written as INITRANS 4.
                if (segment.getInitrans() > 2) {
                    appendNewLine(sb, pretty, 2);
                    appendStringWithSpace(sb, "INITRANS");
                    appendStringWithSpace(sb, segment.getInitrans());
                }

                if (segment.getMaxTrans() > 2) {
                    appendNewLine(sb, pretty, 2);
                    appendStringWithSpace(sb, "MAXTRANS");
                    appendStringWithSpace(sb, segment.getMaxTrans());
                }

                appendNewLine(sb, pretty, 1);
                appendStringWithSpace(sb, "STORAGE");
                appendStringWithSpace(sb, '(');

                appendNewLine(sb, pretty, 2);
                // INITIAL and NEXT appear only for positive extents, and a zero leaves the
                // parameter out. Each writes its own line break after itself, which is why no
                // break precedes PCTINCREASE.
                if (segment.getSCInitialExtent() > 0) {
                    appendStringWithSpace(sb, "INITIAL");
                    appendStringWithSpace(sb, segment.getSCInitialExtent());
                    appendNewLine(sb, pretty, 2);
                }
                if (segment.getSCNextExtent() > 0) {
                    appendStringWithSpace(sb, "NEXT");
                    appendStringWithSpace(sb, segment.getSCNextExtent());
                    appendNewLine(sb, pretty, 2);
                }

                appendStringWithSpace(sb, "PCTINCREASE");
                appendStringWithSpace(sb, segment.getSCPctIncrease());

                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "MINEXTENTS");
                appendStringWithSpace(sb, segment.getSCMinExtents());

                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "MAXEXTENTS");
                appendStringWithSpace(sb, segment.getSCMaxExtents());

                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "FREELISTS");
                appendStringWithSpace(sb, segment.getSCFreeLists());

                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "FREELIST");
                appendStringWithSpace(sb, "GROUPS");
                appendStringWithSpace(sb, segment.getSCFreelistGroups());

                appendNewLine(sb, pretty, 2);
                appendStringWithSpace(sb, "BUFFER_POOL");
                appendStringWithSpace(sb, segment.getSCBufferPool());

                appendStringWithSpace(sb, ')');

            }
        }

    }


    /**
     * Writes the trailing index attributes in a fixed order: TABLESPACE, segment storage, LOGGING
     * or NOLOGGING, ONLINE, COMPUTE STATISTICS, compression and parallelism. A null or empty
     * tablespace writes no TABLESPACE clause, and any name other than DEFAULT is formatted through
     * the design.
     */
    private void appendIndexAttributes(StringBuffer sb, BitmapJoinIndexOraclev10g bji,
            boolean pretty) {

        String name;

        name = bji.getTablespace();
        if (name != null && !name.equals("")) {
            if ("DEFAULT".equalsIgnoreCase(name)) {// the tablespace has the value default

                // DEFAULT is written only for local partitioning
                if ("YES".equalsIgnoreCase(bji.getLocalPartitioning())) {
                    appendNewLine(sb, pretty, 1);
                    appendStringWithSpace(sb, "TABLESPACE");
                    appendStringWithSpace(sb, "DEFAULT");
                }
            } else {
                appendNewLine(sb, pretty, 1);
                appendStringWithSpace(sb, "TABLESPACE");
                appendStringWithSpace(sb, storageDesign.getFormatedName(name));
            }
        }

        appendSegment(sb, bji.getSegment(), pretty);

        // Logging values other than YES or NO, including null, write neither keyword.
        if ("YES".equalsIgnoreCase(bji.getLogging())) {
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "LOGGING");
        } else if ("NO".equalsIgnoreCase(bji.getLogging())) {
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "NOLOGGING");
        }

        if ("YES".equalsIgnoreCase(bji.getOnline())) {
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "ONLINE");
        }

        if ("YES".equalsIgnoreCase(bji.getComputeStatistics())) {
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "COMPUTE STATISTICS");
        }

        appendNewLine(sb, pretty, 1);
        // Compression always produces a keyword: a count of 3 writes COMPRESS 3, while 0 or any
        // negative value writes NOCOMPRESS.
        if (bji.getCompress() > 0) {
            appendStringWithSpace(sb, "COMPRESS");
            appendStringWithSpace(sb, bji.getCompress());
        } else {
            appendStringWithSpace(sb, "NOCOMPRESS");
        }

        appendNewLine(sb, pretty, 1);
        // Parallelism also always produces a keyword. PARALLEL carries the degree only when the
        // degree string is not empty, so YES with degree 4 writes PARALLEL 4, and YES with an
        // empty degree writes plain PARALLEL.
        if ("YES".equalsIgnoreCase(bji.getParallel())) {
            appendStringWithSpace(sb, "PARALLEL");
            if (!"".equalsIgnoreCase(bji.getDegree())) {
                appendStringWithSpace(sb, bji.getDegree());
            }
        } else {
            appendStringWithSpace(sb, "NOPARALLEL");
        }

    }


    /**
     * Writes the per-partition clauses for a LIST partitioned table. Candidates come from the
     * design's whole list partition set, sorted by position, and a partition is kept only when its
     * partition list's toString equals that of partList, ignoring case. The opening parenthesis is
     * written before the first kept partition and the closing one only if any partition was kept,
     * so no match writes nothing. Line breaks here use NEWLINE and four spaces whatever pretty is.
     */
    private void appendListPartitions(StringBuffer sb, PartitionListOraclev10g partList,
            BitmapJoinIndexOraclev10g bji, boolean pretty) {
        boolean first = true;
        String name;
        String logging;

        ListPartitionSetOraclev10g setp = (ListPartitionSetOraclev10g) (((StorageDesignOraclev10g) partList
                .getStorageDesign()).getListPartitionSet());

        // sort the partitions by position
        Object[] objArray = setp.toArray();
        // Sorting needs every element to be a PartitionOracle, since the comparator casts both
        // arguments. Ties keep their set order, because Arrays.sort on objects is stable.
        Arrays.sort(objArray, new PossitionComparator());
        // The sorted array is copied into a list only to iterate over it.
        List l = new ArrayList();
        for (int i = 0; i < objArray.length; i++) {
            l.add(objArray[i]);
        }

        for (Iterator it = l.iterator(); it.hasNext();) {
            ListPartitionOraclev10g plopv10 = (ListPartitionOraclev10g) it.next();

            if (plopv10.getPartitionList() != null
                    && plopv10.getPartitionList().toString().equalsIgnoreCase(partList.toString())) {
                if (first) {
                    sb.append(NEWLINE).append("    ");
                    appendStringWithSpace(sb, '(');
                    sb.append(NEWLINE).append("    ");
                    first = false;
                } else {
                    appendStringWithSpace(sb, ',');
                    sb.append(NEWLINE).append("    ");
                }

                appendStringWithSpace(sb, "PARTITION");
                name = plopv10.getName();
                appendStringWithSpace(sb, storageDesign.getFormatedName(name));

                // attributes come from the index's local properties for the
                // current partition
                LocalIndexProperties lip;
                // Local properties for this partition and index come from the design's local index
                // property set through getOrCreateLocalIndexPropertiesFor. A null result is still
                // handled, and then only the partition name is written.
                lip = getPropsForIndex(bji, plopv10);

                if (lip != null) {
                    TableSpaceOraclev10g ts = (TableSpaceOraclev10g) lip.getTableSpace();
                    logging = lip.getLogging();
                    SegmentOraclev10g indexPartSegment = (SegmentOraclev10g) lip.getSegment();

                    if (indexPartSegment != null) {
                        appendSegment(sb, indexPartSegment, pretty);
                    }

                    // The tablespace set on the local properties takes precedence. The segment's
                    // tablespace is used only when the properties have none, and a partition with
                    // neither gets no TABLESPACE.
                    if (ts != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
                    } else if (indexPartSegment != null
                            && indexPartSegment.getTableSpace() != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(indexPartSegment
                                .getTableSpace().getName()));
                    }

                    if ("YES".equalsIgnoreCase(logging)) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "LOGGING");
                    } else if ("NO".equalsIgnoreCase(logging)) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "NOLOGGING");
                    }

                }// lip != null
            }// partlist != null
        }
        if (!first) {
            sb.append(NEWLINE).append("    ");
            appendStringWithSpace(sb, ')');
        }
    }


    /**
     * Writes the LOCAL partition details for hash partitioned tables. For HASH BY LIST OF
     * PARTITIONS it lists each hash partition in the design whose partition list matches partList
     * by toString, in set iteration order with no position sort, giving each only a name and the
     * tablespace from its local properties. For the other type appendPartitionList sends here,
     * HASH BY QUANTITY, it writes STORE IN with the index's hash subpartition tablespace string,
     * or DEFAULT when that string is empty.
     */
    private void appendHashPartitions(StringBuffer sb, PartitionListOraclev10g partList,
            BitmapJoinIndexOraclev10g bji, boolean pretty) {
        boolean first = true;
        String name;
        String tsName;

        if ((partList.getPartitionType()).equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
            HashPartitionSetOraclev10g hashPartitionSetv10g = (HashPartitionSetOraclev10g) (((StorageDesignOraclev10g) partList
                    .getStorageDesign()).getHashPartitionSet());
            for (Iterator it = hashPartitionSetv10g.iterator(); it.hasNext();) {
                HashPartitionOraclev10g hpo10 = (HashPartitionOraclev10g) it.next();
                if (hpo10.getPartitionList() != null
                        && hpo10.getPartitionList().toString()
                                .equalsIgnoreCase(partList.toString())) {
                    if (first) {
                        sb.append(NEWLINE).append("    ");
                        appendStringWithSpace(sb, '(');
                        sb.append(NEWLINE).append("    ");
                        first = false;
                    } else {
                        appendStringWithSpace(sb, ',');
                        sb.append(NEWLINE).append("    ");
                    }

                    appendStringWithSpace(sb, "PARTITION");
                    name = hpo10.getName();
                    appendStringWithSpace(sb, storageDesign.getFormatedName(name));

                    // attributes come from the index's local properties for the
                    // current partition
                    LocalIndexProperties lip;
                    lip = getPropsForIndex(bji, hpo10);

                    if (lip != null) {
                        TableSpaceOraclev10g ts = (TableSpaceOraclev10g) lip.getTableSpace();

                        if (ts != null) {
                            appendNewLine(sb, pretty, 1);
                            appendStringWithSpace(sb, "TABLESPACE");
                            appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
                        }
                    }
                }
            }

            if (!first) {
                sb.append(NEWLINE).append("    ");
                appendStringWithSpace(sb, ')');
            }

        } else {
            // No line break precedes STORE IN here, so it follows LOCAL on the same line.
            appendStringWithSpace(sb, "STORE IN");
            appendStringWithSpace(sb, '(');

            tsName = bji.getAllHashSubPartitionsTableSpaces();
            if (!"".equalsIgnoreCase(tsName)) {
                // The tablespace string is written as it is, without passing through
                // getFormatedName.
                sb.append(tsName);
            } else
                sb.append("DEFAULT");
            sb.append(')');
        }
    }


    /**
     * Writes the LOCAL clause for a composite partitioned table. It first writes an index-level
     * STORE IN list from the index's hash subpartition tablespaces, or DEFAULT when that list is
     * empty. It then writes each matching partition in position order with its segment, tablespace
     * and logging settings and its subpartition clause. Matching uses the same toString comparison
     * of partition lists as the other writers.
     */
    private void appendOnCompPartitioned(StringBuffer sb, BitmapJoinIndexOraclev10g bji,
            PartitionListOraclev10g partitionList, boolean pretty) {
        String name;
        String logging;
        String tsName;

        appendStringWithSpace(sb, "STORE IN");
        appendStringWithSpace(sb, '(');

        tsName = bji.getAllHashSubPartitionsTableSpaces();
        if (!"".equalsIgnoreCase(tsName)) {
            sb.append(tsName);
        } else
            sb.append("DEFAULT");
        sb.append(')');

        // sort the partitions by position
        StorageDesignOracle od = (StorageDesignOracle) partitionList.getStorageDesign();
        Object[] objArray = od.getPartitionSet().toArray();
        Arrays.sort(objArray, new PossitionComparator());
        List l = new ArrayList();
        for (int i = 0; i < objArray.length; i++) {
            l.add(objArray[i]);
        }

        boolean first = true;
        Iterator it;
        for (it = l.iterator(); it.hasNext();) {
            PartitionOraclev10g pol = (PartitionOraclev10g) it.next();

            if (pol.getPartitionList() != null
                    && pol.getPartitionList().toString().equalsIgnoreCase(partitionList.toString())) {
                if (first) {
                    appendNewLine(sb, pretty, 1);
                    appendStringWithSpace(sb, '(');
                    appendNewLine(sb, pretty, 1);
                    first = false;
                } else {
                    sb.append(',');
                    appendNewLine(sb, pretty, 1);
                }

                appendStringWithSpace(sb, "PARTITION");
                name = pol.getName();
                appendStringWithSpace(sb, storageDesign.getFormatedName(name));

                // attributes come from the index's local properties for the
                // current partition
                LocalIndexProperties lip;
                lip = getPropsForIndex(bji, pol);

                if (lip != null) {

                    TableSpaceOraclev10g ts = (TableSpaceOraclev10g) lip.getTableSpace();
                    logging = lip.getLogging();
                    SegmentOraclev10g ps = (SegmentOraclev10g) lip.getSegment();
                    // The partition's own hash subpartition tablespaces, stored separated by |,
                    // become a comma list here. appendIndexSubPartitions uses that list only if
                    // the partition has no hash or list subpartitions to write.
                    String ibuffer = recreateIndexHashPTSSet(lip.getHashSubPartitionsTableSpaces());

                    if (ps != null) {
                        appendSegment(sb, ps, pretty);
                    }

                    if (ts != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
                    } else if (ps != null && ps.getTableSpace() != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(ps.getTableSpace()
                                .getName()));
                    }

                    if ("YES".equalsIgnoreCase(logging)) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "LOGGING");
                    } else if ("NO".equalsIgnoreCase(logging)) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "NOLOGGING");
                    }

                    // Unlike appendPartitions with storeIn false, this writer always adds the
                    // subpartition clause, after the partition's own attributes.
                    appendIndexSubPartitions(sb, bji, pol, ibuffer, pretty);

                }// lip != null
            }// partlist != null
        }

        if (!first) {
            sb.append(NEWLINE).append("    ").append(')');
        }
    }


    /**
     * Writes the partition list for range and composite types with an empty subpartition type,
     * walking the design's partition set in position order. It keeps partitions whose partition
     * list matches partitionList by toString, ignoring case. Each kept partition gets its name,
     * the segment from its local properties, a tablespace and a logging keyword, and subpartitions
     * follow only when storeIn is true. Commas separate partitions, and the outer parentheses
     * appear only when at least one partition matched.
     */
    private void appendPartitions(StringBuffer sb, BitmapJoinIndexOraclev10g bji,
            PartitionListOraclev10g partitionList, boolean storeIn, boolean pretty) {
        // Partition Properties
        boolean first = true;
        String name;
        String logging;
        String ibuffer;

        // sort the partitions by position
        StorageDesignOracle od = (StorageDesignOracle) partitionList.getStorageDesign();
        Object[] objArray = od.getPartitionSet().toArray();
        Arrays.sort(objArray, new PossitionComparator());
        List l = new ArrayList();
        for (int i = 0; i < objArray.length; i++) {
            l.add(objArray[i]);
        }

        for (Iterator it = l.iterator(); it.hasNext();) {
            PartitionOraclev10g pol = (PartitionOraclev10g) it.next();

            if (pol.getPartitionList() != null
                    && pol.getPartitionList().toString().equalsIgnoreCase(partitionList.toString())) {
                if (first) {
                    appendNewLine(sb, pretty, 1);
                    appendStringWithSpace(sb, '(');
                    appendNewLine(sb, pretty, 1);
                    first = false;
                } else {
                    sb.append(',');
                    appendNewLine(sb, pretty, 1);
                }

                appendStringWithSpace(sb, "PARTITION");
                name = pol.getName();
                appendStringWithSpace(sb, storageDesign.getFormatedName(name));

                // attributes come from the index's local properties for the
                // current partition

                LocalIndexProperties lip;
                lip = getPropsForIndex(bji, pol);

                if (lip != null) {

                    TableSpaceOraclev10g ts = (TableSpaceOraclev10g) lip.getTableSpace();
                    logging = lip.getLogging();
                    SegmentOraclev10g ps = (SegmentOraclev10g) lip.getSegment();
                    // Computed for every partition but consumed only by the storeIn branch below.
                    ibuffer = recreateIndexHashPTSSet(lip.getHashSubPartitionsTableSpaces());

                    if (ps != null) {
                        appendSegment(sb, ps, pretty);
                    }

                    if (ts != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
                    } else if (ps != null && ps.getTableSpace() != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(ps.getTableSpace()
                                .getName()));
                    }

                    if ("YES".equalsIgnoreCase(logging)) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "LOGGING");
                    } else if ("NO".equalsIgnoreCase(logging)) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "NOLOGGING");
                    }

                    if (storeIn) {
                        appendIndexSubPartitions(sb, bji, pol, ibuffer, pretty);
                    }
                }// lip != null
            }// partlist != null
        }// for (Iterator it = l.iterator();
        if (!first) {
            sb.append(NEWLINE).append("    ").append(')');
        }
    }


    /**
     * Each overload asks the design's local index property set for the properties that tie one
     * partition kind to this index. The overload is picked at compile time from the declared type
     * of the partition argument.
     */
    private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev10g bji,
            PartitionOracle pol10) {

        LocalIndexProperties lip = storageDesign.getLocalIndexPropertiesSet()
                .getOrCreateLocalIndexPropertiesFor(pol10, bji);

        return lip;
    }


    private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev10g bji,
            HashPartitionOraclev10g hpo10) {

        LocalIndexProperties lip = storageDesign.getLocalIndexPropertiesSet()
                .getOrCreateLocalIndexPropertiesFor(hpo10, bji);

        return lip;
    }


    private LocalIndexProperties getPropsForIndex(BitmapJoinIndexOraclev10g bji,
            ListPartitionOraclev10g lpo10) {

        LocalIndexProperties lip = storageDesign.getLocalIndexPropertiesSet()
                .getOrCreateLocalIndexPropertiesFor(lpo10, bji);

        return lip;
    }


    /**
     * Returns the first comma-separated token of name with surrounding whitespace removed. For
     * example, " A , B" gives A. A string with no tokens, such as an empty string or ",,", gives
     * the empty string, because the initial single space is trimmed away.
     */
    public static String getFirstToken(String name) {
        String firstToken = " ";
        StringTokenizer st = new StringTokenizer(name, ",");
        if (st.hasMoreTokens()) {
            firstToken = st.nextToken().trim();
        }
        return firstToken.trim();
    }


    /**
     * Turns a |-separated tablespace string into a comma-separated list, trimming each entry. For
     * TS1 | TS2 the tokens TS1 and TS2 are written with a comma between them. An empty input, or
     * one holding only | characters, gives an empty string, which callers turn into DEFAULT.
     */
    private String recreateIndexHashPTSSet(String tablespaceSet) {
        StringTokenizer st = new StringTokenizer(tablespaceSet, "|");
        StringBuffer ibuffer = new StringBuffer();
        String temp = "";
        boolean first = true;

        while (st.hasMoreTokens()) {
            if (first) {
                first = false;
            } else {
                appendStringWithSpace(ibuffer, ',');
            }
            temp = st.nextToken().trim();
            appendStringWithSpace(ibuffer, temp);
        }
        return ibuffer.toString();
    }


    /**
     * Hash subpartitions are tried first. If there are none, list subpartitions are tried, and a
     * STORE IN clause is written only when neither kind is written. An empty ibuffer gives
     * STORE IN (DEFAULT).
     */
    private void appendIndexSubPartitions(StringBuffer sb, BitmapJoinIndexOraclev10g bji,
            PartitionOraclev10g pol, String ibuffer, boolean pretty) {

        // Each helper returns true only when it wrote at least one subpartition, and the &&
        // short-circuits, so list subpartitions are not scanned once hash subpartitions were
        // written.
        if (!appendHashSubPartitions(sb, bji, pol, pretty) && !appendListSubPartitions(sb, pol)) {
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "STORE IN");
            appendStringWithSpace(sb, '(');
            if (!"".equalsIgnoreCase(ibuffer)) {
                appendStringWithSpace(sb, ibuffer);
            } else
                appendStringWithSpace(sb, "DEFAULT");

            appendStringWithSpace(sb, ')');
        }
    }


    /**
     * Writes the list subpartitions whose parent matches pol by toString, ignoring case, taken
     * from the design's list storage template partitions in set order. Each gets SUBPARTITION, its
     * formatted name and, when set, its own tablespace. The result is true exactly when a
     * subpartition was written, and in that case the list is closed with a parenthesis.
     */
    private boolean appendListSubPartitions(StringBuffer sb, PartitionOraclev10g pol) {
        boolean first = true;
        boolean external = false;

        ListStorageTemplatePartitionSetOraclev10g lstp = (ListStorageTemplatePartitionSetOraclev10g) (((StorageDesignOraclev10g) pol
                .getStorageDesign()).getListStorageTemplatePartitionSet());

        for (Iterator it = lstp.iterator(); it.hasNext();) {
            ListStorageTemplatePartitionOraclev10g lst = (ListStorageTemplatePartitionOraclev10g) it
                    .next();

            if (lst.getSubPartitionOf() != null
                    && lst.getSubPartitionOf().toString().equalsIgnoreCase(pol.toString())) {
                if (first) {
                    sb.append(NEWLINE).append("    ");
                    appendStringWithSpace(sb, '(');
                    first = false;
                    external = true;
                } else {
                    appendStringWithSpace(sb, ',');
                    sb.append(NEWLINE).append("    ");
                }

                appendStringWithSpace(sb, "SUBPARTITION");
                appendStringWithSpace(sb, storageDesign.getFormatedName(lst.getName()));

                if (lst.getTablespace() != null) {
                    appendStringWithSpace(sb, "TABLESPACE");
                    appendStringWithSpace(sb, storageDesign.getFormatedName(lst.getTablespace()
                            .getName()));
                }
            }
        }

        if (!first) {
            appendStringWithSpace(sb, ')');
        }

        return external;

    }


    /**
     * Writes the hash subpartitions whose parent is pol, matched by object identity rather than by
     * toString as in the list case. The TABLESPACE written for each comes from the local
     * properties of the parent partition pol, so all subpartitions of one partition carry the same
     * tablespace. Returns true exactly when at least one subpartition was written.
     */
    private boolean appendHashSubPartitions(StringBuffer sb, BitmapJoinIndexOraclev10g bji,
            PartitionOraclev10g pol, boolean pretty) {
        boolean first = true;
        boolean external = false;

        HashPartitionSetOraclev10g hpsv10 = (HashPartitionSetOraclev10g) (((StorageDesignOraclev10g) pol
                .getStorageDesign()).getHashPartitionSet());

        for (Iterator it = hpsv10.iterator(); it.hasNext();) {
            HashPartitionOraclev10g hpv10 = (HashPartitionOraclev10g) it.next();

            if (hpv10.getSubPartitionOf() == pol) {
                if (first) {
                    appendNewLine(sb, pretty, 1);
                    appendStringWithSpace(sb, '(');
                    first = false;
                    external = true;
                } else {
                    appendStringWithSpace(sb, ',');
                }

                appendNewLine(sb, pretty, 1);
                appendStringWithSpace(sb, "SUBPARTITION");
                appendStringWithSpace(sb, storageDesign.getFormatedName(hpv10.getName()));

                LocalIndexProperties lip;
                lip = getPropsForIndex(bji, pol);

                if (lip != null) {

                    TableSpaceOraclev10g ts = (TableSpaceOraclev10g) lip.getTableSpace();

                    if (ts != null) {
                        appendNewLine(sb, pretty, 1);
                        appendStringWithSpace(sb, "TABLESPACE");
                        appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
                    }
                }
            }
        }

        if (!first) {
            appendNewLine(sb, pretty, 1);
            sb.append(')');
        }

        return external;
    }

    
    /**
     * Accepts only v10g bitmap join indexes that are marked for generation; anything else,
     * including null, gives false.
     */
    public boolean canHandle(Object obj) {
        boolean ret = false;

        if (obj instanceof BitmapJoinIndexOraclev10g) {
            BitmapJoinIndexOraclev10g bji = (BitmapJoinIndexOraclev10g) obj;
            if (bji.isMarkedGenerate()) {
                ret = true;
            }
        }
        return ret;
    }

    
    /**
     * Public entry point that writes one statement exactly as doAppend does.
     */
    public void doAppendBJIndex(StringBuffer sb, Object obj, boolean pretty) {
        doAppend(sb, obj, pretty);
    }


   // orders partitions by their position
   static class PossitionComparator implements Comparator {

        /**
         * Orders by position, ascending: positions 1 and 3 compare as -1, 3 and 1 as +1, and equal
         * positions as 0.
         */
        public int compare(Object obj1, Object obj2) {
            if (((PartitionOracle) obj1).getPosition() > ((PartitionOracle) obj2).getPosition())
                return +1;
            else if (((PartitionOracle) obj1).getPosition() < ((PartitionOracle) obj2).getPosition())
                return -1;
            else
                return 0;
        }
    }

}
