package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for CREATE TABLE and CREATE GLOBAL TEMPORARY TABLE statements. It builds a Table in the
 * relational design and fills the matching Oracle storage proxy. Statements it does not accept are
 * passed on with nextHandler.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler
               implements SectionConstants, CreateTableHandler {
    
              /**
               * Records one parsed table together with the foreign key statements and column
               * references collected while parsing it. These are kept so they can be resolved
               * after all tables exist.
               */
              class FKRefNode {
                             Table processedTable;
                             List fkStatements;
                             List refAtColumns;
              }

              public SHCreateTableOraclev10g(Design design) {
                             super(design);
              }

              /**
               * Parse state for the statement being handled. It is overwritten by each call to
               * parseTable, so one instance must not parse two statements at the same time.
               */
              private Table table = null;
              private RDBMSSite site = null;
              private StorageDesignOraclev10g storageDesign = null;
              private TableProxyOraclev10g tableProxy = null;

              private boolean createDomainsDuringImport;

              private String tableName;

              private ArrayList columns;
              
              protected List fkList;
              protected List refAtColumnList; 
              /**
               * Collects a node for every table handled by this instance and grows across calls.
               * The per-statement lists fkList and refAtColumnList are replaced on each handle
               * call.
               */
              protected List tableNodeList = new ArrayList();
              
              private String outSideBrackets;
              private String inSideBrackets;

              /**
               * Nothing shown here sets this flag, so once it turns true it stays true for every
               * later statement on this instance.
               */
              private boolean failed = false; // mark if statement fail
              private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);
              /**
               * Clause keywords that begin column property sections in the text after the column
               * list.
               */
              private final String[] colPropsStartWords = {"COLUMN", "NESTED TABLE", "VARRAY", "XMLTYPE"}; 

              @Override
              public void handle(String text) {
                             // The prefix test below runs on text with carriage returns cleared.
                             // The original text is kept for nextHandler and the failure log.
                             String statement = clearCR(text);

                             // Only plain and global temporary CREATE TABLE statements are handled
                             // here. Any statement containing "organization external" is passed
                             // on, whatever its prefix, and that test ignores case.
                             if (!(Token.startsWithString(statement,"create table") || 
                                            Token.startsWithString(statement,"create global temporary table")) ||
                                            (statement.toLowerCase().indexOf("organization external") != -1)) 
                                            nextHandler(text);                             
                             else {
                                            try {
                                                           // Fresh lists for each statement, so foreign keys
                                                           // found by parseTable belong only to this table's
                                                           // node.
                                                           fkList = new ArrayList();
                                                           refAtColumnList = new ArrayList();
                                                           parseTable(statement);

                                                           FKRefNode nodeRecord = new FKRefNode();
                                                           nodeRecord.processedTable = table;
                                                           nodeRecord.fkStatements = fkList;
                                                           nodeRecord.refAtColumns = refAtColumnList;
                                                           // The node is added before the failed check, so a
                                                           // table marked as failed is still queued. An
                                                           // exception from parseTable skips the add, so
                                                           // nothing is queued for that statement.
                                                           tableNodeList.add(nodeRecord); // store table not yet processed

                                                           // only increment if not failed
                                                           if (failed) {
                                                                          importLog.addFailedStatement(FormatCR(text, "\n"));
                                                           } else {
                                                                          importLog.incrementImportedStatements();
                                                           }
                                            } catch (Exception e) {
                                                           // Any parse exception is logged and the statement is
                                                           // recorded as failed. It is not counted as imported
                                                           // and is not rethrown.
                                                           LOGGER.error(" Parsing " + statement + " for Oracle failed!", e);
                                                           importLog.addFailedStatement(FormatCR(text, "\n"));
                                            }
                             }
              }

              /**
               * Parses one CREATE TABLE statement into a new Table and its storage proxy. The
               * table is created before any clause is read, so it is already in the design even if
               * parsing fails later.
               */
              public void parseTable(final String statement) {
                             // setStatement must come first, because initTableName and the later
                             // init methods read this.statement.
                             setStatement(statement);

                             tableName = initTableName();

                             table = design.getRelationalDesign().createTable();
                             site = this.design.getSelectedRDBMSSite();
                             storageDesign = (StorageDesignOraclev10g)design.getStorageDesign(site);
                             // The proxy is found through the new table's object id, so the table
                             // must exist before this lookup. The cast assumes the selected site's
                             // storage design is the 10g one.
                             tableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(table.getObjectID());

                             initUser();
                             table.setName(tableName);
                             design.getRelationalDesign().stampModelObjectDDL(table);
                             
                             boolean isOfType = false;
                             createDomainsDuringImport = this.design.getAppView().getSettings().isCreateDomainsDuringImport();
                             // An empty result means there is no OF clause, so the statement is
                             // relational. The column list is the first bracket group, and the
                             // storage clauses follow it.
                             String str = Token.getStringAfterToken(statement, "OF");
                             String typeName = null;
                             if("".equalsIgnoreCase(str.trim())){
                                            inSideBrackets = Token.getValBetweenBrackets(this.statement, 1).trim();
                                            outSideBrackets = Token.getValAfterBrackets(this.statement, 1).trim();
                             }
                             else{
                                            // For an object table the column list comes from the
                                            // type and not from brackets. Everything after the
                                            // type name is kept as outSideBrackets.
                                            inSideBrackets = "";
                                            typeName = Token.getFirstToken(str.trim());
                                            outSideBrackets = Token.cutTokenFromFront(str.trim(), typeName);
                                            
                             }
                             
                             if (typeName != null) {
                                            // Only the part after the dot is used for the type
                                            // lookup, so the type is matched by name alone. For
                                            // example, "HR.ADDR_TYP" is looked up as "ADDR_TYP".
                                            if (typeName.indexOf('.') > 0) 
                                                           typeName = Token.getValAfterCharacter(typeName, '.');                              
                                            if (typeName.startsWith("\"")) 
                                                           typeName = Token.getValBetweenDoubleQuotes(typeName);
                                            StructuredType type = (StructuredType) design.getDataTypesDesign()
                                                        .getStructuredTypeSet().getByName(typeName);
                                            // If the type is not found, isOfType stays false.
                                            // Parsing then falls through to the relational column
                                            // path with an empty inSideBrackets.
                                            if (type != null) {
                                                           table.setBasedOnStructuredType(type);
                                                           isOfType = true;
                                                           
                                                           // Indexes already on the proxy are removed when the
                                                           // table is bound to a structured type.
                                                           if (tableProxy.getIndexes().size() > 0)
                                                                           tableProxy.getIndexes().removeAll();
                                            }else {
                                                           LOGGER.error("Unable to find required Structured Type: " + typeName);
                                            }
                             }
                             
                             
                             // need NOT NULL constraint from column def in table of object type
                             // create table addr_list OF ADDR_TYP (constraint nn1 NOT NULL(POSTCODE))
                             if (isOfType) {
                                            // Only NOT NULL is read from this bracket group. It is
                                            // split on commas, so a constraint whose text contains
                                            // commas is split into several pieces.
                                            String str1 = Token.getValBetweenBrackets(statement, 1);
                                            if (str1.length()>0) {
                                                           StringTokenizer st = new StringTokenizer(str1, ",");
                                                           while (st.hasMoreTokens()) {
                                                                          str = Token.trimLeft(st.nextToken());
                                                                          String columnName = Token.getFirstToken(str);
                                                                          
                                                                          // The column name is taken before upper-casing, so
                                                                          // the lookup by name uses the original case.
                                                                          str = str.toUpperCase();
                                                                          
                                                                          // The match needs a space before NOT. This covers
                                                                          // forms like "c NOT NULL" but not a NOT at the very
                                                                          // start of the piece.
                                                                          int indxS = str.indexOf(" NOT ");
                                                                          if (indxS >= 0) {
                                                                                         // 5 is the length of " NOT ", so s1 begins at the
                                                                                         // word that follows.
                                                                                         String s1 = str.substring(indxS + 5).trim();
                                                                                         if (s1.startsWith("NULL")) {
                                                                                                        Column column = (Column) table.getElementByName(columnName);
                                                                                                        if (column != null) {
                                                                                                                       column.setNullsAllowed(false);
                                                                                                        }
                                                                                         }
                                                                          }
                                                           }
                                            
                                            }
                                            if (Token.hasString(statement.toUpperCase(), "OBJECT IDENTIFIER IS")) {
                                                           str = Token.getStringAfter(statement, "OBJECT IDENTIFIER IS");
                                                           // Only SYSTEM GENERATED is acted on. Any other OID
                                                           // form leaves the table's user-defined OID setting
                                                           // as it is.
                                                           if (str.toUpperCase().startsWith("SYSTEM GENERATED")) {
                                                                          table.setUserDefinedOid(false);
                                                           }
                                            }
                                            
                                            if (Token.hasToken(statement, "OIDINDEX")) {
                                                           // The name after OIDINDEX is found but not used, as
                                                           // the existing comment inside this block says.
                                                           str = Token.getTokenAfter(Token.getStringAfterToken(statement, "OIDINDEX"), "OIDINDEX");
                                                           str = Token.getStringBefore(str, "(").trim();
                                                           if (!"".equalsIgnoreCase(str)) {
                                                                          // the OID index clause is not imported
                                                           }
                                            }
                                            
                                            // XMLType-specific options are read only when the
                                            // table is OF XMLTYPE.
                                            if ("XMLTYPE".equalsIgnoreCase(typeName)) {
                                                           str = statement.toUpperCase();
                                                           if (Token.hasString(str, "XMLTYPE STORE AS")) {
                                                                          str = Token.getStringAfter(statement, "XMLTYPE STORE AS");
                                                                          String token = Token.getFirstToken(str);
                                                                          String str2;
                                                                          // "OBJECT" maps to object-relational storage.
                                                                          // Otherwise an optional SECUREFILE or BASICFILE
                                                                          // keyword is removed so that the next token is the
                                                                          // storage form.
                                                                          if (token.equalsIgnoreCase("OBJECT")) {
                                                                                         tableProxy.setStoreAs("OBJECT RELATIONAL");
                                                                          } else {
                                                                                         if (token.equalsIgnoreCase("SECUREFILE")) {
                                                                                                        str = Token.cutTokenFromFront(str, "SECUREFILE");
                                                                                                        // The LOB storage type is recorded only on proxies
                                                                                                        // for 11g or later. On a plain 10g proxy the keyword
                                                                                                        // is removed and then ignored.
                                                                                                        if (tableProxy instanceof TableProxyOraclev11g)
                                                                                                                       ((TableProxyOraclev11g) tableProxy).setLobStorageType("SECUREFILE");
                                                                                         }
                                                                                         else if (token.equalsIgnoreCase("BASICFILE")) {
                                                                                                        str = Token.cutTokenFromFront(str, "BASICFILE");
                                                                                                        if (tableProxy instanceof TableProxyOraclev11g)
                                                                                                                       ((TableProxyOraclev11g) tableProxy).setLobStorageType("BASICFILE");
                                                                                         }
                                                                                         str2 = Token.getFirstToken(str);
                                                                                         if (str2.equalsIgnoreCase("CLOB"))
                                                                                                        tableProxy.setStoreAs("CLOB");
                                                                                         else if (str2.equalsIgnoreCase("BINARY"))
                                                                                                        tableProxy.setStoreAs("BINARY XML");
                                                                          
                                                                                         // All the options below are read only from the first
                                                                                         // bracket group after the storage form.
                                                                                         str = Token.getValBetweenBrackets(str, 1);
                                                                                         if (Token.hasToken(str, "TABLESPACE")) {
                                                                                                        str2 = Token.getQuotedNameAfterToken(str, "TABLESPACE");
                                                                                                        if (!str2.equals("")) {
                                                                                                                       TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(str2);
                                                                                                                       // An unknown tablespace is created in the storage
                                                                                                                       // design, except SYSTEM, which is never created. If
                                                                                                                       // SYSTEM is not already defined, no XMLType
                                                                                                                       // tablespace is set.
                                                                                                                       if (ts == null && !"SYSTEM".equalsIgnoreCase(str2)) {
                                                                                                                                      ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                                                                                                                      ts.setName(str2);
                                                                                                                                      design.getRelationalDesign().stampModelObjectDDL(ts);
                                                                                                                       }
                                                                                                                       if (ts != null)
                                                                                                                                      tableProxy.setXmlTypeTableSpace(ts);
                                                                                                        }
                                                                                         }
                                                                                         if (Token.hasToken(str, "CHUNK")) {
                                                                                                        try {
                                                                                                                       // A value that is not an integer is logged and
                                                                                                                       // turned into an import warning. Parsing of the
                                                                                                                       // other options continues.
                                                                                                                       int value = Integer.parseInt(Token.getTokenAfter(str, "CHUNK").trim());
                                                                                                                       tableProxy.setChunk(value);
                                                                                                        } catch (NumberFormatException nfe) {
                                                                                                                       // a chunk needs to be integer value
                                                                                                                       LOGGER.error("wrong format in SHCreateTableOracle.parseTable : " + nfe.getMessage());
                                                                                                                       importLog.addWarning("Wrong CHUNK format in statement " + statement);
                                                                                                        }
                                                                                         }
                                                                                         if (Token.hasToken(str, "PCTVERSION")) {
                                                                                                        try {
                                                                                                                       // Index 1 of the old version choices is taken here
                                                                                                                       // to mean PCTVERSION. It is set before the number is
                                                                                                                       // parsed, so it stays set even if the number is
                                                                                                                       // invalid.
                                                                                                                       tableProxy.setOldVersions(ColumnProxyOraclev10g.getOldVersionChoices()[1]);
                                                                                                                       int value = Integer.parseInt(Token.getTokenAfter(str, "PCTVERSION").trim());
                                                                                                                       tableProxy.setPCTVersion(value);
                                                                                                        } catch (NumberFormatException nfe) {
                                                                                                                       LOGGER.error("wrong format in SHCreateTableOracle.parseTable : " + nfe.getMessage());
                                                                                                                       importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
                                                                                                        }
                                                                                         }
                                                                                         else if (Token.hasToken(str, "RETENTION")) {
                                                                                                        tableProxy.setOldVersions("RETENTION");
                                                                                         }
                                                                                         if (Token.hasToken(str, "FREEPOOLS")) {
                                                                                                        try {
                                                                                                                       int value = Integer.parseInt(Token.getTokenAfter(str, "FREEPOOLS").trim());
                                                                                                                       tableProxy.setFreepools(value);
                                                                                                        } catch (NumberFormatException nfe) {
                                                                                                                       LOGGER.error("wrong format in SHCreateTableOracle.parseTable : ", nfe);
                                                                                                                       importLog.addWarning("Wrong FREEPOOLS format in statement " + statement);
                                                                                                        }
                                                                                         }
                                                                                         // The token before "STORAGE IN ROW" is expected to
                                                                                         // be ENABLE or DISABLE, and it is stored as-is.
                                                                                         if (Token.hasString(str.toUpperCase(), "STORAGE IN ROW")) {
                                                                                                        str2 = Token.getTokenBefore(str, "STORAGE IN ROW");
                                                                                                        tableProxy.setStorageInRow(str2);
                                                                                         }
                                                                                         // CACHE is checked first. A clause with both CACHE
                                                                                         // and NOCACHE is therefore recorded as CACHE.
                                                                                         if (Token.hasToken(str, "CACHE")) {
                                                                                                        if (Token.hasString(str.toUpperCase(), "CACHE READS"))
                                                                                                                       tableProxy.setXmlTypeCache("CACHE READS");
                                                                                                        else
                                                                                                                       tableProxy.setXmlTypeCache("CACHE");
                                                                                         } else if (Token.hasToken(str, "NOCACHE"))
                                                                                                        tableProxy.setXmlTypeCache("NOCACHE");
                                                                                         // NOLOGGING is tested before LOGGING so that it is
                                                                                         // not read as LOGGING.
                                                                                         if (Token.hasToken(str, "NOLOGGING"))
                                                                                                        tableProxy.setXmlTypeLogging("NO");
                                                                                         else if (Token.hasToken(str, "LOGGING"))
                                                                                                        tableProxy.setXmlTypeLogging("YES");
                                                                                         else if (Token.hasToken(str, "FILESYSTEM_LIKE_LOGGING"))
                                                                                                        tableProxy.setXmlTypeLogging("FILESYSTEM_LIKE_LOGGING");
                                                                          }
                                                           }
                                                                          // This runs for every table based on a found type,
                                                                          // not only XMLType ones. A "schemaurl#element" value
                                                                          // is split at '#'. Otherwise the URL comes from a
                                                                          // separate XMLSCHEMA clause when there is one.
                                                                          if (!Token.hasToken(statement, "XMLSCHEMAS") && 
                                                                                         Token.hasToken(statement, "ELEMENT")) {
                                                                                         String schemaUrl = "";
                                                                                         str = Token.getQuotedNameAfterToken(statement, "ELEMENT");
                                                                                         int index = str.indexOf('#');
                                                                                         if (index > -1) {
                                                                                                        schemaUrl = str.substring(0, index);
                                                                                                        str = str.substring(index + 1);
                                                                                         }
                                                                                         else if(Token.hasToken(statement, "XMLSCHEMA")){
                                                                                                        schemaUrl = Token.getQuotedNameAfterToken(statement, "XMLSCHEMA");
                                                                                         }
                                                                                         tableProxy.setXmlSchemaUrl(schemaUrl);
                                                                                         tableProxy.setXmlSchemaElement(str);
                                                                          }
                                                                          // The DISALLOW forms are tested first, because each
                                                                          // one contains the matching ALLOW text.
                                                                          if (tableProxy instanceof TableProxyOraclev11g) {
                                                                                         str = statement.toUpperCase();
                                                                                         if (Token.hasString(str, "DISALLOW ANYSCHEMA")) {
                                                                                                        ((TableProxyOraclev11g)tableProxy).setAllowAnySchema("NO");
                                                                                         } else if (Token.hasString(str, "ALLOW ANYSCHEMA")) {
                                                                                                        ((TableProxyOraclev11g)tableProxy).setAllowAnySchema("YES");
                                                                                         }
                                                                                         if (Token.hasString(str, "DISALLOW NONSCHEMA")) {
                                                                                                        ((TableProxyOraclev11g)tableProxy).setAllowNonSchema("NO");
                                                                                         } else if (Token.hasString(str, "ALLOW NONSCHEMA")) {
                                                                                                        ((TableProxyOraclev11g)tableProxy).setAllowNonSchema("YES");
                                                                                         }
                                                           }
                                            }
                             }
                             
                             
                             // Relational path. Each parsed entry is either a column definition or
                             // a table-level constraint, marked by IS_CONSTRAINT. Each map is
                             // expected to hold all the Boolean keys read here, because a missing
                             // key throws on unboxing.
                             if (!isOfType) {
                                            columns = initColumns();
                                            for (int i = 0; i < columns.size(); i++) {
                                                           Map columnMap = (Map) columns.get(i);
                                                           if (!((Boolean)columnMap.get("IS_CONSTRAINT")).booleanValue())
                                                                          initCol(columnMap);
                                                           else {
                                                                          if (((Boolean)columnMap.get("PRIMARY KEY")).booleanValue())
                                                                                         initPrimaryKey(columnMap);
                                                                          else if (((Boolean)columnMap.get("UNIQUE")).booleanValue())
                                                                                         initUniqueKey(columnMap);                          
                                                                          else if (((Boolean)columnMap.get("HAS_CHECK_CONSTRAINT")).booleanValue()) {
                                                                                         String constraintName = (String) columnMap.get("CHECK_CONSTRAINT");
                                                                                         String cstr = (String) columnMap.get("CHECK");
                                                                                         // An unnamed check constraint gets a generated name
                                                                                         // built from a prefix, at most 24 characters of the
                                                                                         // table name, and the current count of check
                                                                                         // constraints. For example, table ORDERS with 2
                                                                                         // existing checks gives SYS_ORDERS2.
                                                                                         if (constraintName.equals("")) {
                                                                                                        String suggestName = tableName;
                                                                                                        if (suggestName.length() > 24)
                                                                                                                       suggestName = suggestName.substring(0,24);
                                                                                                        constraintName = "SYS_"+suggestName+table.getCheckConstraints().size();
                                                                                         }
                                                                                         TableLevelConstraint tlc = table.createCheckConstraint(constraintName, cstr);
                                                                                         tlc.setName(constraintName);
                                                                                         table.addCheckConstraint(tlc);
                                                                                         design.getRelationalDesign().stampModelObjectDDL(tlc);
                                                                                         
                                                                                         if (tableProxy != null) {
                                                                                                        TableCheckConstraintOracle constraintProxy = tableProxy.getTableConstraint(tlc);
                                                                                                        if (constraintProxy != null) {
                                                                                                                       // Each CHK_ key is optional. When it is absent, the
                                                                                                                       // proxy keeps its default for that setting.
                                                                                                                       if (columnMap.get("CHK_DEFERRABLE") != null)
                                                                                                                                      constraintProxy.setDeferrable(((Boolean) columnMap.get("CHK_DEFERRABLE")).booleanValue() ? "YES" : "NO");
                                                                                                                       String initiallyValue = (String) columnMap.get("CHK_INITIALLY");
                                                                                                                       if (initiallyValue != null)
                                                                                                                                      constraintProxy.setInitially(initiallyValue);
                                                                                                                       if (columnMap.get("CHK_DISABLE") != null)
                                                                                                                                      constraintProxy.setEnable(((Boolean) columnMap.get("CHK_DISABLE")).booleanValue() ? "NO" : "YES");
                                                                                                                       if (columnMap.get("CHK_NOVALIDATE") != null)
                                                                                                                                      constraintProxy.setValidate(((Boolean) columnMap.get("CHK_NOVALIDATE")).booleanValue() ? "NO" : "YES");
                                                                                                                       String chkexceptions = (String) columnMap.get("CHK_EXCEPTIONS");
                                                                                                                       if (chkexceptions != null) {
                                                                                                                                      // The exceptions table is linked only if a proxy
                                                                                                                                      // with that name already exists. Tables parsed later
                                                                                                                                      // are not linked.
                                                                                                                                      TableProxyOracle tp = ((TableProxySetOracle) storageDesign.getTableProxySet()).getByName(chkexceptions);
                                                                                                                                      if (tp != null)
                                                                                                                                                     constraintProxy.setExceptionsTable(tp);
                                                                                                                       }
                                                                                                        }
                                                                                         }
                                                                         }
                                                              }
                                            }
                             }

                             if(tableProxy != null){
                                            tableProxy.setNameHasQuotes(nameHasQuotes());
                                            initTemporary();
                                            initOnCommit();
                                            
                                            // outSideBrackets is trimmed step by step so that
                                            // table-level parsing sees only the text before the
                                            // PARTITION, LOB, XMLTYPE, VARRAY and NESTED TABLE
                                            // clauses. tmpString keeps the full text so it can be
                                            // restored afterwards.
                                            String tmpString = outSideBrackets;
                                            if(Token.hasToken(outSideBrackets,"PARTITION"))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"PARTITION");
                                            
                                            // This is the text before PARTITION but still with the
                                            // LOB and column clauses. It is restored for the LOB
                                            // and column property parsing.
                                            String partitionStart = outSideBrackets;                          
                                            if(Token.hasToken(outSideBrackets,"LOB"))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"LOB");
                                            
                                            // For an XMLType table the XMLTYPE keyword is the
                                            // table type and not a column clause, so it is not cut
                                            // there.
                                            if (Token.hasToken(outSideBrackets,"XMLTYPE") && !"XMLTYPE".equalsIgnoreCase(typeName))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"XMLTYPE");

                                            if (Token.hasToken(outSideBrackets,"VARRAY"))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"VARRAY");
                                            
                                            if (outSideBrackets.toUpperCase().indexOf("NESTED TABLE") > -1)
                                                           outSideBrackets = Token.getStringBefore(outSideBrackets,"NESTED TABLE");
                                            
                                            // When a clause was cut, whatever follows the last ')'
                                            // in the full text is appended back. This keeps
                                            // trailing table options that come after the cut
                                            // clauses.
                                            if (outSideBrackets.length()<tmpString.length()) {
                                                           int parIndex = tmpString.lastIndexOf(")"); 
                                                           if (parIndex>-1) 
                                                                          outSideBrackets = outSideBrackets + ' ' + (tmpString.substring(parIndex+1)).trim();
                                            }

                                            
                                            // A clustered table skips organization, tablespace,
                                            // segment and compression parsing.
                                            if(Token.hasToken(outSideBrackets,"CLUSTER"))
                                                           initCluster();
                                            else{
                                                           boolean iot = false;
                                                           if (Token.hasToken(outSideBrackets,"ORGANIZATION")) {
                                                                          String org = Token.getTokenAfter(outSideBrackets, "ORGANIZATION");
                                                                          if (org.equalsIgnoreCase("HEAP")) {
                                                                                         tableProxy.setOrganization("HEAP");
                                                                          }
                                                                          else if (org.equalsIgnoreCase("INDEX")) {
                                                                                         tableProxy.setOrganization("INDEX");
                                                                                         initIndexOrganizedTable();
                                                                                         iot = true;
                                                                          }
                                                           }
                                                           // For an index-organized table, the storage
                                                           // attributes are left to initIndexOrganizedTable.
                                                           if (!iot) {
                                                                          initTableSpace();
                                                                          
                                                                          initSegment(outSideBrackets);
                                                                          
                                                                          initCompression();                    
                                                           }
                                            }
                                            
                                            initCache();
                                            
                                            // LOB and column property parsing need the column
                                            // clauses that were cut above, but still without the
                                            // PARTITION part.
                                            outSideBrackets = partitionStart;
                                            
                                            initTableLobStorages();
                                            
                                            initColumnlProperties(outSideBrackets);
                                            // Partition parsing and the options after it need the
                                            // full text after the brackets.
                                            outSideBrackets = tmpString;
                                            
                                            initPartitions();
                                            initParallel();
                                            initMonitoring();
                                            initRowDependency();
                                            initRowMovement();
                             }
              }
              
              /**
               * Reads the column clause for one line. The line must begin with the column name,
               * quoted or not, and matching that name to a proxy is required before anything is
               * set.
               */
              private void parseLine(String line) {
                             String columnName = Token.getFirstName(line, '"', '"');
                             if (columnName != null) {
                                            ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)tableProxy.getColumnProxyByName(columnName);
                                            if (cp != null) {
                                                           initSubstitutableColumnClause(line, cp);

                                                           if (Token.hasString(line.toUpperCase(), "STORE AS")) {
                                                                          String storeAs = "STORE AS";
                                                                          // SECUREFILE or BASICFILE after STORE AS moves the
                                                                          // anchor, so the LOB check below looks at the token
                                                                          // that follows that keyword.
                                                                          if (Token.getTokenAfter(line.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) {
                                                                                         storeAs = "SECUREFILE";
                                                                                         if (cp instanceof ColumnProxyOraclev11g)
                                                                                                        ((ColumnProxyOraclev11g)cp).setLobStorageType("SECUREFILE");
                                                                          }
                                                                          else if (Token.getTokenAfter(line.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) {
                                                                                         storeAs = "BASICFILE";
                                                                                         if (cp instanceof ColumnProxyOraclev11g)
                                                                                                        ((ColumnProxyOraclev11g)cp).setLobStorageType("BASICFILE");
                                                                          }
                                                                          // STORE AS LOB sets the LOB segment name, when one
                                                                          // is given before any bracket. Any other STORE AS is
                                                                          // treated as nested table storage.
                                                                          if (Token.getTokenAfter(line.toUpperCase(), storeAs).equalsIgnoreCase("LOB")) {
                                                                                         // This searches the whole line, so the first LOB
                                                                                         // occurrence is used, which can be the LOB keyword
                                                                                         // at the start of the clause.
                                                                                         String str = Token.getStringAfter(line, "LOB");
                                                                                         if (!str.equals("") && !str.startsWith("(")) 
                                                                                                        cp.setLobSegname(Token.getFirstName(str, '"', '"'));                                       
                                                                          }
                                                                          else {
                                                                                         cp.setNtStorageTable(Token.getFirstName(Token.getStringAfter(line, storeAs), '"', '"'));                                   
                                                                                         if (Token.hasCloseAndOpenBrackets(Token.getStringAfter(line, storeAs))) 
                                                                                                        cp.setAdditionalNTS(Token.getValBetweenBrackets(
                                                                                                                       Token.getStringAfter(line, storeAs), 1));
                                                                                         if (Token.hasString(line.toUpperCase(), "RETURN AS")) 
                                                                                                        cp.setNtReturn(Token.getFirstToken(Token.getStringAfter(line, "RETURN AS")));
                                                                          }
                                                           }

                                            }
                             }
              }
              
              /**
               * Overload for a line without a proxy. It applies only the substitutable column
               * clause, and only when the line's first name matches a column proxy.
               */
              private void initSubstitutableColumnClause(String line) {
            String columnName = Token.getFirstName(line, '"', '"');
            if (columnName != null) {
                ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)tableProxy.getColumnProxyByName(columnName);
                if (cp != null)
                    initSubstitutableColumnClause(line, cp);
            }
        }
    }
