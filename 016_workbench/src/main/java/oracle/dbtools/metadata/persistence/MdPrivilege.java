/*
 * Holds one privilege's row for MD_PRIVILEGES: the schema key, privilege name, object type,
 * privilege type and granting statement come in through the constructor, while the object's key
 * and admin option are set afterwards. getStoreValues writes both keys through idOf and returns
 * the map without withCommonValues.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A privilege (MD_PRIVILEGES) of a captured schema on an object of the repository (the object's
 * table in PRIVILEGE_OBJECT_TYPE, its ID in PRIVILEGE_OBJECT_ID), with the statement that granted
 * it.
 */
public class MdPrivilege extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_privilegeName;
  private String m_privelegeObjecttype;
  private String m_privelegeType;
  private DBObjectId m_privelegeObjectId;
  private String m_adminOption;
  private String m_nativeSql;

  public MdPrivilege( DBObjectId schemaId, String privilegeName, String privelegeObjecttype, String privelegeType, ClobHelper nativeSql )
  {
    m_schemaId = schemaId;
    m_privilegeName = privilegeName;
    m_privelegeObjecttype = privelegeObjecttype;
    m_privelegeType = privelegeType;
    // The statement's text is taken from the ClobHelper once, here; a null helper leaves the
    // statement null.
    m_nativeSql = nativeSql == null ? null : nativeSql.toString();
  }

  public void setPrivelegeObjectId( DBObjectId privelegeObjectId )
  {
    m_privelegeObjectId = privelegeObjectId;
  }

  public void setAdminOption( String adminOption )
  {
    m_adminOption = adminOption;
  }

  public String getObjectName()
  {
    // Reports the privilege type as the object's name, not m_privilegeName.
    return m_privelegeType;
  }

  protected String getStoreTable()
  {
    return "MD_PRIVILEGES";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "PRIVILEGE_NAME", m_privilegeName );
    // The object's key is null until setPrivelegeObjectId has been called.
    values.put( "PRIVILEGE_OBJECT_ID", idOf( m_privelegeObjectId ) );
    values.put( "PRIVILEGE_OBJECT_TYPE", m_privelegeObjecttype );
    values.put( "PRIVILEGE_TYPE", m_privelegeType );
    values.put( "ADMIN_OPTION", m_adminOption );
    values.put( "NATIVE_SQL", m_nativeSql );
    return values;
  }
}
