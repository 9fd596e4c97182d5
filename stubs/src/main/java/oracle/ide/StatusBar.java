// Stand-in for the host IDE framework: the main window's status bar, with its progress tracker.
package oracle.ide;

import javax.swing.JLabel;

import oracle.ide.controls.ProgressTracker;

public class StatusBar extends JLabel
{
  private final ProgressTracker _tracker = new ProgressTracker(this);

  public ProgressTracker getProgressTracker()
  {
    return _tracker;
  }
}
