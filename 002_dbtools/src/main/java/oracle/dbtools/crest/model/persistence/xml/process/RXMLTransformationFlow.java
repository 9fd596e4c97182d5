/*
 * Rebuilds a transformation flow owned by the last task added to the current transformation
 * package. recreateObject lets the base class create the flow and then resolves each "connection"
 * endpoint to a process object, falling back to the task's parameter objects. It then reads the
 * event, the logging and CRUD flags, the system objective and the linked info structures, in
 * either the newer or the older format. The file path is set last from getRelativePath, and
 * isReaderForClass accepts only the exact TransformationFlow class.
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
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * read xml for the Transformation Flows
 */
public class RXMLTransformationFlow extends AbstractRXMLDesignObject implements DFConstants {
    
    public RXMLTransformationFlow(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }
    
    /**
     * Read and instantiate a DesignObject and assign values as needed.
     */
    protected DesignObject instantiateDesignObject(String objectID, Design design, Element root) {
        // The flow is created on the last-added task, so that task must already have been read.
        return design.getProcessModel().getTransformationPackage().getLastTaskAdded().createFlow(StringUtilities.decodeAttributeValue(objectID)); 
    }

    public Object recreateDesign(Document document, DesignPart designPart, boolean generateNewIDs) {
        return null;
    }
    
    /**
     * Create the flow object.
     * Connect it with source and target objects.
     */
    public Object recreateObject(Element root, Design design, boolean generateNewIDs) {
        Flow flow  = (Flow) super.recreateObject(root, design, generateNewIDs);
        // Each "connection" names a process object by its "dfobject" ID and says whether it is the
        // source or the target endpoint. The search is deep.
        NodeList childList = root.getElementsByTagName("connection");
        int length = childList.getLength();
        for(int i = 0; i < length; i++) {
            Element endPointNode = (Element) childList.item(i);
            String localObjectID = endPointNode.getAttribute("dfobject");
            // The design lookup comes first, and the cast requires that any object found is an
            // AbstractProcessObject. Only on a miss does the task's in/out parameter lookup run.
            AbstractProcessObject refObj = (AbstractProcessObject) design.getDesignObject(localObjectID);
            if (refObj == null) {
                TransformationTask ts = design.getProcessModel().getTransformationTask();
                if (ts != null) {
                    refObj = ts.getInOutParamsObjectById(localObjectID);
                }
                // For an unresolved id, a source endpoint falls back to the task's input
                // parameters object and a target endpoint to its output parameters object. If
                // there is no task, the endpoint stays unresolved.
                if ("source".equals(endPointNode.getAttribute("endpoint"))) {
                    if (refObj == null && ts != null) {
                        refObj = ts.getInputParamsObject();
                    }
                } else if ("target".equals(endPointNode.getAttribute("endpoint"))) {
                    if (refObj == null && ts != null) {
                        refObj = ts.getOutputParamsObject();
                    }
                }
            }
            // Endpoint values other than "source" and "target" are ignored. A later connection
            // with the same endpoint overwrites an earlier one, and an unresolved endpoint is set
            // as null.
            if("source".equals(endPointNode.getAttribute("endpoint"))){
                flow.setSourceProcessObject(refObj);
            }else if("target".equals(endPointNode.getAttribute("endpoint"))){
                flow.setTargetProcessObject(refObj);
            }
        }
        
        Map attributeMap = getProperties(root, "attributes");
        String eventID = (String) attributeMap.get("event");
        // Only the literal string "null", in any case, skips the lookup. A missing attribute gives
        // Java null, which fails equalsIgnoreCase, so the lookup still runs. An ID that is not
        // found leaves the event unset.
        if (!"null".equalsIgnoreCase(eventID)) {
            Event event = (Event) flow.getDesign().getProcessModel().getEventSet().getObjectByID(eventID);
            if(event != null) {
                flow.setEvent(event);
            }
        }
        // Boolean.valueOf(String) is true only for "true" in any case, so "TRUE" gives true while
        // "yes" or a missing key gives false. The same holds for the four CRUD flags.
        flow.setLogging(Boolean.valueOf((String) attributeMap.get("loggingflow")));
        flow.setSystemObjective((String) attributeMap.get("systemobjective"));
        flow.setOpCreate(Boolean.valueOf((String) attributeMap.get("opCreate")));
        flow.setOpRead(Boolean.valueOf((String) attributeMap.get("opRead")));
        flow.setOpUpdate(Boolean.valueOf((String) attributeMap.get("opUpdate")));
        flow.setOpDelete(Boolean.valueOf((String) attributeMap.get("opDelete")));
        
        // The newer format has an "infostructures" child whose property values are info structure
        // IDs. The keys themselves are not used, and IDs that are not found are skipped.
        if (getFirstChildByTagName(root, "infostructures") != null) {
            Map infostrMap = getProperties(root, "infostructures");
            Object[] keys = infostrMap.keySet().toArray();
            String infoStructureID;
            InfoStructure infoStruct;
            for (int i = 0; i < keys.length; i++) {
                infoStructureID = (String) infostrMap.get(keys[i]);
                infoStruct = (InfoStructure) flow.getDesign().getProcessModel().getInfoStructureSet().getObjectByID(infoStructureID);
                if(infoStruct != null) {
                    flow.addInfoStructure(infoStruct);
                }
            }
        }else { //old version support
            // The older format keeps a comma-separated ID list in the attributes. split does not
            // trim, so each piece is looked up exactly as it stands.
            String tableIDList = (String) attributeMap.get("infostructures");
            if (tableIDList != null) {
                String[] ids = tableIDList.split(",");
                String infoStructureID;
                InfoStructure infoStruct;
                for (int i = 0; i < ids.length; i++) {
                    infoStructureID = ids[i];
                    infoStruct = (InfoStructure) flow.getDesign().getProcessModel().getInfoStructureSet().getObjectByID(infoStructureID);
                    if(infoStruct != null) {
                        flow.addInfoStructure(infoStruct);
                    }
                }
            }
        }
        // The path has the form design path + '/' + relative path + '/' + decoded flow ID +
        // ".dmd". The design-path prefix is present only with an app view.
        StringBuffer fPath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            fPath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        fPath.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(flow.getObjectID())).append(".dmd");
        flow.setFilePath(fPath.toString());
        return flow;
    }

    /**
     * Old layouts use the last task's object ID and new layouts its path ID string, each followed
     * by '/'. When no task has been added, that segment is empty. Example: design "D", package
     * "P1", task path ID "4" in the new layout gives "D/pm/tp/P1/4/" plus flowPath.
     */
    public String getRelativePath() {
        StringBuffer xmlPath = new StringBuffer();
        //Figure out the relative directory of the objectID
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            if (getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage() != null) {
                TransformationPackage trP = getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage();
                String trpID = trP.getObjectID();
                String lastAdded = "";
                if (trP.getLastTaskAdded() != null) {
                    lastAdded = trP.getLastTaskAdded().getObjectID() + "/"; 
                }
                xmlPath.append(designName).append('/');
                if (isOldDesign()) {
                    xmlPath.append("processmodel/tansformationpackages");
                }else {
                    xmlPath.append("pm/tp");
                    if (trP.getLastTaskAdded() != null) {
                        lastAdded = trP.getLastTaskAdded().getPathIDString() + "/";
                    }
                }
                xmlPath.append('/').append(StringUtilities.decodeAttributeValue(trpID)).append('/').
                    append(StringUtilities.decodeAttributeValue(lastAdded));
            }
        }
        //Get the subfolder for this type of objects
        xmlPath.append(getConfiguration().get("flowPath"));
        // Without an app view or a package, the result is only the configured flowPath subfolder.
        return xmlPath.toString();
    }
    
    public boolean isReaderForClass(Class classObject) {
        // Only the exact TransformationFlow class matches, because the test uses ==.
        return classObject == TransformationFlow.class;
    }
}
