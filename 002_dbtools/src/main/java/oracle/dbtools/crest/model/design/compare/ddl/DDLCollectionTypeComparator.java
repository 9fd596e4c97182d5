/*
 * Compares two collection types using only the name, comment and notes properties.
 * copySelectedProperties runs the generic left-to-right copy first and then a type-specific pass
 * that returns early when either side is null. The left and right labels are localized strings
 * formatted with the type name, and they are empty when that side is null, as happens when a type
 * exists in only one model.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class DDLCollectionTypeComparator extends PropertiesComparator
{
    private CollectionType sourceType;
    private CollectionType targetType;
    
	private CompareRelationalModels selectionObject;
	
    public DDLCollectionTypeComparator(CollectionType collSource,
            CollectionType collTarget)
    {
        super(collSource,collTarget);
        sourceType = collSource;
        targetType = collTarget;
                
		// Called after both fields are assigned, so the property initializers can rely on the
		// source and target.
		initPropertiesList();
    }

    protected void initPropertiesList()
    {
		initNameProperty();
		initCommentsAndNotes();
    }   
    
    public void copySelectedProperties()
    {
    	copyPropertiesFromLeftToRight();
    	copyPropertiesFromCollTypeToCollType();
    }  
    
	private void copyPropertiesFromCollTypeToCollType()
	{
		// One side is null when the type exists in only one of the compared models.
		if ((sourceType == null) || (targetType == null))
			return;

		for (EngPropertyHolder holder: (List<EngPropertyHolder>) propertiesList)
		{
			if (holder.isSelected())
			{
				
			}
		} 
	}         
	  
	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}
	
	/**
	 * Stores the node that is read back through getSelectionObject.
	 */
	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}
	
	
	public String getLeftName()
	{
		// The type name is passed as the first MessageFormat argument to the localized template.
		return sourceType != null ? MessageFormat.format(Messages.getString("DDLCollectionTypeComparator.SourceCollectionType"), sourceType.getName()) : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public String getRightName()
	{
		return targetType != null ? MessageFormat.format(Messages.getString("DDLCollectionTypeComparator.TargetCollectionType"), targetType.getName()) : ""; //$NON-NLS-1$ //$NON-NLS-2$
	} 
}
