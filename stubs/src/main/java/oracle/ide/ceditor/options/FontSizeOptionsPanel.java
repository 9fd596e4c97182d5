// Stand-in for the host IDE framework: the preferences page of the code editor's font size settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class FontSizeOptionsPanel extends DefaultTraversablePanel
{
  private static FontSizeOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(FontSizeOptions options)
  {
    s_options = options;
  }
}
