/*
 * Turns a business-information design into an XML document with a root "design" element that
 * carries the design's ID and holds one "ref" element. writeDocument walks the design's storable
 * objects, lets the persistence manager write each one where the settings call for it, and adds an
 * "objectid" reference for each. The design is kept in a field, so getRelativePath reports the
 * design's folder only after writeDocument has run.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLBusinessInfoDesign extends AbstractXMLWriter {
    /**
     * Set by writeDocument and read by getRelativePath; until the first write it is null and the
     * path is just businessinfo.
     */
    private BusinessInfoDesign biDesign = null;

    public WXMLBusinessInfoDesign(XMLPersistenceManager mgr) {
        super(mgr);
    }
    
    public boolean canWrite(Object obj) {
        return obj instanceof BusinessInfoDesign;
    }

    public Document writeDocument(Object obj) {
        biDesign = (BusinessInfoDesign) obj;

        Document doc = createDocument("design");
        final Element rootElem = doc.getDocumentElement();

        rootElem.setAttribute("id", StringUtilities.encodeAttributeValue(biDesign.getObjectID()));

        final Element refElem = doc.createElement("ref");
        rootElem.appendChild(refElem);

        // Each storable object adds exactly one objectid child to ref, in the collection's
        // iteration order; an empty collection leaves ref empty.
        final Iterator<DesignObject> it = ((Collection<DesignObject>) biDesign.getStorableDesignObjects()).iterator();
        DesignObject designObj = null;
        while (it.hasNext()) {
            designObj = (DesignObject) it.next();

            handleDesignObject(refElem, designObj);
        }

        // The design is marked clean only after every child has gone through handleDesignObject.
        biDesign.setDirty(false);

        return doc;
    }

    private void handleDesignObject(final Element refElem, final DesignObject designObj) {
        // When the manager reports XML from the database, no child is written here, but each one
        // is still referenced below.
        if (!getPersistenceManager().isXML_FromDataBase()) {
            boolean doIt;
            // With dirty checking on, only children flagged dirty are rewritten; with it off,
            // every child is written.
            if (getPersistenceManager().isCheckDirty())
                doIt = designObj.isDirty();
            else
                doIt = true;

            if (doIt)
                getPersistenceManager().write(designObj);
        }

        appendReferencedObjectElement(refElem, designObj);
    }

    private void appendReferencedObjectElement(final Element refElem, final DesignObject designObj) {
        final Document doc = refElem.getOwnerDocument();

        final Element refObjElem = doc.createElement("objectid");
        // Objects that belong to this design are recorded as contains, and all others as uses.
        refObjElem.setAttribute("role", designObj.belongsToDesign() ? "contains" : "uses");
        refObjElem.setAttribute("type", StringUtilities.encodeAttributeValue(designObj.getObjectTypeName()));
        refObjElem.setAttribute("oid", StringUtilities.encodeAttributeValue(designObj.getObjectID()));

        refElem.appendChild(refObjElem);
    }
    
    public String getFilenameFor(Object obj) {
        BusinessInfoDesign app = (BusinessInfoDesign) obj;
        return app.getName();
    }

    public String getRelativePath() {
        // For design name HR this returns HR/businessinfo; with no design or app view it falls
        // back to businessinfo.
        if (biDesign != null && biDesign.getAppView() != null) {
            final String designName = biDesign.getAppView().getDesignName();

            final StringBuffer buff = new StringBuffer();
            buff.append(designName).append('/').append("businessinfo");
            return buff.toString();
        }
        else
            return "businessinfo";
    }
}
