/*
 * Decides whether the connection user may alter, create or drop a TimesTen object. Each check
 * first rejects system objects, then filters by object type. Alter is allowed only for tables,
 * while create and drop refuse cache groups, replication schemes and users. Objects that pass go
 * to hasDDLPrivileges, which allows everything when access control is off and otherwise requires
 * an ALL or DDL privilege from ttUserPrivileges.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.objectpriv.IObjectCheck;

class BasicObjectCheck implements IObjectCheck {
	private final static Logger _logger = Logger.getLogger(BasicObjectCheck.class.getPackage().getName());

	@Override
	public boolean canAlter(DBObject schemaObjWrapper) {
		if (TimesTenUtil.isSystemObject(schemaObjWrapper)) {
			_logger.log(Level.WARNING, "BasicObjectCheck system objects cannot be altered");
			// Do not allow alter for system objects
			return false;
		}
		
		if (!schemaObjWrapper.getObjectType().equals(SupportedObjectType.TABLE.getTag()))
			return false;
		
		return hasDDLPrivileges(schemaObjWrapper);
	}
	
	@Override
	public boolean canCreate(DBObject schemaObjWrapper) {
		if (TimesTenUtil.isSystemObject(schemaObjWrapper)) {
			_logger.log(Level.WARNING, "BasicObjectCheck system objects cannot be created");
			// Do not allow create for system objects
			return false;
		}
		String type = schemaObjWrapper.getObjectType();
		// These three types are refused before any privilege lookup, so no query runs for them.
		if (type.equals(SupportedObjectType.CACHE_GROUP.getTag()) || 
				type.equals(SupportedObjectType.REPLICATION.getTag()) ||
				type.equals(SupportedObjectType.USER.getTag()))
			return false;
		
		return hasDDLPrivileges(schemaObjWrapper);
	}

	@Override
	public boolean canDrop(DBObject schemaObjWrapper) {
		if (TimesTenUtil.isSystemObject(schemaObjWrapper)) {
			_logger.log(Level.WARNING, "BasicObjectCheck system objects cannot be dropped");
			// Do not allow drop for system objects
			return false;
		}
		String type = schemaObjWrapper.getObjectType();
		if (type.equals(SupportedObjectType.CACHE_GROUP.getTag()) || 
				type.equals(SupportedObjectType.REPLICATION.getTag()) ||
				type.equals(SupportedObjectType.USER.getTag()))					
			return false;
		
		return hasDDLPrivileges(schemaObjWrapper);
	}

	/**
	 * Collects the second column of each ttUserPrivileges row for the trimmed connection user
	 * name, with single quotes doubled. Any failure is logged, and the rows read so far are
	 * returned. An empty list makes hasDDLPrivileges deny.
	 */
	private List<String> getPrivileges(DBObject schemaObjWrapper) {
		List<String> privileges = new ArrayList<String>(8);
		Statement stmt = null;
		String userName = null;
		ResultSet rs = null;
		try {
			stmt = schemaObjWrapper.getConnection().createStatement();
			userName = schemaObjWrapper.getConnection().getMetaData().getUserName().trim();
			rs = stmt.executeQuery("CALL ttUserPrivileges('" + userName.replace("'", "''") + "')");
			_logger.log(Level.INFO, "CALL ttUserPrivileges('" + userName + "')");
			while (rs.next()) {
				privileges.add(rs.getString(2).trim());
			}	
		}catch(Exception e) {
			_logger.log(Level.SEVERE, "BasicObjectCheck cannot get user privileges for" + userName,  e);
		}finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			}catch (Exception e) {}
		}
		return  privileges;

	}
	
	/**
	 * The access control state comes from TTInstanceInformation.getInstance(), not from the
	 * object's own connection. Privileges are queried again on each call, with no caching.
	 */
	private boolean hasDDLPrivileges(DBObject schemaObjWrapper) {
		// Without access control no privilege check is needed
		if (!TTInstanceInformation.getInstance().accessControlEnabled())
			return true;
		
		List<String> p = getPrivileges(schemaObjWrapper);
		// Matching is exact and case-sensitive on the trimmed privilege names.
		if (p.contains("ALL") || p.contains("DDL")) {
			_logger.log(Level.INFO, "BasicObjectCheck connection user has ddl privilege for object" + schemaObjWrapper.getObjectType());
			return true;	
		}
		_logger.log(Level.INFO, "BasicObjectCheck connection user has no ddl privileges for object" + schemaObjWrapper.getObjectType());
		return false;
	}
}
