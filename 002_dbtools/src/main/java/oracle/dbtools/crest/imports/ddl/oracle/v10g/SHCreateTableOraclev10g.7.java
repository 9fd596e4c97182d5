package oracle.dbtools.crest.imports.ddl.oracle.v10g;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for an Oracle 10g CREATE TABLE statement; this part turns the PARTITION BY clause
 * into the storage model.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler {

    private StorageDesignOraclev10g storageDesign = null;
    private TableProxyOraclev10g tableProxy = null;
	private String outSideBrackets;
    
    private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);

    /**
     * Reads the PARTITION BY clause of a CREATE TABLE statement and builds the partition list,
     * its partitions, subpartitions, LOB storage and tablespaces from it.
     */
    private void initPartitions() {
        if (Token.hasString(outSideBrackets.toUpperCase(), "PARTITION BY")) {
                PartitionListOraclev10g partitionList = (PartitionListOraclev10g) storageDesign.getPartitionListSet().createPartitionList();
                design.getRelationalDesign().stampModelObjectDDL(partitionList);
                partitionList.setTable(tableProxy);
                String newStmt = Token.getStringAfter(outSideBrackets,"PARTITION BY");
                String partType = Token.getFirstToken(newStmt);
                // The type keyword may run straight into the key list, e.g. "RANGE(col1)", so it
                // is cut at the bracket to give "RANGE".
                int openBracket = partType.indexOf("(");
                if (openBracket > -1) {
                    partType = partType.substring(0,openBracket);
                }
                if (partType.equalsIgnoreCase("RANGE") ||
                    partType.equalsIgnoreCase("LIST") ||
                    partType.equalsIgnoreCase("HASH")) {
                    // For RANGE, LIST and HASH the first bracket holds the key columns, e.g. "(a,
                    // b)" adds a and b; newStmt then starts after that bracket.
                    String partKeys = Token.getValBetweenBrackets(newStmt,1).trim();
                    newStmt = Token.getValAfterBrackets(newStmt,1);
                    StringTokenizer st = new StringTokenizer(partKeys,",");
                    while(st.hasMoreTokens()) {
                        String name = st.nextToken().trim();
                        partitionList.setColumnList(Token.getName(name));
                    }
                }

                if (partType.equalsIgnoreCase("RANGE")) {
                    if (Token.getFirstToken(newStmt).equalsIgnoreCase("INTERVAL")) {
                        String intValue = Token.getValBetweenBrackets(newStmt,1).trim();
                        newStmt = Token.getValAfterBrackets(newStmt,1);
                        String storeIn = "";
                        if (Token.startsWithString(newStmt,"STORE IN")) {
                            storeIn = Token.getValBetweenBrackets(newStmt,1);
                            newStmt = Token.getValAfterBrackets(newStmt,1);
                        }
                        // The interval and its STORE IN list are always consumed from newStmt, but
                        // they are stored only when the partition list is the 11g type; otherwise
                        // they are dropped.
                        if (partitionList instanceof PartitionListOraclev11g) {
                            ((PartitionListOraclev11g) partitionList).setIntervalExpression(intValue);
                            StringTokenizer st = new StringTokenizer(storeIn,",");
                            while(st.hasMoreTokens()) {
                                String name = st.nextToken().trim();
                                name = Token.getName(name);
                                TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(name);
                                // A SYSTEM tablespace is never added to the model; it stays null
                                // here, so nothing is recorded for it.
                                if (tablespace == null && !"SYSTEM".equalsIgnoreCase(name)) {
                                    tablespace = storageDesign.getTableSpaceSet().createTableSpace();
                                    tablespace.setName(name);
                                    design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                }
                                if (tablespace != null) {
                                    ((PartitionListOraclev11g) partitionList).setIntervalTablespaceSet(tablespace.getObjectID());
                                }
                            }
                        }
                    }
                    // Subpartition templates are handled first and newStmt is replaced by what
                    // they return, so doRangePartitions only sees the remaining text.
                    if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY HASH")) {
                        partitionList.setPartitionType("COMPOSITE BY HASH");
                        newStmt = doSubPartByHash(newStmt, partitionList);
                    } else if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY LIST")) {
                        partitionList.setPartitionType("COMPOSITE BY LIST");
                        newStmt = doSubPartByList(newStmt, partitionList);
                    } else {
                        partitionList.setPartitionType("RANGE");
                        // A plain RANGE type can still carry range subpartitions; the type stays
                        // "RANGE" in that case.
                        if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY RANGE")) {
                            newStmt = doSubPartByRange(newStmt, partitionList);
                        }
                    }
                    doRangePartitions(newStmt, partitionList, "RANGE");
                } else if (partType.equalsIgnoreCase("HASH")) {
                    partitionList.setPartitionType("HASH BY LIST OF PARTITIONS");
                    // Throws StringIndexOutOfBoundsException if nothing follows the key columns.
                    if (newStmt.charAt(0) == '(') {
                        String partKeys = Token.getValBetweenBrackets(newStmt,1).trim();
                        StringTokenizer st = new StringTokenizer(partKeys,",");
                        while(st.hasMoreTokens()) {
                            String part = st.nextToken();
                            // StringTokenizer also splits on commas inside brackets, so pieces are
                            // joined back while the piece still has an open bracket; this keeps a
                            // clause such as VALUES (1,2) in one piece.
                            while (Token.hasOpenBracket(part) && st.hasMoreTokens()) {
                                part = part + "," + st.nextToken();
                            }
                            if (Token.hasToken(part,"PARTITION")) {
                                String name = Token.getQuotedNameAfterToken(part, "PARTITION");
                                HashPartitionOraclev10g hashPartition = (HashPartitionOraclev10g) storageDesign.getHashPartitionSet().createHashPartition();
                                hashPartition.setName(name);
                                design.getRelationalDesign().stampModelObjectDDL(hashPartition);
                                hashPartition.setPartitionList(partitionList);
                                // The partition's own tablespace is searched only in the text
                                // before any LOB, NESTED TABLE or OVERFLOW clause, so their
                                // tablespaces are not taken for the partition.
                                String subPart = part;
                                if (Token.hasToken(subPart, "LOB")) {
                                    subPart = Token.getStringBeforeToken(subPart, "LOB");
                                }
                                if (subPart.toUpperCase().indexOf("NESTED TABLE") > -1) {
                                    subPart = Token.getStringBefore(subPart, "NESTED TABLE");
                                }
                                String overPart = subPart;
                                if (Token.hasToken(subPart, "OVERFLOW")) {
                                    overPart = Token.getStringBeforeToken(subPart, "OVERFLOW");
                                }
                                String tsname = Token.getQuotedNameAfterToken(overPart, "TABLESPACE");
                                if (!tsname.equals("")) {
                                    TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tsname);
                                    // As elsewhere, a missing tablespace is created on first
                                    // reference, so later references by the same name reuse it,
                                    // unless it is SYSTEM.
                                    if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tsname)) {
                                        tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                        tablespace.setName(tsname);
                                        design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                    }
                                    if (tablespace != null) {
                                        hashPartition.setTableSpace(tablespace);
                                    }
                                }
                                while (Token.hasToken(part, "LOB")) {
                                    String colPart = Token.getStringAfter(part, "LOB");
                                    String colName = Token.getValBetweenBrackets(colPart,1);
                                    colName = Token.getFirstName(colName, '"', '"');
                                    HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g)storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
                                    lobItem.setName(colName);
                                    design.getRelationalDesign().stampModelObjectDDL(lobItem);
                                    lobItem.setLobColumn(tableProxy.getColumnProxyByName(colName));
                                    lobItem.setHashPartition(hashPartition);
                                    // The keyword after STORE AS decides where the text is cut:
                                    // after SECUREFILE or BASICFILE if present, otherwise right
                                    // after STORE AS.
                                    String delim = "STORE AS";
                                    if (Token.getTokenAfter(colPart.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) {
                                        delim = "SECUREFILE";
                                    } else if (Token.getTokenAfter(colPart.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")){
                                        delim = "BASICFILE";
                                    }
                                    colPart = Token.getStringAfter(colPart,delim);
                                    String lobStorageOverflow = Token.getStringBeforeToken(colPart, "TABLESPACE");
                                    // The tablespace is taken only when text comes before
                                    // TABLESPACE and that text holds no further LOB keyword, so
                                    // another LOB's tablespace is not assigned to this item.
                                    if (lobStorageOverflow.length() > 0 && !Token.hasToken(lobStorageOverflow,"LOB")) {
                                        String tablespaceName = Token.getQuotedNameAfterToken(colPart, "TABLESPACE");
                                        if (!tablespaceName.equals("")) {
                                            TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tablespaceName);
                                            if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tablespaceName)) {
                                                tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                                tablespace.setName(tablespaceName);
                                                design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                            }
                                            if (tablespace != null) {
                                                lobItem.setTableSpace(tablespace);
                                            }
                                        }
                                    }
                                    // Go on from the text after the current LOB keyword, so each
                                    // further LOB (...) clause in the same partition becomes its
                                    // own LOB item.
                                    part = colPart; // may contain more than one LOB Item
                                }
                            }
                        }
                    } else if (Token.getFirstToken(newStmt).equalsIgnoreCase("PARTITIONS")) {
                        partitionList.setPartitionType("HASH BY QUANTITY");
                        // For "PARTITIONS 4 STORE IN (ts1, ts2)" the quantity is 4 and ts1 and ts2
                        // become hash tablespaces.
                        newStmt = Token.cutTokenFromFront(newStmt, "PARTITIONS");
                        String numberPart = Token.getFirstToken(newStmt);
                        newStmt = Token.cutTokenFromFront(newStmt, numberPart);
                        // A count that is not an integer only logs an error and adds an import
                        // warning; parsing goes on with the STORE IN and OVERFLOW parts.
                        try {
                            partitionList.setHashPQuantity(Integer.parseInt(numberPart));
                        } catch (NumberFormatException e) {
                            LOGGER.error("wrong format in SHCreateTableOraclev10g.initPartitions : " + e.getMessage());
                            importLog.addWarning("Wrong PARTITIONS format in statement "+statement);
                        }
                        if (Token.startsWithString(newStmt,"STORE IN")) {
                            String ts = Token.getValBetweenBrackets(newStmt, 1);
                            newStmt = Token.getValAfterBrackets(newStmt, 1);
                            StringTokenizer st = new StringTokenizer(ts,",");
                            while(st.hasMoreTokens()) {
                                String name = st.nextToken().trim();
                                name = Token.getName(name);
                                TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(name);
                                if (tablespace == null && !"SYSTEM".equalsIgnoreCase(name)) {
                                    tablespace = storageDesign.getTableSpaceSet().createTableSpace();
                                    tablespace.setName(name);
                                    design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                }
                                if (tablespace != null) {
                                    partitionList.setHashPTableSpaces(tablespace.getObjectID());
                                }
                            }
                        }
                        // The STORE IN list after OVERFLOW is kept apart, as the overflow
                        // tablespaces of an index-organized hash table.
                        if (Token.hasToken(newStmt,"OVERFLOW")) {
                            String subPart = Token.getStringAfterToken(newStmt, "OVERFLOW");
                            if (Token.startsWithString(subPart,"STORE IN")) {
                                String ts = Token.getValBetweenBrackets(subPart, 1);
                                subPart = Token.getValAfterBrackets(subPart, 1);
                                StringTokenizer st = new StringTokenizer(ts,",");
                                while(st.hasMoreTokens()) {
                                    String name = st.nextToken().trim();
                                    name = Token.getName(name);
                                    TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(name);
                                    if (tablespace == null && !"SYSTEM".equalsIgnoreCase(name)) {
                                        tablespace = storageDesign.getTableSpaceSet().createTableSpace();
                                        tablespace.setName(name);
                                        design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                    }
                                    if (tablespace != null) {
                                        partitionList.setIOTOverflowHashPTSSet(tablespace.getObjectID());
                                    }
                                }
                            }
                        }
                    }
                } else if (partType.equalsIgnoreCase("LIST")) {
                    partitionList.setPartitionType("LIST");
                    // LIST keeps its type "LIST" whatever subpartitioning follows; only the
                    // subpartition handling differs.
                    if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY HASH")) {
                        newStmt = doSubPartByHash(newStmt, partitionList);
                    } else if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY LIST")) {
                        newStmt = doSubPartByList(newStmt, partitionList);
                    } else if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY RANGE")) {
                        newStmt = doSubPartByRange(newStmt, partitionList);
                    }
                    // The first bracket left after any subpartition template holds the partition
                    // definitions.
                    String listPart = Token.getValBetweenBrackets(newStmt,1).trim();
                    newStmt = Token.getValAfterBrackets(newStmt,1).trim();
                    StringTokenizer st = new StringTokenizer(listPart,",");
                    while(st.hasMoreTokens()) {
                        String part = st.nextToken();
                        while (Token.hasOpenBracket(part) && st.hasMoreTokens()) {
                            part = part + "," + st.nextToken();
                        }
                        if (Token.hasToken(part,"PARTITION")) {
                            String name = Token.getQuotedNameAfterToken(part, "PARTITION");
                            ListPartitionOraclev10g listPartition = (ListPartitionOraclev10g) storageDesign.getListPartitionSet().createListPartition();
                            // For an unnamed partition the word after PARTITION is VALUES, which
                            // must not become the name.
                            if (!name.equalsIgnoreCase("VALUES")) {
                                listPartition.setName(name);
                            }
                            design.getRelationalDesign().stampModelObjectDDL(listPartition);
                            listPartition.setPartitionList(partitionList);
                            if (Token.hasToken(part,"VALUES")) {
                                String values = Token.getStringAfter(part,"VALUES");
                                values = Token.getValBetweenBrackets(values,1).trim();
                                // DEFAULT and any other value list are both stored unchanged as
                                // the partition's columns.
                                if (values.equalsIgnoreCase("DEFAULT")) {
                                    listPartition.setColumns("DEFAULT");
                                } else {
                                    listPartition.setColumns(values);
                                }
                            }
                            String subPart = part;
                            // Cut in a fixed order: subpartitions first, then LOB, NESTED TABLE
                            // and OVERFLOW, so the segment settings below come only from the
                            // partition's own clauses.
                            if (Token.hasToken(part,"SUBPARTITION")) {
                                // keep only the partition's own clauses, before its subpartitions
                                subPart = Token.getStringBeforeToken(part,"SUBPARTITION");
                            }
                            String segPart = subPart;
                            if (Token.hasToken(segPart, "LOB")) {
                                segPart = Token.getStringBeforeToken(segPart, "LOB");
                            }
                            if (segPart.toUpperCase().indexOf("NESTED TABLE") > -1) {
                                segPart = Token.getStringBefore(segPart, "NESTED TABLE");
                            }
                            String overPart = segPart;
                            if (Token.hasToken(segPart, "OVERFLOW")) {
                                overPart = Token.getStringBeforeToken(segPart, "OVERFLOW");
                            }
                            // Segment attributes and the tablespace are read from the text before
                            // OVERFLOW, so overflow settings do not apply to the partition itself.
                            initPartSegment(overPart,listPartition);
                            String tsname = Token.getQuotedNameAfterToken(overPart, "TABLESPACE");
                            if (!tsname.equals("")) {
                                TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tsname);
                                if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tsname)) {
                                    tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                    tablespace.setName(tsname);
                                    design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                }
                                if (tablespace != null) {
                                    listPartition.setTablespace(tablespace);
                                }
                            }
                            // LOGGING is tested before NOLOGGING, so if both are found LOGGING
                            // wins; with neither, logging is set to an empty string.
                            if (Token.hasToken(segPart,"LOGGING")) {
                                listPartition.setLogging("YES");
                            } else  if (Token.hasToken(segPart,"NOLOGGING")) {
                                listPartition.setLogging("NO");
                            } else {
                                listPartition.setLogging("");
                            }
                            // If neither COMPRESS nor NOCOMPRESS is found, compression is left as
                            // it is.
                            if (Token.hasToken(segPart,"COMPRESS")) {
                                listPartition.setDataSegmentCompression("YES");
                            } else if (Token.hasToken(segPart,"NOCOMPRESS")){
                                listPartition.setDataSegmentCompression("NO");
                            }
                            // LOB storage reads the text before SUBPARTITION, not the cut segment
                            // text, because it needs the LOB clauses.
                            initLobStorage(subPart, listPartition);
                            // Read after the subpartition template was handled above, so this
                            // returns the type that step set.
                            String listSubpart = partitionList.getSubpartitionType();
                            // Subpartitions are read from the full partition text, which still
                            // holds its SUBPARTITION clauses.
                            initSubPartitions(part, listPartition, listSubpart);
                        }
                    }
                } else if (partType.equalsIgnoreCase("REFERENCE")) {
                    // REFERENCE and SYSTEM partitioning are handled only for the 11g partition
                    // list; for other lists the type stays unset.
                    if (partitionList instanceof PartitionListOraclev11g) {
                        partitionList.setPartitionType("REFERENCE");
                        // Local foreign keys are handled before the reference constraint name is
                        // stored.
                        processLocalForeignKeys();
                        // The first bracket holds the name of the referencing constraint; the
                        // partitions follow it.
                        String refName = Token.getValBetweenBrackets(newStmt,1).trim();
                        ((PartitionListOraclev11g) partitionList).setRefConstraint(refName);
                        doRangePartitions(Token.getValAfterBrackets(newStmt,1), partitionList, "REFERENCE");
                    }
                } else if (partType.equalsIgnoreCase("SYSTEM")) {
                    if (partitionList instanceof PartitionListOraclev11g) {
                        partitionList.setPartitionType("SYSTEM");
                        String part = Token.getStringAfter(newStmt, "SYSTEM");
                        // "PARTITIONS n" gives only a count; otherwise the text is read as a list
                        // of named partitions.
                        if (Token.getFirstToken(part).equalsIgnoreCase("PARTITIONS")) {
                            String temp = Token.cutTokenFromFront(part, "PARTITIONS");
                            String numberPart = Token.getFirstToken(temp);
                            // A count that is not an integer leaves the quantity unset and adds an
                            // import warning.
                            try {
                                int quantity = Integer.parseInt(numberPart);
                                ((PartitionListOraclev11g) partitionList).setSystemPartitions(quantity);
                            } catch (NumberFormatException e) {
                                LOGGER.error("wrong format in SHCreateTableOracle.initPartitions : " + e.getMessage());
                                importLog.addWarning("Wrong PARTITION BY SYSTEM format in statement "+statement);
                            }
                        } else {
                            doRangePartitions(part, partitionList, "SYSTEM");
                        }
                    }
                }
                // The list is attached to the table whenever PARTITION BY is present, even when
                // the type is not recognised.
                tableProxy.setPartitionList(partitionList);
        }
    }

}
