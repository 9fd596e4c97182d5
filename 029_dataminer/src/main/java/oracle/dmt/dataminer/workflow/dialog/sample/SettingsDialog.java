/*
 * Opens the dialog for editing a sample node's settings, sizing it to the node's sampling method
 * before showing it. invoke builds the dialog around a SettingsPanel and picks a preferred size.
 * It attaches a close listener that runs the panel's doWork and vetoes the close when doWork
 * returns false. invoke returns the outcome of WizardLauncher.runDialog, and cancel runs whenever
 * that outcome is not true, including after an exception.
 */
package oracle.dmt.dataminer.workflow.dialog.sample;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class SettingsDialog {
  
    protected JEWTDialog _dlg;
    protected SettingsPanel _panel;
    protected String wizName = "Edit Sample Settings";
    
    protected JEWTDialog buildDialog(Context context,  SampleNode metanode){

        IdeMainWindow window = Ide.getMainWindow();    
        JEWTDialog dlg = new JEWTDialog(window, wizName, 7);
        _panel= new SettingsPanel(dlg, context, metanode);
         
        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("EDIT_DIALOG_TITLE"));
            
        return dlg;
    }

    public boolean invoke(Context context,  SampleNode metanode) { 
        boolean ok = false;

        try {
            JEWTDialog dlg = buildDialog(context,  metanode);     
            SampleNodeType nodeType = (SampleNodeType)metanode.getData();            
            
            // Random sampling is checked first, so it wins if both are set. Random gives 475 by
            // 300, stratified gives 475 by 500, and any other case gives 475 by 250.
            if(nodeType.getSamplingSettings().getMethod().getRandom()!=null)
                dlg.setPreferredSize(new Dimension(475, 300));
            else if (nodeType.getSamplingSettings().getMethod().getStratified()!=null)
                dlg.setPreferredSize(new Dimension(475, 500));
            else dlg.setPreferredSize(new Dimension(475, 250));
            dlg.setResizable(true);
            
            // The listener uses this local panel taken from the dialog content. An override of
            // buildDialog must keep a SettingsPanel as content, or the cast throws and the error
            // dialog is shown.
            final SettingsPanel panel = (SettingsPanel)dlg.getContent();
            
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                String prop = evt.getPropertyName();
                Object newval = evt.getNewValue();
                if (prop.equals("closed") && 
                    Boolean.TRUE.equals(newval)) {
                    if (!panel.doWork()) {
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
            // Failures such as missing sampling settings in the node data land here and are
            // reported, leaving ok false.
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
     * Returns null until invoke has built the dialog.
     */
    public SettingsPanel getPanel(){
      return _panel;
    }
}
