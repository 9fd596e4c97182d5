/*
 * Compares two distinct types using only the name, comment and notes properties.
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
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class DDLDistinctTypeComparator extends PropertiesComparator
{
    private DistinctType sourceType;
    private DistinctType targetType;
    
	private CompareRelationalModels selectionObject;
	
    public DDLDistinctTypeComparator(DistinctType distSource,
            DistinctType distTarget)
    {
        super(distSource,distTarget);
        sourceType = distSource;
        targetType = distTarget;
                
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
    	copyPropertiesFromDistTypeToDistType();
    }  
    
	private void copyPropertiesFromDistTypeToDistType()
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
		return sourceType != null ? MessageFormat.format(Messages.getString("DDLDistinctTypeComparator.SourceDistinctType"), sourceType.getName()) : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public String getRightName()
	{
		return targetType != null ? MessageFormat.format(Messages.getString("DDLDistinctTypeComparator.TargetDistinctType"), targetType.getName()) : ""; //$NON-NLS-1$ //$NON-NLS-2$
	} 
}
