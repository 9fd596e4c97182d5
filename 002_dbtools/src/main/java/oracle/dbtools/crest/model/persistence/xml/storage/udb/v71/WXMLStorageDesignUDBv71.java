/*
 * Writes a UDB v7.1 storage design into an XML DOM element. The constructor builds a generic
 * writer delegate for each of 24 storage object classes and hands each one to the inherited
 * insert; these are the same 24 classes the reader registers. writeStorageDesign casts the design
 * to StorageDesignUDBv71 and passes its 24 object sets, one after another, to the inherited
 * writeStorageObjectSet under one parent element. canWrite uses the base check unchanged, and
 * getRDBMSType reports the UDB v7.1 type that the reader also returns.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.udb.v71;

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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.WXMLStorageDesignUDB;

import org.w3c.dom.Element;

/**
 * The delegate list is fixed when the instance is constructed, and nothing in this class changes
 * it afterwards.
 */
public class WXMLStorageDesignUDBv71
    extends WXMLStorageDesignUDB {

    //////////////
    // NEW/CLONE
    ////////////

    public WXMLStorageDesignUDBv71(XMLPersistenceManager xmlPersistenceManager) {
        // Base construction has to finish before initDelegates runs, because every delegate goes
        // to the inherited insert.
        super(xmlPersistenceManager);
        // The call dispatches virtually, so a subclass override of initDelegates runs here, before
        // that subclass's field initializers run; an override that skips super.initDelegates
        // registers none of the 24 classes below.
        initDelegates(xmlPersistenceManager);
    }

    // registers one writer delegate per UDB v7.1 storage object class
    protected void initDelegates(XMLPersistenceManager xmlPersistenceManager) {
        // Each GenericWXMLStorageObject shares this writer's persistence manager and is bound to
        // exactly one wrappee class. The structured type, type element, method and method
        // parameter proxies come from the shared udb package rather than udb.v71.
        GenericWXMLStorageObject structuredTypeProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        structuredTypeProxyWXMLContainer.setWrappeeClass(StructuredTypeProxyUDB.class);
        insert(structuredTypeProxyWXMLContainer);
        GenericWXMLStorageObject typeElementProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        typeElementProxyWXMLContainer.setWrappeeClass(TypeElementProxyUDB.class);
        insert(typeElementProxyWXMLContainer);
        GenericWXMLStorageObject methodProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        methodProxyWXMLContainer.setWrappeeClass(MethodProxyUDB.class);
        insert(methodProxyWXMLContainer);
        GenericWXMLStorageObject methodParamProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        methodParamProxyWXMLContainer.setWrappeeClass(MethodParamProxyUDB.class);
        insert(methodParamProxyWXMLContainer);

        // Owner, privileges and distinct type use the shared udb classes, while user group,
        // schema, alias and buffer pool use the v71 classes, the same split as in the reader.
        GenericWXMLStorageObject ownerWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        ownerWXMLContainer.setWrappeeClass(OwnerUDB.class);
        insert(ownerWXMLContainer);
        GenericWXMLStorageObject userGroupWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        userGroupWXMLContainer.setWrappeeClass(UserGroupUDBv71.class);
        insert(userGroupWXMLContainer);
        GenericWXMLStorageObject schemaWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        schemaWXMLContainer.setWrappeeClass(SchemaUDBv71.class);
        insert(schemaWXMLContainer);
        GenericWXMLStorageObject privilegesWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        privilegesWXMLContainer.setWrappeeClass(PrivilegesUDB.class);
        insert(privilegesWXMLContainer);
        GenericWXMLStorageObject aliasWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        aliasWXMLContainer.setWrappeeClass(AliasUDBv71.class);
        insert(aliasWXMLContainer);
        GenericWXMLStorageObject bufferPoolWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        bufferPoolWXMLContainer.setWrappeeClass(BufferPoolUDBv71.class);
        insert(bufferPoolWXMLContainer);
        GenericWXMLStorageObject distinctTypeWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        distinctTypeWXMLContainer.setWrappeeClass(DistinctTypeUDB.class);
        insert(distinctTypeWXMLContainer);

        // Database is registered before table space here, the reverse of the reader's order.
        GenericWXMLStorageObject dataBaseWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        dataBaseWXMLContainer.setWrappeeClass(DataBaseUDBv71.class);
        insert(dataBaseWXMLContainer);
        GenericWXMLStorageObject tableSpaceWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        tableSpaceWXMLContainer.setWrappeeClass(TableSpaceUDBv71.class);
        insert(tableSpaceWXMLContainer);
        GenericWXMLStorageObject instanceWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        instanceWXMLContainer.setWrappeeClass(InstanceUDBv71.class);
        insert(instanceWXMLContainer);
        GenericWXMLStorageObject nodeGroupWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        nodeGroupWXMLContainer.setWrappeeClass(NodeGroupUDBv71.class);
        insert(nodeGroupWXMLContainer);
        // Container joins this physical-storage group, while the reader registers it among the
        // table-level classes; only the set of 24 classes matches the reader, not the order.
        GenericWXMLStorageObject containerWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        containerWXMLContainer.setWrappeeClass(ContainerUDBv71.class);
        insert(containerWXMLContainer);

        // In this group the view proxy is registered before the index and foreign key proxies,
        // while writeStorageDesign writes it after them, so registration order and write order
        // differ here.
        GenericWXMLStorageObject tableProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        tableProxyWXMLContainer.setWrappeeClass(TableProxyUDBv71.class);
        insert(tableProxyWXMLContainer);
        GenericWXMLStorageObject columnProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        columnProxyWXMLContainer.setWrappeeClass(ColumnProxyUDBv71.class);
        insert(columnProxyWXMLContainer);
        GenericWXMLStorageObject tableViewProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        tableViewProxyWXMLContainer.setWrappeeClass(TableViewProxyUDBv71.class);
        insert(tableViewProxyWXMLContainer);
        GenericWXMLStorageObject indexProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        indexProxyWXMLContainer.setWrappeeClass(IndexProxyUDBv71.class);
        insert(indexProxyWXMLContainer);
        GenericWXMLStorageObject fKProxyWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        fKProxyWXMLContainer.setWrappeeClass(FKProxyUDBv71.class);
        insert(fKProxyWXMLContainer);
        GenericWXMLStorageObject triggerWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        triggerWXMLContainer.setWrappeeClass(TriggerUDBv71.class);
        insert(triggerWXMLContainer);
        GenericWXMLStorageObject storedProcedureWXMLContainer =
            new GenericWXMLStorageObject(xmlPersistenceManager);
        storedProcedureWXMLContainer.setWrappeeClass(StoredProcedureUDBv71.class);
        insert(storedProcedureWXMLContainer);

        // PermissionsUDBv71 gets its own delegate, separate from the PrivilegesUDB one above, and
        // it is registered last, as it is in the reader.
        GenericWXMLStorageObject privilegeWXMLContainer = new GenericWXMLStorageObject(xmlPersistenceManager);
        privilegeWXMLContainer.setWrappeeClass(PermissionsUDBv71.class);
        insert(privilegeWXMLContainer);
    }

    //////////////////
    // IMPLEMENTATION
    ////////////////

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.persistence.xml.storage.AbstractWXMLStorageDesign#canWrite(java.lang.Object)
     */
    @Override
    public boolean canWrite(Object object) {
        // Adds no condition of its own, so the result is exactly what the base class returns for
        // the same object.
        return super.canWrite(object);
    }

    @Override
    public void writeStorageDesign(Element deploymentDesignElement,
                                   StorageDesign deploymentDesign) {
        // The cast accepts only a StorageDesignUDBv71 or a subclass of it; any other StorageDesign
        // throws ClassCastException before anything is written. A null design passes the cast and
        // then fails at the first getter call.
        StorageDesignUDBv71 myStorageDesign = (StorageDesignUDBv71)deploymentDesign;
        // All 24 sets go under the same parent element in a fixed sequence: the type proxies, then
        // owner through distinct type, then database through node group, then table through stored
        // procedure, and permissions last. Moving a call changes the order in which
        // writeStorageObjectSet receives the sets.
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getStructuredTypeProxySet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getTypeElementProxySet());

        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getMethodProxySet());

        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getMethodParamProxySet());

        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getOwnerSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getUserGroupSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getSchemaSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getPrivilegesSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getAliasSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getBufferPoolSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getDistinctTypeSet());
        // Database is written before table space, which matches this writer's registration order
        // but not the reader's.
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getDataBaseSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getTableSpaceSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getInstanceSet());
        // Container is written between instance and node group, even though initDelegates
        // registers it after node group.
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getContainerSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getNodeGroupSet());
        // Table proxies come before the column, index and foreign key proxies, and the view
        // proxies come after all of those.
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getTableProxySet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getColumnProxySet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getIndexProxySet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getFKProxySet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getTableViewProxySet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getTriggerSet());
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getStoredProcedureSet());
        // This is the last of the 24 calls, and initDelegates registers 24 classes. When a storage
        // object type is added, keep the two lists in step: one registration above and one call
        // here.
        writeStorageObjectSet(deploymentDesignElement, myStorageDesign.getPermissionsSet());
    }

    @Override
    public RDBMSType getRDBMSType() {
        // Returns the same constant as the reader, so both report the UDB v7.1 type.
        return StorageDesignUDBv71.RDBMS_TYPE;
    }

}
