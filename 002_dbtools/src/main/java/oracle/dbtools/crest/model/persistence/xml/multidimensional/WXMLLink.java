/*
 * Serializes a multidimensional Link into XML and computes its relative storage path. canWrite
 * caches an accepted Link in the link field for getRelativePath to use. appendDesignObjectInfo
 * writes the passed object as two connection elements, source then target, followed by a sorted
 * attributes map holding the rollup link id.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * Writes Link objects to XML.
 * 
 * <h4>Path</h4>
 * ${design.name}/multidimensional/${designPart.objectID}/ followed by the configured link path
 */
public class WXMLLink extends AbstractWXMLDesignObject implements MDConstants {

    private Link link = null;

    public WXMLLink(XMLPersistenceManager xmlPManager) {
        super(xmlPManager);
    }

    @Override
    public boolean canWrite(Object object) {
        // Matching on the exact class means subclasses of Link are refused, unlike the instanceof
        // checks in the other writers; the getClass call also requires a non-null argument.
        boolean canWrite = Link.class == object.getClass();
        if (canWrite) {
            link = (Link) object;
        }
        return canWrite;
    }

    @Override
    public String getRelativePath() {
        StringBuffer sb = new StringBuffer();
        // This uses the same prefix rule as the other writers: without a cached link, only the
        // configured linkPath is returned.
        if (link != null) {
            sb.append(link.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional").append('/')
                    .append(StringUtilities.encodeAttributeValue(link.getDesignPart().getObjectID())).append('/');
        }
        sb.append(getConfiguration().get("linkPath"));
        return sb.toString();
    }

    @Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
        if (designObject instanceof Link) {
            Link link = (Link) designObject;

            // Source is appended before target, so the two connection elements always appear in
            // that order ahead of the attributes block.
            appendConnectionInfo(parent, link.getSourceConnection(), "source");
            appendConnectionInfo(parent, link.getTargetConnection(), "target");

            Map<String, String> props = new TreeMap<String, String>();
            // A missing rollup link is stored as the text "null", so the key is always present.
            props.put("rolluplink",
                    String.valueOf(link.getRollupLink() != null ? StringUtilities.encodeAttributeValue(link
                            .getRollupLink().getObjectID()) : "null"));
            appendProperties(parent, "attributes", props);
        }
    }

    /**
     * Adds one connection element tagged with the endpoint label given by the caller. connection
     * itself must be non-null, while a null model object is written as mdobject="null".
     */
    private void appendConnectionInfo(Element parent, Link.Connection connection, String endpoint) {
        Element connInfoED = parent.getOwnerDocument().createElement("connection");
        parent.appendChild(connInfoED);
        connInfoED.setAttribute("endpoint", endpoint);
        connInfoED.setAttribute("mdobject",
                connection.getMDObject() != null ? StringUtilities.encodeAttributeValue(connection.getMDObject()
                        .getObjectID()) : "null");
    }
}
