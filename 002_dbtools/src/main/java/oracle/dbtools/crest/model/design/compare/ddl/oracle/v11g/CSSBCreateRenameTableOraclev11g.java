/*
 * Builds Oracle 11g fragments of CREATE TABLE DDL text for the design-compare tool, extending the
 * 10g builder and writing every token into a caller-supplied StringBuffer through inherited append
 * helpers. Column options choose between a virtual-column "AS ( expr ) VIRTUAL" clause and a
 * default clause, then may add NOT NULL; values come from a CompareObjectSelection, whose selected
 * flag decides whether the source or the target column proxy is read. Partition output dispatches
 * on the partition type string to emit PARTITION BY, interval, STORE IN, subpartition and template
 * clauses, plus reference-partition foreign keys. The inherited storageDesign field formats every
 * name; appendPartitionList fills it from the table proxy when unset, and getCSSBIndex lazily
 * binds an index builder to it.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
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

/**
 * Overrides only the 11g-specific steps; everything not shown here is inherited from the 10g
 * builder unchanged.
 */
public class CSSBCreateRenameTableOraclev11g extends
                CSSBCreateRenameTableOraclev10g {

   /**
    * Lazily created by getCSSBIndex and null until its first call; once created it keeps the
    * storage design it was given at that moment.
    */
   private CSSBIndexOraclev11g cssbIndex = null;
   
   public CSSBCreateRenameTableOraclev11g() {
      super();
   }
   
   /**
    * Delegates unchanged to the 10g implementation, so this step produces the same output as for
    * 10g.
    */
   protected void doAppend(StringBuffer sb, Object object, boolean isDDLPartition) {
      super.doAppend(sb, object, isDDLPartition);
   }
   
   /**
    * Routes the instance hook to the static check, so the override and static callers apply one
    * identical rule.
    */
   protected boolean isVirtualColumn(CompareObjectSelection selection) {
      return checkIsVirtualColumn(selection); 
   }
   
    /**
     * A column counts as virtual only when the chosen COMPUTED value parses as true and its
     * trimmed expression is non-empty. Boolean.valueOf ignores case and yields false for null or
     * any text other than "true"; e.g. COMPUTED "TRUE" with expression "   " gives false, because
     * trimming leaves length 0.
     */
    public static boolean checkIsVirtualColumn(CompareObjectSelection selection) {
       boolean returnValue = false;
       String isComputed = selection.getChoosedPropertyValue(PropertiesComparator.COMPUTED);
       if (Boolean.valueOf(isComputed)) {
          String columnExpression = getColumnExpression(selection);
          if (columnExpression.length() > 0) {
              returnValue = true;
          }
       }
       return returnValue;
    }

   /**
    * Reads the source column proxy when the selection is selected, otherwise the target proxy;
    * both casts require 11g proxies and throw ClassCastException for any other non-null type.
    */
   private static String getColumnExpression(CompareObjectSelection selection) {
      ColumnComparator propertiesComparator = (ColumnComparator) selection.getPropertiesComparator();
      ColumnProxyOraclev11g columnProxy;
      if (selection.isSelected()) {
         columnProxy = (ColumnProxyOraclev11g) propertiesComparator.getSourceColumnProxy();
      } else {
         columnProxy = (ColumnProxyOraclev11g) propertiesComparator.getTargetColumnProxy();
      }
      String columnExpression;
      // An edited expression on the proxy wins; with no proxy, or an unchanged expression, the
      // chosen FORMULA_DESC property value is used instead.
      if (columnProxy == null || !columnProxy.isExpressionChanged()) {
         columnExpression = selection.getChoosedPropertyValue(PropertiesComparator.FORMULA_DESC);
      } else {
         columnExpression = columnProxy.getColumnExpression();
      }
      // Trimmed so that whitespace-only expressions have length 0 and checkIsVirtualColumn treats
      // them as absent.
      return columnExpression.trim();
   }

   /**
    * For a computed column whose datatype is "unknown" (any case), nothing is written, so the
    * column carries no datatype; every other combination is delegated to the 10g code.
    */
   protected void appendDatatype(StringBuffer sb, String dty, CompareObjectSelection selection, boolean newline) {
      if (dty.equalsIgnoreCase("unknown")) {
         String computed = selection.getChoosedPropertyValue(PropertiesComparator.COMPUTED);
         if (Boolean.valueOf(computed)) return;
      }
      super.appendDatatype(sb, dty, selection, newline);
   }
   

   protected void appendColumnOptions(StringBuffer sb, Column column, ColumnProxyOraclev10g columnProxy,
                          boolean newline, CompareObjectSelection selection, boolean isRenamedColumn) {
      // The virtual clause and the default clause are mutually exclusive: a virtual column never
      // receives a DEFAULT definition from this method.
      if (isVirtualColumn(selection)) {
         appendVirtualColumnDefinition(sb, selection);
         
      } else {
         appendWithDefaultDefinition(sb, columnProxy, selection, isRenamedColumn);
         
      }
      
      // NOT NULL is considered only when the chosen MANDATORY value is true.
      String mandatory = selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY);
      if (Boolean.valueOf(mandatory)) {
         ColumnComparator propertiesComparator = (ColumnComparator) selection.getPropertiesComparator();
         ColumnProxy targetColumnProxy = propertiesComparator.getTargetColumnProxy();
         // When the design column disallows nulls, the proxy passed in is used; otherwise the
         // target proxy, cast to the 10g type, supplies the definition. If nulls are allowed and
         // there is no target proxy, no NOT NULL is written.
         if (!column.getNullsAllowed()) {
            appendNotNullDefinition(sb, columnProxy, newline);
            
         } else if (targetColumnProxy != null){
            appendNotNullDefinition(sb, (ColumnProxyOraclev10g)targetColumnProxy, newline);
         }
      }
   }
   
   /**
    * Writes the tokens AS, (, the trimmed expression, ) and VIRTUAL in that order; e.g. expression
    * "SAL * 12" yields those five pieces, with spacing left to appendStringWithSpace.
    */
   private void appendVirtualColumnDefinition(StringBuffer sb,
       CompareObjectSelection selection) {
      appendStringWithSpace(sb, "AS");
      appendStringWithSpace(sb, '(');
      appendStringWithSpace(sb, getColumnExpression(selection));
      appendStringWithSpace(sb, ')');
      appendStringWithSpace(sb, "VIRTUAL");
   }

    
   /**
    * Emits an inline foreign-key constraint only for a reference-partitioned table with a
    * reference constraint; the type is compared case-sensitively here, unlike in
    * appendPartitionList.
    */
   protected void appendRefPartitionFK(StringBuffer sb, TableProxyOracle tableProxy, boolean newline) {
      PartitionListOracle partitionList = tableProxy.getPartitionList();
 
      if (partitionList != null && partitionList.getPartitionType().equals("REFERENCE")) {
         // The cast assumes that a reference partition list is always the 11g type.
         PartitionListOraclev11g partitionListv11g = (PartitionListOraclev11g)partitionList; 
         FKProxyOracle fkProxy = partitionListv11g.getRefConstraint();
         if (fkProxy != null) {
            // The leading comma separates this constraint from the entry already written before it
            // in the table body.
            appendComma(sb);
            appendNewLine(sb, newline, 1);
            appendStringWithSpace(sb, "CONSTRAINT");
            String fkName = fkProxy.getName();
            appendStringWithSpace(sb, storageDesign.getFormatedName(fkName));
            appendStringWithSpace(sb, "FOREIGN KEY");
            appendNewLine(sb, newline, 1);
            appendStringWithSpace(sb, '(');
            appendNewLine(sb, newline, 0);
            String columns = (fkProxy).getColumns(storageDesign);
            // An empty column list is skipped, which leaves just the opening and closing
            // parentheses.
            if (columns.length() > 0) {
               appendString(sb, columns);
            }
            appendNewLine(sb, newline, 1);
            appendStringWithSpace(sb, ')');
            // References, delete rule and constraint state are appended in this order, matching
            // foreign-key clause syntax.
            appendReferences(sb, fkProxy);
            appendOnDelete(sb, fkProxy, newline);
            appendConstraintState(sb, fkProxy);
         }
      }
   }
   
   /**
    * Always breaks lines with a newline flag of true, whatever flag the caller used for the rest
    * of the clause.
    */
   private void appendReferences(StringBuffer sb, FKProxyOracle fkProxy) {
      appendNewLine(sb, true, 1);
      appendStringWithSpace(sb, "REFERENCES");
      String referenceTable = fkProxy.getReferenceTable();
      appendStringWithSpace(sb, storageDesign.getFormatedName(referenceTable));
      // The referenced column list is written only when the FK table's isBST() is false; otherwise
      // only the referenced table name follows REFERENCES.
      if (!fkProxy.getFKTable().isBST()) {
         appendNewLine(sb, true, 1);
         appendStringWithSpace(sb, '(');
         appendNewLine(sb, true, 0);
         appendString(sb, fkProxy.getReferenceColumns(storageDesign));
         appendNewLine(sb, true, 1);
         appendStringWithSpace(sb, ')');
      }
   }
   
   /**
    * Reads the delete rule from the FK association of the index behind the proxy; getObject() must
    * return an Index, or the cast fails.
    */
   private void appendOnDelete(StringBuffer sb, FKProxyOracle fkProxy, boolean newline) {
      Index index = (Index)fkProxy.getObject();
      FKIndexAssociation fka = index.getFKAssociation();
      String deleteRule = fka.getDeleteRule();
      // SET DEFAULT is rewritten before output: a mandatory association becomes RESTRICT and an
      // optional one becomes SET NULL.
      if (deleteRule.equalsIgnoreCase("SET DEFAULT")) {
         if (fka.isMandatory()) {
            deleteRule = "RESTRICT";
         } else {
            deleteRule = "SET NULL";
         }
      }
      // RESTRICT and NO ACTION write nothing, so e.g. CASCADE gives "ON DELETE CASCADE", SET
      // DEFAULT on an optional association gives "ON DELETE SET NULL", and SET DEFAULT on a
      // mandatory one gives nothing.
      if (!deleteRule.equalsIgnoreCase("RESTRICT") &&
          !deleteRule.equalsIgnoreCase("NO ACTION")) {
         appendNewLine(sb, true, 1);
         appendStringWithSpace(sb, "ON");
         appendStringWithSpace(sb, "DELETE");
         appendStringWithSpace(sb, deleteRule);
      }
   }
   
   /**
    * Writes nothing at all unless storageDesign.isOpen() is true.
    */
   private void appendConstraintState(StringBuffer sb, FKProxyOracle fkProxy) {
      if (storageDesign.isOpen()) {
         appendNewLine(sb, true, 1);
         // Constant-first comparisons tolerate null values: a null deferrable value falls through
         // to DEFERRABLE, and a null enable value produces DISABLE.
         if ("NO".equalsIgnoreCase(fkProxy.getDeferrable())) {
            appendStringWithSpace(sb, "NOT");
            appendStringWithSpace(sb, "DEFERRABLE");
         } else {
            appendStringWithSpace(sb, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(fkProxy.getInitially())) {
               appendStringWithSpace(sb, "INITIALLY");
               appendStringWithSpace(sb, "DEFERRED");
            }
         }
         // Enable and validate combine as follows: enable NO with validate YES gives DISABLE
         // VALIDATE, enable NO with validate NO gives DISABLE NOVALIDATE, and enable YES with
         // validate YES adds nothing.
         if (!"YES".equalsIgnoreCase(fkProxy.getEnable())) {
            appendStringWithSpace(sb, "DISABLE");
            if ("YES".equalsIgnoreCase(fkProxy.getValidate())) {
               appendStringWithSpace(sb, "VALIDATE");
            }
         }
         if (!"YES".equalsIgnoreCase(fkProxy.getValidate())) {
            appendStringWithSpace(sb, "NOVALIDATE");
         }
         if (fkProxy.getExceptionsTable() != null) {
            appendNewLine(sb, true, 1);
            // Appended straight to the buffer rather than through appendStringWithSpace, so the
            // separating space is part of the literal.
            sb.append("EXCEPTIONS INTO ");
            sb.append(storageDesign.getFormatedName(fkProxy.getExceptionsTable().getLongName()));
         }
      }
   }

   /**
    * Appends partition list to buffer.
    * @param sb
    * @param tableProxy
    * @param newline
    */
   public void appendPartitionList(StringBuffer sb, TableProxyOraclev10g tableProxy, boolean newline) {
      // Requires an 11g partition list, or the cast fails; a table without one gets no partition
      // clause at all.
      PartitionListOraclev11g partitionList = (PartitionListOraclev11g)tableProxy.getPartitionList();
      if (partitionList != null) {
         // Takes the storage design from the table proxy when none is set yet, so later calls on
         // this builder reuse that value.
         if (storageDesign == null) {
            storageDesign = (StorageDesignOraclev11g)tableProxy.getStorageDesign();
         }
         String partitionType = partitionList.getPartitionType();
         String subpartitionType = partitionList.getSubpartitionType();
         appendNewLine(sb, newline, 1);
         // Dispatch ignores case; a type matching none of the branches leaves only the leading
         // newline in the buffer.
         if ("RANGE".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(sb, "PARTITION");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, "RANGE");
            appendStringWithSpace(sb, '(');
            appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getColumnList()));
            appendStringWithSpace(sb, ')');   
            // The INTERVAL clause appears only when the trimmed expression is non-empty.
            String intervalExpression = partitionList.getIntervalExpression().trim();
            if (intervalExpression.length() > 0) {
                appendNewLine(sb, newline, 2);
                appendStringWithSpace(sb, "INTERVAL");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, intervalExpression);
                appendStringWithSpace(sb, ')');  
                // The test uses getIntervalTablespaces, but the names listed come from
                // getAllIntervalTablespaces.
                if (partitionList.getIntervalTablespaces().length() > 0) {
                    appendNewLine(sb, newline, 2);
                    appendStringWithSpace(sb, "STORE IN");
                    appendStringWithSpace(sb, '(');
                    appendStringWithSpace(sb, 
                                          storageDesign.getFormattedNameList
                                          (partitionList.getAllIntervalTablespaces()));
                    appendStringWithSpace(sb, ')');
                }
            }
            // The subpartition definition must come before the partition list; the last flag is
            // true whenever a subpartition type is set, i.e. non-empty.
            appendSubPartitionDefinition(sb, tableProxy, partitionList, newline);
            appendPartitions(sb, partitionList, true, 
                             !subpartitionType.equalsIgnoreCase(""), newline);
         } else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(sb, "PARTITION");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, "HASH");
            appendStringWithSpace(sb, '(');
            appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getColumnList()));
            appendStringWithSpace(sb, ')');  
            appendNewLine(sb, newline, 1);
            appendStringWithSpace(sb, "PARTITIONS");
            appendStringWithSpace(sb, partitionList.getHashPQuantity());
            if (!"".equals(partitionList.getHashPTableSpaces())) {
                appendNewLine(sb, newline, 1);
                appendStringWithSpace(sb, "STORE IN");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                appendStringWithSpace(sb, ')'); 
            }
            if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
                appendNewLine(sb, newline, 1);
                appendStringWithSpace(sb, "OVERFLOW");
                appendStringWithSpace(sb, "STORE IN");
                appendStringWithSpace(sb, '(');
                appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                appendStringWithSpace(sb, ')'); 
            }
         } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(sb, "PARTITION");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, "HASH");
            appendStringWithSpace(sb, '(');
            appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getColumnList()));
            appendStringWithSpace(sb, ')');   
            appendHashPartitions(sb, tableProxy, newline);
         } else if ("LIST".equalsIgnoreCase(partitionType)) {
            appendStringWithSpace(sb, "PARTITION");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, "LIST");
            appendStringWithSpace(sb, '(');
            appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getColumnList()));
            appendStringWithSpace(sb, ')');   
            appendSubPartitionDefinition(sb, tableProxy, partitionList, newline);
            appendListPartitions(sb, tableProxy, partitionList, newline);
         } else if ("REFERENCE".equalsIgnoreCase(partitionType)) {
            // Without a reference constraint the clause is written with empty parentheses.
            FKProxyOracle fkProxy = partitionList.getRefConstraint();
            appendStringWithSpace(sb, "PARTITION");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, "REFERENCE");
            appendStringWithSpace(sb, '(');
            if (fkProxy != null) {
               appendStringWithSpace(sb, storageDesign.getFormatedName( fkProxy.getName()));
            }
            appendStringWithSpace(sb, ')');              
            appendPartitions(sb, partitionList, false, false, newline);
         } else if ("SYSTEM".equalsIgnoreCase(partitionType)) {  
            appendStringWithSpace(sb, "PARTITION");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, "SYSTEM");
            // More than one system partition is written as a count, e.g. 4 gives "PARTITION BY
            // SYSTEM PARTITIONS 4"; 0 or 1 falls back to listing the partitions explicitly.
            int sysPartitions = partitionList.getSystemPartitions();
            if (sysPartitions > 1) {
                appendNewLine(sb, newline, 2);                
                appendStringWithSpace(sb, "PARTITIONS");
                appendStringWithSpace(sb, sysPartitions);
            } else {
                appendPartitions(sb, partitionList, false, false, newline);
            }
         }
      }
   }

   /**
    * Handles HASH, LIST and RANGE subpartition types, ignoring case; any other value, including
    * empty, writes nothing.
    */
   private void appendSubPartitionDefinition(StringBuffer sb, TableProxyOraclev10g tableProxy,
                                             PartitionListOraclev11g partitionList, boolean newline) {
      String emptyValue = "";
      String subpartitionType = partitionList.getSubpartitionType();
      if (subpartitionType.equalsIgnoreCase("HASH")) {
          appendNewLine(sb, newline, 1);
          appendStringWithSpace(sb, "SUBPARTITION");
          appendStringWithSpace(sb, "BY");
          appendStringWithSpace(sb, "HASH");
          appendStringWithSpace(sb, '(');
          appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
          appendStringWithSpace(sb, ')');               
          String useTemps = partitionList.getUseSubpartStorageTemplate();
          // Without templates, SUBPARTITIONS appears only when the quantity exceeds 1 or
          // tablespaces are set; e.g. quantity 1 with no tablespaces writes nothing, while
          // quantity 1 with tablespaces writes "SUBPARTITIONS 1 STORE IN (...)". Any value other
          // than "NO" selects templates.
          if (useTemps.equalsIgnoreCase("NO")) {
              if (partitionList.getSubPartitionsQuantity() > 1 || 
                  !emptyValue.equals(partitionList.getSubPartitionsTableSpaces())) {
                  appendNewLine(sb, newline, 1);
                  appendStringWithSpace(sb, "SUBPARTITIONS");
                  appendStringWithSpace(sb, partitionList.getSubPartitionsQuantity());  
                  if (!emptyValue.equals(partitionList.getSubPartitionsTableSpaces())) {
                      appendNewLine(sb, newline, 1);
                      appendStringWithSpace(sb, "STORE IN");
                      appendStringWithSpace(sb, '(');
                      appendStringWithSpace(sb, 
                                            storageDesign.getFormattedNameList
                                            (partitionList.getAllSubPartitionsTableSpaces()));
                      appendStringWithSpace(sb, ')');
                  }
              } 
          } else { // use subpartition templates
              appendHashSubPartitionTemplates(sb, tableProxy, newline);
          }
      } else if (subpartitionType.equalsIgnoreCase("LIST")) {
          appendNewLine(sb, newline, 1);
          appendStringWithSpace(sb, "SUBPARTITION");
          appendStringWithSpace(sb, "BY");
          appendStringWithSpace(sb, "LIST");
          appendStringWithSpace(sb, '(');
          appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
          appendStringWithSpace(sb, ')'); 
          // List subpartitioning always delegates to the template appender after the key columns.
          appendListSubPartitionTemplates(sb, tableProxy, newline);
      } else if (subpartitionType.equalsIgnoreCase("RANGE")) {
          appendNewLine(sb, newline, 1);
          appendStringWithSpace(sb, "SUBPARTITION");
          appendStringWithSpace(sb, "BY");
          appendStringWithSpace(sb, "RANGE");
          appendStringWithSpace(sb, '(');
          appendStringWithSpace(sb, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
          appendStringWithSpace(sb, ')'); 
          appendRangeSubPartitionTemplates(sb, tableProxy, newline);
      }  
   }
   
   /**
    * Range templates are read from getListStorageTemplates on the table proxy; an empty collection
    * writes no TEMPLATE clause.
    */
   private void appendRangeSubPartitionTemplates(StringBuffer sb, 
                                                 TableProxyOraclev10g tableProxy, 
                                                 boolean newline) {
      StorageObjectCollection templateList = tableProxy.getListStorageTemplates();
      if (templateList.size() > 0) {
         appendNewLine(sb, newline, 1);
         appendStringWithSpace(sb, "SUBPARTITION");
         appendStringWithSpace(sb, "TEMPLATE");
         appendNewLine(sb, newline, 1);
         appendStringWithSpace(sb, '(');
         // Templates are written in collection order without sorting, a comma preceding every
         // entry after the first; each element must be a PartitionOraclev11g.
         for (int index = 0; index < templateList.size(); index++) {
            PartitionOraclev11g template = (PartitionOraclev11g)templateList.getElement(index);
            if (index > 0) {
               appendStringWithSpace(sb, ',');      
            }       
            appendNewLine(sb, newline, 2);
            appendStringWithSpace(sb, "SUBPARTITION");
            appendStringWithSpace(sb, storageDesign.getFormatedName(template.getName()));
            appendStringWithSpace(sb, "VALUES LESS THAN");
            appendStringWithSpace(sb, '(');
            appendStringWithSpace(sb, template.getValueList());
            appendStringWithSpace(sb, ')');  
            appendPartStorage(sb, template, newline);
         }
         appendNewLine(sb, newline, 1);
         appendStringWithSpace(sb, ')');
      }      
   }

   /**
    * Writes the subpartitions of one partition; only PartitionOraclev11g and
    * ListPartitionOraclev11g are recognised, and each class has its own accessors.
    */
   protected void appendSubPartitions(StringBuffer sb, AbstractStorageObjectOracle partition,
                                      PartitionListOraclev10g partitionList, boolean newline) {
      if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
         // These defaults (null, 0, empty) remain for an unrecognised partition class.
         StorageObjectCollection subPartitions = null;
         int quantity = 0;
         String tablespaces = "";
         if (partition instanceof PartitionOraclev11g) {
            PartitionOraclev11g partitionOracle = (PartitionOraclev11g)partition;
            subPartitions = partitionOracle.getPartitions();
            quantity = partitionOracle.getSubPartitionsQuantity();
            tablespaces = partitionOracle.getAllSubPartitionsTableSpaces();
         } else if (partition instanceof ListPartitionOraclev11g) {
            ListPartitionOraclev11g listPartitionOracle = (ListPartitionOraclev11g)partition;
            subPartitions = listPartitionOracle.getHashSubpartitions();
            quantity = listPartitionOracle.getSubPartitionsQuantity();
            tablespaces = listPartitionOracle.getAllSubPartitionsTableSpaces();
         }
         // When appendHashSubPartitions reports false, a count clause is written instead, but only
         // for a positive quantity, with STORE IN added when tablespaces are present.
         if (!appendHashSubPartitions(sb, subPartitions, partitionList, newline)) {
            if (quantity > 0) {
               appendNewLine(sb, newline, 1);
               appendStringWithSpace(sb, "SUBPARTITIONS");
               appendStringWithSpace(sb, quantity);  
               if (!"".equalsIgnoreCase(tablespaces)) {
                  appendNewLine(sb, newline, 1);
                  appendStringWithSpace(sb, "STORE IN");
                  appendStringWithSpace(sb, '(');
                  appendStringWithSpace(sb, storageDesign.getFormattedNameList(tablespaces));
                  appendStringWithSpace(sb, ')');
               }
            }
         }
      } else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
         // List and range subpartitions write nothing for any other partition class.
         if (partition instanceof PartitionOraclev11g) {
            appendListSubPartitions(sb, 
                                    ((PartitionOraclev11g)partition).getListPartitions(), 
                                    newline);
         } else if (partition instanceof ListPartitionOraclev11g) {
            appendListSubPartitions(sb, 
                                    ((ListPartitionOraclev11g)partition).getListSubpartitions(), 
                                    newline);
         }
      } else if (partitionList.getSubpartitionType().equalsIgnoreCase("RANGE")) {
         if (partition instanceof PartitionOraclev11g) {
            appendRangeSubPartitions(sb, ((PartitionOraclev11g)partition).getRangeSubpartitions(), newline);
         } else if (partition instanceof ListPartitionOraclev11g) {
             appendRangeSubPartitions(sb, 
                                      ((ListPartitionOraclev11g)partition).getRangeSubpartitions(),
                                      newline);
         }
      }
   }
   
   
   /**
    * An empty collection writes nothing; otherwise the entries are wrapped in one pair of
    * parentheses.
    */
   private void appendRangeSubPartitions(StringBuffer sb, StorageObjectCollection rangeSubpartitions, 
                                         boolean newline) {
      if (rangeSubpartitions.size() > 0) {
         List sortedRangeSubpartitions = new ArrayList();
         Object[] partitionArray = rangeSubpartitions.toArray();
         // Sorted by position so the output follows partition position rather than collection
         // order, e.g. positions 3, 1, 2 are written as 1, 2, 3.
         Arrays.sort(partitionArray, new PositionComparator());
         for (int index = 0; index < partitionArray.length; index++) {
            sortedRangeSubpartitions.add(partitionArray[index]);
         }
         Iterator rangeObjects = sortedRangeSubpartitions.iterator();
         boolean firstRecord = true;
         appendNewLine(sb, newline, 1);
         appendStringWithSpace(sb, '(');
         while (rangeObjects.hasNext()) {
            PartitionOraclev11g rangeSubPartition = (PartitionOraclev11g)rangeObjects.next();
            // The first-record flag puts a comma before every entry except the first.
            if (firstRecord) {
               firstRecord = false;
            } else {
               appendStringWithSpace(sb, ','); 
            }
            appendNewLine(sb, newline, 2);
            appendStringWithSpace(sb, "SUBPARTITION");
            appendStringWithSpace(sb, storageDesign.getFormatedName(rangeSubPartition.getName()));
            appendStringWithSpace(sb, "VALUES LESS THAN");
            appendStringWithSpace(sb, '(');
            appendStringWithSpace(sb, rangeSubPartition.getValueList());
            appendStringWithSpace(sb, ')');  
            // Each entry's storage clauses follow its bound, written by the inherited
            // appendPartStorage.
            appendPartStorage(sb, rangeSubPartition, newline);
         }
         appendNewLine(sb, newline, 1);
         appendStringWithSpace(sb, ')');
      }
   }

   /**
    * Orders partitions by ascending getPosition(), returning 0 for equal positions; Arrays.sort on
    * objects is stable, so ties keep their original order. Both arguments must be PartitionOracle
    * instances.
    */
   static class PositionComparator implements Comparator {
      public int compare(Object o1, Object o2) {
          if (((PartitionOracle)o1).getPosition() > ((PartitionOracle)o2).getPosition()) {
              return 1;
          } else if (((PartitionOracle)o1).getPosition() < ((PartitionOracle)o2).getPosition()) {
              return -1;
          }
          return 0;
      }
  }
   
   /**
    * Created on first use with the current storage design cast to the 11g type; later calls return
    * the same instance even if storageDesign has since changed.
    */
   protected CSSBIndexOraclev11g getCSSBIndex() {
      if (cssbIndex == null) {
         cssbIndex = new CSSBIndexOraclev11g();
         cssbIndex.setStorageDesign((StorageDesignOraclev11g) storageDesign);
      }
      return cssbIndex;
   }

}
