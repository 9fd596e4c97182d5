/*
 * Holds one group's row for MD_GROUPS, keyed to its schema; both values come in through the
 * constructor, and getObjectName reports the group name.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A group or role (MD_GROUPS) of a captured schema.
 */
public class MdGroup extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_groupName;

  public MdGroup( DBObjectId schemaId, String groupName )
  {
    m_schemaId = schemaId;
    m_groupName = groupName;
  }

  public String getObjectName()
  {
    return m_groupName;
  }

  protected String getStoreTable()
  {
    return "MD_GROUPS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    // Only the schema key and the group name are written; no common values are added.
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "GROUP_NAME", m_groupName );
    return values;
  }
}
