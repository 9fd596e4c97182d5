/*
 * Compares two table-level constraints by name and check rule, and copies selected differences
 * from the left (source) constraint onto the right (target). The constructor builds the property
 * list once, and copySelectedProperties later acts on the flags set there. A missing source with a
 * present target marks the constraint for dropping.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.List;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class TableConstraintComparator  extends PropertiesComparator{

	private TableLevelConstraint sourceConstraint;
	private TableLevelConstraint targetConstraint;
	
	public TableConstraintComparator(TableLevelConstraint left,
			TableLevelConstraint right) {
		super(left, right);
		sourceConstraint = left;
		targetConstraint = right;
		initPropertiesList();
	}

	private void initPropertiesList() {		
		initNameProperty();
		EngPropertyHolder rule = new PropertyHolder(RULE);
		if (sourceConstraint != null )
		{
			rule.setLeftValue(sourceConstraint.getRule());
		}
		if (targetConstraint != null)
		{
			rule.setRightValue(targetConstraint.getRule());
		}
		// The rule is flagged modified and preselected only when both sides exist; a constraint on
		// just one side leaves the flags unset.
		if (sourceConstraint != null && targetConstraint != null && 
				!sourceConstraint.getRule().equals(targetConstraint.getRule()))
		{
			rule.setModified(true);
			rule.setSelected(true);
		}
		propertiesList.add(rule);
	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		if (sourceConstraint != null && targetConstraint != null)
		{
			// Only the rule holder is handled here; the name is covered by the inherited copy
			// called above.
			for(EngPropertyHolder holder:(List<EngPropertyHolder>)propertiesList)
			{
				if (holder.isSelected() && holder.getName().equals(RULE))
				{
					targetConstraint.setRule(sourceConstraint.getRule());
				}
			}
		}		
	}
	@Override
	protected boolean hasToBeDrop()
	{
		if (sourceConstraint == null && targetConstraint != null)
		{
			return true;
		}
		return super.hasToBeDrop();
	}
}
