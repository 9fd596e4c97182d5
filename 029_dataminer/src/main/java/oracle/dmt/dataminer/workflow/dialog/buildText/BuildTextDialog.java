/*
 * Shows a BuildTextPanel for a Build Text node in a resizable IDE dialog of at least 800 by 700
 * pixels. invoke builds the dialog and attaches a close listener that runs the panel's doWork and
 * vetoes the close when it returns false. It then runs the dialog and reports any exception in an
 * error dialog. Whenever the result is not ok, the finally block calls cancel.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * A dialog to define Build Text node properties.
 */
public class BuildTextDialog
{
  protected JEWTDialog _dlg;

  protected BuildTextPanel _panel;
  
  protected String wizName  = "Build Text Details" ;
  
  protected JEWTDialog buildDialog(Context context, BuildTextNode node)
  {
    JEWTDialog dialog;
    IdeMainWindow mainWindow = (IdeMainWindow)Ide.getMainWindow();
    dialog = new JEWTDialog(mainWindow, wizName, 7);
    // Unlike the stopwords dialog, this panel also receives the dialog itself.
    _panel = new BuildTextPanel(dialog, context, node);
    dialog.setContent(_panel);
    dialog.setTitle(DialogsLrb.get("BUILD_TEXT_DIALOG_TITLE"));
    return dialog;
  }
  
  public boolean invoke(Context context, BuildTextNode node)
  {
    boolean ok = false;

    try
    {
      JEWTDialog dlg = buildDialog(context, node);

      dlg.setMaximumInitialSize(new Dimension(800, 700));
      // The minimum size matches the 800x700 initial cap, so resizing can only enlarge the dialog.
      dlg.setMinimumSize(new Dimension(800, 700));
      dlg.setResizable(true);

      // The panel is taken from the dialog's content and held in a final local so the anonymous
      // listener can reach it.
      final BuildTextPanel panel = (BuildTextPanel)dlg.getContent();

      // Apply the panel's changes when the dialog is closed; veto the close if that fails
      dlg.addVetoableChangeListener(new VetoableChangeListener()
      {
        public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
        {
          String prop = evt.getPropertyName();
          Object newVal = evt.getNewValue();
 
          if (prop.equals("closed") && Boolean.TRUE.equals(newVal)) {
            if (!panel.doWork()) {
              throw new PropertyVetoException("panel", evt);
            }
          }
        }
      });

      _dlg = dlg;

      if (_dlg != null)
      {
        ok = WizardLauncher.runDialog(_dlg);
      }
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    }
    finally
    {
      // Runs both when runDialog returns false and after a caught exception.
      if (!ok)
        cancel();
    }

    return ok;
  }

  public BuildTextPanel
  getPanel()
  {
    return _panel;
  }

  /**
   * Empty here; because it is protected, a subclass can override it to react when the dialog ends
   * without success.
   */
  protected void
  cancel()
  {
    // do nothing;
  }
}
