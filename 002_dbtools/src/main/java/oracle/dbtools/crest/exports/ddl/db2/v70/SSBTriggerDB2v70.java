/*
 * Builds a DB2 CREATE TRIGGER statement for a trigger model that is marked for generation and
 * attached to a table, and adds a COMMENT ON TRIGGER statement when the design settings ask for
 * comments in the RDBMS. doAppend stores the storage design in a field that the helpers use for
 * name formatting, then appends the clauses in order: timing, event, table, REFERENCING, scope
 * with mode, WHEN condition and body, followed by the terminator.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTriggerDB2v70 extends AbstractSSBDB2 {

	/**
	 * Set on each doAppend call and read by the helpers, so it must be assigned before any name is
	 * formatted.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	@Override
	protected void doAppend(StringBuffer sbuffer, Object obj, boolean isreverse) {
		TriggerDB2 trigger = (TriggerDB2) obj;
		storageDesign = (AbstractStorageDesignDB2) getStorageDesign(trigger);
		appendComment(sbuffer, trigger);
		appendCreate(sbuffer, trigger);
		appendTriggeringTime(sbuffer, trigger, isreverse);
		appendAction(sbuffer, trigger);
		appendOnTable(sbuffer, trigger);
		appendReferencing(sbuffer, trigger, isreverse);
		appendScope(sbuffer, trigger, isreverse);
		appendCondition(sbuffer, trigger, isreverse);
		appendTriggeredAction(sbuffer, trigger, isreverse);
		appendNewLine(sbuffer, isreverse, 0);
		appendLineFinisher(sbuffer, isreverse);
		// The trigger counter is bumped before the optional comment statement is added.
		DDLFileMaker.incrementCreateTrigger();
		// Each getter in this chain must return non-null, or the call throws.
		if (trigger.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
			appendCommentOn(sbuffer, trigger, isreverse);
		}
	}

	private void appendCommentOn(StringBuffer sbuffer, TriggerDB2 trigger, boolean isreverse) {
		appendNewLine(sbuffer, isreverse, 0);
		appendStringWithSpace(sbuffer, "COMMENT ON"); //$NON-NLS-1$
		appendStringWithSpace(sbuffer, "TRIGGER"); //$NON-NLS-1$
		appendStringWithSpace(sbuffer, storageDesign.getFormatedName(trigger.getLongName()));
		appendStringWithSpace(sbuffer, "IS"); //$NON-NLS-1$
		// appendString adds no space, so the comment text sits directly against both quotes.
		appendString(sbuffer, '\'');

		// The comment text is placed between single quotes; quotes inside it are doubled.
		appendString(sbuffer, replaceSingleQuote(trigger.getCommentInRDBMS())); //$NON-NLS-1$ //$NON-NLS-2$
		appendStringWithSpace(sbuffer, '\'');
		appendNewLine(sbuffer, isreverse, 0);
		appendLineFinisher(sbuffer, isreverse);
	}

	private void appendCreate(StringBuffer sbuffer, TriggerDB2 trigger) {
		appendCreate(sbuffer);
		appendStringWithSpace(sbuffer, "TRIGGER"); //$NON-NLS-1$
		// An owner prefixes the name with a dot and no spaces, as in OWNER.NAME; without an owner
		// only the name is written.
		if (trigger.getOwner() != null) {
			appendString(sbuffer, storageDesign.getFormatedName(trigger.getOwner().getName()));
			appendString(sbuffer, "."); //$NON-NLS-1$
		}
		appendStringWithSpace(sbuffer, storageDesign.getFormatedName(trigger.getName()));
	}

	private void appendTriggeringTime(StringBuffer sbuffer, TriggerDB2 trigger, boolean isreverse) {
		appendNewLine(sbuffer, isreverse, 1);
		appendStringWithSpace(sbuffer, trigger.getTriggerTime());
	}

	private void appendAction(StringBuffer sbuffer, TriggerDB2 trigger) {
		appendStringWithSpace(sbuffer, trigger.getActions());
		// OF and the column list follow only when the action equals the second entry of
		// Trigger.ACTION_TYPES and columns are set.
		if (trigger.getActions().equalsIgnoreCase(Trigger.ACTION_TYPES[1])) {
			if (!trigger.getColumns().equalsIgnoreCase("")) {
				appendStringWithSpace(sbuffer, "OF"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, trigger.getColumns());
			}
		}
	}

	private void appendOnTable(StringBuffer sbuffer, TriggerDB2 trigger) {
		appendStringWithSpace(sbuffer, "ON"); //$NON-NLS-1$
		appendStringWithSpace(sbuffer, storageDesign.getFormatedName(trigger.getTable().getName()));
	}

	private void appendReferencing(StringBuffer sbuffer, TriggerDB2 trigger, boolean isreverse) {
		// REFERENCING appears when any of the four aliases is non-empty; each non-empty alias then
		// goes on its own line in the order NEW, OLD, OLD TABLE, NEW TABLE.
		if (!trigger.getRef_NEW_AS().equalsIgnoreCase("") || !trigger.getRef_OLD_AS().equalsIgnoreCase("")
				|| !trigger.getNEW_TABLE_AS().equalsIgnoreCase("")
				|| !trigger.getOLD_TABLE_AS().equalsIgnoreCase("")) {
			appendStringWithSpace(sbuffer, "REFERENCING"); //$NON-NLS-1$
			if (!trigger.getRef_NEW_AS().equalsIgnoreCase("")) {
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, "NEW"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, "AS"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, trigger.getRef_NEW_AS());
			}
			if (!trigger.getRef_OLD_AS().equalsIgnoreCase("")) {
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, "OLD"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, "AS"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, trigger.getRef_OLD_AS());
			}
			if (!trigger.getOLD_TABLE_AS().equalsIgnoreCase("")) {
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, "OLD TABLE"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, "AS"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, trigger.getOLD_TABLE_AS());
			}
			if (!trigger.getNEW_TABLE_AS().equalsIgnoreCase("")) {
				appendNewLine(sbuffer, isreverse, 1);
				appendStringWithSpace(sbuffer, "NEW TABLE"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, "AS"); //$NON-NLS-1$
				appendStringWithSpace(sbuffer, trigger.getNEW_TABLE_AS());
			}
		}
	}

	private void appendScope(StringBuffer sbuffer, TriggerDB2 trigger, boolean isreverse) {
		appendNewLine(sbuffer, isreverse, 1);
		appendStringWithSpace(sbuffer, trigger.getScope());
		// MODE DB2SQL is appended only for row scope.
		if (trigger.isScopeForEachRow()) {
			appendMode(sbuffer);
		}
	}

	private void appendMode(StringBuffer sbuffer) {
		appendStringWithSpace(sbuffer, "MODE DB2SQL"); //$NON-NLS-1$
	}

	private void appendCondition(StringBuffer sbuffer, TriggerDB2 trigger, boolean isreverse) {
		// A non-empty condition is wrapped in parentheses after WHEN and copied as it stands.
		if (!trigger.getCondition().equalsIgnoreCase("")) {
			appendNewLine(sbuffer, isreverse, 1);
			appendStringWithSpace(sbuffer, "WHEN"); //$NON-NLS-1$
			appendStringWithSpace(sbuffer, '(');
			appendStringWithSpace(sbuffer, trigger.getCondition());
			appendStringWithSpace(sbuffer, ')');
		}
	}

	private void appendTriggeredAction(StringBuffer sbuffer, TriggerDB2 trigger, boolean isreverse) {
		appendNewLine(sbuffer, isreverse, 1);
		// An empty body is replaced by an SQL comment line, so the statement still has text in the
		// action position.
		if (trigger.getBody().equalsIgnoreCase("")) {
			appendStringWithSpace(sbuffer, "-- Empty body"); //$NON-NLS-1$
		} else {
			appendStringWithSpace(sbuffer, trigger.getBody());
		}
	}

	@Override
	public boolean canHandle(Object object) {
		// A table is required because appendOnTable reads its name without a null check.
		return (object instanceof TriggerDB2) && ((TriggerDB2) object).isMarkedGenerate()
				&& ((TriggerDB2) object).getTable() != null;
	}

}
