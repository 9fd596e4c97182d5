// Stand-in for the host IDE framework: the preferences page of the code editor's caret settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class CaretOptionsPanel extends DefaultTraversablePanel
{
  private static CaretOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(CaretOptions options)
  {
    s_options = options;
  }
}
