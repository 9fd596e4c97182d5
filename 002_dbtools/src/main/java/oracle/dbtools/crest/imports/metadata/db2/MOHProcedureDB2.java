/*
 * Imports stored procedures from the DB2 catalog into the DB2 storage design in two passes.
 * extract takes the selected owner objects, queries SYSIBM.SYSPROCEDURES by AUTHID for each, and
 * returns one procedure DBObject per row. generate later takes a list, handles only entries whose
 * type matches PROCEDURE, and builds a StoredProcedureDB2 from the PARMLIST of the first catalog
 * row matching name and owner. Both methods work against the storage design reached through
 * getStorageDesign and the owner set inside it.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles procedures
 */
public class MOHProcedureDB2 extends AbstractMOHandler
{
    /**
     * Matched case-insensitively against each object's type in generate, and given as the type of
     * every object extract returns.
     */
    public final static String OBJECT_TYPE = "PROCEDURE";
	private static final Logger LOGGER = new Logger(MOHProcedureDB2.class);

    public MOHProcedureDB2(final AbstractDBMExtractionHandler handler, ApplicationView app)
	{
		super(handler, app);
	}

	@Override
	public String getType()
	{
		return OBJECT_TYPE;
	}

	@Override
	public void generate(Connection connection, List objects, ImportLogger logger) throws Exception
	{
	    // Index order is kept, so procedures are created in the order of the list; entries of
	    // other types are passed over without touching the logger or the handled set.
	    for (int i = 0; i < objects.size(); i++)
	    {

	        DBObject dbObject = (DBObject)objects.get(i);	        
	        String name = dbObject.getName();
	        String owner = dbObject.getSchema();
	     
	    	 if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) 
	         {
		        PreparedStatement pst = null;
		        ResultSet rs = null;
		        try 
		        {
			        StringBuffer sb = new StringBuffer();
			        sb.append("SELECT PARMLIST ");
			        sb.append("from SYSIBM.SYSPROCEDURES ");
			        sb.append("WHERE PROCEDURE = ? AND AUTHID = ?");
			        pst = connection.prepareStatement(sb.toString());
			        pst.setString(1, name);
			        pst.setString(2, owner);
			        // If preparing or running the query throws SQLException, it is logged and rs
			        // stays null, so no procedure is built, yet the object is still counted and
			        // marked handled below.
			        rs = pst.executeQuery();
		        }
		        catch (SQLException e) 
		        {
		        	LOGGER.error("MOHProcedureDB2.generate():", e);	            
		        }
		        if (rs != null) 
		        {
		            // Only the first matching row is used; the lookup is by procedure name and
		            // owner.
		            if (rs.next()) 
		            {
		    			StorageDesign sd = getStorageDesign();
		    			if (sd != null && sd instanceof AbstractStorageDesignDB2) 
		    			{
		    				AbstractStorageDesignDB2 sdDB2 = (AbstractStorageDesignDB2) sd;
		    				String parmlist = rs.getString(1);

		    				StoredProcedureDB2 sp = sdDB2.getStoredProcedureSet().createStoredProcedure();				
		    				sp.setName(name);
		    				// The parameter list text from the catalog becomes the procedure body.
		    				sp.setBody(parmlist);

		    				// Owners are shared by name: a second procedure of the same owner
		    				// finds the Owner made for the first.
		    				Owner aOwner = (Owner)sdDB2.getOwnerSet().getByName(owner);
		    				if (aOwner != null) 
		    				{
			    			    sp.setOwner(aOwner);
		    			    }
		    				else
		    				{
		        				// A missing owner is created, named and assigned to sp.
		        				aOwner = (Owner)sdDB2.getOwnerSet().createElement(owner);
		    			        aOwner.setName(owner);
		    			        sp.setOwner(aOwner);
		    				}
		    			}
		    			else
		    			{
		    				LOGGER.error("Unable to find Storage Design!");
		    			}
		            }
		           rs.close();
		        }
		        if (pst != null) 
		        {
		            pst.close();
		        }	    
	            // Runs for each matching object whether or not a catalog row or storage design was
	            // found.
	            logger.incrementImportedStatements();
	            addToHandledObjects(dbObject);
	         }
	     }
    }	

	@Override
	public List extract(Connection connection, List objects) throws Exception
	{
		// Collects results across all selected owners; unselected objects add nothing, and an
		// empty input yields an empty list.
		List dependentObjects = new ArrayList();
	    DBObject dbObject = null;	    
	    Iterator dbObjects = objects.iterator();
	    while (dbObjects.hasNext()) 
	    {
	        dbObject = (DBObject)dbObjects.next();
	        if (dbObject.isSelected()) 
	        {
	            PreparedStatement pst = null;
	            ResultSet rs = null;
	            try 
	            {
	                StringBuffer sb = new StringBuffer();
	                sb.append("SELECT PROCEDURE from SYSIBM.SYSPROCEDURES ");
	                sb.append("WHERE AUTHID = ?");
	                pst = connection.prepareStatement(sb.toString());
	                pst.setString(1, dbObject.getName());
	                rs = pst.executeQuery();
	            }
	            catch (SQLException e) 
	            {
	            	LOGGER.error("MOHProcedureDB2.extract(): " + e.getMessage());
	            }
	            if (rs != null) 
	            {
	                while (rs.next()) 
	                {
	                    String name = rs.getString(1);	       
	                    // Each row becomes a new object whose selection flag follows
	                    // isAllSelected, with the owner's name passed as the last argument, so an
	                    // owner ADMIN with procedures P1 and P2 yields two PROCEDURE objects that
	                    // both carry ADMIN.
	                    DBObject object = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, dbObject.getName());
	                    dependentObjects.add(object);
	                }
	                rs.close();
	            }
	            if (pst != null) 
	            {
	                pst.close();
	            }   
	        }
	    }
	    return dependentObjects;		
	}

}
