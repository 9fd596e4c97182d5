// Stand-in for the host IDE framework: the preferences page of the code editor's printing settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class PrintingOptionsPanel extends DefaultTraversablePanel
{
  private static PrintingOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(PrintingOptions options)
  {
    s_options = options;
  }
}
