/*
 * Compares an index (left) with a candidate key (right) and, on request, pushes selected
 * differences from the index onto the key. The constructor stores both objects, then fills the
 * inherited property list with name, comments/notes, a primary-key flag and a column list. The
 * primary-key and column rows are marked modified, selected and read-only when they differ.
 * copySelectedProperties first runs the inherited left-to-right copy, then applies those two rows
 * itself. The three-argument constructor filters rows only after the full list is built.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Collection;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Index;

public class IndexKeyComparator extends EngPropertiesComparator {

	private Index index;
	private CandidateKey key;

	/**
	 * Constructor
	 * @param index
	 * @param key
	 */
	public IndexKeyComparator(Index index, CandidateKey key){
		super(index, key);
		this.index = index;
		this.key = key;
		// initPropertiesList reads index and key, so it must run after both fields are assigned.
		initPropertiesList();
	}
	
	/**
	 * Constructor
	 * @param index
	 * @param key
	 * @param fixedPropertiesToShow
	 */
	public IndexKeyComparator(Index index, CandidateKey key, List fixedPropertiesToShow) {
		this(index, key);
		// Runs after this(index, key) has built every row; index.getDesign() is dereferenced here,
		// so this overload needs a non-null index.
		applyCompareFilter(fixedPropertiesToShow, index.getDesign().getShowSelPropsOnly());
	}


	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
		
		EngPropertyHolder pkProperty = new EngPropertyHolder(PRIMARY_KEY);
		// A missing side shows an empty string instead of YES/NO, and a difference is flagged only
		// when both sides exist.
		pkProperty.setLeftValue(index != null ? (index.isPK() ? YES : NO) : "");
		pkProperty.setRightValue(key != null ? (key.isPK() ? YES : NO) : "");

		if (key != null && index != null && (key.isPK() != index.isPK())) {
			pkProperty.setModified(true);
			pkProperty.setSelected(true);
			pkProperty.setEditable(false);
		}
		propertiesList.add(pkProperty);
		
		EngPropertyHolder colsProperty = new EngPropertyHolder(ATTRIBUTES_COLUMNS);
		colsProperty.setLeftValue(index != null ? getElementsToString(index) : "");
		colsProperty.setRightValue(key != null ? getElementsToString(key) : "");
		// Whether the columns match is decided by FWDEngineering.haveIdenticalColumns, not by
		// comparing the display strings built here.
		if (key != null && index != null && (!FWDEngineering.haveIdenticalColumns(key, index))) {
			colsProperty.setModified(true);
			colsProperty.setSelected(true);
			colsProperty.setEditable(false);
		}
		propertiesList.add(colsProperty);
	}

	/**
	 * Joins element names with "; " in collection order, e.g. columns A, B, C give "A; B; C"; an
	 * empty collection gives "".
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
		if (isReadOnly()) {
			return;
		}

		copyPropertiesFromLeftToRight();
		// Runs after the inherited copy, so the primary-key and column rows are applied last.
		copyPropertiesFromIndexToKey();
	}
	
	private void copyPropertiesFromIndexToKey() {
		if (key != null && index != null) {
			// Only selected rows act: the primary-key row copies the index's flag onto the key,
			// and the column row delegates to ReverseEngineering. Rows with other names are
			// ignored by this loop.
			for (EngPropertyHolder prop : (List<EngPropertyHolder>) propertiesList) {
				if (prop.isSelected()) {
					if (prop.getName().equals(PRIMARY_KEY)) {
						key.setPK(index.isPK());
						continue;
					}
					if (prop.getName().equals(ATTRIBUTES_COLUMNS)) {
						ReverseEngineering.synchronizeColumnsFromIndexToKey(index, key);
					}
				}
			}
		}
	}

	@Override
	public String getLeftName() {
		return(index != null ? index.getLongName(): "");
	}

	@Override
	public String getRightName() {
		return (key != null ? key.getLongName() : "");
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator#shouldApplyNametranslation()
	 */
	@Override
	protected boolean shouldApplyNametranslation(){
		return false;
	}

}
