/*
 * Generates a pair of DB2 triggers, one for INSERT and one for UPDATE, that enforce an arc over a
 * table's foreign keys. In each new row at most one of the arc's key columns may be non-null, and
 * for a mandatory arc at least one must be. doAppend checks the settings and the arc, collects the
 * columns of every key in the arc, and stores the arc's position in the shared arc_index field
 * before building both trigger texts. makeTriggerName reads arc_index, so that field must be set
 * before either trigger is built. The trigger name prefix and length limit depend on the runtime
 * type of the storage design.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBArcFK_UDB extends AbstractSSBDB2 {
	/**
	 * Used to format names and to look up the table proxy. Its runtime type also selects the
	 * trigger naming scheme.
	 */
	private StorageDesign storageDesign;
	/**
	 * 1-based position of the arc being generated within its table's arc list. doAppend writes it
	 * and makeTriggerName reads it.
	 */
	int arc_index = 0;

	public SSBArcFK_UDB(StorageDesign storageDesign) {
		super();
		this.storageDesign = storageDesign;
	}

	@Override
	public boolean canHandle(Object o) {
		return o instanceof FKArc;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object source, boolean formatSQL) {
		FKArc arc = (FKArc) source;

		// The whole arc is skipped when the design settings turn off arc trigger generation.
		if (arc.getDesign().getAppView().getSettings().isGenerateFKArcTriggers() == false) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		String title = "";
		Table table = arc.getTable();
		List<Column> cols = getColumnsInArc(table, arc);

		// With zero or one key, two keys can never be set at once, so no trigger is emitted. The
		// same holds when the keys contribute no columns.
		if (table == null || arc.getFkeys().size() <= 1 || cols.size() <= 0) {
			return;
		}

		// For example, the third arc in the table's list gives arc_index 3, which produces names
		// such as AI3_... and AU3_... under UDB.
		arc_index = table.getArcs().indexOf(arc) + 1; // index in the collection 1-based
		appendComment(buffer, arc);
		TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());

		// create triggers for insert
        title="create Arc constraint INSERT trigger for table "+tableProxy.getLongName();
		// Leading blank lines are added only when no advanced generator is set.
		if (DDLFileMaker.getddlAdvancedGenenerator() == null) {
			appendNewLine(sb, formatSQL, 0);
		}
		// The formatSQL passed to doAppend is not forwarded here; both triggers are built with
		// true.
		appendArcInsertTrigger(sb, arc, tableProxy, cols, true);
		appendToBuffer(buffer, sb, title);
		
		appendNewLine(sb, formatSQL, 0);
		appendToBuffer(buffer, sb, title);

		sb = new StringBuffer();
		title = "create Arc constraint UPDATE trigger for table "+ storageDesign.getFormatedName(tableProxy.getLongName());
		if (DDLFileMaker.getddlAdvancedGenenerator() == null) {
			appendNewLine(sb, formatSQL, 0);
			appendNewLine(sb, formatSQL, 0);
		}
		appendArcUpdateTrigger(sb, arc, tableProxy, cols, true);
		appendToBuffer(buffer, sb, title);

		appendNewLine(sb, formatSQL, 0);
		appendToBuffer(buffer, sb, title);
	}

	/**
	 * Flattens the local index columns of every key in the arc into one list, in key order. A
	 * composite key contributes each of its columns. The table argument is not read.
	 */
	private List<Column> getColumnsInArc(Table table, FKArc arc) {
		List<Column> cols = new ArrayList<Column>();
		Iterator iterator = arc.getFkeys().iterator();
		while (iterator.hasNext()) {
			FKIndexAssociation fkia = (FKIndexAssociation) iterator.next();
			for (Column col : (Collection<Column>) fkia.getLocalFKIndex().getElementsCollection()) {
				cols.add(col);
			}
		}
		return cols;
	}

	private void appendArcInsertTrigger(StringBuffer buffer, FKArc arc, TableProxy table, List<Column> cols,
			boolean formatSQL) {
		// The "I" marker keeps the insert trigger's name distinct from the update trigger's "U"
		// name for the same arc.
		String triggerName = makeTriggerName(table, "I");

		// CREATE TRIGGER schema.a
		appendStringWithSpace(buffer, "CREATE TRIGGER " + storageDesign.getFormatedName(triggerName));
		appendNewLine(buffer, formatSQL, 0);
		// NO CASCADE BEFORE INSERT ON schema.b
		appendStringWithSpace(buffer, "NO CASCADE BEFORE INSERT ON " + storageDesign.getFormatedName(table.getLongName()));
		appendNewLine(buffer, formatSQL, 0);
		// REFERENCING NEW AS N
		appendStringWithSpace(buffer, "REFERENCING NEW AS N");
		appendNewLine(buffer, formatSQL, 0);
		// FOR EACH ROW MODE DB2SQL
		appendStringWithSpace(buffer, "FOR EACH ROW MODE DB2SQL");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, "BEGIN ATOMIC");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, " DECLARE i SMALLINT DEFAULT 0;");
		appendNewLine(buffer, formatSQL, 0);
		// IF N.c1 IS NOT NULL THEN
		// SET i = i+1;
		// END IF;
		for (Column column : cols) {
			appendStringWithSpace(buffer, " IF N." + column.getName() + " IS NOT NULL THEN");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer, "  SET i = i+1;");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, formatSQL, 0);
		}
		// IF i>1 THEN
		// SIGNAL SQLSTATE '85001' ('Arc constraint on schema."table"-one value is permitted in FKs');
		// END IF;
		appendStringWithSpace(buffer, " IF i>1 THEN");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer,
				"  signal SQLSTATE '85001' ('Arc constraint on " + storageDesign.getFormatedName(table.getLongName()) + "-one value is permitted in FKs');");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, " END IF;");
		appendNewLine(buffer, formatSQL, 0);

		// Only a mandatory arc also rejects a row in which no arc column is set (i=0).
		if (arc.isMandatory()) {
			// IF i=0 THEN
			// SIGNAL SQLSTATE '85002' ('Mandatory Arc constraint on schema."table"-one value should be set in FKs');
			// END IF;
			appendStringWithSpace(buffer, " IF i=0 THEN");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer,
					"  signal SQLSTATE '85002' ('Mandatory Arc constraint on " + storageDesign.getFormatedName(table.getLongName()) + "-one value should be set in FKs');");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, formatSQL, 0);
		}

		appendStringWithSpace(buffer, "END");
		appendNewLine(buffer, formatSQL, 0);
		appendLineFinisher(buffer, formatSQL);
	}

	/**
	 * Builds the same counting body as the insert trigger, but the trigger fires only on updates
	 * of the arc columns. The OF list is built first from the formatted column names; for example,
	 * columns A and B give "A,B".
	 */
	private void appendArcUpdateTrigger(StringBuffer buffer, FKArc arc, TableProxy table, List<Column> cols, boolean formatSQL) {
		String triggerName = makeTriggerName(table, "U");
		String colsList = "";
		boolean first = true;
		// The first flag keeps a comma from appearing before the first name.
		for (Column column : cols) {
			String formatedColName = storageDesign.getFormatedName(column.getName()); 
			if (first) {
				colsList = formatedColName;
				first = false;
			} else {
				colsList = colsList + "," + formatedColName;
			}
		}
		// CREATE TRIGGER schema.a
		appendStringWithSpace(buffer, "CREATE TRIGGER " + storageDesign.getFormatedName(triggerName));
		appendNewLine(buffer, formatSQL, 0);
		// NO CASCADE BEFORE UPDATE OF cl1,cl2
		appendStringWithSpace(buffer, "NO CASCADE BEFORE UPDATE OF " + colsList);
		appendNewLine(buffer, formatSQL, 0);
		// ON schema.b
		appendStringWithSpace(buffer, "ON " + storageDesign.getFormatedName(table.getLongName()));
		appendNewLine(buffer, formatSQL, 0);
		// REFERENCING NEW AS N
		appendStringWithSpace(buffer, "REFERENCING NEW AS N");
		appendNewLine(buffer, formatSQL, 0);
		// FOR EACH ROW MODE DB2SQL
		appendStringWithSpace(buffer, "FOR EACH ROW MODE DB2SQL");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, "BEGIN ATOMIC");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, " DECLARE i SMALLINT DEFAULT 0;");
		appendNewLine(buffer, formatSQL, 0);
		// IF N.c1 IS NOT NULL THEN
		// SET i = i+1;
		// END IF;
		for (Column column : cols) {
			appendStringWithSpace(buffer, " IF N." + column.getName() + " IS NOT NULL THEN");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer, "  SET i = i+1;");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, formatSQL, 0);
		}
		// IF i>1 THEN
		// SIGNAL SQLSTATE '85001' ('Arc constraint on schema."table"-one value is permitted in FKs');
		// END IF;
		appendStringWithSpace(buffer, " IF i>1 THEN");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer,
				"  signal SQLSTATE '85001' ('Arc constraint on " + storageDesign.getFormatedName(table.getLongName()) + "-one value is permitted in FKs');");
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, " END IF;");
		appendNewLine(buffer, formatSQL, 0);

		if (arc.isMandatory()) {
			// IF i=0 THEN
			// SIGNAL SQLSTATE '85002' ('Mandatory Arc constraint on schema."table"-one value should be set in FKs');
			// END IF;
			appendStringWithSpace(buffer, " IF i=0 THEN");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer,
					"  signal SQLSTATE '85002' ('Mandatory Arc constraint on " + storageDesign.getFormatedName(table.getLongName()) + "-one value should be set in FKs');");
			appendNewLine(buffer, formatSQL, 0);
			appendStringWithSpace(buffer, " END IF;");
			appendNewLine(buffer, formatSQL, 0);
		}

		appendStringWithSpace(buffer, "END");
		appendNewLine(buffer, formatSQL, 0);
		appendLineFinisher(buffer, formatSQL);
	}

	/**
	 * Builds a prefix from the operation letter and arc_index, then fits the table name into the
	 * rest of the length limit. Under UDB, "AI2_" with a limit of 18 leaves 14 for the table name.
	 * Under DB2 v7, "AI2" with a limit of 8 leaves 5. Under DB2 v8, "ARCTR_I2_" with a limit of
	 * 128 leaves 119. Any other design type keeps an empty prefix and a limit of 18.
	 */
	private String makeTriggerName(TableProxy table, String op) {
		String prefix = "";
		String trName = "";
		int maxLength = 18;

		if (storageDesign instanceof StorageDesignUDB) {
			prefix = "A" + op + arc_index + "_";
		} else if (storageDesign instanceof StorageDesignDB2v70) {
			prefix = "A" + op + arc_index;
			maxLength = 8;
		} else if (storageDesign instanceof StorageDesignDB2v80) {
			prefix = "ARCTR_" + op + arc_index + "_";
			maxLength = 128;
		}

		String substring = getStringWithMaxLength(table.getName(), maxLength - prefix.length());
		trName = prefix + substring;

		// The name is formatted before the schema is prepended. The schema and the name are
		// therefore formatted separately and joined with a dot.
		trName = storageDesign.getFormatedName(trName);
		if (table.getUserSchema() != null) {
			trName = storageDesign.getFormatedName(table.getUserSchema().getName()) + "." + trName;
		}
		return trName;
	}

}
