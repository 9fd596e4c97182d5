/*
 * Imports Oracle directory objects into the storage design. extract lists every directory name
 * from the chosen dictionary view, sorted by name, without using the selection list passed in.
 * generate then queries each DIRECTORY entry by name and creates a directory model object holding
 * the name and path for every row returned. Directories have no schema, so extract builds its
 * entries with no schema value.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * MetadataObjectHandler for Directories
 */
public class MOHDirectoryOracle extends AbstractMOHandler {
	public static final String OBJECT_TYPE = "DIRECTORY";

	private static final Logger LOGGER = new Logger(MOHDirectoryOracle.class);

  protected boolean dbaUser = false;

	public MOHDirectoryOracle(AbstractDBMExtractionHandler extractionHandler,
			ApplicationView applicationView) {
		super(extractionHandler, applicationView);
	}

	public MOHDirectoryOracle(AbstractDBMExtractionHandler extractionHandler,
			ApplicationView applicationView, boolean dbaUser) {
		super(extractionHandler, applicationView);
		this.dbaUser = dbaUser;
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public List extract(Connection pConnection, List pSelectedDBMObjects) throws Exception {
		List result = new ArrayList();
		// If the query fails, the error is logged, directories stays null, and an empty list is
		// returned after the statement is closed.
		Statement statement = pConnection.createStatement(); 
    ResultSet directories = null;
    try { 
      StringBuffer stmt = new StringBuffer();
      stmt.append("SELECT").append(' ');
      stmt.append("directory_name").append(' ');
      stmt.append("FROM").append(' ');
      stmt.append(dbaUser ? "dba_directories" : "all_directories").append(' ');
      stmt.append("ORDER BY").append(' ');
      stmt.append("directory_name");
      
      directories = statement.executeQuery(stmt.toString());
		} catch (Exception e) {
      LOGGER.error("MOHDirectoryOracle.extract():", e);
		}
 		if (directories != null) {
			while (directories.next()) {
				String name = directories.getString("directory_name");
				result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), 
						name, OBJECT_TYPE));
			}
			directories.close();
		}
		statement.close();
		return result;
	}

	@Override
	public void generate(Connection pConnection,
			List pSelectedDBMObjects, ImportLogger pImportLogger) throws Exception {
		 
    // Prepared on the first DIRECTORY entry, rebound with each later entry's name, and closed
    // after the loop.
    PreparedStatement stmt_ = null;
        
    for(int i = 0; i < pSelectedDBMObjects.size();i++)
    {
      DBObject lDBMObject = (DBObject) pSelectedDBMObjects.get(i);
      // Filter the dbmObjects to identify the directories to generate
      if(OBJECT_TYPE.equalsIgnoreCase(lDBMObject.getType()))
      {
        ResultSet rsTables = (ResultSet) null;
        try
        {
          if(stmt_ == null)
          { 
          	StringBuffer stmt = new StringBuffer();
          	stmt.append("SELECT").append(' ');
          	stmt.append("directory_name").append(',');
          	stmt.append("directory_path").append(' ');
          	stmt.append("FROM").append(' ');
          	stmt.append(dbaUser ? "dba_directories" : "all_directories").append(' ');
          	stmt.append("WHERE").append(' ');
          	stmt.append("directory_name").append('=').append('?');
         
          	stmt_ = pConnection.prepareStatement(stmt.toString());
          }
  
          stmt_.setString(1, lDBMObject.getName());
          rsTables = stmt_.executeQuery();
        }
        catch(Exception exception)
        {
        	System.out.println("MOHDirectoryOracle.generate(): "+exception.getMessage());
          LOGGER.error("MOHDirectoryOracle.generate():", exception);
        }
        
        if(rsTables != null)
        {
          StorageDesignOracle lStorageDesign = (StorageDesignOracle) getStorageDesign();
          // Each returned row becomes a new directory in the design, stamped from the entry that
          // was queried.
          while (rsTables.next()) {
          	String lDirName = rsTables.getString("directory_name"); 
          	String lDirPath = rsTables.getString("directory_path"); 
            //create directory
          	DirectoryOracle directory = 
              lStorageDesign.getDirectorySet().createDirectory();
          	directory.setName(lDirName);
          	directory.setDirPath(lDirPath);
          	
            stampModelObject(directory,  lDBMObject);
          }
          rsTables.close();
        }
      }
      // Counting and marking run for every DIRECTORY entry, including when its query failed or
      // returned no rows.
      if(OBJECT_TYPE.equalsIgnoreCase(lDBMObject.getType()))
      {
        pImportLogger.incrementImportedStatements();
        addToHandledObjects(lDBMObject);
      }
    }
    if(stmt_ != null)
    {
      stmt_.close();
    }
  
	}
}
