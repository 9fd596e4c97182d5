/*
 * Imports the ALTERIN, CREATEIN and DROPIN grants of each DB2 schema from syscat.schemaauth into
 * the PrivilegesUDB records of the storage design. generate runs one query per schema in the
 * design, restricted to user and group grantees. For each row whose grantee exists in the design,
 * it finds or creates the privileges record for that schema and grantee. It then sets the grantee
 * on that record and applies the three authority flags.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSchemaPrivilegesUDB extends AbstractMOHandler
{
	/**
	 * Type key returned by getType.
	 */
	public static final String OBJECT_TYPE = "SCHEMA_OBJECT";
	private static final Logger LOGGER = new Logger(MOHSchemaPrivilegesUDB.class); 

	/**
		 * Constructor
		 * @param parent
		 */
    public MOHSchemaPrivilegesUDB(AbstractDBMExtractionHandler parent,ApplicationView mainView) {
		super(parent,mainView);
	}
	
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

	@Override
	public void generate(Connection connection, List objects,ImportLogger logger) throws Exception {
		StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign();
		SchemaUDB schema = null;
		Iterator<?> it = null;
		for (it = storageDesign.getSchemaSet().iterator(); it.hasNext(); ) {
			schema = (SchemaUDB)it.next();
			Statement stmt = connection.createStatement();
			ResultSet rs = null;
			try {
				StringBuffer buf = new StringBuffer();
				buf.append("select ");
				buf.append("grantee user,granteetype,alterinauth,createinauth,dropinauth ");
				buf.append("from syscat.schemaauth ");
				buf.append("where ");
				buf.append("schemaname = '").append(String.valueOf(schema.getName()).replace("'", "''")).append("'");
				// Only user and group grantees are read, matching the two type codes that
				// getUserOrGroup understands.
				buf.append(" and granteetype in ('U','G')");
				rs = stmt.executeQuery(buf.toString());
			} catch (Exception sqle) {
				System.out.println("MOHSchemaPrivilegesUDB.generate(): "+sqle.getMessage());			
				LOGGER.error("MOHSchemaObjectsUDB.generate():",sqle);			
			}
			if (rs != null) {
				PrivilegesUDB privilege = null;
				String user = null;
				String userType = null;
				String alter_in = null;
				String create_in = null;
				String drop_in = null;
				while (rs.next()) {
					user = rs.getString(1);
					userType = rs.getString(2);
					alter_in = rs.getString(3);
					create_in = rs.getString(4);
					drop_in = rs.getString(5);
					privilege = null;
					StorageObject obj = getUserOrGroup(storageDesign,user,userType);
					if(obj != null) {
						privilege = getPrivileges(storageDesign,schema,obj);
						if (privilege != null) {
							// Type U sets the grantee as a user and otherwise as a group. The
							// casts hold because getUserOrGroup returns an owner only for U and a
							// group only for G.
							if ("U".equalsIgnoreCase(userType))
								privilege.setUser((OwnerUDB)obj);
							else
								privilege.setGroup((UserGroupUDB)obj);	
							// Positions 0, 1 and 2 of getPrivilegesValues are paired with the
							// ALTERIN, CREATEIN and DROPIN columns, so that list's order must stay
							// aligned with the query's column order.
							initPrivileges(privilege,(String)PrivilegesUDB.getPrivilegesValues().get(0),alter_in);
							initPrivileges(privilege,(String)PrivilegesUDB.getPrivilegesValues().get(1),create_in);
							initPrivileges(privilege,(String)PrivilegesUDB.getPrivilegesValues().get(2),drop_in);
						}
					}
				}
				rs.close();
			}
			stmt.close();

		}
	}

	private StorageObject getUserOrGroup(StorageDesignUDB design,String name,String type) {
		if ("U".equalsIgnoreCase(type) && design.getOwnerSet().getByName(name) != null) {
			return (StorageObject)design.getOwnerSet().getByName(name);
		} else if ("G".equalsIgnoreCase(type) && design.getUserGroupSet().getByName(name) != null) {
			return (StorageObject)design.getUserGroupSet().getByName(name);
		}
		return null;
	}
	
	/**
	 * Matches on the schema and the grantee by reference. If no record matches, it creates one
	 * attached to the schema, so it never returns null. A new record has no grantee until the
	 * caller sets one.
	 */
	private PrivilegesUDB getPrivileges(StorageDesignUDB storageDesign,SchemaUDB schema,Object obj) {
		PrivilegesUDB privileges = null;
		for (Iterator<?> it = storageDesign.getPrivilegesSet().iterator(); it.hasNext(); ) {
			privileges = (PrivilegesUDB)it.next();
			if (privileges.getSchema() == schema && (privileges.getUser() == obj || privileges.getGroup() == obj))
				return privileges;
		}
		privileges = storageDesign.getPrivilegesSet().createPriv();
		privileges.setSchema(schema);	
		return privileges;
	}
	
	/**
	 * setGrantOption takes no privilege name, so a single G flag marks the grant option "YES" for
	 * the whole record. Any value other than Y or G adds nothing.
	 */
	private void initPrivileges(PrivilegesUDB privileges,String name,String value) {
		if ("Y".equalsIgnoreCase(value))
			privileges.setSystemPrivileges(name);
		//If Privilege is with grant option, set its system privilege
		//and switch on the grant option for that privilege
		if ("G".equalsIgnoreCase(value)) {
			privileges.setSystemPrivileges(name);
			privileges.setGrantOption("YES");
		}
	}
}
