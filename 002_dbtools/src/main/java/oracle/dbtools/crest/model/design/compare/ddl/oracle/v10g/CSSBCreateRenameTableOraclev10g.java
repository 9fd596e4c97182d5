/*
 * Generates the SQL script that creates one table chosen in a model comparison, or rebuilds it and
 * copies its old rows back, followed by the statements that depend on it. doAppend is the entry
 * point: it stores the table selection, its correspondent node and the inherited storageDesign in
 * fields that nearly every helper reads, so the helpers give correct output only after doAppend
 * has set them for the current table. The CREATE statement is built in clause order: column list,
 * object and XMLType clauses, cluster or organization with storage, column properties and
 * partitioning. Check constraints, comments, auto-increment triggers, data restore, indexes, keys,
 * bitmap join indexes, triggers and grants follow as separate statements. The restore path reads
 * either a backup table or a temporary external table; createExtDirectory sets directoryName
 * before createExtTable and dropExtDir use it.
 */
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
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import java.util.Comparator;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import java.util.Arrays;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import java.util.Collection;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;

/**
 * Writes the DDL that creates an Oracle 10g table, or re-creates a renamed one,
 * together with the backup and restore steps that copy the data back.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

    /**
     * Created on first use by getCSSBIndex and then shared by every index and non-unique key this
     * object writes. Its restored columns, table name and renamed flag are set again by each
     * caller before it is used.
     */
    private CSSBIndexOraclev10g cssbIndex = null;
    /**
     * Overwritten by getPKProxy in appendPKDefinition, appendPKDefinitionConstraint and
     * appendRestorePKDefinition, so it holds the primary key proxy most recently looked up, or
     * null when the last lookup found none.
     */
    private PKProxyOraclev10g pk = null;
    /**
     * Set from outside through setRenamed. When true, appendElementList also writes unselected
     * columns, hasNoMergeColumns returns false, key definitions are written even for key indexes
     * not marked to merge, and doAppend may add the backup and restore steps; the flag is also
     * passed on to the shared index writer.
     */
    private boolean isRenamed = false;
    /**
     * The selection passed to doAppend, cast to TableSelection, and set to null when doAppend
     * receives null. Helpers such as appendUniqueDefinition, appendObject, appendPartitions and
     * appendCluster read it for the table name or the logical table, so they depend on the current
     * doAppend call.
     */
    private TableSelection tableObj;
    /**
     * Correspondent node of tableObj in the comparison tree. It supplies the script execution
     * option, the backup and restore options, and the old table name used for the unload file
     * names.
     */
    private TableSelection targetObject;
    /**
     * Bitmap join index writer, created on first use in appendBitmapJoinIndexes and reused for
     * every later table this object handles.
     */
    private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
    /**
     * Auto-increment writer, created on first use with the storage design current at that moment
     * and reused afterwards.
     */
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
    /**
     * Trigger writer, created on first use in appendTriggers and reused afterwards.
     */
    private SSBTriggerOraclev10g ssbTriggers = null;
    /**
     * Name of the directory object written by createExtDirectory. createExtTable uses it for
     * DEFAULT DIRECTORY and dropExtDir drops it, so both must run after createExtDirectory for the
     * same table, which is the order doAppend follows.
     */
    private String directoryName;

    /**
     * Accepts the source only when the comparison allows it to be created and its object is a
     * Table. The argument is cast to CompareObjectSelection before any test, so an argument of
     * another type ends in a ClassCastException rather than false.
     */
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
        // A null source clears tableObj so that no helper keeps working on the selection from an
        // earlier call, and nothing is written.
        if (source == null) {
            this.tableObj = null;
            return;
        }
        // subBuffer collects the CREATE statement. header keeps only its leading words, such as
        // CREATE TABLE followed by the table name, captured before the column list is appended,
        // and is passed with each part to appendToBuffer as its label.
        StringBuffer subBuffer = new StringBuffer();
        String header = "";
        Object headerRecObj = null;
        Object subLineFinisherRecObj = null;
        // Both fields are replaced before the Table test below, so even a source whose object is
        // not a table overwrites the previous selection.
        this.tableObj = (TableSelection)source;
        this.targetObject = (TableSelection)this.tableObj.getCorrespondentNode();
        if (!(this.tableObj.getObject() instanceof Table)) {
            return;
        }
        Table table = (Table)this.tableObj.getObject();
        // The storage design is picked for the table's selected RDBMS site. The proxy lookup by
        // object ID can return null; a null proxy selects the plain CREATE TABLE branch and skips
        // indexes, keys, bitmap join indexes, triggers and grants further down.
        this.storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        TableProxyOraclev10g tableProxy = (TableProxyOraclev10g)this.storageDesign.getTableProxySet().getProxy(table.getObjectID());
        // A table that takes part in a type substitution hierarchy gets only one SQL comment line
        // naming it; the method returns before any CREATE, constraint or index text, and no
        // counter changes.
        if (table.getTypeSubstitution() != null) {
            appendStringWithSpace(buffer, "-- table " + table.getName() + ": is a part of type substitution hierarchy");
            appendNewLine(buffer, formatted, 0);
            return;
        }
        // The physical comment is used only when it was changed at the proxy; otherwise the
        // logical table's comment is written.
        if (tableProxy != null && tableProxy.isCommentChanged()) {
            appendComment(buffer, tableProxy);
        } else {
            appendComment(buffer, table);
        }
        // An over-long name does not stop generation: an error line is written ahead of the
        // statement and the error counter goes up. With a maximum of 30, a 31-character name
        // triggers the error and a 30-character name does not.
        if (tableProxy != null && tableProxy.getName().length() > tableProxy.getMaxNameLength()) {
            appendNewLine(buffer, formatted, 0);
            appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
            appendNewLine(buffer, formatted, 0);
            CDDLFileMaker.incrementErrors();
        }
        appendBeforeCreateScript(buffer, formatted, table);
        List elementList = this.tableObj.getObjectsForRestore(0);
        // Three shapes follow. Without a proxy only the column list and the object identifier
        // clause are written; a temporary table gets GLOBAL TEMPORARY with ON COMMIT and optional
        // CACHE; any other table gets the full set of storage clauses.
        appendStringWithSpace(subBuffer, "CREATE");
        if (tableProxy == null) {
            appendStringWithSpace(subBuffer, "TABLE");
            appendStringWithSpace(subBuffer, getTableName(this.tableObj));
            header = subBuffer.toString();
            appendElementList(subBuffer, this.tableObj, formatted, elementList);
            appendOid(subBuffer, table, null, formatted);
        } else {
            // The test is case-insensitive, so yes also marks a temporary table. ON COMMIT
            // PRESERVE ROWS needs getTempPreserveRows to be YES; any other value, empty included,
            // gives DELETE ROWS. appendOid gets a null proxy here, so no OIDINDEX clause is
            // produced.
            if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
                appendStringWithSpace(subBuffer, "GLOBAL");
                appendStringWithSpace(subBuffer, "TEMPORARY");
                appendStringWithSpace(subBuffer, "TABLE");
                appendStringWithSpace(subBuffer, getTableName(this.tableObj));

                // Taken before the column list so the label carries only the statement head and
                // table name.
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
                // The clauses are appended in the order CREATE TABLE syntax expects: column list,
                // object identifier, cluster or organization with storage and LOBs, column
                // properties, partitioning, then CACHE, PARALLEL and ROWDEPENDENCIES.
                appendStringWithSpace(subBuffer, "TABLE");
                appendStringWithSpace(subBuffer, getTableName(this.tableObj));

                header = subBuffer.toString();
                appendElementList(subBuffer, this.tableObj, formatted, elementList);
                appendOid(subBuffer, table, tableProxy, formatted);
                appendCluster(subBuffer, tableProxy, formatted);
                appendColumnProperties(subBuffer, table, tableProxy, formatted);
                appendPartitionList(subBuffer, tableProxy, formatted);
                // CACHE and PARALLEL are left out for clustered tables. PARALLEL is followed by
                // the degree only when the degree is not empty, so a degree of 4 gives PARALLEL 4
                // and an empty degree gives PARALLEL alone.
                if (tableProxy.getCluster() == null) {
                    if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
                        appendNewLine(subBuffer, formatted, 1);
                        appendStringWithSpace(subBuffer, "CACHE");
                    }
                    if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
                        appendNewLine(subBuffer, formatted, 1);
                        appendStringWithSpace(subBuffer, "PARALLEL");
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

        // The statement body and its terminator go to appendToBuffer in two separate calls with
        // the same header; the newline and line finisher are added to subBuffer between the calls.
        appendToBuffer(buffer, subBuffer, header);
        appendNewLine(subBuffer, formatted, 0);
        appendLineFinisher(subBuffer, formatted);
        appendNewLine(subBuffer, formatted, 0);
        appendToBuffer(buffer, subBuffer, header);

        // One created table is counted here even when error lines were written above.
        CDDLFileMaker.incrementCreateTable();
        appendAfterCreateScript(buffer, formatted, table);

        // Table-level check constraints are not part of the CREATE text, because
        // appendTableConstraintsDefinition writes nothing in this class; they follow here as
        // separate ALTER TABLE statements.
        appendTableLevelCheckConstraints(buffer, this.tableObj, formatted);

        // COMMENT ON statements are written only when the design's settings ask for comments in
        // the database.
        if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            appendTableCommentOn(buffer, table, tableProxy, formatted);
        }

        if (tableProxy != null) {
            // The generator held in DDLFileMaker's static slot is replaced by CDDLFileMaker's for
            // the duration of the call; the finally block puts the saved one back even if
            // generation throws, so the slot holds its earlier generator afterwards.
            DDLAdvancedGenerator saveAdvGen = DDLFileMaker.getddlAdvancedGenenerator();
            try {
                DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());
                appendAutoIncTriggers(buffer, tableProxy, formatted);
            } finally {
                DDLFileMaker.setddlAdvancedGenenerator(saveAdvGen);
            }
        }
        // For the STOP_AFTER_RECREATE option appendScriptExecution is called right after the new
        // table and its comments, before any data is copied back, with the formatted name of the
        // target table.
        if (this.targetObject.getScriptExecuteOption().equals(TableSelection.STOP_AFTER_RECREATE)) {
            appendScriptExecution(buffer, this.storageDesign.getFormatedName(this.targetObject.getName()));
        }
        // The restore runs only for a rebuilt table whose backup and restore options are both
        // other than NONE. The if without braces takes the whole if/else-if chain below as its
        // body: BACKUP_RENAME copies from the backup table, BACKUP_UNLOAD from one external table,
        // BACKUP_UNLOAD_PARTITION from one external table per old partition; any other backup
        // option writes nothing.
        if (isRenamed() && 
                (!TableSelection.NONE.equals(this.targetObject.getBackupOption())) && (!TableSelection.NONE.equals(this.targetObject.getRestoreOption()))) 
          if (TableSelection.BACKUP_RENAME.equals(this.targetObject.getBackupOption()))
              insertIntoTable(buffer, tableProxy, this.tableObj, "", formatted);
          else if (TableSelection.BACKUP_UNLOAD.equals(this.targetObject.getBackupOption())) {
              // The external table name is EXT_ plus the new table's physical name, cut to its
              // first 30 characters before formatting: a 28-character name gives 32 characters and
              // loses the last two. The directory is created before the external table refers to
              // it, rows are inserted before the external table is dropped, and the directory is
              // dropped last.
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
              // Same name rule as the unload branch. The directory is created once; for each old
              // partition an external table with the same name is created over the file named
              // after the old table and that partition, for example EMP_P1 for partition P1,
              // filled into the new table, then dropped before the next partition reuses the name.
              String extTableName = "EXT_" + tableProxy.getName();
              if (extTableName.length() > 30) {
                  extTableName = extTableName.substring(0, 30);
              }
              extTableName = this.storageDesign.getFormatedName(extTableName);
              createExtDirectory(buffer, this.tableObj, formatted);
              // The partitions come from the comparator's target proxy, the table as it stood
              // before the change, so the file names follow the old partition names.
              List partitions = ((TableProxyOracle)((TableComparator)this.targetObject.getPropertiesComparator()).getTargetTableProxy()).getPartitions();
              for (Iterator iterator = partitions.iterator(); iterator.hasNext();) {
                  PartitionOracle targetPartition = (PartitionOracle)iterator.next();
                  String targetExtTableName = this.storageDesign.getFormatedName(this.targetObject.getName() + "_" + targetPartition.getName());
                  createExtTable(buffer, extTableName, this.tableObj, targetExtTableName, formatted);
                  insertIntoTable(buffer, tableProxy, this.tableObj, extTableName, formatted);
                  dropExtTable(buffer, extTableName, formatted);
              }
              dropExtDir(buffer, formatted);
          }
        // Indexes, keys, bitmap join indexes, triggers and grants need the physical proxy and are
        // written after the data has been copied back.
        if (tableProxy != null)
        {
            appendIndexes(buffer, tableProxy, this.tableObj, formatted);

            // Same generator swap as for the auto-increment triggers, here covering bitmap join
            // indexes and triggers; grants are written after the saved generator is back in place.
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
        // Two blank lines separate this table's statements from the spatial registration that may
        // follow.
        appendNewLine(buffer, formatted, 0);
        appendNewLine(buffer, formatted, 0);

        // Only spatial definitions that have a column, or that are function based, are registered.
        // The text is written straight to the buffer.
        if (table.isSpatialTable()) {
            Iterator i = table.getSpatialDefinitions().iterator();
            while (i.hasNext()) {
                SpatialColumnDefObject csoc = (SpatialColumnDefObject)i.next();
                if ((csoc.getSpatialColumn()!= null) || (csoc.isFunction())) {
                    appendRegisterSpatialTable(buffer, table, csoc, formatted);
                }
            }
        }
    }

    /**
     * Writes INSERT INTO new table (columns) SELECT expressions FROM source. The source is
     * tempName when it is not empty, which the unload paths use for the external table; otherwise
     * it is the backup table, bcp_ plus the old name. Only columns present both before and after
     * the change are copied.
     */
    private void insertIntoTable(StringBuffer buffer, TableProxyOraclev10g tableProxy, CompareObjectSelection mainNode, String tempName, boolean formatted) {
        // oproxy is the table as it was before the change; it supplies the old column names read
        // in the SELECT list and the name of the backup table.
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
        // Child 0 of the table node is its column list. When that node is a leaf the INSERT gets
        // an empty column list () and the SELECT list stays empty.
        CompareObjectSelection columnListNode = (CompareObjectSelection)mainNode.getChild(0);
        if (!columnListNode.isLeaf()) {
            for (int i = 0; i < columnListNode.getNumberOfChildren(); i++) {
                CompareObjectSelection child = (CompareObjectSelection)columnListNode.getChild(i);
                // A column is copied only when it is not new, is not a dropped column whose drop
                // is selected, and isVirtualColumn does not exclude it. canBeCreate true skips it;
                // canBeDrop true with isSelected true skips it; canBeDrop true with isSelected
                // false keeps it.
                if (((!child.canBeCreate()) && ((!child.canBeDrop()) || (!child.isSelected()))) && (!isVirtualColumn(child))) {
                    if (first)
                        first = false;
                    else {
                        appendStringWithSpace(subBuffer, ',');
                    }
                    appendStringWithSpace(subBuffer, this.storageDesign.getFormatedName(getColumnName(child)));
                    // toAppend keeps the INSERT order so each SELECT expression built below lines
                    // up with its INSERT column.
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
            // A data type conversion set on this node wins; when it is empty the correspondent
            // node's conversion is tried instead.
            String conv = child.getDataTypeConversion();
            if (("".equals(conv)) && (child.getCorrespondentNode() != null))
                conv = child.getCorrespondentNode().getDataTypeConversion();
            // The old column's physical name is preferred; the logical name is the fallback when
            // the old proxy has no column proxy for that column.
            Column tc = ((ColumnComparator)child.getPropertiesComparator()).getTargetColumn();
            ColumnProxy targetColumnProxy = oproxy.getColumnProxy(tc.getObjectID());
            String columnName = "";
            if (targetColumnProxy != null)
                columnName = targetColumnProxy.getName();
            else {
                columnName = tc.getName();
            }
            String colExpr = "";
            // The conversion becomes the whole SELECT expression only when Token.hasString finds
            // the old column name in it, both compared in upper case, for example TO_NUMBER(price)
            // for old column PRICE; otherwise the formatted old column name is selected.
            if ((isNotEmpty(conv)) && (Token.hasString(conv.toUpperCase(), columnName.toUpperCase()))) {
                colExpr = conv;
            } else {
                colExpr = this.storageDesign.getFormatedName(columnName);

                // On the unload paths the external table holds XMLTYPE columns as CLOB and BFILE
                // columns as text (see appendElementListExt), so they are converted back. A BFILE
                // text MY_DIR, a.txt yields bfilename with the part before the first comma,
                // MY_DIR, and the part starting two characters after it, a.txt; nvl2 maps a null
                // value to ''.
                if (!TableSelection.BACKUP_RENAME.equals(this.targetObject.getBackupOption())) {
                    String targetType = child.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                    if (targetType.equalsIgnoreCase("XMLTYPE"))
                        colExpr = "XMLType.createXML(" + colExpr + ')';
                    else if (targetType.equalsIgnoreCase("BFILE")) {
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
        // An empty tempName means the BACKUP_RENAME path. The backup name is bcp_ plus the old
        // name cut to 30 characters, so EMP gives bcp_EMP and a 28-character name loses its last
        // two characters; the result is then formatted.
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
     * Returns false, so insertIntoTable, addColumnsAndTransforms and appendElementListExt keep
     * every surviving column; it is protected, so a subclass can override it to leave columns out.
     */
    protected boolean isVirtualColumn(CompareObjectSelection element) {
        return false;
    }

    /**
     * For each logical column the matching physical column proxy is looked up and its data type
     * picks the clause: XMLTYPE by its string form, collection types split into varray and nested
     * table, structured types get the substitutable clause, and other types add nothing. Each
     * column needs a proxy in tableProxy, since the lookup result is dereferenced at once.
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
     * Writes nothing unless the table is a root table. OBJECT IDENTIFIER IS PRIMARY KEY needs both
     * the flag and at least one OID key column. OIDINDEX appears when the proxy has an OID index
     * segment or a non-empty OID index name; name and parenthesized segment are each optional, and
     * the segment is written without PCTUSED. A null proxy skips OIDINDEX.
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

    /**
     * Writes the part of CREATE TABLE after the table name. A table based on a structured type
     * gets OF type with XMLType or substitution clauses; otherwise the qualifying columns go in
     * parentheses, followed by the inline primary key of an index-organized table, the
     * reference-partition hook and supplemental logging. A table with no column nodes gets an
     * error comment and an error count instead.
     */
    private void appendElementList(
            StringBuffer stringBuffer,
            CompareObjectSelection selection,
            boolean isMultiline,
            List virtualColumnsTmp) {
        // Selected columns are looked up through sourceProxy and all others, taken from the
        // correspondent node, through targetProxy.
        TableComparator propertiesComparator = (TableComparator)selection.getPropertiesComparator();
        Table sourceTable = propertiesComparator.getSourceTable();
        TableProxyOraclev10g sourceProxy = (TableProxyOraclev10g)propertiesComparator.getSourceTableProxy();
        TableProxyOraclev10g targetProxy = (TableProxyOraclev10g)propertiesComparator.getTargetTableProxy();        
        Column column;
        ColumnProxyOraclev10g columnProxy;
        Column sourceColumn;
        String name;
        List children = selection.getChildObjects(0);
        CompareObjectSelection columnSelection = null;
        boolean first = true;

        this.appendNewLine(stringBuffer, isMultiline, 1);
        if (sourceTable.getBasedOnStructuredType() != null) {
            StructuredType type = sourceTable.getBasedOnStructuredType();
            this.appendStringWithSpace(stringBuffer, "OF");
            String typeName = type.getName();
            StructuredTypeProxyOracle proxy;
            // The type name comes from its physical proxy when the source proxy has one, prefixed
            // by the formatted owner name and a dot when that proxy has an owner; otherwise the
            // logical type name is used.
            if (sourceProxy != null && (proxy = (StructuredTypeProxyOracle)sourceProxy.getStorageDesign().getProxy(type)) != null) {
                if (proxy.getOwner() != null) {
                    this.appendString(stringBuffer, storageDesign.getFormatedName(proxy.getOwner().getName()));
                    this.appendString(stringBuffer, '.');
                }
                typeName = proxy.getName();
            }
            this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(typeName));
            // XMLType tables get the object type column properties first, then, when a source
            // proxy exists, XMLTYPE STORE AS with either OBJECT RELATIONAL or a LOB form, and
            // finally the XML schema specification.
            if(typeName.equalsIgnoreCase("XMLTYPE")){
            	this.appendObjectTypeColProperties(stringBuffer, sourceTable, sourceProxy, isMultiline);
                if(sourceProxy!=null){
                	String schemaURL = "";
                	String element = "";
                	boolean isBinaryXML = false;
                	
                		this.appendNewLine(stringBuffer, isMultiline, 1);
                	    this.appendStringWithSpace(stringBuffer, "XMLTYPE");
                	    this.appendStringWithSpace(stringBuffer, "STORE AS");
                	    
                	    /**
                         * <XML TYPE CLAUSE> ::= <OBJECT RELATIONAL XML TYPE> | <CLOB XML TYPE> | <BINARY XML TYPE>
                         */                	    
                    	if(sourceProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){
                    		/**
                    		 * <OBJECT RELATIONAL XML TYPE> ::=
							 *		OBJECT RELATIONAL
							 *		[ XMLSCHEMA ... [ ELEMENT ... ]]
							 *		[ <TABLE PROPERTIES CLAUSE> ...]
                    		 */
                    		this.appendStringWithSpace(stringBuffer, "OBJECT RELATIONAL");
                    	}else{
                    		/**
                    		 * <CLOB XML TYPE> ::=
							 *		LOB ( ... ) STORE AS [ SECUREFILE | BASICFILE ] [(...)]
							 *	<BINARY XML TYPE> ::=
							 *		LOB ( ... ) STORE AS BINARY XML [(...)]
                    		 */                    		
                    		if(sourceProxy instanceof TableProxyOraclev11g){
                    			// SECUREFILE or BASICFILE, the schema allowances and BINARY XML
                    			// come only from an 11g proxy. For a 10g proxy isBinaryXML stays
                    			// false, so the store form is CLOB, and schemaURL and element stay
                    			// empty.
                    			if(((TableProxyOraclev11g)sourceProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
                    				this.appendStringWithSpace(stringBuffer, "SECUREFILE");
                    			}else if(((TableProxyOraclev11g)sourceProxy).getLobStorageType().equalsIgnoreCase("BASICFILE")){
                    				this.appendStringWithSpace(stringBuffer, "BASICFILE"); 
                    			}
                    			schemaURL = ((TableProxyOraclev11g)sourceProxy).getAllowAnySchema();
                    			element = ((TableProxyOraclev11g)sourceProxy).getAllowNonSchema();  
                    			isBinaryXML = sourceProxy.getStoreAs().equalsIgnoreCase("BINARY XML");
                    		}
                    		
                    		if(isBinaryXML){
                    			this.appendStringWithSpace(stringBuffer, "BINARY XML");
                    		}else{
                    			this.appendStringWithSpace(stringBuffer, "CLOB");
                    		}
                    		// The LOB segment name is optional; null and empty both leave it out.
                    		String lobSegName = sourceProxy.getLobSegmentName(); 
                    		if(lobSegName != null && lobSegName.length() > 0){
                    			this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(lobSegName));
                    		}
                    		
                    		//Append -- (
                            this.appendNewLine(stringBuffer, isMultiline, 1);
                            this.appendStringWithSpace(stringBuffer, '(');
                            this.appendNewLine(stringBuffer, isMultiline, 2);
                            		                            	                            	    	                            	    	
                            //TABLESPACE appended
                            if(sourceProxy.getXmlTypeTableSpace() != null){
                            	this.appendStringWithSpace(stringBuffer, "TABLESPACE");
                            	this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(sourceProxy.getXmlTypeTableSpace().getName()));                                                       	
                            	this.appendNewLine(stringBuffer, isMultiline, 2);
                            }                            
                            //CHUNK
                            if(sourceProxy.getChunk() > 0){
                            	// CHUNK is written only for a positive value. Then RETENTION when
                            	// the old versions setting is RETENTION, otherwise PCTVERSION with
                            	// its number, and FREEPOOLS only for a positive count.
                            	this.appendStringWithSpace(stringBuffer, "CHUNK");
                            	this.appendStringWithSpace(stringBuffer, sourceProxy.getChunk());                            	
                            	this.appendNewLine(stringBuffer, isMultiline, 2);
                            }
                            //Retention
                            if(sourceProxy.getOldVersions().equalsIgnoreCase("RETENTION")){
                            	this.appendStringWithSpace(stringBuffer, "RETENTION");                                                         	
                            }else{
                            	this.appendStringWithSpace(stringBuffer, "PCTVERSION");
                            	this.appendStringWithSpace(stringBuffer, sourceProxy.getPCTVersion());                            	
                            }
                            //Freepool
                            if(sourceProxy.getFreepools() > 0){
                            	this.appendNewLine(stringBuffer, isMultiline, 2);
                            	this.appendStringWithSpace(stringBuffer, "FREEPOOLS");
                            	this.appendStringWithSpace(stringBuffer, sourceProxy.getFreepools());                            	
                            }
                            
                            //Storage IN ROW
                            this.appendNewLine(stringBuffer, isMultiline, 2);
                            // Any value other than ENABLE, null included, gives DISABLE STORAGE IN
                            // ROW.
                            if("ENABLE".equalsIgnoreCase(sourceProxy.getStorageInRow())){
                            	this.appendStringWithSpace(stringBuffer, "ENABLE");                                                        	
                            }else{
                            	this.appendStringWithSpace(stringBuffer, "DISABLE");
                            }  
                            stringBuffer.append("STORAGE IN ROW");                            
                            //Cache
                            this.appendNewLine(stringBuffer, isMultiline, 2);
                            this.appendStringWithSpace(stringBuffer, sourceProxy.getXmlTypeCache());                            
                            // FILESYSTEM_LIKE_LOGGING needs that logging value and a SECUREFILE
                            // LOB together; otherwise a logging keyword is written only when the
                            // cache setting is not CACHE, YES giving LOGGING and NO giving
                            // NOLOGGING, any other value nothing.
                            if("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(sourceProxy.getXmlTypeLogging()) 
                            		&& ((TableProxyOraclev11g)sourceProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
                            	this.appendStringWithSpace(stringBuffer, "FILESYSTEM_LIKE_LOGGING");
                            }else if(!"CACHE".equalsIgnoreCase(sourceProxy.getXmlTypeCache())){
                            	if("YES".equalsIgnoreCase(sourceProxy.getXmlTypeLogging())){
                                    this.appendStringWithSpace(stringBuffer, "LOGGING");
                                }                                  
                                else if("NO".equalsIgnoreCase(sourceProxy.getXmlTypeLogging())){
                                    this.appendStringWithSpace(stringBuffer, "NOLOGGING");
                                }                            	
                            }
                            
                            //Append ")"
                            this.appendNewLine(stringBuffer, isMultiline, 1);
                            this.appendStringWithSpace(stringBuffer, ')');
                    	}
                        // The schema clause follows the storage clause for both store forms; its
                        // last two string arguments are filled in only for 11g proxies.
                        this.appendXMLSchemaSpec(stringBuffer, sourceProxy.getXmlSchemaUrl(),sourceProxy.getXmlSchemaElement(), isBinaryXML, schemaURL, element, isMultiline);
                }
            }
            else {
            	// Object tables of other types: NOT SUBSTITUTABLE AT ALL LEVELS is added only when
            	// the table is not substitutable, followed by the object type column properties.
            	if(!sourceTable.isSubstitutable()){
            		this.appendNewLine(stringBuffer, isMultiline, 1);
            		this.appendStringWithSpace(stringBuffer, "NOT");
            		this.appendStringWithSpace(stringBuffer, "SUBSTITUTABLE");
            		this.appendStringWithSpace(stringBuffer, "AT");
            		this.appendStringWithSpace(stringBuffer, "ALL");
            		this.appendStringWithSpace(stringBuffer, "LEVELS");            		
            	}
            	this.appendObjectTypeColProperties(stringBuffer, sourceTable, sourceProxy, isMultiline);
            }
        }        
        else if (children.size() > 0) {
        	// realI records where each column came from: 0 for a selected column read through
        	// sourceProxy, 1 for a column taken from the correspondent node and read through
        	// targetProxy. It chooses the source of the name and data type below.
        	int i = 1;
        	int realI = 0;
            Iterator ite = children.iterator();
            while (ite.hasNext()) {
                Object o;
                realI = 0;
                columnSelection = (CompareObjectSelection)ite.next();
                column = null;
                sourceColumn = null;
                columnProxy = null;
                boolean selected = columnSelection.isSelected();

                // A selected node with an object is written from the new model. Otherwise the
                // correspondent node's object is used; when that is null too the node is skipped
                // entirely, so it neither opens the list nor adds a comma.
                if (columnSelection.getObject() != null &&
                        columnSelection.isSelected()) {
                    sourceColumn = (Column)columnSelection.getObject();
                    columnProxy = (ColumnProxyOraclev10g) sourceProxy.getColumnProxy(sourceColumn.getObjectID());
                    column = sourceColumn;
                } else {
                    realI = 1;
                    o = columnSelection.getCorrespondentNode().getObject();
                    if (o != null) {
                        sourceColumn = (Column) o;
                        columnProxy = (ColumnProxyOraclev10g) targetProxy.getColumnProxy(sourceColumn.getObjectID());
                        column = sourceColumn;
                    } else {
                        continue;
                    }
                }
                // Allow renamed column to generate
                if ((selected || this.isRenamed()) && !sourceColumn.isOid() && (!columnSelection.canBeCreate() || columnSelection.isSelected()) && (!columnSelection.canBeDrop() || !columnSelection.isSelected())) {
                    // The first written column opens the list with a parenthesis and each later
                    // one is preceded by a comma, so skipped columns leave no stray separator.
                    if (first) {
                        this.appendStringWithSpace(stringBuffer, '(');
                        first = false;
                    } else {
                        this.appendStringWithSpace(stringBuffer, ',');
                    }
                    this.appendNewLine(stringBuffer, isMultiline, 1);
                    // An old-side column is named by its physical proxy; any other column by the
                    // name chosen in the comparison.
                    if (realI == 1) {
                        name = columnProxy.getName();
                    } else {
                        name = (String)columnSelection.getChoosedPropertyValue(PropertiesComparator.NAME);
                    }
                    // Same length check as for the table: an error line and count, but the column
                    // is still written.
                    if (name.length() > columnProxy.getMaxNameLength()) {
                        this.appendNewLine(stringBuffer, isMultiline, 0);
                        this.appendStringWithSpace(stringBuffer, "--  ERROR: Column name length exceeds maximum allowed length(" + columnProxy.getMaxNameLength() + ")");
                        this.appendNewLine(stringBuffer, isMultiline, 0);
                        CDDLFileMaker.incrementErrors();
                    }
                    // The physical comment wins only when it was changed and is not empty;
                    // otherwise the logical column's comment is written if it is not empty, and
                    // with neither no comment appears.
                    if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment())) {
                        this.appendComment(stringBuffer, columnProxy);
                    } else if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())) {
                        this.appendComment(stringBuffer, columnProxy.getObject());
                    }
                    this.appendString(stringBuffer, ' ');
                    this.appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(name));
                    // An old-side column takes its data type from the column itself for the
                    // proxy's RDBMS type; any other column takes the data type chosen in the
                    // comparison.
                    if (realI == 1 && columnProxy != null) {
                        o = sourceColumn.getDatatypeString(columnProxy.getStorageDesign().getRDBMSType().getName());
                    } else {
                        o = (String)columnSelection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                    }
                    this.appendDatatype(stringBuffer, (String)o, columnSelection, isMultiline);
                    // Default, NOT NULL, inline reference and check constraints need at least one
                    // proxy; with neither, only the name and data type are written.
                    if (sourceProxy != null || targetProxy != null) {
                        this.appendColumnOptions(stringBuffer, sourceColumn, columnProxy, isMultiline, columnSelection, selected);
                        this.appendInlineRefConstraint(stringBuffer, sourceColumn, columnProxy, isMultiline);
                        this.appendColumnConstraints(stringBuffer, sourceColumn, columnProxy, isMultiline, columnSelection);
                    }
                }
            }
            // An index-organized table must define its primary key in CREATE TABLE, so the key
            // goes into the column list here instead of a later ALTER TABLE.
            if ("INDEX".equalsIgnoreCase(sourceProxy.getOrganization())) {
            	this.appendPKDefinitionConstraint(stringBuffer, sourceProxy, isMultiline);
            }
            // These run after the last column and before the closing parenthesis; each writes only
            // what its settings call for.
            this.appendRefPartitionFK(stringBuffer, sourceProxy, isMultiline);
            //Supplemental logging
            this.appendSupplementalLoggings(stringBuffer, sourceProxy, isMultiline);
            
            this.appendNewLine(stringBuffer, isMultiline, 1);
            this.appendStringWithSpace(stringBuffer, ')');
        } else {
        		// Column list cannot be empty in any Oracle table
        		this.appendNewLine(stringBuffer, isMultiline, 1);
        		this.appendStringWithSpace(stringBuffer, "--  ERROR: No Columns");
        		this.appendNewLine(stringBuffer, isMultiline, 1);
        		// Increment Errors
        		CDDLFileMaker.incrementErrors();
        }
        
    }

    /**
     * Writes nothing in this class. It is called inside the column list after the inline primary
     * key, so a subclass can add a reference-partitioning foreign key there.
     */
    protected void appendRefPartitionFK(StringBuffer stringBuffer,TableProxyOracle sourceProxy2, boolean isMultiline) {
		
	}

	/**
	 * The data type text is written as given. The value unknown, in any letter case, also writes
	 * an error line and raises the error count; the statement still goes out.
	 */
	protected void appendDatatype(StringBuffer buffer, String datatype, CompareObjectSelection selection, boolean isMultiline) {
        this.appendStringWithSpace(buffer, datatype);
        if (datatype.equalsIgnoreCase("unknown")) {
            this.appendNewLine(buffer, isMultiline, 0);
            this.appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
            this.appendNewLine(buffer, isMultiline, 5);
          // Increment Errors
          CDDLFileMaker.incrementErrors();
        }
        
    }

    /**
     * Returns true when every column in the array is marked not to merge, which makes
     * appendPKDefinition skip the key; an empty array also gives true since zero equals zero. On a
     * rebuilt table it returns false at once, so key columns are not treated as excluded then.
     */
    private boolean hasNoMergeColumns(ContainedObject[] objectArray) {
        if (isRenamed()){
            return false;
        }
        int noMergeCounter = 0;
        int i = 0;
        while (i < objectArray.length) {
            if (!((Column)objectArray[i]).shouldBeMerge()) {
                noMergeCounter++;
            }
            i++;
        }
        if (objectArray.length == noMergeCounter) {
            return true;
        }
        return false;
    }

    /**
     * DEFAULT comes first, then NOT NULL only when the chosen mandatory value parses as true. The
     * NOT NULL state is read from this column's proxy when the column disallows nulls, otherwise
     * from the comparator's target column proxy; when that is null nothing is written.
     */
    protected void appendColumnOptions(StringBuffer buffer, Column object, ColumnProxyOraclev10g target, boolean isMultiline, CompareObjectSelection selection, boolean bl2) {
        this.appendWithDefaultDefinition(buffer, target, selection, bl2);
        if (Boolean.valueOf(selection.getChoosedPropertyValue(PropertiesComparator.MANDATORY)).booleanValue()) {
            ColumnProxy createTarget;
            ColumnComparator columnComparator = (ColumnComparator)selection.getPropertiesComparator();
            createTarget = columnComparator.getTargetColumnProxy();
            if (!object.getNullsAllowed()) {
                this.appendNotNullDefinition(buffer, target, isMultiline);
            } else if (createTarget != null) {
                this.appendNotNullDefinition(buffer, (ColumnProxyOraclev10g)createTarget, isMultiline);
            }
        }		
    }

    /**
     * DEFAULT is written only when the chosen uses-default value parses as true. A selected column
     * takes the default chosen in the comparison, any other the proxy's stored default; null or
     * empty writes nothing. addQuotesToDefault receives the chosen data type with the value.
     */
    protected void appendWithDefaultDefinition(StringBuffer buffer, ColumnProxyOraclev10g columnProxy, CompareObjectSelection selection, boolean selected) {
        String s = selection.getChoosedPropertyValue(PropertiesComparator.USES_DEFUALT_VALUE);
        if (Boolean.parseBoolean(s)) {
            String defaultValue;
            if (selected) {
                defaultValue = (String)selection.getChoosedPropertyValue(PropertiesComparator.DEFAULT_VALUE);
            } else {
                defaultValue = columnProxy.getDefaultValue();
            }
            if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)) {
                String dataType = (String)selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                this.appendStringWithSpace(buffer, "DEFAULT");
                this.appendStringWithSpace(buffer, this.addQuotesToDefault(dataType, defaultValue));
            }
        }
        
    }

    /**
     * Writes an inline CHECK for a column. By default the source column, its constraint name and
     * the proxy passed in are used. When none of the check, range or list-of-values properties is
     * selected and a target proxy exists, the target column and proxy supply the text instead, and
     * the target's constraint name replaces the chosen one unless it is empty or starts with SYS_.
     */
    public static void appendColumnConstraints(
            StringBuffer stringBuffer,
            Column sourceColumn,
            ColumnProxyOracle targetColumnProxy,
            boolean isMultiline,
            CompareObjectSelection selection) {
        ColumnProxyOracle columnProxy = targetColumnProxy;
        Column column = sourceColumn;
        String constraintNameFiltered;
        String constraintNameFromTarget;
        String constraintNameFromSource;

        ColumnComparator columnComparator =
                (ColumnComparator)selection.getPropertiesComparator();
        ColumnProxyOracle targetProxy = (ColumnProxyOracle)columnComparator.getTargetColumnProxy();
        Column targetColumn = null;
        boolean isApplyFilter = false;
        constraintNameFromSource = sourceColumn.getConstraintName();
        constraintNameFromTarget = "";
        constraintNameFiltered = "";
        /**
         * When checking if constraint name is present,
         * check for the target/filter constraint name
         * only when target present.
         */
        if (targetProxy != null) {
            targetColumn = (Column)targetProxy.getColumn();
            constraintNameFromTarget = targetColumn.getConstraintName();
        }
        constraintNameFiltered = constraintNameFromSource;

        // For an unselected node whose target column is the very same object as the source column,
        // compared by reference, the comparator's source column name replaces the default when it
        // is not empty.
        if (!selection.isSelected() &&
                targetColumn == sourceColumn) {
            Column sourceColumn1 = columnComparator.getSourceColumn();
            if (!"".equals(sourceColumn1.getConstraintName())) {
                constraintNameFiltered = sourceColumn1.getConstraintName();
            }
        }

        // isApplyFilter turns true as soon as one of the check, range or list-of-values property
        // holders is selected; a missing holder counts as not selected, and later lookups are
        // skipped once it is true.
        EngPropertyHolder engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT);
        if (engPropertyHolder != null) {
            isApplyFilter |= engPropertyHolder.isSelected();
        }
        if (!isApplyFilter) {
            engPropertyHolder =
                    columnComparator.getPropertyHolderByName(EngPropertiesComparator.RANGE_CONSTRAINT);
            if (engPropertyHolder != null) {
                isApplyFilter |= engPropertyHolder.isSelected();
            }
        }
        if (!isApplyFilter) {
            engPropertyHolder =
                    columnComparator.getPropertyHolderByName(EngPropertiesComparator.LOV_CONSTRAINT);
            if (engPropertyHolder != null) {
                isApplyFilter |= engPropertyHolder.isSelected();
            }
        }

        if (!isApplyFilter) {
            if (targetProxy != null) {
                columnProxy = targetProxy;
                column = (Column)targetProxy.getColumn();
                if (!"".equals(constraintNameFromTarget) &&
                        !constraintNameFromTarget.toUpperCase().startsWith(
                                "SYS_")) {
                    constraintNameFiltered = constraintNameFromTarget;
                }
            }
        }

        // Nothing is written unless the chosen column has constraints and its constraint text,
        // built with the formatted name of the chosen proxy's column, is not empty.
        if (column.hasConstraintsDefined()) {            
            String constraintsText = column.getConstraintsText(
                    targetColumnProxy.getStorageDesign().getFormatedName(columnProxy.getName()));
            if (!"".equals(constraintsText)) {
                // Names starting with SYS_ are dropped so the database generates one; a name is
                // also dropped unless it is shorter than 31 characters, so 30 is the longest
                // accepted. Without a name only CHECK (text) and the state clauses are written.
                if (constraintNameFiltered.toUpperCase().startsWith("SYS_")) {
                    constraintNameFiltered = "";
                }
                if (!"".equals(constraintNameFiltered) &&
                		constraintNameFiltered.length() < 31) {
                    appendStringWithSpace(stringBuffer, "CONSTRAINT");
                    appendStringWithSpace(stringBuffer, targetColumnProxy.getStorageDesign().getFormatedName(constraintNameFiltered));
                }
                appendStringWithSpace(stringBuffer, "CHECK");
                appendStringWithSpace(stringBuffer, '(');
                appendString(stringBuffer, constraintsText);
                appendStringWithSpace(stringBuffer, ')');
                appendConstraintState(stringBuffer, columnProxy, isMultiline);
            }
        }
    }

    /**
     * Method used to identify when column constraint filter selected
     *
     * @param selection
     * @return true if selected, false otherwise
     */
    public static boolean isApplyColumnConstraint(CompareObjectSelection selection) {
        // Checks the check, range and list-of-values property holders in that order and returns
        // true at the first one selected. When none is, the result is the selection state of the
        // check-constraint-name holder, or false when that holder is absent.
        boolean result = false;
        ColumnComparator columnComparator =
                (ColumnComparator)selection.getPropertiesComparator();
        EngPropertyHolder engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
            if (result) {
                return result;
            }
        }

        engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.RANGE_CONSTRAINT);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
            if (result) {
                return result;
            }
        }

        engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.LOV_CONSTRAINT);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
            if (result) {
                return result;
            }
        }

        engPropertyHolder =
                columnComparator.getPropertyHolderByName(EngPropertiesComparator.CHECK_CONSTRAINT_NAME);
        if (engPropertyHolder != null) {
            result = engPropertyHolder.isSelected();
        }

        return result;
    }

    /**
     * DEFERRABLE is written for any value other than NO, null included, and INITIALLY DEFERRED
     * only for DEFERRED. DISABLE appears only for enable NO, with VALIDATE when validate is YES;
     * NOVALIDATE is written for validate NO. Enable NO with validate NO gives DISABLE and
     * NOVALIDATE; enable YES with validate YES gives no state clause.
     */
    private static void appendConstraintState(StringBuffer stringBuffer, ColumnProxyOracle columnProxy, boolean isMultiline) {
        if (!"NO".equalsIgnoreCase(columnProxy.getDeferrable())) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(columnProxy.getInitially())) {
            	appendStringWithSpace(stringBuffer, "INITIALLY");
            	appendStringWithSpace(stringBuffer, "DEFERRED");
            }
        }
        if ("NO".equalsIgnoreCase(columnProxy.getEnable())) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "DISABLE");
            if ("YES".equalsIgnoreCase(columnProxy.getValidate())) {
            	appendStringWithSpace(stringBuffer, "VALIDATE");
            }
        }
        if ("NO".equalsIgnoreCase(columnProxy.getValidate())) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "NOVALIDATE");
        }
        // EXCEPTIONS INTO is added whenever an exceptions table is set on the proxy.
        if (columnProxy.getExceptionsTable() != null) {
            appendNewLine(stringBuffer, isMultiline, 2);
            appendStringWithSpace(stringBuffer, "EXCEPTIONS");
            appendStringWithSpace(stringBuffer, "INTO");
            appendStringWithSpace(stringBuffer, columnProxy.getStorageDesign().getFormatedName(columnProxy.getExceptionsTable().getName()));
        }
    }

    
    /**
     * Scans the PK proxy set of the proxy's storage design and returns the first entry whose table
     * equals the proxy's logical table; null when the set is missing or no entry matches.
     */
    private PKProxyOraclev10g getPKProxy(TableProxyOraclev10g sourceProxy) {
        PKProxySetOraclev10g pkProxySet =
            (PKProxySetOraclev10g)((StorageDesignOraclev10g)(sourceProxy.getStorageDesign())).getPKProxySet();
        if (pkProxySet != null) {
            for (Iterator iterator = pkProxySet.iterator();
                 iterator.hasNext(); ) {
                PKProxyOraclev10g proxy = (PKProxyOraclev10g)iterator.next();
                if (proxy.getTable().equals(sourceProxy.getObject())) {
                    return proxy;
                }
            }
        }
        return null;
    }



	/**
	 * Writes the table's plain indexes through the shared index writer. New indexes left
	 * unselected are skipped. An unselected existing index is rebuilt from the old side: the
	 * correspondent index, its columns found under the old table node and its own expression. A
	 * selected index uses this side's index and columns and the function expression chosen in the
	 * comparison. Column lists carry sort order.
	 */
	private void appendIndexes(StringBuffer result, CompareObjectSelection table, boolean init) {

		// child objects of kind 1 are the indexes
		List<CompareObjectSelection> indexesList = table.getChildObjects(1);
		for (CompareObjectSelection indexObj : indexesList) {
			
			if (indexObj.canBeCreate() && !indexObj.isSelected()){
				continue;
			}
				
			if (!indexObj.isSelected()){
				Index index = (Index) indexObj.getCorrespondentNode().getObject();
				if(index!=null){
					StringBuffer colFromIndex = getColumnsForRestore(table
							.getCorrespondentNode(), index,init,true);
					CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
					cssbIndex.setRenamed(isRenamed());
					cssbIndex.setRestoredColumns(colFromIndex);
					cssbIndex.setRestoredExpression(index.getIndexExpression());
					cssbIndex.setTableName(getTableName(table));
					cssbIndex.doAppend(result, index,init);
				}
			} else {
				Index index = (Index) indexObj.getObject();
				if(index != null){
					StringBuffer colFromIndex = getColumnsForRestore(table,
							index,init,true);
					CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
					cssbIndex.setRenamed(isRenamed());
					cssbIndex.setRestoredColumns(colFromIndex);
					cssbIndex.setRestoredExpression(indexObj
							.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
					cssbIndex.setTableName(getTableName(table));
					cssbIndex.doAppend(result, index,init);
				}
			}
		}
	}
	
	
	/**
	 * Writes primary and unique keys as ALTER TABLE statements. New keys left unselected and OID
	 * keys are skipped, and the status chosen in the comparison decides between the primary and
	 * unique branch. Key columns are gathered without sort order, and an empty column list
	 * suppresses the statement.
	 */
	private void appendPKAndUK(StringBuffer result, CompareObjectSelection table, boolean init) {
		TableComparator tc = (TableComparator) table.getPropertiesComparator();
		
		TableProxyOraclev10g parentTable1 = (TableProxyOraclev10g) tc.getSourceTableProxy();
		TableProxyOraclev10g parentTable2 = (TableProxyOraclev10g) tc.getTargetTableProxy();
		// child objects of kind 2 are the keys
		List<CompareObjectSelection> keysList = table
				.getChildObjects(2);
		for (CompareObjectSelection key : keysList) {
			
			if (key.canBeCreate() && !key.isSelected()) {
				continue;
			}
			
		// The index for the OID test comes from this side when the key is selected and from the
		// correspondent node otherwise.
		Index indexObject = key.isSelected() ? (Index) key.getObject() : (Index) key.getCorrespondentNode().getObject(); 	
			
			if (indexObject != null && indexObject.isOidKey()) {
				// OID keys are not part of the script
				continue;
			}
			
			// The status text Primary Constraint marks a primary key; every other status goes to
			// the unique branch.
			if (key.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals("Primary Constraint")) {

				Index indexObj = (Index) key.getObject();
				
				// No index on this side: an unselected key is restored from the old table through
				// appendRestorePKDefinition with the old proxy; a selected key without an index
				// writes nothing.
				if (indexObj == null) {
					if (!key.isSelected()) {
						StringBuffer colFromIndex = getColumnsForRestore(table
								.getCorrespondentNode(),
								(Index) key.getCorrespondentNode().getObject(),
								init,false);
						if (isNotEmpty(colFromIndex.toString())){
							appendRestorePKDefinition(result, parentTable2, init,
									colFromIndex, key.getCorrespondentNode());
						}
					}
				} else {
					// A selected primary key uses the source proxy and this side's index;
					// otherwise the old proxy and the correspondent index are used, so the key
					// keeps its old definition.
					if (indexObj.isPK() && key.isSelected()) {
							StringBuffer colFromIndex = getColumnsForRestore(
									table, indexObj, init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendPKDefinition(result, parentTable1, indexObj,
										colFromIndex, init);
							}
					} else {
						StringBuffer colFromIndex = getColumnsForRestore(table
								.getCorrespondentNode(),
								(Index) key.getCorrespondentNode().getObject(), init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendPKDefinition(result, parentTable2,
										(Index) key.getCorrespondentNode().getObject(), colFromIndex,
										init);
							}
					}
				}
			} else { //uniqueKey
				
				// With no index on this side, an unselected key is restored from the correspondent
				// index: a unique index becomes ADD CONSTRAINT UNIQUE through the old proxy's
				// unique key found by object ID; a non-unique index is written as a plain index
				// with sort order, only if the shared writer can handle it.
				CompareObjectSelection uniqueKeyCorrespondent = key.getCorrespondentNode();
				Index index = (Index) key.getObject();
				
				if (index==null){
					if (!key.isSelected()){//remove unique
						if(((Index)uniqueKeyCorrespondent.getObject()).isUnique()){
							StringBuffer colFromIndex = getColumnsForRestore(table.getCorrespondentNode(),
									(Index) key.getCorrespondentNode().getObject(),
									init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendUniqueDefinition(result, parentTable2,
										(UniqueOraclev10g) parentTable2.getUniqueKeys()
												.getObjectByID(
														uniqueKeyCorrespondent.getObject()
																.getObjectID()),
										init, colFromIndex);
							}
						} else {
							StringBuffer colFromIndex = getColumnsForRestore(table.getCorrespondentNode(),
									(Index) uniqueKeyCorrespondent.getObject(),
									init,true);
							if (isNotEmpty(colFromIndex.toString())){
								CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
								if (cssbIndex.canHandle(uniqueKeyCorrespondent.getObject())) {
									cssbIndex.setRenamed(isRenamed());
									cssbIndex.setRestoredColumns(colFromIndex);
									cssbIndex.setTableName(getTableName(tableObj));
									cssbIndex.doAppend(result, uniqueKeyCorrespondent.getObject(),init);
								}
							}
							
						}
					}
				} else {
					// A selected unique key uses the source proxy and this side's index. Otherwise
					// the correspondent index decides: unique gives a constraint from the old
					// proxy, non-unique a plain index built from this side's index and columns.
					if (index.isUnique() && key.isSelected()) {
						StringBuffer colFromIndex = getColumnsForRestore(table, index,init,false);
						if (isNotEmpty(colFromIndex.toString())){;
							appendUniqueDefinition(result, parentTable1, (UniqueOraclev10g) parentTable1
									.getUniqueKeys().getObjectByID(key.getObject().getObjectID()), init,
									colFromIndex);
						}
					} else {
						if (((Index)uniqueKeyCorrespondent.getObject()).isUnique()){
							StringBuffer colFromIndex = getColumnsForRestore(table
									.getCorrespondentNode(),
									(Index) key.getCorrespondentNode().getObject(),
									init,false);
							if (isNotEmpty(colFromIndex.toString())){
								appendUniqueDefinition(result, parentTable2, (UniqueOraclev10g) parentTable2.getUniqueKeys().getObjectByID(uniqueKeyCorrespondent.getObject().getObjectID()), 
										init, colFromIndex);
							}
						} else {
							StringBuffer colFromIndex = getColumnsForRestore(table, index,init,true);
							if (isNotEmpty(colFromIndex.toString())){
								CSSBIndexOraclev10g cssbIndex = getCSSBIndex();
								if (cssbIndex.canHandle(key.getObject())) {
									cssbIndex.setRenamed(isRenamed());
									cssbIndex.setRestoredColumns(colFromIndex);
									cssbIndex.setTableName(getTableName(tableObj));
									cssbIndex.doAppend(result, key.getObject(),init);
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Writes ALTER TABLE ADD CONSTRAINT PRIMARY KEY. All of these are needed: a PK proxy for
	 * parentTable whose object is the same instance as indexObj, a key index marked to merge or a
	 * rebuilt table, key columns not all excluded from merging, and a non-empty column string on
	 * the PK proxy. A non-empty index expression replaces the column list inside the parentheses.
	 */
	private void appendPKDefinition(StringBuffer result,
			TableProxyOraclev10g parentTable, Index indexObj,
			StringBuffer columnsString, boolean init ) {

		StringBuffer bufferComment = new StringBuffer();
		String commentIdentifier = "";

		if (parentTable != null) {
			pk = getPKProxy(parentTable);
			if (pk != null && (pk.getObject() == indexObj)) {
				Index pkIndex = pk.getIndex();
				if ((pkIndex.shouldBeMerge() || isRenamed())
						&& (!hasNoMergeColumns(pkIndex.getElements()))) {

					
					if (!"".equalsIgnoreCase(pk.getColumns())) {
						appendNewLine(result, init, 0);
						if (pk.isCommentChanged()
								&& !"".equalsIgnoreCase(pk.getComment())) {
							appendComment(result, pk);
						} else if (!"".equalsIgnoreCase(pk.getObject()
								.getComment())) {
							appendComment(result, pk.getObject());
						}
						// An over-long key name is reported and counted, but the statement is
						// still written.
						String pkName = pk.getName();
						if (pkName.length() > parentTable.getMaxNameLength()) {
							appendNewLine(result, init, 0);
							appendStringWithSpace(result,
									"--  ERROR: PK name length exceeds maximum allowed length("
											+ parentTable.getMaxNameLength()
											+ ")");
							appendNewLine(result, init, 0);
							CDDLFileMaker.incrementErrors();
						}
						appendStringWithSpace(bufferComment, "ALTER");
						appendStringWithSpace(bufferComment, "TABLE");
						appendStringWithSpace(bufferComment, getTableName(tableObj));
						appendNewLine(bufferComment, init, 1);
						appendStringWithSpace(bufferComment, "ADD");
						appendStringWithSpace(bufferComment, "CONSTRAINT");
						appendStringWithSpace(bufferComment, storageDesign.getFormatedName(pkName));
						// commentIdentifier keeps the head up to the constraint name as the label
						// for both appendToBuffer calls, taken before the key columns are
						// appended.
						commentIdentifier = bufferComment.toString();
						appendStringWithSpace(bufferComment, "PRIMARY KEY");
						appendStringWithSpace(bufferComment, '(');
						if (!"".equals(pkIndex.getIndexExpression())) {
							appendStringWithSpace(bufferComment, pkIndex
									.getIndexExpression());
						} else {
							appendStringWithSpace(bufferComment,
									columnsString);
						}
						appendStringWithSpace(bufferComment, ')');
						// DEFERRABLE is written for any value other than NO; INITIALLY DEFERRED
						// only for DEFERRED.
						if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
							appendStringWithSpace(bufferComment, "DEFERRABLE");
							if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
								appendStringWithSpace(bufferComment,
										"INITIALLY");
								appendStringWithSpace(bufferComment, "DEFERRED");
							}
						}

						// Unlike the column check state, enable and validate are compared with YES
						// here, so empty values count as off: enable empty gives DISABLE and
						// validate empty gives NOVALIDATE. Enable NO with validate YES gives
						// DISABLE VALIDATE.
						if (!"YES".equalsIgnoreCase(pk.getEnable())) {

							appendStringWithSpace(bufferComment, "DISABLE");

							if ("YES".equalsIgnoreCase(pk.getValidate())) {

								appendStringWithSpace(bufferComment, "VALIDATE");

							}
						}

						if (!"YES".equalsIgnoreCase(pk.getValidate())) {

							appendStringWithSpace(bufferComment, "NOVALIDATE");

						}

						// USING INDEX is added for any using-index value other than NO.
						if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
							appendUsingIndex(bufferComment, pk, parentTable, init);

						}

						appendToBuffer(result, bufferComment, commentIdentifier);
						appendLineFinisher(bufferComment, init);
						appendToBuffer(result, bufferComment, commentIdentifier);
						// Counts one altered table per written key.
						CDDLFileMaker.incrementAlterTable();
					}

				}
			}
		}
	}

	/**
	 * Writes the primary key clause inside the column list of an index-organized table. It starts
	 * with a comma because it follows the last column, and its columns come from the current table
	 * node without sort order. Only DISABLE, NOVALIDATE and USING INDEX are added, no DEFERRABLE
	 * part; nothing is written when no PK proxy exists.
	 */
	private void appendPKDefinitionConstraint(StringBuffer result,
			TableProxyOraclev10g parentTable, boolean init  ) {

		if (parentTable != null) {
			pk = getPKProxy(parentTable);
			if (pk != null) {

				appendStringWithSpace(result, ',');
				appendNewLine(result, init, 1);
				
				appendString(result,' ');

				appendStringWithSpace(result, "CONSTRAINT");
				appendStringWithSpace(result, storageDesign.getFormatedName(pk
						.getName()));
				appendStringWithSpace(result, "PRIMARY KEY");
				appendStringWithSpace(result, '(');
				appendStringWithSpace(result, getColumnsForRestore(tableObj,
						(Index) pk.getObject(), init,false));
				appendStringWithSpace(result, ')');

				if (!"YES".equalsIgnoreCase(pk.getEnable())) {

					appendStringWithSpace(result, "DISABLE");

				}


				if (!"YES".equalsIgnoreCase(pk.getValidate())) {

					appendStringWithSpace(result, "NOVALIDATE");

				}

				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(result, pk, parentTable, init);

				}

			}
		}
	}

	/**
	 * Writes the old table's primary key onto the new table. It differs from appendPKDefinition in
	 * taking the column list from the caller, requiring that list to be non-empty, and not
	 * comparing the key's index with any given index; the state clauses are the same.
	 */
	private void appendRestorePKDefinition(StringBuffer result,
			TableProxyOraclev10g parentTable, boolean init, StringBuffer columns
			, CompareObjectSelection table ) {
		
		StringBuffer restorePKComment = new StringBuffer();
		String commentRestore = "";
		
		if (parentTable!=null){
			pk = getPKProxy (parentTable);
			if (pk != null) {
			if ((pk.getIndex().shouldBeMerge() || isRenamed())
						&& (isNotEmpty(columns.toString()))) {
					

					
					if (!"".equalsIgnoreCase(pk.getColumns())) {
						appendNewLine(result, init, 0);
						if (pk.isCommentChanged()
								&& !"".equalsIgnoreCase(pk.getComment())) {
							appendComment(result, pk);
						} else if (!"".equalsIgnoreCase(pk.getObject()
								.getComment())) {
							appendComment(result, pk.getObject());
						}
					
					
			// The constraint name is formatted once and used for both the statement and its label.
			String formatedPKName = storageDesign.getFormatedName(pk.getName());
			
			//construct the entire script
	        appendStringWithSpace(restorePKComment, "ALTER");
	        appendStringWithSpace(restorePKComment, "TABLE");
	        appendStringWithSpace(restorePKComment,getTableName(tableObj));
	        appendNewLine(restorePKComment, init, 1);
	        appendStringWithSpace(restorePKComment, "ADD");
	        appendStringWithSpace(restorePKComment, "CONSTRAINT");
	        appendStringWithSpace(restorePKComment,formatedPKName);
	        commentRestore = restorePKComment.toString();
	        appendStringWithSpace(restorePKComment,"PRIMARY KEY");
	        appendStringWithSpace(restorePKComment,'(');
	        appendStringWithSpace(restorePKComment,columns);
	        appendStringWithSpace(restorePKComment, ')');
	        if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
					
					appendStringWithSpace(restorePKComment, "DEFERRABLE");
					
					if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
						
						appendStringWithSpace(restorePKComment, "INITIALLY");
						appendStringWithSpace(restorePKComment, "DEFERRED");
						
					}
				}

				if (!"YES".equalsIgnoreCase(pk.getEnable())) {

					appendStringWithSpace(restorePKComment, "DISABLE");

					if ("YES".equalsIgnoreCase(pk.getValidate())) {

						appendStringWithSpace(restorePKComment, "VALIDATE");

					}
				}

				if (!"YES".equalsIgnoreCase(pk.getValidate())) {

					appendStringWithSpace(restorePKComment, "NOVALIDATE");

				}

				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(restorePKComment, pk, parentTable, init);

				}
				
			
		
			appendToBuffer (result, restorePKComment, commentRestore);
            appendNewLine(restorePKComment,init, 0);
            appendLineFinisher( restorePKComment,init);
            appendToBuffer (result, restorePKComment, commentRestore);
            CDDLFileMaker.incrementAlterTable();
					
			}
		}
		}
		}
	}
	
	/**
	 * Adds the supplemental log group inside the column list after a comma, with the group name
	 * and the formatted column list; ALWAYS is added only when the conditions value is ALWAYS. A
	 * null proxy or an empty group name writes nothing.
	 */
	private void appendSupplementalLoggings(StringBuffer result,
			TableProxyOraclev10g tableProxy, boolean init) {
		
		if(tableProxy!=null){
			if (!"".equalsIgnoreCase(tableProxy.getSuplementalLogGroupName())){
				   appendComma(result);
				   appendNewLine(result, init, 1);
				   appendStringWithSpace(result, "SUPPLEMENTAL");
				   appendStringWithSpace(result,"LOG");
				   appendStringWithSpace(result,"GROUP");					    
				   appendStringWithSpace(result,storageDesign.getFormatedName(tableProxy.getSuplementalLogGroupName()));
				   appendStringWithSpace(result,'(');
				   appendStringWithSpace(result,storageDesign.getFormattedNameList(tableProxy.getAllSuplementalLogColumns()));
				   appendStringWithSpace(result,')');
				   if (tableProxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
				      appendStringWithSpace(result,"ALWAYS");
			}
		}
	}

    /**
     * Writes nothing and returns first unchanged; in this class table check constraints are
     * produced by appendTableLevelCheckConstraints as separate ALTER TABLE statements.
     */
    @Override
    protected boolean appendTableConstraintsDefinition(StringBuffer sql, TableProxyOracle table, boolean init, boolean first) {
    	return first;
    }

    
	/**
	 * Chooses the USING INDEX form from the PK proxy's setting. BY INDEX NAME with an existing
	 * index writes only that index's user-qualified name. Any other value may add a partitioning
	 * form (LOCAL, a create statement in parentheses, global range, global hash by count or by
	 * list), then storage, then sort and statistics options; BY INDEX NAME without an existing
	 * index takes this second path with no partitioning form.
	 */
	private void appendUsingIndex(StringBuffer result, PKProxyOraclev10g pk,
			TableProxyOracle parentTable1, boolean init) {

		appendNewLine(result, init, 1);
		appendStringWithSpace(result,"USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null){
			appendStringWithSpace(result,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL".equalsIgnoreCase(pk.getUsingIndex())){
				appendStringWithSpace(result,"LOCAL");
				getCSSBIndex().appendPartitionList(result, pk, parentTable1, init);
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex())){
				appendStringWithSpace(result,'(');
				appendStringWithSpace(result,pk.getCreateIndexStatement());
				appendStringWithSpace(result,')');				
			} else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")){
				appendGlobalIndex(result, pk, init);
			} else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
				appendGlobalIndexByHashQuantity(result, pk, init);
			} else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
				appendGlobalIndexByHashList(result, pk, init);
			}
            // A segment writes its own storage with the key's tablespace and logging overriding,
            // and without PCTUSED; without a segment only TABLESPACE and, for an open storage
            // design, LOGGING or NOLOGGING are written.
            if (pk.getIndexSegment() != null){
               appendSegment(result,(SegmentOraclev10g)pk.getIndexSegment(), false, init, pk.getTableSpace(), pk.getLogging());
            } else {
            	if (pk.getTableSpace() != null){
                   appendStringWithSpace(result,"TABLESPACE");
                   appendStringWithSpace(result,storageDesign.getFormatedName(pk.getTableSpace().getName()));
                   appendNewLine(result, init, 1);   
            	}
            		if (storageDesign.isOpen()){
			            if ("YES".equalsIgnoreCase(pk.getLogging())){
			               appendStringWithSpace(result,"LOGGING");
			               appendNewLine(result, init, 1);
			            } else {
			            	if ("NO".equalsIgnoreCase(pk.getLogging())){              	
				               appendStringWithSpace(result,"NOLOGGING");
				               appendNewLine(result, init, 1);
			            	}
			            }
            		}
            }
            // NOSORT, REVERSE and COMPUTE STATISTICS are written only when the storage design is
            // open; index sort NO maps to NOSORT and REVERSE to REVERSE.
            if (storageDesign.isOpen()){
				if (pk.getIndexSort().equalsIgnoreCase("NO")){
					appendStringWithSpace(result,"NOSORT");
					appendNewLine(result, init, 1);
				} else if (pk.getIndexSort().equalsIgnoreCase("REVERSE")){
					appendStringWithSpace(result,"REVERSE");
					appendNewLine(result, init, 1);
				} 
				
	            if (pk.getComputeStatistics().equalsIgnoreCase("YES")){
	               appendStringWithSpace(result,"COMPUTE STATISTICS");
	            }
            }

		}	
	}


	// Orders global index partitions by their position
	static class GlobalPossitionComparator implements Comparator {
		/**
		 * Orders global index partitions by ascending position; equal positions compare as 0, and
		 * Arrays.sort on objects is stable, so ties keep the order of the set.
		 */
		public int compare(Object arg0, Object arg1) {
			if (((IndexGlobalPartitionOraclev10g)arg0).getPosition() > ((IndexGlobalPartitionOraclev10g)arg1).getPosition()){
				return 1;			
			} else if (((IndexGlobalPartitionOraclev10g)arg0).getPosition() < ((IndexGlobalPartitionOraclev10g)arg1).getPosition()){
			  	return -1;
			}
			return 0;
		}
	}


	/**
	 * Same choices as appendUsingIndex, read from a unique constraint whose global partition list
	 * comes from getUsingIndexGlobalPL.
	 */
	private void appendUniqueUsingIndex(StringBuffer buffer, UniqueOraclev10g constraint, TableProxyOracle pc,
			boolean isSourcePrettyPrinting) {
		appendNewLine(buffer, isSourcePrettyPrinting, 1);
		appendStringWithSpace(buffer, "USING INDEX");      
		if ("BY INDEX NAME".equalsIgnoreCase(constraint.getUsingIndex()) && constraint.getExistingIndex() != null) {
	    	appendStringWithSpace(buffer, 
	    			this.storageDesign.getFormatedName(
	    					constraint.getExistingIndex().getUserNameAndName()));
	    } else {
	    	if ("LOCAL".equalsIgnoreCase(constraint.getUsingIndex())) {
	    		appendStringWithSpace(buffer, "LOCAL");
	    		getCSSBIndex().appendPartitionList(buffer, constraint, pc, isSourcePrettyPrinting);
	    	} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(constraint.getUsingIndex())) {
	       		appendStringWithSpace(buffer, '(');
	       		appendStringWithSpace(buffer, constraint.getCreateIndexStatement());
	       		appendStringWithSpace(buffer, ')');
	    	}else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
	    		appendUniqueGlobalIndex(buffer, constraint, isSourcePrettyPrinting);
	    	}else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")){
	    		appendGlobalIndexByHashQuantity(buffer, constraint, isSourcePrettyPrinting);
	    	}else if (constraint.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")){
	    		appendGlobalIndexByHashList(buffer, constraint, isSourcePrettyPrinting);
	    	}
			if (constraint.getIndexSegment() != null) {
				appendSegment(buffer, (SegmentOraclev10g) constraint.getIndexSegment(), false, isSourcePrettyPrinting,
						constraint.getTableSpace(), constraint.getLogging());
			} else {
		    	if (constraint.getTableSpace() != null) {
		    		appendStringWithSpace(buffer, "TABLESPACE");
		    		appendStringWithSpace(buffer, this.storageDesign.getFormatedName(
			    			constraint.getTableSpace().getName()));
		        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
		    	}
		    	if (this.storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(constraint.getLogging())) {
			        	appendStringWithSpace(buffer, "LOGGING");
			        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
					} else if ("NO".equalsIgnoreCase(constraint.getLogging())) {
			        	appendStringWithSpace(buffer, "NOLOGGING");
			        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
					}
				}
			}

	    	if (this.storageDesign.isOpen()) {
				if (constraint.getIndexSort().equalsIgnoreCase("NO")) {
		        	appendStringWithSpace(buffer, "NOSORT");
		        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
				} else if (constraint.getIndexSort().equalsIgnoreCase("REVERSE")) {
		        	appendStringWithSpace(buffer, "REVERSE");
		        	appendNewLine(buffer, isSourcePrettyPrinting, 1);
				}	
				if (constraint.getComputeStatistics().equalsIgnoreCase("YES")) {
		        	appendStringWithSpace(buffer, "COMPUTE STATISTICS");
				}
			}
	    }
	}

	/**
	 * Writes GLOBAL PARTITION BY RANGE (columns) followed by the matching partitions; a constraint
	 * without a global partition list adds nothing.
	 */
	private void appendUniqueGlobalIndex(StringBuffer buffer, UniqueOraclev10g constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getUsingIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL(), isSourcePrettyPrinting);
		}
	}
	
	/**
	 * Hash partitioning by count: PARTITIONS n, then STORE IN (tablespaces) when hash tablespaces
	 * are listed and OVERFLOW STORE IN when overflow tablespaces are listed. Nothing without a
	 * global partition list.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer buffer, UniqueOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getUsingIndexGlobalPL() != null){
			IndexGlobalPartitionsListOraclev10g globalPL = (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL();
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "PARTITIONS");
			appendStringWithSpace(buffer, globalPL.getHashPQuantity());
			if (!"".equals(globalPL.getHashPTableSpaces())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
			if (!"".equals(globalPL.getIOTOverflowHashPTS())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "OVERFLOW");
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
		}
	}
	
	/**
	 * Hash partitioning by named partitions, whose clause comes from appendHashPartitions for this
	 * global list.
	 */
	private void appendGlobalIndexByHashList(StringBuffer buffer, UniqueOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getUsingIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getUsingIndexGlobalPL(), isSourcePrettyPrinting);
		}		
	}

	/**
	 * Primary key counterpart of appendUniqueGlobalIndex, producing the same text from
	 * getIndexGlobalPL.
	 */
	private void appendGlobalIndex(StringBuffer buffer, PKProxyOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendGlobalPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL(), isSourcePrettyPrinting);
		}
	}
	
	/**
	 * Primary key counterpart of the hash-by-count method above, with the same output rules.
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer buffer, PKProxyOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getIndexGlobalPL() != null){
			IndexGlobalPartitionsListOraclev10g globalPL = (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL();
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "PARTITIONS");
			appendStringWithSpace(buffer, globalPL.getHashPQuantity());
			if (!"".equals(globalPL.getHashPTableSpaces())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
			if (!"".equals(globalPL.getIOTOverflowHashPTS())){
				appendNewLine(buffer, isSourcePrettyPrinting, 1);
				appendStringWithSpace(buffer, "OVERFLOW");
				appendStringWithSpace(buffer, "STORE IN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(globalPL.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(buffer, ')');
			}
		}	
	}
	
	/**
	 * Primary key counterpart of the hash-by-list method above.
	 */
	private void appendGlobalIndexByHashList(StringBuffer buffer, PKProxyOraclev10g  constraint, boolean isSourcePrettyPrinting) {
		if (constraint.getIndexGlobalPL() != null){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "HASH");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, this.storageDesign.getFormattedNameList(constraint.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');
			appendHashPartitions(buffer, (IndexGlobalPartitionsListOraclev10g)constraint.getIndexGlobalPL(), isSourcePrettyPrinting);
		}		
	}
	
	/**
	 * Scans every index hash partition of the storage design and writes those belonging to gplist,
	 * matched by a case-insensitive comparison of the toString of both lists. The first match
	 * opens the parenthesis and the closing one follows only if something matched. Returns whether
	 * any partition was written.
	 */
	private boolean appendHashPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g gplist, boolean isSourcePrettyPrinting) {
		IndexHashPartitionSetOraclev10g ips = (IndexHashPartitionSetOraclev10g) ((StorageDesignOraclev10g)gplist.getStorageDesign()).getIndexHashPartitionSet();
		boolean found = false;
		Iterator itIPS = ips.iterator();
		boolean process = true;
		while(itIPS.hasNext()){
			IndexHashPartitionOraclev10g ip = (IndexHashPartitionOraclev10g)itIPS.next();
			if (ip.getIndexGlobalPartList() != null && ip.getIndexGlobalPartList().toString().equalsIgnoreCase(gplist.toString())){
				if (process){
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					process = false;
					found = true;
				} else {
					appendStringWithSpace(buffer, ',');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
				}
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(ip.getName()));
				if (ip.getTableSpace() != null){
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(ip.getTableSpace().getName()));
				}
				if (ip.getOverflowTableSpace() != null){
					appendStringWithSpace(buffer, "OVERFLOW");
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(ip.getOverflowTableSpace().getName()));
				}
				appendHashPLobItems(buffer, ip, isSourcePrettyPrinting);
			}
		}
		if (!process){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, ')');
		} 
		return found;	
	}
	
	/**
	 * Adds LOB storage for each LOB item of one index hash partition, matched by the toString of
	 * its partition; items are written with their tablespace and no LOB storage object.
	 */
	private void appendHashPLobItems(StringBuffer buffer, IndexHashPartitionOraclev10g hp,
			boolean isSourcePrettyPrinting){
		IndexHashPartitionLobItemSetOraclev10g hpLobItems = (IndexHashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) hp.getStorageDesign()).getIndexHashPartitionLobItemSet();
		Iterator itHPILS = hpLobItems.iterator();
		while(itHPILS.hasNext()){
			IndexHashPartitionLobItemOraclev10g hpli = (IndexHashPartitionLobItemOraclev10g)itHPILS.next();
			if (hpli.getIndexHashPartition() != null && hpli.getIndexHashPartition().toString().equalsIgnoreCase(hp.toString())){				
				appendNewLine(buffer, isSourcePrettyPrinting, 2);
				appendLobPartitioningStorage(buffer, hpli.getName(), hpli.getLobColumn(), 
						"", hpli.getTableSpace(), isSourcePrettyPrinting);			
			}
		}		
	}

	
	/**
	 * Sorts all index global partitions by position, keeps those belonging to gplist, and writes
	 * each as PARTITION name VALUES LESS THAN (values) followed by its segment, or by its
	 * tablespace and logging; with no match nothing is written, not even parentheses.
	 */
	private void appendGlobalPartitions(StringBuffer buffer, IndexGlobalPartitionsListOraclev10g gplist, boolean isSourcePrettyPrinting) {
		IndexGlobalPartitionSetOraclev10g ps = (IndexGlobalPartitionSetOraclev10g) ((StorageDesignOraclev10g)gplist.getStorageDesign()).getIndexGlobalPartitionSet();
		Object [] objects = ps.toArray();
		Arrays.sort(objects, new GlobalPossitionComparator());
		List<IndexGlobalPartitionOraclev10g> globalPartitions = new ArrayList<IndexGlobalPartitionOraclev10g>();
		for (int i=0; i<objects.length; i++){
			globalPartitions.add((IndexGlobalPartitionOraclev10g)objects[i]);
		}
		boolean process = true;
		for (IndexGlobalPartitionOraclev10g gp: globalPartitions){
			if (gp.getIndexGlobalPartList() != null && gp.getIndexGlobalPartList().toString().equalsIgnoreCase(gplist.toString())) {
				if (process){
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					appendStringWithSpace(buffer, '(');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
					process = false;
				} else {
					appendStringWithSpace(buffer, ',');
					appendNewLine(buffer, isSourcePrettyPrinting, 1);
				}
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(gp.getName()));
				appendStringWithSpace(buffer, "VALUES LESS THAN");
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, gp.getValueList());
				appendStringWithSpace(buffer, ')');
				if (gp.getSegment() != null) {
		    		appendSegment(buffer, (SegmentOraclev10g) gp.getSegment(), false, isSourcePrettyPrinting,
		    				gp.getTableSpace(), gp.getLogging());
		    	} else {
		    		if (gp.getTableSpace() != null){
		        		appendStringWithSpace(buffer, "TABLESPACE");
		        		appendStringWithSpace(buffer, this.storageDesign.getFormatedName(gp.getTableSpace().getName())); 
		    		}
					if (this.storageDesign.isOpen()) {
						if ("YES".equalsIgnoreCase(gp.getLogging())) {
				        	appendStringWithSpace(buffer, "LOGGING");
						} else if ("NO".equalsIgnoreCase(gp.getLogging())) {
				        	appendStringWithSpace(buffer, "NOLOGGING");
						}
					}
				}				
			}
		
		}
		if (!process){
			appendNewLine(buffer, isSourcePrettyPrinting, 1);
			appendStringWithSpace(buffer, ')');
		} 
	}

	
    /**
     * With a physical proxy, the table comment comes from appendCommentOn and each column proxy
     * gets COMMENT ON COLUMN table.column. Without a proxy the logical table and its columns
     * supply names and comments. Null and empty comments are skipped, and comment text is passed
     * through replaceSingleQuote before being put in quotes.
     */
    protected void appendTableCommentOn(StringBuffer buffer, Table ownSourceClass,
    		TableProxyOraclev10g pc, boolean isSourcePrettyPrinting) {
    	StringBuffer localBuffer = new StringBuffer();
    	if (pc != null) {    		
    		appendCommentOn(localBuffer, pc, isSourcePrettyPrinting);
    		appendToBuffer(buffer, localBuffer, localBuffer.toString());
    		ColumnProxy [] columns = pc.getColumnProxies();
    		Column cl = null;
    		for (int i=0; i<columns.length; i++){    			   		
    			ColumnProxy column = columns[i];
        		String comment = "";
        		// A column proxy's database comment is used only when it is set and marked
        		// changed; otherwise the logical column's comment.
        		if (column.getCommentInRDBMS() != null && column.isCommentInRDBMSChanged()){
        			comment = column.getCommentInRDBMS();
        		} else {
        			comment = column.getColumn().getCommentInRDBMS();
        		}
    			if (comment != null && !comment.equalsIgnoreCase("")){
        			appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
            		appendStringWithSpace(localBuffer, "COMMENT ON");
            		appendStringWithSpace(localBuffer, "COLUMN");
             		appendStringWithSpace(localBuffer, this.storageDesign.getFormatedName(pc.getLongName()) + '.' +
            				this.storageDesign.getFormatedName(column.getName()));
            		appendStringWithSpace(localBuffer, "IS");
            		appendString(localBuffer, '\'');               		
            		appendString(localBuffer, replaceSingleQuote(comment));
            		appendStringWithSpace(localBuffer, '\'');
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());
            		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
            		appendLineFinisher(localBuffer, isSourcePrettyPrinting);
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());
        		}
    		}
    	} else if (ownSourceClass != null){
    		if (ownSourceClass.getCommentInRDBMS() != null && !"".equalsIgnoreCase(ownSourceClass.getCommentInRDBMS())) {
        		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
        		appendStringWithSpace(localBuffer, "COMMENT ON");
        		appendStringWithSpace(localBuffer, "TABLE");
        		appendStringWithSpace(localBuffer, this.storageDesign.getFormatedName(ownSourceClass.getLongName()));
        		appendStringWithSpace(localBuffer, "IS");
        		appendString(localBuffer, '\'');               		
        		appendString(localBuffer, replaceSingleQuote(ownSourceClass.getCommentInRDBMS()));
        		appendStringWithSpace(localBuffer, '\'');
        		appendToBuffer(buffer, localBuffer, localBuffer.toString());
        		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
        		appendLineFinisher(localBuffer, isSourcePrettyPrinting);
        		appendToBuffer(buffer, localBuffer, localBuffer.toString());
    		}
    		// Column names here are the logical columns' long names, formatted as a whole.
    		ContainedObject [] columns = ownSourceClass.getElements();
    		for (int i=0; i<columns.length; i++){
    			Column column = (Column)columns[i];
    	    	if (column.getCommentInRDBMS() != null && !"".equalsIgnoreCase(column.getCommentInRDBMS())) {		
    	    		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
    	    		appendStringWithSpace(localBuffer, "COMMENT ON");
    	    		appendStringWithSpace(localBuffer, "COLUMN");
    	    		appendStringWithSpace(localBuffer, this.storageDesign.getFormatedName(column.getLongName()));
    	    		appendStringWithSpace(localBuffer, "IS");
            		appendString(localBuffer, '\'');               		
            		appendString(localBuffer, replaceSingleQuote(column.getCommentInRDBMS()));
            		appendStringWithSpace(localBuffer, '\'');
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());
            		appendNewLine(localBuffer, isSourcePrettyPrinting, 0);
            		appendLineFinisher(localBuffer, isSourcePrettyPrinting);
            		appendToBuffer(buffer, localBuffer, localBuffer.toString());    	    		
    	    	}
    		}
    	}
    }
    /**
     * Orders table partitions by ascending position for appendPartitions; ties keep their original
     * order since the object sort is stable.
     */
    static class PossitionComparator implements Comparator {
        public int compare(Object partition1, Object partition2) {
            if (((PartitionOraclev10g) partition1).getPosition() > ((PartitionOraclev10g) partition2).getPosition())
                return 1;
            else if (((PartitionOraclev10g) partition1).getPosition() < ((PartitionOraclev10g) partition2).getPosition())
                return -1;
            else    return 0;
        }
    }

    /**
     * Appends the Partition List to the DDL
     */
    protected void appendPartitionList(StringBuffer buff, TableProxyOraclev10g table, boolean newLines) {
        // The partition type decides the clause: RANGE and both composite types write PARTITION BY
        // RANGE with an optional HASH or LIST subpartition clause and range partitions; HASH BY
        // QUANTITY writes a count with optional tablespace lists; HASH BY LIST OF PARTITIONS
        // writes named hash partitions; LIST writes list partitions. Any other type writes only a
        // newline, and a missing partition list nothing.
        PartitionListOraclev10g partitionList = (PartitionListOraclev10g) (table.getPartitionList());
        if (partitionList != null) {
            String pType = partitionList.getPartitionType();
            String spType = partitionList.getSubpartitionType();

            appendNewLine(buff, newLines, 1);
            if ("RANGE".equalsIgnoreCase(pType) || "COMPOSITE BY HASH".equalsIgnoreCase(pType) || "COMPOSITE BY LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "RANGE");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');

                // The subpartition kind is read from the partition list's own setting, whichever
                // composite name the partition type carries.
                if (spType.equalsIgnoreCase("HASH")) {
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, "BY");
                    appendStringWithSpace(buff, "HASH");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buff, ')');

                    // Without a storage template, SUBPARTITIONS n is written only when n is above
                    // 1 or subpartition tablespaces are listed: a count of 1 with no tablespaces
                    // writes nothing, a count of 4 writes SUBPARTITIONS 4.
                    if ("NO".equals(partitionList.getUseSubpartStorageTemplate()) == true) {
                        if ((partitionList.getSubPartitionsQuantity() > 1) || ("".equals(partitionList.getSubPartitionsTableSpaces()) == false)) {
                            appendNewLine(buff, newLines, 1);
                            appendStringWithSpace(buff, "SUBPARTITIONS");
                            appendStringWithSpace(buff, partitionList.getSubPartitionsQuantity());

                            if ("".equals(partitionList.getSubPartitionsTableSpaces()) == false) {
                                appendNewLine(buff, newLines, 1);
                                appendStringWithSpace(buff, "STORE IN");
                                appendStringWithSpace(buff, '(');
                                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
                                appendStringWithSpace(buff, ')');
                            }
                        }
                    } else {
                        appendHashSubPartitionTemplates(buff, table, newLines);
                    }
                } else if (spType.equalsIgnoreCase("LIST")) {
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, "BY");
                    appendStringWithSpace(buff, "LIST");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
                    appendStringWithSpace(buff, ')');

                    appendListSubPartitionTemplates(buff, table, newLines);
                }
                // isSubPart is true whenever a subpartition type is set, so each range partition
                // then lists its own subpartitions.
                appendPartitions(buff, partitionList, true, spType.equalsIgnoreCase("") == false, newLines);
            } else if ("HASH BY QUANTITY".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "HASH");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, "PARTITIONS");
                appendStringWithSpace(buff, partitionList.getHashPQuantity());

                if (!"".equals(partitionList.getHashPTableSpaces())) {                          
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "STORE IN");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
                    appendStringWithSpace(buff, ')');
                }
                
                if(!"".equals(partitionList.getIOTOverflowHashPTS())){
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "OVERFLOW");
                    appendStringWithSpace(buff, "STORE IN");
                    appendStringWithSpace(buff, '(');
                    appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
                    appendStringWithSpace(buff, ')');
                }
            } else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "HASH");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');

                appendHashPartitions(buff, table, newLines);
            } else if ("LIST".equalsIgnoreCase(pType)) {
                appendStringWithSpace(buff, "PARTITION");
                appendStringWithSpace(buff, "BY");
                appendStringWithSpace(buff, "LIST");
                appendStringWithSpace(buff, '(');
                appendStringWithSpace(buff, storageDesign.getFormattedNameList(partitionList.getColumnList()));
                appendStringWithSpace(buff, ')');

                appendListPartitions(buff, table, partitionList, newLines);
            }                
        }
    }

    /**
     * Appends the list subpartition template of the table to the DDL
     */
    protected void appendListSubPartitionTemplates(StringBuffer buff, TableProxyOraclev10g table, boolean newLines) {
        // Writes SUBPARTITION TEMPLATE with one SUBPARTITION name VALUES (list) per list storage
        // template, each followed by its storage; an empty value list becomes DEFAULT. The
        // parentheses are written even when there are no templates.
        appendNewLine(buff, newLines, 1);
        appendStringWithSpace(buff, "SUBPARTITION");
        appendStringWithSpace(buff, "TEMPLATE");
        appendNewLine(buff, newLines, 1);
        appendStringWithSpace(buff, '(');

        StorageObjectCollection lstCollection = table.getListStorageTemplates();                    

        for (int j =0; j < lstCollection.size(); j++) {
            ListStorageTemplatePartitionOraclev10g listStorageTemplatePartition= (ListStorageTemplatePartitionOraclev10g)lstCollection.getElement(j);

            if(j > 0){
                appendStringWithSpace(buff, ',');
            }
            appendNewLine(buff, newLines, 2);
            appendStringWithSpace(buff, "SUBPARTITION");
            appendStringWithSpace(buff, storageDesign.getFormatedName(listStorageTemplatePartition.getName()));
            appendStringWithSpace(buff, "VALUES");
            appendStringWithSpace(buff, '(');
            if("".equalsIgnoreCase(listStorageTemplatePartition.getValueList())==false){
                appendStringWithSpace(buff, listStorageTemplatePartition.getValueList());
            }
            else{
                appendStringWithSpace(buff, "DEFAULT");
            }
            appendStringWithSpace(buff, ')');

            appendPartStorage(buff, listStorageTemplatePartition, newLines);
        }      
        appendNewLine(buff, newLines, 1);
        appendStringWithSpace(buff, ')');
    }

    /**
     * Appends the hash subpartition template of the table to the DDL
     */
    protected void appendHashSubPartitionTemplates(StringBuffer buff, TableProxyOraclev10g table, boolean newLines) {
        // Written only when the table has storage templates, each treated as a hash subpartition.
        // A template whose partition list has a positive hash count appends that number directly;
        // the others are listed by name with an optional tablespace inside parentheses, which
        // close only if at least one was listed.
        if(table.getListStorageTemplates().size()>0){
            appendNewLine(buff, newLines, 1);
            appendStringWithSpace(buff, "SUBPARTITION");
            appendStringWithSpace(buff, "TEMPLATE");

            boolean first=true;
            Iterator it = table.getListStorageTemplates().iterator();
            while (it.hasNext()) {
                HashPartitionOraclev10g subpartition=(HashPartitionOraclev10g) it.next();
                if (subpartition.getPartitionList() != null && subpartition.getPartitionList().getHashPQuantity() > 0) {
                    buff.append(subpartition.getPartitionList().getHashPQuantity()); 
                } else {
                    if (first) {
                        first=false;
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, '(');
                        appendNewLine(buff, newLines, 1);
                    }
                    else {
                        appendStringWithSpace(buff, ',');
                        appendNewLine(buff, newLines, 1);
                    }
                    appendStringWithSpace(buff, "SUBPARTITION");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(subpartition.getName()));
                    if(subpartition.getTableSpace()!=null){
                        appendStringWithSpace(buff, "TABLESPACE");
                        appendStringWithSpace(buff, storageDesign.getFormatedName(subpartition.getTableSpace().getName()));                
                    }
                }
            }
            if (first==false)  {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, ')');
            }
        }
    }

    /**
     * Appends the tablespace, compression and LOB storage of a partition to the DDL
     */
    protected void appendPartStorage(StringBuffer buff, AbstractStorageObjectOracle partition, boolean newLines) {

        // Gathers tablespace, overflow tablespace, compression and LOBs according to the concrete
        // partition type; a hash partition has no compression setting and only a hash partition
        // has an overflow tablespace. Any other type leaves everything empty, so nothing is
        // written.
        TableSpaceOracle ts=null, tsO=null;
        String dataSegmentCompression="";
        StorageObjectCollection lobs=null;
        if(partition instanceof PartitionOraclev10g){
            ts=((PartitionOraclev10g)partition).getTableSpace();
            dataSegmentCompression = ((PartitionOraclev10g)partition).getDataSegmentCompression();
            lobs=((PartitionOraclev10g)partition).getLobs();            
        }
        else if(partition instanceof HashPartitionOraclev10g){
            ts=((HashPartitionOraclev10g)partition).getTableSpace(); 
            tsO=((HashPartitionOraclev10g)partition).getIotOverflowTablespace();
            lobs=((HashPartitionOraclev10g)partition).getLobs();               
        }
        else if(partition instanceof ListStorageTemplatePartitionOraclev10g){
            ts=((ListStorageTemplatePartitionOraclev10g)partition).getTablespace();
            dataSegmentCompression = ((ListStorageTemplatePartitionOraclev10g)partition).getDataSegmentCompression();
            lobs=((ListStorageTemplatePartitionOraclev10g)partition).getLobs();
        }
        if(ts!=null){
            appendNewLine(buff, newLines, 2);
            appendStringWithSpace(buff, "TABLESPACE");
            appendStringWithSpace(buff, storageDesign.getFormatedName(ts.getName()));

        }
        if(tsO!=null){
            appendNewLine(buff, newLines, 2);
            appendStringWithSpace(buff, "OVERFLOW");
            appendStringWithSpace(buff, "TABLESPACE");
            appendStringWithSpace(buff, storageDesign.getFormatedName(tsO.getName()));

        }
        // COMPRESS and NOCOMPRESS appear only for an 11g storage design; an empty compression
        // value writes neither.
        if (storageDesign instanceof StorageDesignOraclev11g) {
            if (dataSegmentCompression.equalsIgnoreCase("NO")) {
                appendNewLine(buff, newLines, 2);
                appendStringWithSpace(buff, "NOCOMPRESS");
            }
            else if (dataSegmentCompression.equalsIgnoreCase("YES")) {
                appendNewLine(buff, newLines, 2);
                appendStringWithSpace(buff, "COMPRESS");
            }
        }
        if (lobs != null) {
            Iterator it = lobs.iterator();
            while (it.hasNext()) {
                Object lob=it.next();
                if(lob instanceof  LobStorageOraclev10g){
                    LobStorageOraclev10g lobOcc=(LobStorageOraclev10g)lob;
                    // A LOB with neither tablespace nor segment name is skipped; hash LOB items
                    // are written only when they have a tablespace. Other objects in the
                    // collection are ignored.
                    if (lobOcc.getTableSpace() == null) {
                        if(lobOcc.getLobSegmentName().trim().equals("")){
                            //continue on condition tablespace and lobseg is not declared
                            continue;
                        }
                    }
                    appendNewLine(buff, newLines, 2);
                    appendLobPartitioningStorage(buff, lobOcc.getName(), lobOcc.getColumn(), (LobStorageOraclev10g)lobOcc,
                            lobOcc.getTableSpace(), newLines);
                }
                else if (lob instanceof  HashPartitionLobItemOraclev10g){
                    HashPartitionLobItemOraclev10g lobOcc=(HashPartitionLobItemOraclev10g) lob;
                    if(lobOcc.getTableSpace()!=null){
                        appendNewLine(buff, newLines, 2);
                        appendLobPartitioningStorage(buff, lobOcc.getName(), lobOcc.getLobColumn(), "",
                                lobOcc.getTableSpace(), newLines);
                    }
                }
            }
        }
    }

    /**
     * Appends the list partitions of the table to the DDL
     */
    protected void appendListPartitions(StringBuffer buff, TableProxyOraclev10g table,
            PartitionListOraclev10g partitionList, boolean newLines) {
        // Writes list partitions in collection order, without sorting by position. Each is
        // PARTITION name VALUES (list), or VALUES (DEFAULT) for an empty list, then its segment
        // and compression, and without a segment its tablespace and logging, then LOB storage for
        // non-spatial tables and subpartitions when a subpartition type is set. Each partition is
        // cast to a list partition.
        boolean isFirst = true;
        Iterator it = table.getPartitions().iterator();
        while (it.hasNext()) {
            ListPartitionOraclev10g part = (ListPartitionOraclev10g) it.next();
            if (isFirst) {
                isFirst = false;
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, '(');
                appendNewLine(buff, newLines, 1);
            } else {
                appendStringWithSpace(buff, ',');
                appendNewLine(buff, newLines, 1);
            }
            appendStringWithSpace(buff, "PARTITION");
            appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));

            appendStringWithSpace(buff, "VALUES");
            appendStringWithSpace(buff, '(');
            if("".equalsIgnoreCase(part.getColumns())==false){
                appendStringWithSpace(buff, part.getColumns());
            }
            else{
                appendStringWithSpace(buff, "DEFAULT");
            }
            appendStringWithSpace(buff, ')');

            if (part.getSegment() != null) {
                appendSegment(buff, (SegmentOraclev10g) part.getSegment(), true, newLines, part.getTablespace(), part.getLogging());
            }
            if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, "NOCOMPRESS");
            } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, "COMPRESS");
            }

            if (part.getSegment() == null) {
                if (part.getTablespace() != null) {
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "TABLESPACE");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getTablespace().getName()));
                }
                if (storageDesign.isOpen()) {
                    if (part.getLogging().equalsIgnoreCase("YES")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "LOGGING");
                    } else if (part.getLogging().equalsIgnoreCase("NO")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "NOLOGGING");
                    }
                }
            }
            // Spatial tables get no per-partition LOB storage, matching appendCluster's rule for
            // the table itself.
            if(((Table)table.getObject()).isSpatialTable()==false){
                Iterator lobIt = part.getLobStorages().iterator();
                while (lobIt.hasNext()) {
                    LobStorageOracle lobOcc = (LobStorageOracle) lobIt.next();
                    appendLobStorage(buff, (LobStorageOraclev10g)lobOcc, newLines);
                }
            }
            if(partitionList.getSubpartitionType().length()>0)
                appendSubPartitions(buff, (AbstractStorageObjectOracle)part, partitionList, newLines);
        }
        if (isFirst == false) {
            appendNewLine(buff, newLines, 1);
            appendStringWithSpace(buff, ')');
        }
    }

    /**
     * Appends the partitions of the partition list's table, sorted by position, to the DDL
     */
    protected void appendPartitions(StringBuffer buff,
            PartitionListOraclev10g partitionList,
            boolean isRangeOrHashecified, boolean isSubPart, boolean newLines) {
        // Writes the range-style partitions of the partition list's table sorted by position;
        // entries that are not PartitionOracle are skipped without a separator. Each gets VALUES
        // LESS THAN when requested, its segment or tablespace and logging, compression, an IOT
        // overflow segment whose tablespace falls back to the partition's, LOB storage for
        // non-spatial tables and its subpartitions when isSubPart.
        TableProxyOraclev10g table = (TableProxyOraclev10g) partitionList.getTable();
        StorageObjectCollection partitions = table.getPartitions();

        if (partitions.size() > 0) {
            Object[] partArray = partitions.toArray();
            Arrays.sort(partArray, new PossitionComparator());
            List pList = new ArrayList();
            for (int j = 0; j < partArray.length; j++) {
                pList.add(partArray[j]);
            }
            boolean isFirst = true;
            Iterator it = pList.iterator();
            while (it.hasNext()) {
                Object po = it.next();
                if (po instanceof PartitionOracle) {
                    PartitionOracle part = (PartitionOracle) po;
                    if (isFirst) {
                        isFirst = false;
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, '(');
                    } else {
                        appendStringWithSpace(buff, ',');
                    }
                    appendNewLine(buff, newLines, 1);
                    appendStringWithSpace(buff, "PARTITION");
                    appendStringWithSpace(buff, storageDesign.getFormatedName(part.getName()));

                    if (isRangeOrHashecified) {
                        appendStringWithSpace(buff, "VALUES LESS THAN");
                        appendStringWithSpace(buff, '(');
                        appendStringWithSpace(buff, part.getValueList());
                        appendStringWithSpace(buff, ')');
                    }
                    if (part.getSegment() != null) {
                        appendSegment(buff, (SegmentOraclev10g)part.getSegment(), true, newLines, part.getTableSpace(), part.getLogging());
                    } else {
                        if (part.getTableSpace() != null) {
                            appendNewLine(buff, newLines, 2);
                            appendStringWithSpace(buff, "TABLESPACE");

                            appendStringWithSpace(buff, storageDesign.getFormatedName(part.getTableSpace().getName()));
                        }
                        if (storageDesign.isOpen()) {
                            if (part.getLogging().equalsIgnoreCase("NO")) {
                                appendNewLine(buff, newLines, 2);
                                appendStringWithSpace(buff, "NOLOGGING");
                            } else if (part.getLogging().equalsIgnoreCase("YES")) {
                                appendNewLine(buff, newLines, 2);
                                appendStringWithSpace(buff, "LOGGING");
                            }
                        }
                    }
                    if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "NOCOMPRESS");
                    } else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
                        appendNewLine(buff, newLines, 1);
                        appendStringWithSpace(buff, "COMPRESS");
                    }

                    SegmentOracle s1 = part.getIOTOverflowSegment();
                    if (s1 != null) {
                        TableSpaceOracle ts1 = s1.getTableSpace();
                        if (ts1 == null) {
                            ts1 = part.getTableSpace();
                        }
                        appendStringWithSpace(buff, "OVERFLOW");
                        appendSegment(buff, (SegmentOraclev10g)s1, true, newLines, ts1, part.getLogging());
                    }
                    // The spatial test reads tableObj, so it depends on doAppend having set it for
                    // the same table.
                    if(((Table)tableObj.getObject()).isSpatialTable()==false){
                        Iterator lobIt = part.getLobs().iterator();
                        while (lobIt.hasNext()) {
                            LobStorageOracle lobOcc = (LobStorageOracle) lobIt.next();
                            appendLobStorage(buff, (LobStorageOraclev10g)lobOcc, newLines);
                        }
                    }
                    if (isSubPart)
                        appendSubPartitions(buff, (AbstractStorageObjectOracle)part, partitionList, newLines);
                }
            }
            if (isFirst == false) {
                appendNewLine(buff, newLines, 1);
                appendStringWithSpace(buff, ')');
            }
        }
    }
    
    /**
     * Lists each hash subpartition of one partition with its storage, unless the list uses a
     * subpartition template (YES), in which case nothing is written. Returns true when at least
     * one subpartition was listed, which stops appendSubPartitions from adding SUBPARTITIONS n.
     */
    protected boolean appendHashSubPartitions(StringBuffer buffer, StorageObjectCollection subPartitions, PartitionListOraclev10g partitionList, boolean newLines) {
        boolean appendedSubpartition = false;
        
        if (!(partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("YES"))) {
            boolean first = true;
            
            for (Iterator it = subPartitions.iterator(); it.hasNext(); ) {
                HashPartitionOraclev10g subpartition = (HashPartitionOraclev10g)it.next();
                if (first) {
                    appendNewLine(buffer, newLines, 1);
                    appendStringWithSpace(buffer, '(');
                    first = false;
                    appendedSubpartition = true;
                }
                else {
                    appendStringWithSpace(buffer, ',');
                    appendNewLine(buffer, newLines, 1);
                    appendStringWithSpace(buffer, ' ');
                }
                
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(subpartition.getName()));
                appendPartStorage(buffer, subpartition, newLines);
            }
            
            if (!first) {
                appendStringWithSpace(buffer, ')');
            }
        }

        return appendedSubpartition;
    }
    
    /**
     * Writes every partition of the table as a hash partition with optional tablespace and its LOB
     * items, in collection order, and returns whether any was written. Each partition is cast to a
     * hash partition.
     */
    protected boolean appendHashPartitions(StringBuffer buffer, TableProxyOraclev10g dbTableObject, boolean newLines) {
        boolean appendedPartition = false;
        
        boolean first = true;
        for (Iterator it = dbTableObject.getPartitions().iterator(); it.hasNext(); ) {
            HashPartitionOraclev10g partition = (HashPartitionOraclev10g)it.next();
            if (first) {
                appendNewLine(buffer, newLines, 1);
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, newLines, 1);
                first = false;
                appendedPartition = true;
            }
            else {
                appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, newLines, 1);
            }
            
            appendStringWithSpace(buffer, "PARTITION");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getName()));
            if (partition.getTableSpace() != null) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(partition.getTableSpace().getName()));
            }
            appendHashPLobItems(buffer, partition, newLines);
        }
        
        if (!first) {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');    
        }
        
        return appendedPartition;
    }
    
    /**
     * Finds the hash partition LOB items of the storage design that belong to this partition,
     * comparing toString values case-insensitively, and writes each one's LOB storage.
     */
    private void appendHashPLobItems(StringBuffer buffer, HashPartitionOraclev10g partition, boolean newLines) {
        HashPartitionLobItemSetOracle hashpartitionLobItemCol = ((StorageDesignOraclev10g)partition.getStorageDesign()).getHashPartitionLobItemSet();
        for (Iterator ite = ((HashPartitionLobItemSetOraclev10g) hashpartitionLobItemCol).iterator(); ite.hasNext(); ) {
            HashPartitionLobItemOraclev10g hs = (HashPartitionLobItemOraclev10g) ite.next(); 
            if ((hs.getHashPartition() != null) && ((hs.getHashPartition().toString()).equalsIgnoreCase(partition.toString()))) {
                appendNewLine(buffer, newLines, 2);
                appendLobPartitioningStorage(buffer,hs.getName(), hs.getLobColumn(), "", hs.getTableSpace(), newLines);
            }
        }
    }

    /**
     * Writes LOB (column) STORE AS, optional SECUREFILE or BASICFILE, optional segment, optional
     * (TABLESPACE ts). A missing or empty column name writes an error line naming the LOB and
     * counts it. Callers pass an empty string as storage for hash items, which matches neither
     * instanceof test, so segmentName stays empty. The LOB name is written as segment name only
     * when there is neither a segment name nor a tablespace.
     */
    private void appendLobPartitioningStorage(StringBuffer buffer, String name, Object column, Object storage, TableSpaceOracle space, boolean newLines) {
        appendStringWithSpace(buffer, "LOB");
        appendStringWithSpace(buffer, '(');
        String cname = "";
        if (column != null) {
            cname = column.toString();
        }
        if (cname.length() > 0) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(cname));
        } else {
            appendNewLine(buffer, newLines, 0);
            buffer.append("--  ERROR: Lob ");       
            buffer.append(name);   
            buffer.append(" has no Column specified");
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(buffer, ')');
        
        appendStringWithSpace(buffer, "STORE AS");
        if (storage instanceof LobStorageOraclev11g) {
            if (((LobStorageOraclev11g)storage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                appendStringWithSpace(buffer, "SECUREFILE");
            } else if (((LobStorageOraclev11g)storage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                appendStringWithSpace(buffer, "BASICFILE");                                    
            }
        }

        String segmentName = "";
        if (storage instanceof LobStorageOraclev10g) {
            segmentName = ((LobStorageOraclev10g)storage).getLobSegmentName();
        }
        if (!segmentName.equalsIgnoreCase("")) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(segmentName));            
        }
        else if (space == null) {
            appendStringWithSpace(buffer, storageDesign.getFormatedName(name));            
        }
        
        if (space != null) {
            appendStringWithSpace(buffer, '(');            
            appendStringWithSpace(buffer, "TABLESPACE");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(space.getName()));
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Writes a full LOB storage clause for one LOB. INITIAL and NEXT appear only when positive and
     * FREELIST GROUPS only above 1; PCTINCREASE, MINEXTENTS, MAXEXTENTS, FREELISTS and BUFFER_POOL
     * are written unconditionally. A null LOB writes nothing.
     */
    private void appendLobStorage(StringBuffer buffer, LobStorageOraclev10g lobStorage, boolean newLines) {
        if (lobStorage != null) {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, "LOB");
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getColumn()));
            appendStringWithSpace(buffer, ')');
            
            appendStringWithSpace(buffer, "STORE AS");
            if (lobStorage instanceof LobStorageOraclev11g) {
                if (((LobStorageOraclev11g)lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
                    appendStringWithSpace(buffer, "SECUREFILE");
                } else if (((LobStorageOraclev11g)lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
                    appendStringWithSpace(buffer, "BASICFILE");                                    
                }
            }
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLines, 2);

            if (lobStorage.getTableSpace() != null) {
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
                appendNewLine(buffer, newLines, 2);
            }

            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLines, 3);
            if (lobStorage.getSCInitialExtent() > 0) {
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, lobStorage.getSCInitialExtent());
                appendNewLine(buffer, newLines, 3);                
            }
            if (lobStorage.getSCNextExtent() > 0) {
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, lobStorage.getSCNextExtent());
                appendNewLine(buffer, newLines, 3);                
            }
            appendStringWithSpace(buffer, "PCTINCREASE");
            appendStringWithSpace(buffer, lobStorage.getSCPctIncrease());
            appendNewLine(buffer, newLines, 3);
            appendStringWithSpace(buffer, "MINEXTENTS");
            appendStringWithSpace(buffer, lobStorage.getSCMinExtents());
            appendNewLine(buffer, newLines, 3);
            appendStringWithSpace(buffer, "MAXEXTENTS");
            appendStringWithSpace(buffer, lobStorage.getSCMaxExtents());
            appendNewLine(buffer, newLines, 3);
            
            appendStringWithSpace(buffer, "FREELISTS");
            appendStringWithSpace(buffer, lobStorage.getSCFreeLists());
            if (lobStorage.getSCFreelistGroups() > 1) {
                appendNewLine(buffer, newLines, 3);
                appendStringWithSpace(buffer, "FREELIST");
                appendStringWithSpace(buffer, "GROUPS");
                appendStringWithSpace(buffer, lobStorage.getSCFreelistGroups());
            }

            appendNewLine(buffer, newLines, 3);            
            appendStringWithSpace(buffer, "BUFFER_POOL");
            appendStringWithSpace(buffer, lobStorage.getSCBufferPool());
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, ')');
            appendNewLine(buffer, newLines, 2);
            
            if (lobStorage.getChunk() > 0) {
                appendStringWithSpace(buffer, "CHUNK");
                appendStringWithSpace(buffer, lobStorage.getChunk());
                appendNewLine(buffer, newLines, 2);                
            }
            if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
                appendStringWithSpace(buffer, "RETENTION");
            }
            else {
                appendStringWithSpace(buffer, "PCTVERSION");
                appendStringWithSpace(buffer, lobStorage.getPCTVersion());
            }
            
            // FREEPOOLS is written only when freelist groups are at most 1 and freepools is
            // positive, so the two never appear together; 2 freelist groups with 4 freepools gives
            // only FREELIST GROUPS 2.
            if (lobStorage.getSCFreelistGroups() <= 1 && lobStorage.getFreepools() > 0) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "FREEPOOLS");
                appendStringWithSpace(buffer, lobStorage.getFreepools());
            }
            
            appendNewLine(buffer, newLines, 2);
            if ("ENABLE".equalsIgnoreCase(lobStorage.getStorageInRow())) {
                appendStringWithSpace(buffer, "ENABLE");
            }
            else {
                appendStringWithSpace(buffer, "DISABLE");
            }
            buffer.append("STORAGE IN ROW");
            
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, lobStorage.getCache());
            
            // Same logging rule as the XMLType store clause: FILESYSTEM_LIKE_LOGGING needs a
            // SECUREFILE LOB, otherwise LOGGING or NOLOGGING only when the cache value is not
            // CACHE.
            if ("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(lobStorage.getLogging()) &&
            		lobStorage.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
            	appendStringWithSpace(buffer, "FILESYSTEM_LIKE_LOGGING");                
            } else if ("CACHE".equalsIgnoreCase(lobStorage.getCache()) == false) {
                if ("YES".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(buffer, "LOGGING");                
                } else if ("NO".equalsIgnoreCase(lobStorage.getLogging())) {
                    appendStringWithSpace(buffer, "NOLOGGING");                
                }
            }
            
            
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

    /**
     * Writes segment attributes and a STORAGE clause; a null segment writes nothing. PCTUSED only
     * when requested, which table, partition and overflow segments do and index segments do not;
     * INITRANS and MAXTRANS only above 1; tableSpaceOverride wins over the segment's own
     * tablespace; logging empty writes nothing, NO writes NOLOGGING, any other value LOGGING.
     * Inside STORAGE, INITIAL and NEXT only when positive.
     */
    private void appendSegment(StringBuffer buffer, SegmentOraclev10g segment, boolean appendPctUsed, boolean newLines, TableSpaceOracle tableSpaceOverride, String logging) {
        if (segment != null) {
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "PCTFREE");
            appendStringWithSpace(buffer, segment.getPCTFree());
            if (appendPctUsed) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "PCTUSED");
                appendStringWithSpace(buffer, segment.getPCTUsed());
            }

            if (segment.getInitrans() > 1) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "INITRANS");
                appendStringWithSpace(buffer, segment.getInitrans());
            }

            if (segment.getMaxTrans() > 1) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "MAXTRANS");
                appendStringWithSpace(buffer, segment.getMaxTrans());
            }

            if (tableSpaceOverride != null) {
                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpaceOverride.getName()));
            } else if (segment.getTableSpace() != null) {
            	appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "TABLESPACE");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
            }
            
            if (!"".equals(logging)){
            	appendNewLine(buffer, newLines, 2);
            	if (logging.equalsIgnoreCase("NO")) {
            		appendStringWithSpace(buffer, "NOLOGGING");
            		
            	} else {
            		appendStringWithSpace(buffer, "LOGGING");
            	}
            	
            }

            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "STORAGE");
            appendStringWithSpace(buffer, '(');
            appendNewLine(buffer, newLines, 2);
            if (segment.getSCInitialExtent() > 0) {
                appendStringWithSpace(buffer, "INITIAL");
                appendStringWithSpace(buffer, segment.getSCInitialExtent());
                appendNewLine(buffer, newLines, 2);                
            }
            if (segment.getSCNextExtent() > 0) {
                appendStringWithSpace(buffer, "NEXT");
                appendStringWithSpace(buffer, segment.getSCNextExtent());
                appendNewLine(buffer, newLines, 2);                
            }
            appendStringWithSpace(buffer, "PCTINCREASE");
            appendStringWithSpace(buffer, segment.getSCPctIncrease());
            appendNewLine(buffer, newLines, 2);

            appendStringWithSpace(buffer, "MINEXTENTS");
            appendStringWithSpace(buffer, segment.getSCMinExtents());
            appendNewLine(buffer, newLines, 2);

            appendStringWithSpace(buffer, "MAXEXTENTS");
            appendStringWithSpace(buffer, segment.getSCMaxExtents());
            
            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "FREELISTS");
            appendStringWithSpace(buffer, segment.getSCFreeLists());

            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "FREELIST");
            appendStringWithSpace(buffer, "GROUPS");
            appendStringWithSpace(buffer, segment.getSCFreelistGroups());

            appendNewLine(buffer, newLines, 2);
            appendStringWithSpace(buffer, "BUFFER_POOL");
            appendStringWithSpace(buffer, segment.getSCBufferPool());
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');
        }
    }

	/**
	 * Writes the list subpartitions of one partition in parentheses, each with VALUES (list) and
	 * its storage; unlike the template writer, an empty value list is written as is rather than as
	 * DEFAULT. An empty collection writes nothing.
	 */
	protected void appendListSubPartitions(StringBuffer buffer, StorageObjectCollection partitionspartitionsList, boolean newLines) {
        if (partitionspartitionsList.size() > 0) {
            boolean first = true;
            Iterator it = partitionspartitionsList.iterator();
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, '(');
            
            while (it.hasNext()) {
                ListStorageTemplatePartitionOraclev10g subpartition = (ListStorageTemplatePartitionOraclev10g)it.next();
                if (first) {
                    first = false;
                } else {
                    appendStringWithSpace(buffer, ',');
                }

                appendNewLine(buffer, newLines, 2);
                appendStringWithSpace(buffer, "SUBPARTITION");
                appendStringWithSpace(buffer, storageDesign.getFormatedName(subpartition.getName()));
                appendStringWithSpace(buffer, "VALUES");
                appendStringWithSpace(buffer, '(');
                appendStringWithSpace(buffer, subpartition.getValueList());
                appendStringWithSpace(buffer, ')');
                appendPartStorage(buffer, subpartition, newLines);
            }
            
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, ')');
        }
    }
    
    /**
     * HASH subpartitions are listed explicitly; when none were listed and the partition has a
     * positive subpartition count, SUBPARTITIONS n with an optional STORE IN list is written
     * instead. LIST subpartitions go through appendListSubPartitions. Only PartitionOraclev10g
     * instances get subpartitions.
     */
    protected void appendSubPartitions(StringBuffer buffer, AbstractStorageObjectOracle partition, PartitionListOraclev10g partitionList, boolean newLines) {
        if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
            if (partition instanceof PartitionOraclev10g) {
                PartitionOraclev10g ptn = (PartitionOraclev10g) partition;
                if (appendHashSubPartitions(buffer, ptn.getPartitions(), partitionList, newLines) == false) {
                    if (ptn.getSubPartitionsQuantity() > 0) {
                        appendNewLine(buffer, newLines, 1);
                        appendStringWithSpace(buffer, "SUBPARTITIONS");
                        appendStringWithSpace(buffer, ptn.getSubPartitionsQuantity());
                        if ("".equalsIgnoreCase(ptn.getSubPartitionsTableSpaces()) == false) {
                            appendNewLine(buffer, newLines, 1);
                            appendStringWithSpace(buffer, "STORE IN");
                            appendStringWithSpace(buffer, '(');
                            appendStringWithSpace(buffer, storageDesign.getFormattedNameList(ptn.getAllSubPartitionsTableSpaces()));
                            appendStringWithSpace(buffer, ')');
                        }
                    }
                }
            }
        }
        else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
            if (partition instanceof PartitionOraclev10g) {
                appendListSubPartitions(buffer, ((PartitionOraclev10g)partition).getListPartitions(), newLines);
            }
        }
        
    }

    /**
     * Writes organization and physical attributes of a non-clustered table: ORGANIZATION INDEX for
     * index-organized tables, then the segment or, without one, a tablespace whose name is not
     * [NONE] and, for an open design, logging. IOT options follow, or COMPRESS for a heap table
     * with compression YES, and ROW MOVEMENT for partitioned tables.
     */
    private void appendOrganization(StringBuffer ddlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "ORGANIZATION");
            appendStringWithSpace(ddlBuffer, "INDEX");
        }
        if (tableProxy.getSegment() != null) {
            appendSegment(ddlBuffer, (SegmentOraclev10g) tableProxy.getSegment(), true, formatted,
                    tableProxy.getTableSpace(), tableProxy.getLogging());
        } else {
            TableSpaceOracle tableSpace = tableProxy.getTableSpace();
            if (tableSpace != null) {
                if (!"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
                    appendStringWithSpace(ddlBuffer, "TABLESPACE");
                    appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(tableSpace.getName()));
                    appendNewLine(ddlBuffer, formatted, 1);
                }
            }
            if (storageDesign.isOpen()) {
                if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(ddlBuffer, "LOGGING");
                } else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
                    appendStringWithSpace(ddlBuffer, "NOLOGGING");
                }
            }
        }
        if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
            // MAPPING TABLE needs the value YES; PCTTHRESHOLD and COMPRESS are written only for
            // positive values.
            if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) {
                appendNewLine(ddlBuffer, formatted, 1);
                appendStringWithSpace(ddlBuffer, "MAPPING TABLE");
            }
            if (tableProxy.getIotPctThreshold() > 0) {
                appendNewLine(ddlBuffer, formatted, 1);
                appendStringWithSpace(ddlBuffer, "PCTTHRESHOLD");
                appendStringWithSpace(ddlBuffer, tableProxy.getIotPctThreshold());
            }
            if (tableProxy.getIotCompress() > 0) {
                appendNewLine(ddlBuffer, formatted, 1);
                appendStringWithSpace(ddlBuffer, "COMPRESS");
                appendStringWithSpace(ddlBuffer, tableProxy.getIotCompress());
            }
            SegmentOraclev10g iotOverflowSegment = (SegmentOraclev10g) tableProxy.getIotOverflowSegment();
            // OVERFLOW is written when there is an overflow segment or an INCLUDING column; the
            // overflow segment falls back to the table's tablespace when it has none, and is
            // written with PCTUSED.
            if (iotOverflowSegment != null || tableProxy.getIotIncluding() != null) {
                appendNewLine(ddlBuffer, formatted, 1);
                if (tableProxy.getIotIncluding() != null) {
                    appendStringWithSpace(ddlBuffer, "INCLUDING");
                    appendStringWithSpace(ddlBuffer,
                            storageDesign.getFormatedName(tableProxy.getIotIncluding().getName()));
                    appendNewLine(ddlBuffer, formatted, 1);
                }
                appendStringWithSpace(ddlBuffer, "OVERFLOW");
                if (iotOverflowSegment != null) {
                    TableSpaceOracle tableSpace = iotOverflowSegment.getTableSpace();
                    if (tableSpace == null) {
                        tableSpace = tableProxy.getTableSpace();
                    }
                    appendSegment(ddlBuffer, iotOverflowSegment, true, formatted, tableSpace, tableProxy.getLogging());
                }
            }
        } else if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "COMPRESS");
        }

        if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
            appendNewLine(ddlBuffer, formatted, 1);
            // Only the value ENABLE gives ENABLE ROW MOVEMENT; every other value gives DISABLE ROW
            // MOVEMENT.
            if ("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement())) {
                appendStringWithSpace(ddlBuffer, "ENABLE");
            } else {
                appendStringWithSpace(ddlBuffer, "DISABLE");
            }
            appendStringWithSpace(ddlBuffer, "ROW MOVEMENT");
        }
    }

    /**
     * A clustered table gets CLUSTER name with optional cluster columns and none of the
     * organization, storage or LOB clauses; the other tables get appendOrganization and then their
     * LOB storage.
     */
    private void appendCluster(StringBuffer ddlBuffer, TableProxyOraclev10g tableProxy, boolean formatted) {
        ClusterOraclev10g cluster = (ClusterOraclev10g) tableProxy.getCluster();
        if (cluster != null) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "CLUSTER");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(cluster.getLongName()));
            if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
                appendStringWithSpace(ddlBuffer, '(');
                appendStringWithSpace(ddlBuffer, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
                appendStringWithSpace(ddlBuffer, ')');
            }
        } else {
            appendOrganization(ddlBuffer, tableProxy, formatted);
            // spatial tables get no LOB storage clauses
            if (!((Table) this.tableObj.getObject()).isSpatialTable()) {
                for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
                    appendLobStorage(ddlBuffer, (LobStorageOraclev10g) tableProxy.getLobStorages().getElement(i),
                            formatted);
                }
            }
        }
    }

    /**
     * Writes ALTER TABLE ADD CONSTRAINT name UNIQUE (columns) with deferrable, enable, validate
     * and USING INDEX clauses after an optional comment. The name length is checked against the
     * table proxy's limit. Enable and validate compare with YES as for the primary key, so empty
     * values give DISABLE and NOVALIDATE. The column text is appended as the caller built it.
     */
    private void appendUniqueDefinition(StringBuffer ddlBuffer, TableProxyOracle tableProxy, UniqueOraclev10g unique,
            boolean formatted, StringBuffer uniqueColsb) {
        StringBuffer uniqueBuffer = new StringBuffer();
        // append comment.
        appendNewLine(ddlBuffer, formatted, 0);
        if (unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
            appendComment(ddlBuffer, unique);
        } else {
            if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
                appendComment(ddlBuffer, unique.getObject());
            }
        }
        // append name.
        String uniqueName = unique.getName();
        if (uniqueName.length() > tableProxy.getMaxNameLength()) {
            appendNewLine(ddlBuffer, formatted, 0);
            appendStringWithSpace(ddlBuffer,
                    "--  ERROR: UK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
            appendNewLine(ddlBuffer, formatted, 0);
            CDDLFileMaker.incrementErrors();
        }
        appendStringWithSpace(uniqueBuffer, "ALTER");
        appendStringWithSpace(uniqueBuffer, "TABLE");
        appendStringWithSpace(uniqueBuffer, getTableName(this.tableObj));
        appendNewLine(uniqueBuffer, formatted, 1);
        appendStringWithSpace(uniqueBuffer, "ADD");
        appendStringWithSpace(uniqueBuffer, "CONSTRAINT");
        appendStringWithSpace(uniqueBuffer, storageDesign.getFormatedName(uniqueName));

        String sourcePart = uniqueBuffer.toString();

        // append rule.

        appendStringWithSpace(uniqueBuffer, "UNIQUE");
        appendStringWithSpace(uniqueBuffer, '(');
        appendString(uniqueBuffer, uniqueColsb);
        appendStringWithSpace(uniqueBuffer, ')');

        // append DEFERRABLE clause.
        // (if deferrable is set, then relay on initially value,
        // any case the @initially is ignore in case of not deferrable)
        // if "NO".eq(@deferrable) then no deferrable clause.
        if (!"NO".equalsIgnoreCase(unique.getDeferrable())) {
            appendStringWithSpace(uniqueBuffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) {
                appendStringWithSpace(uniqueBuffer, "INITIALLY");
                appendStringWithSpace(uniqueBuffer, "DEFERRED");
            }
        }

        // append enable state
        if (!"YES".equalsIgnoreCase(unique.getEnable())) {
            appendStringWithSpace(uniqueBuffer, "DISABLE");
            if ("YES".equalsIgnoreCase(unique.getValidate())) {
                appendStringWithSpace(uniqueBuffer, "VALIDATE");
            }
        }

        if (!"YES".equalsIgnoreCase(unique.getValidate())) {
            appendStringWithSpace(uniqueBuffer, "NOVALIDATE");
        }
        if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) {
            appendUniqueUsingIndex(uniqueBuffer, unique, tableProxy, formatted);
        }

        // Name of the action item
        appendToBuffer(ddlBuffer, uniqueBuffer, sourcePart);
        appendLineFinisher(uniqueBuffer, formatted);

        appendNewLine(uniqueBuffer, formatted, 0);

        // DDL

        appendToBuffer(ddlBuffer, uniqueBuffer, sourcePart);
        CDDLFileMaker.incrementAlterTable();
    }

    /**
     * For each permission of the storage design that refers to this table, writes up to three
     * kinds of GRANT: plain privileges, privileges with grant option, and one column-level grant
     * per listed column. Each is preceded by two blank lines and the permission's comment and
     * labelled GRANT ON object TO grantee.
     */
    private void appendPermissions(StringBuffer ddlBuffer, TableProxyOracle tableProxy, boolean formatted) {
        StringBuffer permissionBuffer = new StringBuffer();
        String sourcePart = "";
        boolean pkgCode = true;

        for (Iterator i = ((StorageDesignOracle) tableProxy.getStorageDesign()).getPermissionsSet().iterator(); i
                .hasNext();) {
            PermissionsOraclev10g perms = (PermissionsOraclev10g) i.next();

            // The table must be equal to this proxy and the privilege string non-empty; otherwise
            // this kind of grant is skipped.
            if ((perms.getTable() != null) && perms.getTable().equals(tableProxy)
                    && !perms.getPrivileges().equalsIgnoreCase("")) {
                appendNewLine(ddlBuffer, formatted, 0);
                appendNewLine(ddlBuffer, formatted, 0);
                appendComment(ddlBuffer, perms);

                appendStringWithSpace(permissionBuffer, "GRANT");
                appendPrivileges(permissionBuffer, perms);
                appendObject(permissionBuffer, perms, formatted);
                appendTo(permissionBuffer, perms);

                appendHierrarchyOption(permissionBuffer, perms, formatted);

                sourcePart = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);

                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
                appendNewLine(permissionBuffer, formatted, 0);
                permissionBuffer.append(';');
                appendNewLine(permissionBuffer, formatted, 0);

                // Name of the action item
                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
            }

            if ((perms.getTable() != null) && perms.getTable().equals(tableProxy)
                    && !perms.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
                appendNewLine(ddlBuffer, formatted, 0);
                appendNewLine(ddlBuffer, formatted, 0);
                appendComment(ddlBuffer, perms);

                appendStringWithSpace(permissionBuffer, "GRANT");
                appendPrivilegesWithGrantOption(permissionBuffer, perms);
                appendObject(permissionBuffer, perms, formatted);
                appendTo(permissionBuffer, perms);
                appendGrantOption(permissionBuffer, perms);

                appendHierrarchyOption(permissionBuffer, perms, formatted);

                sourcePart = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);

                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
                appendNewLine(permissionBuffer, formatted, 0);
                permissionBuffer.append(';');
                appendNewLine(permissionBuffer, formatted, 0);

                // Name of the action item
                appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
            }

            // columns permissions
            if ((perms.getColumnsTable() != null) && perms.getColumnsTable().equals(tableProxy)
                    && !perms.getColumns().isEmpty()) {
                // Column grants are matched through getColumnsTable; each column gets its own
                // privileges from getPrivs, trimmed, with the column name in parentheses, and WITH
                // GRANT OPTION whenever no role is set.
                ArrayList columns = perms.getColumns();
                for (int cols = 0; cols < columns.size(); cols++) {

                    appendNewLine(ddlBuffer, formatted, 0);
                    appendNewLine(ddlBuffer, formatted, 0);
                    appendComment(ddlBuffer, perms);

                    appendStringWithSpace(permissionBuffer, "GRANT");
                    appendStringWithSpace(permissionBuffer, perms.getPrivs((String) columns.get(cols)).trim());
                    appendStringWithSpace(permissionBuffer, '(');
                    appendStringWithSpace(permissionBuffer,
                            storageDesign.getFormatedName(columns.get(cols).toString()));
                    appendStringWithSpace(permissionBuffer, ')');
                    appendObject(permissionBuffer, perms, formatted);
                    appendTo(permissionBuffer, perms);
                    appendGrantOption(permissionBuffer, perms);

                    appendHierrarchyOption(permissionBuffer, perms, formatted);

                    sourcePart = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);

                    appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);
                    appendNewLine(permissionBuffer, formatted, 0);
                    permissionBuffer.append(';');
                    appendNewLine(permissionBuffer, formatted, 0);

                    // Name of the action item
                    appendToBuffer(ddlBuffer, permissionBuffer, sourcePart);

                }
            }

        }

        if (pkgCode == false) {
            appendDropPackage(ddlBuffer, storageDesign.getFormatedName(tableProxy.getUser().getName()), formatted);
        }
    }

    /**
     * Grantee label: the user's long name, else the role's, else an empty string. Used only in
     * labels.
     */
    private String getPermissionsTO(PermissionsOraclev10g perms) {
        if (perms.getUser() != null) {
            return perms.getUser().getLongName();
        }
        if (perms.getRole() != null) {
            return perms.getRole().getLongName();
        }

        return "";
    }

    /**
     * Object label: long name of the first object the permission refers to, tested in the fixed
     * order table, view, sequence, snapshot, procedure, directory, structured type, collection
     * type, external table; an empty string when none is set.
     */
    private String getPermissionsON(PermissionsOraclev10g perm) {
        if (perm.getTable() != null) {
            return perm.getTable().getLongName();
        }
        if (perm.getView() != null) {
            return perm.getView().getLongName();
        }
        if (perm.getSequence() != null) {
            return perm.getSequence().getLongName();
        }
        if (perm.getSnapshot() != null) {
            return perm.getSnapshot().getLongName();
        }
        if (perm.getProc() != null) {
            return perm.getProc().getLongName();
        }
        if (perm.getDirectoryOracle() != null) {
            return perm.getDirectoryOracle().getLongName();
        }
        if (perm.getStructuredTypeOracle() != null) {
            return perm.getStructuredTypeOracle().getLongName();
        }
        if (perm.getCollectionTypeOracle() != null) {
            return perm.getCollectionTypeOracle().getLongName();
        }
        if (perm.getExternalTableOracle() != null) {
            return perm.getExternalTableOracle().getLongName();
        }
        return "";
    }

    private void appendPrivileges(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        ddlBuffer.append(perms.getPrivileges());
    }

    private void appendPrivilegesWithGrantOption(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        ddlBuffer.append(perms.getPrivilegesWithGrantOption());
    }

    /**
     * Written only for table permissions, and the ON clause names tableObj rather than the
     * permission's own table object.
     */
    private void appendObject(StringBuffer ddlBuffer, PermissionsOraclev10g perms, boolean formatted) {
        if (perms.getTable() != null) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "ON");
            appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(getTableName(this.tableObj)));
        }
    }

    /**
     * PUBLIC replaces any user or role; otherwise the user and the role are both written when both
     * are set, and neither when none is.
     */
    private void appendTo(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        appendStringWithSpace(ddlBuffer, "TO");

        if ("YES".equalsIgnoreCase(perms.getPublic())) {
            appendStringWithSpace(ddlBuffer, "PUBLIC");
        } else {
            if (perms.getUser() != null) {
                appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(perms.getUser().getName()));
            }
            if (perms.getRole() != null) {
                appendStringWithSpace(ddlBuffer, storageDesign.getFormatedName(perms.getRole().getName()));
            }
        }
    }

    /**
     * WITH GRANT OPTION is added only when no role is set.
     */
    private void appendGrantOption(StringBuffer ddlBuffer, PermissionsOraclev10g perms) {
        if (perms.getRole() == null) {
            appendStringWithSpace(ddlBuffer, "WITH GRANT OPTION");
        }
    }

    private void appendHierrarchyOption(StringBuffer ddlBuffer, PermissionsOraclev10g perms, boolean formatted) {
        if ("YES".equalsIgnoreCase(perms.getHierarchyOption())) {
            appendNewLine(ddlBuffer, formatted, 1);
            appendStringWithSpace(ddlBuffer, "WITH HIERARCHY OPTION");
        }
    }

    /**
     * Writes DROP PACKAGE name.perm_manager; with the statement text as its own label.
     */
    private void appendDropPackage(StringBuffer ddlBuffer, String name, boolean formatted) {
        StringBuffer dropPkgBuffer = new StringBuffer();

        appendNewLine(ddlBuffer, formatted, 1);
        appendNewLine(ddlBuffer, formatted, 1);
        dropPkgBuffer.append("DROP PACKAGE ").append(name).append(".perm_manager;");

        appendToBuffer(ddlBuffer, dropPkgBuffer, dropPkgBuffer.toString());
    }

    /**
     * Plain indexes first, then primary and unique keys, both from the same table node.
     */
    private void appendIndexes(StringBuffer ddlBuffer, TableProxyOracle tableProxy, CompareObjectSelection indexes,
            boolean formatted) {
        appendIndexes(ddlBuffer, indexes, formatted);
        appendPKAndUK(ddlBuffer, indexes, formatted);
    }

    /**
     * Writes one ALTER TABLE ADD CHECK per table-level constraint node (child kind 4). An
     * unselected node is replaced by its correspondent and read against the target proxy, a
     * selected one against the source proxy. Nodes without a constraint, without a proxy or with
     * an empty rule are skipped, and so are constraints for which the proxy has no physical check
     * constraint.
     */
    private void appendTableLevelCheckConstraints(StringBuffer ddlBuffer, TableSelection tSel, boolean formatted) {
        StringBuffer constraintBuffer = new StringBuffer();
        for (CompareObjectSelection cos : (List<CompareObjectSelection>) (tSel.getChildObjects(4))) {
            TableComparator comparator = (TableComparator) tSel.getPropertiesComparator();
            TableProxyOracle table;
            if (!cos.isSelected()) {
                cos = cos.getCorrespondentNode();
                table = (TableProxyOracle) comparator.getTargetTableProxy();

            } else {
                table = (TableProxyOracle) comparator.getSourceTableProxy();
            }

            TableLevelConstraint tlc = (TableLevelConstraint) cos.getObject();

            if ((tlc == null) || (table == null) || "".equals(tlc.getRule())) {
                continue;
            }

            TableCheckConstraintOracle cns = table.getTableConstraint(tlc);

            if (cns != null) {

                String constraintName = cns.getName();
                // system generated constraint names are left out
                if (constraintName.toUpperCase().startsWith("SYS_")) {
                    constraintName = "";
                }
                appendNewLine(constraintBuffer, formatted, 0);
                appendNewLine(constraintBuffer, formatted, 0);
                // The length error goes straight to ddlBuffer, ahead of the blank lines already in
                // constraintBuffer; the statement is still written.
                if (constraintName.length() > cns.getMaxNameLength()) {
                    appendNewLine(ddlBuffer, formatted, 0);
                    appendStringWithSpace(ddlBuffer, "--  ERROR: Table constraint name length exceeds maximum"
                            + " allowed length(" + cns.getMaxNameLength() + ")");
                    appendNewLine(ddlBuffer, formatted, 0);
                    CDDLFileMaker.incrementErrors();
                }
                String constraintQuotedName = storageDesign.getFormatedName(constraintName);
                String tableQuotedName = storageDesign.getFormatedName(getTableName(tSel));

                appendStringWithSpace(constraintBuffer, "ALTER");
                appendStringWithSpace(constraintBuffer, "TABLE");
                appendStringWithSpace(constraintBuffer, tableQuotedName);
                appendNewLine(constraintBuffer, formatted, 1);
                appendStringWithSpace(constraintBuffer, "ADD");
                // Without a name the clause is just ADD CHECK (rule), leaving the name to the
                // database.
                if (!"".equals(constraintName)) {
                    appendStringWithSpace(constraintBuffer, "CONSTRAINT");
                    appendStringWithSpace(constraintBuffer, constraintQuotedName);
                    appendNewLine(constraintBuffer, formatted, 1);
                }
                appendStringWithSpace(constraintBuffer, "CHECK");
                appendString(constraintBuffer, '(');

                // The rule is taken from the physical constraint's own table constraint, not from
                // the node's object tested above.
                appendString(constraintBuffer, cns.getTableConstraint().getRule());
                appendString(constraintBuffer, ')');
                appendTableConstraintState(constraintBuffer, cns, formatted);
                appendToBuffer(ddlBuffer, constraintBuffer, "Alter Table " + tableQuotedName + " Add Constraint "
                        + constraintQuotedName);
                appendNewLine(constraintBuffer, formatted, 0);
                constraintBuffer.append(';');
                appendNewLine(constraintBuffer, formatted, 0);
                appendToBuffer(ddlBuffer, constraintBuffer, "");
                CDDLFileMaker.incrementAlterTable();
            }
        }
    }

    /**
     * Builds an index column list from the columns of the given table node, in the index's column
     * order. Each index column is matched by equals; a match that is a new unselected column, or
     * whose correspondent is selected for drop, is left out. Names come from the comparison when
     * selected, else the old column; sortOrder adds each column's sort order. An index on (A, B)
     * with B dropped gives A; no survivor gives an empty buffer, which callers test with
     * isNotEmpty.
     */
    private StringBuffer getColumnsForRestore(CompareObjectSelection selection, Index currentTableObject,
            boolean formatted, boolean sortOrder) {

        StringBuffer columnsBuilder = new StringBuffer();

        boolean addSeparator = false;

        List columnsSelections = selection.getChildObjects(0);

        for (Column c : (Collection<Column>) currentTableObject.getElementsCollection()) {
            for (CompareObjectSelection columnSelection : (List<CompareObjectSelection>) columnsSelections) {
                ModelIDObject cso = columnSelection.getObject();

                if (cso != null && cso.equals(c)) {
                    // columns that will not exist after the change are skipped
                    if ((columnSelection.canBeCreate() && !columnSelection.isSelected())
                            || (columnSelection.canBeDrop() && columnSelection.getCorrespondentNode().isSelected())) {
                        break;
                    } else {
                        // Every column after the first is preceded by a comma, a newline and a
                        // space.
                        if (addSeparator) {
                            columnsBuilder.append(',');
                            appendNewLine(columnsBuilder, formatted, 1);
                            columnsBuilder.append(' ');
                        }
                        String columnName = null;
                        if (columnSelection.isSelected()) {
                            columnName = columnSelection
                                    .getChoosedPropertyValue(PropertiesComparator.NAME);
                        } else {
                            columnName = columnSelection.getCorrespondentNode()
                                    .getObject().getName();
                        }
                        appendStringWithSpace(columnsBuilder, storageDesign.getFormatedName(columnName));

                        if (sortOrder) {
                            String order = currentTableObject
                                    .getColumnSortOrder(columnSelection.getObject());
                            appendStringWithSpace(columnsBuilder, order);
                        }

                        addSeparator = true;
                        break;

                    }
                }
            }
        }
        return columnsBuilder;
    }

    public boolean isRenamed() {
        return isRenamed;
    }

    public void setRenamed(boolean isRenamed) {
        this.isRenamed = isRenamed;
    }
	
	/**
	 * With a chosen schema, returns the formatted schema, a dot and the formatted name, so schema
	 * HR and name EMP give the formatted HR, a dot and the formatted EMP; an empty schema gives
	 * the formatted name alone.
	 */
	public String getTableName(CompareObjectSelection selection) {
		final String schema = selection.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		if ("".equals(schema)) {
			final String name = selection.getChoosedPropertyValue(PropertiesComparator.NAME);
			return (storageDesign.getFormatedName(name));
		}

		return (storageDesign.getFormatedName(schema) + '.' + 
				storageDesign.getFormatedName(selection.getChoosedPropertyValue(PropertiesComparator.NAME)));
	}

	/**
	 * Returns the name chosen in the comparison, unformatted; callers format it themselves.
	 */
	protected String getColumnName(CompareObjectSelection selection) {
		return (selection.getChoosedPropertyValue(PropertiesComparator.NAME));
	}

	/**
	 * Writes CREATE OR REPLACE DIRECTORY for the unload files and sets directoryName. It also
	 * resets the shared storageDesign from the selection's table, so later statements use this
	 * table's design. A null selection, or one that is neither a Table nor a table proxy, writes
	 * nothing and leaves directoryName unchanged.
	 */
	private void createExtDirectory(StringBuffer xsql, TableSelection selection, boolean newLine) {
	    final StringBuffer sql = new StringBuffer();
	    TableProxy proxyM = null;
	    Table tableM = null;

	    if(selection == null)
	      return;

	    if(selection.getObject() instanceof Table) {
	      tableM = (Table)selection.getObject();
	      final Design design = tableM.getDesign();
	      storageDesign = (StorageDesignOracle)design.
	                           getStorageDesign(design.getSelectedRDBMSSite(), tableM);
	      proxyM = (TableProxyOraclev10g)storageDesign.getTableProxySet().
	                                           getProxy(tableM.getObjectID());
	    }
	    else if(selection.getObject() instanceof TableProxyOracle) {
	      proxyM = (TableProxyOracle)selection.getObject();
	      tableM = (Table)proxyM.getObject();
	      final Design design = tableM.getDesign();
	      storageDesign = (StorageDesignOraclev10g)design.
	                           getStorageDesign(design.getSelectedRDBMSSite(), tableM);
	    }
	    else {
	      return;
	    }
	    
	    final TableSelection tblSelection=(TableSelection)selection.getCorrespondentNode();
	    // The directory path set on the correspondent selection wins; an empty one falls back to
	    // the design's unload directory.
	    String unloadDirectory=tblSelection.getUnloadDirectory();

	    // Use the value in the model , if no value is set up in the selection 
	    if(("").equals(unloadDirectory) ){ 
	    	unloadDirectory=tblSelection.getObject().getDesign().getUnloadDirectory();
	    }
	    
	    appendNewLine(xsql, newLine, 0);
	    appendNewLine(xsql, newLine, 0);

	    // Append the create directory clause
	    appendStringWithSpace(sql, "CREATE OR REPLACE DIRECTORY");
	    // The directory name is the table name plus _dir; when that exceeds 30 characters the
	    // plain table name is used, so a 27-character name gives 31 characters and falls back to
	    // the 27-character name.
	    directoryName = tableM.getName() + "_dir";
	    if(directoryName.length() > 30)
	      directoryName = tableM.getName();
	    appendStringWithSpace(sql, storageDesign.getFormatedName(directoryName));
	    appendNewLine(sql, newLine, 1);
	    appendStringWithSpace(sql, "AS");
	    // The path is placed between single quotes exactly as given.
	    appendStringWithSpace(sql, '\'' + unloadDirectory + '\'');
	    appendToBuffer(xsql, sql, sql.toString());
	    appendNewLine(xsql, newLine, 0);
	    appendLineFinisher(sql, newLine);
	    appendToBuffer(xsql, sql, sql.toString());
	}

	/**
	 * Line separator for addColumnsAndTransforms, which appends its text directly instead of
	 * through appendNewLine, so its layout does not depend on the formatted flag.
	 */
	private String newline(){
		return SQLStatementBuilder.NEWLINE;
	}
	
	/**
	 * Indentation unit of four spaces used by addColumnsAndTransforms.
	 */
	public String newTab(){
		return "    ";
	}
	
	/**
	 * Builds one field entry of the external table's access parameters from a column type matched
	 * in upper case. A type containing CHAR becomes CHAR followed by the first token of its
	 * bracketed text, or the bare name without brackets, and is not tested further. DATE and
	 * TIMESTAMP types get CHAR DATE_FORMAT with the design's date, timestamp or time-zone
	 * timestamp mask; LOCAL time zone uses the plain timestamp mask. Other types return the name
	 * alone.
	 */
	public static String getColumnAndTypePresentation(String ssbColNam, String coltype, Design design ){
		String ucType = coltype.toUpperCase();
		int idx = ucType.indexOf("CHAR");
		
		if ( idx > -1 ){
			String fieldLen = Token.getValBetweenBrackets(ucType);
			
			if ( fieldLen.length() > 0 ){
				return ( ssbColNam + " CHAR (" + Token.getFirstToken(fieldLen) + ')' );
			}
		}
		else if ( ucType.indexOf("DATE") > -1 ){
			return (ssbColNam + " CHAR DATE_FORMAT DATE MASK '" + design.getEngDateFormat() + "'");
		}
		else if ( (idx = ucType.indexOf("TIMESTAMP")) > -1 ) {

			if ( ( idx = ucType.indexOf("ZONE") ) == -1 ) {
				return (ssbColNam + " CHAR DATE_FORMAT TIMESTAMP MASK '" + design.getEngTimestampFormat() + "'");
			}
			else {
				if (( idx = ucType.indexOf("LOCAL") ) == -1 ){
					return (ssbColNam + " CHAR DATE_FORMAT TIMESTAMP WITH TIMEZONE MASK '" + design.getEngTimestampWTZFormat() + "'");
				}
				else {
					return (ssbColNam + " CHAR DATE_FORMAT TIMESTAMP WITH LOCAL TIMEZONE MASK '" + design.getEngTimestampFormat() + "'");
				}			
			}
		}
		return ssbColNam;
	}
	
	/**
	 * Appends the field list of the external table's access parameters, one entry per column that
	 * exists before and after the change, read from its old-side node. BLOB, CLOB, NCLOB and
	 * XMLTYPE columns are read as a field named column_fil and filled through COLUMN TRANSFORMS
	 * FROM LOBFILE, BLOB marked as binary; other types use getColumnAndTypePresentation. With no
	 * surviving column nothing is written.
	 */
	private void addColumnsAndTransforms(StringBuffer xsql, TableProxy proxyM, TableSelection selection)
	{
		final List childList = selection.getChildObjects((byte)0);
		boolean separator = true;
		StringBuffer transforms = new StringBuffer();
		final Design design = proxyM.getDesign();
		
		if (childList.size() > 0) {
			for(Iterator it = childList.iterator(); it.hasNext();)
			{
				final CompareObjectSelection child = (CompareObjectSelection)it.next();

				// Same surviving-column filter as appendElementListExt, so this field list lines
				// up with the external table's column list.
				if(child.canBeCreate() || (child.canBeDrop() && child.isSelected()))
					continue;

				final CompareObjectSelection colSelection = (CompareObjectSelection)child.getCorrespondentNode();
				if(isVirtualColumn(colSelection))
					continue;

				final String colSQLLName = 
					storageDesign.getFormatedName(colSelection.getChoosedPropertyValue(PropertiesComparator.NAME));

				String coltype = ""; 
				Column col = (Column)colSelection.getObject();
				if (col != null){
					coltype = col.getDatatypeString(proxyM.getStorageDesign().getRDBMSType().getName());
				}
				
				String ssbColNam = colSQLLName; 
				// A formatted name that is not quoted gets quoted and upper-cased, so emp becomes
				// "EMP", while an already quoted "Emp" stays as is.
				if(!ssbColNam.startsWith("\"")){
					ssbColNam='"'+ssbColNam.toUpperCase()+'"';
				}
				
				if(separator){
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
					xsql.append('(');
					separator = false;
				} else
					xsql.append(',');
				 
				xsql.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
				
				// The data type string is compared exactly, so only these four spellings take the
				// LOB path.
				if ( !( coltype.equals("BLOB") || coltype.equals("CLOB") || coltype.equals("NCLOB") || coltype.equals("XMLTYPE") ) ){
					xsql.append(getColumnAndTypePresentation(ssbColNam, coltype, design));
					continue;
				}
				
				String colNam = ssbColNam;
				// The quotes are removed for the file field name, so "NOTES" yields NOTES_fil.
				if(colNam.startsWith("\""))
					colNam = colNam.substring(1,colNam.length()-1);
				
				String filename = colNam + "_fil";
				xsql.append(filename);
				if ( transforms.length() > 0 ){
					transforms.append(',');
				}
					  
				transforms.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
				transforms.append(ssbColNam).append(" FROM LOBFILE ");
				transforms.append('(').append(filename).append(')');
				
				if ( coltype.equals("BLOB") || coltype.equals("LONG RAW"))
					transforms.append(" BLOB");
			}
			
			if(!separator){
				xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
				xsql.append(')');
				if ( transforms.length() > 0 ){
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
       			
					xsql.append("COLUMN TRANSFORMS");
				
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
					xsql.append('(');
				
					xsql.append(transforms);
					
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
					xsql.append(')');
				}
			}
		}
	}

	/**
	 * Creates the external Table
	 *
	 * @param xsql
	 * @param tblName	 : table Name
	 * @param tableSel   : Used to embbed columns that exists both in oldmodel and newmodel 
	 * @param uploadFileName
	 * @param newLine
	 */
	private void createExtTable(StringBuffer xsql, String tblName, TableSelection tableSel,
								String uploadFileName, boolean newLine) {
		// Writes CREATE TABLE tblName as an external table over uploadFileName.txt in the
		// directory named by directoryName, with loader access parameters and the field list;
		// REJECT LIMIT 0 makes the load fail on the first rejected record. Like createExtDirectory
		// it resets the shared storageDesign from the selection; a null selection writes nothing.
		// Counted as one created table.
		final StringBuffer sql = new StringBuffer();
		Table tableM;
		TableProxyOracle proxyM = null;

		if(tableSel == null)
			return;

		if(tableSel.getObject() instanceof Table) {
			tableM = (Table)tableSel.getObject();
			final Design design = tableM.getDesign();
			storageDesign = (StorageDesignOracle)design.getStorageDesign(design.getSelectedRDBMSSite(), tableM);
			proxyM = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(tableM.getObjectID());
		}
		else if(tableSel.getObject() instanceof TableProxyOracle) {
			proxyM = (TableProxyOracle)tableSel.getObject();
			tableM = (Table)proxyM.getObject();
			final Design design = tableM.getDesign();
			storageDesign = (StorageDesignOraclev10g)design.getStorageDesign(design.getSelectedRDBMSSite(), tableM);
		}

		appendStringWithSpace(sql, "CREATE");
		appendStringWithSpace(sql, "TABLE");
		appendStringWithSpace(sql, tblName);
				
		final String head = sql.toString();

		// The column list comes from the old-side columns with converted types, see
		// appendElementListExt.
		appendElementListExt(sql, proxyM, tableSel, newLine);
		appendNewLine(sql, newLine, 1);
		appendStringWithSpace(sql, "ORGANIZATION");
		appendString(sql, "EXTERNAL");
		appendNewLine(sql, newLine, 1);
		appendString(sql, '(');
		appendNewLine(sql, newLine, 2);
		appendString(sql, "TYPE oracle_loader");
		appendNewLine(sql, newLine, 2);
		appendString(sql, "DEFAULT DIRECTORY " + storageDesign.getFormatedName(directoryName));
		appendNewLine(sql, newLine, 2);
		appendString(sql, "ACCESS PARAMETERS");
		appendNewLine(sql, newLine, 2);
		appendString(sql, '(');
		appendNewLine(sql, newLine, 3);
		appendString(sql, "RECORDS DELIMITED BY '|@*|\\r\\n'");
		appendNewLine(sql, newLine, 3);
		appendString(sql, "FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");

		addColumnsAndTransforms(sql, proxyM, tableSel);

		appendNewLine(sql, newLine, 2);
		appendString(sql, ')');
		appendNewLine(sql, newLine, 2);
		appendString(sql, "LOCATION");
		appendNewLine(sql, newLine, 2);
		appendString(sql, '(');
		appendNewLine(sql, newLine, 3);
		// The location is the given upload name with .txt appended, inside quotes.
		appendString(sql, '\'' + uploadFileName + ".txt'");
		appendNewLine(sql, newLine, 2);
		appendString(sql, ')');
		appendNewLine(sql, newLine, 1);
		appendString(sql, ") REJECT LIMIT 0");

		appendToBuffer(xsql, sql, head);
		appendNewLine(sql, newLine, 0);
		appendLineFinisher(sql, newLine);
		appendToBuffer(xsql, sql, sql.toString());
		CDDLFileMaker.incrementCreateTable();
	}
	
	

	/**
	 * Writes DROP TABLE for the external table and counts one dropped table.
	 */
	private void dropExtTable(StringBuffer xsql, String tableName, boolean newLine) {
		final StringBuffer sql = new StringBuffer();
		appendNewLine(xsql, newLine, 0);
		appendNewLine(xsql, newLine, 0);
		appendStringWithSpace(sql, "DROP");
		appendStringWithSpace(sql, "TABLE");
		appendStringWithSpace(sql, tableName);
		appendToBuffer(xsql, sql, sql.toString());
		appendLineFinisher(sql, newLine);
		appendToBuffer(xsql, sql, sql.toString());
		CDDLFileMaker.incrementDropTable();
	}

	/**
	 * Drops the directory named by directoryName; no counter changes.
	 */
	private void dropExtDir(StringBuffer xsql, boolean newLine) {
		final StringBuffer sql = new StringBuffer();
		appendNewLine(xsql, newLine, 0);
		appendNewLine(xsql, newLine, 0);
		appendStringWithSpace(sql, "DROP DIRECTORY");
		appendStringWithSpace(sql, storageDesign.getFormatedName(directoryName));
		appendToBuffer(xsql, sql, sql.toString());
		appendLineFinisher(sql, newLine);
		appendToBuffer(xsql, sql, sql.toString());
	}
	
	/**
	 * Writes the external table's column list from the old-side nodes of columns that survive the
	 * change; new columns and columns selected for drop are skipped. The type is the old column's
	 * data type, or the chosen one when there is no old column; XMLTYPE is declared as CLOB and
	 * BFILE as VARCHAR2 (255 BYTE), which insertIntoTable converts back.
	 */
	private void appendElementListExt(StringBuffer sql, TableProxyOracle tableProxy, TableSelection tableSel,
								boolean newLine)
	{
		final List childList = tableSel.getChildObjects((byte)0);
		String elementType;
		boolean separator = true;

		if (childList.size() > 0)
			for(Iterator it = childList.iterator(); it.hasNext();)
			{
				final CompareObjectSelection child = (CompareObjectSelection)it.next();

				if(child.canBeCreate() || (child.canBeDrop() && child.isSelected()))
					continue;

				final CompareObjectSelection colSelection = (CompareObjectSelection)child.getCorrespondentNode();
				if(isVirtualColumn(colSelection))
					continue;

				if(separator) {
					appendStringWithSpace(sql, '(');
					separator = false;
				}
				else
					appendStringWithSpace(sql, ',');

				appendNewLine(sql, newLine, 1);
				appendString(sql, ' ');
				appendStringWithSpace(sql, storageDesign.getFormatedName(colSelection.
					getChoosedPropertyValue(PropertiesComparator.NAME)));

				final Column col = (Column)colSelection.getObject();
				if(col == null)
					elementType = colSelection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
				else 
					elementType = col.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());

				if(elementType.equalsIgnoreCase("XMLTYPE"))
					elementType = "CLOB";
				else if(elementType.equalsIgnoreCase("BFILE"))
					elementType = "VARCHAR2 (255 BYTE)";

				appendStringWithSpace(sql, elementType);
			}

		if(!separator) {
			appendNewLine(sql, newLine, 1);
			appendStringWithSpace(sql, ')');
		}
	}

	/**
	 * Writes each bitmap join index of the proxy that has at least one indexed column and that the
	 * helper accepts; the helper is created on first use.
	 */
	private void appendBitmapJoinIndexes(StringBuffer sql, TableProxyOraclev10g tableProxy, boolean newLine) {
		for(Iterator it = tableProxy.getBjIndexes().iterator(); it.hasNext();)
		{
			final Object bjIndex = it.next();
			if(ssbBJIndex == null)
				ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev10g();
			if(((BitmapJoinIndexOraclev10g)bjIndex).getIndexColumnSet().size() > 0)
				if(ssbBJIndex.canHandle(bjIndex))
					ssbBJIndex.doAppendBJIndex(sql, bjIndex, newLine);
		}
	}

	/**
	 * For each auto-increment column of the logical table, writes its sequence and trigger through
	 * a helper created on first use with the storage design current at that moment.
	 */
	private void appendAutoIncTriggers(StringBuffer sql, TableProxyOraclev10g tableProxy, boolean newLine) {
		for(Column col : (Collection<Column>)((Table)tableProxy.getObject()).getElementsCollection())
		{
			if(!col.isAutoIncrementColumn())
				continue;
			
			if(ssbAutoIncCol == null)
				ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
			ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(sql, col, newLine);
		}
	}

	/**
	 * Writes each trigger of the proxy that the trigger helper accepts, in the proxy's order.
	 */
	private void appendTriggers(StringBuffer sql, TableProxyOraclev10g tableProxy, boolean newLine) {
		for(Iterator it = tableProxy.getTriggers().iterator(); it.hasNext();)
		{
			final Object trigger = it.next();
			if(ssbTriggers == null)
				ssbTriggers = new SSBTriggerOraclev10g();
			if(ssbTriggers.canHandle(trigger))
				ssbTriggers.doAppendTrigger(sql, trigger, newLine);
		}
	}

	/**
	 * Creates the shared index writer on first use and gives it the current storage design cast to
	 * the 10g type; later calls return the same instance without setting its storage design again,
	 * even if storageDesign has changed since.
	 */
	protected CSSBIndexOraclev10g getCSSBIndex() {
		if(cssbIndex == null) {
			cssbIndex = new CSSBIndexOraclev10g();
			cssbIndex.setStorageDesign((StorageDesignOraclev10g)storageDesign);
		}
		return cssbIndex;
	}
}
