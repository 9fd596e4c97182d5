/*
 * Describes a user of a captured schema by name and password and supplies them as an MD_USERS row
 * for PersistenceManager; no comment or creation details are stored.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A user (MD_USERS) of a captured schema.
 */
public class MdUser extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_username;
  private String m_password;

  public MdUser( DBObjectId schemaId, String username )
  {
    m_schemaId = schemaId;
    m_username = username;
  }

  public String getUsername()
  {
    return m_username;
  }

  public void setPassword( String password )
  {
    m_password = password;
  }

  public String getObjectName()
  {
    return m_username;
  }

  protected String getStoreTable()
  {
    return "MD_USERS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "USERNAME", m_username );
    // The password is written exactly as set, or null if setPassword was never called.
    values.put( "PASSWORD", m_password );
    return values;
  }
}
