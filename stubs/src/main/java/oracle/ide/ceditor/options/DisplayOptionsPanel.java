// Stand-in for the host IDE framework: the preferences page of the code editor's display settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class DisplayOptionsPanel extends DefaultTraversablePanel
{
  private static DisplayOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(DisplayOptions options)
  {
    s_options = options;
  }
}
