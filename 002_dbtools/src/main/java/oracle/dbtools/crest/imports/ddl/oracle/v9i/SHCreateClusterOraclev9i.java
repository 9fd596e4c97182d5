/*
 * Parses CREATE CLUSTER statements as one link in a chain of DDL handlers. handle passes any other
 * statement to the next handler. parseCluster creates a cluster in the selected site's storage
 * design and fills it clause by clause. Every init method reads the shared statement field that
 * parseCluster sets, and initName must run before initUser because it sets userName. Numeric
 * values that fail to parse add an import-log warning and skip that setter; any other exception
 * abandons the statement and records it as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateClusterOraclev9i extends DDLStatementHandler {
    
    /**
     * Schema prefix of the cluster name, written by initName and read by initUser; null when the
     * name has no prefix.
     */
    private String userName;
    /**
     * Raw statement text as received, so a failed statement is logged in its original form rather
     * than in the cleaned form used for parsing.
     */
    private String line;

    public SHCreateClusterOraclev9i(Design dm) {
        super(dm);
    }
	private static final Logger LOGGER = new Logger(SHCreateClusterOraclev9i.class);

    @Override
    public void handle(String statement) {
        String test = clearCR(statement);
        line = statement;

        // The prefix test runs on the cleaned text, but a non-matching statement goes to the next
        // handler unchanged.
        if (Token.startsWithString(test, "create cluster")) {
            parseCluster(test);
        } else {
            nextHandler(statement);
        }
    }

    public void parseCluster(String statement) {
        // The inherited statement field must be set before any init method runs, since they all
        // parse it instead of taking a parameter.
        this.statement = statement;

        RDBMSSite site = design.getSelectedRDBMSSite();
        StorageDesignOraclev9i sDesign = (StorageDesignOraclev9i) design.getStorageDesign(site);

        // Without a storage design for the selected site, nothing is created, and the statement is
        // neither counted nor logged as failed.
        if (sDesign != null) {
            ClusterOraclev9i cluster = (ClusterOraclev9i) sDesign.getClusterSet().createCluster();

            if (cluster != null) {
                try{
                    // initName has to come first: it fills userName for initUser, and initColumns
                    // and initIndex locate text relative to the name token after CLUSTER.
                    initName(cluster);
                    initUser(cluster, sDesign);
                    initColumns(cluster, sDesign);
                    // The segment is built when any segment setting (PCTFREE, PCTUSED, INITRANS,
                    // MAXTRANS or STORAGE) is present.
                    initSegment(cluster, sDesign);
                    initSize(cluster);
                    initTableSpace(cluster, sDesign);
                    initIndex(cluster);
                    initSingleTable(cluster);
                    initHashKeys(cluster);
                    initParallel(cluster);
                    initRowDependency(cluster);
                    initCache(cluster);
                    // The imported-statement count is only raised when every init step completes
                    // without throwing.
                    design.getRelationalDesign().stampModelObjectDDL(cluster);
                    importLog.incrementImportedStatements();
                }catch (Exception e) {
					LOGGER.error("Parsing " + statement + " for Oracle failed!");
					importLog.addFailedStatement(FormatCR(line, "\n"));
				}

            }
        }
    }

    private void initRowDependency(ClusterOraclev9i cluster) {
        // ROWDEPENDENCIES is tested first; when neither keyword appears, the row dependency is not
        // set at all.
        if (Token.hasToken(statement, "ROWDEPENDENCIES")) {
            cluster.setRowDependency("YES");
        } else if (Token.hasToken(statement, "NOROWDEPENDENCIES")) {
            cluster.setRowDependency("NO");
        }
    }

    private void initName(ClusterOraclev9i cluster) {
        // Quotes around the name are handled by getNameAfterToken. For example, "HR.EMP_CLU"
        // splits into userName "HR" and name "EMP_CLU".
        String name = Token.getNameAfterToken(statement, "CLUSTER", '"', '"')
                           .trim();

        // A dot at index 0 is not treated as a schema separator. userName is reset first, so a
        // handler reused for a later statement does not keep the previous schema.
        userName = null;
        if (name.indexOf('.') > 0) {
            userName = Token.getValBeforeCharacter(name, '.');
            name = Token.getValAfterCharacter(name, '.');
        }

        cluster.setName(name);
    }

    private void initUser(ClusterOraclev9i cluster,
        StorageDesignOraclev9i sDesign) {
        // An existing user with the same name is reused; otherwise one is created and stamped, so
        // a later statement with that schema finds it by name.
        if (userName != null) {
            UserOraclev9i user = (UserOraclev9i) sDesign.getUserSet()
                                                        .getByName(userName);

            if (user == null) {
                user = (UserOraclev9i) sDesign.getUserSet().createUser();
                user.setName(userName);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }

            cluster.setUser(user);
        }
    }

    private void initColumns(ClusterOraclev9i cluster,
        StorageDesignOraclev9i sDesign) {
        // Takes the text after the cluster name. The column list is only read when that text
        // starts directly with "(".
        String after = Token.getStringAfter(statement,
                Token.getTokenAfter(statement, "CLUSTER").trim());

        if (after.indexOf("(") == 0) {
            String block = Token.getValBetweenBrackets(after, 1);
            // Positions are 1-based and follow the order of declaration.
            int pos = 1;
            StringTokenizer st = new StringTokenizer(block, ",");

            while (st.hasMoreTokens()) {
                String s = st.nextToken();

                // Pieces split inside brackets are rejoined with a comma, for example "AMOUNT
                // NUMBER(10" and "2)" become "AMOUNT NUMBER(10,2)".
                while (Token.hasOpenBracket(s) && st.hasMoreTokens()) {
                    s = s + "," + st.nextToken();
                }

                s = s.trim();

                String strName = Token.getFirstToken(s);
                // Only the rest is uppercased, so datatype comparisons ignore case while the
                // column name keeps the case given by Token.getName.
                String strRest = Token.cutTokenFromFront(s, strName)
                                      .toUpperCase();

                strName = Token.getName(strName);
                String strDatatype = Token.getFirstToken(strRest);

                // Drops an attached bracket, for example "NUMBER(10,2)" becomes "NUMBER".
                int index = strDatatype.indexOf("(");

                if (index >= 0) {
                    strDatatype = strDatatype.substring(0, index);
                }

                // The first token holds only the first word of multi-word types, so the full type
                // name is rebuilt from keywords found in the rest of the definition.
                if (strDatatype.equals("TIMESTAMP")) {
                    //values: TIMESTAMP
                    //TIMESTAMP WITH TIME ZONE
                    //TIMESTAMP WITH LOCAL TIME ZONE
                    if (strRest.indexOf("WITH") >= 0) {
                        if (strRest.indexOf("LOCAL") >= 0) {
                            strDatatype = "TIMESTAMP WITH LOCAL TIME ZONE";
                        } else {
                            strDatatype = "TIMESTAMP WITH TIME ZONE";
                        }
                    }
                } else if (strDatatype.equals("INTERVAL")) { // INTERVAL
                    //values: INTERVAL
                    //INTERVAL YEAR TO MONTH
                    //INTERVAL DAY TO SECOND

                    if (strRest.indexOf("YEAR") >= 0) {
                        strDatatype = "INTERVAL YEAR TO MONTH";
                    } else if (strRest.indexOf("DAY") >= 0) {
                        strDatatype = "INTERVAL DAY TO SECOND";
                    }
                } else if (strDatatype.equals("DOUBLE")) {
                    // DOUBLE alone is widened to the two-word type name.
                    strDatatype = "DOUBLE PRECISION";
                }

                ClusterColumnOracle column = sDesign.getClusterColumnSet()
                                                    .createClusterColumn();
                column.setCluster(cluster);
                column.setName(strName);
                design.getRelationalDesign().stampModelObjectDDL(column);
                column.setDataType(strDatatype);

                //length/precision
                if (Token.hasCloseAndOpenBrackets(strRest)) {
                    // For INTERVAL DAY(p) TO SECOND(s), the day precision becomes the length
                    // precision and the second precision becomes the scale. For example, "INTERVAL
                    // DAY(2) TO SECOND(6)" gives length precision "2" and scale 6.
                    if (strDatatype.equals("INTERVAL DAY TO SECOND")) {
                        String strAfter = Token.cutTokenFromFront(strRest, "INTERVAL"); // DAY(...) TO...
                        String strDay = Token.cutTokenFromFront(strAfter, "DAY"); // (...) TO...

                        if (strDay.startsWith("(")) {
                            String strPrecision = Token.getValBetweenBrackets(strDay,
                                    1).trim();

                            if (strPrecision.length() > 0) {
                                column.setLengthPrecision(strPrecision);
                            }
                        }

                        String strSecond = Token.cutTokenFromFront(
                                Token.getStringAfterToken(strAfter, "TO"), "SECOND"); // (...)

                        if (strSecond.startsWith("(")) {
                            String strPrecision = Token.getValBetweenBrackets(strSecond,
                                    1).trim();

                            if (strPrecision.length() > 0) {
                                try {
                                    column.setScale(Integer.parseInt(
                                            strPrecision));
                                } catch (NumberFormatException ne) {
                                    LOGGER.error("Wrong precision format " + strPrecision);
                                    importLog.addWarning(
                                        "Wrong precision format in statement " +
                                            statement);
                                }
                            }
                        }
                    } else {
                        // For example, "NUMBER(10,2)" gives "10,2", which becomes scale 2 and
                        // length "10". "VARCHAR2(30)" has no comma, so it gives length "30" and no
                        // scale.
                        String strLength = Token.getValBetweenBrackets(strRest);
                        int indexKomma = strLength.indexOf(',');

                        if (indexKomma >= 0) {
                            String strScale = strLength.substring(indexKomma +
                                    1).trim();
                            strLength = strLength.substring(0, indexKomma)
                                                 .trim();

                            try {
                                column.setScale(Integer.parseInt(strScale));
                            } catch (NumberFormatException e) {
                                LOGGER.error("wrong format in SHCreateClusterOracle.initColumns : " +
                                    e.getMessage());
                                importLog.addWarning(
                                    "Wrong Scale value in statement " +
                                    statement);
                            }
                        }

                        // Length is stored as text without parsing, so a non-numeric length raises
                        // no warning.
                        column.setLengthPrecision(strLength);
                    }
                }

                column.setPosition(pos++);
            }
        }
    }

    private void initSegment(ClusterOraclev9i cluster,
        StorageDesignOraclev9i sDesign) {
        SegmentOraclev9i segment = null;

        // A segment is only created when at least one of these five keywords appears; otherwise
        // the cluster gets no segment.
        if (Token.hasToken(statement, "PCTFREE") || Token.hasToken(statement, "PCTUSED")
                || Token.hasToken(statement, "INITRANS") || Token.hasToken(statement, "MAXTRANS")
                || Token.hasToken(statement, "STORAGE")) {
            segment = (SegmentOraclev9i) sDesign.getSegmentSet()
                                                .createSegment();

            if (segment != null) {
                // PCTFREE is tested here, while the other segment init methods test for their own
                // keyword themselves.
                if (Token.hasToken(statement, "PCTFREE")) initPctFree(segment);
                initPctUsed(segment);
                initInitrans(segment);
                initMaxtrans(segment);
                initStorage(segment);
                design.getRelationalDesign().stampModelObjectDDL(segment);
                // The cluster references whatever findEqual returns for the new segment, not the
                // new segment object directly.
                cluster.setSegment(sDesign.getSegmentSet()
                                          .findEqual(segment));
            }
        }
    }

    private void initPctFree(SegmentOraclev9i segment) {
        // Reads the token after the keyword, for example "PCTFREE 10" gives 10.
        String strValue = Token.getTokenAfter(statement, "PCTFREE").trim();

        try {
            segment.setPCTFree(Integer.parseInt(strValue));
        } catch (NumberFormatException e) {
            importLog.addWarning("Wrong PCTFREE format in statement " +
                statement);
            LOGGER.error("wrong format in SHCreateClusterOracle.initPctFree : " +
                e.getMessage());
        }
    }

    private void initPctUsed(SegmentOraclev9i segment) {
        if (Token.hasToken(statement, "PCTUSED")) {
            String strValue = Token.getTokenAfter(statement, "PCTUSED").trim();

            try {
                segment.setPCTUsed(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong PCTUSED format in statement " +
                    statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initPctUsed : " +
                    e.getMessage());
            }
        }
    }

    private void initInitrans(SegmentOraclev9i segment) {
        if (Token.hasToken(statement, "INITRANS")) {
            String strValue = Token.getTokenAfter(statement, "INITRANS").trim();

            try {
                segment.setInitrans(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong INITRANS format in statement " +
                    statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initInitrans : " +
                    e.getMessage());
            }
        }
    }

    private void initMaxtrans(SegmentOraclev9i segment) {
        if (Token.hasToken(statement, "MAXTRANS")) {
            String strValue = Token.getTokenAfter(statement, "MAXTRANS").trim();

            try {
                segment.setMaxTrans(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong MAXTRANS format in statement " +
                    statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initMaxtrans : " +
                    e.getMessage());
            }
        }
    }

    private void initStorage(SegmentOraclev9i segment) {
        if (Token.hasToken(statement, "STORAGE")) {
            // Sub-clauses are only read when STORAGE is followed by a bracket. Each init method
            // below searches just this bracket block, not the whole statement.
            String after = Token.getStringAfter(statement, "STORAGE");

            if (Token.getFirstToken(after).equalsIgnoreCase("(")) {
                String block = Token.getValBetweenBrackets(after, 1).trim();
                initInitial(block, segment);
                initNext(block, segment);
                initPCtIncrease(block, segment);
                initMinExtents(block, segment);
                initMaxExtents(block, segment);
                initFreeLists(block, segment);
                initFreeListGroups(block, segment);
                initSegBufferPool(block, segment);
            }
        }
    }

    private void initInitial(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "INITIAL")) {
            // Suffixes are handled by getNumberOnly, for example "64K" gives 64 and "1M" gives
            // 1024.
            String strValue = getNumberOnly(Token.getTokenAfter(block, "INITIAL")
                                                 .trim());

            try {
                segment.setSCInitialExtent(Long.parseLong(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning(
                    "Wrong INITIAL format in statement " + statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initInitial : " +
                    e.getMessage());
            }
        }
    }

    private void initNext(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "NEXT")) {
            String strValue = getNumberOnly(Token.getTokenAfter(block, "NEXT").trim());

            try {
                segment.setSCNextExtent(Long.parseLong(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong NEXT format in statement " +
                    statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initNext : " +
                    e.getMessage());
            }
        }
    }

    private void initPCtIncrease(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "PCTINCREASE")) {
            String strValue = getNumberOnly(Token.getTokenAfter(block,
                        "PCTINCREASE").trim());

            try {
                segment.setSCPctIncrease(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning(
                    "Wrong PCTINCREASE format in statement " + statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initPCtIncrease : " +
                    e.getMessage());
            }
        }
    }

    private void initMinExtents(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "MINEXTENTS")) {
            String strValue = getNumberOnly(Token.getTokenAfter(block,
                        "MINEXTENTS").trim());

            try {
                segment.setSCMinExtents(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning(
                    "Wrong MINEXTENTS format in statement " + statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initMinExtents : " +
                    e.getMessage());
            }
        }
    }

    private void initMaxExtents(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "MAXEXTENTS")) {
            String strValue = Token.getTokenAfter(block, "MAXEXTENTS").trim();
            // The value is passed as text without integer parsing, so a non-numeric value is kept
            // unchanged and raises no warning.
            segment.setSCMaxExtents(getNumberOnly(strValue));
        }
    }

    private void initFreeLists(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "FREELISTS")) {
            String strValue = getNumberOnly(Token.getTokenAfter(block, "FREELISTS")
                                                 .trim());

            try {
                segment.setSCFreeLists(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning(
                    "Wrong FREELISTS format in statement " + statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initFreeLists : " +
                    e.getMessage());
            }
        }
    }

    private void initFreeListGroups(String block, SegmentOraclev9i segment) {
        // Matches the GROUPS token of the FREELIST GROUPS sub-clause and reads the number after
        // it.
        if (Token.hasToken(block, "GROUPS")) {
            String strValue = getNumberOnly(Token.getTokenAfter(block, "GROUPS").trim());

            try {
                segment.setSCFreelistGroups(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning(
                    "Wrong GROUPS format in statement " + statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initFreeListGroups : " +
                    e.getMessage());
            }
        }
    }

    private void initSegBufferPool(String block, SegmentOraclev9i segment) {
        if (Token.hasToken(block, "BUFFER_POOL")) {
            segment.setSCBufferPool(Token.getQuotedNameAfterToken(block,
                    "BUFFER_POOL").trim());
        }
    }

    /**
     * Converts to kilobytes. A K suffix is removed ("64K" gives "64"), and an M value is
     * multiplied by 1024 ("2M" gives "2048"). A value without a suffix is returned unchanged. If
     * an M value is not an integer, the error is logged and the text without the suffix is
     * returned, for example "1.5M" gives "1.5", so the caller's parse fails and adds a warning.
     */
    private String getNumberOnly(String number) {
        if (number.toUpperCase().endsWith("K")) {
            number = number.substring(0, number.length() - 1);
        } else if (number.toUpperCase().endsWith("M")) {
            number = number.substring(0, number.length() - 1).trim();

            try {
                number = String.valueOf(Integer.parseInt(number) * 1024);
            } catch (NumberFormatException e) {
                LOGGER.error("SHCreateClusterOracle9i.getNumberOnly - " +
                    "Unable to parse value: " + number, e);
            }
        }

        return number;
    }

    private void initSize(ClusterOraclev9i cluster) {
        if (Token.hasToken(statement, "SIZE")) {
            String strSize = Token.getStringAfter(statement, "SIZE")
                                  .toUpperCase();

            String strValue = Token.getFirstToken(strSize);
            String strMeasureUnit = "";

            // Handles a unit attached to the number, for example "SIZE 512K" gives size 512 and
            // unit "K".
            if (strValue.endsWith("K") || strValue.endsWith("M")) {
                strMeasureUnit = strValue.substring(strValue.length() - 1);
                strValue = strValue.substring(0, strValue.length() - 1);
            }

            try {
                cluster.setSize(Integer.parseInt(strValue));
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong SIZE format in statement " +
                    statement);
                LOGGER.error("wrong format in SHCreateClusterOracle.initSize : " +
                    e.getMessage());
            }

            if ("".equalsIgnoreCase(strMeasureUnit)) {
                // Handles a unit written as a separate token, for example "SIZE 512 M" also gives
                // unit "M".
                String strMUnit = Token.getTokenAfter(strSize, strValue);

                if (strMUnit.equals("K") || strMUnit.equals("M")) {
                    strMeasureUnit = strMUnit;
                }
            }

            // With no unit, the measure unit is left unset.
            if (!"".equalsIgnoreCase(strMeasureUnit)) {
                cluster.setMeasureUnit(strMeasureUnit);
            }
        }
    }

    private void initTableSpace(ClusterOraclev9i cluster,
        StorageDesignOraclev9i sDesign) {
        if (Token.hasToken(statement, "TABLESPACE")) {
            String name = Token.getQuotedNameAfterToken(statement, "TABLESPACE")
                               .trim();
            TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) sDesign.getTableSpaceSet()
                                                                           .getByName(name);

            // Only a tablespace that already exists in the storage design is linked; an unknown
            // name is ignored rather than created, unlike users in initUser.
            if (tableSpace != null) {
                cluster.setTableSpace(tableSpace);
            }
        }
    }

    private void initIndex(ClusterOraclev9i cluster) {
        // INDEX is searched only in the text after the cluster name, and its absence always
        // records "NO", so the indexed flag is set for every parsed cluster.
        String strINDEX = Token.getStringAfter(statement, Token.getTokenAfter(statement,
                    "CLUSTER"));

        if (Token.hasToken(strINDEX, "INDEX")) {
            cluster.setIndexed("YES");
        } else {
            cluster.setIndexed("NO");
        }
    }

    private void initSingleTable(ClusterOraclev9i cluster) {
        // A two-word phrase is matched with hasString, because a single-token test could not match
        // it.
        if (Token.hasString(statement, "SINGLE TABLE")) {
            cluster.setSingleTable("YES");
        }
    }

    private void initHashKeys(ClusterOraclev9i cluster) {
        if (Token.hasToken(statement, "HASHKEYS")) {
            String hashkeys = Token.getTokenAfter(statement, "HASHKEYS")
                                   .trim();

            try {
                cluster.setHashKeys(Integer.parseInt(hashkeys));
            } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateClusterOracle.initHashKeys : " +
                    e.getMessage());
                importLog.addWarning(
                    "Wrong HASHKEYS format in statement " + statement);
            }

            // The hash expression is only read when HASHKEYS is present, because this check is
            // nested inside that branch.
            if (Token.hasString(statement, "HASH IS")) {
                String after = Token.getStringAfter(statement, "HASH IS");

                //cut the expression before the first following clause
                if (Token.hasToken(after, "PARALLEL")) {
                    after = Token.getStringBefore(after, "PARALLEL");
                } else if (Token.hasToken(after, "NOPARALLEL")) {
                    after = Token.getStringBefore(after, "NOPARALLEL");
                } else if (Token.hasToken(after, "ROWDEPENDENCIES")) {
                    after = Token.getStringBefore(after, "ROWDEPENDENCIES");
                } else if (Token.hasToken(after, "NOROWDEPENDENCIES")) {
                    after = Token.getStringBefore(after, "NOROWDEPENDENCIES");
                } else if (Token.hasToken(after, "CACHE")) {
                    after = Token.getStringBefore(after, "CACHE");
                } else if (Token.hasToken(after, "NOCACHE")) {
                    after = Token.getStringBefore(after, "NOCACHE");
                }

                cluster.setHashExpression(after);
            }
        }
    }

    private void initParallel(ClusterOraclev9i cluster) {
        // Only the YES case is set here; without the keyword, the parallel property is left as it
        // was.
        if (Token.hasToken(statement, "PARALLEL")) {
            cluster.setParallel("YES");
        }
    }

    private void initCache(ClusterOraclev9i cluster) {
        // As with parallel, only the YES case is set; without the keyword, the cache property is
        // not touched.
        if (Token.hasToken(statement, "CACHE")) {
            cluster.setCache("YES");
        }
    }
}
