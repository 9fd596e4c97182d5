/*
 * Builds the DB2 CREATE TRIGGER statement for one TriggerDB2v80 and, when the design settings ask
 * for it, a following COMMENT ON TRIGGER statement. doAppend first stores the storage design,
 * which the helpers use to format names, and then writes the header, timing, event, table,
 * REFERENCING, scope, WHEN condition and body in that order, followed by a terminator. Most string
 * getters are compared against "" without a null check, so they must return non-null values.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.TriggerDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTriggerDB2v80 extends AbstractSSBDB2 {

    /**
     * Reassigned on each doAppend call; the private helpers read it to format owner, trigger,
     * table and comment names.
     */
    private AbstractStorageDesignDB2 storageDesign = null;

    protected void doAppend(StringBuffer toAppendTo, Object object, boolean reset) {
        TriggerDB2v80 o = (TriggerDB2v80)object;
        this.storageDesign = (AbstractStorageDesignDB2)getStorageDesign(object);
        this.appendComment(toAppendTo, o);
        this.appendCreate(toAppendTo, o);
        this.appendTriggeringTime(toAppendTo, o, reset);
        this.appendAction(toAppendTo, o);
        this.appendOnTable(toAppendTo, o);
        this.appendReferencing(toAppendTo, o, reset);
        this.appendScope(toAppendTo, o, reset);
        this.appendCondition(toAppendTo, o, reset);
        this.appendTriggeredAction(toAppendTo, o, reset);
        
        this.appendNewLine(toAppendTo, reset, 0);
        this.appendLineFinisher(toAppendTo, reset);

        // The trigger counter is bumped once per CREATE, before any COMMENT ON is appended.
        oracle.dbtools.crest.swingui.ddl.DDLFileMaker.incrementCreateTrigger();
        if (o.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            this.appendCommentOn(toAppendTo, o, reset);
        }
    }

    /**
     * Writes COMMENT ON TRIGGER longName IS '...' as its own terminated statement. A null comment
     * is passed on unchanged instead of being replaced.
     */
    private void appendCommentOn(StringBuffer toAppendTo, TriggerDB2v80 o, boolean reset) {
        this.appendNewLine(toAppendTo, reset, 0);
        this.appendStringWithSpace(toAppendTo, "COMMENT ON");
        this.appendStringWithSpace(toAppendTo, "TRIGGER");
        this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(o.getLongName()));
        this.appendStringWithSpace(toAppendTo, "IS");
        this.appendString(toAppendTo, '\'');
        // quotes inside the comment are doubled to keep the string literal intact
        String comment = o.getCommentInRDBMS();
        this.appendString(toAppendTo, comment == null ? comment : comment.replace("'", "''"));
        this.appendStringWithSpace(toAppendTo, '\'');
        this.appendNewLine(toAppendTo, reset, 0);
        this.appendLineFinisher(toAppendTo, reset);
    }


    /**
     * The formatted owner, a dot and the formatted trigger name are joined with no spaces between
     * them; without an owner only the name is written.
     */
    private void appendCreate(StringBuffer toAppendTo, TriggerDB2v80 o) {
        this.appendCreate(toAppendTo);
        this.appendStringWithSpace(toAppendTo, "TRIGGER");
        if (o.getOwner() != null) {
            this.appendString(toAppendTo, this.storageDesign.getFormatedName(o.getOwner().getName()));
            this.appendString(toAppendTo, ".");
        }
        this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(o.getName()));
    }

    private void appendTriggeringTime(StringBuffer toAppendTo, TriggerDB2v80 o, boolean reset) {
        this.appendNewLine(toAppendTo, reset, 1);
        this.appendStringWithSpace(toAppendTo, o.getTriggerTime());
    }

    private void appendAction(StringBuffer toAppendTo, TriggerDB2v80 o) {
        this.appendStringWithSpace(toAppendTo, o.getActions());
        // An OF column list is added only when the action equals the second entry of
        // Trigger.ACTION_TYPES and the column string is non-empty; the columns are written
        // verbatim.
        if (o.getActions().equalsIgnoreCase(Trigger.ACTION_TYPES[1]) && !o.getColumns().equalsIgnoreCase("")) {
            this.appendStringWithSpace(toAppendTo, "OF");
            this.appendStringWithSpace(toAppendTo, o.getColumns());
        }
    }

    private void appendOnTable(StringBuffer toAppendTo, TriggerDB2v80 o) {
        this.appendStringWithSpace(toAppendTo, "ON");
        // getTable must not be null here, which canHandle guarantees by rejecting triggers that
        // have no table.
        this.appendStringWithSpace(toAppendTo, this.storageDesign.getFormatedName(o.getTable().getName()));
    }

    private void appendReferencing(StringBuffer toAppendTo, TriggerDB2v80 o, boolean reset) {
        // REFERENCING stays on the ON line and is written only if at least one alias is set. The
        // aliases then follow in the order NEW, OLD, OLD TABLE, NEW TABLE, each on its own line.
        if (!o.getRef_NEW_AS().equalsIgnoreCase("") || !o.getRef_OLD_AS().equalsIgnoreCase("") || !o.getNEW_TABLE_AS().equalsIgnoreCase("") || !o.getOLD_TABLE_AS().equalsIgnoreCase("")) {
            this.appendStringWithSpace(toAppendTo, "REFERENCING");
            if (!o.getRef_NEW_AS().equalsIgnoreCase("")) {
                this.appendNewLine(toAppendTo, reset, 1);
                this.appendStringWithSpace(toAppendTo, "NEW");
                this.appendStringWithSpace(toAppendTo, "AS");
                this.appendStringWithSpace(toAppendTo, o.getRef_NEW_AS());
            }
            if (!o.getRef_OLD_AS().equalsIgnoreCase("")) {
                this.appendNewLine(toAppendTo, reset, 1);
                this.appendStringWithSpace(toAppendTo, "OLD");
                this.appendStringWithSpace(toAppendTo, "AS");
                this.appendStringWithSpace(toAppendTo, o.getRef_OLD_AS());
            }
            if (!o.getOLD_TABLE_AS().equalsIgnoreCase("")) {
                this.appendNewLine(toAppendTo, reset, 1);
                this.appendStringWithSpace(toAppendTo, "OLD TABLE");
                this.appendStringWithSpace(toAppendTo, "AS");
                this.appendStringWithSpace(toAppendTo, o.getOLD_TABLE_AS());
            }
            if (!o.getNEW_TABLE_AS().equalsIgnoreCase("")) {
                this.appendNewLine(toAppendTo, reset, 1);
                this.appendStringWithSpace(toAppendTo, "NEW TABLE");
                this.appendStringWithSpace(toAppendTo, "AS");
                this.appendStringWithSpace(toAppendTo, o.getNEW_TABLE_AS());
            }
        }
    }

    private void appendScope(StringBuffer toAppendTo, TriggerDB2v80 o, boolean reset) {
        this.appendNewLine(toAppendTo, reset, 1);
        this.appendStringWithSpace(toAppendTo, o.getScope());
        // MODE DB2SQL follows the scope text only for row-level triggers.
        if(o.isScopeForEachRow())
            appendMode(toAppendTo);
    }
    
    private void appendMode(StringBuffer toAppendTo){
        this.appendStringWithSpace(toAppendTo, "MODE DB2SQL");
    }

    private void appendCondition(StringBuffer toAppendTo, TriggerDB2v80 o, boolean reset) {
        // An empty condition leaves out the WHEN clause; otherwise the condition text is wrapped
        // in parentheses verbatim.
        if (!o.getCondition().equalsIgnoreCase("")) {
            this.appendNewLine(toAppendTo, reset, 1);
            this.appendStringWithSpace(toAppendTo, "WHEN");
            this.appendStringWithSpace(toAppendTo, '(');
            this.appendStringWithSpace(toAppendTo, o.getCondition());
            this.appendStringWithSpace(toAppendTo, ')');
        }
    }

    private void appendTriggeredAction(StringBuffer toAppendTo, TriggerDB2v80 o, boolean reset) {
            this.appendNewLine(toAppendTo, reset, 1);
        // An empty body is replaced by a SQL line comment, so the statement still gets its
        // terminator on the next line.
        if (o.getBody().equalsIgnoreCase("")) {
            this.appendStringWithSpace(toAppendTo, "-- Empty body");
        } else {
            this.appendStringWithSpace(toAppendTo, o.getBody());
        }
    }
    
    /**
     * Accepts only marked TriggerDB2v80 objects that have a table, because appendOnTable
     * dereferences the table.
     */
    public boolean canHandle(Object xtable) {
        return xtable instanceof TriggerDB2v80
        && ((TriggerDB2v80)xtable).isMarkedGenerate()
        && ((TriggerDB2)xtable).getTable() != null;
    }
    
}
