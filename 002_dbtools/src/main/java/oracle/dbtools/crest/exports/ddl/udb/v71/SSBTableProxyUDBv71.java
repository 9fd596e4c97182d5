/*
 * Builds DB2 UDB 7.1 DDL text in a StringBuffer for one table: a CREATE TABLE, SUMMARY TABLE or
 * typed OF table statement, then column check constraints, arc constraints, COMMENT ON statements,
 * indexes, primary and unique key ALTERs and, when enabled, type-substitution triggers. doAppend
 * is the entry point. It resolves the model Table and its TableProxyUDBv71 and stores the storage
 * design in a field that the helpers read for name formatting and proxy lookups, so that field
 * must be set before they run. Index DDL goes to an SSBIndexProxyUDBv71. Problems become "--
 * ERROR" comment lines, counted through DDLFileMaker along with created and altered tables.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.ColumnProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableProxyUDBv71 extends AbstractSSBUDB {
   /**
    * Storage design for the table currently being written. doAppend assigns it from the table or
    * proxy, and appendPK and appendUK reassign it from the proxy. The helpers use it for
    * getFormatedName and for column, table and structured-type proxy lookups, and
    * getArcConstrHandler needs it non-null to build its handler.
    */
   private StorageDesignUDBv71 _storageDesignUDBv71;
   /**
    * Writes index DDL. One instance serves every table this generator handles, both for indexes
    * stored on the proxy and for indexes generated automatically to back key constraints.
    */
   private SSBIndexProxyUDBv71 _ssbIndexProxy = new SSBIndexProxyUDBv71();
   private static final String _COMPACT = "COMPACT";
   private static final String _LINK_TYPE = "LINKTYPE URL";
   private static final String _FILE_LINK_CONTROL = "FILE LINK CONTROL";
   private static final String _INTEGRITY_ALL = "INTEGRITY ALL";
   private static final String _READ_PERM = "READ PERMISSION";
   private static final String _WRITE_PERM = "WRITE PERMISSION";
   private static final String _ON_UNLINK = "ON UNLINK";
   private static final String _INDEX_IN = "INDEX IN";
   private static final String _LONG_IN = "LONG IN";
   private static final String _PART_KEY = "PARTITIONING KEY";
   private static final String _USING_HASHING = "USING HASHING";
   private static final String _NOT_LOGGED_INITIALLY = "NOT LOGGED INITIALLY";
   /**
    * Created lazily by getArcConstrHandler and then kept for the life of this generator.
    */
   private SSBArcFK_CheckConstr arcConstrHandler;

   public SSBTableProxyUDBv71() {
   }

   /**
    * Accepts a Table only when it is marked for generation. Otherwise the result is whether the
    * object is a TableProxyUDB; a proxy's own generate mark is not checked here, but doAppend
    * reads it later.
    */
   public boolean canHandle(Object obj) {
      if (obj instanceof Table && ((Table)obj).isMarkedGenerate()) {
         return true;
      } else {
         return obj instanceof TableProxyUDB;
      }
   }

   /**
    * Accepts either a model Table or its UDB proxy and resolves the other one, so both inputs
    * share the same generation steps; a null object or any other type writes nothing. A proxy that
    * is found but not marked for generation produces only its index and key statements. A marked
    * proxy, or a table with no proxy, produces the full CREATE statement and everything that
    * follows it.
    */
   protected void doAppend(StringBuffer buffer, Object obj, boolean indentCode) {
      Table table = null;
      TableProxyUDBv71 tableProxy = null;
      if (obj != null) {
         if (obj instanceof Table) {
            table = (Table)obj;
            // The storage design must be stored before the proxy lookup on the next line, which
            // goes through its table proxy set keyed by the table's object id. A missing proxy
            // leaves tableProxy null and sends the table down the model-only path.
            this._storageDesignUDBv71 = (StorageDesignUDBv71)this.getStorageDesign(obj);
            tableProxy = (TableProxyUDBv71)this._storageDesignUDBv71.getTableProxySet().getProxy(table.getObjectID());
         } else if (obj instanceof TableProxyUDB) {
            // A TableProxyUDB reaching this point is expected to be a TableProxyUDBv71; the cast
            // fails for any other subclass.
            tableProxy = (TableProxyUDBv71)obj;
            table = (Table)tableProxy.getObject();
            this._storageDesignUDBv71 = (StorageDesignUDBv71)this.getStorageDesign(obj);
         }

         // An unmarked proxy skips the CREATE statement but still emits its indexes, then the
         // primary key for a plain table or for the root of a typed hierarchy, then its unique
         // constraints. Typed subtables get no primary key statement.
         if (tableProxy != null && !tableProxy.isMarkedGenerate()) {
            this.appendIndexes(buffer, tableProxy, indentCode);
            if (!table.isBST() || table.isRoot()) {
               this.appendPK(buffer, tableProxy, indentCode);
            }

            this.appendUK(buffer, tableProxy, indentCode);
         } else {
            if (table != null) {
               if (table.isBST()) {
                  // Because && binds tighter than ||, this reads as a subtable whose structured
                  // type declares no elements of its own, or a root whose type has no elements at
                  // all, inherited ones included. Either case writes an error comment, counts one
                  // error and returns before any CREATE text. An ordinary table with no columns is
                  // stopped the same way by the branch below.
                  if (!table.isRoot() && table.getBasedOnStructuredType().getElements().length == 0 || table.isRoot() && table.getBasedOnStructuredType().getAllElements().size() == 0) {
                     this.appendStringWithSpace(buffer, "--  ERROR: Table " + table.getName() + " is based on structured type without attributes");
                     this.appendNewLine(buffer, true, 0);
                     DDLFileMaker.incrementErrors();
                     return;
                  }
               } else if (table.getElementsCollection().size() == 0) {
                  this.appendStringWithSpace(buffer, "--  ERROR: Table " + table.getName() + " doesn't have columns");
                  this.appendNewLine(buffer, true, 0);
                  DDLFileMaker.incrementErrors();
                  return;
               }

               // The leading comment comes from the proxy only when its comment was changed there;
               // otherwise the model table's comment is used.
               if (tableProxy != null && tableProxy.isCommentChanged()) {
                  this.appendComment(buffer, tableProxy);
               } else {
                  this.appendComment(buffer, table);
               }

               // An over-long formatted name does not stop generation. For example, a name that
               // formats to 20 characters against a maximum of 18 writes the error line and counts
               // one error, and the CREATE statement follows anyway.
               if (tableProxy != null && this._storageDesignUDBv71.getFormatedName(tableProxy.getName()).length() > tableProxy.getMaxNameLength()) {
                  this.appendNewLine(buffer, true, 0);
                  this.appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
                  this.appendNewLine(buffer, true, 0);
                  DDLFileMaker.incrementErrors();
               }

               this.appendNewLine(buffer, indentCode, 0);
               this.appendBeforeCreateScript(buffer, indentCode, table);
               this.appendStringWithSpace(buffer, "CREATE");
               // Without a proxy only the model's long name and columns are written. The summary,
               // typed-table, tablespace, partitioning and logging clauses all read proxy data and
               // are skipped.
               if (tableProxy == null) {
                  this.appendStringWithSpace(buffer, "TABLE");
                  this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(table.getLongName()));
                  this.appendColumns(buffer, table, (TableProxyUDBv71)null, indentCode);
               } else {
                  // SUMMARY goes between CREATE and TABLE when the proxy's summary flag is "YES"
                  // in any letter case. appendColumns switches to the AS (query) form for any flag
                  // value other than "NO".
                  if ("YES".equalsIgnoreCase(tableProxy.getSummaryQuery())) {
                     this.appendStringWithSpace(buffer, "SUMMARY");
                  }

                  this.appendStringWithSpace(buffer, "TABLE");
                  this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tableProxy.getLongName()));
                  // A typed table is written as TABLE name OF type, naming the type by its
                  // structured-type proxy when one exists and by the model type otherwise. No
                  // plain column list is written here, only the optional WITH OPTIONS block built
                  // by appendObjectTypeColProperties.
                  if (table.isBST()) {
                     this.appendStringWithSpace(buffer, "OF");
                     StructuredTypeProxyUDB stp = (StructuredTypeProxyUDB)this._storageDesignUDBv71.getStructuredTypeProxySet().getProxy(table.getBasedOnStructuredType().getObjectID());
                     if (stp != null) {
                        this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(stp.getName()));
                     } else {
                        this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(table.getBasedOnStructuredType().getName()));
                     }

                     // A subtable in a substitution hierarchy names its parent table after UNDER,
                     // preferring the parent's proxy long name, and adds INHERIT SELECT PRIVILEGES
                     // on the next line. A root with a non-empty hierarchy name gets HIERARCHY
                     // followed by that name exactly as stored, without getFormatedName.
                     if (!table.isRoot() && table.isPartOfTypeSubstHierarchy()) {
                        this.appendStringWithSpace(buffer, "UNDER");
                        TableProxyUDB tableUnderProxy = (TableProxyUDB)this._storageDesignUDBv71.getTableProxySet().getProxy(table.getTypeSubstitution().getParentContainerObject().getObjectID());
                        if (tableUnderProxy != null) {
                           this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tableUnderProxy.getLongName()));
                        } else {
                           this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(table.getTypeSubstitution().getParentContainerObject().getName()));
                        }

                        this.appendNewLine(buffer, indentCode, 1);
                        this.appendStringWithSpace(buffer, "INHERIT");
                        this.appendStringWithSpace(buffer, "SELECT");
                        this.appendStringWithSpace(buffer, "PRIVILEGES");
                     } else if (table.isRoot() && !"".equalsIgnoreCase(tableProxy.getHierarchyName())) {
                        this.appendStringWithSpace(buffer, "HIERARCHY");
                        this.appendStringWithSpace(buffer, tableProxy.getHierarchyName());
                     }

                     this.appendObjectTypeColProperties(buffer, table, tableProxy, indentCode);
                  } else {
                     // Plain tables write their clauses in this fixed order: column list, DATA
                     // CAPTURE, federated option, IN tablespace with INDEX IN and LONG IN,
                     // PARTITIONING KEY, then NOT LOGGED INITIALLY. Each helper writes nothing
                     // when its proxy value is empty, "NONE" or switched off.
                     this.appendColumns(buffer, table, tableProxy, indentCode);
                     this.appendDataCapture(buffer, tableProxy, indentCode);
                     this.appendFederated(buffer, tableProxy, indentCode);
                     this.appendTableSpace(buffer, tableProxy, indentCode);
                     this.appendPartitioningKey(buffer, tableProxy, indentCode);
                     this.appendInitialLogging(buffer, tableProxy, indentCode);
                  }
               }

               // Terminates the CREATE statement and counts one created table. Error comments
               // written above do not prevent this count.
               this.appendNewLine(buffer, indentCode, 0);
               this.appendLineFinisher(buffer, indentCode);
               DDLFileMaker.incrementCreateTable();
               // The statements after CREATE need the proxy and come after it because they
               // reference the new table. In order: column checks as ALTERs, arc constraints,
               // COMMENT ON (when the RDBMS-comments setting is on), indexes, primary key, unique
               // keys and, when enabled, the insert and update substitution triggers.
               if (tableProxy != null) {
                  this.appendColumnCheckConstraints(buffer, tableProxy, indentCode);
                  // The arc handler exists only once the storage design field is set, which
                  // doAppend has already done at this point.
                  if (this.getArcConstrHandler() != null) {
                     this.getArcConstrHandler().appendArcConstraints(buffer, tableProxy, indentCode);
                  }

                  if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                     this.appendTableCommentOn(buffer, table, tableProxy, indentCode);
                  }

                  this.appendIndexes(buffer, tableProxy, indentCode);
                  // This is the same test as the early branch above, written in long form. Plain
                  // tables and hierarchy roots get the PRIMARY KEY ALTER; typed subtables do not.
                  if (!table.isBST() || table.isBST() && table.isRoot()) {
                     this.appendPK(buffer, tableProxy, indentCode);
                  }

                  this.appendUK(buffer, tableProxy, indentCode);
                  // One setting enables both triggers. Each writes nothing when the table has no
                  // columns with restricted subtypes.
                  if (table.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers()) {
                     this.appendInsertColumnSubstitutionTrigger(buffer, table, tableProxy, indentCode);
                     this.appendUpdateColumnSubstitutionTrigger(buffer, table, tableProxy, indentCode);
                  }
               }

               this.appendNewLine(buffer, indentCode, 0);
               this.appendAfterCreateScript(buffer, indentCode, table);
            }

         }
      }
   }

   /**
    * Writes "( REF IS <oid column> USER GENERATED <checks> )" for the table's OID element. This
    * happens only when the table has an OID element and is either a hierarchy root or not part of
    * a substitution hierarchy. The column name comes from the storage design's column proxy set
    * when the OID column has a proxy there, and from the model otherwise.
    */
   protected void appendOidColumnDefinition(StringBuffer buffer, Table table, TableProxyUDBv71 tableProxy, boolean indentCode) {
      if (table.isRoot() || !table.isPartOfTypeSubstHierarchy()) {
         ContainedObject oidElement = table.getOidElement();
         if (oidElement != null) {
            this.appendNewLine(buffer, indentCode, 1);
            this.appendString(buffer, '(');
            this.appendNewLine(buffer, indentCode, 1);
            this.appendString(buffer, ' ');
            this.appendStringWithSpace(buffer, "REF");
            this.appendStringWithSpace(buffer, "IS");
            ColumnProxy cp = (ColumnProxy)this._storageDesignUDBv71.getColumnProxySet().getProxy(oidElement.getObjectID());
            if (cp != null) {
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(cp.getName()));
            } else {
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(oidElement.getName()));
            }

            this.appendStringWithSpace(buffer, "USER");
            this.appendStringWithSpace(buffer, "GENERATED");
            // The OID element is cast to Column and its proxy to ColumnProxyUDB.
            // appendColumnConstraints reads the proxy name only when the column has constraints
            // defined.
            this.appendColumnConstraints(buffer, (Column)oidElement, (ColumnProxyUDB)cp);
            this.appendNewLine(buffer, indentCode, 1);
            this.appendString(buffer, ')');
         }

      }
   }

   /**
    * Writes every proxy index that the index generator accepts, in the proxy's order. It then
    * writes the indexes the design settings generate automatically for key constraints that no
    * existing index already covers.
    */
   private void appendIndexes(StringBuffer buffer, TableProxyUDB tableProxyUDB, boolean indentCode) {
      Iterator i = tableProxyUDB.getIndexes().iterator();

      while(i.hasNext()) {
         Object elem = i.next();
         if (this._ssbIndexProxy.canHandle(elem)) {
            this._ssbIndexProxy.doAppend(buffer, elem, indentCode);
         }
      }

      this.appendIndexesForConstraints(buffer, (Table)tableProxyUDB.getObject(), tableProxyUDB);
   }

   /**
    * Writes "ALTER TABLE <table> ADD CONSTRAINT <pk> PRIMARY KEY ( <cols> )" from the model
    * table's primary key, but only when that key is marked for generation. The storage design
    * field is refreshed from the proxy first, so this method does not depend on the CREATE path
    * having set it. A key with no columns gets no parenthesised list. Each statement counts one
    * altered table and sits between appendBeforeAlterScript and appendAfterAlterScript for the
    * key's table.
    */
   private void appendPK(StringBuffer buffer, TableProxy tableProxy, boolean indentCode) {
      Table table = (Table)tableProxy.getObject();
      Index pk = (Index)table.getPK();
      if (pk != null && pk.isMarkedGenerate()) {
         this._storageDesignUDBv71 = (StorageDesignUDBv71)this.getStorageDesign(tableProxy);
         this.appendNewLine(buffer, indentCode, 0);
         this.appendBeforeAlterScript(buffer, indentCode, pk.getTable());
         this.appendStringWithSpace(buffer, "ALTER");
         this.appendStringWithSpace(buffer, "TABLE");
         this.appendString(buffer, this._storageDesignUDBv71.getFormatedName(tableProxy.getLongName()));
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "ADD");
         this.appendStringWithSpace(buffer, "CONSTRAINT");
         this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(pk.getName()));
         this.appendString(buffer, "PRIMARY KEY");
         this.appendNewLine(buffer, indentCode, 1);
         Column[] pkColumns = (Column[])pk.getElements();
         if (pkColumns.length > 0) {
            this.appendString(buffer, '(');
            this.appendNewLine(buffer, indentCode, 1);

            // A comma and a line break go before every column except the first. Key columns ID and
            // CODE therefore come out as "ID," and then "CODE" on separate lines inside the
            // parentheses.
            for(int j = 0; j < pkColumns.length; ++j) {
               if (j != 0) {
                  this.appendComma(buffer);
                  this.appendNewLine(buffer, indentCode, 1);
               }

               this.appendString(buffer, this._storageDesignUDBv71.getFormatedName(pkColumns[j].getName()));
            }

            this.appendNewLine(buffer, indentCode, 1);
            this.appendString(buffer, ')');
         }

         this.appendNewLine(buffer, indentCode, 0);
         this.appendLineFinisher(buffer, indentCode);
         DDLFileMaker.incrementAlterTable();
         this.appendAfterAlterScript(buffer, indentCode, pk.getTable());
      }
   }

   /**
    * Uses the same statement shape as appendPK, once per key whose index state is "Unique
    * Constraint" in any letter case and that is marked for generation. Each such key becomes its
    * own ALTER TABLE and counts one altered table. Keys in other states, such as "Primary
    * Constraint", are skipped.
    */
   private void appendUK(StringBuffer buffer, TableProxy tableProxy, boolean indentCode) {
      Table table = (Table)tableProxy.getObject();
      Index[] ukeys = (Index[])table.getKeys();
      if (ukeys.length > 0) {
         for(int i = 0; i < ukeys.length; ++i) {
            Index uk = ukeys[i];
            if (uk.getIndexState().equalsIgnoreCase("Unique Constraint") && uk.isMarkedGenerate()) {
               this._storageDesignUDBv71 = (StorageDesignUDBv71)this.getStorageDesign(tableProxy);
               this.appendNewLine(buffer, indentCode, 0);
               this.appendBeforeAlterScript(buffer, indentCode, uk.getTable());
               this.appendStringWithSpace(buffer, "ALTER");
               this.appendStringWithSpace(buffer, "TABLE");
               this.appendString(buffer, this._storageDesignUDBv71.getFormatedName(tableProxy.getLongName()));
               this.appendNewLine(buffer, indentCode, 1);
               this.appendStringWithSpace(buffer, "ADD");
               this.appendStringWithSpace(buffer, "CONSTRAINT");
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(uk.getName()));
               this.appendString(buffer, "UNIQUE");
               this.appendNewLine(buffer, indentCode, 1);
               Column[] ukColumns = (Column[])uk.getElements();
               if (ukColumns.length > 0) {
                  this.appendString(buffer, '(');
                  this.appendNewLine(buffer, indentCode, 1);

                  for(int j = 0; j < ukColumns.length; ++j) {
                     if (j != 0) {
                        this.appendComma(buffer);
                        this.appendNewLine(buffer, indentCode, 1);
                     }

                     this.appendString(buffer, this._storageDesignUDBv71.getFormatedName(ukColumns[j].getName()));
                  }

                  this.appendNewLine(buffer, indentCode, 1);
                  this.appendString(buffer, ')');
               }

               this.appendNewLine(buffer, indentCode, 0);
               this.appendLineFinisher(buffer, indentCode);
               DDLFileMaker.incrementAlterTable();
               this.appendAfterAlterScript(buffer, indentCode, uk.getTable());
            }
         }
      }

   }

   /**
    * Chooses between a column list and the summary-table query form. The list is written when
    * there is no proxy or when the proxy's summary flag is "NO" in any letter case; any other flag
    * value, including "YES", goes to appendSummaryQuery. With a proxy, each column's details come
    * from its column proxy.
    */
   protected void appendColumns(StringBuffer buffer, Table table, TableProxyUDBv71 tableProxy, boolean indentCode) {
      Column[] sourceColumns = (Column[])table.getElements();
      Column sourceColumn = null;
      ColumnProxyUDBv71 columnProxy = null;
      boolean appendNothing = true;
      if (tableProxy == null || tableProxy.getSummaryQuery().equalsIgnoreCase("NO")) {
         this.appendNewLine(buffer, indentCode, 1);
         // A table with no model columns gets a "-- No columns" comment and no parentheses, and
         // its table check constraints are not written either.
         if (sourceColumns.length < 1) {
            buffer.append("-- No columns");
            this.appendNewLine(buffer, indentCode, 1);
         } else {
            // The first column opens the list with "(" and each later one is preceded by ", ".
            // Each column then starts on its own indented line.
            for(int i = 0; i < sourceColumns.length; ++i) {
               if (i == 0) {
                  this.appendString(buffer, '(');
               } else {
                  buffer.append(", ");
               }

               // Once any column is written, appendNothing is false, which tells
               // appendTableConstraintsDefinition to put a comma before its first check
               // constraint.
               appendNothing = false;
               this.appendNewLine(buffer, indentCode, 1);
               // Without a proxy, the column name and data type are taken from the model column.
               // sourceColumn and columnProxy stay null, so no constraints or identity are emitted.
               if (tableProxy != null) {
                  sourceColumn = sourceColumns[i];
                  columnProxy = (ColumnProxyUDBv71)tableProxy.getColumnProxy(sourceColumn.getObjectID());
                  // This is the same non-fatal length check as for the table name, using the
                  // column proxy's own maximum. The column is still written after the error line.
                  if (this._storageDesignUDBv71.getFormatedName(columnProxy.getName()).length() > columnProxy.getMaxNameLength()) {
                     this.appendNewLine(buffer, true, 0);
                     this.appendStringWithSpace(buffer, "--  ERROR: Column name length exceeds maximum allowed length(" + columnProxy.getMaxNameLength() + ")");
                     this.appendNewLine(buffer, true, 0);
                     DDLFileMaker.incrementErrors();
                  }

                  // The comment line comes from the proxy when its comment was changed and is
                  // non-empty, and otherwise from the model column when that comment is non-empty.
                  // With neither, no comment is written.
                  if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment())) {
                     this.appendComment(buffer, columnProxy);
                  } else if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())) {
                     this.appendComment(buffer, columnProxy.getObject());
                  }

                  // Column clauses are written in this order: name and type, bit data, SCOPE, NOT
                  // NULL, WITH DEFAULT, LOB options and DATALINK options. After the branch come
                  // the column checks and the identity definition.
                  this.appendColumnNameAndDataType(buffer, columnProxy, indentCode);
                  this.appendBitDataDefinition(buffer, columnProxy);
                  this.appendColumnScope(buffer, sourceColumn, columnProxy, indentCode);
                  this.appendColumnNullsAllowed(buffer, columnProxy);
                  this.appendWithDefaultDefinition(buffer, columnProxy);
                  this.appendColumnLobOptions(buffer, columnProxy, indentCode);
                  this.appendColumnDatalinkOptions(buffer, columnProxy, indentCode);
               } else {
                  this.appendString(buffer, ' ');
                  this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(sourceColumns[i].getName()));
                  this.appendStringWithSpace(buffer, sourceColumns[i].getDatatypeString("DB2/UDB 7.1"));
               }

               if (sourceColumn != null) {
                  this.appendColumnConstraints(buffer, (Column)sourceColumn, columnProxy);
               }

               if (columnProxy != null) {
                  this.appendIdentityDefinition(buffer, columnProxy, indentCode);
               }
            }

            // Table-level check constraints follow the last column and sit inside the same closing
            // parenthesis.
            this.appendTableConstraintsDefinition(buffer, table, indentCode, appendNothing);
            this.appendNewLine(buffer, indentCode, 1);
            this.appendString(buffer, ')');
         }
      } else {
         this.appendSummaryQuery(buffer, table, tableProxy, indentCode);
      }

   }

   /**
    * Writes an optional list of column names taken from each column's proxy, then AS ( <query
    * definition> ) with the query text exactly as stored on the proxy. When the summary status
    * equals TableProxyUDB.SUMMARY_STATUS_STATES[1], the table is DEFINITION ONLY and gets copy
    * options. Any other status gets the refresh options instead.
    */
   private void appendSummaryQuery(StringBuffer buffer, Table table, TableProxyUDBv71 tableProxy, boolean indentCode) {
      if (tableProxy != null) {
         Column[] sourceColumns = (Column[])table.getElements();
         Object columnProxy = null;
         Object sourceColumn = null;
         if (sourceColumns.length > 0) {
            this.appendNewLine(buffer, indentCode, 1);

            // The first name opens "(" and each later name is preceded by appendComma. Columns A
            // and B therefore appear as their two proxy names separated by one comma, each on its
            // own line.
            for(int i = 0; i < sourceColumns.length; ++i) {
               if (i == 0) {
                  this.appendStringWithSpace(buffer, '(');
               } else {
                  this.appendComma(buffer);
               }

               this.appendNewLine(buffer, indentCode, 1);
               columnProxy = (ColumnProxyUDBv71)tableProxy.getColumnProxy(sourceColumns[i].getObjectID());
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(((ColumnProxyUDBv71)columnProxy).getName()));
            }

            this.appendStringWithSpace(buffer, ')');
         }

         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "AS");
         this.appendStringWithSpace(buffer, '(');
         this.appendStringWithSpace(buffer, tableProxy.getSummaryQueryDefinition());
         this.appendStringWithSpace(buffer, ')');
         if (tableProxy.getSummaryStatus().equalsIgnoreCase(TableProxyUDB.SUMMARY_STATUS_STATES[1])) {
            this.appendNewLine(buffer, indentCode, 1);
            this.appendStringWithSpace(buffer, "DEFINITION");
            this.appendStringWithSpace(buffer, "ONLY");
            this.appendCopyOptions(buffer, tableProxy, indentCode);
         } else {
            this.appendRefreshableTableOptions(buffer, tableProxy, indentCode);
         }

      }
   }

   /**
    * Writes the refreshable form: DATA INITIALLY DEFERRED REFRESH and the proxy's refresh option,
    * then on a new line the proxy's optimization value, QUERY OPTIMIZATION, MAINTAINED and the
    * proxy's maintenance value. The three proxy values are written as stored and are not checked
    * here.
    */
   private void appendRefreshableTableOptions(StringBuffer buffer, TableProxyUDBv71 tableProxy, boolean indentCode) {
      this.appendNewLine(buffer, indentCode, 1);
      this.appendStringWithSpace(buffer, "DATA");
      this.appendStringWithSpace(buffer, "INITIALLY");
      this.appendStringWithSpace(buffer, "DEFERRED");
      this.appendStringWithSpace(buffer, "REFRESH");
      this.appendStringWithSpace(buffer, tableProxy.getSummaryRefreshOptions());
      this.appendNewLine(buffer, indentCode, 1);
      this.appendStringWithSpace(buffer, tableProxy.getSummaryQueryOptimization());
      this.appendStringWithSpace(buffer, "QUERY");
      this.appendStringWithSpace(buffer, "OPTIMIZATION");
      this.appendStringWithSpace(buffer, "MAINTAINED");
      this.appendStringWithSpace(buffer, tableProxy.getSummaryMaintenance());
   }

   /**
    * The column-defaults clause is written as "<value> DEFAULTS" unless the value is "NONE" in any
    * letter case. The identity clause "<value> IDENTITY" is written unconditionally on the
    * following line.
    */
   private void appendCopyOptions(StringBuffer buffer, TableProxyUDBv71 tableProxy, boolean indentCode) {
      this.appendNewLine(buffer, indentCode, 1);
      if (!"NONE".equalsIgnoreCase(tableProxy.getSummaryCopyColumnDefaults())) {
         this.appendStringWithSpace(buffer, tableProxy.getSummaryCopyColumnDefaults());
         this.appendStringWithSpace(buffer, "DEFAULTS");
      }

      this.appendNewLine(buffer, indentCode, 1);
      this.appendStringWithSpace(buffer, tableProxy.getSummaryIdentityColumn());
      this.appendStringWithSpace(buffer, "IDENTITY");
   }

   /**
    * Writes the formatted proxy name and the proxy's data type name. A type name of "unknown" in
    * any letter case still goes into the statement, followed by an error comment line and one
    * counted error, so the script shows the problem next to the column.
    */
   private void appendColumnNameAndDataType(StringBuffer buffer, ColumnProxyUDBv71 cp, boolean indentCode) {
      this.appendString(buffer, ' ');
      this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(cp.getName()));
      String dtString = cp.getDataTypeName();
      this.appendStringWithSpace(buffer, dtString);
      if (dtString.equalsIgnoreCase("unknown")) {
         this.appendNewLine(buffer, indentCode, 0);
         this.appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
         this.appendNewLine(buffer, indentCode, 5);
         DDLFileMaker.incrementErrors();
      }

   }

   /**
    * Nothing is written unless the proxy's default flag is set, and an empty default value gives a
    * bare WITH DEFAULT. A value equal to choice 1 of ColumnProxyUDB.getDefaultValueChoices()
    * writes the proxy's constant, quoted by addQuotesToDefault for the column's "DB2/UDB 7.1"
    * type, and writes nothing after DEFAULT when that constant is empty. Choice 4 writes the
    * constant unquoted. Any other value is itself quoted and written.
    */
   private void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyUDBv71 cp) {
      String defaultValue = cp.getDefaultValue();
      String strDefaultValueConstant = cp.getDefaultValueConstant();
      if (cp.getDefault()) {
         this.appendStringWithSpace(buffer, "WITH");
         this.appendStringWithSpace(buffer, "DEFAULT");
         if (!"".equalsIgnoreCase(defaultValue)) {
            if (defaultValue.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[1])) {
               if (!"".equalsIgnoreCase(strDefaultValueConstant)) {
                  this.appendStringWithSpace(buffer, this.addQuotesToDefault(cp.getColumn().getDatatypeString("DB2/UDB 7.1"), strDefaultValueConstant));
               }
            } else if (defaultValue.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[4])) {
               this.appendStringWithSpace(buffer, strDefaultValueConstant);
            } else {
               this.appendStringWithSpace(buffer, this.addQuotesToDefault(cp.getColumn().getDatatypeString("DB2/UDB 7.1"), defaultValue));
            }
         }
      }

   }

   /**
    * Only non-nullable columns get a clause; a nullable column writes nothing.
    */
   private void appendColumnNullsAllowed(StringBuffer buffer, ColumnProxyUDBv71 cp) {
      if (!cp.getNullsAllowed()) {
         this.appendStringWithSpace(buffer, "NOT NULL");
      }

   }

   /**
    * Applies only to data types that checkLobColumnTypes accepts. NOT LOGGED is written when the
    * logging value is "NOT LOGGED", and COMPACT when the compact value is "YES". Each goes on its
    * own more deeply indented line, and either, both or neither may appear.
    */
   private void appendColumnLobOptions(StringBuffer buffer, ColumnProxyUDBv71 cp, boolean indentCode) {
      if (cp.checkLobColumnTypes(cp.getDataType())) {
         if (cp.getLogging().equalsIgnoreCase("NOT LOGGED")) {
            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, "NOT LOGGED");
         }

         if (cp.getCompact().equalsIgnoreCase("YES")) {
            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, "COMPACT");
         }
      }

   }

   /**
    * The data type is fetched from the model column for the "DB2/390 7" platform string and tested
    * with checkDLColumnTypes. A matching column always gets LINKTYPE URL. Only link control "FILE"
    * adds the file link clause, with read and write permissions and the upper-cased recovery
    * value; ON UNLINK is then added unless the write permission is "FS".
    */
   private void appendColumnDatalinkOptions(StringBuffer buffer, ColumnProxyUDBv71 cp, boolean indentCode) {
      if (cp.checkDLColumnTypes(cp.getColumn().getDataType("DB2/390 7"))) {
         this.appendNewLine(buffer, indentCode, 2);
         this.appendStringWithSpace(buffer, "LINKTYPE URL");
         if (cp.getLinkControl().equalsIgnoreCase("FILE")) {
            this.appendStringWithSpace(buffer, "FILE LINK CONTROL");
            this.appendStringWithSpace(buffer, "INTEGRITY ALL");
            this.appendStringWithSpace(buffer, "READ PERMISSION");
            this.appendStringWithSpace(buffer, cp.getReadPermission());
            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, "WRITE PERMISSION");
            this.appendStringWithSpace(buffer, cp.getWritePermission());
            this.appendStringWithSpace(buffer, "RECOVERY");
            this.appendStringWithSpace(buffer, cp.getRecovery().toUpperCase());
            this.appendNewLine(buffer, indentCode, 2);
            if (!cp.getWritePermission().equalsIgnoreCase("FS")) {
               this.appendStringWithSpace(buffer, "ON UNLINK");
               this.appendStringWithSpace(buffer, cp.getOnUnlink());
            }
         }
      }

   }

   /**
    * Writes each table check as "CONSTRAINT <name> CHECK(<rule>)" on its own line, with the rule
    * text as stored. A comma precedes every constraint except a first one when appendNothing is
    * true. With two columns already written and two checks, both checks get a leading comma; with
    * appendNothing true, only the second does.
    */
   private void appendTableConstraintsDefinition(StringBuffer buffer, Table table, boolean indentCode, boolean appendNothing) {
      boolean isfirst = true;
      Iterator iter = table.getCheckConstraints().iterator();

      while(iter.hasNext()) {
         TableLevelConstraint tlc = (TableLevelConstraint)iter.next();
         if (!appendNothing || !isfirst) {
            this.appendComma(buffer);
         }

         isfirst = false;
         this.appendNewLine(buffer, indentCode, 1);
         this.appendString(buffer, ' ');
         this.appendStringWithSpace(buffer, "CONSTRAINT");
         this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tlc.getName()));
         this.appendStringWithSpace(buffer, "CHECK");
         this.appendString(buffer, '(');
         this.appendString(buffer, tlc.getRule());
         this.appendString(buffer, ')');
      }

   }

   /**
    * The model column builds the check text around the formatted proxy name, so cp must be
    * non-null whenever the column has constraints. With the inline setting on, a 6-character name
    * "CK_AGE" gives "CONSTRAINT CK_AGE CHECK ( ... )", with the name written as stored. A
    * 20-character name or an empty name gives only "CHECK ( ... )", and the name is dropped.
    */
   private void appendColumnConstraints(StringBuffer buffer, Column sourceColumn, ColumnProxyUDB cp) {
      if (sourceColumn.hasConstraintsDefined()) {
         String columnName = this._storageDesignUDBv71.getFormatedName(cp.getName());
         String constraints = sourceColumn.getConstraintsText(columnName);
         if (!"".equals(constraints)) {
            String strConstrainName = sourceColumn.getConstraintName();
            // The named form is written inline only when the inline-column-CC setting is on.
            if (!strConstrainName.equals("") && strConstrainName.length() <= 18 && sourceColumn.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
               this.appendStringWithSpace(buffer, "CONSTRAINT");
               this.appendStringWithSpace(buffer, strConstrainName);
               this.appendStringWithSpace(buffer, "CHECK");
               this.appendStringWithSpace(buffer, '(');
               this.appendStringWithSpace(buffer, constraints);
               this.appendStringWithSpace(buffer, ')');
            }

            // An unnamed or overlong check is written in the bare form. A named one is written
            // through ALTER TABLE when the inline setting is off.
            if ("".equals(strConstrainName) || !"".equals(strConstrainName) && strConstrainName.length() > 18) {
               this.appendStringWithSpace(buffer, "CHECK");
               this.appendStringWithSpace(buffer, '(');
               this.appendStringWithSpace(buffer, constraints);
               this.appendStringWithSpace(buffer, ')');
            }
         }
      }

   }

   /**
    * DATA CAPTURE is followed by the proxy's value unless that value is "NONE" in any letter case.
    */
   protected void appendDataCapture(StringBuffer buffer, TableProxyUDB tableProxyUDB, boolean indentCode) {
      if (!"NONE".equalsIgnoreCase(tableProxyUDB.getDataCapture())) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "DATA CAPTURE");
         this.appendStringWithSpace(buffer, tableProxyUDB.getDataCapture());
      }

   }

   /**
    * The federated value is written on its own line as the whole clause, unless it is "NONE" in
    * any letter case.
    */
   protected void appendFederated(StringBuffer buffer, TableProxyUDB tableProxyUDB, boolean indentCode) {
      if (!"NONE".equalsIgnoreCase(tableProxyUDB.getFederated())) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, tableProxyUDB.getFederated());
      }

   }

   /**
    * The IN clause needs a tablespace whose getDBDefOnly() is false. INDEX IN and LONG IN are
    * written only inside this clause, so they are dropped when there is no such main tablespace.
    */
   protected void appendTableSpace(StringBuffer buffer, TableProxyUDBv71 tableProxyUDB, boolean indentCode) {
      if (tableProxyUDB.getTableSpace() != null && !tableProxyUDB.getTableSpace().getDBDefOnly()) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "IN");
         this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tableProxyUDB.getTableSpace().getLongName()));
         this.appendTableSpaceOptions(buffer, tableProxyUDB);
      }

   }

   protected void appendTableSpaceOptions(StringBuffer buffer, TableProxyUDBv71 tableProxyUDB) {
      if (tableProxyUDB.getIndexInTableSpace() != null) {
         this.appendStringWithSpace(buffer, "INDEX IN");
         this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tableProxyUDB.getIndexInTableSpace().getLongName()));
      }

      if (tableProxyUDB.getLongInTableSpace() != null) {
         this.appendStringWithSpace(buffer, "LONG IN");
         this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tableProxyUDB.getLongInTableSpace().getLongName()));
      }

   }

   /**
    * The key text goes inside the parentheses exactly as stored, with no name formatting, and an
    * empty key writes nothing. USING HASHING is added only when the hashing flag is set.
    */
   protected void appendPartitioningKey(StringBuffer buffer, TableProxyUDBv71 tableProxyUDB, boolean indentCode) {
      if (!"".equalsIgnoreCase(tableProxyUDB.getPartitioningKey())) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "PARTITIONING KEY");
         this.appendStringWithSpace(buffer, '(');
         this.appendStringWithSpace(buffer, tableProxyUDB.getPartitioningKey());
         this.appendStringWithSpace(buffer, ')');
         if (tableProxyUDB.getPartKeyHashing()) {
            this.appendStringWithSpace(buffer, "USING HASHING");
         }
      }

   }

   /**
    * NOT LOGGED INITIALLY is written when the proxy's initial-logging flag is false.
    */
   protected void appendInitialLogging(StringBuffer buffer, TableProxyUDBv71 tableProxyUDB, boolean indentCode) {
      if (!tableProxyUDB.getInitialLogging()) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "NOT LOGGED INITIALLY");
      }

   }

   /**
    * Adds column checks as separate ALTER TABLE statements only when they have a name shorter than
    * 19 characters, that is at most 18, and the inline-column-CC setting is off. Otherwise
    * appendColumnConstraints writes the named form inline.
    */
   private void appendColumnCheckConstraints(StringBuffer buffer, TableProxy tableProxy, boolean indentCode) {
      // Loops over the proxy's column proxies rather than the model columns and builds each check
      // text around the formatted proxy name. Each match becomes its own "ALTER TABLE <table> ADD
      // CONSTRAINT <name> CHECK ( <text> )" statement, preceded by a blank line, with the
      // constraint name written as stored.
      ColumnProxy[] columnProxies = tableProxy.getColumnProxies();

      for(int i = 0; i < columnProxies.length; ++i) {
         ColumnProxy columnProxy = columnProxies[i];
         Column sourceColumn = columnProxy.getColumn();
         if (sourceColumn.hasConstraintsDefined()) {
            String columnName = this._storageDesignUDBv71.getFormatedName(columnProxy.getName());
            String constraints = sourceColumn.getConstraintsText(columnName);
            String strConstrainName = sourceColumn.getConstraintName();
            if (!"".equals(constraints) && !"".equals(strConstrainName) && strConstrainName.length() < 19 && !sourceColumn.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
               this.appendNewLine(buffer, indentCode, 0);
               this.appendNewLine(buffer, indentCode, 0);
               this.appendStringWithSpace(buffer, "ALTER");
               this.appendStringWithSpace(buffer, "TABLE");
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(tableProxy.getLongName()));
               this.appendNewLine(buffer, indentCode, 1);
               this.appendStringWithSpace(buffer, "ADD");
               this.appendStringWithSpace(buffer, "CONSTRAINT");
               this.appendStringWithSpace(buffer, strConstrainName);
               this.appendNewLine(buffer, indentCode, 1);
               this.appendStringWithSpace(buffer, "CHECK");
               this.appendStringWithSpace(buffer, '(');
               this.appendStringWithSpace(buffer, constraints);
               this.appendStringWithSpace(buffer, ')');
               this.appendNewLine(buffer, indentCode, 0);
               this.appendLineFinisher(buffer, indentCode);
               this.appendNewLine(buffer, indentCode, 0);
            }
         }
      }

   }

   /**
    * With a proxy, writes the table comment through appendCommentOn and then the column comments.
    * A changed, non-null proxy RDBMS comment overrides the model's. Comment text written here is
    * put between single quotes, with embedded single quotes doubled.
    */
   protected void appendTableCommentOn(StringBuffer buffer, Table table, TableProxyUDB tableProxy, boolean indentCode) {
      if (tableProxy != null) {
         // The table comment goes first, through the inherited appendCommentOn. Then each column
         // proxy with a non-empty comment gets one COMMENT ON COLUMN statement.
         this.appendCommentOn(buffer, tableProxy, indentCode);
         ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
         Object sourceColumn = null;

         for(int i = 0; i < columnProxies.length; ++i) {
            ColumnProxy columnProxy = columnProxies[i];
            String comment = "";
            String strColumnName;
            // The comment and the column name switch source together. The proxy comment goes with
            // the proxy's long name; otherwise the model column's comment goes with the model
            // column's long name.
            if (columnProxy.getCommentInRDBMS() != null && columnProxy.isCommentInRDBMSChanged()) {
               comment = columnProxy.getCommentInRDBMS();
               strColumnName = columnProxy.getLongName();
            } else {
               comment = columnProxy.getObject().getCommentInRDBMS();
               strColumnName = ((Column)columnProxy.getObject()).getLongName();
            }

            if (!comment.equalsIgnoreCase("")) {
               this.appendNewLine(buffer, indentCode, 0);
               this.appendStringWithSpace(buffer, "COMMENT ON");
               this.appendStringWithSpace(buffer, "COLUMN");
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(strColumnName));
               this.appendStringWithSpace(buffer, "IS");
               this.appendString(buffer, '\'');
               this.appendString(buffer, replaceSingleQuote(comment));
               this.appendStringWithSpace(buffer, '\'');
               this.appendNewLine(buffer, indentCode, 0);
               this.appendLineFinisher(buffer, indentCode);
            }
         }
      } else if (table != null) {
         if (table.getCommentInRDBMS() != null && !"".equalsIgnoreCase(table.getCommentInRDBMS())) {
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "COMMENT ON");
            this.appendStringWithSpace(buffer, "TABLE");
            this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(table.getLongName()));
            this.appendStringWithSpace(buffer, "IS");
            this.appendString(buffer, '\'');
            this.appendString(buffer, replaceSingleQuote(table.getCommentInRDBMS()));
            this.appendStringWithSpace(buffer, '\'');
            this.appendNewLine(buffer, indentCode, 0);
            this.appendLineFinisher(buffer, indentCode);
         }

         ContainedObject[] elements = table.getElements();

         for(int i = 0; i < elements.length; ++i) {
            Column sourceColumn = (Column)elements[i];
            if (sourceColumn.getCommentInRDBMS() != null && !"".equalsIgnoreCase(sourceColumn.getCommentInRDBMS())) {
               this.appendNewLine(buffer, indentCode, 0);
               this.appendStringWithSpace(buffer, "COMMENT ON");
               this.appendStringWithSpace(buffer, "COLUMN");
               this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(sourceColumn.getLongName()));
               this.appendStringWithSpace(buffer, "IS");
               this.appendString(buffer, '\'');
               this.appendString(buffer, replaceSingleQuote(sourceColumn.getCommentInRDBMS()));
               this.appendStringWithSpace(buffer, '\'');
               this.appendNewLine(buffer, indentCode, 0);
               this.appendLineFinisher(buffer, indentCode);
            }
         }
      }

   }

   /**
    * Only columns whose proxy enables identity get a clause, which starts GENERATED <generate> AS.
    * A non-empty generation expression is written as ( <expression> ) in place of the identity
    * options. Otherwise IDENTITY is followed by START WITH, INCREMENT BY and a cache clause: start
    * 1, increment 1 and cache 20 give START WITH 1, INCREMENT BY 1, CACHE 20, and a cache value of
    * "NO" gives NO CACHE.
    */
   protected void appendIdentityDefinition(StringBuffer buffer, ColumnProxyUDB columnProxyUDB, boolean indentCode) {
      if (columnProxyUDB.getUseIdentity()) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "GENERATED");
         this.appendStringWithSpace(buffer, columnProxyUDB.getGenerate());
         this.appendStringWithSpace(buffer, "AS");
         if (!"".equalsIgnoreCase(columnProxyUDB.getGenerationExpression())) {
            this.appendNewLine(buffer, indentCode, 1);
            this.appendStringWithSpace(buffer, '(');
            this.appendStringWithSpace(buffer, columnProxyUDB.getGenerationExpression());
            this.appendStringWithSpace(buffer, ')');
         } else {
            this.appendStringWithSpace(buffer, "IDENTITY");
            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, '(');
            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, "START");
            this.appendStringWithSpace(buffer, "WITH");
            this.appendStringWithSpace(buffer, columnProxyUDB.getStartWith());
            this.appendComma(buffer);
            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, "INCREMENT");
            this.appendStringWithSpace(buffer, "BY");
            this.appendStringWithSpace(buffer, columnProxyUDB.getIncrementBy());
            this.appendComma(buffer);
            this.appendNewLine(buffer, indentCode, 2);
            if ("NO".equalsIgnoreCase(columnProxyUDB.getCache())) {
               this.appendStringWithSpace(buffer, "NO");
               this.appendStringWithSpace(buffer, "CACHE");
            } else {
               this.appendStringWithSpace(buffer, "CACHE");
               this.appendStringWithSpace(buffer, columnProxyUDB.getCache());
            }

            this.appendNewLine(buffer, indentCode, 2);
            this.appendStringWithSpace(buffer, ')');
         }
      }

   }

   /**
    * For a typed table, decides whether a parenthesised options block is needed and then writes
    * it. A root lists all its columns and always gets the block. A subtable lists only the columns
    * of its own structured type and gets the block only when forced below or when a column needs
    * options. Inside the block come column WITH OPTIONS entries, table checks, the OID primary key
    * and, for a root with an OID element, REF IS <col> USER GENERATED.
    */
   private void appendObjectTypeColProperties(StringBuffer buffer, Table table, TableProxyUDB tableProxy, boolean indentCode) {
      if (table.isBST() && tableProxy != null) {
         boolean isfirst = true;
         List objectColumns = null;
         boolean appendPropsBlock = false;
         if (table.isRoot()) {
            appendPropsBlock = true;
            objectColumns = new ArrayList(table.getElementsCollection());
         } else {
            objectColumns = table.getElementsByStructuredType(table.getBasedOnStructuredType());
         }

         // Because && binds tighter than ||, the block is forced when the OID is the primary key
         // and has at least one key column, or when there is any check constraint.
         if (table.isOidIsPK() && table.getOidPKColumns().size() > 0 || table.getCheckConstraints().size() > 0) {
            appendPropsBlock = true;
         }

         int i;
         // This scan stops at the first column that needs an options entry. The writing loop below
         // applies the same test again to choose which columns to list.
         if (!appendPropsBlock) {
            for(i = 0; i < objectColumns.size(); ++i) {
               Column sourceColumn = (Column)objectColumns.get(i);
               ColumnProxyUDB cp = (ColumnProxyUDB)tableProxy.getColumnProxy(sourceColumn.getObjectID());
               appendPropsBlock = this.shouldGenerateObjectPropDefinition(sourceColumn, cp);
               if (appendPropsBlock) {
                  break;
               }
            }
         }

         if (appendPropsBlock) {
            this.appendNewLine(buffer, indentCode, 1);
            this.appendStringWithSpace(buffer, '(');

            for(i = 0; i < objectColumns.size(); ++i) {
               Column sourceColumn = (Column)objectColumns.get(i);
               ColumnProxyUDB cp = (ColumnProxyUDB)tableProxy.getColumnProxy(sourceColumn.getObjectID());
               if (this.shouldGenerateObjectPropDefinition(sourceColumn, cp)) {
                  // isfirst records whether anything has been written in the block yet, so each
                  // later item (a column, the check set, the key or REF IS) is preceded by a
                  // comma.
                  if (!isfirst) {
                     this.appendComma(buffer);
                  } else {
                     isfirst = false;
                  }

                  this.appendNewLine(buffer, indentCode, 1);
                  this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(cp.getName()) + ' ' + "WITH OPTIONS ");
                  this.appendColumnNullsAllowed(buffer, (ColumnProxyUDBv71)cp);
                  this.appendColumnScope(buffer, sourceColumn, cp, indentCode);
                  this.appendColumnConstraints(buffer, sourceColumn, cp);
               }
            }

            if (table.getCheckConstraints().size() > 0) {
               // separators before the constraints are written by appendTableConstraintsDefinition
               this.appendTableConstraintsDefinition(buffer, table, indentCode, isfirst);
               // After the checks, isfirst is false, so a following key or REF IS entry gets a
               // comma.
               isfirst = false;
            }

            if (table.isOidIsPK() && table.isRoot()) {
               if (!isfirst) {
                  this.appendComma(buffer);
               } else {
                  isfirst = false;
               }

               // oidPKOnly is true when the OID primary key lists no columns, so the key is built
               // on the OID element alone.
               this.appendPK_ObjectType(buffer, table, tableProxy, indentCode, table.getOidPKColumns().size() == 0);
            }

            if (table.isRoot()) {
               ContainedObject oidElement = table.getOidElement();
               if (oidElement != null) {
                  if (!isfirst) {
                     this.appendComma(buffer);
                  } else {
                     isfirst = false;
                  }

                  this.appendNewLine(buffer, indentCode, 1);
                  this.appendStringWithSpace(buffer, "REF");
                  this.appendStringWithSpace(buffer, "IS");
                  ColumnProxy cp = (ColumnProxy)this._storageDesignUDBv71.getColumnProxySet().getProxy(oidElement.getObjectID());
                  if (cp != null) {
                     this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(cp.getName()));
                  } else {
                     this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(oidElement.getName()));
                  }

                  this.appendStringWithSpace(buffer, "USER");
                  this.appendStringWithSpace(buffer, "GENERATED");
               }
            }

            this.appendNewLine(buffer, indentCode, 1);
            this.appendStringWithSpace(buffer, ')');
         }

      }
   }

   /**
    * Decides from the model column whether it needs a WITH OPTIONS entry, and the first matching
    * rule decides. The OID column gets none, and a non-nullable column gets one. Otherwise a
    * non-empty proxy default, a scope, any AVTs, a non-empty value list or a check each qualifies.
    * A nullable column whose only setting is a value list returns true at the value-list test.
    */
   private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyUDB columnProxy) {
      if (column.isOid()) {
         return false;
      } else if (!column.getNullsAllowed()) {
         return true;
      } else {
         String defaultValue = columnProxy.getDefaultValue();
         if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)) {
            return true;
         } else if (column.getScope() != null) {
            return true;
         } else if (!column.getAVTs().isEmpty()) {
            return true;
         } else {
            ConstraintEnumeration ce = column.getValueList();
            if (ce != null && !ce.isEmpty()) {
               return true;
            } else {
               return column.getCheck() != null ? true : false;
            }
         }
      }
   }

   /**
    * Writes "CONSTRAINT <name> PRIMARY KEY ( <cols> )" for a typed root, with the name taken as
    * stored from the proxy; an empty name writes nothing. With oidPKOnly, the single column is the
    * OID element's proxy. Otherwise each OID key column is written in list order, using its proxy
    * name when a proxy exists and its model name otherwise, with a comma between consecutive
    * names.
    */
   private void appendPK_ObjectType(StringBuffer buffer, Table table, TableProxy tableProxy, boolean indentCode, boolean oidPKOnly) {
      String pkName = tableProxy.getPKName();
      boolean isfirst;
      ColumnProxy pkColumnProxy;
      if (!"".equals(pkName)) {
         this.appendNewLine(buffer, indentCode, 1);
         this.appendStringWithSpace(buffer, "CONSTRAINT");
         this.appendStringWithSpace(buffer, pkName);
         this.appendStringWithSpace(buffer, "PRIMARY KEY");
         this.appendStringWithSpace(buffer, '(');
         if (oidPKOnly) {
            pkColumnProxy = tableProxy.getColumnProxy(table.getOidElement().getObjectID());
            this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(pkColumnProxy.getName()));
         } else {
            isfirst = true;
            Iterator iter = table.getOidPKColumns().iterator();

            while(iter.hasNext()) {
               Column oidPKColumn = (Column)iter.next();
               String pkColumnName = oidPKColumn.getName();
               pkColumnProxy = tableProxy.getColumnProxy(oidPKColumn.getObjectID());
               if (pkColumnProxy != null) {
                  pkColumnName = pkColumnProxy.getName();
               }

               if (isfirst) {
                  this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(pkColumnName));
                  isfirst = false;
               } else {
                  this.appendStringWithSpace(buffer, ',');
                  this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(pkColumnName));
               }
            }
         }

         this.appendStringWithSpace(buffer, ')');
      }

   }

   /**
    * Only a column with a scope gets a clause. The scope's object id is looked up among the
    * storage design's storage objects, and the result, taken as a TableProxy, supplies the
    * formatted long name after SCOPE.
    */
   private void appendColumnScope(StringBuffer buffer, Column sourceColumn, ColumnProxy cp, boolean indentCode) {
      if (sourceColumn.getScope() != null) {
         this.appendNewLine(buffer, indentCode, 2);
         this.appendStringWithSpace(buffer, "SCOPE");
         TableProxy scopeTableProxy = (TableProxy)this._storageDesignUDBv71.getStorageObject(sourceColumn.getScope().getObjectID());
         this.appendStringWithSpace(buffer, this._storageDesignUDBv71.getFormatedName(scopeTableProxy.getLongName()));
      }

   }

   private void appendInsertColumnSubstitutionTrigger(StringBuffer buffer, Table table, TableProxy tableProxy, boolean indentCode) {
      // The column list comes from getColumnsWithRestrictedSubType, and an empty list writes
      // nothing. Each name is the column proxy's name when one exists and the model name
      // otherwise, then formatted. columnNames keeps these names in the same order as the columns,
      // which appendTriggerConditions relies on when pairing them by index.
      List uncoveredColumns = this.getColumnsWithRestrictedSubType(table);
      if (uncoveredColumns.size() > 0) {
         boolean isFirst = true;
         String columns = "";
         List columnNames = new ArrayList();

         String strColumnName;
         for(int i = 0; i < uncoveredColumns.size(); ++i) {
            Column sourceColumn = (Column)uncoveredColumns.get(i);
            ColumnProxy columnProxy = tableProxy.getColumnProxy(sourceColumn.getObjectID());
            strColumnName = columnProxy == null ? sourceColumn.getName() : columnProxy.getName();
            strColumnName = this._storageDesignUDBv71.getFormatedName(strColumnName);
            columnNames.add(strColumnName);
            if (isFirst) {
               columns = strColumnName;
               isFirst = false;
            } else {
               columns = columns + ", " + strColumnName;
            }
         }

         // In the insert trigger, the comma-joined columns string only decides whether the
         // statement is written; the update trigger also writes it in its UPDATE OF clause.
         if (!"".equals(columns)) {
            // The trigger name is the insert prefix followed by the table proxy's name, passed to
            // getStringWithMaxLength with a limit of 18 minus the prefix length. A 4-character
            // prefix, for instance, gives a limit of 14. A user schema, when set, is prepended
            // with a dot.
            strColumnName = this._storageDesignUDBv71.getFormatedName(COLUMN_INS_SUBST_TR_PREFIX + this.getStringWithMaxLength(tableProxy.getName(), 18 - COLUMN_INS_SUBST_TR_PREFIX.length()));
            if (tableProxy.getUserSchema() != null) {
               strColumnName = this._storageDesignUDBv71.getFormatedName(tableProxy.getUserSchema().getName()) + "." + strColumnName;
            }

            // The trigger fires before each inserted row, with N naming the new row. Inside BEGIN
            // ATOMIC it holds the marker comments and one IF test per restricted column.
            this.appendStringWithSpace(buffer, "CREATE TRIGGER " + strColumnName);
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "NO CASCADE BEFORE INSERT ON " + this._storageDesignUDBv71.getFormatedName(tableProxy.getLongName()));
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "REFERENCING NEW AS N");
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "FOR EACH ROW MODE DB2SQL");
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "BEGIN ATOMIC");
            this.appendCWDColumnMeta(buffer, uncoveredColumns, indentCode);
            this.appendTriggerConditions(buffer, uncoveredColumns, columnNames, indentCode);
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "END");
            this.appendNewLine(buffer, indentCode, 0);
            this.appendLineFinisher(buffer, indentCode);
            this.appendNewLine(buffer, indentCode, 0);
         }
      }

   }

   /**
    * Builds the same column names and trigger shape as the insert trigger, using the update
    * prefix. The trigger fires only for updates of the listed columns, which are named in its
    * UPDATE OF clause.
    */
   private void appendUpdateColumnSubstitutionTrigger(StringBuffer buffer, Table table, TableProxy tableProxy, boolean indentCode) {
      List uncoveredColumns = this.getColumnsWithRestrictedSubType(table);
      if (uncoveredColumns.size() > 0) {
         boolean isFirst = true;
         String columns = "";
         List columnNames = new ArrayList();

         String strColumnName;
         for(int i = 0; i < uncoveredColumns.size(); ++i) {
            Column sourceColumn = (Column)uncoveredColumns.get(i);
            ColumnProxy columnProxy = tableProxy.getColumnProxy(sourceColumn.getObjectID());
            strColumnName = columnProxy == null ? sourceColumn.getName() : columnProxy.getName();
            strColumnName = this._storageDesignUDBv71.getFormatedName(strColumnName);
            columnNames.add(strColumnName);
            if (isFirst) {
               columns = strColumnName;
               isFirst = false;
            } else {
               columns = columns + ", " + strColumnName;
            }
         }

         if (!"".equals(columns)) {
            strColumnName = this._storageDesignUDBv71.getFormatedName(COLUMN_UPD_SUBST_TR_PREFIX + this.getStringWithMaxLength(tableProxy.getName(), 18 - COLUMN_UPD_SUBST_TR_PREFIX.length()));
            if (tableProxy.getUserSchema() != null) {
               strColumnName = this._storageDesignUDBv71.getFormatedName(tableProxy.getUserSchema().getName()) + "." + strColumnName;
            }

            this.appendStringWithSpace(buffer, "CREATE TRIGGER " + strColumnName);
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "NO CASCADE BEFORE UPDATE OF " + columns + " ON " + this._storageDesignUDBv71.getFormatedName(tableProxy.getLongName()));
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "REFERENCING NEW AS N");
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "FOR EACH ROW MODE DB2SQL");
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "BEGIN ATOMIC");
            this.appendCWDColumnMeta(buffer, uncoveredColumns, indentCode);
            this.appendTriggerConditions(buffer, uncoveredColumns, columnNames, indentCode);
            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "END");
            this.appendNewLine(buffer, indentCode, 0);
            this.appendLineFinisher(buffer, indentCode);
            this.appendNewLine(buffer, indentCode, 0);
         }
      }

   }

   /**
    * For each restricted column, builds the permitted-type list and writes an IF test that signals
    * SQLSTATE '85000' when the new value is of none of those types. With substitution allowed, the
    * list holds ONLY <type> for each permitted subtype that has a generated structured-type proxy
    * and is instantiable. Otherwise it holds the column's own type, if that type has a proxy.
    */
   private void appendTriggerConditions(StringBuffer buffer, List uncoveredColumns, List columnNames, boolean indentCode) {
      for(int i = 0; i < uncoveredColumns.size(); ++i) {
         Column sourceColumn = (Column)uncoveredColumns.get(i);
         String strColumnName = (String)columnNames.get(i);
         String permittedTypes = "";
         if (sourceColumn.isAllowSubtypeSubstitution()) {
            boolean isFirst = true;
            Iterator iter = sourceColumn.getPermittedSubTypes().iterator();

            while(iter.hasNext()) {
               StructuredType type = (StructuredType)iter.next();
               StructuredTypeProxy casType = (StructuredTypeProxy)this._storageDesignUDBv71.getStructuredTypeProxySet().getObjectGeneratedBy(type);
               if (casType != null && type.isInstantiable()) {
                  if (isFirst) {
                     permittedTypes = "ONLY " + this._storageDesignUDBv71.getFormatedName(casType.getLongName());
                     isFirst = false;
                  } else {
                     permittedTypes = permittedTypes + ", " + "ONLY" + " " + this._storageDesignUDBv71.getFormatedName(casType.getLongName());
                  }
               }
            }
         } else {
            StructuredType type = (StructuredType)sourceColumn.getDataType();
            StructuredTypeProxy casType = (StructuredTypeProxy)this._storageDesignUDBv71.getStructuredTypeProxySet().getObjectGeneratedBy(type);
            if (casType != null) {
               permittedTypes = "ONLY " + this._storageDesignUDBv71.getFormatedName(casType.getLongName());
            }
         }

         this.appendNewLine(buffer, indentCode, 0);
         // Reference columns are tested through deref(N.<col>); other columns are tested directly
         // as N.<col>.
         if (sourceColumn.isReference()) {
            this.appendStringWithSpace(buffer, " IF deref(N." + strColumnName + ") IS NOT OF ( " + permittedTypes + " ) THEN");
         } else {
            this.appendStringWithSpace(buffer, " IF N." + strColumnName + " IS NOT OF ( " + permittedTypes + " ) THEN");
         }

         this.appendNewLine(buffer, indentCode, 0);
         // The message drops every "ONLY " from the type list. For column C with types A and B,
         // the test reads "ONLY A, ONLY B" and the signal text reads "Column C - Only A, B are
         // permited".
         String condition = "Column " + strColumnName + " - Only " + permittedTypes.replaceAll("ONLY ", "") + " are permited";
         this.appendStringWithSpace(buffer, "  signal SQLSTATE '85000' ('" + condition + "');");
         this.appendNewLine(buffer, indentCode, 0);
         this.appendStringWithSpace(buffer, " END IF;");
      }

   }

   /**
    * Writes a header comment once when there are restricted columns. It then writes one "--
    * <cwd_ts_column ... />" line per column and permitted subtype, giving the model column name as
    * stored and the type's proxy long name, or its model name when it has no proxy. These lines
    * are SQL comments inside the trigger body.
    */
   private void appendCWDColumnMeta(StringBuffer buffer, List uncoveredColumns, boolean indentCode) {
      if (uncoveredColumns.size() > 0) {
         this.appendNewLine(buffer, indentCode, 0);
         this.appendStringWithSpace(buffer, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
      }

      for(int i = 0; i < uncoveredColumns.size(); ++i) {
         Column sourceColumn = (Column)uncoveredColumns.get(i);
         Iterator iter = sourceColumn.getPermittedSubTypes().iterator();

         while(iter.hasNext()) {
            StructuredType type = (StructuredType)iter.next();
            StructuredTypeProxy casType = (StructuredTypeProxy)this._storageDesignUDBv71.getStructuredTypeProxySet().getObjectGeneratedBy(type);
            String strTypeName = type.getName();
            if (casType != null) {
               strTypeName = casType.getLongName();
            }

            this.appendNewLine(buffer, indentCode, 0);
            this.appendStringWithSpace(buffer, "-- <cwd_ts_column column=\"" + sourceColumn.getName() + "\" type=\"" + strTypeName + "\" />");
         }
      }

   }

   /**
    * Reads the design's automatic PK, UK and FK generation settings. For each table key of an
    * enabled kind that has columns, it writes a backing index through the index generator, unless
    * getIndexForColumns finds another table index on the same columns. Kinds come from the index
    * states "Primary Constraint" and "Unique Constraint", compared exactly, and from isFK.
    */
   private void appendIndexesForConstraints(StringBuffer buffer, Table table, TableProxy tableProxy) {
      KeyObject[] indexes = table.getKeys();
      Index index = null;
      boolean isPK = false;
      boolean isUK = false;
      boolean isFK = false;
      boolean generatePKIndex = table.getDesign().getDLSettings().isAutomaticPKGeneration();
      boolean generateUKIndex = table.getDesign().getDLSettings().isAutomaticUKGeneration();
      boolean generateFKIndex = table.getDesign().getDLSettings().isAutomaticFKGeneration();

      for(int i = 0; i < indexes.length; ++i) {
         index = (Index)indexes[i];
         isPK = "Primary Constraint".equals(index.getIndexState());
         isUK = "Unique Constraint".equals(index.getIndexState());
         isFK = index.isFK();
         if (generatePKIndex && isPK || generateUKIndex && isUK || isFK && generateFKIndex) {
            ContainedObject[] cols = index.getElements();
            if (cols.length > 0 && this.getIndexForColumns(table, index, cols, false) == null) {
               this._ssbIndexProxy.appendIndexForConstraint(buffer, index, tableProxy, true);
            }
         }
      }

   }

   /**
    * Returns the first table index, unwrapped from its placeholder, whose columns match the given
    * ones position by position by object identity and which is not the key itself; otherwise
    * returns null. A key on (A, B) matches an index on (A, B) but not one on (B, A) or (A, B, C).
    * With skipIndexesWithDiffSortOrder true, any column sorted other than ASC or blank rejects
    * that index; the only call here passes false.
    */
   private Index getIndexForColumns(Table table, Index index, ContainedObject[] columns, boolean skipIndexesWithDiffSortOrder) {
      Object[] indexes = table.getIndexes().toArray();
      Index tmpIndex = null;
      ContainedObject[] cols = null;
      String sortOrder = "";
      boolean differentColumns = false;

      for(int i = 0; i < indexes.length; ++i) {
         tmpIndex = (Index)((DesignObjectPlaceHolder)indexes[i]).getDesignObject();
         cols = tmpIndex.getElements();
         if (columns.length == cols.length) {
            differentColumns = false;

            for(int j = 0; j < columns.length; ++j) {
               if (columns[j] != cols[j]) {
                  differentColumns = true;
                  break;
               }

               if (skipIndexesWithDiffSortOrder) {
                  sortOrder = tmpIndex.getColumnSortOrder(cols[j]).trim();
                  if (!"ASC".equalsIgnoreCase(sortOrder) && !"".equalsIgnoreCase(sortOrder)) {
                     differentColumns = true;
                     break;
                  }
               }
            }

            if (!differentColumns && tmpIndex != index) {
               return tmpIndex;
            }
         }
      }

      return null;
   }

   /**
    * Builds the arc-constraint handler on first use, once the storage design is known, and returns
    * null before that. After creation, the same handler is returned even if a later table sets a
    * different storage design.
    */
   public SSBArcFK_CheckConstr getArcConstrHandler() {
      if (this.arcConstrHandler == null && this._storageDesignUDBv71 != null) {
         this.arcConstrHandler = new SSBArcFK_CheckConstr(this._storageDesignUDBv71);
      }

      return this.arcConstrHandler;
   }
}
