/*
 * Imports DB2 owners and schemas into the UDB storage design. extract lists user names taken from
 * schema grants, table grants and schema owners. It also stores its filter list in the static
 * schema field. generate creates an OwnerUDB for each selected OWNER object not yet in the owner
 * set, then runs initSchema over that stored list. For each selected entry, initSchema reads
 * syscat.schemata and creates or updates a SchemaUDB. Because the schema step looks owners up by
 * name, it relies on extract having run first and on owners being created before schemas.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHOwnerUDB extends AbstractMOHandler {
	
    public static final String OBJECT_TYPE = "OWNER";
    /**
     * Static, so it is shared by every instance. It is written by extract and read by generate.
     */
    public static List schema=new ArrayList();
    private static final Logger LOGGER = new Logger(MOHOwnerUDB.class);
    
	public MOHOwnerUDB(AbstractDBMExtractionHandler handler, ApplicationView application) {
		super(handler, application);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.AbstractMOHandler#getType()
	 */
	public String getType() {
		return OBJECT_TYPE;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.AbstractMOHandler#generate(java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
	 */
	public void generate(Connection connection, List selected, ImportLogger importMessage) throws Exception {
        for (int index = 0; index < selected.size(); index++) {
            DBObject databaseObject = (DBObject) selected.get(index);
            String databaseObjectName = databaseObject.getName();
            // Objects of other types in the list are ignored.
            if (OBJECT_TYPE.equalsIgnoreCase(databaseObject.getType())) {
                StorageDesign designPart = getStorageDesign();
                if ((designPart != null)
                		&& (designPart instanceof StorageDesignUDB)) {
                	StorageDesignUDB storageDesignPart = (StorageDesignUDB)designPart;	 
                    // Names are trimmed both for the lookup and for the new owner, so an owner
                    // that already exists is not created again.
                    OwnerUDB existingOwner = (OwnerUDB) storageDesignPart.getOwnerSet().getByName(databaseObjectName.trim());
                    if (existingOwner == null) {
                    	OwnerUDB newOwner = (OwnerUDB) storageDesignPart.getOwnerSet().createElement(null);
                        newOwner.setName(databaseObjectName.trim());
                    }
                }
                // The object is counted and marked as handled even when the storage design is not
                // a StorageDesignUDB.
                importMessage.incrementImportedStatements();
                addToHandledObjects(databaseObject);
            }
        }
        // Runs after the owner loop, so createSchema can resolve each schema's owner among the
        // owners just created.
        initSchema(connection,schema);
		 
		}
		private void initSchema(Connection connection, List selected)
				throws SQLException {		
		for (int i = 0; i < selected.size(); i++) {
			DBObject dbo = (DBObject) selected.get(i);
				// Only entries flagged as selected become schemas.
				if (dbo.isSelected()) {
					createSchema(connection, dbo.getName());
				}
			}
			
		}
		
		private void createSchema(Connection connection, String schemaName)throws SQLException {
			Statement statement = connection.createStatement();
			ResultSet rs = null;
			try {	
				StringBuffer queryStringBuffer = new StringBuffer();
				queryStringBuffer.append("SELECT  schemaname,definer,remarks  ");
				queryStringBuffer.append("from syscat.schemata ");
				queryStringBuffer.append("WHERE schemaname = '");
				// Single quotes are doubled so the name fits inside the SQL literal.
				queryStringBuffer.append(schemaName == null ? null : schemaName.replace("'", "''")).append("'");
				rs =  statement.executeQuery(queryStringBuffer.toString());	
			} catch(SQLException e) {
				LOGGER.error("MOHOwnerUDB.extract():",e);
			}if (rs != null) {
				String name;
				String owner;
				String comment;
				
				while (rs.next()) {
					// The schema name comes from the argument, not from the result row.
					name = schemaName;
					owner = rs.getString(2);
					comment = rs.getString(3);
					StorageDesign designPart = getStorageDesign();
					if ((designPart != null)
							&& (designPart instanceof StorageDesignUDB)) {
						StorageDesignUDB storageDesignPart = (StorageDesignUDB)designPart;
							SchemaUDB sch= (SchemaUDB) storageDesignPart.getSchemaSet().getByName(name);
							if (sch == null) {
								sch = storageDesignPart.getSchemaSet().createSchema();
							}
							sch.setName(name);
							// The definer is looked up in the owner set by name. If no owner has
							// that name, the lookup's result is passed straight to setOwner.
							sch.setOwner((OwnerUDB) storageDesignPart.getOwnerSet().getByName(owner));
							sch.setCommentInRDBMS(comment);
					}
				}
				rs.close();
			}
			statement.close();		
		}
		/* (non-Javadoc)
		 * @see oracle.dbtools.crest.imports.metadata.AbstractMOHandler#extract(java.sql.Connection, java.util.List)
		 */
		public List extract(Connection connection, List filter) throws Exception {
			// Keeps the filter for the later generate call.
			schema = filter;
	        List list = new ArrayList();
	        Statement statement=null;
	        ResultSet rs=null;
			statement = connection.createStatement();
			try {	
				StringBuffer queryStringBuffer = new StringBuffer();
				// UNION merges the three result sets and drops duplicate names.
				queryStringBuffer.append("SELECT  distinct grantee group  ");
				queryStringBuffer.append("from syscat.schemaauth ");
				queryStringBuffer.append("WHERE granteetype = 'U' ");
				queryStringBuffer.append("union ");
				queryStringBuffer.append("SELECT  distinct grantee group  ");
				queryStringBuffer.append("from syscat.tabauth ");
				queryStringBuffer.append("WHERE granteetype = 'U' ");
				queryStringBuffer.append("union ");
				// For schemas owned by SYSIBM, the definer is reported instead of the owner.
				queryStringBuffer.append("SELECT  distinct case owner when 'SYSIBM' then definer   ");
				queryStringBuffer.append("else owner  end as owner ");
				queryStringBuffer.append("from SYSCAT.schemata ");
				// Schemas whose names start with SYS are excluded.
				queryStringBuffer.append("WHERE schemaname not like 'SYS%' ");
				rs =  statement.executeQuery(queryStringBuffer.toString());	
			} catch(SQLException e) {
				LOGGER.error("MOHOwnerUDB.extract():",e);
			}if (rs != null) {
				String ownername;
				while (rs.next()) {
					ownername = rs.getString(1);
					// Each owner's initial selection follows
					// AbstractDBMExtractionHandler.isAllSelected().
					list.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), ownername, OBJECT_TYPE));
				}
				rs.close(); 
			}
			statement.close();
			return list;
		}
	}
