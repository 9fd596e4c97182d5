// Stand-in for the host IDE framework: a log page that can be brought to the front when it logs.
package oracle.ide.log;

import oracle.ide.layout.ViewId;

public abstract class AbstractLogPage extends LogPage
{
  public AbstractLogPage(ViewId viewId)
  {
    super(viewId);
  }

  /** Logs the message and, if asked, shows the page. */
  public void log(String message, boolean show)
  {
    log(message);
    if (show)
      activate();
  }

  /** Logs the message without bringing the page forward. */
  public void logQuietly(String message)
  {
    log(message);
  }

  public void activate()
  {
    show();
  }
}
