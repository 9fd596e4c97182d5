/*
 * Writes a DB2 v7.0 storage design into an XML DOM element. The constructor registers one generic
 * writer delegate per DB2 storage object class. writeStorageDesign then walks 23 object sets of
 * the design in a fixed order, passing each one with the target element to the inherited
 * writeStorageObjectSet. canWrite adds nothing to the inherited check, and the reported RDBMS type
 * is the same constant the v70 reader in this package uses, which pairs the two.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.db2.v70;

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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.WXMLStorageDesignDB2;

import org.w3c.dom.Element;

/**
 * Concrete writer whose writeStorageDesign accepts only a StorageDesignDB2v70; any other
 * StorageDesign fails the cast with ClassCastException.
 */
public class WXMLStorageDesignDB2v70 extends WXMLStorageDesignDB2 {

    /**
     * The delegate list is built right after the superclass constructor returns, so each instance
     * is fully set up before any write call.
     */
    public WXMLStorageDesignDB2v70(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);

        initDelegates(persistenceManager);
    }

    /**
     * Registers 25 delegates. Each is a new GenericWXMLStorageObject that shares the persistence
     * manager and is bound to one model class through setWrappeeClass before insert receives it.
     * The classes are the same 25 the v70 reader registers; here TableSpace comes before DataBase,
     * the reverse of the reader's opening pair.
     */
    protected void initDelegates(XMLPersistenceManager persistenceManager) {
        // The variable is reused; each registration gets a newly built object, so no delegate is
        // shared between two classes.
        GenericWXMLStorageObject wo = null;
        
        //TableSpace
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(TableSpaceDB2.class);
        insert(wo);
        
        
        //DataBase
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(DataBaseDB2.class);
        insert(wo);

        //VCat
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(VCatDB2.class);
        insert(wo);
        
        //StorageGroup
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(StorageGroupDB2.class);
        insert(wo);

        //DistinctType
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(DistinctTypeDB2.class);
        insert(wo);
        
        //Privileges
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(PrivilegesDB2.class);
        insert(wo);
        
        //TableProxy
        wo = new GenericWXMLStorageObject(persistenceManager);
        // Table, index, column and view proxies, triggers, stored procedures and permissions use
        // v70-specific classes; the remaining delegates use the version-independent DB2 classes.
        wo.setWrappeeClass(TableProxyDB2v70.class);
        insert(wo);
        
        //AUXTable
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(AUXTableDB2.class);
        insert(wo);
        
        //IndexProxy
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(IndexProxyDB2v70.class);
        insert(wo);
        
        //AUXTableIndex
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(AUXTableIndexDB2.class);
        insert(wo);
        
        //ColumnProxy
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(ColumnProxyDB2v70.class);
        insert(wo);
        
        //InstanceDescriptorColumn
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(InstanceDescriptorColumnDB2.class);
        insert(wo);
        
        //TableViewProxy
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(TableViewProxyDB2v70.class);
        insert(wo);
        
        //Alias
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(AliasDB2.class);
        insert(wo);
        
        //Partition
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(PartitionDB2.class);
        insert(wo);
        
        //Synonym
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(SynonymDB2.class);
        insert(wo);
        
        //BufferPool
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(BufferPoolDB2.class);
        insert(wo);

        //Owner
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(Owner.class);
        insert(wo);

        //Volumes
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(VolumesDB2.class);
        insert(wo);
        
        //StorageTemplate
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(StorageTemplateDB2.class);
        insert(wo);
        
        //IndexPartition
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(IndexPartitionDB2.class);
        insert(wo);
        
        //ColumnIdentity
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(ColumnIdentityDB2.class);
        insert(wo);
        
        //Trigger
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(TriggerDB2v70.class);
        insert(wo);
        
        //StoredProcedure
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(StoredProcedureDB2v70.class);
        insert(wo);
        
        //Permissions
        wo = new GenericWXMLStorageObject(persistenceManager);
        wo.setWrappeeClass(PermissionsDB2v70.class);
        insert(wo);
        
    }
    
    /**
     * Delegates straight to the inherited check, so the answer for any object is exactly the
     * superclass's; the override only restates it.
     */
    @Override
    public boolean canWrite(Object o) {
        return super.canWrite(o);
    }

    /**
     * Calls writeStorageObjectSet once for each of 23 object sets of the design, all against the
     * same element el and always in this order. Owners, databases and table spaces come first,
     * then the catalog, storage group, alias, synonym, distinct type and privileges sets, then
     * tables, views and their related sets, and finally triggers, stored procedures and
     * permissions.
     */
    @Override
    public void writeStorageDesign(Element el, StorageDesign design) {
        // Every getter below depends on this cast; a design of another type stops the method
        // before any set is written.
        StorageDesignDB2v70 storage = (StorageDesignDB2v70) design;

        writeStorageObjectSet(el, storage.getOwnerSet());

        writeStorageObjectSet(el, storage.getDataBaseSet());

        writeStorageObjectSet(el, storage.getTableSpaceSet());

        writeStorageObjectSet(el, storage.getVCatSet());

        writeStorageObjectSet(el, storage.getStorageGroupSet());

        writeStorageObjectSet(el, storage.getAliasSet());

        writeStorageObjectSet(el, storage.getSynonymSet());

        writeStorageObjectSet(el, storage.getDistinctTypeSet());

        writeStorageObjectSet(el, storage.getPrivilegesSet());

        // Table proxies are passed before auxiliary tables, view proxies and auxiliary table
        // indexes.
        writeStorageObjectSet(el, storage.getTableProxySet());

        writeStorageObjectSet(el, storage.getAUXTableSet());

        writeStorageObjectSet(el, storage.getTableViewProxySet());

        writeStorageObjectSet(el, storage.getAUXTableIndexSet());

        writeStorageObjectSet(el, storage.getInstanceDescriptorColumnSet());

        writeStorageObjectSet(el, storage.getBufferPoolSet());

        writeStorageObjectSet(el, storage.getPartitionSet());

        writeStorageObjectSet(el, storage.getVolumesSet());

        writeStorageObjectSet(el, storage.getStorageTemplateSet());

        writeStorageObjectSet(el, storage.getIndexPartitionSet());

        writeStorageObjectSet(el, storage.getColumnIdentitySet());

        // Triggers, stored procedures and permissions are the last three sets, after all table,
        // column and storage sets.
        writeStorageObjectSet(el, storage.getTriggerSet());

        writeStorageObjectSet(el, storage.getStoredProcedureSet());

        writeStorageObjectSet(el, storage.getPermissionsSet());
    }

    /**
     * Same constant as the v70 reader returns, so both sides identify one RDBMS type.
     */
    @Override
    public RDBMSType getRDBMSType() {
        return StorageDesignDB2v70.RDBMS_TYPE;
    }

}
