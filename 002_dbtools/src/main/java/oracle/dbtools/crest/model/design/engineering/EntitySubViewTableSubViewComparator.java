/*
 * Compares an entity subview with a table subview, both held as design part placeholders. Only the
 * name, comments and notes holders from the base class are used, so copying relies on the base
 * left-to-right copy alone.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

public class EntitySubViewTableSubViewComparator extends EngPropertiesComparator {

	private DesignPartViewPlaceHolder entityHolder;
	private DesignPartViewPlaceHolder tableHolder;
	public EntitySubViewTableSubViewComparator(DesignPartViewPlaceHolder entityHolder, DesignPartViewPlaceHolder tableHolder) {
		super(entityHolder, tableHolder);
		this.entityHolder = entityHolder;
		this.tableHolder = tableHolder;
		initPropertiesList();
	}

	@Override
	public void copySelectedProperties() {
		if (!isReadOnly()) {
			//common properties
			copyPropertiesFromLeftToRight();		
		}		
	}
	
	
	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();
	}
	
	public String getLeftName() {
		// Formats the localized entity label with the placeholder's name, or returns an empty
		// string when there is no left side; getRightName does the same for the table.
		return (entityHolder != null) ? MessageFormat.format(Messages.getString("EntitySubViewTableSubViewComparator.Entity"), entityHolder.getName()) : "";            			
	}
	
	public String getRightName() {
		return (tableHolder != null) ? MessageFormat.format(Messages.getString("EntitySubViewTableSubViewComparator.Table"), tableHolder.getName()) : "";
	}
	
}
