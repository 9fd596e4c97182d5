/*
 * Serializes extended mappings to XML in the layout RXMLExtendedMap reads back. writeDocument
 * accepts a whole ExtendedMap and produces an extendedmap root whose mappings child holds one
 * extmapping per mapping. It also accepts a single XtdMapping, written directly onto an extmapping
 * root. Each mapping becomes parameter elements in sorted key order from createPropertesMap,
 * followed by optional attributes, columns, keys and indexes lists of cont_id elements. The em
 * field is set only on the ExtendedMap path and is what getRelativePath reads, so that path must
 * run first to get a design-specific location.
 */
package oracle.dbtools.crest.model.persistence.xml.mapping;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLExtendedMap extends AbstractXMLWriter {

    /**
     * Holds the last ExtendedMap written. It persists across calls, and the single-mapping path
     * never resets it.
     */
    private ExtendedMap em = null;

    public WXMLExtendedMap(XMLPersistenceManager pm) {
        super(pm);
    }

    @Override
    public boolean canWrite(Object write) {
        return (write instanceof ExtendedMap || write instanceof XtdMapping);
    }

    @Override
    public Document writeDocument(Object write) {
        org.w3c.dom.Document doc = null;

        if (write instanceof ExtendedMap) {
            em = (ExtendedMap)write;
            Design design = em.getDesign();
            
            // Get the QName as a String then build the Document with it...
            String qname = "extendedmap";
            doc = createDocument(qname);

            Element rootEl = doc.getDocumentElement();

            Element mapsEl = doc.createElement("mappings");
            rootEl.appendChild(mapsEl);

            // Keys are copied into an array and each mapping is fetched again by key. Output order
            // follows the key set's iteration order.
            Set<?> mapSet = em.getMappings().keySet();
            Object[] mapArray = mapSet.toArray();
            int size = mapArray.length;

            for (int i = 0; i < size; i++) {
                XtdMapping xtdm = (XtdMapping)em.getMappings().get(mapArray[i]);
                DesignObject owner = xtdm.getOwnerObject();
                DesignObject target = xtdm.getTargetObject();
                // A mapping with both live ends is written only if the design exports both of
                // them. A mapping missing either end is always written.
                if (owner != null && target != null){
                    if (design.shouldExportMappedObject(target) && design.shouldExportMappedObject(owner)) {
                        appendMapping(mapsEl, xtdm);
                    }
                } else {
                    appendMapping(mapsEl, xtdm);
                }
            }
            // Deleted mappings are written unconditionally after the active ones, so their
            // deleted_id reaches the reader.
            for (XtdMapping xtdm : (List<XtdMapping>) em.getDeletedMappings()) {
                appendMapping(mapsEl, xtdm);
            }
        } else {
            XtdMapping mapping = (XtdMapping)write;
            // The single-mapping form puts its parameters directly under the root, which is the
            // element recreateObject parses.
            doc = createDocument("extmapping");
            appendMappingProperties(doc.getDocumentElement(), mapping);
        }
        return doc;
    }

    private void appendMapping(Element parentEl, XtdMapping xtdm) {
        Map<String, String> props = createPropertesMap(xtdm);
        // Each mapping gets its own extmapping element, which is the unit recreateDesign iterates
        // over.
        Element el = parentEl.getOwnerDocument().createElement("extmapping");
        parentEl.appendChild(el);
        appendProperties(props, el);
        appendCollections(el, xtdm);        
    }

    private void appendMappingProperties(Element parentEl, XtdMapping xtdm) {
        appendProperties(createPropertesMap(xtdm), parentEl);
        appendCollections(parentEl, xtdm);        
    }
    
    private void appendCollections(Element parentEl, XtdMapping xtdm) {
        appendContained(parentEl, "attributes", xtdm.getAttributes());
        appendContained(parentEl, "columns", xtdm.getColumns());
        appendContained(parentEl, "keys", xtdm.getKeys());
        appendContained(parentEl, "indexes", xtdm.getIndexes());        
    }

    private Map<String, String> createPropertesMap(XtdMapping xtdm) {
        // TreeMap sorts the keys, so parameters come out alphabetically. The reader collects them
        // into a map and does not depend on their order.
        Map<String, String> buff = new TreeMap<String, String>();
        buff.put("owner.id",
                 StringUtilities.encodeAttributeValue(xtdm.getOwnerID()));
        buff.put("owner.type",
                 StringUtilities.encodeAttributeValue(String.valueOf(xtdm.getOwnerType())));
        buff.put("owner.name",
                 StringUtilities.encodeAttributeValue(xtdm.getOwnerName()));
        buff.put("owner.design.id",
                 StringUtilities.encodeAttributeValue(xtdm.getOwnerDesignPartID()));
        buff.put("owner.design.name",
                 StringUtilities.encodeAttributeValue(xtdm.getOwnerDesignPartName()));
        buff.put("target.id",
                 StringUtilities.encodeAttributeValue(xtdm.getTargetID()));
        buff.put("target.type",
                 StringUtilities.encodeAttributeValue(String.valueOf(xtdm.getTargetType())));
        buff.put("target.name",
                 StringUtilities.encodeAttributeValue(xtdm.getTargetName()));
        buff.put("target.design.id",
                 StringUtilities.encodeAttributeValue(xtdm.getTargetDesignPartID()));
        buff.put("target.design.name",
                 StringUtilities.encodeAttributeValue(xtdm.getTargetDesignPartName()));
        // Optional entries are omitted when null, so on reload the matching setters are never
        // called.
        if (xtdm.getOwnerRepOID() != null) {
            buff.put("owner.repoid", 
                     StringUtilities.encodeAttributeValue(xtdm.getOwnerRepOID()));
        }
        if (xtdm.getTargetRepOID() != null) {
            buff.put("target.repoid", 
                     StringUtilities.encodeAttributeValue(xtdm.getTargetRepOID()));
        }
        if (xtdm.getRepositoryOID() != null) {
            buff.put("rep_oid", 
                     StringUtilities.encodeAttributeValue(xtdm.getRepositoryOID()));
        }
        if (xtdm.getRepositoryOVID() != null) {
            buff.put("rep_ovid", 
                     StringUtilities.encodeAttributeValue(xtdm.getRepositoryOVID()));
        }
        if (xtdm.getRealSourceEntityID() != null) {
            buff.put("real_source_entity_id",
                                 StringUtilities.encodeAttributeValue(xtdm.getRealSourceEntityID()));
        }
        if (xtdm.getRealTargetEntityID() != null) {
            buff.put("real_target_entity_id",
                                 xtdm.getRealTargetEntityID()); 
        }
        if (xtdm.getDeletedID() != null) {
            buff.put("deleted_id",xtdm.getDeletedID());
        }        
        if (!"".equals(xtdm.getRecreatedContainerID())) {
            buff.put("recreated_container_id",xtdm.getRecreatedContainerID());
        }
        if (xtdm.getOwnerContainerID() != null) {
            buff.put("owner_container_id", 
                     StringUtilities.encodeAttributeValue(xtdm.getOwnerContainerID()));
        }
        if (xtdm.getTargetContainerID() != null) {
            buff.put("target_container_id",
                     StringUtilities.encodeAttributeValue(xtdm.getTargetContainerID()));
        }
        // inheritance_type is always written, so the reader's -1 fallback applies only to files
        // without this key. The booleans go out as "true" or "false", which the reader compares
        // against "true".
        buff.put("inheritance_type",
                 StringUtilities.encodeAttributeValue(String.valueOf(xtdm.getInheritanceType())));
        buff.put("fw_engineer",
                 StringUtilities.encodeAttributeValue(String.valueOf(xtdm.isFwEngineer())));
        buff.put("rev_engineer",
                 StringUtilities.encodeAttributeValue(String.valueOf(xtdm.isRevEngineer())));
        // Written as a decimal long so Long.parseLong can read it back.
        buff.put("creationTime",
                 StringUtilities.encodeAttributeValue(String.valueOf(xtdm.getCreationTime())));
        return buff;
    }

    @Override
    public String getFilenameFor(Object o) {
        // Returns the same name for every object, so an ExtendedMap and a lone mapping share one
        // file name.
        return "ExtendedMap";
    }

    /**
     * Construct the path of the mapping based on the design name
     */
    @Override
    public String getRelativePath() {
        // Falls back to "mapping" before any ExtendedMap has been written or when its design has
        // no app view. Otherwise it returns "/<designName>/mapping".
        if ((this.em == null) ||
            (this.em.getDesign().getAppView() == null)) {
            return "mapping";
        }
        
        String designName = this.em.getDesign().getAppView().getDesignName();
        StringBuffer tmpRelPath = new StringBuffer();

        tmpRelPath.append('/').append(designName).append('/').append("mapping");
        return tmpRelPath.toString();
    }

    private void appendProperties(Map<String, String> buff, Element parentEl) {
        Set<String> keySet = buff.keySet();
        Object[] keyArray = keySet.toArray();

        int size = keyArray.length;
        for (int i = 0; i < size; i++) {
            String key = (String)keyArray[i];
            String propertyValue = buff.get(key);

            // if one of the keys is object.property.auto.DialogVisible, skip
            // it.

            if (key.equalsIgnoreCase("object.property.auto.DialogVisible")) {
                continue;
            }

            Element entityPropertyEl =
                parentEl.getOwnerDocument().createElement("parameter");
            parentEl.appendChild(entityPropertyEl);
            // The reader picks each parameter up by its name and value attributes.
            appendProperty(entityPropertyEl, key, propertyValue);
        }
    }
    
    private void appendContained(Element parentEl, String tag, List<String> buff) {
        // An empty list writes no element, and the reader then leaves that list untouched. The
        // container is appended only after all of its cont_id children have been built.
        if (buff.size() > 0) {
            Element attrsEl = parentEl.getOwnerDocument().createElement(tag);
            for (String contId:buff) {
                Element contIdEl = parentEl.getOwnerDocument().createElement("cont_id");
                contIdEl.setAttribute("value", contId);
                attrsEl.appendChild(contIdEl);
            }
            parentEl.appendChild(attrsEl);
        }       
    }

}
