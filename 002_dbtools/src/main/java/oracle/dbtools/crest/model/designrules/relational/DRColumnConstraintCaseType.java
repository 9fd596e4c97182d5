/*
 * Design rule that checks the case of a column's constraint name. It passes the name, with
 * TableLevelConstraint as the object class, to the shared check in DRObjectCaseType. A column with
 * an empty constraint name yields null rather than a CheckResult, so the caller receives no result
 * for it.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectCaseType;

/**
 * Column name constraint needs to be in Upper or lower case.
 */
public class DRColumnConstraintCaseType extends DRObjectCaseType {
	
	private final String RULE_ID = "8C0F1322-59D9-3C68-D92A-B7BC94947FF0";
	
	public DRColumnConstraintCaseType(){
		
		setName(Messages.getString("DRColumnConstraintCaseType.CheckForColumnConstraintNameCaseType")); //$NON-NLS-1$
		setDescription(Messages.getString("DRColumnConstraintCaseType.ColumnConstraintNameHasWrongCaseType")); //$NON-NLS-1$
	}
	

	public CheckResult doCheck(Object entity) {
		Column column = (Column) entity;
		
		String constraintName = column.getConstraintName();
		if (!"".equals(constraintName)){
			return super.doCheck(column, TableLevelConstraint.class, constraintName);
		} else {
			return null;
		}		
	}
	
	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
