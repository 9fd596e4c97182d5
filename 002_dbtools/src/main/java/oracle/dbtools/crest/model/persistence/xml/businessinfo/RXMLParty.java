/*
 * Rebuilds one responsible party from its XML element. The base reader creates or fetches it
 * through instantiateDesignObject in the party set. This class sets the decoded responsibility and
 * links each contact whose object id is listed in the element. Contacts are looked up in the
 * design's contact set, so they must be read before parties for the links to be made. It then
 * records the .dmd file path.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the metadata xml file and creates the appropriate object.
 * 
 */
public class RXMLParty extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLParty(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the party is created in the design's party set.
        return design.getBusinessInfoDesign().getResPartySet().createParty(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designObj, boolean linkUp)
    {
        return null;
    }

    @Override
    public Object recreateObject(Element element, Design design, boolean linkUp)
    {
        // get or load the design object
        BIResponsibleParty party = (BIResponsibleParty) super.recreateObject(element, design, linkUp);
        
        Map attributes = getProperties(element, "attributes");
        // The value is read under the BIConstants key "responsibility" and is decoded before being
        // set.
        String responsibility = (String) attributes.get(BI_RESPONSIBILITY);
        party.setResponsibility(StringUtilities.decodeAttributeValue(responsibility));
        
        Map contacts = getProperties(element, BI_CONTACTS);
        // Only the map values, which are contact object ids, are used; the keys just drive the
        // loop.
        Object keys[] = contacts.keySet().toArray();
        for (int ii = 0; ii < keys.length; ii++)
        {
            String contactObjectID = (String) contacts.get(keys[ii]);
            BIContact contact = (BIContact) party.getDesign().getBusinessInfoDesign().getContactSet().getObjectByID(contactObjectID);
            // An id with no matching contact in the set is skipped silently, and the party is left
            // without that link.
            if (contact != null)
            {
                party.addContact(contact);
            }
        }            

        StringBuffer filename = new StringBuffer();
        // With design path P, design name N, configured partyPath Y and id "9", the result is
        // P/N/businessinfo/Y/9.dmd; with no app view it is Y/9.dmd.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(party.getObjectID())).append(".dmd");
        party.setFilePath(filename.toString());
        
        return party;
    }

    @Override
    public String getRelativePath()
    {
        StringBuffer buffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
            buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("businessinfo").append('/');
        // The folder name comes from the reader configuration key "partyPath".
        buffer.append(getConfiguration().get("partyPath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BIResponsibleParty are not
        // matched.
        return class1 == BIResponsibleParty.class;
    }
}
