/*
 * Rebuilds a selection-criteria design object from its XML element. It sets the criteria text,
 * description, partition, linked entity, and measure and aggregation-function IDs. It then derives
 * the object's file path from the design path, the relative path and the decoded object ID. For
 * the entity, measure and function IDs, the stored text "null" in any case counts as absent.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLSelectionCriteria extends AbstractRXMLDesignObject implements MDConstants  {

    public RXMLSelectionCriteria(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }

    @Override
    protected DesignObject instantiateDesignObject(
        String     objectID,
        Design     design,
        Element    objectElement
    ) {
        // The stored ID is decoded before creation in the multidimensional design's
        // selection-criteria set.
        return design.getMultidimensionalDesign().getSelectionCriteriaSet()
            .createSC(StringUtilities.decodeAttributeValue(objectID));
    }
    
    @Override
    public Object recreateObject(Element designObjectElement, Design design, boolean traceSourceIDFlag) {
        SelectionCriteria sc = (SelectionCriteria) super.recreateObject(designObjectElement, design, traceSourceIDFlag);
        
        Map attributes  = getProperties(designObjectElement, "attributes");
        
        sc.setSelectionCriteria((String) attributes.get("selectioncriteria"));
        sc.setDescription((String) attributes.get("description"));
        
        String entityID = (String) attributes.get("entity");
        // A missing property (Java null) passes this check, because equalsIgnoreCase(null) returns
        // false; the entity lookup is then attempted, and an unresolved entity leaves the link
        // unset.
        if (!"null".equalsIgnoreCase(entityID)) {
            Entity entity = (Entity) sc.getDesign().getLogicalDesign().getEntitySet().getObjectByID(entityID);
            if (entity != null) {
                sc.setEntity(entity);
            }
        }
        
        sc.setPartition((String) attributes.get("partition"));
        
        String measureID = (String) attributes.get("measure_id");
        if (!"null".equalsIgnoreCase(measureID)) {
            sc.setMeasureID(measureID);
        }
        String aggrFuncID = (String) attributes.get("aggr_function_id");
        if (!"null".equalsIgnoreCase(aggrFuncID)) {
            sc.setFuncID(aggrFuncID);
        }
        
        sc.setPartition((String) attributes.get("partition"));
        
        StringBuffer sb = new StringBuffer();
        
        // The design path and a slash prefix the path only when an app view exists. For object ID
        // "SC1", the result is "<designPath>/<relativePath>/SC1.dmd".
        if (getPersistenceManager().getAppView() != null) {
            sb.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        
        sb.append(getRelativePath())
            .append('/')
            .append(StringUtilities.decodeAttributeValue(sc.getObjectID()))
            .append(".dmd");
        sc.setFilePath(sb.toString());
        
        return sc;
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designPart, boolean traceSourceIDFlag) {
        return null;
    }

    @Override
    public String getRelativePath() {
        StringBuffer sb = new StringBuffer();
        // The same multidimensional design prefix rule as the SQL-access reader applies, followed
        // by the configured selcriteriaPath.
        if (getPersistenceManager().getAppView() != null) {
            if (getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
                String designName = getPersistenceManager().getAppView().getDesignName();
                String designID = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
                sb.append(designName).append('/').append("multidimensional").append('/').append(designID).append('/');
            }
        }
        sb.append(getConfiguration().get("selcriteriaPath"));
        return sb.toString();
    }
    
    @Override
    public boolean isReaderForClass(Class clazz) {
        return clazz == SelectionCriteria.class;
    }
}
