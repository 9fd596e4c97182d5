/*
 * Runs a modal properties dialog over a state object that the dialog and its panel share through a
 * Namespace. invoke stores the state, builds the dialog from the subclass's panel, and adds a
 * listener that fires when the dialog is closing. On that close, processUserInput asks the state
 * to confirm, then in a progress runnable clears the state, has the panel write its input into it,
 * and validates and finishes the state if it was modified. A false result vetoes the close so the
 * user can correct input, and cancel runs whenever invoke does not end with a confirmed dialog.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Assert;
import oracle.ide.util.Namespace;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public abstract class AbstractPropertiesDialog {
    protected JEWTDialog _dlg;

    /**
     * Shared store for panels: getTraversableContext wraps it, so panels read the state under
     * KEY_DIALOG_STATE and the loaded flag under STATE_LOADED from the same map.
     */
    protected final Namespace _data = new Namespace();

    public static final String KEY_DIALOG_STATE = "dialogBoxState";
    
    public static final String STATE_LOADED = "dialogStateLoaded";
    
    public AbstractPropertiesDialog() {
        // Seeds the loaded flag so the panel's isLoaded finds a Boolean to unbox before any load
        // finishes.
        _data.put(STATE_LOADED, false);
    }
    
    protected TraversableContext getTraversableContext() {
        return new TraversableContext(_data, 1);
    }

    public AbstractPropertiesDialogState getState() {
        // Returns null until invoke has stored a state.
        return (AbstractPropertiesDialogState) _data.get(KEY_DIALOG_STATE);
    }
    
    public Object getUserObject()  {
        return getState().getUserObject();
    }

    protected abstract JPanel buildPanel();
    
    protected abstract String getWizardName();
    
    protected abstract String getDialogTitle();
    
    /**
     * Last step before putting this dialog box on the screen
     */
    protected JEWTDialog buildDialog()  {
        // create our panel first
        final AbstractPropertiesDialogPanel panel = (AbstractPropertiesDialogPanel)buildPanel();
        // The panel from buildPanel must extend AbstractPropertiesDialogPanel or the cast throws
        // ClassCastException.
        IdeMainWindow mainWin = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mainWin, getWizardName(), 7);
        // Subclass hook, run before the content is set, for changing the dialog's buttons.
        customizeDialogButtons(dlg);
        dlg.setContent(panel);
        
        dlg.setTitle(getDialogTitle());
        
        // Hook the panel and dialog together for progress.
        panel.setParentDlg(dlg);
        return dlg;
    }
    
    protected void customizeDialogButtons(JEWTDialog dlg) {
    }
    
    /**
     * Runs state.validate() in a progress dialog.
     * @param panel
     */
    protected boolean processUserInput(final AbstractPropertiesDialogPanel panel) {
        // A refused confirmation returns false before any input is read, and the close listener
        // turns that into a veto.
        if (!getState().confirm(_dlg)) {
            return false;
        }
        
        // bResult is a field, not a local, so invoke's listener can read the outcome after start
        // returns.
        class Loader extends ProgressRunnable {
            public Boolean bResult = Boolean.TRUE;

            @Override
            protected Object doWork() throws Exception {
                try {
                    AbstractPropertiesDialogState state = getState();
                    // Clearing first drops values from an earlier OK attempt before the panel
                    // writes its current input.
                    state.clear();
                    panel.processInput();
                    // With nothing modified, validate and finish are skipped and the dialog may
                    // close.
                    if (!state.isModified()) {
                        return bResult;
                    }
                    // Validation runs before finish, so a ValidationException stops the state from
                    // being finished.
                    state.validate();
                    panel.getIgnoredSettingsList();
                    state.finish();
                } 
                catch (ValidationException ex) {
                    // FALSE keeps the dialog open after the error message so the user can fix the
                    // input.
                    bResult = Boolean.FALSE;
                    String msg = ex.getLocalizedMessage();
                    MessageDialog.error
                        (_dlg, msg, ex.getDialogTitle(), null);
                } 
                catch (Exception ex) {
                    // Any other failure is reported, but TRUE still lets the dialog close.
                    bResult = Boolean.TRUE;
                    ExceptionDialog.showExceptionDialog
                        (Ide.getMainWindow(), ex, WorkflowDialogLrb.get("SYSTEM_FAILURE"),
                         WorkflowDialogLrb.get("SYSTEM_FAILURE"), null);
                }

                return bResult;
            }
        }
        Loader loader = new Loader();
        // Cannot be cancelled, so the state is never left half finished by the user.
        loader.setCancelable(false);
        loader.setTitle(getRunnableLoaderTitle());
        loader.setMessage(getRunnableLoaderMessage());

        try {
            loader.start(true);
        } catch (ProgressException ex) {
            ex.printStackTrace();
        }
        return loader.bResult;
    }

    public String getRunnableLoaderTitle() {
        return DialogsLrb.get("MODEL_PROPERTY_DIALOG_PERSISTING_TITLE");
    }
   
    public String getRunnableLoaderMessage() {
        return DialogsLrb.get("MODEL_PROPERTY_DIALOG_PERSISTING");
    }

    /**
     *  Creates and displays the dialog.  If the user did not press OK,
     *  or the dialog could not be shown, cancel() is called.
     */
    public boolean invoke(AbstractPropertiesDialogState state) {
        boolean bBuiltInvoked = false;
        
        if (null != state) {
            // Stored before buildDialog so the panel, built on the same namespace, can find the
            // state.
            _data.put(KEY_DIALOG_STATE, state);
            try {            
                final JEWTDialog dlg = buildDialog();
                dlg.setResizable(true);
                final AbstractPropertiesDialogPanel panel = 
                    (AbstractPropertiesDialogPanel) dlg.getContent();
                                
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent event)
                            throws PropertyVetoException {
                        String propName = event.getPropertyName();
                        Object newValue = event.getNewValue();
                        // Acts only on the close that sets "closed" to true; throwing the veto
                        // keeps the dialog open.
                        if (propName.equals("closed") && Boolean.TRUE.equals(newValue)) {
                            if (!processUserInput(panel)) {
                                throw new PropertyVetoException("panel", event);
                            }
                        }
                    }
                });
                // processUserInput uses _dlg as the parent for confirm and error messages, so it
                // must be set before the dialog runs.
                _dlg = dlg;
                
                if (null != dlg) {
                    // The runDialog result becomes the return value; false here makes the finally
                    // block call cancel.
                    bBuiltInvoked = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog
                    (Ide.getMainWindow(), e, WorkflowDialogLrb.get("SYSTEM_FAILURE"),
                     WorkflowDialogLrb.get("SYSTEM_FAILURE"), null);
            } finally {
                // Also covers exceptions thrown while building or showing the dialog.
                if (! bBuiltInvoked) {
                    cancel();
                }
            }
        } else {
            // With a null state nothing is shown, cancel is not called, and invoke returns false.
            Assert.println("Failed to create a valid BaliWizardState for "
                           + "wizard " + this);
        }
        return bBuiltInvoked;
    }

    /*
     * Called when the dialog was not confirmed. Override this to have it do something.
     */
    protected void cancel() {}
}
