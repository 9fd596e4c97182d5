/*
 * Describes a captured table by its schema's ID, its name and its qualified native name.
 * getStoreValues supplies these with the inherited comment and creation details as an MD_TABLES
 * row, and retrieveExistingInstance rebuilds a table from a stored row.
 */
package oracle.dbtools.metadata.persistence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * A source table (MD_TABLES) of a schema, with its name qualified as the source writes it.
 */
public class MdTable extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_tableName;
  private String m_qualifiedNativeName;

  public MdTable( DBObjectId schemaId, String tableName, String qualifiedNativeName )
  {
    m_schemaId = schemaId;
    m_tableName = tableName;
    m_qualifiedNativeName = qualifiedNativeName;
  }

  public DBObjectId getSchemaId()
  {
    return m_schemaId;
  }

  public String getTableName()
  {
    return m_tableName;
  }

  public String getQualifiedNativeName()
  {
    return m_qualifiedNativeName;
  }

  /**
   * @return the table stored under that ID
   */
  public static MdTable retrieveExistingInstance( PersistenceManager pm, DBObjectId id ) throws NoSuchObjectException, PersistenceException
  {
    // PersistenceUtility reads column 1 (ID) to set the key; the reader builds the table from
    // columns 2 to 4, and a missing row raises NoSuchObjectException.
    return PersistenceUtility.getInstance( pm ).retrieve( "SELECT ID, SCHEMA_ID, TABLE_NAME, QUALIFIED_NATIVE_NAME FROM MD_TABLES WHERE ID = ?", id, new PersistenceUtility.RowReader<MdTable>()
    {
      public MdTable read( ResultSet rs ) throws SQLException
      {
        // getLong gives 0 for a null SCHEMA_ID, so the rebuilt table then holds an ID of 0 rather
        // than null.
        return new MdTable( new DBObjectId( rs.getLong( 2 ) ), rs.getString( 3 ), rs.getString( 4 ) );
      }
    } );
  }

  protected String getStoreTable()
  {
    return "MD_TABLES";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "TABLE_NAME", m_tableName );
    values.put( "QUALIFIED_NATIVE_NAME", m_qualifiedNativeName );
    return withCommonValues( values );
  }
}
