package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The <code>SHCreateTableOraclev10g</code> is class for creating
 * relational model classes from a DDL 'Create Table' statement.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler {
    private Table table = null;
    private StorageDesignOraclev10g storageDesign = null;
    private TableProxyOraclev10g tableProxy = null;
    /**
     * FK list store data keep foreign key string
     */
    protected List fkList;
    private String inSideBrackets;
    private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);


    private final String[] colPropsStartWords = {"COLUMN", "NESTED TABLE", "VARRAY", "XMLTYPE"};
    /**
     * Sets the substitutable flag from NOT SUBSTITUTABLE or SUBSTITUTABLE; otherwise an IS OF TYPE
     * (ONLY type) list gives the element type, and the result is YES only when that type equals
     * the column's own data type.
     */
    private void initSubstitutableColumnClause(String subsColClause, ColumnProxyOraclev10g column) {
        if (Token.hasToken(subsColClause, "SUBSTITUTABLE")) {
            if (Token.hasString(subsColClause.toUpperCase(), "NOT SUBSTITUTABLE")) {
                column.setSubtitutable("NO");
            } else {
                column.setSubtitutable("YES");
            }
        } else if (Token.hasCloseAndOpenBrackets(subsColClause)) {
            String elemType = Token.getValBetweenBrackets(subsColClause, 1);
            if (Token.hasToken(elemType, "ONLY")) {
                String before = Token.getQuotedNameAfterToken(elemType, "ONLY");
                column.setElementType(before);
                Column colObj = (Column)column.getObject();
                colObj.setAllowSubtypeSubstitution(true);
                String colDatatype = colObj.getDataType();
                // The column data type is compared exactly, including case and quotes, with the
                // name taken after ONLY.
                if (!(colDatatype.equals(before))) {
                    column.setSubtitutable("ONLY FOR TYPE");
                } else {
                    column.setSubtitutable("YES");
                }
            }
        }
    }

    private void initColumnlProperties(String bodyStr) {
        // Everything before the first column property start word is dropped; the loop then
        // consumes one property clause per pass until nothing is left.
        String allStorage = bodyStr.substring(Token.getStringToFirstMatch(bodyStr.toUpperCase(), colPropsStartWords).length()).trim();
        while(allStorage.length() > 0) {
            String startWord = Token.getFirstToken(allStorage);
            // NESTED followed by TABLE is one start word
            if (startWord.equalsIgnoreCase("NESTED") && allStorage.toUpperCase().startsWith("NESTED TABLE")) {
                startWord = "NESTED TABLE";
            }
            // XMLTYPE COLUMN is cut off as a whole, but still handled as XMLTYPE
            String cutWord = startWord;
            // For XMLTYPE COLUMN both words are cut from the front so the column name comes first
            // in the clause, but dispatch still uses XMLTYPE.
            if (startWord.equalsIgnoreCase("XMLTYPE") && allStorage.toUpperCase().startsWith("XMLTYPE COLUMN")) {
                cutWord = "XMLTYPE COLUMN";
            }
            allStorage =  allStorage.substring(cutWord.length()).trim();
            // The clause for this start word runs up to the next start word, or to the end of the
            // text when none follows.
            String storage = allStorage.substring
                              (0,
                              Token.getStringToFirstMatch(allStorage.toUpperCase(), colPropsStartWords).length());
            allStorage = allStorage.substring(storage.length()).trim();
            if(startWord.equalsIgnoreCase("COLUMN")){
                //Substitutable Columns
                initSubstitutableColumnClause(storage);
            }else if(startWord.equalsIgnoreCase("NESTED TABLE") || startWord.equalsIgnoreCase("VARRAY")){
                //Nested tables and varying arrays
                parseLine(storage);
            }else if(startWord.equalsIgnoreCase("XMLTYPE")){
                //The XMLTYPE Column
                parseXmlTypeColumnProperties(storage);
            }
        }

    }

    /**
     * The column name is the first quoted or plain name in the clause; if it is absent or matches
     * no column of the table proxy, the clause is ignored.
     */
    private void parseXmlTypeColumnProperties(String storageStr) {
        ColumnProxyOraclev10g column;
        String xmlCol = Token.getFirstName(storageStr, '"', '"');
        if (xmlCol == null) {
            return;
        }

        column = (ColumnProxyOraclev10g)tableProxy.getColumnProxyByName(xmlCol);
        if (column == null) {
            return;
        }

        if (Token.hasString(storageStr.toUpperCase(), "STORE AS")) {
            //The Store As Clause
            String storeAsClause = Token.getStringAfter(storageStr, "STORE AS");
            String asFirstToken = Token.getFirstToken(storeAsClause);
            if (asFirstToken.equalsIgnoreCase("OBJECT")) {
                //STORE AS OBJECT RELATIONAL
                column.setStoreAs("OBJECT RELATIONAL");
            } else {
                // SECUREFILE and BASICFILE are stripped before the CLOB or BINARY XML check; the
                // LOB storage type is recorded only on v11g column proxies.
                if (asFirstToken.equalsIgnoreCase("SECUREFILE")) {
                    storeAsClause = Token.cutTokenFromFront(storeAsClause, "SECUREFILE");
                    if (column instanceof ColumnProxyOraclev11g) {
                        ((ColumnProxyOraclev11g)column).setLobStorageType("SECUREFILE");
                    }
                } else if (asFirstToken.equalsIgnoreCase("BASICFILE")) {
                    storeAsClause = Token.cutTokenFromFront(storeAsClause, "BASICFILE");
                    if (column instanceof ColumnProxyOraclev11g) {
                        ((ColumnProxyOraclev11g)column).setLobStorageType("BASICFILE");
                    }
                }
                //STORE AS CLOB or STORE AS BINARY XML
                String lobStoreAsClause;
                String lobStoreAsType = Token.getFirstToken(storeAsClause);
                if (lobStoreAsType.equalsIgnoreCase("CLOB")) {
                    lobStoreAsClause = Token.cutTokenFromFront(storeAsClause, "CLOB");
                    column.setStoreAs("CLOB");
                } else if (lobStoreAsType.equalsIgnoreCase("BINARY")) {
                    lobStoreAsClause = Token.cutTokenFromFront(storeAsClause, "BINARY");
                    // BINARY not followed by XML still leaves a non-empty remainder, but the
                    // store-as value is not set.
                    if (Token.getFirstToken(lobStoreAsClause).equalsIgnoreCase("XML")) {
                        lobStoreAsClause = Token.cutTokenFromFront(lobStoreAsClause, "XML");
                        column.setStoreAs("BINARY XML");
                    }
                } else {
                    lobStoreAsClause = "";
                }
                if (!lobStoreAsClause.equals("")) {
                    // When a LOB segment name precedes the bracketed parameters it is cut off so
                    // the bracket check below sees the parameters.
                    if (!lobStoreAsClause.startsWith
                        ("("))
                    {
                        lobStoreAsClause = Token.cutFirstToken2(lobStoreAsClause);
                    }
                    if (lobStoreAsClause.startsWith("(")) {
                        String segAttr = Token.getValBetweenBrackets(lobStoreAsClause, 1);
                        if (Token.hasToken(segAttr, "TABLESPACE")) {
                            String tblSpaceName = Token.getQuotedNameAfterToken(segAttr, "TABLESPACE");
                            if (!tblSpaceName.equals("")) {
                                TableSpaceOraclev10g tblSpace =
                                    (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().
                                    getByName(tblSpaceName);
                                // An unknown tablespace is created in the storage design, except
                                // SYSTEM, which is never created here and so leaves the column
                                // tablespace unset.
                                if (tblSpace == null && !("SYSTEM".equalsIgnoreCase(tblSpaceName))) {
                                    tblSpace = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().
                                        createTableSpace
                                        ();
                                    tblSpace.setName(tblSpaceName);
                                    design.getRelationalDesign().stampModelObjectDDL(tblSpace);
                                }
                                if (tblSpace != null) {
                                    column.setTablespace(tblSpace);
                                }
                            }
                        }
                        initXmlTypeStorage(segAttr, column);
                    }
                }
            }
        }
        //XMLSchemas
        if (!Token.hasToken(storageStr, "XMLSCHEMAS")) {
            if (Token.hasToken(storageStr, "ELEMENT")) {
                String xmlUrl = "";
                String element = Token.getQuotedNameAfterToken(storageStr, "ELEMENT");
                int hashIndex = element.indexOf('#');
                if (hashIndex > -1) {
                    xmlUrl = element.substring(0, hashIndex);
                    element = element.substring(hashIndex + 1);
                } else {
                    //Check for XMLSCHEMA
                    if (Token.hasToken(storageStr, "XMLSCHEMA")) {
                        xmlUrl = Token.getQuotedNameAfterToken(storageStr, "XMLSCHEMA");
                    }
                }
                column.setXmlSchemaUrl(xmlUrl);
                column.setXmlSchemaElement(element);
            }
        }
        if (column instanceof ColumnProxyOraclev11g) {
            String allowAnySchemaType = storageStr.toUpperCase();
            // DISALLOW is tested first because the text "ALLOW ANYSCHEMA" is also contained in
            // "DISALLOW ANYSCHEMA"; the same holds for NONSCHEMA.
            if (Token.hasString(allowAnySchemaType, "DISALLOW ANYSCHEMA")) {
                ((ColumnProxyOraclev11g)column).setAllowAnySchema("NO");
            } else if (Token.hasString(allowAnySchemaType, "ALLOW ANYSCHEMA")) {
                ((ColumnProxyOraclev11g)column).setAllowAnySchema("YES");
            }
            if (Token.hasString(allowAnySchemaType, "DISALLOW NONSCHEMA")) {
                ((ColumnProxyOraclev11g)column).setAllowNonSchema("NO");
            } else if (Token.hasString(allowAnySchemaType, "ALLOW NONSCHEMA")) {
                ((ColumnProxyOraclev11g)column).setAllowNonSchema("YES");
            }
        }
    }

    private void initXmlTypeStorage(String xmlStorage, ColumnProxyOraclev10g column) {
        if (Token.hasToken(xmlStorage, "STORAGE")) {
            String storageAttr = Token.getStringAfter(xmlStorage, "STORAGE");
            // Segment values are read only from a STORAGE keyword directly followed by a bracket;
            // the LOB parameters below are read from the whole segment attribute text.
            if (Token.getFirstToken(storageAttr).equalsIgnoreCase("(")) {
                //A storage clause is present insert default segment values into the model
                String initialSegments = Token.getValBetweenBrackets(storageAttr, 1).trim();
                initInitial(initialSegments, null, null, column);
                initNext(initialSegments, null, null, column);
                initPCtIncrease(initialSegments, null, null, column);
                initMinExtents(initialSegments, null, null, column);
                initMaxExtents(initialSegments, null, null, column);
                initFreeLists(initialSegments, null, null, column);
                initFreeListGroups(initialSegments, null, null, column);
                initSegBufferPool(initialSegments, null, null, column);
            }
        }
        initChunk(xmlStorage, column);
        initRetention(xmlStorage, column);
        initPctVersion(xmlStorage, column);
        initFreePools(xmlStorage, column);
        initStorageInRow(xmlStorage, column);
        initLSCache(xmlStorage, column);

        // Called last so that a column without any logging keyword gets an empty logging value.
        initLogging(xmlStorage, column);
    }


    private void initChunk(String chunkStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(chunkStr, "CHUNK")) {
            int chunk = 0;
            // A value that is not an integer leaves the chunk unset and adds an import warning
            // instead of failing the statement.
            try {
                String strChunk = Token.getTokenAfter(chunkStr, "CHUNK").trim();
                chunk = Integer.parseInt(strChunk);
                column.setChunk(chunk);
            } catch (NumberFormatException ex) {
                LOGGER.error("wrong format in SHCreateTableOracle.initChunk : " + ex.getMessage());
                importLog.addWarning("Wrong CHUNK format in statement " + statement);
            }
        }
    }

    private void initRetention(String chunkStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(chunkStr, "RETENTION")) {
            column.setOldVersions("RETENTION");
        }
    }

    private void initFreePools(String freePoolsStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(freePoolsStr, "FREEPOOLS")) {
            int freepools = 0;
            try {
                String strFreePools = Token.getTokenAfter(freePoolsStr, "FREEPOOLS").trim();
                freepools = Integer.parseInt(strFreePools);
                column.setFreepools(freepools);

            } catch (NumberFormatException ex) {
                LOGGER.error("wrong format in SHCreateTableOracle.initFreePools : ", ex);
                importLog.addWarning("Wrong FREEPOOLS format in statement " + statement);
            }
        }
    }


    private void initPctVersion(String pctVersionStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(pctVersionStr, "PCTVERSION")) {
            int pctversion = 0;
            try {
                // PCTVERSION sets the old-versions choice before parsing, so it stays set even
                // when the number is malformed; RETENTION set earlier is overwritten.
                column.setOldVersions(ColumnProxyOraclev10g.getOldVersionChoices()[1]);
                String strPctVersion = Token.getTokenAfter(pctVersionStr, "PCTVERSION").trim();
                pctversion = Integer.parseInt(strPctVersion);
                column.setPCTVersion(pctversion);

            } catch (NumberFormatException ex) {
                LOGGER.error("wrong format in SHCreateTableOracle.initPctVersion : " + ex.getMessage());
                importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
            }
        }
    }

    private void initStorageInRow(String storageRowStr, ColumnProxyOraclev10g column) {
        if (Token.hasString(storageRowStr.toUpperCase(), "STORAGE IN ROW")) {
            // Stores the word just before STORAGE IN ROW, such as ENABLE or DISABLE.
            column.setStorageInRow(Token.getTokenBefore(storageRowStr, "STORAGE IN ROW"));
        }
    }

    private void initLSCache(String storageCacheStr, ColumnProxyOraclev10g column) {
        // CACHE is checked before NOCACHE, and CACHE READS wins over plain CACHE.
        if (Token.hasToken(storageCacheStr, "CACHE")) {
            if (Token.hasString(storageCacheStr.toUpperCase(), "CACHE READS")) {
                column.setCache("CACHE READS");
            } else {
                column.setCache("CACHE");
            }
        } else if (Token.hasToken(storageCacheStr, "NOCACHE")) {
            column.setCache("NOCACHE");
        }
    }

    private void initLogging(String storageLogStr, ColumnProxyOraclev10g column) {
        // NOLOGGING is tested before LOGGING.
        if (Token.hasToken(storageLogStr, "NOLOGGING")) {
            column.setLogging("NO");
        } else if (Token.hasToken(storageLogStr, "LOGGING")) {
            column.setLogging("YES");
        } else if (Token.hasToken(storageLogStr, "FILESYSTEM_LIKE_LOGGING")) {
            column.setLogging("FILESYSTEM_LIKE_LOGGING");
        } else {
            column.setLogging("");
        }
    }

    private boolean nameHasQuotes() {
        return Token.getStringAfterToken(statement, "TABLE").trim().startsWith("\"");
    }

    /**
     * Returns the name after TABLE with any column list and schema prefix removed, e.g. "HR.EMP("
     * gives "EMP"; a leading '.' at index 0 is not treated as a separator.
     */
    private String initTableName() {
        String code =Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
        if (Token.hasString(code, "(")) {
            code = Token.getStringBefore(code, "(");
        }
        if (code.indexOf('.') > 0) {
            code = Token.getValAfterCharacter(code, '.');
        }
        return code;
    }

    private void initUser() {
        UserSetOracle userSet = storageDesign.getUserSet();
        UserOracle user = null;
        SchemaObjectSet relatSchObjSet = ((RelationalDesign)table.getDesignPart()).getSchemaObjectSet();
        SchemaObject schemaObject = null;

        // The schema name is the part before '.' in the qualified table name; an empty name
        // creates neither a user nor a schema object.
        String srcSchemaName = Token.getValBeforeCharacter(Token.getNameAfterToken(statement, "TABLE", '"', '"').trim(),
                                                           '.');
        user = (UserOracle)userSet.getByName(srcSchemaName);
        if (user == null) {
            if (!(srcSchemaName.trim().equalsIgnoreCase(""))) {
                user = userSet.createUser();
                user.setName(srcSchemaName);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }
        }
        schemaObject = (SchemaObject)relatSchObjSet.getByName(srcSchemaName);
        if (schemaObject == null) {
            if (!(srcSchemaName.trim().equalsIgnoreCase(""))) {
                schemaObject = relatSchObjSet.createSchemaObject(null);
                schemaObject.setName(srcSchemaName);
                design.getRelationalDesign().stampModelObjectDDL(schemaObject);
            }
        }
        // A user without a schema object is bound to this table's schema object; the user is set
        // on the table proxy only when it is bound to a different schema object.
        if (user != null) {
            if (user.getSchemaObject() == null) {
                user.setSchemaObject(schemaObject);
            }
            if (user.getSchemaObject() != schemaObject) {
                tableProxy.setUser(user);
            }
        }
        if (schemaObject != null) {
            table.setSchemaObject(schemaObject);
        }

    }

    private ArrayList initColumns() {
        ArrayList colElemList = new ArrayList();
        SHColumnElementsOraclev10g columnHandler;
        Map colElemInfo;  // TODO: strong typing needed instead of Map
        StringTokenizer tokenizer;
        String columnPhrase = inSideBrackets;
        // The supplemental log group is cut out of the column phrase before splitting, so its
        // bracketed column list is not parsed as columns.
        if (Token.hasToken(columnPhrase, "SUPPLEMENTAL")) {
            // supplemental log group: record it and cut it out of the column list
            tableProxy.setSuplementalLogGroupName(Token.getTokenAfter(columnPhrase, "GROUP"));
            String groupAfterEnd = Token.getStringAfter(columnPhrase,"GROUP");
            String colsToCut = Token.getValBetweenBrackets(groupAfterEnd);
            tokenizer = new StringTokenizer(colsToCut, ",");
            while (tokenizer.hasMoreTokens()) {
                String columnName = Token.getFirstName(tokenizer.nextToken(),'"', '"');
                ColumnProxy colProxy = tableProxy.getColumnProxyByName(columnName);
                // Names not found among the table proxy's columns are skipped silently.
                if (colProxy != null) {
                    tableProxy.setSuplementalLogColumns(colProxy.getObjectID());
                }
            }
            String afterTheGroup;
            // ALWAYS is looked for as the token right after the closing bracket of the group's
            // column list; the rest of the phrase is resumed after ALWAYS when present, else after
            // that bracket.
            if (Token.getTokenAfter(groupAfterEnd,")").equalsIgnoreCase("ALWAYS")) {
                tableProxy.setSuplementalLogConditions("ALWAYS");
                afterTheGroup = Token.getStringAfter(groupAfterEnd,"ALWAYS");

            } else {
                afterTheGroup = Token.getStringAfter(groupAfterEnd,")");

            }
            String substring = Token.getStringBeforeToken(columnPhrase, "SUPPLEMENTAL").trim();
            // A comma left before SUPPLEMENTAL is dropped so that joining with the remainder does
            // not produce an empty column phrase.
            if(substring.endsWith(",")){
                substring = substring.substring(0, substring.length() - 1);
            }
            columnPhrase = substring + afterTheGroup;

        }
        columnHandler = new SHColumnElementsOraclev10g();
        tokenizer = new StringTokenizer(columnPhrase, ",");
        while (tokenizer.hasMoreTokens()) {
            String singlePhrase = tokenizer.nextToken();

            if (Token.hasOpenBracket(singlePhrase)) {
                StringBuffer leftPart = new StringBuffer(singlePhrase);
                // A phrase holding an open bracket was split by the tokenizer at a comma inside
                // the brackets, e.g. "NUMBER(10,2)" arrives as "NUMBER(10" and "2)"; the pieces
                // are rejoined with commas until Token.hasOpenBracket is false for the rebuilt
                // phrase or the tokens run out.
                while (Token.hasOpenBracket(singlePhrase) && tokenizer.hasMoreTokens()) {
                    leftPart.append(",").append(tokenizer.nextToken());
                    singlePhrase = leftPart.toString();
                }
            }
            singlePhrase = singlePhrase.trim();
            // The RDBMS type comes from the table proxy if one exists, else from the storage
            // design, else the v10g constant, so this works even before the storage objects are
            // set up.
            if (tableProxy != null) {
                colElemInfo = columnHandler.getElementsColumn(singlePhrase,
                                                          tableProxy.getRDBMSType());
            } else if (storageDesign != null) {
                colElemInfo = columnHandler.getElementsColumn(singlePhrase,
                                                          storageDesign.getRDBMSType());
            } else {
                colElemInfo = columnHandler.getElementsColumn(singlePhrase,
                                                          StorageDesignOraclev10g.RDBMS_TYPE);
            }
            // Only constraint phrases containing FOREIGN are kept back in fkList as raw text;
            // every other phrase, including other constraints, goes into the returned list.
            if (Boolean.TRUE.equals(
                    colElemInfo.get("IS_CONSTRAINT"))
                    && singlePhrase.toUpperCase().indexOf("FOREIGN") > -1) {
                fkList.add(singlePhrase);
            } else {
                colElemList.add(colElemInfo);
            }
        }
        return colElemList;
    }
}
