/*
 * doAppend writes the trigger's comment, then either a marker for an invalid trigger or the full
 * statement ending in GO, then the order calls from appendSetTriggerOrder. The storageDesign field
 * is set only after the validity check and is used to format the owner, trigger and table or view
 * names. A trigger is counted only when its statement is written.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TriggerSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes CREATE TRIGGER for a table or view trigger, qualified by its owner, then the
 * sp_settriggerorder calls of its execution order.
 */
public class SSBTriggerSqlServerv2k extends AbstractSSBSqlServer {
	/**
	 * Reset on each doAppend once the trigger has passed the action check.
	 */
	private StorageDesign storageDesign;

	@Override
	public boolean canHandle(Object object) {
		// a trigger needs the table or the view it is on
		return object instanceof TriggerSqlServerv2k && ((TriggerSqlServerv2k) object).isMarkedGenerate()
				&& (((TriggerSqlServer) object).getTable() != null || ((TriggerSqlServer) object).getView() != null);
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean pretty) {
		TriggerSqlServerv2k trigger = (TriggerSqlServerv2k) object;
		appendComment(buffer, trigger);
		// Blank actions give only a comment line: no statement, no count and no order calls. The
		// check uses the action string, while the list below comes from the action set.
		if (trigger.getActions().trim().equals("")) {
			appendNewLine(buffer, pretty, 0);
			appendStringWithSpace(buffer, "-- invalid trigger: without action");
			return;
		}
		storageDesign = getStorageDesign(object);
		appendNewLine(buffer, pretty, 0);
		appendCreate(buffer);
		appendStringWithSpace(buffer, "TRIGGER");
		// Without an owner, the trigger name is written unqualified.
		if (trigger.getOwner() != null) {
			appendString(buffer, storageDesign.getFormatedName(trigger.getOwner().getName()));
			appendString(buffer, '.');
		}
		appendStringWithSpace(buffer, storageDesign.getFormatedName(trigger.getName()));
		appendStringWithSpace(buffer, "ON");
		// canHandle guarantees a table or a view; when both are set, the table is used.
		if (trigger.getTable() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(trigger.getTable().getName()));
		} else {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(trigger.getView().getName()));
		}
		if ("YES".equalsIgnoreCase(trigger.getEncription())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, "ENCRYPTION");
		}
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, trigger.getTriggerTime());
		// Actions are comma separated after the timing, for example AFTER INSERT, UPDATE.
		for (int i = 0; i < trigger.getActionSet().size(); i++) {
			if (i > 0) {
				appendComma(buffer);
			}
			appendStringWithSpace(buffer, trigger.getActionSet().elementAt(i));
		}
		// NO marks a trigger that does not fire for replication
		if ("NO".equalsIgnoreCase(trigger.getForReplication())) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "NOT FOR REPLICATION");
		}
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "AS");
		appendNewLine(buffer, pretty, 1);
		// Only an exactly empty body gets the placeholder comment; a body of blanks is written as
		// it is.
		if ("".equals(trigger.getBody())) {
			appendStringWithSpace(buffer, "-- Empty body");
		} else {
			appendStringWithSpace(buffer, trigger.getBody());
		}
		appendNewLine(buffer, pretty, 0);
		appendStringWithSpace(buffer, "GO");
		appendNewLine(buffer, pretty, 0);
		// The count is taken before the order calls, which are not counted.
		DDLFileMaker.incrementCreateTrigger();
		appendSetTriggerOrder(buffer, trigger, pretty);
	}

	/**
	 * One sp_settriggerorder call for each action when an execution order (First or Last) is set.
	 */
	private void appendSetTriggerOrder(StringBuffer buffer, TriggerSqlServerv2k trigger, boolean pretty) {
		// An order equal to the first entry of EXECUTION_ORDERS, in any case, writes no calls. Any
		// other order writes one call per action, so First with INSERT and UPDATE writes two
		// calls, each followed by GO.
		if (trigger.getExecutionOrder().equalsIgnoreCase(TriggerSqlServer.EXECUTION_ORDERS[0])) {
			return;
		}
		for (Iterator i = trigger.getActionSet().iterator(); i.hasNext();) {
			appendNewLine(buffer, pretty, 0);
			appendStringWithSpace(buffer, "sp_settriggerorder");
			appendString(buffer, addQuotes(trigger.getName(), true));
			appendComma(buffer);
			appendString(buffer, addQuotes(trigger.getExecutionOrder(), true));
			appendComma(buffer);
			// next() is called exactly once per iteration, so each call takes the next action.
			appendString(buffer, addQuotes(i.next().toString(), true));
			appendNewLine(buffer, pretty, 0);
			appendStringWithSpace(buffer, "GO");
			appendNewLine(buffer, pretty, 0);
		}
	}
}
