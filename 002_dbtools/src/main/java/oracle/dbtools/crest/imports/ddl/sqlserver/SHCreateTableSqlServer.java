/*
 * Turns CREATE TABLE statements into tables in the relational design and fills in the
 * storage-design proxies for the table, its columns and its keys. handle() checks that the
 * statement starts with "create table" and calls parseTable(). parseTable() splits the text into
 * the part inside the first brackets (columns and constraints) and the part outside (filegroup
 * clauses). It then builds the Table, its columns, inline and table-level keys and checks, and
 * reads its storage settings. Foreign keys are mostly not built at parse time: table-level FOREIGN
 * KEY text and column REFERENCES clauses are queued in one FKRefNode per statement in
 * tableNodeList. processForeignKeys() must run after all statements are handled, so that every
 * referenced table can be found. The parsing fields are overwritten by each statement, so
 * statements have to be handled one at a time.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler in a chain: statements that do not start with "create table" go to nextHandler
 * unchanged.
 */
public class SHCreateTableSqlServer extends DDLStatementHandlerSqlServer implements SectionConstants, CreateTableHandler {
    private RDBMSSite site = null;
    private Table table = null;
    private String tableName;
    private String dataBase;
    private String ownerName;
    /**
     * Text between the first pair of brackets, i.e. the comma-separated column and constraint
     * definitions; initColumns and getColumnLine both re-split it.
     */
    private String inSideBrackets;
    /**
     * One property map per column or non-foreign-key table constraint, built by
     * SHColumnElementsSqlServer; parseTable reads keys such as "IS_CONSTRAINT", "IDENTITY",
     * "PRIMARY KEY" and "UNIQUE" from each map.
     */
    private ArrayList columns;
    private StorageDesignSqlServer storageDesign = null;
    private TableProxySqlServer tableProxy = null;
    private boolean createDomainsDuringImport;
    private String fileGroup;
    private String textImageOn;
    /**
     * Raw text of the current statement's table-level FOREIGN KEY constraints, kept for
     * processForeignKeys instead of being parsed into a map.
     */
    private List fkList;
    /**
     * RefAtColNode entries for column definitions of the current statement that carry a REFERENCES
     * clause.
     */
    private List refAtColumnList;
    /**
     * Grows by one FKRefNode for each create table statement that parses without an exception, and
     * is read in that order by processForeignKeys.
     */
    private List tableNodeList = new ArrayList();
    /**
     * Text outside the brackets, searched by initFileGroup and initTextImageOn for the ON and
     * TEXTIMAGE_ON clauses.
     */
    private String outSideBrackets;
    /**
     * Set when key columns or a referenced table cannot be found; reset at the start of each
     * handled statement and checked by handle after parseTable to log the statement as failed.
     */
    private boolean failed = false;
    private static final Logger LOGGER = new Logger(SHCreateTableSqlServer.class);

    public SHCreateTableSqlServer(Design design) {
        super(design);
    }

    /**
     * The prefix test runs on the text after clearCR, but the failed-statement log keeps the
     * original text, passed through FormatCR.
     */
    public void handle(String statement) {
        String clearedStatement = clearCR(statement);
        if (Token.startsWithString(clearedStatement, "create table")) {
            try {
                // Per-statement state is reset here, because parseTable and initColumns add to
                // these lists and set the flag.
                failed = false;
                fkList = new ArrayList();
                refAtColumnList = new ArrayList();
                parseTable(clearedStatement);
                // A node is queued even when both lists are empty, binding the deferred
                // foreign-key text to the Table object just built, since the field table is
                // replaced by the next statement.
                FKRefNode fRef = new FKRefNode();
                fRef.processedTable = table;
                fRef.fkStatements = fkList;
                fRef.refAtColumns = refAtColumnList;
                tableNodeList.add(fRef);
                // A failure here comes from missing key columns. The table and whatever was built
                // for it stay in the design, and only the import log records the statement as
                // failed.
                if (failed) {
                    importLog.addFailedStatement(FormatCR(statement, "\n"));
                } else {
                    importLog.incrementImportedStatements();
                }
            } catch (Exception e) {
                LOGGER.error(e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            // Passing on the original, uncleared statement lets the next handler apply its own
            // cleaning.
            nextHandler(statement);
        }
    }

    /**
     * Public entry that builds the table from one statement. The order matters: the name has to be
     * parsed before the proxy can be fetched by the table's object id. initColumns has to run
     * before the loop, and it also fills fkList, so fkList must already exist.
     */
    public void parseTable(String statement) {
        setStatement(statement);
/**
Parse Table and create Table object
*/
        outSideBrackets = Token.getValOutsideBrackets(this.statement);
        // Index 1 selects the first bracket group, which holds the whole column list even when a
        // datatype such as DECIMAL(10, 2) contains nested brackets.
        inSideBrackets = Token.getValBetweenBrackets(this.statement, 1).trim();
        ownerName = null;
        // initTableName also sets dataBase and ownerName as side effects; both are used below for
        // the schema and the proxy lookups.
        tableName = initTableName();
        
        table = design.getDesign().getRelationalDesign().createTable();
        design.getRelationalDesign().stampModelObjectDDL(table);
        // An unqualified name leaves ownerName as "", so the schema is only set for two- or
        // three-part names.
        if (ownerName != null && !"".equals(ownerName)) {
          table.setSchema(ownerName);
        }
        table.setName(tableName);
        site = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignSqlServer)(design.getStorageDesign(site));
        // Storage attributes live on a separate proxy keyed by the table's object id, not on the
        // Table itself.
        tableProxy = (TableProxySqlServer)storageDesign.getTableProxySet().getProxy(table.getObjectID());
        // This design setting decides below whether each column gets a domain or a logical
        // datatype with explicit parameters.
        createDomainsDuringImport = storageDesign.getDesign().getAppView().getSettings().isCreateDomainsDuringImport();
        
        this.statement = statement;
        // After this call, columns holds every definition except table-level foreign keys, which
        // initColumns has moved to fkList.
        columns = initColumns();
        fileGroup = initFileGroup();
        textImageOn = initTextImageOn();
        
        // The database name is the first part of a three-part name or the current database's name;
        // the owner and both filegroups are looked up by the names parsed from the statement.
        tableProxy.setDatabase((DataBaseSqlServer)storageDesign.getDataBaseSet().getByName(dataBase));
        tableProxy.setUser((UserSqlServer)storageDesign.getUserSet().getByName(ownerName));
        tableProxy.setFilegroup((FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(fileGroup));
        tableProxy.setTextImageFG((FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(textImageOn));
        
        int i=0;
        for (i=0; i < columns.size(); i++) {
         Map propMap = (Map)columns.get(i);
         // The map must hold a Boolean under "IS_CONSTRAINT"; without it the unboxing throws and
         // handle logs the statement as failed.
         boolean isTableLevelConstraint = ((Boolean)propMap.get("IS_CONSTRAINT")).booleanValue();
         if (!(isTableLevelConstraint)) {
               Column newColumn = table.createColumn((String)propMap.get("columnname"));
               design.getRelationalDesign().stampModelObjectDDL(newColumn);
               String dataT = (String)propMap.get("datatype");
               String scale = (String)propMap.get("scale");
               String size = (String)propMap.get("size");
               String precision = (String)propMap.get("precision");
               // The order precision, scale, size is the order DomainFactory.createDomainName
               // receives below for building a synthetic domain name.
               String[] params = new String[] {precision, scale, size};
               // The declared type name is first normalised, then mapped to a logical datatype for
               // the RDBMS type of the storage design.
               String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(dataT);
               LogicalDatatype logDataType = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), usedDatatypeName);
               
               if (createDomainsDuringImport) {
                 Domain domain = null;
                 String typeName = (String)propMap.get("typename");
                 // A user-defined type name is tried first as an exact domain name; only if that
                 // yields nothing is a name derived from the logical type and its parameters.
                 if (typeName != null) {
                   domain = (Domain)design.getDesign().getDomainSet().getByName(typeName);
                 }
                 StringBuffer sb;
                 String domainName = "";
                 // No domain is created here: the derived name must match an existing domain
                 // case-insensitively, otherwise the column is left with neither a domain nor a
                 // logical datatype and an error is logged.
                 if (domain == null) {
                   domainName = DomainFactory.createDomainName(logDataType, params);
                   domain = getCorrespondingDomain(domainName);
                 }
                 if (domain != null) {
                   newColumn.setDomain(domain);
                 } else {
                   sb = new StringBuffer("domain is null in SHCreateTableSqlServer.parseTable, TABLE=" + tableName + ": ");
                   sb.append(domainName);
                   LOGGER.error(sb.toString());
                   importLog.addError("Null domain occurred while creating " + tableName);
                 }
               } else {
                 // Without domains the logical type and the three raw parameter strings go
                 // straight onto the column; absent parameters are passed as null.
                 newColumn.setLogicalDatatype(logDataType);
                 newColumn.setUse((short)1);
                 newColumn.setDataTypeParameter("scale", scale);
                 newColumn.setDataTypeParameter("precision", precision);
                 newColumn.setDataTypeParameter("size", size);
               }
               // A missing "nulls" entry leaves the column's default nullability untouched.
               Boolean isNull = (Boolean)propMap.get("nulls");
               if (isNull != null)
                 newColumn.setNullsAllowed(isNull);
               ColumnProxySqlServer columnProxy = (ColumnProxySqlServer)storageDesign.getColumnProxySet().getProxy(newColumn.getObjectID());
               if (propMap.containsKey("collate")) {
                 columnProxy.setCollation((String)propMap.get("collate"));
               }
               // The default expression is stored as parsed text and the column is flagged as
               // using it.
               if (propMap.containsKey(NameElements.COL_DEFAULT)) {
                 String defaultValue = (String)propMap.get(NameElements.COL_DEFAULT);
                 newColumn.setUsesDefaultValue(true);
                 newColumn.setDefaultValue(defaultValue);
               }
               // Identity settings are split between the column (the identity flag) and its proxy
               // (seed, increment, replication).
               boolean isIdentity = ((Boolean)propMap.get("IDENTITY")).booleanValue();
               if (isIdentity) {
                 newColumn.setIdentityColumn(true);
                 String seed = (String)propMap.get("SEED");
                 if (seed != null)
                   columnProxy.setIdentitySeed(seed);
                 Object increment = propMap.get("INCREMENT");
                 // A non-numeric increment is ignored, leaving the proxy's increment unchanged.
                 if (increment != null)
                   try {
                     int incre = Integer.parseInt((String)increment);
                     columnProxy.setIdentityIncrement(incre);
                   } catch (NumberFormatException ne) {}
                 // The flag is stored inverted: true for NOT FOR REPLICATION means the column does
                 // not take part in replication, so "NO" is stored; false stores "YES".
                 if (propMap.containsKey("NOT FOR REPLICATION")) {
                   if (((Boolean)propMap.get("NOT FOR REPLICATION")).booleanValue())
                     columnProxy.setIdentityForReplication("NO");
                   else
                     columnProxy.setIdentityForReplication("YES");
                 }
               }
               if (propMap.containsKey("COMPUTED")) {
                 newColumn.setComputed(((Boolean)propMap.get("COMPUTED")).booleanValue());
               }
               if (propMap.containsKey("FORMULA")) {
                 newColumn.setFormulaDesc((String)propMap.get("FORMULA"));
               }
               if (propMap.containsKey("ROWGUIDCOL")) {
                 if (((Boolean)propMap.get("ROWGUIDCOL")).booleanValue())
                   columnProxy.setRowGuidCol("YES");
                 else {
                   columnProxy.setRowGuidCol("NO");
                 }
               }
               
               // The branches are exclusive, so a column marked PRIMARY KEY never also gets the
               // UNIQUE or FOREIGN handling. The inline key is a single-column index, and no name
               // is set for it here.
               if ( ((Boolean)propMap.get("PRIMARY KEY")).booleanValue() ) {
                 Index index = table.createIndex();
                 design.getRelationalDesign().stampModelObjectDDL(index);
                 index.add(newColumn);
                 index.makePK();
                 PKProxySqlServer indexProxy = (PKProxySqlServer)storageDesign.getPKProxySet().getProxy(index.getObjectID());
                  // CLUSTERED wins if both keys are present; with neither, the proxy keeps its
                  // default.
                  if (propMap.containsKey("CLUSTERED")) {
                    indexProxy.setClustered(true);
                  } else if (propMap.containsKey("NONCLUSTERED")) {
                    indexProxy.setClustered(false);
                  }
                  // A non-integer fill factor is skipped without any log entry.
                  if (propMap.containsKey("FILLFACTOR")) {
                    try {
                      indexProxy.setFillFactor(Integer.parseInt((String)propMap.get("FILLFACTOR")));
                    } catch (NumberFormatException ne) {
                    }
                  }
                  // "DEFAULT", in any case, means no explicit filegroup, so the proxy is left
                  // unset.
                  if (propMap.containsKey("FILEGROUP")) {
                    String filegroupName = (String)propMap.get("FILEGROUP");
                    if (!(filegroupName.equalsIgnoreCase("DEFAULT"))) {
                      indexProxy.setFilegroup((FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(filegroupName));
                    }
                  }
               } else if ( ((Boolean)propMap.get("UNIQUE")).booleanValue() ) {
                 Index index = table.createIndex();
                 design.getRelationalDesign().stampModelObjectDDL(index);
                 index.add(newColumn);
                 // getUniqueIndexForColumnNames recognises unique keys only by this state text,
                 // compared case-insensitively, so referencing foreign keys depend on it.
                 index.setIndexState("Unique Constraint");
                 UniqueProxySqlServer indexProxy = (UniqueProxySqlServer)storageDesign.getUniqueProxySet().getProxy(index.getObjectID());
                  if (propMap.containsKey("CLUSTERED")) {
                    indexProxy.setClustered(true);
                  } else if (propMap.containsKey("NONCLUSTERED")) {
                    indexProxy.setClustered(false);
                  }
                  if (propMap.containsKey("FILLFACTOR")) {
                    try {
                      indexProxy.setFillFactor(Integer.parseInt((String)propMap.get("FILLFACTOR")));
                    } catch (NumberFormatException ne) {
                    }
                  }
                  if (propMap.containsKey("FILEGROUP")) {
                    String filegroupName = (String)propMap.get("FILEGROUP");
                    if (!(filegroupName.equalsIgnoreCase("DEFAULT"))) {
                      indexProxy.setFilegroup((FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(filegroupName));
                    }
                  }
              } else if ( ((Boolean)propMap.get("FOREIGN")).booleanValue() ) {
                  String fkStatement = (String)propMap.get("columnname");
                  fkStatement = getColumnLine(fkStatement);
                  addForeignKey(fkStatement, table);
              }
              // handle references
              String refFullName = (String)propMap.get("REFERENCES");
              if (refFullName != null) {
                RefAtColNode refCol = new RefAtColNode();
                if (refFullName.indexOf('.') > 0) {
                  refFullName = Token.getValAfterCharacter(refFullName, '.');
                }
                refCol.onDelete = ((String)propMap.get("ON DELETE"));
                refCol.columnName = ((String)propMap.get("columnname"));
                refCol.refColumn = ((String)propMap.get("REFERENCED_COLUMN"));
                refCol.referencedTable = refFullName;
                refAtColumnList.add(refCol);
              }
              
              // handle checks
              String constraintName = (String)propMap.get("CONSTRAINT");
              String checkOn = (String)propMap.get("CHECK");
              if (checkOn != null)
                initCheckConstraint(checkOn, constraintName, newColumn);
          } else {
            // table level constraint
            String constraintName = (String)propMap.get("CONSTRAINT_NAME");
            if ( ((Boolean)propMap.get("PRIMARY KEY")).booleanValue() ) {
              Index index = table.createIndex();
              design.getRelationalDesign().stampModelObjectDDL(index);
              // Only an empty name triggers a generated one, e.g. table ORDERS gives ORDERS_PK.
              // The table name is cut to 125 characters so the result stays within 128; the field
              // itself is shortened, so later generated names in this statement use the cut name.
              if (!("".equalsIgnoreCase(constraintName))) {
                index.setName(constraintName);
              } else {
            	  if(tableName.length() > 125)
            		  tableName=tableName.substring(0,125);
                index.setName(tableName + "_PK");
              }
              // The text of the key's column list, e.g. "[ID] ASC, [CODE] DESC", which
              // setColumnsForIndexPK splits.
              String positions = (String)propMap.get("CONSTRAINT_VALUE");
              try {
                // If any column is unknown, the exception skips makePK and the proxy settings, and
                // the index keeps only the columns found before it.
                setColumnsForIndexPK(index, positions);
                index.makePK();
                PKProxySqlServer indexProxy = (PKProxySqlServer)storageDesign.getPKProxySet().getProxy(index.getObjectID());
                if (propMap.containsKey("CLUSTERED")) {
                  indexProxy.setClustered(true);
                } else if (propMap.containsKey("NONCLUSTERED")) {
                  indexProxy.setClustered(false);
                }
                if (propMap.containsKey("FILLFACTOR")) {
                  try {
                    indexProxy.setFillFactor(Integer.parseInt((String)propMap.get("FILLFACTOR")));
                  } catch (NumberFormatException ne) {
                  }
                }
                if (propMap.containsKey("FILEGROUP")) {
                  String filegroupName = (String)propMap.get("FILEGROUP");
                  if (!(filegroupName.equalsIgnoreCase("DEFAULT"))) {
                    indexProxy.setFilegroup((FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(filegroupName));
                  }
                }
              } catch (ObjectDoesNotExistException od) {
                LOGGER.error("", od);
                importLog.addError("Columns for primary key " + index.getName() + " don't exist.");
                failed = true;
              }
              
            } else if (((Boolean)propMap.get("UNIQUE")).booleanValue()) {
              Index index = table.createIndex();
              design.getRelationalDesign().stampModelObjectDDL(index);
              if (!("".equalsIgnoreCase(constraintName))) {
                index.setName(constraintName);
              } else {
            	  // A limit of 123 leaves five characters for "_UK" plus a one- or two-digit
            	  // counter.
            	  if(tableName.length() > 123)
            		  tableName=tableName.substring(0,123);
                // The suffix is the number of unique keys the table reports at this moment, so
                // several unnamed unique constraints get different names.
                index.setName(tableName + "_UK" + table.getUKeys().size());
              }
              String positions = (String)propMap.get("CONSTRAINT_VALUE");
              try {
                setColumnsForIndexPK(index, positions);
                index.setIndexState("Unique Constraint");
                UniqueProxySqlServer indexProxy = (UniqueProxySqlServer)storageDesign.getUniqueProxySet().getProxy(index.getObjectID());
                if (propMap.containsKey("CLUSTERED")) {
                  indexProxy.setClustered(true);
                } else if (propMap.containsKey("NONCLUSTERED")) {
                  indexProxy.setClustered(false);
                }
                if (propMap.containsKey("FILLFACTOR")) {
                  try {
                    indexProxy.setFillFactor(Integer.parseInt((String)propMap.get("FILLFACTOR")));
                  } catch (NumberFormatException ne) {
                  }
                }
                if (propMap.containsKey("FILEGROUP")) {
                  String filegroupName = (String)propMap.get("FILEGROUP");
                  if (!(filegroupName.equalsIgnoreCase("DEFAULT"))) {
                    indexProxy.setFilegroup((FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(filegroupName));
                  }
                }
                } catch (ObjectDoesNotExistException od) {
                LOGGER.error("", od);
                importLog.addError("Columns for unique key " + index.getName() + " don't exist.");
                failed = true;
                }
              }  else if (((Boolean)propMap.get("CHECK")).booleanValue()) {
                   String checkValue  = (String)propMap.get("CONSTRAINT_VALUE");
                 if(tableName.length() > 123)
                	 tableName=tableName.substring(0,123);         	
                  TableLevelConstraint tlc = table.createCheckConstraint(tableName + "_CK" + table.getCheckConstraints().size(), checkValue);
               if (!("".equalsIgnoreCase(constraintName))) {
                tlc.setName(constraintName);
               }
                design.getRelationalDesign().stampModelObjectDDL(tlc);
                table.addCheckConstraint(tlc);
              }
          } // END table level constraint
         } // END for
       }

    /**
     * Re-splits the column list the same way initColumns does and returns the first definition
     * whose token at position 1 equals the given column name. If none matches, the last definition
     * is returned, or "" for an empty list.
     */
    private String getColumnLine(String fkStatement) {
        String line = inSideBrackets;
        StringTokenizer tokenizer = new StringTokenizer(line, ",");
        String nextToken = "";
        while (tokenizer.hasMoreTokens()) {
          nextToken = tokenizer.nextToken().trim();
          // A comma inside unclosed brackets is not a separator: pieces are rejoined with ", "
          // until the bracket closes, e.g. "Price DECIMAL(10" and "2) NOT NULL" become "Price
          // DECIMAL(10, 2) NOT NULL".
          if (Token.hasOpenBracketNoClose(nextToken)) {
            StringBuffer sb = new StringBuffer(nextToken);
            while (Token.hasOpenBracketNoClose(nextToken) && tokenizer.hasMoreTokens()) {
              sb.append(", ").append(tokenizer.nextToken().trim());
              nextToken = sb.toString().trim();
            }
          }
          if (Token.isTokenEqualTo(nextToken, 1, fkStatement)) {
            return nextToken;
          }
        }
        return nextToken;
    }

    /**
     * Builds a column-level check constraint and attaches it to the column, naming both the check
     * and the column's constraint.
     */
    private void initCheckConstraint(String expression, String name, Column column) {
        CheckConstraint check = new CheckConstraint();
        design.getRelationalDesign().stampModelObjectDDL(check);
        // The expression is registered only for the RDBMS type that is the same object as
        // StorageDesignSqlServerv2k.RDBMS_TYPE; other types in the design get no text.
        Iterator it = design.getRDBMSTypeSet().iterator();
        while (it.hasNext()) {
          RDBMSType type = (RDBMSType)it.next();
          if (type == StorageDesignSqlServerv2k.RDBMS_TYPE)
            check.add(type, expression);
        } 
        // For a missing name the column name is cut to 123 characters and suffixed, e.g. column
        // PRICE gives PRICE_CHCK.
        if ("".equalsIgnoreCase(name) || name == null) {
          String colName = column.getName();
          
          if(colName.length() > 123)
        	  colName= colName.substring(0,123);
          colName = colName + "_CHCK";
          check.setName(colName);
          column.setConstraintName(colName);
        } else {
          check.setName(name);
          column.setConstraintName(name);
        } 
        // Turned off so the column uses the check set on the next line rather than its domain's
        // constraints.
        column.setUseDomainConstraints(false);
        column.setCheck(check);
    }

    /**
     * Returns the bare table name and sets dataBase and ownerName from the dotted parts. Bracketed
     * or double-quoted names are read through Token.getNameAfterToken with the matching
     * delimiters.
     */
    private String initTableName() {
        String passName = Token.getTokenAfter(statement, "TABLE", " ").trim();
        String name;
        if (passName.startsWith("[")) {
          name = Token.getNameAfterToken(statement, "TABLE", '[', ']').trim();
        } else if (passName.startsWith("\"")) {
          name = Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
        } else 
        {
          name = passName;
        }
        // A dot at position 0 is not a separator. Names with more than three parts fall through to
        // the single-name path, keeping the whole text as the name.
        if (name.indexOf('.') > 0) {
          StringTokenizer tokenizer = new StringTokenizer(name, ".");
          String[] allNames = new String[tokenizer.countTokens()];
          int i = 0;
          while (tokenizer.hasMoreTokens()) {
            allNames[i] = tokenizer.nextToken().toString();
            i++;
          } 
          // Three parts, e.g. db1.dbo.Orders, give database db1, owner dbo and name Orders; the
          // brackets or quotes are removed only from the last part.
          if (allNames.length == 3) {
            dataBase = allNames[0];
            ownerName = allNames[1];
            name = allNames[2];
            name = Token.getValBetweenSquareBrackets(name);
            name = Token.removeQuotes(name);
            return name;
          } 
          // Two parts, e.g. dbo.Orders, give owner dbo; the database comes from the current
          // database when one is set.
          if (allNames.length == 2) {
            ownerName = allNames[0];
            name = allNames[1];
            name = Token.getValBetweenSquareBrackets(name);
            name = Token.removeQuotes(name);
            if (getCurrentDB() != null)
              dataBase = getCurrentDB().getName();
            return name;
          } 
        } 
        // Single-part name: no owner, so parseTable sets no schema.
        if (getCurrentDB() != null)
          dataBase = getCurrentDB().getName(); 
        ownerName = "";
        return name;
    }

    /**
     * Splits the column list, parses each definition into a property map and separates out
     * table-level foreign keys. It must run after fkList is created, because it adds to it.
     */
    private ArrayList initColumns() {
        ArrayList listOfColumns = new ArrayList();
        String line = inSideBrackets;
        SHColumnElementsSqlServer columnStatement = new SHColumnElementsSqlServer(design);
        StringTokenizer tokenizer = new StringTokenizer(line, ",");
        String nextToken = "";
        while (tokenizer.hasMoreTokens()) {
          nextToken = tokenizer.nextToken().trim();
          // Commas inside brackets, as in DECIMAL(10, 2) or a multi-column key list, are rejoined
          // so each definition stays whole.
          if (Token.hasOpenBracketNoClose(nextToken)) {
            StringBuffer sb = new StringBuffer(nextToken);
            while (Token.hasOpenBracketNoClose(nextToken) && tokenizer.hasMoreTokens()) {
              sb.append(", ").append(tokenizer.nextToken().trim());
              nextToken = sb.toString().trim();
            }
          }
          // Boolean.TRUE.equals tolerates a missing "IS_CONSTRAINT" entry here. "FOREIGN" is
          // matched anywhere in the upper-cased definition.
          Map propMap = columnStatement.getElementsColumn(nextToken.trim());
          // foreign key constraints are deferred until all tables are known
          boolean isTableLevelConstraint = (Boolean.TRUE.equals(propMap.get("IS_CONSTRAINT")) && nextToken.toUpperCase().indexOf("FOREIGN") > -1);
          if (!isTableLevelConstraint) {
            listOfColumns.add(propMap);
          } else {
            fkList.add(nextToken);
          }
        }
        return listOfColumns;
    }

    /**
     * First domain whose name matches case-insensitively, or null when none does.
     */
    private Domain getCorrespondingDomain(String domainName) {
        Domain dom = null;
        Iterator it = design.getDesign().getDomainSet().iterator();
        while (it.hasNext()) {
          Domain candidate = (Domain)it.next();
          if (candidate.getName().equalsIgnoreCase(domainName))
            return candidate; 
        } 
        return dom;
    }

    /**
     * Parses a key's column list and adds each named column of the index's table with its sort
     * order. For "[ID], [DESCRIPTION]" both are ASC; for "[Code] DESC" Code is DESC. A null index
     * does nothing.
     */
    public void setColumnsForIndexPK(Index index, String line) throws ObjectDoesNotExistException {
        if (index != null) {
          StringTokenizer tokenizer = new StringTokenizer(line, ",");
          Map sortOrderKeyMap = new HashMap();
          List colName = new ArrayList();
          while (tokenizer.hasMoreElements()) {
            String nextToken = tokenizer.nextToken().trim();
            String colNameTemp = Token.getFirstName(nextToken, '[', ']').trim();
            String sort = "ASC";
            // The search for DESC starts at the column name's length, so a name such as
            // DESCRIPTION does not itself count as a descending marker.
            if (nextToken.toUpperCase().indexOf("DESC", colNameTemp.length()) > -1)
              sort = "DESC"; 
            colName.add(colNameTemp);
            sortOrderKeyMap.put(colNameTemp, sort);
          } 
          // Columns are added in written order. A repeated name is added again, but with the sort
          // order last recorded for that name.
          for (Iterator it = colName.iterator(); it.hasNext(); ) {
            String name = (String)it.next();
            Column col = (Column)index.getTable().getElementByName(name);
            if (col != null) {
              index.add(col);
              index.setColumnSortOrder(col, (String)sortOrderKeyMap.get(name));
              continue;
            } 
            importLog.addError("Column for index " + index.getName() + " doesn't exist.");
            // Columns already added stay in the index when a later one is missing; the caller
            // handles the failure.
            throw new ObjectDoesNotExistException("Column");
          } 
        } 
    }

    /**
     * Reads the word after ON in the text outside the brackets and strips quotes and square
     * brackets, so ") ON [PRIMARY]" gives PRIMARY.
     */
    private String initFileGroup() {
        String filegroup = "";
        filegroup = Token.getValBetweenSquareBrackets(Token.getValBetweenQuotationMarks(Token.getTokenAfter(outSideBrackets, "ON").trim()).trim()).trim();
        return filegroup;
    }

    /**
     * Same extraction as initFileGroup, for the TEXTIMAGE_ON clause.
     */
    private String initTextImageOn() {
        String textImage = "";
        textImage = Token.getValBetweenSquareBrackets(Token.getValBetweenQuotationMarks(Token.getTokenAfter(outSideBrackets, "TEXTIMAGE_ON").trim()).trim()).trim();
        return textImage;
    }

    /**
     * Used when the design propagates key changes. It pairs the i-th local column with the i-th
     * column of the referenced key and swaps in each local column not yet in the association,
     * replacing whatever column the FK index holds at that position.
     */
    private void replaceAllColumns(FKIndexAssociation fk, List listOfKeys, Index index) {
        Index fkIndex = fk.getLocalFKIndex();
        Iterator iterator = listOfKeys.iterator();
        Column[] columns = (Column[])index.getElements();
        // A count mismatch is only logged; pairing still runs up to the shorter list.
        if (columns.length != listOfKeys.size()) {
          StringBuffer sb = new StringBuffer();
          sb.append("Foreign key columns don't match Primary key columns\n")
            .append("tab_ch ").append(fkIndex.getContainerWithKeyObject().getName())
            .append(" index ").append(fkIndex.getName())
            .append(" parent table ").append(index.getContainerWithKeyObject().getName());
          LOGGER.error(sb.toString());
          importLog.addError(sb.toString());
        } 
        // Starts at -1 so the pre-increment gives 0 for the first column. With key (A, B) and
        // local (X, Y, Z), X and Y are paired, and the check returns before Z.
        int localCount = -1;
        while (iterator.hasNext()) {
          if (++localCount == columns.length) {
            return;
          }
          Column localCol = (Column)iterator.next();
          // A local column already in the association is left in place.
          if (!localCol.isPartOfFKIndexAssociation(fk))
            fk.swapAndRemoveFKColumn((Column)fkIndex.getElements()[localCount], localCol, columns[localCount]); 
        } 
    }

    /**
     * Used when key changes are not propagated. It pairs columns by position like
     * replaceAllColumns, but adds each local column to the FK index and links it to its key
     * column.
     */
    private void fixFKColumns(FKIndexAssociation fk, List listOfKeys, Index index) {
        Index fkIndex = fk.getLocalFKIndex();
        Iterator iterator = listOfKeys.iterator();
        Column[] columns = (Column[])index.getElements();
        if (columns.length != listOfKeys.size()) {
          StringBuffer sb = new StringBuffer();
          sb.append("Foreign key columns don't match Primary key columns\n")
            .append("tab_ch ").append(fkIndex.getContainerWithKeyObject().getName())
            .append(" index ").append(fkIndex.getName())
            .append(" parent table ").append(index.getContainerWithKeyObject().getName());
          LOGGER.error(sb.toString());
          importLog.addError(sb.toString());
        } 
        int localCount = -1;
        while (iterator.hasNext()) {
          if (++localCount == columns.length) {
            return;
          }
          Column localCol = (Column)iterator.next();
          // Records which referenced key column this local column maps to within this association.
          localCol.addFKAssociation(columns[localCount], fk);
          fkIndex.add(localCol);
        } 
    }

    /**
     * First table whose name matches case-insensitively; schemas are not compared, so same-named
     * tables in different schemas cannot be told apart here.
     */
    private Table getTableFor(String refString) {
        Table tbl = null;
        Iterator it = design.getDesign().getRelationalDesign().getTableSet().iterator();
        while (it.hasNext()) {
          tbl = (Table)it.next();
          if (tbl.getName().equalsIgnoreCase(refString))
            return tbl; 
        } 
        return null;
    }

    /**
     * Keeps the last dot-separated part and drops a trailing character when a ';' appears past
     * position 0, e.g. "dbo.Orders;" gives Orders.
     */
    private String getNameFor(String refString) {
        if (refString.indexOf('.') > 0) {
          StringTokenizer tokenizer = new StringTokenizer(refString, ".");
          String newName = null;
          do {
            newName = tokenizer.nextToken().trim();
          } while (tokenizer.hasMoreTokens());
          // The character removed is always the last one, on the assumption that the ';' closes
          // the name.
          if (newName.indexOf(';') > 0)
            newName = newName.substring(0, newName.length() - 1); 
          return newName;
        } 
        if (refString.indexOf(';') > 0)
          refString = refString.substring(0, refString.length() - 1); 
        return refString;
    }

    /**
     * Splits a column list at commas, unwraps square brackets and removes quotes, e.g. "[A],
     * \"B\"" gives A and B. Unlike initColumns, nothing is rejoined.
     */
    private List getColumnNames(String line) {
        List colNameList = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(line, ",");
        String newToken = "";
        while (tokenizer.hasMoreTokens()) {
          newToken = tokenizer.nextToken().trim();
          if (Token.hasString(newToken, "[") && Token.hasString(newToken, "]"))
            newToken = Token.getValBetweenSquareBrackets(newToken); 
          colNameList.add(Token.removeQuotes(newToken).trim());
        } 
        return colNameList;
    }

    /**
     * Second pass, to be called after every create table statement has been handled. For each
     * table in handling order it builds the queued table-level foreign keys first, then the column
     * REFERENCES clauses, against the tables now in the design.
     */
    public void processForeignKeys() {
        Iterator iter = tableNodeList.iterator();
        while (iter.hasNext()) {
          FKRefNode fkRef = (FKRefNode)iter.next();
          Iterator it = fkRef.fkStatements.iterator();
          while (it.hasNext()) {
            String statement = (String)it.next();
            addForeignKey(statement, fkRef.processedTable);
          } 
          // The same iterator variable is reused for the column-level references of this table.
          it = fkRef.refAtColumns.iterator();
          while (it.hasNext()) {
            RefAtColNode refColumn = (RefAtColNode)it.next();
            processRefAtColumn(refColumn, fkRef.processedTable);
          } 
        } 
    }

    /**
     * Builds one foreign key from constraint text. If the referenced table or a matching key
     * cannot be found, it returns without creating anything or logging an error.
     */
    private void addForeignKey(String statement, Table table) {
        FKIndexAssociation fk = null;
        String constraintName = null;
        // Without a CONSTRAINT keyword, the name is the table name cut to 123 characters plus
        // "_FK" and the current association count, e.g. ORDERS_FK0 for a table with no foreign
        // keys yet.
        if (Token.hasToken(statement, "CONSTRAINT")) {
          constraintName = Token.getTokenAfter(statement, "CONSTRAINT");
        } else {
          String baseName = table.getName();
        	if(baseName.length() > 123)
        		baseName=baseName.substring(0,123);      	
          constraintName = baseName + "_FK" + table.getFKAssociationsCount();
        } 
        // Local column names come from the first bracket pair, up to the first ')'. For "FOREIGN
        // KEY (CustId) REFERENCES dbo.Customer (Id) ON DELETE CASCADE" this gives CustId.
        String line = statement.substring(0, statement.indexOf(')') + 1).trim();
        List localColNameList = getColumnNames(Token.getValBetweenBrackets(line));
        // From REFERENCES onward the same example yields dbo.Customer, reduced by getNameFor to
        // Customer, with the bracket after it read as the referenced columns.
        line = statement.substring(statement.toUpperCase().indexOf("REFERENCES"));
        String refString = Token.getTokenAfter(line, "REFERENCES");
        refString = Token.removeQuotes(getNameFor(refString));
        Table refTable = getTableFor(refString);
        // Referenced tables are found by name alone, case-insensitively, through getTableFor.
        if (refTable != null) {
          if (Token.hasString(line, "(")) {
            List listOfKeys = getColumnNames(Token.getValBetweenBrackets(line));
            FKIndexAssociationReference fkRef = design.getRelationalDesign()
                                                      .getFKIndexAssociationSet()
                                                      .createReference();
            // The repetition in the else branch below differs only in how the referenced key is
            // chosen.
            List columnList = new ArrayList();
            Column[] columns = (Column[])table.getElements();
            // Local columns are gathered in the order written in the constraint, and names are
            // compared case-sensitively.
            for (int i = 0; i < localColNameList.size(); i++) {
              for (int a = 0; a < columns.length; a++) {
                Column tempCol = columns[a];
                String colName = tempCol.getName().trim();
                if (colName.equals((String)localColNameList.get(i)))
                  columnList.add(tempCol); 
              } 
            } 
            // Listed referenced columns must match the primary key or a unique constraint of the
            // referenced table in count, order and name; otherwise no association is created.
            Index index = getUniqueIndexForColumnNames(refTable, listOfKeys);
            if (index != null) {
              fk = table.addFK(index, null, fkRef);
              design.getRelationalDesign().stampModelObjectDDL(fk);
              if (constraintName != null) {
                fk.setName(constraintName);
                fk.getLocalFKIndex().setName(constraintName);
              }
              // The design setting chooses between swapping columns into the association and
              // adding them to its FK index.
              if (design.isPropagatePKChahges()) {
                replaceAllColumns(fk, columnList, index);
              } else {
                fixFKColumns(fk, columnList, index);
              } 
              // The word after DELETE, e.g. CASCADE, is set only if it matches one of the
              // association's allowed delete rules, ignoring case; otherwise the default rule
              // stays.
              if (Token.hasToken(line, "DELETE")) {
                String rule = Token.getTokenAfter(line, "DELETE").trim();
                String[] deletechoises = fk.getDeleteRuleChoices();
                for (int i = 0; i < deletechoises.length; i++) {
                  if (rule.equalsIgnoreCase(deletechoises[i])) {
                    fk.setDeleteRule(deletechoises[i]);
                    return;
                  } 
                } 
              } 
              // Also reached when the rule matches nothing; the early return in the loop only
              // skips the remaining choices.
              return;
            } 
          } else {
            // Without a bracket after REFERENCES, no referenced columns are listed.
            Column[] columns = (Column[])table.getElements();
            FKIndexAssociationReference fkRef = design.getRelationalDesign()
                                                      .getFKIndexAssociationSet()
                                                      .createReference();
            List columnList = new ArrayList();
            for (int i = 0; i < localColNameList.size(); i++) {
              for (int a = 0; a < columns.length; a++) {
                Column tempCol = columns[a];
                String colName = tempCol.getName().trim();
                if (colName.equals((String)localColNameList.get(i)))
                  columnList.add(tempCol); 
              } 
            } 
            // without referenced columns the primary key of the referenced table is used
            Index index = (Index)refTable.getPK();
            if (index != null) {
              fk = table.addFK(index, null, fkRef);
              design.getRelationalDesign().stampModelObjectDDL(fk);
              if (constraintName != null) {
                fk.setName(constraintName);
                fk.getLocalFKIndex().setName(constraintName);
              } 
              if (design.isPropagatePKChahges()) {
                replaceAllColumns(fk, columnList, index);
              } else {
                fixFKColumns(fk, columnList, index);
              } 
              if (Token.hasToken(line, "DELETE")) {
                String rule = Token.getTokenAfter(line, "DELETE").trim();
                String[] deletechoises = fk.getDeleteRuleChoices();
                for (int i = 0; i < deletechoises.length; i++) {
                  if (rule.equalsIgnoreCase(deletechoises[i])) {
                    fk.setDeleteRule(deletechoises[i]);
                    return;
                  } 
                } 
              } 
            } 
          } 
        } 
    }

    /**
     * Builds a single-column foreign key from a REFERENCES clause on a column definition. Lookup
     * failures are logged or skipped, and nothing is thrown to processForeignKeys.
     */
    private void processRefAtColumn(RefAtColNode refColumn, Table table) {
        String refString = refColumn.referencedTable;
        Table refTable = null;
        try {
          // Unlike addForeignKey, a missing referenced table is logged as an error and sets
          // failed.
          refTable = getReferencedTable(refString);
        } catch (ObjectDoesNotExistException rt) {
          LOGGER.error(rt);
          importLog.addError("Referenced table " + refString + " of fereign key does not exist.");
          failed = true;
        } 
        if (refTable != null) {
          List listOfKeys = new ArrayList();
          listOfKeys.add(refColumn.refColumn);
          // The referenced column must on its own form the referenced table's primary key or a
          // unique constraint; a composite key never matches here.
          Index index = getUniqueIndexForColumnNames(refTable, listOfKeys);
          if (index != null) {
            // No constraint name is set, so the association keeps the name addFK gives it.
            FKIndexAssociation fk = table.addFK(index);
            design.getRelationalDesign().stampModelObjectDDL(fk);
            List columnList = new ArrayList();
            Column col = getColumnByName(table, refColumn.columnName);
            if (col != null) {
              columnList.add(col);
              if (design.getDesign().isPropagatePKChahges()) {
                replaceAllColumns(fk, columnList, index);
              } else {
                fixFKColumns(fk, columnList, index);
              } 
              // The ON DELETE text captured at parse time is matched against the allowed delete
              // rules, ignoring case.
              if (refColumn.onDelete != null) {
                String rule = refColumn.onDelete;
                String[] deletechoises = fk.getDeleteRuleChoices();
                for (int i = 0; i < deletechoises.length; i++) {
                  if (rule.equalsIgnoreCase(deletechoises[i])) {
                    fk.setDeleteRule(deletechoises[i]);
                    return;
                  } 
                } 
              } 
            } 
          } 
        } 
    }

    /**
     * Looks the table up by exact name in the table set and logs an error before throwing when it
     * is absent.
     */
    private Table getReferencedTable(String refString) throws ObjectDoesNotExistException {
        Table refTable = (Table)design.getDesign().getRelationalDesign().getTableSet().getByName(refString);
        if (refTable != null) {
          return refTable;
        }
        importLog.addError("Table with name " + refString + " does not exist.");
        throw new ObjectDoesNotExistException("Table with name " + refString);
    }

    /**
     * Returns the referenced table's primary key if its columns match the names, otherwise the
     * first key in state "Unique Constraint" that matches, otherwise null. E.g. keys [id] match a
     * primary key on Id.
     */
    private Index getUniqueIndexForColumnNames(Table refTable, List listOfKeys) {
        Index pkIndex = (Index)refTable.getPK();
        if (pkIndex != null && 
          isIndexForColumnNames(pkIndex, listOfKeys))
          return pkIndex; 
        Index indices[] = (Index[])refTable.getKeys();
        for (int i = 0; i < indices.length; i++) {
          Index ukIndex = indices[i];
          // The state text checked here is the one parseTable sets on unique constraints.
          if (ukIndex.getIndexState().equalsIgnoreCase("Unique Constraint") && 
            isIndexForColumnNames(ukIndex, listOfKeys))
            return ukIndex; 
        } 
        return null;
    }

    /**
     * Case-insensitive lookup of a column in the table; returns null when none matches.
     */
    private Column getColumnByName(Table table, String columnName) {
        Column[] columns = (Column[])table.getElements();
        for (int q = 0; q < columns.length; q++) {
          if (columns[q].getName().equalsIgnoreCase(columnName))
            return columns[q]; 
        } 
        return null;
    }

    /**
     * True only when the counts are equal and each position matches ignoring case, so (B, A) does
     * not match a key on (A, B).
     */
    private boolean isIndexForColumnNames(Index index, List listOfKeys) {
        Column[] columns = (Column[])index.getElements();
        if (columns.length != listOfKeys.size())
          return false; 
        for (int i = 0; i < columns.length; i++) {
          if (!columns[i].getName().equalsIgnoreCase((String)listOfKeys.get(i)))
            return false; 
        } 
        return true;
    }

    /**
     * One deferred column-level REFERENCES clause; processRefAtColumn turns it into a
     * single-column foreign key.
     */
    class RefAtColNode {
      String columnName;
      
      String referencedTable;
      
      /**
       * Taken from "REFERENCED_COLUMN" and possibly null; a null matches no key column, so no
       * association is made.
       */
      String refColumn;
      
      String onDelete;
    }

    /**
     * Ties the deferred foreign-key text of one statement to the table it built, since the
     * handler's own fields are overwritten by the next statement.
     */
    class FKRefNode {
      Table processedTable;
      
      List fkStatements;
      
      List refAtColumns;
    }
}
