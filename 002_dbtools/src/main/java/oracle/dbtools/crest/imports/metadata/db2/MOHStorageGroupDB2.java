/*
 * Imports DB2 storage groups from SYSIBM.SYSSTOGROUP and SYSIBM.SYSVOLUMES into the DB2 storage
 * design. extract lists the storage group names created by each selected owner as STORAGE GROUP
 * objects. For each matching object, generate then reads the group's catalog name, links or
 * creates the VCatDB2 of that name, and creates the StorageGroupDB2. It then calls initVolumes to
 * fill in the group's volume list and SMS state. VCat and volume entries are looked up by name in
 * the storage design's sets before new ones are made, so groups share them.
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
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles storage groups  
 */
public class MOHStorageGroupDB2 extends AbstractMOHandler
{
	/**
	 * Matched case-insensitively against each object's type in generate, and given as the type of
	 * every object extract returns.
	 */
	public static final String OBJECT_TYPE = "STORAGE GROUP";
	private static final Logger LOGGER = new Logger(MOHStorageGroupDB2.class);

	public MOHStorageGroupDB2(final AbstractDBMExtractionHandler handler, ApplicationView app)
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
	    for (int i = 0; i < objects.size(); i++) 
	    {
	        DBObject dbObject = (DBObject)objects.get(i);
	        
	        String name = dbObject.getName();
	
	    	 // Only objects whose type equals STORAGE GROUP ignoring case are processed; for
	    	 // those, SQL errors are logged and leave rs null, and the object is still counted and
	    	 // marked handled.
	    	 if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) 
	         {
		        PreparedStatement pst = null;
		        ResultSet rs = null;
		        try 
		        {
			        StringBuffer sb = new StringBuffer();
			        sb.append("SELECT VCATNAME").append(' ');
			        sb.append("from SYSIBM.SYSSTOGROUP").append(' ');
			        sb.append("WHERE NAME = ?");
			         
			        pst = connection.prepareStatement(sb.toString());
			        pst.setString(1, name);
			        rs = pst.executeQuery();
		        }
		        catch (SQLException e) 
		        {
		        	LOGGER.error("MOHStorageGroupDB2.generate():", e);
		        }
		        if (rs != null) 
		        {
		            if (rs.next()) 
		            {	    			
		    			StorageDesign sd = getStorageDesign();
		    			if (sd != null && sd instanceof AbstractStorageDesignDB2) 
		    			{
		    				AbstractStorageDesignDB2 sdDB2 = (AbstractStorageDesignDB2) sd;
		    				String vCatName = rs.getString(1);

		    				// Looking up by name first means two groups on the same catalog name
		    				// point to one VCatDB2 rather than two.
		    				VCatDB2 vCat = (VCatDB2)sdDB2.getVCatSet().getByName(vCatName);
		    				if (vCat == null)
		    				{
		    					vCat = sdDB2.getVCatSet().createVCat();
		    					vCat.setName(vCatName);
		    				}
		    				
		    				StorageGroupDB2 sg = sdDB2.getStorageGroupSet().createStorageGroup();
		    				sg.setName(name);
		    				sg.setVCat(vCat);
		    				// Must follow setName, since initVolumes queries SYSVOLUMES by the
		    				// group's name.
		    				initVolumes(connection, sg, sdDB2);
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
	            logger.incrementImportedStatements();
	            addToHandledObjects(dbObject);
	         }
	    }
    }
	
	/**
	 * Reads every volume row of the group, counting the ones marked SMS-managed and joining the
	 * rest, in row order, into a comma-separated string. For rows "*", "VOL1 ", "*", "VOL2" the
	 * group gets SMS volumes 2 and volumes "VOL1, VOL2". A query error is logged and leaves the
	 * group's volumes unset.
	 */
	private void initVolumes(Connection connection, StorageGroupDB2 sg, AbstractStorageDesignDB2 sdDB2) throws Exception
	{
        PreparedStatement pst = null;
        ResultSet rs = null;
        try 
        {
	        StringBuffer sb = new StringBuffer();
	        sb.append("SELECT VOLID").append(' ');
	        sb.append("from SYSIBM.SYSVOLUMES").append(' ');
	        sb.append("WHERE SGNAME = ?");
	         
	        pst = connection.prepareStatement(sb.toString());
	        pst.setString(1, sg.getName());
	        rs = pst.executeQuery();
        }
        catch (SQLException e) 
        {
        	LOGGER.error("MOHStorageGroupDB2.initVolumes():", e);
        }
        if (rs != null) 
        {
		    int smsVolume = 0;
		    StringBuffer volumes = new StringBuffer();
		    boolean first = true;
            while (rs.next()) 
            {	    			
				// Trimmed so that padded values compare equal to "*" and are stored without
				// trailing blanks.
				String volume = rs.getString(1).trim();	
				// "*" marks an SMS-managed volume
				if ("*".equals(volume))
				{
					smsVolume++;
					sg.setSMSManaged(true);
					continue;
				}
				// The first flag keeps the separator off the front of the string.
				if (first)
				{
					first = false;					
				}
				else
				{
					volumes.append(", ");
				}
				volumes.append(volume);
				
				// Each named volume is ensured in the design's volumes set; the volume object
				// itself is not attached to the group, which keeps only the joined names.
				VolumesDB2 vol = (VolumesDB2)sdDB2.getVolumesSet().getByName(volume);
    			if (vol == null)
    			{    				
    				vol = sdDB2.getVolumesSet().createVolumes();
    				((VolumesDB2)vol).setName(volume);	    				
    			}
            }
            // The SMS volume count is set only when at least one star row was seen; with none, the
            // SMS flag and count stay as they were.
            if (smsVolume > 0)
            {
                sg.setSMSManaged(true);
            	sg.setSMSVolumes(smsVolume);            	
            }
            // With no non-star rows this stores an empty string.
            sg.setVolumes(volumes.toString());
           rs.close();
        }
        if (pst != null) 
        {
            pst.close();
        }		
}
	
	@Override
	public List extract(Connection connection, List objects) throws Exception
	{
		// Returns one STORAGE GROUP object per SYSSTOGROUP row whose CREATOR equals the name of a
		// selected input object; unselected objects add nothing.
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
		            sb.append("SELECT name from SYSIBM.SYSSTOGROUP").append(' ');
		            sb.append("WHERE CREATOR = ?");
	                pst = connection.prepareStatement(sb.toString());
	                pst.setString(1, dbObject.getName());
	                rs = pst.executeQuery();
	            }
	            catch (SQLException e) 
	            {
	            	LOGGER.error("MOHStorageGroupDB2.extract(): " + e.getMessage());
	            }
	            if (rs != null) 
	            {
	                while (rs.next()) 
	                {
	                    String name = rs.getString(1);	       
	                    // The new object's selection follows isAllSelected, and its last argument
	                    // carries the creator's name.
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
