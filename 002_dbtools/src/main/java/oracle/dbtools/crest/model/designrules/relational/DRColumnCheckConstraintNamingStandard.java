/*
 * Design rule that builds the expected check constraint name for a column from the design's
 * naming-standard template and warns when the column's actual constraint name differs. doCheck
 * fills the placeholders in order: table, table abbr, column, column abbr, then model. It compares
 * the result with the actual name, ignoring case. A column without a check gets OK; the only
 * template work for it is reading the format.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Identify the column check constraints with wrong naming standards. 
 */
public class DRColumnCheckConstraintNamingStandard extends DesignRule{

	private final String RULE_ID = "B5375FED-9CAE-FB43-76AC-2689979D50B6";
	/**
	 * Overwritten on every doCheck call, so it holds only the rule from the last column checked.
	 */
	private NamingStandardRule namingRule;

	public DRColumnCheckConstraintNamingStandard(){
		
		setName(Messages.getString("DRColumnCheckConstraintNamingStandard.IdentifyColumnCheckConstraintsWithWrongNamingStandards")); //$NON-NLS-1$
		setDescription(Messages.getString("DRColumnCheckConstraintNamingStandard.ColumnCheckConstraintsWithWrongNamingStandardsAreNotRecommended")); //$NON-NLS-1$
	}
	

	public CheckResult doCheck(Object entity) {
		Column column = (Column) entity;	
		String replacement = "";
		String substring = "";
		String tableConstr = "";
		String colConstr = "";

		//get naming standard rule from design for column object checkConstr
		namingRule = column.getDesign().getDLSettings().getNamingStandardRule();
		String checkConstrFormat = namingRule.getColckConstr();
		
		if(column.getCheck()!=null){		
		// Each $ in a name is escaped as \$ because replaceAll reads $ in a replacement as a group
		// reference. A table named PAY$ becomes PAY\$ here and appears as PAY$ in the output.
		replacement = column.getContainer().getName().replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$
		tableConstr=checkConstrFormat.replaceAll("\\{table\\}",replacement); //$NON-NLS-1$
		
		substring = column.getAbbreviation().replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$
		tableConstr=tableConstr.replaceAll("\\{table abbr\\}", substring); //$NON-NLS-1$
		
		replacement = column.getName().replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$
		colConstr = tableConstr.replaceAll("\\{column\\}",replacement); //$NON-NLS-1$
		
		substring = column.getAbbreviation().replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$
		// This step inserts the escaped column abbreviation just computed.
		colConstr=colConstr.replaceAll("\\{column abbr\\}", substring); //$NON-NLS-1$
	
		replacement = column.getDesignPart().getName().replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$
		colConstr=colConstr.replaceAll("\\{model\\}", replacement); //$NON-NLS-1$
		
		// The match ignores case, so a template that yields CK_EMP and a name ck_emp pass. The
		// warning reuses the rule description as its message.
		if (column.getConstraintName().equalsIgnoreCase(colConstr)) {
			return CheckResult.createOk(column, this, Messages.getString("DRColumnCheckConstraintNamingStandard.ColumnCheckConstraintNameIsInValidFormat")); //$NON-NLS-1$
		} else {
			return CheckResult.createWarning(column, this, getDescription() );
		}
		} else {
			return CheckResult.createOk(column, this, Messages.getString("DRColumnCheckConstraintNamingStandard.ColumnCheckConstraintNameIsInValidFormat")); //$NON-NLS-1$
		
		}
	}
	
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
