/*
 * Imports DB2 UDB tablespace metadata from the SYSCAT catalog into a v71 UDB storage design.
 * extract lists every tablespace name as a DBObject. generate then re-queries each listed
 * tablespace joined with its buffer pool. It creates the tablespace in the design unless one with
 * that name already exists, links the buffer pool and node group, and reads its grants through
 * initTbprivileges. Every name placed inside SQL text passes through escapeLiteral first.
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
import oracle.dbtools.crest.model.design.storage.udb.v71.BufferPoolUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.OwnerUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTablespaceUDB extends AbstractMOHandler
{
   /**
    * Tag given to each DBObject built by extract; generate compares it, ignoring case, to pick the
    * objects it handles.
    */
   public final static String OBJECT_TYPE = "TABLESPACE";
   private static final Logger LOGGER = new Logger(MOHTablespaceUDB.class);
   public MOHTablespaceUDB(AbstractDBMExtractionHandler dhmh, ApplicationView parentForDialog)
   {
      super(dhmh, parentForDialog);
   }

   public String getType()
   {
      return OBJECT_TYPE;
   }

   /*
    * Create a tablespace in the Design for the given collection of tablespace on the DB. Each
    * tablespace's properties are set to match the columns used in creating the tablespace. Finally,
    * the properties for the tablespace are established within the storage design
    * provider specific for UDB.
    * @param connection Connection for the database connection
    * @param objs List containing the tablespaces to be added to the design
    * @param logger ImportLogger to use to record information in the log
    */
   public void generate(Connection connection, List objs, ImportLogger logger) throws Exception
   {
      // These locals are declared outside the loop but are reassigned before each use, so no value
      // carries meaning from one object to the next.
      BufferPoolUDBv71 bufferPool = null;
      StorageDesign design = null;
	   NodeGroupUDBv71 nodeGroup = null;
	   String name = null;

      // Each time through the loop, create a tablespace within the design. If no tablespace, then nothing happens
      for (int x = 0; x < objs.size(); x++)
      {
         DBObject obj = (DBObject) objs.get(x);
	      name = obj.getName();

         // Objects with any other type are skipped entirely, so they are neither counted in the
         // import log nor added to the handled objects.
         if (OBJECT_TYPE.equalsIgnoreCase(obj.getType()))
         {
            Statement st = connection.createStatement();
            ResultSet rs = null;
            try
            {
   	         StringBuffer string = new StringBuffer();
               string.append("SELECT  tbspace,tbspacetype managed_by,datatype, ");
               string.append("extentsize,prefetchsize,ts.pagesize,  ");
               string.append("ts.dbpgname,transferrate, ");
               string.append("drop_recovery,remarks comment,overhead,bp.bpname  ");
               string.append("from syscat.TABLESPACES ts,syscat.BUFFERPOOL bp ");
               // The name is escaped before being embedded, so a name such as O'X is sent as
               // 'O''X'.
               string.append("WHERE tbspace = '").append(escapeLiteral(name)).append("'");
               // This is an inner join, so a tablespace whose buffer pool id has no BUFFERPOOL row
               // returns no row and nothing is created for it.
               string.append(" and ts.bufferpoolid = bp.bufferpoolid");

               // When the query throws, the error is logged and rs stays null, so the object is
               // only counted and marked handled below.
               rs = st.executeQuery(string.toString());
            }
            catch (SQLException exc)
            {
               LOGGER.error("MOHTablespaceUDB.generate():", exc);
            }
	         TableSpaceUDBv71 tableSpace = null;
   	      if (rs != null)
            {
   	         // Only the first row is read, since the filter on one tablespace name is expected to
   	         // match one row.
   	         if (rs.next())
               {
				      design = getStorageDesign();
	               if (design != null && design instanceof StorageDesignUDBv71)
                  {
				         StorageDesignUDBv71 storageDesign = (StorageDesignUDBv71) design;
				         // The lookup uses the DBObject name as given. An existing tablespace is
				         // left untouched, with no property updates and no privilege import.
				         TableSpaceUDBv71 bts = (TableSpaceUDBv71) storageDesign.getTableSpaceSet().getByName(name);
				         // Only create the tablespace when the design does not contain it yet
     	            	  if (bts == null)
      						{
                           // Columns are read by position and must follow the SELECT list order,
                           // from tbspace at 1 to bpname at 12.
                           String tbspace = rs.getString(1);
                           String managedBy = rs.getString(2);
                           String dataType = rs.getString(3);
                           int extentSize = rs.getInt(4);
                           int prefetchSize = rs.getInt(5);
                           int pageSize = rs.getInt(6);
                           String dbPageName = rs.getString(7);
                           float transferRate = rs.getFloat(8);
                           String drop = rs.getString(9);
                           String comment = rs.getString(10);
                       	   float overHead = rs.getFloat(11);
                           String bufPoolName =    rs.getString(12);


   		            	  tableSpace = (TableSpaceUDBv71) storageDesign.getTableSpaceSet().createTableSpace();

		   		         tableSpace.setName(tbspace);
                           tableSpace.setDataType(dataType);
                           // Only the code D sets DATABASE. Any other value leaves the new
                           // tablespace's default in place.
                           if ("D".equalsIgnoreCase(managedBy))
                              tableSpace.setManagedBy("DATABASE");

               			   // A buffer pool absent from the design is not created; the tablespace
               			   // just keeps no buffer pool.
               			   bufferPool = (BufferPoolUDBv71) storageDesign.getBufferPoolSet().getByName(bufPoolName);
               			   if (bufferPool != null)
				               tableSpace.setBufferPool(bufferPool);

		   		         // This replaces the raw code set a few lines above with its mapped name,
		   		         // for example T becomes SYSTEM TEMPORARY.
		   		         tableSpace.setDataType(getDataTypeTB(dataType));
		   		         // Extent and prefetch sizes are stored as text, while page size stays an
		   		         // int.
		   		         tableSpace.setExtentSize(String.valueOf(extentSize));
	                     tableSpace.setPrefetchSize(String.valueOf(prefetchSize));
	                     tableSpace.setPageSize(pageSize);
	                     tableSpace.setOverhead(overHead);
	                     tableSpace.setTransferRate(transferRate);

	                     // The partition group name from dbpgname is looked up among node groups.
	                     // A missing one is created under that name, so the tablespace always gets
	                     // a node group.
	                     nodeGroup = (NodeGroupUDBv71) storageDesign.getNodeGroupSet().getByName(dbPageName);
	                     if (nodeGroup == null)
                  	   {
   		                  nodeGroup = (NodeGroupUDBv71) storageDesign.getNodeGroupSet().createNodeGroup();
   		               	nodeGroup.setName(dbPageName);
                         }
            		         
                         tableSpace.setNodeGroup(nodeGroup);

                         // Dropped table recovery is only switched on for Y; other values leave
                         // the default.
                         if ("Y".equalsIgnoreCase(drop))
                           tableSpace.setDroppedTableRecovery(true);

                           // The privilege query filters on tableSpace.getName(), so the name must
                           // already be set, as done at the start of this block.
                           initTbprivileges(connection,  tableSpace);
     			         tableSpace.setCommentInRDBMS(comment);
                     }

	             }            
                  else
                     LOGGER.error("Unable to find Storage Design!");
               	}
            	   rs.close();
            }
            st.close();
            // This runs whether or not a row was found or a tablespace was created, so a failed or
            // skipped object still counts as imported.
            logger.incrementImportedStatements();
            addToHandledObjects(obj);
      	}
      }
   }

   /**
    * The selection list is ignored. Every tablespace in the catalog is returned, each without a
    * schema and with the selected flag taken from isAllSelected.
    */
   public List extract(Connection connection, List unused) throws Exception
   {
      List objs = new ArrayList();
      Statement st = connection.createStatement();
      ResultSet rs = null;
      try
      {
         StringBuffer string = new StringBuffer();
         string.append("SELECT tbspace from syscat.TABLESPACES");

         rs = st.executeQuery(string.toString());
      }
      catch (SQLException exc)
      {
         LOGGER.error("MOHTablespaceUDB.extract(): ", exc);
      }
      if (rs != null)
      {
	      while (rs.next())
	      {
            String tbspace = rs.getString(1);
            objs.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), tbspace, OBJECT_TYPE));
         }
         rs.close();
      }
      st.close();

      return objs;
   }

   /**
    * Maps the catalog data type code: T gives SYSTEM TEMPORARY, U gives USER TEMPORARY, and any
    * other code gives REGULAR. A null code throws, because equalsIgnoreCase is called on it.
    */
   private String getDataTypeTB(String type)
   {
   	if (type.equalsIgnoreCase("T"))
   	   return "SYSTEM TEMPORARY";
   	else if (type.equalsIgnoreCase("U"))
   	   return "USER TEMPORARY";
   	else //ANY OTHER AND UNDEFINED
   	   return "REGULAR";
   }

   /**
    * Reads each grant row for the tablespace from SYSCAT.TBSPACEAUTH. A U grantee is matched in
    * the owner set and a G grantee in the node group set. Grantees not found in the design are
    * ignored.
    */
   private void initTbprivileges(Connection connection, TableSpaceUDBv71 tableSpace) throws Exception
   {
      Statement st = connection.createStatement();
      ResultSet rs = null;
      try
      {
   	         StringBuffer string = new StringBuffer();
               string.append("SELECT  grantee,granteetype,useauth ");
               string.append("from syscat.tbspaceauth ");
               string.append("WHERE tbspace = '").append(escapeLiteral(tableSpace.getName())).append("'");

         rs = st.executeQuery(string.toString());
      }
      catch (SQLException exc)
      {
         LOGGER.error("MOHTablespaceUDB.initTbprivileges():", exc);
      }
      if (rs != null)
      {
	      while (rs.next())
	      {
	         String grantee = rs.getString(1);
                 String granteetype = rs.getString(2);
                 String useAuth = rs.getString(3);
                 // The storage design is fetched again for every grant row. Rows are only applied
                 // when it is a v71 UDB design.
                 StorageDesign design = this.getStorageDesign();
	         if (design != null && design instanceof StorageDesignUDBv71)
                 {
	              OwnerUDB owner = null;
	              NodeGroupUDBv71 group = null;
	              StorageDesignUDBv71 storageDesign = (StorageDesignUDBv71) design;
     	            if ("U".equalsIgnoreCase(granteetype))
      		    	{
		            owner = (OwnerUDBv81) storageDesign.getOwnerSet().getByName(grantee);
		 		      if (owner != null)
   		 			      tableSpace.setUsers(owner.getName());
	 	            }
                    else if ("G".equalsIgnoreCase(granteetype))
      		    	{
		           
		            group = (NodeGroupUDBv71) storageDesign.getNodeGroupSet().getByName(grantee);
		 		      if (group != null)
   		 			      tableSpace.setGroups(group.getName());
	                }

                // A "G" on any grantee row turns on the grant option for the whole tablespace.
                if ("G".equalsIgnoreCase(useAuth))
                    tableSpace.setGrantOption("YES");

               }
         }
         rs.close();
      }
       // The statement is closed even when the query failed and rs stayed null.
       st.close();
   }

   // Doubles single quotes so the value can be embedded in a SQL string literal
   private static String escapeLiteral(String value)
   {
      // A null value passes through unchanged. StringBuffer.append then writes the text null
      // between the quotes.
      return value == null ? null : value.replace("'", "''");
   }

}

// end MOHTablespaceUDB
