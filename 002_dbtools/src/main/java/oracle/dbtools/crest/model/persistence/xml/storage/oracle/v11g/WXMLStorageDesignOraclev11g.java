/*
 * Supplies the XML storage writer for Oracle 11g physical storage designs, built on the 10g writer
 * it extends. The constructor hands the persistence manager to the 10g superclass. initDelegates
 * builds one GenericWXMLStorageObject per storage model class and registers each through the
 * inherited insert method. The registered set mostly reuses the 10g model classes, with 11g
 * classes for table and column proxies, snapshots, partition lists, partitions and list
 * partitions. getRDBMSType reports the 11g RDBMS type, so code that reads the type can tell this
 * writer apart from the 10g one.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ASMDiskOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterColumnOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ContextOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataBaseOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DimensionAttributeOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DimensionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DirectoryOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DiskGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableColumnOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FailGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HierarchyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LevelOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.MethodParamProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.MethodProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.QuotaItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RedoLogGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RoleOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RollbackSegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StoredProcedureOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StructuredTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SynonymOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableCheckConstraintOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableViewProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TypeElementProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UndoTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.SnapshotOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v10g.WXMLStorageDesignOraclev10g;

/**
 * Inherits the registry and the insert method from the 10g writer; this subclass changes only the
 * set of registered storage classes and the reported RDBMS type.
 */
public class WXMLStorageDesignOraclev11g extends WXMLStorageDesignOraclev10g {
    
    /**
     * The persistence manager is passed unchanged to the 10g superclass, and the constructor does
     * no other work; in particular it does not call initDelegates itself.
     */
    public WXMLStorageDesignOraclev11g(
        XMLPersistenceManager xmlPersistenceManager)
    {
        super(xmlPersistenceManager);
    }

    /**
     * Registers exactly 57 generic delegates, one per model class, each built with the same
     * persistence manager that was passed in. It never calls a superclass version of this method,
     * so the listed classes are the whole set this method adds. To support another storage object,
     * add one more three-line block of create, setWrappeeClass and insert.
     */
    protected void initDelegates(XMLPersistenceManager xmlPersistenceManager) {
        // A single local reference, reassigned for each class; each block still creates its own
        // delegate object.
        GenericWXMLStorageObject delegate;
        
        // Every delegate gets a new GenericWXMLStorageObject rather than a shared one, because
        // each delegate keeps its own wrappee class. Reusing one instance and calling
        // setWrappeeClass on it again would overwrite the class that an earlier insert had
        // registered.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        // The wrappee class is set before insert, so the delegate already carries its class when
        // it enters the registry.
        delegate.setWrappeeClass(StructuredTypeProxyOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TypeElementProxyOraclev10g.class);
        insert(delegate);   

        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(MethodProxyOraclev10g.class);
        insert(delegate);   
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(MethodParamProxyOraclev10g.class);
        insert(delegate);   
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(CollectionTypeProxyOraclev10g.class);
        insert(delegate);   
        
        // The three tablespace kinds (ordinary, temporary and undo) each get their own delegate,
        // since each is a separate model class.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TableSpaceOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TemporaryTablespaceOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(UndoTablespaceOraclev10g.class);
        insert(delegate);
        
        // Database-level structures follow: the database, its data files, redo log groups, users
        // and their quota items, all taken from the 10g model package.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(DataBaseOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(DataFileOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(RedoLogGroupOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(UserOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(QuotaItemOraclev10g.class);
        insert(delegate);
        
        // Tables use the 11g proxy class here instead of a 10g table proxy, so table storage
        // objects in an 11g design are handled by this delegate.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TableProxyOraclev11g.class);
        insert(delegate);
        
        // External tables and their columns keep the 10g classes, although ordinary tables and
        // columns around them use 11g proxies.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ExternalTableOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ExternalTableColumnOraclev10g.class);
        insert(delegate);
        
        // Columns likewise use the 11g proxy class; index, primary key and foreign key proxies
        // that follow stay on the 10g classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ColumnProxyOraclev11g.class);
        insert(delegate);

        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(IndexProxyOraclev10g.class);
        insert(delegate);
                
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(PKProxyOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(FKProxyOraclev10g.class);
        insert(delegate);
        
        // Only the list storage template partition uses the 10g class; the other partition entries
        // further down are registered with their 11g classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ListStorageTemplatePartitionOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ClusterOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ClusterIndexOraclev10g.class);
        insert(delegate);
        
        // Segments and rollback segments both use the 10g model classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(SegmentOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(RollbackSegmentOraclev10g.class);
        insert(delegate);
        
        // Snapshots are registered with the 11g class.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(SnapshotOraclev11g.class);
        insert(delegate);
        
        // The partition list, the partition and the list partition are registered together, all
        // three with 11g classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(PartitionListOraclev11g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(PartitionOraclev11g.class);
        insert(delegate);

        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ListPartitionOraclev11g.class);
        insert(delegate);
        
        // LOB storage and unique constraints keep their 10g classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(LobStorageOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(UniqueOraclev10g.class);
        insert(delegate);
        
        // Hash partitions for tables and for indexes each have their own delegate, and so do the
        // LOB items of each.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(HashPartitionOraclev10g.class);
        insert(delegate);
            
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(HashPartitionLobItemOraclev10g.class);
        insert(delegate);
            
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(IndexHashPartitionOraclev10g.class);
        insert(delegate);
            
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(IndexHashPartitionLobItemOraclev10g.class);
        insert(delegate);
            
        // Security and schema objects follow: roles, table/view proxies, sequences and
        // permissions, all using 10g classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(RoleOraclev10g.class);
        insert(delegate);
            
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TableViewProxyOraclev10g.class);
        insert(delegate);
            
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(SequenceOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(PermissionsOraclev10g.class);
        insert(delegate);
        
        // Global index partitioning needs two delegates, one for the list of partitions and one
        // for each partition in it.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(IndexGlobalPartitionsListOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(IndexGlobalPartitionOraclev10g.class);
        insert(delegate);
        
        // Cluster columns, synonyms, table check constraints, directories, triggers and stored
        // procedures each get a delegate of their own.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ClusterColumnOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(SynonymOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TableCheckConstraintOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(DirectoryOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(TriggerOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(StoredProcedureOraclev10g.class);
        insert(delegate);
        
        // Dimension structures are registered here: levels, hierarchies, dimension attributes and
        // the dimension itself.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(LevelOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(HierarchyOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(DimensionAttributeOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(DimensionOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(BitmapJoinIndexOraclev10g.class);
        insert(delegate);
        
        // Contexts and the ASM storage classes (disk groups, fail groups and ASM disks) follow,
        // all using 10g classes.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ContextOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(DiskGroupOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(FailGroupOraclev10g.class);
        insert(delegate);
        
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(ASMDiskOraclev10g.class);
        insert(delegate);
        
        // LocalIndexProperties comes from the storage package that has no version suffix; it is
        // the only registered class here outside the v10g and v11g packages.
        delegate = new GenericWXMLStorageObject(xmlPersistenceManager);
        delegate.setWrappeeClass(LocalIndexProperties.class);
        insert(delegate);
    }

    /**
     * Returns the constant held by the 11g storage design model class, not a value of its own.
     * Callers that choose behaviour by RDBMS type therefore get the 11g type from this writer,
     * even though most of its delegates handle 10g model classes.
     */
    public RDBMSType getRDBMSType() {
        return StorageDesignOraclev11g.RDBMS_TYPE;
    }

}
