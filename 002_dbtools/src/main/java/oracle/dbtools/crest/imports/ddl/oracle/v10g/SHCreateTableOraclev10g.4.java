package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Import handler for an Oracle 10g CREATE TABLE statement. The table, storage design and table
 * proxy fields are shared by its steps, and failed records that a step could not map the parsed
 * statement.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler {

    /**
     * Stays null until set by code outside this method. initPrimaryKey dereferences it without a
     * check, so it must be assigned before the primary key is handled.
     */
    private Table table = null;
    private StorageDesignOraclev10g storageDesign = null;
    /**
     * Used only to look up LOB columns by name while building hash partition LOB items. It must be
     * set before a global partitioned primary key with LOB clauses is imported.
     */
    private TableProxyOraclev10g tableProxy = null;
    private boolean failed = false;

    // logger
    private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);

    /**
     * Initializes primary key for the table.
     *
     * @param result attributes from the parsed statement.
     */
    private void initPrimaryKey(Map result) {
        // Declared here so the proxy lookup below can read it after the try block. The block
        // itself never leaves it null, because createIndex runs before the try.
        Index pk = null;
        PKProxyOraclev10g pkProxy = null;

        // Without a 10g storage design there are no proxy sets to fill in. The whole primary key
        // import is skipped, and no index is created on the table.
        if (storageDesign == null) {
            return;
        }

        // Three cases: null means no constraint name was parsed and the index keeps its default
        // name; an empty string means an unnamed constraint whose name is built from the naming
        // standards; any other value is used as given.
        String pkCname = (String) result.get("PKUK_CONSTRAINT_NAME");
        //criar index
        pk = table.createIndex();

        //	Index - name
        if (pkCname != null) {
            // An empty name comes from an unnamed PRIMARY KEY constraint. A name is generated so
            // the index is not left nameless.
            if ("".equals(pkCname)) {
                // generate PK name according to naming standards
                NamingStandardRule namingStdRule = table.getDesign().getDLSettings().getNamingStandardRule();
                String tableName = table.getName();
                String tableAbbreviation = table.getAbbreviation();
                // The naming rule needs an abbreviation. When the table has none, or an empty one,
                // the full table name stands in for it.
                if (tableAbbreviation == null || "".equals(tableAbbreviation)) {
                    tableAbbreviation = tableName;
                }
                pkCname = ApplyNamingStandards.createPK_Name(tableName, namingStdRule, table
                        .getDesignPart().getName(), tableAbbreviation);
            }
            pk.setName(pkCname);
        }
        //	 vincular colunas
        String columns = (String) result.get("VALUES");

        // Columns must be linked before makePK and before stamping. If a listed column does not
        // exist, the index stays on the table without PK status and the import is flagged as
        // failed instead of aborting.
        try {
            SHCreateTableOraclev9i.setColumnsForIndex(pk, columns, importLog);
            pk.makePK();
            design.getRelationalDesign().stampModelObjectDDL(pk);
        } catch (ObjectDoesNotExistException e) {
            // The exception message is logged together with the location for diagnosis, while the
            // import log gets a message aimed at the user.
            StringBuffer buff = new StringBuffer(e.getMessage());
            buff.append( " in SHCreateTableOracle.SetPK" );
            LOGGER.error( buff.toString() );
            importLog.addError("Columns for primary key " + pk.getName() + " don't exist.");
            failed = true;
        }
        // Always true here, since pk is assigned before the try block. The storage part below
        // still runs after a column lookup failure, as long as the proxy exists.
        if (pk != null) {
            //pegar o Proxy do pk.
            pkProxy = (PKProxyOraclev10g) storageDesign.getPKProxySet().getProxy(pk.getObjectID());

            // IS_PK_CONSTRAINT is unboxed with no null check, so the parser must always supply it.
            // When it is false, as for a unique key, no storage attributes are copied.
            if (((Boolean) result.get("IS_PK_CONSTRAINT"))
                    && pkProxy != null) { //	É PK?
                //	atibuir valores para deferrable
                if ((result.get("PKUK_DEFERRABLE")) != null) {
                    // The parser reports true or false flags, but the proxy stores the keywords
                    // "YES" or "NO". When a flag is absent, the proxy keeps its previous value.
                    pkProxy.setDeferrable(((Boolean) result.get("PKUK_DEFERRABLE")).booleanValue() ? "YES"
                            : "NO");
                }

                //	atibuir initially
                String initially = (String) result.get("PKUK_INITIALLY");
                if (initially != null) {
                    pkProxy.setInitially(initially);
                }
                //	atibuir valores para enable
                if (result.get("PKUK_DISABLE") != null) {
                    // The flag is inverted: PKUK_DISABLE true maps to enable "NO".
                    pkProxy.setEnable(((Boolean) result.get("PKUK_DISABLE")).booleanValue() ? "NO"
                            : "YES");
                }
                //	atibuir valores para validate
                if (result.get("PKUK_NOVALIDATE") != null) {
                    // Also inverted: PKUK_NOVALIDATE true maps to validate "NO".
                    pkProxy.setValidate(((Boolean) result.get("PKUK_NOVALIDATE")).booleanValue() ? "NO"
                            : "YES");
                }
                //	atibuir valores para exceptions
                String exceptions = (String) result.get("PKUK_EXCEPTIONS");
                if (exceptions != null) {
                    // The exceptions table is only linked if it was already imported into the
                    // storage design. An unknown name is silently ignored rather than creating a
                    // new table.
                    TableProxyOracle exceptionsTableProxy = ((TableProxySetOracle) storageDesign.getTableProxySet()).getByName(exceptions);
                    if (exceptionsTableProxy != null) {
                        pkProxy.setExceptionsTable(exceptionsTableProxy);
                    }
                }

                //	atibuir valores para using index
                if (((Boolean) result.get("USING INDEX")).booleanValue()) {
                    // Starts at "BY INDEX NAME". The GLOBAL branch below may overwrite it with a
                    // partitioning type, and so may the LOCAL branch.
                    pkProxy.setUsingIndex("BY INDEX NAME");
                    List pkCol = new ArrayList();
                    for (Iterator it = pkProxy.getIndex().getElementsCollection().iterator(); it.hasNext(); ) {
                        pkCol.add(((Column) it.next()).getName());
                    }
                    // Looks for another index on the table with the same column names, excluding
                    // the PK's own index. If one exists, the PK is bound to that index's proxy.
                    Index in = getIndexForColumnNames(table, pkCol, pkProxy.getIndex());
                    if (in != null) {
                        pkProxy.setExistingIndex((IndexProxyOracle) storageDesign.getIndexProxySet()
                                .getProxy(in.getObjectID()));
                    }

                    // Global
                    if (result.get("GLOBAL") != null && ((Boolean) result.get("GLOBAL")).booleanValue()) {
                        // create GlobalPartitionsList
                        IndexGlobalPartitionsListOraclev10g igpl = (IndexGlobalPartitionsListOraclev10g) storageDesign.getIndexGlobalPartitionsListSet()
                                .createIndexGlobalPartitionsList();

                        // stamp logical id
                        design.getRelationalDesign().stampModelObjectDDL(igpl);

                        // append new global partition list
                        pkProxy.setIndexGlobalPL(igpl);

                        // link the partition list to the PK proxy
                        igpl.setIndex(pkProxy);

                        // mapear tipo
                        if (result.get("GLOBAL BY RANGE") != null && ((Boolean) result.get("GLOBAL BY RANGE")).booleanValue()) {
                            // The global partitioning type is kept as a fixed string in the
                            // using-index attribute. If none of the three flags is set, "BY INDEX
                            // NAME" is left in place.
                            pkProxy.setUsingIndex("GLOBAL BY RANGE");
                        } else if (result.get("GLOBAL HASH PARTITIONED BY LIST") != null && ((Boolean) result.get("GLOBAL HASH PARTITIONED BY LIST")).booleanValue()) {
                            pkProxy.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
                        } else if (result.get("GLOBAL HASH PARTITIONED BY QUANTITY") != null && ((Boolean) result.get("GLOBAL HASH PARTITIONED BY QUANTITY")).booleanValue()) {
                            pkProxy.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
                        }

                        // set index VAlues - (Colunas usadas para a diviso)
                        igpl.setGlobalPartColumns(igpl.columnNamesToColumnIDs((String) result.get("COLUMN_LIST")));

                        // HashPartitions
                        if (result.get("GLOBAL HASH PARTITIONED BY QUANTITY") != null && ((Boolean) result.get("GLOBAL HASH PARTITIONED BY QUANTITY")).booleanValue()) {
                            // An unparsable QUANTITY leaves the hash partition count unset and
                            // only logs a warning, so the tablespace lists below are still
                            // imported.
                            try {
                                igpl.setHashPQuantity(Integer.parseInt((String) result.get("QUANTITY")));
                            } catch (NumberFormatException nfe) {

                                LOGGER.error(
                                        "wrong format in SHCreateTableOraclev10g.initPrimaryKey : " + nfe.getMessage());
                                importLog.addWarning("Wrong QUANTITY format in statement " + statement);
                            }

                            String tablespaceString = (String) result.get("HASH TABLESPACES");

                            // Expects a comma-separated list, for example "TS1, \"TS2\"". Each
                            // entry is trimmed and unquoted by Token.getName before the lookup.
                            if ((tablespaceString != null) && !(tablespaceString.trim().equalsIgnoreCase(""))) {
                                StringTokenizer st = new StringTokenizer(tablespaceString, ",");
                                while (st.hasMoreTokens()) {
                                    String tsString = st.nextToken().trim();
                                    tsString = Token.getName(tsString);

                                    TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(
                                            tsString);
                                    // Unknown tablespaces are created in the design so the
                                    // reference is kept. SYSTEM is never created, so a missing
                                    // SYSTEM tablespace just leaves the reference out.
                                    if ((tableSpace == null) && !("SYSTEM".equalsIgnoreCase(tsString))) {
                                        tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                        tableSpace.setName(tsString);

                                        design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                                    }
                                    if (tableSpace != null) {
                                        // This is called once per name. Whether it appends or
                                        // replaces is decided by the partition list class.
                                        igpl.setHashPTableSpaces(tableSpace.getObjectID());
                                    }
                                }
                            }

                            // The overflow tablespaces are added through the same setter as the
                            // hash tablespaces, so both lists end up together in the list's hash
                            // partition tablespaces.
                            tablespaceString = (String) result.get("OVERFLOW TABLESPACES");

                            if ((tablespaceString != null) && !(tablespaceString.trim().equalsIgnoreCase(""))) {
                                StringTokenizer st = new StringTokenizer(tablespaceString, ",");
                                while (st.hasMoreTokens()) {
                                    String tsString = st.nextToken().trim();
                                    tsString = Token.getName(tsString);

                                    TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(
                                            tsString);

                                    if ((tableSpace == null) && !("SYSTEM".equalsIgnoreCase(tsString))) {
                                        tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                        tableSpace.setName(tsString);
                                        design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                                    }
                                    if (tableSpace != null) {
                                        igpl.setHashPTableSpaces(tableSpace.getObjectID());
                                    }
                                }
                            }

                        } else {
                            //Partitions
                            // (String) 'PARTITION L(TABLESPACE "SYSTEM") 11,11  '
                            String partitionsString = (String) result.get("PARTITIONS");
                            //separar sring pelo PARTITION
                            int partIndex = partitionsString.toUpperCase().indexOf("PARTITION ");
                            if (partIndex > -1) {
                                //remover antes do 1
                                String partStr = (String) partitionsString.substring(partIndex);

                                //Varrer a string enquanto possuir PARTITION
                                String partValuesUpperCase = partStr.toUpperCase();
                                // Splits the text into one chunk per partition. The search for the
                                // next "PARTITION " starts at offset 9 so it skips the keyword at
                                // the start of the current chunk; "PARTITION" is 9 characters
                                // long. For example, "PARTITION A ... PARTITION B ..." becomes
                                // "PARTITION A ..." and then "PARTITION B ...".
                                while (partValuesUpperCase.indexOf("PARTITION ") > -1) {
                                    String partValue = null;
                                    //Se possuir pegar o primeiro.
                                    if (partValuesUpperCase.indexOf("PARTITION ", 9) > -1) {
                                        partValue = partStr.substring(0, partValuesUpperCase
                                                .indexOf("PARTITION ", 9));
                                        partStr = partStr.substring(partValuesUpperCase
                                                .indexOf("PARTITION ", 9));
                                    } else {
                                        partValue = partStr;
                                        partStr = "";
                                    }
                                    //cut token partition
                                    partValue = Token.cutFirstToken(partValue);
                                    IndexHashPartitionOracle indexPart = (IndexHashPartitionOracle) storageDesign.getIndexHashPartitionSet().createIndexHashPartition();
                                    String partName = Token.getFirstName(partValue, '"', '"');
                                    indexPart.setName(partName);
                                    design.getRelationalDesign().stampModelObjectDDL(indexPart);
                                    indexPart.setIndexGlobalPartList(igpl);

                                    // The tablespace clauses for the partition itself are searched
                                    // only in the text before any LOB clause. Otherwise a LOB's
                                    // STORE AS TABLESPACE would be taken as the partition's
                                    // tablespace.
                                    String partDetails = partValue;

                                    if (Token.hasToken(partValue, "LOB")) {
                                        partDetails = Token.getStringBeforeToken(partDetails, "LOB");
                                    }

                                    //OVERFLOW TABLESPACE
                                    if (Token.hasString(partDetails.toUpperCase(),
                                            "OVERFLOW TABLESPACE")) {
                                        String overflow = Token.getStringAfterToken(
                                                partDetails, "OVERFLOW");
                                        String overflowTablespaceName = Token
                                                .getQuotedNameAfterToken(overflow, "TABLESPACE");
                                        partDetails = Token.getStringBefore(partDetails,
                                                "OVERFLOW TABLESPACE");
                                        TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet()
                                                .getByName(overflowTablespaceName);
                                        if (tableSpace == null
                                                && !("SYSTEM".equalsIgnoreCase(overflowTablespaceName))) {
                                            tableSpace = (TableSpaceOraclev10g) storageDesign
                                                    .getTableSpaceSet().createTableSpace();
                                            tableSpace.setName(overflowTablespaceName);
                                            design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                                        }

                                        if (tableSpace != null) {
                                            indexPart.setOverflowTableSpace(tableSpace);
                                        }
                                    }
                                    //TABLESPACE
                                    if (Token.hasToken(partDetails, "TABLESPACE")) {
                                        String tableSpaceName = Token.getQuotedNameAfterToken(
                                                partDetails, "TABLESPACE");
                                        TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign
                                                .getTableSpaceSet().getByName(tableSpaceName);
                                        if (tableSpace == null
                                                && !("SYSTEM".equalsIgnoreCase(tableSpaceName))) {
                                            tableSpace = (TableSpaceOraclev10g) storageDesign
                                                    .getTableSpaceSet().createTableSpace();
                                            tableSpace.setName(tableSpaceName);
                                            design.getRelationalDesign().stampModelObjectDDL(
                                                    tableSpace);
                                        }

                                        if (tableSpace != null) {
                                            indexPart.setTableSpace(tableSpace);
                                        }
                                    }

                                    //LOB (DATA) STORE AS (TABLESPACE SYSTEM )
                                    int lobIndex = partValue.toUpperCase().indexOf( "LOB " );
                                    if ( lobIndex > -1 ) {
                                        String lobStr = partValue.substring( lobIndex );
                                        String lobStrUpperCase = lobStr.toUpperCase();
                                        while ( lobStrUpperCase.indexOf( "LOB " ) > -1 ) {
                                            String lobValue = null;
                                            //Se possuir pegar o primeiro.
                                            if ( lobStrUpperCase.indexOf( "LOB ", 3 ) > -1 ) {
                                                lobValue = lobStr.substring( 0, lobStrUpperCase.indexOf( "LOB ", 3 ) );
                                                lobStr = lobStr.substring( lobStrUpperCase.indexOf( "LOB ", 3 ) );
                                            } else {
                                                lobValue = lobStr;
                                                lobStr = "";
                                            }
                                            //Pegar o que esta entre parenteses.

                                            String lobName = Token.getFirstName(Token.getValBetweenBrackets(lobValue, 1), '"', '"');
                                            //  Set a LOB nas colunas da table proxy
                                            IndexHashPartitionLobItemOracle lobItem = storageDesign.getIndexHashPartitionLobItemSet()
                                                    .createIndexHashPartitionLobItem();
                                            // stamp logical id
                                            design.getRelationalDesign().stampModelObjectDDL(lobItem);

                                            // If the column is not found on the table proxy, the
                                            // LOB item is still created and linked to the
                                            // partition, but without a column.
                                            ColumnProxy cpy = tableProxy.getColumnProxyByName(lobName);
                                            if (cpy != null) {
                                                lobItem.setLobColumn(cpy);
                                            }
                                            lobItem.setIndexHashPartition(indexPart);
                                            String tableSp = Token.getQuotedNameAfterToken(Token.getStringAfter(lobValue, "STORE AS"), "TABLESPACE");

                                            // Only the first name of a comma-separated tablespace
                                            // value is used. For example, "TS1, TS2" gives "TS1".
                                            if (!tableSp.equals("")) {
                                                if (tableSp.indexOf(',') > -1) {
                                                    tableSp = tableSp.substring(0, tableSp.indexOf(',')).trim();
                                                }
                                                TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign
                                                        .getTableSpaceSet().getByName(tableSp);
                                                if (tableSpace == null
                                                        && !("SYSTEM".equalsIgnoreCase(tableSp))) {
                                                    tableSpace = (TableSpaceOraclev10g) storageDesign
                                                            .getTableSpaceSet().createTableSpace();
                                                    tableSpace.setName(tableSp);
                                                    design.getRelationalDesign()
                                                            .stampModelObjectDDL(tableSpace);
                                                }
                                                if (tableSpace != null) {
                                                    lobItem.setTableSpace(tableSpace);
                                                }
                                            }
                                            lobStrUpperCase = lobStr.toUpperCase();
                                        }

                                    }
                                    // The upper-case copy must be refreshed after partStr is cut,
                                    // or the loop would keep scanning the old text and never end.
                                    partValuesUpperCase = partStr.toUpperCase();

                                }
                            }
                        }

                    } else if (result.get("LOCAL") != null && ((Boolean) result.get("LOCAL")).booleanValue()) {
                        // mapear tipo
                        pkProxy.setUsingIndex("LOCAL PARTITIONED");
                    }

                    // Segment Do (PK) INDEX
                    SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
                    // stamp logical id
                    design.getRelationalDesign().stampModelObjectDDL(segment);

                    //Pcfree
                    String pcFree = (String) result.get("PCTFREE");
                    // Unboxed string values compare by content. A null PCTFREE passes this test
                    // and then makes parseInt throw NumberFormatException, which is swallowed, so
                    // the field stays unset. The same holds for the numeric fields below.
                    if (!("".equalsIgnoreCase(pcFree))) {
                        try {
                            segment.setPCTFree(Integer.parseInt(pcFree));
                        } catch (NumberFormatException nfe) {
                            //TODO log: wrong pctFree format
                        }
                    }

                    //Initrans
                    String initrans = (String) result.get("INITRANS");
                    if (!("".equalsIgnoreCase(initrans))) {
                        try {
                            segment.setInitrans(Integer.parseInt(initrans));
                        } catch (NumberFormatException nfe) {
                            //TODO log: wrong initrans format
                        }
                    }

                    //Maxtrans
                    String maxTrans = (String) result.get("MAXTRANS");
                    if (!("".equalsIgnoreCase(maxTrans))) {
                        try {
                            segment.setMaxTrans(Integer.parseInt(maxTrans));
                        } catch (NumberFormatException nfe) {
                            //TODO log: wrong maxTrans format
                        }
                    }

                    //Storage
                    boolean isStorage = false;

                    // Extent and free-list settings are read only when a STORAGE clause was
                    // present. Otherwise those keys are ignored even if they are filled in.
                    if (result.get("STORAGE") != null) {
                        isStorage = ((Boolean) result.get("STORAGE")).booleanValue();
                    }

                    //SetInitialExtent
                    if (isStorage) {
                        String initialExtent = (String) result.get("INITIAL");
                        if (!("".equalsIgnoreCase(initialExtent))) {
                            try {
                                segment.setSCInitialExtent(Long.parseLong(initialExtent));
                            } catch (NumberFormatException nfe) {
                                //TODO log: wrong initialExtent format
                            }
                        }

                        //setNextExtent;
                        String nextExtent = (String) result.get("NEXT");
                        if (!("".equalsIgnoreCase(nextExtent))) {
                            try {
                                segment.setSCNextExtent(Long.parseLong(nextExtent));
                            } catch (NumberFormatException nfe) {
                                //TODO log: wrong nextExtent format
                            }
                        }

                        //setPctIncrease;
                        String pctIncrease = (String) result.get("PCTINCREASE");
                        if (!("".equalsIgnoreCase(pctIncrease))) {
                            try {
                                segment.setSCPctIncrease(Integer.parseInt(pctIncrease));
                            } catch (NumberFormatException nfe) {
                                //TODO log: wrong pctIncrease format
                            }
                        }

                        //setMinExtent;
                        String minExtent = (String) result.get("MINEXTENTS");
                        if (!("".equalsIgnoreCase(minExtent))) {
                            try {
                                segment.setSCMinExtents(Integer.parseInt(minExtent));
                            } catch (NumberFormatException nfe) {
                                //TODO log: wrong minExtent format
                            }
                        }

                        //setMaxExtent;
                        String maxExtent = (String) result.get("MAXEXTENTS");
                        if (!("".equalsIgnoreCase(maxExtent))) {
                            // MAXEXTENTS is kept as text, since it may be a keyword rather than a
                            // number.
                            segment.setSCMaxExtents(maxExtent);
                        }

                        //setFreeLists;
                        String freeLists = (String) result.get("FREELISTS");
                        if (!("".equalsIgnoreCase(freeLists))) {
                            try {
                                segment.setSCFreeLists(Integer.parseInt(freeLists));
                            } catch (NumberFormatException nfe) {
                                //TODO log: wrong freeLists format
                            }
                        }

                        //setFreeListGroups;
                        String freeListG = (String) result.get("GROUPS");
                        if (!("".equalsIgnoreCase(freeListG))) {
                            try {
                                segment.setSCFreelistGroups(Integer.parseInt(freeListG));
                            } catch (NumberFormatException nfe) {
                                //TODO log: wrong freeListGroups format
                            }
                        }

                        //setBufferPool;
                        String bufferPool = (String) result.get("BUFFER_POOL");
                        if (!("".equalsIgnoreCase(bufferPool))) {
                            segment.setSCBufferPool(bufferPool);
                        }
                    }

                    // Tablespace of the PK index
                    String tablespaceString = (String) result.get("TABLESPACE");
                    // TABLESPACE here is the tablespace of the PK index itself. The same rules
                    // apply as elsewhere: unknown names are created, and a missing SYSTEM
                    // tablespace is skipped.
                    if ((tablespaceString != null) && !(tablespaceString.equals(""))) {
                        TableSpaceOraclev10g tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(
                                tablespaceString);
                        if ((tableSpace == null) && !("SYSTEM".equalsIgnoreCase(tablespaceString))) {
                            tableSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                            tableSpace.setName(tablespaceString);
                            //	Named element logical id
                            design.getRelationalDesign().stampModelObjectDDL(tableSpace);
                        }

                        if (tableSpace != null) {
                            pkProxy.setTableSpace(tableSpace);
                        }
                    }

                    //Logging
                    String logging = (String) result.get("LOGGING");
                    // Null is stored as an empty string, so the proxy never holds a null logging
                    // value.
                    if (logging == null) {
                        logging = "";
                    }
                    pkProxy.setLogging(logging);

                    //1 pra 1
                    pkProxy.setIndexSegment(storageDesign.getSegmentSet().findEqual(segment));
                }
            }
        }
    }
}
