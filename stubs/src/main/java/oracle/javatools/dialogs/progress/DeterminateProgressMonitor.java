// Stand-in for the host IDE's dialog library: a progress dialog for work of known length.
package oracle.javatools.dialogs.progress;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class DeterminateProgressMonitor extends IndeterminateProgressMonitor
{
  public DeterminateProgressMonitor(Component parent, String title, String message, String note)
  {
    this(parent, title, message, note, 0, 100);
  }

  public DeterminateProgressMonitor(Component parent, String title, String message, String note, int min, int max)
  {
    super(parent, title, message, false);
    getPanel().setNote(note);
    getPanel().getProgressBar().setMinimum(min);
    getPanel().getProgressBar().setMaximum(max);
  }

  public void setMinimum(int min)
  {
    SwingUtilities.invokeLater(() -> getPanel().getProgressBar().setMinimum(min));
  }

  public void setMaximum(int max)
  {
    SwingUtilities.invokeLater(() -> getPanel().getProgressBar().setMaximum(max));
  }

  public void setProgress(int value)
  {
    SwingUtilities.invokeLater(() -> getPanel().getProgressBar().setValue(value));
  }

  public boolean isCanceled()
  {
    return isCancelled();
  }

  public void close()
  {
    setCloseOnFinish(true);
    finish();
  }
}
