/*
 * Builds a dialog holding a database connection combo box, sizes it to the panel's preferred size
 * plus a margin, centres it on the IDE main window and returns it without showing it.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.Dimension;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;

public class DockableWindowsUtils {

   /**
    * Holds the most recently built dialog; each call replaces it.
    */
   protected static JEWTDialog dlg = null;

   public static JEWTDialog launchConnectionChooseDialog() {
      PropertyPanel pp = new PropertyPanel();

      String title = Messages.getString("DockableWindowsUtils.0");

      pp.add(new DBConnectionComboBox().getJComboBox());
      // 10 selects the dialog's button set
      dlg = OnePageWizardDialogFactory.createJEWTDialog(pp, null, title, 10);

      Dimension myDim = pp.getPreferredSize();

      // Adds 100 pixels each way, so a 300x40 panel yields a 400x140 dialog.
      int height = (int)myDim.getHeight() + 100;
      int width = (int)myDim.getWidth() + 100;

      dlg.setSize(width, height);
      dlg.setPreferredSize(width, height);

      IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
      return dlg;
   }
}
