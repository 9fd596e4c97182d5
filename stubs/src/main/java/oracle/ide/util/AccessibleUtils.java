// Stand-in for the host IDE framework: sets the name assistive technology reads for a component.
package oracle.ide.util;

import javax.swing.JComponent;

public class AccessibleUtils
{
  public static void updateAccessibleName(JComponent component, String name, boolean append)
  {
    String old = component.getAccessibleContext().getAccessibleName();
    component.getAccessibleContext().setAccessibleName(append && old != null ? old + " " + name : name);
  }
}
