package oracle.dbtools.metadata.persistence;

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

  protected String getStoreTable()
  {
    return "MD_SCHEMAS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "CATALOG_ID", idOf( m_catalogId ) );
    values.put( "NAME", m_name );
    return values;
  }
}
