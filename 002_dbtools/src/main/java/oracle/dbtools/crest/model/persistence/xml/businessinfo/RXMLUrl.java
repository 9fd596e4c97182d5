/*
 * Rebuilds one resource locator from its XML element. The base reader creates or fetches it
 * through instantiateDesignObject in the URL set. This class copies the decoded url value from the
 * element's "attributes" properties and records the .dmd file path built from the design path and
 * getRelativePath.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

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
public class RXMLUrl extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLUrl(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the locator is created in the design's URL set.
        return design.getBusinessInfoDesign().getUrlSet().createResLocator(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public Object recreateObject(Element element, Design design, boolean linkUp)
    {
        // get or load the design object
        BIResourceLocator url = (BIResourceLocator) super.recreateObject(element, design, linkUp);

        Map attributes = getProperties(element, "attributes");
        
        // The value is read under the BIConstants key "url" and is decoded before being set.
        String address = StringUtilities.decodeAttributeValue((String) attributes.get(BI_URL));
        url.setUrl(address);

        StringBuffer filename = new StringBuffer();
        // With design path P, design name N, configured urlPath U and id "8", the result is
        // P/N/businessinfo/U/8.dmd; with no app view it is U/8.dmd.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(url.getObjectID())).append(".dmd");
        url.setFilePath(filename.toString());
        
        return url;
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
        // The folder name comes from the reader configuration key "urlPath".
        buffer.append(getConfiguration().get("urlPath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BIResourceLocator are not
        // matched.
        return class1 == BIResourceLocator.class;
    }
}
