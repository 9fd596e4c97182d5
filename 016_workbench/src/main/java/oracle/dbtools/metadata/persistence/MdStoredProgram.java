/*
 * Describes a stored program of a captured schema: its name, type and source text. getStoreValues
 * supplies these as an MD_STORED_PROGRAMS row, with the inherited comment and creation details,
 * for PersistenceManager to insert.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A stored procedure or function (MD_STORED_PROGRAMS) of a captured schema, with its source text
 * in the source language.
 */
public class MdStoredProgram extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_language;
  private String m_name;
  private String m_programtype;
  private String m_nativeSql;

  public MdStoredProgram( DBObjectId schemaId, String language )
  {
    m_schemaId = schemaId;
    m_language = language;
  }

  public DBObjectId getSchemaId()
  {
    return m_schemaId;
  }

  public String getLanguage()
  {
    return m_language;
  }

  public void setName( String name )
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public void setProgramtype( String programtype )
  {
    m_programtype = programtype;
  }

  public void setNativeSql( String nativeSql )
  {
    m_nativeSql = nativeSql;
  }

  /**
   * Keeps the helper's string form; a null helper throws NullPointerException, whereas the String
   * overload stores null.
   */
  public void setNativeSql( ClobHelper nativeSql )
  {
    m_nativeSql = nativeSql.toString();
  }

  /**
   * Replaces the base class's null so the capture can report the program by name.
   */
  public String getObjectName()
  {
    return m_name;
  }

  protected String getStoreTable()
  {
    return "MD_STORED_PROGRAMS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    // Keys are put in column order, which PersistenceManager uses for both the column list and the
    // binds.
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "LANGUAGE", m_language );
    values.put( "NAME", m_name );
    values.put( "PROGRAMTYPE", m_programtype );
    values.put( "NATIVE_SQL", m_nativeSql );
    return withCommonValues( values );
  }
}
