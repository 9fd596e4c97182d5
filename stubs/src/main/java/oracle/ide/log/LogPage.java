// Stand-in for the host IDE framework: a page of the log window, a dockable text area messages are added to.
package oracle.ide.log;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.ViewId;

public abstract class LogPage extends DockableWindow
{
  private final JTextArea _text = new JTextArea();
  private final JScrollPane _scroller = new JScrollPane(_text);
  private final String _title;

  public LogPage(ViewId viewId)
  {
    super(viewId.getId());
    _title = viewId.getName();
    _text.setEditable(false);
  }

  public Component getGUI()
  {
    return _scroller;
  }

  public String getTabName()
  {
    return _title;
  }

  /** Appends the message, on a line of its own. */
  public void log(String message)
  {
    SwingUtilities.invokeLater(() -> {
      _text.append(message);
      if (!message.endsWith("\n"))
        _text.append("\n");
    });
  }

  public void clearAll()
  {
    SwingUtilities.invokeLater(() -> _text.setText(""));
  }
}
