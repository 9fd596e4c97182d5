/*
 * Links a captured user to a privilege by their two IDs and supplies them as an MD_USER_PRIVILEGES
 * row for PersistenceManager.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A privilege held by a captured user (MD_USER_PRIVILEGES).
 */
public class MdUserPrivilege extends PersistableObject
{
  private DBObjectId m_userId;
  private DBObjectId m_privilegeId;

  public MdUserPrivilege( DBObjectId userId )
  {
    m_userId = userId;
  }

  public void setPrivilegeId( DBObjectId privilegeId )
  {
    m_privilegeId = privilegeId;
  }

  protected String getStoreTable()
  {
    return "MD_USER_PRIVILEGES";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "USER_ID", idOf( m_userId ) );
    // The privilege ID is the only value set after construction; until setPrivilegeId is called,
    // idOf makes this column null.
    values.put( "PRIVILEGE_ID", idOf( m_privilegeId ) );
    return values;
  }
}
