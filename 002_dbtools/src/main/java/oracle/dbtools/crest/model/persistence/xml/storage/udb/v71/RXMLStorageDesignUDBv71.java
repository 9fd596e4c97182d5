/*
 * Reads a UDB v7.1 storage design back from an XML DOM document. The constructor builds a generic
 * reader delegate for each of 24 storage object classes and hands each one to the inherited
 * insert. The inherited recreateStorageDesign does the reading, and this override marks the design
 * as loading for the length of that call. The design-level and object-level entry points are not
 * used for this format: recreateDesign returns null, and recreateObject throws. getRDBMSType
 * reports the UDB v7.1 type, the same value the matching writer returns.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TypeElementProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.AliasUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.BufferPoolUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.ColumnProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.ContainerUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.DataBaseUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.FKProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.IndexProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.InstanceUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.PermissionsUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.SchemaUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StoredProcedureUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableViewProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TriggerUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.UserGroupUDBv71;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.RXMLStorageDesignUDB;

import org.w3c.dom.Document;

/**
 * Each instance gets the same 24 delegates in its constructor, and nothing in this class adds or
 * removes delegates after that.
 */
public class RXMLStorageDesignUDBv71
    extends RXMLStorageDesignUDB {

    //////////////
    // NEW/CLONE
    ////////////

    public RXMLStorageDesignUDBv71(XMLPersistenceManager xmlPersistenceManager) {
        // Base construction has to finish before initDelegates runs, because every delegate goes
        // to the inherited insert.
        super(xmlPersistenceManager);
        // initDelegates is protected and is called from the constructor, so Java dispatches to a
        // subclass override here, before that subclass's own field initializers run; an override
        // that does not call super.initDelegates registers none of the 24 classes below.
        initDelegates(xmlPersistenceManager);
    }

    // registers one reader delegate per UDB v7.1 storage object class
    protected void initDelegates(XMLPersistenceManager xmlPersistenceManager) {
        // Each delegate is a new GenericRXMLStorageObject that shares this reader's persistence
        // manager and is bound to exactly one wrappee class. The first four, the structured type,
        // type element, method and method parameter proxies, come from the shared udb package
        // rather than udb.v71.
        GenericRXMLStorageObject structuredTypeProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        structuredTypeProxyRXMLContainer.setWrappeeClass(StructuredTypeProxyUDB.class);
        insert(structuredTypeProxyRXMLContainer);
        GenericRXMLStorageObject typeElementProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        typeElementProxyRXMLContainer.setWrappeeClass(TypeElementProxyUDB.class);
        insert(typeElementProxyRXMLContainer);
        GenericRXMLStorageObject methodProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        methodProxyRXMLContainer.setWrappeeClass(MethodProxyUDB.class);
        insert(methodProxyRXMLContainer);
        GenericRXMLStorageObject methodParamProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        methodParamProxyRXMLContainer.setWrappeeClass(MethodParamProxyUDB.class);
        insert(methodParamProxyRXMLContainer);

        // Owner, privileges and distinct type use the shared udb classes, while user group,
        // schema, alias and buffer pool use the v71 classes.
        GenericRXMLStorageObject ownerRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        ownerRXMLContainer.setWrappeeClass(OwnerUDB.class);
        insert(ownerRXMLContainer);
        GenericRXMLStorageObject userGroupRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        userGroupRXMLContainer.setWrappeeClass(UserGroupUDBv71.class);
        insert(userGroupRXMLContainer);
        GenericRXMLStorageObject schemaRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        schemaRXMLContainer.setWrappeeClass(SchemaUDBv71.class);
        insert(schemaRXMLContainer);
        GenericRXMLStorageObject privilegesRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        privilegesRXMLContainer.setWrappeeClass(PrivilegesUDB.class);
        insert(privilegesRXMLContainer);
        GenericRXMLStorageObject aliasRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        aliasRXMLContainer.setWrappeeClass(AliasUDBv71.class);
        insert(aliasRXMLContainer);
        GenericRXMLStorageObject bufferPoolRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        bufferPoolRXMLContainer.setWrappeeClass(BufferPoolUDBv71.class);
        insert(bufferPoolRXMLContainer);
        GenericRXMLStorageObject distinctTypeRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        distinctTypeRXMLContainer.setWrappeeClass(DistinctTypeUDB.class);
        insert(distinctTypeRXMLContainer);

        // In this group table space is registered before database, and container is registered
        // later with the table objects. The writer registers database first and puts container in
        // this group, so the two lists share the same 24 classes but not the same order.
        GenericRXMLStorageObject tableSpaceRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        tableSpaceRXMLContainer.setWrappeeClass(TableSpaceUDBv71.class);
        insert(tableSpaceRXMLContainer);
        GenericRXMLStorageObject dataBaseRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        dataBaseRXMLContainer.setWrappeeClass(DataBaseUDBv71.class);
        insert(dataBaseRXMLContainer);
        GenericRXMLStorageObject instanceRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        instanceRXMLContainer.setWrappeeClass(InstanceUDBv71.class);
        insert(instanceRXMLContainer);
        GenericRXMLStorageObject nodeGroupRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        nodeGroupRXMLContainer.setWrappeeClass(NodeGroupUDBv71.class);
        insert(nodeGroupRXMLContainer);

        // These are the table-level classes: table, column, index and foreign key proxies, then
        // container, view proxy, trigger and stored procedure, all from the v71 package.
        GenericRXMLStorageObject tableProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        tableProxyRXMLContainer.setWrappeeClass(TableProxyUDBv71.class);
        insert(tableProxyRXMLContainer);
        GenericRXMLStorageObject columnProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        columnProxyRXMLContainer.setWrappeeClass(ColumnProxyUDBv71.class);
        insert(columnProxyRXMLContainer);
        GenericRXMLStorageObject indexProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        indexProxyRXMLContainer.setWrappeeClass(IndexProxyUDBv71.class);
        insert(indexProxyRXMLContainer);
        GenericRXMLStorageObject fKProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        fKProxyRXMLContainer.setWrappeeClass(FKProxyUDBv71.class);
        insert(fKProxyRXMLContainer);
        GenericRXMLStorageObject containerRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        containerRXMLContainer.setWrappeeClass(ContainerUDBv71.class);
        insert(containerRXMLContainer);
        GenericRXMLStorageObject tableViewProxyRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        tableViewProxyRXMLContainer.setWrappeeClass(TableViewProxyUDBv71.class);
        insert(tableViewProxyRXMLContainer);
        GenericRXMLStorageObject triggerRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        triggerRXMLContainer.setWrappeeClass(TriggerUDBv71.class);
        insert(triggerRXMLContainer);
        GenericRXMLStorageObject storedProcedureRXMLContainer =
            new GenericRXMLStorageObject(xmlPersistenceManager);
        storedProcedureRXMLContainer.setWrappeeClass(StoredProcedureUDBv71.class);
        insert(storedProcedureRXMLContainer);
        // Despite the similar variable name, this delegate wraps PermissionsUDBv71 and is separate
        // from privilegesRXMLContainer above, which wraps PrivilegesUDB. Each of the two classes
        // gets its own delegate, and this one is registered last.
        GenericRXMLStorageObject privilegeRXMLContainer = new GenericRXMLStorageObject(xmlPersistenceManager);
        privilegeRXMLContainer.setWrappeeClass(PermissionsUDBv71.class);
        insert(privilegeRXMLContainer);
    }

    /**
     * Returns null for any document, design part or flag value, so this reader builds no object
     * through the design-level entry point.
     */
    @Override
    public Object recreateDesign(Document xmlDocument, DesignPart widgetDesign, boolean isAssociateStorage) {
        return null;
    }

    /**
     * Any call fails at once with an unchecked exception, and the document is not read. Loading
     * this format has to go through recreateStorageDesign with an existing StorageDesign.
     */
    @Override
    public Object recreateObject(Document object, Design design, boolean isAssociateStorage) {
        throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead");
    }

    //////////////////
    // IMPLEMENTATION
    ////////////////

    @Override
    public void recreateStorageDesign(Document xmlDocument,
                                      StorageDesign storageDesign,
                                      boolean isAssociateStorage) {
        // The flag is raised before the base read and lowered right after it, so the design is
        // marked as loading for exactly the span in which the base class restores its contents
        // from the document.
        storageDesign.setLoading(true);
        // The inherited method does the actual reading; this override passes all three arguments
        // through unchanged and only brackets the call with the flag.
        super.recreateStorageDesign(xmlDocument, storageDesign, isAssociateStorage);
        // Runs once the base read has returned, so the design leaves the loading state only after
        // its contents have been restored.
        storageDesign.setLoading(false);
    }

    /**
     * Returns the same StorageDesignUDBv71.RDBMS_TYPE constant as WXMLStorageDesignUDBv71, so the
     * reader and the writer report the same design type.
     */
    @Override
    public RDBMSType getRDBMSType() {
        return StorageDesignUDBv71.RDBMS_TYPE;
    }

}
