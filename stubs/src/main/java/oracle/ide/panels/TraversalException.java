// Stand-in for the host IDE framework: a page refuses to be left; the message tells the user why.
package oracle.ide.panels;

public class TraversalException extends Exception
{
  private final String _title;

  public TraversalException(String message)
  {
    this(message, null);
  }

  public TraversalException(String message, String title)
  {
    super(message);
    _title = title;
  }

  public String getTitle()
  {
    return _title;
  }
}
