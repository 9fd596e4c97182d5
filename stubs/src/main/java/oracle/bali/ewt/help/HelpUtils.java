// Stand-in for the host IDE's UI toolkit: ties a help topic to a component.
package oracle.bali.ewt.help;

import java.awt.Component;

import javax.swing.JComponent;

public class HelpUtils
{
  public static final String HELP_ID = "oracle.bali.ewt.help.id";

  public static void setHelpID(Component component, String helpID)
  {
    if (component instanceof JComponent)
      ((JComponent) component).putClientProperty(HELP_ID, helpID);
  }
}
