// Stand-in for the host IDE framework: the log window's pages, with the host's message page first.
package oracle.ide.log;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.docking.DockStation;

public class LogManager
{
  private static final LogManager s_instance = new LogManager();

  private final List<LogPage> _pages = new ArrayList<LogPage>();
  private MessagePage _msgPage;

  public static LogManager getLogManager()
  {
    return s_instance;
  }

  /** The host's message page, where the log window opens. */
  public static AbstractLogPage getIdeLogWindow()
  {
    return s_instance.getMsgPage();
  }

  public synchronized MessagePage getMsgPage()
  {
    if (_msgPage == null)
    {
      _msgPage = new MessagePage();
      addPage(_msgPage);
    }
    return _msgPage;
  }

  /** Adds a page to the log window; it shows when it is first activated. */
  public synchronized void addPage(LogPage page)
  {
    if (!_pages.contains(page))
    {
      _pages.add(page);
      DockStation.getDockStation().dock(page, null);
    }
  }
}
