/*
 * Drives the rename dialog for a project or workflow node. invoke first records from the selection
 * whether the node is a project or a workflow, along with its current label. It then builds a
 * JEWTDialog around a RenameNodePanel and attaches a veto listener, so closing the dialog runs the
 * panel's doWork and the dialog stays open when that fails. The cancel hook runs whenever the
 * dialog did not complete.
 */
package oracle.dmt.dataminer.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Element;
import oracle.javatools.dialogs.ExceptionDialog;

public class RenameNodeDialog {
    
    protected JEWTDialog _dlg;
    protected String wizName = "renameNode";
    /**
     * Set by buildState from the first selected element. These flags pick the title suffix and are
     * passed on to the panel.
     */
    boolean _projectNode = false;
    boolean _workflowNode = false;
    String _currentName = "";
    
    public RenameNodeDialog() {
        super();
    }

    protected JEWTDialog buildDialog(Context context) {
        RenameNodePanel content = buildPanel(context);
        
        IdeMainWindow parent = Ide.getMainWindow();
        JEWTDialog dlg = 
            new JEWTDialog(parent, 
                           wizName, 
                           7);
        dlg.setContent(content);
        dlg.setTitle(getDialogTitle());
        HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(), 
                                                 "renameNode.htm");
        
        return dlg;
    }
    
    protected String getDialogTitle() {
        String title = DataminerNavigatorLrb.get("RENAME_NODE_TITLE");
        
        // Example: for a project labelled P1, the title is the RENAME_NODE_TITLE text, a space,
        // the RENAME_NODE_PROJECT text, ": " and P1. Other node types get only the base title
        // followed by the name.
        if(_projectNode) {
            title += " " + 
                     DataminerNavigatorLrb.get("RENAME_NODE_PROJECT") + ": ";
        }
        else if(_workflowNode) {
             title += " " + 
                      DataminerNavigatorLrb.get("RENAME_NODE_WORKFLOW") + ": ";
        }
        
        return 
                title + _currentName;
    }
    
    private boolean buildState(Context context) {
        
        boolean canLaunch = true;
        Element[] e = context.getSelection();
        
        // Only the first selected element is examined. An empty selection throws here, and
        // invoke's handler reports it.
        if(e[0] instanceof ProjectFolder) {
            _projectNode = true;
            // canLaunch starts true and each branch keeps it true, so the dialog opens for any
            // selection that reaches the return.
            canLaunch = true;
        }
        else if(e[0] instanceof WorkflowNode) {
            _workflowNode = true;
            canLaunch = true;
        }
        
        // The label comes from context.getNode(), not from the selection array.
        _currentName = context.getNode().getShortLabel();
        
        return canLaunch;
    }

    public boolean invoke(Context context) {
        boolean wasCompleted = false;

        try {

            if(buildState(context)) {
                JEWTDialog dlg = buildDialog(context);
                dlg.setResizable(true);
                
                final RenameNodePanel panel = (RenameNodePanel)dlg.getContent();
                // A veto on the closed property keeps the dialog open, so a failed doWork lets the
                // user correct the name instead of losing the dialog.
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                      String name = evt.getPropertyName();
                      Object value = evt.getNewValue();
                      // if the dialog was requested to close, check for inconsistencies:
                      if (name.equals("closed") && 
                          Boolean.TRUE.equals(value) && 
                          !panel.doWork()) {
                        throw new PropertyVetoException("panel", evt);
                      }
                    }
                });  
                
                _dlg = dlg;
                
                if(_dlg != null) {
                    wasCompleted = WizardLauncher.runDialog(_dlg);
                }
            }
        }
        catch (Exception e) {
            // Any exception while building or running the dialog is shown to the user, and invoke
            // then returns false.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                e,
                                                DataminerNavigatorLrb.get("RENAME_NODE_FAILURE_TITLE"),
                                                DataminerNavigatorLrb.get("RENAME_NODE_FAILURE_MESG"),
                                                null);
        }
        finally {
            // Runs after both a failure and a dismissal without completion. cancel does nothing in
            // this class; subclasses may override it.
            if (!wasCompleted) {
                cancel();
            }
        }
        // Cleared after each run, so the field holds a dialog only while one is being shown.
        _dlg = null;
        return wasCompleted;
    }
    
    protected void cancel() {
    }

    protected RenameNodePanel buildPanel(Context context) {
        return new RenameNodePanel(context, _projectNode, _workflowNode, _currentName);
    }  
}
