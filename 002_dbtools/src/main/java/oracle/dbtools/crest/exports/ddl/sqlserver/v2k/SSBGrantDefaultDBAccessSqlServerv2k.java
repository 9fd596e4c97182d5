/*
 * Writes EXEC sp_grantdbaccess for a SQL Server 2000 login on its default database, preceded by a
 * USE of that database when it is not a null instance. The grant is skipped when the login has no
 * default database. It is also skipped when one of the login's users already belongs to that
 * database, which is checked by looking up each user name in the storage design's user set.
 * canHandle limits this to logins marked for generation whose getBeforeDefaults flag is false.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.LoginSqlServerv2k;

/**
 * DDL export plugin for SQL Server 2K database access grant on a login's default database.<br/>
 * 
 */
public class SSBGrantDefaultDBAccessSqlServerv2k extends AbstractSSBSqlServer {

	private StorageDesign storageDesign;

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void doAppend(StringBuffer sb, Object object, boolean fromDesign) {
		LoginSqlServerv2k cachedLoginDDLObject = (LoginSqlServerv2k)object;

		storageDesign = cachedLoginDDLObject.getStorageDesign();
		appendGrantDBAccess(sb, cachedLoginDDLObject, fromDesign);
	}

	private void appendGrantDBAccess(StringBuffer sb,
			LoginSqlServerv2k cachedLoginDDLObject, boolean fromDesign) {
		// A login with default database Sales and a user mapped to Sales writes nothing; without
		// such a user it gets USE Sales, GO, EXEC sp_grantdbaccess 'name', GO.
		if(cachedLoginDDLObject.getDefaultDatabase()!=null && !existUserForDB(cachedLoginDDLObject, cachedLoginDDLObject.getDefaultDatabase())){
			// A null-instance default database still gets the grant but no USE line, so the grant
			// runs against the current database.
			if(!cachedLoginDDLObject.getDefaultDatabase().isNullInstance()){
				appendNewLine(sb, fromDesign, 0);
				appendStringWithSpace(sb, "USE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(cachedLoginDDLObject.getDefaultDatabase().getName()));
				appendNewLine(sb, fromDesign, 0);
				appendStringWithSpace(sb, "GO");
				appendNewLine(sb, fromDesign, 0);
			}
			appendNewLine(sb, fromDesign, 0);
			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_grantdbaccess");
			appendString(sb, '\'');
			appendString(sb, cachedLoginDDLObject.getName());
			appendString(sb, '\'');
			appendNewLine(sb, fromDesign, 0);
			appendStringWithSpace(sb, "GO");		
			appendNewLine(sb, fromDesign, 0);	
		}
	}


	/**
	 * Returns true as soon as one of the login's named users has a database identical, by
	 * reference, to the given one; returns false when the login has no users or none match.
	 */
	private boolean existUserForDB(LoginSqlServerv2k cachedLoginDDLObject,
			DataBaseSqlServer cachedDBObject) {
		// This local variable shadows the field and reads the login's own storage design.
		StorageDesignSqlServer storageDesign=(StorageDesignSqlServer)cachedLoginDDLObject.getStorageDesign();
		UserSetSqlServer userSet = storageDesign.getUserSet();
		UserSqlServer userSqlServer = null;
		for (String userName : (Iterable<String>) cachedLoginDDLObject.getUserSet()) {
			userSqlServer = (UserSqlServer) userSet.getByName(userName);
			if(userSqlServer.getDatabase()!=null && userSqlServer.getDatabase()==cachedDBObject){
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandle(Object object) {
		return object instanceof LoginSqlServerv2k && !((LoginSqlServerv2k)object).getBeforeDefaults()
				&& ((LoginSqlServerv2k)object).isMarkedGenerate();
	}
}
