package oracle.dbtools.migration.capture;

import oracle.dbtools.metadata.persistence.MdConnection;

/**
 * Runs a capture into the repository and remembers the connection model it made.
 */
public abstract class CaptureWorker
{
  /**
   * This is static, so all workers share it; it holds the name set by whichever capture finished
   * last.
   */
  private static String s_modelConnectionName;

  protected MdConnection m_capturedConnection;

  /**
   * Captures the source into the repository.
   */
  public abstract void runCapture() throws Exception;

  public MdConnection getCapturedConnection()
  {
    return m_capturedConnection;
  }

  protected static void setModelConnectionName( String name )
  {
    s_modelConnectionName = name;
  }

  /**
   * @return the name of the connection model the last capture made
   */
  public static String getModelConnectionName() throws CaptureException
  {
    // It fails until a capture has set a name, rather than returning null.
    if ( s_modelConnectionName == null )
    {
      throw new CaptureException( "No capture has run" );
    }
    return s_modelConnectionName;
  }
}
