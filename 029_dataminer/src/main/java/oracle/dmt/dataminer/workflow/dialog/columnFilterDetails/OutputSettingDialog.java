/*
 * Opens the edit dialog for a filter-details node. buildDialog wraps a new OutputSettingPanel in a
 * JEWTDialog and gives it the localized title. invoke then adds a veto listener that lets the
 * dialog close only when the panel's doWork returns true, and runs the dialog through
 * WizardLauncher. When the run does not return true or throws, the empty cancel hook is called.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilterDetails;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class OutputSettingDialog
{
    /**
     * Both fields are set by the last buildDialog call; getPanel returns null until a dialog has
     * been built.
     */
    protected JEWTDialog _dlg;
    protected OutputSettingPanel _panel; 
    
    /**
     * Passed to the JEWTDialog constructor; the visible title is then replaced by the localized
     * EDIT_DIALOG_TITLE.
     */
    protected String wizName = "Edit Column Filter Settings"; 

    public OutputSettingDialog()
    {
        super();
    }

    /**
     * Build the dialog with the parent panel
     */    
    protected JEWTDialog buildDialog(Context context, FilterDetailsDataNode sdmNode)
    {
        IdeMainWindow parent = Ide.getMainWindow();
        final JEWTDialog aDlg =
            new JEWTDialog(parent, wizName, 7);
        
        _panel = new OutputSettingPanel(aDlg, context, sdmNode);
        aDlg.setContent(_panel);
        aDlg.setTitle(DialogsLrb.get(DialogsLrb.EDIT_DIALOG_TITLE));
        return aDlg;
    }

    public boolean invoke(Context context, FilterDetailsDataNode dataNode)
    {
        boolean didWork = false;
        try
        {
            final JEWTDialog aDlg =
                buildDialog(context, dataNode);
            
            aDlg.setResizable(true);
            // Kept as a final local so the anonymous listener below can reach the panel.
            final Object panel = aDlg.getContent();
          
            aDlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                    String propertyName = event.getPropertyName();
                    Object newValue = event.getNewValue();
                    // Only a "closed" change to TRUE is checked; if doWork fails, the veto
                    // exception keeps the dialog open.
                    if(propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) {
                        if(!((OutputSettingPanel)panel).doWork())
                        {
                            throw new PropertyVetoException("panel",event);
                        }
                    }
                }
            });            
            _dlg = aDlg;
 
            if (_dlg != null)
                didWork = WizardLauncher.runDialog(_dlg);
        }
        catch (Exception e)
        {
            ExceptionDialog.showExceptionDialog( Ide.getMainWindow(), e,
                              // title
                              DialogsLrb.get(DialogsLrb.ERROR_TITLE),
                              // message
                              WorkflowDialogLrb.get(WorkflowDialogLrb.UNEXPECTED_ERROR_MESG),
                              // hints
                              null);
        }
        finally
        {
            // Runs both when the dialog ends without success and when an exception was caught,
            // because didWork is still false in either case.
            if( !didWork )
                cancel();
        }
        
      return didWork;
    }

    /**
     * Variant that also passes a PropertyModel to the panel; invoke uses only the two-argument
     * version.
     */
    protected JEWTDialog buildDialog(Context context, FilterDetailsDataNode sdmNode, PropertyModel classEditingState)
      {
          IdeMainWindow parent = Ide.getMainWindow();
          final JEWTDialog aDlg =
              new JEWTDialog(parent, wizName, 7);
          _panel = new OutputSettingPanel(aDlg, context, sdmNode, classEditingState);

          aDlg.setContent(_panel);

          aDlg.setTitle(DialogsLrb.get(DialogsLrb.EDIT_DIALOG_TITLE));
          return aDlg;
      }


    /**
     * Empty here; it is called from invoke whenever the dialog does not finish with success.
     */
    protected void cancel()
    {

    }

    public OutputSettingPanel getPanel()
    {
        return _panel;
    }
}
