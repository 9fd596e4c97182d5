package oracle.dbtools.crest.imports.erwin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the view section of an ERwin XML export. It builds entity views, table views and
 * view triggers, and links roll-up transform objects through the design's extended map. Each
 * created object is recorded under its source id so later elements can be resolved against it.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {
    
    private Design design;
    private LogicalDesign logical;
    private RelationalDesign relational;
    
    /**
     * Progress step passed to monitorProgress each time a View_Groups section starts.
     */
    private static int PROGRESS_INCREMENT = 5;
    /**
     * One source View id yields both an entity view and a table view, so each kind of derived
     * object id gets its own prefix to keep the two apart.
     */
    private static String ID_PREFIX_ATTRIBUTE_VIEW = "AVW-";
    private static String ID_PREFIX_ENTITY_VIEW = "EVW-";
    private static String ID_PREFIX_TABLE_VIEW = "TVW-";
    private static String ID_PREFIX_TRIGGER = "TRG-";

    
    private StorageDesignOracle oracleStorage = null;
    
    private boolean createLogical;
    private boolean createRelational;
    
    /**
     * Maps a source id to the logical object created for it. Lookups here are exact string
     * matches, unlike the case-insensitive compares used on the waiting lists.
     */
    private Map logicalObjects = new TreeMap();

    /**
     * Maps a source id to the relational object created for it, with the same exact-match lookup
     * as logicalObjects.
     */
    private Map relationalObjects = new TreeMap();
    
    private TempRollUpTransform tempRollUpTransform;
    private String tempRollUpTransformID;
    
    /**
     * Records that a design object takes part in a transform, as its source or its target side.
     * The scratch ref holds the opposite side's scratch ref once updateTransformWaitingList sets
     * it.
     */
    private class TransformWaitingListEntry {
        private boolean sourceOfTransform;
        private String transformRef;
        private String designObjectRef;
        private String scratchObjectRef;
        
        
        public TransformWaitingListEntry(boolean sourceOfTransform, String transformRef, String designObjectRef) {
            this.sourceOfTransform = sourceOfTransform;
            this.transformRef = transformRef;
            this.designObjectRef = designObjectRef;
            // An empty value means no scratch ref has been assigned yet.
            this.scratchObjectRef = "";
        }
        
        public boolean isSourceOfTransform() {
            return this.sourceOfTransform;
        }
        
        public String getTransformRef() {
            return this.transformRef;
        }
        
        public String getDesignObjectRef() {
            return this.designObjectRef;
        }
        
        public void setScratchObjectRef(String scratchObjectRef) {
            this.scratchObjectRef = scratchObjectRef;
        }
        
        public String getScratchObjectRef() {
            return this.scratchObjectRef;
        }
    }
    
    /**
     * Views that got an entity view in this group. Their attributes are built only when
     * View_Groups closes.
     */
    private List logicalViews2 = new ArrayList();
    
    /**
     * Views that got a table view in this group, kept for the column pass.
     */
    private List relationalViews2 = new ArrayList();
    
    private TempView tempView;
    private String tempViewID;
    
    private TempViewAttribute tempViewAttribute;
    private String tempViewAttributeID;
    
    private TempTrigger tempViewTrigger;
    private String tempViewTriggerID;
    
    /**
     * Objects whose schema is assigned later by name.
     */
    private List schemaWaitingList = new ArrayList();
    
    /**
     * The held object may be a design object, a relational proxy or a storage object. Each typed
     * getter returns null when the object is not of its type, so callers must check which getter
     * applies.
     */
    private class SchemaWaitingListEntry {
        
        private String schemaName;
        private Object object;
        
        public SchemaWaitingListEntry(String schemaName, Object object) {
            this.schemaName = schemaName;
            this.object = object;
        }
        
        public String getSchemaName() {
            return schemaName;
        }
        
        public DesignObject getDesignObject() {
            if (object instanceof DesignObject) {
                return (DesignObject) object;
            } else {
                return null;
            }
            
        }
        
        public RelationalObjectProxy getProxyObject() {
            if (object instanceof RelationalObjectProxy) {
                return (RelationalObjectProxy) object;
            } else {
                return null;
            }
        }
        
        public StorageObject getStorageObject() {
            if (object instanceof StorageObject) {
                return (StorageObject) object;
            } else {
                return null;
            }
            
        }
    }
    
    /**
     * Stored procedure refs kept as raw strings, each paired with the proxy of the view that
     * listed it.
     */
    private List storedProcedureWaitingList = new ArrayList();
    
    private class StoredProcedureWaitingListEntry {
        
        private String storedProcedureRef;
        private RelationalObjectProxy objectProxy;
        
        public StoredProcedureWaitingListEntry(String storedProcedureRef, RelationalObjectProxy objectProxy) {
            this.storedProcedureRef = storedProcedureRef;
            this.objectProxy = objectProxy;
        }
        
        public String getStoredProcedureRef() {
            return this.storedProcedureRef;
        }
        
        public RelationalObjectProxy getObjectProxy() {
            return this.objectProxy;
        }
    }
    
    private List functionWaitingList = new ArrayList();
    
    private class FunctionWaitingListEntry {
    
        private String functionRef;
        private RelationalObjectProxy objectProxy;
        
        public FunctionWaitingListEntry(String functionRef, RelationalObjectProxy objectProxy) {
            this.functionRef = functionRef;
            this.objectProxy = objectProxy;
        }
        
        public String getFunctionRef() {
            return this.functionRef;
        }
        
        public RelationalObjectProxy getObjectProxy() {
            return this.objectProxy;
        }
    }
    
    private List transformWaitingList = new ArrayList();
        
    /**
     * Copies the scratch ref of the missing side onto the waiting entries of the current
     * transform. This runs only when exactly one of the parent entity and the denormalized table
     * was found and the scratch ref for the other side is set. Example: parent "E1" is found,
     * table "T1" is not, and the scratch table ref is "T9". Every source entry of this transform
     * whose design ref is "E1" (any case) then gets scratch ref "T9".
     */
    private void updateTransformWaitingList() {
        String parentRef = this.tempRollUpTransform.getParentTableRef();
        String denormalizedTableRef = this.tempRollUpTransform.getDenormalizedTableRef();
        Entity entity = (Entity) logicalObjects.get(parentRef);
        Table table = (Table) relationalObjects.get(denormalizedTableRef);
        if ((entity != null && table == null && !"".equals(tempRollUpTransform.getScratchDenormalizedTableRef())) ||
                (entity == null && table != null && !"".equals(tempRollUpTransform.getScratchParentTableRef()))) {
            Iterator iter = transformWaitingList.iterator();
            while (iter.hasNext()) {
                TransformWaitingListEntry entry = (TransformWaitingListEntry)iter.next();
                // Transform and design refs are compared ignoring case.
                if (tempRollUpTransformID.equalsIgnoreCase((entry.getTransformRef()))) {
                    if (entry.isSourceOfTransform()) {
                        if (parentRef.equalsIgnoreCase(entry.getDesignObjectRef())) {
                            entry.setScratchObjectRef(tempRollUpTransform.getScratchDenormalizedTableRef());
                        }
                    } else {
                        if(denormalizedTableRef.equalsIgnoreCase(entry.getDesignObjectRef())) {
                            entry.setScratchObjectRef(tempRollUpTransform.getScratchParentTableRef());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Maps parent entity to denormalized table, their primary keys, each paired association, and
     * each child entity with its keys. Every mapping is made only if none exists yet, so a
     * repeated call adds no duplicates. recreateLinksToChildren chooses the child refs; otherwise
     * the scratch child refs are used.
     */
    private void parseRollUpTransform(TempRollUpTransform tempRollUpTransform, String parentRef, String denormalizedTableRef, boolean recreateLinksToChildren) {
        Entity entity = (Entity) logicalObjects.get(parentRef);
        Table table = (Table) relationalObjects.get(denormalizedTableRef);
        
        if (entity != null && table != null) {
            if (design.getExtendedMap().getMapping(entity, table) == null) {
                XtdMapping mapping = design.getExtendedMap().createMapping(entity, table);
                // The table's generator ID is set only when a new mapping is created.
                table.setGeneratorID(entity.getObjectID());
                mapping.setCreationTime(System.currentTimeMillis());
            }
            
            DesignObject entityPK = entity.getPK();
            DesignObject tablePK = table.getPK();
            
            if (entityPK != null && tablePK != null) {
                if (design.getExtendedMap().getMapping(entityPK, tablePK) == null) {
                    XtdMapping mapping = design.getExtendedMap().createMapping(entityPK, tablePK);
                    tablePK.setGeneratorID(entityPK.getObjectID());
                    mapping.setCreationTime(System.currentTimeMillis());
                }
            }
        }
        
        // Source and target associations pair by index. If the counts differ, none of them is
        // mapped. Example: 3 and 3 give pairs (0,0), (1,1) and (2,2); 3 and 2 give no mappings.
        if (tempRollUpTransform.getSourceAssociations().size() == tempRollUpTransform.getTargetAssociations().size()) {
            for (int i = 0; i < tempRollUpTransform.getSourceAssociations().size(); i++) {
                String sourceAssociation = tempRollUpTransform.getSourceAssociation(i);
                String targetAssociation = tempRollUpTransform.getTargetAssociation(i);
                
                DesignObject sourceObject = (DesignObject) logicalObjects.get(sourceAssociation);
                DesignObject targetObject = (DesignObject) relationalObjects.get(targetAssociation);
                
                if (sourceObject != null && targetObject != null) {
                    if (design.getExtendedMap().getMapping(sourceObject, targetObject) == null) {
                        // Deleted objects are never mapped.
                        if (!isDeleted(sourceObject) && !isDeleted(targetObject)) {
                            XtdMapping mapping = design.getExtendedMap().createMapping(sourceObject, targetObject);
                            targetObject.setGeneratorID(sourceAssociation);
                            mapping.setCreationTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
        
        Iterator iter = tempRollUpTransform.getTempRollUpSubTransforms().iterator();
        while (iter.hasNext()) {
            TempRollUpSubTransform subTransform = (TempRollUpSubTransform) iter.next();
            String childTableRef;
            if (recreateLinksToChildren) {
                childTableRef = subTransform.getChildTableRef();
            } else {
                childTableRef = subTransform.getScratchChildTableRef();
            }
            Entity childEntity = (Entity) logicalObjects.get(childTableRef);
            
            // With no table, the child entity mappings are skipped, but the sub-associations below
            // are still processed.
            if (childEntity != null && table != null) {
                if (design.getExtendedMap().getMapping(childEntity, table) == null) {
                    XtdMapping mapping = design.getExtendedMap().createMapping(childEntity, table);
                    // Each new child mapping overwrites the table's generator ID, including the
                    // one set from the parent. With several children, the last newly mapped one is
                    // kept.
                    table.setGeneratorID(childEntity.getObjectID());
                    mapping.setCreationTime(System.currentTimeMillis());
                }
            
                DesignObject childPK = childEntity.getPK();
                DesignObject tablePK = table.getPK();
            
                if (childPK != null && tablePK != null) {
                    if (design.getExtendedMap().getMapping(childPK, tablePK) == null) {
                        XtdMapping mapping = design.getExtendedMap().createMapping(childPK, tablePK);
                        tablePK.setGeneratorID(childPK.getObjectID());
                        mapping.setCreationTime(System.currentTimeMillis());
                    }
                }
            }
            
            // Same index pairing rule as above, applied within each sub-transform.
            if (subTransform.getSubSourceAssociations().size() == subTransform.getSubTargetAssociations().size()) {
                for (int i = 0; i < subTransform.getSubSourceAssociations().size(); i++) {
                    String subSourceAssociation = subTransform.getSubSourceAssociation(i);
                    String subTargetAssociation = subTransform.getSubTargetAssociation(i);
                    
                    DesignObject subSourceObject = (DesignObject) logicalObjects.get(subSourceAssociation);
                    DesignObject subTargetObject = (DesignObject) relationalObjects.get(subTargetAssociation);
                    
                    if (subSourceObject != null && subTargetObject != null) {
                        if (design.getExtendedMap().getMapping(subSourceObject, subTargetObject) == null) {
                            if (!isDeleted(subSourceObject) && !isDeleted(subTargetObject)) {
                                XtdMapping mapping = design.getExtendedMap().createMapping(subSourceObject, subTargetObject);
                                subTargetObject.setGeneratorID(subSourceAssociation);
                                mapping.setCreationTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Opens the temporary holders for a view, attribute or trigger. endViews fills them from
     * element text and commits them.
     */
    private void startViews(String namespaceURI, String localName, String qualifedName, Attributes attrs)  throws SAXException {
        if (qualifedName.equalsIgnoreCase("View_Groups")) {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportViews"), PROGRESS_INCREMENT);
            // Fresh lists for each group, so views from an earlier group are not processed again
            // when this group closes.
            logicalViews2 = new ArrayList();
            relationalViews2 = new ArrayList();
        } else if (qualifedName.equalsIgnoreCase("View")) {
            tempViewID = attrs.getValue("id");
            tempView = new TempView(tempViewID, attrs.getValue("name"));
        } else if (qualifedName.equalsIgnoreCase("Attribute")) {
            tempViewAttributeID = attrs.getValue("id");
            tempViewAttribute = new TempViewAttribute(tempViewAttributeID, attrs.getValue("name"));
        } else if (qualifedName.equalsIgnoreCase("Trigger_Groups")) {
            // Works on the View most recently opened, so Trigger_Groups must appear inside a View.
            tempView.initViewTriggers();
        } else if (qualifedName.equalsIgnoreCase("Trigger")) {
            tempViewTriggerID = attrs.getValue("id");
            tempViewTrigger = new TempTrigger(tempViewTriggerID, attrs.getValue("name"));
        }
    }

    /**
     * Routes the text of closing elements to the open holder and commits finished views,
     * attributes and triggers.
     */
    private void endViews(String namespaceURI, String localName, String qualifedName) throws SAXException {
        if (qualifedName.equalsIgnoreCase("View_Groups")) {
            // Attributes and columns are built only after every view of the group exists.
            if (createLogical) {
                parseEntityViews2();
            }
            if (createRelational) {
                parseTableViews2();
            }
        } else if (qualifedName.equalsIgnoreCase("View")) {
            parseView();
        } else if (this.stack.search("ViewProps") != -1) {
            if (qualifedName.equalsIgnoreCase("Type")) {
                tempView.setType(getText());
            } else if (qualifedName.equalsIgnoreCase("Physical_Name")) {
                tempView.setPhysicalName(getText());
            } else if (qualifedName.equalsIgnoreCase("Schema_Name")) {
                tempView.setSchemaName(getText());
            } else if (qualifedName.equalsIgnoreCase("Is_Physical_Only")) {
                tempView.setPhysicalOnly(getText());
            } else if (qualifedName.equalsIgnoreCase("Is_Logical_Only")) {
                tempView.setLogicalOnly(getText());
            } else if (qualifedName.equalsIgnoreCase("Hide_In_Logical")) {
                tempView.setHideInLogical(getText());
            } else if (qualifedName.equalsIgnoreCase("Hide_In_Physical")) {
                tempView.setHideInPhysical(getText());
            } else if (qualifedName.equalsIgnoreCase("Definition")) {
                tempView.setDefinition(getText());
            } else if (qualifedName.equalsIgnoreCase("Fill_Color")) {
                tempView.setBgColorVal(getText());
            } else if (qualifedName.equalsIgnoreCase("Outline_Color")) {
                tempView.setOutlineColorVal(getText());
            } else if (qualifedName.equalsIgnoreCase("Default_Entity_Name_Font_Ref")) {
                tempView.setNameFontID(getText());
            } else if (qualifedName.equalsIgnoreCase("Default_Entity_Name_Color")) {
                tempView.setNameColorVal(getText());
            } else if (qualifedName.equalsIgnoreCase("Comment") || qualifedName.equalsIgnoreCase("Note")) {
                tempView.setComment(getText());
            } else if (qualifedName.equalsIgnoreCase("SQL")) {
                tempView.setSQL(getText());
            } else if (qualifedName.equalsIgnoreCase("Stored_Procedures_Ref")) {
                tempView.addStoredProcedureRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Functions_Ref")) {
                tempView.addFunctionRef(getText());
            }
        } else if (qualifedName.equalsIgnoreCase("Attribute")) {
            // The attribute is added when its element closes, after its props have been filled.
            tempView.addViewAttribute(tempViewAttribute);
        } else if (this.stack.search("AttributeProps") != -1) {
            if (qualifedName.equalsIgnoreCase("Type")) {
                tempViewAttribute.setType(getText());
            } else if (qualifedName.equalsIgnoreCase("Physical_Name")) {
                tempViewAttribute.setPhysicalName(getText());
            } else if (qualifedName.equalsIgnoreCase("Hide_In_Logical")) {
                tempViewAttribute.setHideInLogical(getText());
            } else if (qualifedName.equalsIgnoreCase("Parent_Attribute_Ref")) {
                tempViewAttribute.setParentAttrRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Parent_Relationship_Ref")) {
                tempViewAttribute.setParentRelRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Parent_Domain_Ref")) {
                tempViewAttribute.setParentDomRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Logical_Data_Type")) {
                tempViewAttribute.setLogicalDatatype(getText());
            } else if (qualifedName.equalsIgnoreCase("Physical_Data_Type")) {
                tempViewAttribute.setPhysicalDatatype(getText());
            } else if (qualifedName.equalsIgnoreCase("Definition")) {
                tempViewAttribute.setDefinition(getText());
            } else if (qualifedName.equalsIgnoreCase("Null_Option_Type")) {
                tempViewAttribute.setNullOptionType(getText());
            } else if (qualifedName.equalsIgnoreCase("Font_Ref")) {
                tempViewAttribute.setFontRef(getText());
            } else if (qualifedName.equalsIgnoreCase("Font_Color")) {
                tempViewAttribute.setFontColor(getText());
            } else if (qualifedName.equalsIgnoreCase("Comment")|| qualifedName.equalsIgnoreCase("Note")) {
                tempViewAttribute.setComment(getText());
            } else if (qualifedName.equalsIgnoreCase("View_Expression")) {
                tempViewAttribute.setViewExpression(getText());
            }
        } else if (qualifedName.equalsIgnoreCase("Trigger")) {
            tempView.addViewTrigger(tempViewTrigger);
        } else if (this.stack.search("TriggerProps") != -1) {
            if (qualifedName.equalsIgnoreCase("Definition")) {
                tempViewTrigger.setDefinition(getText());
            } else if (qualifedName.equalsIgnoreCase("Schema_Name")) {
                tempViewTrigger.setSchemaName(getText());
            } else if (qualifedName.equalsIgnoreCase("Type")) {
                tempViewTrigger.setType(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Status")) {
                tempViewTrigger.setStatus(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Fire_Type")) {
                tempViewTrigger.setFireType(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Scope")) {
                tempViewTrigger.setScope(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Old")) {
                tempViewTrigger.setOldAs(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_New")) {
                tempViewTrigger.setNewAs(getText());
            } else if (qualifedName.equalsIgnoreCase("Trigger_Body")) {
                tempViewTrigger.setBody(getText());
            }
        }
    }
    
    /**
     * Only views of type "17" produce objects. The logical side is skipped for physical-only views
     * or views hidden in logical. The relational side is skipped for logical-only views or views
     * hidden in physical. Views without a name are skipped on both sides.
     */
    private void parseView() {
        if (createLogical) {
            if (!"true".equalsIgnoreCase(tempView.getPhysicalOnly())) {
                if (!"true".equalsIgnoreCase(tempView.getHideInLogical())) {
                    if (!"".equalsIgnoreCase(tempView.getName())) {
                        if ("17".equalsIgnoreCase(tempView.getType())) {
                            EntityView entityView = logical.getEntityViewSet().createEntityView(deriveObjectID(ID_PREFIX_ENTITY_VIEW, tempViewID));
                            entityView.setName(tempView.getName());
                            // Registered under the source id so the attribute pass can find it.
                            logicalObjects.put(tempViewID, entityView);
                            // The source Definition becomes the comment and the source Comment
                            // becomes the notes.
                            if (!"".equals(tempView.getDefinition())) {
                                entityView.setComment(tempView.getDefinition());
                            }
                            if (!"".equals(tempView.getComment())) {
                                entityView.setNotes(tempView.getComment());
                            }
                            setFontAndColor(entityView, tempView.getBgColorVal(), tempView.getOutlineColorVal(), tempView.getNameFontID(), tempView.getNameColorVal());
                            logicalViews2.add(tempView);
                        }
                    }
                }
            }
        }
        if (createRelational) {
            if (!"true".equalsIgnoreCase(tempView.getLogicalOnly())) {
                if (!"true".equalsIgnoreCase(tempView.getHideInPhysical())) {
                    if (!"".equalsIgnoreCase(tempView.getName())) {
                        String name = tempView.getName();
                        // The physical name wins when present. Example: name "Orders" with
                        // physical name "ORD_V" gives a table view named "ORD_V".
                        if (!"".equalsIgnoreCase(tempView.getPhysicalName())) {
                            name = tempView.getPhysicalName();
                        }
                        if ("17".equalsIgnoreCase(tempView.getType())) {
                            TableView tableView = relational.getTableViewSet().createTableView(deriveObjectID(ID_PREFIX_TABLE_VIEW, tempViewID));
                            tableView.setName(name);
                            relationalObjects.put(tempViewID, tableView);
                            // The schema is applied later by name. The same schema is also queued
                            // for the view's proxy below.
                            if (!"".equals(tempView.getSchemaName())) {
                                schemaWaitingList.add(new SchemaWaitingListEntry(tempView.getSchemaName(), tableView));
                            }
                            if (!"".equals(tempView.getDefinition())) {
                                tableView.setComment(tempView.getDefinition());
                            }
                            if (!"".equals(tempView.getComment())) {
                                tableView.setNotes(tempView.getComment());
                            }
                            if (!"".equals(tempView.getSQL())) {
                                tableView.setUserDefinedSQL(tempView.getSQL());
                            }
                            setFontAndColor(tableView, tempView.getBgColorVal(), tempView.getOutlineColorVal(), tempView.getNameFontID(), tempView.getNameColorVal());
                            relationalViews2.add(tempView);
                            // Triggers, stored procedure refs and function refs are handled only
                            // when an Oracle storage design is present. Without one, they are not
                            // imported.
                            if (oracleStorage != null) {
                                TableViewProxyOracle tableProxy = (TableViewProxyOracle) oracleStorage.getTableViewProxySet().getProxy(tableView.getObjectID());
                                if (tableProxy != null) {
                                    if (!"".equals(tempView.getSchemaName())) {
                                        schemaWaitingList.add(new SchemaWaitingListEntry(tempView.getSchemaName(), tableProxy));
                                    }
                                }
                                Iterator iter = tempView.getViewTriggers().iterator();
                                while (iter.hasNext()) {
                                    TempTrigger tempTrigger = (TempTrigger) iter.next();
                                    TriggerOracle trigger = oracleStorage.getTriggerSet().createTrigger(deriveObjectID(ID_PREFIX_TRIGGER, tempTrigger.getID()));
                                    trigger.setName(tempTrigger.getName());
                                    trigger.setView(tableProxy);
                                    parseTrigger(tempTrigger, trigger);
                                    if (!"".equals(tempTrigger.getSchemaName())) {
                                        schemaWaitingList.add(new SchemaWaitingListEntry(tempTrigger.getSchemaName(), trigger));
                                    }
                                }
                                // Refs are queued with the proxy rather than resolved here.
                                iter = tempView.getStoredProcedureRefs().iterator();
                                while (iter.hasNext()) {
                                    String storedProcedureRef = (String) iter.next();
                                    storedProcedureWaitingList.add(new StoredProcedureWaitingListEntry(storedProcedureRef, tableProxy));
                                }
                                iter = tempView.getFunctionRefs().iterator();
                                while (iter.hasNext()) {
                                    String functionRef = (String) iter.next();
                                    functionWaitingList.add(new FunctionWaitingListEntry(functionRef, tableProxy));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Second pass over the group's logical views. A view whose entity view is not in
     * logicalObjects is skipped.
     */
    private void parseEntityViews2() {
        Iterator iter = logicalViews2.iterator();
        while (iter.hasNext()) {
            TempView tempView = (TempView) iter.next();
            
            String tempViewID = tempView.getID();
            EntityView entityView = (EntityView) logicalObjects.get(tempViewID);
            
            if (entityView != null) {
                parseViewAttributes2(tempView, entityView);
            }
        }
    }
    
    /**
     * Second pass over the group's relational views. A view whose table view is not in
     * relationalObjects is skipped.
     */
    private void parseTableViews2() {
        Iterator iter = relationalViews2.iterator();
        while (iter.hasNext()) {
            TempView tempView = (TempView) iter.next();
            
            String tempViewID = tempView.getID();
            TableView tableView = (TableView) relationalObjects.get(tempViewID);
            
            if (tableView != null) {
                parseViewColumns2(tempView, tableView);
            }
        }
    }
    
    /**
     * Builds one attribute view per source attribute not hidden in logical. A view expression
     * takes precedence over a parent attribute ref. An unresolved parent ref leaves the attribute
     * view with only its name and font.
     */
    private void parseViewAttributes2(TempView tempView, EntityView entityView) {
        Iterator iter = tempView.getViewAttributes().iterator();
        while (iter.hasNext()) {
            TempViewAttribute tempViewAttribute = (TempViewAttribute) iter.next();
            
            String tempViewAttributeID = tempViewAttribute.getID();
            
            if (!"true".equalsIgnoreCase(tempViewAttribute.getHideInLogical())) {
                AttributeView attributeView = (AttributeView) entityView.createContainedObject(deriveObjectID(ID_PREFIX_ATTRIBUTE_VIEW, tempViewAttributeID));
                
                attributeView.setName(tempViewAttribute.getName());
                if (!"".equals(tempViewAttribute.getViewExpression())) {
                    attributeView.setExpression(tempViewAttribute.getViewExpression());
                    // The alias is the view's own name.
                    attributeView.setEntityAlias(entityView.getName());
                } else if (!"".equals(tempViewAttribute.getParentAttrRef())) {
                    // The parent attribute must already be registered in logicalObjects. Otherwise
                    // no reference, data type or entity is set.
                    Attribute parentAttribute = (Attribute) logicalObjects.get(tempViewAttribute.getParentAttrRef());
                    if (parentAttribute != null) {
                        attributeView.setReferencedAttribute(parentAttribute);
                        attributeView.setDataType(parentAttribute.getDataType().toString());
                        attributeView.setEntity((Entity)parentAttribute.getContainer());
                        
                        // Adds the parent's entity as a container of the view, keyed by the
                        // entity's name.
                        entityView.addToContainers(parentAttribute.getContainer(), parentAttribute.getContainer().getName());
                    }
                }
                setAttributeFontAndColor(entityView, tempViewAttribute.getFontRef(), tempViewAttribute.getFontColor(), true);
            }
        }
    }
    
}
