/*
 * Writes a SQL Server 2005 storage design into an XML DOM element, extending the generic SQL
 * Server writer. The constructor runs the superclass setup and then registers one
 * GenericWXMLStorageObject per storage object class, 29 in all, each bound to its class through
 * setWrappeeClass. writeStorageDesign casts the root to the 2005 storage design. It then passes
 * each of that design's 29 object sets, in a fixed order, to writeStorageObjectSet with the same
 * parent element. getRDBMSType reports the same version constant as the matching reader, and
 * canWrite keeps the superclass decision.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.WXMLStorageDesignSqlServer;

import org.w3c.dom.Element;

/**
 * Writer counterpart of RXMLStorageDesignSqlServerv2k5; its delegate list names the same classes
 * in the same order as that reader's list.
 */
public class WXMLStorageDesignSqlServerv2k5 extends WXMLStorageDesignSqlServer {

	/**
	 * initDelegates runs after super(mgr) has returned, so the 2005 delegates are added on top of
	 * what the generic SQL Server writer's constructor sets up.
	 */
	public WXMLStorageDesignSqlServerv2k5(XMLPersistenceManager mgr) {
		super(mgr);
		initDelegates(mgr);
	}

	/**
	 * initialize the delegates.
	 */
	protected void initDelegates(XMLPersistenceManager mgr) {
		// Each step creates a new GenericWXMLStorageObject, binds it to a single model class and
		// hands it to insert, so no delegate object serves two classes. Each registered class has
		// a like-named set that writeStorageDesign passes on. The list runs from database, file
		// group and data file, through security objects, types, and table and view proxies with
		// their keys and indexes, to code objects. The partition and XML schema objects come last.
		// The three classes from the shared SQL Server package are registered alongside the
		// versioned ones.
		GenericWXMLStorageObject oDB = new GenericWXMLStorageObject(mgr);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(DataBaseSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(FileGroupSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(DataFileSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(LoginSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(UserSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(SchemaSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(RoleSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(DefaultSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(UserDefinedTypeSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(TableProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(ColumnProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(InstanceDescriptorColumnSqlServer.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(IndexProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(PKProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(FKProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(UniqueProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(TableViewProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(IndexOnViewSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(PermissionsSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(RuleSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(TriggerSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(StoredProcedureSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(SynonymSqlServer.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(DistinctTypeProxySqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(UsedUserDefinedData.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(PartitionFunctionSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(PartitionSchemeSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(XMLSchemaCollectionSqlServerv2k5.class);
		insert(oDB);
		oDB = new GenericWXMLStorageObject(mgr);
		oDB.setWrappeeClass(SecondaryXmlIndexSqlServerv2k5.class);
		insert(oDB);
	}

	/**
	 * The cast requires root to be a StorageDesignSqlServerv2k5; any other StorageDesign fails
	 * with a ClassCastException before anything is written. All 29 calls receive the same
	 * parentElement and run in the order listed, so reordering them changes the order in which
	 * writeStorageObjectSet is asked to write the sets. Roles are handed over before logins here,
	 * whereas initDelegates registers the login delegate before the role delegate.
	 */
	@Override
	public void writeStorageDesign(Element parentElement, StorageDesign root) {
		StorageDesignSqlServerv2k5 root2k5 = (StorageDesignSqlServerv2k5) root;
		writeStorageObjectSet(parentElement, root2k5.getDataBaseSet());
		writeStorageObjectSet(parentElement, root2k5.getFileGroupSet());
		writeStorageObjectSet(parentElement, root2k5.getDataFileSet());
		writeStorageObjectSet(parentElement, root2k5.getRoleSet());
		writeStorageObjectSet(parentElement, root2k5.getLoginSet());
		writeStorageObjectSet(parentElement, root2k5.getUserSet());
		writeStorageObjectSet(parentElement, root2k5.getSchemaSet());
		writeStorageObjectSet(parentElement, root2k5.getDefaultSet());
		writeStorageObjectSet(parentElement, root2k5.getUserDefinedTypeSet());
		writeStorageObjectSet(parentElement, root2k5.getTableProxySet());
		writeStorageObjectSet(parentElement, root2k5.getColumnProxySet());
		// The instance descriptor column set is placed between the column proxy and index proxy
		// sets, the same position its delegate holds in initDelegates.
		writeStorageObjectSet(parentElement, root2k5.getInstanceDescriptorColumnSet());
		writeStorageObjectSet(parentElement, root2k5.getIndexProxySet());
		writeStorageObjectSet(parentElement, root2k5.getPKProxySet());
		writeStorageObjectSet(parentElement, root2k5.getFKProxySet());
		writeStorageObjectSet(parentElement, root2k5.getUniqueProxySet());
		writeStorageObjectSet(parentElement, root2k5.getTableViewProxySet());
		writeStorageObjectSet(parentElement, root2k5.getIndexOnViewSet());
		writeStorageObjectSet(parentElement, root2k5.getPermissionsSet());
		writeStorageObjectSet(parentElement, root2k5.getRuleSet());
		writeStorageObjectSet(parentElement, root2k5.getTriggerSet());
		writeStorageObjectSet(parentElement, root2k5.getStoredProcedureSet());
		writeStorageObjectSet(parentElement, root2k5.getSynonymSet());
		writeStorageObjectSet(parentElement, root2k5.getDistinctTypeProxySet());
		writeStorageObjectSet(parentElement, root2k5.getUsedUserDefinedDataSet());
		writeStorageObjectSet(parentElement, root2k5.getPartitionFunctionSet());
		writeStorageObjectSet(parentElement, root2k5.getPartitionSchemeSet());
		writeStorageObjectSet(parentElement, root2k5.getXmlSchemaCollectionSet());
		// The secondary XML index set comes from getSecondaryXmlIndexSetv2k5, the only getter here
		// with a version suffix, and is passed last.
		writeStorageObjectSet(parentElement, root2k5.getSecondaryXmlIndexSetv2k5());
	}

	/**
	 * Returns the same 2005 RDBMS type constant as RXMLStorageDesignSqlServerv2k5.getRDBMSType,
	 * pairing this writer with that reader.
	 */
	public RDBMSType getRDBMSType() {
		return StorageDesignSqlServerv2k5.RDBMS_TYPE;
	}

	/**
	 * Returns exactly what the superclass decides for root; this override adds no check of its
	 * own, so whether a root is accepted depends only on the superclass.
	 */
	@Override
	public boolean canWrite(Object root) {
		return super.canWrite(root);
	}

}
