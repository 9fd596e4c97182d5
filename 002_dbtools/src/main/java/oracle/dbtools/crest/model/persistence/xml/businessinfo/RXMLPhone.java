/*
 * Rebuilds one phone from its XML element. The base reader creates or fetches it through
 * instantiateDesignObject in the phone set. This class copies the decoded number and type from the
 * element's "attributes" properties and records the .dmd file path built from the design path and
 * getRelativePath.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIPhone;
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
public class RXMLPhone extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLPhone(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the phone is created in the design's phone set.
        return design.getBusinessInfoDesign().getPhoneSet().createPhone(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public Object recreateObject(Element element, Design design, boolean linkUp)
    {
        // get or load the design object
        BIPhone phone = (BIPhone) super.recreateObject(element, design, linkUp);

        Map attributes = getProperties(element, "attributes");
        
        // Both values are read under the BIConstants keys "number" and "type" and are decoded
        // before being set.
        String number = StringUtilities.decodeAttributeValue((String) attributes.get(BI_NUMBER));
        phone.setPhoneNumber(number);
        String type = StringUtilities.decodeAttributeValue((String) attributes.get(BI_TYPE));
        phone.setPhoneType(type);

        StringBuffer filename = new StringBuffer();
        // With design path P, design name N, configured phonePath H and id "4", the result is
        // P/N/businessinfo/H/4.dmd; with no app view it is H/4.dmd.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(phone.getObjectID())).append(".dmd");
        phone.setFilePath(filename.toString());
        
        return phone;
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
        // The folder name comes from the reader configuration key "phonePath".
        buffer.append(getConfiguration().get("phonePath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BIPhone are not matched.
        return class1 == BIPhone.class;
    }
}
