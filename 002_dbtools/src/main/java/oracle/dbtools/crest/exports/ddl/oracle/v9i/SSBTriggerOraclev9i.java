/*
 * Emits a CREATE OR REPLACE TRIGGER statement, plus an ALTER TRIGGER statement when a state is
 * set. This applies to a trigger that is flagged for generation, attached to a table or view, and
 * not flagged by isCWDGenerated. doAppend always writes the trigger comment first. It then checks
 * the actions text: when it is blank, an error comment line is written and the error counter is
 * incremented. Otherwise doAppend caches the storage design in a field for the helpers. It then
 * builds the statement in order: header, timing, events with target, referencing and row scope,
 * WHEN condition, and body. doAppendTrigger is a public entry point that only delegates to
 * doAppend.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * OracletriggerOraclev9i SSB: generates the DDL creation statement for the Trigger object.
 *
 */
public class SSBTriggerOraclev9i extends AbstractSSBOracle {


    @Override
    public boolean canHandle(Object o) {

        // Both the table and view checks cast to TriggerOracle, and at least one of them has to be
        // non-null for the trigger to be accepted.
        return (o instanceof TriggerOraclev9i) && ((TriggerOraclev9i) o).isMarkedGenerate()
               && (((TriggerOracle) o).getTable() != null || ((TriggerOracle) o).getView() != null) &&
               !((TriggerOraclev9i) o).isCWDGenerated();
    }

    /**
     * Assigned in doAppend before any helper runs. The header, ON target, OF column list and ALTER
     * TRIGGER name are all formatted through it.
     */
    private StorageDesignOracle storageDesign;

    @Override
    protected void doAppend(StringBuffer bufferIn, Object object, boolean usePrettyPrint) {

        StringBuffer buffer = new StringBuffer();
        String emptyString = "";

        TriggerOraclev9i trigger = (TriggerOraclev9i)object;

        // The comment is written before validation, so even an invalid trigger gets its comment
        // ahead of the error line.
        appendComment(bufferIn, trigger);

        if (!trigger.getActions().trim().equalsIgnoreCase("")) {
            this.storageDesign = (StorageDesignOracle) trigger.getStorageDesign();

            appendCreateOrReplace(buffer, trigger);

            // Snapshot of "CREATE OR REPLACE TRIGGER name", taken before the timing and events are
            // added, and passed to appendToBuffer.
            String saveString = buffer.toString();

            appendTriggeringTime(buffer, trigger, usePrettyPrint);
            appendDMLEvent(buffer, trigger);
            appendReferencingClause(buffer, trigger, usePrettyPrint);
            appendCondition(buffer, trigger, usePrettyPrint);
            appendTriggeredAction(buffer, trigger, usePrettyPrint);

            appendToBuffer(bufferIn, buffer, saveString);

            // These blank lines go straight into bufferIn, after the CREATE statement has been
            // transferred there.
            appendNewLine(bufferIn, usePrettyPrint, 0);
            appendNewLine(bufferIn, usePrettyPrint, 0);
            DDLFileMaker.incrementCreateTrigger();

            // a non-empty trigger state is applied with a separate ALTER TRIGGER statement
            if (!"".equals(trigger.getState())) {
                // The ALTER statement gets its own buffer and its own snapshot, taken before the
                // state is added. A state of DISABLE, for example, produces ALTER TRIGGER name
                // DISABLE. It increments its own counter.
                StringBuffer alterTriggerBufferStatement = new StringBuffer();
                appendAlterTrigger(alterTriggerBufferStatement, trigger);
                String saveStringAlterTrigger = alterTriggerBufferStatement.toString();
                appendStringWithSpace(alterTriggerBufferStatement, trigger.getState());
                appendToBuffer(bufferIn, alterTriggerBufferStatement, saveStringAlterTrigger, true);
                appendNewLine(bufferIn, usePrettyPrint, 0);
                appendNewLine(bufferIn, usePrettyPrint, 0);
                DDLFileMaker.incrementAlterTrigger();
            }

            appendNewLine(bufferIn, usePrettyPrint, 0);
        } else {
            // The error line includes the trigger's long name. Only the error counter is
            // incremented, and no CREATE or ALTER statement is written.
            appendStringWithSpace(bufferIn,"--error invalid trigger: without action - " + trigger.getLongName());
            appendNewLine(bufferIn, usePrettyPrint, 0);
            DDLFileMaker.incrementErrors();
        }
    }


    private void appendCreateOrReplace(StringBuffer buffer, TriggerOraclev9i trigger) {
        appendCreateOrReplace(buffer);
        appendStringWithSpace(buffer, "TRIGGER");
        appendStringWithSpace(buffer, storageDesign.getFormatedName(trigger.getLongName()));
    }

    private void appendTriggeringTime(StringBuffer bufferIn, TriggerOraclev9i trigger, boolean usePrettyPrint) {
        //BEFORE | AFTER
        appendNewLine(bufferIn, usePrettyPrint, 1);
        appendStringWithSpace(bufferIn, trigger.getTriggerTime());
    }


    private void appendDMLEvent(StringBuffer buffer, TriggerOraclev9i trigger) {

        // Events from the action set are joined with OR in the order they are stored. For example,
        // two events E1 and E2 on table T give E1 OR E2 ON T. An OF column list follows the event
        // equal to ACTION_TYPES[1], but only when the columns text is not empty.
        for(int i=0;i<trigger.getActionSet().size();i++){
            if (i>0){ appendStringWithSpace(buffer,"OR"); }
            String action = trigger.getActionSet().elementAt(i).toString();

            appendStringWithSpace(buffer, action);

            // column list for ACTION_TYPES[1] when columns are set
            if(action.equals(Trigger.ACTION_TYPES[1]) && ! trigger.getColumns().equalsIgnoreCase("")){
                appendStringWithSpace(buffer, "OF");
                appendStringWithSpace(buffer, storageDesign.getFormattedNameList(trigger.getColumnsNames()));
            }

        }

        appendStringWithSpace(buffer, "ON");
        // When both a table and a view are set, the table takes precedence. canHandle ensures that
        // at least one of them exists.
        if (trigger.getTable()!=null){
            appendStringWithSpace(buffer, storageDesign.getFormatedName(trigger.getTable().getLongName()));
        }else if(trigger.getView()!=null){
            appendStringWithSpace(buffer, storageDesign.getFormatedName(trigger.getView().getLongName()));
        }
    }

    private void appendReferencingClause(StringBuffer bufferIn, TriggerOraclev9i trigger, boolean usePrettyPrint) {
        // REFERENCING NEW AS newCol OLD AS oldCol

        if ( !trigger.getRef_NEW_AS().equalsIgnoreCase("") || !trigger.getRef_OLD_AS().equalsIgnoreCase("") || ! trigger.getRef_PARENT_AS().equalsIgnoreCase("")) {
            // REFERENCING is written once when any of the three aliases is non-empty, and each
            // non-empty alias follows on its own line. For example, only a NEW alias N gives
            // REFERENCING NEW AS N.
            appendStringWithSpace(bufferIn, "REFERENCING");
            if (!trigger.getRef_NEW_AS().equalsIgnoreCase("")){
                appendNewLine(bufferIn, usePrettyPrint, 1);
                appendStringWithSpace(bufferIn, "NEW");
                appendStringWithSpace(bufferIn, "AS");
                appendStringWithSpace(bufferIn, trigger.getRef_NEW_AS());

            }
            if (!trigger.getRef_OLD_AS().equalsIgnoreCase("")){
                appendNewLine(bufferIn, usePrettyPrint, 1);
                appendStringWithSpace(bufferIn, "OLD");
                appendStringWithSpace(bufferIn, "AS");
                appendStringWithSpace(bufferIn, trigger.getRef_OLD_AS());

            }

            if (!trigger.getRef_PARENT_AS().equalsIgnoreCase("")){
                appendNewLine(bufferIn, usePrettyPrint, 1);
                appendStringWithSpace(bufferIn, "PARENT");
                appendStringWithSpace(bufferIn, "AS");
                appendStringWithSpace(bufferIn, trigger.getRef_PARENT_AS());

            }
        }

        // This line break is always written, whether or not there is a referencing clause or a row
        // scope.
        appendNewLine(bufferIn, usePrettyPrint, 1);

        // The scope text from getScope is written only when the trigger is row-level.
        if (trigger.isScopeForEachRow()){
            appendStringWithSpace(bufferIn, trigger.getScope());
        }

    }

    private void appendCondition(StringBuffer bufferIn, TriggerOraclev9i trigger, boolean usePrettyPrint) {

        // An empty condition leaves out the clause. Otherwise the condition is written inside WHEN
        // ( ... ).
        if (!trigger.getCondition().equalsIgnoreCase("")){
            appendNewLine(bufferIn, usePrettyPrint, 1);
            appendStringWithSpace(bufferIn, "WHEN");
            appendStringWithSpace(bufferIn, '(');
            appendStringWithSpace(bufferIn, trigger.getCondition());
            appendStringWithSpace(bufferIn, ')');
        }
    }

    private void appendTriggeredAction(StringBuffer bufferIn, TriggerOraclev9i trigger, boolean usePrettyPrint) {
        appendNewLine(bufferIn, usePrettyPrint, 0);
        // An empty body writes only a "-- Empty body" placeholder. A body that doesn't already end
        // in "/" gets one on a new line, which is the terminator SQL*Plus needs to run the PL/SQL
        // block.
        if(trigger.getBody().equalsIgnoreCase("")){
            appendStringWithSpace(bufferIn, "-- Empty body");
        }else{
            appendStringWithSpace(bufferIn, trigger.getBody());
            if (!trigger.getBody().endsWith("/")){
                appendNewLine(bufferIn, usePrettyPrint, 0);
                appendString(bufferIn, "/");

            }
        }

    }

    private void appendAlterTrigger(StringBuffer bufferIn, TriggerOraclev9i trigger) {
        appendStringWithSpace(bufferIn, "ALTER");
        appendStringWithSpace(bufferIn, "TRIGGER");
        appendStringWithSpace(bufferIn, storageDesign.getFormatedName(trigger.getLongName()));

    }

    /**
     * A public wrapper that exposes the protected doAppend and adds no extra behaviour.
     */
    public void doAppendTrigger(StringBuffer bufferIn, Object object, boolean usePrettyPrint) {
        doAppend(bufferIn, object, usePrettyPrint);
    }
}
