/*
 * Rebuilds a process-model InfoStructure from its saved XML element. The base reader creates it
 * through instantiateDesignObject, and recreateObject then sets the synonym, volume and growth
 * figures and links the logical-model attributes listed by ID. Finally it stores the .dmd file
 * path built from getRelativePath. Attributes are looked up in the logical design's attribute set,
 * so they must already be loaded for the links to form.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLInfoStructure extends AbstractRXMLDesignObject implements DFConstants
{
    /*
     * Creates a InfoStructure Reader object on the passed
     * XMPLPersistenceManager object.
     */
    public RXMLInfoStructure(XMLPersistenceManager o)
    {
        super(o);
    }

    /**
     * The saved name is attribute-encoded, so it is decoded before the info structure is created
     * in the process model's info structure set.
     */
    protected DesignObject instantiateDesignObject(String name, Design design, Element obj) {
        String decodedName = StringUtilities.decodeAttributeValue(name);
        DesignObject o = design.getProcessModel().getInfoStructureSet().createInfoStructure(decodedName);
        return o;
    }
    
    /* 
     * Recreates a InfoStructure object from the loaded Element.
     */
    public Object recreateObject(Element obj, Design design, boolean fullRecreation)
    {
        InfoStructure is = (InfoStructure)  super.recreateObject(obj, design, fullRecreation);
        String synonym = obj.getAttribute("synonym");
        if (synonym != null) {
            is.setSynonym(StringUtilities.decodeAttributeValue(synonym));
        }
        
        Map map = getProperties(obj, "attributes");        
        // A missing or non-numeric value makes parseInt throw; the exception is swallowed, so the
        // field keeps whatever value it held before.
        try { is.setVolume(Integer.parseInt((String)map.get("volume"))); } catch (Exception e) {}
        try { is.setGrowthRatePercent(Integer.parseInt((String)map.get("growthRatePercent"))); } catch (Exception e) {}
        // The unit is copied as stored and may be null when the key is absent.
        is.setGrowthRateUnit((String)map.get("growthRateUnit"));
        
        // Two saved layouts are accepted: a child "isattributes" element whose property values are
        // attribute IDs (keys are ignored), or an older comma-separated list under "isattributes"
        // in the attributes map.
        if (getFirstChildByTagName(obj, "isattributes") != null) {
            map = getProperties(obj, "isattributes");            
            Object[] keys = map.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                String attrId = (String)map.get(keys[i]);
                Attribute attr = (Attribute)is.getDesign().getLogicalDesign().getAttributeSet()
                                                                .getObjectByID(attrId);
                // IDs that match no logical attribute are skipped silently instead of failing the
                // load.
                if (attr != null) {                    
                    is.addAttribute(attr);
                }
            }                        
        } else {
            // Here map is still the attributes map read above, since only the other branch
            // replaces it.
            String attributeList = (String)map.get("isattributes");
            if (attributeList != null) {
                // For example "A1,A2" gives ["A1","A2"]; entries are not trimmed, so spaces around
                // commas stay part of the ID.
                String[] attrIds = attributeList.split(",");
                for (int i = 0; i < attrIds.length; i++) {
                    String attrId = attrIds[i];
                    Attribute attr = (Attribute)is.getDesign().getLogicalDesign().getAttributeSet()
                                                        .getObjectByID(attrId);
                    if (attr != null) {                    
                        is.addAttribute(attr);
                    }
                }
            }
        }
       
        // The file path is the design path plus '/' when an app view exists, then the relative
        // path, '/', the decoded object ID and ".dmd".
        StringBuffer filePath = new StringBuffer(); 
        if (getPersistenceManager().getAppView() != null) {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/').
                 append(StringUtilities.decodeAttributeValue(is.getObjectID())).append(".dmd");
        is.setFilePath(filePath.toString());
        
        return is;
    }
    
    /**
     * Method to recreate in memory extension object of
     * a DesignPart.
     *
     * @param Document where the extension object is described.
     * @param DesignPart for which the extension is recreating.
     * @param boolean to speficy if a full or partial recreation is to be done.
     * @return a DesignObject recreated.
     */
    public Object recreateDesign(Document dom, DesignPart part, boolean fullRecreation)
    {
        // This reader handles only single InfoStructure elements and does no design-level
        // recreation.
        return null;
    }
        
    /*
     * Gets the relative path of the design object according to
     * its type.
     */
    public String getRelativePath()
    {
        StringBuffer relativePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            // The old layout puts the folder under "processmodel/" and the new one under "pm/";
            // for design "Sales" and infoStructurePath "is", this gives "Sales/pm/is".
            if (isOldDesign())
                relativePath.append(designName).append('/').append("processmodel").append('/');
            else
                relativePath.append(designName).append('/').append("pm").append('/');
        }
        // Without an app view, only the configured infoStructurePath value is returned.
        relativePath.append(getConfiguration().get("infoStructurePath"));
        return relativePath.toString();
    }
    
    /*
     * Returns true if the class receivedd as parameter can be
     * read by this reader.
     */
    public boolean isReaderForClass(Class desObjClass)
    {
        // Identity comparison, so only the exact InfoStructure class is read here, not any
        // subclass.
        return desObjClass == InfoStructure.class;
    }
}
