package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for DB2 summary tables. It reuses the table import helpers inherited from
 * MOHTableUDB and tags each table it creates with the summary classification type.
 */
public class MOHSummerTableUDB extends MOHTableUDB
{
   /**
    * This value goes into the type of every DBObject that extract() builds, and generate() only
    * handles objects whose type matches it, ignoring case.
    */
   public final static String OBJECT_TYPE = "SUMMARY TABLE";
   private static final Logger LOGGER = new Logger(MOHSummerTableUDB.class);
   public MOHSummerTableUDB(AbstractDBMExtractionHandler dhmh, ApplicationView parentForDialog)
   {
      super(dhmh, parentForDialog);
   }
   
   /* 
    * Extract a collection of summary tables from the UDB database based on the selection criteria handled
    * previously. For each selected schema, add the summary tables it contains to the collection.
    * @param connection   Connection to the database
    * @param selectedObjs List containing objects the user selected
    * @return List containing the DBObjects found
    * @throws Exception
    */
   public List extract(Connection connection, List selectedObjs) throws Exception
   {
      // New collection for the returned table
      List objs = new ArrayList();
      // Each entry in selectedObjs is treated as a schema: its name is used as TABSCHEMA when
      // searching for summary tables.
      Iterator iter = selectedObjs.iterator();

      // Keep evaluating objects until there are no more available.
      while (iter.hasNext())
      {
         DBObject dbObj = (DBObject) iter.next();

	      // If this object was selected by the user, process it further. If not, go on to next object in the collection
         if (dbObj.isSelected())
         {
            // A new statement is created for each selected schema and closed at the end of that
            // iteration. If the query fails, the statement is still closed.
            Statement st = connection.createStatement();
            ResultSet rs = null;
            try
            {
               // Description of SUMMARY TABLE objects is in SYSCAT.TABLES
   	         StringBuffer string = new StringBuffer();
               string.append("SELECT TABNAME from SYSCAT.TABLES t").append(' ');
               string.append("WHERE TYPE = 'S' and TABSCHEMA = '");
               // A schema name containing a quote, such as O'NEIL, is sent as 'O''NEIL', so the
               // literal stays well formed.
               string.append(escapeLiteral(dbObj.getName())).append("'");
               rs = st.executeQuery(string.toString());
            }
            catch (SQLException exc)
            {
               // Log an error if something went wrong.
               LOGGER.error("MOHSummerTableUDB.extract(): " + exc.getMessage());
            }
            // rs will be null if query did not successfully execute
	         if (rs != null)
            {
	            // Add each row from the query to the collection
               while (rs.next())
	            {
                  String tabName = rs.getString(1);
                  // Each new object takes its selected flag from the handler-wide all-selected
                  // setting rather than from the schema it was found in. The schema name is passed
                  // as the fourth argument, and generate() reads it back through getSchema().
                  objs.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(),
                          tabName, OBJECT_TYPE, dbObj.getName()));
               }
               rs.close();
            }
            // Only require a single DB call to process all results, so close the statement
            // as soon as the ResultSet has been closed.
            st.close();
      	}
      }
      return objs;
   }

   public String getType()
   {
      return OBJECT_TYPE;
   }

   /*
    * Create a Table in the Design for the given collection of tables on the DB. Each
    * table's properties are set to match the columns used in creating the table. Finally,
    * the properties for the table are established within the storage design
    * provider specific for UDB.
    * @param connection Connection for the database connection
    * @param objs List containing the tables to be added to the design
    * @param logger ImportLogger to use to record information in the log
    */
   public void generate(Connection connection,
                               List objs,
                               ImportLogger logger) throws Exception
   {
      // Each time through the loop, create a table within the design. If no tables, then nothing happens
      for (int x = 0; x < objs.size(); x++)
      {
         DBObject obj = (DBObject) objs.get(x);

	      // If an SUMMARY TABLE type, then create a Table in the design
         if (OBJECT_TYPE.equalsIgnoreCase(obj.getType()))
         {
            // If the query fails or returns no row, the object is still counted as imported and
            // marked as handled below, even though no table is created.
            Statement st = connection.createStatement();
            ResultSet rs = null;
            try
            {
               // Statement provided here because high level description is included in SYSCAT.TABLES.
   	         StringBuffer string = new StringBuffer();
               string.append("SELECT TABNAME, ");
               string.append("TABSCHEMA, TABNAME, t.DEFINER, TYPE table_type, ");
               string.append("ROWTYPESCHEMA, ROWTYPENAME, TABLEID, KEYINDEXID PK_ID, ");
               string.append("TBSPACE, INDEX_TBSPACE, LONG_TBSPACE, PARTITION_MODE, ");
               string.append("DATACAPTURE, LOG_ATTRIBUTE, REMARKS, ");
               // The definition text, refresh mode, compression and clustering come from
               // SYSCAT.VIEWS, joined on view name and schema. A summary table with no matching
               // VIEWS row returns nothing and is skipped.
               string.append("refresh,compression,clustered,v.text  ");
               string.append("from syscat.tables t,syscat.VIEWS v  ");
               string.append("WHERE TYPE = 'S' and TABSCHEMA = '");
               string.append(escapeLiteral(obj.getSchema())).append("'");
               string.append(" AND TABNAME = '").append(escapeLiteral(obj.getName())).append("'");
               string.append(" AND  v.viewname = t.tabname ");
               string.append(" AND v.viewschema = t.tabschema");


               rs = st.executeQuery(string.toString());
            }
            catch (SQLException exc)
            {
               // Log error if something went wrong
               LOGGER.error("MOHSummerTableUDB.generate(): ");
            }
            Table table = null;
            TableProxyUDBv71 proxy = null;
            TableSpaceUDBv71 tableSpace = null;
            if (rs != null)
            {
   	         if (rs.next())
               {
                  // Create a table and assign attributes to the object.
   	         	table = getDesign().getRelationalDesign().createTable();
   	         	// Classifying the table as TYPE_SUMMARY is what separates it from a plain table
   	         	// that MOHTableUDB would create.
   	         	table.setTypeID(getView().getCurrentDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
   	         	table.setSchema(obj.getSchema());
               	table.setName(obj.getName());

			         // Initialize temporary variables
                  String tableSpaceName = rs.getString("TBSPACE");
                  String schema = rs.getString("TABSCHEMA");
                  String indexTableSpaceName = rs.getString("INDEX_TBSPACE");
                  String longTableSpaceName = rs.getString("LONG_TBSPACE");
                  String summary = rs.getString("TEXT");
                  String refresh = rs.getString("REFRESH");
                  SchemaUDB schemaRef = null;

                  // Assign a reference to the storage properties for the table
                  StorageDesign design = this.getStorageDesign();

			         // Ensure the storage design has been instantiated and is a UDB provider
	               if (design != null && design instanceof StorageDesignUDBv71)
                  {
                     // Look up the proxy of the summary table in the storage design
   		            	proxy = (TableProxyUDBv71) ((StorageDesignUDBv71) design).getTableProxySet().getProxy(table.getObjectID());
   		            	// The proxy is looked up by the object ID of the table created just above,
   		            	// so it has to exist in the storage design before it can be used. When it
   		            	// is missing, the storage properties and columns are skipped, and the
   		            	// constraints further down are still imported.
   		            	if (proxy != null)
                     {
                        proxy.setName(obj.getName());

                        // Retrieve the tablespace where the data is stored
   				            tableSpace = getTableSpace(design, tableSpaceName);
   				            if (tableSpace != null)
                        {
                           proxy.setTableSpace(tableSpace);
                        }

   				            // The tableSpace variable is reused for each lookup. An unknown or
   				            // null tablespace name only leaves that single setting unassigned.
   				            tableSpace = getTableSpace(design, indexTableSpaceName);
   				            if (tableSpace != null)
                        {
                           proxy.setIndexInTableSpace(tableSpace);
                        }

		 		            tableSpace = getTableSpace(design, longTableSpaceName);
                           if (tableSpace != null)
   				              proxy.setLongInTableSpace(tableSpace);

                           proxy.setSummaryQuery("YES");
                           proxy.setSummaryQueryDefinition(summary);

                           // A refresh value of "I" maps to entry 1 of the refresh option choices.
                           // Any other value leaves the proxy's default setting unchanged.
                           if ("I".equalsIgnoreCase(refresh))
                              proxy.setSummaryRefreshOptions(TableProxyUDB.getSummaryRefreshOptionsChoices()[1]);

   				            // Assign the schema reference
                           schemaRef = (SchemaUDB) ((StorageDesignUDB) design).getSchemaSet().getByName(schema.trim());

   				            // Assign the schema to the table's properties
                           proxy.setSchema(schemaRef);
                           // If the schema is not found in the schema set, schemaRef is null and
                           // the owner is left unset. The schema value is trimmed before the lookup
                           // because the catalog pads it with spaces.
                           if (schemaRef != null)
                              proxy.setOwner(schemaRef.getOwner());

                           // Initialize triggers of the table
                           initTriggers(connection, proxy);

			            	   // Map informational properties
                           setProperties(proxy, (StorageDesignUDBv71) design, rs);
                     }
   		            else
                     {
                        LOGGER.error("Unable to find TableProxy for table ID: " + table.getObjectID());
                     }
      	      }
               else
               {
                  LOGGER.error("Unable to find Storage Design!");
               }

   			      // Assign columns to table
                  if (proxy != null)
                     initColumns(connection, proxy, obj);

                  // Initiates column constraints
                  initColumnConstraints(connection, table, schema);

      			   // Initialize table contraints
                  initTableConstraints(connection, table, schema);

                  // Initialize unique contraints
                  initUniqueConstraints(connection, table, schema);

                  // Initialize indexes
                  initIndexes(connection, table, schema);		
                  
      			}
            	// The result set is closed inside the null check because it stays null when the
            	// query threw.
            	rs.close();
            }
            st.close();
            logger.incrementImportedStatements();
            addToHandledObjects(obj);
      	}
      }
   }

   // Doubles single quotes so the value can be embedded in a SQL string literal
   private static String escapeLiteral(String value)
   {
      // A null value stays null and ends up in the SQL text as the word null inside the quotes.
      return value == null ? null : value.replace("'", "''");
   }
}

// end MOHSummerTableUDB
