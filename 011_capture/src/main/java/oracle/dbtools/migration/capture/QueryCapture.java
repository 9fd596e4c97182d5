package oracle.dbtools.migration.capture;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Runs the capture queries on the source and stores the schemas and tables they list, the name
 * in the row's first column.
 */
public class QueryCapture
{
  /**
   * Runs the query, its ${name} markers replaced by the context's values.
   */
  public static CloseableResultSet issueSQL( String sql, Connection conn, CaptureContext context ) throws SQLException
  {
    // On success the returned CloseableResultSet holds the statement, and closing that result set
    // is up to the caller.
    Statement stmt = conn.createStatement();
    try
    {
      return new CloseableResultSet( stmt, stmt.executeQuery( context.applyToSQLString( sql ) ) );
    }
    catch ( SQLException e )
    {
      // No result set took over the statement, so it is closed here before the failure is
      // rethrown.
      stmt.close();
      throw e;
    }
  }

  /**
   * Stores the row's schema in the context's catalog (CATALOGID).
   */
  public static void processSchemaRow( ResultSet rs, MigrationStorer storer, CaptureContext context ) throws SQLException, PersistenceException
  {
    // CATALOGID must already be in the context, because the schema is hung on that catalog.
    MdSchema schema = new MdSchema( ( DBObjectId ) context.getContextVariable( "CATALOGID" ) ); //$NON-NLS-1$
    schema.setName( rs.getString( 1 ) );
    store( schema, "MD_SCHEMAS", schema.getName(), storer, context ); //$NON-NLS-1$
  }

  /**
   * Stores the row's table in the context's schema (SCHEMAID, named SCHEMA).
   */
  public static void processTableRow( ResultSet rs, MigrationStorer storer, CaptureContext context ) throws SQLException, PersistenceException
  {
    String name = rs.getString( 1 );
    Object schema = context.getContextVariable( "SCHEMA" ); //$NON-NLS-1$
    // The qualified name is SCHEMA + "." + name: SCHEMA "dbo" and table "T1" give "dbo.T1". With
    // no SCHEMA set, the bare name is used.
    MdTable table = new MdTable( ( DBObjectId ) context.getContextVariable( "SCHEMAID" ), name, schema == null ? name : schema + "." + name ); //$NON-NLS-1$ //$NON-NLS-2$
    store( table, "MD_TABLES", name, storer, context ); //$NON-NLS-1$
  }

  private static void store( PersistableObject obj, String type, String name, MigrationStorer storer, CaptureContext context ) throws PersistenceException
  {
    // Listeners get EXECUTING before the store and the same event, now FINISHED_EXECUTING, after
    // it. If the store throws, no finished event is sent.
    CaptureEvent event = new CaptureEvent( CaptureEvent.EXECUTING, type, name );
    context.getAudience().fireListeners( event );
    storer.storeObject( obj );
    event.setEventId( CaptureEvent.FINISHED_EXECUTING );
    context.getAudience().fireListeners( event );
  }
}
