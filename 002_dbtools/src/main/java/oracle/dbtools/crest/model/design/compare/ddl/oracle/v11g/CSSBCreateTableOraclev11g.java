package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * This class is a code generator for Oracle 11g tables.
 * It's able to generate the CREATE TABLE statement according to a specific table
 * of the Storage Design of the CDOM design.
 */
public class CSSBCreateTableOraclev11g extends CSSBCreateTableOraclev10g {

  /** An Oracle 11g code generator for indexes */
  private CSSBIndexOraclev11g cssbIndex = null;

  /**
   * This method redefines the appendDatatype method of the superclass.
   * It has to handle Oracle 11g virtual columns
   * @param buffer A string buffer to append a text
   * @param newLines A flag to tell if the script contains new lines
   * @param datatype A string representing the name of the datatype
   *                 of the column to deal with
   * @param columnProxy The proxy object of the column to deal with
   */
  protected void appendDatatype (StringBuffer buffer, String datatype,
                                 ColumnProxyOraclev10g columnProxy,
                                 boolean newLines) {
    // A virtual column whose datatype is "unknown" gets no datatype at all, so the column is
    // written as name followed directly by its AS (...) VIRTUAL clause; any other combination
    // falls through to the inherited datatype output.
    if (datatype.equalsIgnoreCase("unknown") &&
        columnProxy.isVirtual())
      return;
    else
      super.appendDatatype(buffer, datatype, columnProxy, newLines);
  }


  /**
   * This method redefines the appendColumnOption method of the superclass.
   * It has to handle Oracle 11g virtual columns
   * @param buffer A string buffer to append a text
   * @param newLines A flag to tell if the script contains new lines
   *
   * @param table The current table we are processing
   * @param column The column we are processing
   * @param columnProxy The proxy of tha column deal with
   */
   protected void appendColumnOptions (StringBuffer buffer,
                                       TableProxyOraclev10g table,
                                       Column column,
                                       ColumnProxyOraclev10g columnProxy,
                                       boolean newLines) {

    // Virtual and default are exclusive here: a virtual column gets its AS expression and never a
    // DEFAULT clause, and only non-virtual columns get the default definition.
    if (columnProxy.isVirtual())
      this.appendVirtualColumnDefinition(buffer,
                                         table,
                                         (ColumnProxyOraclev11g)columnProxy,
                                         newLines);
    else
      this.appendWithDefaultDefinition(buffer, columnProxy);

    // NOT NULL is appended after either branch, so it always follows the AS (...) VIRTUAL or
    // DEFAULT text rather than preceding it.
    if (!column.getNullsAllowed())
      this.appendNotNullDefinition(buffer, columnProxy, newLines);
   }

  /**
   * This method adds the virtual columns definition to a given string buffer
   * @param buffer A string buffer to append a text
   * @param newLines A flag to tell if the script contains new lines
   * @param table The current table we are processing
   * @param columnProxy The proxy of the column deal with
   */
   private void appendVirtualColumnDefinition (StringBuffer buffer,
                                               TableProxyOraclev10g table,
                                               ColumnProxyOraclev11g columnProxy,
                                               boolean newLines) {
     // Emits "AS ( expression ) VIRTUAL" token by token; the expression text is copied as stored,
     // without name formatting.
     this.appendStringWithSpace(buffer, "AS");
     this.appendStringWithSpace(buffer, '(');
     this.appendStringWithSpace(buffer, columnProxy.getColumnExpression());
     this.appendStringWithSpace(buffer, ')');

     // The checks below do not stop generation: the VIRTUAL clause is still written, and each
     // unsupported table kind adds its own error comment line, so one column can produce up to
     // three errors.
     this.appendStringWithSpace(buffer, "VIRTUAL");

     // Report table kinds that do not support virtual columns
     if (table.getOrganization().equalsIgnoreCase("INDEX"))
       this.appendError(buffer, "--  ERROR: Virtual columns not supported for Organization INDEX", newLines);

     // Any non-null cluster counts as a cluster table, whatever the cluster itself holds.
     if (table.getCluster() != null)
       this.appendError(buffer, "--  ERROR: Virtual columns not supported for Cluster Tables", newLines);

     // The comparison is written with the literal first so a null temporary flag is treated as not
     // temporary instead of failing.
     if ("YES".equalsIgnoreCase(table.getTemporary()))
       this.appendError(buffer, "--  ERROR: Virtual columns not supported for Temporary Tables", newLines);
  }

  /**
   * This method adds the reference constraint definition for a table
   * with reference partition type
   * @param buffer A string buffer to append a text
   * @param newLines A flag to tell if the script contains new lines
   * @param table The table to deal with
   */
  protected void appendRefPartitionFK (StringBuffer buffer,
                                       TableProxyOracle table,
                                       boolean newLines) {
    // Only reference-partitioned tables get an extra constraint here; for every other partition
    // type, or no partition list, nothing is appended, not even the comma.
    PartitionListOracle partList = table.getPartitionList();

    if (partList != null && partList.getPartitionType().equals("REFERENCE")) {
      // The cast assumes that a list whose type is exactly "REFERENCE" (case-sensitive here,
      // unlike appendPartitionList) is a PartitionListOraclev11g.
      FKProxyOracle fkProxy = ( (PartitionListOraclev11g) partList).getRefConstraint();

      // With no reference constraint set, the table keeps its partition clause but no matching
      // FOREIGN KEY is written, and no error is reported.
      if (fkProxy != null) {
        // Separate this constraint from the preceding definitions
        this.appendComma(buffer);

        this.appendNewLine(buffer, newLines, 1);
        this.appendStringWithSpace(buffer, "CONSTRAINT");
        // The constraint name is written here and again in PARTITION BY REFERENCE, both through
        // getFormatedName, so the two stay identical.
        String name = fkProxy.getName();
        this.appendStringWithSpace(buffer, storageDesign.getFormatedName(name));
        this.appendStringWithSpace(buffer, "FOREIGN KEY");
        this.appendNewLine(buffer, newLines, 1);
        this.appendStringWithSpace(buffer, '(');
        this.appendNewLine(buffer, newLines, 0);
        // An empty column list leaves "( )" with nothing inside rather than skipping the
        // parentheses.
        String fkColumnList = fkProxy.getColumns(storageDesign);
        if (fkColumnList.length() > 0)
          this.appendString(buffer, fkColumnList);
        this.appendNewLine(buffer, newLines, 1);
        this.appendStringWithSpace(buffer, ')');

        // Write the references
        this.appendReferences(buffer, fkProxy);

        // Write the Delete rule
        this.appendOnDelete(buffer, fkProxy, newLines);

        // Write the Constraint State
        this.appendConstraintState(buffer, fkProxy);
      }
    }
  }

  /** This is a private method which adds the "REFERENCES" clause */
  private void appendReferences (StringBuffer buffer, FKProxyOracle fkProxy) {
    // The "REFERENCES" clause always starts on a new line.
    this.appendNewLine(buffer, true, 1);
    // The referenced table name goes through the same formatting as other names so quoting and
    // case match the rest of the script.
    this.appendStringWithSpace(buffer, "REFERENCES");
    this.appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getReferenceTable()));
    // For a table that reports isBST the referenced column list is left out, so REFERENCES names
    // only the table.
    if (!fkProxy.getFKTable().isBST()) {
      this.appendNewLine(buffer, true, 1);
      this.appendStringWithSpace(buffer, '(');
      this.appendNewLine(buffer, true, 0);
      this.appendString(buffer, fkProxy.getReferenceColumns(storageDesign));
      this.appendNewLine(buffer, true, 1);
      this.appendStringWithSpace(buffer, ')');
    }
  }

  /** This is a private method which adds the "ON DELETE" clause */
  private void appendOnDelete (StringBuffer buffer, FKProxyOracle fkProxy, boolean newLines) {
    // The delete rule comes from the index association behind the constraint; the cast assumes the
    // proxied object is an Index.
    FKIndexAssociation index = ((Index) fkProxy.getObject()).getFKAssociation();
    String deleteRule = index.getDeleteRule();

    // SET DEFAULT is mapped to a rule the script can express: a mandatory relation becomes
    // RESTRICT, an optional one becomes SET NULL.
    if (deleteRule.equalsIgnoreCase("SET DEFAULT")) {
      if (index.isMandatory())
        deleteRule = "RESTRICT";
      else
        deleteRule = "SET NULL";
    }

    // RESTRICT and NO ACTION produce no clause, so a mandatory SET DEFAULT ends with no ON DELETE
    // at all; only rules such as CASCADE or SET NULL are written.
    if (!deleteRule.equalsIgnoreCase("RESTRICT") &&
        !deleteRule.equalsIgnoreCase("NO ACTION")) {

      this.appendNewLine(buffer, true, 1);
      this.appendStringWithSpace(buffer, "ON");
      this.appendStringWithSpace(buffer, "DELETE");
      this.appendStringWithSpace(buffer, deleteRule);
    }
  }

  /** This is a private method which adds the constraint state clause */
  private void appendConstraintState (StringBuffer buffer, FKProxyOracle fkProxy) {
    // The whole state clause is written only when the storage design's isOpen flag is set;
    // otherwise the constraint ends after its delete rule.
    if (this.storageDesign.isOpen()) {
      this.appendNewLine(buffer, true, 1);

      // We have 2 possible options here: DEFERRABLE or NOT DEFERRABLE
      if ("NO".equalsIgnoreCase(fkProxy.getDeferrable())) {
        // Only an explicit "NO" gives NOT DEFERRABLE; null or any other value is taken as
        // DEFERRABLE.
        this.appendStringWithSpace(buffer, "NOT");
        this.appendStringWithSpace(buffer, "DEFERRABLE");
      } else {
        this.appendStringWithSpace(buffer, "DEFERRABLE");

        // We should generate the INITIALLY clause ONLY if it its not IMMEDIATE (default)
        if ("DEFERRED".equalsIgnoreCase(fkProxy.getInitially())) {
          // INITIALLY DEFERRED is written only for deferrable constraints and only when the value
          // is "DEFERRED"; other values leave the IMMEDIATE default implicit.
          this.appendStringWithSpace(buffer, "INITIALLY");
          this.appendStringWithSpace(buffer, "DEFERRED");
        }
      }

      // If the value its not YES (enable) we must add the clause
      if (!"YES".equalsIgnoreCase(fkProxy.getEnable())) {
        // A non-YES enable flag, including null, yields DISABLE; VALIDATE is only paired with
        // DISABLE, since enabled-and-validated is the default and needs no words.
        this.appendStringWithSpace(buffer, "DISABLE");
        // If the value its YES (validate) we must add the validate statement
        if ("YES".equalsIgnoreCase(fkProxy.getValidate()))
          this.appendStringWithSpace(buffer, "VALIDATE");
      }

      // If the value its NOT YES (validate) we must add the novalidate statement
      if (!"YES".equalsIgnoreCase(fkProxy.getValidate()))
        this.appendStringWithSpace(buffer, "NOVALIDATE");

      // The exceptions clause is appended directly with NEWLINE, independent of the newLines flag
      // and without the spacing helpers.
      if (fkProxy.getExceptionsTable() != null) {
        buffer.append(NEWLINE);
        buffer.append("EXCEPTIONS INTO ")
              .append(this.storageDesign.getFormatedName(fkProxy.getExceptionsTable().getLongName()));
      }
    }
  }

  /**
   * Appends the building script for a given table partition list according to its
   * type of storage organization, the newLines flag
   * is used to tell if the partition definition must be in a new line.
   * @param buffer A data structure to store the output
   * @param table the TableProxy to be scripted
   * @param newLines true if the script contains new lines
   */
  public void appendPartitionList(StringBuffer buffer,
                                  TableProxyOraclev10g table,
                                  boolean newLines) {

    // The cast requires the table's partition list to be a PartitionListOraclev11g or null;
    // unknown partition types below emit only the leading new line.
    PartitionListOraclev11g partList = (PartitionListOraclev11g) table.getPartitionList();

    if (partList != null) {
      // The storage design is taken lazily from the table when none was set, so later name
      // formatting has something to use.
      if (this.storageDesign == null)
        this.storageDesign = (StorageDesignOraclev11g) table.getStorageDesign();

      String partitionType = partList.getPartitionType();
      String subPartitionType = partList.getSubpartitionType();

      this.appendNewLine(buffer, newLines, 1);

      // Partition type names are matched ignoring case; each branch writes its own "PARTITION BY"
      // header.
      if ("RANGE".equalsIgnoreCase(partitionType)) {
        /*
          PARTITION BY RANGE(employee_id) [and optionally] INTERVAL
          Add the Column list to the previous statement
        */
        this.appendStringWithSpace(buffer, "PARTITION");
        this.appendStringWithSpace(buffer, "BY");
        this.appendStringWithSpace(buffer, "RANGE");
        this.appendStringWithSpace(buffer, '(');
        this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getColumnList()));
        this.appendStringWithSpace(buffer, ')');

        /* INTERVAL */
        String expression = partList.getIntervalExpression().trim();
        // getIntervalExpression is trimmed, so a blank expression counts as no interval and also
        // suppresses the STORE IN clause.
        if (expression.length() > 0) {
          this.appendNewLine(buffer, newLines, 2);
          this.appendStringWithSpace(buffer, "INTERVAL");
          this.appendStringWithSpace(buffer, '(');
          this.appendStringWithSpace(buffer, expression);
          this.appendStringWithSpace(buffer, ')');

          // TABLESPACE(s)
          String tablespaces = partList.getIntervalTablespaces();
          // STORE IN is only possible after an INTERVAL clause; tablespaces set without an
          // interval expression are ignored.
          if (tablespaces.length() > 0) {
            this.appendNewLine(buffer, newLines, 2);
            this.appendStringWithSpace(buffer, "STORE IN");
            this.appendStringWithSpace(buffer, '(');
            this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllIntervalTablespaces()));
            this.appendStringWithSpace(buffer, ')');
          }
        }
        // The subpartition definition must come before the partition list so it precedes the
        // parenthesised partitions in the output.
        this.appendSubPartitionDefinition(buffer, table, partList, newLines);
        // Subpartitions are scripted per partition only when a subpartition type is set; an empty
        // type string means none.
        this.appendPartitions(buffer, partList, true,
                              !subPartitionType.equalsIgnoreCase(""),
                              newLines);
      } else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
        /*
          PARTITION BY HASH(employee_id)
          PARTITIONS 4
          [STORE IN (users, users)]
          [OVERFLOW STORE IN (users, users, users, users)] (only for IOT)

          QUANTITY REFERS THE NUMBER OF PARTITIONS THIS TABLE HAS
        */
        this.appendStringWithSpace(buffer, "PARTITION");
        this.appendStringWithSpace(buffer, "BY");
        this.appendStringWithSpace(buffer, "HASH");
        this.appendStringWithSpace(buffer, '(');
        this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getColumnList()));
        this.appendStringWithSpace(buffer, ')');

        this.appendNewLine(buffer, newLines, 1);
        this.appendStringWithSpace(buffer, "PARTITIONS");
        // The quantity is written as returned; no check is made that it is positive.
        this.appendStringWithSpace(buffer, partList.getHashPQuantity());

        // Empty strings mean "not set"; the raw value is tested but the formatted full list is
        // what gets written.
        if (!"".equals(partList.getHashPTableSpaces())) {
          this.appendNewLine(buffer, newLines, 1);
          this.appendStringWithSpace(buffer, "STORE IN");
          this.appendStringWithSpace(buffer, '(');
          this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
          this.appendStringWithSpace(buffer, ')');
        }

        // The overflow tablespace list is written whenever set; nothing here checks that the table
        // is index-organized.
        if (!"".equals(partList.getIOTOverflowHashPTS())) {
          this.appendNewLine(buffer, newLines, 1);
          this.appendStringWithSpace(buffer, "OVERFLOW");
          this.appendStringWithSpace(buffer, "STORE IN");
          this.appendStringWithSpace(buffer, '(');
          this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
          this.appendStringWithSpace(buffer, ')');
        }

      } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
        /*
          PARTITION BY HASH(employee_id)
          (PARTITION part1, PARTITION part2, PARTITION part3, PARTITION part4)
        */
        this.appendStringWithSpace(buffer, "PARTITION");
        this.appendStringWithSpace(buffer, "BY");
        this.appendStringWithSpace(buffer, "HASH");
        this.appendStringWithSpace(buffer, '(');
        this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getColumnList()));
        this.appendStringWithSpace(buffer, ')');

        // Named hash partitions are written by the inherited helper, which reads them from the
        // table rather than from partList.
        this.appendHashPartitions(buffer, table, newLines);

      } else if ("LIST".equalsIgnoreCase(partitionType)) {
        /*
          PARTITION BY LIST(region)
          SUBPARTITION BY HASH(sales_total)
          SUBPARTITIONS 4
          [STORE IN (users, users, tbs1, tbs2)]
          (
            PARTITION part1 VALUES('TX')  TABLESPACE users,
            PARTITION part2 VALUES('FL')  TABLESPACE users,
            PARTITION part3 VALUES('GA')  TABLESPACE users,
            PARTITION partUS VALUES('IL') TABLESPACE users,
            PARTITION partDF VALUES(DEFAULT) TABLESPACE users
          )
        */
        this.appendStringWithSpace(buffer, "PARTITION");
        this.appendStringWithSpace(buffer, "BY");
        this.appendStringWithSpace(buffer, "LIST");
        this.appendStringWithSpace(buffer, '(');
        this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getColumnList()));
        this.appendStringWithSpace(buffer, ')');

        this.appendSubPartitionDefinition(buffer, table, partList, newLines);
        // List partitions use their own helper, which also writes each partition's subpartitions.
        this.appendListPartitions(buffer, table, partList, newLines);

      } else if ("REFERENCE".equalsIgnoreCase(partitionType)) {
        /*
          CREATE TABLE order_items (
            order_id  NUMBER CONSTRAINT fk_orditm_orders NOT NULL,
            line_no   NUMBER NOT NULL,
            type_id   NUMBER NOT NULL,
            cost      NUMBER,
            quantity  NUMBER,
            CONSTRAINT pk_orditem PRIMARY KEY(order_id, line_no),
            CONSTRAINT fk_orditm_orders FOREIGN KEY(order_id) REFERENCES orders (order_id),
            CONSTRAINT fk_ordim_invantory FOREIGN KEY(type_id) REFERENCES inventory (type_id)
          )
          PARTITION BY REFERENCE (FOREIGN KEY FK_ORDITEM_ORDERS)
          (
            PARTITION Q1_2005     TABLESPACE ts1,
            PARTITION Q1_2005     TABLESPACE ts2,
            PARTITION Q1_2005     TABLESPACE ts3,
            PARTITION Q1_2005     TABLESPACE ts4
          );
        */

        FKProxyOracle fkProxy = partList.getRefConstraint();
        this.appendStringWithSpace(buffer, "PARTITION");
        this.appendStringWithSpace(buffer, "BY");
        this.appendStringWithSpace(buffer, "REFERENCE");
        this.appendStringWithSpace(buffer, '(');
        // Without a reference constraint the clause becomes "PARTITION BY REFERENCE ( )" with
        // nothing inside.
        if (fkProxy != null)
          this.appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getName()));
        this.appendStringWithSpace(buffer, ')');

        // Partitions are written without subpartitions
        this.appendPartitions(buffer, partList, false, false, newLines);

      } else if ("SYSTEM".equalsIgnoreCase(partitionType)) {
        /*
          PARTITION BY SYSTEM
          PARTITIONS 4
          (
            PARTITION part1 TABLESPACE users,
            PARTITION part2 TABLESPACE users,
            PARTITION partUS TABLESPACE users
          );
        */
        this.appendStringWithSpace(buffer, "PARTITION");
        this.appendStringWithSpace(buffer, "BY");
        this.appendStringWithSpace(buffer, "SYSTEM");

        int sysPartitions = partList.getSystemPartitions();
        // A count above 1 is written as PARTITIONS n; a count of 0 or 1 falls back to the
        // explicitly modelled partitions instead.
        if (sysPartitions > 1) {
          this.appendNewLine(buffer, newLines, 2);
          this.appendStringWithSpace(buffer, "PARTITIONS");
          this.appendStringWithSpace(buffer, sysPartitions);
        } else
          this.appendPartitions(buffer, partList, false, false, newLines);

      }
    }
  }

  /**
   * This method appends the SUBPARTITION definition for the current partition list
   * of the table to deal with
   * @param buffer A data structure to store the output
   * @param table the TableProxy to be scripted
   * @param newLines true if the script contains new lines
   * @param partList The current partition list we are scripting
   */
  private void appendSubPartitionDefinition (StringBuffer buffer,
                                             TableProxyOraclev10g table,
                                             PartitionListOraclev11g partList,
                                             boolean newLines) {
    String subPartitionType = partList.getSubpartitionType();

    // Subpartition types are matched ignoring case; any other value, including an empty string,
    // writes no SUBPARTITION clause.
    if (subPartitionType.equalsIgnoreCase("HASH")) {
      /*
        SUBPARTITION BY HASH (last_name)
        SUBPARTITIONS 8   STORE IN
        (ts1, ts2, ts3, ts4, ts1, ts2, ts3, ts4)
      */
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, "SUBPARTITION");
      this.appendStringWithSpace(buffer, "BY");
      this.appendStringWithSpace(buffer, "HASH");
      this.appendStringWithSpace(buffer, '(');
      this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
      this.appendStringWithSpace(buffer, ')');

      // Without a storage template, a quantity and tablespaces are written; any value other than
      // "NO" switches to a SUBPARTITION TEMPLATE.
      if (partList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
        // A quantity of 1 with no tablespaces writes nothing, leaving the count implicit;
        // tablespaces alone still force the SUBPARTITIONS line, even with quantity 1 or 0.
        if (partList.getSubPartitionsQuantity() > 1 ||
            !"".equals(partList.getSubPartitionsTableSpaces())) {
          this.appendNewLine(buffer, newLines, 1);
          this.appendStringWithSpace(buffer, "SUBPARTITIONS");
          this.appendStringWithSpace(buffer, partList.getSubPartitionsQuantity());
          if (!"".equals(partList.getSubPartitionsTableSpaces())) {
            this.appendNewLine(buffer, newLines, 1);
            this.appendStringWithSpace(buffer, "STORE IN");
            this.appendStringWithSpace(buffer, '(');
            this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getAllSubPartitionsTableSpaces()));
            this.appendStringWithSpace(buffer, ')');
          }
        }
      } else
        this.appendHashSubPartitionTemplates(buffer, table, newLines);

    } else if (subPartitionType.equalsIgnoreCase("LIST")) {
            // (SUBPARTITION BY LIST (last_name)
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, "SUBPARTITION");
      this.appendStringWithSpace(buffer, "BY");
      this.appendStringWithSpace(buffer, "LIST");
      this.appendStringWithSpace(buffer, '(');
      this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
      this.appendStringWithSpace(buffer, ')');
      // List and range subpartitioning always write a template from the table's templates; they
      // have no quantity form.
      this.appendListSubPartitionTemplates(buffer, table, newLines);

    } else if (subPartitionType.equalsIgnoreCase("RANGE")) {
      // (SUBPARTITION BY RANGE (last_name)
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, "SUBPARTITION");
      this.appendStringWithSpace(buffer, "BY");
      this.appendStringWithSpace(buffer, "RANGE");
      this.appendStringWithSpace(buffer, '(');
      this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(partList.getSubPartitionsColumnList()));
      this.appendStringWithSpace(buffer, ')');
      this.appendRangeSubPartitionTemplates(buffer, table, newLines);
    }
  }

  /**
   * This method appends the RANGE SUBPARTITION TEMPLATE clause built from
   * the storage templates of the given table.
   * @param buffer A data structure to store the output
   * @param table the TableProxy to be scripted
   * @param newLines true if the script contains new lines
   */
  private void appendRangeSubPartitionTemplates (StringBuffer buffer,
                                                 TableProxyOraclev10g table,
                                                 boolean newLines) {
    // Range templates are read from getListStorageTemplates, the same source the list template
    // uses; each element is cast to PartitionOraclev11g.
    StorageObjectCollection partColl = table.getListStorageTemplates();
    PartitionOraclev11g storageParti = null;
    int size = partColl.size();

    // With no templates the method writes nothing, not even the SUBPARTITION TEMPLATE keywords.
    if (size > 0) {
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, "SUBPARTITION");
      this.appendStringWithSpace(buffer, "TEMPLATE");
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, '(');

      // Templates keep collection order, unlike range subpartitions, which are sorted by position.
      for (int j = 0; j < partColl.size(); j++) {
        storageParti = (PartitionOraclev11g) partColl.getElement(j);
        // A comma is written before every entry but the first, so three templates give two
        // separators.
        if (j > 0)
          this.appendStringWithSpace(buffer, ',');

        this.appendNewLine(buffer, newLines, 2);
        this.appendStringWithSpace(buffer, "SUBPARTITION");
        this.appendStringWithSpace(buffer, storageDesign.getFormatedName(storageParti.getName()));
        this.appendStringWithSpace(buffer, "VALUES LESS THAN");
        this.appendStringWithSpace(buffer, '(');
        this.appendStringWithSpace(buffer, storageParti.getValueList());
        this.appendStringWithSpace(buffer, ')');

        this.appendPartStorage(buffer, storageParti, newLines);
      }

      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, ')');
    }
  }

  /**
   * This method appends the building script for the subpartitions
   * of a given partition, according to the subpartition type
   * of the partition list, the newLines flag
   * is used to tell if the partition definition must be in a new line.
   * @param buffer A data structure to store the output
   * @param partition The partition whose subpartitions are scripted
   * @param partList The current Oracle v10g partition list we are scripting
   * @param newLines true if the script contains new lines
   */
  protected void appendSubPartitions(StringBuffer buffer,
                                     AbstractStorageObjectOracle partition,
                                     PartitionListOraclev10g partList,
                                     boolean newLines) {
    // This override handles only HASH, LIST and RANGE; partitions of any other class within those
    // branches write nothing.
    if (partList.getSubpartitionType().equalsIgnoreCase("HASH")) {
      StorageObjectCollection partColl = null;
      int quantity = 0;
      String tablespaces = "";

      if (partition instanceof PartitionOraclev11g) {
        PartitionOraclev11g part = (PartitionOraclev11g) partition;
        partColl = part.getPartitions();
        quantity = part.getSubPartitionsQuantity();
        tablespaces = part.getAllSubPartitionsTableSpaces();
      } else if (partition instanceof ListPartitionOraclev11g) {
        ListPartitionOraclev11g listPart = (ListPartitionOraclev11g) partition;
        partColl = listPart.getHashSubpartitions();
        quantity = listPart.getSubPartitionsQuantity();
        tablespaces = listPart.getAllSubPartitionsTableSpaces();
      }

      // The explicitly modelled hash subpartitions take precedence; only when the helper writes
      // none and a quantity is set does the SUBPARTITIONS n form appear.
      if (!this.appendHashSubPartitions(buffer, partColl, partList, newLines) &&
          quantity > 0) {
        this.appendNewLine(buffer, newLines, 1);
        this.appendStringWithSpace(buffer, "SUBPARTITIONS");
        this.appendStringWithSpace(buffer, quantity);

        // The tablespace string here is already the full list and is formatted directly.
        if (!"".equalsIgnoreCase(tablespaces)) {
          this.appendNewLine(buffer, newLines, 1);
          this.appendStringWithSpace(buffer, "STORE IN");
          this.appendStringWithSpace(buffer, '(');
          this.appendStringWithSpace(buffer, storageDesign.getFormattedNameList(tablespaces));
          this.appendStringWithSpace(buffer, ')');
        }
      }

    } else if (partList.getSubpartitionType().equalsIgnoreCase("LIST")) {
        // (SUBPARTITION BY LIST (last_name)
      if (partition instanceof PartitionOraclev11g) {
        PartitionOraclev11g part = (PartitionOraclev11g) partition;
        this.appendListSubPartitions(buffer, part.getListPartitions(), newLines);

      } else if (partition instanceof ListPartitionOraclev11g) {
        ListPartitionOraclev11g listPart = (ListPartitionOraclev11g) partition;
        this.appendListSubPartitions(buffer, listPart.getListSubpartitions(), newLines);
      }

    } else if (partList.getSubpartitionType().equalsIgnoreCase("RANGE")) {
      if (partition instanceof PartitionOraclev11g) {
        PartitionOraclev11g part = (PartitionOraclev11g) partition;
        this.appendRangeSubPartitions(buffer, part.getRangeSubpartitions(), newLines);

      } else if (partition instanceof ListPartitionOraclev11g) {
        ListPartitionOraclev11g listPart = (ListPartitionOraclev11g) partition;
        this.appendRangeSubPartitions(buffer, listPart.getRangeSubpartitions(), newLines);
      }
    }
  }

  /**
   * This method appends the building script for a
   * given table subpartitions
   * @param buffer A data structure to store the output
   * @param partColl This StorageObjectCollection contains RANGE subpartitions
   * @param newLines true if the script contains new lines
   */
  private void appendRangeSubPartitions(StringBuffer buffer,
                                        StorageObjectCollection partColl,
                                        boolean newLines) {
    PartitionOraclev11g partition = null;
    boolean first = true;

    // An empty collection writes nothing, so a partition with no range subpartitions gets no empty
    // parentheses.
    if (partColl.size() > 0) {
      // Subpartitions are written in the order of their position
      Object [] arr = partColl.toArray();
      // Sorting a copy leaves the collection's own order untouched; positions 3, 1, 2 are written
      // as 1, 2, 3.
      Arrays.sort(arr, new PositionComparator());
      List aSortedList =  new ArrayList();
      for (int i = 0; i < arr.length; i++)
        aSortedList.add(arr[i]);

      Iterator iterator = aSortedList.iterator();
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, '(');
      while (iterator.hasNext ()) {
        partition = (PartitionOraclev11g) iterator.next();

        if (first)
          first = false;
        else
          this.appendStringWithSpace(buffer, ',');

        this.appendNewLine(buffer, newLines, 2);
        this.appendStringWithSpace(buffer, "SUBPARTITION");
        this.appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
        this.appendStringWithSpace(buffer, "VALUES LESS THAN");
        this.appendStringWithSpace(buffer, '(');
        this.appendStringWithSpace(buffer, partition.getValueList());
        this.appendStringWithSpace(buffer, ')');

        // Add the partition storage clause (optional)
        this.appendPartStorage(buffer, partition, newLines);
      }
      this.appendNewLine(buffer, newLines, 1);
      this.appendStringWithSpace(buffer, ')');
    }
  }

  /**
   * Appends the errors found during the generation of the script
   * @param buffer A data structure to store the output
   */
  private void appendError(StringBuffer buffer, String str, boolean newLines) {
    // The error goes on its own line so the comment marker does not swallow DDL that follows; the
    // newLines flag still controls whether breaks are written.
    this.appendNewLine(buffer, newLines, 0);
    this.appendStringWithSpace(buffer, str);
    this.appendNewLine(buffer, newLines, 5);
    // Each reported problem increases the global error count, so callers can tell that the script
    // has errors.
    CDDLFileMaker.incrementErrors();
  }

  /** @return The Oracle 11g code generator for indexes */
  protected CSSBIndexOraclev11g getCSSBIndex () {
    // The index generator is created once and then reused; it receives the storage design current
    // at that moment, so a later change of storageDesign does not reach it.
    if (this.cssbIndex == null) {
      this.cssbIndex = new CSSBIndexOraclev11g();
      this.cssbIndex.setStorageDesign((StorageDesignOraclev11g) this.storageDesign);
    }

    return this.cssbIndex;
  }

  /**
   * Compares two partitions by their position
   */
  static class PositionComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      // Equal positions compare as 0, so ties keep no defined order beyond the stable sort's input
      // order.
      if (((PartitionOracle) o1).getPosition() > ((PartitionOracle)o2).getPosition()) {
        return 1;
      } else if (((PartitionOracle) o1).getPosition() < ((PartitionOracle)o2).getPosition()) {
        return -1;
      } else
        return 0;
    }
  }
}
