/*
 * Describes a view of a captured schema, with its name and source text. getStoreValues supplies
 * these with the inherited comment and creation details as an MD_VIEWS row for PersistenceManager.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A view (MD_VIEWS) of a captured schema, with its source text in the source language.
 */
public class MdView extends PersistableObject
{
  private DBObjectId m_schemaId;
  private String m_language;
  private String m_viewName;
  private String m_nativeSql;

  public MdView( DBObjectId schemaId, String language )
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

  public void setViewName( String viewName )
  {
    m_viewName = viewName;
  }

  public String getViewName()
  {
    return m_viewName;
  }

  /**
   * Unlike stored programs and triggers, views take source text only as a String.
   */
  public void setNativeSql( String nativeSql )
  {
    m_nativeSql = nativeSql;
  }

  /**
   * Reports the view name, which is null until setViewName is called.
   */
  public String getObjectName()
  {
    return m_viewName;
  }

  protected String getStoreTable()
  {
    return "MD_VIEWS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    // A null schema ID is written as a null column.
    values.put( "SCHEMA_ID", idOf( m_schemaId ) );
    values.put( "LANGUAGE", m_language );
    values.put( "VIEW_NAME", m_viewName );
    values.put( "NATIVE_SQL", m_nativeSql );
    return withCommonValues( values );
  }
}
