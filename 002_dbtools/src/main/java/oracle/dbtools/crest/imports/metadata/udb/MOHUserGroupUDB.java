/*
 * Lists and imports DB2 user groups that hold privileges on a schema. For each selected schema
 * object, extract queries syscat.schemaauth for group grantees (GRANTEETYPE 'G') and returns one
 * USERGROUP object per row, named with the trimmed grantee. generate repeats the lookup for each
 * USERGROUP object, narrowed to that group and its schema. It then creates a UserGroupUDB in the
 * storage design for each returned grantee not yet present by name, and counts each USERGROUP
 * object and marks it handled.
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
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHUserGroupUDB  extends AbstractMOHandler
{
	public static final String OBJECT_TYPE = "USERGROUP";
	
    private static final Logger LOGGER = new Logger(MOHUserGroupUDB.class);
	
    public MOHUserGroupUDB(AbstractDBMExtractionHandler generalHandler, ApplicationView pView)
    {
		super(generalHandler, pView);
	}

    @Override
    public String getType()
    {
        return OBJECT_TYPE;
    }

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
    
	@Override
	public void generate(Connection dbConnection, List objects, ImportLogger importLogger)
	throws Exception
	{   
		String groupName, schemaName;
		DBObject dbo;
	    
        for (int i=0; i<objects.size(); i++)
        {
            dbo = (DBObject)objects.get(i);
            groupName = dbo.getName();
            schemaName = dbo.getSchema();
            // Only USERGROUP objects are processed; groupName and schemaName are read before the
            // check but used only inside it.
            if  (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())) {
            	Statement stmt = dbConnection.createStatement();
            	ResultSet rs = null;

            	try {
            		StringBuffer query = new StringBuffer();		
                	query.append("select grantee group,alterinauth, ");
                	query.append("createinauth,dropinauth ");
                	query.append("from syscat.schemaauth ");
                	query.append("where schemaname = '"); 
                	query.append(escapeLiteral(schemaName)).append("'");
                	query.append(" and granteetype = 'G'");
                	query.append(" and grantee = '").append(escapeLiteral(groupName)).append("'");
                	rs = stmt.executeQuery(query.toString());
            	} catch (SQLException e) {
            		LOGGER.error("MOHUserGroupUDB.generate():", e);
            	}

                if (rs != null) {
                    while (rs.next()) {
                    	// groupName is overwritten with the catalog GRANTEE, so the created group
                    	// takes the name exactly as the catalog returns it.
                    	groupName = rs.getString(1);                    	
                        //alterinauth , createinauth , dropinauth not used.
                      	StorageDesign sd = getStorageDesign();

                        // Without a StorageDesignUDB nothing is created, yet the object is still
                        // counted and handled.
                        if (sd != null && sd instanceof StorageDesignUDB) {
                        	StorageDesignUDB udbDesign = (StorageDesignUDB)sd;
                        	// The by-name check keeps one group per name, so repeated rows, or a
                        	// group already in the design, create nothing new.
                        	if ((UserGroupUDB)udbDesign.getUserGroupSet().getByName(groupName) == null)
                        		udbDesign.getUserGroupSet().createUserGroup().setName(groupName);
                        }
                        
                    }
                    rs.close();
                }

            	stmt.close();
                // Runs even when the query failed and rs is null, so a failed object is still
                // counted and handled.
                importLogger.incrementImportedStatements();
        	// set the dbo as being already handled
        	addToHandledObjects(dbo);		
        	}
 
        }

        
	}

	@Override
	public List extract(Connection connection, List objects)
	throws Exception
	{
		DBObject dbo;
		String groupName, schemaName;
		List ret = new ArrayList();

		for (int i=0; i<objects.size(); i++)
		{
		        	dbo = (DBObject)objects.get(i);
		        	if (dbo.isSelected()) {
		        	// The selected object's name is taken as the schema whose group grants are
		        	// listed, and it becomes the schema argument of each returned object.
		        	schemaName = dbo.getName();
            	Statement stmt = connection.createStatement();
            	ResultSet rs = null;

            	try {
            		StringBuffer query = new StringBuffer();		
                	query.append("select grantee group,alterinauth, ");
                	query.append("createinauth,dropinauth ");
                	query.append("from syscat.schemaauth ");
                	query.append("where schemaname = '"); 
                	query.append(escapeLiteral(schemaName)).append("'");
                	query.append(" and granteetype = 'G'");
                	rs = stmt.executeQuery(query.toString());
            	} catch (SQLException e) {
            		LOGGER.error("MOHUserGroupUDB.extract():", e);
            	}

                if (rs != null) {
                    while (rs.next()) {
                    	groupName = rs.getString(1);                    	
                    	// The grantee is trimmed of surrounding blanks before it becomes the
                    	// object's name. A failed query adds nothing for this schema.
                    	ret.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(),groupName.trim(),OBJECT_TYPE,schemaName));
                    }
                    rs.close();
                }

            	stmt.close();		        	
		        	}
		}
		

		return ret;

	}

}
