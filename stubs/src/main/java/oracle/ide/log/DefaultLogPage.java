// Stand-in for the host IDE framework: a log page of the log window, with its title and icon.
package oracle.ide.log;

import javax.swing.Icon;

import oracle.ide.layout.ViewId;

public class DefaultLogPage extends AbstractLogPage
{
  public static final int HIDE_FIX_SOURCE_MENU = 1;
  public static final int HIDE_GOTO_SOURCE_MENU = 2;

  private final Icon _icon;

  public DefaultLogPage(ViewId viewId, Icon icon, boolean closeable)
  {
    this(viewId, icon, closeable, 0);
  }

  public DefaultLogPage(ViewId viewId, Icon icon, boolean closeable, int flags)
  {
    super(viewId);
    _icon = icon;
  }

  public Icon getTabIcon()
  {
    return _icon;
  }

  /** Logs the object's text. */
  public void logMsg(Object message)
  {
    log(String.valueOf(message));
  }
}
