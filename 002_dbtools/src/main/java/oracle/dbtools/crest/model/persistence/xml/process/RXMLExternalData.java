package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reader that rebuilds ExternalData, either with a record structure or with a logical datatype.
 */
public class RXMLExternalData extends AbstractRXMLDesignObject implements DFConstants
{
    /*
     * Creates a ExternalData Reader object on the passed
     * XMPLPersistenceManager object.
     */
    public RXMLExternalData(XMLPersistenceManager o)
    {
        super(o);
    }

    protected DesignObject instantiateDesignObject(String name, Design design, Element obj) {
        String decodedName = StringUtilities.decodeAttributeValue(name);
        DesignObject o = design.getProcessModel().getExternalDataSet().createExternalData(decodedName);
        return o;
    }
    
    /* 
     * Recreates a ExternalData object from the loaded Element.
     */
    public Object recreateObject(Element obj, Design design, boolean fullRecreation)
    {
        ExternalData ed = (ExternalData)  super.recreateObject(obj, design, fullRecreation);
        String synonym = obj.getAttribute("synonym");
        if (synonym != null) {
            // Unlike the other readers here, this synonym is set as stored, without decoding.
            ed.setSynonym(synonym);
        }
        
        Map map = getProperties(obj, "attributes");
        // A missing "structured" value gives false, so the object is then treated as typed and
        // reads "type".
        ed.setStructured(new Boolean((String)map.get("structured")));
        // Only one of the record structure and the logical datatype is restored, chosen by the
        // structured flag.
        if (ed.isStructured()) {
            String recStrId = (String)map.get("recordstructure");
            RecordStructure rs = (RecordStructure)ed.getDesign().getProcessModel()
                                 .getRecordStructureSet().getObjectByID(recStrId);
            // An id with no matching object leaves the reference unset and does not fail the load.
            if (rs != null)
                ed.setRecordStructure(rs);
        } else {
            String typeId = (String)map.get("type");
            LogicalDatatype ldt = (LogicalDatatype)ed.getDesign().getLogicalDatatypeSet()
                                  .getObjectByID(typeId);
            if (ldt != null)
                ed.setType(ldt);
        }
        try { ed.setStartingPos(Integer.parseInt((String)map.get("startingpos"))); } catch (Exception e) {}
        ed.setDescription((String)map.get("description"));
        String mappedObjectId = (String)map.get("mappedobject");
        // An empty mapped object id means the object has no mapping; the id is looked up among the
        // logical attributes only.
        if (mappedObjectId != null && !"".equalsIgnoreCase(mappedObjectId)) {
            DesignObject mappedObj = design.getLogicalDesign().getAttributeSet().getObjectByID(mappedObjectId);
            if (mappedObj != null)
                ed.setMappedDesignObject(mappedObj);
        }
        
        // The file path ends in the decoded object id plus ".dmd", below the relative path for
        // external data.
        StringBuffer filePath = new StringBuffer(); 
        if (getPersistenceManager().getAppView() != null) {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/').
                 append(StringUtilities.decodeAttributeValue(ed.getObjectID())).append(".dmd");
        ed.setFilePath(filePath.toString());
        
        return ed;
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
            if (isOldDesign())
                relativePath.append(designName).append('/').append("processmodel").append('/');
            else
                relativePath.append(designName).append('/').append("pm").append('/');
        }
        relativePath.append(getConfiguration().get("extDataPath"));
        return relativePath.toString();
    }
    
    /*
     * Returns true if the class receivedd as parameter can be
     * read by this reader.
     */
    public boolean isReaderForClass(Class desObjClass) {
        // Only an exact class match counts.
        return desObjClass == ExternalData.class;
    }
}
