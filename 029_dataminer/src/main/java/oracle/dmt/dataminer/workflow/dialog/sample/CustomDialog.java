/*
 * Shows a dialog for editing custom sample settings, either for a sample node in an IDE context or
 * for a property model, with the same flow in both cases. Each invoke builds its dialog through
 * the matching buildDialog, which also stores the new CustomPanel in _panel. It then registers a
 * listener that runs the panel's doWork when the dialog closes and vetoes the close if doWork
 * returns false. invoke returns the result of WizardLauncher.runDialog and calls cancel whenever
 * that result is not true.
 */
package oracle.dmt.dataminer.workflow.dialog.sample;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class CustomDialog {
  
    protected JEWTDialog _dlg;
    /**
     * Set by each buildDialog call and read by the close listener and getPanel, so it refers to
     * the most recently built panel.
     */
    protected CustomPanel _panel;
    protected String wizName = "Edit Custom Settings";
    
    protected JEWTDialog buildDialog(Context context,  SampleNode metanode, SettingsPanel parent){

        IdeMainWindow window = Ide.getMainWindow();    
        // The title given here from wizName is replaced by the localized title set below.
        JEWTDialog dlg = new JEWTDialog(window, wizName, 7);
        _panel= new CustomPanel(context, metanode, parent);
         
        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("SAMPLE_CUSTOM_DIALOG"));  
        
        return dlg;
    }

    public boolean invoke(Context context,  SampleNode metanode, SettingsPanel parent) { 
        boolean ok = false;

        try {
            JEWTDialog dlg = buildDialog(context,  metanode, parent);                      
            dlg.setResizable(true);
            // Closing is intercepted: when the closed property becomes true, doWork runs, and a
            // false result throws a veto that blocks the close.
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                String prop = evt.getPropertyName();
                Object newval = evt.getNewValue();
                if (prop.equals("closed") && 
                    Boolean.TRUE.equals(newval)) {
                    if (!_panel.doWork()) {
                      throw new PropertyVetoException("panel", evt);
                    }
                }
                }
            });

            _dlg = dlg;

            if (dlg != null) {
            ok = WizardLauncher.runDialog(dlg);
            }

        } catch (Exception ex) {
            // Any exception while building or running the dialog is shown to the user and leaves
            // ok false, so the finally block calls cancel.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        } finally {
            if (!ok)
                cancel();
        }     
        return ok;      
    }
    
    /**
     * Same as the node variant, but the panel is built from a property model instead of a context
     * and node.
     */
    protected JEWTDialog buildDialog(PropertyModel model, SettingsPanel parent){

        IdeMainWindow window = Ide.getMainWindow();    
        JEWTDialog dlg = new JEWTDialog(window, wizName, 7);
        _panel= new CustomPanel(model, parent);
         
        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("SAMPLE_CUSTOM_DIALOG"));  
        
        return dlg;
    }

    /**
     * Mirrors the node-based invoke step for step; only the dialog construction differs. The
     * listener reads the _panel field, which buildDialog has just replaced.
     */
    public boolean invoke(PropertyModel model, SettingsPanel parent) { 
        boolean ok = false;

        try {
            JEWTDialog dlg = buildDialog(model, parent);                      
            dlg.setResizable(true);
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                String prop = evt.getPropertyName();
                Object newval = evt.getNewValue();
                if (prop.equals("closed") && 
                    Boolean.TRUE.equals(newval)) {
                    if (!_panel.doWork()) {
                      throw new PropertyVetoException("panel", evt);
                    }
                }
                }
            });

            _dlg = dlg;

            if (dlg != null) {
            ok = WizardLauncher.runDialog(dlg);
            }

        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"), WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"), null);
        } finally {
            if (!ok)
                cancel();
        }     
        return ok;      
    }
    
    /**
    * Called when the dialog is not confirmed; subclasses may clean up here.
    */
    protected void cancel() {
    }
    
    /**
     * Returns null until a buildDialog call has run.
     */
    public CustomPanel getPanel(){
      return _panel;
    }
}
