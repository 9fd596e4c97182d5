package oracle.dbtools.migration.datamove;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.convert.ConvertWorker;
import oracle.dbtools.migration.datamove.offline.Offline3rdPartyPrintStream;
import oracle.dbtools.migration.workbench.core.AbstractMigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.Quoter;
import oracle.dbtools.migration.workbench.core.StatementProvider;
import oracle.dbtools.migration.workbench.plugin.teradata.Teradata12Offline3rdPartyPrintStream;

/**
 * The data move of a migration: the rows of a converted model's tables, read from their source
 * tables as captured, go into the target tables Generate Target DDL makes (the converted schema
 * and table names). Online over a source and a target connection; offline as scripts in a folder:
 * the platform's unload scripts, a SQL*Loader control file a table and a script loading them.
 * The platform's plugin is the one its captured model was captured by, as in the convert step.
 */
public class DataMoveWorker
{
  /**
   * The script passes $1/$2@$3 to sqlldr, so it takes the user, the password and the connect
   * string as arguments.
   */
  public static final String LOADER_SCRIPT = "oracle_loader.sh"; //$NON-NLS-1$

  private PersistenceManager m_pm;
  private AbstractMigrationPlugin m_plugin;
  /**
   * Only tables found in both the captured and the converted model.
   */
  private List<Table> m_tables = new ArrayList<Table>();

  /** A source table and the target table it was converted into, their columns paired. */
  private static class Table
  {
    String sourceSchema;
    String sourceName;
    String targetSchema;
    String targetName;
    List<MdColumn> sourceColumns = new ArrayList<MdColumn>();
    List<MdColumn> targetColumns = new ArrayList<MdColumn>();
  }

  /**
   * @param pm the repository
   * @param convertedConnectionId the ID of the converted model (MD_CONNECTIONS)
   */
  public DataMoveWorker( PersistenceManager pm, long convertedConnectionId ) throws Exception
  {
    m_pm = pm;
    long capturedId = -1;
    // The captured model is a connection of the same project, with a lower ID, whose name prefixed
    // by "Converted:" is the converted model's name (e.g. HR, ID 5, for Converted:HR, ID 9). With
    // several, the highest ID wins.
    try ( PreparedStatement stmt = pm.getConn().prepareStatement( "SELECT c.ID, c.TYPE FROM MD_CONNECTIONS c JOIN MD_CONNECTIONS v ON c.PROJECT_ID = v.PROJECT_ID AND v.NAME = 'Converted:' || c.NAME AND c.ID < v.ID WHERE v.ID = ? AND v.TYPE = ? ORDER BY c.ID DESC" ) ) //$NON-NLS-1$
    {
      stmt.setLong( 1, convertedConnectionId );
      stmt.setString( 2, ConvertWorker.CONVERTED );
      ResultSet rs = stmt.executeQuery();
      if ( rs.next() )
      {
        capturedId = rs.getLong( 1 );
        // The captured connection's TYPE names the plugin.
        m_plugin = ( AbstractMigrationPlugin ) MigrationAddin.findPlugin( rs.getString( 2 ) );
      }
    }
    // Also reached when no captured model matches, since the plugin then stays unset.
    if ( m_plugin == null )
    {
      throw new MigrationPluginException( MigrationAddinArb.getString( "ERR_NOT_CONVERTED" ) ); //$NON-NLS-1$
    }
    Map<String, Long> converted = new HashMap<String, Long>();
    for ( Object[] t : tables( convertedConnectionId ) )
    {
      // Keyed "schema.table". Tables are read in ID order, so on a duplicate key the later table
      // is kept.
      converted.put( t[1] + "." + t[2], ( Long ) t[0] ); //$NON-NLS-1$
    }
    // a captured table is paired with the converted table of its Oracle name, and so its columns
    for ( Object[] t : tables( capturedId ) )
    {
      Table table = new Table();
      table.sourceSchema = ( String ) t[1];
      table.sourceName = ( String ) t[2];
      // Names are derived as the conversion derives them; a table whose names differ finds no
      // target.
      table.targetSchema = ConvertWorker.oracleName( table.sourceSchema );
      table.targetName = ConvertWorker.oracleName( table.sourceName );
      Long targetId = converted.get( table.targetSchema + "." + table.targetName ); //$NON-NLS-1$
      if ( targetId == null )
      {
        // A table with no converted counterpart is skipped without a message.
        continue;
      }
      Map<String, MdColumn> targetColumns = new HashMap<String, MdColumn>();
      for ( MdColumn c : columns( targetId ) )
      {
        targetColumns.put( c.getColumnName(), c );
      }
      // Columns with no converted counterpart are dropped. The two lists stay the same length and
      // index-aligned, which moveOnline and generateScripts rely on.
      for ( MdColumn c : columns( ( Long ) t[0] ) )
      {
        MdColumn target = targetColumns.get( ConvertWorker.oracleName( c.getColumnName() ) );
        if ( target != null )
        {
          table.sourceColumns.add( c );
          table.targetColumns.add( target );
        }
      }
      m_tables.add( table );
    }
  }

  /**
   * Moves each table's rows, read from the source through the plugin's data-move statement and
   * column values, into the target table, and commits the target.
   * @return the number of rows moved
   */
  public int moveOnline( Connection source, Connection target ) throws SQLException
  {
    StatementProvider provider = m_plugin.getStatementProviderForDataMove();
    Quoter quoter = m_plugin.getQuoter();
    int rows = 0;
    for ( Table table : m_tables )
    {
      List<String> select = new ArrayList<String>();
      List<String> insert = new ArrayList<String>();
      for ( int i = 0; i < table.sourceColumns.size(); i++ )
      {
        // Source names are quoted by the platform's quoter; target names are used as stored.
        select.add( quoter.quoteIdentifier( table.sourceColumns.get( i ).getColumnName() ) );
        insert.add( table.targetColumns.get( i ).getColumnName() );
      }
      // A fresh statement for each table, closed in finally even when an insert fails.
      Statement stmt = provider.getStatementForDataMove( source );
      // Three columns give "(A, B, C) VALUES (?, ?, ?)".
      try ( PreparedStatement ins = target.prepareStatement( "INSERT INTO " + table.targetSchema + "." + table.targetName + " (" + String.join( ", ", insert ) + ") VALUES (" + String.join( ", ", java.util.Collections.nCopies( insert.size(), "?" ) ) + ")" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
      {
        ResultSet rs = stmt.executeQuery( "SELECT " + String.join( ", ", select ) + " FROM " + quoter.quoteIdentifier( table.sourceSchema ) + "." + quoter.quoteIdentifier( table.sourceName ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        while ( rs.next() )
        {
          for ( int i = 0; i < table.sourceColumns.size(); i++ )
          {
            // Values are read through the provider by source column name, not by position.
            ins.setObject( i + 1, provider.getColumnValue( rs, table.sourceColumns.get( i ).getColumnName() ) );
          }
          ins.executeUpdate();
          // One executeUpdate a row; the count runs across all tables.
          rows++;
        }
        rs.close();
      }
      finally
      {
        stmt.close();
      }
    }
    // The commit runs once, after all tables, and only without auto-commit. A failure part way
    // through leaves the uncommitted rows to the caller.
    if ( !target.getAutoCommit() )
    {
      target.commit();
    }
    return rows;
  }

  /**
   * Writes the offline data move into the folder: the source's unload scripts through the
   * platform's print stream (each table's export command, then the connection's arguments put
   * into the scripts written), a SQL*Loader control file a target table reading its data file,
   * and the script running sqlldr on each control file.
   * @return the names of the files in the folder
   */
  public String[] generateScripts( String directory ) throws IOException
  {
    // An existing folder is reused, and its other files appear in the returned list.
    new File( directory ).mkdirs();
    Offline3rdPartyPrintStream out = "Teradata".equals( m_plugin.getPlatformName() ) ? new Teradata12Offline3rdPartyPrintStream( directory, m_plugin.getVersionNumber() ) : new Offline3rdPartyPrintStream( m_plugin.getPlatformName(), directory, m_plugin.getVersionNumber() ); //$NON-NLS-1$
    out.startDatabase();
    for ( Table table : m_tables )
    {
      // The result is not checked, so a table with no unload command still gets a control file.
      m_plugin.getDataExportCommmand( table.sourceSchema + "." + table.sourceName, table.sourceColumns.toArray( new MdColumn[0] ), dataFileName( table ), out ); //$NON-NLS-1$
    }
    out.endDatabase();
    out.finished();
    // Runs after finished, so the connection details go into scripts already written.
    m_plugin.setConnectStatement( out );
    try ( PrintWriter loader = new PrintWriter( new File( directory, LOADER_SCRIPT ) ) )
    {
      loader.println( "mkdir -p log" ); //$NON-NLS-1$
      for ( Table table : m_tables )
      {
        String name = table.targetSchema + "." + table.targetName; //$NON-NLS-1$
        // Named like the sqlldr line below, schema.table.ctl.
        try ( PrintWriter ctl = new PrintWriter( new File( directory, name + ".ctl" ) ) ) //$NON-NLS-1$
        {
          ctl.println( "LOAD DATA" ); //$NON-NLS-1$
          // Rows are read from the data subfolder and split on the row delimiter.
          ctl.println( "INFILE 'data/" + dataFileName( table ) + "' \"str '" + m_plugin.getDataMoveRowDelimiter() + "'\"" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          ctl.println( "INTO TABLE " + name ); //$NON-NLS-1$
          ctl.println( "FIELDS TERMINATED BY '" + m_plugin.getDataMoveColumnDelimiter() + "'" ); //$NON-NLS-1$ //$NON-NLS-2$
          // Missing trailing fields load as nulls.
          ctl.println( "TRAILING NULLCOLS" ); //$NON-NLS-1$
          ctl.println( "(" ); //$NON-NLS-1$
          for ( int i = 0; i < table.targetColumns.size(); i++ )
          {
            MdColumn source = table.sourceColumns.get( i );
            MdColumn target = table.targetColumns.get( i );
            // A comma after every field but the last.
            ctl.println( "  " + m_plugin.maybeQuoteSqlldrFieldReference( source, target ) + " " + m_plugin.formatSQLLoaderColumn( source, target ) + ( i < table.targetColumns.size() - 1 ? "," : "" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
          }
          ctl.println( ")" ); //$NON-NLS-1$
        }
        // The log folder comes from the script's first line.
        loader.println( "sqlldr userid=$1/$2@$3 control=" + name + ".ctl log=log/" + name + ".log" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
    }
    String[] files = new File( directory ).list();
    // Every file in the folder, sorted by name.
    java.util.Arrays.sort( files );
    return files;
  }

  private String dataFileName( Table table )
  {
    // Used by both the unload command and INFILE, so both name the same file.
    return m_plugin.createDataFileName( table.sourceSchema + "." + table.sourceName, table.targetName ); //$NON-NLS-1$
  }

  /**
   * @return the model's tables: ID, schema name, table name
   */
  private List<Object[]> tables( long connectionId ) throws SQLException
  {
    List<Object[]> tables = new ArrayList<Object[]>();
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( "SELECT t.ID, s.NAME, t.TABLE_NAME FROM MD_TABLES t JOIN MD_SCHEMAS s ON t.SCHEMA_ID = s.ID JOIN MD_CATALOGS c ON s.CATALOG_ID = c.ID WHERE c.CONNECTION_ID = ? ORDER BY t.ID" ) ) //$NON-NLS-1$
    {
      stmt.setLong( 1, connectionId );
      ResultSet rs = stmt.executeQuery();
      while ( rs.next() )
      {
        tables.add( new Object[] { rs.getLong( 1 ), rs.getString( 2 ), rs.getString( 3 ) } );
      }
    }
    return tables;
  }

  /**
   * @return the table's columns in their order, with their additional properties
   */
  private List<MdColumn> columns( long tableId ) throws PersistenceException
  {
    List<MdColumn> columns = new ArrayList<MdColumn>();
    PersistenceUtility.getInstance( m_pm ).getColumnsForTableId( new DBObjectId( tableId ) ).forEachRemaining( columns::add );
    return columns;
  }
}
