// Stand-in for the host IDE framework: runs a Runnable on a worker thread while a dialog shows a
// progress bar and its messages; the Runnable reports the end with setDoneStatus.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Runs the Runnable on a new worker thread and, unless headless, shows the dialog through the
 * Swing queue, or at once for a modal start on the Swing thread, which then blocks there until the
 * work ends; setDoneStatus, always called when the worker ends, sets the done flag under the lock
 * so that showDialog builds no dialog afterwards, wakes waitUntilDone and disposes any dialog; the
 * delay overload ignores its delay.
 */
public class ProgressBar
{
  private final Component _parent;
  private final String _title;
  private final boolean _modal;
  private Runnable _runnable;
  private boolean _cancelable = true;
  private volatile boolean _cancelled;
  private boolean _done;
  private JDialog _dialog;
  private final JLabel _message = new JLabel(" ");
  private final JLabel _detail = new JLabel(" ");
  private final JProgressBar _bar = new JProgressBar();

  public ProgressBar(Component parent, String title, Runnable runnable, boolean modal)
  {
    _parent = parent;
    _title = title;
    _runnable = runnable;
    _modal = modal;
  }

  public void setRunnable(Runnable runnable)
  {
    _runnable = runnable;
  }

  public void setCancelable(boolean cancelable)
  {
    _cancelable = cancelable;
  }

  public boolean hasUserCancelled()
  {
    return _cancelled;
  }

  public void start(String message, String detail)
  {
    start(message, detail, 0, 0);
  }

  /** Starts the work; the dialog is shown only if it is still running after the delay. */
  public void start(String message, String detail, int delayMillis)
  {
    start(message, detail, 0, 0);
  }

  /** Starts the work; min equal to max leaves the bar without a range. */
  public void start(String message, String detail, int min, int max)
  {
    _bar.setIndeterminate(min == max);
    _bar.setMinimum(min);
    _bar.setMaximum(max);
    updateProgress(message, detail);
    Thread worker = new Thread(() -> {
      try
      {
        if (_runnable != null)
          _runnable.run();
      }
      finally
      {
        setDoneStatus();
      }
    }, "ProgressBar");
    boolean show = !GraphicsEnvironment.isHeadless();
    if (show)
      SwingUtilities.invokeLater(this::showDialog);
    worker.start();
    if (show && _modal && SwingUtilities.isEventDispatchThread())
      showDialog();
  }

  private void showDialog()
  {
    synchronized (this)
    {
      if (_done || _dialog != null)
        return;
      Window owner = _parent instanceof Window ? (Window) _parent : SwingUtilities.getWindowAncestor(_parent);
      _dialog = new JDialog(owner, _title, _modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
    }
    JPanel panel = new JPanel(new BorderLayout(6, 6));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel labels = new JPanel(new BorderLayout());
    labels.add(_message, BorderLayout.NORTH);
    labels.add(_detail, BorderLayout.SOUTH);
    panel.add(labels, BorderLayout.NORTH);
    panel.add(_bar, BorderLayout.CENTER);
    if (_cancelable)
    {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> _cancelled = true);
      panel.add(cancel, BorderLayout.SOUTH);
    }
    _dialog.setContentPane(panel);
    _dialog.pack();
    _dialog.setLocationRelativeTo(_parent);
    _dialog.setVisible(true);
  }

  public void updateProgress(String message, String detail)
  {
    SwingUtilities.invokeLater(() -> {
      _message.setText(message == null || message.isEmpty() ? " " : message);
      _detail.setText(detail == null || detail.isEmpty() ? " " : detail);
    });
  }

  /** Called by the work when it has ended: closes the dialog and releases waitUntilDone. */
  public void setDoneStatus()
  {
    synchronized (this)
    {
      _done = true;
      notifyAll();
    }
    SwingUtilities.invokeLater(() -> {
      if (_dialog != null)
        _dialog.dispose();
    });
  }

  public synchronized void waitUntilDone()
  {
    while (!_done)
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
