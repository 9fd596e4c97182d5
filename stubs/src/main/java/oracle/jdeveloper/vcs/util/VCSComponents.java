// Stand-in for the host IDE's version control dialogs: builds the file list model and the dialog of an operation.
package oracle.jdeveloper.vcs.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.jdeveloper.vcs.vop.DisplayProperty;
import oracle.jdeveloper.vcs.vop.MutableVersionOperationModel;

public class VCSComponents
{
  /** A model with a row for each item. */
  public static MutableVersionOperationModel createFileListerModel(List<?> items, DisplayProperty[] properties)
  {
    MutableVersionOperationModel model = new MutableVersionOperationModel(properties);
    model.add(items);
    return model;
  }

  /** An OK/Cancel dialog: the hint above the file list, the options (if any) below it. */
  public static JEWTDialog createOperationDialog(Window parent, String title, String hint, Component files,
                                                 Component options, String helpTopicId, Component initialFocus)
  {
    JPanel content = new JPanel(new BorderLayout(6, 6));
    content.add(new JLabel(hint), BorderLayout.NORTH);
    content.add(files, BorderLayout.CENTER);
    if (options != null)
    {
      content.add(options, BorderLayout.SOUTH);
    }
    JEWTDialog dialog = new JEWTDialog(parent, content, JEWTDialog.BUTTON_DEFAULT);
    dialog.setTitle(title);
    if (initialFocus != null)
    {
      dialog.setInitialFocus(initialFocus);
    }
    return dialog;
  }
}
