/*
 * Compares two collection types through the name and comments-and-notes entries that
 * initPropertiesList builds in the constructor. The selected entries are copied from source to
 * target by the inherited left-to-right copy, followed by a type-specific pass over the same list.
 * Either side may be null: the side labels then come back empty and the type-specific pass is
 * skipped. A comparison tree node can be attached and read back through the selection-object
 * accessors.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class CollectionTypeComparator extends PropertiesComparator {

	private CollectionType sourceType;
	private CollectionType targetType;
	
	private CompareCWDDesigns selectionObject;

	public CollectionTypeComparator(CollectionType sourceEntity, CollectionType targetEntity) {
		super(sourceEntity, targetEntity);
		this.sourceType = sourceEntity;
		this.targetType = targetEntity;
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
	}

	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		
		copyPropertiesFromCollTypeToCollType();
	}
	
	private void copyPropertiesFromCollTypeToCollType() {
		if (sourceType != null && targetType != null){
			for (Iterator iter = propertiesList.iterator(); iter.hasNext(); ) {
				EngPropertyHolder phElement = (EngPropertyHolder) iter.next();
				if (!phElement.isSelected())
					continue;
				
			}
		}
	}

	public CompareCWDDesigns getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
		this.selectionObject = selectionObject;
	}

	
	/**
	 * Fills the localized source-label pattern with the type name, and a null source gives an
	 * empty string. getRightName does the same for the target.
	 */
	public String getLeftName() {
		return sourceType != null ? MessageFormat.format(Messages.getString("CollectionTypeComparator.SourceCollectionType"), //$NON-NLS-1$ 
				sourceType.getName()) : "";
	}

	public String getRightName() {
		return targetType != null ? MessageFormat.format(Messages.getString("CollectionTypeComparator.TargetCollectionType"), //$NON-NLS-1$ 
				targetType.getName()) : "";
	}

}
