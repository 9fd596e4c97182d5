/*
 * Describes a captured schema by its catalog's ID and its name. getStoreValues turns these into an
 * MD_SCHEMAS row for PersistenceManager, and retrieveExistingInstance rebuilds a schema from a
 * stored row through PersistenceUtility.
 */
package oracle.dbtools.metadata.persistence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * A source schema (MD_SCHEMAS) of a catalog.
 */
public class MdSchema extends PersistableObject
{
  private DBObjectId m_catalogId;
  private String m_name;

  public MdSchema( DBObjectId catalogId )
  {
    m_catalogId = catalogId;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName( String name )
  {
    m_name = name;
  }

  /**
   * @return the schema stored under that ID
   */
  public static MdSchema retrieveExistingInstance( PersistenceManager pm, DBObjectId id ) throws NoSuchObjectException, PersistenceException
  {
    // The reader uses only columns 2 and 3; PersistenceUtility sets the key from column 1, loads
    // the additional properties and throws NoSuchObjectException when no row matches.
    return PersistenceUtility.getInstance( pm ).retrieve( "SELECT ID, CATALOG_ID, NAME FROM MD_SCHEMAS WHERE ID = ?", id, new PersistenceUtility.RowReader<MdSchema>()
    {
      public MdSchema read( ResultSet rs ) throws SQLException
      {
        MdSchema schema = new MdSchema( new DBObjectId( rs.getLong( 2 ) ) );
        schema.setName( rs.getString( 3 ) );
        return schema;
      }
    } );
  }

  protected String getStoreTable()
  {
    return "MD_SCHEMAS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    // A missing catalog ID passes through idOf and is stored as null.
    values.put( "CATALOG_ID", idOf( m_catalogId ) );
    values.put( "NAME", m_name );
    return values;
  }
}
