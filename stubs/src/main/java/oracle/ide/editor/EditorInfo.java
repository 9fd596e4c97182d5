// Stand-in for the host IDE framework: an open editor and the tab of the editor area it shows in.
package oracle.ide.editor;

import java.awt.Component;

public class EditorInfo
{
  private final Editor _editor;
  private final Component _tab;

  EditorInfo(Editor editor, Component tab)
  {
    _editor = editor;
    _tab = tab;
  }

  public Editor _getEditor()
  {
    return _editor;
  }

  Component getTab()
  {
    return _tab;
  }
}
