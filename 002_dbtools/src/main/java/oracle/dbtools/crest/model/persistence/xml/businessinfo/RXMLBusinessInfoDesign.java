/*
 * Loads the business info design part from its XML document. It takes the part's id from the root
 * element, then walks every objectid entry under the first ref child and gets each referenced
 * object. For file XML the object is read through the persistence manager; for database XML it is
 * looked up in the design. Each object that does not belong to this design is marked read-only,
 * and the part is flagged loaded once all references are handled.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible to instantiate the objects if a business info design is created.
 * All objects inside the package businessinfo are readonly if the objects don't belong to the
 * design.
 * 
 */
public class RXMLBusinessInfoDesign extends AbstractXMLReader
{
    /**
     * Refreshed at the start of every recreateDesign call, so it reflects the source of the most
     * recent document read.
     */
    private boolean xmlFromDB = false;
    private static Logger LOGGER = new Logger(RXMLBusinessInfoDesign.class);
    
    public RXMLBusinessInfoDesign(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    public Object recreateObject(Document document, Design design, boolean linkUp)
    {
        return null;
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designObj, boolean linkUp)
    {
    	xmlFromDB = getPersistenceManager().isXML_FromDataBase();
        Element documentElement = document.getDocumentElement();
        
        //  sets the Business info design object id
        String id = documentElement.getAttribute("id");
        // DOM gives an empty string for a missing attribute, so an absent or empty id leaves the
        // part's current object id as it was.
        if (!"".equalsIgnoreCase(id))
            designObj.setObjectID(StringUtilities.decodeAttributeValue(id));

        Element refs = getFirstChildByTagName(documentElement, "ref");
        DesignObject createdObject = null;
        
        // objectid's
        NodeList linksTo = refs.getElementsByTagName("objectid");
        
        for(int ii = 0; ii < linksTo.getLength(); ii++) {
        	Element obj = (Element) linksTo.item(ii);
        	String role = obj.getAttribute("role");
        	String objectId = obj.getAttribute("oid");
        		
            // Only references with role "contains" pass linkUp on; any other role reads the object
            // with false, whatever linkUp is.
            boolean readAllExplicitly = "contains".equalsIgnoreCase(role) ? linkUp : false;
            // Database XML expects the objects to be in the design already and fetches them by the
            // raw oid; file XML has the manager read each one.
            if(!xmlFromDB) {
            	createdObject = (DesignObject) (getPersistenceManager().read(objectId, designObj.getDesign(), readAllExplicitly));
            } else {
            	createdObject = designObj.getDesign().getDesignObject(objectId);
            }
			if (createdObject != null) {
				// established protectionLevel
				createdObject.setTemporaryWriteable(true);
				if (!createdObject.belongsToDesign(designObj.getDesign())) {
					createdObject.setReadOnly(true);
				}
				createdObject.setTemporaryWriteable(false);
			} else {
				// A missing object is only logged, and the loop goes on with the next reference.
				LOGGER.error("RXMLBusinessInfoDesign: Read object returns null (objectID: " + objectId);
			}
        }
        
        // Set after the loop, so the part counts as loaded once every reference has been tried,
        // even if some returned null.
        designObj.setLoaded(true);
        return designObj;
    }



    @Override
    public String getRelativePath()
    {
        // With an app view and design name "Sales" this gives "Sales/businessinfo"; without one it
        // is just "businessinfo".
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            StringBuffer path = new StringBuffer();
            path.append(designName).append('/').append("businessinfo");
            return path.toString();
        }
        return "businessinfo";
    }
}
