/*
 * Shows a modal dialog with one checkbox that asks whether pasted model names should be kept
 * unique. When the dialog is closing, the inner panel's doWork copies the checkbox into its own
 * field, and the listener copies that into keepModelNamesUnique. invoke returns whether the dialog
 * was confirmed, and callers then read getKeepModelNamesUnique. cancel runs when the dialog is not
 * confirmed or fails to show.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class PasteExtendedDialog {
    
    protected JEWTDialog _dlg;
    /**
     * Used as the dialog's name; the help ID set in initHelp is the same literal.
     */
    protected String wizName = "pasteExtended";
    
    /**
     * Stays false unless a closing event copies the panel's value, even though the checkbox itself
     * starts checked.
     */
    boolean keepModelNamesUnique =false;  
    
    
    protected JEWTDialog buildDialog() {
        final PasteExtendedPanel panel = new PasteExtendedPanel();
        IdeMainWindow mainWin = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mainWin, wizName, 7);
        
        dlg.setContent(panel);
        
        dlg.setTitle(WorkflowDialogLrb.get("EXT_PASTE_TITLE"));
                
        return dlg;
    }
    
    
    /**
     *  Creates and displays the dialog.  If the user did not press OK,
     *  or the dialog could not be shown, cancel() is called.
     */
    public boolean invoke(){
        
        boolean bBuiltInvoked = false;
        
            try {            
                final JEWTDialog dlg = buildDialog();
                dlg.setResizable(true);
                final PasteExtendedPanel panel = 
                (PasteExtendedPanel) dlg.getContent();
                
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent event)
                    throws PropertyVetoException {
                        String propName = event.getPropertyName();
                        Object newValue = event.getNewValue();
                        if (propName.equals("closed") && Boolean.TRUE.equals(newValue)) {
                            // doWork always returns true, so this veto is never thrown with the
                            // current panel.
                            if (!panel.doWork()) {
                            throw new PropertyVetoException("panel", event);
                            }
                            
                            // Copied only on the close that sets "closed" to true, after doWork
                            // has read the checkbox.
                            keepModelNamesUnique=panel.getKeepModelNamesUnique();
                                    
                        }
                    }
                });
                // Kept for subclasses; the dialog is built and run with the local reference.
                _dlg = dlg;
                
                if (null != dlg) {
                    bBuiltInvoked = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception e) {
                // Failures building or running the dialog are shown with build-editor strings, and
                // the finally block then calls cancel.
                ExceptionDialog.showExceptionDialog
                (
                Ide.getMainWindow(), e, BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"), null
                );
            } finally {
                // Runs when the user did not confirm or an exception was thrown.
                if (! bBuiltInvoked) {
                    cancel();
                }
            }
        return bBuiltInvoked;
    }

    public boolean getKeepModelNamesUnique() {
       return keepModelNamesUnique;
    }


    /**
     * Called when the dialog was not confirmed. Override this to have it do something.
     */
    protected void cancel() {
    }
    
    
    class PasteExtendedPanel extends JPanel {
        
        
        /**
         * Initial checkbox state, applied by initUI and replaced by doWork.
         */
        private boolean keepModelNamesUnique =true;
        private JCheckBox chkKeepNamesUnique;
        private JLabel lblExplanation;
        
        public PasteExtendedPanel() {

            // Order matters: components must exist before initRes replaces their texts and before
            // initUI selects the checkbox.
            initComponents();
            initRes();
            initUI();
            
        }

        private void initComponents() {
            chkKeepNamesUnique = new JCheckBox();
            lblExplanation = new JLabel();

            // Placeholder text; initRes replaces it with the bundle string.
            chkKeepNamesUnique.setText("Keep Model Names Unique");
            chkKeepNamesUnique.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chkKeepNamesUniqueActionPerformed(evt);
                }
                
            });

            lblExplanation.setText("Model names are recommended to have unique names.");

            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chkKeepNamesUnique)
                .addContainerGap(261, Short.MAX_VALUE))
                .addComponent(lblExplanation, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                );
            layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addComponent(lblExplanation)
            .addGap(12, 12, 12)
            .addComponent(chkKeepNamesUnique)
            .addContainerGap(37, Short.MAX_VALUE))
            );
        }

        /**
         * Does nothing; the selection is read directly from the checkbox in doWork.
         */
        private void chkKeepNamesUniqueActionPerformed(ActionEvent evt) {
        }
        
        public void initRes() {
            Map<String,Object> text = new HashMap<String,Object>();
            // The map goes from text to component; wrapping the message in html makes the JLabel
            // render it as HTML.
            text.put("<html>"+WorkflowDialogLrb.get("EXT_PASTE_MSG")+"</html>",lblExplanation);
            text.put(WorkflowDialogLrb.get("EXT_PASTE_CHK_LABEL"),chkKeepNamesUnique);
            UIResourceHelper.setComponentText(text);
            initHelp();
        }
       private void initHelp() {
                // Ties this panel to the "pasteExtended" help topic.
                HelpUtils.setHelpID((Component)this, "pasteExtended");
            }
       
       public void initUI() {
           chkKeepNamesUnique.setSelected(keepModelNamesUnique);
       }

       public boolean doWork() {
           // Reads the current checkbox selection, which is later read through
           // getKeepModelNamesUnique.
           keepModelNamesUnique=chkKeepNamesUnique.isSelected();
          return true;
       }
       public boolean getKeepModelNamesUnique(){
           return keepModelNamesUnique;
       }

    }

}
