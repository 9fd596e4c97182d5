package oracle.dbtools.migration.capture;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What one capture run shares between its steps: the keys of the objects stored so far
 * (CONNECTIONID, CATALOGID, SCHEMAID, …), its audience and whether it was cancelled.
 */
public class CaptureContext
{
  /**
   * This matches ${name}, where the name is word characters only, e.g. ${schema_id}.
   */
  private static final Pattern MARKER = Pattern.compile( "\\$\\{(\\w+)\\}" ); //$NON-NLS-1$

  private HashMap<String, Object> m_variables = new HashMap<String, Object>();
  private CaptureAudience m_audience;
  /**
   * This is volatile so that a cancel from another thread is seen by the running capture.
   */
  private volatile boolean m_cancel;

  public CaptureContext( CaptureAudience audience )
  {
    m_audience = audience;
  }

  public CaptureAudience getAudience()
  {
    return m_audience;
  }

  public Object getContextVariable( String name )
  {
    return m_variables.get( name );
  }

  public void setContextVariable( String name, Object value )
  {
    m_variables.put( name, value );
  }

  public void resetContextVariable( String name )
  {
    m_variables.remove( name );
  }

  /**
   * @return the text with each ${name} replaced by the context's value of NAME (e.g. ${schema} by
   * SCHEMA); a marker with no value stays as it is
   */
  public String applyToSQLString( String sql )
  {
    Matcher m = MARKER.matcher( sql );
    StringBuffer out = new StringBuffer();
    while ( m.find() )
    {
      // Names are upper-cased, so ${schema} and ${SCHEMA} read the same variable.
      Object value = getContextVariable( m.group( 1 ).toUpperCase() );
      // quoteReplacement keeps any $ or \ in a value literal rather than as a group reference.
      m.appendReplacement( out, Matcher.quoteReplacement( value == null ? m.group() : value.toString() ) );
    }
    m.appendTail( out );
    return out.toString();
  }

  public void cancel()
  {
    m_cancel = true;
  }

  public boolean shouldCancel()
  {
    return m_cancel;
  }
}
