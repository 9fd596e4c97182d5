/*
 * Extends the Oracle XML storage writer with the model classes and object sets that belong to the
 * v10g storage design. initDelegates first lets the parent add its own delegates. It then builds
 * one GenericWXMLStorageObject per v10g model class, binds it to that class with setWrappeeClass
 * and passes it to insert. writeStorageDesign lets the parent write its share of the design onto
 * the element, casts the design to StorageDesignOraclev10g and hands each of its object sets to
 * writeStorageObjectSet in a fixed sequence. getRDBMSType reports the v10g type constant, and
 * canWrite defers entirely to the parent.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ASMDiskOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterColumnOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.MethodParamProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.MethodProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.QuotaItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RedoLogGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RoleOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RollbackSegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StoredProcedureOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StructuredTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SynonymOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableCheckConstraintOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableViewProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TypeElementProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UndoTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.WXMLStorageDesignOracle;

import org.w3c.dom.Element;

/**
 * Declares no fields of its own; whatever state it has comes from the parent class and from the
 * delegates handed to insert during initDelegates.
 */
public class WXMLStorageDesignOraclev10g extends WXMLStorageDesignOracle {
	/**
	 * Only forwards the manager to the parent constructor; nothing v10g-specific is created here,
	 * since the v10g delegates are built in initDelegates.
	 */
	public WXMLStorageDesignOraclev10g(XMLPersistenceManager manager) {
		super(manager);
	}

	/**
	 * Every block below repeats the same three steps: create a delegate on the given manager, bind
	 * it to exactly one model class, then pass it to insert. Supporting a new v10g model class
	 * means adding such a block here and a matching writeStorageObjectSet call in
	 * writeStorageDesign. Nothing in this class checks that the two sequences match.
	 */
	protected void initDelegates(XMLPersistenceManager manager) {
		// Runs before any v10g block, so the parent's delegates are inserted before the ones added
		// below.
		super.initDelegates(manager);
		
		// A new delegate is created for each model class and none is reused between blocks, so
		// each setWrappeeClass call affects only the delegate built just before it.
		GenericWXMLStorageObject structuredTypeProxyObject = new GenericWXMLStorageObject(manager);
		structuredTypeProxyObject.setWrappeeClass(StructuredTypeProxyOraclev10g.class);
		insert(structuredTypeProxyObject);		
		
		GenericWXMLStorageObject typeElementProxyObject = new GenericWXMLStorageObject(manager);
		typeElementProxyObject.setWrappeeClass(TypeElementProxyOraclev10g.class);
		insert(typeElementProxyObject);		
		
		GenericWXMLStorageObject methodProxyObject = new GenericWXMLStorageObject(manager);
		methodProxyObject.setWrappeeClass(MethodProxyOraclev10g.class);
		insert(methodProxyObject);		
		
		GenericWXMLStorageObject methodParamProxyObject = new GenericWXMLStorageObject(manager);
		methodParamProxyObject.setWrappeeClass(MethodParamProxyOraclev10g.class);
		insert(methodParamProxyObject);		
		
		// The five object-type proxies (structured type, type element, method, method parameter,
		// collection type) are grouped together here, and they lead the sequence in
		// writeStorageDesign as well.
		GenericWXMLStorageObject collectionTypeProxyObject = new GenericWXMLStorageObject(manager);
		collectionTypeProxyObject.setWrappeeClass(CollectionTypeProxyOraclev10g.class);
		insert(collectionTypeProxyObject);	
		
		// Permanent, temporary and undo tablespaces are three distinct model classes, and each one
		// gets its own delegate in the next three blocks.
		GenericWXMLStorageObject tableSpaceObject = new GenericWXMLStorageObject(manager);
		tableSpaceObject.setWrappeeClass(TableSpaceOraclev10g.class);
		insert(tableSpaceObject);
		
		GenericWXMLStorageObject temporaryTablespaceObject = new GenericWXMLStorageObject(manager);
		temporaryTablespaceObject.setWrappeeClass(TemporaryTablespaceOraclev10g.class);
		insert(temporaryTablespaceObject);

		GenericWXMLStorageObject undoTablespaceObject = new GenericWXMLStorageObject(manager);
		undoTablespaceObject.setWrappeeClass(UndoTablespaceOraclev10g.class);
		insert(undoTablespaceObject);

		// The database, its data files and its redo log groups come next, each bound through a
		// separate delegate.
		GenericWXMLStorageObject dataBaseObject = new GenericWXMLStorageObject(manager);
		dataBaseObject.setWrappeeClass(DataBaseOraclev10g.class);
		insert(dataBaseObject);
		
		GenericWXMLStorageObject dataFileObject = new GenericWXMLStorageObject(manager);
		dataFileObject.setWrappeeClass(DataFileOraclev10g.class);
		insert(dataFileObject);
		
		GenericWXMLStorageObject redoLogGroupObject = new GenericWXMLStorageObject(manager);
		redoLogGroupObject.setWrappeeClass(RedoLogGroupOraclev10g.class);
		insert(redoLogGroupObject);		
		
		// Users and their quota items are separate classes, so a quota item is bound by its own
		// delegate and not by the one for users.
		GenericWXMLStorageObject userObject = new GenericWXMLStorageObject(manager);
		userObject.setWrappeeClass(UserOraclev10g.class);
		insert(userObject);		
		
		GenericWXMLStorageObject quotaItemObject = new GenericWXMLStorageObject(manager);
		quotaItemObject.setWrappeeClass(QuotaItemOraclev10g.class);
		insert(quotaItemObject);		
		
		// The table proxy is followed by the external table and external table column classes,
		// then by the column, index, primary-key and foreign-key proxies.
		GenericWXMLStorageObject tableProxyObject = new GenericWXMLStorageObject(manager);
		tableProxyObject.setWrappeeClass(TableProxyOraclev10g.class);
		insert(tableProxyObject);

        GenericWXMLStorageObject externalTableObject = new GenericWXMLStorageObject(manager);
        externalTableObject.setWrappeeClass(ExternalTableOraclev10g.class);
        insert(externalTableObject);

        GenericWXMLStorageObject externalTableColumnObject = new GenericWXMLStorageObject(manager);
        externalTableColumnObject.setWrappeeClass(ExternalTableColumnOraclev10g.class);
        insert(externalTableColumnObject);
		
		GenericWXMLStorageObject columnProxyObject = new GenericWXMLStorageObject(manager);
		columnProxyObject.setWrappeeClass(ColumnProxyOraclev10g.class);
		insert(columnProxyObject);
		
		GenericWXMLStorageObject indexProxyObject = new GenericWXMLStorageObject(manager);
		indexProxyObject.setWrappeeClass(IndexProxyOraclev10g.class);
		insert(indexProxyObject);
		
		GenericWXMLStorageObject pkProxyObject = new GenericWXMLStorageObject(manager);
		pkProxyObject.setWrappeeClass(PKProxyOraclev10g.class);
		insert(pkProxyObject);

		GenericWXMLStorageObject fkProxyObject = new GenericWXMLStorageObject(manager);
		fkProxyObject.setWrappeeClass(FKProxyOraclev10g.class);
		insert(fkProxyObject);

		// The list storage template partition is bound here, apart from the ordinary list
		// partition further down, because the two are different model classes.
		GenericWXMLStorageObject listStorageTemplatePartitionObject = new GenericWXMLStorageObject(manager);
		listStorageTemplatePartitionObject.setWrappeeClass(ListStorageTemplatePartitionOraclev10g.class);
		insert(listStorageTemplatePartitionObject);
		
		// The cluster class and the cluster index class each get a delegate; the cluster column
		// class is bound later in this method.
		GenericWXMLStorageObject clusterObject = new GenericWXMLStorageObject(manager);
		clusterObject.setWrappeeClass(ClusterOraclev10g.class);
		insert(clusterObject);
		
		GenericWXMLStorageObject clusterIndexObject = new GenericWXMLStorageObject(manager);
		clusterIndexObject.setWrappeeClass(ClusterIndexOraclev10g.class);
		insert(clusterIndexObject);	
		
		GenericWXMLStorageObject segmentObject = new GenericWXMLStorageObject(manager);
		segmentObject.setWrappeeClass(SegmentOraclev10g.class);
		insert(segmentObject);	
		
		GenericWXMLStorageObject rollbackSegmentObject = new GenericWXMLStorageObject(manager);
		rollbackSegmentObject.setWrappeeClass(RollbackSegmentOraclev10g.class);
		insert(rollbackSegmentObject);	
		
		GenericWXMLStorageObject snapshotObject = new GenericWXMLStorageObject(manager);
		snapshotObject.setWrappeeClass(SnapshotOraclev10g.class);
		insert(snapshotObject);	
		
		GenericWXMLStorageObject partitionListObject = new GenericWXMLStorageObject(manager);
		partitionListObject.setWrappeeClass(PartitionListOraclev10g.class);
		insert(partitionListObject);
		
		// The partition list, partition, list partition and LOB storage classes follow one another
		// here; hash partitions and their LOB items come after the unique constraint class.
		GenericWXMLStorageObject partitionObject = new GenericWXMLStorageObject(manager);
		partitionObject.setWrappeeClass(PartitionOraclev10g.class);
		insert(partitionObject);
		
		GenericWXMLStorageObject listPartitionObject = new GenericWXMLStorageObject(manager);
		listPartitionObject.setWrappeeClass(ListPartitionOraclev10g.class);
		insert(listPartitionObject);
		
		GenericWXMLStorageObject lobStorageObject = new GenericWXMLStorageObject(manager);
		lobStorageObject.setWrappeeClass(LobStorageOraclev10g.class);
		insert(lobStorageObject);
		
		GenericWXMLStorageObject uniqueObject = new GenericWXMLStorageObject(manager);
		uniqueObject.setWrappeeClass(UniqueOraclev10g.class);
		insert(uniqueObject);
		
		GenericWXMLStorageObject hashPartitionObject = new GenericWXMLStorageObject(manager);
		hashPartitionObject.setWrappeeClass(HashPartitionOraclev10g.class);
		insert(hashPartitionObject);
		
		GenericWXMLStorageObject hashPartitionLobItemObject = new GenericWXMLStorageObject(manager);
		hashPartitionLobItemObject.setWrappeeClass(HashPartitionLobItemOraclev10g.class);
		insert(hashPartitionLobItemObject);
		
		// The index hash partition and its LOB item have the same shape as the table hash
		// partition pair above but are separate classes, each needing its own delegate.
		GenericWXMLStorageObject indexHashPartitionObject = new GenericWXMLStorageObject(manager);
		indexHashPartitionObject.setWrappeeClass(IndexHashPartitionOraclev10g.class);
		insert(indexHashPartitionObject);
		
		GenericWXMLStorageObject indexHashPartitionLobItemObject = new GenericWXMLStorageObject(manager);
		indexHashPartitionLobItemObject.setWrappeeClass(IndexHashPartitionLobItemOraclev10g.class);
		insert(indexHashPartitionLobItemObject);	
		
		GenericWXMLStorageObject roleObject = new GenericWXMLStorageObject(manager);
		roleObject.setWrappeeClass(RoleOraclev10g.class);
		insert(roleObject);
		
		// The table view proxy, sequence and permissions classes each receive a delegate here,
		// before the global index partition classes.
		GenericWXMLStorageObject tableViewProxyObject = new GenericWXMLStorageObject(manager);
		tableViewProxyObject.setWrappeeClass(TableViewProxyOraclev10g.class);
		insert(tableViewProxyObject);

        GenericWXMLStorageObject sequenceObject = new GenericWXMLStorageObject(manager);
		sequenceObject.setWrappeeClass(SequenceOraclev10g.class);
		insert(sequenceObject);

        GenericWXMLStorageObject permissionsObject = new GenericWXMLStorageObject(manager);
		permissionsObject.setWrappeeClass(PermissionsOraclev10g.class);
		insert(permissionsObject);
        
        // The global index partition list and the single global index partition are bound
        // separately, matching the two distinct sets written for them in writeStorageDesign.
        GenericWXMLStorageObject indexGlobalPartitionsListObject = new GenericWXMLStorageObject(manager);
        indexGlobalPartitionsListObject.setWrappeeClass(IndexGlobalPartitionsListOraclev10g.class);
		insert(indexGlobalPartitionsListObject);
        
        GenericWXMLStorageObject indexGlobalPartitionObject = new GenericWXMLStorageObject(manager);
        indexGlobalPartitionObject.setWrappeeClass(IndexGlobalPartitionOraclev10g.class);
		insert(indexGlobalPartitionObject);
  
        GenericWXMLStorageObject clusterColumnObject = new GenericWXMLStorageObject(manager);
		clusterColumnObject.setWrappeeClass(ClusterColumnOraclev10g.class);
		insert(clusterColumnObject);

        GenericWXMLStorageObject synonymObject = new GenericWXMLStorageObject(manager);
		synonymObject.setWrappeeClass(SynonymOraclev10g.class);
		insert(synonymObject);
  
        // The check constraint, directory, trigger and stored procedure classes are bound next,
        // one delegate apiece.
        GenericWXMLStorageObject tableCheckConstraintObject = new GenericWXMLStorageObject(manager);
        tableCheckConstraintObject.setWrappeeClass(TableCheckConstraintOraclev10g.class);
		insert(tableCheckConstraintObject);
        
        GenericWXMLStorageObject directoryObject = new GenericWXMLStorageObject(manager);
        directoryObject.setWrappeeClass(DirectoryOraclev10g.class);
		insert(directoryObject);
  
        
        GenericWXMLStorageObject triggerObject = new GenericWXMLStorageObject(manager);
        triggerObject.setWrappeeClass(TriggerOraclev10g.class);
		insert(triggerObject);
        
        GenericWXMLStorageObject storedProcedureObject = new GenericWXMLStorageObject(manager);
        storedProcedureObject.setWrappeeClass(StoredProcedureOraclev10g.class);
		insert(storedProcedureObject);

        // The dimension parts (level, hierarchy, dimension attribute) are added before the
        // dimension class itself, and writeStorageDesign keeps the same sequence.
        GenericWXMLStorageObject levelObject = new GenericWXMLStorageObject(manager);
        levelObject.setWrappeeClass(LevelOraclev10g.class);
        insert(levelObject);

        GenericWXMLStorageObject hierarchyObject = new GenericWXMLStorageObject(manager);
        hierarchyObject.setWrappeeClass(HierarchyOraclev10g.class);
        insert(hierarchyObject);

        GenericWXMLStorageObject dimensionAttributeObject = new GenericWXMLStorageObject(manager);
        dimensionAttributeObject.setWrappeeClass(DimensionAttributeOraclev10g.class);
        insert(dimensionAttributeObject);

        GenericWXMLStorageObject dimensionObject = new GenericWXMLStorageObject(manager);
        dimensionObject.setWrappeeClass(DimensionOraclev10g.class);
        insert(dimensionObject);

        // The bitmap join index and the context class are the last non-ASM v10g classes bound
        // here.
        GenericWXMLStorageObject bitmapJoinIndexObject = new GenericWXMLStorageObject(manager);
        bitmapJoinIndexObject.setWrappeeClass(BitmapJoinIndexOraclev10g.class);
        insert(bitmapJoinIndexObject);

        GenericWXMLStorageObject contextObject = new GenericWXMLStorageObject(manager);
        contextObject.setWrappeeClass(ContextOraclev10g.class);
        insert(contextObject);

        //ASM related classes
        GenericWXMLStorageObject diskGroupObject = new GenericWXMLStorageObject(manager);
        diskGroupObject.setWrappeeClass(DiskGroupOraclev10g.class);
        insert(diskGroupObject);

        // The fail group and the ASM disk follow the disk group, giving the three ASM model
        // classes one delegate each.
        GenericWXMLStorageObject failGroupObject = new GenericWXMLStorageObject(manager);
        failGroupObject.setWrappeeClass(FailGroupOraclev10g.class);
        insert(failGroupObject);

        GenericWXMLStorageObject asmDiskObject = new GenericWXMLStorageObject(manager);
        asmDiskObject.setWrappeeClass(ASMDiskOraclev10g.class);
        insert(asmDiskObject);

        // This is the only bound class imported from the shared Oracle storage package and not
        // from the v10g one; it is inserted last.
        GenericWXMLStorageObject localIndexPropertiesObject = new GenericWXMLStorageObject(manager);
        localIndexPropertiesObject.setWrappeeClass(LocalIndexProperties.class);
        insert(localIndexPropertiesObject);

	}


	/**
	 * Adds no check of its own, so the result is exactly what the parent returns; any change to
	 * which objects this writer accepts has to be made in the parent or by replacing this body.
	 */
	@Override
	public boolean canWrite(Object object) {		
		return super.canWrite(object);
	}

	/**
	 * Writes the parent's portion first and then every v10g object set onto the same element. The
	 * argument must be a StorageDesignOraclev10g, otherwise the cast below throws
	 * ClassCastException once the parent call has already run.
	 */
	@Override
	public void writeStorageDesign(Element element, StorageDesign design) {
		// Runs before the cast, so the parent's content is written onto the element even if the
		// cast that follows fails.
		super.writeStorageDesign(element, design);
		// The cast is needed because the v10g set getters exist only on StorageDesignOraclev10g,
		// not on the general StorageDesign type.
		StorageDesignOraclev10g oracleDesign = (StorageDesignOraclev10g)design;
		// The object-type proxy sets lead the sequence, just as their delegates lead
		// initDelegates.
		writeStorageObjectSet(element, oracleDesign.getStructuredTypeProxySet());
		writeStorageObjectSet(element, oracleDesign.getTypeElementProxySet());
		writeStorageObjectSet(element, oracleDesign.getMethodProxySet());
		writeStorageObjectSet(element, oracleDesign.getMethodParamProxySet());
		writeStorageObjectSet(element, oracleDesign.getCollectionTypeProxySet());		
		// The database set is written before the tablespace sets, while initDelegates inserts the
		// tablespace delegates before the database delegate; the two sequences are not the same
		// here.
		writeStorageObjectSet(element, oracleDesign.getDataBaseSet());
		writeStorageObjectSet(element, oracleDesign.getTableSpaceSet());
		writeStorageObjectSet(element, oracleDesign.getTemporaryTablespaceSet());
		writeStorageObjectSet(element, oracleDesign.getUndoTablespaceSet());
		writeStorageObjectSet(element, oracleDesign.getDataFileSet());
		writeStorageObjectSet(element, oracleDesign.getRedoLogGroupSet());
		writeStorageObjectSet(element, oracleDesign.getUserSet());
		writeStorageObjectSet(element, oracleDesign.getQuotaItemSet());
		// The table proxy set is followed by the external table and external column sets, as in
		// initDelegates; the column, index, primary-key and foreign-key proxy sets added there
		// have no call in this method.
		writeStorageObjectSet(element, oracleDesign.getTableProxySet());
        writeStorageObjectSet(element, oracleDesign.getExternalTableSet());
        writeStorageObjectSet(element, oracleDesign.getExternalColumnSet());
		writeStorageObjectSet(element, oracleDesign.getListStorageTemplatePartitionSet());
		writeStorageObjectSet(element, oracleDesign.getClusterSet());
		// The cluster index set is written directly after the cluster set, while the cluster
		// column set comes much later, after the global index partition sets.
		writeStorageObjectSet(element, oracleDesign.getClusterIndexSet()) ;	
		writeStorageObjectSet(element, oracleDesign.getSegmentSet());
		
		// Rollback segments and snapshots are written after the plain segment set, in the same
		// relative order as their delegates were added.
		writeStorageObjectSet(element, oracleDesign.getRollbackSegmentSet()) ;	
		writeStorageObjectSet(element, oracleDesign.getSnapshotSet()) ;	
		
		// The partition list, partition, list partition, LOB storage, hash partition and hash
		// partition LOB item sets follow in the same order as their delegates in initDelegates.
		writeStorageObjectSet(element, oracleDesign.getPartitionListSet());
		writeStorageObjectSet(element, oracleDesign.getPartitionSet());
		writeStorageObjectSet(element, oracleDesign.getListPartitionSet());
		writeStorageObjectSet(element, oracleDesign.getLobStorageSet());
		writeStorageObjectSet(element, oracleDesign.getHashPartitionSet());
		writeStorageObjectSet(element, oracleDesign.getHashPartitionLobItemSet());
		
		// The index hash partition sets come straight after the table hash partition sets, just as
		// their delegates follow each other in initDelegates.
		writeStorageObjectSet(element, oracleDesign.getIndexHashPartitionSet());
		writeStorageObjectSet(element, oracleDesign.getIndexHashPartitionLobItemSet());
		writeStorageObjectSet(element, oracleDesign.getRoleSet());
		writeStorageObjectSet(element, oracleDesign.getTableViewProxySet());
        // Sequences, permissions and the two global index partition sets are written here; the
        // list of global partitions comes before the single partition set.
        writeStorageObjectSet(element, oracleDesign.getSequenceSet());
        writeStorageObjectSet(element, oracleDesign.getPermissionsSet());  
        writeStorageObjectSet(element, oracleDesign.getIndexGlobalPartitionsListSet());  
        writeStorageObjectSet(element, oracleDesign.getIndexGlobalPartitionSet());  
        writeStorageObjectSet(element, oracleDesign.getClusterColumnSet());
        writeStorageObjectSet(element, oracleDesign.getSynonymSet());
        // This set comes from getNotNullConstraintSet, while the constraint class bound in
        // initDelegates is TableCheckConstraintOraclev10g.
        writeStorageObjectSet(element, oracleDesign.getNotNullConstraintSet());
        // The directory, trigger and stored procedure sets follow the constraint set, the same
        // order in which their delegates were added.
        writeStorageObjectSet(element, oracleDesign.getDirectorySet());
        writeStorageObjectSet(element, oracleDesign.getTriggerSet());
        writeStorageObjectSet(element, oracleDesign.getStoredProcedureSet());

        // The dimension parts are written before the dimension set, mirroring the order used when
        // their delegates were added.
        writeStorageObjectSet(element, oracleDesign.getLevelSet());
        writeStorageObjectSet(element, oracleDesign.getHierarchySet());
        writeStorageObjectSet(element, oracleDesign.getDimensionAttributeSet());
        writeStorageObjectSet(element, oracleDesign.getDimensionSet());
        // The bitmap join index and context sets close the non-ASM part of the output.
        writeStorageObjectSet(element, oracleDesign.getBitmapJoinIndexSet());
        writeStorageObjectSet(element, oracleDesign.getContextSet());

        //asm
        writeStorageObjectSet(element, oracleDesign.getDiskGroupSet());
        // The fail group and ASM disk sets follow the disk group set, the same order as their
        // delegates.
        writeStorageObjectSet(element, oracleDesign.getFailGroupSet());
        writeStorageObjectSet(element, oracleDesign.getASMDiskSet());
        // The local index properties set is written last, matching its place as the last delegate
        // inserted in initDelegates.
        writeStorageObjectSet(element, oracleDesign.getLocalIndexPropertiesSet());

	}


	/**
	 * Returns the constant declared on StorageDesignOraclev10g, so this writer reports the same
	 * RDBMS type as the design class it casts to in writeStorageDesign.
	 */
	@Override
	public RDBMSType getRDBMSType() {
		return StorageDesignOraclev10g.RDBMS_TYPE;
	}
	
	
	
	
	
}
