// Stand-in for the host IDE framework: a task whose progress the status bar shows while it runs.
package oracle.ide.controls;

public interface ProgressTrackedTask extends Runnable
{
  String getCurrentText();

  int getCurrentValue();

  int getMaximum();

  int getMinimum();

  String getTaskDescription();

  boolean isIndeterminate();
}
