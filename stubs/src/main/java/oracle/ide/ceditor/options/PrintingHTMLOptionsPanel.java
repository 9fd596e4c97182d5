// Stand-in for the host IDE framework: the preferences page of the code editor's HTML printing settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class PrintingHTMLOptionsPanel extends DefaultTraversablePanel
{
  private static PrintingHTMLOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(PrintingHTMLOptions options)
  {
    s_options = options;
  }
}
