/*
 * Validates the spatial definitions of tables flagged as spatial. A flagged table needs at least
 * one definition. Each definition needs two or more table dimensions, plus either a spatial column
 * or, when function-based, a non-blank function expression. The first problem found fails the
 * check with a message naming that definition, and non-spatial or fully valid tables are ok.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;
import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * A rule that identifies the wrong definition of the table as a spatial table
 * 
 */
public class DRSpatialTable extends DesignRule {
	private final String RULE_ID = "2E60E441-23BD-1E46-1B57-8AEF6DB70E4C";

	public DRSpatialTable() {
		setName(Messages.getString("DRSpatialTable.IdentifyCorrectCreationOfSpatialTables"));
		setDescription(Messages.getString("DRSpatialTable.ForSpatialTablesDefineSpatialColumn"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Table t = (Table) obj;

		// Tables not marked spatial skip all checks and fall through to the ok result.
		if (t.isSpatialTable()) {
			if (t.getSpatialDefinitions().isEmpty()) {
				return CheckResult.createFailed(obj, this, Messages
						.getString("DRSpatialTable.ForSpatialTablesDefineSpatialDefinition"));
			}
			// Definitions are checked in collection order and the loop returns on the first
			// failing one, so later problems surface only in a later run.
			for (Iterator i = t.getSpatialDefinitions().iterator(); i.hasNext();) {
				SpatialColumnDefObject value = (SpatialColumnDefObject) i.next();
				// Branch order matters here: a definition missing both its column and its
				// dimensions gets the combined message; a definition with a column and one
				// dimension falls to the next branch instead.
				if (value.getSpatialColumn() == null && !value.isFunction() && value.getTableDimensions().size() < 2) {
					return CheckResult.createFailed(
							obj,
							this,
							MessageFormat.format(
									Messages.getString("DRSpatialTable.DefineSpatialColumnMinTwoTableDimensions"),
									value.getName()));
				} else if (value.getTableDimensions().size() < 2) {
					return CheckResult.createFailed(obj, this, MessageFormat.format(
							Messages.getString("DRSpatialTable.DefineTwoTableDimensions"), value.getName()));
				} else if (value.isFunction() && value.getFuncExpression().trim().equals("")) {
					return CheckResult.createFailed(obj, this, MessageFormat.format(
							Messages.getString("DRSpatialTable.DefineFunctionExpression"), value.getName()));
				} else if (!value.isFunction() && value.getSpatialColumn() == null) {
					return CheckResult.createFailed(obj, this, MessageFormat.format(
							Messages.getString("DRSpatialTable.DefineSpatialColumn"), value.getName()));
				}
			}
		}

		return CheckResult.createOk(obj, this, Messages.getString("DRSpatialTable.CorrectCreationOfSpatialTable"));
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

	@Override
	public int getType() {
		return 0;
	}
}
