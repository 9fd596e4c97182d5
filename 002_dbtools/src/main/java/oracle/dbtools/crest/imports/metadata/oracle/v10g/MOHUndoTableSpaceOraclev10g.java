package oracle.dbtools.crest.imports.metadata.oracle.v10g;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHUndoTableSpaceOraclev10g	extends AbstractMOHandler
{
	// Static
	public static final	String	OBJECT_TYPE	=	"UNDO TABLESPACE";

	private static final Logger LOGGER = new Logger(MOHUndoTableSpaceOraclev10g.class);	

	// dba user compatiblity
	protected	boolean	dbaUser;
	
  	public MOHUndoTableSpaceOraclev10g(AbstractDBMExtractionHandler	handler, ApplicationView	view, boolean flag)
  	{
		super(handler, view);
		dbaUser	=	flag;
	}
	
	public String getType() 
	{
		return OBJECT_TYPE;
	}


	/**
	 * Method: getList<br>
	 * get list of undo tablespaces for import	<br>
	 * 
	 * @param connection	:	DB connection
	 * @return list of undo tablespaces
	 */
	public List extract(Connection connection,
						 List importedNames)
       
		throws Exception
	{
		// Result list
		ArrayList list = new ArrayList();
		Statement stmt = connection.createStatement(); 
		
		// Resultset variable 
		ResultSet	rs = null;

		try 
		{
			// Retrieve Tablespace list
			StringBuffer	sb = new StringBuffer();
			sb.append("SELECT").append(' ');
			sb.append("TABLESPACE_NAME").append(' ');

			sb.append("FROM").append(' ');
			// user_tablespaces lists all tablespaces the user can see, not only the ones the user
			// owns, so the non-DBA path still returns this set.
			sb.append((dbaUser) ? "dba_tablespaces" : "user_tablespaces").append(' ');
			
			sb.append("WHERE").append(' ');
			sb.append("TABLESPACE_NAME").append(' ');
			sb.append("NOT").append(' ').append("IN").append(' ');
			// SYSTEM is never offered for import, even though the CONTENTS filter below would
			// already rule it out for an undo tablespace.
			sb.append('(').append('\'').append("SYSTEM").append('\'').append(')').append(' ');
			sb.append("AND").append(' ');
			sb.append("CONTENTS").append('=').append('\'').append("UNDO").append('\'').append(' ');
			sb.append("ORDER BY").append(' ');
			sb.append("TABLESPACE_NAME");
			
			rs = stmt.executeQuery(sb.toString());
		}
		catch (Exception ex)
		{
			System.out.println("MOHUndoTableSpaceOraclev10g.extract(): " + ex.getMessage());
			LOGGER.error("MOHUndoTableSpaceOraclev10g.extract():",ex);			
		}

		if (rs != null)
		{

			while (rs.next())
			{ 

				String name = rs.getString(1);				   

				// Put this object in the list
				list.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE));									
	
			}

			// Close resultset
			rs.close();				
		}

		// Close Statement
		stmt.close();
				
		return list;		
	}

		
	/**
	 * Method: generate<br>
	 * Generate the list of selected undo tablespaces to import	<br>
	 * 
	 * @param connection DB connection
	 * @param toImport list of object from the associated type
	 * @param logger associated Logger to log errors
	 */
	public void generate(Connection connection,
						 List toImport, 
						 ImportLogger	logger)
       
		throws Exception
	{
		// Statement variable
		PreparedStatement stmt 			= null; 			
		
		// Use destination objects to stamp object in the model
		DBObject			obj = null;


		Iterator			iter = toImport.iterator();
		while (iter.hasNext())
		{
			obj	=	(DBObject)iter.next();
			// Objects of other types in the shared import list are passed over here and left for
			// their own handlers.
			if (OBJECT_TYPE.equalsIgnoreCase(obj.getType()))
			{
				//	Resultset variable 
				ResultSet	rs = null;
	
				try 
				{
					// Create statement if necessary
					if (stmt == null)
					{
					   StringBuffer sb = new StringBuffer();
					   sb.append("SELECT").append(' ');
					   sb.append("BIGFILE").append(',');
					   sb.append("RETENTION").append(' ');
							
					   sb.append("FROM").append(' ');
					   sb.append((dbaUser) ? "dba_tablespaces" : "user_tablespaces").append(' ');
			
					   sb.append("WHERE").append(' ');
					   // Bound per object through the single prepared statement, which is reused
					   // for every selected name.
					   sb.append("TABLESPACE_NAME").append('=').append('?').append(' ');
			
					   sb.append("AND").append(' ');
					   sb.append("CONTENTS").append('=').append('\'').append("UNDO").append('\'');
						
					   stmt	=	connection.prepareStatement(sb.toString());
					}
					
					stmt.setString(1, obj.getName());					
	
					// Execute the query
					rs	=	stmt.executeQuery();
				}
				catch (Exception ex)
				{
					System.out.println("MOHUndoTableSpaceOraclev10g.generate(): " + ex.getMessage());
					LOGGER.error("MOHUndoTableSpaceOraclev10g.generate():",ex);			
				}
	
				if (rs != null)
				{
					// Create the tablespace in the model
					if (rs.next())
					{
						StorageDesign design = getStorageDesign();
						if (design instanceof StorageDesignOraclev10g)
						{
							UndoTablespaceOracle tablespace = ((StorageDesignOraclev10g)design).
												getUndoTablespaceSet().createTablespace();

							// Set tablespace name
							tablespace.setName(obj.getName());
							
							// Init properties of the tablespace
						    setProperties(tablespace, rs);
							
							// init and stamp of model element with properties extracted from DB
						    stampModelObject(tablespace, obj);

						}else
							LOGGER.error("Unable to find Storage Design!");
	
					}
	
					// Close resultset (Statement is closed during the whole iteration)
					rs.close();								
				}

				// Increment imported statements
				logger.incrementImportedStatements();
				
				// Add this object to handled objects
				addToHandledObjects(obj);
			}
		}
		
		// Close statement
		if (stmt != null)
			stmt.close();
				
	}

	  private void setProperties(UndoTablespaceOracle tablespace, ResultSet rs) throws Exception 
	  {

			String temp = rs.getString("BIGFILE");
			
			// Values other than YES or NO, including null, leave the file type unchanged on the
			// model object.
			if ("YES".equals(temp))
			  tablespace.setFileType("BIGFILE");
			else if ("NO".equals(temp))
			  tablespace.setFileType("SMALLFILE");

			temp = rs.getString("RETENTION");
			// Only the two guarantee settings are copied, so any other RETENTION value leaves the
			// model's default in place.
			if ("GUARANTEE".equals(temp) || "NOGUARANTEE".equals(temp))
			  tablespace.setRetention(temp);
		  }

}
