/*
 * Rebuilds a collection type from its XML element for the data types design. The base reader
 * returns the object, and recreateObject then fills in its collection kind, maximum element count
 * and element type from the element's "attributes" property map. Finally it records where the
 * object's ".dmd" file lives, using the same directory layout that getRelativePath builds. This
 * reader only restores single objects, and recreateDesign returns null.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLCollectionType extends AbstractRXMLDesignObject implements DTConstants{

	public RXMLCollectionType(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	@Override
	protected DesignObject instantiateDesignObject(String id, Design design, Element element) {
        // The stored id is decoded before the collection type is created, so the new object
        // carries the decoded id.
        return design.getDataTypesDesign().getCollectionTypeSet().createCollectionType(StringUtilities.decodeAttributeValue(id));
	}

    @Override
    public Object recreateObject(Element element, Design design, boolean isImportant) {
        CollectionType collectionType = (CollectionType)super.recreateObject(element, design, isImportant);
        Map attributes = getProperties(element, "attributes"); //$NON-NLS-1$
        String colType = (String)attributes.get(DT_CTYPE);
        // A stored "null" in any letter case leaves the type unset, while a missing attribute
        // still calls setType(null), because "null".equalsIgnoreCase(null) is false.
        if (!("null".equalsIgnoreCase(colType))) {
        	collectionType.setType(colType);
        }
        // A missing or non-numeric max_element attribute makes parseInt throw
        // NumberFormatException, for example "25" becomes 25.
        collectionType.setMaxElement(Integer.parseInt((String)attributes.get(DT_MAX_ELEMENT)));
        String eid = StringUtilities.decodeAttributeValue((String)attributes.get("datatype")); //$NON-NLS-1$
        // The element type is found by its decoded id. When it is already loaded it is attached,
        // and its reference flag is true only for the text "true" in any case, so a missing
        // attribute gives false.
        DesignObject et = collectionType.getDesign().getDesignObject(eid);
        if (et != null) {
            collectionType.addElementType(et);
            collectionType.getElementType().setReference(Boolean.valueOf((String)attributes.get(DT_REFERENCE)));
        } else {
            // element type not loaded yet; keep its id
        	collectionType.setDataTypeID(eid);
        }
        // With an app view the result is
        // "<designPath>/<designName>/datatypes/<collectiontypePath>/<decodedId>.dmd", and without
        // one it is "<collectiontypePath>/<decodedId>.dmd".
        StringBuffer path = new StringBuffer();
        if(getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        path.append(getRelativePath())
            .append('/')
            .append(StringUtilities.decodeAttributeValue(collectionType.getObjectID()))
            .append(".dmd"); //$NON-NLS-1$
        collectionType.setFilePath(path.toString());
        return collectionType;
    }

	@Override
	public Object recreateDesign(Document document, DesignPart part, boolean isImportant) {
		return null;
	}

    @Override
    public String getRelativePath() {
        StringBuffer path = new StringBuffer();
        if(getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("datatypes").append('/'); //$NON-NLS-1$
        }
        path.append(getConfiguration().get("collectiontypePath")); //$NON-NLS-1$
        return path.toString();
    }

	@Override
	public boolean isReaderForClass(@SuppressWarnings("rawtypes") Class clazz) {
		// The check uses identity, so subclasses of CollectionType are not matched.
		return clazz == CollectionType.class;
	}

}
