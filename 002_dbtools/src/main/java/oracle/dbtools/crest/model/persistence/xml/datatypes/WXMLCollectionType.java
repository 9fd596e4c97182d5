/*
 * Writes a collection type's specific attributes into its XML object element and computes the
 * folder it is stored in. canWrite must be called with the collection type first, because it
 * remembers the object and getRelativePath uses that to prefix the design name; before that the
 * path is only the configured collectiontypePath.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLCollectionType extends AbstractWXMLDesignObject implements DTConstants{

	/** The current collection type. This allows keeping a reference on the collection type currently being written. */
	private CollectionType collectionType = null;

	public WXMLCollectionType(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	public boolean canWrite(Object object) {
		// Check if object is CollectionType and keep the reference on it
		boolean b = (object instanceof CollectionType);
		// A successful check replaces the remembered type, so the writer tracks only the last
		// collection type it accepted.
		if (b)
		{
			this.collectionType = (CollectionType)object;
		}
		return b;
	}

	public String getRelativePath() {
		StringBuffer sbpath = new StringBuffer();
		if (collectionType != null)
		{
			// Example: design name N and configured path P give N/datatypes/P.
			sbpath.append(collectionType.getDesignPart().getAppView().getDesignName()).append('/').append("datatypes").append('/');
		}			
		sbpath.append(getConfiguration().get("collectiontypePath"));
		return sbpath.toString();
	}

	/**
	 * @see AbstractWXMLDesignObject#appendDesignObjectInfo(Element, DesignObject)
	 */
	protected void appendDesignObjectInfo(Element eObject, DesignObject designObject) {
		if (designObject instanceof CollectionType)
		{
			CollectionType type = (CollectionType)designObject;
						
			Map properties = new TreeMap();
			// A missing collection type is written as the text "null".
			properties.put("collection_type", String.valueOf(type.getType() != null ? type.getType() : "null"));
			properties.put("max_element", String.valueOf(type.getMaxElement()));
			// The element type and its type must be set, or getObjectID is reached through null
			// and a NullPointerException follows.
			properties.put("datatype", StringUtilities.encodeAttributeValue(String.valueOf(type.getElementType().getType().getObjectID())));
			properties.put("reference", String.valueOf(type.getElementType().isReference()));
			
			appendProperties(eObject, "attributes", properties);			
		}		
	}
}
