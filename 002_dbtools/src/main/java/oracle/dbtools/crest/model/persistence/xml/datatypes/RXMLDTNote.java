/*
 * Rebuilds notes that belong to the data types design from XML. Creating an object is handed to
 * the data types design's recreateNote with the decoded id, and getRelativePath places note files
 * under the design's "datatypes" folder. recreateDesign returns null, so this reader only handles
 * single notes.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLDTNote extends AbstractRXMLDesignObject {

    public RXMLDTNote(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }
	@Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element element) {
        return design.getDataTypesDesign().recreateNote(StringUtilities.decodeAttributeValue(objectId));
    }
    @Override
    public Object recreateDesign(Document document, DesignPart part, boolean isImportant) {
        return null;
    }
    @Override
    public String getRelativePath() {
        // The design-name and "datatypes" prefix is added only when an app view exists. Otherwise
        // the path is just the configured notePath value.
        StringBuffer path = new StringBuffer();
        if(getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("datatypes").append('/'); //$NON-NLS-1$
        }
        path.append(getConfiguration().get("notePath")); //$NON-NLS-1$
        return path.toString();
    }
}
