// Stand-in for the host IDE framework: one tab of a CustomTab strip.
package oracle.ide.controls.customtab;

import javax.swing.Icon;

public interface CustomTabPage
{
  String getLabel();

  Icon getIcon();

  Object getUserObject();

  boolean isCloseable();
}
