/*
 * Shows a resizable modal dialog that wraps a TextPanel for a Build Text node. buildDialog creates
 * the dialog and panel, then invoke sizes it, adds a close guard and runs it through
 * WizardLauncher. The guard asks the panel to finish its work and vetoes the close if that fails,
 * which keeps the dialog open. Any exception is reported in an error dialog, and a result other
 * than confirmed calls the cancel hook.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.dialog.buildText.DialogsLrb;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class TextDialog
{
    protected JEWTDialog _dlg;
    
    protected TextPanel _panel;
    
    protected String wizName = "Build Text Reference Details";

    protected JEWTDialog buildDialog(Context context, BuildTextNodeRef node)
    {
        JEWTDialog dlg;

        IdeMainWindow mwin = Ide.getMainWindow();

        // The title given here is replaced by the localized title set below.
        dlg = new JEWTDialog(mwin, wizName, 7);

        // The panel is stored in the field so getPanel can return it after the dialog closes.
        _panel = new TextPanel(dlg, context, node);
        dlg.setContent(_panel);
        
        dlg.setTitle(DialogsLrb.get("TEXT_DIALOG_TITLE"));
        
        return dlg;
    }

    /**
     * Shows the dialog; closing is vetoed while the panel cannot finish its work.
     * @param context
     * @param node
     * @return true if the dialog was confirmed
     */
    public boolean invoke(final Context context, BuildTextNodeRef node)
    {
          boolean ok = false;
         
          try
          {
              JEWTDialog dlg = buildDialog(context, node);
              
              dlg.setMaximumInitialSize(new Dimension(800,700));
              dlg.setMinimumSize(new Dimension(800,700));
              dlg.setResizable(true);
              
              // Declared final so the anonymous listener can read it.
              final TextPanel panel = (TextPanel) dlg.getContent();
              dlg.addVetoableChangeListener(new VetoableChangeListener(){
                  public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                      String prop = pce.getPropertyName();
                      Object val = pce.getNewValue();
                      
                      // Only a change of the closed property to true is checked; other property
                      // changes pass without a veto.
                      if ((prop.equals("closed")) &&
                            (Boolean.TRUE.equals(val ))) {
                          if(! panel.doWork()) {
                              // Throwing here rejects the close, so the user stays in the dialog
                              // until doWork returns true.
                              throw new PropertyVetoException("panel", pce);
                          }
                        }
                  }});
              _dlg = dlg;
              if( dlg != null ) {
                ok = WizardLauncher.runDialog(dlg);
              }
          }
          catch (Exception ex)
          {
              // Exceptions from building or running the dialog end up here, and invoke then
              // returns false.
              ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"),
                            WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG") , null);
          }
          finally
          {
                if (!ok)
                {
                    // Runs whenever the dialog was not confirmed, including after an exception;
                    // the hook does nothing here and can be overridden by subclasses.
                    cancel();
                }
          }
          return ok;
    }

    protected void cancel()
    {

    }

    /**
     * @return the _panel
     */
    public TextPanel getPanel() {
        return _panel;
    }
}
