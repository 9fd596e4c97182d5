package oracle.dbtools.metadata.persistence;

import java.sql.Clob;
import java.sql.SQLException;

/**
 * The text of a captured object's source, taken from a string or read whole from a CLOB.
 */
public class ClobHelper
{
  private String m_text;

  public ClobHelper( String text )
  {
    m_text = text;
  }

  public ClobHelper( Clob clob ) throws SQLException
  {
    m_text = clob == null ? null : clob.getSubString( 1, ( int ) clob.length() );
  }

  public String toString()
  {
    return m_text;
  }
}
