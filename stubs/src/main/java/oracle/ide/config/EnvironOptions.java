// Stand-in for the host IDE framework: the environment options (how lines end in files written).
package oracle.ide.config;

public class EnvironOptions
{
  public static final int PLATFORM_EOL = 0;
  public static final int UNIX_EOL = 1;
  public static final int WINDOWS_EOL = 2;
  public static final int MAC_EOL = 3;

  private int _lineTerminator = PLATFORM_EOL;

  public int getLineTerminator()
  {
    return _lineTerminator;
  }

  public void setLineTerminator(int lineTerminator)
  {
    _lineTerminator = lineTerminator;
  }
}
