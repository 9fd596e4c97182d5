/*
 * Builds a DB2 CREATE TRIGGER statement for one trigger object into the shared StringBuffer, and
 * can follow it with a COMMENT ON TRIGGER statement. doAppend casts the object, caches its storage
 * design in sd, then calls the private helpers in clause order: header, timing, event, target,
 * REFERENCING, scope, WHEN condition and body, then a line finisher. The pp flag turns on
 * pretty-printed line breaks, with clauses indented at level 1. canHandle accepts only triggers
 * marked for generation that have a table or a view, and appendOn relies on one of the two being
 * set.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTriggerUDBv81 extends AbstractSSBUDB {
	/**
	 * Set at the start of each doAppend call and read by the helpers to format schema, trigger and
	 * table names, so it always belongs to the trigger currently being written.
	 */
	private StorageDesignUDB sd;

	@Override
	protected void doAppend(StringBuffer id, Object o, boolean pp) {
		TriggerUDBv81 p = (TriggerUDBv81) o;
		// Must be assigned before any helper runs, because appendCreate, appendOn and
		// appendCommentOn all format names through sd.
		sd = (StorageDesignUDB) getStorageDesign(o);
		// COMMENT
		appendComment(id, p);
		appendCreate(id, p);
		appendTriggeringTime(id, p, pp);
		appendAction(id, p);
		appendOn(id, p);
		appendReferencing(id, p, pp);
		appendScope(id, p, pp);
		appendCondition(id, p, pp);
		appendTriggeredAction(id, p, pp);
		// append new line before finalizer if format is pretty print
		appendNewLine(id, pp, 0);
		appendLineFinisher(id, pp);
		// The counter goes up once per trigger, whether or not a comment statement follows.
		DDLFileMaker.incrementCreateTrigger();

		// The comment is a separate statement written after the trigger's own finisher, and only
		// when the application setting asks for comments in the RDBMS.
		if (p.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
			appendCommentOn(id, p, pp);
		}
	}

	private void appendCommentOn(StringBuffer id, TriggerUDBv81 p, boolean pp) {
		// Trimming means a comment made only of whitespace produces no COMMENT ON statement at
		// all.
		String comment = p.getCommentInRDBMS().trim();
		if ("".equals(comment))
			return;

		// append new line
		appendNewLine(id, pp, 0);
		appendStringWithSpace(id, "COMMENT ON");
		appendStringWithSpace(id, "TRIGGER");
		appendStringWithSpace(id, sd.getFormatedName(p.getLongName()));
		appendStringWithSpace(id, "IS");
		// The comment text goes in single quotes, and any quote inside it is
		// doubled.
		appendString(id, '\'');
		appendString(id, replaceSingleQuote(comment));
		appendStringWithSpace(id, '\'');
		// append new line before finalizer if format is pretty print
		appendNewLine(id, pp, 0);
		appendLineFinisher(id, pp);

	}

	private void appendCreate(StringBuffer id, TriggerUDBv81 p) {
		appendCreate(id);
		appendStringWithSpace(id, "TRIGGER");
		// A schema prefix is joined to the name with a dot and no space, giving a form like
		// SCHEMA.TRIGGERNAME.
		if (p.getSchema() != null) {
			appendString(id, sd.getFormatedName(p.getSchema().getName()));
			appendString(id, ".");
		}
		appendStringWithSpace(id, sd.getFormatedName(p.getName()));
	}

	private void appendTriggeringTime(StringBuffer id, TriggerUDBv81 p, boolean pp) {
		// append <TriggerTime>
		appendNewLine(id, pp, 1);
		appendStringWithSpace(id, p.getTriggerTime());
	}

	private void appendAction(StringBuffer id, TriggerUDBv81 p) {
		appendStringWithSpace(id, p.getActions());
		// An OF column list is added only when the action matches the second ACTION_TYPES entry,
		// ignoring case, and the column text is not empty. The columns are written exactly as
		// stored, without name formatting.
		if (p.getActions().equalsIgnoreCase(Trigger.ACTION_TYPES[1]) && !p.getColumns().equalsIgnoreCase("")) {
			appendStringWithSpace(id, "OF");
			appendStringWithSpace(id, p.getColumns());
		}
	}

	private void appendOn(StringBuffer id, TriggerUDBv81 p) {
		appendStringWithSpace(id, "ON");
		// The table takes precedence, and the view is used only when no table is set.
		if (p.getTable() != null) {
			appendStringWithSpace(id, sd.getFormatedName(p.getTable().getName()));
		} else {
			appendStringWithSpace(id, sd.getFormatedName(p.getView().getName()));
		}
	}

	private void appendReferencing(StringBuffer id, TriggerUDBv81 p, boolean pp) {
		// REFERENCING is written only if at least one of the four aliases is non-empty. Each alias
		// then goes on its own line in the order NEW, OLD, OLD TABLE, NEW TABLE, and is written
		// unformatted.
		if (!p.getRef_NEW_AS().equalsIgnoreCase("")
				|| !p.getRef_OLD_AS().equalsIgnoreCase("")
				|| !p.getNEW_TABLE_AS().equalsIgnoreCase("")
				|| !p.getOLD_TABLE_AS().equalsIgnoreCase("")) {
			appendStringWithSpace(id, "REFERENCING");

			if (!p.getRef_NEW_AS().equalsIgnoreCase("")) {
				appendNewLine(id, pp, 1);
				appendStringWithSpace(id, "NEW");
				appendStringWithSpace(id, "AS");
				appendStringWithSpace(id, p.getRef_NEW_AS());
			}

			if (!p.getRef_OLD_AS().equalsIgnoreCase("")) {
				appendNewLine(id, pp, 1);
				appendStringWithSpace(id, "OLD");
				appendStringWithSpace(id, "AS");
				appendStringWithSpace(id, p.getRef_OLD_AS());
			}

			if (!p.getOLD_TABLE_AS().equalsIgnoreCase("")) {
				appendNewLine(id, pp, 1);
				appendStringWithSpace(id, "OLD TABLE");
				appendStringWithSpace(id, "AS");
				appendStringWithSpace(id, p.getOLD_TABLE_AS());
			}

			if (!p.getNEW_TABLE_AS().equalsIgnoreCase("")) {
				appendNewLine(id, pp, 1);
				appendStringWithSpace(id, "NEW TABLE");
				appendStringWithSpace(id, "AS");
				appendStringWithSpace(id, p.getNEW_TABLE_AS());
			}
		}
	}

	private void appendScope(StringBuffer id, TriggerUDBv81 p, boolean pp) {
		appendNewLine(id, pp, 1);
		appendStringWithSpace(id, p.getScope());
		// MODE DB2SQL follows the scope text only for row-level triggers.
		if (p.isScopeForEachRow()) {
			appendMode(id);
		}

	}

	private void appendMode(StringBuffer id) {
		appendStringWithSpace(id, "MODE DB2SQL");
	}

	private void appendCondition(StringBuffer id, TriggerUDBv81 p, boolean pp) {
		// An empty condition leaves out the whole WHEN clause. Otherwise the condition text is
		// written raw inside parentheses.
		if (!p.getCondition().equalsIgnoreCase("")) {
			appendNewLine(id, pp, 1);
			appendStringWithSpace(id, "WHEN");
			appendStringWithSpace(id, '(');
			appendStringWithSpace(id, p.getCondition());
			appendStringWithSpace(id, ')');
		}

	}

	private void appendTriggeredAction(StringBuffer id, TriggerUDBv81 p, boolean pp) {
		//body
		appendNewLine(id, pp, 1);
		// An empty body is replaced by an SQL line comment, so the statement still has text where
		// the action belongs.
		if (p.getBody().equalsIgnoreCase("")) {
			appendStringWithSpace(id, "-- Empty body");
		} else {
			appendStringWithSpace(id, p.getBody());
		}

	}

	@Override
	public boolean canHandle(Object o) {

		// An object is accepted only if all three checks pass: it is a v8.1 UDB trigger, it is
		// marked for generation, and it is bound to a table or a view.
		return (o instanceof TriggerUDBv81) && ((TriggerUDBv81) o).isMarkedGenerate()
				&& (((TriggerUDBv81) o).getTable() != null || ((TriggerUDBv81) o).getView() != null);
	}

}
