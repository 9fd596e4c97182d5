/*
 * Rebuilds an Oracle 10g storage design from an XML DOM Document. The inherited constructor calls
 * initDelegates, and the override here runs first the base Oracle registrations and then its own.
 * Each of those registrations is one GenericRXMLStorageObject, told through setWrappeeClass which
 * model class it reads. Loading goes through recreateStorageDesign, which wraps the inherited read
 * in the design's loading flag. The two generic entry points are not used for this: recreateObject
 * always throws and recreateDesign always returns null. getRDBMSType ties this reader to the 10g
 * RDBMS type constant.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.RXMLStorageDesignOracle;

import org.w3c.dom.Document;

/**
 * A concrete reader. Its abstract parent registers only two delegates, while this class adds the
 * 10g object classes and supplies the RDBMS type, so it can be created directly.
 */
public class RXMLStorageDesignOraclev10g extends RXMLStorageDesignOracle
{
	/**
	 * The persistence manager given here is passed on to every delegate built during construction,
	 * including the two built by the parent.
	 */
	public RXMLStorageDesignOraclev10g(XMLPersistenceManager pm)
	{
		// All delegate registration happens inside this call, because the parent constructor calls
		// initDelegates and that dispatches to the override below. By the time this constructor
		// returns, every delegate is in place.
		super(pm);
	}

	/**
	 * Registers the reader delegates for the Oracle 10g storage objects,
	 * after those registered by the superclass.
	 * 
	 * @param pm
	 *            the persistence manager to use
	 */
	@Override
	protected void initDelegates(XMLPersistenceManager pm) {
	    // Runs the parent's registrations for PackageOracle and FunctionOracle before any 10g
	    // class is added. This method is reached from the parent constructor, so it must not read
	    // instance fields declared in this class, because their initializers have not run yet at
	    // that point.
	    super.initDelegates(pm);
		// Each block builds a fresh delegate and reassigns the local variable rather than
		// reconfiguring the previous object. setWrappeeClass is called before insert in every
		// block, so no delegate is inserted without its class.
		GenericRXMLStorageObject tmp = new GenericRXMLStorageObject(pm);		
		// The first five registrations cover the object-type classes: structured types, their
		// elements, methods, method parameters and collection types.
		tmp.setWrappeeClass(StructuredTypeProxyOraclev10g.class);		
		insert(tmp);	
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(TypeElementProxyOraclev10g.class);		
		insert(tmp);	
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(MethodProxyOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(MethodParamProxyOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(CollectionTypeProxyOraclev10g.class);		
		insert(tmp);
		
		// The permanent, temporary and undo tablespace kinds are separate model classes, so each
		// needs its own block. Any new storage class added to the 10g model needs a block like
		// this one, or this reader has no delegate for it.
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(TableSpaceOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(TemporaryTablespaceOraclev10g.class);
		insert(tmp);

		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(UndoTablespaceOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(DataBaseOraclev10g.class);
		insert(tmp);

		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(DataFileOraclev10g.class);
		insert(tmp);		
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(RedoLogGroupOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(UserOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(QuotaItemOraclev10g.class);
		insert(tmp);
		
		// Table-related classes follow: tables, external tables and their columns, column proxies,
		// index proxies, and primary and foreign key proxies.
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(TableProxyOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ExternalTableOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ExternalTableColumnOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(ColumnProxyOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(IndexProxyOraclev10g.class);
		insert(tmp);

		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(PKProxyOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(FKProxyOraclev10g.class);
		insert(tmp);
		
		// Next come the list storage template partition, the cluster and its index, and the
		// segment classes.
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ListStorageTemplatePartitionOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ClusterOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ClusterIndexOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(SegmentOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(RollbackSegmentOraclev10g.class);
		insert(tmp);		
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(SnapshotOraclev10g.class);
		insert(tmp);
		
		// Partitioning classes are registered one by one. The plain, list and hash partitions, the
		// LOB items of hash partitions, and the index-side hash partitions are separate classes,
		// so each has its own delegate.
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(PartitionListOraclev10g.class);		
		insert(tmp);	
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(PartitionOraclev10g.class);		
		insert(tmp);	
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(ListPartitionOraclev10g.class);		
		insert(tmp);	
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(LobStorageOraclev10g.class);		
		insert(tmp);	
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(UniqueOraclev10g.class);		
		insert(tmp);	
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(HashPartitionOraclev10g.class);		
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(HashPartitionLobItemOraclev10g.class);		
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(IndexHashPartitionOraclev10g.class);		
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(IndexHashPartitionLobItemOraclev10g.class);		
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(RoleOraclev10g.class);		
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(TableViewProxyOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(SequenceOraclev10g.class);
		insert(tmp);
		
		tmp = new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(PermissionsOraclev10g.class);
		insert(tmp);
		
		// Global index partitioning has two delegates, one for the partitions list and one for the
		// single partition.
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(IndexGlobalPartitionsListOraclev10g.class);
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(IndexGlobalPartitionOraclev10g.class);
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ClusterColumnOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(SynonymOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(TableCheckConstraintOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(TriggerOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(StoredProcedureOraclev10g.class);		
		insert(tmp);
		
		// The dimension classes are levels, hierarchies, dimension attributes and the dimension
		// itself.
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(LevelOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(HierarchyOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(DimensionAttributeOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(DimensionOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(BitmapJoinIndexOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ContextOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(DirectoryOraclev10g.class);		
		insert(tmp);
		
		// The disk storage classes are disk groups, fail groups and disks.
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(DiskGroupOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(FailGroupOraclev10g.class);		
		insert(tmp);
		
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(ASMDiskOraclev10g.class);		
		insert(tmp);
		
		// LocalIndexProperties is imported from the shared Oracle storage package rather than the
		// 10g one. It is still registered here and not in the parent's initDelegates, so only this
		// reader gets a delegate for it.
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(LocalIndexProperties.class);		
		insert(tmp);
	}

	/**
	 * Not supported here; recreateStorageDesign must be used instead
	 * @param docNode the XML Document containing the element data
	 * @param parent the parent of the element
	 * @param skipFail Fail creation if child not found
	 * @throws RuntimeException always
	 */
	public Object recreateObject(Document docNode, Design parent, boolean skipFail)
	{
		// Throws on every call, whatever the arguments. Callers must use recreateStorageDesign
		// with a StorageDesign target instead.
		throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead");
	}

	/**
	 * Wraps the inherited reading of the storage design between two setLoading calls on the
	 * target.
	 */
	@Override
	public void recreateStorageDesign(Document docNode, StorageDesign dsgn, boolean skipFail) {
		// The cast requires the target to be a StorageDesignOracle. Any other StorageDesign raises
		// ClassCastException before the loading flag is touched.
		StorageDesignOracle stDsgnOra = (StorageDesignOracle)dsgn;
		// Set before the inherited reading starts, so the flag is already in effect for everything
		// that reading does to the design.
		stDsgnOra.setLoading(true);
		// The parent implementation does the reading of docNode. skipFail is passed through
		// unchanged.
		super.recreateStorageDesign(docNode, dsgn, skipFail);
		// Cleared only once the parent call returns, so the flag spans exactly that call.
		stDsgnOra.setLoading(false);		
	}

	/**
	 * Gets the RDBMS this recreator/reader works with
	 * @return the RDBMS this recreator/reader works with
	 */
	public RDBMSType getRDBMSType() 
	{
		// Returns a constant declared on the 10g model class, so this reader and the model share
		// one RDBMS type value.
		return StorageDesignOraclev10g.RDBMS_TYPE;	
	}

	/**
	 * Returns null for any input, so this reader yields nothing through the generic design entry
	 * point; designs are filled only through recreateStorageDesign.
	 */
	@Override
	public Object recreateDesign(Document docNode, DesignPart dsgn,
			boolean skipFail) {
		return null;
	}
}
