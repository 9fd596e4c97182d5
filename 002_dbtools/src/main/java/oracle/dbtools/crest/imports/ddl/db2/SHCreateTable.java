/*
 * Imports DB2 CREATE TABLE statements into a relational design and its DB2 storage design. handle
 * forwards any other statement to the next handler and passes table statements to parseTable.
 * parseTable splits the statement into the text outside and inside its brackets, creates the table
 * (or, in storage-only mode, looks it up by name), and adds columns, keys and check constraints.
 * It then fills the table, column and index proxies with DB2 storage options. Foreign keys are
 * deferred: each parsed statement leaves an FKRefNode in tableNodeList, and processForeignKeys
 * resolves them later against every table in the design, so it must run after all statements are
 * handled.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.ColumnProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Every field except tableNodeList holds the state of the statement being parsed and is
 * overwritten by the next call to parseTable. tableNodeList grows across statements until
 * processForeignKeys reads it.
 */
public class SHCreateTable extends DDLStatementHandler implements SectionConstants, CreateTableHandler
{
  protected LogicalDatatypeFactory factoryLogicalDatatype = new LogicalDatatypeFactory();

  protected Table table = null;
  protected RDBMSSite site = null;
  /**
   * Assigned by casting the selected site's storage design, so a site with any other storage
   * design type throws ClassCastException inside parseTable, which handle catches and logs.
   */
  protected StorageDesignDB2v70 storageDesign = null;
  protected TableProxyDB2 tableProxy = null;

  /**
   * Read from the application settings on every parseTable call. When true, columns get a domain;
   * when false, they get a logical datatype with explicit scale, precision and size.
   */
  private boolean createDomainsDuringImport;

  protected String tableName;

  /**
   * Set only as a side effect of initTableName, when the table name is schema-qualified.
   */
  protected String ownerName = null;

  /**
   * Maps built by SHColumnElements.getElementsColumn, one per column definition or per non-foreign
   * table constraint, keyed by strings such as "IS_CONSTRAINT", "columnname" and
   * "CONSTRAINT_VALUE".
   */
  protected ArrayList columns;

  /**
   * Raw text of table-level FOREIGN KEY clauses of the current statement, collected by initColumns
   * and parsed later by addForeignKey.
   */
  protected List fkList; 
  /**
   * Column-level REFERENCES clauses of the current statement, kept as RefAtColNode records for
   * processRefAtColumn.
   */
  protected List refAtColumnList;

  /**
   * One FKRefNode per statement for which parseTable returned normally, in statement order.
   */
  protected List tableNodeList = new ArrayList();

  protected String inTablespace;
  protected String inDatabase;
  protected String editproc;
  protected String validproc;
  protected String audit;
  protected String obid;
  protected boolean dataCapture;
  protected boolean restrict;
  protected String ccsid;

  /**
   * Table options such as IN, EDITPROC, AUDIT and CCSID are searched in this text, and column and
   * constraint definitions in inSideBrackets.
   */
  protected String outSideBrackets;
  protected String inSideBrackets;
  /**
   * Set when key columns or a referenced table cannot be found. Parsing still continues, but
   * handle then reports the statement as failed rather than imported.
   */
  private boolean failed = false;

  protected static final Logger LOGGER = new Logger(SHCreateTable.class);

  public SHCreateTable(Design design) {
    super(design);
  }

  /**
   * Only statements starting with "create table" are parsed. Statements starting with "create
   * aux", and all others, go to the next handler in the chain unchanged.
   */
  public void handle(String stmt)
  {
    // The cleaned text is parsed, while the raw stmt is what goes into the failed-statement log.
    String statement = clearCR(stmt);

    if (!Token.startsWithString(statement, "create aux")) {
      if (Token.startsWithString(statement, "create table"))
      {
        try {
          // Fresh lists for each statement keep one table's foreign key clauses from being
          // attached to another table's FKRefNode.
          this.fkList = new ArrayList();
          this.refAtColumnList = new ArrayList();
          this.failed = false;
          parseTable(statement);

          // The node is added even when failed is set, so partially parsed tables still take part
          // in foreign key processing.
          FKRefNode node = new FKRefNode();
          node.processedTable = this.table;
          node.fkStatements = this.fkList;
          node.refAtColumns = this.refAtColumnList;
          this.tableNodeList.add(node);
          // failed is reset before each statement, so it reflects only the current statement.
          if (this.failed)
            this.importLog.addFailedStatement(FormatCR(stmt, "\n"));
          else
            this.importLog.incrementImportedStatements();
        }
        catch (Exception e)

        {
          // Any exception thrown while parsing lands here. Because no FKRefNode is added, foreign
          // keys declared by this statement are never processed.
          LOGGER.error(" Parsing " + statement + " for DB2 failed!", e);
          this.importLog.addFailedStatement(FormatCR(stmt, "\n"));
        }
      } else
        nextHandler(stmt);
    } else
      nextHandler(stmt);
  }

  /**
   * Steps run in a fixed order: split the statement, read the name, get or create the table and
   * its proxy, handle each column or constraint, then set tablespace, owner and table options.
   * Later steps use the table, storageDesign and tableProxy set by earlier ones.
   */
  protected void parseTable(String statement)
  {
    setStatement(statement);

    this.outSideBrackets = Token.getValOutsideBrackets(this.statement);
    this.inSideBrackets = Token.getValBetweenBrackets(this.statement);

    // Reset before initTableName because that method writes ownerName only for qualified names.
    // Without the reset, an unqualified table would inherit the previous statement's schema.
    this.ownerName = null;
    this.tableName = initTableName();

    this.site = this.design.getSelectedRDBMSSite();
    this.storageDesign = ((StorageDesignDB2v70)this.design.getStorageDesign(this.site));
    // In storage-only mode the existing table is found by exact name, and the relational parts
    // below (datatypes, nullability, keys) are skipped so that only storage proxies are filled.
    if (this.storageDesign.importStorageObjectsOnly()) {
      this.table = ((Table)this.design.getRelationalDesign().getTableSet().getByName(this.tableName));
    } else {
      this.table = this.design.getRelationalDesign().createTable();
      this.design.getRelationalDesign().stampModelObjectDDL(this.table);
    }
    if ((this.ownerName != null) && 
      (!"".equals(this.ownerName))) {
      this.table.setSchema(this.ownerName);
    }
    this.table.setName(this.tableName);
    // The proxy is looked up by the table's object ID and may be null. Every later use of
    // tableProxy checks for null first.
    this.tableProxy = ((TableProxyDB2)this.storageDesign.getTableProxySet().getProxy(this.table.getObjectID()));

    this.createDomainsDuringImport = this.storageDesign.getDesign().getAppView().getSettings().isCreateDomainsDuringImport();

    // initColumns also fills fkList as a side effect, so it must run after handle has created the
    // new list.
    this.columns = initColumns();
    for (int i = 0; i < this.columns.size(); i++)
    {
      Map container = (Map)this.columns.get(i);

      Column column = null;
      // Each map is either a column definition or a table-level PRIMARY KEY, UNIQUE or CHECK
      // clause, and IS_CONSTRAINT tells which.
      if (!((Boolean)container.get("IS_CONSTRAINT")).booleanValue())
      {
        String columnName = (String)container.get("columnname");

        if (this.storageDesign.importStorageObjectsOnly()) {
          column = (Column)this.table.getElementByName(columnName);
        } else {
          column = this.table.createColumn(columnName);
          this.design.getRelationalDesign().stampModelObjectDDL(column);
          String dataType = (String)container.get("datatype");

          String scale = (String)container.get("scale");
          String width = (String)container.get("size");
          String precision = (String)container.get("precision");

          // Order precision, scale, size is what DomainFactory.createDomainName receives to build
          // a domain name.
          String[] widthStrings = new String[3];
          widthStrings[0] = precision;
          widthStrings[1] = scale;
          widthStrings[2] = width;

          // The raw type name is first normalised to its used name, then mapped to a logical
          // datatype for the storage design's RDBMS type.
          String semanticSupportedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(dataType);
          LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), semanticSupportedDatatypeName);

          // Domain choice: a domain named after the "typename" entry wins. Otherwise a name is
          // derived from the logical type and sizes and matched case-insensitively. If neither
          // exists, the column keeps no domain and an error is logged, but failed is not set.
          if (this.createDomainsDuringImport) {
            Domain domain = null;
            String typeName = (String)container.get("typename");
            if (typeName != null) {
              domain = (Domain)this.design.getDomainSet().getByName(typeName);
            }
            String domainName = "";
            if (domain == null) {
              domainName = DomainFactory.createDomainName(logicalDatatype, widthStrings);
              domain = getCorrespondingDomain(domainName);
            }
            if (domain != null) {
              column.setDomain(domain);
            } else {
              StringBuffer errMsg = new StringBuffer("domain is null in SHCreateTable.parseTable: ");
              errMsg.append(domainName);
              LOGGER.error(errMsg.toString());
              this.importLog.addError("Null domain occurred while creating " + this.tableName);
            }
          } else {
            column.setLogicalDatatype(logicalDatatype);
            column.setUse((short) 1);
            column.setDataTypeParameter("scale", scale);
            column.setDataTypeParameter("precision", precision);
            column.setDataTypeParameter("size", width);
          }
          // The parsed NOT NULL flag is inverted, so a column without NOT NULL allows nulls.
          column.setNullsAllowed(!((Boolean)container.get("NOT NULL")).booleanValue());
          // An inline PRIMARY KEY builds a one-column index turned into the primary key. UNIQUE is
          // only tested when PRIMARY KEY is false, so a column carrying both gets just the primary
          // key.
          if (((Boolean)container.get("PRIMARY KEY")).booleanValue()) {
            Index pk = this.table.createIndex();
            pk.add(column);
            pk.makePK();
            this.design.getRelationalDesign().stampModelObjectDDL(pk);
          }
          else if (((Boolean)container.get("UNIQUE")).booleanValue()) {
            Index uk = this.table.createIndex();
            uk.add(column);
            uk.setIndexState("Unique Constraint");
            this.design.getRelationalDesign().stampModelObjectDDL(uk);
          }

        }

        if (this.storageDesign != null)
        {
          String bitData = (String)container.get("FOR");

          String defaultString = (String)container.get("DEFAULT");

          // In storage-only mode this column came from a lookup by name in the existing table.
          ColumnProxyDB2v70 columnProxy = (ColumnProxyDB2v70)this.storageDesign.getColumnProxySet().getProxy(column.getObjectID());

          columnProxy.setBitData(bitData);

          // Defaults: a value matching choice 2 or 3 (case-insensitive) is stored as the choice
          // itself. A value with brackets gets choice 4 plus the text as constant. Any other value
          // gets choice 1, and its text also becomes the relational column default. For example,
          // DEFAULT 0 gives choice 1, constant "0" and column default "0".
          String[] defaultValues = ColumnProxyDB2.getDefaultValueChoices();
          if (defaultString != null) {
            columnProxy.setDefault(((Boolean)container.get("IS DEFAULT")).booleanValue());
            String typedString;
            if ((!defaultString.equalsIgnoreCase(defaultValues[2])) && (!defaultString.equalsIgnoreCase(defaultValues[3])))
            {
              if (Token.hasCloseAndOpenBrackets(defaultString)) {
                columnProxy.setDefaultValue(defaultValues[4]);

                typedString = defaultString;
                columnProxy.setDefaultValueConstant(typedString);
              }
              else
              {
                columnProxy.setDefaultValue(defaultValues[1]);

                typedString = defaultString;
                columnProxy.setDefaultValueConstant(typedString);
                column.setDefaultValue(typedString);
              }
            }
            else
            {
              columnProxy.setDefaultValue(defaultString);
            }
          }

          // A value with brackets is split, so FIELDPROC P(X) gives program P and constant X. A
          // value without brackets is stored whole as the program.
          String fieldProc = (String)container.get("FIELDPROC");
          if (fieldProc != null)
          {
            if (Token.hasCloseAndOpenBrackets(fieldProc)) {
              String constant = Token.getValBetweenBrackets(fieldProc).trim();
              fieldProc = Token.getValBeforeBrackets(fieldProc).trim();
              columnProxy.setConstant(constant);
            }

            columnProxy.setProgram(fieldProc);

          }

          // GENERATED creates an identity object linked to the column proxy. The generate option
          // is set only if the text matches one of ColumnIdentityDB2.getGenerateValues
          // case-insensitively; otherwise it stays unset.
          String generated = (String)container.get("GENERATED");
          if (generated != null)
          {
            ColumnIdentityDB2 columnIdentity = this.storageDesign.getColumnIdentitySet().createColumnIdentity();
            this.design.getRelationalDesign().stampModelObjectDDL(columnIdentity);
            columnIdentity.setColumn(columnProxy);
            for (int j = 0; j < ColumnIdentityDB2.getGenerateValues().length; j++)
            {
              String genValue = ColumnIdentityDB2.getGenerateValues()[j];

              if (generated.equalsIgnoreCase(genValue)) {
                columnIdentity.setGenerate(genValue);

                break;
              }

            }

            // START is stored as text without checks, while INCREMENT and CACHE must parse as int.
            // A bad value leaves that property unset and adds a warning but does not fail the
            // statement.
            String start = (String)container.get("START");
            if (start != null) {
              columnIdentity.setStartWith(start);
            }
            String increment = (String)container.get("INCREMENT");
            if (increment != null) {
              try {
                columnIdentity.setIncrementBy(Integer.parseInt(increment));
              }
              catch (NumberFormatException e) {
                StringBuffer errMsg = new StringBuffer("wrong Format for Increment value in SHCreateTable -> Init Identity: ");

                LOGGER.error(errMsg.toString(), e);
                this.importLog.addWarning("Wrong format for Increment value of table " + this.tableName);
              }

            }

            String cache = (String)container.get("CACHE");
            if (cache != null) {
              try {
                columnIdentity.setCache(Integer.parseInt(cache));
              }
              catch (NumberFormatException e) {
                StringBuffer errMsg = new StringBuffer("wrong Format for Cache value in SHCreateTable -> Init Identity: ");

                LOGGER.error(errMsg.toString(), e);
                this.importLog.addWarning("Wrong format for Cache value of table " + this.tableName);
              }

            }

            if (container.get("CYCLE") != null) {
              columnIdentity.setCycle(((Boolean)container.get("CYCLE")).booleanValue());
            }

            // Because the check uses Integer.parseInt, values outside int range, such as
            // 3000000000, are rejected with a warning even though they are numeric. The same holds
            // for MINVALUE below.
            String maxvalue = (String)container.get("MAXVALUE");
            if (maxvalue != null) {
              try {
                // only validates that the value is numeric
                Integer.parseInt(maxvalue);

                columnIdentity.setMaxValue(maxvalue);
              } catch (NumberFormatException e) {
                StringBuffer errMsg = new StringBuffer("wrong Format for MAXVALUE value in SHCreateTable -> Init Identity: ");

                LOGGER.error(errMsg.toString(), e);
                this.importLog.addWarning("Wrong format for maxvalue value of table " + this.tableName);
              }

            }

            String minvalue = (String)container.get("MINVALUE");
            if (minvalue != null) {
              try {
                Integer.parseInt(minvalue);

                columnIdentity.setMinValue(minvalue);
              } catch (NumberFormatException e) {
                StringBuffer errMsg = new StringBuffer("wrong Format for MINVALUE value in SHCreateTable -> Init Identity: ");

                LOGGER.error(errMsg.toString(), e);
                this.importLog.addWarning("Wrong format for minvalue value of table " + this.tableName);
              }

            }

            columnProxy.setColumnIdentity(columnIdentity);
          }
        }

        // Column-level REFERENCES is only recorded here and resolved in processRefAtColumn. A name
        // with a '.' (character 46) after its first character keeps only the part after the dot.
        String parentTable = (String)container.get("REFERENCES");
        if (parentTable != null) {
          RefAtColNode referencedColumn = new RefAtColNode();

          if (parentTable.indexOf(46) > 0) {
            parentTable = Token.getValAfterCharacter(parentTable, '.');

          }

          referencedColumn.onDelete = ((String)container.get("ON DELETE"));
          referencedColumn.columnName = ((String)container.get("columnname"));
          referencedColumn.refColumn = ((String)container.get("REFERENCED_COLUMN"));
          referencedColumn.referencedTable = parentTable;
          this.refAtColumnList.add(referencedColumn);
        }

        // A column-level CHECK becomes a CheckConstraint on the column itself, named by
        // initCheckConstraint.
        String constraintName = (String)container.get("CONSTRAINT");
        String checkClause = (String)container.get("CHECK");
        if (checkClause != null)
          initCheckConstraint(checkClause, constraintName, column);
      }
      else {
        // An empty CONSTRAINT_NAME means the clause was unnamed, and a name is then derived from
        // the table name.
        String constraintName = (String)container.get("CONSTRAINT_NAME");
        if (((Boolean)container.get("PRIMARY KEY")).booleanValue()) {
          Index pk = null;

          // In storage-only mode the table's existing primary key is reused, and its name and
          // columns are left untouched.
          if (this.storageDesign.importStorageObjectsOnly()) {
            pk = (Index)this.table.getPK();
          } else {
            pk = this.table.createIndex();
            this.design.getRelationalDesign().stampModelObjectDDL(pk);
          }

          String ownerName = null;
          // A qualified name such as OWN.PK1 splits into owner OWN, used for the index proxy, and
          // index name PK1.
          if (!"".equalsIgnoreCase(constraintName)) {
            if (constraintName.indexOf(46) > 0) {
              ownerName = Token.getValBeforeCharacter(constraintName, '.');
              constraintName = Token.getValAfterCharacter(constraintName, '.');
            }

            if (!this.storageDesign.importStorageObjectsOnly())
              pk.setName(constraintName);
          }
          else {
            // The tableName field itself is truncated, so later derived names and messages for
            // this statement use the short form. For example, CUSTOMER_ORDERS_HIST becomes
            // CUSTOMER_ORDERS, and the key is named CUSTOMER_ORDERS_PK.
            if (this.tableName.length() > 15) {
              this.tableName = this.tableName.substring(0, 15);

            }

            if (!this.storageDesign.importStorageObjectsOnly()) {
              pk.setName(this.tableName + "_PK");
            }
          }

          // CONSTRAINT_VALUE is the comma-separated column list. A missing column throws, which
          // logs an error and marks the statement failed without stopping the loop.
          String value = (String)container.get("CONSTRAINT_VALUE");
          try
          {
            if (!this.storageDesign.importStorageObjectsOnly()) {
              setColumnsForIndexPK(pk, value, this.importLog);
              pk.makePK();
            }
            // An owner named in the constraint is found by name in the owner set, or created and
            // stamped if it is absent.
            IndexProxyDB2 indexProxy = (IndexProxyDB2)this.storageDesign.getIndexProxySet().getProxy(pk.getObjectID());
            if (indexProxy != null) {
              indexProxy.setName(pk.getName());

              if (ownerName != null) {
                Owner owner = (Owner)this.storageDesign.getOwnerSet().getByName(ownerName);
                if (owner == null) {
                  owner = (Owner)this.storageDesign.getOwnerSet().createElement(null);
                  owner.setName(ownerName);
                  this.design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                indexProxy.setOwner(owner);
              }
            }
          }
          catch (ObjectDoesNotExistException e) {
            StringBuffer errMsg = new StringBuffer(e.getMessage());
            errMsg.append(" in SHCreateTable.parseTable: PRIMARY KEY");
            LOGGER.error(errMsg.toString(), e);
            this.importLog.addError("Columns for primary key " + pk.getName() + " don't exist.");

            this.failed = true;
          }
        } else if (((Boolean)container.get("UNIQUE")).booleanValue()) {
          String ownerName = null;
          if (!"".equalsIgnoreCase(constraintName)) {
            if (constraintName.indexOf(46) > 0) {
              ownerName = Token.getValBeforeCharacter(constraintName, '.');
              constraintName = Token.getValAfterCharacter(constraintName, '.');
            }
          }
          else {
            // An unnamed unique key gets the table name cut to 13 characters plus "_UK" and the
            // current count from getUKeys. For example, ORDER_LINE_ITEMS becomes ORDER_LINE_IT_UK
            // followed by that count.
            if (this.tableName.length() > 13) {
              this.tableName = this.tableName.substring(0, 13);

            }

            constraintName = this.tableName + "_UK" + this.table.getUKeys().size();
          }

          Index uk = null;
          // In storage-only mode the existing index is found by the constraint name, after any
          // owner prefix has been removed.
          if (this.storageDesign.importStorageObjectsOnly()) {
            uk = this.table.getIndexByName(constraintName);
          } else {
            uk = this.table.createIndex();
            uk.setName(constraintName);
            this.design.getRelationalDesign().stampModelObjectDDL(uk);
          }

          // Columns are assigned only when the model is being created. A missing column marks the
          // statement failed.
          if (!this.storageDesign.importStorageObjectsOnly()) {
            String uniqueValue = (String)container.get("CONSTRAINT_VALUE");
            try
            {
              setColumnsForIndexPK(uk, uniqueValue, this.importLog);
              uk.setIndexState("Unique Constraint");
            }
            catch (ObjectDoesNotExistException e) {
              StringBuffer errMsg = new StringBuffer(e.getMessage());
              errMsg.append(" in SHCreateTable.parseTable:UNIQUE");
              LOGGER.error(errMsg.toString(), e);
              this.importLog.addError("Columns for unique key " + uk.getName() + " don't exist.");

              this.failed = true;
            }
            uk.setIndexState("Unique Constraint");
          }

          IndexProxyDB2 indexProxy = (IndexProxyDB2)this.storageDesign.getIndexProxySet().getProxy(uk.getObjectID());
          if (indexProxy != null) {
            indexProxy.setName(uk.getName());

            if (ownerName != null) {
              Owner owner = (Owner)this.storageDesign.getOwnerSet().getByName(ownerName);
              if (owner == null) {
                owner = (Owner)this.storageDesign.getOwnerSet().createElement(null);
                owner.setName(ownerName);
                this.design.getRelationalDesign().stampModelObjectDDL(owner);
              }
              indexProxy.setOwner(owner);
            }
          }
        }
        else if (((Boolean)container.get("CHECK")).booleanValue()) {
          String checkConstraint = (String)container.get("CONSTRAINT_VALUE");

          if (this.tableName.length() > 13) {
            this.tableName = this.tableName.substring(0, 13);

          }

          TableLevelConstraint constraint = this.table.createCheckConstraint(this.tableName + "_CK" + this.table.getCheckConstraints().size(), checkConstraint);

          if (!"".equalsIgnoreCase(constraintName)) {
            constraint.setName(constraintName);
          }
          this.table.addCheckConstraint(constraint);
          this.design.getRelationalDesign().stampModelObjectDDL(constraint);
        }
      }
    }

    // Tablespace and table options come from the text outside the brackets and are applied only
    // after every column has been processed.
    initDatabaseTablespace();

    if (this.tableProxy != null) {
      // The database and tablespace names from the IN clause either find an existing tablespace or
      // create one.
      TableSpaceDB2 tablespace = this.storageDesign.getTableSpaceSet().getOrCreateTablespace(this.inDatabase, this.inTablespace);

      this.tableProxy.setTableSpace(tablespace);

      // Owner precedence: the schema in the table name first, then the handler's getOwner(), then
      // the storage design's default owner.
      Owner owner = null;
      if (this.ownerName != null) {
        owner = (Owner)((AbstractStorageDesignDB2)this.tableProxy.getStorageDesign()).getOwnerSet().getByName(this.ownerName);
        if (owner == null) {
          owner = (Owner)((AbstractStorageDesignDB2)this.tableProxy.getStorageDesign()).getOwnerSet().createElement(null);
          owner.setName(this.ownerName);
          this.design.getRelationalDesign().stampModelObjectDDL(owner);
        }

        this.tableProxy.setOwner(owner);
      }
      else if (getOwner() != null) {
        this.tableProxy.setOwner(getOwner());
      } else {
        this.tableProxy.setOwner(this.storageDesign.getOwnerSet().getDefaultOwner());
      }
    }

    // Each option is applied only when the token after its keyword is neither empty nor a single
    // space.
    this.editproc = initEditProc();
    if ((this.tableProxy != null) && (!this.editproc.equals(" ")) && (this.editproc != null) && (!this.editproc.equals("")))
      this.tableProxy.setEditProc(this.editproc);
    this.validproc = initValidProc();
    if ((this.tableProxy != null) && (!this.validproc.equals(" ")) && (this.validproc != null) && (!this.validproc.equals("")))
      this.tableProxy.setValidProc(this.validproc);
    this.audit = initAudit();
    if ((this.tableProxy != null) && (!this.audit.equals(" ")) && (this.audit != null) && (!this.audit.equals(""))) {
      this.tableProxy.setAudit(this.audit);
    }
    // OBID must parse as an int. A non-numeric value logs a warning and leaves the proxy's obid
    // unset.
    this.obid = initObid();
    if (this.tableProxy != null) {
      try {
        if ((!this.obid.equals(" ")) && (this.obid != null) && (!this.obid.equals("")))
          this.tableProxy.setObid(Integer.parseInt(this.obid));
      }
      catch (NumberFormatException e) {
        StringBuffer errMsg = new StringBuffer("wrong Format for Obid in SHCreateTable.parseTable : ");

        LOGGER.error(errMsg.toString(), e);
        this.importLog.addWarning("Wrong format in Obid in statement " + statement);
      }

    }

    this.dataCapture = initDataCapture();
    if (this.tableProxy != null) {
      this.tableProxy.setDataCapture(this.dataCapture);
    }
    this.restrict = initWithRestrictOnDrop();
    if (this.tableProxy != null) {
      this.tableProxy.setDropRestrict(this.restrict);
    }
    // The CCSID token is matched case-insensitively against TableProxyDB2.getCcsidValues. Unknown
    // values leave the proxy unchanged.
    this.ccsid = initCcsid();
    if (this.tableProxy != null)
      for (int i = 0; i < TableProxyDB2.getCcsidValues().length; i++) {
        String value = TableProxyDB2.getCcsidValues()[i];
        if (this.ccsid.equalsIgnoreCase(value)) {
          this.tableProxy.setCcsid(value);

          break;
        }
      }
  }

  /**
   * Takes the name after TABLE, honouring double-quoted names. For example, CREATE TABLE
   * SALES.ORDERS sets ownerName to SALES and returns ORDERS.
   */
  private String initTableName()
  {
    String toBetweenQuotesReturnStr;

    toBetweenQuotesReturnStr = Token.getNameAfterToken(this.outSideBrackets, "TABLE", '"', '"').trim();

    if (toBetweenQuotesReturnStr.indexOf(46) > 0) {
      this.ownerName = Token.getValBeforeCharacter(toBetweenQuotesReturnStr, '.');

      toBetweenQuotesReturnStr = Token.getValAfterCharacter(toBetweenQuotesReturnStr, '.');

    }

    return toBetweenQuotesReturnStr;
  }

  /**
   * Splits the list on commas and adds each trimmed name's column to the index in listed order. A
   * null index does nothing. At the first name not found in the index's table, it logs an error
   * and throws, and the columns found before it stay in the index.
   */
  public static void setColumnsForIndexPK(Index index, String columnString, ImportLogger importLog)
    throws ObjectDoesNotExistException
  {
    if (index != null) {
      StringTokenizer tokenizer = new StringTokenizer(columnString, ",");
      List columnNames = new ArrayList();
      while (tokenizer.hasMoreElements()) {
        columnNames.add(tokenizer.nextToken().trim());
      }

      Iterator iterator = columnNames.iterator();
      while (iterator.hasNext()) {
        String columnName = (String)iterator.next();
        Column column = (Column)index.getTable().getElementByName(columnName);
        if (column != null)
          index.add(column);
        else {
          importLog.addError("Column for index " + index.getName() + " doesn't exist.");

          throw new ObjectDoesNotExistException("Column");
        }
      }
    }
  }

  /**
   * Examples: IN DB1.TS1 gives database DB1 and tablespace TS1. IN TS1 gives tablespace TS1 and an
   * empty database. IN DATABASE DB1 leaves both empty.
   */
  private void initDatabaseTablespace() {
    String inPart = Token.getTokenAfter(this.outSideBrackets, "IN");

    if (inPart.equalsIgnoreCase("DATABASE")) {
      this.inTablespace = "";
      this.inDatabase = "";
    }
    else if (inPart.indexOf(46) > 0) {
      this.inTablespace = Token.getValAfterCharacter(inPart, '.');

      this.inDatabase = Token.getValBeforeCharacter(inPart, '.');
    }
    else {
      this.inTablespace = inPart;
      this.inDatabase = "";
    }
  }

  /**
   * Splits the bracketed body on commas into column or constraint definitions. Constraint entries
   * whose text contains FOREIGN (case-insensitive) go into fkList as raw text, and all others are
   * returned as parsed maps in source order.
   */
  private ArrayList initColumns()
  {
    ArrayList columns = new ArrayList();

    String inSideB = this.inSideBrackets;

    SHColumnElements columnElements = new SHColumnElements();

    StringTokenizer tokenizer = new StringTokenizer(inSideB, ",");
    while (tokenizer.hasMoreTokens()) {
      String columnString = tokenizer.nextToken().trim();

      // rejoin parts split at commas inside brackets, e.g. DECIMAL(10, 2)
      if (Token.hasOpenBracketNoClose(columnString))
      {
        StringBuffer resultBuffer = new StringBuffer(columnString);
        // Joining stops at the last token, so an unbalanced bracket swallows the rest of the body
        // into one definition.
        while ((Token.hasOpenBracketNoClose(columnString)) && (tokenizer.hasMoreTokens())) {
          resultBuffer.append(", ").append(tokenizer.nextToken().trim());
          columnString = resultBuffer.toString().trim();
        }
      }

      Map column = columnElements.getElementsColumn(columnString.trim());
      if ((Boolean.TRUE.equals(column.get("IS_CONSTRAINT"))) && 
        (columnString.toUpperCase().indexOf("FOREIGN") > -1)) {
        this.fkList.add(columnString);

      }
      else
      {
        columns.add(column);
      }
    }
    return columns;
  }

  private String initEditProc()
  {
    return Token.getTokenAfter(this.outSideBrackets, "EDITPROC").trim();
  }

  private String initValidProc() {
    return Token.getTokenAfter(this.outSideBrackets, "VALIDPROC").trim();
  }

  private String initAudit() {
    return Token.getTokenAfter(this.outSideBrackets, "AUDIT").trim();
  }

  private String initObid() {
    return Token.getTokenAfter(this.outSideBrackets, "OBID").trim();
  }

  /**
   * True only when the token after CAPTURE is CHANGES, ignoring case.
   */
  private boolean initDataCapture() {
    if (Token.getTokenAfter(this.outSideBrackets, "CAPTURE").equalsIgnoreCase("CHANGES")) {
      return true;
    }
    return false;
  }

  /**
   * Any RESTRICT token outside the brackets, as in WITH RESTRICT ON DROP, turns the drop
   * restriction on.
   */
  private boolean initWithRestrictOnDrop()
  {
    return Token.hasToken(this.outSideBrackets, "RESTRICT");
  }

  private String initCcsid()
  {
    return Token.getTokenAfter(this.outSideBrackets, "CCSID").trim();
  }

  /**
   * The check text is registered only for the entry of the design's RDBMS type set that is the
   * same object as StorageDesignDB2v70.RDBMS_TYPE. Without a name, the column name cut to 13
   * characters plus "_CHCK" is used, so SHIPPING_ADDRESS becomes SHIPPING_ADDR_CHCK. The column
   * then stops using domain constraints in favour of its own check.
   */
  private void initCheckConstraint(String checkConstraint, String name, Column column)
  {
    CheckConstraint check = new CheckConstraint();
    this.design.getRelationalDesign().stampModelObjectDDL(check);
    for (Iterator iter = this.design.getRDBMSTypeSet().iterator(); iter.hasNext(); ) {
      RDBMSType nextRDBMSType = (RDBMSType)iter.next();
      if (nextRDBMSType == StorageDesignDB2v70.RDBMS_TYPE) {
        check.add(nextRDBMSType, checkConstraint);
      }
    }
    if (("".equalsIgnoreCase(name)) || (name == null)) {
      String basicName = column.getName();
      if (basicName.length() > 13)
      {
        basicName = basicName.substring(0, 13);
      }
      String checkName = basicName + "_CHCK";
      check.setName(checkName);
      column.setConstraintName(checkName);
    }
    else {
      check.setName(name);
      column.setConstraintName(name);
    }
    check.setDesign(column.getDesign());
    column.setUseDomainConstraints(false);

    column.setCheck(check);
  }

  /**
   * Exact-name lookup. A missing table is logged and thrown, so callers handle the failure
   * themselves.
   */
  private Table getReferencedTable(String referenceName) throws ObjectDoesNotExistException
  {
    Table result = (Table)this.design.getRelationalDesign().getTableSet().getByName(referenceName);

    if (result != null) {
      return result;
    }
    this.importLog.addError("Table with name " + referenceName + " does not exist.");

    throw new ObjectDoesNotExistException("Table with name " + referenceName);
  }

  public Table getTable()
  {
    return this.table;
  }

  /**
   * Case-insensitive linear scan that returns the first domain with a matching name, or null.
   */
  private Domain getCorrespondingDomain(String domainName) {
    Domain domain = null;
    for (Iterator iterator = this.design.getDomainSet().iterator(); iterator.hasNext(); ) {
      Domain element = (Domain)iterator.next();
      if (element.getName().equalsIgnoreCase(domainName)) {
        domain = element;
        break;
      }
    }
    return domain;
  }

  /**
   * The name comes from the token after CONSTRAINT. Otherwise it is taken from the token after
   * KEY, cut at '(': FOREIGN KEY FK1(A) gives FK1, while FOREIGN KEY (A) gives null, which keeps
   * the generated name.
   */
  private void addForeignKey(String fkClause, Table currentTable)
  {
    Index fkIndex = null;
    String constraintName = null;
    if (Token.hasToken(fkClause, "CONSTRAINT")) {
      constraintName = Token.getTokenAfter(fkClause, "CONSTRAINT");
    }
    else
    {
      constraintName = Token.getTokenAfter(fkClause, "KEY");
      int bracketPosition = constraintName.indexOf("(");
      if (bracketPosition > 0)
        constraintName = constraintName.substring(0, bracketPosition);
      else if (bracketPosition == 0) {
        constraintName = null;
      }
    }

    // The local columns are the list inside the first bracket pair. For CONSTRAINT F FOREIGN KEY
    // (A, B) REFERENCES P (X, Y) this is "A, B". Names are matched case-insensitively against the
    // current table, and unmatched names are dropped silently.
    String colnames = fkClause.substring(0, fkClause.indexOf(')') + 1).trim();

    String colString = Token.getValBetweenBrackets(colnames);

    List columnNames = getColumnNames(colString);

    List fkcolumns = new ArrayList();

    Column[] currentColumns = (Column[])currentTable.getElements();

    Iterator columnIterator = columnNames.iterator();
    while (columnIterator.hasNext()) {
      String name = (String)columnIterator.next();
      for (int i = 0; i < currentColumns.length; i++) {
        if (name.equalsIgnoreCase(currentColumns[i].getName().trim())) {
          fkcolumns.add(currentColumns[i]);
        }
      }

    }

    // The parent name is reduced to its last dot segment with a trailing ';' and quotes removed.
    // If no table matches, no foreign key is added and no error is logged.
    String tableColString = fkClause.substring(fkClause.toUpperCase().indexOf("REFERENCES"));

    String relatedTableName = Token.getTokenAfter(tableColString, "REFERENCES");

    String parentTableName = Token.removeQuotes(getNameFor(relatedTableName));
    Table parentTable = getTableFor(parentTableName);
    if (parentTable != null) {
      // With a referenced column list, the parent key must be its primary key or a unique
      // constraint with exactly those columns in that order. Without a list, the parent's primary
      // key is used. If no such key exists, the clause is ignored.
      if (Token.hasString(tableColString, "(")) {
        String columns = Token.getValBetweenBrackets(tableColString);
        List refColumns = getColumnNames(columns);
        FKIndexAssociationReference ref = this.design.getRelationalDesign().getFKIndexAssociationSet().createReference();

        Index pkIndex = getUniqueIndexForColumnNames(parentTable, refColumns);
        if (pkIndex != null) {
          FKIndexAssociation association = currentTable.addFK(pkIndex, null, ref);

          this.design.getRelationalDesign().stampModelObjectDDL(association);

          if (constraintName != null) {
            association.setName(constraintName);
            association.getLocalFKIndex().setName(constraintName);
          }

          // This design setting selects replaceAllColumns, which swaps the existing columns into
          // the association, or fixFKColumns, which attaches them directly.
          if (this.design.isPropagatePKChahges()) {
            replaceAllColumns(association, fkcolumns, pkIndex);
          }
          else {
            fixFKColumns(association, fkcolumns, pkIndex);
          }

          // The token after DELETE is matched case-insensitively against the association's allowed
          // delete rules. An unmatched action leaves the rule as it was.
          if (Token.hasToken(tableColString, "DELETE")) {
            String action = Token.getTokenAfter(tableColString, "DELETE").trim();

            String[] values = association.getDeleteRuleChoices();
            for (int i = 0; i < values.length; i++) {
              String value = values[i];
              if (action.equalsIgnoreCase(value)) {
                association.setDeleteRule(value);
                break;
              }
            }
          }
        }
      }
      else {
        FKIndexAssociationReference ref = this.design.getRelationalDesign().getFKIndexAssociationSet().createReference();

        Index pkIndex = (Index)parentTable.getPK();
        if (pkIndex != null) {
          FKIndexAssociation association = currentTable.addFK(pkIndex, null, ref);

          this.design.getRelationalDesign().stampModelObjectDDL(association);

          if (constraintName != null) {
            association.setName(constraintName);
            association.getLocalFKIndex().setName(constraintName);
          }

          if (this.design.isPropagatePKChahges()) {
            replaceAllColumns(association, fkcolumns, pkIndex);
          }
          else {
            fixFKColumns(association, fkcolumns, pkIndex);
          }

          if (Token.hasToken(tableColString, "DELETE")) {
            String action = Token.getTokenAfter(tableColString, "DELETE").trim();

            String[] values = association.getDeleteRuleChoices();
            for (int i = 0; i < values.length; i++) {
              String value = values[i];
              if (action.equalsIgnoreCase(value)) {
                association.setDeleteRule(value);
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Splits on commas and trims each name before and after removing quotes.
   */
  private List getColumnNames(String colString)
  {
    List columnNames = new ArrayList();

    StringTokenizer stringTokenizer = new StringTokenizer(colString, ",");
    while (stringTokenizer.hasMoreTokens()) {
      columnNames.add(Token.removeQuotes(stringTokenizer.nextToken().trim()).trim());
    }
    return columnNames;
  }

  /**
   * Returns the last dot-separated segment and drops a trailing character when a ';' follows the
   * first character. For example, DB.SCH.T; gives T.
   */
  private String getNameFor(String entry) {
    if (entry.indexOf(46) > 0) {
      StringTokenizer sectionTokenizerDot = new StringTokenizer(entry, ".");
      String lastToken = null;
      do {
        lastToken = sectionTokenizerDot.nextToken().trim();
      }
      while (sectionTokenizerDot.hasMoreTokens());
      if (lastToken.indexOf(';') > 0) {
        lastToken = lastToken.substring(0, lastToken.length() - 1);
      }
      return lastToken;
    }
    if (entry.indexOf(';') > 0) {
      entry = entry.substring(0, entry.length() - 1);
    }
    return entry;
  }

  /**
   * Case-insensitive lookup, unlike the exact getByName used by getReferencedTable.
   */
  private Table getTableFor(String relatedTableName)
  {
    Table result = null;

    Iterator iterator = this.design.getRelationalDesign().getTableSet().iterator();
    while (iterator.hasNext()) {
      Table table = (Table)iterator.next();
      if (table.getName().equalsIgnoreCase(relatedTableName)) {
        result = table;

        break;
      }
    }
    return result;
  }

  /**
   * A count mismatch is logged as an error, but the loop still pairs positions: the i-th given
   * column, the i-th FK index column and the i-th referenced column. It stops after the referenced
   * columns run out. Columns already in the association are skipped.
   */
  private void replaceAllColumns(FKIndexAssociation association, List fkColumns, Index referencedIndex)
  {
    Index fkIndex = association.getLocalFKIndex();

    Iterator columnIterator = fkColumns.iterator();
    Column[] fkContainerColumns = (Column[])referencedIndex.getElements();
    if (fkContainerColumns.length != fkColumns.size()) {
      StringBuffer errorSB = new StringBuffer();
      errorSB.append("Foreign key columns don't match Primary key columns\n").append("tab_ch ").append(fkIndex.getContainerWithKeyObject().getName()).append(" index ").append(fkIndex.getName()).append(" parent table ").append(referencedIndex.

        getContainerWithKeyObject().getName());

      LOGGER.error(errorSB.toString());
      this.importLog.addError(errorSB.toString());
    }
    int fkIndexColumnCount = -1;
    while (columnIterator.hasNext()) {
      fkIndexColumnCount++;
      if (fkIndexColumnCount == fkContainerColumns.length) {
        return;
      }
      Column fkColumn = (Column)columnIterator.next();
      if (!fkColumn.isPartOfFKIndexAssociation(association))
        association.swapAndRemoveFKColumn((Column)fkIndex.getElements()[fkIndexColumnCount], fkColumn, fkContainerColumns[fkIndexColumnCount]);
    }
  }

  /**
   * Same positional pairing as replaceAllColumns, but each given column is linked to its
   * referenced column and added to the local FK index. With three given columns and two referenced
   * ones, the third is ignored after the error is logged.
   */
  private void fixFKColumns(FKIndexAssociation association, List fkColumns, Index referencedIndex)
  {
    Index fkIndex = association.getLocalFKIndex();

    Iterator columnIterator = fkColumns.iterator();
    Column[] fkContainerColumns = (Column[])referencedIndex.getElements();
    if (fkContainerColumns.length != fkColumns.size()) {
      StringBuffer errorSB = new StringBuffer();
      errorSB.append("Foreign key columns don't match Primary key columns\n").append("tab_ch ").append(fkIndex.getContainerWithKeyObject().getName()).append(" index ").append(fkIndex.getName()).append(" parent table ").append(referencedIndex.

        getContainerWithKeyObject().getName());

      LOGGER.error(errorSB.toString());
      this.importLog.addError(errorSB.toString());
    }
    int fkIndexColumnCount = -1;
    while (columnIterator.hasNext()) {
      fkIndexColumnCount++;
      if (fkIndexColumnCount == fkContainerColumns.length) {
        return;
      }
      Column fkColumn = (Column)columnIterator.next();
      fkColumn.addFKAssociation(fkContainerColumns[fkIndexColumnCount], association);
      fkIndex.add(fkColumn);
    }
  }

  /**
   * True only for the same number of columns with the same names, ignoring case, in the same
   * order. So an index on (A,B) does not match the list (B,A).
   */
  private boolean isIndexForColumnNames(Index index, List columnNames)
  {
    Column[] contentColumns = (Column[])index.getElements();
    if (contentColumns.length != columnNames.size()) {
      return false;
    }
    for (int i = 0; i < contentColumns.length; i++) {
      Column column = contentColumns[i];
      if (!column.getName().equalsIgnoreCase((String)columnNames.get(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The primary key is preferred. Otherwise the first key whose index state is "Unique Constraint"
   * with a matching column list is returned, or null if there is none.
   */
  private Index getUniqueIndexForColumnNames(Table parentTable, List columnNames)
  {
    Index pkIndex = (Index)parentTable.getPK();

    if ((pkIndex != null) && 
      (isIndexForColumnNames(pkIndex, columnNames))) {
      return pkIndex;
    }

    Index[] indices = (Index[])parentTable.getKeys();
    for (int i = 0; i < indices.length; i++) {
      Index index = indices[i];

      if ((index.getIndexState().equalsIgnoreCase("Unique Constraint")) && 
        (isIndexForColumnNames(index, columnNames))) {
        return index;
      }
    }

    return null;
  }

  /**
   * Case-insensitive lookup that returns the first matching column, or null.
   */
  Column getColumnByName(Table table, String name)
  {
    Column[] columns = (Column[])table.getElements();
    Column rightColumn = null;
    for (int i = 0; i < columns.length; i++) {
      Column column = columns[i];
      if (column.getName().equalsIgnoreCase(name)) {
        rightColumn = column;

        break;
      }
    }
    return rightColumn;
  }

  /**
   * Resolves one column-level REFERENCES entry. A named referenced column must be the sole column
   * of the parent's primary key or unique constraint; otherwise the parent's primary key is used.
   * The foreign key has this single local column, and no association is built when the local
   * column is not found.
   */
  private void processRefAtColumn(RefAtColNode node, Table currentTable)
  {
    String refTableName = getNameFor(node.referencedTable);

    Table rTable = null;
    try {
      rTable = getReferencedTable(refTableName);
    } catch (ObjectDoesNotExistException e) {
      LOGGER.error(e);
      this.importLog.addError("Referenced table " + refTableName + " of fereign key does not exist.");

      this.failed = true;
    }
    if (rTable == null) {
      return;
    }

    Index refIndex = null;
    if (node.refColumn != null) {
      List refColumnNames = new ArrayList();
      refColumnNames.add(node.refColumn);

      refIndex = getUniqueIndexForColumnNames(rTable, refColumnNames);
    } else {
      refIndex = (Index)rTable.getPK();
    }

    if (refIndex != null) {
      FKIndexAssociation fk = currentTable.addFK(refIndex);

      this.design.getRelationalDesign().stampModelObjectDDL(fk);

      List fkColumns = new ArrayList();
      Column nextColumn = getColumnByName(currentTable, node.columnName);
      if (nextColumn != null) {
        fkColumns.add(nextColumn);
        if (this.design.isPropagatePKChahges())
          replaceAllColumns(fk, fkColumns, refIndex);
        else {
          fixFKColumns(fk, fkColumns, refIndex);
        }

        if (node.onDelete != null) {
          String[] values = fk.getDeleteRuleChoices();
          for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (node.onDelete.equalsIgnoreCase(value)) {
              fk.setDeleteRule(value);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Walks the nodes in statement order, handling each table's FOREIGN KEY clauses before its
   * column REFERENCES. Because lookups search the whole design, a parent table created by a later
   * statement is found as long as this runs after all statements.
   */
  public void processForeignKeys()
  {
    for (Iterator it = this.tableNodeList.iterator(); it.hasNext(); ) {
      FKRefNode tableNode = (FKRefNode)it.next();

      Iterator fkIterator = tableNode.fkStatements.iterator();
      while (fkIterator.hasNext()) {
        String currentFK = (String)fkIterator.next();
        addForeignKey(currentFK, tableNode.processedTable);
      }
      fkIterator = tableNode.refAtColumns.iterator();
      while (fkIterator.hasNext()) {
        RefAtColNode refAtColDef = (RefAtColNode)fkIterator.next();
        processRefAtColumn(refAtColDef, tableNode.processedTable);
      }
    }
  }

  /**
   * Per-statement record linking a parsed table with its deferred foreign key clauses.
   */
  class FKRefNode
  {
    Table processedTable;
    List fkStatements;
    List refAtColumns;
  }

  /**
   * refColumn is null when REFERENCES names no column, and onDelete is null when the column gives
   * no ON DELETE clause.
   */
  class RefAtColNode
  {
    String columnName;
    String referencedTable;
    String refColumn;
    String onDelete;
  }
}
