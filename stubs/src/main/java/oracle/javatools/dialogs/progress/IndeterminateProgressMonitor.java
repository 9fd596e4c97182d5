// Stand-in for the host IDE's dialog library: a progress dialog for work of unknown length, shown after a delay, optionally with a Cancel button.
package oracle.javatools.dialogs.progress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.javatools.controls.ProgressPanel;

public class IndeterminateProgressMonitor
{
  private final Component _parent;
  private final String _title;
  private final ProgressPanel _panel;
  private JDialog _dialog;
  private Timer _timer;
  private int _millisToPopup = 500;
  private boolean _closeOnFinish = true;
  private boolean _cancellable = true;
  private volatile boolean _cancelled;

  public IndeterminateProgressMonitor(Component parent, String title)
  {
    this(parent, title, "", true);
  }

  IndeterminateProgressMonitor(Component parent, String title, String message, boolean indeterminate)
  {
    _parent = parent;
    _title = title;
    _panel = new ProgressPanel(message, indeterminate);
  }

  public ProgressPanel getPanel()
  {
    return _panel;
  }

  public void setMillisToPopup(int millis)
  {
    _millisToPopup = millis;
  }

  public void setCloseOnFinish(boolean close)
  {
    _closeOnFinish = close;
  }

  public void setCancellable(boolean cancellable)
  {
    _cancellable = cancellable;
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }

  public void start()
  {
    SwingUtilities.invokeLater(() -> {
      _timer = new Timer(_millisToPopup, e -> show());
      _timer.setRepeats(false);
      _timer.start();
    });
  }

  private void show()
  {
    if (_dialog != null)
      return;
    Window owner = _parent != null ? SwingUtilities.getWindowAncestor(_parent) : null;
    _dialog = new JDialog(owner, _title);
    _dialog.add(_panel, BorderLayout.CENTER);
    if (_cancellable)
    {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> {
        _cancelled = true;
        cancel.setEnabled(false);
      });
      _dialog.add(cancel, BorderLayout.SOUTH);
    }
    _dialog.pack();
    _dialog.setLocationRelativeTo(_parent);
    _dialog.setVisible(true);
  }

  public void finish()
  {
    SwingUtilities.invokeLater(() -> {
      if (_timer != null)
        _timer.stop();
      if (_dialog != null && _closeOnFinish)
      {
        _dialog.dispose();
        _dialog = null;
      }
    });
  }
}
