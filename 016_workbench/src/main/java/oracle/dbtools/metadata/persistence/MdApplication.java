/*
 * Holds one scanned application's row for MD_APPLICATIONS: the constructor takes every value at
 * once, getStoreTable names the table, and getStoreValues maps each column name to its value,
 * passing the connection's key through idOf.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A scanned application (MD_APPLICATIONS) of a captured connection: its source folder, where the
 * changed files go, and whether they were changed in place.
 */
public class MdApplication extends PersistableObject
{
  private DBObjectId m_connectionId;
  private String m_name;
  private String m_description;
  private String m_baseDir;
  private String m_outputDir;
  private boolean m_inPlace;

  public MdApplication( DBObjectId connectionId, String name, String description, String baseDir, String outputDir, boolean inPlace )
  {
    m_connectionId = connectionId;
    m_name = name;
    m_description = description;
    m_baseDir = baseDir;
    m_outputDir = outputDir;
    m_inPlace = inPlace;
  }

  public String getName()
  {
    return m_name;
  }

  protected String getStoreTable()
  {
    return "MD_APPLICATIONS";
  }

  /**
   * LinkedHashMap keeps the columns in the order they are put, and a fresh map is built on each
   * call; unlike MdColumn's, this map is returned without passing through withCommonValues.
   */
  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "CONNECTION_ID_FK", idOf( m_connectionId ) );
    values.put( "NAME", m_name );
    values.put( "DESCRIPTION", m_description );
    values.put( "BASE_DIR", m_baseDir );
    values.put( "OUTPUT_DIR", m_outputDir );
    // The flag is stored as a number: true gives 1 and false gives 0.
    values.put( "INPLACE", m_inPlace ? 1 : 0 );
    return values;
  }
}
