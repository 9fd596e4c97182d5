package oracle.dbtools.migration.convert;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConnection;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;

/**
 * The convert step of a migration: copies a captured model (a row of MD_CONNECTIONS and all
 * below it) into a new converted model of the same project, with Oracle names and data types;
 * the captured platform's converter turns the objects carrying its additional properties into
 * Oracle objects and its translator turns views and stored programs into Oracle SQL and PL/SQL.
 */
public class ConvertWorker
{
  public static final String CONVERTED = "CONVERTED"; //$NON-NLS-1$
  public static final String ORACLE_SQL = "OracleSQL"; //$NON-NLS-1$
  private static final String[][] TYPES = {
    { "TINYINT", "NUMBER", "3" }, { "SMALLINT", "NUMBER", "5" }, { "MEDIUMINT", "NUMBER", "7" }, { "INT", "NUMBER", "10" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    { "INTEGER", "NUMBER", "10" }, { "BIGINT", "NUMBER", "19" }, { "BYTEINT", "NUMBER", "3" }, { "DECIMAL", "NUMBER", null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
    { "DEC", "NUMBER", null }, { "NUMERIC", "NUMBER", null }, { "NUMBER", "NUMBER", null }, { "FLOAT", "BINARY_FLOAT", "" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
    { "REAL", "BINARY_FLOAT", "" }, { "DOUBLE", "BINARY_DOUBLE", "" }, { "DOUBLE PRECISION", "BINARY_DOUBLE", "" }, { "BIT", "NUMBER", "1" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    { "BOOLEAN", "NUMBER", "1" }, { "YEAR", "NUMBER", "4" }, { "CHAR", "CHAR", null }, { "CHARACTER", "CHAR", null }, { "NCHAR", "NCHAR", null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
    { "VARCHAR", "VARCHAR2", null }, { "CHARACTER VARYING", "VARCHAR2", null }, { "NVARCHAR", "NVARCHAR2", null }, { "VARGRAPHIC", "NVARCHAR2", null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    { "GRAPHIC", "NCHAR", null }, { "ENUM", "VARCHAR2", "255" }, { "SET", "VARCHAR2", "4000" }, { "TEXT", "CLOB", "" }, { "TINYTEXT", "VARCHAR2", "255" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
    { "MEDIUMTEXT", "CLOB", "" }, { "LONGTEXT", "CLOB", "" }, { "LONG VARCHAR", "CLOB", "" }, { "CLOB", "CLOB", "" }, { "DBCLOB", "NCLOB", "" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$
    { "BLOB", "BLOB", "" }, { "TINYBLOB", "BLOB", "" }, { "MEDIUMBLOB", "BLOB", "" }, { "LONGBLOB", "BLOB", "" }, { "BINARY", "RAW", null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
    { "VARBINARY", "RAW", null }, { "BYTE", "RAW", null }, { "VARBYTE", "RAW", null }, { "DATE", "DATE", "" }, { "DATETIME", "DATE", "" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    { "TIME", "DATE", "" }, { "TIMESTAMP", "TIMESTAMP", "" }, { "BIGINTEGER", "NUMBER", "19" }, { "CHARFIXEDLATIN", "CHAR", null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    { "CHARFIXEDUNICODE", "NCHAR", null }, { "CHARVARYINGLATIN", "VARCHAR2", null }, { "CHARVARYINGUNICODE", "NVARCHAR2", null }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    { "CHARLARGEOBJECTLATIN", "CLOB", "" }, { "BYTELARGEOBJECT", "BLOB", "" }, { "BYTEVARYING", "RAW", null }, { "TIMESTAMPWITHOUTTIMEZONE", "TIMESTAMP", "" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$

  private PersistenceManager m_pm;
  private long m_capturedId;
  private MigrationPlugin m_plugin;
  private Map<Long, Long> m_tables = new HashMap<Long, Long>();
  private Map<Long, Long> m_columns = new HashMap<Long, Long>();
  private long m_convertedId;

  /**
   * @param pm the repository
   * @param capturedConnectionId the ID of the captured model (MD_CONNECTIONS)
   */
  public ConvertWorker( PersistenceManager pm, long capturedConnectionId )
  {
    m_pm = pm;
    m_capturedId = capturedConnectionId;
  }

  /**
   * Converts the captured model.
   * @return the ID of the converted model
   */
  public long runConvert() throws Exception
  {
    Map<String, Object> captured = row( "MD_CONNECTIONS", m_capturedId ); //$NON-NLS-1$
    m_plugin = MigrationAddin.findPlugin( ( String ) captured.get( "TYPE" ) ); //$NON-NLS-1$
    if ( m_plugin == null )
    {
      throw new MigrationPluginException( MigrationAddinArb.format( "ERR_NOT_CAPTURED", captured.get( "NAME" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    MdConnection converted = new MdConnection( new DBObjectId( ( ( Number ) captured.get( "PROJECT_ID" ) ).longValue() ), "Converted:" + captured.get( "NAME" ), CONVERTED, ( String ) captured.get( "DBURL" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    m_convertedId = m_pm.persist( converted ).getKey().getId();
    List<long[]> schemas = new ArrayList<long[]>();
    for ( long catalog : ids( "MD_CATALOGS", "CONNECTION_ID", m_capturedId ) ) //$NON-NLS-1$ //$NON-NLS-2$
    {
      long newCatalog = copy( "MD_CATALOGS", catalog, "CONNECTION_ID", m_convertedId ); //$NON-NLS-1$ //$NON-NLS-2$
      for ( long schema : ids( "MD_SCHEMAS", "CATALOG_ID", catalog ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        long newSchema = copy( "MD_SCHEMAS", schema, "CATALOG_ID", newCatalog, "NAME", null ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        convertSchema( schema, newSchema );
        schemas.add( new long[] { schema, newSchema } );
      }
    }
    for ( long[] s : schemas )
    {
      convertSchemaObjects( s[0], s[1] );
    }
    if ( !m_pm.getConn().getAutoCommit() )
    {
      m_pm.getConn().commit();
    }
    return m_convertedId;
  }

  private void convertSchema( long schema, long newSchema ) throws Exception
  {
    List<Long> tables = ids( "MD_TABLES", "SCHEMA_ID", schema ); //$NON-NLS-1$ //$NON-NLS-2$
    for ( long table : tables )
    {
      long newTable = copy( "MD_TABLES", table, "SCHEMA_ID", newSchema, "TABLE_NAME", null ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      m_tables.put( table, newTable );
      for ( long column : ids( "MD_COLUMNS", "TABLE_ID", table ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        Map<String, Object> c = row( "MD_COLUMNS", column ); //$NON-NLS-1$
        String[] type = oracleType( ( String ) c.get( "COLUMN_TYPE" ) ); //$NON-NLS-1$
        Object precision = type[1] == null ? c.get( "PRECISION" ) : type[1].length() == 0 ? null : Integer.valueOf( type[1] ); //$NON-NLS-1$
        precision = precision instanceof Number && ( ( Number ) precision ).intValue() <= 0 ? null : precision;
        Object scale = type[1] == null ? c.get( "SCALE" ) : null; //$NON-NLS-1$
        long newColumn = copy( "MD_COLUMNS", column, "TABLE_ID", newTable, "COLUMN_NAME", null, "COLUMN_TYPE", type[0], "PRECISION", precision, "SCALE", scale ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        m_columns.put( column, newColumn );
        MdColumn obj = new MdColumn( new DBObjectId( newTable ), oracleName( ( String ) c.get( "COLUMN_NAME" ) ), ( ( Number ) c.get( "COLUMN_ORDER" ) ).intValue() ); //$NON-NLS-1$ //$NON-NLS-2$
        obj.setNullable( ( String ) c.get( "NULLABLE" ) ); //$NON-NLS-1$
        convertProperties( obj, column, newColumn );
      }
    }
  }

  private void convertSchemaObjects( long schema, long newSchema ) throws Exception
  {
    List<Long> tables = ids( "MD_TABLES", "SCHEMA_ID", schema ); //$NON-NLS-1$ //$NON-NLS-2$
    for ( long table : tables )
    {
      for ( long constraint : ids( "MD_CONSTRAINTS", "TABLE_ID", table ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        Map<String, Object> k = row( "MD_CONSTRAINTS", constraint ); //$NON-NLS-1$
        Object ref = k.get( "REFTABLE_ID" ); //$NON-NLS-1$
        // a key named as its kind (a MySQL primary key is PRIMARY) is named after its table
        String name = "PRIMARY".equalsIgnoreCase( ( String ) k.get( "NAME" ) ) ? oracleName( row( "MD_TABLES", table ).get( "TABLE_NAME" ) + "_PK" ) : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        // a check's condition is translated where the platform's converter names CONSTRAINTS among the objects it translates
        ObjectTranslationList kinds = m_plugin.getConverter() == null ? null : m_plugin.getConverter().getSupportedTranslationObjects();
        Object text = kinds != null && kinds.getSupportedObjects().contains( "CONSTRAINTS" ) ? translate( "CONSTRAINTS", ( String ) k.get( "CONSTRAINT_TEXT" ) )[0] : k.get( "CONSTRAINT_TEXT" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        long newConstraint = copy( "MD_CONSTRAINTS", constraint, "TABLE_ID", m_tables.get( table ), "NAME", name, "REFTABLE_ID", ref == null ? null : m_tables.get( ( ( Number ) ref ).longValue() ), "CONSTRAINT_TEXT", text ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        copyDetails( "MD_CONSTRAINT_DETAILS", "CONSTRAINT_ID", constraint, newConstraint ); //$NON-NLS-1$ //$NON-NLS-2$
        convertProperties( new MdConstraint( new DBObjectId( m_tables.get( table ) ), ( String ) k.get( "LANGUAGE" ) ), constraint, newConstraint ); //$NON-NLS-1$ //$NON-NLS-2$
      }
      for ( long index : ids( "MD_INDEXES", "TABLE_ID", table ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        copyDetails( "MD_INDEX_DETAILS", "INDEX_ID", index, copy( "MD_INDEXES", index, "TABLE_ID", m_tables.get( table ), "INDEX_NAME", null ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      }
      for ( long trigger : ids( "MD_TRIGGERS", "TABLE_OR_VIEW_ID", table ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        String[] sql = translate( "TRIGGERS", ( String ) row( "MD_TRIGGERS", trigger ).get( "NATIVE_SQL" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        copy( "MD_TRIGGERS", trigger, "TABLE_OR_VIEW_ID", m_tables.get( table ), "TRIGGER_NAME", null, "NATIVE_SQL", sql[0], "LANGUAGE", sql[1] ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      }
    }
    for ( long view : ids( "MD_VIEWS", "SCHEMA_ID", schema ) ) //$NON-NLS-1$ //$NON-NLS-2$
    {
      String[] sql = translate( "VIEWS", ( String ) row( "MD_VIEWS", view ).get( "NATIVE_SQL" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      copy( "MD_VIEWS", view, "SCHEMA_ID", newSchema, "VIEW_NAME", null, "NATIVE_SQL", sql[0], "LANGUAGE", sql[1] ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
    for ( long program : ids( "MD_STORED_PROGRAMS", "SCHEMA_ID", schema ) ) //$NON-NLS-1$ //$NON-NLS-2$
    {
      Map<String, Object> p = row( "MD_STORED_PROGRAMS", program ); //$NON-NLS-1$
      String[] sql = translate( p.get( "PROGRAMTYPE" ) + "S", ( String ) p.get( "NATIVE_SQL" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      copy( "MD_STORED_PROGRAMS", program, "SCHEMA_ID", newSchema, "NAME", null, "NATIVE_SQL", sql[0], "LANGUAGE", sql[1] ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
  }

  /**
   * Gives the converted object the captured one's additional properties; those of the keys the
   * platform's converter knows are converted, the objects derived stored beside it.
   */
  private void convertProperties( PersistableObject obj, long id, long newId ) throws Exception
  {
    obj.setKey( new DBObjectId( newId ) );
    List<String> keys = new ArrayList<String>();
    Converter converter = m_plugin.getConverter();
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( "SELECT PROP_KEY, VALUE FROM MD_ADDITIONAL_PROPERTIES WHERE REF_ID = ? AND REF_TYPE = ? ORDER BY PROPERTY_ORDER" ) ) //$NON-NLS-1$
    {
      stmt.setLong( 1, id );
      stmt.setString( 2, obj instanceof MdColumn ? "MD_COLUMNS" : "MD_CONSTRAINTS" ); //$NON-NLS-1$ //$NON-NLS-2$
      ResultSet rs = stmt.executeQuery();
      while ( rs.next() )
      {
        obj.addProperty( new AdditionalProperty( rs.getString( 1 ), rs.getString( 2 ) ), new DBObjectId( m_convertedId ) );
        if ( !keys.contains( rs.getString( 1 ) ) && converter != null && converter.getPropertyKeyList() != null && Arrays.asList( converter.getPropertyKeyList() ).contains( rs.getString( 1 ) ) )
        {
          keys.add( rs.getString( 1 ) );
        }
      }
    }
    for ( String key : keys )
    {
      ConvertResult result = converter.convertObject( obj, key, m_pm );
      if ( result != null && result.getDerivedObjects() != null )
      {
        for ( PersistableObject derived : result.getDerivedObjects() )
        {
          m_pm.persist( derived );
        }
      }
      if ( obj instanceof MdConstraint )
      {
        update( "UPDATE MD_CONSTRAINTS SET LANGUAGE = ? WHERE ID = ?", ( ( MdConstraint ) obj ).getLanguage(), newId ); //$NON-NLS-1$
      }
    }
  }

  /**
   * @return the text translated by the platform's translator, when it translates objects of the
   * kind, and its language; else the text as captured with no language
   */
  private String[] translate( String kind, String sql )
  {
    Converter converter = m_plugin.getConverter();
    if ( sql == null || converter == null || !( converter.getPlaformTranslator() instanceof ITranslationAll ) || ( converter.getSupportedTranslationObjects() != null && !converter.getSupportedTranslationObjects().getSupportedObjects().contains( kind ) ) )
    {
      return new String[] { sql, null };
    }
    try
    {
      return new String[] { ( ( ITranslationAll ) converter.getPlaformTranslator() ).translateAndGetASTS( sql ).getTargetString(), ORACLE_SQL };
    }
    catch ( Exception e )
    {
      Logger.getLogger( getClass().getName() ).log( Level.WARNING, e.getMessage(), e );
      return new String[] { sql, null };
    }
  }

  /**
   * @return the Oracle type of a source type, and its fixed precision ("" none, null the source's)
   */
  static String[] oracleType( String type )
  {
    String name = type == null ? "" : type.toUpperCase().replaceAll( "\\(.*|UNSIGNED|ZEROFILL", "" ).trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    for ( String[] t : TYPES )
    {
      if ( t[0].equals( name ) )
      {
        return new String[] { t[1], t[2] };
      }
    }
    return new String[] { name.length() == 0 ? "VARCHAR2" : name, name.length() == 0 ? "4000" : null }; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * @return the name made an Oracle identifier: upper case, letters, digits and _$#, 30 long at most
   */
  public static String oracleName( String name )
  {
    return name == null ? null : ConvertUtils.generateName( name.toUpperCase().replaceAll( "[^A-Z0-9_$#]", "_" ) ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  private void copyDetails( String table, String parent, long id, long newId ) throws SQLException
  {
    for ( long detail : ids( table, parent, id ) )
    {
      Object column = row( table, detail ).get( "COLUMN_ID" ); //$NON-NLS-1$
      copy( table, detail, parent, newId, "COLUMN_ID", column == null ? null : m_columns.get( ( ( Number ) column ).longValue() ) ); //$NON-NLS-1$
    }
  }

  private List<Long> ids( String table, String parent, long id ) throws SQLException
  {
    List<Long> ids = new ArrayList<Long>();
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( "SELECT ID FROM " + table + " WHERE " + parent + " = ? ORDER BY ID" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {
      stmt.setLong( 1, id );
      ResultSet rs = stmt.executeQuery();
      while ( rs.next() )
      {
        ids.add( rs.getLong( 1 ) );
      }
    }
    return ids;
  }

  private Map<String, Object> row( String table, long id ) throws SQLException
  {
    Map<String, Object> values = new LinkedHashMap<String, Object>();
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( "SELECT * FROM " + table + " WHERE ID = ?" ) ) //$NON-NLS-1$ //$NON-NLS-2$
    {
      stmt.setLong( 1, id );
      ResultSet rs = stmt.executeQuery();
      rs.next();
      ResultSetMetaData md = rs.getMetaData();
      for ( int i = 1; i <= md.getColumnCount(); i++ )
      {
        Object value = rs.getObject( i );
        values.put( md.getColumnName( i ).toUpperCase(), value instanceof java.sql.Clob ? ( ( java.sql.Clob ) value ).getSubString( 1, ( int ) ( ( java.sql.Clob ) value ).length() ) : value );
      }
    }
    return values;
  }

  /**
   * Copies a row with the changes given (column, value, ...; a name column with null is made an
   * Oracle name of its value).
   * @return the new row's ID
   */
  private long copy( String table, long id, Object... changes ) throws SQLException
  {
    Map<String, Object> values = row( table, id );
    values.remove( "ID" ); //$NON-NLS-1$
    for ( int i = 0; i < changes.length; i += 2 )
    {
      String column = ( String ) changes[i];
      values.put( column, changes[i + 1] == null && column.endsWith( "NAME" ) ? oracleName( ( String ) values.get( column ) ) : changes[i + 1] ); //$NON-NLS-1$
    }
    String sql = "INSERT INTO " + table + " (" + String.join( ", ", values.keySet() ) + ") VALUES (" + String.join( ", ", java.util.Collections.nCopies( values.size(), "?" ) ) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( sql, new String[] { "ID" } ) ) //$NON-NLS-1$
    {
      int i = 1;
      for ( Object value : values.values() )
      {
        stmt.setObject( i++, value );
      }
      stmt.executeUpdate();
      ResultSet keys = stmt.getGeneratedKeys();
      keys.next();
      return keys.getLong( 1 );
    }
  }

  private void update( String sql, Object value, long id ) throws SQLException
  {
    try ( PreparedStatement stmt = m_pm.getConn().prepareStatement( sql ) )
    {
      stmt.setObject( 1, value );
      stmt.setLong( 2, id );
      stmt.executeUpdate();
    }
  }
}
