/*
 * Turns the OWA output toggle action into a background database task. handleEvent gets the OWA
 * pane from the active view through getPane. For the toggle command only, it queues an
 * EnableOWAOutputTask on the RaptorTaskManager with the pane's current connection and the action's
 * checked state. The task's doWork then calls the pane's enableOutput or disableOutput, so that
 * work happens inside the queued task rather than in the event handler.
 */
package oracle.dbtools.worksheet.commands.owaoutput;

import java.sql.Connection;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane;
import oracle.dbtools.worksheet.commands.dbmsoutput.OutputController;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;

public final class OWAOutputController extends OutputController {


    @Override
    public boolean handleEvent(IdeAction action, Context context) {
        boolean retVal = false;
        // getPane returns null whenever the context's view is not an OWAOutputDockable, so the
        // event is left unhandled (false) for any other view.
        OWAOutputPane dbmsPane = (OWAOutputPane) getPane(context);
        if (dbmsPane != null  ) {
            if (action.getCommandId() == OWAOutputPane.TOGGLE_CMD_ID) {
                    // Positional flags here are allowCancel=false, allowMultiple=true,
                    // shouldEnable=the action's checked state and shouldPrint=true, so
                    // enableOutput always receives prompt=true from this path.
                    RaptorTaskManager
                            .getInstance()
                            .addTask(
                                    new EnableOWAOutputTask(dbmsPane
                                            .getCurrentConnection(),
                                            dbmsPane,
                                            Messages.getString("OWAOutputPane.11").trim(), //$NON-NLS-COM$
                                            IRaptorTaskRunMode.MODAL_OPTIONAL,
                                            false, true, action.getState(),true));
                    // The event counts as handled once addTask returns, not when the task has
                    // finished its work.
                    return true;

            }
        }
        return retVal;
    }






    /**
     * Background task whose only work is switching the pane's output on or off; getQuery returns
     * an empty string.
     */
    private static class EnableOWAOutputTask extends DatabaseQueryTask {
        private AbstractOutputPane m_pane;
        private Connection m_conn;
        private String m_connectionName;
        private boolean m_shouldEnable = false;
        boolean m_shouldPrint = false;

        public EnableOWAOutputTask(final Connection conn,
                                   final AbstractOutputPane pane, final String name,
                                   final IRaptorTaskRunMode mode, boolean allowCancel,
                                   boolean allowMultiple, boolean shouldEnable,
                                   final boolean shouldPrint) {
            super(name, mode, allowCancel, allowMultiple);
            m_pane = pane;
            m_conn = conn;
            // The connection name is resolved once at construction, so getConnectionName reports
            // the name as it was when the task was queued.
            m_connectionName = Connections.getInstance()
                    .getConnectionName(conn);
            m_shouldEnable = shouldEnable;
            m_shouldPrint = shouldPrint;
        }

        /**
         * Leaves pane, connection and name unset; handleEvent uses only the full constructor
         * above.
         */
        public EnableOWAOutputTask(String name, IRaptorTaskRunMode mode,
                                   boolean allowCancel, boolean allowMultiple) {
            super(name, mode, allowCancel, allowMultiple);

        }

        public String getConnectionName() {
            return m_connectionName;
        }

        public String getQuery() {
            return "";
        }

        @Override
        protected Object doWork() throws TaskException {
            // m_shouldPrint is only passed on when enabling; disableOutput takes just the
            // connection.
            if (this.m_shouldEnable)
                m_pane.enableOutput(m_conn, m_shouldPrint);
            else
                m_pane.disableOutput(m_conn);
            // No result value; the task exists for its effect on the pane.
            return null;
        }

    }

    @Override
    public AbstractOutputPane getPane(final Context context) {
        // The dockable's pane is cast to OWAOutputPane here, which the cast in handleEvent relies
        // on.
        if (context.getView() instanceof OWAOutputDockable)
            return (OWAOutputPane) ((OWAOutputDockable) context.getView()).getPane();
        else return null;
    }

}
