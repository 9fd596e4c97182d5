package oracle.dbtools.crest.imports.erwin;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.swingui.logical.TVRelation;

/**
 * Builds logical and relational designs from the parsed scratch objects. References that cannot be
 * resolved while the file is read are queued on waiting lists and resolved once parsing completes.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {

    // Target designs
    private Design design;
    private LogicalDesign logical;
    private RelationalDesign relational;

    // Prefixes for creating object ids
    private static String ID_PREFIX_ATTRIBUTE = "ATT-";
    private static String ID_PREFIX_CANDIDATE_KEY = "CKY-";
    private static String ID_PREFIX_COLUMN = "COL-";
    private static String ID_PREFIX_ENTITY = "ENT-";
    private static String ID_PREFIX_FK_INDEX_ASSOCIATION = "FKI-";
    private static String ID_PREFIX_INDEX = "IND-";
    private static String ID_PREFIX_RELATION = "REL-";
    private static String ID_PREFIX_TABLE = "TAB-";

    private StorageDesignOracle oracleStorage = null;

    private boolean createLogical;
    private boolean createRelational;

    // Maps the file's object ids to the created model objects
    private Map logicalObjects = new TreeMap<String, DesignObject>();
    /**
     * Kept apart from logicalObjects because one file id is used for both an entity and a table.
     */
    private Map relationalObjects = new TreeMap<String, DesignObject>();
    // Only the used domains are kept in the model
    private Map domains = new TreeMap();
    /**
     * Object ids of domains that were assigned to an attribute or column. resolveDomainWaitingList
     * removes every domain whose id is not listed here, so this list must be complete before that
     * runs.
     */
    private List usedDomains = new ArrayList();


    // Stored procedure and function collections
    private Map storedProcedures = new TreeMap();
    private Map functions = new TreeMap();

    // Temporary storage for scratch objects, turned into model objects after parsing
    private Map scratchObjects = new TreeMap();

    // Lists which are used to resolve references that could not be resolved
    // during the first parse of the file
    //
    // Objects waiting for their domain
    private List domainWaitingList = new ArrayList();
    // Tables, views, indexes, proxies and storage objects waiting for their schema
    private List schemaWaitingList = new ArrayList();
    // Stored Procedure Waiting List for Procedures using Proxies
    private List storedProcedureWaitingList = new ArrayList();
    // Functions Waiting List for Functions using Proxies
    private List functionWaitingList = new ArrayList();
    // Tablespaces Waiting List
    private List tablespaceWaitingList = new ArrayList();
    // Default Value Waiting List
    private List defaultValueWaitingList = new ArrayList();
    // Validation Rule Waiting List
    private List validationRuleWaitingList = new ArrayList();
    // Font Waiting List
    private List fontWaitingList = new ArrayList();
    // Transform Waiting List
    private List transformWaitingList = new ArrayList();

    // Wait list entry classes
    // --------------------------------------------------------------------------

    private class FunctionWaitingListEntry {
        /**
         * Pairs a function reference with the proxy that uses it, until the functions have been
         * collected.
         */
        private String functionRef;
        private RelationalObjectProxy objectProxy;

        public FunctionWaitingListEntry(String functionRef, RelationalObjectProxy objectProxy) {
            this.functionRef = functionRef;
            this.objectProxy = objectProxy;
        }

        public String getFunctionRef() {
            return functionRef;
        }

        public RelationalObjectProxy getObjectProxy() {
            return objectProxy;
        }
    }

    /**
     * Pairs a stored procedure reference with the proxy that uses it, until the stored procedures
     * have been collected.
     */
    private class StoredProcedureWaitingListEntry {
        private String storedProcedureRef;
        private RelationalObjectProxy objectProxy;

        public StoredProcedureWaitingListEntry(String storedProcedureRef, RelationalObjectProxy objectProxy) {
            this.storedProcedureRef = storedProcedureRef;
            this.objectProxy = objectProxy;
        }

        public String getStoredProcedureRef() {
            return storedProcedureRef;
        }

        public RelationalObjectProxy getObjectProxy() {
            return objectProxy;
        }
    }


    /**
     * Holds a design object, a proxy or a storage object as a plain Object. Each getter returns
     * null unless the object is of that kind, which is how the schema passes pick their entries.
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
            }
            return null;
        }

        public RelationalObjectProxy getProxyObject() {
            if (object instanceof RelationalObjectProxy) {
                return (RelationalObjectProxy) object;
            }
            return null;
        }

        public StorageObject getStorageObject() {
            if (object instanceof StorageObject) {
                return (StorageObject) object;
            }
            return null;
        }
    }


    /**
     * Carries datatypeOK so the deferred resolution applies the same rule as the immediate one: a
     * domain is only set when the datatype did not parse.
     */
    private class DomainWaitingListEntry {
        private DesignObject designObject;
        private String parentDomainRef;
        private boolean datatypeOK;

        public DomainWaitingListEntry(DesignObject designObject, String parentDomainRef, boolean datatypeOK) {
            this.designObject = designObject;
            this.parentDomainRef = parentDomainRef;
            this.datatypeOK = datatypeOK;
        }

        public DesignObject getDesignObject() {
            return designObject;
        }

        public String getParentDomainRef() {
            return parentDomainRef;
        }

        public boolean isDatatypeOK() {
            return datatypeOK;
        }
    }

    // Object creation helpers
    // --------------------------------------------------------------------------

    private void createEntityFromScratch(TempScratchObject scratchObject) {
        if (createLogical) {
            // Each kind passes its own prefix to deriveObjectID, because the same scratch id is
            // also used for the table.
            Entity entity = logical.getEntitySet().createEntity(deriveObjectID(ID_PREFIX_ENTITY, scratchObject.getID()));
            entity.setName(scratchObject.getName());
            // Map scratch object's id to logical object for later
            logicalObjects.put(scratchObject.getID(), entity);

            // Create any attributes and keys
            createAttributesFromScratch(scratchObject, entity);
            // Keys must be created after the attributes, since key members are looked up in
            // logicalObjects by the same child ids.
            createKeysFromScratch(scratchObject, entity);

            // Set font and color
            setScratchFontAndColor(entity);
        }
    }

    private void createAttributesFromScratch(TempScratchObject scratchObject, Entity entity) {
        Iterator it = scratchObject.getChildRefs().iterator();
        while (it.hasNext()) {
            String attributeID = (String) it.next();
            TempScratchObject childObject = (TempScratchObject) scratchObjects.get(attributeID);
            // Not every child ref has a scratch object
            if (childObject != null) {
                // Children without a type, or with type '1', are not attributes
                if (!"".equals(childObject.getType()) && !"1".equalsIgnoreCase(childObject.getType())) {
                    Attribute attribute = entity.createAttribute(childObject.getName());
                    attribute.setObjectID(deriveObjectID(ID_PREFIX_ATTRIBUTE, childObject.getID()));
                    logicalObjects.put(childObject.getID(), attribute);
                    boolean datatypeOK = false;
                    if (!"".equals(childObject.getLogicalDataType())) {
                        datatypeOK = parseDataType(attribute, childObject.getLogicalDataType());
                    }
                    if (!"".equals(childObject.getParentDomainRef())) {
                        // Add to waiting list
                        if (domains.isEmpty()) {
                            domainWaitingList.add(new DomainWaitingListEntry(attribute, childObject.getParentDomainRef(), datatypeOK));
                        } else {
                            Domain domain = (Domain) domains.get(childObject.getParentDomainRef());
                            if (domain != null) {
                                if (!domain.getName().equalsIgnoreCase("<root>") &&
                                    !domain.getName().equalsIgnoreCase("<default>") &&
                                    !domain.getName().equalsIgnoreCase("<unknown>") &&
                                    !domain.getName().equalsIgnoreCase("Unknown")) {
                                    // A successfully parsed datatype takes precedence over the
                                    // domain.
                                    if (!datatypeOK) {
                                        attribute.setDomain(domain);
                                        attribute.setUse((short) 0);
                                        // Mark the domain as "used", so we can remove any unused ones later
                                        if (!usedDomains.contains(domain.getObjectID())) {
                                            usedDomains.add(domain.getObjectID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Set font and color
                    setScratchAttributeFontAndColor(attribute, true);
                }
            }
        }
    }

    private void createKeysFromScratch(TempScratchObject scratchObject, Entity entity) {
        Iterator keyIterator = scratchObject.getChildRefs().iterator();
        while (keyIterator.hasNext()) {
            String keyID = (String) keyIterator.next();
            // Child refs with a key group type describe keys
            TempScratchObject keyObject = (TempScratchObject) scratchObjects.get(keyID);

            // Only child refs whose scratch object has a non-empty key group type are keys.
            if (keyObject != null && !"".equals(keyObject.getKeyGroupType())) {

                // Key groups whose type starts with "IF" are skipped
                if (!keyObject.getKeyGroupType().toUpperCase().startsWith("IF")) {

                    // The key's id is derived from the child ref, which is also its key in
                    // logicalObjects.
                    CandidateKey key = entity.createCandidateKey(deriveObjectID(ID_PREFIX_CANDIDATE_KEY, keyID));
                    key.setName(keyObject.getName());
                    logicalObjects.put(keyID, key);
                    // Type "0" children belong to the primary key, type "100" children to the other keys
                    Iterator attributeIterator = scratchObject.getChildRefs().iterator();
                    while (attributeIterator.hasNext()) {
                        String attributeID = (String) attributeIterator.next();
                        TempScratchObject childObject = (TempScratchObject) scratchObjects.get(attributeID);
                        if (childObject != null) {
                            // A PK group only takes type "0" children, and any other group only
                            // takes type "100" children. Children of other types are never key
                            // members.
                            if ("0".equals(childObject.getType()) && keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                // Only add attributes that were actually imported
                                Attribute attribute = (Attribute) logicalObjects.get(attributeID);
                                if (attribute != null) {
                                    key.add(attribute);
                                }
                            } else if ("100".equals(childObject.getType()) && !keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                Attribute attribute = (Attribute) logicalObjects.get(attributeID);
                                if (attribute != null) {
                                    key.add(attribute);
                                }
                            }
                        }
                    }
                    // makePK is called only after all members have been added.
                    if (keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                        key.makePK();
                    }
                }

            }
        }
    }

    private void createTableFromScratch(TempScratchObject scratchObject) {
        if (createRelational) {
            // Uses the TAB- prefix because the same scratch id may also have produced an entity
            // with ENT-.
            Table table = relational.getTableSet().createTable(deriveObjectID(ID_PREFIX_TABLE, scratchObject.getID()));
            table.setName(scratchObject.getName());
            // Map scratch object's id to table object for later
            relationalObjects.put(scratchObject.getID(), table);

            // Create any columns and indexes
            createColumnsFromScratch(scratchObject, table);
            // Indexes must come after the columns, since index members are looked up in
            // relationalObjects.
            createIndexesFromScratch(scratchObject, table);

            // Set font and color
            setScratchFontAndColor(table);
        }
    }

    private void createColumnsFromScratch(TempScratchObject scratchObject, Table table) {
        Iterator it = scratchObject.getChildRefs().iterator();
        while (it.hasNext()) {
            String columnID = (String) it.next();
            TempScratchObject childObject = (TempScratchObject) scratchObjects.get(columnID);
            // Not every child ref has a scratch object
            if (childObject != null) {
                // Children without a type, or with type '1', are not columns
                if (!"".equals(childObject.getType()) && !"1".equalsIgnoreCase(childObject.getType())) {
                    Column column = table.createColumn(childObject.getName(), deriveObjectID(ID_PREFIX_COLUMN, childObject.getID()));
                    relationalObjects.put(childObject.getID(), column);
                    boolean datatypeOK = false;
                    if (!"".equals(childObject.getPhysicalDataType())) {
                        datatypeOK = parsePhysicalDataType(column, childObject.getPhysicalDataType());
                    }
                    // Fall back to the logical datatype
                    if (!datatypeOK) {
                        if (!"".equals(childObject.getLogicalDataType())) {
                            datatypeOK = parseDataType(column, childObject.getLogicalDataType());
                        }
                    }
                    if (!"".equals(childObject.getParentDomainRef())) {
                        // Add to waiting list
                        if (domains.isEmpty()) {
                            domainWaitingList.add(new DomainWaitingListEntry(column, childObject.getParentDomainRef(), datatypeOK));
                        } else {
                            Domain domain = (Domain) domains.get(childObject.getParentDomainRef());
                            if (domain != null) {
                                if (!domain.getName().equalsIgnoreCase("<root>") &&
                                    !domain.getName().equalsIgnoreCase("<default>") &&
                                    !domain.getName().equalsIgnoreCase("<unknown>") &&
                                    !domain.getName().equalsIgnoreCase("Unknown")) {
                                    if (!datatypeOK) {
                                        column.setDomain(domain);
                                        column.setUse((short) 0);
                                        // Mark the domain as "used", so we can remove any unused ones later
                                        if (!usedDomains.contains(domain.getObjectID())) {
                                            usedDomains.add(domain.getObjectID());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Set font and color
                    setScratchAttributeFontAndColor(column, false);
                }
            }
        }
    }

    private void createIndexesFromScratch(TempScratchObject scratchObject, Table table) {
        Iterator keyIterator = scratchObject.getChildRefs().iterator();
        while (keyIterator.hasNext()) {
            String keyID = (String) keyIterator.next();
            // Child refs with a key group type describe keys
            TempScratchObject keyObject = (TempScratchObject) scratchObjects.get(keyID);

            if (keyObject != null && !"".equals(keyObject.getKeyGroupType())) {

                // Key groups whose type starts with "IF" are skipped
                if (!keyObject.getKeyGroupType().toUpperCase().startsWith("IF")) {

                    // The index is mapped under its key id, which lets createForeignKeyFromScratch
                    // find it through the key group ref.
                    Index index = table.createIndex(deriveObjectID(ID_PREFIX_INDEX, keyID));
                    index.setName(keyObject.getName());
                    relationalObjects.put(keyID, index);
                    // Type "0" children belong to the primary key, type "100" children to the other keys
                    Iterator columnIterator = scratchObject.getChildRefs().iterator();
                    while (columnIterator.hasNext()) {
                        String columnID = (String) columnIterator.next();
                        TempScratchObject childObject = (TempScratchObject) scratchObjects.get(columnID);
                        if (childObject != null) {
                            if ("0".equals(childObject.getType()) && keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                // Only add columns that were actually imported
                                Column column = (Column) relationalObjects.get(columnID);
                                if (column != null) {
                                    index.add(column);
                                }
                            } else if ("100".equals(childObject.getType()) && !keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                                Column column = (Column) relationalObjects.get(columnID);
                                if (column != null) {
                                    index.add(column);
                                }
                            }
                        }
                    }
                    // Besides PK, only groups whose type starts with "AK" get the unique
                    // constraint state. Other groups keep the default index state.
                    if (keyObject.getKeyGroupType().equalsIgnoreCase("PK")) {
                        index.makePK();
                    } else if (keyObject.getKeyGroupType().toUpperCase().startsWith("AK")) {
                        index.setIndexState("Unique Constraint");
                    }

                    // Also set the name of the index proxy in the storage design
                    if (oracleStorage != null) {
                        IndexProxyOracle indexProxy = (IndexProxyOracle) oracleStorage.getIndexProxySet().getProxy(index.getObjectID());
                        if (indexProxy != null) {
                            indexProxy.setName(keyObject.getName());
                        }
                    }
                }

            }
        }
    }

    private void createRelationFromScratch(TempScratchObject scratchObject) {
        if (createLogical) {
            String parentEntityID = "";
            // The direct ref is preferred over the scratch ref, for both ends of the relation.
            if (!"".equals(scratchObject.getParentEntityRef())) {
                parentEntityID = scratchObject.getParentEntityRef();
            } else {
                parentEntityID = scratchObject.getScratchParentEntityRef();
            }
            String childEntityID = "";
            if (!"".equals(scratchObject.getChildEntityRef())) {
                childEntityID = scratchObject.getChildEntityRef();
            } else {
                childEntityID = scratchObject.getScratchChildEntityRef();
            }

            DesignObject parentEntity = (DesignObject) logicalObjects.get(parentEntityID);
            DesignObject childEntity = (DesignObject) logicalObjects.get(childEntityID);

            // No relation is created, and nothing is mapped, unless both ends resolve to entities.
            if (parentEntity != null && childEntity != null &&
                    parentEntity instanceof Entity && childEntity instanceof Entity) {
                Relation relation = logical.getRelationSet().createRelation(deriveObjectID(ID_PREFIX_RELATION, scratchObject.getID()));
                if (!"".equals(scratchObject.getName())) {
                    relation.setName(scratchObject.getName());
                }
                relation.setSourceEntity((Entity) parentEntity);
                relation.setTargetEntity((Entity) childEntity);

                // Without both a type and a cardinality, the relation keeps only its ends and
                // name.
                if (!"".equals(scratchObject.getType()) && !"".equals(scratchObject.getCardinality())) {
                    boolean isIdentifying = false;
                    boolean isOptionalSource = true;
                    boolean isOptionalTarget = true;
                    int cardinality1Index = 1;
                    int cardinality2Index = 1;

                    // Map the relationship type, null option and cardinality codes to the relation
                    if ("7".equals(scratchObject.getType())) {
                        isIdentifying = false;
                        isOptionalSource = !"101".equals(scratchObject.getNullOptionType());
                        isOptionalTarget = !"-2".equals(scratchObject.getCardinality());
                        cardinality1Index = 1;
                        cardinality2Index = "-1".equals(scratchObject.getCardinality()) ? 1 : 0;
                    } else if ("2".equals(scratchObject.getType())) {
                        isIdentifying = true;
                        isOptionalSource = false;
                        isOptionalTarget = !"-2".equals(scratchObject.getCardinality());
                        cardinality1Index = 1;
                        cardinality2Index = "-1".equals(scratchObject.getCardinality()) ? 1 : 0;
                    } else if ("4".equals(scratchObject.getType())) {
                        isIdentifying = false;
                        isOptionalSource = true;
                        isOptionalTarget = true;
                        cardinality1Index = 0;
                        cardinality2Index = 0;
                    }

                    relation.setIdentifying(isIdentifying);
                    relation.setOptionalSource(isOptionalSource);
                    relation.setOptionalTarget(isOptionalTarget);
                    // Do not allow the firing of the cardinality changed event on the Entity
                    relation.setFireCardinalityChange(false);
                    relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[cardinality1Index]);
                    // Fire the cardinality changed event on the Entity
                    relation.setFireCardinalityChange(true);
                    relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[cardinality2Index]);
                    relation.setNameOnSource(scratchObject.getParentToChildVerbPhrase());
                    relation.setNameOnTarget(scratchObject.getChildToParentVerbPhrase());
                }

                // Reset the connection to its default position on the entities' bounds
                TVRelation tvRelation = (TVRelation) relation.getTopView();
                if (null != tvRelation) {
                    tvRelation.addConnection();
                    tvRelation.resetEdgeParams();
                }

                // Map scratch object's id to logical object for later
                logicalObjects.put(scratchObject.getID(), relation);
            }
        }
    }

    private void createForeignKeyFromScratch(TempScratchObject scratchObject) {
        if (createRelational) {
            String parentTableID = "";
            if (!"".equals(scratchObject.getParentEntityRef())) {
                parentTableID = scratchObject.getParentEntityRef();
            } else {
                parentTableID = scratchObject.getScratchParentEntityRef();
            }
            String childTableID = "";
            if (!"".equals(scratchObject.getChildEntityRef())) {
                childTableID = scratchObject.getChildEntityRef();
            } else {
                childTableID = scratchObject.getScratchChildEntityRef();
            }

            DesignObject parentTable = (DesignObject) relationalObjects.get(parentTableID);
            DesignObject childTable = (DesignObject) relationalObjects.get(childTableID);

            // Both tables must already be in relationalObjects, so tables and their indexes have
            // to be created before foreign keys.
            if (parentTable != null && childTable != null &&
                    parentTable instanceof Table && childTable instanceof Table) {
                // The referenced key is found through the key group ref
                String keyID = "";
                if (!"".equals(scratchObject.getKeyGroupRef())) {
                    keyID = scratchObject.getKeyGroupRef();
                } else {
                    keyID = scratchObject.getScratchKeyGroupRef();
                }

                // The key group ref must resolve to an index created by createIndexesFromScratch.
                // If it does not, no foreign key is created.
                KeyObject pk = (KeyObject) relationalObjects.get(keyID);
                if (pk != null) {
                    // The foreign key is added to the child table and references the parent's key.
                    FKIndexAssociation fk = ((Table) childTable).addFK(pk);
                    fk.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION, scratchObject.getID()));
                    // Prefer the physical name, then the name
                    if (!"".equals(scratchObject.getPhysicalName())) {
                        fk.setName(scratchObject.getPhysicalName());
                    } else if (!"".equals(scratchObject.getName())) {
                        fk.setName(scratchObject.getName());
                    }
                    // Map scratch object's id to relational object for later
                    relationalObjects.put(scratchObject.getID(), fk);
                }
            }
        }
    }


    // Waiting list helpers
    // --------------------------------------------------------------------------

    // Initialize our waiting lists
    private void initWaitingLists() {
        // Replacing the lists drops any pending entries, so this belongs before a new parse and
        // not between parsing and resolution.
        domainWaitingList = new ArrayList();
        schemaWaitingList = new ArrayList();
        storedProcedureWaitingList = new ArrayList();
        functionWaitingList = new ArrayList();
        tablespaceWaitingList = new ArrayList();
        defaultValueWaitingList = new ArrayList();
        validationRuleWaitingList = new ArrayList();
        fontWaitingList = new ArrayList();
        transformWaitingList = new ArrayList();
    }

    // Resolves the outstanding waiting list references once parsing is complete.
    // Some references may not match anything.
    private void resolveWaitingLists() {
        // After this runs, unused domains have been removed from the design. Any later domain
        // assignment would need its domain id added to usedDomains first.
        resolveDomainWaitingList();
        resolveSchemaWaitingList();
        resolveStoredProcedureWaitingList();
        resolveFunctionWaitingList();
        resolveTablespaceWaitingList();
        resolveDefaultValueWaitingList();
        resolveValidationRuleWaitingList();
        resolveFontWaitingList();
        resolveTransformWaitingList();
    }

    // Loop through all of the entries and attempt to create the appropriate association
    private void resolveDomainWaitingList() {
        Iterator it = domainWaitingList.iterator();
        while (it.hasNext()) {
            DomainWaitingListEntry dwlEntry = (DomainWaitingListEntry) it.next();
            Domain domain = (Domain) domains.get(dwlEntry.getParentDomainRef());
            if (domain != null) {
                // Skip placeholder domains
                if (!domain.getName().equalsIgnoreCase("<root>") &&
                    !domain.getName().equalsIgnoreCase("<default>") &&
                    !domain.getName().equalsIgnoreCase("<unknown>") &&
                    !domain.getName().equalsIgnoreCase("Unknown")) {
                    // Entries are only queued for attributes and columns.
                    ContainedObjectWithDomain containedObjectWithDomain = (ContainedObjectWithDomain) dwlEntry.getDesignObject();
                    // Only set domain when datatype was *not* parsed OK
                    if (!dwlEntry.isDatatypeOK()) {
                        containedObjectWithDomain.setDomain(domain);
                        containedObjectWithDomain.setUse((short) 0);
                        // Mark the domain as "used", so we can remove any unused ones later
                        if (!usedDomains.contains(domain.getObjectID())) {
                            usedDomains.add(domain.getObjectID());
                        }
                    }
                }
            }
        }

        // Remove whatever domains got created and not used in the model

        it = domains.values().iterator();
        while (it.hasNext()) {
            Domain domain = (Domain) it.next();
            if (!usedDomains.contains(domain.getObjectID())) {
                design.getDomainSet().remove(domain);
            }
        }
    }

    // Loop through all of the entries and attempt to create the appropriate association
    private void resolveSchemaWaitingList() {
        // Process the main relational objects first
        Iterator it = schemaWaitingList.iterator();
        while (it.hasNext()) {
            SchemaWaitingListEntry schemaWaitingListEntry = (SchemaWaitingListEntry) it.next();
            DesignObject designObject = schemaWaitingListEntry.getDesignObject();
            if (designObject != null) {
                if (designObject instanceof Table || designObject instanceof TableView ||
                        designObject instanceof Index) {
                    parseSchema(schemaWaitingListEntry.getSchemaName(), designObject);
                }
            }
        }
        // Then process these relational storage objects
        it = schemaWaitingList.iterator();
        while (it.hasNext()) {
            SchemaWaitingListEntry schemaWaitingListEntry = (SchemaWaitingListEntry) it.next();
            RelationalObjectProxy proxyObject = schemaWaitingListEntry.getProxyObject();
            if (proxyObject != null) {
                // Only table, view and index proxies get a schema here. Other proxy kinds in the
                // list are ignored.
                if (proxyObject instanceof TableProxyOracle || proxyObject instanceof TableViewProxyOracle ||
                        proxyObject instanceof IndexProxyOracle) {
                    parseProxySchema(schemaWaitingListEntry.getSchemaName(), proxyObject);
                }
            }
        }
        // Last process these storage objects
        it = schemaWaitingList.iterator();
        while (it.hasNext()) {
            SchemaWaitingListEntry schemaWaitingListEntry = (SchemaWaitingListEntry) it.next();
            StorageObject storageObject = schemaWaitingListEntry.getStorageObject();
            if (storageObject != null) {
                if (storageObject instanceof SequenceOracle || storageObject instanceof TriggerOracle ||
                        storageObject instanceof StoredProcedureOracle || storageObject instanceof PackageOracle ||
                        storageObject instanceof FunctionOracle) {
                    parseStorageSchema(schemaWaitingListEntry.getSchemaName(), storageObject);
                }
            }
        }
    }


    // Looks up the stored procedures of the entries; no association is made yet
    private void resolveStoredProcedureWaitingList() {
        Iterator it = storedProcedureWaitingList.iterator();
        while (it.hasNext()) {
            StoredProcedureWaitingListEntry storedProcedureWaitingListEntry = (StoredProcedureWaitingListEntry) it.next();
            StoredProcedureOracle storedProcedure = (StoredProcedureOracle) storedProcedures.get(storedProcedureWaitingListEntry.getStoredProcedureRef());
            RelationalObjectProxy objectProxy =  storedProcedureWaitingListEntry.getObjectProxy();
            if (storedProcedure != null && objectProxy != null) {
                if (objectProxy instanceof TableProxyOracle) {
                } else if (objectProxy instanceof TableViewProxyOracle) {
                }
            }
        }
    }


    // Looks up the functions of the entries; no association is made yet
    private void resolveFunctionWaitingList() {
        Iterator it = functionWaitingList.iterator();
        while (it.hasNext()) {
            FunctionWaitingListEntry functionWaitingListEntry = (FunctionWaitingListEntry) it.next();
            FunctionOracle function = (FunctionOracle) functions.get(functionWaitingListEntry.getFunctionRef());
            RelationalObjectProxy objectProxy =  functionWaitingListEntry.getObjectProxy();
            if (function != null && objectProxy != null) {
                if (objectProxy instanceof TableProxyOracle) {
                } else if (objectProxy instanceof TableViewProxyOracle) {
                }
            }
        }
    }

}
