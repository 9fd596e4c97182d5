/*
 * Builds a JEWT dialog around an ApplyTextPanel for an ApplyTextNode, runs it through
 * WizardLauncher and reports whether it ended with a true result. invoke calls buildDialog, which
 * also stores the panel for getPanel, then sizes the dialog and attaches a vetoable listener that
 * lets it close only after the panel's doWork returns true. Any exception is shown in an error
 * dialog, and cancel runs whenever the result is false.
 */
package oracle.dmt.dataminer.workflow.dialog.applyText;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class ApplyTextDialog 
{
  protected JEWTDialog _dlg;
  protected ApplyTextPanel  _panel;
  
  protected String  wizName  = "Apply Text Details";
  
  protected JEWTDialog buildDialog(Context context, ApplyTextNode node)
  {
    IdeMainWindow mainWin = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(mainWin, wizName, 7);
    // _panel is set only here, so getPanel returns null until invoke has built the dialog.
    _panel = new ApplyTextPanel(dlg, context, node);
    dlg.setContent(_panel);
    dlg.setTitle(DialogsLrb.get("APPLY_TEXT_DIALOG_TITLE"));
    
    return dlg;
  }
  
  public boolean invoke(Context context, ApplyTextNode node) 
  {
    boolean result = false;
    try 
    {  
      JEWTDialog  dlg   = buildDialog(context, node);
      dlg.setMaximumInitialSize(new Dimension(800, 700));
      // Setting the minimum to the same 800x700 means the resizable dialog can grow but never
      // shrink below that size.
      dlg.setMinimumSize(new Dimension(800, 700));
      dlg.setResizable(true);
      final ApplyTextPanel     panel = (ApplyTextPanel)dlg.getContent();
      dlg.addVetoableChangeListener(new VetoableChangeListener() 
      {
        public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException 
        {
          String propertyName = pce.getPropertyName();
          Object newValue = pce.getNewValue();
          // When doWork fails, the close is vetoed; under java.beans rules that rejects the
          // change, so the dialog stays open with the panel's input intact.
          if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) 
          {
            if (!panel.doWork()) 
            {
              throw new PropertyVetoException("panel", pce);
            }           
          }
        }
      });
      
      _dlg = dlg;
      if (dlg != null) 
      {
        result = WizardLauncher.runDialog(dlg);
      }
    }
    catch (Exception ex) 
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),ex,DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
    }
    finally 
    {
      if (!result) 
      {
        cancel();
      } 
    }
    
    return result;
  }

  protected void cancel() 
  {
  }

  public ApplyTextPanel getPanel() 
  {
    return _panel;
  }
}
