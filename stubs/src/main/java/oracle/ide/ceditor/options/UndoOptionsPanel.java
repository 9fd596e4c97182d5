// Stand-in for the host IDE framework: the preferences page of the code editor's undo settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class UndoOptionsPanel extends DefaultTraversablePanel
{
  private static UndoOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(UndoOptions options)
  {
    s_options = options;
  }
}
