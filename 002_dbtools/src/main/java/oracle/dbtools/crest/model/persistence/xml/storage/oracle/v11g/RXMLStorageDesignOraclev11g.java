/*
 * Builds the table of XML storage delegates for the Oracle 11g storage design and reports the 11g
 * database type, extending the 10g delegate class. The constructor hands the persistence manager
 * to the parent, and the initDelegates override fills the table. Each delegate is a
 * GenericRXMLStorageObject bound to that manager and to one model class, then passed to the
 * inherited insert. Most wrapped classes come from the 10g model package. The 11g ones are the
 * table, column, snapshot and partition classes, and one unversioned class holds local index
 * properties. getRDBMSType ties objects handled here to the 11g design constant rather than to the
 * parent's.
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v10g.RXMLStorageDesignOraclev10g;

/**
 * XML storage object delegates for the Oracle 11g Storage Design
 * 
 */
public class RXMLStorageDesignOraclev11g extends RXMLStorageDesignOraclev10g {

	/**
	 * Does nothing beyond the parent constructor, so the only place this class adds behaviour is
	 * the two overrides below. A change to how the manager is stored or when delegates are built
	 * belongs in the parent, not here.
	 */
	public RXMLStorageDesignOraclev11g(XMLPersistenceManager persistanceManager) {
		super(persistanceManager);
	}

	/**
	 * Replaces the parent's initDelegates outright and never calls super.initDelegates, so nothing
	 * the 10g version registers is added along this path. Every model class the 11g design must
	 * read or write needs its own block in this method. A class left out gets no delegate from
	 * here, even if the 10g parent lists it. To add a type, copy one block: create a new object
	 * with the same manager, set its wrappee class, then call insert.
	 */
	@Override
	protected void initDelegates(XMLPersistenceManager persistanceManager) {
		// Each block makes a fresh GenericRXMLStorageObject held only in a local variable, so no
		// delegate instance is shared between two model classes. Every delegate is given the same
		// persistanceManager passed into this method. setWrappeeClass is always called before
		// insert, so the object handed over already names the class it serves. The first group
		// wraps the structured type, type element, method, method parameter and collection type
		// proxies, all taken unchanged from the 10g model package.
		GenericRXMLStorageObject structuredTypeProxyObject;
		structuredTypeProxyObject = new GenericRXMLStorageObject(persistanceManager);
		structuredTypeProxyObject.setWrappeeClass(StructuredTypeProxyOraclev10g.class);
		insert(structuredTypeProxyObject);
		
		GenericRXMLStorageObject typeElementProxyObject;
		typeElementProxyObject = new GenericRXMLStorageObject(persistanceManager);
		typeElementProxyObject.setWrappeeClass(TypeElementProxyOraclev10g.class);
		insert(typeElementProxyObject);
		
		GenericRXMLStorageObject methodProxyObject;
		methodProxyObject = new GenericRXMLStorageObject(persistanceManager);
		methodProxyObject.setWrappeeClass(MethodProxyOraclev10g.class);
		insert(methodProxyObject);
		
		GenericRXMLStorageObject methodParamProxyObject;
		methodParamProxyObject = new GenericRXMLStorageObject(persistanceManager);
		methodParamProxyObject.setWrappeeClass(MethodParamProxyOraclev10g.class);
		insert(methodParamProxyObject);
		
		GenericRXMLStorageObject collectionTypeProxyObject;
		collectionTypeProxyObject = new GenericRXMLStorageObject(persistanceManager);
		collectionTypeProxyObject.setWrappeeClass(CollectionTypeProxyOraclev10g.class);
		insert(collectionTypeProxyObject);

		// Tablespace, temporary tablespace and undo tablespace each get their own delegate. A
		// delegate made for the general tablespace class is not reused for the two other kinds.
		GenericRXMLStorageObject tableSpaceObject;
		tableSpaceObject = new GenericRXMLStorageObject(persistanceManager);
		tableSpaceObject.setWrappeeClass(TableSpaceOraclev10g.class);
		insert(tableSpaceObject);
		
		GenericRXMLStorageObject temporaryTablespaceObject;
		temporaryTablespaceObject = new GenericRXMLStorageObject(persistanceManager);
		temporaryTablespaceObject.setWrappeeClass(TemporaryTablespaceOraclev10g.class);
		insert(temporaryTablespaceObject);
		
		GenericRXMLStorageObject undoTablespaceObject;
		undoTablespaceObject = new GenericRXMLStorageObject(persistanceManager);
		undoTablespaceObject.setWrappeeClass(UndoTablespaceOraclev10g.class);
		insert(undoTablespaceObject);
		
		// Database, data file, redo log group, user and quota item delegates all wrap 10g model
		// classes. The 11g design stores these through the same model types the 10g design uses.
		GenericRXMLStorageObject dataBaseObject;
		dataBaseObject = new GenericRXMLStorageObject(persistanceManager);
		dataBaseObject.setWrappeeClass(DataBaseOraclev10g.class);
		insert(dataBaseObject);
		
		GenericRXMLStorageObject dataFileObject;
		dataFileObject = new GenericRXMLStorageObject(persistanceManager);
		dataFileObject.setWrappeeClass(DataFileOraclev10g.class);
		insert(dataFileObject);
		
		GenericRXMLStorageObject redoLogGroupObject;
		redoLogGroupObject = new GenericRXMLStorageObject(persistanceManager);
		redoLogGroupObject.setWrappeeClass(RedoLogGroupOraclev10g.class);
		insert(redoLogGroupObject);
		
		GenericRXMLStorageObject userObject;
		userObject = new GenericRXMLStorageObject(persistanceManager);
		userObject.setWrappeeClass(UserOraclev10g.class);
		insert(userObject);
		
		GenericRXMLStorageObject quotaItemObject;
		quotaItemObject = new GenericRXMLStorageObject(persistanceManager);
		quotaItemObject.setWrappeeClass(QuotaItemOraclev10g.class);
		insert(quotaItemObject);
		
		// One of the places where the 11g model differs: the table proxy delegate wraps
		// TableProxyOraclev11g rather than a 10g class. If this line pointed back at a 10g class,
		// 11g table proxies would have no matching delegate here.
		GenericRXMLStorageObject tableProxyObject;
		tableProxyObject = new GenericRXMLStorageObject(persistanceManager);
		tableProxyObject.setWrappeeClass(TableProxyOraclev11g.class);
		insert(tableProxyObject);
		
		// The external table and external table column delegates stay on 10g classes, even though
		// the plain table proxy just above uses the 11g class.
		GenericRXMLStorageObject externalTableObject;
		externalTableObject = new GenericRXMLStorageObject(persistanceManager);
		externalTableObject.setWrappeeClass(ExternalTableOraclev10g.class);
		insert(externalTableObject);
		
		GenericRXMLStorageObject externalTableColumnObject;
		externalTableColumnObject = new GenericRXMLStorageObject(persistanceManager);
		externalTableColumnObject.setWrappeeClass(ExternalTableColumnOraclev10g.class);
		insert(externalTableColumnObject);
		
		// The column proxy is the second 11g class in the list. Like the table proxy, it replaces
		// the 10g column type for this design.
		GenericRXMLStorageObject columnProxyObject;
		columnProxyObject = new GenericRXMLStorageObject(persistanceManager);
		columnProxyObject.setWrappeeClass(ColumnProxyOraclev11g.class);
		insert(columnProxyObject);
		
		// Index, primary key and foreign key proxies keep their 10g wrappees, so only the table
		// and column proxies in this area change for 11g.
		GenericRXMLStorageObject indexProxyObject;
		indexProxyObject = new GenericRXMLStorageObject(persistanceManager);
		indexProxyObject.setWrappeeClass(IndexProxyOraclev10g.class);
		insert(indexProxyObject);
		
		GenericRXMLStorageObject pkProxyObject;
		pkProxyObject = new GenericRXMLStorageObject(persistanceManager);
		pkProxyObject.setWrappeeClass(PKProxyOraclev10g.class);
		insert(pkProxyObject);
		
		GenericRXMLStorageObject fkProxyObject;
		fkProxyObject = new GenericRXMLStorageObject(persistanceManager);
		fkProxyObject.setWrappeeClass(FKProxyOraclev10g.class);
		insert(fkProxyObject);
		
		// The list storage template partition, cluster, cluster index, segment and rollback
		// segment delegates wrap 10g classes. The cluster column delegate further down is
		// registered apart from these cluster blocks.
		GenericRXMLStorageObject listStorageTemplatePartitionObject;
		listStorageTemplatePartitionObject = new GenericRXMLStorageObject(persistanceManager);
		listStorageTemplatePartitionObject.setWrappeeClass(ListStorageTemplatePartitionOraclev10g.class);
		insert(listStorageTemplatePartitionObject);
		
		GenericRXMLStorageObject clusterObject;
		clusterObject = new GenericRXMLStorageObject(persistanceManager);
		clusterObject.setWrappeeClass(ClusterOraclev10g.class);
		insert(clusterObject);
		
		GenericRXMLStorageObject clusterIndexObject;
		clusterIndexObject = new GenericRXMLStorageObject(persistanceManager);
		clusterIndexObject.setWrappeeClass(ClusterIndexOraclev10g.class);
		insert(clusterIndexObject);
		
		GenericRXMLStorageObject segmentObject;
		segmentObject = new GenericRXMLStorageObject(persistanceManager);
		segmentObject.setWrappeeClass(SegmentOraclev10g.class);
		insert(segmentObject);
		
		GenericRXMLStorageObject rollbackSegmentObject;
		rollbackSegmentObject = new GenericRXMLStorageObject(persistanceManager);
		rollbackSegmentObject.setWrappeeClass(RollbackSegmentOraclev10g.class);
		insert(rollbackSegmentObject);
		
		// Snapshot uses the 11g class SnapshotOraclev11g, so snapshot objects in this design are
		// handled by that type and not by a 10g snapshot class.
		GenericRXMLStorageObject snapshotObject;
		snapshotObject = new GenericRXMLStorageObject(persistanceManager);
		snapshotObject.setWrappeeClass(SnapshotOraclev11g.class);
		insert(snapshotObject);

		// The partition list, partition and list partition delegates that follow all wrap 11g
		// classes. They are the only partition-related types in this method taken from the v11g
		// package.
		GenericRXMLStorageObject partitionListObject;
		partitionListObject = new GenericRXMLStorageObject(persistanceManager);
		partitionListObject.setWrappeeClass(PartitionListOraclev11g.class);
		insert(partitionListObject);
		
		GenericRXMLStorageObject partitionObject;
		partitionObject = new GenericRXMLStorageObject(persistanceManager);
		partitionObject.setWrappeeClass(PartitionOraclev11g.class);
		insert(partitionObject);
		
		GenericRXMLStorageObject listPartitionObject;
		listPartitionObject = new GenericRXMLStorageObject(persistanceManager);
		listPartitionObject.setWrappeeClass(ListPartitionOraclev11g.class);
		insert(listPartitionObject);

		// LOB storage and unique constraint delegates return to 10g wrappees.
		GenericRXMLStorageObject lobStorageObject;
		lobStorageObject = new GenericRXMLStorageObject(persistanceManager);
		lobStorageObject.setWrappeeClass(LobStorageOraclev10g.class);
		insert(lobStorageObject);
		
		GenericRXMLStorageObject uniqueObject;
		uniqueObject = new GenericRXMLStorageObject(persistanceManager);
		uniqueObject.setWrappeeClass(UniqueOraclev10g.class);
		insert(uniqueObject);
		
		// Hash partitions, and the LOB items under them, stay on 10g classes. This holds for both
		// the table and the index variants in the next four blocks, unlike the 11g partition and
		// list partition classes above.
		GenericRXMLStorageObject hashPartitionObject;
		hashPartitionObject = new GenericRXMLStorageObject(persistanceManager);
		hashPartitionObject.setWrappeeClass(HashPartitionOraclev10g.class);
		insert(hashPartitionObject);
		
		GenericRXMLStorageObject hashPartitionLobItemObject;
		hashPartitionLobItemObject = new GenericRXMLStorageObject(persistanceManager);
		hashPartitionLobItemObject.setWrappeeClass(HashPartitionLobItemOraclev10g.class);
		insert(hashPartitionLobItemObject);
		
		GenericRXMLStorageObject indexHashPartitionObject;
		indexHashPartitionObject = new GenericRXMLStorageObject(persistanceManager);
		indexHashPartitionObject.setWrappeeClass(IndexHashPartitionOraclev10g.class);
		insert(indexHashPartitionObject);
		
		GenericRXMLStorageObject indexHashPartitionLobItemObject;
		indexHashPartitionLobItemObject = new GenericRXMLStorageObject(persistanceManager);
		indexHashPartitionLobItemObject.setWrappeeClass(IndexHashPartitionLobItemOraclev10g.class);
		insert(indexHashPartitionLobItemObject);
		
		// Role, table-view proxy, sequence and permissions delegates all wrap 10g classes.
		GenericRXMLStorageObject roleObject;
		roleObject = new GenericRXMLStorageObject(persistanceManager);
		roleObject.setWrappeeClass(RoleOraclev10g.class);
		insert(roleObject);
		
		GenericRXMLStorageObject tableViewProxyObject;
		tableViewProxyObject = new GenericRXMLStorageObject(persistanceManager);
		tableViewProxyObject.setWrappeeClass(TableViewProxyOraclev10g.class);
		insert(tableViewProxyObject);
		
		GenericRXMLStorageObject sequenceObject;
		sequenceObject = new GenericRXMLStorageObject(persistanceManager);
		sequenceObject.setWrappeeClass(SequenceOraclev10g.class);
		insert(sequenceObject);
		
		GenericRXMLStorageObject permissionsObject;
		permissionsObject = new GenericRXMLStorageObject(persistanceManager);
		permissionsObject.setWrappeeClass(PermissionsOraclev10g.class);
		insert(permissionsObject);
		
		// The global index partition list and the global index partition each get a delegate built
		// from 10g classes. They are separate from the local index properties delegate at the end.
		GenericRXMLStorageObject indexGlobalPartitionsListObject;
		indexGlobalPartitionsListObject = new GenericRXMLStorageObject(persistanceManager);
		indexGlobalPartitionsListObject.setWrappeeClass(IndexGlobalPartitionsListOraclev10g.class);
		insert(indexGlobalPartitionsListObject);
		
		GenericRXMLStorageObject indexGlobalPartitionObject;
		indexGlobalPartitionObject = new GenericRXMLStorageObject(persistanceManager);
		indexGlobalPartitionObject.setWrappeeClass(IndexGlobalPartitionOraclev10g.class);
		insert(indexGlobalPartitionObject);
		
		// Cluster column, synonym, table check constraint, trigger and stored procedure delegates
		// follow, each wrapping its 10g model class.
		GenericRXMLStorageObject clusterColumnObject;
		clusterColumnObject = new GenericRXMLStorageObject(persistanceManager);
		clusterColumnObject.setWrappeeClass(ClusterColumnOraclev10g.class);
		insert(clusterColumnObject);
		
		GenericRXMLStorageObject synonymObject;
		synonymObject = new GenericRXMLStorageObject(persistanceManager);
		synonymObject.setWrappeeClass(SynonymOraclev10g.class);
		insert(synonymObject);
		
		GenericRXMLStorageObject tableCheckConstraintObject;
		tableCheckConstraintObject = new GenericRXMLStorageObject(persistanceManager);
		tableCheckConstraintObject.setWrappeeClass(TableCheckConstraintOraclev10g.class);
		insert(tableCheckConstraintObject);
		
		GenericRXMLStorageObject triggerObject;
		triggerObject = new GenericRXMLStorageObject(persistanceManager);
		triggerObject.setWrappeeClass(TriggerOraclev10g.class);
		insert(triggerObject);
		
		GenericRXMLStorageObject storedProcedureObject;
		storedProcedureObject = new GenericRXMLStorageObject(persistanceManager);
		storedProcedureObject.setWrappeeClass(StoredProcedureOraclev10g.class);
		insert(storedProcedureObject);
		
		// Level, hierarchy, dimension attribute, dimension and bitmap join index each get a
		// delegate, all wrapping 10g classes.
		GenericRXMLStorageObject levelObject;
		levelObject = new GenericRXMLStorageObject(persistanceManager);
		levelObject.setWrappeeClass(LevelOraclev10g.class);
		insert(levelObject);
		
		GenericRXMLStorageObject hierarchyObject;
		hierarchyObject = new GenericRXMLStorageObject(persistanceManager);
		hierarchyObject.setWrappeeClass(HierarchyOraclev10g.class);
		insert(hierarchyObject);
		
		GenericRXMLStorageObject dimensionAttributeObject;
		dimensionAttributeObject = new GenericRXMLStorageObject(persistanceManager);
		dimensionAttributeObject.setWrappeeClass(DimensionAttributeOraclev10g.class);
		insert(dimensionAttributeObject);
		
		GenericRXMLStorageObject dimensionObject;
		dimensionObject = new GenericRXMLStorageObject(persistanceManager);
		dimensionObject.setWrappeeClass(DimensionOraclev10g.class);
		insert(dimensionObject);
		
		GenericRXMLStorageObject bitmapJoinIndexObject;
		bitmapJoinIndexObject = new GenericRXMLStorageObject(persistanceManager);
		bitmapJoinIndexObject.setWrappeeClass(BitmapJoinIndexOraclev10g.class);
		insert(bitmapJoinIndexObject);
		
		// Context and directory delegates use 10g classes.
		GenericRXMLStorageObject contextObject;
		contextObject = new GenericRXMLStorageObject(persistanceManager);
		contextObject.setWrappeeClass(ContextOraclev10g.class);
		insert(contextObject);
		
		GenericRXMLStorageObject directoryObject;
		directoryObject = new GenericRXMLStorageObject(persistanceManager);
		directoryObject.setWrappeeClass(DirectoryOraclev10g.class);
		insert(directoryObject);
		
		// Disk group, fail group and ASM disk delegates are registered in that order, each
		// wrapping its 10g class.
		GenericRXMLStorageObject diskGroupObject;
		diskGroupObject = new GenericRXMLStorageObject(persistanceManager);
		diskGroupObject.setWrappeeClass(DiskGroupOraclev10g.class);
		insert(diskGroupObject);
		
		GenericRXMLStorageObject failGroupObject;
		failGroupObject = new GenericRXMLStorageObject(persistanceManager);
		failGroupObject.setWrappeeClass(FailGroupOraclev10g.class);
		insert(failGroupObject);
		
		GenericRXMLStorageObject asmDiskObject;
		asmDiskObject = new GenericRXMLStorageObject(persistanceManager);
		asmDiskObject.setWrappeeClass(ASMDiskOraclev10g.class);
		insert(asmDiskObject);
		
		// The last delegate wraps LocalIndexProperties, which comes from the unversioned oracle
		// storage package rather than a v10g or v11g package. It is the only class in this method
		// taken from there.
		GenericRXMLStorageObject localIndexPropertiesObject;
		localIndexPropertiesObject = new GenericRXMLStorageObject(persistanceManager);
		localIndexPropertiesObject.setWrappeeClass(LocalIndexProperties.class);
		insert(localIndexPropertiesObject);
	}

	/**
	 * Overrides the parent's type so that this class reports the 11g design's RDBMS type instead
	 * of the 10g one it would otherwise inherit.
	 */
	@Override
	public RDBMSType getRDBMSType() {
		// The value is read from StorageDesignOraclev11g.RDBMS_TYPE rather than defined here, so
		// the design class and this delegate class report the same constant.
		return StorageDesignOraclev11g.RDBMS_TYPE;
	}
}
