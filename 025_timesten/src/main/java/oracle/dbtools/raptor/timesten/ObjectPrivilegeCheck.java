/*
 * Decides whether the user on an object's connection may create, alter or drop that object. Each
 * public check first refuses system objects and the types it never allows, then hasDDLPrivileges
 * reads the user's system privileges from SYS.USER_SYS_PRIVS and grants every operation to a
 * holder of ADMIN. Otherwise it routes an operation code through a same-schema or different-schema
 * switch to a per-type rule. Types are matched by prefix of the object type tag, and a type no
 * rule names is allowed. A failure inside hasDDLPrivileges makes the answer false.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.objectpriv.IObjectCheck;

/**
 * Checks for DDL privileges for any supported schema object, if the connected
 * user is not the object owner or has system privilege ANY.
 *
 */
class ObjectPrivilegeCheck implements IObjectCheck {

	
    /**
     * Operation codes passed to hasDDLPrivileges and used as case labels; final fields with
     * constant initializers are compile-time constants, which the switch statements require.
     */
    private final int CREATE = 1;

    private final int DROP = 2;

    private final int ALTER = 3;

    /**
     * Named after the package rather than the class, so its level and handlers are shared with the
     * rest of the package.
     */
    private static final Logger _logger = Logger
            .getLogger(ObjectPrivilegeCheck.class.getPackage().getName());

    /**
     * Alter is refused for system objects and for any type other than table before any query runs,
     * so only objects whose type equals the table tag reach the privilege check.
     */
    public boolean canAlter(DBObject object) {

        if( TimesTenUtil.isSystemObject(object) ) {
            _logger.log(Level.WARNING, "System objects cannot be altered");
            return false;
        } 

        //ALTER DDL is currently supported for table only
        if( !object.getObjectType().equals(SupportedObjectType.TABLE.getTag()) ) {
            return false;
        }

        return hasDDLPrivileges(object, ALTER);
    }

    /**
     * Create is refused for system objects and for the replication and user types; every other
     * type goes to the privilege check with the CREATE code.
     */
    public boolean canCreate(DBObject object) {
        
        if( TimesTenUtil.isSystemObject(object) ) {
            _logger.log(Level.WARNING, "System objects cannot be created");
            return false;
        }

        String objectType = object.getObjectType();
        
        // Only an exact match on either tag is refused here; any other type, even one no rule
        // below names, continues to the privilege lookup.
        if( objectType.equals(SupportedObjectType.REPLICATION.getTag()) || objectType.equals(SupportedObjectType.USER.getTag()) ) {
            return false;
        }
        
        return hasDDLPrivileges(object, CREATE);
    }

    /**
     * Drop uses the same screening as canCreate, then checks with the DROP code.
     */
    public boolean canDrop(DBObject object) {

        if( TimesTenUtil.isSystemObject(object) ) {
        	_logger.log(Level.WARNING, "System objects cannot be dropped");
            return false;
        }
        
        String objectType = object.getObjectType();
        if( objectType.equals(SupportedObjectType.REPLICATION.getTag()) || objectType.equals(SupportedObjectType.USER.getTag()) ) {
            return false;
        }
        
        return hasDDLPrivileges(object, DROP);
    }

  	/**
  	 * Returns the trimmed PRIVILEGE values granted to the connected user, using the JDBC user name
  	 * as the bind value. On any failure it logs and returns whatever it had collected, possibly an
  	 * empty list, so callers get a partial or empty list rather than an exception.
  	 */
  	private List<String> getPrivileges(DBObject object) {

		List<String> privileges = new ArrayList<String>(8);
		PreparedStatement stmt = null;
		String connectedUser = null;
		ResultSet rset = null;
		try {
			connectedUser = object.getConnection().getMetaData()
			.getUserName().trim();
			String query = "SELECT PRIVILEGE FROM SYS.USER_SYS_PRIVS WHERE USERNAME=?";
			_logger.log(Level.INFO, query);
			stmt =  object.getConnection()
			.prepareStatement(query);
			stmt.setString(1, connectedUser);
			rset = stmt.executeQuery();

			while (rset.next()) {

				// Trimming keeps the exact contains checks later, such as the ADMIN test, from
				// failing on surrounding spaces.
				privileges.add(rset.getString("PRIVILEGE").trim());
			}

		} catch (Exception exception) {

			_logger.log(Level.SEVERE,
					"Cannot get user privileges for " + connectedUser,
					exception);
		} finally {

			// The result set is closed before its statement, and a failure while closing is
			// swallowed so it cannot replace the list being returned.
			try {
				if (rset != null) 
					rset.close();

				if (stmt != null)
					stmt.close();
			} catch (Exception exception) {

				// ignore
			}
		}

		return privileges;

	}

	/**
	 * When the user name equals the object's schema name, the same-schema rule is tried first and
	 * the different-schema rule is the fallback, so the broader privilege is enough on either
	 * side. For example, user SCOTT creating a table in schema SCOTT without the same-schema table
	 * create privilege but with the different-schema one gets true. Any exception, including a
	 * null user name at trim, is logged and yields false.
	 */
	private boolean hasDDLPrivileges(DBObject object, int operationType) {

		TTInstanceInformation.getInstance();
		String connectedUser = null;
		String connectedSchema = null;
		
		try {

			connectedUser = object.getConnection().getMetaData().getUserName().trim();			
			connectedSchema = object.getSchemaName();
			
			List<String> privileges = getPrivileges(object);
			if(privileges.contains("ADMIN")) return true;
			
			// An exact, case-sensitive String match between the trimmed user name and the schema
			// name.
			if (connectedUser.equals(connectedSchema)) {

				if(checkInSameSchema(object, privileges, operationType)) {
					
					return true;
				} else {
				return checkInDiffSchema(object, privileges, operationType);
					
				}
			} else {

				return checkInDiffSchema(object, privileges, operationType);
			}
		} catch (Exception exception) {

			_logger.log(Level.SEVERE,
					"Cannot get user privileges for " + connectedUser,
					exception);
		}
			return false;
		
	}
	
	/**
	 * Maps the operation code to the rule for objects in the user's own schema; an unknown code
	 * gives false.
	 */
	private boolean checkInSameSchema(DBObject object, List<String> privileges, int operationType) {

		switch (operationType) {

		case CREATE:
			return createPrivilegeInSameSchema(object, privileges);
		case ALTER:
			return alterPrivilegeInSameSchema(object, privileges);
		case DROP:
			return dropPrivilegeInSameSchema(object, privileges);
		default:
			return false;
		}

	}
	
	/**
	 * The same dispatch for objects in another schema, also reached when a same-schema rule
	 * returns false.
	 */
	private boolean checkInDiffSchema(DBObject object, List<String> privileges, int operationType) {

		object.getObjectType();
		
		switch (operationType) {

		case CREATE:
			return createPrivilegeInDiffSchema(object, privileges);
		case ALTER:
			return alterPrivilegeInDiffSchema(object, privileges);
		case DROP:
			return dropPrivilegeInDiffSchema(object, privileges);
		default:
			return false;
		}

	}
	/**
	 * Own-schema create needs the type's same-schema create privilege, except for indexes, which
	 * need none. Because matching uses startsWith, the materialized view logs branch sits before
	 * the materialized view branch; if the view tag begins the logs tag, swapping them would send
	 * log objects to the view rule.
	 */
	private boolean createPrivilegeInSameSchema(DBObject object, List<String> privileges) {

		String objectType = object.getObjectType();
		
		if(objectType.startsWith(SupportedObjectType.TABLE.getTag())){
			return privileges.contains(TablePrivilege.CREATEINSAMESCHEMA.getPrivilege());
						
		} else if (objectType.startsWith(SupportedObjectType.VIEW.getTag())) {
			return privileges.contains(ViewPrivilege.CREATEINSAMESCHEMA.getPrivilege());
						
		}  else if (objectType.startsWith(SupportedObjectType.INDEX.getTag())) {
			return true; 
		} else if (objectType.startsWith(SupportedObjectType.SEQUENCE.getTag())) {
			return privileges.contains(SequencePrivilege.CREATEINSAMESCHEMA.getPrivilege());
		} else if (objectType.startsWith(SupportedObjectType.PACKAGE.getTag())) {
			return privileges.contains(PackagePrivilege.CREATEINSAMESCHEMA.getPrivilege());
		} else if (objectType.startsWith(SupportedObjectType.PROCEDURE.getTag())) {
			return privileges.contains(ProcedurePrivilege.CREATEINSAMESCHEMA.getPrivilege());
		} else if (objectType.startsWith(SupportedObjectType.FUNCTION.getTag())) {
			return privileges.contains(FunctionPrivilege.CREATEINSAMESCHEMA.getPrivilege());
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW_LOGS.getTag())) {
			return privileges.contains(MaterializedViewLogsPrivilege.CREATEINSAMESCHEMA.getPrivilege());
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW.getTag())) {
			return privileges.contains(MaterializedViewPrivilege.CREATEINSAMESCHEMA.getPrivilege());
		}  else {
			// other object types are not checked; let the user continue
			return true;
		}
	}
	
	/**
	 * Create in another schema needs the type's different-schema create privilege for every listed
	 * type, indexes included; unlisted types pass.
	 */
	private boolean createPrivilegeInDiffSchema(DBObject object, List<String> privileges) {

		String objectType = object.getObjectType();
		
		if(objectType.startsWith(SupportedObjectType.TABLE.getTag())){
			
			return privileges.contains(TablePrivilege.CREATEINDIFFSCHEMA.getPrivilege());
						
		} else if (objectType.startsWith(SupportedObjectType.VIEW.getTag())) { 
			
			return privileges.contains(ViewPrivilege.CREATEINDIFFSCHEMA.getPrivilege());
						
		}  else if (objectType.startsWith(SupportedObjectType.INDEX.getTag())) {
			
			return privileges.contains(IndexPrivilege.CREATEINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.SEQUENCE.getTag())) {
			
			return privileges.contains(SequencePrivilege.CREATEINDIFFSCHEMA.getPrivilege());
			
		} else if (objectType.startsWith(SupportedObjectType.PACKAGE.getTag())) {
			
			return privileges.contains(PackagePrivilege.CREATEINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.PROCEDURE.getTag())) {
			
			return privileges.contains(ProcedurePrivilege.CREATEINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.FUNCTION.getTag())) {
			
			return privileges.contains(FunctionPrivilege.CREATEINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW_LOGS.getTag())) {
			
			return privileges.contains(MaterializedViewLogsPrivilege.CREATEINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW.getTag())) {
			
			return privileges.contains(MaterializedViewPrivilege.CREATEINDIFFSCHEMA.getPrivilege());
			
		}  else {
			
			// other object types are not checked; let the user continue
			return true;
		}
	
	}
	
	/**
	 * Own-schema drop needs no privilege: every branch returns true, and materialized views,
	 * having no branch, reach the final true as well.
	 */
	private boolean dropPrivilegeInSameSchema (DBObject object, List<String> privileges) {

		String objectType = object.getObjectType();
		
		if(objectType.startsWith(SupportedObjectType.TABLE.getTag())){
			
			return true;
			
		} else if (objectType.startsWith(SupportedObjectType.VIEW.getTag())) { 
			
			return true;
			
		}  else if (objectType.startsWith(SupportedObjectType.INDEX.getTag())) {
			
			return true;
			
		} else if (objectType.startsWith(SupportedObjectType.SEQUENCE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.PACKAGE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.PROCEDURE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.FUNCTION.getTag())) {
		
			return true;
	
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW_LOGS.getTag())) {
			
			return true;
		
		}   else {
			
			// other object types are not checked; let the user continue
			return true;
		}
	
	}
	
	/**
	 * Drop in another schema needs the type's different-schema drop privilege; unlisted types
	 * pass.
	 */
	private boolean dropPrivilegeInDiffSchema(DBObject object, List<String> privileges) {

		String objectType = object.getObjectType();
		
		if(objectType.startsWith(SupportedObjectType.TABLE.getTag())){
			
			return privileges.contains(TablePrivilege.DROPINDIFFSCHEMA.getPrivilege());
						
		} else if (objectType.startsWith(SupportedObjectType.VIEW.getTag())) { 
			
			return privileges.contains(ViewPrivilege.DROPINDIFFSCHEMA.getPrivilege());
						
		}  else if (objectType.startsWith(SupportedObjectType.INDEX.getTag())) {
			
			return privileges.contains(IndexPrivilege.DROPINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.SEQUENCE.getTag())) {
			
			return privileges.contains(SequencePrivilege.DROPINDIFFSCHEMA.getPrivilege());
		
		} else if (objectType.startsWith(SupportedObjectType.PACKAGE.getTag())) {
			
			return privileges.contains(PackagePrivilege.DROPINDIFFSCHEMA.getPrivilege());			
		
		} else if (objectType.startsWith(SupportedObjectType.PROCEDURE.getTag())) {
			
			return privileges.contains(ProcedurePrivilege.DROPINDIFFSCHEMA.getPrivilege());			
		
		} else if (objectType.startsWith(SupportedObjectType.FUNCTION.getTag())) {
		
			return privileges.contains(FunctionPrivilege.DROPINDIFFSCHEMA.getPrivilege());			
	
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW_LOGS.getTag())) {
			
			return privileges.contains(MaterializedViewLogsPrivilege.DROPINDIFFSCHEMA.getPrivilege());			
		
		} else if (objectType.startsWith(SupportedObjectType.MATERIALIZED_VIEW.getTag())) {
			
			return privileges.contains(MaterializedViewPrivilege.DROPINDIFFSCHEMA.getPrivilege());
		
		}   else {
			
			// other object types are not checked; let the user continue
			return true;
		}
	
	}
	
	/**
	 * Own-schema alter returns true whatever the type.
	 */
	private boolean alterPrivilegeInSameSchema (DBObject object, List<String> privileges) {
		
		String objectType = object.getObjectType();
		
		if(objectType.startsWith(SupportedObjectType.TABLE.getTag())){
			 //for same schema, no privilege needed
			return true;
			
		} else if (objectType.startsWith(SupportedObjectType.VIEW.getTag())) { 
			
			return true;
						
		}  else if (objectType.startsWith(SupportedObjectType.INDEX.getTag())) {
			
			return true;
			
		} else if (objectType.startsWith(SupportedObjectType.SEQUENCE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.PACKAGE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.PROCEDURE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.FUNCTION.getTag())) {
		
			return true;
	
		}   else {
			
			// other object types are not checked; let the user continue
			return true;
		}
	
	}
	
	/**
	 * Alter in another schema needs the type's different-schema alter privilege, except for
	 * sequences and the materialized view types, which pass. From canAlter only the table branch
	 * is reached, since canAlter passes only objects whose type equals the table tag.
	 */
	private boolean alterPrivilegeInDiffSchema(DBObject object, List<String> privileges) {

		String objectType = object.getObjectType();
		
		if(objectType.startsWith(SupportedObjectType.TABLE.getTag())){
			
			return privileges.contains(TablePrivilege.ALTERINDIFFSCHEMA.getPrivilege());
						
		} else if (objectType.startsWith(SupportedObjectType.VIEW.getTag())) { 
			
			return privileges.contains(ViewPrivilege.ALTERINDIFFSCHEMA.getPrivilege());
						
		}  else if (objectType.startsWith(SupportedObjectType.INDEX.getTag())) {
			
			return privileges.contains(IndexPrivilege.ALTERINDIFFSCHEMA.getPrivilege());			
			
		} else if (objectType.startsWith(SupportedObjectType.SEQUENCE.getTag())) {
			
			return true;
		
		} else if (objectType.startsWith(SupportedObjectType.PROCEDURE.getTag())) {
			
			return privileges.contains(ProcedurePrivilege.ALTERINDIFFSCHEMA.getPrivilege());			
		
		} else if (objectType.startsWith(SupportedObjectType.PACKAGE.getTag())) {
			
			return privileges.contains(PackagePrivilege.ALTERINDIFFSCHEMA.getPrivilege());			
		
		} else if (objectType.startsWith(SupportedObjectType.FUNCTION.getTag())) {
		
			return privileges.contains(FunctionPrivilege.ALTERINDIFFSCHEMA.getPrivilege());			
	
		} else 
		{			
			// other object types are not checked; let the user continue
			return true;
		}
	
	}

}
