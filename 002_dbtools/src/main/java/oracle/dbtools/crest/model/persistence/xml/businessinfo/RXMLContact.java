/*
 * Rebuilds one contact from its XML element. The base reader creates or fetches the contact
 * through instantiateDesignObject. This class then links it to the emails, locations, phones and
 * URLs listed in the element by looking up their object ids in the matching sets of the design's
 * business info, and records the .dmd file path. A linked object is found only if it is already in
 * its set, so emails, locations, phones and URLs must be read before contacts for the links to be
 * made.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads a xml metadata file and creates the appropriate object.
 * 
 */
public class RXMLContact extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLContact(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the contact is created in the design's contact set.
        return design.getBusinessInfoDesign().getContactSet().createContact(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public Object recreateObject(Element element, Design design, boolean linkUp)
    {
        // get or load the design object
        BIContact contact = (BIContact) super.recreateObject(element, design, linkUp);
        
        // adds the emails
        Map mails = getProperties(element, BI_EMAILS);
        // Only the map values, which are object ids, are used; the keys just drive the loop, in
        // the order of the map's key set.
        Object keys[] = mails.keySet().toArray();
        for (int ii = 0; ii < keys.length; ii++)
        {
            String mailObjectID = (String) mails.get(keys[ii]);
            BIEmail email = (BIEmail) contact.getDesign().getBusinessInfoDesign().getEmailSet().getObjectByID(mailObjectID);
            // An id with no matching email in the set is skipped silently, and the contact is left
            // without that link.
            if (email != null)
            {
                contact.addEmail(email);
            }
        }            

        // adds the locations
        Map locations = getProperties(element, BI_LOCATIONS);
        // Locations, phones and URLs below follow the same pattern: each is resolved from its own
        // set and skipped when not found.
        keys = locations.keySet().toArray();
        for (int ii = 0; ii < keys.length; ii++)
        {
            String locationObjectID = (String) locations.get(keys[ii]);
            BILocation location = (BILocation) contact.getDesign().getBusinessInfoDesign().getLocationSet().getObjectByID(locationObjectID);
            if (location != null)
            {
                contact.addLocation(location);
            }
        }        

        // adds the phones
        Map phones = getProperties(element, BI_PHONES);
        keys = phones.keySet().toArray();
        for (int ii = 0; ii < keys.length; ii++)
        {
            String phoneObjectID = (String) phones.get(keys[ii]);
            BIPhone phone = (BIPhone) contact.getDesign().getBusinessInfoDesign().getPhoneSet().getObjectByID(phoneObjectID);
            if (phone != null)
            {
                contact.addPhone(phone);
            }
        }            
        
        // adds the urls
        Map urls = getProperties(element, BI_URLS);
        keys = urls.keySet().toArray();
        for (int ii = 0; ii < keys.length; ii++)
        {
            String urlObjectID = (String) urls.get(keys[ii]);
            BIResourceLocator location = (BIResourceLocator) contact.getDesign().getBusinessInfoDesign().getUrlSet().getObjectByID(urlObjectID);
            if (location != null)
            {
                contact.addUrl(location);
            }
        }        
        
        StringBuffer filename = new StringBuffer();
        // Without an app view the path starts at the relative path alone.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        // Example: design path "/work/Sales", design name "Sales", configured contactPath "c" and
        // id "42" give "/work/Sales/Sales/businessinfo/c/42.dmd", because the relative path
        // repeats the design name.
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(contact.getObjectID())).append(".dmd");
        contact.setFilePath(filename.toString());

        return contact;
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designObj, boolean linkUp)
    {
        // Returns null: this reader builds single objects through recreateObject, not design
        // parts.
        return null;
    }

    @Override
    public String getRelativePath()
    {
        StringBuffer buffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
            buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("businessinfo").append('/');
        // The folder name comes from the reader configuration key "contactPath".
        buffer.append(getConfiguration().get("contactPath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BIContact are not matched.
        return class1 == BIContact.class;
    }
}
