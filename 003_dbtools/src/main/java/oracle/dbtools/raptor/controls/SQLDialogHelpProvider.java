package oracle.dbtools.raptor.controls;

import java.awt.Component;

import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpProvider;
import oracle.ide.help.HelpSystem;

/**
 * Shows the help topic an object action's definition names, or else the help of the component.
 */
public class SQLDialogHelpProvider implements HelpProvider {
  private final String _topic;

  public SQLDialogHelpProvider(String topic) {
    _topic = topic;
  }

  public void showHelp(Component component) {
    // An empty topic counts as none. A component that is not a JComponent then gets no help.
    if (_topic != null && _topic.length() > 0) {
      HelpSystem.getHelpSystem().goTo(_topic);
    } else if (component instanceof JComponent) {
      HelpSystem.getHelpSystem().showHelp((JComponent)component);
    }
  }
}
