/*
 * Compares a relational foreign key, the left side, with a logical relation, the right side, and
 * writes selected differences back onto the relation. Besides the base name, comments and notes
 * holders, it builds a mandatory holder and a delete rule holder. copySelectedProperties runs the
 * base copy first and then applies those two holders to the relation.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

public class FK_RelationComparator extends EngPropertiesComparator{

	private Relation rel;
	private FKIndexAssociation fk;
	/**
	 * initMandatory sets this only when the relation has exactly one primary key provider end
	 * point. In every other case it stays false and no mandatory holder exists.
	 */
	private boolean mandatoryDefined = false;
	
	public FK_RelationComparator(FKIndexAssociation fk, Relation rel) {
		super(fk, rel);
		this.rel=rel;
		this.fk=fk;
		
		initPropertiesList();
	}
	
	public FK_RelationComparator(FKIndexAssociation fk, Relation rel, List relActionItems) {
		this(fk, rel);
		
		applyCompareFilter(relActionItems, fk.getDesign().getShowSelPropsOnly());
	}
	
	@Override
	public void copySelectedProperties() {
		if (!isReadOnly()) {
			//common properties
			copyPropertiesFromLeftToRight();
			
			//relation specific properties: mandatory and delete rule
			if (rel != null && fk != null) {
				for (EngPropertyHolder ph : (List<EngPropertyHolder>) propertiesList) {
					
					if (ph.isSelected()) {					
						if (ph.getName().equals(MANDATORY)) {
							// The holder's left value is applied, not the foreign key itself, so
							// an edited value is what gets written. Example: a left value of
							// "true" gives setOptional(dstEp, false), making the far end
							// mandatory.
							String lval = ph.getLeftValue();
							try {
								int[] providerEndPoints = rel.getPKProviderEndPoint();
								if (providerEndPoints.length == 1) {
									int sorcEp = providerEndPoints[0];
									int dstEp = rel.getOtherEndPoint(sorcEp);
									boolean leftVal = Boolean.valueOf(lval);
									rel.setOptional(dstEp, !leftVal);
								}
							} catch (Exception e) {
							}
						}
						
						if (ph.getName().equals(DELETE_RULE)) {
							rel.setDeleteRule(fk.getDeleteRule());
						}
												
					}
				}	
			}
		}		
	}
	
	
	protected void initPropertiesList() {
		
		initNameProperty();
		//mandatory
		initMandatory();
		initDeleteRule();
		initCommentsAndNotes();
		
		
	}
	
	private void initMandatory() {
		String leftValue = "";
		if (fk != null) {
			leftValue= String.valueOf(fk.isMandatory());
		}
		String rightValue = "";
		if (rel != null) {
			int[] providerEndPoints = rel.getPKProviderEndPoint();
			if (providerEndPoints.length == 1) {
				int sorcEp = providerEndPoints[0];
				int dstEp = rel.getOtherEndPoint(sorcEp);
				// The relation side counts as mandatory when the end opposite the single provider
				// end point is not optional. It is written as "true" or "false" to match the
				// foreign key side.
				rightValue = String.valueOf(!rel.isOptional(dstEp));
				mandatoryDefined = true;
			}
		}
		
		if (mandatoryDefined) {
			EngPropertyHolder ph = new PropertyHolder(MANDATORY);
			ph.setLeftValue(leftValue);                         
			ph.setRightValue(rightValue);
			// The values are compared without case. A difference is flagged and also made
			// editable.
			if (!leftValue.equalsIgnoreCase(rightValue)) {
				ph.setModified(true);
				ph.setSelected(true);
				ph.setEditable(true);
			}
			propertiesList.add(ph);
		}
	}
	
	public boolean isMandatoryDefined() {
		return mandatoryDefined;
	}
	
	private void initDeleteRule() {
		boolean editable = true;
		String leftValue = "";
		if (fk != null) {
			leftValue = fk.getDeleteRule();
			// A mandatory foreign key makes the delete rule non-editable. A difference is then
			// shown as modified but not selected, so copying leaves the relation's rule unchanged.
			editable = !fk.isMandatory();
		}
		String rightValue = "";
		if (rel != null) {
			rightValue = rel.getDeleteRule();
		}
		EngPropertyHolder ph = new PropertyHolder(DELETE_RULE);
		ph.setLeftValue(leftValue);                         
		ph.setRightValue(rightValue);
		if (!leftValue.equalsIgnoreCase(rightValue)) {
			ph.setModified(true);								
			ph.setSelected(editable);
			ph.setEditable(editable);
		}
		propertiesList.add(ph);
	}
}
