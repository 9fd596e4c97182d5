package oracle.dbtools.migration.capture;

import java.util.HashMap;

/**
 * What one capture run shares between its steps: the keys of the objects stored so far
 * (CONNECTIONID, CATALOGID, SCHEMAID, …), its audience and whether it was cancelled.
 */
public class CaptureContext
{
  private HashMap<String, Object> m_variables = new HashMap<String, Object>();
  private CaptureAudience m_audience;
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

  public void cancel()
  {
    m_cancel = true;
  }

  public boolean shouldCancel()
  {
    return m_cancel;
  }
}
