/*
 * Reads an Oracle 9i storage design back from an XML DOM Document by extending the Oracle storage
 * design reader. initDelegates first lets the parent register its delegates, then adds one
 * GenericRXMLStorageObject per 9i storage model class, each built with the same persistence
 * manager and told which class it handles through setWrappeeClass. recreateStorageDesign casts the
 * owner to StorageDesignOracle and puts it in loading mode for exactly the span of the parent's
 * recreation. getRDBMSType reports the 9i RDBMS type constant. The two generic recreation entry
 * points are closed off: recreateObject throws and recreateDesign returns null.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.RXMLStorageDesignOracle;

import org.w3c.dom.Document;

/**
 * The 9i reader differs from its parent only in the delegate classes it adds, the loading flag it
 * toggles and the RDBMS type it reports.
 */
public class RXMLStorageDesignOraclev9i extends RXMLStorageDesignOracle
{	
	/**
	 * The manager goes unchanged to the parent constructor, which keeps whatever it needs from it.
	 */
	public RXMLStorageDesignOraclev9i(XMLPersistenceManager m)
	{
		super(m);
	}

	/**
	 * Runs the parent registration first, so the generic Oracle delegates exist before any 9i one
	 * is added. Each block after that follows one pattern: create a fresh delegate on m, set its
	 * wrapped class, insert it. To support another 9i storage class, add one more block of these
	 * three lines with that class.
	 */
	protected void initDelegates(XMLPersistenceManager m)
	{
		super.initDelegates(m);
		// register a generic loader for each v9i storage object class
		GenericRXMLStorageObject rstp = new GenericRXMLStorageObject(m);
		// Structured types, their elements, methods, method parameters and collection types each
		// get their own delegate.
		rstp.setWrappeeClass(StructuredTypeProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TypeElementProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(MethodProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(MethodParamProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(CollectionTypeProxyOraclev9i.class);
		this.insert(rstp);
		// Permanent, temporary and undo tablespaces are registered as three separate classes, one
		// delegate each.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TableSpaceOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TemporaryTablespaceOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(UndoTablespaceOraclev9i.class);
		this.insert(rstp);
		// Database-level physical objects: the database, its data files and its redo log groups.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(DataBaseOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(DataFileOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(RedoLogGroupOraclev9i.class);
		this.insert(rstp);
		// Users and their tablespace quota items.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(UserOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(QuotaItemOraclev9i.class);
		this.insert(rstp);
		// Table-related classes: tables, external tables and their columns, ordinary columns,
		// indexes, primary keys and foreign keys.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TableProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ExternalTableOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ExternalTableColumnOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ColumnProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(IndexProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(PKProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(FKProxyOraclev9i.class);
		this.insert(rstp);
		// The list storage template partition, the cluster and the cluster index each get their
		// own delegate.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ListStorageTemplatePartitionOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ClusterOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ClusterIndexOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(SegmentOraclev9i.class);
		this.insert(rstp);
		// Snapshots, partition lists, range and list partitions, LOB storage, hash partitions and
		// hash partition LOB items.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(SnapshotOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(PartitionListOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(PartitionOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ListPartitionOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(LobStorageOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(HashPartitionOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(HashPartitionLobItemOraclev9i.class);
		this.insert(rstp);
		// Roles, views, sequences and permissions.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(RoleOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TableViewProxyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(SequenceOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(PermissionsOraclev9i.class);
		this.insert(rstp);
		// Global index partition lists and their partitions, then cluster columns.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(IndexGlobalPartitionsListOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(IndexGlobalPartitionOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ClusterColumnOraclev9i.class);
		this.insert(rstp);
		// Synonyms, unique constraints, table check constraints, triggers and stored procedures.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(SynonymOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(UniqueOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TableCheckConstraintOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(TriggerOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(StoredProcedureOraclev9i.class);
		this.insert(rstp);
		// Dimension parts are registered separately: levels, hierarchies, dimension attributes and
		// the dimension itself.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(LevelOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(HierarchyOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(DimensionAttributeOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(DimensionOraclev9i.class);
		this.insert(rstp);
		// Bitmap join indexes, contexts and directories.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(BitmapJoinIndexOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(ContextOraclev9i.class);
		this.insert(rstp);
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(DirectoryOraclev9i.class);
		this.insert(rstp);
		// LocalIndexProperties comes from the general Oracle storage package, not the 9i one, yet
		// it is registered here the same way as the 9i classes.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(LocalIndexProperties.class);
		this.insert(rstp);		
		// Rollback segments are the last delegate this method adds.
		rstp = new GenericRXMLStorageObject(m);
		rstp.setWrappeeClass(RollbackSegmentOraclev9i.class);
		this.insert(rstp);
	}

	/**
	 * Every call throws, whatever the document, owner or hydrate flag, so nothing can rebuild an
	 * Oracle 9i storage design through the generic Design-owner path. Callers must use
	 * recreateStorageDesign with a StorageDesign owner.
	 */
	public Object recreateObject(Document d, Design owner, boolean hydrate) 
	{
		throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead"); 
	}
	
	/**
	 * The owner must be a StorageDesignOracle. Any other StorageDesign fails the cast with a
	 * ClassCastException before the loading flag is touched.
	 */
	public void recreateStorageDesign(Document d, StorageDesign owner, boolean hydrate) 
	{
		StorageDesignOracle swhere = (StorageDesignOracle)owner;
		// The flag is set before the parent reads the document, so the owner is in loading mode
		// while the parent builds its objects.
		swhere.setLoading(true);
		super.recreateStorageDesign(d, owner, hydrate);
		// The flag is cleared only after the parent call returns normally, ending loading mode
		// once the whole document has been read.
		swhere.setLoading(false);
	}
	
	/**
	 * Returns the static RDBMS_TYPE of StorageDesignOraclev9i, the value that ties this reader to
	 * the 9i storage design model.
	 */
	public RDBMSType getRDBMSType() 
	{
		return StorageDesignOraclev9i.RDBMS_TYPE;
	}
	
	/**
	 * Returns null for every input and reads nothing from d or owner, so a caller that uses the
	 * result must handle null.
	 */
	public Object recreateDesign(Document d, DesignPart owner, boolean hydrate) 
	{
		// nothing to create here for this class, there is no wrappee - nothing to recreate
		return null;
	}

}
