/*
 * Wraps an AddStopwordsPanel in an IDE dialog and runs it, so that closing the dialog applies the
 * typed stopwords to the panel's stoplist. buildDialog sets the _panel field that the close
 * listener reads, so it must run before the listener fires; invoke does both in that order. Any
 * exception is reported in an error dialog and invoke then returns false.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * A dialog to add stopwords to a stoplist.
 */
public class AddStopwordsDialog
{
  protected JEWTDialog _dlg;

  protected AddStopwordsPanel _panel;
  
  protected String wizName  = "Add Stopwords" ;
  
  protected JEWTDialog buildDialog(Context context, BuildTextNode node, JPanel parent, StoplistType stoplist)
  {
    JEWTDialog dialog;
    IdeMainWindow mainWindow = (IdeMainWindow)Ide.getMainWindow();
    dialog = new JEWTDialog(mainWindow, wizName, 3);
    // Replaces _panel on each call, so getPanel reflects the most recently built dialog.
    _panel = new AddStopwordsPanel(context, node, parent, stoplist);
    dialog.setContent(_panel);
    dialog.setTitle(DialogsLrb.get("ADD_STOPWORD_DIALOG"));
    return dialog;
  }
  
  public boolean invoke(Context context, BuildTextNode node, JPanel parent, StoplistType stoplist)
  {
    boolean ok = false;

    try
    {
      JEWTDialog dlg = buildDialog(context, node, parent, stoplist);

      dlg.setResizable(true);

      // Apply the panel's changes when the dialog is closed; veto the close if that fails
      dlg.addVetoableChangeListener(new VetoableChangeListener()
      {
        public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
        {
          String prop = evt.getPropertyName();
          Object newVal = evt.getNewValue();
 
          // Only a "closed" change to true triggers the work; if doWork reports failure, throwing
          // the veto keeps the dialog open.
          if (prop.equals("closed") && Boolean.TRUE.equals(newVal)) {
            if (!_panel.doWork()) {
              throw new PropertyVetoException("panel", evt);
            }
          }
        }
      });

      _dlg = dlg;

      if (_dlg != null)
      {
        // ok is the runDialog result; it stays false if any earlier step throws.
        ok = WizardLauncher.runDialog(_dlg);
      }
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    }

    return ok;
  }

  /**
   * Returns null until buildDialog has run.
   */
  public AddStopwordsPanel
  getPanel()
  {
    return _panel;
  }
}
