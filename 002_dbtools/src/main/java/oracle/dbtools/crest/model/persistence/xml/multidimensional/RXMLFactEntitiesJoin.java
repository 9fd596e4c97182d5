/*
 * Rebuilds a FactEntitiesJoin from its XML element. The base reader supplies the object, then the
 * "attributes" property map names the left, right and dominant entities, the used relation and the
 * cardinality, and two child lists give the attribute IDs of each side. Entities resolve only in
 * the entity set and the relation only in the relation set; the text null or an unresolved ID
 * leaves that reference unset. The join's .dmd file path is then built from the design path,
 * getRelativePath with feJoinsPath, and the decoded ID.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Matched only for the FactEntitiesJoin class itself, and the property keys come from MDConstants.
 */
public class RXMLFactEntitiesJoin extends AbstractRXMLDesignObject implements
        MDConstants {
    public RXMLFactEntitiesJoin(XMLPersistenceManager manager) {
        super(manager);
    }

    /**
     * The join is created in the fact entities join set under its decoded ID.
     */
    @Override
    protected DesignObject instantiateDesignObject(String obid, Design design,
            Element parentNode) {
        return design.getMultidimensionalDesign().getFactEntitiesJoinSet().createFactEntitiesJoin(
                StringUtilities.decodeAttributeValue(obid));
    }

    @Override
    public Object recreateObject(Element currentNode, Design design,
            boolean isImporting) {
        FactEntitiesJoin fEntJoin = (FactEntitiesJoin)super.recreateObject(currentNode, design, isImporting);
        Map map = getProperties(currentNode, "attributes"); //$NON-NLS-1$
        
        String val = (String)map.get(MD_LEFT_ENTITY);        
        // Only the literal text null is skipped before the lookup; a found entity becomes the left
        // side, and otherwise the left entity is not set.
        if( !(("null".equalsIgnoreCase(val)))) //$NON-NLS-1$
        {
            // Only the entity set is searched here, unlike the cube reader's fact entities, which
            // also fall back to entity views. An ID belonging only to an entity view leaves this
            // side unset.
            Entity enti = (Entity)fEntJoin.getDesign().getLogicalDesign().getEntitySet().getObjectByID(val);

            if (enti != null) 
                fEntJoin.setLeftEntity( enti);
        }        

        val = (String)map.get(MD_RIGHT_ENTITY);        
        if( !(("null".equalsIgnoreCase(val)))) //$NON-NLS-1$
        {
            Entity enti = (Entity)fEntJoin.getDesign().getLogicalDesign().getEntitySet().getObjectByID(val);

            if (enti != null) 
                fEntJoin.setRightEntity( enti);
        }              

        // The dominant entity is resolved independently of the left and right ones, so nothing
        // here checks that it is one of them.
        val = (String)map.get(MD_DOMINANT_ENTITY);        
        if( !(("null".equalsIgnoreCase(val)))) //$NON-NLS-1$
        {
            Entity enti = (Entity)fEntJoin.getDesign().getLogicalDesign().getEntitySet().getObjectByID(val);

            if (enti != null) 
                fEntJoin.setDominantEntity( enti);
        }  
        
        val = (String)map.get(MD_USED_RELATION);        
        if( !(("null".equalsIgnoreCase(val)))) //$NON-NLS-1$
        {
            // The used relation resolves in the logical design's relation set.
            Relation rel = (Relation)fEntJoin.getDesign().getLogicalDesign().getRelationSet().getObjectByID(val);

            if (rel != null) 
                fEntJoin.setUsedRelation( rel);
        }          
        
        val = (String)map.get(MD_CARDINALITY);        
        // The cardinality is stored as raw text with no lookup or check, and it is null when the
        // key is absent.
        fEntJoin.setCardinality( val);
        
        // Each ID that resolves in the attribute set is appended to the left list. Unresolved IDs
        // are dropped, so the two side lists can end up with different lengths even when stored
        // with equal counts.
        Map attrs = getProperties( currentNode, MD_LEFT_ATTRIBUTES);
        Object[] keys = attrs.keySet().toArray();
        for( int i = 0; i < keys.length; i++)
        {
            String obid = (String)attrs.get(keys[i]);
            Attribute attr = (Attribute)fEntJoin.getDesign().getLogicalDesign().getAttributeSet().getObjectByID(obid);
            if (attr != null) 
                fEntJoin.getLeftAttributes().add( attr);
        }
        
        // Right-side attributes are filled the same way, independently of the left list.
        attrs = getProperties( currentNode, MD_RIGHT_ATTRIBUTES);
        keys = attrs.keySet().toArray();
        for( int i = 0; i < keys.length; i++)
        {
            String obid = (String)attrs.get(keys[i]);
            Attribute attr = (Attribute)fEntJoin.getDesign().getLogicalDesign().getAttributeSet().getObjectByID(obid);
            if (attr != null) 
                fEntJoin.getRightAttributes().add( attr);
        }          
        
        StringBuffer sbBuffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            sbBuffer.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        // The path is designPath/relativePath/id.dmd, for example D/R/j1.dmd, with the design path
        // part added only when an app view exists.
        sbBuffer.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(fEntJoin.getObjectID())).append(".dmd"); //$NON-NLS-1$
        fEntJoin.setFilePath(sbBuffer.toString());
        
        return fEntJoin;
    }

    @Override
    public Object recreateDesign(Document doc, DesignPart design,
            boolean linksOnly) {
        return null;
    }

    @Override
    public String getRelativePath() {
        // The configured feJoinsPath follows the designName/multidimensional/mdObid/ prefix. That
        // prefix is added only when an app view's current design has a multidimensional design.
        StringBuffer sbBuffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            String mdObid = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
            sbBuffer.append(designName).append('/').append("multidimensional").append('/').append(mdObid).append('/'); //$NON-NLS-1$
        }
        sbBuffer.append(getConfiguration().get("feJoinsPath")); //$NON-NLS-1$
        return sbBuffer.toString();
    }
    
    @Override
    public boolean isReaderForClass(Class c) {
        // This is an identity comparison, so only FactEntitiesJoin itself matches.
        return c == FactEntitiesJoin.class;
    }
}
