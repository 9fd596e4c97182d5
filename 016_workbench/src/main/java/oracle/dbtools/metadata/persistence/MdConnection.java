/*
 * Holds one captured connection's row for MD_CONNECTIONS, tied to its project by key; every value
 * comes in through the constructor, and nothing can be changed afterwards.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A captured source connection (MD_CONNECTIONS) of a project; its catalogs hang off it.
 */
public class MdConnection extends PersistableObject
{
  private DBObjectId m_projectId;
  private String m_name;
  private String m_type;
  private String m_url;

  public MdConnection( DBObjectId projectId, String name, String type, String url )
  {
    m_projectId = projectId;
    m_name = name;
    m_type = type;
    m_url = url;
  }

  public DBObjectId getProjectId()
  {
    return m_projectId;
  }

  public String getName()
  {
    return m_name;
  }

  protected String getStoreTable()
  {
    return "MD_CONNECTIONS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "PROJECT_ID", idOf( m_projectId ) );
    values.put( "NAME", m_name );
    values.put( "TYPE", m_type );
    // The connection's URL goes to the DBURL column, not to a column named URL.
    values.put( "DBURL", m_url );
    return values;
  }
}
