// Stand-in for the host IDE framework: names a help topic.
package oracle.ide.help;

public class HelpInfo
{
  private String _id;

  public HelpInfo()
  {
  }

  public HelpInfo(String id)
  {
    _id = id;
  }

  public String getId()
  {
    return _id;
  }

  public void setId(String id)
  {
    _id = id;
  }

  public String toString()
  {
    return _id;
  }

  /** A topic and an index into it (a numbered anchor). */
  public HelpInfo(String id, int index)
  {
    _id = index > 0 ? id + "#" + index : id;
  }
}
