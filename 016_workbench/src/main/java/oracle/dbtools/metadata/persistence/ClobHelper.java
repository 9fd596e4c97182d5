package oracle.dbtools.metadata.persistence;

import java.io.Reader;
import java.io.StringReader;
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
    // The whole CLOB is read at once; CLOB positions start at 1, and the length is cast to int, so
    // it must stay under 2^31 characters.
    m_text = clob == null ? null : clob.getSubString( 1, ( int ) clob.length() );
  }

  /**
   * @return a reader of the text, or null when there is none
   */
  public Reader getReader()
  {
    return m_text == null ? null : new StringReader( m_text );
  }

  /**
   * May return null when there is no text.
   */
  public String toString()
  {
    return m_text;
  }
}
