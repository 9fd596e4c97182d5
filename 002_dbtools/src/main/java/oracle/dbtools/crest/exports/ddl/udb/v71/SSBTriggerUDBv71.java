package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.TriggerUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This is the Simple String Builder for a Trigger object.
 * 
 * 
 */
public class SSBTriggerUDBv71 extends AbstractSSBUDB {
	/**
	 * Reassigned at the start of every doAppend call; the append helpers format names through it,
	 * so none of them may run before that assignment.
	 */
	private StorageDesignUDB storageDesign;

	/**
	 * appends the enclosed information to the buffer
	 * 
	 * @param buffer buffer, where the data will be appended
	 * @param object "Trigger"
	 * @param isPretty if the script should be "pretty"
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean isPretty) {
		// The cast fails for any other type; callers are expected to check canHandle first, which
		// also requires a table.
		TriggerUDBv71 _trigger = (TriggerUDBv71) object;
		// This must stay ahead of appendCreate and appendOnTable, which both format names through
		// storageDesign.
		storageDesign = (StorageDesignUDB) getStorageDesign(object);
		appendComment(buffer, _trigger);
		// The clause order follows CREATE TRIGGER syntax: name, time, event, ON table,
		// REFERENCING, scope, WHEN condition, body.
		appendCreate(buffer, _trigger);
		appendTriggeringTime(buffer, _trigger, isPretty);
		appendAction(buffer, _trigger);
		appendOnTable(buffer, _trigger);
		appendReferencing(buffer, _trigger, isPretty);
		appendScope(buffer, _trigger, isPretty);
		appendCondition(buffer, _trigger, isPretty);
		appendTriggeredAction(buffer, _trigger, isPretty);
		appendNewLine(buffer, isPretty, 0);
		appendLineFinisher(buffer, isPretty);
		// Counted once per generated trigger, whether or not a COMMENT ON statement follows.
		DDLFileMaker.incrementCreateTrigger();
		// COMMENT ON is a separate statement after the terminator and is only produced when the
		// design settings ask for it.
		if (_trigger.getDesign().getAppView().getSettings()
				.isGenerateCommentsInRDBMS()) {
			appendCommentOn(buffer, _trigger, isPretty);
		}

	}

	private void appendCommentOn(StringBuffer buffer, TriggerUDBv71 _trigger,
			boolean isPretty) {
		// Trimming means a comment made only of whitespace produces no statement.
		// getCommentInRDBMS must not return null here.
		String comment = _trigger.getCommentInRDBMS().trim();
		if (!("".equals(comment))) {
			appendNewLine(buffer, isPretty, 0);
			appendStringWithSpace(buffer, "COMMENT ON");
			appendStringWithSpace(buffer, "TRIGGER");
			appendStringWithSpace(buffer,
					storageDesign.getFormatedName(_trigger.getLongName()));
			appendStringWithSpace(buffer, "IS");
			// The comment text goes between the single quotes with each quote doubled.
			appendString(buffer, '\'');
			appendString(buffer, replaceSingleQuote(comment));
			appendStringWithSpace(buffer, '\'');
			appendNewLine(buffer, isPretty, 0);
			appendLineFinisher(buffer, isPretty);
		}
	}

	private void appendCreate(StringBuffer buffer, TriggerUDBv71 trigger) {
		appendCreate(buffer);
		appendStringWithSpace(buffer, "TRIGGER");
		// The schema prefix is optional. With schema S and name T the output is the formatted "S"
		// + "." + the formatted "T", with no space around the dot.
		if (null != trigger.getSchema()) {
			appendString(buffer,
					storageDesign.getFormatedName(trigger.getSchema().getName()));
			appendString(buffer, ".");
		}
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(trigger.getName()));

	}

	/**
	 * appends "triggeringTime" to the buffer
	 * 
	 * @param buffer the buffer to appendPK
	 * @param trigger information on which data is retrieved
	 * @param isPretty if the script should be "pretty"
	 */
	private void appendTriggeringTime(StringBuffer buffer,
			TriggerUDBv71 trigger, boolean isPretty) {
		appendNewLine(buffer, isPretty, 1);
		appendStringWithSpace(buffer, trigger.getTriggerTime());
	}

	/**
	 * appends "triggeringEvent" to the buffer
	 * 
	 * @param buffer the buffer to appendPK
	 * @param trigger information on which data is retrieved
	 */
	private void appendAction(StringBuffer buffer, TriggerUDBv71 trigger) {
		appendStringWithSpace(buffer, trigger.getActions());

		// Is it of update type and is there a column
		if (trigger.getActions().equalsIgnoreCase(Trigger.ACTION_TYPES[1])) {
			// An empty column string drops the OF clause, so the event applies to the whole row.
			// getColumns must not return null.
			if (!trigger.getColumns().equalsIgnoreCase("")) {
				appendStringWithSpace(buffer, "OF");
				appendStringWithSpace(buffer, trigger.getColumns());
			}
		}
	}

	/**
	 * appends "on tableName" to the buffer
	 * 
	 * @param buffer the buffer, where the info will be appended
	 * @param trigger information on which data is retrieved
	 */
	private void appendOnTable(StringBuffer buffer, TriggerUDBv71 trigger) {
		appendStringWithSpace(buffer, "ON");
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(trigger.getTable().getName()));
	}

	/**
	 * appends references to the buffer
	 * 
	 * @param buffer the buffer to appendPK
	 * @param trigger information on which data is retrieved
	 * @param isPretty if the script should be "pretty"
	 */
	private void appendReferencing(StringBuffer buffer, TriggerUDBv71 trigger,
			boolean isPretty) {
		// REFERENCING is written only if at least one of the four aliases is set. The aliases then
		// come out in the order NEW, OLD, OLD TABLE, NEW TABLE, each on its own line.
		if (!trigger.getRef_NEW_AS().equalsIgnoreCase("")
				|| !trigger.getRef_OLD_AS().equalsIgnoreCase("")
				|| !trigger.getNEW_TABLE_AS().equalsIgnoreCase("")
				|| !trigger.getOLD_TABLE_AS().equalsIgnoreCase("")) {

			appendStringWithSpace(buffer, "REFERENCING");

			if (!trigger.getRef_NEW_AS().equalsIgnoreCase("")) {
				appendNewLine(buffer, isPretty, 1);
				appendStringWithSpace(buffer, "NEW");
				appendStringWithSpace(buffer, "AS");
				appendStringWithSpace(buffer, trigger.getRef_NEW_AS());
			}

			if (!trigger.getRef_OLD_AS().equalsIgnoreCase("")) {
				appendNewLine(buffer, isPretty, 1);
				appendStringWithSpace(buffer, "OLD");
				appendStringWithSpace(buffer, "AS");
				appendStringWithSpace(buffer, trigger.getRef_OLD_AS());
			}

			if (!trigger.getOLD_TABLE_AS().equalsIgnoreCase("")) {
				appendNewLine(buffer, isPretty, 1);
				appendStringWithSpace(buffer, "OLD TABLE");
				appendStringWithSpace(buffer, "AS");
				appendStringWithSpace(buffer, trigger.getOLD_TABLE_AS());
			}

			if (!trigger.getNEW_TABLE_AS().equalsIgnoreCase("")) {
				appendNewLine(buffer, isPretty, 1);
				appendStringWithSpace(buffer, "NEW TABLE");
				appendStringWithSpace(buffer, "AS");
				appendStringWithSpace(buffer, trigger.getNEW_TABLE_AS());
			}
		}

	}

	/**
	 * appends "forEach" to the buffer. Differs between each row and once per
	 * statement
	 * 
	 * @param buffer the buffer to appendPK
	 * @param trigger information on which data is retrieved
	 * @param isPretty if the script should be "pretty"
	 */
	private void appendScope(StringBuffer buffer, TriggerUDBv71 trigger,
			boolean isPretty) {
		appendNewLine(buffer, isPretty, 1);
		appendStringWithSpace(buffer, trigger.getScope());

		// MODE DB2SQL is added only for the per-row scope. The statement scope gets its scope text
		// alone.
		if (trigger.isScopeForEachRow()) {
			appendMode(buffer);
		}

	}

	private void appendMode(StringBuffer buffer) {
		appendStringWithSpace(buffer, "MODE DB2SQL");
	}

	/**
	 * appends "condition" to the buffer
	 * 
	 * @param buffer the buffer to appendPK
	 * @param trigger information on which data is retrieved
	 * @param isPretty if the script should be "pretty"
	 */
	private void appendCondition(StringBuffer buffer, TriggerUDBv71 trigger,
			boolean isPretty) {
		// The WHEN clause is left out for an empty condition, and the condition is always wrapped
		// in parentheses.
		if (!trigger.getCondition().equalsIgnoreCase("")) {
			appendNewLine(buffer, isPretty, 1);
			appendStringWithSpace(buffer, "WHEN");
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, trigger.getCondition());
			appendStringWithSpace(buffer, ')');
		}
	}

	/**
	 * appends "triggeredAction" to the buffer
	 * 
	 * @param buffer the buffer, where the info will be appended
	 * @param trigger information on which data is retrieved
	 * @param isPretty if the script should be "pretty"
	 */
	private void appendTriggeredAction(StringBuffer buffer,
			TriggerUDBv71 trigger, boolean isPretty) {
		appendNewLine(buffer, isPretty, 1);
		// An empty body still writes a placeholder line, so the statement is never left without an
		// action part.
		if (trigger.getBody().equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, "-- Empty body");
		} else {
			appendStringWithSpace(buffer, trigger.getBody());
		}
	}

	/**
	 * returns a boolean indicate whether this class can handle a given object
	 * 
	 * @param object an object that wants it
	 * 
	 * @return true if this class can handle the object, otherwise false
	 */
	@Override
	public boolean canHandle(Object object) {
		// Triggers without a table are rejected here because appendOnTable dereferences getTable()
		// without a null check.
		return (object instanceof TriggerUDBv71)
				&& ((TriggerUDBv71) object).isMarkedGenerate()
				&& (((TriggerUDB) object).getTable() != null);
	}
}
