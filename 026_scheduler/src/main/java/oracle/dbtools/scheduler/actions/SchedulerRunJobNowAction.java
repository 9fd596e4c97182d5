/*
 * Menu action whose launch shows an OK/Cancel "Run Job" confirmation dialog over the IDE main
 * window; setArgs takes no arguments into account.
 */
package oracle.dbtools.scheduler.actions;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.ide.Ide;

public class SchedulerRunJobNowAction extends AbstractMenuAction{
    
    @Override
        public void launch() {
            JOptionPane.showConfirmDialog(Ide.getMainWindow(), "Run Job", "Run Job", JOptionPane.OK_CANCEL_OPTION);
        }

    @Override
        public void setArgs(String args) {
            
        }
    }
