package oracle.dmt.dataminer.mviewer.arrules;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Shows a modal dialog around an ARItemFilterEditor; subclasses can change the title and the
 * cancel behaviour.
 */
public class AddItemFilterDialog
{

  protected JEWTDialog _dlg;


  protected String wizName = "Add Item Filter Dialog";

  public AddItemFilterDialog()
  {
  }

/**
   * <p>
   * Create the dialog that hosts the item filter editor.
   * </p>
 * @param context context
 * @param arItemTableModel arItemTableModel
 * @param itemTable itemTable
 * @param arRuleViewer arRuleViewer
 * @return the dialog
 * @throws Exception if the editor cannot be created
   */
  protected JEWTDialog buildDialog(Context context, ARItemTableModel arItemTableModel, GenericTable itemTable , ARRulesViewerState arRuleViewer)throws Exception
    {
      JEWTDialog dlg = null;


      ARItemFilterEditor panel = null;

        panel = new oracle.dmt.dataminer.mviewer.arrules.ARItemFilterEditor(context, arItemTableModel, itemTable, arRuleViewer);
        IdeMainWindow mw = Ide.getMainWindow();
        // The third argument is passed to JEWTDialog as is; its meaning is set by that class.
        dlg = new JEWTDialog(mw, wizName, 7);
        dlg.setContent(panel);
        dlg.setTitle(getDialogTitle());



      return( dlg );
    }

    protected String getDialogTitle() {
       return ARRulesLrb.get("ADD_ITEM_FILTER_DIALOG_TITLE");
    }



   /**
   * <p>
   * Show the item filter dialog. Returns true if the dialog was confirmed,
   * false if it was cancelled or failed; in the latter case cancel() is called.
   * </p>
 * @param context context
 * @param arItemTableModel arItemTableModel
 * @param itemTable itemTable
 * @param arRuleViewer arRuleViewer
 * @return true if the dialog was confirmed
   */
  public boolean invoke(Context context, ARItemTableModel arItemTableModel, GenericTable itemTable, ARRulesViewerState arRuleViewer)
    {
        boolean result = false;

        try
        {
            JEWTDialog dlg = buildDialog(context, arItemTableModel, itemTable, arRuleViewer);

            dlg.setResizable(true);

            // Cast works because buildDialog set this editor as the dialog content.
            final ARItemFilterEditor panel = (ARItemFilterEditor)dlg.getContent();

            // keep the dialog open while the editor refuses to apply its changes
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(final PropertyChangeEvent pce)
             throws PropertyVetoException
            {
                String property = pce.getPropertyName();
                Object newValue = pce.getNewValue();
                // The panel gets to apply its changes only when the dialog is being closed; if
                // doWork() returns false the close is vetoed and the dialog stays open.
                if (property.equals("closed") && (Boolean.TRUE.equals(newValue)))
                if (!panel.doWork())
                  throw new PropertyVetoException("panel", pce);
            }
          });



            _dlg = dlg;
            if (dlg != null) {
                result = WizardLauncher.runDialog( dlg);
            }
        }
        catch (Exception x)
        {
            // Failures are reported in a dialog rather than thrown, and result stays false.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), x, ARRulesLrb.get("ADD_ITEM_FILTER_FAILURE_TITLE"), ARRulesLrb.get("ADD_ITEM_FILTER_FAILURE_MESG"), null);
        }
        finally
        {
            // cancel() runs on every path that did not confirm, including a thrown exception.
            if (result == false)
            {
                cancel();
            }
        }

        return( result );
    }

  /**
   * Does nothing here; subclasses may override it.
   */
  protected void cancel()
  {
  }

}
