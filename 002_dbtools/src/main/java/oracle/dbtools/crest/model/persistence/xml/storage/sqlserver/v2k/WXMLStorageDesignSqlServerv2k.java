/*
 * Writes a SQL Server v2k storage design into a DOM Element, mirroring
 * RXMLStorageDesignSqlServerv2k. The constructor runs initDelegates, which binds one
 * GenericWXMLStorageObject to each of 21 model classes and passes it to the inherited insert.
 * writeStorageDesign casts the design to StorageDesignSqlServerv2k and hands each of its 21 object
 * sets to the inherited writeStorageObjectSet in a fixed order. canWrite adds nothing to the
 * inherited check, and getRDBMSType returns the same constant as the reader.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ColumnProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.DataBaseSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.DataFileSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.DefaultSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.FKProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.FileGroupSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.LoginSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.PKProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.PermissionsSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RoleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RuleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StoredProcedureSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TriggerSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.UniqueProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.UserDefinedTypeSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.UserSqlServerv2k;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.WXMLStorageDesignSqlServer;

import org.w3c.dom.Element;

public class WXMLStorageDesignSqlServerv2k extends
		WXMLStorageDesignSqlServer
{

	/**
	 * Delegates are built only in this constructor, after super(manager) returns, so each writer
	 * instance creates and inserts its own 21 GenericWXMLStorageObject delegates.
	 */
	public WXMLStorageDesignSqlServerv2k(XMLPersistenceManager manager)
	{
		super(manager);
		// Because initDelegates is protected and invoked from the constructor, a subclass override
		// runs before that subclass's own fields are initialized and cannot rely on them.
		initDelegates(manager);
	}
	
	/**
	 * Registers delegates in the same class order as the reader's initDelegates: DataBase,
	 * FileGroup, DataFile, Login, User, Role, Default, UserDefinedType, the table, column,
	 * descriptor, index and constraint proxies, TableViewProxy, IndexOnView, Permissions, Rule,
	 * Trigger and StoredProcedure. A model class with no block here gets no write delegate from
	 * this method, even if the reader has one.
	 */
	protected void initDelegates(XMLPersistenceManager manager)
	{
		// instance created and discarded
		new GenericWXMLStorageObject(manager);
		// DataBase 
		GenericWXMLStorageObject WXMLStorageObject_DataBaseSqlServerv2k = new GenericWXMLStorageObject(manager);
		// setWrappeeClass is called before insert, so the delegate is registered already bound to
		// DataBaseSqlServerv2k; every block below repeats this set-then-insert pattern.
		WXMLStorageObject_DataBaseSqlServerv2k.setWrappeeClass(DataBaseSqlServerv2k.class);
		insert(WXMLStorageObject_DataBaseSqlServerv2k);
		// FileGroup 
		GenericWXMLStorageObject WXMLStorageObject_FileGroupSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_FileGroupSqlServerv2k.setWrappeeClass(FileGroupSqlServerv2k.class);
		insert(WXMLStorageObject_FileGroupSqlServerv2k);
		// DataFile 
		GenericWXMLStorageObject WXMLStorageObject_DataFileSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_DataFileSqlServerv2k.setWrappeeClass(DataFileSqlServerv2k.class);
		insert(WXMLStorageObject_DataFileSqlServerv2k);
		// Login 
		GenericWXMLStorageObject WXMLStorageObject_LoginSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_LoginSqlServerv2k.setWrappeeClass(LoginSqlServerv2k.class);
		insert(WXMLStorageObject_LoginSqlServerv2k);
		// User 
		GenericWXMLStorageObject WXMLStorageObject_UserSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_UserSqlServerv2k.setWrappeeClass(UserSqlServerv2k.class);
		insert(WXMLStorageObject_UserSqlServerv2k);
		// Role 
		GenericWXMLStorageObject WXMLStorageObject_RoleSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_RoleSqlServerv2k.setWrappeeClass(RoleSqlServerv2k.class);
		insert(WXMLStorageObject_RoleSqlServerv2k);
		// Default 
		GenericWXMLStorageObject WXMLStorageObject_DefaultSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_DefaultSqlServerv2k.setWrappeeClass(DefaultSqlServerv2k.class);
		insert(WXMLStorageObject_DefaultSqlServerv2k);
		// UserDefinedType 
		GenericWXMLStorageObject WXMLStorageObject_UserDefinedTypeSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_UserDefinedTypeSqlServerv2k.setWrappeeClass(UserDefinedTypeSqlServerv2k.class);
		insert(WXMLStorageObject_UserDefinedTypeSqlServerv2k);
		// TableProxy 
		GenericWXMLStorageObject WXMLStorageObject_TableProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_TableProxySqlServerv2k.setWrappeeClass(TableProxySqlServerv2k.class);
		insert(WXMLStorageObject_TableProxySqlServerv2k);
		// ColumnProxy 
		GenericWXMLStorageObject WXMLStorageObject_ColumnProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_ColumnProxySqlServerv2k.setWrappeeClass(ColumnProxySqlServerv2k.class);
		insert(WXMLStorageObject_ColumnProxySqlServerv2k);
		// InstanceDescriptorColumn
		GenericWXMLStorageObject WXMLStorageObject_InstanceDescriptorColumnSqlServerv2k = new GenericWXMLStorageObject(manager);
		// Binds the shared InstanceDescriptorColumnSqlServer class rather than a v2k class,
		// matching the reader's entry for the same slot.
		WXMLStorageObject_InstanceDescriptorColumnSqlServerv2k.setWrappeeClass(InstanceDescriptorColumnSqlServer.class);
		insert(WXMLStorageObject_InstanceDescriptorColumnSqlServerv2k);
		// IndexProxy 
		GenericWXMLStorageObject WXMLStorageObject_IndexProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_IndexProxySqlServerv2k.setWrappeeClass(IndexProxySqlServerv2k.class);
		insert(WXMLStorageObject_IndexProxySqlServerv2k);
		// PKProxy 
		GenericWXMLStorageObject WXMLStorageObject_PKProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_PKProxySqlServerv2k.setWrappeeClass(PKProxySqlServerv2k.class);
		insert(WXMLStorageObject_PKProxySqlServerv2k);
		// FKProxy 
		GenericWXMLStorageObject WXMLStorageObject_FKProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_FKProxySqlServerv2k.setWrappeeClass(FKProxySqlServerv2k.class);
		insert(WXMLStorageObject_FKProxySqlServerv2k);
		// UniqueProxy 
		GenericWXMLStorageObject WXMLStorageObject_UniqueProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_UniqueProxySqlServerv2k.setWrappeeClass(UniqueProxySqlServerv2k.class);
		insert(WXMLStorageObject_UniqueProxySqlServerv2k);
		// TableViewProxy 
		GenericWXMLStorageObject WXMLStorageObject_TableViewProxySqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_TableViewProxySqlServerv2k.setWrappeeClass(TableViewProxySqlServerv2k.class);
		insert(WXMLStorageObject_TableViewProxySqlServerv2k);
		// IndexOnView 
		GenericWXMLStorageObject WXMLStorageObject_IndexOnViewSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_IndexOnViewSqlServerv2k.setWrappeeClass(IndexOnViewSqlServerv2k.class);
		insert(WXMLStorageObject_IndexOnViewSqlServerv2k);
		// Permissions 
		GenericWXMLStorageObject WXMLStorageObject_PermissionsSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_PermissionsSqlServerv2k.setWrappeeClass(PermissionsSqlServerv2k.class);
		insert(WXMLStorageObject_PermissionsSqlServerv2k);
		// Rule 
		GenericWXMLStorageObject WXMLStorageObject_RuleSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_RuleSqlServerv2k.setWrappeeClass(RuleSqlServerv2k.class);
		insert(WXMLStorageObject_RuleSqlServerv2k);
		// Trigger 
		GenericWXMLStorageObject WXMLStorageObject_TriggerSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_TriggerSqlServerv2k.setWrappeeClass(TriggerSqlServerv2k.class);
		insert(WXMLStorageObject_TriggerSqlServerv2k);
		// StoredProcedure 
		GenericWXMLStorageObject WXMLStorageObject_StoredProcedureSqlServerv2k = new GenericWXMLStorageObject(manager);
		WXMLStorageObject_StoredProcedureSqlServerv2k.setWrappeeClass(StoredProcedureSqlServerv2k.class);
		// StoredProcedure closes the list; with this entry the method has inserted 21 delegates.
		insert(WXMLStorageObject_StoredProcedureSqlServerv2k);
	}
	
	/**
	 * Forwards to the inherited canWrite unchanged, so this writer accepts exactly the objects its
	 * superclass accepts.
	 */
	@Override
	public boolean canWrite(Object object)
	{
		return super.canWrite(object);
	}
	/**
	 * Calls writeStorageObjectSet once per object set of the design, 21 calls in all, each under
	 * elmtStorageDesign. The order follows delegate registration except in one place: Role is
	 * written before Login and User.
	 */
	@Override
	public void writeStorageDesign(Element elmtStorageDesign, StorageDesign storageDesign)
	{
		// The cast requires a StorageDesignSqlServerv2k, narrower than the StorageDesignSqlServer
		// cast in the reader; any other StorageDesign fails with ClassCastException before
		// anything is written.
		StorageDesignSqlServerv2k designSqlServerv2k = (StorageDesignSqlServerv2k) storageDesign;

		// Database, file group and data file sets come first, ahead of the security objects and
		// the proxies.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getDataBaseSet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getFileGroupSet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getDataFileSet());
		// Roles are written before logins and users here, whereas initDelegates registers Login,
		// User, then Role.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getRoleSet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getLoginSet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getUserSet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getDefaultSet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getUserDefinedTypeSet());
		
		// Table proxies are written before column proxies, and both before the instance descriptor
		// columns and the index and constraint proxies.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getTableProxySet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getColumnProxySet());
		
		// The instance descriptor column set sits between the column proxies and the index
		// proxies.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getInstanceDescriptorColumnSet());
		
		// Index, primary key, foreign key and unique proxy sets follow in that order.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getIndexProxySet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getPKProxySet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getFKProxySet());
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getUniqueProxySet());
		
		// Table view proxies and then indexes on views come after all table-level proxies.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getTableViewProxySet());
		
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getIndexOnViewSet());
		
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getPermissionsSet());
		
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getRuleSet());
		
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getTriggerSet());
		
		// Stored procedures are the last set written, after permissions, rules and triggers.
		writeStorageObjectSet(elmtStorageDesign, designSqlServerv2k.getStoredProcedureSet());
	}
	
	/**
	 * Returns the same StorageDesignSqlServerv2k.RDBMS_TYPE constant as
	 * RXMLStorageDesignSqlServerv2k, so writer and reader identify the same database type.
	 */
	@Override
	public RDBMSType getRDBMSType()
	{
		return StorageDesignSqlServerv2k.RDBMS_TYPE;
	}
	
}
