/*
 * Generates Oracle triggers that stop updates to the columns of non-transferable foreign keys. For
 * a table marked for generation, doAppend resolves both the Table and its TableProxy and gathers
 * the columns of its non-transferable FKs, split into optional and mandatory groups. When the
 * design settings enable it, doAppend writes up to two triggers. Optional FKs get a row trigger
 * that fails an update only when the old value is not null. Mandatory FKs get a statement trigger
 * that fails every update of those columns. Each trigger written increments the DDLFileMaker
 * trigger count.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

@SuppressWarnings("rawtypes")
public class SSBNoneTransferableFKOracle extends AbstractSSBOracle {
    /**
     * Used by the trigger builders to format names. doAppend replaces it with each marked table's
     * own storage design, so the constructor value only matters until a marked table is handled.
     */
    StorageDesign storageDesign;

    public SSBNoneTransferableFKOracle(StorageDesign owner) {
        this.storageDesign = owner;
    }

    @Override
    public boolean canHandle(Object model) {
        // Accepts any table or table proxy whatever its generation mark; the mark and the trigger
        // setting are checked later in doAppend.
        return (model instanceof TableProxy || model instanceof Table);
    }

    @Override
    protected void doAppend(StringBuffer sql, Object model, boolean defaultCheckedVersionForSettings) {
        // The cast relies on canHandle having admitted the model; unmarked objects produce no
        // output.
        if (((ModelIDObject) model).isMarkedGenerate()) {
            TableProxy tableProxy = null;
            Table table = null;
            if (model instanceof TableProxy) {
                tableProxy = ((TableProxy) model);
                table = (Table) tableProxy.getObject();
                storageDesign = tableProxy.getStorageDesign();
            } else if (model instanceof Table) {
                table = (Table) model;
                // A plain Table is mapped to the storage design of its selected RDBMS site, and
                // its proxy is looked up there by object ID; if no proxy is found, the null check
                // below skips all output.
                storageDesign = table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
                tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());
            }
            // Triggers are written only when the design's application settings enable
            // non-transferable FK triggers.
            if (tableProxy != null && table != null
                    && table.getDesign().getAppView().getSettings().isGenerateFKNoneTransferableTriggers()) {
                StringBuffer sb = new StringBuffer();
                List fkColumns = getColumnsInOptionalFK(table);

                // An empty list means the table has no optional non-transferable FK, so no trigger
                // is written for that group.
                if (fkColumns.size() > 0) {
                    String blockTitle = "create Non Transferable FK constraint UPDATE trigger for table " + storageDesign.getFormatedName(tableProxy.getLongName());
                    appendFKOptionalUpdateTrigger(sb, tableProxy, fkColumns, true);
                    appendBlockDefinitionToBuffer(sql, sb, blockTitle, "/");
                    appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                    appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                    // Increments DDLFileMaker's created-trigger count once for each trigger
                    // written.
                    DDLFileMaker.incrementCreateTrigger();
                }
                fkColumns = getColumnsInMandatoryFK(table);
                if (fkColumns.size() > 0) {
                    String blockTitle = "create Non Transferable FK constraint UPDATE trigger for table " + storageDesign.getFormatedName(tableProxy.getLongName());
                    appendFKMandatoryUpdateTrigger(sb, tableProxy, fkColumns, true);

                    appendBlockDefinitionToBuffer(sql, sb, blockTitle, "/");
                    appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                    appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                    DDLFileMaker.incrementCreateTrigger();
                }
            }
        }
    }

    /**
     * Builds a row-level BEFORE UPDATE trigger named FKNTO_ plus the table name, qualified with
     * the schema when the proxy has a user schema. Its column list is every FK column joined with
     * ", ". Its body has one IF block per column that raises error -20225 when the old value is
     * not null, so a null FK can be filled in but a value that is already set cannot be changed.
     */
    private void appendFKOptionalUpdateTrigger(StringBuffer sql, TableProxy tableProxy, List fkColumns, boolean defaultCheckedVersionForSettings) {
        String prefix = "FKNTO_";
        // The table name is passed with a limit of 24, which is 30 minus the six-character prefix,
        // so that prefix and name together can fit a 30-character identifier.
        String triggerName = storageDesign.getFormatedName(prefix + getStringWithMaxLength(tableProxy.getName(), 30 - prefix.length()));
        if (tableProxy.getUserSchema() != null) {
            triggerName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName()) + '.' + triggerName;
        }
        String columns = "";
        boolean first = true;
        for (Object b : fkColumns) {
            Column column = (Column) b;
            if (first) {
                columns = storageDesign.getFormatedName(column.getName());
                first = false;
            } else {
                columns = columns + ", " + storageDesign.getFormatedName(column.getName());
            }
        }
        appendStringWithSpace(sql, "CREATE OR REPLACE TRIGGER " + triggerName);
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "BEFORE UPDATE OF " + columns);
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "ON " + storageDesign.getFormatedName(tableProxy.getLongName()));
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "FOR EACH ROW");
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "BEGIN");
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);

        for (Object b : fkColumns) {
            String fkName = "";
            Column column = (Column) b;
            FKIndexAssociation fkAssociation = column.getFKIndexAssociation();
            // The error message names the FK only when the column's own FK association is optional
            // and non-transferable; otherwise fkName stays empty and the message carries a blank
            // name.
            if (fkAssociation != null && !fkAssociation.isTransferable() && !fkAssociation.isMandatory()) {
                fkName = fkAssociation.getName();
            }
            appendStringWithSpace(sql, " IF :old." + storageDesign.getFormatedName(column.getName()) + " IS NOT NULL THEN");
            appendNewLine(sql, defaultCheckedVersionForSettings, 0);
            // The message uses the table's unformatted long name, while the ON clause above uses
            // the formatted one.
            appendStringWithSpace(sql, "  raise_application_error(-20225,'Non Transferable FK constraint " + fkName + " on table " + tableProxy.getLongName() + " is violated');");
            appendNewLine(sql, defaultCheckedVersionForSettings, 0);
            appendStringWithSpace(sql, " END IF;");
            appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        }
        appendStringWithSpace(sql, "END;");
    }

    /**
     * Builds a statement-level trigger named FKNTM_ plus the table name. It has no FOR EACH ROW
     * clause and no condition, so any UPDATE that names one of the mandatory non-transferable FK
     * columns fails with -20225.
     */
    private void appendFKMandatoryUpdateTrigger(StringBuffer sql, TableProxy tableProxy, List fkColumns, boolean defaultCheckedVersionForSettings) {
        String prefix = "FKNTM_";
        String triggerName = storageDesign.getFormatedName(prefix + getStringWithMaxLength(tableProxy.getName(), 30 - prefix.length()));
        if (tableProxy.getUserSchema() != null) {
            triggerName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName()) + "." + triggerName;
        }
        String columns = "";
        Map fkAssociations = new HashMap();
        String fkNames = "";
        boolean first = true;
        for (Object b : fkColumns) {
            Column column = (Column) b;
            if (first) {
                columns = storageDesign.getFormatedName(column.getName());
                first = false;
            } else {
                columns = columns + ", " + storageDesign.getFormatedName(column.getName());
            }
            FKIndexAssociation fkAssociation = column.getFKIndexAssociation();
            // FK associations are de-duplicated by object ID so that a multi-column FK is named
            // once. For example, columns A and B of FK1 plus column C of FK2 give fkNames "FK1
            // ,FK2".
            if (fkAssociation != null && !fkAssociation.isTransferable() && fkAssociation.isMandatory() && fkAssociations.get(fkAssociation.getObjectID()) == null) {
                fkAssociations.put(fkAssociation.getObjectID(), fkAssociation);
                if (fkAssociations.size() > 1) {
                    fkNames = fkNames + " ," + fkAssociation.getName();
                } else {
                    fkNames = fkAssociation.getName();
                }
            }
        }
        appendStringWithSpace(sql, "CREATE OR REPLACE TRIGGER " + triggerName);
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "BEFORE UPDATE OF " + columns);
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "ON " + storageDesign.getFormatedName(tableProxy.getLongName()));
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "BEGIN");
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "  raise_application_error(-20225,'Non Transferable FK constraint " + fkNames + " on table " + tableProxy.getLongName() + " is violated');");
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        appendStringWithSpace(sql, "END;");
    }

    /**
     * Collects, in FK order, every column of the local index of each FK that is neither mandatory
     * nor transferable; the result is empty when the table has no such FK.
     */
    public static List getColumnsInOptionalFK(Table table) {
        List fkColumns = new ArrayList();
        FKIndexAssociation[] fks = table.getFKAssociations();
        for (int i = 0; i < fks.length; i++) {
            FKIndexAssociation fk = fks[i];
            if (!fk.isMandatory() && !fk.isTransferable()) {
                for (Object b : fk.getLocalFKIndex().getElementsCollection()) {
                    Column element = (Column) b;
                    fkColumns.add(element);
                }
            }
        }
        return fkColumns;
    }

    /**
     * Makes the same selection as getColumnsInOptionalFK, but for FKs that are mandatory and
     * non-transferable; these columns feed the unconditional FKNTM_ trigger.
     */
    public static List getColumnsInMandatoryFK(Table table) {
        List fkColumns = new ArrayList();
        FKIndexAssociation[] fks = table.getFKAssociations();
        for (int i = 0; i < fks.length; i++) {
            FKIndexAssociation fk = fks[i];
            if (fk.isMandatory() && !fk.isTransferable()) {
                for (Object b : fk.getLocalFKIndex().getElementsCollection()) {
                    Column element = (Column) b;
                    fkColumns.add(element);
                }
            }
        }
        return fkColumns;
    }

}
