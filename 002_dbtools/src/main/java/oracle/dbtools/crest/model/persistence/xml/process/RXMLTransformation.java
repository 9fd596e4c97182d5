/*
 * Rebuilds a transformation, owned by the last task added to the current transformation package,
 * from its XML element. The base class creates the object through instantiateDesignObject.
 * recreateObject then reads the primary flag, the filter and join conditions, and each target
 * element with its comma-separated sources. Every referenced ID is resolved against logical
 * attributes first, then external data, then the task's parameter objects. The object's file path
 * is built last, from the design path and getRelativePath, and isReaderForClass accepts only the
 * exact Transformation class.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLTransformation extends AbstractRXMLDesignObject implements DFConstants {

    public RXMLTransformation(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }
    
    /**
     * Read and instantiate a DesignObject and assign values as needed.
     */
    protected DesignObject instantiateDesignObject(String objectID, Design design, Element root) {
        // The owner is whichever task was added last, so that task must already have been
        // recreated when its transformations are read.
        return design.getProcessModel().getTransformationPackage().getLastTaskAdded().createTransformation(StringUtilities.decodeAttributeValue(objectID));
    }

    /**
     * Recreate a transformation together with its target elements and their sources.
     */
    public Object recreateObject(Element root, Design design, boolean generateNewIDs) {
        Transformation tr  = (Transformation) super.recreateObject(root, design, generateNewIDs);
        // getElementsByTagName searches all descendants, so the first "primary" element anywhere
        // under root is used. When there is none, setPrimary is not called and the object keeps
        // its default.
        NodeList childList = root.getElementsByTagName("primary");
        if(childList.getLength() > 0) {
                String targetType = ((Element) childList.item(0)).getAttribute("is_primary");
                // Any value other than VALUE_TRUE gives false. This includes the empty string that
                // DOM getAttribute returns for a missing attribute.
                if (targetType != null && targetType.equals(VALUE_TRUE)) {
                    tr.setPrimary(true);
                }else {
                    tr.setPrimary(false);
                }
        }
        //attributes
        Map attributeMap = getProperties(root, "attributes");
        String filterCondition = (String) attributeMap.get("filter_condition");
        if (filterCondition != null) {
            tr.setFilterCondition(filterCondition);
        }
        String joinCondition = (String) attributeMap.get("join_condition");
        if (joinCondition != null) {
            tr.setJoinCondition(joinCondition);
        }
        
        //targetelement
        Element containedElem = getFirstChildByTagName(root, "contained");
        NodeList trElemList = containedElem.getElementsByTagName("targetelement");
        int trElemLength = trElemList.getLength();
        for (int i = 0; i < trElemLength; i++) {
            Element targetElemNode = (Element) trElemList.item(i);
            // Parameters are keyed by name, so a repeated name keeps its last value. Nested
            // "parameter" elements also count, because the search is deep.
            Map parameters = new TreeMap();
            NodeList paramList = targetElemNode.getElementsByTagName("parameter");
            int paramLength = paramList.getLength();
                for(int j = 0; j < paramLength; j++) {
                    Element paramNode = (Element) paramList.item(j);
                    parameters.put(paramNode.getAttribute("name"), paramNode.getAttribute("value"));
                }
            String flowID = (String) parameters.get("flowid");
            String attributeID = (String) parameters.get("attributeid");
            
            // Lookup order is logical attribute set, then external data set, then transformation
            // task parameters. The first hit wins.
            DesignObject  attribute = tr.getDesign().getLogicalDesign().getAttributeSet().getObjectByID(attributeID);
            if (attribute == null) {
                attribute = tr.getDesign().getProcessModel().getExternalDataSet().getObjectByID(attributeID);
            }
            if (attribute == null) {
                attribute = tr.getDesign().getProcessModel().getTransformationTask().getParameterObjectById(attributeID);
            }
            // A missing flowid gives null, and "".equalsIgnoreCase(null) is false, so the element
            // is still kept. Only an explicitly empty flowid skips it, and so does an attribute
            // that cannot be resolved.
            if (!"".equalsIgnoreCase(flowID) && attribute != null) {
                TargetElement targetElem = new TargetElement(attribute);
                tr.getTargetElements().add(targetElem);
                String type = (String) parameters.get("type");
                targetElem.setTransformationType(type);
                String desc = (String) parameters.get("description");
                targetElem.setDescription(desc);
                
                String sources = (String) parameters.get("sources");
                
                // A null sources value is treated as an empty list, so no sources are added.
                // StringTokenizer drops empty tokens: "a1,,x2" yields "a1" and "x2", and each is
                // resolved in the same order as the target attribute.
                StringTokenizer st = new StringTokenizer(sources != null ? sources : "", ",");
                while(st.hasMoreTokens()) {
                    String token = st.nextToken();
                    DesignObject attrSourceElem = tr.getDesign().getLogicalDesign().getAttributeSet().getObjectByID(token); 
                    
                    if (attrSourceElem != null) {
                        targetElem.addSource(attrSourceElem);
                    }else {
                            // The result is cast to ExternalData, so the external data set is
                            // expected to hold only ExternalData objects.
                            ExternalData externalSource =  (ExternalData) tr.getDesign().getProcessModel().getExternalDataSet().getObjectByID(token);
                            if (externalSource != null) {
                                targetElem.addSource(externalSource);
                            }else {
                                // The final fallback adds whatever the task's parameter lookup
                                // returns for the token.
                                targetElem.addSource(tr.getDesign().getProcessModel().getTransformationTask().getParameterObjectById(token));
                            }
                    }
                }
                
            }
        }
        // The path has the form design path + '/' + relative path + '/' + decoded ID + ".dmd".
        // Without an app view the design-path prefix is left out.
        StringBuffer fPath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            fPath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        fPath.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(tr.getObjectID())).append(".dmd");
        tr.setFilePath(fPath.toString());
        
        return tr;
    }


    public Object recreateDesign(Document document, DesignPart designPart, boolean generateNewIDs) {
        return null;
    }
    
    /**
     * Needs an app view whose current design has a process model. When a package exists, it also
     * needs a last-added task, because getObjectID is called on that task directly.
     */
    public String getRelativePath() {
        StringBuffer xmlPath = new StringBuffer();
        //Figure out the relative directory of the objectID
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            if (getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage() != null) {
                String trpID =  getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage().getObjectID();
                String taskID = getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage().getLastTaskAdded().getObjectID();
                xmlPath.append(designName).append('/');
                if (isOldDesign()) {
                    xmlPath.append("processmodel/tansformationpackages");
                }else {
                    // The new layout replaces the task's object ID with its path ID string.
                    // Neither ID is decoded here, unlike in the flow and note readers.
                    xmlPath.append("pm/tp");
                    taskID = getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage().getLastTaskAdded().getPathIDString();
                }
                xmlPath.append('/').append(trpID).append('/').append(taskID).append('/');
            }else {
                // With no package, the path stops at the layout folder, followed by '/'.
                xmlPath.append(designName).append('/');
                if (isOldDesign()) {
                    xmlPath.append("processmodel/tansformationpackages");
                }else {
                    xmlPath.append("pm/tp");
                }
                xmlPath.append('/');
            }
        }
        //Get the subfolder for this type of objects
        xmlPath.append(getConfiguration().get("processPath"));
        return xmlPath.toString();
    }
    
    public boolean isReaderForClass(Class classObject) {
       // Process is rejected explicitly, and every class other than exactly Transformation falls
       // through to false. Subclasses are not matched, because the test uses ==.
       if (classObject == oracle.dbtools.crest.model.design.process.Process.class) {
           return false;
       }else if (classObject == Transformation.class) {
           return true;
       }
        return false;
    }

}
