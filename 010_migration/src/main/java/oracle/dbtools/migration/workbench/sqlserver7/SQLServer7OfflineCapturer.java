/*
 * Runs an offline capture of SQL Server 7 metadata from bcp dump files. captureInitializeImpl
 * drops and recreates staging tables on the repository connection, gathers the .dat files in each
 * database subdirectory of the chosen folder, and hands them to the loader kept in dsml.
 * captureStarting then uses that same loader to fill the source model for MASTER and the next
 * database, so captureInitializeImpl must have run first. captureObjects passes on to a separate
 * object capturer, cleanUp drops the staging tables, and generateScripts copies six bundled script
 * resources into a target folder.
 */
package oracle.dbtools.migration.workbench.sqlserver7;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.AbstractOfflineCapturer;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.ObjectStatusList;

public class SQLServer7OfflineCapturer extends AbstractOfflineCapturer {

    /**
     * Repository database connection: the staging tables are dropped and created on it and the
     * dump data is loaded through it.
     */
    protected Connection m_repositoryConnection = null;

    /**
     * A reference to the storer for the current capture session
     */
    protected MigrationStorer m_storer = null;
    /**
     * Created in captureInitializeImpl; captureObjects delegates to it, so it is null until
     * initialization has run.
     */
    protected SQLServer7CaptureObjectsOfflineCapturer m_captureObjectsOfflineCapturer = null;
    /**
     * Loader shared by captureInitializeImpl, which fills it from the dump files, and
     * captureStarting, which reads databases back out of it.
     */
    protected SQLServer7DoOfflineCaptureLoad dsml = null;

    private static SQLServer7CaptureQueries s_captureQueries;

    public String[] getScriptFiles(int scriptType) throws OfflineCaptureException {
        return null;
    }

    /**
     * Prepares a capture from a folder holding one subdirectory per source database, each
     * containing .dat dump files.
     */
    public String captureInitializeImpl(String directory, Properties props) throws OfflineCaptureException {
        setRepositoryConnection(MigrationAddin.getPersistenceManager().getConn());
        // The storer is read once here, so a later setStorer call does not change the storer this
        // object capturer uses.
        m_captureObjectsOfflineCapturer = new SQLServer7CaptureObjectsOfflineCapturer(getStorer(),MigrationAddin.getPersistenceManager().getConn());
        HashMap<File, ObjectStatusList> dbList = new HashMap<File, ObjectStatusList>();
        File dbFile;

        m_repositoryConnection = getRepositoryConnection();
        
        // The selection only decides which databases are queued for capture; every subdirectory is
        // still loaded below.
        ArrayList<String> selectedDatabases = getSelectedDatabaseList();
        
        Statement s = null;
        try {


            // Drop failures are ignored so that a table that does not exist yet, for example on a
            // first run, does not stop initialization.
            SQLServer7OfflineCaptureTables sqlServer7OfflineCaptureTables = new SQLServer7OfflineCaptureTables();
            String[] dropStatements = sqlServer7OfflineCaptureTables.getDropStatements();
            for (String dropStatement : dropStatements) {
                try {

                    s = m_repositoryConnection.createStatement();
                    s.executeUpdate(dropStatement);
                    
                    
                } catch (SQLException e) {
                    // Ignore
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (SQLException ex) {
                            // Ignore
                        }
                    }
                }
            }
            
            
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            }
        }

        
        try {


            SQLServer7OfflineCaptureTables sqlServer7OfflineCaptureTables = new SQLServer7OfflineCaptureTables();
            String[] createStatements = sqlServer7OfflineCaptureTables.getCreateStatements();
            // Unlike the drops, any failed create aborts initialization with an
            // OfflineCaptureException.
            for (String createStatement : createStatements) {
                try {

                    s = m_repositoryConnection.createStatement();
                    s.executeUpdate(createStatement);
                    
                    
                } catch (SQLException e) {
                    throw new OfflineCaptureException(e);
                } finally {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (SQLException ex) {
                            // Ignore
                        }
                    }
                }
            }
            
            
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                // Ignore
            }
        }

        
      
        for (String dbname : new File(directory).list())
        {
            if (new File(directory + File.separator + dbname).isDirectory())
            {
            	// Queue the database for capture only if the user selected it.
            	if(selectedDatabases.contains(dbname))
            	{
            		this.addDatabaseToCapture(dbname);
            	}
            	// Runs for every subdirectory, selected or not, so all of them end up in dbList.
            	dbFile = new File(directory + File.separator + dbname);
            	ObjectStatusList objectStatusList = new ObjectStatusList();
            	for (String factFile : dbFile.list())
            	{
            		// Only an all-lower or all-upper extension matches: "t.dat" and "T.DAT" are
            		// taken, "t.Dat" is skipped.
            		if(factFile.endsWith(".dat") || factFile.endsWith(".DAT"))
            		{
            			// Each dump file starts out with status "Available".
            			objectStatusList.add(new File(directory + File.separator + dbname + File.separator + factFile), "Available");
            		}
            	}
                dbList.put(dbFile, objectStatusList);
            }
        }
        // A new loader is made on each initialization, replacing any earlier one.
        dsml= new SQLServer7DoOfflineCaptureLoad(m_repositoryConnection);
        dsml.setEncoding(getEncoding());
        try
        {
            dsml.convertBcpDumpToXML(dbList);
        }
        catch (Exception e)
        {
            throw new OfflineCaptureException(e);
        }

        // No separator is added: a directory "C:\cap" gives "SQLServer7C:\cap".
        return "SQLServer7" + directory;
    }

    public void captureStarting()
    {
        try {
            // MASTER is loaded on every call, ahead of the captured database.
            File db = dsml.getDbFile("MASTER");
            Connection con = getRepositoryConnection();
            // MASTER always gets database id 1, while the captured database's id is looked up
            // below.
            dsml.populateSourceModel(con, db, 1); // master db

            String capturedDatabaseName = getNextDatabase();
            db = dsml.getDbFile(capturedDatabaseName);
            int dbid = dsml.getDbId(con, capturedDatabaseName);

            // Static field, so it is shared by every capturer in the JVM and holds the id of the
            // database loaded most recently.
            SQLServer7AbstractCapturer.OfflineDbId = dbid; 
            dsml.populateSourceModel(con, db, dbid);
            // A single commit covers both loads, so MASTER and the captured database are committed
            // together.
            con.commit();
        }
        catch (Exception e)
        {
            // Failures are logged and passed on, so capture does not go on against a partly
            // loaded source model.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops the staging tables; unlike initialization, the first failing drop throws and the
     * remaining drops are not run.
     */
    public void cleanUp()
    throws OfflineCaptureException
    {
        m_repositoryConnection = getRepositoryConnection();
        String dropStatements[] = null;
        Statement s = null;
        try
        {
            SQLServer7OfflineCaptureTables sqlServer7OfflineCaptureTables = new SQLServer7OfflineCaptureTables();
            dropStatements = sqlServer7OfflineCaptureTables.getDropStatements();
            s = m_repositoryConnection.createStatement();
            for (String dropStatement : dropStatements)
            {
                try
                {
                    s = m_repositoryConnection.createStatement();
                    s.executeUpdate(dropStatement);
                }
                catch (SQLException e)
                {
                    throw new OfflineCaptureException(e);
                }
                finally
                {
                    if (s != null)
                        try
                        {
                            s.close();
                        }
                        catch (SQLException ex) { }
                }
                
            }

        }
        catch (SQLException e)
        {
            throw new OfflineCaptureException(e);
        }
        finally
        {
            try
            {
                if (s != null)
                    s.close();
            }
            catch (SQLException ex) { }
        }
    }
    
    /**
     * Writes the six resources, then returns their names in a different order from the one in
     * which they were written.
     */
    public String[] generateScripts(String directory , int scriptType) throws OfflineCaptureException {
     
           String resourceDirectory = "/oracle/dbtools/migration/workbench/plugin/sqlserver7files";
     
        this.writeFile(directory, resourceDirectory, "create_ss7_emulation_views.sql");
        this.writeFile(directory, resourceDirectory, "OMWB_OFFLINE_CAPTURE.BAT");
        this.writeFile(directory, resourceDirectory, "SS7_BCP_SCRIPT.BAT");
        this.writeFile(directory, resourceDirectory, "drop_ss7_emulation_views.sql");
        this.writeFile(directory, resourceDirectory, "properties.sql");
        this.writeFile(directory, resourceDirectory, "sqlserver7.ocp");
    
        String[] fileNames = {"OMWB_OFFLINE_CAPTURE.BAT", "sqlserver7.ocp", "properties.sql", "drop_ss7_emulation_views.sql", "SS7_BCP_SCRIPT.BAT", "create_ss7_emulation_views.sql"}; 
       
        return(fileNames);
    }
    
    /**
     * Copies one classpath resource into targetDirectory and returns the target path.
     */
    public String writeFile(String targetDirectory, String resourcePath, String filename) throws OfflineCaptureException {
        InputStream is = null;
        BufferedOutputStream bos = null;
        
        try {
            InputStream inputStream = this.getClass().getResourceAsStream(resourcePath + "/" + filename);
            is = new BufferedInputStream(inputStream);
            // BufferedInputStream accepts a null stream when it is built, so this check is still
            // reached for a missing resource.
            if (inputStream == null) {throw new OfflineCaptureException(new FileNotFoundException(resourcePath + "/" + filename));}
            // Write file to output stream
            File newFile = new File(targetDirectory + File.separator + filename);
            // An existing file is left as it is, but its path is still returned as though it had
            // been written.
            if (!newFile.exists()) {
                bos = new BufferedOutputStream(new FileOutputStream(newFile));
                byte[] buffer = new byte[10000];
                int len = 0;
                    // Copies in chunks of up to 10000 bytes until read returns -1 at end of
                    // stream.
                    while ((len = is.read(buffer)) > -1) {
                        bos.write(buffer, 0, len);
                 }
                    bos.flush();
                    is.close();
            }
            return newFile.getPath();
        } catch (FileNotFoundException fnfe) {
            throw new OfflineCaptureException(fnfe);
        } catch (IOException ioe) {
            throw new OfflineCaptureException(ioe);
        } finally {
            // Closes both streams on every path, including after the close at the end of the copy,
            // and any close error is ignored.
            if (is!= null) {try{is.close();}catch (IOException ioe){};}
            if (bos!= null) {try{bos.close();}catch (IOException ioe){};}
        }
    }
    
    /**
     * Fields are filled later: the connection in captureInitializeImpl and the storer through
     * setStorer.
     */
    public SQLServer7OfflineCapturer(MigrationStorer storer, Connection repository) {
    }

    @Override
    public void captureObjects(String source, CaptureContext ctx, MigrationObjectFilter filter) throws PersistenceException, CaptureException {
        // Requires captureInitializeImpl to have created the delegate first.
        m_captureObjectsOfflineCapturer.captureObjects(source, ctx, filter);
    }

    public String getModelName() throws CaptureException {
        return "SQLServer7";
    }

    public String getSourceURL() throws CaptureException {
        // The same fixed value is returned whichever directory is captured.
        return "/tmp/sqlserver7";
    }
  
    /**
     * Sets the storer to store the objects to.
     * 
     * @param storer the storer to use
     */
    public void setStorer(MigrationStorer storer)
    {
            m_storer = storer;
    }

    /**
     * Gets the current model storer
     * 
     * @return the current storer
     */
    public MigrationStorer getStorer()
    {
            // the storer captureInitialize was given, until setStorer names another
            return m_storer != null ? m_storer : super.getStorer();
    }

    /**
     * @return the m_repositoryConnection
     */
    public Connection getRepositoryConnection() {
        return m_repositoryConnection;
    }

    /**
     * @param connection the m_repositoryConnection to set
     */
    public void setRepositoryConnection(Connection connection) {
        m_repositoryConnection = connection;
    }

}
