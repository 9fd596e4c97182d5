/*
 * Holds one catalog's row for MD_CATALOGS, tied to its connection by key; the name and dummy flag
 * are set after construction, and getStoreValues reads them as they stand when it is called.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A source catalog (MD_CATALOGS). A platform with no catalogs gets a dummy one, flagged "Y".
 */
public class MdCatalog extends PersistableObject
{
  private DBObjectId m_connectionId;
  private String m_catalogName;
  /**
   * Starts as "N", so a catalog whose flag is never set is stored as not a dummy.
   */
  private String m_dummyFlag = "N";

  public MdCatalog( DBObjectId connectionId )
  {
    m_connectionId = connectionId;
  }

  public String getCatalogName()
  {
    return m_catalogName;
  }

  public void setCatalogName( String catalogName )
  {
    m_catalogName = catalogName;
  }

  public String getDummyFlag()
  {
    return m_dummyFlag;
  }

  public void setDummyFlag( String dummyFlag )
  {
    m_dummyFlag = dummyFlag;
  }

  protected String getStoreTable()
  {
    return "MD_CATALOGS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "CONNECTION_ID", idOf( m_connectionId ) );
    // Until setCatalogName is called, the name is null when the values are read.
    values.put( "CATALOG_NAME", m_catalogName );
    values.put( "DUMMY_FLAG", m_dummyFlag );
    return values;
  }
}
