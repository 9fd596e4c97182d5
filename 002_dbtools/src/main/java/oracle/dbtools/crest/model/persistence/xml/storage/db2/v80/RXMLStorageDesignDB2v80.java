/*
 * Loads a DB2 v8.0 storage design from an XML DOM Document. The constructor fills the inherited
 * delegate table with one GenericRXMLStorageObject per storage class, and each one is bound to the
 * same persistence manager. recreateStorageDesign hands the whole document to the superclass
 * reader. While it does, the design is flagged as loading and default table-space creation is
 * switched off. Single objects and plain designs are not recreated here: recreateObject always
 * throws and recreateDesign always returns null, while getRDBMSType ties the reader to the
 * StorageDesignDB2v80 type constant.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.db2.v80;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.RXMLStorageDesignDB2;

import org.w3c.dom.Document;

public class RXMLStorageDesignDB2v80 extends RXMLStorageDesignDB2 {

    /**
     * Delegates are registered only after the superclass constructor has returned, through the
     * inherited insert. Because initDelegates is protected and dispatched dynamically, a subclass
     * that overrides it has its own version run here in place of this one.
     */
    public RXMLStorageDesignDB2v80(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
        initDelegates(persistenceManager);
    }

    /**
     * Registers 27 delegates, one per DB2 storage class that a stored design may contain. Each
     * three-line step builds a fresh GenericRXMLStorageObject, sets the class it wraps and inserts
     * it. The local variable is reused, but every insert receives a distinct instance. A new v8.0
     * storage class needs an entry here and a matching one in
     * WXMLStorageDesignDB2v80.initDelegates, which wraps the same 27 classes.
     */
    protected void initDelegates(XMLPersistenceManager persistenceManager) {
        GenericRXMLStorageObject shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(DataBaseDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableSpaceDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(VCatDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(StorageGroupDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(DistinctTypeDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(PrivilegesDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableProxyDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(AUXTableDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(IndexProxyDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(FKProxyDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(AUXTableIndexDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(ColumnProxyDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(InstanceDescriptorColumnDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableViewProxyDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(AliasDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TableSpacePartitionDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(SynonymDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(BufferPoolDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(Owner.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(VolumesDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(StorageTemplateDB2.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(ColumnIdentityDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TriggerDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(TablePartitionDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(StoredProcedureDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(SequenceDB2v80.class);
        insert(shared);
        shared = new GenericRXMLStorageObject(persistenceManager);
        shared.setWrappeeClass(PermissionsDB2v80.class);
        insert(shared);
    }

    @Override
    public Object recreateObject(Document document, Design design, boolean checkForId) {
        // Always throws, whatever the arguments, so this reader cannot be driven through the
        // generic single-object path. Callers have to go through recreateStorageDesign with an
        // existing storage design instance.
        throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead");
    }

    @Override
    public void recreateStorageDesign(Document document, StorageDesign storageDesign, boolean loadingFromScratch) {
        // The cast fails with ClassCastException for any storage design that is not a
        // StorageDesignDB2v80, so only v8.0 designs can be passed in.
        StorageDesignDB2v80 storageDesignDB2 = (StorageDesignDB2v80) storageDesign;
        // default table spaces are not created while the stored ones are being loaded
        storageDesignDB2.getTableSpaceSet().setCreateDefaultTableSpaces(false);
        // The loading flag is set on the same design object just before the superclass walks the
        // document, and it is cleared as soon as that call returns.
        storageDesign.setLoading(true);
        super.recreateStorageDesign(document, storageDesign, loadingFromScratch);
        storageDesign.setLoading(false);
        // Both flags end at fixed values: loading is set to false and default table-space creation
        // to true. Neither is put back to what it held before the call.
        storageDesignDB2.getTableSpaceSet().setCreateDefaultTableSpaces(true);
    }

    @Override
    public RDBMSType getRDBMSType() {
        // Returns the same constant as WXMLStorageDesignDB2v80.getRDBMSType, so the reader and the
        // writer report one storage type.
        return StorageDesignDB2v80.RDBMS_TYPE;
    }

    @Override
    public Object recreateDesign(Document document, DesignPart designPart, boolean transferable) {
        // Always returns null, and the document, design part and transferable flag are all
        // ignored.
        return null;
    }
}
