/*
 * Compares a logical entity view with a relational table view. The class builds one property
 * holder per compared property and flags a holder as modified and selected when the two sides
 * differ. The three-argument constructor then filters that list by the given action items.
 * copySelectedProperties pushes each selected value from the entity view onto the table view:
 * shared properties go through the base class, then the view-specific ones are handled here.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.TableView;

public class EntViewTableViewComparator extends EngPropertiesComparator {

	private EntityView entityView;
	private TableView tableView;
	
	public EntViewTableViewComparator(EntityView entityView, TableView tableView) {
		super(entityView, tableView);
		this.entityView = entityView;
		this.tableView = tableView;
		
		// This runs only after both fields are assigned, because every holder reads them. Calling
		// it before the assignments would build holders that show only empty values.
		initPropertiesList();
	}
	
	public EntViewTableViewComparator(EntityView entityView, TableView tableView, List relActionItems) {
		this(entityView, tableView);
		
		// The delegated constructor has already built the holder list, so this filter works on the
		// complete list. The design's show-selected-only flag is passed along with the action
		// items.
		applyCompareFilter(relActionItems, entityView.getDesign().getShowSelPropsOnly());
	}
	
	@Override
	public void copySelectedProperties() {
		if (!isReadOnly()) {
			//common properties
			copyPropertiesFromLeftToRight();
			
			//forward engineering specific properties
			copyPropertiesFromEntityViewToTableView();	
		}		
	}

	@Override
	protected boolean shouldApplyNametranslation() {		
		//we shouln't show name translation here - neither perform name change. 
		return false;
	}
	
	protected void initPropertiesList() {

		initNameProperty();
		initCommentsAndNotes();
		
		// The structured type is shown by name but compared by reference. Two distinct type
		// objects with the same name are still flagged, while null on both sides counts as equal.
		EngPropertyHolder holder = new EngPropertyHolder(STRUCTURED_TYPE);
		if (entityView != null && entityView.getBasedOnStructuredType() != null) {
			holder.setLeftValue(entityView.getBasedOnStructuredType().getName());
		} else {
			holder.setLeftValue("");
		}
		if (tableView != null && tableView.getBasedOnStructuredType() != null) {
			holder.setRightValue(tableView.getBasedOnStructuredType().getName());
		} else {
			holder.setRightValue("");
		}	
		if (entityView != null && tableView != null && entityView.getBasedOnStructuredType() != tableView.getBasedOnStructuredType()) {
			holder.setModified(true);
			holder.setSelected(true);
		}
		propertiesList.add(holder);
		
		holder = new EngPropertyHolder(WHERE_PROPERTY);
		holder.setLeftValue((entityView != null) ? entityView.getWhere(): "");
		holder.setRightValue((tableView != null) ? tableView.getWhere() : "");
		if (entityView != null && tableView != null && !entityView.getWhere().equals(tableView.getWhere())) {
			holder.setModified(true);
			holder.setSelected(true);
		}
		propertiesList.add(holder);
		
		holder = new EngPropertyHolder(HAVING_PROPERTY);
		holder.setLeftValue((entityView != null) ? entityView.getHaving(): "");
		holder.setRightValue((tableView != null) ? tableView.getHaving() : "");
		if (entityView != null && tableView != null && !entityView.getHaving().equals(tableView.getHaving())) {
			holder.setModified(true);
			holder.setSelected(true);
		}
		propertiesList.add(holder);
		
		holder = new EngPropertyHolder(USER_DEFINED_DQL);
		holder.setLeftValue((entityView != null) ? entityView.getUserDefinedSQL(): "");
		holder.setRightValue((tableView != null) ? tableView.getUserDefinedSQL() : "");
		// User-defined SQL counts as changed only when both views are marked user-defined and
		// their SQL text differs. Otherwise the holder is listed but not flagged.
		if (entityView != null && tableView != null && entityView.getUserDefined() && tableView.getUserDefined() && !entityView.getUserDefinedSQL().equals(tableView.getUserDefinedSQL())) {
			holder.setModified(true);
			holder.setSelected(true);
		}
		propertiesList.add(holder);
		
	}


	
	private void copyPropertiesFromEntityViewToTableView() {
		if (entityView != null && tableView != null) {
			// Only selected holders are applied, and the holder name picks which setter runs. A
			// new property therefore needs both a holder in initPropertiesList and a branch here.
			for (EngPropertyHolder ph : (List<EngPropertyHolder>) propertiesList) {
				
				if (ph.isSelected()) {
					
					if (ph.getName().equals(STRUCTURED_TYPE)) {
						tableView.setBasedOnStructuredType(entityView.getBasedOnStructuredType());
					} else if (ph.getName().equals(WHERE_PROPERTY)) {
						tableView.setWhere(entityView.getWhere());
					}else if (ph.getName().equals(HAVING_PROPERTY)) {
						tableView.setHaving(entityView.getHaving());
						
					} else if (ph.getName().equals(USER_DEFINED_DQL)) {
						// Copying the SQL also carries over its layout text and its parsed,
						// incorrect and valid flags, so the table view's SQL state matches the new
						// text.
						tableView.setUserDefinedSQL((entityView.getUserDefinedSQL()));
						tableView.setLayoutSQL(entityView.getLayoutSQL());
						tableView.setParsed(entityView.isParsed());
						tableView.setIncorrectSQL(entityView.isIncorrectSQL());
						tableView.setValidSQL(entityView.isValidSQL());
					}
						
					
					
				}
				
			}
		}
	}
	
	
}
