// Stand-in for the host IDE framework: the commands (by name) the version history viewer offers on a version.
package oracle.ide.vhv;

public class VHVCustomizer
{
  private String _comparePrevious;
  private String _compareOther;

  public void setComparePreviousCommand(String command)
  {
    _comparePrevious = command;
  }

  public void setCompareOtherCommand(String command)
  {
    _compareOther = command;
  }

  String getComparePreviousCommand()
  {
    return _comparePrevious;
  }

  String getCompareOtherCommand()
  {
    return _compareOther;
  }
}
