/*
 * Base for database-specific import drivers: it reads the connected database's product name and
 * version, lists its schemas, collects DBObject candidates from the handler list a subclass
 * supplies through getMOHObjects, and then drives those handlers to build the design. getSchemas
 * fills the product and version fields as a side effect, so they keep their initial values until
 * it has run with a connection. getDBObjects resets and asks each handler for candidates in list
 * order. generateDesign runs the handlers in that same order over the chosen objects and closes
 * the connection when it finishes.
 */
package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class AbstractDBMExtractionHandler
{
    /**
     * Empty, or -1 for the major version, until getSchemas fills them from a live connection.
     */
    protected String dbProductName = "";
    protected String dbProductVersion = "";
    protected int dbMajorVersion = -1;
    private boolean secondaryTables = false;
    private boolean spatialProperties = false;

    /**
     * Static, so these flags are shared by every instance rather than held per handler.
     */
    private static boolean allSelected = false;
    private static boolean schemaBased = true;
    private static final Logger LOGGER = new Logger(AbstractDBMExtractionHandler.class);
    
    protected AbstractDBMExtractionHandler()
    {
    }
    
    /**
     * Every element must be an AbstractMOHandler, because getDBObjects and generateDesign cast
     * each one, and the list order is the order in which handlers extract and generate.
     */
    public abstract List getMOHObjects();

    public abstract RDBMSSite getRDBMSSite();
    
    public String getDBProductVersion()
    {
        return dbProductVersion;
    }

    public String getDBProductName()
    {
        return dbProductName;
    }

    public int getDBMajorVersion()
    {
        return dbMajorVersion;
    }
    
    public static boolean isAllSelected()
    {
        return allSelected;
    }

    public static void setAllSelected(boolean allSelected)
    {
        AbstractDBMExtractionHandler.allSelected = allSelected;
    }

    public static boolean isSchemaBased()
    {
        return schemaBased;
    }
    
    public static void setSchemaBased(boolean schemBase)
    {
        AbstractDBMExtractionHandler.schemaBased = schemBase;
    }

    /**
     * Prints every remaining row column by column to standard output, consuming the result set;
     * any error ends the dump without notice.
     */
    protected void dumpResultSet(ResultSet rs)
    {
        try  {
            while(rs.next())   {
                System.out.println("-----------------------------------------------");
                ResultSetMetaData rsm = rs.getMetaData();
                for(int i=1; i<=rsm.getColumnCount(); i++)    {
                    System.out.println(""+rsm.getColumnName(i) + " : " + rsm.getColumnTypeName(i) + " = " + rs.getString(i));
                }
            }
        }
        catch(Exception e) {
            // silent
        }
    }
    
    /**
     * Returns one unselected DBObject per schema, with the schema name as its name and empty type
     * and schema; with a null connection the list is empty and the version fields are untouched.
     */
    public List getSchemas(Connection conn) throws Exception
    {
        List    all_schemas = new ArrayList();

        if (conn != null) {
            boolean got_version = false;
            DatabaseMetaData metadata = conn.getMetaData();
            // Failures while reading product details are logged and swallowed here, so the schema
            // list is still built afterwards.
            try {
                dbProductName = metadata.getDatabaseProductName();
                // A case-insensitive match on the product name decides whether the data dictionary
                // query is tried.
                if (dbProductName.toUpperCase().indexOf("ORACLE") > -1) {
                    // Read product and version from the Oracle data dictionary
                    Statement stmt = conn.createStatement();
                    try {
                        ResultSet rs2 = stmt.executeQuery("select product, version from product_component_version where product like 'Oracle%'");
                        
                        if (rs2 != null)
                        {
                            // Only the first matching row is read; if no row comes back, the
                            // product and major version fields keep their previous values.
                            if (rs2.next())
                            {
                                dbProductVersion = rs2.getString(1);
                                String versionStr = rs2.getString(2);
                                
                                if (versionStr != null && versionStr.length() > 0) {
                                    try {
                                        
                                        // Takes the text before the first dot, so "11.2.0.4.0"
                                        // gives 11; a string with no dot makes substring(0, -1)
                                        // throw, which is caught and leaves got_version false.
                                        dbMajorVersion = Integer.parseInt(versionStr.substring(0, versionStr.indexOf(".")));
                                        got_version = true;
                                    }
                                    catch(Exception ex) {}
                                }
                            }
                            
                            rs2.close();
                        }
                    }
                    catch(Exception e) {
                        
                        // Reached when the dictionary query throws; the driver's version string is
                        // used instead.
                        dbProductVersion = metadata.getDatabaseProductVersion();
                    }
                    if (stmt != null) {
                        
                        stmt.close();
                    }
                }
                else {
                    
                    dbProductVersion = metadata.getDatabaseProductVersion();
                }
                // The driver's major version is the fallback whenever the dictionary string
                // produced none.
                if (!got_version) {
                    dbMajorVersion = metadata.getDatabaseMajorVersion();
                }
            }
            catch(Throwable e) {
                LOGGER.error(e);
                System.out.println(e.getMessage());
            }
            
            // Errors from this point on are not caught and reach the caller.
            ResultSet schemas = metadata.getSchemas();
            while(schemas.next()) {
                String schema = schemas.getString(1);
                all_schemas.add(new DBObject(false, schema));
            }
            schemas.close();
        }
        return all_schemas;
    }
    
    /**
     * Each handler is reset first so its handledObjects record starts empty, then its extract
     * results are gathered in handler order, keeping only DBObject elements; no handlers or a null
     * connection give an empty list.
     */
    public List getDBObjects(Connection conn, List selectedSchemas) throws Exception
    {
        List objects = new ArrayList();
        List mohs = getMOHObjects();
        
        if(mohs.size() > 0 && conn != null) {
            try {                
                AbstractMOHandler mth = null;
                
                for(Iterator it = mohs.iterator(); it.hasNext(); ) {                
                    mth = (AbstractMOHandler)it.next();
                    mth.reset();
                    
                    List objs = mth.extract(conn, selectedSchemas);
                    for(Iterator it1 = objs.iterator(); it1.hasNext(); ) {
                        Object o = it1.next();
                        if(o instanceof DBObject) {
                            objects.add((DBObject)o);
                        }
                    }
                }
            }
            catch(Throwable e) {
                throw e;
            }
        }        
        return objects;
    }
    
    /**
     * Same as the two-argument form, but only handlers whose getType equals type, ignoring case,
     * are reset and run; type must not be null.
     */
    public List getDBObjects(Connection conn, List selectedSchemas, String type) throws Exception
    {
        List objects = new ArrayList();
        List mohs = getMOHObjects();
        
        if(mohs.size() > 0 && conn != null) {
            try {                
                AbstractMOHandler mth = null;
                
                for(Iterator it = mohs.iterator(); it.hasNext(); ) {                
                    mth = (AbstractMOHandler)it.next();
                    if(type.equalsIgnoreCase(mth.getType())) {
                        mth.reset();
                        
                        List objs = mth.extract(conn, selectedSchemas);
                        for(Iterator it1 = objs.iterator(); it1.hasNext(); ) {
                            Object o = it1.next();
                            if(o instanceof DBObject) {
                                objects.add((DBObject)o);
                            }
                        }
                    }
                }
            }
            catch(Throwable e) {
                throw e;
            }
        }
        
        return objects;
    }
    
    /**
     * Runs generate on every handler in order, then postGenerateProcessing on every handler;
     * errors are logged and shown in a dialog instead of being thrown. With no selected objects,
     * no handlers or no connection nothing runs and the connection is left open.
     */
    public void generateDesign(Connection conn, List selectedObjects, ImportLogger log, ProgressDialog progress) throws Exception
    {
        List mohs = getMOHObjects();

        if(selectedObjects.size() > 0 && mohs.size() > 0 && conn != null) {
            try {
                AbstractMOHandler mh = null;

                int cnt = 0;
                double progress_value = 10;
                int total_objects = mohs.size();
                for(Iterator it = mohs.iterator(); it.hasNext(); ) {
                    mh = (AbstractMOHandler)it.next();
                    System.out.println(mh.getType());
                    // Each handler is told that schema information is supported before it
                    // generates.
                    mh.setSupportInformation_Schema(true);
                    mh.generate(conn, selectedObjects, log);

                    // Strips what this handler generated from the shared selection so later
                    // handlers do not see those objects again; this is why handler order matters.
                    mh.clearHandledObjects(selectedObjects);
                    cnt++;
                    // Progress moves from 10 to 85 in equal steps: with 3 handlers it goes 10 + 25
                    // = 35, then 60, then 85.
                    progress_value += 75.0 / total_objects;
                    progress.setProgress((int)progress_value);
                }

                // Allow the handlers to do further processing after all objects have been created.
                for(Iterator it = mohs.iterator(); it.hasNext(); ) {
                    mh = (AbstractMOHandler)it.next();

                    mh.postGenerateProcessing(conn);
                }
            }
            catch(Exception e) {
                LOGGER.error(e.toString());
                MessageDialogs.showErrorMessage(ApplicationView.frame, e.getMessage() != null ? e.getMessage(): "An error occured while importing from database.\nSee the log file for more details.");
            }
            finally {
                // The connection is closed whether generation succeeded or failed, so callers
                // cannot reuse it afterwards.
                try {
                    if (!conn.isClosed()) {
                        conn.close();
                    }
                }
                catch(Exception e) {
                    LOGGER.error(e.toString());
                }
            }
        }
    }

    /**
     * @return the secondaryTables
     */
    public boolean isSecondaryTables() {
        return secondaryTables;
    }

    /**
     * @param secondaryTables the secondaryTables to set
     */
    public void setSecondaryTables(boolean secondaryTables) {
        this.secondaryTables = secondaryTables;
    }

    /**
     * @return the spatialProperties
     */
    public boolean isSpatialProperties() {
        return spatialProperties;
    }

    /**
     * @param spatialProperties the spatialProperties to set
     */
    public void setSpatialProperties(boolean spatialProperties) {
        this.spatialProperties = spatialProperties;
    }

}
