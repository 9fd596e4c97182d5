/*
 * Compares two views by name, optional schema, comments and notes, structured type, WHERE and
 * HAVING clauses and user-defined query text, then copies the selected differences from the left
 * (source) view onto the right (target). The constructor fills the property list with holders
 * whose modified and selected flags record each difference, and copySelectedProperties later reads
 * those flags, so it acts on whatever selection was left. Schema values come from the optional
 * proxies, and a target with no source is treated as a drop.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.List;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;

public class TableViewComparator extends PropertiesComparator {

	private TableView sourceTableView;
	private TableView targetTableView;
	
	private TableViewProxy sourceTableViewProxy;
	private TableViewProxy targetTableViewProxy;
	
	/**
	 * Without proxies the schema holder is never built, because initPropertiesList adds it only
	 * when at least one proxy is present.
	 */
	TableViewComparator( TableView left, TableView right) {
		super(left,right);
		sourceTableView = (TableView)left;
		targetTableView = (TableView)right;
		initPropertiesList();
	}
	
	public TableViewComparator( TableView left, TableView right, TableViewProxy leftProxy, TableViewProxy rightProxy) {
		super(left,right);
		sourceTableView = (TableView)left;
		targetTableView = (TableView)right;
		sourceTableViewProxy = leftProxy;
		targetTableViewProxy = rightProxy;
		initPropertiesList();
	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromTableViewToTableView();		
	}

	protected void initPropertiesList() {
		initNameProperty();
		if (sourceTableViewProxy !=  null || targetTableViewProxy != null)
		{
			initSchemaProperty();
		}
		initCommentsAndNotes();
        // The structured type is compared by its name, with an empty string shown for a side that
        // has none.
        EngPropertyHolder holder = new PropertyHolder(STRUCTURED_TYPE);
        String structuredName = null;
        if (sourceTableView != null && sourceTableView.getBasedOnStructuredType() != null)
        {
	        structuredName = (String)sourceTableView.getBasedOnStructuredType().getName();       
	        holder.setLeftValue(structuredName);
        }
        else
        {
            holder.setLeftValue("");	        	
        }
        String targetStructuredName = null;
        if (targetTableView != null && targetTableView.getBasedOnStructuredType() != null)
        {
	        targetStructuredName = (String)targetTableView.getBasedOnStructuredType().getName();	        
	        holder.setRightValue(targetStructuredName);
        }
        else
        {
            holder.setRightValue("");	        	
        }        
        // With both names present the check ignores case, so ADDR_T and addr_t count as equal.
        if (structuredName !=null && targetStructuredName != null)
        {
	        if (!structuredName.equalsIgnoreCase(targetStructuredName))
	        {
	        	holder.setModified(true);
	        	holder.setSelected(true);
	        }
        }
        else
        {
        	// Here at least one name is null, so the reference test only flags the case where one
        	// side has a type and the other does not; for example a source based on ADDR_T against
        	// an untyped target marks the holder, while two untyped views leave it clear.
        	if (structuredName != targetStructuredName)
        	{
	        	holder.setModified(true);
	        	holder.setSelected(true);
        	}
        }
        propertiesList.add(holder);
        holder = new PropertyHolder(WHERE_PROPERTY);
	    holder.setLeftValue( ((sourceTableView != null)?sourceTableView.getWhere():""));
	    holder.setRightValue(((targetTableView != null)?targetTableView.getWhere():""));
	    if (sourceTableView != null && targetTableView != null && 
	    		!sourceTableView.getWhere().equals(targetTableView.getWhere()))
	    {
	    	holder.setModified(true);
	    	holder.setSelected(true);
	    }
	    propertiesList.add(holder);
	    holder = new PropertyHolder(HAVING_PROPERTY);
	    holder.setLeftValue( ((sourceTableView != null)?sourceTableView.getHaving():""));
	    holder.setRightValue(((targetTableView != null)?targetTableView.getHaving():""));
	    if (sourceTableView != null && targetTableView != null && 
	    		!sourceTableView.getHaving().equals(targetTableView.getHaving()))
	    {
	    	holder.setModified(true);
	    	holder.setSelected(true);
	    }
	    propertiesList.add(holder);
	    holder = new PropertyHolder(USER_DEFINED_DQL);
	    holder.setLeftValue( ((sourceTableView != null)? sourceTableView.getUserDefinedSQLAsDDL():""));
	    holder.setRightValue(((targetTableView != null)?targetTableView.getUserDefinedSQLAsDDL():""));
	    // Runs of whitespace collapse to one space and case is ignored, so "SELECT  a\n FROM t"
	    // and "select a from t" count as the same query.
	    if (sourceTableView != null && targetTableView != null && 
	    		!((String)holder.getLeftValue()).replaceAll("[\\p{javaWhitespace}]+"," ").trim().equalsIgnoreCase(((String)holder.getRightValue()).replaceAll("[\\p{javaWhitespace}]+"," ").trim()))
	    {
	    	holder.setModified(true);
	    	holder.setSelected(true);
	    }
	    propertiesList.add(holder);	    
		
	}
	
	private void copyPropertiesFromTableViewToTableView() {
		if (sourceTableView != null && targetTableView != null)
		{
			for(EngPropertyHolder holder:(List<EngPropertyHolder>)propertiesList)
			{
				// Each selected holder is matched by its name; holders with other names are
				// skipped here.
				if (holder.isSelected())
   				 {
					 if (holder.getName().equals(STRUCTURED_TYPE)) {
		                  targetTableView.setBasedOnStructuredType(sourceTableView.getBasedOnStructuredType());	                 		                   
		             }
					 else if (holder.getName().equals(WHERE_PROPERTY)) {
		                  targetTableView.setWhere(sourceTableView.getWhere());	                 		                   
		             }
					 else if (holder.getName().equals(HAVING_PROPERTY)) {
		                  targetTableView.setHaving(sourceTableView.getHaving());	                 		                   
		             }
					 else if (holder.getName().equals(USER_DEFINED_DQL)) {
		                  // Copies the raw user-defined SQL rather than the DDL form used in the
		                  // comparison, then calls MergingModels.synchronizeColumnsView with both
		                  // views once the query text is in place.
		                  targetTableView.setUserDefinedSQL(sourceTableView.getUserDefinedSQL());
		                  MergingModels.synchronizeColumnsView(sourceTableView, targetTableView);
		             }
					 else if (holder.getName().equals(SCHEMA)) {
						 // The schema can only be copied when both proxies exist; the target proxy
						 // receives the source schema by name.
						 if (sourceTableViewProxy != null && targetTableViewProxy != null)
						 {
							 targetTableViewProxy.setUserSchema(sourceTableViewProxy.getUserSchema().getName());
						 }
		             }
   				 }
			}
		}		
	}
	
	@Override
	protected boolean hasToBeDrop()
	{
		// A view present only on the target side is dropped; otherwise the inherited rule decides.
		if (sourceTableView == null && targetTableView != null)
		{
			return true;
		}
		return super.hasToBeDrop();
	}	
	
	@Override
	protected boolean hasToBeRename() 
	{
		// A selected name difference between two existing views requests a rename instead of
		// falling back to the inherited decision.
		if (sourceTableView != null && targetTableView != null){
			for(EngPropertyHolder holder:(List<EngPropertyHolder>)propertiesList)
			{
				if (holder.isSelected() && holder.getName().equals(NAME))
				{
					return true;
				}
			}
		}
		return super.hasToBeRename();
	}
	
	protected void initSchemaProperty() {
		EngPropertyHolder holder = new PropertyHolder(SCHEMA);
		holder.setLeftValue( (((sourceTableViewProxy != null) && (sourceTableViewProxy.getUserSchema() != null))?sourceTableViewProxy.getUserSchema().getName():""));
		holder.setRightValue(( ((targetTableViewProxy != null) && (targetTableViewProxy.getUserSchema() != null))?targetTableViewProxy.getUserSchema().getName():""));		
		if (sourceTableViewProxy !=  null && targetTableViewProxy != null && sourceTableViewProxy.getUserSchema() != null && targetTableViewProxy.getUserSchema() != null)
		{
			// caseSensitive and useSchema are inherited settings: the first picks exact or
			// case-insensitive name matching, the second decides whether a differing schema is
			// preselected for copying or only marked as filtered.
			if (caseSensitive)
			{
				if (!sourceTableViewProxy.getUserSchema().getName().equals(targetTableViewProxy.getUserSchema().getName()))
				{
					holder.setModified(true);
					if (useSchema)
					{
						holder.setSelected(true);
					}
					else
					{
						holder.setFiltered(true);
					}
				}
			}
			else
			{
				if (!sourceTableViewProxy.getUserSchema().getName().equalsIgnoreCase(targetTableViewProxy.getUserSchema().getName()))
				{
					holder.setModified(true);
					if (useSchema)
					{
						holder.setSelected(true);
					}
					else
					{
						holder.setFiltered(true);
					}
				}
			}
		}
		
		propertiesList.add(holder);
	}
}
