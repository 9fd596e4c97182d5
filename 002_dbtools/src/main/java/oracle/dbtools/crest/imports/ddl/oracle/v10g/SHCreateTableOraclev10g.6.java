package oracle.dbtools.crest.imports.ddl.oracle.v10g;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Class used to import a "Create table" DDL for Oracle 10g.
 */

public class SHCreateTableOraclev10g extends DDLStatementHandler implements
        SectionConstants, CreateTableHandler {


    private Table table = null;
    private StorageDesignOraclev10g storageDesign = null;
    private TableProxyOraclev10g tableProxy = null;
    private String outSideBrackets;
    private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);

    // -------------------------------------------------------------------------
    // protected/private methods
    // -------------------------------------------------------------------------

    /**
     * Index organized table clause (ORGANIZATION ...), with its optional
     * OVERFLOW segment.
     */
    private void initIndexOrganizedTable() {
        // The text after ORGANIZATION has its first token (the organization kind) dropped, so
        // everything below looks only at the IOT attributes that follow it.
        String cutFirstToken = Token.cutFirstToken(Token.getStringAfter(
                this.outSideBrackets, "ORGANIZATION")); // token OVERFLOW is optional.
        String overflowStr = "";
        // Everything after OVERFLOW belongs to the overflow segment and is cut off here, so
        // PCTFREE, TABLESPACE and the like in the overflow part don't overwrite the index
        // segment's settings.
        if (Token.hasToken(cutFirstToken, "OVERFLOW")) {
            overflowStr = Token.getStringAfterToken(cutFirstToken, "OVERFLOW"); // optional
            cutFirstToken = Token
                    .getStringBeforeToken(cutFirstToken, "OVERFLOW"); // optional
        }

        // Segment attributes are read from the text before OVERFLOW only. initSegment also sets
        // the table's logging flag from that same text.
        initSegment(cutFirstToken);

        if (Token.hasToken(cutFirstToken, "PCTTHRESHOLD")) {
            String clause = Token.getTokenAfter(cutFirstToken, "PCTTHRESHOLD");

            try {
                // A non-numeric value such as "PCTTHRESHOLD x" leaves the threshold unset and only
                // adds an import warning. The statement still imports.
                this.tableProxy.setIotPctThreshold(Integer.parseInt(clause));
            } catch (NumberFormatException e) {
                LOGGER.error("Wrong syntax near " + cutFirstToken, e);
                importLog
                        .addWarning("Wrong PCTTHRESHOLD format in statement "
                                + this.statement);
            }
        }
        if (Token.hasToken(cutFirstToken, "COMPRESS")) {
            String clause = Token.getTokenAfter(cutFirstToken, "COMPRESS");

            try {
                // COMPRESS without a number, or with a keyword after it, fails to parse and only
                // adds a warning. The prefix length then stays unset.
                this.tableProxy.setIotCompress(Integer.parseInt(clause));
            } catch (NumberFormatException e) {
                LOGGER.error("Wrong syntax near " + cutFirstToken, e);
                importLog.addWarning("Wrong COMPRESS format in statement "
                        + this.statement);
            }
        }
        // Matched on the upper-cased text as a two-word string, so "mapping table" in any case
        // sets the flag.
        if (Token.hasString(cutFirstToken.toUpperCase(), "MAPPING TABLE")) {
            this.tableProxy.setIOTMappingTable("YES");
        }
        if (Token.hasToken(cutFirstToken, "INCLUDING")) {
            String columnName = Token
                    .getQuotedNameAfterToken(cutFirstToken, "INCLUDING");
            // INCLUDING is applied only when the named column already exists on the proxy. An
            // unknown name is ignored silently.
            ColumnProxyOraclev10g colProxy = (ColumnProxyOraclev10g) this.tableProxy
                    .getColumnProxyByName(columnName);
            if (colProxy != null) {
                this.tableProxy.setIotIncluding(colProxy);
            }
        }
        if (Token.hasToken(cutFirstToken, "TABLESPACE")) {
            String tbspName = Token.getQuotedNameAfterToken(cutFirstToken,
                    "TABLESPACE");

            TableSpaceOraclev10g tbsp = (TableSpaceOraclev10g) this.storageDesign
                    .getTableSpaceSet().getByName(tbspName);
            // A tablespace not yet in the design is created and stamped with this DDL, except
            // SYSTEM, which is never created. If SYSTEM isn't already defined, no tablespace is
            // assigned.
            if (tbsp == null && !"SYSTEM".equalsIgnoreCase(tbspName)) {
                tbsp = (TableSpaceOraclev10g) this.storageDesign
                        .getTableSpaceSet().createTableSpace();
                tbsp.setName(tbspName);
                this.design.getRelationalDesign().stampModelObjectDDL(tbsp);
            }

            if (tbsp != null) {
                tableProxy.setTableSpace(tbsp);
            }
        }
        // The overflow segment is built last, after the index-organized attributes above.
        if (!overflowStr.equals("")) {
            this.initOverflowSegment(overflowStr);
        }
    }

    /**
     *
     * @param overflowStr
     */
    private void initOverflowSegment(String overflowStr) {
        SegmentOraclev10g segment = null;

        // A segment is created only when at least one physical attribute is present. A bare
        // OVERFLOW keyword creates nothing.
        if (Token.hasToken(overflowStr, "PCTFREE")
                || Token.hasToken(overflowStr, "PCTUSED")
                || Token.hasToken(overflowStr, "INITRANS")
                || Token.hasToken(overflowStr, "MAXTRANS")
                || Token.hasToken(overflowStr, "STORAGE")) {
            segment = (SegmentOraclev10g) this.storageDesign.getSegmentSet()
                    .createSegment();
            if (segment != null) {

                this.initPctFree(overflowStr, segment);
                this.initPctUsed(overflowStr, segment);
                this.initInitrans(overflowStr, segment);
                this.initMaxtrans(overflowStr, segment);
                this.initStorage(overflowStr, segment);

                this.design.getRelationalDesign().stampModelObjectDDL(segment);

                // The proxy gets whatever segment findEqual returns for the new one from the
                // segment set, not necessarily the new object.
                SegmentOracle segInter = this.storageDesign.getSegmentSet()
                        .findEqual(segment);

                this.tableProxy.setIotOverflowSegment(segInter);

            }

        }
    }

    /**
     * Initialise table space for SH TABLE.
     */

    private void initTableSpace() {

        if (Token.hasToken(this.outSideBrackets, "TABLESPACE")) {
            String tbspName = Token.getQuotedNameAfterToken(this.outSideBrackets,
                    "TABLESPACE");

            TableSpaceOraclev10g tbsp = (TableSpaceOraclev10g) this.storageDesign
                    .getTableSpaceSet().getByName(tbspName);
            // Same rule as for the IOT tablespace: an unknown name creates a new tablespace unless
            // it is SYSTEM, in any case.
            if (tbsp == null && !"SYSTEM".equalsIgnoreCase(tbspName)) {
                tbsp = (TableSpaceOraclev10g) this.storageDesign
                        .getTableSpaceSet().createTableSpace();
                tbsp.setName(tbspName);
                this.design.getRelationalDesign().stampModelObjectDDL(tbsp);
            }

            if (tbsp != null) {
                tableProxy.setTableSpace(tbsp);
            }
        }
    }

    /**
     * Initialise compression for SH TABLE.
     */

    private void initCompression() {

        // Any standalone COMPRESS token outside the column brackets turns on data segment
        // compression. The IOT prefix COMPRESS appears there too.
        if (Token.hasToken(this.outSideBrackets, "COMPRESS")) {
            tableProxy.setDataSegmentCompression("YES");
        }
    }

    /**
     * Initialize generic segment
     *
     * @param cutFirstToken
     */

    private void initSegment(String cutFirstToken) {
        SegmentOraclev10g segment = null;

        // As for overflow, the segment is created only when a physical attribute keyword appears.
        // Logging is still set below either way.
        if (Token.hasToken(cutFirstToken, "PCTFREE")
                || Token.hasToken(cutFirstToken, "PCTUSED")
                || Token.hasToken(cutFirstToken, "INITRANS")
                || Token.hasToken(cutFirstToken, "MAXTRANS")
                || Token.hasToken(cutFirstToken, "STORAGE")) {
            segment = (SegmentOraclev10g) this.storageDesign.getSegmentSet()
                    .createSegment();
            if (segment != null) {
                this.initPctFree(cutFirstToken, segment);
                this.initPctUsed(cutFirstToken, segment);
                this.initInitrans(cutFirstToken, segment);
                this.initMaxtrans(cutFirstToken, segment);
                this.initStorage(cutFirstToken, segment);

                this.design.getRelationalDesign().stampModelObjectDDL(segment);

                SegmentOracle segInter = this.storageDesign.getSegmentSet()
                        .findEqual(segment);

                // The table is linked to the matching segment from the set found by findEqual, as
                // for the overflow segment.
                this.tableProxy.setSegment(segInter);

            }
        }
        this.initLogging(cutFirstToken);

    }

    /**
     * @param cutFirstToken
     * @param segment
     */
    private void initPctFree(String cutFirstToken, SegmentOraclev10g segment) {
        // Unlike its sibling methods, this one has no hasToken guard. An empty result after
        // trimming is treated as "PCTFREE absent" and skipped.
        String pctfree = Token.getTokenAfter(cutFirstToken, "PCTFREE").trim();

        try {
            if (!"".equals(pctfree)) {
                segment.setPCTFree(Integer.parseInt(pctfree));
            }
        } catch (NumberFormatException e) {
            LOGGER.error("wrong format in SHCreateTableOracle.initPctFree : "
                    + e.getMessage());
            importLog.addWarning("Wrong PCTFREE format in statement "
                    + this.statement);
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     */
    private void initPctUsed(String cutFirstToken, SegmentOraclev10g segment) {
        if (Token.hasToken(cutFirstToken, "PCTUSED")) {
            String pctUsed = Token.getTokenAfter(cutFirstToken, "PCTUSED")
                    .trim();

            try {
                segment.setPCTUsed(Integer.parseInt(pctUsed));
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initPctUsed : "
                        + e.getMessage());
                importLog.addWarning("Wrong PCTUSED format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     */
    private void initInitrans(String cutFirstToken, SegmentOraclev10g segment) {
        if (Token.hasToken(cutFirstToken, "INITRANS")) {
            String initrans = Token.getTokenAfter(cutFirstToken, "INITRANS")
                    .trim();
            try {
                segment.setInitrans(Integer.parseInt(initrans));
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initInitrans : "
                        + e.getMessage());
                importLog.addWarning("Wrong INITRANS format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     */
    private void initMaxtrans(String cutFirstToken, SegmentOraclev10g segment) {
        if (Token.hasToken(cutFirstToken, "MAXTRANS")) {
            String strMaxTrans = Token.getTokenAfter(cutFirstToken, "MAXTRANS")
                    .trim();
            try {
                segment.setMaxTrans(Integer.parseInt(strMaxTrans));

            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initMaxtrans : "
                        + e.getMessage());
                importLog.addWarning("Wrong MAXTRANS format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * Storage clause definition
     *
     * @param cutFirstToken
     * @param segment
     */
    private void initStorage(String cutFirstToken, SegmentOraclev10g segment) {
        if (Token.hasToken(cutFirstToken, "STORAGE")) {
            String valStorage = Token.getStringAfter(cutFirstToken, "STORAGE");

            // Storage values are read only when STORAGE is followed directly by an opening
            // bracket. Otherwise the clause is ignored.
            if (Token.getFirstToken(valStorage).equalsIgnoreCase("(")) {
                // All storage sub-clauses below are searched within this bracketed text only.
                String val = Token.getValBetweenBrackets(valStorage, 1).trim();

                this.initInitial(val, segment, null, null);
                this.initNext(val, segment, null, null);
                this.initPCtIncrease(val, segment, null, null);
                this.initMinExtents(val, segment, null, null);
                this.initMaxExtents(val, segment, null, null);
                this.initFreeLists(val, segment, null, null);
                this.initFreeListGroups(val, segment, null, null);
                this.initSegBufferPool(val, segment, null, null);
            }
        }
    }

    /**
     * Storage INITIAL clause.
     *
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     * */
    private void initInitial(String cutFirstToken, SegmentOraclev10g segment,
                             LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "INITIAL")) {
            String strInitialExtent = Token.getTokenAfter(cutFirstToken,
                    "INITIAL").trim();
            // getNumberOnly reduces the value to its numeric part before parsing, so values like
            // "64K" can still parse.
            strInitialExtent = this.getNumberOnly(strInitialExtent);

            try {
                long valueToSet = Long.parseLong(strInitialExtent);
                // Exactly one target receives the value, by priority: segment, then LOB storage,
                // then column proxy. If all three are null, the value is dropped.
                if (segment != null) {
                    segment.setSCInitialExtent(valueToSet);
                } else if (lobStorage != null) {
                    lobStorage.setSCInitialExtent(valueToSet);
                } else if (colProxy != null) {
                    colProxy.setSCInitialExtent(valueToSet);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initInitial : "
                        + e.getMessage());
                importLog.addWarning("Wrong INITIAL format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * Storage NEXT Clause.
     *
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     * */
    private void initNext(String cutFirstToken, SegmentOraclev10g segment,
                          LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "NEXT")) {
            String strNextExtent = Token.getTokenAfter(cutFirstToken, "NEXT")
                    .trim();
            strNextExtent = this.getNumberOnly(strNextExtent);

            try {
                long valueToSet = Long.parseLong(strNextExtent);
                if (segment != null) {
                    segment.setSCNextExtent(valueToSet);
                } else if (lobStorage != null) {
                    lobStorage.setSCNextExtent(valueToSet);
                } else if (colProxy != null) {
                    colProxy.setSCNextExtent(valueToSet);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initNext : "
                        + e.getMessage());
                importLog.addWarning("Wrong NEXT format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * Storage PCTINCREASE Clause.
     *
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     * */
    private void initPCtIncrease(String cutFirstToken,
                                 SegmentOraclev10g segment, LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "PCTINCREASE")) {
            String strPctIncrease = Token.getTokenAfter(cutFirstToken,
                    "PCTINCREASE").trim();
            strPctIncrease = this.getNumberOnly(strPctIncrease);

            try {
                // PCTINCREASE, MINEXTENTS, FREELISTS and GROUPS parse as int, while INITIAL and
                // NEXT parse as long.
                int valueToSet = Integer.parseInt(strPctIncrease);
                if (segment != null) {
                    segment.setSCPctIncrease(valueToSet);
                } else if (lobStorage != null) {
                    lobStorage.setSCPctIncrease(valueToSet);
                } else if (colProxy != null) {
                    colProxy.setSCPctIncrease(valueToSet);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initPCtIncrease : "
                        + e.getMessage());
                importLog.addWarning("Wrong PCTINCREASE format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     */
    private void initMinExtents(String cutFirstToken,
                                SegmentOraclev10g segment, LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "MINEXTENTS")) {
            String strMinExtents = Token.getTokenAfter(cutFirstToken,
                    "MINEXTENTS").trim();
            strMinExtents = this.getNumberOnly(strMinExtents);

            try {
                int valueToSet = Integer.parseInt(strMinExtents);
                if (segment != null) {
                    segment.setSCMinExtents(valueToSet);
                } else if (lobStorage != null) {
                    lobStorage.setSCMinExtents(valueToSet);
                } else if (colProxy != null) {
                    colProxy.setSCMinExtents(valueToSet);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initMinExtents : "
                        + e.getMessage());
                importLog.addWarning("Wrong MINEXTENTS format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     */
    private void initMaxExtents(String cutFirstToken,
                                SegmentOraclev10g segment, LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "MAXEXTENTS")) {
            String strMaxExtents = Token.getTokenAfter(cutFirstToken,
                    "MAXEXTENTS").trim();
            strMaxExtents = this.getNumberOnly(strMaxExtents);

            // MAXEXTENTS is stored as a string without parsing, so non-numeric forms never produce
            // a warning.
            if (segment != null) {
                segment.setSCMaxExtents(strMaxExtents);
            } else if (lobStorage != null) {
                lobStorage.setSCMaxExtents(strMaxExtents);
            } else if (colProxy != null) {
                colProxy.setSCMaxExtents(strMaxExtents);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     */
    private void initFreeLists(String cutFirstToken,
                               SegmentOraclev10g segment, LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "FREELISTS")) {
            String strFreelists = Token.getTokenAfter(cutFirstToken,
                    "FREELISTS").trim();
            strFreelists = this.getNumberOnly(strFreelists);

            try {
                int valueToSet = Integer.parseInt(strFreelists);
                if (segment != null) {
                    segment.setSCFreeLists(valueToSet);
                } else if (lobStorage != null) {
                    lobStorage.setSCFreeLists(valueToSet);
                } else if (colProxy != null) {
                    colProxy.setSCFreeLists(valueToSet);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initFreeLists : "
                        + e.getMessage());
                importLog.addWarning("Wrong FREELISTS format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     */
    private void initFreeListGroups(String cutFirstToken,
                                    SegmentOraclev10g segment, LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        // Matches the GROUPS token of "FREELIST GROUPS". The FREELISTS check above looks for its
        // own token.
        if (Token.hasToken(cutFirstToken, "GROUPS")) {
            String strGroups = Token.getTokenAfter(cutFirstToken, "GROUPS")
                    .trim();
            strGroups = this.getNumberOnly(strGroups);

            try {
                int valueToSet = Integer.parseInt(strGroups);
                if (segment != null) {
                    segment.setSCFreelistGroups(valueToSet);
                } else if (lobStorage != null) {
                    lobStorage.setSCFreelistGroups(valueToSet);
                } else if (colProxy != null) {
                    colProxy.setSCFreelistGroups(valueToSet);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateTableOracle.initFreeListGroups : "
                        + e.getMessage());
                importLog.addWarning("Wrong GROUPS format in statement "
                        + this.statement);
            }
        }
    }

    /**
     * @param cutFirstToken
     * @param segment
     * @param lobStorage
     */
    private void initSegBufferPool(String cutFirstToken,
                                   SegmentOraclev10g segment, LobStorageOraclev10g lobStorage, ColumnProxyOraclev10g colProxy) {
        if (Token.hasToken(cutFirstToken, "BUFFER_POOL")) {
            String strBufferPool = Token
                    .getQuotedNameAfterToken(cutFirstToken, "BUFFER_POOL");

            if (segment != null) {
                segment.setSCBufferPool(strBufferPool);
            } else if (lobStorage != null) {
                lobStorage.setSCBufferPool(strBufferPool);
            } else if (colProxy != null) {
                colProxy.setSCBufferPool(strBufferPool);
            }
        }
    }

    /**
     * @param cutFirstToken
     */
    private void initLogging(String cutFirstToken) {
        // NOLOGGING is tested first. An empty string means neither keyword is present.
        if (Token.hasToken(cutFirstToken, "NOLOGGING")) {
            this.tableProxy.setLogging("NO");
        } else if (Token.hasToken(cutFirstToken, "LOGGING")) {
            this.tableProxy.setLogging("YES");
        } else {
            this.tableProxy.setLogging("");
        }
    }

    private void initCache() {
        if (Token.hasToken(this.outSideBrackets, "CACHE")) {
            this.tableProxy.setCache("YES");
        }
    }

    private void initMonitoring() {
        if (Token.hasToken(this.outSideBrackets, "MONITORING")) {
            this.tableProxy.setMonitoring("YES");
        }
    }

    private void initRowMovement() {
        if (Token.hasString(this.outSideBrackets.toUpperCase(), "ROW MOVEMENT")) {
            // Stores the word before "ROW MOVEMENT" upper-cased, e.g. "enable row movement" gives
            // "ENABLE".
            String res = Token.getTokenBefore(this.outSideBrackets, "ROW MOVEMENT");

            this.tableProxy.setParttitionedRowMovement(res.toUpperCase());
        }
    }

    private void initParallel() {
        if (Token.hasToken(this.outSideBrackets, "PARALLEL")) {
            this.tableProxy.setParallel("YES");

            // The degree is stored only when the next token is an integer. "PARALLEL" on its own,
            // or with a non-numeric next token, still sets parallel to "YES" with no degree.
            String degree = Token.getTokenAfter(this.outSideBrackets, "PARALLEL").trim();
            try {
                Integer.parseInt(degree);
                this.tableProxy.setDegree(degree);
            } catch (NumberFormatException nfe) {

            }
        }
    }

    private void initRowDependency() {
        if (Token.hasToken(this.outSideBrackets, "ROWDEPENDENCIES")) {
            this.tableProxy.setRowDependency("YES");
        }
    }

    /**
     * Generate partitions for the Table Snapshot
     *
     * @param string
     * @param proxy
     */
    protected void initPartitionsForSnapshotTable(String string,
                                                  TableProxyOraclev10g proxy) {
        if (proxy != null) {
            // Replaces the handler's current table state with the given proxy before partitions
            // are read. A null proxy leaves the state unchanged and does nothing.
            this.outSideBrackets = string;
            this.tableProxy = proxy;
            this.table = (Table) this.tableProxy.getObject();
            this.storageDesign = (StorageDesignOraclev10g) this.tableProxy
                    .getStorageDesign();

            this.initPartitions();
        }
    }

}
