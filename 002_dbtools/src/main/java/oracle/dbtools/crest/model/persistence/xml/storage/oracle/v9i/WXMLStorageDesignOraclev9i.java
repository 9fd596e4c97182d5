/*
 * Serializes an Oracle storage design of this version to XML. When delegates are set up, each
 * storage object class of this version gets its own GenericWXMLStorageObject. Each one is
 * configured only by the class it wraps and added through insert, after the parent has added its
 * own delegates. When a design is written, the parent writes its part first. The design is then
 * cast to StorageDesignOraclev9i, and each of its object sets is passed to writeStorageObjectSet
 * in a fixed sequence on the same element. getRDBMSType takes its value from the model class, so
 * the writer and the design it serializes report the same RDBMS type.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterColumnOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.CollectionTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataBaseOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataFileOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DimensionAttributeOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DimensionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DirectoryOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableColumnOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HierarchyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LevelOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodParamProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.QuotaItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RedoLogGroupOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RollbackSegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StoredProcedureOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SynonymOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableCheckConstraintOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TypeElementProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.WXMLStorageDesignOracle;

import org.w3c.dom.Element;

/**
 * Builds on WXMLStorageDesignOracle and reuses its insert and writeStorageObjectSet helpers. It
 * adds the version-specific delegates and object sets on top of what the parent already handles.
 */
public class WXMLStorageDesignOraclev9i extends WXMLStorageDesignOracle
{
	/**
	 * Passes the persistence manager straight to the parent. This class declares no fields of its
	 * own, so all state lives in the parent and in the delegates it registers.
	 */
	public WXMLStorageDesignOraclev9i(XMLPersistenceManager persister)
	{
		super(persister);
	}
	
	/**
	 * Registers one delegate per object class. Every block follows the same three steps: create a
	 * new GenericWXMLStorageObject for the same persister, set the model class it wraps, and
	 * insert it. A new object class needs a block like this here, and a matching
	 * writeStorageObjectSet call in writeStorageDesign for its set.
	 */
	protected void initDelegates(XMLPersistenceManager persister) 
	{
		// The parent's delegates are inserted before any of the ones below. The collection
		// therefore receives the shared Oracle entries first and the version-specific entries
		// after them.
		super.initDelegates(persister);
		// The variable is reassigned to a new instance before each setWrappeeClass call instead of
		// reconfiguring an earlier one. As a result, every inserted delegate is a separate object
		// holding its own wrappee class.
		GenericWXMLStorageObject anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(StructuredTypeProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(TypeElementProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(MethodProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(MethodParamProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(CollectionTypeProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		// Regular, temporary and undo tablespaces are registered as three distinct classes, each
		// with its own delegate, rather than one delegate covering all three.
		anObject.setWrappeeClass(TableSpaceOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(TemporaryTablespaceOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(UndoTablespaceOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(DataBaseOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(DataFileOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(RedoLogGroupOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(UserOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(QuotaItemOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		// Proxy classes such as this one, and the column, index, key and view proxies further
		// down, are registered exactly like the standalone storage objects, through the same
		// generic delegate type.
		anObject.setWrappeeClass(TableProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ExternalTableOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ExternalTableColumnOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ColumnProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(IndexProxyOraclev9i.class);
        insert(anObject);
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(PKProxyOraclev9i.class);
        insert(anObject);
    	anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(FKProxyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ListStorageTemplatePartitionOraclev9i .class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ClusterOraclev9i.class);
        insert(anObject);

        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ClusterIndexOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(SegmentOraclev9i.class);
        insert(anObject);

        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(RollbackSegmentOraclev9i.class);
        insert(anObject);

        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(SnapshotOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		// The partitioning classes are registered in the same sequence in which their sets are
		// later written: partition list, partition, list partition, LOB storage, hash partition,
		// then hash partition LOB item.
		anObject.setWrappeeClass(PartitionListOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(PartitionOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ListPartitionOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(LobStorageOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(HashPartitionOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(HashPartitionLobItemOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(RoleOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(TableViewProxyOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(SequenceOraclev9i.class);
        insert(anObject);
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(PermissionsOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		// Global index partitions have two classes, one for the list and one for a single
		// partition. Each class gets its own delegate, because a wrappee class is set per
		// delegate.
		anObject.setWrappeeClass(IndexGlobalPartitionsListOraclev9i.class);
        insert(anObject);
        
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(IndexGlobalPartitionOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ClusterColumnOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(SynonymOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(UniqueOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(TableCheckConstraintOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(DirectoryOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(TriggerOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(StoredProcedureOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(LevelOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(HierarchyOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(DimensionAttributeOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(DimensionOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(BitmapJoinIndexOraclev9i.class);
        insert(anObject);
		anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(ContextOraclev9i.class);
        insert(anObject);
        
        // LocalIndexProperties comes from the shared Oracle storage package rather than the
        // version package. It is still registered here, as the last of the delegates.
        anObject=new GenericWXMLStorageObject(persister);
		anObject.setWrappeeClass(LocalIndexProperties.class);
        insert(anObject);
	}

	/**
	 * Returns the parent's answer unchanged. Which objects this writer accepts is therefore
	 * decided entirely by WXMLStorageDesignOracle.canWrite.
	 */
	public boolean canWrite(Object anObject)
	{
		return super.canWrite(anObject);
	}
	
	/**
	 * Writes the design on aNode in two stages: the parent's content, then the version-specific
	 * sets. The calls run strictly in the sequence below, so any output they add to aNode follows
	 * that sequence. Moving a call changes the layout of the saved XML.
	 */
	public void writeStorageDesign(Element aNode, StorageDesign aStorageDesign)
	{
		// Calling the parent first means its shared content is handled before any version-specific
		// set is written on the same element.
		super.writeStorageDesign(aNode, aStorageDesign);
		// The design must be a StorageDesignOraclev9i. Any other StorageDesign makes this cast
		// throw ClassCastException, and by then the parent call has already run on aNode. A null
		// design that reaches this line passes the cast but fails at the first getter below.
		StorageDesignOraclev9i aStorageDesignOraclev9i=(StorageDesignOraclev9i)aStorageDesign;
		// The type-related proxy sets are written first, ahead of the physical storage objects.
		// These are structured types, their elements, methods, method parameters and collection
		// types.
		writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getStructuredTypeProxySet());
		writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getTypeElementProxySet());
		writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getMethodProxySet());
		writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getMethodParamProxySet());
		writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getCollectionTypeProxySet());
        // The database and its physical storage come next: the database, the three kinds of
        // tablespace, data files, redo log groups, then users and their quotas.
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getDataBaseSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getTableSpaceSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getTemporaryTablespaceSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getUndoTablespaceSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getDataFileSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getRedoLogGroupSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getUserSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getQuotaItemSet());
        // The table-related sets follow: table proxies, external tables and their columns, list
        // storage templates, clusters, cluster indexes, segments, rollback segments and snapshots.
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getTableProxySet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getExternalTableSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getExternalColumnSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getListStorageTemplatePartitionSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getClusterSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getClusterIndexSet());    
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getSegmentSet());    
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getRollbackSegmentSet());    
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getSnapshotSet());    
        // The partitioning sets are written in the same relative order in which their delegates
        // were registered in initDelegates.
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getPartitionListSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getPartitionSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getListPartitionSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getLobStorageSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getHashPartitionSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getHashPartitionLobItemSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getRoleSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getTableViewProxySet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getSequenceSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getPermissionsSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getIndexGlobalPartitionsListSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getIndexGlobalPartitionSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getClusterColumnSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getSynonymSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getNotNullConstraintSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getDirectorySet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getTriggerSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getStoredProcedureSet());
        // The dimension-related sets go out in the order level, hierarchy, dimension attribute,
        // dimension, which matches the order their delegates are registered.
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getLevelSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getHierarchySet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getDimensionAttributeSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getDimensionSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getBitmapJoinIndexSet());
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getContextSet());
        // The local index properties set is written last, just as its delegate is the last one
        // inserted in initDelegates.
        writeStorageObjectSet(aNode, aStorageDesignOraclev9i.getLocalIndexPropertiesSet());
	}    

/**
 * Returns the constant declared on StorageDesignOraclev9i rather than a value of its own. The
 * writer therefore always reports the same type as the design class it casts to in
 * writeStorageDesign.
 */
public RDBMSType getRDBMSType()
{
    return StorageDesignOraclev9i.RDBMS_TYPE;
}
}
