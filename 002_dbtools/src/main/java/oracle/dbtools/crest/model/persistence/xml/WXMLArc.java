package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * A writer of Arc Model Object to XML.
 *
 */
public class WXMLArc
    extends AbstractWXMLDesignObject {
    /**
     * Set by canWrite and used by getRelativePath, so canWrite must run first for the path to
     * include the design name.
     */
    private Arc arc = null;

    /**
     * Constructor
     * @param pPersistenceManager the XML persistence manager
     */
    public WXMLArc(XMLPersistenceManager pPersistenceManager) {
        super(pPersistenceManager);
    }


    /**
     * Return TRUE if the Object argument is an Arc instance.
     * 
     * @param pObject
     *            the Object
     * @return TRUE if the Model Object is an Arc instance
     */
    @Override
    public boolean canWrite(Object pObject) {       
        boolean write = pObject instanceof Arc;
        
        if(write) {
            arc = (Arc)pObject;
        }
        
        return write;
    }

    /**
     * Returns the relative path for all the arcs of the currently opened LogicalDesign.
     * The relative path is appened to the base path (program runs from).
     * 
     * @return the relative path to the model home directory
     */
    @Override
    public String getRelativePath() {
        StringBuffer buffy = new StringBuffer();
        
        if(arc != null) {
            // With an arc the path is "<designName>/logical/" plus the configured arcPath; without
            // one only arcPath is returned.
            buffy.append(arc.getDesignPart().getAppView().getDesignName()).append('/').append("logical").append('/');
        }
        
        buffy.append(getConfiguration().get("arcPath"));

        return buffy.toString();
    }

    /**
     * Append the Arc information.
     * 
     * @param pRoot
     *            the Element to which the information is to be appended
     * @param pObject
     *            the Model Object
     */
    @Override
    protected void appendDesignObjectInfo(Element pRoot, DesignObject pObject) {
        // Objects other than arcs get no extra attributes.
        if (pObject instanceof Arc) {
            Arc arc = (Arc)pObject;
            
            String entityID = arc.getEntity().getObjectID();
            
            pRoot.setAttribute("entity", StringUtilities.encodeAttributeValue(entityID));
            
            // The TreeMap orders keys as strings, so with 12 relations "relation_10" to
            // "relation_12" sort before "relation_2".
            Map relations = new TreeMap();
        
            int counter = 0;
            Iterator ieter = arc.getRelations().iterator();
            
            while(ieter.hasNext()) {
                Relation relation = (Relation)ieter.next();
                // Numbering starts at 1: the first relation is stored as "relation_1".
                ++counter;
                relations.put("relation_"+counter, StringUtilities.encodeAttributeValue(relation.getObjectID()));
            }
            
            appendProperties(pRoot, "relations", relations);
        }
    }
}
