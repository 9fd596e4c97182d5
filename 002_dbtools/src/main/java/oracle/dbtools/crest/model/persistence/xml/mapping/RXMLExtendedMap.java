/*
 * Rebuilds extended-mapping objects from XML when a design is opened. recreateDesign walks every
 * extmapping element under the root's mappings child and passes each one to parseMapping.
 * recreateObject treats a document's root element as a single mapping. parseMapping collects the
 * parameter name/value pairs and resolves owner and target in the current design. It then either
 * binds the mapping to live objects or builds a stub from the stored IDs, names and types, before
 * adding container IDs, engineering flags and contained-ID lists. Parse failures propagate out of
 * parseMapping; both entry points catch them, call Design.openFailed and log.
 */
package oracle.dbtools.crest.model.persistence.xml.mapping;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reader registered for XtdMapping. It takes its design from the persistence manager's app view,
 * not from the design part passed in.
 */
public class RXMLExtendedMap extends AbstractXMLReader {

    private static Logger LOGGER = new Logger(RXMLExtendedMap.class);

    public RXMLExtendedMap(XMLPersistenceManager pm) {
        super(pm);
    }

    @Override
    public Object recreateDesign(Document doc,
                                 DesignPart designPart,
                                 boolean clear) {
        // With no current design nothing is read, and designPart is still returned unchanged.
        Design design = getDesign();
        if (design != null) {
            try {
                // for Extended Map, the structure of the mapping xml is
                // different than normal design parts
                // there may be more than one entry for an ExtendedMap file so
                // go through them and parse each
                Element mapsEl =
                    getFirstChildByTagName(doc.getDocumentElement(),
                                           "mappings");

                // getElementsByTagName searches all descendants, so extmapping elements at any
                // depth under mappings are parsed. A missing mappings child causes a
                // NullPointerException here, which the catch below handles.
                NodeList nlMaps = mapsEl.getElementsByTagName("extmapping");

                int length = nlMaps.getLength();

                // The try wraps the whole loop, so an exception from one mapping stops the
                // mappings after it from being read.
                for (int i = 0; i < length; i++) {
                    Element mappingElement = (Element)nlMaps.item(i);
                    // parse the current mapping
                    parseMapping(mappingElement, design);
                }
            } catch (Exception ex) {
                Design.openFailed();
                LOGGER.error("RXMLExtendedMap.recreateDesign()", ex);
            }
        } else {
            LOGGER.error("RXMLExtendedMap.recreateDesign(): Unable to get Design!");
        }

        return designPart;
    }

    @Override
    public Object recreateObject(Document doc, Design design, boolean clear) {
        if (design != null) {
            try {
                return parseMapping(doc.getDocumentElement(), design);
            } catch (Exception ex) {
                Design.openFailed();
                LOGGER.error("RXMLExtendedMap.recreateObject()", ex);
            }
        }
        // Null means there was no design or parsing failed.
        return null;
    }

    /**
     * Returns null when deleted_id names an object already in the design; otherwise it builds and
     * returns a mapping, or throws on malformed numeric parameters.
     */
    private XtdMapping parseMapping(Element mappingElement, Design design) {
        XtdMapping xtdm = null;
        // get the parameter map
        
        Map<String, String> parameters = new TreeMap<String, String>();

        // getElementsByTagName also picks up nested parameter elements, including those inside the
        // contained lists if any exist. Duplicate names keep the last value because put
        // overwrites.
        NodeList params = mappingElement.getElementsByTagName("parameter");

        int paramsNum = params.getLength();

        for (int i = 0; i < paramsNum; i++) {
            Element param = (Element)params.item(i);
            String name = param.getAttribute("name");
            String value = param.getAttribute("value");
            parameters.put(name, value);
        }

        String deletedOID = parameters.get("deleted_id");
        DesignObject deletedStubObj = null;
        // Only a non-empty deleted_id is looked up. If it resolves to an existing design object,
        // the whole body is skipped and null is returned.
        if(deletedOID!=null && !"".equals(deletedOID)) {
            deletedStubObj = design.getDesignObject(deletedOID);
        }        
        
        if (deletedStubObj == null) {
            String ownerID =
                StringUtilities.decodeAttributeValue(parameters.get("owner.id"));
            String targetID =
                StringUtilities.decodeAttributeValue(parameters.get("target.id"));
            // creationTime is required. A missing key passes null to parseLong, which throws
            // NumberFormatException to the caller's catch.
            long creationTime =
                Long.parseLong(parameters.get("creationTime"));

            String owType_str =
                StringUtilities.decodeAttributeValue(parameters.get("owner.type"));
            // -1 marks an absent or non-numeric owner.type; for example, "abc" leaves -1 and falls
            // through to the getDesignObject lookup below.
            int ownerType = -1;
            if ((owType_str != null) && (!"".equals(owType_str))) {
                try {
                    ownerType = Integer.parseInt(owType_str);
                } catch (RuntimeException e) {
                    // nothing
                }
            }

            DesignObject ownerObject = null;
            DesignObject targetObject = null;
            // Type 10 owners and targets resolve to design part view placeholders. The target view
            // is looked up only after the owner view is found, so a missing owner view leaves both
            // objects null.
            if (10 == ownerType) {
                // owner and target are resolved through their design part views
                DesignPartView ownerView =
                    design.getDesignPartView(ownerID);
                if (ownerView != null) {
                    ownerObject = ownerView.getPlaceHolder();
                    DesignPartView targetView = design.getDesignPartView(targetID);
                    if (targetView != null) {
                        targetObject = targetView.getPlaceHolder();
                    }
                }
            } else {
                ownerObject = (DesignObject)design.getDesignObject(ownerID);
                targetObject = (DesignObject)design.getDesignObject(targetID);
            }

            String newContId =
                StringUtilities.decodeAttributeValue(parameters.get("recreated_container_id"));

            // Live objects are used only when both ends resolved and deleted_id is absent. An
            // empty deleted_id is non-null, so it also goes to the stub branch.
            if (ownerObject != null && targetObject != null && deletedOID==null) {
                xtdm =
                        design.getExtendedMap().createMapping(ownerObject, targetObject);
                String inh_str =
                    StringUtilities.decodeAttributeValue(parameters.get("inheritance_type"));
                // inheritance_type defaults to -1 when absent. A non-numeric value throws
                // NumberFormatException out of parseMapping.
                if (inh_str == null) {
                    xtdm.setInheritanceType(-1);
                } else {
                    xtdm.setInheritanceType(Integer.valueOf(inh_str));
                }

                String realSourceID =
                    StringUtilities.decodeAttributeValue(parameters.get("real_source_entity_id"));
                if (realSourceID != null) {
                    xtdm.setRealSourceEntityID(realSourceID);
                }
                String realTargetID =
                    StringUtilities.decodeAttributeValue(parameters.get("real_target_entity_id"));
                if (realTargetID != null) {
                    xtdm.setRealTargetEntityID(realTargetID);
                }
                if (newContId != null) {
                    xtdm.setRecreatedContainerID(newContId);
                }

                String repOID = parameters.get("rep_oid");
                String repOVID = parameters.get("rep_ovid");
                if (repOID != null) {
                    xtdm.setRepositoryOID(repOID);
                }
                if (repOVID != null) {
                    xtdm.setRepositoryOVID(repOVID);
                }
                xtdm.setCreationTime(creationTime);
            } else {
                // owner.type is parsed again here, without decoding and without the catch above. A
                // missing or non-numeric value therefore throws in this branch, even though
                // ownerType fell back to -1.
                int ownerType_md =
                    Integer.parseInt(parameters.get("owner.type"));
                String ownerName =
                    StringUtilities.decodeAttributeValue(parameters.get("owner.name"));
                String ownerDesignID =
                    StringUtilities.decodeAttributeValue(parameters.get("owner.design.id"));
                String ownerDesignName =
                    parameters.get("owner.design.name");
                int targetType_md =
                            Integer.parseInt(parameters.get("target.type"));
                String targetName =
                    StringUtilities.decodeAttributeValue(parameters.get("target.name"));
                String targetDesignID =
                    StringUtilities.decodeAttributeValue(parameters.get("target.design.id"));
                String targetDesignName =
                    StringUtilities.decodeAttributeValue(parameters.get("target.design.name"));

                // A non-null deleted_id, including an empty one, is passed into the stub.
                if (deletedOID != null) {
                    xtdm = design.getExtendedMap().createMapping(ownerID, targetID, deletedOID);
                } else {
                    xtdm = design.getExtendedMap().createMapping(ownerID, targetID);
                }                
                xtdm.setDesign(design);
                xtdm.setCreationTime(creationTime);
                xtdm.setOwnerType(ownerType_md);
                xtdm.setOwnerName(ownerName);
                xtdm.setOwnerDesignPartID(ownerDesignID);
                xtdm.setOwnerDesignPartName(ownerDesignName);
                xtdm.setTargetType(targetType_md);
                xtdm.setTargetName(targetName);
                xtdm.setTargetDesignPartID(targetDesignID);
                xtdm.setTargetDesignPartName(targetDesignName);

                String inh_str =
                    StringUtilities.decodeAttributeValue(parameters.get("inheritance_type"));
                String realSourceID =
                    StringUtilities.decodeAttributeValue(parameters.get("real_source_entity_id"));
                String repOID =
                    StringUtilities.decodeAttributeValue(parameters.get("rep_oid"));
                String repOVID =
                    StringUtilities.decodeAttributeValue(parameters.get("rep_ovid"));
                String ownerRepOID =
                    StringUtilities.decodeAttributeValue(parameters.get("owner.repoid"));
                String targetRepOID =
                    StringUtilities.decodeAttributeValue(parameters.get("target.repoid"));

                if (realSourceID != null) {
                    xtdm.setRealSourceEntityID(realSourceID);
                }

                String realTargetID =
                    StringUtilities.decodeAttributeValue(parameters.get("real_target_entity_id"));
                if (realTargetID != null) {
                    xtdm.setRealTargetEntityID(realTargetID);
                }
                if (newContId != null) {
                    xtdm.setRecreatedContainerID(newContId);
                }

                if (inh_str == null) {
                    xtdm.setInheritanceType(-1);
                } else {
                    xtdm.setInheritanceType(Integer.valueOf(inh_str));
                }

                if (repOID != null) {
                    xtdm.setRepositoryOID(repOID);
                }
                if (repOVID != null) {
                    xtdm.setRepositoryOVID(repOVID);
                }
                if (ownerRepOID != null) {
                    xtdm.setOwnerRepOID(ownerRepOID);
                }
                if (targetRepOID != null) {
                    xtdm.setTargetRepOID(targetRepOID);
                }               
            } 

            if (xtdm != null) {
                String owner_cont_id =
                    StringUtilities.decodeAttributeValue(parameters.get("owner_container_id"));
                String target_cont_id =
                    StringUtilities.decodeAttributeValue(parameters.get("target_container_id"));
                // An empty string counts as absent for both container IDs.
                if (owner_cont_id != null && !"".equals(owner_cont_id)) {
                    xtdm.setOwnerContainerID(owner_cont_id);
                }
                if (target_cont_id != null &&
                    !"".equals(target_cont_id)) {
                    xtdm.setTargetContainerID(target_cont_id);
                }
                
                // forward / reverse engineering flags
                String fw_fl =
                    StringUtilities.decodeAttributeValue(parameters.get("fw_engineer"));
                String rv_fl =
                    StringUtilities.decodeAttributeValue(parameters.get("rev_engineer"));
                // These flags can only be cleared here. An absent key leaves the value set by
                // createMapping, and any value other than "true" (case-insensitive), such as
                // "false", turns the flag off.
                if (fw_fl != null && (!"true".equalsIgnoreCase(fw_fl))) {
                     xtdm.setFwEngineer(false);
                }
                if (rv_fl != null && (!"true".equalsIgnoreCase(rv_fl))) {
                     xtdm.setRevEngineer(false);
                } 
                
                //contained entries
                Design objDesign = (Design)design;
                // Contained ID lists are read only when the design was loaded with a version above
                // 2.2 and either end has type 0. For example, a loaded version of exactly 2.2
                // skips them.
                if ((objDesign.getLoadedVersion() > 2.2f) &&
                    (xtdm.getOwnerType() == 0 ||
                     xtdm.getTargetType() == 0)) {
                    //read attributes
                    readContainedMappings(mappingElement, xtdm, "attributes", xtdm.getAttributes());
                    //read columns
                    readContainedMappings(mappingElement, xtdm, "columns", xtdm.getColumns());
                    //read keys
                    readContainedMappings(mappingElement, xtdm, "keys", xtdm.getKeys());
                    //read indexes
                    readContainedMappings(mappingElement, xtdm, "indexes", xtdm.getIndexes());
                }                
            }
            // Cleared after every setter has run, so a freshly loaded mapping starts unmodified.
            if (xtdm != null) {
                // no dirty bit on reload
                xtdm.setDirty(false);
            }
        }
        return xtdm;
    }

    /**
     * Returns null when no app view is attached.
     */
    public Design getDesign() {
        Design design = null;
        if (getPersistenceManager().getAppView() != null) {
            design = getPersistenceManager().getAppView().getCurrentDesign();
        }
        return design;
    }

    /**
     * Construct the path of the mapping based on the design name
     */
    @Override
    public String getRelativePath() {
        // Produces "<designName>/mapping", or just "mapping" without an app view. Unlike the
        // writer's path, it has no leading slash.
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            StringBuffer tmpRelPath = new StringBuffer();

            tmpRelPath.append(designName).append('/').append("mapping");
            return tmpRelPath.toString();

        }
        return "mapping";
    }


    /**
     * Appends the value attribute of every cont_id under the first containerName child to buff,
     * which is the list taken from the mapping's getter. An absent container adds nothing, and
     * existing entries are kept.
     */
    private void readContainedMappings(Element el, XtdMapping xtdm,
                                       String containerName,
                                       List<String> buff) {
        Element element = getFirstChildByTagName(el, containerName);
        if (element != null) {
            NodeList nlContent = element.getElementsByTagName("cont_id");
            int length = nlContent.getLength();
            for (int i = 0; i < length; i++) {
                buff.add(((Element)nlContent.item(i)).getAttribute("value"));
            }   
        }                 
    }

    @Override
    public boolean isReaderForClass(Class clazz) {
        // Matches the exact class only, so subclasses of XtdMapping are not claimed.
        return clazz == XtdMapping.class;
    }
}
