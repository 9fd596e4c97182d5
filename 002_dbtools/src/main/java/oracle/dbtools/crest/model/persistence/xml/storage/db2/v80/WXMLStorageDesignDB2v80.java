/*
 * Writes a DB2 v8.0 storage design into an XML DOM Element. The constructor fills the inherited
 * delegate table with one GenericWXMLStorageObject per storage class. These are the same 27
 * classes that RXMLStorageDesignDB2v80 registers, though in a different sequence.
 * writeStorageDesign casts the design to StorageDesignDB2v80 and passes each of its 24 object
 * sets, in a fixed order, to the inherited writeStorageObjectSet under one parent node. canWrite
 * defers entirely to the superclass, and getRDBMSType returns the same type constant as the
 * reader.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnIdentityDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.FKProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.IndexProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.PermissionsDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.SequenceDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StoredProcedureDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TablePartitionDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpaceDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpacePartitionDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableViewProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TriggerDB2v80;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.WXMLStorageDesignDB2;

import org.w3c.dom.Element;

public class WXMLStorageDesignDB2v80 extends WXMLStorageDesignDB2 {

    /**
     * Delegates are added only after the superclass constructor has returned. Because
     * initDelegates is protected and dispatched dynamically, a subclass override of it runs here
     * in place of this list.
     */
    public WXMLStorageDesignDB2v80(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
        initDelegates(persistenceManager);
    }

    /**
     * Registers one delegate for each of 27 storage classes. Each three-line step creates a new
     * GenericWXMLStorageObject on the shared persistence manager, sets its wrapped class and
     * inserts it, so every class gets its own instance. The set of classes must stay in step with
     * RXMLStorageDesignDB2v80.initDelegates, which lists the same classes in another order. A
     * class added to one list and not the other has a delegate on only one side.
     */
    protected void initDelegates(XMLPersistenceManager persistenceManager) {
        GenericWXMLStorageObject shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableSpaceDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(DataBaseDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(VCatDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(StorageGroupDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(DistinctTypeDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(PrivilegesDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableProxyDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(AUXTableDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(IndexProxyDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(AUXTableIndexDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(ColumnProxyDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(InstanceDescriptorColumnDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(FKProxyDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableViewProxyDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(AliasDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableSpacePartitionDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(SynonymDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(BufferPoolDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(Owner.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(VolumesDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(StorageTemplateDB2.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TablePartitionDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(ColumnIdentityDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TriggerDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(StoredProcedureDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(SequenceDB2v80.class);
        insert(shared);
        shared = new GenericWXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(PermissionsDB2v80.class);
        insert(shared);
    }

    @Override
    public boolean canWrite(Object object) {
        // Adds nothing to the superclass check: the result is exactly what
        // WXMLStorageDesignDB2.canWrite returns for the same object.
        return super.canWrite(object);
    }

    @Override
    public void writeStorageDesign(Element storageParentNode, StorageDesign storageDesign) {
        // Throws ClassCastException for any storage design that is not a StorageDesignDB2v80. The
        // v8.0 getters used below exist only on that type.
        StorageDesignDB2v80 storageDesignDB2 = (StorageDesignDB2v80) storageDesign;
        // Each set is handed to writeStorageObjectSet with the same parent node, one call after
        // another in this listed order. Owners and databases come first, then table spaces,
        // catalogs and storage groups, and permissions come last. The superclass
        // writeStorageDesign is not called, so this method writes these 24 sets and nothing else.
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getOwnerSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getDataBaseSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getTableSpaceSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getVCatSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getStorageGroupSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getAliasSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getSynonymSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getDistinctTypeSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getPrivilegesSet());
        // Index, foreign-key and column proxies have delegates registered in initDelegates but no
        // set of their own in this list.
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getTableProxySet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getAUXTableSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getTableViewProxySet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getAUXTableIndexSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getInstanceDescriptorColumnSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getBufferPoolSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getPartitionSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getVolumesSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getStorageTemplateSet());
        // Table partitions, identity columns, triggers, stored procedures, sequences and
        // permissions are written after every other set, in the same relative order as their
        // getters appear here.
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getTablePartitionSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getColumnIdentitySet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getTriggerSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getStoredProcedureSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getSequenceSet());
        writeStorageObjectSet(storageParentNode, storageDesignDB2.getPermissionsSet());
    }

    @Override
    public RDBMSType getRDBMSType() {
        // Returns the same constant as RXMLStorageDesignDB2v80.getRDBMSType, so the writer and the
        // reader report one storage type.
        return StorageDesignDB2v80.RDBMS_TYPE;
    }
}
