/*
 * Holds a project's name and comment for PersistenceManager to insert as a row of MD_PROJECTS.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A migration project (MD_PROJECTS): the captured connections belong to one.
 */
public class MdProject extends PersistableObject
{
  private String m_name;
  private String m_comments;

  public MdProject( String name )
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  /**
   * Overrides the inherited setter, so the comment goes to this class's own field, which
   * getStoreValues writes; no creation details are stored.
   */
  public void setComments( String comments )
  {
    m_comments = comments;
  }

  protected String getStoreTable()
  {
    return "MD_PROJECTS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "PROJECT_NAME", m_name );
    values.put( "COMMENTS", m_comments );
    return values;
  }
}
