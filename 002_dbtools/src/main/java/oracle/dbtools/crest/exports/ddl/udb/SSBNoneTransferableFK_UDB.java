/*
 * Emits DB2 trigger DDL that enforces non-transferable foreign keys for one table, but only when
 * the design settings enable it. doAppend gets the optional and the mandatory foreign-key column
 * lists from SSBNoneTransferableFKOracle. It renders each trigger into a temporary buffer and
 * passes that buffer to appendToBuffer with a title. The optional trigger checks each listed
 * column and signals SQLSTATE 85002 when the old value was not null. The mandatory trigger signals
 * 85003 on any update of its columns. makeTriggerName picks a name prefix and length limit from
 * the concrete class of the storage design given to the constructor; the same storage design
 * formats every name.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.exports.ddl.oracle.SSBNoneTransferableFKOracle;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBNoneTransferableFK_UDB extends AbstractSSBDB2 {
    /**
     * Set once at construction; it controls name formatting and, through its class, the trigger
     * name prefix and length limit.
     */
    private StorageDesign storageDesign;
    int                   arc_index = 0;

    public SSBNoneTransferableFK_UDB(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }

    @Override
    public boolean canHandle(Object obj) {
        return obj instanceof TableProxy;
    }

    @Override
    protected void doAppend(StringBuffer appendTo, Object obj, boolean isformated) {
        TableProxy tableProxy = (TableProxy) obj;
        Table table = (Table) tableProxy.getObject();

        // Check the user want them or not
        if (table.getDesign().getAppView().getSettings().isGenerateFKNoneTransferableTriggers()) {
            StringBuffer tempBuffer = new StringBuffer();
            String typeOfFK = "";
            List nonTransferFKColumns = SSBNoneTransferableFKOracle.getColumnsInOptionalFK(table);
            // The optional-FK trigger is written only when at least one optional non-transferable
            // column exists.
            if (table != null && nonTransferFKColumns.size() > 0) {
                String tableName = storageDesign.getFormatedName(tableProxy.getLongName());
                String triggerTitle = "create Arc constraint INSERT trigger for table " + tableName;
                // Without an advanced generator, a blank line precedes the trigger; the mandatory
                // block below adds two.
                if (DDLFileMaker.getddlAdvancedGenenerator() == null) {
                    appendNewLine(tempBuffer, isformated, 0);
                }
                appendFKNoneTransferableOptionalTrigger(tempBuffer, tableProxy, nonTransferFKColumns, true);
                appendToBuffer(appendTo, tempBuffer, triggerTitle);
                appendNewLine(tempBuffer, isformated, 0);
                appendToBuffer(appendTo, tempBuffer, triggerTitle);
            }
            nonTransferFKColumns = SSBNoneTransferableFKOracle.getColumnsInMandatoryFK(table);
            if (nonTransferFKColumns.size() > 0) {
                // A fresh buffer keeps the optional trigger's text out of the mandatory trigger's
                // output.
                tempBuffer = new StringBuffer();
                String tableName = storageDesign.getFormatedName(tableProxy.getLongName());
                String triggerTitle = "create Non Transferable FK constraint UPDATE trigger for table " + tableName;
                if (DDLFileMaker.getddlAdvancedGenenerator() == null) {
                    appendNewLine(tempBuffer, isformated, 0);
                    appendNewLine(tempBuffer, isformated, 0);
                }
                appendFKNoneTransferableMandatoryTrigger(tempBuffer, tableProxy, nonTransferFKColumns, true);
                appendToBuffer(appendTo, tempBuffer, triggerTitle);
                appendNewLine(tempBuffer, isformated, 0);
                appendToBuffer(appendTo, tempBuffer, triggerTitle);
            }
        }
    }

    private void appendFKNoneTransferableOptionalTrigger(StringBuffer appendTo, TableProxy tableProxy, List nonTransferFKColumns, boolean isformated) {
        String colName, triggerName;
        // This name is used exactly as makeTriggerName returns it, while the mandatory trigger
        // passes its name through getFormatedName once more.
        triggerName = makeTriggerName(tableProxy, "O");
        String colsFormated = "";
        boolean first = true;
        String relationshipName = "";
        Iterator iterator = nonTransferFKColumns.iterator();
        Column column;
        // Joins the formatted column names with commas and no spaces; columns A and B give A,B for
        // the UPDATE OF list.
        while (iterator.hasNext()) {
            column = (Column) iterator.next();
            colName = storageDesign.getFormatedName(column.getName());
            if (first) {
                colsFormated = colName;
                first = false;
            } else {
                colsFormated = colsFormated + "," + colName;
            }
        }
        appendStringWithSpace(appendTo, "CREATE TRIGGER " + triggerName);
        appendNewLine(appendTo, isformated, 0);
        // The trigger fires before an update of any listed column, and the OLD AS O alias below is
        // what the per-column IF tests read.
        appendStringWithSpace(appendTo, "NO CASCADE BEFORE UPDATE OF " + colsFormated);
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "ON " + storageDesign.getFormatedName(tableProxy.getLongName()));
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "REFERENCING OLD AS O");
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "FOR EACH ROW MODE DB2SQL");
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "BEGIN ATOMIC");
        appendNewLine(appendTo, isformated, 0);
        // One check per column, as the trigger may cover several optional
        // non transferable FK columns
        Iterator iterNFKAttr = nonTransferFKColumns.iterator();
        while (iterNFKAttr.hasNext()) {
            column = (Column) iterNFKAttr.next();
            // Reset for every column, so a column without a matching association puts an empty
            // name in its message instead of the previous column's name.
            relationshipName = "";
            FKIndexAssociation fkia = column.getFKIndexAssociation();
            if (fkia != null) {
                if (!fkia.isTransferable()) {
                    if (!fkia.isMandatory()) {
                        relationshipName = fkia.getName();
                    }
                }
            }
            // The update is rejected when the old value was non-null. A null optional key can
            // therefore be filled once, but once set it cannot be changed.
            appendStringWithSpace(appendTo, " IF O." + storageDesign.getFormatedName(column.getName()) + " IS NOT NULL THEN");
            appendNewLine(appendTo, isformated, 0);
            appendStringWithSpace(appendTo, "  signal SQLSTATE '85002' ('Non Transferable FK constraint " + relationshipName + " on table " + storageDesign.getFormatedName(tableProxy.getLongName()) + " is violated');");
            appendNewLine(appendTo, isformated, 0);
            appendStringWithSpace(appendTo, " END IF;");
            appendNewLine(appendTo, isformated, 0);
        }
        appendStringWithSpace(appendTo, "END");
        appendNewLine(appendTo, isformated, 0);
        appendLineFinisher(appendTo, isformated);
    }

    private void appendFKNoneTransferableMandatoryTrigger(StringBuffer appendTo, TableProxy tableProxy, List nonTransferFKColumns, boolean isformated) {
        String colName, triggerName;
        triggerName = makeTriggerName(tableProxy, "M");
        String colsFormated = "";
        boolean first = true;
        String relationshipName = "";
        // Keyed by the association's object ID, so a foreign key spanning several columns
        // contributes its name only once.
        Map relations = new HashMap();
        Iterator iterator = nonTransferFKColumns.iterator();
        Column column;
        while (iterator.hasNext()) {
            column = (Column) iterator.next();
            colName = storageDesign.getFormatedName(column.getName());
            if (first) {
                colsFormated = colName;
                first = false;
            } else {
                colsFormated = colsFormated + "," + colName;
            }
            FKIndexAssociation fkia = column.getFKIndexAssociation();
            if (fkia != null) {
                if (!fkia.isTransferable()) {
                    if (!fkia.isMandatory()) {
                        Object existence = relations.get(fkia.getObjectID());
                        if (existence == null) {
                            relations.put(fkia.getObjectID(), fkia);
                            // Names after the first are appended with a space and a comma;
                            // associations FK1 then FK2 give FK1 ,FK2.
                            if (relations.size() > 1) {
                                relationshipName = relationshipName + " ," + fkia.getName();
                            } else {
                                relationshipName = fkia.getName();
                            }
                        }
                    }
                }
            }
        }
        appendStringWithSpace(appendTo, "CREATE TRIGGER " + storageDesign.getFormatedName(triggerName));
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "NO CASCADE BEFORE UPDATE OF " + colsFormated);
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "ON " + storageDesign.getFormatedName(tableProxy.getLongName()));
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "FOR EACH ROW MODE DB2SQL");
        appendNewLine(appendTo, isformated, 0);
        appendStringWithSpace(appendTo, "BEGIN ATOMIC");
        appendNewLine(appendTo, isformated, 0);
        // The body has no condition, so any update of the listed columns is rejected.
        appendStringWithSpace(appendTo, "  signal SQLSTATE '85003' ('Non Transferable FK constraint " + relationshipName + " on table " + storageDesign.getFormatedName(tableProxy.getLongName())  + " is violated');");
        appendNewLine(appendTo, isformated, 0);appendStringWithSpace(appendTo, "END");
        appendNewLine(appendTo, isformated, 0);
        appendLineFinisher(appendTo, isformated);
    }

    private String makeTriggerName(TableProxy tp, String type) {
        String procedureName, triggerName;
        procedureName = "";
        // The default of 18 applies to StorageDesignUDB and to any storage design class not
        // matched below; an unmatched class also gets an empty prefix.
        int maxNameLength = 18;
        if (storageDesign instanceof StorageDesignUDB) {
            // FN means FK none transferable, followed by type O(ptional) or M(andatory)
            procedureName = "FN" + type + "_";
        } else if (storageDesign instanceof StorageDesignDB2v70) {
            // For DB2 v7 the limit is 8 characters including the three-character prefix, so at
            // most 5 characters of the table name remain.
            procedureName = "FN" + type;
            maxNameLength = 8;
        } else if (storageDesign instanceof StorageDesignDB2v80) {
            procedureName = "FKNT_" + type + "_";
            maxNameLength = 128;
        }

        // The table name is cut to whatever length is left after the prefix. For UDB with type O
        // the prefix FNO_ takes 4 characters, leaving 14 for the table name.
        triggerName = procedureName + getStringWithMaxLength(tp.getName(), maxNameLength - procedureName.length());

        // The schema qualifier is added after the length cut, so the limit applies only to the
        // unqualified trigger name.
        if (tp.getUserSchema() != null) {
            triggerName = storageDesign.getFormatedName(tp.getUserSchema().getName()) + "." + storageDesign.getFormatedName(triggerName);
        }

        return triggerName;
    }

}
