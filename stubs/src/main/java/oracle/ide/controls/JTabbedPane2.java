// Stand-in for the host IDE framework: the host's tabbed pane.
package oracle.ide.controls;

import javax.swing.JTabbedPane;

public class JTabbedPane2 extends JTabbedPane
{
  public JTabbedPane2()
  {
  }

  public JTabbedPane2(int tabPlacement)
  {
    super(tabPlacement);
  }

  /** Marks a tab (bold title) or clears the mark. */
  public void highlight(int index, boolean on)
  {
    if (index < 0 || index >= getTabCount())
      return;
    String title = getTitleAt(index).replaceAll("</?b>|</?html>", "");
    setTitleAt(index, on ? "<html><b>" + title + "</b></html>" : title);
  }
}
