/*
 * Checks that a check constraint's name equals the check-constraint naming template after
 * substituting the table name, the constraint's 1-based position among the table's check
 * constraints, the table abbreviation and the model name. The comparison ignores case. Both ok and
 * warning results are attached to the owning table rather than the constraint, and no column
 * placeholders are filled in.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * This rule identifies the check constraints with incorrect naming standards
 * 
 */
public class DRTLCNamingStandard extends DesignRule {
	private final String RULE_ID = "B7742349-1469-D1DC-BB3C-F79B1A0FB994";
	private NamingStandardRule namingRule;
	private String tableName = "";
	private String tableAbbr = "";
	private String modelName = "";

	public DRTLCNamingStandard() {
		setName(Messages.getString("DRTLCNamingStandard.IdentifyCheckConstraintsWithWrongNamingStandards"));
		setDescription(Messages.getString("DRTLCNamingStandard.CheckConstraintsWithWrongNamingStandardsNotRecommended"));
	}

	/**
	 * Returns the 1-based index of the constraint in the table's check-constraint collection
	 * order, or 0 when it is absent; with constraints [CK_A, CK_B], CK_B gets 2.
	 */
	private int getPosition(TableLevelConstraint constraint) {
		Object[] elems = constraint.getTable().getCheckConstraints().toArray();
		for (int i = 0; i < elems.length; i++) {
			if (constraint.equals(elems[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public CheckResult doCheck(Object obj) {
		TableLevelConstraint constraint = (TableLevelConstraint) obj;
		namingRule = constraint.getTable().getDesign().getDLSettings().getNamingStandardRule();
		String namingFormat = namingRule.getCkConstr();
		tableName = constraint.getTable().getName();
		// $ becomes \$ so the later replaceAll inserts it literally instead of treating it as a
		// group reference.
		tableName = tableName.replaceAll("\\$", "\\\\\\$");
		int counter = getPosition(constraint);
		// Template {table}_CK{seq nr} for the second check constraint of EMP expands to EMP_CK2,
		// which a constraint named emp_ck2 matches.
		namingFormat = namingFormat.replaceAll("\\{table\\}", tableName).replaceAll("\\{seq nr\\}", String.valueOf(counter));
		tableAbbr = constraint.getTable().getAbbreviation();
		tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$");
		namingFormat = namingFormat.replaceAll("\\{table abbr\\}", tableAbbr);
		modelName = constraint.getDesignPart().getName();
		modelName = modelName.replaceAll("\\$", "\\\\\\$");
		namingFormat = namingFormat.replaceAll("\\{model\\}", modelName);
		String constraintName = constraint.getName();
		boolean ok = constraintName.equalsIgnoreCase(namingFormat);
		// The result object is the table, so findings for several check constraints of one table
		// are all attached to that same table.
		return ok ? CheckResult.createOk(constraint.getTable(), this, Messages.getString("DRTLCNamingStandard.CheckConstraintNameIsInValidFormat")) : CheckResult
				.createWarning(constraint.getTable(), this, getDescription());
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

	@Override
	public int getType() {
		return 1;
	}
}
