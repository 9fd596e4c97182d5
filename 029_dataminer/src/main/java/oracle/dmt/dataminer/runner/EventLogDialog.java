/*
 * Shows a workflow's event log in a resizable dialog. invoke first calls getSteps, which reads the
 * entries, and the last entry for the node when one is given, on a fresh connection inside a modal
 * progress run. It then builds an EventLogPanel dialog and runs it. A veto listener keeps the
 * dialog open while the panel's doWork returns false. Whenever invoke ends without success, it
 * calls the protected cancel hook.
 */
package oracle.dmt.dataminer.runner;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.EventLog;
import oracle.dmt.dataminer.repository.EventLog.Entry;
import oracle.dmt.dataminer.repository.EventLog.EntryInfo;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class EventLogDialog {

    /**
     * Holds the dialog most recently built by invoke.
     */
    protected JEWTDialog _dlg;
    protected String wizName = "EventLog!!!!";    
    /**
     * The title reads getDialogTitle() followed by " conNode/project/workflow", e.g. connection
     * "dev", project "P1" and workflow "W1" end it with " dev/P1/W1".
     */
    protected JEWTDialog buildDialog(final String conNode, List<Entry> steps, EntryInfo info, boolean edit_off) {
        final EventLogPanel panel = new EventLogPanel(conNode, steps, info, edit_off);
        IdeMainWindow mainWindow = Ide.getMainWindow();
        final JEWTDialog dialog = new JEWTDialog(mainWindow, wizName, 6);
        dialog.setContent(panel);
        dialog.setTitle(getDialogTitle() + " " + conNode + "/" + info.getProjectName() + "/" + info.getWorkflowName());
        // The help topic is attached to the panel that was just set as the dialog content.
        HelpSystem.getHelpSystem().registerTopic((JComponent) dialog.getContent(),
                                                 "view_event_log");
        return dialog;
    }
    
    protected String getDialogTitle() {
        return RunManagerLrb.get("EVENT_LOG_TITLE") + " ";
    }

    /**
     * Invoke the Event log dialog
     *
     * @param conNode Connection node of the repository on which the operation is to be performed
     * @param projId Project ID
     * @param wfId Workflow ID
     * @param info EntryInfo from the selection to start with
     * @param edit_off true means disable changes
     * @return result of running the dialog; false if the log could not be read
     */
    public boolean invoke(final String conNode,
                          final BigDecimal projId,
                          final BigDecimal wfId,
                          EntryInfo info,
                          final boolean edit_off) {
        boolean success = false;
        try {
            List<Entry> steps = null;
                LogSteps psteps = null;
                    // A null result means the read was canceled or failed; returning here still
                    // runs the finally block, which calls cancel().
                    psteps = getSteps(conNode, projId, wfId, info.getNodeId());
                    if (psteps == null)
                        return success;
                    steps = psteps.getSteps();
                    Entry lastEntry = psteps.getLastEntry();
                    // Only a found last entry replaces the one in info; otherwise info keeps its
                    // current entry.
                    if (lastEntry != null) {
                        info.setEntry(lastEntry);
                    }
                    final JEWTDialog dialog = buildDialog(conNode, steps, info, edit_off);
                    dialog.setResizable(true);
                    // Recovers the EventLogPanel that buildDialog set as content, so the close
                    // listener can ask it to finish its work.
                    final EventLogPanel panel = (EventLogPanel)dialog.getContent();
                    dialog.addVetoableChangeListener(new VetoableChangeListener()
                    {
                        public void vetoableChange(PropertyChangeEvent pe) throws PropertyVetoException
                        {
                            String name = pe.getPropertyName();
                            Object val = pe.getNewValue();
                            
                            // On close, a false result from panel.doWork vetoes the change and
                            // leaves the dialog open.
                            if (name.equals("closed") && Boolean.TRUE.equals(val))
                                if (!panel.doWork())
                                    throw new PropertyVetoException("panel", pe);
                        }
                    });
                    _dlg = dialog;
                if (_dlg != null)
                {
                    _dlg.setCancelButtonText(RunManagerLrb.get("CLOSE_VIEWER"));
                    _dlg.setPreferredSize(new Dimension(1000, 500));
                    _dlg.setMinimumSize(new Dimension(300,200));
                    // success is the dialog result; any exception above is shown in an exception
                    // dialog and leaves success false.
                    success = WizardLauncher.runDialog(_dlg);
                }

        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e); 
        } finally {
            if (!success)
                cancel();
        }
        return success;
    }
    
    /**
     * Empty hook, called whenever invoke ends without success; subclasses can override it.
     */
    protected void cancel() {
    }
    
    /**
     * Plain holder for the workflow's entries and the selected node's last entry, which stays null
     * when no node id was given.
     */
    public static class LogSteps {
        private List<Entry> steps = null;
        private Entry lastEntry = null;
        
        public LogSteps()
        {
            super();
        }

        public void setSteps(List<Entry> mSteps)
        {
            steps = mSteps;
        }

        public List<Entry> getSteps()
        {
            return steps;
        }

        public void setLastEntry(Entry mLastEntry)
        {
            lastEntry = mLastEntry;
        }

        public Entry getLastEntry()
        {
            return lastEntry;
        }
    }
    
    /**Reads the event log entries of a workflow, and the last entry of the
     * given node, inside a modal progress dialog.
     *
     * Returns null if the operation was canceled or failed; failures are
     * reported to the user in an exception dialog.
     */
    public static LogSteps getSteps(final String conNode,
                                           final BigDecimal projId,
                                           final BigDecimal wfId,
                                           final String nodeId)
    {
        // doWork opens a unique connection for conNode and reads the node's last entry only when
        // nodeId is not null, then all workflow entries. It closes the connection in finally.
        // stepsInfo is set only after both reads succeed.
        class GetLogEnties extends ProgressRunnable {
            /**
             * Set by doCancel and checked once start returns.
             */
            private boolean canceled = false;
            private LogSteps stepsInfo = null;
     
           @Override
           protected Object doWork() throws Exception {
               Connection cn = null;
               try {
                   cn = Connections.getUniqueConnection(conNode);
                   LogSteps psteps = new LogSteps(); 
    
                   if (nodeId != null) {
                       Entry lastEntry = EventLog.getLastEntryFor(cn, projId, wfId, nodeId);
                       psteps.setLastEntry(lastEntry);
                   }            
    
                   List<Entry> steps =EventLog.getEntriesFor(cn, projId, wfId);
                   psteps.setSteps(steps);
                   stepsInfo = psteps;
               } finally {
                   if (cn != null)
                    try{cn.close();} catch(Exception e){e.printStackTrace();}
               }
               return stepsInfo;
           }
     
           /**
            * Does nothing; the caller takes the result from getSteps instead.
            */
           protected void finish(Object object) {
           }
     
           @Override
           protected void doCancel() {
                super.doCancel();
                canceled = true;
           }
     
           public LogSteps getSteps() {
                return stepsInfo;
           }
        }
        
        final GetLogEnties gler = new GetLogEnties();
        gler.setTitle(RunManagerLrb.get("GETTING_EVENT_LOG_TITLE"));
        gler.setMessage(RunManagerLrb.get("GETTING_EVENT_LOG_DESCRIPTION"));
       try {
           gler.start(true);  // always modal.
           // Cancel is checked first, so a canceled run gives null even if stepsInfo was filled.
           if (gler.canceled) return null;
       } catch (Exception e) {
           ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e); 
           return null;
       }    
       return gler.getSteps();        
    }

}
