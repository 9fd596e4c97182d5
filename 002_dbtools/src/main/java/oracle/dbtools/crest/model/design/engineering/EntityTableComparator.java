/*
 * Compares a logical entity with a relational table for forward engineering. The constructor fills
 * propertiesList with holders for the name, an optional name translation, short name, comments and
 * notes, scope, type, structured type, type substitution, volumes, growth and normalization. Each
 * holder is marked modified and selected when both sides exist and differ. The three-argument form
 * then filters the list by the given action items. copySelectedProperties applies the selected
 * holders to the table: shared properties through the base class, then the table-specific setters
 * in copyPropertiesFromEntityToTable.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class EntityTableComparator extends EngPropertiesComparator {
	
	private final Entity entity;
	private final Table table;
	
	public EntityTableComparator(Entity entity, Table table) {
		super(entity, table);
		this.entity = entity;
		this.table = table;
		initPropertiesList();
	}
	
	public EntityTableComparator(Entity entity, Table table, List relActionItems) {
		this(entity, table);
		applyCompareFilter(relActionItems, entity.getDesign().getShowSelPropsOnly());
	}
	
	@Override
	public void copySelectedProperties() {
		if (!isReadOnly()) {
			//common properties
			copyPropertiesFromLeftToRight();
			
			//forward engineering specific properties
			copyPropertiesFromEntityToTable();		
		}		
	}
	
	@Override
	protected void initNameProperty () {
		
		// This overrides the base name holder so that a name difference is flagged only when it
		// would really change the table. The names must differ, standardization must not already
		// map the entity to the table's name, and the hierarchy strategy must give this entity its
		// own table.
		EngPropertyHolder ph = new EngPropertyHolder(NAME);	
		ph.setLeftValue(entity != null ? entity.getName() : "");                         
		ph.setRightValue(table != null ?table.getName() : "");
		if (entity != null && table != null && !entity.getName().equals(table.getName())) {
			boolean addToList = true;
			
			//check if we should really add the name
			if (getDesign().isApplyNameStandardization()) {
				// Example: with standardization on, an entity named Customer that transforms to
				// CUSTOMER matches a table named CUSTOMER. The holder is listed but not flagged.
				String entityTableName = getDesign().transformNameFromLogicalToRelational(entity);
				if (entityTableName.equals(this.table.getName())) {
					addToList = false;
				}
			} else {
				addToList = true;
			}
			
			if (addToList) {
				
				//with 'Single Table' strategy the name is not marked for a non-root entity
				if (entity.getFwdEngineeringStrategyName().equals(HierarchicalStrategy.SINGLE_TABLE) && !entity.isHierarchicalRoot()) {
					addToList = false;
				}
				
				//with 'Table per child' strategy the name is not marked for an entity that has hierarchical children
				if (entity.getFwdEngineeringStrategyName().equals(HierarchicalStrategy.TABLE_PER_CHILD) 
						&& entity.getHierarchicalChildrenCount() > 0) {
					addToList = false;
				}
				
				// The holder is always added at the end; these checks only decide whether it
				// starts as modified and selected.
				if (addToList) {
					ph.setModified(true);
					ph.setSelected(true);
				}
			}
		}
		propertiesList.add(ph);
	}


	
	protected void initPropertiesList() {


		initNameProperty();
		// The name translation holder is added only when standardization is on and the design is
		// not being loaded.
		if (getDesign().isApplyNameStandardization() && !getDesign().isLoading()) {
			initNameTranslationProperty();
		}
		// The entity's short name is compared with the table's abbreviation, and copying writes it
		// into the abbreviation.
		EngPropertyHolder ph = new EngPropertyHolder(SHORT_NAME_ABBR);
		ph.setLeftValue(this.entity != null ? entity.getShortName() : "");                           
		ph.setRightValue((this.table != null) ? this.table.getAbbreviation() : "");
		if (this.entity != null && this.table != null && !entity.getShortName().equals(this.table.getAbbreviation())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		initCommentsAndNotes();
		
		ph = new EngPropertyHolder(TEMP_TABLE_SCOPE);
		ph.setLeftValue(this.entity != null ? this.entity.getScope() : "");                            
		ph.setRightValue(this.table != null ? this.table.getScope(): "");                                
		if (this.entity != null && this.table != null && !entity.getScope().equals(this.table.getScope())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(TABLE_TYPE);
		// Each side is shown as a classification type name looked up in that object's own design
		// settings. The comparison and the copy use the raw type IDs instead.
		ph.setLeftValue((this.entity != null) ? this.entity.getDesign().getDLSettings().getClassificationTypeNameByID(this.entity.getTypeID()) : "");                               
		ph.setRightValue((this.table != null) ? this.table.getDesign().getDLSettings().getClassificationTypeNameByID(this.table.getTypeID()) : "");                                
		if (this.entity != null && this.table != null && !entity.getTypeID().equals(this.table.getTypeID())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(STRUCTURED_TYPE);
		if (this.entity != null && this.entity.getBasedOnStructuredType() != null) {
			ph.setLeftValue(this.entity.getBasedOnStructuredType().getName());
		} else {
			ph.setLeftValue("");
		}
		if (this.table != null && this.table.getBasedOnStructuredType() != null) {
			ph.setRightValue(this.table.getBasedOnStructuredType().getName());
		} else {
			ph.setRightValue("");
		}	
		// The structured type is compared by reference: distinct objects with the same name are
		// flagged, and null on both sides counts as equal.
		if (this.entity != null && this.table != null && this.entity.getBasedOnStructuredType() != this.table.getBasedOnStructuredType()) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);
		
		ph = new EngPropertyHolder(ENT_TABLE_TYPE_SUBSTITUTION);
		ph.setRightValue((this.table != null && this.table.getTypeSubstitution() != null)
			? String.valueOf(this.table.getTypeSubstitution().getParentContainerObject().getName()) : "");
		ph.setLeftValue((this.entity != null && this.entity.getTypeSubstitution() != null)
			? String.valueOf(this.entity.getTypeSubstitution().getParentContainerObject().getName()) : "");                               

		// When both sides exist, the entity's substitution parent is mapped to the table it
		// engineers to in this table's relational design. That table is then compared by identity
		// with the table's own substitution parent. Example: the entity substitutes entity P, and
		// P engineers to table TP. The holder is flagged unless the table's substitution parent is
		// TP.
		if (this.table != null && this.entity != null) {
			if (this.entity.getTypeSubstitution() != null) {
				Entity subStituteEntity = (Entity)this.entity.getTypeSubstitution().getParentContainerObject();
				Table referenceTable = null;
				if (this.table.getTypeSubstitution() != null) {
					referenceTable = (Table)this.table.getTypeSubstitution().getParentContainerObject();
				}					
				if (subStituteEntity.getEngTable((RelationalDesign)this.table.getDesignPart()) != referenceTable) {
					ph.setModified(true);
					ph.setSelected(true);
				} 
			} else {
				if (this.table.getTypeSubstitution() != null) {
					ph.setModified(true);
					ph.setSelected(true);
				}
			}
		} else {
			// When the table or the entity is missing, the holder is flagged only if the entity
			// has a substitution to carry over.
			if (this.entity != null && this.entity.getTypeSubstitution() != null) {
				ph.setModified(true);
				ph.setSelected(true);
			}
		}
		propertiesList.add(ph);
		
		// The volume, growth and normalization holders all follow one pattern. Each side is shown
		// or left as an empty string, and the holder is flagged when both sides exist and their
		// values are not equal.
		ph = new EngPropertyHolder(MIN_VOLUMES);
		ph.setLeftValue(this.entity != null ? this.entity.getMinVolumes() : "");                             
		ph.setRightValue((this.table != null) ? this.table.getMinVolumes() : "");
		if (this.entity != null && this.table != null && !entity.getMinVolumes().equals(this.table.getMinVolumes())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(EXPECTED_VOLUMES);
		ph.setLeftValue((this.entity != null) ? this.entity.getExpectedVolumes() : "");                                
		ph.setRightValue((this.table != null) ? this.table.getExpectedVolumes() : "");                                	
		if (this.entity != null && this.table != null && !entity.getExpectedVolumes().equals(this.table.getExpectedVolumes())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(MAX_VOLUMES);
		ph.setLeftValue((this.entity != null) ? this.entity.getMaxVolumes() : "");                              
		ph.setRightValue((this.table != null) ? this.table.getMaxVolumes() : "");                               
		if (this.entity != null && this.table != null && !entity.getMaxVolumes().equals(this.table.getMaxVolumes())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(GROWTH_PERCENT);
		ph.setLeftValue((this.entity != null) ? this.entity.getGrowthPercent() : "");                               
		ph.setRightValue((this.table != null) ? this.table.getGrowthPercent() : "");								
		if (this.entity != null && this.table != null && !entity.getGrowthPercent().equals(this.table.getGrowthPercent())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(GROWTH_TYPE);
		ph.setLeftValue((this.entity != null) ? this.entity.getGrowthType() : "");                               
		ph.setRightValue((this.table != null) ? this.table.getGrowthType() : "");
		if (this.entity != null && this.table != null && !entity.getGrowthType().equals(this.table.getGrowthType())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);


		ph = new EngPropertyHolder(NORMAL_FORM);
		ph.setLeftValue((this.entity != null) ? this.entity.getNormalForm() : "");                         
		ph.setRightValue((this.table != null) ? this.table.getNormalForm() : "");
		if (this.entity != null && this.table != null && !entity.getNormalForm().equals(this.table.getNormalForm())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		ph = new EngPropertyHolder(ADEQUATELY_NORMALIZED);
		ph.setLeftValue((this.entity != null) ? this.entity.getAdequatelyNormalized() : "");                         
		ph.setRightValue((this.table != null) ? this.table.getAdequatelyNormalized() : ""); 
		if (this.entity != null && this.table != null && !entity.getAdequatelyNormalized().equals(this.table.getAdequatelyNormalized())) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);
		
	}
	
	
	private void copyPropertiesFromEntityToTable() {
		if (entity != null && table != null) {
			// Each selected holder's name chooses a setter. Holders with no branch here, such as
			// the name, are not written by this method; it runs after
			// copyPropertiesFromLeftToRight.
			for (EngPropertyHolder ph : (List<EngPropertyHolder>) propertiesList) {
				
				if (ph.isSelected()) {
					
					if (ph.getName().equals(TEMP_TABLE_SCOPE)) {
						table.setScope(entity.getScope());
					} else if (ph.getName().equals(TABLE_TYPE)) {
						table.setTypeID(entity.getTypeID());
					}else if (ph.getName().equals(SHORT_NAME_ABBR)) {
						table.setAbbreviation(entity.getShortName());
					}else if (ph.getName().equals(STRUCTURED_TYPE)) {
						table.setBasedOnStructuredType(entity.getBasedOnStructuredType());
					}else if (ph.getName().equals(MIN_VOLUMES)) {
						table.setMinVolumes(entity.getMinVolumes());
					}else if (ph.getName().equals(EXPECTED_VOLUMES)) {
						table.setExpectedVolumes(entity.getExpectedVolumes());
					}else if (ph.getName().equals(MAX_VOLUMES)) {
						table.setMaxVolumes(entity.getMaxVolumes());
					}else if (ph.getName().equals(GROWTH_PERCENT)) {
						table.setGrowthPercent(entity.getGrowthPercent());
					}else if (ph.getName().equals(GROWTH_TYPE)) {
						table.setGrowthType(entity.getGrowthType());
					}else if (ph.getName().equals(NORMAL_FORM)) {
						table.setNormalForm(entity.getNormalForm());
					}else if (ph.getName().equals(ADEQUATELY_NORMALIZED)) {
						table.setAdequatelyNormalized(entity.getAdequatelyNormalized());
					}
				}
			}
		}
	}
	
	
	public String getLeftName() {
		// Formats the localized entity label with the entity name, or returns an empty string when
		// there is no entity; getRightName does the same for the table.
		return (entity != null) ? MessageFormat.format(Messages.getString("EntityTableComparator.Entity"), entity.getName()) : "";            			
	}
	
	public String getRightName() {
		return (table != null) ? MessageFormat.format(Messages.getString("EntityTableComparator.Table"), table.getName()) : "";
	}
}
