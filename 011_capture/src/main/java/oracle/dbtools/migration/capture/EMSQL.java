package oracle.dbtools.migration.capture;

import java.util.List;
import java.util.Properties;

/**
 * One SQL text of an enterprise capture definition, with the attributes of its element
 * (tablename, source, target, columnToTranslate, …) as properties. Placeholders in the text such
 * as DB_NAME between comment marks are replaced when the SQL is asked for.
 */
public class EMSQL
{
  private String m_sql;
  private Properties m_properties;

  public EMSQL( String sql, Properties properties )
  {
    m_sql = sql;
    m_properties = properties;
  }

  public String getProperty( String name )
  {
    return m_properties.getProperty( name );
  }

  public String getSQL()
  {
    return m_sql;
  }

  /**
   * @return the SQL with each key replaced by its value (a null value by NULL)
   */
  public String getSQL( List<CaptureCmd.KeyValue> replacements )
  {
    String sql = m_sql;
    for ( CaptureCmd.KeyValue kv : replacements )
    {
      // This is plain text replacement of every occurrence, in list order, so a later key can
      // match text an earlier value put in.
      sql = sql.replace( kv.getKey(), kv.getValue() == null ? "NULL" : kv.getValue() );
    }
    return sql;
  }
}
