/*
 * Reads a SQL Server 2005 storage design back from an XML DOM document, building on the SQL Server
 * 2000 reader it extends and adding its own per-class delegates. The constructor runs the
 * superclass setup, then registers one GenericRXMLStorageObject for each of 29 storage object
 * classes, each bound to its class through setWrappeeClass. Loading goes through
 * recreateStorageDesign, which puts the target design into a loading state around the superclass
 * read. The other two recreate entry points either return null or throw, so callers must use
 * recreateStorageDesign. getRDBMSType reports the same version constant as the matching writer.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataFileSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DefaultSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DistinctTypeProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexOnViewSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.LoginSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PermissionsSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RuleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SecondaryXmlIndexSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StoredProcedureSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TriggerSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserDefinedTypeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k.RXMLStorageDesignSqlServerv2k;

import org.w3c.dom.Document;

/**
 * Reader for the 2005 storage design; the delegate list and the reported RDBMS type are what set
 * it apart from the 2000 reader it extends.
 */
public class RXMLStorageDesignSqlServerv2k5 extends RXMLStorageDesignSqlServerv2k {

	/**
	 * initDelegates runs only after super(mgr) has returned, so the 2005 delegates are added on
	 * top of whatever the 2000 reader's constructor has already set up.
	 */
	public RXMLStorageDesignSqlServerv2k5(XMLPersistenceManager mgr) {
		super(mgr);
		initDelegates(mgr);
	}
	
	/**
	 * Returns the 2005 storage design's RDBMS type constant, the same value
	 * WXMLStorageDesignSqlServerv2k5 returns, so the reader and writer report one type.
	 */
	public RDBMSType getRDBMSType() {
		return StorageDesignSqlServerv2k5.RDBMS_TYPE;
	}

	/**
	 * initialize the delegates.
	 */
	protected void initDelegates(XMLPersistenceManager mgr) {
		// Each step builds a fresh GenericRXMLStorageObject, binds it to one model class with
		// setWrappeeClass and passes it to insert, so no delegate object is shared between two
		// classes. Most classes come from the 2005 package. InstanceDescriptorColumnSqlServer,
		// SynonymSqlServer and UsedUserDefinedData come from the shared SQL Server package. The
		// writer's initDelegates registers the same 29 classes in the same order, so a class added
		// here needs a matching entry there.
		GenericRXMLStorageObject oDB = new GenericRXMLStorageObject(mgr);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(DataBaseSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(FileGroupSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(DataFileSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(LoginSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(UserSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(SchemaSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(RoleSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(DefaultSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(UserDefinedTypeSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(TableProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(ColumnProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(InstanceDescriptorColumnSqlServer.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(IndexProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(PKProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(FKProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(UniqueProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(TableViewProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(IndexOnViewSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(PermissionsSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(RuleSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(TriggerSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(StoredProcedureSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(SynonymSqlServer.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(DistinctTypeProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(UsedUserDefinedData.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(PartitionFunctionSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(PartitionSchemeSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(XMLSchemaCollectionSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericRXMLStorageObject(mgr);
		oDB.setWrappeeClass(SecondaryXmlIndexSqlServerv2k5.class);
		insert(oDB);
	}

	/**
	 * Returns null without reading the document or the design part; a storage design of this type
	 * is rebuilt through recreateStorageDesign instead.
	 */
	@Override
	public Object recreateDesign(Document document, DesignPart design, boolean takeover) {
		return null;
	}
	
	/**
	 * Unconditionally throws a RuntimeException whose message directs callers to
	 * recreateStorageDesign, so this generic entry point cannot load this design.
	 */
	@Override
	public Object recreateObject(Document document, Design parent, boolean takeover){
		throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead");
	}
	
    /**
     * The cast requires aodRootDesign to be a StorageDesignSqlServer; any other design fails with
     * a ClassCastException before any flag changes. The database set's create-default-DB flag is
     * switched off, and the design is marked as loading, before the superclass reads the document.
     * Both are then reset in reverse order. The reset runs only when the superclass call returns
     * normally.
     */
    public void recreateStorageDesign(Document document, StorageDesign aodRootDesign, boolean takeover) 
    {
       StorageDesignSqlServer designSqlServer = (StorageDesignSqlServer) aodRootDesign;
       designSqlServer.getDataBaseSet().setCreateDefaultDB(false);
       designSqlServer.setLoading(true);
	   super.recreateStorageDesign(document, aodRootDesign, takeover);
	   designSqlServer.setLoading(false);
       designSqlServer.getDataBaseSet().setCreateDefaultDB(true);
    }

}
