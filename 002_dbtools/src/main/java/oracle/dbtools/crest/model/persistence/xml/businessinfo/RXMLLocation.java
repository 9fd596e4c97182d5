/*
 * Rebuilds one location from its XML element. The base reader creates or fetches it through
 * instantiateDesignObject in the location set. This class copies type, address, city, post code,
 * area and country from the element's "attributes" properties, then records the .dmd file path
 * built from the design path and getRelativePath.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BILocation;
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
public class RXMLLocation extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLLocation(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the location is created in the design's location set.
        return design.getBusinessInfoDesign().getLocationSet().createLocation(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public Object recreateObject(Element element, Design design, boolean linkUp)
    {
        // get or load the design object
        BILocation location = (BILocation) super.recreateObject(element, design, linkUp);

        Map attributes = getProperties(element, "attributes");
        
        // Unlike the other readers here, these six values are set exactly as stored, without
        // decodeAttributeValue; a missing key hands null to its setter.
        String locationType = (String) attributes.get(BI_TYPE);
        location.setLocationType(locationType);
        String address = (String) attributes.get(BI_ADDRESS);
        location.setAddress(address);
        String city = (String) attributes.get(BI_CITY);
        location.setCity(city);
        String postCode = (String) attributes.get(BI_POST_CODE);
        location.setPostCode(postCode);
        String area = (String) attributes.get(BI_AREA);
        location.setArea(area);
        String country = (String) attributes.get(BI_COUNTRY);
        location.setCountry(country);

        StringBuffer filename = new StringBuffer();
        // With design path P, design name N, configured locationPath L and id "5", the result is
        // P/N/businessinfo/L/5.dmd; with no app view it is L/5.dmd.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(location.getObjectID())).append(".dmd");
        location.setFilePath(filename.toString());
        
        return location;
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
        // The folder name comes from the reader configuration key "locationPath".
        buffer.append(getConfiguration().get("locationPath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BILocation are not matched.
        return class1 == BILocation.class;
    }
}
