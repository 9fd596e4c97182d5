/*
 * Rebuilds a Dimension from its XML element. The base reader supplies the object, the "attributes"
 * property map gives the description, time flag and natural-key setting, and a calculated_members
 * child adds permanent calculated members. The file path is then derived from the current design
 * path, getRelativePath with the dimensionPath setting, and the decoded ID.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLDimension extends AbstractRXMLDesignObject implements MDConstants {
    public RXMLDimension(XMLPersistenceManager manager) {
        super(manager);
    }

    /**
     * The dimension is created in the dimension set under its decoded ID.
     */
    @Override
    protected DesignObject instantiateDesignObject(String obid, Design design,
            Element parentNode) {
        return design.getMultidimensionalDesign().getDimensionSet().createDimension(
                StringUtilities.decodeAttributeValue(obid));
    }

    @Override
    public Object recreateObject(Element currentNode, Design design,
            boolean isImporting) {
        Dimension dimension = (Dimension)super.recreateObject(currentNode, design, isImporting);
        Map map = getProperties(currentNode, "attributes"); //$NON-NLS-1$
        dimension.setDescription((String)map.get(MD_DESCRIPTION));
        // Boolean.valueOf gives false for an absent key or for any text other than true in any
        // case.
        dimension.setTimeDimension(Boolean.valueOf((String)map.get(MD_TIME_DIMENSION)));
        
        String varStr = (String)map.get(MD_USE_NATURAL_KEYS);
        // Only FALSE, in any case, turns natural keys off; any other or missing value leaves the
        // dimension's current setting.
        if ((varStr != null) && ("FALSE".equalsIgnoreCase(varStr)))   //$NON-NLS-1$
            dimension.setUseNaturalKeys(false);
        
        handleCalcMembers(currentNode, dimension);
        
        StringBuffer sbBuffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            sbBuffer.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        // Same layout as the cube reader, designPath/relativePath/id.dmd, with the design path
        // part added only when an app view exists.
        sbBuffer.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(dimension.getObjectID())).append(".dmd"); //$NON-NLS-1$
        dimension.setFilePath(sbBuffer.toString());        
        
        return dimension;
    }

    @Override
    public Object recreateDesign(Document doc, DesignPart design,
            boolean linksOnly) {
        return null;
    }

    @Override
    public String getRelativePath() {
        StringBuffer sbBuffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            String mdObid = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
            sbBuffer.append(designName).append('/').append("multidimensional").append('/').append(mdObid).append('/'); //$NON-NLS-1$
        }
        sbBuffer.append(getConfiguration().get("dimensionPath")); //$NON-NLS-1$
        return sbBuffer.toString();
    }
    
    /**
     * Only the first calculated_members child is read. getElementsByTagName searches all of its
     * descendants, not just direct children, and each match becomes a PermanentCalcMember bound to
     * this dimension and appended to the list that getPermanentCalcMembers returns.
     */
    private void handleCalcMembers(Element currentNode, Dimension dimension) {
        Element calcsNode = getFirstChildByTagName( currentNode, MD_CALCULATED_MEMBERS);
        if( calcsNode != null)
        {
            NodeList calcs = calcsNode.getElementsByTagName(MD_CALCULATED_MEMBER);
            int count = calcs.getLength();
            List permakids = dimension.getPermanentCalcMembers();
            for (int i = 0; i < count; i++)
            {
                Element node = (Element)calcs.item(i);
                String name = node.getAttribute("name"); //$NON-NLS-1$
                String expr = node.getAttribute("expression"); //$NON-NLS-1$
                // Name and expression are decoded the same way as object IDs before the member is
                // built.
                if (name != null && expr != null)
                    permakids.add( dimension.new PermanentCalcMember(StringUtilities.decodeAttributeValue(name), 
                                                                     StringUtilities.decodeAttributeValue(expr)));
            }
        }
    }
    @Override
    public boolean isReaderForClass(Class c) {
        // This is an identity comparison, so only Dimension itself matches.
        return c == Dimension.class;
    }
}
