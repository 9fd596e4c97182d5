/*
 * Rebuilds a data flow diagram's Flow from its saved XML element. The base reader creates the
 * object through instantiateDesignObject, and recreateObject then fills it in. It wires the source
 * and target process objects from "connection" children, resolves the event and info structures by
 * ID against sets already in the design, copies the boolean and text properties, and records the
 * .dmd file path. The path is built from getRelativePath, so the current app view and the
 * isOldDesign layout decide both the folder and the file location. Referenced events and info
 * structures must be loaded before flows, or their lookups return nothing and the links are
 * skipped.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLFlow extends AbstractRXMLDesignObject implements DFConstants
{
    /*
     * Creates a Flow Reader object on the passed
     * XMPLPersistenceManager object.
     */
    public RXMLFlow(XMLPersistenceManager o)
    {
        super(o);
    }

    /**
     * The saved name is attribute-encoded, so it is decoded first; the flow is then created inside
     * the flow set of the process model's data flow design.
     */
    protected DesignObject instantiateDesignObject(String name, Design design, Element obj) {
        String decodedName = StringUtilities.decodeAttributeValue(name);
        DesignObject o = design.getProcessModel().getDataFlowDesign().getFlowSet().createFlow(decodedName);
        return o;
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
        // This reader only handles single Flow elements and does no design-level recreation.
        return null;
    }

    
    /* 
     * Recreates a Flow object from the loaded Element.
     */
    public Object recreateObject(Element obj, Design design, boolean fullRecreation)
        {
        Flow flow = (Flow)super.recreateObject(obj, design, fullRecreation);
        Element e;
        // getElementsByTagName matches descendants at any depth in document order, so if several
        // connections name the same endpoint, the last one wins.
        NodeList nl = obj.getElementsByTagName("connection");
        int length = nl.getLength();
        for (int i = 0; i < length; i++) {                    
            e = (Element)nl.item(i);
            // The referenced design object must be a process object, or this cast throws
            // ClassCastException; an endpoint value other than "source" or "target" is ignored.
            AbstractProcessObject procObj = 
                (AbstractProcessObject)design.getDesignObject(e.getAttribute("dfobject"));            
            if ("source".equals(e.getAttribute("endpoint"))) {
                flow.setSourceProcessObject(procObj);
            } else if ("target".equals(e.getAttribute("endpoint"))) {
                flow.setTargetProcessObject(procObj);
            }
        }
        
        String synonym = obj.getAttribute("synonym");
        if (synonym != null) {
            flow.setSynonym(StringUtilities.decodeAttributeValue(synonym));
        }
     
        Map map = getProperties(obj, "attributes");
        String eventId = (String)map.get("event");
        // The text "null" (any case) marks a flow saved without an event; an ID with no matching
        // event leaves the flow's event unset.
        if (!"null".equalsIgnoreCase(eventId)) { 
            Event ev = (Event)flow.getDesign().getProcessModel().getEventSet().getObjectByID(eventId);
            if (ev != null)
                flow.setEvent(ev);
        }
        // Boolean.valueOf yields true only for "true" in any case, so a missing key or any other
        // text gives false.
        flow.setLogging(Boolean.valueOf((String)map.get("loggingflow")));
        flow.setSystemObjective((String)map.get("systemobjective"));
        flow.setOpCreate(Boolean.valueOf((String)map.get("opCreate")));
        flow.setOpRead(Boolean.valueOf((String)map.get("opRead")));
        flow.setOpUpdate(Boolean.valueOf((String)map.get("opUpdate")));
        flow.setOpDelete(Boolean.valueOf((String)map.get("opDelete")));
        // Two saved layouts are accepted: a child "infostructures" element whose property values
        // are the IDs (keys are ignored), or an older comma-separated list under "infostructures"
        // in the attributes map.
        if (getFirstChildByTagName(obj, "infostructures") != null) {
            map = getProperties(obj, "infostructures");
            Object[] keys = map.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                String infoStructId = (String)map.get(keys[i]);
                InfoStructure infoStruct = (InfoStructure)flow.getDesign().getProcessModel()
                                           .getInfoStructureSet().getObjectByID(infoStructId);
                if (infoStruct != null) {
                    flow.addInfoStructure(infoStruct);
                }
            }                        
        } else {
            // Here map is still the attributes map, since the reassignment above only happens in
            // the other branch.
            String infoStructs = (String)map.get("infostructures");
            if (infoStructs != null) {
                // For example "IS1,IS2" gives ["IS1","IS2"]; entries are not trimmed, and IDs with
                // no matching info structure are skipped.
                String[] ids = infoStructs.split(",");
                for (int i = 0; i < ids.length; i++) {                    
                    String infoStructId = ids[i];
                    InfoStructure infoStruct = (InfoStructure)flow.getDesign().getProcessModel()
                                               .getInfoStructureSet().getObjectByID(infoStructId);
                    if (infoStruct != null) {
                        flow.addInfoStructure(infoStruct);
                    }
                }
            }
        }
        
        // The full path is the design path plus '/', but only when an app view exists, then the
        // relative path, '/', the decoded object ID and ".dmd".
        StringBuffer filePath = new StringBuffer(); 
        if (getPersistenceManager().getAppView() != null) {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/').
                 append(StringUtilities.decodeAttributeValue(flow.getObjectID())).append(".dmd");
        flow.setFilePath(filePath.toString());
        
        return flow;
    }
    
        
    /*
     * Gets the relative path of the design object according to
     * its type.
     */
    public String getRelativePath()
    {
        // With an app view, for example design "Sales", data flow design ID "DF1", a new layout
        // and flowPath "flows", the result is "Sales/pm/dflows/DF1/flows".
        StringBuffer relativePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            // The data flow design ID comes from the app view's current design, not from the
            // Design passed to recreateObject.
            String dataflowDesignId = getPersistenceManager().getAppView().getCurrentDesign()
                                                                     .getProcessModel()
                                                                     .getDataFlowDesign()
                                                                     .getObjectID(); 
            relativePath.append(designName).append('/');
            if (isOldDesign())
                relativePath.append("processmodel/dataflows");
            else
                relativePath.append("pm/dflows");
            relativePath.append('/').append(dataflowDesignId).append('/');
        }
        // Without an app view, only the configured flowPath value is returned.
        relativePath.append(getConfiguration().get("flowPath"));
        return relativePath.toString();
    }

    /*
     * Returns true if the class receivedd as parameter can be
     * read by this reader.
     */
    public boolean isReaderForClass(Class desObjClass)
    {
        // Class objects are compared by identity, so only Flow itself matches; subclasses such as
        // TransformationFlow are left to other readers.
        return
            desObjClass == Flow.class
            && desObjClass != TransformationFlow.class;
    }
}
