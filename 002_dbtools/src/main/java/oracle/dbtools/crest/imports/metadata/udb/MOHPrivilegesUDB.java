/*
 * Imports DB2 table-level and column-level grants from the syscat catalog into the permission
 * objects of the storage design. generate walks the relational tables first and then the views,
 * and finds the storage proxy for each one by object ID. For every proxy that has a schema, it
 * reads syscat.TABAUTH through setPermission and then syscat.COLAUTH through initColumns. Both
 * readers look up the grantee as an owner or a user group. They reuse the permission already held
 * for that grantee and object, or create a new one, before they record privileges on it.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.oracle.MOHViewOracle;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPrivilegesUDB extends AbstractMOHandler
{
	/**
	 * Type key returned by getType.
	 */
	public static final String OBJECT_TYPE = "PRIVILIGES";
	private static final Logger LOGGER = new Logger(MOHViewOracle.class); 

	/**
		 * Constructor
		 * @param parent
		 */
    public MOHPrivilegesUDB(AbstractDBMExtractionHandler parent,ApplicationView mainView) {
		super(parent,mainView);
	}
	
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

	/**
	 * Tables are handled before views, and both sets go through the same initObject path against
	 * the same connection.
	 */
	@Override
	public void generate(Connection connection, List options,ImportLogger logger) throws Exception {
		initObject(connection,getDesign().getRelationalDesign().getTableSet());
		initObject(connection,getDesign().getRelationalDesign().getTableViewSet());
	}

	/**
	 * Table members are resolved in the table proxy set and all other members in the view proxy
	 * set. Proxies without a schema are skipped because both catalog queries filter on the schema
	 * name. setPermission runs before initColumns, so a column grant for a grantee who also holds
	 * a table grant is added to the permission that setPermission made.
	 */
	private void initObject(Connection connection,DesignObjectSet designObjectSet) throws SQLException {
		Iterator<?> it = designObjectSet.iterator();
		TableProxyUDB tableProxy = null;
		TableViewProxyUDB tableViewProxy = null;
		// The cast requires the DB2 storage design, and any other design type throws
		// ClassCastException here before any row is read.
		StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign();
		while (it.hasNext()) {
			DesignObject designObject = (DesignObject)it.next();
			if (designObject instanceof Table) {
				tableProxy = (TableProxyUDB)storageDesign.getTableProxySet().getProxy(designObject.getObjectID());
				if (tableProxy.getSchema() != null) {
					setPermission(connection,tableProxy,tableProxy.getSchema().getName());
					initColumns(connection,tableProxy,tableProxy.getSchema().getName());
				}
			} else {
				// Every non-table member is cast to a view proxy, and like tables, views without a
				// schema are skipped.
				tableViewProxy = (TableViewProxyUDB)storageDesign.getTableViewProxySet().getProxy(designObject.getObjectID());
				if (tableViewProxy.getSchema() != null) {
					setPermission(connection,tableViewProxy,tableViewProxy.getSchema().getName());
					initColumns(connection,tableViewProxy,tableViewProxy.getSchema().getName());
				}
			}
		}
	}

	/**
	 * Each TABAUTH row describes one grantee on this table or view. Its eight authority columns
	 * are single-letter flags that initPrivileges turns into privileges on the grantee's
	 * permission.
	 */
	private void setPermission(Connection connection,RelationalObjectProxy tableOrTableViewProxy,String schemaName) throws SQLException {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		PermissionsUDB permission = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("SELECT GRANTEE,GRANTEETYPE,CONTROLAUTH,ALTERAUTH, ");
			buf.append("DELETEAUTH,INDEXAUTH,INSERTAUTH,SELECTAUTH, ");
			buf.append("REFAUTH,UPDATEAUTH ");
			buf.append("from syscat.TABAUTH  ");
			buf.append("WHERE  TABNAME   =  '");
			// Single quotes are doubled, so a name A'B becomes the literal 'A''B'. String.valueOf
			// turns a null name into the text "null".
			buf.append(String.valueOf(tableOrTableViewProxy.getName()).replace("'", "''")).append("'");
		   	buf.append(" AND TABSCHEMA   = '");
			buf.append(String.valueOf(schemaName).replace("'", "''")).append("'");
			rs = stmt.executeQuery(buf.toString());
		} catch (SQLException sqle) {
			LOGGER.error("MOHPrivilegesUDB.setPermission():",sqle);			
		}
		if (rs != null) {
			String user = null;
			String userType = null;
			String control_auth = null;
			String alter_auth = null;
			String delete_auth = null;
			String index_auth = null;
			String insert_auth = null;
			String select_auth = null;
			String ref_auth = null;
			String update_auth = null;
			while (rs.next()) {
				user = rs.getString(1);
				userType = rs.getString(2);
				control_auth = rs.getString(3);
				alter_auth = rs.getString(4);
				delete_auth = rs.getString(5);
				index_auth= rs.getString(6);
				insert_auth = rs.getString(7);
				select_auth = rs.getString(8);
				ref_auth = rs.getString(9);
				update_auth = rs.getString(10);
				StorageDesign storageDesign = getStorageDesign();
				if (storageDesign != null && storageDesign instanceof StorageDesignUDB) {
					StorageDesignUDB storageDesignUDB = (StorageDesignUDB)storageDesign;
					// The result is null when the grantee type is neither U nor G, or when no
					// owner or group of that name exists in the design.
					StorageObject obj = getUserOrGroup(storageDesignUDB,user,userType);
					permission = null;
					if(obj != null) {
						permission = getPermissionForUser(tableOrTableViewProxy,obj);
					}
					//If permission is not null, privilege is already set for this table or table view, proceed
					if (permission == null) {
						permission = storageDesignUDB.getPermissionsSet().createPermissions();
						initUserOrGroup(storageDesignUDB,permission,obj,userType);
					}
					// Flags add to whatever the permission already holds. Y grants the privilege,
					// G grants it with grant option, and any other value, such as N, adds nothing.
					initPrivileges(permission,"CONTROL",control_auth);
					initPrivileges(permission,"ALTER",alter_auth);
					initPrivileges(permission,"DELETE",delete_auth);
					initPrivileges(permission,"INDEX",index_auth);
					initPrivileges(permission,"INSERT",insert_auth);
					initPrivileges(permission,"SELECT",select_auth);
					initPrivileges(permission,"REFERENCES",ref_auth);
					initPrivileges(permission,"UPDATE",update_auth);
					// The permission is bound to the proxy through setTable for table proxies and
					// through setView for every other proxy.
					if (tableOrTableViewProxy instanceof TableProxyUDB) {
						permission.setTable((TableProxyUDB)tableOrTableViewProxy);
					} else
						permission.setView((TableViewProxyUDB)tableOrTableViewProxy);
				}
			}
			rs.close();
		}
		stmt.close();
	}

	/**
	 * Each COLAUTH row names one grantee, one column (column 5) and one privilege type (column 6).
	 * The grantee and permission are resolved the same way as in setPermission.
	 */
	private void initColumns(Connection connection,RelationalObjectProxy tableOrTableViewProxy,String schemaName) throws SQLException {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		PermissionsUDB permission = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("SELECT grantee,granteetype,tabschema,tabname, ");
			buf.append("colname,privtype,grantable ");
			buf.append("from syscat.colauth  ");
			buf.append("WHERE  TABNAME   =  '");
			buf.append(String.valueOf(tableOrTableViewProxy.getName()).replace("'", "''")).append("'");
		   	buf.append(" AND TABSCHEMA   = '");
			buf.append(String.valueOf(schemaName).replace("'", "''")).append("'");
			rs = stmt.executeQuery(buf.toString());
		} catch (SQLException sqle) {
			LOGGER.error("MOHPrivilegesUDB.initColumns():",sqle);			
		}
		if (rs != null) {
			String user = null;
			String userType = null;
			String col_no = null;
			String priv_type = null;
			while (rs.next()) {
				user = rs.getString(1);
				userType = rs.getString(2);
				col_no = rs.getString(5);
				priv_type = rs.getString(6);
				StorageDesign storageDesign = getStorageDesign();
				if (storageDesign != null && storageDesign instanceof StorageDesignUDB) {
					StorageDesignUDB storageDesignUDB = (StorageDesignUDB)storageDesign;
					StorageObject obj = getUserOrGroup(storageDesignUDB,user,userType);
					permission = null;
					if(obj != null) {
						permission = getPermissionForUser(tableOrTableViewProxy,obj);
					}
					//If permission is not null, privilege is already set for this table or table view, proceed
					if (permission == null) {
						permission = storageDesignUDB.getPermissionsSet().createPermissions();
						initUserOrGroup(storageDesignUDB,permission,obj,userType);
					}
					// Only update and reference types are recorded. For example, column PRICE with
					// type U passes "PRICE,UPDATE" to setColumnList, and any other type code is
					// ignored.
					if ("U".equalsIgnoreCase(priv_type))
						permission.setColumnList(col_no+","+"UPDATE");
					else if ("R".equalsIgnoreCase(priv_type))
						permission.setColumnList(col_no+","+"REFERENCES");
				}
			}
			rs.close();
		}
		stmt.close();
	}
	
	/**
	 * Type U searches the owner set and type G searches the user group set, both by name. Any
	 * other type, or a name that is not found, returns null.
	 */
	private StorageObject getUserOrGroup(StorageDesignUDB design,String name,String type) {
		if ("U".equalsIgnoreCase(type) && design.getOwnerSet().getByName(name) != null) {
			return (StorageObject)design.getOwnerSet().getByName(name);
		} else if ("G".equalsIgnoreCase(type) && design.getUserGroupSet().getByName(name) != null) {
			return (StorageObject)design.getUserGroupSet().getByName(name);
		}
		return null;
	}

	/**
	 * Y records a plain privilege, G records it with grant option, and any other value, including
	 * null, records nothing.
	 */
	private void initPrivileges(PermissionsUDB permission,String name,String value) {
		if ("Y".equalsIgnoreCase(value)) {
			permission.setPrivileges(name);
		} else if ("G".equalsIgnoreCase(value)) {
			permission.setPrivilegesWithGrantOption(name);
		}
	}
	
	/**
	 * The grantee is set only when the type code and the object's class agree, a user for U with
	 * OwnerUDB and a group for G with UserGroupUDB. Otherwise the permission is left without a
	 * grantee.
	 */
	private void initUserOrGroup(StorageDesignUDB design,PermissionsUDB permission,StorageObject obj,String userType) {
		if ("U".equalsIgnoreCase(userType) && obj instanceof OwnerUDB) {
			permission.setUser((OwnerUDB)obj);
		} else if ("G".equalsIgnoreCase(userType) && obj instanceof UserGroupUDB) {
			permission.setGroup((UserGroupUDB)obj);
		}
	}

	/**
	 * Scans every permission in the design and compares grantee and object by reference, not by
	 * name. It returns the first match, or null if there is none or the design is not DB2, so each
	 * catalog row costs one full pass over the set.
	 */
	private PermissionsUDB getPermissionForUser(RelationalObjectProxy tableOrTableViewProxy,StorageObject obj) {
		StorageDesign storageDesign = getStorageDesign();
		if (storageDesign != null && storageDesign instanceof StorageDesignUDB) {
			PermissionsUDB permission = null;
			Iterator<?> permIt = ((StorageDesignUDB)storageDesign).getPermissionsSet().iterator();
			while (permIt.hasNext()) {
				permission = (PermissionsUDB)permIt.next();
				if ((permission.getUser() == obj || permission.getGroup() == obj) && 
							(permission.getTable() == tableOrTableViewProxy || permission.getView() == tableOrTableViewProxy))
					return permission;
			}
		}
		return null;
	}
}
