// Stand-in for the host IDE framework: the environment options (the encoding and line ends of files
// written, the prefix of log files); listeners hear of changes.
package oracle.ide.config;

import oracle.ide.util.IdeUtil;

public class EnvironOptions extends ChangeEventSource
{
  public static final int PLATFORM_EOL = 0;
  public static final int UNIX_EOL = 1;
  public static final int WINDOWS_EOL = 2;
  public static final int MAC_EOL = 3;

  private int _lineTerminator = PLATFORM_EOL;
  private String _encoding = IdeUtil.getIdeEncoding();
  private java.net.URL _logFilePrefix = null;

  public int getLineTerminator()
  {
    return _lineTerminator;
  }

  public void setLineTerminator(int lineTerminator)
  {
    _lineTerminator = lineTerminator;
    fireChangeEvent();
  }

  public String getEncoding()
  {
    return _encoding;
  }

  public void setEncoding(String encoding)
  {
    _encoding = encoding;
    fireChangeEvent();
  }

  /** The folder log files are written to; null for the default one. */
  public java.net.URL getLogFilePrefix()
  {
    return _logFilePrefix;
  }
}
