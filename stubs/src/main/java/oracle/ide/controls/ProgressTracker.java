// Stand-in for the host IDE framework: shows a tracked task in the status bar while its run()
// blocks, on a thread of its own.
package oracle.ide.controls;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ProgressTracker
{
  private final JLabel _label;

  public ProgressTracker(JLabel label)
  {
    _label = label;
  }

  public void addTask(final ProgressTrackedTask task, final String name)
  {
    Thread t = new Thread(new Runnable()
    {
      public void run()
      {
        SwingUtilities.invokeLater(() -> _label.setText(name));
        task.run();
        SwingUtilities.invokeLater(() -> {
          if (name.equals(_label.getText()))
            _label.setText(" ");
        });
      }
    }, name);
    t.setDaemon(true);
    t.start();
  }
}
