/*
 * Rebuilds a SQL Server v2k storage design from a DOM Document by registering one
 * GenericRXMLStorageObject delegate per model class and then running the inherited recreation
 * logic. The constructor calls initDelegates, which binds each delegate to its class with
 * setWrappeeClass and passes it to the inherited insert, so all 21 delegates exist before any
 * recreate call. recreateStorageDesign is the only working entry point: it puts the design into a
 * loading state around the inherited load, while recreateObject throws and recreateDesign returns
 * null. getRDBMSType reports the same constant as the matching writer,
 * WXMLStorageDesignSqlServerv2k.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.RXMLStorageDesignSqlServer;

import org.w3c.dom.Document;

public class RXMLStorageDesignSqlServerv2k extends
		RXMLStorageDesignSqlServer
{

	/**
	 * Delegates are built only in this constructor, after super(manager) returns, so each reader
	 * instance creates and inserts its own 21 GenericRXMLStorageObject delegates.
	 */
	public RXMLStorageDesignSqlServerv2k(XMLPersistenceManager manager)
	{
		super(manager);
		// Because initDelegates is protected and invoked from the constructor, a subclass override
		// runs before that subclass's own fields are initialized and cannot rely on them.
		initDelegates(manager);
	}
	
	/**
	 * Creates one GenericRXMLStorageObject per model class, sets its wrappee class and inserts it,
	 * in the order DataBase, FileGroup, DataFile, Login, User, Role, Default, UserDefinedType, the
	 * table, column, descriptor, index and constraint proxies, TableViewProxy, IndexOnView,
	 * Permissions, Rule, Trigger and StoredProcedure. A model class with no block here gets no
	 * read delegate from this method, even if the writer has one.
	 */
	protected void initDelegates(XMLPersistenceManager manager)
	{
		// instance created and discarded
		new GenericRXMLStorageObject(manager);
		// DataBase 
		GenericRXMLStorageObject RXMLStorageObject_DataBaseSqlServerv2k = new GenericRXMLStorageObject(manager);
		// The wrappee class is set before insert, so the delegate is registered already bound to
		// DataBaseSqlServerv2k; every block below repeats this set-then-insert pattern.
		RXMLStorageObject_DataBaseSqlServerv2k.setWrappeeClass(DataBaseSqlServerv2k.class);
		insert(RXMLStorageObject_DataBaseSqlServerv2k);
		// FileGroup 
		GenericRXMLStorageObject RXMLStorageObject_FileGroupSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_FileGroupSqlServerv2k.setWrappeeClass(FileGroupSqlServerv2k.class);
		insert(RXMLStorageObject_FileGroupSqlServerv2k);
		// DataFile 
		GenericRXMLStorageObject RXMLStorageObject_DataFileSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_DataFileSqlServerv2k.setWrappeeClass(DataFileSqlServerv2k.class);
		insert(RXMLStorageObject_DataFileSqlServerv2k);
		// Login 
		GenericRXMLStorageObject RXMLStorageObject_LoginSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_LoginSqlServerv2k.setWrappeeClass(LoginSqlServerv2k.class);
		insert(RXMLStorageObject_LoginSqlServerv2k);
		// User 
		GenericRXMLStorageObject RXMLStorageObject_UserSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_UserSqlServerv2k.setWrappeeClass(UserSqlServerv2k.class);
		insert(RXMLStorageObject_UserSqlServerv2k);
		// Role 
		GenericRXMLStorageObject RXMLStorageObject_RoleSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_RoleSqlServerv2k.setWrappeeClass(RoleSqlServerv2k.class);
		insert(RXMLStorageObject_RoleSqlServerv2k);
		// Default 
		GenericRXMLStorageObject RXMLStorageObject_DefaultSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_DefaultSqlServerv2k.setWrappeeClass(DefaultSqlServerv2k.class);
		insert(RXMLStorageObject_DefaultSqlServerv2k);
		// UserDefinedType 
		GenericRXMLStorageObject RXMLStorageObject_UserDefinedTypeSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_UserDefinedTypeSqlServerv2k.setWrappeeClass(UserDefinedTypeSqlServerv2k.class);
		insert(RXMLStorageObject_UserDefinedTypeSqlServerv2k);
		// TableProxy 
		GenericRXMLStorageObject RXMLStorageObject_TableProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_TableProxySqlServerv2k.setWrappeeClass(TableProxySqlServerv2k.class);
		insert(RXMLStorageObject_TableProxySqlServerv2k);
		// ColumnProxy 
		GenericRXMLStorageObject RXMLStorageObject_ColumnProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_ColumnProxySqlServerv2k.setWrappeeClass(ColumnProxySqlServerv2k.class);
		insert(RXMLStorageObject_ColumnProxySqlServerv2k);
		// InstanceDescriptorColumn
		GenericRXMLStorageObject RXMLStorageObject_InstanceDescriptorColumnSqlServerv2k = new GenericRXMLStorageObject(manager);
		// Unlike its neighbours this entry binds the shared InstanceDescriptorColumnSqlServer
		// class from the sqlserver package rather than a v2k class, although the variable name
		// carries the v2k suffix; the writer binds the same class.
		RXMLStorageObject_InstanceDescriptorColumnSqlServerv2k.setWrappeeClass(InstanceDescriptorColumnSqlServer.class);
		insert(RXMLStorageObject_InstanceDescriptorColumnSqlServerv2k);
		// IndexProxy 
		GenericRXMLStorageObject RXMLStorageObject_IndexProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_IndexProxySqlServerv2k.setWrappeeClass(IndexProxySqlServerv2k.class);
		insert(RXMLStorageObject_IndexProxySqlServerv2k);
		// PKProxy 
		GenericRXMLStorageObject RXMLStorageObject_PKProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_PKProxySqlServerv2k.setWrappeeClass(PKProxySqlServerv2k.class);
		insert(RXMLStorageObject_PKProxySqlServerv2k);
		// FKProxy 
		GenericRXMLStorageObject RXMLStorageObject_FKProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_FKProxySqlServerv2k.setWrappeeClass(FKProxySqlServerv2k.class);
		insert(RXMLStorageObject_FKProxySqlServerv2k);
		// UniqueProxy 
		GenericRXMLStorageObject RXMLStorageObject_UniqueProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_UniqueProxySqlServerv2k.setWrappeeClass(UniqueProxySqlServerv2k.class);
		insert(RXMLStorageObject_UniqueProxySqlServerv2k);
		// TableViewProxy 
		GenericRXMLStorageObject RXMLStorageObject_TableViewProxySqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_TableViewProxySqlServerv2k.setWrappeeClass(TableViewProxySqlServerv2k.class);
		insert(RXMLStorageObject_TableViewProxySqlServerv2k);
		// IndexOnView 
		GenericRXMLStorageObject RXMLStorageObject_IndexOnViewSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_IndexOnViewSqlServerv2k.setWrappeeClass(IndexOnViewSqlServerv2k.class);
		insert(RXMLStorageObject_IndexOnViewSqlServerv2k);
		// Permissions 
		GenericRXMLStorageObject RXMLStorageObject_PermissionsSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_PermissionsSqlServerv2k.setWrappeeClass(PermissionsSqlServerv2k.class);
		insert(RXMLStorageObject_PermissionsSqlServerv2k);
		// Rule 
		GenericRXMLStorageObject RXMLStorageObject_RuleSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_RuleSqlServerv2k.setWrappeeClass(RuleSqlServerv2k.class);
		insert(RXMLStorageObject_RuleSqlServerv2k);
		// Trigger 
		GenericRXMLStorageObject RXMLStorageObject_TriggerSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_TriggerSqlServerv2k.setWrappeeClass(TriggerSqlServerv2k.class);
		insert(RXMLStorageObject_TriggerSqlServerv2k);
		// StoredProcedure 
		GenericRXMLStorageObject RXMLStorageObject_StoredProcedureSqlServerv2k = new GenericRXMLStorageObject(manager);
		RXMLStorageObject_StoredProcedureSqlServerv2k.setWrappeeClass(StoredProcedureSqlServerv2k.class);
		// StoredProcedure closes the list; with this entry the method has inserted 21 delegates.
		insert(RXMLStorageObject_StoredProcedureSqlServerv2k);
	}
	
	/**
	 * Should not call this method
	 */
	@Override
	public Object recreateObject(Document doc, Design design, boolean full)
	{
		// Any call fails with an unchecked RuntimeException; storage designs are loaded only
		// through recreateStorageDesign, which receives the target StorageDesign that this entry
		// point does not.
		throw new RuntimeException("recreateStorageDesign(StorageDesign, boolean) should be called instead");
	}
	
	/**
	 * The design is cast to StorageDesignSqlServer, so any other StorageDesign fails with
	 * ClassCastException before any flag changes. Default-database creation on the database set is
	 * turned off and the loading flag raised for the whole inherited load; afterwards loading is
	 * cleared and default-database creation is set to true, whatever its value was before the
	 * call.
	 */
	@Override
	public void recreateStorageDesign(Document doc,
			StorageDesign storageDesign, boolean full)
	{
		((StorageDesignSqlServer)storageDesign)
		.getDataBaseSet().setCreateDefaultDB(false);
		((StorageDesignSqlServer)storageDesign).setLoading(true);	
		// The inherited recreation does the actual reading; the flags are set before this call and
		// reset only after it returns, so every object recreated within it sees the design in
		// loading mode with default-database creation off.
		super.recreateStorageDesign(doc, storageDesign, full);
		((StorageDesignSqlServer)storageDesign).setLoading(false);
		((StorageDesignSqlServer)storageDesign)
		.getDataBaseSet().setCreateDefaultDB(true);
	}
	
	/**
	 * Returns StorageDesignSqlServerv2k.RDBMS_TYPE, the same constant
	 * WXMLStorageDesignSqlServerv2k returns, so reader and writer report the same database type.
	 */
	@Override
	public RDBMSType getRDBMSType()
	{
		return StorageDesignSqlServerv2k.RDBMS_TYPE;
	}
	
	@Override
	public Object recreateDesign(Document doc, DesignPart designPart,
			boolean full)
	{
		// Returns null for every input without reading the document or the design part.
		return null;
	}

	
}
