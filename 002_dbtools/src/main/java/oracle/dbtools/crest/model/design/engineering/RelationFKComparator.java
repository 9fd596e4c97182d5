/*
 * Compares a relation (left) with a foreign-key association (right) on name, mandatory, delete
 * rule and comments/notes. Selected mandatory and delete-rule rows are copied onto the FK.
 * initPropertiesList adds the rows in that order. The name row is overridden to allow for name
 * standardization. The mandatory row exists only when the relation has exactly one PK-provider end
 * point, and that outcome is recorded in mandatoryDefined. copySelectedProperties runs the
 * inherited left-to-right copy first, then writes the FK-specific rows.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

public class RelationFKComparator extends EngPropertiesComparator {
	
	private Relation rel;
	private FKIndexAssociation fk;
	/**
	 * Set only by initMandatory when it adds the mandatory row; read through isMandatoryDefined.
	 */
	private boolean mandatoryDefined = false;
	
	
	/**
	 * Constructor
	 * @param rel
	 * @param fk
	 */
	public RelationFKComparator(Relation rel, FKIndexAssociation fk){
		super(rel, fk);
		this.rel = rel;
		this.fk = fk;
		initPropertiesList();
	}
	
	/**
	 * Constructor
	 * @param rel
	 * @param fk
	 * @param fixedPropertiesToShow
	 */
	public RelationFKComparator(Relation rel, FKIndexAssociation fk, List fixedPropertiesToShow) {
		this(rel, fk);
		// rel.getDesign() is dereferenced, so this overload needs a non-null relation.
		applyCompareFilter(fixedPropertiesToShow, rel.getDesign().getShowSelPropsOnly());
	}


	@Override
	public void copySelectedProperties() {
		if (isReadOnly()) {
			return;
		}

		copyPropertiesFromLeftToRight();
		if (rel != null && fk != null) {
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				if (prop.isSelected()) {
					if (prop.getName().equals(MANDATORY)) {
						// The left value is the "true"/"false" string built by initMandatory;
						// Boolean.valueOf yields false for anything else, including "".
						String leftValue = prop.getLeftValue();
						try {
							fk.setMandatory(Boolean.valueOf(leftValue));
						}catch (Exception oe){
							
						}
						continue;
					}
					if (prop.getName().equals(DELETE_RULE)) {
						// Copies the delete rule string computed by FWDEngineering.getDeleteRule
						// in initDeleteRule.
						fk.setDeleteRule(prop.getLeftValue()); 
					}
				}
			}
		}
	}

	protected void initPropertiesList() {
		initNameProperty();
		initMandatory();
		initDeleteRule();
		initCommentsAndNotes();
	}
	
	
	
	@Override
	protected void initNameProperty(){
		EngPropertyHolder nameProperty = new EngPropertyHolder(NAME);
		nameProperty.setLeftValue(rel != null ? rel.getName() : "");
		nameProperty.setRightValue(fk != null ? fk.getName() : "");
		// With standardization on, the relation name is translated logical-to-relational if it
		// belongs to a LogicalDesign, otherwise the other way. The row is flagged only if the
		// translated name still differs from the FK name. With standardization off, any raw
		// difference flags it.
		if (rel != null && fk != null && !(rel.getName().equals(fk.getName()))) {
			boolean ifCheck = false;
			if (getDesign().isApplyNameStandardization()) {
				String nameTrans = "";
				if (rel.getDesignPart() instanceof LogicalDesign){
					nameTrans = getDesign().transformNameFromLogicalToRelational(rel);
				} else {
					nameTrans = getDesign().transformNameFromRelationalToLogical(rel);
				}
				if (!nameTrans.equals(fk.getName())) {
					ifCheck = true;
				}
			} else {
				ifCheck = true;
			}
			if (ifCheck) {
				nameProperty.setModified(true);
				nameProperty.setSelected(true);
			}
		}
		propertiesList.add(nameProperty);
	}



	private void initMandatory(){
		String mandatoryLeftVal = "";
		String mandatoryRightVal = "";
		// Yields "true" or "false" from the FK, or "" when there is no FK.
		mandatoryRightVal = String.valueOf(fk != null ? fk.isMandatory() : "");
		
		
		if (rel != null) {
			int[] eps = rel.getPKProviderEndPoint();
			// Only a single PK-provider end point defines mandatory. Its value is the negation of
			// the other end's optionality, e.g. an optional other end gives "false". With any
			// other count, no row is added.
			if (eps.length == 1) {
				int indByCard = eps[0];
				int indOther = rel.getOtherEndPoint(indByCard);
				mandatoryLeftVal = String.valueOf(!rel.isOptional(indOther));
				mandatoryDefined = true;
			}
		} 
		if (mandatoryDefined) {
			EngPropertyHolder leftMProperty = new PropertyHolder(MANDATORY);
			leftMProperty.setLeftValue(mandatoryLeftVal);
			leftMProperty.setRightValue(mandatoryRightVal);
			// Compared case-insensitively; unlike the index/key rows, a differing mandatory row
			// stays editable.
			if (!mandatoryLeftVal.equalsIgnoreCase(mandatoryRightVal)) {
				leftMProperty.setModified(true);
				leftMProperty.setSelected(true);
				leftMProperty.setEditable(true); 
			}								
			propertiesList.add(leftMProperty);
		}
	}
	
	public boolean isMandatoryDefined() {
		return mandatoryDefined;
	}
	
	
	private void initDeleteRule(){
		EngPropertyHolder deleteRuleProperty = new PropertyHolder(DELETE_RULE);
	
		String rightValue = ""; 
		if (fk != null)
			rightValue = fk.getDeleteRule();					
		String leftValue = "";
		boolean optional = false; 
		if (rel != null) {
			int[] eps;
			eps = rel.getPKProviderEndPoint();
			// Starts from the first PK-provider end point.
			int index = eps[0];
			// with two PK provider end points, use the one whose entity is mapped to the FK's table
			if (eps.length == 2 && fk != null) {
				Entity entity = rel.getEntity(index);
				// Switches to the other end point when the first one's entity has no mapping to
				// the FK's table.
				if (!fk.getTable().hasMappingWithEntity(entity)){
					index = rel.getOtherEndPoint(index);
				}
			}
			if (fk != null) {
				leftValue = FWDEngineering.getDeleteRule(rel, fk, index);
				int otherEndPointIndex = rel.getOtherEndPoint(index);
				// The optionality of the end opposite the chosen provider decides the row state.
				// If that end is optional, a differing delete rule is preselected and editable. If
				// it is mandatory, the difference is shown but neither selected nor editable.
				optional = rel.getOptional(otherEndPointIndex);
			}
		} 
		deleteRuleProperty.setLeftValue(leftValue);
		deleteRuleProperty.setRightValue(rightValue);
		if (!leftValue.equalsIgnoreCase(rightValue)) {
			deleteRuleProperty.setModified(true);
			deleteRuleProperty.setSelected(optional);
			deleteRuleProperty.setEditable(optional);
		}
		propertiesList.add(deleteRuleProperty);
	}
}
