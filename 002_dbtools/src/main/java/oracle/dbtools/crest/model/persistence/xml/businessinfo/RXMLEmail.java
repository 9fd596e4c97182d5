/*
 * Rebuilds one email object from its XML element. The base reader creates or fetches it through
 * instantiateDesignObject in the email set. This class copies the decoded address and type from
 * the element's "attributes" properties and records the .dmd file path, built from the design path
 * and getRelativePath.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIEmail;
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
public class RXMLEmail extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLEmail(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the email is created in the design's email set.
        return design.getBusinessInfoDesign().getEmailSet().createEmail(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public Object recreateObject(Element element, Design design, boolean linkUp)
    {
        // get or load the design object
        BIEmail email = (BIEmail) super.recreateObject(element, design, linkUp);

        Map attributes = getProperties(element, "attributes");
        
        // Both values are read under the BIConstants keys "address" and "type" and are decoded
        // before being set.
        String address = StringUtilities.decodeAttributeValue((String) attributes.get(BI_ADDRESS));
        email.setEmailAddress(address);
        String type = StringUtilities.decodeAttributeValue((String) attributes.get(BI_TYPE));
        email.setType(type);

        StringBuffer filename = new StringBuffer();
        // With design path P, design name N, configured emailPath E and id "3", the result is
        // P/N/businessinfo/E/3.dmd; with no app view it is E/3.dmd.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(email.getObjectID())).append(".dmd");
        email.setFilePath(filename.toString());
        
        return email;
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designObj, boolean linkUp)
    {
        return null;
    }

    @Override
    public String getRelativePath()
    {
        StringBuffer buffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
            buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("businessinfo").append('/');
        // The folder name comes from the reader configuration key "emailPath".
        buffer.append(getConfiguration().get("emailPath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BIEmail are not matched.
        return class1 == BIEmail.class;
    }
}
