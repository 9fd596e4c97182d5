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
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import java.util.Iterator;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;

/**
 * One handler in a chain: statements it does not take are passed on through nextHandler. A single
 * instance serves many statements, so the per-statement fields are overwritten by every parseTable
 * call, while tableNodeList keeps growing across calls until processForeignKeys replays it.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler
               implements SectionConstants, CreateTableHandler {
    
              /**
               * Pending foreign-key work for one parsed table: the table together with the fkList
               * and refAtColumnList objects that were current while it was parsed. The lists are
               * the same objects, not copies, so entries that processLocalForeignKeys removed
               * during the parse are not replayed later.
               */
              class FKRefNode {
                             Table processedTable;
                             /**
                              * Raw FOREIGN KEY constraint phrases taken from the column list;
                              * processForeignKeys passes each to addForeignKey with processedTable
                              * as the child.
                              */
                             List fkStatements;
                             /**
                              * RefAtColNode entries built by initCol for inline REFERENCES
                              * clauses; processForeignKeys passes each to processRefAtColumn.
                              */
                             List refAtColumns;
              }

              /**
               * The design handed to the base handler is the target of every step: relational
               * tables, storage proxies, datatypes and domains are all read from or created in it.
               */
              public SHCreateTableOraclev10g(Design design) {
                             super(design);
              }

    /**
     * Table built for the statement being parsed; handle files it in a FKRefNode after parseTable
     * returns, and getTable returns the latest one.
     */
    private Table table = null;
              /**
               * Selected RDBMS site, read in parseTable only to choose which storage design to
               * use.
               */
              private RDBMSSite site = null;
              /**
               * Storage design of the selected site, cast to StorageDesignOraclev10g; every
               * tablespace, segment, partition, LOB storage and proxy lookup goes through its
               * sets. initPartitionsForSnapshotTable can point it at another design.
               */
              private StorageDesignOraclev10g storageDesign = null;
    /**
     * Storage proxy of the table, fetched by the table's object ID. The storage part of parseTable
     * runs only when it is non-null, and the helpers called from there use it without further
     * checks.
     */
    private TableProxyOraclev10g tableProxy = null;

  /* Control whether we create and use domains */
  private boolean createDomainsDuringImport;

              /**
               * Unqualified table name from initTableName; it names the Table, and its first 24
               * characters seed generated table-level check constraint names.
               */
              private String tableName;

              /**
               * Parsed entries from initColumns, one Map per column or non-foreign-key constraint
               * phrase, in statement order.
               */
              private ArrayList columns;
    /**
     * FK list store data keep foreign key string
     */
    protected List fkList;
              /**
               * Inline REFERENCES entries for the current statement; handle replaces it with a new
               * list before each parse so tables do not share entries.
               */
              protected List refAtColumnList; 
              /**
               * One FKRefNode per statement that parsed without throwing, kept for the handler's
               * lifetime so processForeignKeys can create foreign keys once parent tables may
               * exist.
               */
              protected List tableNodeList = new ArrayList();
              
              /**
               * Physical clause after the column list (or after the type name for an OF table).
               * parseTable narrows it for segment parsing and later restores it, so a helper sees
               * a different text depending on when it runs.
               */
              private String outSideBrackets;
              /**
               * Column list taken from the first bracket pair; set to empty for an OF-type table,
               * which makes initColumns return nothing.
               */
              private String inSideBrackets;

              /**
               * handle clears this flag at the start of each statement, so it only reflects the
               * statement being parsed.
               */
              private boolean failed = false; // mark if statement fail

    // logger
    private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);
              /**
               * Words that begin a column-property clause; initColumnlProperties cuts the clause
               * text into pieces at each of them. NESTED TABLE is two words, so the splitter must
               * match it as a whole phrase.
               */
              private final String[] colPropsStartWords = {"COLUMN", "NESTED TABLE", "VARRAY", "XMLTYPE"}; 

              /**
               * Entry point for one statement. Only CREATE TABLE and CREATE GLOBAL TEMPORARY TABLE
               * are parsed; anything else, and any table with ORGANIZATION EXTERNAL, goes to
               * nextHandler unchanged. On success the table node is filed and the statement
               * counted as imported or failed according to the failed flag; a thrown exception
               * records the statement as failed and files nothing.
               */
              @Override
              public void handle(String text) {
                             // The cleaned copy is what gets parsed, while the original text is
                             // what is recorded in the import log on failure.
                             String statement = clearCR(text);

                             // The external-table test is case-insensitive via toLowerCase, so
                             // 'create table t (...) ORGANIZATION EXTERNAL (...)' is passed on
                             // even though it starts with create table.
                             if (!(Token.startsWithString(statement,"create table") || 
                                            Token.startsWithString(statement,"create global temporary table")) ||
                                            (statement.toLowerCase().indexOf("organization external") != -1)) 
                                            nextHandler(text);                             
                             else {
                                            try {
                                                           // New lists per statement: the FKRefNode filed below
                                                           // keeps references to them, so reusing one list
                                                           // would mix the keys of different tables.
                                                           fkList = new ArrayList();
                                                           refAtColumnList = new ArrayList();
                                                           failed = false;
                                                           parseTable(statement);

                                                           // Filed even when failed is set, so the foreign keys
                                                           // of a partly imported table are still attempted
                                                           // later.
                                                           FKRefNode nodeRecord = new FKRefNode();
                                                           nodeRecord.processedTable = table;
                                                           nodeRecord.fkStatements = fkList;
                                                           nodeRecord.refAtColumns = refAtColumnList;
                                                           tableNodeList.add(nodeRecord); // store table not yet processed

                                                           // only increment if not failed
                                                           if (failed) {
                                                                          // The table and everything parsed so far stay in the
                                                                          // design; failed is set only when a table-level
                                                                          // primary or unique key names columns that do not
                                                                          // exist.
                                                                          importLog.addFailedStatement(FormatCR(text, "\n"));
                                                           } else {
                                                                          importLog.incrementImportedStatements();
                                                           }
                                            } catch (Exception e) {
                                                           // Any runtime exception from the parse ends here;
                                                           // objects created before it remain in the design,
                                                           // but no FKRefNode is filed, so its foreign keys are
                                                           // never replayed.
                                                           LOGGER.error(" Parsing " + statement + " for Oracle failed!", e);
                                                           importLog.addFailedStatement(FormatCR(text, "\n"));
                                            }
                             }
              }

              /**
               * Builds the Table and its storage settings from one statement; callable directly,
               * bypassing the filtering in handle. Order matters: the name and proxy come first,
               * columns are created before helpers that look up column proxies by name (clusters,
               * IOT INCLUDING, LOB items, partition keys), and outSideBrackets is narrowed for
               * segment parsing then restored before partitions.
               */
              public void parseTable(final String statement) {
                             // Stored in the inherited statement field, which initTableName,
                             // initUser, nameHasQuotes, initTemporary and the warning messages
                             // read.
                             setStatement(statement);

                             // Computed before the table exists; initUser parses the schema prefix
                             // from the statement separately.
                             tableName = initTableName();

                             // The table must exist before the proxy lookup below, because the
                             // proxy is fetched by the table's object ID.
                             table = design.getRelationalDesign().createTable();
                             site = this.design.getSelectedRDBMSSite();
                             // The cast assumes the selected site's storage design is a
                             // StorageDesignOraclev10g; the later instanceof checks pick out the
                             // v11g variants from there.
                             storageDesign = (StorageDesignOraclev10g)design.getStorageDesign(site);
                             // May be null when the proxy set has no entry for the new table; the
                             // whole physical part of parseTable is then skipped.
                             tableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(table.getObjectID());

                             // initUser reads storageDesign, table and tableProxy, so it has to
                             // run after the three assignments above.
                             initUser();
                             table.setName(tableName);
                             // Each new model object is stamped right after it is created; the
                             // same call follows nearly every create in this class.
                             design.getRelationalDesign().stampModelObjectDDL(table);
                             
                             boolean isOfType = false;
                             // Read for every statement, so a change to the import setting affects
                             // the next table parsed.
                             createDomainsDuringImport = this.design.getAppView().getSettings().isCreateDomainsDuringImport();
                             // Text after the OF token; empty for an ordinary relational table.
                             // E.g. 'create table addr_list of addr_typ (...)' yields 'addr_typ
                             // (...)', and the type path is taken.
                             String str = Token.getStringAfterToken(statement, "OF");
                             String typeName = null;
                             // Relational table: the column list is the first bracket pair and
                             // everything after it is the physical clause.
                             if("".equalsIgnoreCase(str.trim())){
                                            inSideBrackets = Token.getValBetweenBrackets(this.statement, 1).trim();
                                            outSideBrackets = Token.getValAfterBrackets(this.statement, 1).trim();
                             }
                             else{
                                            // OF-type table: no column list is parsed; the
                                            // physical clause is what follows the type name,
                                            // including any bracketed constraint list.
                                            inSideBrackets = "";
                                            typeName = Token.getFirstToken(str.trim());
                                            outSideBrackets = Token.cutTokenFromFront(str.trim(), typeName);
                                            
                             }
                             
                             // Resolves the type name against the design's structured types after
                             // dropping a schema prefix and surrounding double quotes, so a
                             // qualified, quoted name and a bare name find the same type.
                             if (typeName != null) {
                                            if (typeName.indexOf('.') > 0) 
                                                           typeName = Token.getValAfterCharacter(typeName, '.');                              
                                            if (typeName.startsWith("\"")) 
                                                           typeName = Token.getValBetweenDoubleQuotes(typeName);
                                            StructuredType type = (StructuredType) design.getDataTypesDesign()
                                                        .getStructuredTypeSet().getByName(typeName);
                                            // Only a known type makes the table typed. An unknown
                                            // one is logged and the relational path below runs,
                                            // but since inSideBrackets was set to empty, no
                                            // columns are created.
                                            if (type != null) {
                                                           table.setBasedOnStructuredType(type);
                                                           isOfType = true;
                                                           
                                                           if (tableProxy.getIndexes().size() > 0)
                                                                           tableProxy.getIndexes().removeAll();
                                            }else {
                                                           LOGGER.error("Unable to find required Structured Type: " + typeName);
                                            }
                             }
                             
                             
                             // need NOT NULL constraint from column def in table of object type
                             // create table addr_list OF ADDR_TYP (constraint nn1 NOT NULL(POSTCODE))
                             if (isOfType) {
                                            // Only NOT NULL is taken from the bracketed list of a
                                            // typed table: every comma-separated entry whose text
                                            // after ' NOT ' starts with NULL marks the column
                                            // named by its first token as not null, if the table
                                            // has such a column. E.g. 'POSTCODE NOT NULL' clears
                                            // nulls allowed on POSTCODE.
                                            String str1 = Token.getValBetweenBrackets(statement, 1);
                                            if (str1.length()>0) {
                                                           StringTokenizer st = new StringTokenizer(str1, ",");
                                                           while (st.hasMoreTokens()) {
                                                                          str = Token.trimLeft(st.nextToken());
                                                                          String columnName = Token.getFirstToken(str);
                                                                          
                                                                          // Uppercased after the column name was taken, so the
                                                                          // name lookup keeps its original case while the
                                                                          // keyword search is case-insensitive.
                                                                          str = str.toUpperCase();
                                                                          
                                                                          int indxS = str.indexOf(" NOT ");
                                                                          if (indxS >= 0) {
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
                                            // Only SYSTEM GENERATED is recorded, by turning
                                            // user-defined OID off; any other OID setting leaves
                                            // the table's default.
                                            if (Token.hasString(statement.toUpperCase(), "OBJECT IDENTIFIER IS")) {
                                                           str = Token.getStringAfter(statement, "OBJECT IDENTIFIER IS");
                                                           if (str.toUpperCase().startsWith("SYSTEM GENERATED")) {
                                                                          table.setUserDefinedOid(false);
                                                           }
                                            }
                                            
                                            if (Token.hasToken(statement, "OIDINDEX")) {
                                                           str = Token.getTokenAfter(Token.getStringAfterToken(statement, "OIDINDEX"), "OIDINDEX");
                                                           str = Token.getStringBefore(str, "(").trim();
                                                           if (!"".equalsIgnoreCase(str)) {
                                                                          // the OID index clause is not imported
                                                           }
                                            }
                                            
                                            // XMLType tables: the XMLTYPE STORE AS clause sets the
                                            // storage kind, an optional SECUREFILE or BASICFILE
                                            // kept only on a v11g proxy, and the LOB parameters
                                            // found inside the first bracket pair that follows.
                                            if ("XMLTYPE".equalsIgnoreCase(typeName)) {
                                                           str = statement.toUpperCase();
                                                           if (Token.hasString(str, "XMLTYPE STORE AS")) {
                                                                          str = Token.getStringAfter(statement, "XMLTYPE STORE AS");
                                                                          String token = Token.getFirstToken(str);
                                                                          String str2;
                                                                          // STORE AS OBJECT RELATIONAL is recognized by its
                                                                          // first word alone.
                                                                          if (token.equalsIgnoreCase("OBJECT")) {
                                                                                         tableProxy.setStoreAs("OBJECT RELATIONAL");
                                                                          } else {
                                                                                         if (token.equalsIgnoreCase("SECUREFILE")) {
                                                                                                        str = Token.cutTokenFromFront(str, "SECUREFILE");
                                                                                                        if (tableProxy instanceof TableProxyOraclev11g)
                                                                                                                       ((TableProxyOraclev11g) tableProxy).setLobStorageType("SECUREFILE");
                                                                                         }
                                                                                         else if (token.equalsIgnoreCase("BASICFILE")) {
                                                                                                        str = Token.cutTokenFromFront(str, "BASICFILE");
                                                                                                        if (tableProxy instanceof TableProxyOraclev11g)
                                                                                                                       ((TableProxyOraclev11g) tableProxy).setLobStorageType("BASICFILE");
                                                                                         }
                                                                                         // Once the optional file keyword is cut, the next
                                                                                         // word selects CLOB or BINARY XML; any other word
                                                                                         // leaves storeAs unset but the bracketed parameters
                                                                                         // are still read.
                                                                                         str2 = Token.getFirstToken(str);
                                                                                         if (str2.equalsIgnoreCase("CLOB"))
                                                                                                        tableProxy.setStoreAs("CLOB");
                                                                                         else if (str2.equalsIgnoreCase("BINARY"))
                                                                                                        tableProxy.setStoreAs("BINARY XML");
                                                                          
                                                                                         // From here str holds only the bracketed LOB
                                                                                         // parameters, so the keyword tests below cannot
                                                                                         // match words elsewhere in the statement.
                                                                                         str = Token.getValBetweenBrackets(str, 1);
                                                                                         if (Token.hasToken(str, "TABLESPACE")) {
                                                                                                        str2 = Token.getQuotedNameAfterToken(str, "TABLESPACE");
                                                                                                        if (!str2.equals("")) {
                                                                                                                       TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(str2);
                                                                                                                       // A missing tablespace is created under the given
                                                                                                                       // name, except SYSTEM, which is never created; a
                                                                                                                       // missing SYSTEM leaves ts null and nothing is set.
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
                                                                                                                       // A non-numeric CHUNK is logged and reported as a
                                                                                                                       // warning; the remaining parameters are still
                                                                                                                       // applied.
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
                                                                                                                       // Old-versions is switched to
                                                                                                                       // getOldVersionChoices()[1] before the number is
                                                                                                                       // parsed, so a malformed PCTVERSION still changes
                                                                                                                       // the mode but sets no percentage.
                                                                                                                       tableProxy.setOldVersions(ColumnProxyOraclev10g.getOldVersionChoices()[1]);
                                                                                                                       int value = Integer.parseInt(Token.getTokenAfter(str, "PCTVERSION").trim());
                                                                                                                       tableProxy.setPCTVersion(value);
                                                                                                        } catch (NumberFormatException nfe) {
                                                                                                                       LOGGER.error("wrong format in SHCreateTableOracle.parseTable : " + nfe.getMessage());
                                                                                                                       importLog.addWarning("Wrong PCTVERSION format in statement " + statement);
                                                                                                        }
                                                                                         }
                                                                                         else if (Token.hasToken(str, "RETENTION")) {
                                                                                                        // RETENTION is recorded only when no PCTVERSION
                                                                                                        // token is present, because it sits in the else
                                                                                                        // branch.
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
                                                                                         // The token directly before STORAGE IN ROW is stored
                                                                                         // as written, e.g. ENABLE.
                                                                                         if (Token.hasString(str.toUpperCase(), "STORAGE IN ROW")) {
                                                                                                        str2 = Token.getTokenBefore(str, "STORAGE IN ROW");
                                                                                                        tableProxy.setStorageInRow(str2);
                                                                                         }
                                                                                         // The CACHE token is tested first; CACHE READS is
                                                                                         // told apart by a two-word string match, and NOCACHE
                                                                                         // counts only when no CACHE token exists.
                                                                                         if (Token.hasToken(str, "CACHE")) {
                                                                                                        if (Token.hasString(str.toUpperCase(), "CACHE READS"))
                                                                                                                       tableProxy.setXmlTypeCache("CACHE READS");
                                                                                                        else
                                                                                                                       tableProxy.setXmlTypeCache("CACHE");
                                                                                         } else if (Token.hasToken(str, "NOCACHE"))
                                                                                                        tableProxy.setXmlTypeCache("NOCACHE");
                                                                                         // Tested in the order NOLOGGING, LOGGING,
                                                                                         // FILESYSTEM_LIKE_LOGGING; the first match wins and
                                                                                         // no match leaves the setting alone.
                                                                                         if (Token.hasToken(str, "NOLOGGING"))
                                                                                                        tableProxy.setXmlTypeLogging("NO");
                                                                                         else if (Token.hasToken(str, "LOGGING"))
                                                                                                        tableProxy.setXmlTypeLogging("YES");
                                                                                         else if (Token.hasToken(str, "FILESYSTEM_LIKE_LOGGING"))
                                                                                                        tableProxy.setXmlTypeLogging("FILESYSTEM_LIKE_LOGGING");
                                                                          }
                                                           }
                                                                          // Without an XMLSCHEMAS list, the ELEMENT name may
                                                                          // carry its schema location before '#'; otherwise
                                                                          // the location comes from XMLSCHEMA when present.
                                                                          // E.g. ELEMENT "po.xsd#order" gives location po.xsd
                                                                          // and element order.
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
                                                                          // ANYSCHEMA and NONSCHEMA flags exist only on a v11g
                                                                          // proxy.
                                                                          if (tableProxy instanceof TableProxyOraclev11g) {
                                                                                         str = statement.toUpperCase();
                                                                                         // DISALLOW is tested first because the text DISALLOW
                                                                                         // ANYSCHEMA also contains ALLOW ANYSCHEMA, which
                                                                                         // would otherwise set YES.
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
                             
                             
                             // Relational table: each parsed phrase is either a column, handed to
                             // initCol, or a table-level PRIMARY KEY, UNIQUE or CHECK constraint;
                             // other constraint phrases in the list are ignored.
                             if (!isOfType) {
                                            columns = initColumns();
                                            for (int i = 0; i < columns.size(); i++) {
                                                           Map columnMap = (Map) columns.get(i);
                                                           // The map must hold Boolean values for IS_CONSTRAINT
                                                           // and the key flags; a missing key would throw on
                                                           // unboxing and abort the statement through the catch
                                                           // in handle.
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
                                                                                         // An unnamed table-level check gets SYS_ plus at
                                                                                         // most 24 characters of the table name plus the
                                                                                         // current number of checks. E.g. table EMPLOYEES
                                                                                         // with two checks already gives SYS_EMPLOYEES2.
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
                                                                                                        // State flags are copied only when the parser
                                                                                                        // supplied them; DISABLE and NOVALIDATE are
                                                                                                        // inverted, so CHK_DISABLE true gives enable NO.
                                                                                                        TableCheckConstraintOracle constraintProxy = tableProxy.getTableConstraint(tlc);
                                                                                                        if (constraintProxy != null) {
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
                                                                                                                                      // The exceptions table is linked only if a table
                                                                                                                                      // proxy of that name already exists; nothing is
                                                                                                                                      // created for it.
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

                             // Physical settings need the proxy; without one the table keeps only
                             // its logical columns and keys.
                             if(tableProxy != null){
                                            tableProxy.setNameHasQuotes(nameHasQuotes());
                                            initTemporary();
                                            initOnCommit();
                                            
                                            // tmpString keeps the full clause while
                                            // outSideBrackets is cut back step by step, so
                                            // tablespace, segment, compression and cache parsing
                                            // see the table's own attributes and not the
                                            // PARTITION, LOB, XMLTYPE, VARRAY or NESTED TABLE
                                            // clauses that repeat the same keywords.
                                            String tmpString = outSideBrackets;
                                            if(Token.hasToken(outSideBrackets,"PARTITION"))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"PARTITION");
                                            
                                            // partitionStart is the clause up to PARTITION, still
                                            // holding the LOB and column-property clauses; it is
                                            // put back for initTableLobStorages and
                                            // initColumnlProperties.
                                            String partitionStart = outSideBrackets;                          
                                            if(Token.hasToken(outSideBrackets,"LOB"))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"LOB");
                                            
                                            // For a table of type XMLTYPE the XMLTYPE keyword
                                            // belongs to the main clause and is not cut.
                                            if (Token.hasToken(outSideBrackets,"XMLTYPE") && !"XMLTYPE".equalsIgnoreCase(typeName))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"XMLTYPE");

                                            if (Token.hasToken(outSideBrackets,"VARRAY"))
                                                           outSideBrackets = Token.getStringBeforeToken(outSideBrackets,"VARRAY");
                                            
                                            if (outSideBrackets.toUpperCase().indexOf("NESTED TABLE") > -1)
                                                           outSideBrackets = Token.getStringBefore(outSideBrackets,"NESTED TABLE");
                                            
                                            // If anything was cut, the text after the last ')' of
                                            // the full clause is appended back, so trailing
                                            // attributes are not lost. E.g. 'TABLESPACE t LOB (c)
                                            // STORE AS (TABLESPACE u) CACHE' becomes 'TABLESPACE t
                                            // CACHE'.
                                            if (outSideBrackets.length()<tmpString.length()) {
                                                           int parIndex = tmpString.lastIndexOf(")"); 
                                                           if (parIndex>-1) 
                                                                          outSideBrackets = outSideBrackets + ' ' + (tmpString.substring(parIndex+1)).trim();
                                            }

                                            
                                            // A clustered table goes straight to initCluster and
                                            // skips tablespace, segment and compression parsing.
                                            if(Token.hasToken(outSideBrackets,"CLUSTER"))
                                                           initCluster();
                                            else{
                                                           boolean iot = false;
                                                           // ORGANIZATION INDEX parses the IOT clause, which
                                                           // handles its own tablespace and segment, so the
                                                           // heap path below is skipped; ORGANIZATION HEAP
                                                           // falls through to it.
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
                                                           if (!iot) {
                                                                          initTableSpace();
                                                                          
                                                                          // initSegment also sets the table's logging value,
                                                                          // even when no segment keyword is present.
                                                                          initSegment(outSideBrackets);
                                                                          
                                                                          initCompression();                    
                                                           }
                                            }
                                            
                                            initCache();
                                            
                                            // Switches to the clause up to PARTITION so that table
                                            // LOB storage and column properties are found, while
                                            // partition-level LOB clauses stay excluded.
                                            outSideBrackets = partitionStart;
                                            
                                            initTableLobStorages();
                                            
                                            initColumnlProperties(outSideBrackets);
                                            // Full clause restored: partitions, parallel,
                                            // monitoring, row dependencies and row movement are
                                            // searched in the whole text.
                                            outSideBrackets = tmpString;
                                            
                                            initPartitions();
                                            initParallel();
                                            initMonitoring();
                                            initRowDependency();
                                            initRowMovement();
                             }
              }
              
              /**
               * Handles one NESTED TABLE or VARRAY property piece: finds the proxy of the column
               * named first, applies substitutability, then reads STORE AS. STORE AS LOB records
               * the LOB segment name; any other STORE AS names the nested storage table, its
               * bracketed extra attributes and RETURN AS. Unknown columns are ignored.
               */
              private void parseLine(String line) {
                             String columnName = Token.getFirstName(line, '"', '"');
                             if (columnName != null) {
                                            ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)tableProxy.getColumnProxyByName(columnName);
                                            if (cp != null) {
                                                           initSubstitutableColumnClause(line, cp);

                                                           if (Token.hasString(line.toUpperCase(), "STORE AS")) {
                                                                          String storeAs = "STORE AS";
                                                                          // With SECUREFILE or BASICFILE after STORE AS, that
                                                                          // word becomes the anchor for what follows, so
                                                                          // 'STORE AS SECUREFILE LOB seg' is read like 'STORE
                                                                          // AS LOB seg' and the file type is kept on a v11g
                                                                          // column proxy.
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
                                                                          if (Token.getTokenAfter(line.toUpperCase(), storeAs).equalsIgnoreCase("LOB")) {
                                                                                         String str = Token.getStringAfter(line, "LOB");
                                                                                         // A segment name is taken only if something other
                                                                                         // than a bracket follows LOB; 'LOB (...)' leaves the
                                                                                         // segment name unset.
                                                                                         if (!str.equals("") && !str.startsWith("(")) 
                                                                                                        cp.setLobSegname(Token.getFirstName(str, '"', '"'));                                       
                                                                          }
                                                                          else {
                                                                                         // E.g. 'NESTED TABLE "PHONES" STORE AS "PHONES_NT"
                                                                                         // RETURN AS LOCATOR' sets the storage table
                                                                                         // PHONES_NT and return LOCATOR.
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
               * Variant for COLUMN property pieces: resolves the column named first and delegates;
               * nothing happens when no such column proxy exists.
               */
              private void initSubstitutableColumnClause(String line) {
            String columnName = Token.getFirstName(line, '"', '"');
            if (columnName != null) {
                ColumnProxyOraclev10g cp = (ColumnProxyOraclev10g)tableProxy.getColumnProxyByName(columnName);
                if (cp != null)
                    initSubstitutableColumnClause(line, cp);
            }
        }
    /**
     * Sets substitutability from a column property piece. An explicit SUBSTITUTABLE or NOT
     * SUBSTITUTABLE wins; otherwise a bracketed ONLY type records the element type, allows subtype
     * substitution on the column, and sets ONLY FOR TYPE when that type differs from the column
     * datatype's text, YES when equal.
     */
    private void initSubstitutableColumnClause(String subsColClause, ColumnProxyOraclev10g column) {
        if (Token.hasToken(subsColClause, "SUBSTITUTABLE")) {
            // NOT SUBSTITUTABLE is checked as a string because the SUBSTITUTABLE token is present
            // in both forms.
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
                // The comparison is a case-sensitive equals against the datatype's toString text.
                String colDatatype = colObj.getDataType().toString();
                if (!(colDatatype.equals(before))) {
                    column.setSubtitutable("ONLY FOR TYPE");
                } else {
                    column.setSubtitutable("YES");
                }
            }
        }
    }

    /**
     * Walks the column-property part of the clause. Text before the first start word is dropped;
     * then each round takes a start word and the text up to the next start word, sending COLUMN to
     * substitutability, NESTED TABLE and VARRAY to parseLine, and XMLTYPE to
     * parseXmlTypeColumnProperties. E.g. 'NESTED TABLE n STORE AS nt VARRAY v STORE AS LOB s'
     * gives two pieces.
     */
    private void initColumnlProperties(String bodyStr) {
        // The prefix length is measured on the uppercased copy and cut from the original, so the
        // pieces keep the original case of names.
        String allStorage = bodyStr.substring(Token.getStringToFirstMatch(bodyStr.toUpperCase(), colPropsStartWords).length()).trim();
        while(allStorage.length() > 0) {
            String startWord = Token.getFirstToken(allStorage);
            // NESTED followed by TABLE is one start word
            if (startWord.equalsIgnoreCase("NESTED") && allStorage.toUpperCase().startsWith("NESTED TABLE")) {
                startWord = "NESTED TABLE";
            }
            // XMLTYPE COLUMN is cut off as a whole, but still handled as XMLTYPE
            String cutWord = startWord;
            // XMLTYPE COLUMN is removed as a whole so the piece starts with the column name, while
            // dispatch still uses XMLTYPE.
            if (startWord.equalsIgnoreCase("XMLTYPE") && allStorage.toUpperCase().startsWith("XMLTYPE COLUMN")) {
                cutWord = "XMLTYPE COLUMN";
            }
            // Each round removes the start word and then its piece, so the loop ends once the text
            // is consumed.
            allStorage =  allStorage.substring(cutWord.length()).trim();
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
     * Applies one XMLTYPE column piece to the proxy of the column named first: the STORE AS form,
     * an optional SECUREFILE or BASICFILE kept only on v11g, the LOB segment tablespace and
     * storage, the schema element, and the v11g ANYSCHEMA and NONSCHEMA flags. An unnamed or
     * unknown column ends the method with no change.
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
                // Only CLOB and BINARY carry a LOB storage part here; any other word leaves
                // lobStoreAsClause empty and no storage is read. BINARY without XML sets no
                // storeAs, but the rest is still parsed.
                String lobStoreAsType = Token.getFirstToken(storeAsClause);
                if (lobStoreAsType.equalsIgnoreCase("CLOB")) {
                    lobStoreAsClause = Token.cutTokenFromFront(storeAsClause, "CLOB");
                    column.setStoreAs("CLOB");
                } else if (lobStoreAsType.equalsIgnoreCase("BINARY")) {
                    lobStoreAsClause = Token.cutTokenFromFront(storeAsClause, "BINARY");
                    if (Token.getFirstToken(lobStoreAsClause).equalsIgnoreCase("XML")) {
                        lobStoreAsClause = Token.cutTokenFromFront(lobStoreAsClause, "XML");
                        column.setStoreAs("BINARY XML");
                    }
                } else {
                    lobStoreAsClause = "";
                }
                if (!lobStoreAsClause.equals("")) {
                    // The first token, a segment name when present, is cut so that the bracket
                    // test below can find the parameters.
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
                        // initXmlTypeStorage reads the storage values and the CHUNK, cache and
                        // logging options from the same bracketed text.
                        initXmlTypeStorage(segAttr, column);
                    }
                }
            }
        }
        //XMLSchemas
        if (!Token.hasToken(storageStr, "XMLSCHEMAS")) {
            // Same ELEMENT and XMLSCHEMA split as for XMLType tables, stored on the column
            // instead. E.g. ELEMENT "po.xsd#order" gives location po.xsd and element order.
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
        // DISALLOW forms are tested first for the same containment reason as at table level.
        if (column instanceof ColumnProxyOraclev11g) {
            String allowAnySchemaType = storageStr.toUpperCase();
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

    /**
     * Fills a column proxy's LOB storage from bracketed XMLTYPE storage text. STORAGE (...) values
     * go through the shared helpers with segment and LOB storage null, so each helper writes to
     * the column proxy; the LOB options are then read from the whole text, and logging is always
     * set.
     */
    private void initXmlTypeStorage(String xmlStorage, ColumnProxyOraclev10g column) {
        if (Token.hasToken(xmlStorage, "STORAGE")) {
            String storageAttr = Token.getStringAfter(xmlStorage, "STORAGE");
            // STORAGE must be followed by '('; in STORAGE IN ROW the next token is IN, so that
            // phrase is left to initStorageInRow.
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

        initLogging(xmlStorage, column);
    }


    /**
     * CHUNK for an XMLTYPE column; a non-integer is logged as a warning and the setter is not
     * called.
     */
    private void initChunk(String chunkStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(chunkStr, "CHUNK")) {
            int chunk = 0;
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

    /**
     * Any RETENTION token sets the mode; initPctVersion runs after it in initXmlTypeStorage and
     * replaces the mode when PCTVERSION is also present.
     */
    private void initRetention(String chunkStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(chunkStr, "RETENTION")) {
            column.setOldVersions("RETENTION");
        }
    }

    /**
     * FREEPOOLS must be an integer; bad input only adds a warning.
     */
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


    /**
     * As at table level, the mode is switched before parsing, so a malformed number still changes
     * it.
     */
    private void initPctVersion(String pctVersionStr, ColumnProxyOraclev10g column) {
        if (Token.hasToken(pctVersionStr, "PCTVERSION")) {
            int pctversion = 0;
            try {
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

    /**
     * Stores the token before STORAGE IN ROW, e.g. DISABLE, as written.
     */
    private void initStorageInRow(String storageRowStr, ColumnProxyOraclev10g column) {
        if (Token.hasString(storageRowStr.toUpperCase(), "STORAGE IN ROW")) {
            column.setStorageInRow(Token.getTokenBefore(storageRowStr, "STORAGE IN ROW"));
        }
    }

    /**
     * CACHE READS is matched as a string inside the CACHE branch; NOCACHE counts only when there
     * is no CACHE token; nothing found leaves the value unchanged.
     */
    private void initLSCache(String storageCacheStr, ColumnProxyOraclev10g column) {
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

    /**
     * Unlike the cache helper, logging always calls the setter, using empty text when no keyword
     * is present.
     */
    private void initLogging(String storageLogStr, ColumnProxyOraclev10g column) {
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

    /**
     * True when the text after the TABLE token starts with a double quote, e.g. TABLE "Emp"; with
     * a schema prefix such as TABLE scott."Emp" only the first character is tested, so the result
     * is false.
     */
    private boolean nameHasQuotes() {
        return Token.getStringAfterToken(statement, "TABLE").trim().startsWith("\"");
    }

    /**
     * Returns the table name without trailing bracket text or schema prefix. E.g. 'TABLE
     * scott.emp(' gives emp: the part from '(' on is dropped, then the part up to the dot.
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

    /**
     * Maps the schema prefix of the table name to a storage user and a relational schema object,
     * creating each one when missing and the prefix is non-empty. The table is placed in the
     * schema object; the proxy gets an explicit user only when that user belongs to a different
     * schema object.
     */
    private void initUser() {
        UserSetOracle userSet = storageDesign.getUserSet();
        UserOracle user = null;
        SchemaObjectSet relatSchObjSet = ((RelationalDesign)table.getDesignPart()).getSchemaObjectSet();
        SchemaObject schemaObject = null;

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
        if (user != null) {
            // A user without a schema object is bound to this one, which makes the next check fail
            // so the proxy is not given an explicit user.
            if (user.getSchemaObject() == null) {
                user.setSchemaObject(schemaObject);
            }
            // True only when the user was already bound to another schema object, or when the user
            // has one and no schema object was found.
            if (user.getSchemaObject() != schemaObject) {
                tableProxy.setUser(user);
            }
        }
        if (schemaObject != null) {
            table.setSchemaObject(schemaObject);
        }

    }

    /**
     * Splits inSideBrackets into column and constraint phrases and parses each with
     * SHColumnElementsOraclev10g. Commas inside brackets are rejoined, FOREIGN constraint phrases
     * go to fkList, and all other results are returned in statement order. A SUPPLEMENTAL LOG
     * GROUP entry is recorded on the proxy and cut out of the text first.
     */
    private ArrayList initColumns() {
        ArrayList colElemList = new ArrayList();
        SHColumnElementsOraclev10g columnHandler;
        Map colElemInfo;  // TODO: strong typing needed instead of Map
        StringTokenizer tokenizer;
        String columnPhrase = inSideBrackets;
        // E.g. 'a NUMBER, SUPPLEMENTAL LOG GROUP g (a) ALWAYS' records group g, the ID of each
        // named column that has a proxy, and ALWAYS; the column list then continues without the
        // group.
        if (Token.hasToken(columnPhrase, "SUPPLEMENTAL")) {
            // supplemental log group: record it and cut it out of the column list
            tableProxy.setSuplementalLogGroupName(Token.getTokenAfter(columnPhrase, "GROUP"));
            String groupAfterEnd = Token.getStringAfter(columnPhrase,"GROUP");
            String colsToCut = Token.getValBetweenBrackets(groupAfterEnd);
            tokenizer = new StringTokenizer(colsToCut, ",");
            while (tokenizer.hasMoreTokens()) {
                String columnName = Token.getFirstName(tokenizer.nextToken(),'"', '"');
                ColumnProxy colProxy = tableProxy.getColumnProxyByName(columnName);
                if (colProxy != null) {
                    tableProxy.setSuplementalLogColumns(colProxy.getObjectID());
                }
            }
            String afterTheGroup;
            // ALWAYS directly after the closing bracket is recorded and skipped; otherwise the
            // remainder starts right after the bracket.
            if (Token.getTokenAfter(groupAfterEnd,")").equalsIgnoreCase("ALWAYS")) {
                tableProxy.setSuplementalLogConditions("ALWAYS");
                afterTheGroup = Token.getStringAfter(groupAfterEnd,"ALWAYS");

            } else {
                afterTheGroup = Token.getStringAfter(groupAfterEnd,")");

            }
            String substring = Token.getStringBeforeToken(columnPhrase, "SUPPLEMENTAL").trim();
            // The comma before the group is dropped and the remainder after the group is joined
            // directly to what came before.
            if(substring.endsWith(",")){
                substring = substring.substring(0, substring.length() - 1);
            }
            columnPhrase = substring + afterTheGroup;

        }
        columnHandler = new SHColumnElementsOraclev10g();
        tokenizer = new StringTokenizer(columnPhrase, ",");
        while (tokenizer.hasMoreTokens()) {
            String singlePhrase = tokenizer.nextToken();

            // A phrase with an unclosed bracket is extended with the following tokens and their
            // commas until it is balanced or the text runs out. E.g. 'amount NUMBER(10' and ' 2)'
            // rejoin to 'amount NUMBER(10, 2)'.
            if (Token.hasOpenBracket(singlePhrase)) {
                StringBuffer leftPart = new StringBuffer(singlePhrase);
                while (Token.hasOpenBracket(singlePhrase) && tokenizer.hasMoreTokens()) {
                    leftPart.append(",").append(tokenizer.nextToken());
                    singlePhrase = leftPart.toString();
                }
            }
            singlePhrase = singlePhrase.trim();
            // The RDBMS type passed to the column parser comes from the proxy, else the storage
            // design, else the v10g constant.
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
            // Only constraints whose text contains FOREIGN are deferred; a column with an inline
            // REFERENCES stays a column entry and initCol records its reference.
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
	
    //
    // This node is used to process foreign key constraints declared with refs
    // columns.
    //
    class RefAtColNode {
    	String columnName;
    	String constraintName;
    	/**
    	 * Referenced table with its schema prefix already removed by initCol; processRefAtColumn
    	 * applies getNameFor again.
    	 */
    	String referencedTable;
    	/**
    	 * Referenced column, or null, in which case the parent's primary key is used.
    	 */
    	String refColumn;
    	/**
    	 * ON DELETE rule text, matched ignoring case against the foreign key's delete-rule
    	 * choices; an unmatched rule is ignored.
    	 */
    	String onDelete;
    }
  
  /**
   * Creates one Column from a parsed column map. A plain datatype becomes a domain or a logical
   * datatype with size, precision and scale; otherwise a structured, collection or distinct type
   * of that name is used. Then computed, NOT NULL and its state, inline PRIMARY KEY or UNIQUE,
   * DEFAULT, REFERENCES (deferred), CHECK and WITH ROWID are applied. COMPUTED, NOT NULL, PRIMARY
   * KEY, IS DEFAULT and HAS_CHECK_CONSTRAINT, and UNIQUE for non-key columns, are unboxed without
   * null checks.
   */
  private void initCol(Map colNode)
  {
      String colName = (String)colNode.get("columnname");
      // Create column
      Column col = this.table.createColumn(colName);
      this.design.getRelationalDesign().stampModelObjectDDL(col);
      // Set column name and datatype
      String dType = (String)colNode.get("datatype");
      // A null datatype means the parser found a user-defined type name instead.
      if ( dType != null)
      {
          // Set column scale, precision and size
          String scale = (String)colNode.get("scale");
          String size = (String)colNode.get("size");
          String precision = (String)colNode.get("precision");
          // This array is used to create a domain associated with a column
          String[] params = {precision, scale, size};
          
          // Set the logical datatype
          dType = StandardDatatypeNames.getUsedDatatypeName(dType);
          // The datatype name is first normalized, then translated for this RDBMS type and mapped
          // to a logical datatype, which both branches below use.
          String justOneTranslatedDatatypeName = StandardDatatypeNames.getTransformedDatatypeName(dType, this.getStorageDesign().getRDBMSType());
          LogicalDatatype logicaldatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(this.getStorageDesign().getRDBMSType(), justOneTranslatedDatatypeName); 
          // With domains on, the column gets the existing domain whose name equals, ignoring case,
          // the name built from the logical type and the precision, scale and size; no domain is
          // created here, so a missing one is logged as an import error and the column gets no
          // domain.
          if (createDomainsDuringImport)
          {
              // We are going to use Domains, so a domain must be associated with this column
              String domainName = DomainFactory.createDomainName(logicaldatatype, params);
              
              // Now we can get the object specific to this design that is of type domain
              Domain dom = getCorrespondingDomain(domainName);
              if (dom != null)
              {
                  col.setDomain(dom);
              }
              else
              {
                  StringBuffer message = new StringBuffer("domain is null in SHCreateTableOracle.parseTable : ");
                  message.append(domainName);
                  LOGGER.error(message.toString());
                  importLog.addError("Null domain occurred while creating " + this.tableName);
              }
          }
          else
          {
              // No domains, just set up directly
              col.setLogicalDatatype(logicaldatatype);
              // Use 1 marks this direct logical-datatype case; the structured, collection and
              // distinct branches below set 3, 4 and 2.
              col.setUse((short) 1);
              col.setDataTypeParameter("scale", scale);
              col.setDataTypeParameter("precision", precision);
              col.setDataTypeParameter("size", size);
          }          

      }
      else
      {
          // Search for a datatype
          String checkDType = (String)colNode.get(NameElements.COL_STRUCTURED_TYPE);
          if((checkDType != null) && !(("".equalsIgnoreCase(checkDType))))
          {
              // REF types keep the REF flag and take the quoted name after REF; other types take
              // the first name. A schema prefix is then dropped. E.g. 'REF scott.addr_typ' looks
              // up addr_typ as a structured type and marks the column as a reference.
              boolean isRef = Token.hasToken( checkDType, "REF");
              // check and get ref type
              if(isRef)
              {
                  checkDType = Token.getQuotedNameAfterToken(checkDType, "REF");
              }
              else
              {
                  checkDType = Token.getFirstName(checkDType,'\"','\"');
              }
              // Get type name
              if (checkDType.indexOf('.')>0)
              {
                  checkDType = Token.getValAfterCharacter(checkDType, '.');
              }
              
              // The name is checked in the structured, collection and distinct type sets in turn;
              // if it matches in more than one, the last match decides the use value.
              StructuredType dataType = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(checkDType);

              // check if it is StructuredType.
              if(dataType!=null)
              {
                  col.setStructuredType(dataType);
                  col.setUse((short) 3);
                  if(isRef)
                  {
                      col.setReference(true);
                  }
              }
              
              // check collection type
              CollectionType collType = (CollectionType)design.getDataTypesDesign().getCollectionTypeSet().getByName(checkDType);
              if(collType !=null)
              {
                  col.setCollectionType(collType);
                  col.setUse((short) 4);
              }
              
              // check for DistinctType
              DistinctType distinctType = (DistinctType)design.getDataTypesDesign().getDistinctTypeSet().getByName(checkDType);
              if(distinctType !=null)
              {
                  col.setDistinctType(distinctType);
                  col.setUse((short) 2);
              }
          }
      }
      // computed (virtual) column
      Boolean isComputed = (Boolean)colNode.get("COMPUTED");
      col.setComputed(isComputed);
      if (isComputed)
      {
    	  col.setFormulaDesc((String)colNode.get("FORMULA"));
      }
      // Set whether column may contain null values
      Boolean notNull = (Boolean)colNode.get("NOT NULL");
      // NOT NULL in the map is inverted into nulls allowed.
      col.setNullsAllowed(!notNull);
      
      // Check if this column is declared as a primary key
      Boolean prim = (Boolean)colNode.get("PRIMARY KEY");
      // An inline PRIMARY KEY creates a one-column index and makes it the PK; UNIQUE is only
      // examined for columns that are not the key.
      if (prim)
      {
          Index primIndex = this.table.createIndex();
          primIndex.add(col);
          primIndex.makePK();
          this.design.getRelationalDesign().stampModelObjectDDL(primIndex);
      }
      else
      {
          // The index is a unique constraint
          Boolean unique = (Boolean)colNode.get("UNIQUE");
          if (unique)
          {
              Index uniqueIndex = this.table.createIndex();
              uniqueIndex.add(col);
              // The state text Unique Constraint is what getUniqueIndexForColumnNames looks for
              // when it resolves foreign keys against this table.
              uniqueIndex.setIndexState("Unique Constraint");
              this.design.getRelationalDesign().stampModelObjectDDL(uniqueIndex);
          }
      }
      

      // Check if NOT NULL constraint name is available
      if(notNull)
      {
          String NNCN = (String)colNode.get("NN_CONSTRAINT_NAME");

          if((NNCN != null ) && ( !(NNCN.startsWith("SYS_C"))))
          {
    	      // a not null set automatically by the database is something you should not see in the result of a reverse engineering
              col.setNotNullConstraintName(NNCN);
          }
          // NOT NULL state goes to the column proxy only for flags the parser supplied; DISABLE
          // and NOVALIDATE are inverted, so NN_NOVALIDATE true gives validate NO.
          if (storageDesign != null) {
              ColumnProxyOracle cProxy = (ColumnProxyOracle) storageDesign.getColumnProxySet().getProxy(col.getObjectID());
              if (cProxy != null) {
        	      if (colNode.get("NN_DEFERRABLE") != null) {
        		      cProxy.setNncDeferrable(((Boolean)colNode.get("NN_DEFERRABLE")).booleanValue()?"YES":"NO");
        	      }
        	      String NNCI = (String)colNode.get("NN_INITIALLY");
        	      if (NNCI != null) {
        	    	  cProxy.setNncInitially(NNCI);
        	      }
        	      if (colNode.get("NN_RELY") != null) {
            	      cProxy.setNncRely(((Boolean)colNode.get("NN_RELY")).booleanValue()?"YES":"NO");
        	      }
        	      if (colNode.get("NN_DISABLE") != null) {
            	      cProxy.setNncEnable(((Boolean)colNode.get("NN_DISABLE")).booleanValue()?"NO":"YES");
        	      }
        	      if (colNode.get("NN_NOVALIDATE") != null) {
            	      cProxy.setNncValidate(((Boolean)colNode.get("NN_NOVALIDATE")).booleanValue()?"NO":"YES");
        	      }
        	      String NNCE = (String)colNode.get("NN_EXCEPTIONS");
        	      if (NNCE != null) {
        	    	  // The exceptions table must already have a proxy of that name; none is
        	    	  // created.
        	    	  TableProxyOracle tabProxy = (TableProxyOracle)((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(NNCE);
        	    	  if (tabProxy != null) {
          	    	      cProxy.setNncExceptionsTable(tabProxy);
        	    	  }
        	      }
              }
          }

      }
      
      // Set column Default value 
      Boolean hasDefault = (Boolean)colNode.get("IS DEFAULT");
      // Defaults that look like literals or expressions are kept as written: quoted strings
      // including N, Q and NQ prefixes, NULL, anything containing a bracket, and the listed
      // datetime and session keywords. Anything else must parse as a double or it is dropped with
      // an error log. E.g. 0.5 is kept and ABC is dropped.
      if(hasDefault)
      {
          String defaultVal = (String)colNode.get("DEFAULT");
          if (!(("".equalsIgnoreCase(defaultVal))))
          {
              if (defaultVal.startsWith("'")||defaultVal.toUpperCase().startsWith("N'")||defaultVal.toUpperCase().startsWith("Q'")||defaultVal.toUpperCase().startsWith("NQ'")||defaultVal.startsWith("\"")||defaultVal.equalsIgnoreCase("NULL") || defaultVal.indexOf("(") > -1
                    		  || defaultVal.equalsIgnoreCase("CURRENT_DATE")
                    		  || defaultVal.equalsIgnoreCase("CURRENT_TIMESTAMP")
                    		  || defaultVal.equalsIgnoreCase("DBTIMEZONE")
                    		  || defaultVal.equalsIgnoreCase("LOCALTIMESTAMP")
                    		  || defaultVal.equalsIgnoreCase("SESSIONTIMEZONE")
                    		  || defaultVal.equalsIgnoreCase("SYSDATE")
                    		  || defaultVal.equalsIgnoreCase("SYSTIMESTAMP")
                    		  || defaultVal.equalsIgnoreCase("UID")
                    		  || defaultVal.equalsIgnoreCase("USER")
                      )
              {
                  col.setDefaultValue(defaultVal);
              }
              else
              {
            	  // we have to check whether the value is really a number.
            	  try {
            		  Double.parseDouble(defaultVal);
            		  col.setDefaultValue(defaultVal);
            	  }                 	  
                  catch ( java.lang.NumberFormatException e)
                  {
                      LOGGER.error("Bad default value for column " + col.getLongName());
                  }
              }
              
          }
          
      }
      // process reference constraints in column section
      String refCol = (String)colNode.get("REFERENCES");
      // Inline REFERENCES is stored, not resolved: processLocalForeignKeys or processForeignKeys
      // turns it into a foreign key later. E.g. REFERENCES scott.dept(deptno) stores table dept
      // and column deptno.
      if (null != refCol)
      {
          // Create new Ref@ColumnNode
          RefAtColNode rAcN = new RefAtColNode();
          // Set other members of this object
          if (refCol.indexOf('.')>0)
          {
              refCol = Token.getValAfterCharacter(refCol, '.');
          }
          rAcN.onDelete = (String)colNode.get("ON DELETE");
          rAcN.columnName = (String)colNode.get("columnname");
          rAcN.refColumn = (String)colNode.get("REFERENCED_COLUMN");
          rAcN.referencedTable = refCol;
          rAcN.constraintName = (String)colNode.get("CONSTRAINT_NAME");
          this.refAtColumnList.add(rAcN);
      }
      // Now if there is a check in the table def that is relevant to this column
      Boolean hasCheck = (Boolean)colNode.get("HAS_CHECK_CONSTRAINT");
      // An inline CHECK is built only when its condition text exists; its state flags go to the
      // column proxy with the same inversions as for NOT NULL.
      if (hasCheck)
      {
    	  String checkCon = (String)colNode.get("CHECK_CONSTRAINT");
          // Call initCheckConstraint method
          String cond = (String)colNode.get("CHECK");
          if (null != cond)
          {
               initCheckConstraint(cond,checkCon, col);
               if (storageDesign != null) {
                   ColumnProxyOracle cProxy = (ColumnProxyOracle) storageDesign.getColumnProxySet().getProxy(col.getObjectID());
                   if (cProxy != null) {
                	   if (colNode.get("CHK_DEFERRABLE") != null) {
                		   cProxy.setDeferrable(((Boolean)colNode.get("CHK_DEFERRABLE")).booleanValue()?"YES":"NO");
                	   }
                	   String NNCI = (String)colNode.get("CHK_INITIALLY");
                	   if (NNCI != null) {
                     	   cProxy.setInitially(NNCI);
                	   }
                	   if (colNode.get("CHK_DISABLE") != null) {
                		   cProxy.setEnable(((Boolean)colNode.get("CHK_DISABLE")).booleanValue()?"NO":"YES");
                	   }
                	   if (colNode.get("CHK_NOVALIDATE") != null) {
                		   cProxy.setValidate(((Boolean)colNode.get("CHK_NOVALIDATE")).booleanValue()?"NO":"YES");
                	   }
                	   String NNCE = (String)colNode.get("CHK_EXCEPTIONS");
                	   if (NNCE != null) {
                		   TableProxyOracle tabProxy = (TableProxyOracle)((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(NNCE);
                		   if (tabProxy != null) {
                     	      cProxy.setExceptionsTable(tabProxy);
                		   }
                	   }
                   }
               }
          }
      }
      // with rowid...
      if (null != colNode.get("WITH ROWID")) {
          // Any non-null WITH ROWID entry marks the column proxy; the value itself is not read.
          ColumnProxyOracle cProxy = (ColumnProxyOracle) storageDesign.getColumnProxySet().getProxy(col.getObjectID());
          if (cProxy != null) {
        	  cProxy.setWithRowId("YES");
          }
      }
  }

    /**
     * Initializes primary key for the table.
     *
     * @param result attributes from the parsed statement.
     */
    private void initPrimaryKey(Map result) {
        Index pk = null;
        PKProxyOraclev10g pkProxy = null;

        // Without a storage design nothing is built, not even the logical key index.
        if (storageDesign == null) {
            return;
        }

        // A missing name leaves the index's default name; an empty name is generated from the
        // naming standards using the table abbreviation, or the table name when there is none.
        String pkCname = (String) result.get("PKUK_CONSTRAINT_NAME");
        //criar index
        pk = table.createIndex();

        //	Index - name
        if (pkCname != null) {
            if ("".equals(pkCname)) {
                // generate PK name according to naming standards
                NamingStandardRule namingStdRule = table.getDesign().getDLSettings().getNamingStandardRule();
                String tableName = table.getName();
                String tableAbbreviation = table.getAbbreviation();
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

        try {
            // SHCreateTableOraclev9i.setColumnsForIndex attaches the listed columns. If one does
            // not exist, makePK is skipped, the error is logged and the statement marked failed;
            // the storage part below still runs but only if a PK proxy exists for the index.
            SHCreateTableOraclev9i.setColumnsForIndex(pk, columns, importLog);
            pk.makePK();
            design.getRelationalDesign().stampModelObjectDDL(pk);
        } catch (ObjectDoesNotExistException e) {
            StringBuffer buff = new StringBuffer(e.getMessage());
            buff.append( " in SHCreateTableOracle.SetPK" );
            LOGGER.error( buff.toString() );
            importLog.addError("Columns for primary key " + pk.getName() + " don't exist.");
            failed = true;
        }
        if (pk != null) {
            //pegar o Proxy do pk.
            pkProxy = (PKProxyOraclev10g) storageDesign.getPKProxySet().getProxy(pk.getObjectID());

            // IS_PK_CONSTRAINT must be a Boolean in the map. State flags are copied only when
            // supplied, with DISABLE and NOVALIDATE inverted into enable and validate.
            if (((Boolean) result.get("IS_PK_CONSTRAINT"))
                    && pkProxy != null) { //	É PK?
                //	atibuir valores para deferrable
                if ((result.get("PKUK_DEFERRABLE")) != null) {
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
                    pkProxy.setEnable(((Boolean) result.get("PKUK_DISABLE")).booleanValue() ? "NO"
                            : "YES");
                }
                //	atibuir valores para validate
                if (result.get("PKUK_NOVALIDATE") != null) {
                    pkProxy.setValidate(((Boolean) result.get("PKUK_NOVALIDATE")).booleanValue() ? "NO"
                            : "YES");
                }
                //	atibuir valores para exceptions
                String exceptions = (String) result.get("PKUK_EXCEPTIONS");
                if (exceptions != null) {
                    TableProxyOracle exceptionsTableProxy = ((TableProxySetOracle) storageDesign.getTableProxySet()).getByName(exceptions);
                    if (exceptionsTableProxy != null) {
                        pkProxy.setExceptionsTable(exceptionsTableProxy);
                    }
                }

                //	atibuir valores para using index
                if (((Boolean) result.get("USING INDEX")).booleanValue()) {
                    pkProxy.setUsingIndex("BY INDEX NAME");
                    List pkCol = new ArrayList();
                    // Names of the key's own index columns in order, for the lookup below.
                    for (Iterator it = pkProxy.getIndex().getElementsCollection().iterator(); it.hasNext(); ) {
                        pkCol.add(((Column) it.next()).getName());
                    }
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
                            // The partitioning kind replaces BY INDEX NAME; range is tested first,
                            // then hash by list, then hash by quantity.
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
                            try {
                                // QUANTITY is the hash partition count; a non-numeric value is a
                                // warning and the count stays unset.
                                igpl.setHashPQuantity(Integer.parseInt((String) result.get("QUANTITY")));
                            } catch (NumberFormatException nfe) {

                                LOGGER.error(
                                        "wrong format in SHCreateTableOraclev10g.initPrimaryKey : " + nfe.getMessage());
                                importLog.addWarning("Wrong QUANTITY format in statement " + statement);
                            }

                            // HASH and OVERFLOW tablespace lists are comma-separated names; each
                            // is looked up or created, never creating SYSTEM, and both lists add
                            // their IDs through setHashPTableSpaces.
                            String tablespaceString = (String) result.get("HASH TABLESPACES");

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
                            // Splits the text at each 'PARTITION ' with its trailing space. The
                            // next search starts at index 9, inside the current keyword, so the
                            // current piece is never empty. E.g. 'PARTITION p1 TABLESPACE a
                            // PARTITION p2' gives 'PARTITION p1 TABLESPACE a ' and 'PARTITION p2'.
                            if (partIndex > -1) {
                                //remover antes do 1
                                String partStr = (String) partitionsString.substring(partIndex);

                                //Varrer a string enquanto possuir PARTITION
                                String partValuesUpperCase = partStr.toUpperCase();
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

                                    String partDetails = partValue;

                                    // The tablespace search is limited to text before LOB, so a
                                    // LOB's own TABLESPACE is not taken for the partition.
                                    if (Token.hasToken(partValue, "LOB")) {
                                        partDetails = Token.getStringBeforeToken(partDetails, "LOB");
                                    }

                                    //OVERFLOW TABLESPACE
                                    if (Token.hasString(partDetails.toUpperCase(),
                                            "OVERFLOW TABLESPACE")) {
                                        // OVERFLOW TABLESPACE is read and then removed from
                                        // partDetails, so the plain TABLESPACE test below sees
                                        // only the partition's own tablespace.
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

                                            // The LOB column is linked only if the table proxy has
                                            // a column of that name; the item is created and tied
                                            // to the partition either way.
                                            ColumnProxy cpy = tableProxy.getColumnProxyByName(lobName);
                                            if (cpy != null) {
                                                lobItem.setLobColumn(cpy);
                                            }
                                            lobItem.setIndexHashPartition(indexPart);
                                            String tableSp = Token.getQuotedNameAfterToken(Token.getStringAfter(lobValue, "STORE AS"), "TABLESPACE");

                                            if (!tableSp.equals("")) {
                                                // Only the text before a comma is the tablespace
                                                // name, e.g. 'ts1, ...' gives ts1.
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
                    // Segment values arrive as strings in the map; an empty string means absent
                    // and a malformed number is skipped silently. A null value fails the empty
                    // test but Integer.parseInt(null) throws NumberFormatException, so it is
                    // skipped too.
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

                    // STORAGE gates the extent values; without it only PCTFREE, INITRANS and
                    // MAXTRANS are taken.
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
                        // MAXEXTENTS is stored as text without parsing, so a word value such as
                        // UNLIMITED is kept.
                        if (!("".equalsIgnoreCase(maxExtent))) {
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
                    // The index tablespace is looked up or created by name, never creating SYSTEM.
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
                    // Logging is always set, with empty text when the parser supplied none.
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

	/**
	 * Initialize the UniqueKey
	 * 
	 * @param hm
	 */
	private void initUniqueKey(Map hm) {
		// Table-level UNIQUE constraint: an index with the listed columns and state Unique
		// Constraint, then constraint flags, USING INDEX target, global partitioning, segment,
		// tablespace and logging on its unique proxy. Unlike the primary key path, the name is set
		// as given even when empty, and only a missing name keeps the default.
		if (storageDesign != null) {
			String conName = (String) hm.get("PKUK_CONSTRAINT_NAME");
			Index index = table.createIndex();
			if (conName != null) {
				index.setName(conName);
			}
			String values = (String) hm.get("VALUES");
			try {
				// Missing columns mark the statement failed and leave the index without its unique
				// state; its proxy, if one exists, is still filled.
				SHCreateTableOraclev9i.setColumnsForIndex(index, values, this.importLog);
				index.setIndexState("Unique Constraint");
				design.getRelationalDesign().stampModelObjectDDL(index);
			} catch (ObjectDoesNotExistException e) {
				StringBuffer msg = new StringBuffer(e.getMessage());
				msg.append(" in SHCreateTableOracle.SetUnique");
				LOGGER.error(msg.toString());
				this.importLog
						.addError("Columns for unique key " + index.getName() + " don't exist.");
				failed = true;
			}
			if (index != null) {
				UniqueOraclev10g unique = (UniqueOraclev10g) storageDesign
						.getUniqueSet().getProxy(index.getObjectID());
				if (unique != null) {
					if (hm.get("PKUK_DEFERRABLE") != null) {
						unique.setDeferrable((((Boolean) hm
								.get("PKUK_DEFERRABLE")).booleanValue() ? "YES"
								: "NO"));
					}
					String initially = (String) hm.get("PKUK_INITIALLY");
					if (initially != null) {
						unique.setInitially(initially);
					}
					if (hm.get("PKUK_DISABLE") != null) {
						unique.setEnable((((Boolean) hm.get("PKUK_DISABLE"))
								.booleanValue() ? "NO" : "YES"));
					}
					if (hm.get("PKUK_NOVALIDATE") != null) {
						unique.setValidate((((Boolean) hm
								.get("PKUK_NOVALIDATE")).booleanValue() ? "NO"
								: "YES"));
					}
					//Exceptions table
					String exceptions = (String) hm.get("PKUK_EXCEPTIONS");
					if (exceptions != null) {
						// This local table hides the field only inside this block; the lookup of
						// an existing index below uses the field again.
						TableProxyOracle table = ((TableProxySetOracle) storageDesign
								.getTableProxySet()).getByName(exceptions);
						if (table != null) {
							unique.setExceptionsTable(table);
						}
					}
					// Index clause
					if (((Boolean) hm.get("USING INDEX")).booleanValue()) {
						// Same USING INDEX handling as the primary key: another index of the table
						// with the same columns in order, if any, becomes the existing index.
						unique.setUsingIndex("BY INDEX NAME");
						List columnNames = new ArrayList();
						for (Iterator it = unique.getIndex()
								.getElementsCollection().iterator(); it
								.hasNext();) {
							Column col = (Column) it.next();
							columnNames.add(col.getName());
						}
						Index ind = getIndexForColumnNames(table, columnNames,
								unique.getIndex());
						if (ind != null) {
							unique.setExistingIndex((IndexProxyOracle) storageDesign
									.getIndexProxySet()
									.getProxy(ind.getObjectID()));
						}
						// Global Index Partition List
						if (hm.get("GLOBAL") != null
								&& ((Boolean) hm.get("GLOBAL")).booleanValue()) {
							IndexGlobalPartitionsListOraclev10g indexGPL = (IndexGlobalPartitionsListOraclev10g) storageDesign
									.getIndexGlobalPartitionsListSet()
									.createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(indexGPL);
							unique.setUsingIndexGlobalPL(indexGPL);
							indexGPL.setIndex(unique);
							if (hm.get("GLOBAL BY RANGE") != null
									&& ((Boolean) hm.get("GLOBAL BY RANGE"))
											.booleanValue()) {
								unique.setUsingIndex("GLOBAL BY RANGE");
							} else if (hm.get("GLOBAL HASH PARTITIONED BY LIST") != null
									&& ((Boolean) hm
											.get("GLOBAL HASH PARTITIONED BY LIST"))
											.booleanValue()) {
								unique.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
							} else if (hm
									.get("GLOBAL HASH PARTITIONED BY QUANTITY") != null
									&& ((Boolean) hm
											.get("GLOBAL HASH PARTITIONED BY QUANTITY"))
											.booleanValue()) {
								unique.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
							}

							// Partition key columns are turned from the comma list into column IDs
							// by the list object.
							indexGPL.setGlobalPartColumns(indexGPL
									.columnNamesToColumnIDs((String) hm
											.get("COLUMN_LIST")));
							// HASH PARTITIONED BY QUANTITY
							if (hm.get("GLOBAL HASH PARTITIONED BY QUANTITY") != null
									&& ((Boolean) hm
											.get("GLOBAL HASH PARTITIONED BY QUANTITY"))
											.booleanValue()) {
								try {
									indexGPL.setHashPQuantity(Integer
											.parseInt((String) hm
													.get("QUANTITY")));
								} catch (NumberFormatException e1) {
									LOGGER
											.error("wrong format in SHCreateTableOraclev10g.initUniqueKey : "
													+ e1.getMessage());
									this.importLog
											.addWarning("Wrong QUANTITY format in statement "
													+ this.statement);
								}
								// Hash and overflow tablespaces both go to the same hash
								// tablespace list, as in the primary key path.
								String tablespacesString = (String) hm
										.get("HASH TABLESPACES");
								if (tablespacesString != null
										&& !tablespacesString.trim()
												.equalsIgnoreCase("")) {
									StringTokenizer strTok = new StringTokenizer(
											tablespacesString, ",");
									while (strTok.hasMoreTokens()) {
										String tsName = Token
												.getName((String) strTok
														.nextToken().trim());
										//need to define new tablespace if it
										// isn't in system

										TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
												.getTableSpaceSet().getByName(
														tsName);
										if (t == null
												&& !"SYSTEM"
														.equalsIgnoreCase(tsName)) {
											t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.createTableSpace();
											t.setName(tsName);
											design
													.getRelationalDesign()
													.stampModelObjectDDL(t);
										}
										if (t != null) {
											indexGPL.setHashPTableSpaces(t
													.getObjectID());
										}

									}
								}
								String overflowString = (String) hm
										.get("OVERFLOW TABLESPACES");
								if (overflowString != null
										&& !overflowString.trim()
												.equalsIgnoreCase("")) {
									StringTokenizer strTok = new StringTokenizer(
											overflowString, ",");
									while (strTok.hasMoreTokens()) {
										String tsName = (String) strTok
												.nextToken().trim();
										tsName = Token.getName(tsName);
										//need to define new tablespace if it
										// isn't in system

										TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
												.getTableSpaceSet().getByName(
														tsName);
										if (t == null
												&& !"SYSTEM"
														.equalsIgnoreCase(tsName)) {
											t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.createTableSpace();
											t.setName(tsName);
											design
													.getRelationalDesign()
													.stampModelObjectDDL(t);
										}
										if (t != null) {
											indexGPL.setHashPTableSpaces(t
													.getObjectID());
										}

									}
								}
							} else {
								//Partition definition
								String partitionString = (String) hm
										.get("PARTITIONS");
								// Same PARTITION splitting as in initPrimaryKey; partName here
								// holds the whole partition text minus the keyword, and only its
								// first name becomes the partition name.
								int partition = partitionString.toUpperCase()
										.indexOf("PARTITION ");

								if (partition > -1) {
									String temp = partitionString
											.substring(partition);
									while (temp.toUpperCase().indexOf(
											"PARTITION ") > -1) {
										String partStr;
										if (temp.toUpperCase().indexOf(
												"PARTITION ", 9) > -1) {
											partStr = temp.substring(0,
													temp.toUpperCase()
															.indexOf(
																	"PARTITION ",
																	9));
											temp = temp.substring(temp
													.toUpperCase()
													.indexOf("PARTITION ", 9));
										} else {
											partStr = temp;
											temp = "";
										}
										String partName = Token
												.cutFirstToken(partStr);
										IndexHashPartitionOracle indexPart = storageDesign
												.getIndexHashPartitionSet()
												.createIndexHashPartition();
										indexPart.setName(Token
												.getFirstName(partName, '"',
														'"'));
										design
												.getRelationalDesign()
												.stampModelObjectDDL(indexPart);
										indexPart.setIndexGlobalPartList(indexGPL);

										//set overflow tablespaces for given
										// index partition
										String partNameClean = partName;
										// remove LOB and other attributes
										// specified for LOB
										if (Token.hasToken(partName, "LOB")) {
											// LOB options are cut off before the tablespace checks
											// so that a LOB's TABLESPACE is not read as the
											// partition's.
											partNameClean = Token
													.getStringBeforeToken(
															partNameClean,
															"LOB");
										}
										if (Token.hasString(partNameClean
												.toUpperCase(),
												"OVERFLOW TABLESPACE")) {
											String tsName = Token
													.getQuotedNameAfterToken(
															Token
																	.getStringAfterToken(
																			partNameClean,
																			"OVERFLOW"),
															"TABLESPACE");
											partNameClean = Token
													.getStringBefore(
															partNameClean,
															"OVERFLOW TABLESPACE");
											TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.getByName(tsName);
											if (t == null
													&& !"SYSTEM"
															.equalsIgnoreCase(tsName)) {
												t = (TableSpaceOraclev10g) storageDesign
														.getTableSpaceSet()
														.createTableSpace();
												t.setName(tsName);
												design
														.getRelationalDesign()
														.stampModelObjectDDL(t);
											}
											if (t != null) {
												indexPart
														.setOverflowTableSpace(t);
											}
										}

										//set tablespace for given index
										// partition
										if (Token.hasToken(partNameClean,
												"TABLESPACE")) {
											String tsName = Token
													.getQuotedNameAfterToken(
															partNameClean,
															"TABLESPACE");
											TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.getByName(tsName);
											if (t == null
													&& !"SYSTEM"
															.equalsIgnoreCase(tsName)) {
												t = (TableSpaceOraclev10g) storageDesign
														.getTableSpaceSet()
														.createTableSpace();
												t.setName(tsName);
												design
														.getRelationalDesign()
														.stampModelObjectDDL(t);
											}
											if (t != null) {
												indexPart.setTableSpace(t);
											}
										}

										// set lobs partition attributes
										int lobPartition = partName.toUpperCase()
												.indexOf("LOB ");
										// Each LOB clause creates an item linked to the named
										// column proxy when present, with its STORE AS tablespace
										// taken up to any comma.
										if (lobPartition > -1) {
											String lobTemp = partName
													.substring(lobPartition);
											while (lobTemp.toUpperCase()
													.indexOf("LOB ") > -1) {
												String lobPartStr;
												if (lobTemp.toUpperCase().indexOf(
														"LOB ", 3) > -1) {
													lobPartStr = lobTemp
															.substring(0, lobTemp
																	.toUpperCase()
																	.indexOf("LOB ", 3));
													lobTemp = lobTemp
															.substring(lobTemp
																	.toUpperCase()
																	.indexOf("LOB ", 3));
												} else {
													lobPartStr = lobTemp;
													lobTemp = "";
												}

												String lobColumnName = Token.getFirstName(
														Token
																.getValBetweenBrackets(
																		lobPartStr, 1),
														'"', '"');

												IndexHashPartitionLobItemOracle lobPart = storageDesign
														.getIndexHashPartitionLobItemSet()
														.createIndexHashPartitionLobItem();
												design
														.getRelationalDesign()
														.stampModelObjectDDL(lobPart);
												ColumnProxy columProxy = tableProxy
														.getColumnProxyByName(lobColumnName);
												if (columProxy != null) {
													lobPart.setLobColumn(columProxy);
												}
												lobPart.setIndexHashPartition(indexPart);
												//set lob tablespace for given lob
												// parition item
												String tsName = Token
														.getQuotedNameAfterToken(Token
																.getStringAfter(
																		lobPartStr,
																		"STORE AS"),
																"TABLESPACE");
												if (!tsName.equals("")) {
													if (tsName.indexOf(',') > -1) {
														tsName = tsName.substring(0,
																tsName.indexOf(','))
																.trim();
													}
													TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
															.getTableSpaceSet()
															.getByName(tsName);
													if (t == null
															&& !"SYSTEM"
																	.equalsIgnoreCase(tsName)) {
														t = (TableSpaceOraclev10g) storageDesign
																.getTableSpaceSet()
																.createTableSpace();
														t.setName(tsName);
														design
																.getRelationalDesign()
																.stampModelObjectDDL(t);
													}
													if (t != null) {
														lobPart.setTableSpace(t);
													}
												}
											}
										}

									}
								}
							}
						} else if (hm.get("LOCAL") != null
								&& ((Boolean) hm.get("LOCAL")).booleanValue()) {
							unique.setUsingIndex("LOCAL PARTITIONED");
						}

						// A segment is built even when no segment values exist; the unique proxy
						// is given the result of findEqual for it rather than the new segment
						// itself.
						SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign
								.getSegmentSet().createSegment();
						design.getRelationalDesign().stampModelObjectDDL(segment);
						//Percent free
						String pctFree = (String) hm.get("PCTFREE");
						// Same empty and malformed rules as the primary key path; null values
						// reach parseInt and are skipped by its catch.
						if (!"".equalsIgnoreCase(pctFree)) {
							try {
								segment.setPCTFree(Integer.parseInt(pctFree));
							} catch (NumberFormatException e) {
							}
						}

						//inittrans
						String initrans = (String) hm.get("INITRANS");
						if (!"".equalsIgnoreCase(initrans)) {
							try {
								segment.setInitrans(Integer.parseInt(initrans));
							} catch (NumberFormatException e) {
							}
						}
						//max trans
						String maxtrans = (String) hm.get("MAXTRANS");
						if (!"".equalsIgnoreCase(maxtrans)) {
							try {
								segment.setMaxTrans(Integer.parseInt(maxtrans));
							} catch (NumberFormatException e) {
							}
						}
						// storage
						if (hm.get("STORAGE") != null
								&& ((Boolean) hm.get("STORAGE")).booleanValue()) {

							//initial size
							String initialSize = (String) hm.get("INITIAL");
							if (!"".equalsIgnoreCase(initialSize)) {
								try {
									segment.setSCInitialExtent(Long
											.parseLong(initialSize));
								} catch (NumberFormatException e) {
								}

							}
							//next size
							String nextSize = (String) hm.get("NEXT");
							if (!"".equalsIgnoreCase(nextSize)) {
								try {
									segment.setSCNextExtent(Long.parseLong(nextSize));
								} catch (NumberFormatException e) {
								}
							}

							//pctincrease
							String pctIncrease = (String) hm.get("PCTINCREASE");
							if (!"".equalsIgnoreCase(pctIncrease)) {
								try {
									segment.setSCPctIncrease(Integer
											.parseInt(pctIncrease));
								} catch (NumberFormatException e) {
								}
							}

							//min extent
							String minExtent = (String) hm.get("MINEXTENTS");
							if (!"".equalsIgnoreCase(minExtent)) {
								try {
									segment.setSCMinExtents(Integer
											.parseInt(minExtent));
								} catch (NumberFormatException e) {
								}
							}

							//max extent, kept as text
							String maxExtent = (String) hm.get("MAXEXTENTS");
							// MAXEXTENTS is stored as text without parsing.
							if (!"".equalsIgnoreCase(maxExtent)) {
								segment.setSCMaxExtents(maxExtent);
							}
							// free lists
							String freelists = (String) hm.get("FREELISTS");
							if (!"".equalsIgnoreCase(freelists)) {
								try {
									segment.setSCFreeLists(Integer
											.parseInt(freelists));
								} catch (NumberFormatException e) {
								}
							}
							//freelist groups
							String groups = (String) hm.get("GROUPS");
							if (!"".equalsIgnoreCase(groups)) {
								try {
									segment.setSCFreelistGroups(Integer
											.parseInt(groups));
								} catch (NumberFormatException e) {
								}
							}
							// buffer pool
							String buffPool = (String) hm.get("BUFFER_POOL");
							if (!"".equalsIgnoreCase(buffPool)) {
								segment.setSCBufferPool(buffPool);
							}

						}

						// TABLESPACE
						String tbsName = (String) hm.get("TABLESPACE");
						if (tbsName != null && !tbsName.equals("")) {
							TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
									.getTableSpaceSet().getByName(tbsName);
							if (t == null
									&& !"SYSTEM".equalsIgnoreCase(tbsName)) {
								t = (TableSpaceOraclev10g) storageDesign
										.getTableSpaceSet().createTableSpace();
								t.setName(tbsName);
								design.getRelationalDesign().stampModelObjectDDL(t);
							}
							if (t != null) {
								unique.setTableSpace(t);
							}
						}

						// Logging is always set, with empty text when none was parsed.
						String logging = (String) hm.get("LOGGING");
						if (logging == null) {
							logging = "";
						}
						unique.setLogging(logging);
						unique.setIndexSegment(storageDesign.getSegmentSet()
								.findEqual(segment));
					}
				}
			}
		}
	}

	/**
	 * Initialize CHECK CONSTRAINT
	 * 
	 * @param body
	 * @param consName
	 * @param column
	 */
	private void initCheckConstraint(String body, String consName, Column column) {
		// Builds a column-level check for the storage design's RDBMS type and installs it on the
		// column, switching off domain constraints for that column. A non-empty name is used for
		// both the check and the column; otherwise the check is named from up to 25 characters of
		// the column name plus _CHCK and the column's constraint name is cleared. E.g. column
		// STATUS gives STATUS_CHCK.
		CheckConstraint check = new CheckConstraint();

		check.add(this.storageDesign.getRDBMSType(), body);
		// A null name passes the empty test but fails the null test, so null and empty both take
		// the generated name.
		if (!"".equalsIgnoreCase(consName) && consName != null) {

			check.setName(consName);
			column.setConstraintName(consName);
		} else {
			String colName = column.getName();
			if (colName.length() > 25) {
				colName = colName.substring(0, 25);
			}
			check.setName(colName + "_CHCK");
			column.setConstraintName("");
		}

		check.setDesign(this.design);
		column.setUseDomainConstraints(false);
		column.setCheck(check);
	}

	/**
	 * Return the table
	 */
	public Table getTable() {
		// Latest table built by parseTable or set by initPartitionsForSnapshotTable; null before
		// either has run.
		return this.table;
	}

	/**
	 * Returns the number only value without suffixes (k,K,M)
	 * @param num
	 */
	private String getNumberOnly(String num) {
		// Strips a size suffix: K is removed without scaling, M is removed and the number
		// multiplied by 1024. E.g. 64K gives 64, 10M gives 10240, and 65536 stays 65536. A
		// non-integer before M is logged and returned with the M removed but unscaled.
		String number = num;
		if (number.toUpperCase().endsWith("K")) {
			number = number.substring(0, number.length() - 1);
		} else if (number.toUpperCase().endsWith("M")) {
			number = number.substring(0, number.length() - 1).trim();
			try {
				number = String.valueOf(Integer.parseInt(number) * 1024);
			} catch (NumberFormatException e) {
				LOGGER.error(
						"SHCreateTableOracle10g.getNumberOnly - Unable to parse value: " + number, e);
			}
		}
		return number;
		
	}
	/**
	 * Returns the correponding model domain 
	 * @param value
	 */
	private Domain getCorrespondingDomain(String value) {
		// Linear search of the design's domains by name, ignoring case; null when none matches.
		Domain found = null;
		for (Iterator iter = design.getDomainSet().iterator(); iter.hasNext();) {
			Domain element = (Domain) iter.next();
			if (element.getName().equalsIgnoreCase(value)) {
				return element;
			}
		}
		return found;
	}

	/**
	 * Marks the table as temporary for CREATE GLOBAL TEMPORARY TABLE
	 */
	private void initTemporary() {
		// Only the word directly after CREATE is checked, so CREATE GLOBAL TEMPORARY TABLE marks
		// the proxy temporary.
		if ("GLOBAL".equalsIgnoreCase(Token.getTokenAfter(this.statement,
				"CREATE"))) {
			tableProxy.setTemporary("YES"); //$NON-NLS-1$
		}
	}

	/**
	 * Initialize tables ON COMMIT DELETE ROWS
	 */
	private void initOnCommit() {
		// ON COMMIT DELETE ROWS turns preserve-rows off; any other ON COMMIT clause, or none,
		// leaves the proxy value unchanged.
		if (Token.hasToken(outSideBrackets, "COMMIT")
				&& Token.getTokenAfter(outSideBrackets, "COMMIT")
						.trim()
						.equalsIgnoreCase("DELETE")) {
			tableProxy.setTempPreserveRows("NO");
		}
	}

	/**
	 * Initialize Cluster for table
	 */
	private void initCluster() {
		// The cluster must already exist in the storage design, matched by the name after its last
		// dot; an unknown cluster is ignored. The bracketed column list after CLUSTER then links
		// each column that has a proxy.
		String clusterName = Token.getQuotedNameAfterToken(outSideBrackets,
				"CLUSTER");
		if (clusterName.indexOf('.') > -1) {
			clusterName = clusterName.substring(clusterName.lastIndexOf('.') + 1);
		}
		ClusterOraclev10g cluster = (ClusterOraclev10g) storageDesign.getClusterSet()
				.getByName(clusterName);
		if (cluster != null) {
			tableProxy.setCluster(cluster);
			String columns = Token.getValBetweenBrackets(
					Token.getStringAfter(outSideBrackets, "CLUSTER"), 1);
			StringTokenizer strTok = new StringTokenizer(columns, ",");
			while (strTok.hasMoreTokens()) {
				String name = (String) strTok.nextToken();
				name = Token.getFirstName((name), '"', '"');
				ColumnProxy colProxy = tableProxy.getColumnProxyByName(name);
				if (colProxy != null) {
					tableProxy.setClusterColumns(colProxy.getObjectID());
				}
			}
		}
	}

    // -------------------------------------------------------------------------
    // protected/private methods
    // -------------------------------------------------------------------------

    /**
     * Index organized table clause (ORGANIZATION ...), with its optional
     * OVERFLOW segment.
     */
    private void initIndexOrganizedTable() {
        // Drops the word after ORGANIZATION and splits the rest at OVERFLOW: the part before holds
        // the index segment and IOT options, the part after the overflow segment. E.g.
        // 'ORGANIZATION INDEX PCTTHRESHOLD 20 OVERFLOW PCTFREE 5' sets threshold 20 and builds an
        // overflow segment with PCTFREE 5.
        String cutFirstToken = Token.cutFirstToken(Token.getStringAfter(
                this.outSideBrackets, "ORGANIZATION")); // token OVERFLOW is optional.
        String overflowStr = "";
        if (Token.hasToken(cutFirstToken, "OVERFLOW")) {
            overflowStr = Token.getStringAfterToken(cutFirstToken, "OVERFLOW"); // optional
            cutFirstToken = Token
                    .getStringBeforeToken(cutFirstToken, "OVERFLOW"); // optional
        }

        // initSegment also sets the table's logging value from this text.
        initSegment(cutFirstToken);

        if (Token.hasToken(cutFirstToken, "PCTTHRESHOLD")) {
            String clause = Token.getTokenAfter(cutFirstToken, "PCTTHRESHOLD");

            try {
                this.tableProxy.setIotPctThreshold(Integer.parseInt(clause));
            } catch (NumberFormatException e) {
                LOGGER.error("Wrong syntax near " + cutFirstToken, e);
                importLog
                        .addWarning("Wrong PCTTHRESHOLD format in statement "
                                + this.statement);
            }
        }
        // COMPRESS must be followed by an integer here; a non-number after it logs a warning and
        // sets nothing.
        if (Token.hasToken(cutFirstToken, "COMPRESS")) {
            String clause = Token.getTokenAfter(cutFirstToken, "COMPRESS");

            try {
                this.tableProxy.setIotCompress(Integer.parseInt(clause));
            } catch (NumberFormatException e) {
                LOGGER.error("Wrong syntax near " + cutFirstToken, e);
                importLog.addWarning("Wrong COMPRESS format in statement "
                        + this.statement);
            }
        }
        if (Token.hasString(cutFirstToken.toUpperCase(), "MAPPING TABLE")) {
            this.tableProxy.setIOTMappingTable("YES");
        }
        // The INCLUDING column is linked only if the proxy has a column of that name.
        if (Token.hasToken(cutFirstToken, "INCLUDING")) {
            String columnName = Token
                    .getQuotedNameAfterToken(cutFirstToken, "INCLUDING");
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

        // A segment is created only when one of the five segment keywords appears; it is filled,
        // stamped, and the proxy stores the findEqual result for it as the IOT overflow segment.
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

        // Reads TABLESPACE from the narrowed clause; a missing tablespace is created, but a
        // missing SYSTEM leaves the proxy's tablespace unchanged.
        if (Token.hasToken(this.outSideBrackets, "TABLESPACE")) {
            String tbspName = Token.getQuotedNameAfterToken(this.outSideBrackets,
                    "TABLESPACE");

            TableSpaceOraclev10g tbsp = (TableSpaceOraclev10g) this.storageDesign
                    .getTableSpaceSet().getByName(tbspName);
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

        // Only the presence of a COMPRESS token is recorded; no other value is ever set here.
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
        // Shared by the heap table and the IOT index part: builds a segment only when a segment
        // keyword is present, stores the findEqual result on the proxy, and always sets the
        // table's logging from the same text.
        SegmentOraclev10g segment = null;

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
        // There is no keyword test here; the value is parsed only when the token after PCTFREE is
        // non-empty.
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
        // PCTUSED must be an integer; a bad value adds a warning and leaves the segment unchanged.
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
        // INITRANS must be an integer; a bad value adds a warning.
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
        // MAXTRANS must be an integer; a bad value adds a warning.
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
        // Only STORAGE followed by '(' counts; the bracket contents go to the eight storage
        // helpers with this segment as the target.
        if (Token.hasToken(cutFirstToken, "STORAGE")) {
            String valStorage = Token.getStringAfter(cutFirstToken, "STORAGE");

            if (Token.getFirstToken(valStorage).equalsIgnoreCase("(")) {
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
        // One of three targets receives the value, checked in the order segment, LOB storage,
        // column proxy; every caller passes exactly one of them non-null. E.g. INITIAL 10M becomes
        // 10240 through getNumberOnly before parsing.
        if (Token.hasToken(cutFirstToken, "INITIAL")) {
            String strInitialExtent = Token.getTokenAfter(cutFirstToken,
                    "INITIAL").trim();
            strInitialExtent = this.getNumberOnly(strInitialExtent);

            try {
                long valueToSet = Long.parseLong(strInitialExtent);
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
        // Same target order and suffix handling as INITIAL, e.g. NEXT 1M gives 1024.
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
        // Suffix removal runs here too, then the value is parsed as an int; a failure is logged as
        // a warning.
        if (Token.hasToken(cutFirstToken, "PCTINCREASE")) {
            String strPctIncrease = Token.getTokenAfter(cutFirstToken,
                    "PCTINCREASE").trim();
            strPctIncrease = this.getNumberOnly(strPctIncrease);

            try {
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
        // MINEXTENTS is parsed as an int after suffix removal; the target follows the usual
        // segment, LOB, column order.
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
        // Stored as text without parsing, so a word such as UNLIMITED is accepted; a trailing M is
        // still scaled by getNumberOnly.
        if (Token.hasToken(cutFirstToken, "MAXEXTENTS")) {
            String strMaxExtents = Token.getTokenAfter(cutFirstToken,
                    "MAXEXTENTS").trim();
            strMaxExtents = this.getNumberOnly(strMaxExtents);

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
        // FREELISTS is parsed as an int after suffix removal.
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
        // Matches the GROUPS token, which in FREELIST GROUPS follows FREELIST.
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
        // The value is the quoted name after BUFFER_POOL, e.g. KEEP, stored on the one non-null
        // target.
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
        // NOLOGGING is tested before LOGGING; no keyword sets empty text on the table proxy.
        if (Token.hasToken(cutFirstToken, "NOLOGGING")) {
            this.tableProxy.setLogging("NO");
        } else if (Token.hasToken(cutFirstToken, "LOGGING")) {
            this.tableProxy.setLogging("YES");
        } else {
            this.tableProxy.setLogging("");
        }
    }

    private void initCache() {
        // A CACHE token in the narrowed clause marks the table cached; nothing is set otherwise.
        if (Token.hasToken(this.outSideBrackets, "CACHE")) {
            this.tableProxy.setCache("YES");
        }
    }

    private void initMonitoring() {
        // A MONITORING token sets YES; nothing is set otherwise.
        if (Token.hasToken(this.outSideBrackets, "MONITORING")) {
            this.tableProxy.setMonitoring("YES");
        }
    }

    private void initRowMovement() {
        // The token before ROW MOVEMENT is stored uppercased, e.g. 'enable row movement' gives
        // ENABLE.
        if (Token.hasString(this.outSideBrackets.toUpperCase(), "ROW MOVEMENT")) {
            String res = Token.getTokenBefore(this.outSideBrackets, "ROW MOVEMENT");

            this.tableProxy.setParttitionedRowMovement(res.toUpperCase());
        }
    }

    private void initParallel() {
        // PARALLEL sets the flag; the degree is stored only if the next token is an integer, so
        // PARALLEL 4 stores 4 and PARALLEL alone stores none.
        if (Token.hasToken(this.outSideBrackets, "PARALLEL")) {
            this.tableProxy.setParallel("YES");

            String degree = Token.getTokenAfter(this.outSideBrackets, "PARALLEL").trim();
            try {
                Integer.parseInt(degree);
                this.tableProxy.setDegree(degree);
            } catch (NumberFormatException nfe) {

            }
        }
    }

    /**
     * A ROWDEPENDENCIES token sets YES; nothing is set otherwise.
     */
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
        // Reuses the partition parser for another object: it points outSideBrackets, tableProxy,
        // table and storageDesign at the given proxy and clause, then runs initPartitions. These
        // fields stay changed afterwards. A null proxy does nothing.
        if (proxy != null) {
            this.outSideBrackets = string;
            this.tableProxy = proxy;
            this.table = (Table) this.tableProxy.getObject();
            this.storageDesign = (StorageDesignOraclev10g) this.tableProxy
                    .getStorageDesign();

            this.initPartitions();
        }
    }

    /**
     * Reads the PARTITION BY clause of a CREATE TABLE statement and builds the partition list,
     * its partitions, subpartitions, LOB storage and tablespaces from it.
     */
    private void initPartitions() {
        if (Token.hasString(outSideBrackets.toUpperCase(), "PARTITION BY")) {
                // The list is created and tied to the proxy before the kind is known; the proxy is
                // given the list at the end even if no branch below matched.
                PartitionListOraclev10g partitionList = (PartitionListOraclev10g) storageDesign.getPartitionListSet().createPartitionList();
                design.getRelationalDesign().stampModelObjectDDL(partitionList);
                partitionList.setTable(tableProxy);
                String newStmt = Token.getStringAfter(outSideBrackets,"PARTITION BY");
                String partType = Token.getFirstToken(newStmt);
                // A bracket joined to the kind is cut, e.g. RANGE(a) gives RANGE.
                int openBracket = partType.indexOf("(");
                if (openBracket > -1) {
                    partType = partType.substring(0,openBracket);
                }
                // RANGE, LIST and HASH take their key columns from the first bracket pair and
                // continue after it. E.g. 'RANGE (a, b) (PARTITION ...)' adds a and b and leaves
                // '(PARTITION ...)'.
                if (partType.equalsIgnoreCase("RANGE") ||
                    partType.equalsIgnoreCase("LIST") ||
                    partType.equalsIgnoreCase("HASH")) {
                    String partKeys = Token.getValBetweenBrackets(newStmt,1).trim();
                    newStmt = Token.getValAfterBrackets(newStmt,1);
                    StringTokenizer st = new StringTokenizer(partKeys,",");
                    while(st.hasMoreTokens()) {
                        String name = st.nextToken().trim();
                        partitionList.setColumnList(Token.getName(name));
                    }
                }

                if (partType.equalsIgnoreCase("RANGE")) {
                    // INTERVAL (expr) and an optional STORE IN (...) are consumed in any case, so
                    // the partition list that follows is found; they are stored only on a v11g
                    // list.
                    if (Token.getFirstToken(newStmt).equalsIgnoreCase("INTERVAL")) {
                        String intValue = Token.getValBetweenBrackets(newStmt,1).trim();
                        newStmt = Token.getValAfterBrackets(newStmt,1);
                        String storeIn = "";
                        if (Token.startsWithString(newStmt,"STORE IN")) {
                            storeIn = Token.getValBetweenBrackets(newStmt,1);
                            newStmt = Token.getValAfterBrackets(newStmt,1);
                        }
                        if (partitionList instanceof PartitionListOraclev11g) {
                            ((PartitionListOraclev11g) partitionList).setIntervalExpression(intValue);
                            StringTokenizer st = new StringTokenizer(storeIn,",");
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
                                    ((PartitionListOraclev11g) partitionList).setIntervalTablespaceSet(tablespace.getObjectID());
                                }
                            }
                        }
                    }
                    // The composite type is recorded on the list; the subpartition helper consumes
                    // its own clause and returns the text starting at the partition list. A range
                    // subpartition keeps type RANGE.
                    if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY HASH")) {
                        partitionList.setPartitionType("COMPOSITE BY HASH");
                        newStmt = doSubPartByHash(newStmt, partitionList);
                    } else if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY LIST")) {
                        partitionList.setPartitionType("COMPOSITE BY LIST");
                        newStmt = doSubPartByList(newStmt, partitionList);
                    } else {
                        partitionList.setPartitionType("RANGE");
                        if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY RANGE")) {
                            newStmt = doSubPartByRange(newStmt, partitionList);
                        }
                    }
                    // Range partitions, each with its upper bound, are read from the first bracket
                    // pair of what remains.
                    doRangePartitions(newStmt, partitionList, "RANGE");
                } else if (partType.equalsIgnoreCase("HASH")) {
                    // HASH has two forms: an explicit bracketed partition list, or PARTITIONS n
                    // with optional STORE IN and OVERFLOW STORE IN tablespace lists.
                    partitionList.setPartitionType("HASH BY LIST OF PARTITIONS");
                    // The explicit form is recognized only when the text right after the key
                    // columns starts with '('.
                    if (newStmt.charAt(0) == '(') {
                        String partKeys = Token.getValBetweenBrackets(newStmt,1).trim();
                        StringTokenizer st = new StringTokenizer(partKeys,",");
                        while(st.hasMoreTokens()) {
                            String part = st.nextToken();
                            while (Token.hasOpenBracket(part) && st.hasMoreTokens()) {
                                part = part + "," + st.nextToken();
                            }
                            if (Token.hasToken(part,"PARTITION")) {
                                String name = Token.getQuotedNameAfterToken(part, "PARTITION");
                                HashPartitionOraclev10g hashPartition = (HashPartitionOraclev10g) storageDesign.getHashPartitionSet().createHashPartition();
                                hashPartition.setName(name);
                                design.getRelationalDesign().stampModelObjectDDL(hashPartition);
                                hashPartition.setPartitionList(partitionList);
                                // The tablespace search excludes LOB, NESTED TABLE and OVERFLOW
                                // text, which carry their own TABLESPACE words.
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
                                    if (tablespace == null && !"SYSTEM".equalsIgnoreCase(tsname)) {
                                        tablespace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
                                        tablespace.setName(tsname);
                                        design.getRelationalDesign().stampModelObjectDDL(tablespace);
                                    }
                                    if (tablespace != null) {
                                        hashPartition.setTableSpace(tablespace);
                                    }
                                }
                                // Each round handles one LOB (col) clause and then continues after
                                // its STORE AS part, so several LOB clauses in one partition are
                                // handled in turn.
                                while (Token.hasToken(part, "LOB")) {
                                    String colPart = Token.getStringAfter(part, "LOB");
                                    String colName = Token.getValBetweenBrackets(colPart,1);
                                    colName = Token.getFirstName(colName, '"', '"');
                                    HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g)storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
                                    lobItem.setName(colName);
                                    design.getRelationalDesign().stampModelObjectDDL(lobItem);
                                    lobItem.setLobColumn(tableProxy.getColumnProxyByName(colName));
                                    lobItem.setHashPartition(hashPartition);
                                    String delim = "STORE AS";
                                    if (Token.getTokenAfter(colPart.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) {
                                        delim = "SECUREFILE";
                                    } else if (Token.getTokenAfter(colPart.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")){
                                        delim = "BASICFILE";
                                    }
                                    colPart = Token.getStringAfter(colPart,delim);
                                    // The tablespace is taken only if some text precedes
                                    // TABLESPACE and that text holds no further LOB, so a later
                                    // LOB's tablespace is not given to this item.
                                    String lobStorageOverflow = Token.getStringBeforeToken(colPart, "TABLESPACE");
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
                                    part = colPart; // may contain more than one LOB Item
                                }
                            }
                        }
                    } else if (Token.getFirstToken(newStmt).equalsIgnoreCase("PARTITIONS")) {
                        // E.g. 'PARTITIONS 4 STORE IN (a, b)' sets quantity 4 and adds tablespaces
                        // a and b to the hash list.
                        partitionList.setPartitionType("HASH BY QUANTITY");
                        newStmt = Token.cutTokenFromFront(newStmt, "PARTITIONS");
                        String numberPart = Token.getFirstToken(newStmt);
                        newStmt = Token.cutTokenFromFront(newStmt, numberPart);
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
                        // OVERFLOW STORE IN tablespaces go to a separate IOT overflow list.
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
                    // LIST partitions: an optional subpartition clause is consumed first, then
                    // each PARTITION entry of the bracketed list gets its values, segment,
                    // tablespace, logging, compression, LOB storage and subpartitions.
                    partitionList.setPartitionType("LIST");
                    if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY HASH")) {
                        newStmt = doSubPartByHash(newStmt, partitionList);
                    } else if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY LIST")) {
                        newStmt = doSubPartByList(newStmt, partitionList);
                    } else if (Token.hasString(newStmt.toUpperCase(),"SUBPARTITION BY RANGE")) {
                        newStmt = doSubPartByRange(newStmt, partitionList);
                    }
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
                            // A name equal to VALUES means the partition was unnamed, since the
                            // word after PARTITION was VALUES, so no name is set.
                            if (!name.equalsIgnoreCase("VALUES")) {
                                listPartition.setName(name);
                            }
                            design.getRelationalDesign().stampModelObjectDDL(listPartition);
                            listPartition.setPartitionList(partitionList);
                            if (Token.hasToken(part,"VALUES")) {
                                String values = Token.getStringAfter(part,"VALUES");
                                values = Token.getValBetweenBrackets(values,1).trim();
                                // A DEFAULT list is stored as DEFAULT in upper case; any other
                                // value list is stored as written.
                                if (values.equalsIgnoreCase("DEFAULT")) {
                                    listPartition.setColumns("DEFAULT");
                                } else {
                                    listPartition.setColumns(values);
                                }
                            }
                            String subPart = part;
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
                            if (Token.hasToken(segPart,"LOGGING")) {
                                listPartition.setLogging("YES");
                            } else  if (Token.hasToken(segPart,"NOLOGGING")) {
                                listPartition.setLogging("NO");
                            } else {
                                listPartition.setLogging("");
                            }
                            if (Token.hasToken(segPart,"COMPRESS")) {
                                listPartition.setDataSegmentCompression("YES");
                            } else if (Token.hasToken(segPart,"NOCOMPRESS")){
                                listPartition.setDataSegmentCompression("NO");
                            }
                            // LOB storage is read from the text before SUBPARTITION;
                            // initLobStorage handles only the first LOB clause it finds.
                            initLobStorage(subPart, listPartition);
                            String listSubpart = partitionList.getSubpartitionType();
                            // Subpartitions are read from the full partition text using the type
                            // the subpartition helper recorded, or null when there was none.
                            initSubPartitions(part, listPartition, listSubpart);
                        }
                    }
                } else if (partType.equalsIgnoreCase("REFERENCE")) {
                    // REFERENCE and SYSTEM partitioning are recorded only on a v11g list;
                    // otherwise the list is attached without a type.
                    if (partitionList instanceof PartitionListOraclev11g) {
                        partitionList.setPartitionType("REFERENCE");
                        // Reference partitioning needs the parent foreign key now, so this table's
                        // pending keys are resolved immediately and those that resolve are removed
                        // from the pending lists.
                        processLocalForeignKeys();
                        String refName = Token.getValBetweenBrackets(newStmt,1).trim();
                        ((PartitionListOraclev11g) partitionList).setRefConstraint(refName);
                        // With type REFERENCE, doRangePartitions reads no LESS THAN bounds.
                        doRangePartitions(Token.getValAfterBrackets(newStmt,1), partitionList, "REFERENCE");
                    }
                } else if (partType.equalsIgnoreCase("SYSTEM")) {
                    if (partitionList instanceof PartitionListOraclev11g) {
                        partitionList.setPartitionType("SYSTEM");
                        String part = Token.getStringAfter(newStmt, "SYSTEM");
                        // PARTITIONS n sets a count; otherwise the text is read as a list of named
                        // partitions.
                        if (Token.getFirstToken(part).equalsIgnoreCase("PARTITIONS")) {
                            String temp = Token.cutTokenFromFront(part, "PARTITIONS");
                            String numberPart = Token.getFirstToken(temp);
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
                tableProxy.setPartitionList(partitionList);
        }
    }
	/**
	 * Consumes a SUBPARTITION BY HASH (cols) clause and returns the text after it. It records the
	 * subpartition columns, then either SUBPARTITIONS n with optional STORE IN tablespaces, or a
	 * SUBPARTITION TEMPLATE given as a bracketed list of hash partitions or as a bare count. E.g.
	 * 'SUBPARTITION BY HASH (a) SUBPARTITIONS 4 STORE IN (t1) (PARTITION ...)' sets column a,
	 * quantity 4, tablespace t1 and returns the partition list.
	 */
	private String doSubPartByHash(String text, PartitionListOraclev10g partitionList) {
		partitionList.setSubpartitionType("HASH");
		text  = Token.getStringAfter(text, "SUBPARTITION BY HASH");
		StringTokenizer itColumns = new StringTokenizer(Token.getValBetweenBrackets( text, 1), ",");
		while (itColumns.hasMoreTokens()) {
			String token = itColumns.nextToken();
			partitionList.setSubPartitionsColumnList(Token.getName(token.trim()));
		}
		text  = Token.getValAfterBrackets(text, 1);
		
		// The token after the columns decides the form; anything other than SUBPARTITIONS or
		// SUBPARTITION leaves only the columns recorded.
		if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITIONS")) {
			text  = Token.cutTokenFromFront(text,"SUBPARTITIONS");
			String firstToken = Token.getFirstToken(text);
			//quantity
			text  = Token.cutTokenFromFront(text, firstToken);
			try {
				partitionList.setSubPartitionsQuantity(Integer.parseInt(firstToken));
			} catch (NumberFormatException nfe) {
				LOGGER.error("wrong format in SHCreateTableOracle.doSubPartByHash : " + nfe.getMessage());
				importLog.addWarning("Wrong SUBPARTITIONS format in statement " + statement);
			}
			if (Token.startsWithString(text, "STORE IN")) { //$NON-NLS-1$
				String subPartTSlist = Token.getValBetweenBrackets( text, 1);
				text  = Token.getValAfterBrackets(text, 1);
				StringTokenizer it = new StringTokenizer(subPartTSlist, ",");
				while (it.hasMoreTokens()) {
					String tablespaceName = Token.getName( it.nextToken().trim());
					TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName( tablespaceName);
					if ( tablespace == null && !"SYSTEM".equalsIgnoreCase(tablespaceName)) {
						tablespace = storageDesign.getTableSpaceSet().createTableSpace();
						tablespace.setName( tablespaceName);
						design.getRelationalDesign().stampModelObjectDDL(tablespace);
					} 
					
					if (tablespace != null)
						partitionList.setSubPartitionsTableSpaces( tablespace.getObjectID());
				}
			}
		}
		else if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITION")) {
			// TEMPLATE followed by '(' lists the template entries; any other token is read as a
			// count.
			if(Token.getFirstToken(Token.cutTokenFromFront(text,"SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
				partitionList.setUseSubpartStorageTemplate("YES");
				text  = Token.getStringAfter(text, "TEMPLATE");
				if (text.startsWith("(")) {
					String hashSubPartList = Token.getValBetweenBrackets( text, 1).trim();
					text  = Token.getValAfterBrackets(text, 1);
					StringTokenizer it = new StringTokenizer(hashSubPartList, ",");
					while (it.hasMoreTokens()) {
						String subPart = it.nextToken();
						while (Token.hasOpenBracket(subPart) && it.hasMoreTokens()) {
							subPart = subPart + "," + it.nextToken();
						}
						if (Token.hasToken(subPart, "SUBPARTITION")) {
							String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION");
							HashPartitionOraclev10g	part =(HashPartitionOraclev10g)storageDesign.getHashPartitionSet().createHashPartition();						
							// A name equal to a clause keyword means the entry was unnamed and the
							// next word was read as its name, so no name is set.
							if (!subPartName.equalsIgnoreCase("TABLESPACE") && !subPartName.equalsIgnoreCase("OVERFLOW") &&
									!subPartName.equalsIgnoreCase("COMPRESS") && !subPartName.equalsIgnoreCase("NOCOMPRESS") &&
									!subPartName.equalsIgnoreCase("LOB") && !subPartName.equalsIgnoreCase("VARRAY") ) {
								part.setName(subPartName);
							}
							design.getRelationalDesign().stampModelObjectDDL(part);
							// Template subpartitions belong to the table proxy, not to a
							// partition.
							part.setPartOfStorageTable(tableProxy);
						    initHashSubPartition( subPart, part);							
						}
					}
				}
				else {
					String firstToken = Token.getFirstToken(text);
					text  = Token.cutTokenFromFront(text, firstToken);
					try {
						partitionList.setSubPartitionsQuantity(Integer.parseInt(firstToken));
					} catch (NumberFormatException nfe) {
						LOGGER.error("wrong format in SHCreateTableOracle.doSubPartByHash : " + nfe.getMessage());
						importLog.addWarning("Wrong SUBPARTITION TEMPLATE format in statement " + statement);
					}
				}
			}
		}
		
		return text;
	}
	
	
	/**
	 * Applies tablespaces and LOB items from one hash subpartition's text. Each TABLESPACE is
	 * examined in turn: OVERFLOW TABLESPACE sets the IOT overflow tablespace and any other sets
	 * the partition tablespace, the last one winning. Each LOB clause then creates an item linked
	 * to that column and the partition, with its STORE AS tablespace.
	 */
	private void initHashSubPartition( String text, HashPartitionOraclev10g part)
{
	String sub_part2 = text;
	while ( Token.hasToken( sub_part2, "TABLESPACE")) { //$NON-NLS-1$
		String check2 = Token.getStringBeforeToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
		// A TABLESPACE preceded by an unclosed bracket belongs to a nested clause; the loop jumps
		// past the bracket so it is not taken for the partition.
		if (Token.hasOpenBracketNoClose( check2)) {
			sub_part2 = Token.getValAfterBrackets(sub_part2,1);
			continue;
		}
		String tableSpaceName = Token.getQuotedNameAfterToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
		// Only the text before a comma is the name, e.g. 'ts1, ts2' gives ts1.
		if ( tableSpaceName.indexOf(",") > 0)
			tableSpaceName = Token.getStringBefore( tableSpaceName, ",").trim();
		if ( !tableSpaceName.equals("")) { //$NON-NLS-1$
			TableSpaceOracle ts = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName( tableSpaceName);
			if (ts == null && !"SYSTEM".equalsIgnoreCase(tableSpaceName)) {
				ts = storageDesign.getTableSpaceSet().createTableSpace();
				ts.setName( tableSpaceName);
				design.getRelationalDesign().stampModelObjectDDL(ts);
			}
			if (ts != null) {
				String beforeTS = Token.getTokenBefore( sub_part2, "TABLESPACE"); //$NON-NLS-1$
				if ( beforeTS.equalsIgnoreCase("OVERFLOW")) //$NON-NLS-1$
					part.setIotOverflowTablespace(ts);
				else
					part.setTableSpace(ts);
			}
		}	
		sub_part2 = Token.getStringAfterToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
	}
	// handle LOB items
	String sub_part3 = text;
	// Each round moves past one LOB keyword and then past its STORE AS, so the loop advances
	// through successive LOB clauses.
	while ( Token.hasToken( sub_part3, "LOB")) { //$NON-NLS-1$
		sub_part3 = Token.getStringAfter( sub_part3, "LOB"); //$NON-NLS-1$
		String lobname = Token.getFirstName( Token.getValBetweenBrackets( sub_part3, 1), '"', '"');
		HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
		lobItem.setName(lobname);
		design.getRelationalDesign().stampModelObjectDDL(lobItem);
		lobItem.setLobColumn(tableProxy.getColumnProxyByName(lobname));
		lobItem.setHashPartition(part);
		
		String storeAs = "STORE AS"; //$NON-NLS-1$
		if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
			storeAs = "SECUREFILE";
		} else if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
			storeAs = "BASICFILE";
		}  
		sub_part3 = Token.getStringAfter( sub_part3, storeAs);
		String beforeTS = Token.getStringBeforeToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
		if ( beforeTS.length() > 0 && !Token.hasToken(beforeTS, "LOB")) {
			String tablespace = Token.getQuotedNameAfterToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
			if ( !tablespace.equals("")) { //$NON-NLS-1$
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName( tablespace );
				if (ts == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
					ts = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().createTableSpace();
					ts.setName( tablespace);
					design.getRelationalDesign().stampModelObjectDDL(ts);
				}	
				if (ts != null) {
					lobItem.setTableSpace(ts);		
				}
			}
		}
	}
}
/**
 * Consumes SUBPARTITION BY LIST (col) and an optional SUBPARTITION TEMPLATE list, creating one
 * list template partition on the table proxy per entry, and returns the remaining text.
 */
private String doSubPartByList(String text, PartitionListOraclev10g partitionList) {
	partitionList.setSubpartitionType("LIST");
	text = Token.getStringAfter(text, "SUBPARTITION BY LIST"); //$NON-NLS-1$
	// The whole bracket text is passed through getName and stored as one column-list entry.
	partitionList.setSubPartitionsColumnList( Token.getName( Token.getValBetweenBrackets( text, 1).trim()));
	text  = Token.getValAfterBrackets(text, 1);


	if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITION")) {
		if (Token.getFirstToken(Token.cutTokenFromFront(text,"SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
			partitionList.setUseSubpartStorageTemplate("YES");
			text  = Token.getStringAfter(text, "TEMPLATE"); //$NON-NLS-1$
			String hashSubPartList = Token.getValBetweenBrackets( text, 1).trim();
			text  = Token.getValAfterBrackets(text, 1);
			StringTokenizer it = new StringTokenizer(hashSubPartList, ",");
			while (it.hasMoreTokens()) {
				String subPart = it.nextToken();
				while (Token.hasOpenBracket(subPart) && it.hasMoreTokens()) {
					subPart = subPart + "," + it.nextToken();
				}
				if (Token.hasToken(subPart, "SUBPARTITION")) {
					String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION");
					
					ListStorageTemplatePartitionOraclev10g  part = (ListStorageTemplatePartitionOraclev10g)storageDesign.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
					if (!subPartName.equalsIgnoreCase("VALUES")) { //$NON-NLS-1$
						part.setName(subPartName);
					}
					design.getRelationalDesign().stampModelObjectDDL(part);
					part.setPartOfStorageTable(tableProxy);
					initListSubPartition( subPart, part);
				}
			}
		}
	}
	return text;
}

/**
 * Fills a list template or list subpartition from its text: VALUES list, a TABLESPACE that does
 * not follow an open bracket, compression, and one LOB item per LOB clause with its STORE AS
 * tablespace.
 */
private void initListSubPartition(String substring, ListStorageTemplatePartitionOraclev10g part)
{
	String sub_part2 = substring;
	if (Token.hasToken(sub_part2, "VALUES")) {
	String values =	Token.getValBetweenBrackets( Token.getStringAfter( sub_part2, "VALUES"), 1).trim();
	if (values.equalsIgnoreCase("DEFAULT")) //$NON-NLS-1$
	part.setValueList("DEFAULT");
	else 
		part.setValueList(values);		
		
	}
	String tablespace1 = Token.getStringBeforeToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
	// No tablespace is read when TABLESPACE comes first or right after '(', since then it belongs
	// to a bracketed clause.
	if ( tablespace1.length() > 0 && !Token.endsWithOpenBracket(tablespace1)) {
		String tablespace = Token.getQuotedNameAfterToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
		if ( !tablespace.equals("")) { //$NON-NLS-1$
			if ( tablespace.indexOf(",") > 0)
				tablespace = Token.getStringBefore( tablespace, ",").trim();
			TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName( tablespace );
			if (ts == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
				ts = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().createTableSpace();
				ts.setName(tablespace);
				design.getRelationalDesign().stampModelObjectDDL(ts);
			}
			if (ts != null) {
				part.setTablespace(ts);
				
			}
			}
	}
		
	// COMPRESS is tested before NOCOMPRESS; neither leaves the value unchanged.
	if (Token.hasToken(sub_part2, "COMPRESS")) {
		part.setDataSegmentCompression("YES");
	} else {
		if (Token.hasToken(sub_part2, "NOCOMPRESS")) {
			part.setDataSegmentCompression("NO");
		}}
	
	// handle LOB items
		String sub_part3 = substring;
		while ( Token.hasToken( sub_part3, "LOB")) { //$NON-NLS-1$
			sub_part3 = Token.getStringAfter( sub_part3, "LOB"); //$NON-NLS-1$
			String lobname = Token.getFirstName( Token.getValBetweenBrackets( sub_part3, 1), '"', '"');
			HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
			lobItem.setName(lobname);
			design.getRelationalDesign().stampModelObjectDDL(lobItem);
			lobItem.setLobColumn(tableProxy.getColumnProxyByName(lobname));
			lobItem.setListTemplatePartition(part);
			
			String storeAs = "STORE AS"; //$NON-NLS-1$
			if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
				storeAs = "SECUREFILE";
			} else if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
				storeAs = "BASICFILE";
			}  
			sub_part3 = Token.getStringAfter( sub_part3, storeAs);
			String beforeTS = Token.getStringBeforeToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
			if ( beforeTS.length() > 0 && !Token.hasToken(beforeTS, "LOB")) {
				String tablespace = Token.getQuotedNameAfterToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
				if ( !tablespace.equals("")) { //$NON-NLS-1$
					TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName( tablespace );
					if (ts == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
						ts = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().createTableSpace();
						ts.setName( tablespace);
						design.getRelationalDesign().stampModelObjectDDL(ts);
					}	
					if (ts != null) {
						lobItem.setTableSpace(ts);		
					}
				}
			}
		}

}
	/**
	 * Consumes SUBPARTITION BY RANGE (cols) and an optional SUBPARTITION TEMPLATE list of v11g
	 * partitions owned by the table proxy, numbering them by position, and returns the remaining
	 * text.
	 */
	private String doSubPartByRange(String text, PartitionListOraclev10g partitionList) {
		// Range subpartitioning is modelled only on a v11g list; otherwise the text after the
		// first bracket pair is returned and nothing is recorded.
		if (!(partitionList instanceof PartitionListOraclev11g)) {
			return Token.getValAfterBrackets(text, 1);
		}
		
		partitionList.setSubpartitionType("RANGE");
		text  = Token.getStringAfter(text, "SUBPARTITION BY RANGE");
		String sPartByRange = Token.getValBetweenBrackets( text, 1);
		StringTokenizer it1 = new StringTokenizer(sPartByRange, ",");
		while (it1.hasMoreTokens()) {
			String token = it1.nextToken();
			partitionList.setSubPartitionsColumnList(Token.getName(token.trim()));
		}
		text  = Token.getValAfterBrackets(text, 1);
		
		if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITION")) {
			if (Token.getFirstToken(Token.cutTokenFromFront(text,"SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
				partitionList.setUseSubpartStorageTemplate("YES");
				text  = Token.getStringAfter(text, "TEMPLATE"); //$NON-NLS-1$
				String hashSubPartList = Token.getValBetweenBrackets( text, 1).trim();
				text  = Token.getValAfterBrackets(text, 1);
				it1 = new StringTokenizer(hashSubPartList, ",");
				// Positions start at 1 and count every rejoined entry, including entries without
				// SUBPARTITION.
				int position = 0;
				while (it1.hasMoreTokens()) {
					position++;
					String subPart = it1.nextToken();
					while (Token.hasOpenBracket(subPart) && it1.hasMoreTokens()) {
						subPart = subPart + "," + it1.nextToken();
					}
					if (Token.hasToken(subPart, "SUBPARTITION")) {
						String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION");
						PartitionOraclev11g part = (PartitionOraclev11g)storageDesign.getPartitionSet().createPartition();
						if (!subPartName.equalsIgnoreCase("VALUES")) { //$NON-NLS-1$
							part.setName(subPartName);
						}
						design.getRelationalDesign().stampModelObjectDDL(part);
						//make part of table.
						part.setPartOfStorageTable(tableProxy);
						part.setPosition(position);
						initRangeSubPartition( subPart, part);
					}
				}
			}
		}
		return text;
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement that defines a range subpartition.<br>
	 **/
	//********************************************************************************************************************************
	private void initRangeSubPartition(String subPartition, PartitionOraclev10g rangeSubPartition)
	{
		// The VALUES bound text inside the first bracket is stored as written.
		if (Token.hasToken(subPartition, "VALUES"))
		{
			rangeSubPartition.setValueList(Token.getValBetweenBrackets(Token.getStringAfter(subPartition, "VALUES"), 1).trim());
		}

		String beforeTSpace = Token.getStringBeforeToken(subPartition, "TABLESPACE");

		// Skipped when TABLESPACE comes first or right after '('; an OVERFLOW TABLESPACE is not
		// taken either.
		if (((beforeTSpace.length() > 0) && (!Token.endsWithOpenBracket(beforeTSpace))))
		{
			// Initialise the table space
			String tSpaceName = Token.getQuotedNameAfterToken(subPartition, "TABLESPACE");
			if ((!tSpaceName.equals("")) && (!Token.getTokenBefore(subPartition, "TABLESPACE").equalsIgnoreCase("OVERFLOW")))
			{
				// Keep only the name before a comma
				if (tSpaceName.indexOf(",") > 0)
				{
					tSpaceName = Token.getStringBefore(tSpaceName, ",").trim();
				}
				TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

				/* If the tablespace is not found, then create new one, but not one named SYSTEM */
				if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
				{
					tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tSpace.setName(tSpaceName);
					design.getRelationalDesign().stampModelObjectDDL(tSpace);
				}
				/* If a name of a tablespace is specified */
				if (tSpace != null)
				{
					rangeSubPartition.setTableSpace(tSpace);
				}
			}
		}

		/* table compression */
		if (Token.hasToken(subPartition, "COMPRESS"))
		{
			rangeSubPartition.setDataSegmentCompression("YES");
		}
		else if (Token.hasToken(subPartition, "NOCOMPRESS"))
		{
			rangeSubPartition.setDataSegmentCompression("NO");
		}

		/* LOB's */
		while (Token.hasToken(subPartition, "LOB"))
		{
			// Each round creates an item for the next LOB clause, linked to the column proxy of
			// that name and to this subpartition.
			String lob = Token.getStringAfter(subPartition, "LOB");
			String lobCol = Token.getFirstName(Token.getValBetweenBrackets(lob, 1), '"', '"');

			// Create a lob item
			HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) storageDesign.getHashPartitionLobItemSet()
					.createHashPartitionLobItem();
			lobItem.setName(lobCol);
			design.getRelationalDesign().stampModelObjectDDL(lobItem);
			lobItem.setLobColumn(tableProxy.getColumnProxyByName(lobCol));
			lobItem.setRangePartition(rangeSubPartition);

			/* Storage keyword that follows the LOB column */
			String storage = "STORE AS";
			if (Token.getTokenAfter(lob.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE"))
			{
				storage = "SECUREFILE";
			}
			else if (Token.getTokenAfter(lob.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE"))
			{
				storage = "BASICFILE";
			}
			lob = Token.getStringAfter(lob, storage);

			/* Get table space name */
			String beforeLobTSpace = Token.getStringBeforeToken(lob, "TABLESPACE");
			if ((beforeLobTSpace.length() > 0) && (!Token.hasToken(beforeLobTSpace, "LOB")))
			{
				// Initialise the table space
				String tSpaceName = Token.getQuotedNameAfterToken(lob, "TABLESPACE");
				if (!tSpaceName.equals(""))
				{
					TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

					/* If the tablespace is not found, then create new one, but not one named SYSTEM */
					if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
					{
						tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
						tSpace.setName(tSpaceName);
						design.getRelationalDesign().stampModelObjectDDL(tSpace);
					}
					/* If a name of a tablespace is specified */
					if (tSpace != null)
					{
						lobItem.setTableSpace(tSpace);
					}
				}
			}

			// Moving past the STORE AS part ends the loop once no LOB remains in the text.
			subPartition = lob;
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a range partition.<br>
	 **/
	//********************************************************************************************************************************
	private void doRangePartitions(String tableName, PartitionListOraclev10g listRange, String partitionType)
	{
		// This variable will be the list of partition definitions
		String partitionList = Token.getValBetweenBrackets(tableName, 1).trim();

		/* Split into partitions, which are delimited by comma */
		StringTokenizer comma = new StringTokenizer(partitionList, ",");
		// Positions start at 1 and count every comma-separated entry after rejoining bracketed
		// commas, including entries without PARTITION.
		int position = 0;
		while (comma.hasMoreTokens())
		{
			// Seperate partitions by ","
			position++;
			String aPartition = comma.nextToken();

			/* Special partition may contain the comma separator inside, we must control that */
			while (Token.hasOpenBracket(aPartition) && comma.hasMoreTokens())
			{
				// Rejoins split entries, e.g. 'PARTITION p1 VALUES LESS THAN (10' and ' 20)'
				// become one partition.
				aPartition += "," + comma.nextToken();
			}

			/* Now really create partition, if a current partition is not a part instruction */
			if (Token.hasToken(aPartition, "PARTITION"))
			{
				// An unnamed 'PARTITION VALUES ...' gives VALUES here, which is not used as a
				// name.
				String partitionName = Token.getQuotedNameAfterToken(aPartition, "PARTITION");
				PartitionOraclev10g aRangePartition = ((PartitionOraclev10g) storageDesign.getPartitionSet().createPartition());
				if (!partitionName.equalsIgnoreCase("VALUES"))
				{
					aRangePartition.setName(partitionName);
				}
				design.getRelationalDesign().stampModelObjectDDL(aRangePartition);
				aRangePartition.setPartitionList(listRange);
				aRangePartition.setPosition(position);

				// Range partitions carry their upper bound after "LESS THAN"
				if (partitionType.equals("RANGE"))
				{
					// Step over "LESS THAN"
					aPartition = Token.getStringAfter(aPartition, "LESS THAN");
					// E.g. 'PARTITION p1 VALUES LESS THAN (100) TABLESPACE t' stores bound 100 and
					// continues with 'TABLESPACE t'.
					aRangePartition.setValueList(Token.getValBetweenBrackets(aPartition, 1).trim());
					aPartition = Token.getValAfterBrackets(aPartition, 1);
				}

				// Does this partition have sub-partition instructions
				String subPartition = aPartition;
				if (Token.hasToken(aPartition, "SUBPARTITION"))
				{
					// Segment, tablespace, logging and compression are read only from text before
					// SUBPARTITION, LOB, NESTED TABLE and OVERFLOW, each of which has its own
					// storage words.
					subPartition = Token.getStringBeforeToken(aPartition, "SUBPARTITION");
				}

				/* Does this partition have a LOB clause */
				String lob = subPartition;
				if (Token.hasToken(lob, "LOB"))
				{
					lob = Token.getStringBeforeToken(lob, "LOB");
				}

				/* Some Nested Tables support */
				if (lob.toUpperCase().indexOf("NESTED TABLE") > -1)
				{
					lob = Token.getStringBefore(lob, "NESTED TABLE");
				}
				/* Get the partition segment information */
				String partSegment = lob;

				/* Does this partition have a OVERFLOW clause */
				if (Token.hasToken(lob, "OVERFLOW"))
				{
					// OVERFLOW options build the partition's IOT overflow segment.
					partSegment = Token.getStringBeforeToken(lob, "OVERFLOW");
					String overflow = Token.getStringAfter(lob, "OVERFLOW");
					initOverflowSegment(overflow, aRangePartition);
				}

				// Initialise segment
				initPartSegment(partSegment, aRangePartition);

				// Initialise the table space
				String tSpaceName = Token.getQuotedNameAfterToken(partSegment, "TABLESPACE");
				if (!tSpaceName.equals(""))
				{
					TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

					/* If the tablespace is not found, then create new one, but not one named SYSTEM */
					if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
					{
						tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
						tSpace.setName(tSpaceName);
						design.getRelationalDesign().stampModelObjectDDL(tSpace);
					}
					/* If a name of a tablespace is specified */
					if (tSpace != null)
					{
						aRangePartition.setTableSpace(tSpace);
					}
				}

				/* Logging */
				if (Token.hasToken(lob, "LOGGING"))
				{
					aRangePartition.setLogging("YES");
				}
				else if (Token.hasToken(lob, "NOLOGGING"))
				{
					aRangePartition.setLogging("NO");
				}
				else
				{
					aRangePartition.setLogging("");
				}

				/* table compression */
				if (Token.hasToken(lob, "COMPRESS"))
				{
					aRangePartition.setDataSegmentCompression("YES");
				}
				else if (Token.hasToken(lob, "NOCOMPRESS"))
				{
					aRangePartition.setDataSegmentCompression("NO");
				}

				// Initialise the LOB segments
				initLobStorage(subPartition, aRangePartition);

				// And finally add in the subpartitions
				initSubPartitions(aPartition, aRangePartition, listRange.getSubpartitionType());
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a segment for a list partition.<br>
	 **/
	//********************************************************************************************************************************
	private void initPartSegment(String partSegment, ListPartitionOraclev10g listPartition)
	{

		// Builds a list partition segment only when a segment keyword appears, fills it with the
		// shared helpers and gives the partition the findEqual result.
		SegmentOraclev10g segment = null;
		if ((Token.hasToken(partSegment, "PCTFREE")) || (Token.hasToken(partSegment, "PCTUSED"))
				|| (Token.hasToken(partSegment, "INITRANS")) || (Token.hasToken(partSegment, "MAXTRANS"))
				|| (Token.hasToken(partSegment, "STORAGE")))
		{
			segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();

			if (segment != null)
			{
				initPctFree(partSegment, segment);
				initPctUsed(partSegment, segment);
				initInitrans(partSegment, segment);
				initMaxtrans(partSegment, segment);
				initStorage(partSegment, segment);

				design.getRelationalDesign().stampModelObjectDDL(segment);

				// Where is this segment stored
				listPartition.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a segment for a range partition.<br>
	 **/
	//********************************************************************************************************************************
	private void initPartSegment(String partSegment, PartitionOraclev10g rangePartition)
	{

		// Range-partition twin of the list variant above, with the same keyword gate and helpers.
		SegmentOraclev10g segment = null;
		if ((Token.hasToken(partSegment, "PCTFREE")) || (Token.hasToken(partSegment, "PCTUSED"))
				|| (Token.hasToken(partSegment, "INITRANS")) || (Token.hasToken(partSegment, "MAXTRANS"))
				|| (Token.hasToken(partSegment, "STORAGE")))
		{
			segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();

			if (segment != null)
			{
				initPctFree(partSegment, segment);
				initPctUsed(partSegment, segment);
				initInitrans(partSegment, segment);
				initMaxtrans(partSegment, segment);
				initStorage(partSegment, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);

				// Where is this segment stored
				rangePartition.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a sub partition.<br>
	 **/
	//********************************************************************************************************************************
	private void initSubPartitions(String subPartitions, AbstractStorageObjectOracle partitionOwner, String subPartType)
	{
		// Reads the SUBPARTITION entries of one partition by subpartition type. LIST and RANGE
		// entries each create a partition owned by partitionOwner; HASH either records
		// SUBPARTITIONS n with STORE IN tablespaces on the owner or creates one hash partition per
		// entry. A null or unknown type does nothing.
		String subPartition = subPartitions;

		/************************************/
		/* LIST partition                   */
		/************************************/
		if ("LIST".equalsIgnoreCase(subPartType))
		{
			while (Token.hasToken(subPartition, "SUBPARTITION"))
			{
				// Each round takes the name after the next SUBPARTITION, moves past it, and uses
				// the text up to the following SUBPARTITION as this entry; the last entry takes
				// the rest.
				String hashSubPartitionName = Token.getQuotedNameAfterToken(subPartition, "SUBPARTITION");
				subPartition = Token.getStringAfter(subPartition, "SUBPARTITION");
				String aSubPartition = Token.getStringBeforeToken(subPartition, "SUBPARTITION");
				if (aSubPartition.length() == 0)
				{
					aSubPartition = subPartition;
				}

				ListStorageTemplatePartitionOraclev10g aHashPartition = ((ListStorageTemplatePartitionOraclev10g) storageDesign
						.getListStorageTemplatePartitionSet().createListStorageTemplatePartition());
				if (!hashSubPartitionName.equalsIgnoreCase("VALUES"))
				{
					aHashPartition.setName(hashSubPartitionName);
				}
				design.getRelationalDesign().stampModelObjectDDL(aHashPartition);
				aHashPartition.setSubPartitionOf(partitionOwner);

				// Set values
				initListSubPartition(aSubPartition, aHashPartition);
			}
		}

		/************************************/
		/* HASH partition                   */
		/************************************/
		else if ("HASH".equalsIgnoreCase(subPartType))
		{
			/* HASH subpartitioning with SUBPARTITIONS and STORE IN */
			if (Token.hasToken(subPartition, "SUBPARTITIONS"))
			{
				// The quantity goes only to a PartitionOraclev10g or ListPartitionOraclev11g
				// owner; other owners get nothing.
				try
				{
					// Number of sub-partitions
					int subPQuantity = Integer.parseInt(Token.getTokenAfter(subPartition, "SUBPARTITIONS").trim());
					if (partitionOwner instanceof PartitionOraclev10g)
					{
						((PartitionOraclev10g) partitionOwner).setSubPartitionsQuantity(subPQuantity);
					}
					else if (partitionOwner instanceof ListPartitionOraclev11g)
					{
						((ListPartitionOraclev11g) partitionOwner).setSubPartitionsQuantity(subPQuantity);
					}
				}
				catch (NumberFormatException e)
				{
					LOGGER.error("wrong format in SHCreateTableOraclev10g.initSubPartitions : " + e.getMessage());
					importLog.addWarning("Wrong SUBPARTITIONS format in statement " + statement);
				}

				// Table spaces
				String tableSpaces = Token.getValBetweenBrackets(Token.getStringAfter(subPartition, "STORE IN"), 1);
				StringTokenizer tSpaceNames = new StringTokenizer(tableSpaces, ",");
				while (tSpaceNames.hasMoreTokens())
				{
					String tSpaceName = tSpaceNames.nextToken().trim();
					// Here STORE IN tablespaces are only looked up by the trimmed name, never
					// created; unknown names are skipped.
					TableSpaceOracle tablespace = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().getByName(tSpaceName);
					if (tablespace != null)
					{
						if (partitionOwner instanceof PartitionOraclev10g)
						{
							((PartitionOraclev10g) partitionOwner).setSubPartitionsTableSpaces(tablespace.getObjectID());
						}
						else if (partitionOwner instanceof ListPartitionOraclev11g)
						{
							((ListPartitionOraclev11g) partitionOwner).setSubPartitionsTableSpaces(tablespace.getObjectID());
						}
					}
				}
			}

			/* HASH subpartitioning with SUBPARTITION */
			else
			{

				// Named hash subpartitions; keyword names are treated as unnamed, as in the
				// template case.
				while (Token.hasToken(subPartition, "SUBPARTITION"))
				{
					String hashSubPartitionName = Token.getQuotedNameAfterToken(subPartition, "SUBPARTITION");
					subPartition = Token.getStringAfter(subPartition, "SUBPARTITION");
					String aSubPartition = Token.getStringBeforeToken(subPartition, "SUBPARTITION");
					if (aSubPartition.length() == 0)
					{
						aSubPartition = subPartition;
					}

					HashPartitionOraclev10g aHashPartition = ((HashPartitionOraclev10g) storageDesign.getHashPartitionSet().createHashPartition());
					if (!hashSubPartitionName.equalsIgnoreCase("TABLESPACE") && !hashSubPartitionName.equalsIgnoreCase("OVERFLOW")
							&& !hashSubPartitionName.equalsIgnoreCase("COMPRESS") && !hashSubPartitionName.equalsIgnoreCase("NOCOMPRESS")
							&& !hashSubPartitionName.equalsIgnoreCase("LOB") && !hashSubPartitionName.equalsIgnoreCase("VARRAY"))
					{
						aHashPartition.setName(hashSubPartitionName);
					}
					design.getRelationalDesign().stampModelObjectDDL(aHashPartition);
					aHashPartition.setSubPartitionOf(partitionOwner);

					// Set values
					initHashSubPartition(aSubPartition, aHashPartition);
				}
			}
		}

		/************************************/
		/* RANGE partition                  */
		/************************************/
		else if ("RANGE".equalsIgnoreCase(subPartType))
		{
			// Range subpartitions are numbered from 1 in order of appearance.
			int position = 0;
			while (Token.hasToken(subPartition, "SUBPARTITION"))
			{
				position++;
				String partitionName = Token.getQuotedNameAfterToken(subPartition, "SUBPARTITION");
				subPartition = Token.getStringAfter(subPartition, "SUBPARTITION");
				String aSubPartition = Token.getStringBeforeToken(subPartition, "SUBPARTITION");
				if (aSubPartition.length() == 0)
				{
					aSubPartition = subPartition;
				}
				PartitionOraclev11g aRangePartition = (PartitionOraclev11g) storageDesign.getPartitionSet().createPartition();
				if (!partitionName.equalsIgnoreCase("VALUES"))
				{
					aRangePartition.setName(partitionName);
				}
				design.getRelationalDesign().stampModelObjectDDL(aRangePartition);
				aRangePartition.setSubPartitionOf(partitionOwner);
				aRangePartition.setPosition(position);

				// Set values
				initRangeSubPartition(aSubPartition, aRangePartition);
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a table LOB's.<br>
	 **/
	//********************************************************************************************************************************
	private void initTableLobStorages()
	{

		// Creates one LOB storage on the table per LOB clause: column from the brackets with
		// quotes removed, optional SECUREFILE or BASICFILE, segment name, tablespace and storage
		// parameters. lobStg moves past each STORE AS, so the next round finds the next LOB.
		String lobStg = this.outSideBrackets;
		while (Token.hasToken(lobStg, "LOB"))
		{
			LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);

			lobStorage.setTable(tableProxy);
			/* LOB column name */
			lobStg = Token.getStringAfter(lobStg, "LOB");
			lobStorage.setColumn(Token.getValBetweenBrackets(lobStg, 1).replaceAll("\"", "").trim());

			/* Storage keyword that follows the LOB column */
			String storage = "STORE AS";
			if (Token.getTokenAfter(lobStg.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE"))
			{
				storage = "SECUREFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("SECUREFILE");
				}
			}
			else if (Token.getTokenAfter(lobStg.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE"))
			{
				storage = "BASICFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("BASICFILE");
				}
			}

			lobStg = Token.getStringAfter(lobStg, storage);
			// The word after STORE AS is the segment name unless it starts with the bracket. E.g.
			// 'STORE AS lobseg(TABLESPACE t)' gives lobseg, while 'STORE AS (TABLESPACE t)' gives
			// none.
			String segmentName = Token.getFirstToken(lobStg);
			int ind = segmentName.indexOf("(");
			if (ind >= 0)
			{
				segmentName = segmentName.substring(0, ind);
			}
			if (segmentName.length() > 0)
			{
				lobStorage.setLobSegmentName(Token.getName(segmentName));
			}

			String lobStorageStorage = Token.getValBetweenBrackets(lobStg, 1).trim();

			/* Provide table space name */
			String tSpaceName = Token.getQuotedNameAfterToken(lobStorageStorage, "TABLESPACE");
			if (!tSpaceName.equals(""))
			{
				TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

				/* If the tablespace is not found, then create new one, but not one named SYSTEM */
				if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
				{
					tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tSpace.setName(tSpaceName);
					design.getRelationalDesign().stampModelObjectDDL(tSpace);
				}
				/* If a name of a tablespace is specified */
				if (tSpace != null)
				{
					lobStorage.setTableSpace(tSpace);
				}
			}

			/* Initialise the LOB storage parameters */
			initLobStorageStorage(lobStorageStorage, lobStorage);
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a partition LOB's.<br>
	 **/
	//********************************************************************************************************************************
	private void initLobStorage(String lobStorageString, AbstractStorageObjectOracle owner)
	{
		// Initialise the LOB segments
		if (Token.hasToken(lobStorageString, "LOB"))
		{
			// Partition variant: attaches the LOB storage to a range or list partition owner and
			// reads only the first LOB clause of the text.
			LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);

			if (owner instanceof PartitionOraclev10g)
			{
				lobStorage.setPartition((PartitionOraclev10g) owner);
			}
			else if (owner instanceof ListPartitionOraclev10g)
			{
				lobStorage.setListPartition((ListPartitionOraclev10g) owner);
			}
			/* LOB column name */
			lobStorageString = Token.getStringAfter(lobStorageString, "LOB");
			lobStorage.setColumn(Token.getValBetweenBrackets(lobStorageString, 1).replaceAll("\"", "").trim());

			/* Storage keyword that follows the LOB column */
			String storage = "STORE AS";
			if (Token.getTokenAfter(lobStorageString.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE"))
			{
				storage = "SECUREFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("SECUREFILE");
				}
			}
			else if (Token.getTokenAfter(lobStorageString.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE"))
			{
				storage = "BASICFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("BASICFILE");
				}
			}

			lobStorageString = Token.getStringAfter(lobStorageString, storage);
			// The name is the token just before '(' after STORE AS.
			lobStorage.setName(Token.getName(Token.getTokenBefore(lobStorageString, "(").trim()));

			String lobStorageStorage = Token.getValBetweenBrackets(lobStorageString, 1).trim();

			/* Provide table space name */
			String tSpaceName = Token.getQuotedNameAfterToken(lobStorageStorage, "TABLESPACE");
			if (!tSpaceName.equals(""))
			{
				TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

				/* If the tablespace is not found, then create new one, but not one named SYSTEM */
				if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
				{
					tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tSpace.setName(tSpaceName);
					design.getRelationalDesign().stampModelObjectDDL(tSpace);
				}
				/* If a name of a tablespace is specified */
				if (tSpace != null)
				{
					lobStorage.setTableSpace(tSpace);
				}
			}

			/* Initialise the LOB storage parameters */
			initLobStorageStorage(lobStorageStorage, lobStorage);
		}
	}

	
	/**
	 * Same keyword gate and helpers as the table-level overflow segment, stored as the partition's
	 * IOT overflow segment.
	 */
	private void initOverflowSegment(String statement, PartitionOraclev10g partition){
		//PCTFREE PCTUSED INITRANS MAXTRANS STORAGE
		if (Token.hasToken(statement, "PCTFREE") || Token.hasToken(statement, "PCTUSED") || Token.hasToken(statement, "INITRANS") 
				|| Token.hasToken(statement, "MAXTRANS") || Token.hasToken(statement, "STORAGE")){
			SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();
			if (segment != null) {
				initPctFree(statement, segment);
				initPctUsed(statement, segment);
				initInitrans(statement, segment);
				initMaxtrans(statement, segment);
				initStorage(statement, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				// reuse an equal segment if one is already present
				partition.setIOTOverflowSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
		
		
	}
	
	/**
	 * Applies a LOB storage clause: bracketed STORAGE values go through the shared helpers with
	 * the LOB storage as target, then CHUNK, RETENTION, PCTVERSION, FREEPOOLS, STORAGE IN ROW,
	 * cache and logging are read from the whole text. PCTVERSION runs after RETENTION, so it
	 * decides the old-versions mode when both appear.
	 */
	private void initLobStorageStorage(String statement, LobStorageOraclev10g lobStorage){
		/*  STORAGE ( {INITIAL | NEXT} integer [K | M] PCTINCREASE integer MINEXTENTS integer 
		    { MAXEXTENTS {integer | UNLIMITED } | FREELISTS integer | FREELIST GROUPS integer
		    OPTIMAL [integer [K | M] | NULL] | BUFFER_POOL { KEEP | RECYCLE | DEFAULT }
		 */
		if (Token.hasToken(statement, "STORAGE")){
			String storageClause = Token.getStringAfter(statement, "STORAGE");
			if ((Token.getFirstToken(storageClause)).equalsIgnoreCase("(")) {
				storageClause = Token.getValBetweenBrackets(storageClause, 1).trim(); //one bracket
				initInitial(storageClause, null, lobStorage, null);
				initNext(storageClause, null, lobStorage, null);
				initPCtIncrease(storageClause, null, lobStorage, null);
				initMinExtents(storageClause, null, lobStorage, null);
				initMaxExtents(storageClause, null, lobStorage, null);
				initFreeLists(storageClause, null, lobStorage, null);
				initFreeListGroups(storageClause, null, lobStorage, null);
				initSegBufferPool(storageClause, null, lobStorage, null);
			}
		}
		
		initChunk(statement, lobStorage);
		initRetention(statement, lobStorage);
		initPctVersion(statement, lobStorage);
		initFreePools(statement, lobStorage);    
		initStorageInRow(statement, lobStorage);
		initLSCache(statement, lobStorage);
		initLogging(statement, lobStorage);

	}
	
	/**
	 * CHUNK must be an integer; a bad value is logged and the chunk stays unset.
	 */
	private void initChunk(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "CHUNK")){
			try{
				lobStorage.setChunk(Integer.parseInt(Token.getTokenAfter(token, "CHUNK").trim()));
			}catch(NumberFormatException cfe){
				LOGGER.error("wrong format in SHCreateTableOracle.initChunk : " + cfe.getMessage());
				importLog.addWarning("Wrong CHUNK format in statement "+statement);
			}
		}
		
	}
	
	/**
	 * Any RETENTION token sets the mode.
	 */
	private void initRetention(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "RETENTION")){
			lobStorage.setOldVersions("RETENTION");
		}
	}
	
	/**
	 * FREEPOOLS must be an integer; a bad value is logged as a warning.
	 */
	private void initFreePools(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "FREEPOOLS")){
			try{
				lobStorage.setFreepools(Integer.parseInt(Token.getTokenAfter(token, "FREEPOOLS").trim()));
			}catch(NumberFormatException cfe){
				LOGGER.error("wrong format in SHCreateTableOracle.initFreePools : ", cfe);
				importLog.addWarning("Wrong FREEPOOLS format in statement "+statement);
			}
		}
	}
	
	private void initPctVersion(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "PCTVERSION")){
			try{
				// if we have a percent version set Old Versions to percent
				lobStorage.setOldVersions(LobStorageOracle.OLD_VERSIONS[1]);
				lobStorage.setPCTVersion(Integer.parseInt(Token.getTokenAfter(token, "PCTVERSION").trim()));
			}catch(NumberFormatException cfe){
				LOGGER.error("wrong format in SHCreateTableOracle.initPctVersion : " + cfe.getMessage());
				importLog.addWarning("Wrong PCTVERSION format in statement "+statement);
			}
		}
	}
	
	/**
	 * Stores the token before STORAGE IN ROW, e.g. ENABLE.
	 */
	private void initStorageInRow(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasString(token.toUpperCase(), "STORAGE IN ROW")){
			lobStorage.setStorageInRow(Token.getTokenBefore(token, "STORAGE IN ROW"));
		}
	}
	
	/**
	 * Same CACHE, CACHE READS and NOCACHE order as the column helper.
	 */
	private void initLSCache(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "CACHE")){
			if (Token.hasString(token.toUpperCase(), "CACHE READS")){
				lobStorage.setCache("CACHE READS");
			}else{
				lobStorage.setCache("CACHE");
			}  
		}else if (Token.hasToken(token, "NOCACHE")){
			lobStorage.setCache("NOCACHE");
		}
	}
	
	/**
	 * NOLOGGING is tested first; no keyword sets empty text.
	 */
	private void initLogging(String token, LobStorageOraclev10g lobStorage){
		if (Token.hasToken(token, "NOLOGGING")){
			lobStorage.setLogging("NO");
		}else if (Token.hasToken(token, "LOGGING")){
			lobStorage.setLogging("YES");
		}else if (Token.hasToken(token, "FILESYSTEM_LIKE_LOGGING")){
			lobStorage.setLogging("FILESYSTEM_LIKE_LOGGING");
		}else{
			lobStorage.setLogging("");
		}
	}
	
	/**
	 * Exact-name lookup in the table set; a miss is logged as an import error and thrown.
	 */
	private Table getReferencedTable(String tabName) throws ObjectDoesNotExistException{
		Table refTable = (Table)design.getRelationalDesign().getTableSet().getByName(tabName);

		if(refTable != null)
			return refTable;
		else {
			importLog.addError("Table with name " + tabName + " does not exist.");
			throw new ObjectDoesNotExistException("Table with name " +tabName);
		}
	}
	
	/**
	 * Turns one FOREIGN KEY phrase into a foreign key on child table ft. The name comes from
	 * CONSTRAINT or a word joined to KEY, local columns from the first bracket pair, and the
	 * parent from REFERENCES, tried with its schema first, then by name. A parent column list
	 * selects the matching PK or unique index; none selects the parent's PK. Returns true whenever
	 * the parent table is found, even if no matching index exists and no key is made.
	 */
	private boolean addForeignKey(String foreignKeyClause, Table ft){
		Table rt = null;
		Index	parentIndex;
		String constraintName = null;

		// E.g. 'CONSTRAINT fk1 FOREIGN KEY (a) REFERENCES d(b)' gives fk1, 'FOREIGN KEY fk2(a)
		// ...' gives fk2, and 'FOREIGN KEY (a) ...' gives no name.
		if (Token.hasToken(foreignKeyClause, "CONSTRAINT")){
			constraintName = Token.getTokenAfter(foreignKeyClause, "CONSTRAINT");
		}else{
			//KEY VARL_ID (VARL_ID,BU_ID,ATTR_ID)
			String tmp = Token.getTokenAfter(foreignKeyClause, "KEY");
			int indx = tmp.indexOf("(");
			if (indx > 0){
				constraintName = tmp.substring(0, indx);
			}else if (indx == 0){
				constraintName = null; //no name.
			}else{
				constraintName = tmp;
			}
		}

		if(constraintName != null)
			constraintName = Token.removeQuotes(constraintName);

		// get the column list
		String columnClause = foreignKeyClause.substring(0, foreignKeyClause.indexOf(')')+1).trim();
		List fkList = getColumnNames(Token.getValBetweenBrackets(columnClause));
		List fkColumns = new ArrayList();
		Column[] columns = (Column[])ft.getElements();

		Iterator fkListIterator = fkList.iterator();
		while (fkListIterator.hasNext()) {
			String colName = (String)fkListIterator.next();
			// see if name is in columns and add to a list
			for (int i = 0; i < columns.length; i++) {
				if (colName.equalsIgnoreCase(columns[i].getName().trim())){
					fkColumns.add(columns[i]);
				}
			}
		}

		// get the reference table name
		String referenceClause = foreignKeyClause.substring(foreignKeyClause.toUpperCase().indexOf("REFERENCES"));
		String tableName = Token.getQuotedNameAfterToken(referenceClause, "REFERENCES"); 
		String schemaName = Token.getValBeforeCharacter(tableName, '.'); 
		tableName =  Token.removeQuotes(getNameFor(tableName));

		rt = null;
		// A schema-qualified parent is matched by schema and name first; failing that, any table
		// with that name, ignoring case, is used.
		if((schemaName != null) && (!schemaName.equals(""))){
			schemaName = Token.removeQuotes(schemaName);

			rt = (Table) design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tableName);
		}

		if(rt == null) {
			rt = getTableFor(tableName);
		}

		if(rt != null) {
			FKIndexAssociation fk = null;
			if (Token.hasString(referenceClause,"(")) {
				List referenceColumns = getColumnNames(Token.getValBetweenBrackets(referenceClause));
				FKIndexAssociationReference reference = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				Index uniqueConstraintIndex = getUniqueIndexForColumnNames(rt, referenceColumns);
				if(uniqueConstraintIndex != null) {
					fk = ft.addFK(uniqueConstraintIndex, null, reference);
					design.getRelationalDesign().stampModelObjectDDL(fk);
					
					if(constraintName != null) {
                        fk.setName(constraintName);
                        fk.getLocalFKIndex().setName(constraintName);
					}
                    // With PK change propagation on, the generated FK columns are swapped for the
                    // named ones; otherwise the named columns are associated directly and added to
                    // the local index.
                    if(design.isPropagatePKChahges()) {
                        replaceAllColumns(fk, fkColumns, uniqueConstraintIndex);
                    } else {
                        fixFKColumns(fk, fkColumns, uniqueConstraintIndex);
                    }

					// Two-word rules are assembled from the token after DELETE, e.g. ON DELETE SET
					// NULL gives SET NULL, then matched ignoring case against the FK's rule
					// choices; an unmatched rule is ignored.
					if (Token.hasToken(referenceClause, "DELETE")){
						String delState = Token.getTokenAfter(referenceClause, "DELETE");
						if(delState.equalsIgnoreCase("NO")){
							if (Token.getTokenAfter(referenceClause,"NO").equalsIgnoreCase("ACTION")){
								delState = "NO ACTION";
							}	
						}else if(delState.equalsIgnoreCase("SET")){
							if (Token.getTokenAfter(referenceClause,"SET").equalsIgnoreCase("NULL")){
								delState = "SET NULL";
							}
						}
						String[] choices = fk.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; ++i){
							if (delState.equalsIgnoreCase(choices[i])){
								fk.setDeleteRule(choices[i]);
								break;
							}
						}
					}
				}
			} else { // no columns in references so use parent index 
				// Without parent columns the parent's primary key is used; a parent without a PK
				// gets no foreign key, yet the method still returns true.
				FKIndexAssociationReference reference = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
				parentIndex = (Index) rt.getPK();
				if (parentIndex != null) {
					fk = ft.addFK(parentIndex, null, reference);
					design.getRelationalDesign().stampModelObjectDDL(fk);
					
					if(constraintName != null) {
	                        fk.setName(constraintName);
	                        fk.getLocalFKIndex().setName(constraintName);
					}
	                if(design.isPropagatePKChahges()) {
	                    replaceAllColumns(fk, fkColumns, parentIndex);
	                } else {
	                    fixFKColumns(fk, fkColumns, parentIndex);
	                }

					if (Token.hasToken(referenceClause, "DELETE")){
						String delState = Token.getTokenAfter(referenceClause, "DELETE");
						if(delState.equalsIgnoreCase("NO")){
							if (Token.getTokenAfter(referenceClause,"NO").equalsIgnoreCase("ACTION")){
								delState = "NO ACTION";
							}	
						}else if(delState.equalsIgnoreCase("SET")){
							if (Token.getTokenAfter(referenceClause,"SET").equalsIgnoreCase("NULL")){
								delState = "SET NULL";
							}					
						}
						String[] choices = fk.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; ++i){
							if (delState.equalsIgnoreCase(choices[i])){
								fk.setDeleteRule(choices[i]);
								break;
							}
						}
					}
				}
			}
			return true;
		}else{
			return false;
		}

	}
	
	/**
	 * Splits a comma list into trimmed names without quotes, e.g. '"A", b' gives A and b.
	 */
	private List getColumnNames(String nameList){
		List colNames = new ArrayList();
		java.util.StringTokenizer st = new java.util.StringTokenizer(nameList, ",");
		
		while (st.hasMoreTokens()){
			String colName = st.nextToken().trim();
			colNames.add(Token.removeQuotes(colName.trim()).trim());			
		}
		return colNames;
	}
	
	/**
	 * Returns the last dot-separated part of an identifier and drops its final character when a
	 * semicolon appears after position 0. E.g. 'scott.emp;' gives emp and 'dept' stays dept.
	 */
	private String getNameFor(String identifier){
		String name = null;
		if(identifier.indexOf('.') > 0) {
			StringTokenizer st = new StringTokenizer(identifier, ".");
			while (st.hasMoreTokens()){
				name = st.nextToken().trim();
			}
			//break semi-colon if we have one.
			if (name.indexOf(';') > 0){
				name = name.substring(0, name.length() -1);
			}
		} else {
			name = identifier;
			if (name.indexOf(';') > 0){
				name = name.substring(0, name.length() -1);
			}
		}
		return name;   
	}
	
	/**
	 * First table whose name matches ignoring case, or null.
	 */
	private Table getTableFor(String tableName){
		Table tab = null;
		for(Iterator tabIt = design.getRelationalDesign().getTableSet().iterator();tabIt.hasNext();) {
			Table ttab = (Table)tabIt.next();
			if(ttab.getName().equalsIgnoreCase(tableName)) {
				tab = ttab;
				break;
			}
		}

		return tab;
	}
	
	/**
	 * Pairs the given FK columns with the parent index columns by position. A count mismatch is
	 * logged as an error and pairing stops at the shorter list. Each given column not yet in this
	 * FK replaces the local index column at the same position against the matching parent column.
	 */
	private void replaceAllColumns(FKIndexAssociation fk, List fkColumns, Index primaryIndex){
	    Index localIndex =  fk.getLocalFKIndex();
        Iterator it = fkColumns.iterator();
        Column[] pkColumns = (Column[]) primaryIndex.getElements();
        if (pkColumns.length != fkColumns.size()) { 
            StringBuffer msg = new StringBuffer();
            msg.append("Foreign key columns don't match Primary key columns\n").
            append("tab_ch ").append(localIndex.getContainerWithKeyObject().getName()).
            append(" index ").append(localIndex.getName()).append(" parent table ").
            append(primaryIndex.getContainerWithKeyObject().getName());
            LOGGER.error(msg.toString());
            importLog.addError(msg.toString());
        }
        int index = -1;

        // Walk through the collection of incoming columns and replace them
        // appropriately.
        while (it.hasNext()) {
            index++;
            if (index==pkColumns.length) {
                break;
            }
            Column forColumn = (Column) it.next();
            if(!forColumn.isPartOfFKIndexAssociation(fk)){
                fk.swapAndRemoveFKColumn((Column)localIndex.getElements()[index], forColumn, pkColumns[index]);
            }     
        }
    }

    /**
     * Position-wise pairing like replaceAllColumns, but each given column is associated with its
     * parent column and added to the local index without swapping. E.g. FK columns (a, b) against
     * parent (x, y) link a to x and b to y.
     */
    private void fixFKColumns(FKIndexAssociation fk, List fkColumns, Index primaryIndex){
        Index localIndex =  fk.getLocalFKIndex();
        Iterator it = fkColumns.iterator();
        Column[] pkColumns = (Column[]) primaryIndex.getElements();
        if (pkColumns.length != fkColumns.size()) { 
            StringBuffer msg = new StringBuffer();
            msg.append("Foreign key columns don't match Primary key columns\n").
            append("tab_ch ").append(localIndex.getContainerWithKeyObject().getName()).
            append(" index ").append(localIndex.getName()).append(" parent table ").
            append(primaryIndex.getContainerWithKeyObject().getName());
            LOGGER.error(msg.toString());
            importLog.addError(msg.toString());
        }
        int index = -1;

        // Walk through the incoming columns and attach them to the
        // matching parent key columns.
        while (it.hasNext()) {
            index++;
            if (index==pkColumns.length) {
                break;
            }
            Column forColumn = (Column) it.next();
            forColumn.addFKAssociation(pkColumns[index], fk);
            localIndex.add(forColumn);
        }
    }
	
	/**
	 * True only for the same columns in the same order, names compared ignoring case; (a, b) does
	 * not match an index on (b, a).
	 */
	private boolean isIndexForColumnNames(Index conIndex, List conColumns){
		Column[] columns = (Column[])conIndex.getElements();
		if (columns.length != conColumns.size())
			return false;

		for(int i = 0; i < columns.length; ++i){
			if(!columns[i].getName().equalsIgnoreCase((String)conColumns.get(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * Checks the PK first, then keys whose state is Unique Constraint, and returns the first exact
	 * column match, or null.
	 */
	private Index getUniqueIndexForColumnNames(Table parentTable, List columnNames){
		Index primaryIndex = null;
		Index keys[] = null;

		// check the PK index first, if it exists
		primaryIndex = (Index)parentTable.getPK();
		if(primaryIndex != null && isIndexForColumnNames(primaryIndex, columnNames))
			return primaryIndex;

		// now look at unique key indexes
		keys = (Index[]) parentTable.getKeys();
		for(int i = 0; i < keys.length; ++i){
			if(keys[i].getIndexState().equalsIgnoreCase("Unique Constraint")
					&& isIndexForColumnNames(keys[i], columnNames)) {
				return keys[i];
			}
		}
		return null;
	}
	
	/**
	 * First column whose name matches ignoring case, or null.
	 */
	Column getColumnByName(Table tab, String colName){
		Column col = null;
		Column[] cols = (Column[])tab.getElements();
		for (int i = 0; i < cols.length; i++) {
			Column column = cols[i];
			if (column.getName().equalsIgnoreCase(colName)){
				col = column;
				break;
			}
		}

		return col;
	}
	
	/**
	 * Resolves one inline REFERENCES: parent by exact name through getReferencedTable, which logs
	 * a miss; parent index by the referenced column or the PK; then a one-column foreign key with
	 * the optional ON DELETE rule. Returns true whenever the parent table exists, even if no
	 * parent index or local column was found.
	 */
	private boolean processRefAtColumn(RefAtColNode node, Table ft){
		Table rt = null;
		String tableName = getNameFor(node.referencedTable);
		try {
			rt = getReferencedTable(tableName);
		} catch (ObjectDoesNotExistException e) {
			// already reported to the import log
		}
		
		// there should be an index - either PK or unique key
		if(rt != null) {
			Index parentIndex = null;
			
			List refColumns = new ArrayList();
			if(node.refColumn != null)
				refColumns.add(node.refColumn);
			
			if(refColumns.size() > 0)
				parentIndex = getUniqueIndexForColumnNames(rt, refColumns);
			else 
				parentIndex = (Index) rt.getPK();

			if (parentIndex != null) {
				FKIndexAssociation fk = ft.addFK(parentIndex);
				design.getRelationalDesign().stampModelObjectDDL(fk);
				if(node.constraintName != null) {
					fk.setName(node.constraintName);
					fk.getLocalFKIndex().setName(node.constraintName);
				}
				List fkColumns = new ArrayList();
				Column fkColumn = getColumnByName(ft, node.columnName);
				if(fkColumn != null) {
					fkColumns.add(fkColumn);
					if(design.isPropagatePKChahges()) {
	                    replaceAllColumns(fk, fkColumns, parentIndex);
					} else {
	                    fixFKColumns(fk, fkColumns, parentIndex);
					}

					if (node.onDelete != null){
						String[] choices = fk.getDeleteRuleChoices();
						for (int i = 0; i < choices.length; ++i){
							if (node.onDelete.equalsIgnoreCase(choices[i])){
								fk.setDeleteRule(choices[i]);
								break;
							}
						}
					}
				}

			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Resolves the current statement's pending keys now. Both lists are walked from the end so
	 * removing a handled entry does not shift the ones still to visit; entries whose parent table
	 * is missing stay for processForeignKeys.
	 */
	private void processLocalForeignKeys(){
		for(int i = fkList.size() - 1; i > -1; --i) {
			String fkStatement = (String)fkList.get(i);
			if(addForeignKey(fkStatement, table)) {
				fkList.remove(i); 
			}
		}
		for(int i = refAtColumnList.size() - 1; i > -1; --i){
			RefAtColNode refCol = (RefAtColNode)refAtColumnList.get(i);
			if(processRefAtColumn(refCol, table)) {
				refAtColumnList.remove(i); 
			}
		}
	}
	
	/**
	 * Replays every filed table's remaining FOREIGN KEY phrases and REFERENCES entries against its
	 * table. Results are ignored and no entry is removed from tableNodeList.
	 */
	@Override
	public void processForeignKeys(){
		for(Iterator it = tableNodeList.iterator(); it.hasNext(); ) {
			FKRefNode fknode = (FKRefNode) it.next();
			List fkStatements = fknode.fkStatements;
			for(Iterator ti = fkStatements.iterator(); ti.hasNext(); ) {
				String stmt = (String)ti.next();
				addForeignKey(stmt, fknode.processedTable);
			}
			List fkRefAtColumns = fknode.refAtColumns;
			for(Iterator rc = fkRefAtColumns.iterator(); rc.hasNext(); ) {
				RefAtColNode refCol = (RefAtColNode)rc.next();
				processRefAtColumn(refCol, fknode.processedTable);
			}
		}
	}
	
	/**
	 * First key of the table other than ommitedIndex with exactly these columns in order; used to
	 * find an existing index that a PK or unique constraint can use.
	 */
	private Index getIndexForColumnNames(Table tab, List cols, Index ommitedIndex){
		Index keys[] = (Index[])tab.getKeys();
		for(int i = 0; i < keys.length; ++i){
			if(keys[i] != ommitedIndex && isIndexForColumnNames(keys[i], cols)){
				return keys[i];
			}
		}
		return null;
	}
    }
