/*
 * Rebuilds one business info document from its XML element. The base reader creates or fetches it
 * through instantiateDesignObject in the document set. This class copies the decoded reference and
 * type from the element's "attributes" properties, then sets the .dmd file path built from the
 * design path and getRelativePath.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIDocument;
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
public class RXMLDocument extends AbstractRXMLDesignObject implements BIConstants
{
    public RXMLDocument(XMLPersistenceManager xmlManager)
    {
        super(xmlManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element refs)
    {
        // The stored id is decoded before the document is created in the design's document set.
        return design.getBusinessInfoDesign().getDocumentSet().createDocument(StringUtilities.decodeAttributeValue(objectId));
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
        BIDocument document = (BIDocument) super.recreateObject(element, design, linkUp);

        // Values are looked up under the BIConstants keys "docreference" and "type" and are
        // decoded before being set.
        Map attributes = getProperties(element, "attributes");
        
        String reference = StringUtilities.decodeAttributeValue((String) attributes.get(BI_REFERENCE));
        document.setReference(reference);
        String type = StringUtilities.decodeAttributeValue((String) attributes.get(BI_TYPE));
        document.setType(type);

        StringBuffer filename = new StringBuffer();
        // With design path P, design name N, configured docPath D and id "7", the result is
        // P/N/businessinfo/D/7.dmd; with no app view it is D/7.dmd.
        if (getPersistenceManager().getAppView() != null)
            filename.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filename.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(document.getObjectID())).append(".dmd");
        document.setFilePath(filename.toString());
        
        return document;
    }

    @Override
    public String getRelativePath()
    {
        StringBuffer buffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
            buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("businessinfo").append('/');
        // The folder name comes from the reader configuration key "docPath".
        buffer.append(getConfiguration().get("docPath"));
        return buffer.toString();            
    }

    @Override
    public boolean isReaderForClass(Class class1)
    {
        // The check is on exact class identity, so subclasses of BIDocument are not matched.
        return class1 == BIDocument.class;
    }
}
