/*
 * Describes a synonym of a captured schema and names the object it stands for by that object's ID
 * and type. getStoreValues supplies these as an MD_SYNONYMS row with the inherited comment and
 * creation details.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A synonym (MD_SYNONYMS) of a captured schema for an object (its ID and the repository table
 * holding it).
 */
public class MdSynonym extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_name;
  private DBObjectId m_synonymForId;
  private String m_forObjectType;
  private String m_nativeKey;

  public MdSynonym( DBObjectId schemaId, String name, DBObjectId synonymForId, String forObjectType )
  {
    m_schemaId = schemaId;
    m_name = name;
    m_synonymForId = synonymForId;
    m_forObjectType = forObjectType;
  }

  public DBObjectId getSchemaId()
  {
    return m_schemaId;
  }

  public String getName()
  {
    return m_name;
  }

  public DBObjectId getSynonymForId()
  {
    return m_synonymForId;
  }

  public String getForObjectType()
  {
    return m_forObjectType;
  }

  /**
   * The native key is the only value set after construction; if left unset it is stored as null.
   */
  public void setNativeKey( String nativeKey )
  {
    m_nativeKey = nativeKey;
  }

  public String getObjectName()
  {
    return m_name;
  }

  protected String getStoreTable()
  {
    return "MD_SYNONYMS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "NAME", m_name );
    // Both IDs pass through idOf, so a null ID becomes a null column value rather than an error.
    values.put( "SYNONYM_FOR_ID", idOf( m_synonymForId ) );
    values.put( "FOR_OBJECT_TYPE", m_forObjectType );
    values.put( "NATIVE_KEY", m_nativeKey );
    return withCommonValues( values );
  }
}
