// Stand-in for the host IDE framework: work run on a background thread while a modal progress dialog
// shows its message and lets the user cancel it.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;

public abstract class ProgressRunnable
{
  private volatile boolean _cancelled;
  private volatile String _message = "";
  private boolean _cancelable = true;
  private String _title = "";
  private JDialog _dialog;
  private JLabel _label;

  public ProgressRunnable()
  {
  }

  protected abstract Object doWork() throws Exception;

  /** Called on the Swing thread with what doWork returned. */
  protected void finish(Object result)
  {
  }

  protected void doCancel()
  {
    _cancelled = true;
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }

  public void setCancelable(boolean cancelable)
  {
    _cancelable = cancelable;
  }

  public void setTitle(String title)
  {
    _title = title;
  }

  public void setMessage(String message)
  {
    _message = message != null ? message : "";
    final JLabel label = _label;
    if (label != null)
      SwingUtilities.invokeLater(() -> label.setText(_message));
  }

  /**
   * Runs doWork; with showDialog on the Swing thread a modal dialog stays up until it ends. Returns what
   * doWork returned, having passed it to finish.
   */
  public Object start(boolean showDialog) throws ProgressException
  {
    final Object[] result = new Object[1];
    final Exception[] failure = new Exception[1];
    Runnable work = () -> {
      try
      {
        result[0] = doWork();
      }
      catch (Exception e)
      {
        failure[0] = e;
      }
      finally
      {
        if (_dialog != null)
          SwingUtilities.invokeLater(() -> _dialog.dispose());
      }
    };
    if (showDialog && SwingUtilities.isEventDispatchThread() && !java.awt.GraphicsEnvironment.isHeadless())
    {
      _dialog = new JDialog(Ide.getMainWindow(), _title, Dialog.ModalityType.APPLICATION_MODAL);
      _label = new JLabel(_message);
      JProgressBar bar = new JProgressBar();
      bar.setIndeterminate(true);
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> doCancel());
      JPanel panel = new JPanel(new BorderLayout(6, 6));
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      panel.add(_label, BorderLayout.NORTH);
      panel.add(bar, BorderLayout.CENTER);
      if (_cancelable)
        panel.add(cancel, BorderLayout.SOUTH);
      _dialog.setContentPane(panel);
      _dialog.pack();
      _dialog.setLocationRelativeTo(Ide.getMainWindow());
      // the focus stays where the user left it: a button whose action started the work is not let go of half-pressed
      _dialog.setFocusableWindowState(false);
      Thread thread = new Thread(work, "ProgressRunnable");
      thread.start();
      _dialog.setVisible(true);
      try
      {
        thread.join();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
      _dialog = null;
      _label = null;
    }
    else
    {
      work.run();
    }
    if (failure[0] != null)
      throw new ProgressException(failure[0]);
    finish(result[0]);
    return result[0];
  }
}
