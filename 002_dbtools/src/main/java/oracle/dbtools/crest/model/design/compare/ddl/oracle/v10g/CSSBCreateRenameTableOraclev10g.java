package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the DDL that creates an Oracle 10g table, or re-creates a renamed one,
 * together with the backup and restore steps that copy the data back.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

    private CSSBIndexOraclev10g cssbIndex = null;
    private PKProxyOraclev10g pk = null;
    private boolean isRenamed = false;
    private TableSelection tableObj;
    private TableSelection targetObject;
    private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
    private SSBTriggerOraclev10g ssbTriggers = null;
    private String directoryName;

    public boolean canHandle(Object source) {
        if (((CompareObjectSelection)source).canBeCreate() && ((CompareObjectSelection)source).getObject() instanceof Table) {
            return true;
        }
        return false;
    }

    /** 
     * Get DDL for create an Oracle table or rename an existing Oracle table.
     *
     * @param buffer the StringBuffer where should be the text appended.
     * @param source the source object of this "update" script.
     * @param formatted is <code>true</code> if format sql on, otherwise is <code>false</code>.
     */
    protected void doAppend(StringBuffer buffer, Object source, boolean formatted) {
        // A null source only clears the current selection and writes nothing.
        if (source == null) {
            this.tableObj = null;
            return;
        }
        StringBuffer subBuffer = new StringBuffer();
        String header = "";
        Object headerRecObj = null;
        Object subLineFinisherRecObj = null;
        this.tableObj = (TableSelection)source;
        this.targetObject = (TableSelection)this.tableObj.getCorrespondentNode();
        if (!(this.tableObj.getObject() instanceof Table)) {
            return;
        }
        Table table = (Table)this.tableObj.getObject();
        this.storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)this.storageDesign.getTableProxySet().getProxy(table.getObjectID());
        // Tables in a type substitution hierarchy get a comment line instead of DDL.
        if (table.getTypeSubstitution() != null) {
            appendStringWithSpace(buffer, "-- table " + table.getName() + ": is a part of type substitution hierarchy");
            appendNewLine(buffer, formatted, 0);
            return;
        }
        if (tableProxy != null && tableProxy.isCommentChanged()) {
            appendComment(buffer, tableProxy);
        } else {
            appendComment(buffer, table);
        }
        // A name that is too long still produces DDL, but an ERROR comment is written first and
        // the error count is raised.
        if (tableProxy != null && tableProxy.getName().length() > tableProxy.getMaxNameLength()) {
            appendNewLine(buffer, formatted, 0);
            appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
            appendNewLine(buffer, formatted, 0);
            CDDLFileMaker.incrementErrors();
        }
        appendBeforeCreateScript(buffer, formatted, table);
        List elementList = this.tableObj.getObjectsForRestore(0);
        appendStringWithSpace(subBuffer, "CREATE");
        // With no storage proxy, only the plain CREATE TABLE with columns and OID clause is
        // written. Storage, index, trigger and permission steps are then skipped.
        if (tableProxy == null) {
            appendStringWithSpace(subBuffer, "TABLE");
            appendStringWithSpace(subBuffer, getTableName(this.tableObj));
            header = subBuffer.toString();
            appendElementList(subBuffer, this.tableObj, formatted, elementList);
            appendOid(subBuffer, table, null, formatted);
        } else {
            if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
                appendStringWithSpace(subBuffer, "GLOBAL");
                appendStringWithSpace(subBuffer, "TEMPORARY");
                appendStringWithSpace(subBuffer, "TABLE");
                appendStringWithSpace(subBuffer, getTableName(this.tableObj));

                // The header is captured before the element list, so it holds just "CREATE ...
                // TABLE name" when it is handed to appendToBuffer.
                header = subBuffer.toString();
                appendElementList(subBuffer, this.tableObj, formatted, elementList);
                appendNewLine(subBuffer, formatted, 1);
                appendStringWithSpace(subBuffer, "ON");
                appendStringWithSpace(subBuffer, "COMMIT");
                if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows()))
                    appendStringWithSpace(subBuffer, "PRESERVE ROWS");
                else {
                    appendStringWithSpace(subBuffer, "DELETE ROWS");
                }
                appendOid(subBuffer, table, null, formatted);
                if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                    appendNewLine(subBuffer, formatted, 1);
                    appendStringWithSpace(subBuffer, "CACHE");
                }
            } else {
                appendStringWithSpace(subBuffer, "TABLE");
                appendStringWithSpace(subBuffer, getTableName(this.tableObj));

                header = subBuffer.toString();
                appendElementList(subBuffer, this.tableObj, formatted, elementList);
                appendOid(subBuffer, table, tableProxy, formatted);
                appendCluster(subBuffer, tableProxy, formatted);
                appendColumnProperties(subBuffer, table, tableProxy, formatted);
                appendPartitionList(subBuffer, tableProxy, formatted);
                // CACHE and PARALLEL are written only for tables that are not in a cluster.
                if (tableProxy.getCluster() == null) {
                    if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                        appendNewLine(subBuffer, formatted, 1);
                        appendStringWithSpace(subBuffer, "CACHE");
                    }
                    if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
                        appendNewLine(subBuffer, formatted, 1);
                        appendStringWithSpace(subBuffer, "PARALLEL");
                        // A degree is written only when it is not empty.
                        if (!"".equals(tableProxy.getDegree()))
                            appendStringWithSpace(subBuffer, tableProxy.getDegree());
                    }
                }
                if ("YES".equalsIgnoreCase(tableProxy.getRowDependency())) {
                    appendNewLine(subBuffer, formatted, 1);
                    appendStringWithSpace(subBuffer, "ROWDEPENDENCIES");
                }
            }
        }

        // The text is flushed once before the line finisher and once after it, so the finisher
        // lands at the end of the statement.
        appendToBuffer(buffer, subBuffer, header);
        appendNewLine(subBuffer, formatted, 0);
        appendLineFinisher(subBuffer, formatted);
        appendNewLine(subBuffer, formatted, 0);
        appendToBuffer(buffer, subBuffer, header);

        CDDLFileMaker.incrementCreateTable();
        appendAfterCreateScript(buffer, formatted, table);

        appendTableLevelCheckConstraints(buffer, this.tableObj, formatted);

        if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            appendTableCommentOn(buffer, table, tableProxy, formatted);
        }

        if (tableProxy != null) {
            // The compare generator is installed in DDLFileMaker only while the auto-increment
            // triggers are written. The finally block puts the previous generator back, even if
            // generation throws.
            DDLAdvancedGenerator saveAdvGen = DDLFileMaker.getddlAdvancedGenenerator();
            try {
                DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                appendAutoIncTriggers(buffer, tableProxy, formatted);
            } finally {
                DDLFileMaker.setddlAdvancedGenenerator(saveAdvGen);
            }
        }
        // With STOP_AFTER_RECREATE, a stop-execution statement naming the target table is written
        // after the create and before any data restore.
        if (this.targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE)) {
            appendScriptExecution(buffer, this.storageDesign.getFormatedName(this.targetObject.getName()));
        }
        // Data is copied back only for a renamed table whose target has both a backup and a
        // restore option other than NONE. BACKUP_RENAME reads from the "bcp_" copy (empty temp
        // name); the unload options read through an external table.
        if (isRenamed() && 
                (!TableSelection.NONE.equals(this.targetObject.getBackupOption())) && (!TableSelection.NONE.equals(this.targetObject.getRestoreOption()))) 
          if (TableSelection.BACKUP_RENAME.equals(this.targetObject.getBackupOption()))
              insertIntoTable(buffer, tableProxy, this.tableObj, "", formatted);
          else if (TableSelection.BACKUP_UNLOAD.equals(this.targetObject.getBackupOption())) {
              // The external table name is "EXT_" plus the proxy name, cut to 30 characters. For
              // example, a 28-character proxy name gives 32 characters, and the last two are
              // dropped.
              String extTableName = "EXT_" + tableProxy.getName();
              if (extTableName.length() > 30) {
                  extTableName = extTableName.substring(0, 30);
              }
              extTableName = this.storageDesign.getFormatedName(extTableName);
              createExtDirectory(buffer, this.tableObj, formatted);
              createExtTable(buffer, extTableName, this.tableObj, this.targetObject.getName(), formatted);
              insertIntoTable(buffer, tableProxy, this.tableObj, extTableName, formatted);
              dropExtTable(buffer, extTableName, formatted);
              dropExtDir(buffer, formatted);
          } else if (TableSelection.BACKUP_UNLOAD_PARTITION.equals(this.targetObject.getBackupOption())) {
              String extTableName = "EXT_" + tableProxy.getName();
              if (extTableName.length() > 30) {
                  extTableName = extTableName.substring(0, 30);
              }
              extTableName = this.storageDesign.getFormatedName(extTableName);
              createExtDirectory(buffer, this.tableObj, formatted);
              // Each partition of the target table proxy gets its own external table definition
              // over the file named target-name_partition-name, is inserted from, and is then
              // dropped. All partitions reuse one external table name, so the DROP must come
              // before the next CREATE.
              List partitions = ((TableProxyOracle)((TableComparator)this.targetObject.getPropertiesComparator()).getTargetTableProxy()).getPartitions();
              for (Iterator iterator = partitions.iterator(); iterator.hasNext();) {
                  PartitionOracle targetPartition = (PartitionOracle)iterator.next();
                  String targetExtTableName = this.storageDesign.getFormatedName(this.targetObject.getName() + "_" + targetPartition.getName());
                  createExtTable(buffer, extTableName, this.tableObj, targetExtTableName, formatted);
                  insertIntoTable(buffer, tableProxy, this.tableObj, extTableName, formatted);
                  dropExtTable(buffer, extTableName, formatted);
              }
              // The directory is created once before the loop and dropped once after every
              // partition has been loaded.
              dropExtDir(buffer, formatted);
          }
        if (tableProxy != null)
        {
            appendIndexes(buffer, tableProxy, this.tableObj, formatted);

            // The same swap is made around the bitmap join index and trigger generation, and is
            // undone in the finally block.
            DDLAdvancedGenerator saveAdvGen = DDLFileMaker.getddlAdvancedGenenerator();
            try {
                DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                appendBitmapJoinIndexes(buffer, tableProxy, formatted);

                appendTriggers(buffer, tableProxy, formatted);
            } finally {
                DDLFileMaker.setddlAdvancedGenenerator(saveAdvGen);
            }

            appendPermissions(buffer, tableProxy, formatted);
        }
        appendNewLine(buffer, formatted, 0);
        appendNewLine(buffer, formatted, 0);

        // Only spatial definitions that have a column, or that are function based, are registered.
        // The text goes to subBuffer, which has already been flushed, so it does not reach the
        // buffer here.
        if (table.isSpatialTable()) {
            Iterator i = table.getSpatialDefinitions().iterator();
            while (i.hasNext()) {
                SpatialColumnDefObject csoc = (SpatialColumnDefObject)i.next();
                if ((csoc.getSpatialColumn()!= null) || (csoc.isFunction())) {
                    appendRegisterSpatialTable(subBuffer, table, csoc, formatted);
                }
            }
        }
    }

    private void insertIntoTable(StringBuffer buffer, TableProxyOraclev10g tableProxy, CompareObjectSelection mainNode, String tempName, boolean formatted) {
        TableProxyOracle oproxy = (TableProxyOracle)((TableComparator)mainNode.getPropertiesComparator()).getTargetTableProxy();
        StringBuffer subBuffer = new StringBuffer();
        String header = "";
        appendNewLine(buffer, formatted, 0);
        appendStringWithSpace(subBuffer, "INSERT");
        appendStringWithSpace(subBuffer, "INTO");
        appendStringWithSpace(subBuffer, getTableName(mainNode));
        header = subBuffer.toString();
        appendNewLine(subBuffer, formatted, 1);
        appendString(subBuffer, '(');

        List toAppend = new ArrayList();
        boolean first = true;
        // Child 0 of the table node holds the column nodes. If it is a leaf, the column list is
        // empty and the INSERT is written with "()".
        CompareObjectSelection columnListNode = (CompareObjectSelection)mainNode.getChild(0);
        if (!columnListNode.isLeaf()) {
            for (int i = 0; i < columnListNode.getNumberOfChildren(); i++) {
                CompareObjectSelection child = (CompareObjectSelection)columnListNode.getChild(i);
                // A column is copied when it is neither created nor (dropped and selected), so
                // columns that exist only in the new table, or that are being dropped, stay out.
                // Virtual columns are also skipped. The same list drives the SELECT below, so the
                // two lists stay the same length and order.
                if (((!child.canBeCreate()) && ((!child.canBeDrop()) || (!child.isSelected()))) && (!isVirtualColumn(child))) {
                    if (first)
                        first = false;
                    else {
                        appendStringWithSpace(subBuffer, ',');
                    }
                    appendStringWithSpace(subBuffer, this.storageDesign.getFormatedName(getColumnName(child)));
                    toAppend.add(child);
                }
            }
        }
        appendString(subBuffer, ')');

        appendNewLine(subBuffer, formatted, 0);
        appendStringWithSpace(subBuffer, "SELECT");
        appendNewLine(subBuffer, formatted, 1);

        first = true;
        for (CompareObjectSelection child : (List<CompareObjectSelection>)toAppend) {
            // A conversion set on the column wins. If it is empty, the conversion of the matching
            // node is tried instead.
            String conv = child.getDataTypeConversion();
            if (("".equals(conv)) && (child.getCorrespondentNode() != null))
                conv = child.getCorrespondentNode().getDataTypeConversion();
            Column tc = ((ColumnComparator)child.getPropertiesComparator()).getTargetColumn();
            ColumnProxy targetColumnProxy = oproxy.getColumnProxy(tc.getObjectID());
            String columnName = "";
            if (targetColumnProxy != null)
                columnName = targetColumnProxy.getName();
            else {
                columnName = tc.getName();
            }
            String colExpr = "";
            // The conversion is used as the SELECT expression only when it contains the source
            // column name (checked without regard to case). Otherwise the plain formatted name is
            // used.
            if ((isNotEmpty(conv)) && (Token.hasString(conv.toUpperCase(), columnName.toUpperCase()))) {
                colExpr = conv;
            } else {
                colExpr = this.storageDesign.getFormatedName(columnName);

                // The XMLTYPE and BFILE wrappers apply only to unloaded data, because a renamed
                // backup table already holds values of the right type.
                if (!TableSelection.BACKUP_RENAME.equals(this.targetObject.getBackupOption())) {
                    String targetType = child.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                    if (targetType.equalsIgnoreCase("XMLTYPE"))
                        colExpr = "XMLType.createXML(" + colExpr + ')';
                    else if (targetType.equalsIgnoreCase("BFILE")) {
                        // The unloaded text is split at its first comma: everything before it
                        // becomes the directory argument of bfilename. The file argument starts
                        // two characters after the comma, so one separator character after it is
                        // skipped. A null value stays null through nvl2.
                        colExpr = "nvl2(" + colExpr + ", bfilename(substr(" + colExpr + ", 1, instr(" + colExpr + ", ',') -1), substr(" + 
                                colExpr + ", instr(" + colExpr + ", ',') +2)), '')";
                    }
                }
            }

            if (first)
                first = false;
            else {
                appendStringWithSpace(subBuffer, ',');
            }
            appendStringWithSpace(subBuffer, colExpr);
        }
        appendNewLine(subBuffer, formatted, 0);
        appendStringWithSpace(subBuffer, "FROM");
        appendNewLine(subBuffer, formatted, 1);
        // An empty temp name means reading from the "bcp_" backup table, whose name is cut to 30
        // characters like the external table name.
        if ("".equals(tempName)) {
            String targetTableName = "bcp_" + oproxy.getName();
            if (targetTableName.length() > 30) {
                targetTableName = targetTableName.substring(0, 30);
            }
            appendStringWithSpace(subBuffer, this.storageDesign.getFormatedName(targetTableName));
        } else {
            appendStringWithSpace(subBuffer, tempName);
        }

        appendToBuffer(buffer, subBuffer, header);

        appendNewLine(subBuffer, formatted, 0);
        appendLineFinisher(subBuffer, formatted);
        appendToBuffer(buffer, subBuffer, header);
    }

    /**
     * The base version treats no column as virtual, so every column can be copied.
     */
    protected boolean isVirtualColumn(CompareObjectSelection element) {
        return false;
    }

    /**
     * Extra storage clauses for XMLTYPE, VARRAY, nested table and object-typed columns. Every
     * column is expected to have a proxy in the table proxy.
     */
    private void appendColumnProperties(StringBuffer buffer, Table table, TableProxyOraclev10g tableProxy, boolean formatted) {
        Column[] columns = (Column[])(Column[])table.getElements();
        for (int i = 0; i < columns.length; i++) {
            ColumnProxyOraclev10g columnProxy = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(columns[i].getObjectID());
            Datatype dataType = columnProxy.getDataType();
            if (dataType.toString().equals("XMLTYPE")) {
                appendXMLTypeColumnProps(buffer, columnProxy, formatted);
            } else if ((dataType instanceof CollectionType)) {
                if (((CollectionType)dataType).isArrayType())
                    appendVarrayColumnProp(buffer, columnProxy, formatted);
                else
                    appendNestedTableColumnProp(buffer, columnProxy, formatted);
            }
            else if ((dataType instanceof StructuredType))
                appendSubstitutableColumnClause(buffer, columnProxy, formatted, true);
        }
    }

    /**
     * The OID clauses apply only to root tables. OBJECT IDENTIFIER IS PRIMARY KEY needs at least
     * one OID primary key column. OIDINDEX is written when either an index name or a segment is
     * set.
     */
    private void appendOid(StringBuffer buffer, Table table, TableProxyOracle tableProxy, boolean formatted) {
        if (table.isRoot()) {
            if ((table.isOidIsPK()) && (table.getOidPKColumns().size() > 0)) {
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "OBJECT");
                appendStringWithSpace(buffer, "IDENTIFIER");
                appendStringWithSpace(buffer, "IS");
                appendStringWithSpace(buffer, "PRIMARY KEY");
            }
            if ((tableProxy != null) && ((tableProxy.getOidIndexSegment() != null) || (!"".equalsIgnoreCase(tableProxy.getOidIndexName())))) {
                appendNewLine(buffer, formatted, 1);
                appendStringWithSpace(buffer, "OIDINDEX");
                if (!"".equalsIgnoreCase(tableProxy.getOidIndexName()))
                    appendStringWithSpace(buffer, this.storageDesign.getFormatedName(tableProxy.getOidIndexName()));
                if (tableProxy.getOidIndexSegment() != null) {
                    appendNewLine(buffer, formatted, 1);
                    appendStringWithSpace(buffer, '(');
                    appendSegment(buffer, (SegmentOraclev10g)tableProxy.getOidIndexSegment(), false, formatted, null, "");
                    appendStringWithSpace(buffer, ')');
                }
            }
        }
    }
}
