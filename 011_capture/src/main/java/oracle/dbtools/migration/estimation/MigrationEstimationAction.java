/*
 * Writes a tab-separated report: a header line, then one line for each COUNTS entry. Each count
 * comes from a query joined up to MD_CONNECTIONS and filtered by project, and optionally by one
 * connection. Failures are logged as warnings rather than thrown, so the file may be left partly
 * written.
 */
package oracle.dbtools.migration.estimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.MigrationAddin;

/**
 * The migration estimation report: how many objects of each kind a captured project holds, as a
 * sheet (tab separated) a spreadsheet opens.
 */
public class MigrationEstimationAction
{
  /**
   * Each pair is a label and a query ending in a condition on n.PROJECT_ID. A new entry must keep
   * the alias n, because " AND n.ID = ?" is appended to it.
   */
  private static final String[][] COUNTS = {
    { "Schemas", "SELECT COUNT(*) FROM MD_SCHEMAS s JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID JOIN MD_CONNECTIONS n ON c.CONNECTION_ID = n.ID WHERE n.PROJECT_ID = ?" }, //$NON-NLS-1$ //$NON-NLS-2$
    { "Tables", "SELECT COUNT(*) FROM MD_TABLES t JOIN MD_SCHEMAS s ON t.SCHEMA_ID = s.ID JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID JOIN MD_CONNECTIONS n ON c.CONNECTION_ID = n.ID WHERE n.PROJECT_ID = ?" }, //$NON-NLS-1$ //$NON-NLS-2$
    { "Columns", "SELECT COUNT(*) FROM MD_COLUMNS l JOIN MD_TABLES t ON l.TABLE_ID = t.ID JOIN MD_SCHEMAS s ON t.SCHEMA_ID = s.ID JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID JOIN MD_CONNECTIONS n ON c.CONNECTION_ID = n.ID WHERE n.PROJECT_ID = ?" }, //$NON-NLS-1$ //$NON-NLS-2$
    { "Views", "SELECT COUNT(*) FROM MD_VIEWS v JOIN MD_SCHEMAS s ON v.SCHEMA_ID = s.ID JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID JOIN MD_CONNECTIONS n ON c.CONNECTION_ID = n.ID WHERE n.PROJECT_ID = ?" }, //$NON-NLS-1$ //$NON-NLS-2$
    { "Stored programs", "SELECT COUNT(*) FROM MD_STORED_PROGRAMS p JOIN MD_SCHEMAS s ON p.SCHEMA_ID = s.ID JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID JOIN MD_CONNECTIONS n ON c.CONNECTION_ID = n.ID WHERE n.PROJECT_ID = ?" } //$NON-NLS-1$ //$NON-NLS-2$
  };

  /**
   * Writes the report of the project to the file.
   * @param modelID the captured model, 0 for the whole project
   */
  public void saveReport( File f, long projectID, long modelID )
  {
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    // Returns without writing anything when there is no file or no persistence manager.
    if ( f == null || pm == null )
    {
      return;
    }
    Connection conn = pm.getConn();
    // Overwrites the file in UTF-8; try-with-resources closes and flushes the writer even after a
    // failure.
    try ( PrintWriter out = new PrintWriter( new OutputStreamWriter( new FileOutputStream( f ), StandardCharsets.UTF_8 ) ) )
    {
      out.println( "Object\tCount" ); //$NON-NLS-1$
      for ( String[] count : COUNTS )
      {
        // modelID 7 gives "... WHERE n.PROJECT_ID = ? AND n.ID = ?", bound to projectID and 7;
        // modelID 0 counts every connection of the project.
        String sql = modelID == 0 ? count[1] : count[1] + " AND n.ID = ?"; //$NON-NLS-1$
        try ( PreparedStatement stmt = conn.prepareStatement( sql ) )
        {
          stmt.setLong( 1, projectID );
          if ( modelID != 0 )
          {
            stmt.setLong( 2, modelID );
          }
          try ( ResultSet rs = stmt.executeQuery() )
          {
            // COUNT(*) returns a row, so the 0 fallback covers only a missing row.
            out.println( count[0] + "\t" + ( rs.next() ? rs.getLong( 1 ) : 0 ) ); //$NON-NLS-1$
          }
        }
      }
    }
    catch ( IOException | SQLException e )
    {
      // One failure skips the remaining entries; lines already printed stay in the file.
      Logger.getLogger( getClass().getName() ).log( Level.WARNING, e.getMessage(), e );
    }
  }
}
