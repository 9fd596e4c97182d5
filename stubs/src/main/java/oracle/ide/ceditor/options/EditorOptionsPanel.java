// Stand-in for the host IDE framework: the preferences page of the code editor's general editing settings.
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class EditorOptionsPanel extends DefaultTraversablePanel
{
  private static EditorOptions s_options;

  /** The settings the open code editors use from now on. */
  public static void applyOptions(EditorOptions options)
  {
    s_options = options;
  }
}
