/*
 * Compares a candidate key (left) with an index (right) and copies selected differences from the
 * key onto the index. It mirrors the index-to-key comparator: stored fields, then name,
 * comments/notes, primary-key and column rows. Differing rows are marked modified, selected and
 * read-only. The exception is that a primary-key mismatch is flagged only for certain entity
 * kinds. copySelectedProperties runs the inherited left-to-right copy before writing the
 * primary-key flag and columns to the index.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Index;

public class KeyIndexComparator extends EngPropertiesComparator {
	
	private CandidateKey key;
	private Index index;
	
	

	/**
	 * Constructor
	 * @param key
	 * @param index
	 */
	public KeyIndexComparator(CandidateKey key, Index index){
		super(key, index);
		this.key = key;
		this.index = index;
		// Must follow the field assignments because initPropertiesList reads key and index.
		initPropertiesList();
	}
	
	/**
	 * Constructor
	 * @param key
	 * @param index
	 * @param fixedPropertiesToShow
	 */
	public KeyIndexComparator(CandidateKey key, Index index, List fixedPropertiesToShow) {
		this(key, index);
		// key.getDesign() is dereferenced, so this overload needs a non-null key; filtering
		// applies to the already built list.
		applyCompareFilter(fixedPropertiesToShow, key.getDesign().getShowSelPropsOnly());
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		
		EngPropertyHolder pkProperty = new EngPropertyHolder(PRIMARY_KEY);
		pkProperty.setLeftValue(key != null ? (key.isPK() ? YES : NO) : "");
		pkProperty.setRightValue(index != null ? (index.isPK() ? YES : NO) : "");
		if (key != null && index != null && (key.isPK() != index.isPK())) {
			// Assumes the key's container is an Entity; the cast fails otherwise.
			Entity entity = (Entity) key.getContainerWithKeyObject();
			// only flag the difference for non-hierarchical entities, hierarchy roots or the "table for each entity" strategy
			if (!entity.isHierarchicalEntityType() || entity.isHierarchicalRoot() || "Table for each entity".equals(entity.getFwdEngineeringStrategyName()))  {
				// For example, a hierarchical non-root entity under any other strategy leaves the
				// row unmodified and unselected even when the flags differ. The index's PK flag is
				// then not copied.
				pkProperty.setModified(true);
				pkProperty.setSelected(true);
				pkProperty.setEditable(false);
			}
		}
		propertiesList.add(pkProperty);
		
		EngPropertyHolder colsProperty = new EngPropertyHolder(ATTRIBUTES_COLUMNS);
		colsProperty.setLeftValue(key != null ? getElementsToString(key) : "");
		colsProperty.setRightValue(index != null ? getElementsToString(index) : "");
		// Column equality comes from FWDEngineering.haveIdenticalColumns; the strings only feed
		// the display.
		if (key != null && index != null && (!FWDEngineering.haveIdenticalColumns(key, index))) {
			colsProperty.setModified(true);
			colsProperty.setSelected(true);
			colsProperty.setEditable(false);
		}
		propertiesList.add(colsProperty);
	}
	
	/**
	 * Produces names joined by "; ", e.g. "ID; CODE", or "" for a key without elements.
	 */
	private String getElementsToString(KeyObject keyObject){
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		Collection<ContainedObject> col = keyObject.getElementsCollection();
		for (ContainedObject elem : col) {
			if (first){
				sb.append(elem.getName());
				first = false;
			}			
			else
				sb.append("; ").append(elem.getName());
		}
		return sb.toString();
	}

	
	@Override
	public void copySelectedProperties() {
		// A read-only comparator changes neither object.
		if (isReadOnly()) {
			return;
		}

		copyPropertiesFromLeftToRight();
		copyPropertiesFromKeyToIndex();
	}

	protected void copyPropertiesFromKeyToIndex() {
		if (key != null && index != null) {
			// Selected primary-key row sets the index flag from the key; selected column row calls
			// FWDEngineering.synchronizeColumnsFromKeyToIndex. Other rows are not touched here.
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				if (prop.isSelected()) {
					if (prop.getName().equals(PRIMARY_KEY)) {
						index.setPK(key.isPK());
						continue;
					}
					if (prop.getName().equals(ATTRIBUTES_COLUMNS)) {
						FWDEngineering.synchronizeColumnsFromKeyToIndex(key, index);
					}
				}
			}
		}
	}

	@Override
	public String getLeftName() {
		return(key != null ? key.getLongName() : "");
	}

	@Override
	public String getRightName() {
		return(index != null ? index.getLongName(): "");
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator#shouldApplyNametranslation()
	 */
	@Override
	protected boolean shouldApplyNametranslation(){
		return false;
	}

}
