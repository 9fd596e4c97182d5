/*
 * Reads a transformation package, installs it as the current package of the design's process
 * model, and then recreates the transformation tasks listed in the document's "ref" section. The
 * package's file path is set before the tasks are processed. When reading from files, each task is
 * created and loaded. When reading from the database, it is looked up in the existing task set
 * instead. The tasks also receive their path ID, parameter object IDs, name, comment and
 * visibility from their ref entries.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.process.TransformationTaskSet;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * read xml for the Transformation Package
 */

public class RXMLTransformationPackage extends AbstractRXMLDesignObject implements DFConstants {
    /**
     * Refreshed from the persistence manager on each recreateReferenced call. It decides whether
     * tasks are created and loaded, or looked up in the existing task set.
     */
    private boolean xmlFromDB = false;

    public RXMLTransformationPackage(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }
    
    /**
     * Read and instantiate a DesignObject and assign values as needed.
     */
    protected DesignObject instantiateDesignObject(String objectID, Design design, Element root) {
        TransformationPackage pack = design.getProcessModel().createTransformationPackage(StringUtilities.decodeAttributeValue(objectID));
        // Installed at once, so later readers that call getTransformationPackage find this
        // package. recreateReferenced also reaches the task set through it.
        design.getProcessModel().setTransformationPackage(pack);
        return pack;
    }

    public Object recreateDesign(Document document, DesignPart designPart, boolean generateNewIDs) {
        return null;
    }
    
    
    
    /**
     * Recreate a TP from its XML element, together with its referenced tasks.
     */
    
    public Object recreateObject(Element root, Design design, boolean generateNewIDs) {
        TransformationPackage pack = (TransformationPackage) super.recreateObject(root, design, generateNewIDs);
        StringBuffer fPath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            fPath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        fPath.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(pack.getObjectID())).append(".dmd");
        pack.setFilePath(fPath.toString());
        // Runs only after the package is installed and its path is set.
        recreateReferenced(root, design, pack);
        return pack;
    }
    
    /**
     * The result is the design name, the layout folder and '/', with no configured subfolder.
     * Without an app view it is empty.
     */
    public String getRelativePath() {
        StringBuffer xmlPath = new StringBuffer();
        //Figure out the relative directory of the objectID
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            xmlPath.append(designName).append('/');
            if (isOldDesign()) {
                xmlPath.append("processmodel/tansformationpackages");
            }else {
                xmlPath.append("pm/tp");
            }
            xmlPath.append('/');
        }
        return xmlPath.toString();
    }
    
    private void recreateReferenced(Element root, Design design, TransformationPackage tPackage) {
        xmlFromDB = getPersistenceManager().isXML_FromDataBase();
        TransformationTaskSet trTaskSet = design.getProcessModel().getTransformationPackage().getTransformationTaskSet();
        //ref
        Element package_ref = getFirstChildByTagName(root.getOwnerDocument().getDocumentElement(), "ref");
        NodeList childList = package_ref.getElementsByTagName("transformation_task");
        int trTaskLength = childList.getLength();
        for (int i = 0; i < trTaskLength; i++) {
            Element trTaskNode = (Element) childList.item(i);
            String trTaskID = trTaskNode.getAttribute("oid");
            String objectType  = trTaskNode.getAttribute("type");
            Element name_elem = getFirstChildByTagName(trTaskNode, "name");
            // Each entry needs a "name" element whose first child holds the text. An empty
            // "comment" element leaves comment as "".
            String name = name_elem.getFirstChild().getNodeValue();
            String isVisible = trTaskNode.getAttribute("is_visible");
            String comment = "";
            if (getFirstChildByTagName(trTaskNode, "comment").getFirstChild() != null) {
                comment = getFirstChildByTagName(trTaskNode, "comment").getFirstChild().getNodeValue();
            }
            
            // Only entries whose type is "TransformationTask", in any case, are processed. All
            // others are skipped.
            if(objectType.equalsIgnoreCase("TransformationTask")) {
                TransformationTask trTask = null;
                // A database lookup that finds no task with this ID skips the entry entirely.
                if (!xmlFromDB) {
                    trTask = design.getProcessModel().getTransformationPackage().createTransformationTask(trTaskID);
                }else {
                    trTask = (TransformationTask) trTaskSet.getObjectByID(trTaskID);
                }
                if (trTask != null) {
                    if (!isOldDesign()) {
                        // A parsed path_id is set on the task and passed to updateMaxIndex on the
                        // task set.
                        String index = trTaskNode.getAttribute("path_id");
                        int newId = -1;
                        try {
                             newId = Integer.parseInt(index);
                            trTask.setPathID(newId);
                            design.getProcessModel().getTransformationPackage().getTransformationTaskSet().updateMaxIndex(newId);
                        } catch (NumberFormatException nfe) {
                            // missing or invalid path_id: leave the task's path ID unchanged
                        }
                    }
                    String taskInputID = trTaskNode.getAttribute("input_parameters_id");
                    String taskOutputID = trTaskNode.getAttribute("output_parameters_id");
                    // If either parameter ID is present, it replaces that object's ID and
                    // assignOldLocalIDs is not called. For example, input "i1" with an empty
                    // output sets only the input ID. Only when both IDs are empty, absent or
                    // "null" are old local IDs assigned.
                    boolean hasNewIDs = false;
                    if (taskInputID != null && !"".equals(taskInputID) && !"null".equals(taskInputID)) {
                        hasNewIDs = true;
                        trTask.getInputParamsObject().setObjectID(taskInputID);
                    }
                    if (taskOutputID != null && !"".equals(taskOutputID) && !"null".equals(taskOutputID)) {
                        hasNewIDs = true;
                        trTask.getOutputParamsObject().setObjectID(taskOutputID);
                    }
                    if (!hasNewIDs) {
                        trTask.assignOldLocalIDs();
                    }
                    if (!xmlFromDB) {
                        // load runs before the name and comment are applied, so the values from
                        // the ref entry are the ones the task ends with.
                        trTask.load();
                    }
                    trTask.setName(name);
                    trTask.setComment(StringUtilities.decodeAttributeValue(comment));
                    // An empty or missing is_visible leaves visibility unchanged. Any value other
                    // than "true", in any case, hides the task.
                    if (isVisible != null && !"".equals(isVisible)) {
                        trTask.setVisible(Boolean.valueOf(isVisible));
                    }
                }
            }
        }
    }
    
    public boolean isReaderForClass(Class classObject) {
       // Only the exact TransformationPackage class matches, because the test uses ==.
       if (classObject == TransformationPackage.class) {
           return true;
       }
        return false;
    }
}
