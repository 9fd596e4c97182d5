/*
 * Compares a table (left) with an entity (right) across name, optional name translation, short
 * name, comments/notes, scope, classification type, structured type, type substitution, volumes,
 * growth and normalization. Selected rows are copied from table values into the entity. Each row
 * shows "" for a missing side and is marked modified and selected only when both sides exist and
 * differ. The name and type substitution rows use their own special rules. copySelectedProperties
 * runs the inherited left-to-right copy, then the table-to-entity setters.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Table;

public class TableEntityComparator extends EngPropertiesComparator {
	
	private final Table table;
	private final Entity entity;

	/**
	 * Constructor
	 * @param table
	 * @param entity
	 */
	public TableEntityComparator(Table table, Entity entity){
		super(table, entity);
		this.table = table;
		this.entity = entity;
		// initPropertiesList reads table and entity, so it runs after both final fields are set.
		this.initPropertiesList();
	}
	
	

	/**
	 * Constructor
	 * @param table
	 * @param entity
	 * @param fixedPropertiesToShow
	 */
	public TableEntityComparator(Table table, Entity entity, List fixedPropertiesToShow){
		this(table, entity);
		// table.getDesign() is dereferenced, so this overload needs a non-null table.
		applyCompareFilter(fixedPropertiesToShow, table.getDesign().getShowSelPropsOnly());
	}
		
	@Override
	public void copySelectedProperties() {
		if (isReadOnly()) {
			return;
		}

		copyPropertiesFromLeftToRight();
		// Writes the table's values into the entity for each selected row handled there.
		copyPropertiesFromEntityToTable();
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator#initNameProperty()
	 */
	@Override
	protected void initNameProperty(){
		EngPropertyHolder nameProperty = new EngPropertyHolder(NAME);
		nameProperty.setLeftValue(table != null ? table.getName(): "");
		nameProperty.setRightValue(entity != null ? entity.getName(): "");
		// With standardization on, the table name is translated relational-to-logical, and only a
		// mismatch with the entity name flags the row. With it off, any difference flags it.
		if (table != null && entity != null && (!(table.getName().equals(entity.getName())))) {
			boolean ifCheck = false;
			if (getDesign().isApplyNameStandardization()) {
				String nameTrans = "";
				nameTrans = getDesign().transformNameFromRelationalToLogical(table);
					if (!nameTrans.equals(entity.getName())) {
						ifCheck = true;					
					}					
			}  else {
				ifCheck = true;
			}
			// A flagged difference is dropped for a "Single Table" entity that is not a hierarchy
			// root, and for a "Table per child" entity with hierarchical children. For example, a
			// child entity in a single-table hierarchy never gets a selected name row.
			if (ifCheck) {
				if (entity.getFwdEngineeringStrategyName().equals("Single Table") && !entity.isHierarchicalRoot()){
					ifCheck = false;
				}
				if (entity.getFwdEngineeringStrategyName().equals("Table per child")&& entity.getHierarchicalChildrenCount()>0){
					ifCheck = false;
				}			
				if (ifCheck) {
					nameProperty.setModified(true);
					nameProperty.setSelected(true);	
				}
			}
		}
		propertiesList.add(nameProperty);
	}

	
	protected void initPropertiesList() {
		initNameProperty();
		// The name-translation row is added only when the design applies name standardization, so
		// the row count depends on that setting.
		if (getDesign().isApplyNameStandardization()) {
			initNameTranslationProperty();
		}
		
		EngPropertyHolder shortNameProperty = new EngPropertyHolder(SHORT_NAME_ABBR);
		shortNameProperty.setLeftValue(table != null ? table.getAbbreviation(): "");
		shortNameProperty.setRightValue(entity != null ? entity.getShortName(): "");
		// Same pattern for every simple row below: display each side, and flag only when both
		// exist and String.equals reports a difference.
		if (table != null && entity != null && (!(table.getAbbreviation().equals(entity.getShortName())))) {
			shortNameProperty.setModified(true);
			shortNameProperty.setSelected(true);
		}
		propertiesList.add(shortNameProperty);
		
		initCommentsAndNotes();
		
		EngPropertyHolder scopeProperty = new EngPropertyHolder(TEMP_TABLE_SCOPE);
		scopeProperty.setLeftValue(table != null ? table.getScope(): "");
		scopeProperty.setRightValue(entity != null ? entity.getScope(): "");
		if (table != null && entity != null && (!(table.getScope().equals(entity.getScope())))) {
			scopeProperty.setModified(true);
			scopeProperty.setSelected(true);
		}
		propertiesList.add(scopeProperty);
		
		EngPropertyHolder typeProperty = new EngPropertyHolder(TABLE_TYPE);
		// Displays each side's classification type name from its own design settings but compares
		// the raw type IDs.
		typeProperty.setLeftValue(table != null ? table.getDesign().getDLSettings().getClassificationTypeNameByID(table.getTypeID()): "");
		typeProperty.setRightValue(entity != null ? entity.getDesign().getDLSettings().getClassificationTypeNameByID(entity.getTypeID()): "");
		if (table != null && entity != null && (!(table.getTypeID().equals(entity.getTypeID())))) {
			typeProperty.setModified(true);
			typeProperty.setSelected(true);
		}
		propertiesList.add(typeProperty);
		
		EngPropertyHolder typeProperty19 = new EngPropertyHolder(STRUCTURED_TYPE);		
		if (table!=null && table.getBasedOnStructuredType()!=null) {
			typeProperty19.setLeftValue(table.getBasedOnStructuredType().getName());
		} else {
			typeProperty19.setLeftValue("");
		}
		if (entity!=null && entity.getBasedOnStructuredType()!=null) {
			typeProperty19.setRightValue(entity.getBasedOnStructuredType().getName());
		} else {
			typeProperty19.setRightValue("");
		}
		// Structured types are compared by reference, not by name.
		if (table!=null && entity!=null && (table.getBasedOnStructuredType()!=entity.getBasedOnStructuredType())){
			typeProperty19.setModified(true);
			typeProperty19.setSelected(true);	
		}
		propertiesList.add(typeProperty19);
		
		EngPropertyHolder typeSubstitutionProperty20 = new EngPropertyHolder(ENT_TABLE_TYPE_SUBSTITUTION);
		// Displays the name of the object that owns each side's type substitution.
		typeSubstitutionProperty20.setLeftValue(table != null && table.getTypeSubstitution()!=null ? table.getTypeSubstitution().getParentContainerObject().getName() +"": "");
		typeSubstitutionProperty20.setRightValue(entity != null && entity.getTypeSubstitution()!=null ? entity.getTypeSubstitution().getParentContainerObject().getName()+"" : "");
		// If the table has a substitution, the row is flagged when its parent table's engineered
		// entity is not the entity's substitution parent, which is null if the entity has none. If
		// only the entity has one, the row is flagged as well. Without an entity, a table
		// substitution alone flags the row.
		if (table != null && entity != null){
			if (table.getTypeSubstitution()!=null){
				// Assumes the table substitution's parent container is a Table and the entity's is
				// an Entity.
				Table parent = (Table)table.getTypeSubstitution().getParentContainerObject();
				Entity ent = null;
				if (entity.getTypeSubstitution() != null){
					ent =  (Entity)entity.getTypeSubstitution().getParentContainerObject();
				}
				if (parent.getEngEntity() != ent){
					typeSubstitutionProperty20.setModified(true);
					typeSubstitutionProperty20.setSelected(true);
				}
			} else if (entity.getTypeSubstitution() != null){
				typeSubstitutionProperty20.setModified(true);
				typeSubstitutionProperty20.setSelected(true);
			}
		} else if (table != null && table.getTypeSubstitution() != null){
			typeSubstitutionProperty20.setModified(true);
			typeSubstitutionProperty20.setSelected(true);
		}
		propertiesList.add(typeSubstitutionProperty20);
		
		
		EngPropertyHolder sizeProperty1 = new EngPropertyHolder(MIN_VOLUMES);
		sizeProperty1.setLeftValue(table != null ? table.getMinVolumes(): "");
		sizeProperty1.setRightValue(entity != null ? entity.getMinVolumes(): "");
		if (table != null && entity != null && (!(table.getMinVolumes().equals(entity.getMinVolumes())))) {
			sizeProperty1.setModified(true);
			sizeProperty1.setSelected(true);
		}
		propertiesList.add(sizeProperty1);
		
		EngPropertyHolder sizeProperty2 = new EngPropertyHolder(EXPECTED_VOLUMES);
		sizeProperty2.setLeftValue(table != null ? table.getExpectedVolumes(): "");
		sizeProperty2.setRightValue(entity != null ? entity.getExpectedVolumes(): "");
		if (table != null && entity != null && (!(table.getExpectedVolumes().equals(entity.getExpectedVolumes())))) {
			sizeProperty2.setModified(true);
			sizeProperty2.setSelected(true);
		}
		propertiesList.add(sizeProperty2);
		
		EngPropertyHolder sizeProperty3 = new EngPropertyHolder(MAX_VOLUMES);
		sizeProperty3.setLeftValue(table != null ? table.getMaxVolumes(): "");
		sizeProperty3.setRightValue(entity != null ? entity.getMaxVolumes(): "");
		if (table != null && entity != null && (!(table.getMaxVolumes().equals(entity.getMaxVolumes())))) {
			sizeProperty3.setModified(true);
			sizeProperty3.setSelected(true);
		}
		propertiesList.add(sizeProperty3);
		
		EngPropertyHolder sizeProperty4 = new EngPropertyHolder(GROWTH_PERCENT);
		sizeProperty4.setLeftValue(table != null ? table.getGrowthPercent(): "");
		sizeProperty4.setRightValue(entity != null? entity.getGrowthPercent(): "");
		if (table != null && entity != null && (!(table.getGrowthPercent().equals(entity.getGrowthPercent())))) {
			sizeProperty4.setModified(true);
			sizeProperty4.setSelected(true);
		}
		propertiesList.add(sizeProperty4);
		
		EngPropertyHolder sizeProperty5 = new EngPropertyHolder(GROWTH_TYPE);
		sizeProperty5.setLeftValue(table != null ? table.getGrowthType(): "");
		sizeProperty5.setRightValue(entity != null ? entity.getGrowthType(): "");
		if (table != null && entity != null && (!(table.getGrowthType().equals(entity.getGrowthType())))) {
			sizeProperty5.setModified(true);
			sizeProperty5.setSelected(true);
		}
		propertiesList.add(sizeProperty5);
		
		EngPropertyHolder sizeProperty6 = new EngPropertyHolder(NORMAL_FORM);
		sizeProperty6.setLeftValue(table != null ? table.getNormalForm(): "");
		sizeProperty6.setRightValue(entity != null? entity.getNormalForm(): "");
		if (table != null && entity != null && (!(table.getNormalForm().equals(entity.getNormalForm())))) {
			sizeProperty6.setModified(true);
			sizeProperty6.setSelected(true);
		}
		propertiesList.add(sizeProperty6);
		
		EngPropertyHolder sizeProperty7 = new EngPropertyHolder(ADEQUATELY_NORMALIZED);
		sizeProperty7.setLeftValue(table != null ? table.getAdequatelyNormalized(): "");
		sizeProperty7.setRightValue(entity != null? entity.getAdequatelyNormalized(): "");
		if (table != null && entity != null && (!(table.getAdequatelyNormalized().equals(entity.getAdequatelyNormalized())))) {
			sizeProperty7.setModified(true);
			sizeProperty7.setSelected(true);
		}
		propertiesList.add(sizeProperty7);

	}
	
	private void copyPropertiesFromEntityToTable() {
		if (table != null && entity != null) {
			// Each selected row name maps to one entity setter fed from the table, and continue
			// skips the remaining name checks. Name, name translation, comments/notes and type
			// substitution rows are not handled by this loop.
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				if (prop.isSelected()) {
					if (prop.getName().equals(TEMP_TABLE_SCOPE)) {
						entity.setScope(table.getScope());
						continue;
					}
					if (prop.getName().equals(TABLE_TYPE)) {
						entity.setTypeID(table.getTypeID());
						continue;
					}
					if (prop.getName().equals(SHORT_NAME_ABBR)) {
						entity.setShortName(table.getAbbreviation());
						continue;
					}
					if (prop.getName().equals(STRUCTURED_TYPE)){
						entity.setBasedOnStructuredType(table.getBasedOnStructuredType());
						continue;
					}
					if (prop.getName().equals(MIN_VOLUMES)) {
						entity.setMinVolumes(table.getMinVolumes());
						continue;
					}
					if (prop.getName().equals(EXPECTED_VOLUMES)) {
						entity.setExpectedVolumes(table.getExpectedVolumes());
						continue;
					}
					if (prop.getName().equals(MAX_VOLUMES)) {
						entity.setMaxVolumes(table.getMaxVolumes());
						continue;
					}
					if (prop.getName().equals(GROWTH_PERCENT)) {
						entity.setGrowthPercent(table.getGrowthPercent());
						continue;
					}
					if (prop.getName().equals(GROWTH_TYPE)) {
						entity.setGrowthType(table.getGrowthType());
						continue;
					}
					if (prop.getName().equals(NORMAL_FORM)) {
						entity.setNormalForm(table.getNormalForm());
						continue;
					}
					if (prop.getName().equals(ADEQUATELY_NORMALIZED)) {
						entity.setAdequatelyNormalized(table.getAdequatelyNormalized());
						continue;
					}
				}
			}
		}
	}
	
	

	@Override
	public String getLeftName() {
		// Fills the localized resource pattern with the table name; without a table the label is
		// empty.
		return(table != null ? MessageFormat.format(Messages.getString("TableEntityComparator.Table"), table.getName()): ""); //$NON-NLS-1$
	}

	@Override
	public String getRightName() {
		// Same as the left label, using the entity name and its own resource key.
		return(entity != null ? MessageFormat.format(Messages.getString("TableEntityComparator.Entity"), entity.getName()): ""); //$NON-NLS-1$
	}

}
