// Stand-in for the host IDE framework: the version history viewer, a dialog listing a file's versions, with the customizer's compare commands as buttons.
package oracle.ide.vhv;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class VHVCommand
{
  public static void show(URL url, VHVQuery query, VHVCustomizer customizer, String versionPath) throws Exception
  {
    JList<String> versions = new JList<String>(query.getHistory(url, versionPath).toArray(new String[0]));
    JDialog dialog = new JDialog(Ide.getMainWindow(), versionPath, false);
    dialog.add(new JScrollPane(versions), BorderLayout.CENTER);
    if (customizer != null)
    {
      JPanel buttons = new JPanel();
      for (String command : new String[] { customizer.getComparePreviousCommand(), customizer.getCompareOtherCommand() })
      {
        IdeAction action = command != null ? IdeAction.find(command) : null;
        if (action == null)
          continue;
        JButton b = new JButton(String.valueOf(action.getValue(IdeAction.NAME)));
        b.addActionListener(e -> {
          Context context = Context.newIdeContext();
          context.setProperty("version", versions.getSelectedValue());
          action.updateAction(context);
          action.performAction();
        });
        buttons.add(b);
      }
      dialog.add(buttons, BorderLayout.SOUTH);
    }
    dialog.pack();
    dialog.setLocationRelativeTo(Ide.getMainWindow());
    dialog.setVisible(true);
  }
}
