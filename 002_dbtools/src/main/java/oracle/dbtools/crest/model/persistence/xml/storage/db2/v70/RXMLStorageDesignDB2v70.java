/*
 * Restores a DB2 v7.0 storage design from an XML DOM document. The constructor fills the inherited
 * delegate registry with one generic reader per DB2 storage object class. recreateStorageDesign
 * runs the inherited loading while two switches are set: the design is flagged as loading, and its
 * table-space set is told not to create default table spaces. recreateObject and recreateDesign
 * load no content: the first always throws and the second always returns null. The RDBMS type
 * reported here is the same constant that the matching v70 writer in this package reports.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.db2.v70;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.ColumnProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.IndexProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.PermissionsDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.StoredProcedureDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.TableProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.TableViewProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.TriggerDB2v70;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.RXMLStorageDesignDB2;

import org.w3c.dom.Document;

/**
 * Concrete v70 reader; the storage passed to recreateStorageDesign must be a StorageDesignDB2v70,
 * or the casts there fail with ClassCastException.
 */
public class RXMLStorageDesignDB2v70 extends RXMLStorageDesignDB2 {

    /**
     * Delegates are registered right after the superclass constructor returns, so each instance
     * has its full set of readers before any of its methods can be called.
     */
    public RXMLStorageDesignDB2v70(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);

        initDelegates(persistenceManager);
    }

    /**
     * Registers 25 delegates, one per storage object class. Each is a new GenericRXMLStorageObject
     * bound to the shared persistence manager, and setWrappeeClass tells it which model class it
     * stands for. The wrappee class is set before insert, so each delegate is complete when handed
     * over. The list holds the same 25 classes the v70 writer registers but in a different order,
     * with DataBase first here and TableSpace first there.
     */
    protected void initDelegates(XMLPersistenceManager persistenceManager) {
        // One local variable is reused; a fresh object is assigned to it before each registration,
        // so no two classes share a delegate.
        GenericRXMLStorageObject ro = null;

        //DataBase

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(DataBaseDB2.class);
        insert(ro);
        //TableSpace

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(TableSpaceDB2.class);
        insert(ro);
        //VCat

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(VCatDB2.class);
        insert(ro);
        //StorageGroup

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(StorageGroupDB2.class);
        insert(ro);
        //DistinctType

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(DistinctTypeDB2.class);
        insert(ro);
        //Privileges

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(PrivilegesDB2.class);
        insert(ro);
        //TableProxy

        ro = new GenericRXMLStorageObject(persistenceManager);
        // Table, index, column and view proxies, triggers, stored procedures and permissions use
        // v70-specific classes; the other delegates use the version-independent DB2 classes.
        ro.setWrappeeClass(TableProxyDB2v70.class);
        insert(ro);
        //AUXTable

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(AUXTableDB2.class);
        insert(ro);
        //IndexProxy

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(IndexProxyDB2v70.class);
        insert(ro);
        //AUXTableIndex

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(AUXTableIndexDB2.class);
        insert(ro);
        //ColumnProxy

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(ColumnProxyDB2v70.class);
        insert(ro);
        //InstanceDescriptorColumn

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(InstanceDescriptorColumnDB2.class);
        insert(ro);
        //TableViewProxy

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(TableViewProxyDB2v70.class);
        insert(ro);
        //Alias

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(AliasDB2.class);
        insert(ro);
        //Partition

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(PartitionDB2.class);
        insert(ro);
        //Synonym

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(SynonymDB2.class);
        insert(ro);
        //BufferPool

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(BufferPoolDB2.class);
        insert(ro);

        //Owner

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(Owner.class);
        insert(ro);

        //Volumes

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(VolumesDB2.class);
        insert(ro);
        //StorageTemplate

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(StorageTemplateDB2.class);
        insert(ro);
        //IndexPartition

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(IndexPartitionDB2.class);
        insert(ro);
        //ColumnIdentity

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(ColumnIdentityDB2.class);
        insert(ro);
        //Trigger

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(TriggerDB2v70.class);
        insert(ro);
        //StoredProcedure

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(StoredProcedureDB2v70.class);
        insert(ro);
        //Permissions

        ro = new GenericRXMLStorageObject(persistenceManager);
        ro.setWrappeeClass(PermissionsDB2v70.class);
        insert(ro);

    }

    /**
     * Always throws, whatever the arguments, so a v70 storage design can be read only through
     * recreateStorageDesign, and nothing is added to the model here.
     */
    @Override
    public Object recreateObject(Document doc, Design model, boolean insertInModel) {
        throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead");
    }

    /**
     * Wraps the inherited loading in two switches. Default table-space creation is turned off and
     * the loading flag raised before super.recreateStorageDesign runs, and both are undone
     * afterwards in reverse order, so the design is back to normal behaviour once the stored
     * content is in place.
     */
    @Override
    public void recreateStorageDesign(Document doc, StorageDesign storage, boolean insertInStorageDesign) {
        //Default table spaces are not created while the stored design is loaded.
        ((StorageDesignDB2v70) storage).getTableSpaceSet().setCreateDefaultTableSpaces(false);

        storage.setLoading(true);

        super.recreateStorageDesign(doc, storage, insertInStorageDesign);

        // These resets run only when the superclass call returns normally; an exception leaves the
        // loading flag raised and default table-space creation off.
        storage.setLoading(false);

        ((StorageDesignDB2v70) storage).getTableSpaceSet().setCreateDefaultTableSpaces(true);
    }

    /**
     * Returns the same constant as the v70 writer, so reader and writer report one RDBMS type.
     */
    @Override
    public RDBMSType getRDBMSType() {
        return StorageDesignDB2v70.RDBMS_TYPE;
    }

    /**
     * Always returns null and reads nothing; for this class only recreateStorageDesign restores
     * content.
     */
    @Override
    public Object recreateDesign(Document doc, DesignPart design, boolean insertInDesign) {
        return null;
    }
}
