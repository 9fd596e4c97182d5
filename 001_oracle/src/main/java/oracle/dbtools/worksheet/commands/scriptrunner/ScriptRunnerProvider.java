/*
 * Runs the worksheet content as a script, creating a ScriptRunnerTask on each run and wiring the
 * panel of the task's consumer into the task as listener and viewer.
 */
package oracle.dbtools.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ScriptRunnerTask;

public class ScriptRunnerProvider extends WorksheetRunRunnerProvider {

    public ScriptRunnerProvider() {
        super();
    }

    public static final String ACTION_RUNSCRIPT = "Worksheet.RunScript";
    /**
     * Replaced on every getTask call; getTaskListeners and getTaskViewers read it, so they are
     * valid only after getTask has run, which doAction ensures.
     */
    private ScriptRunnerTask m_task = null;

    @Override
    protected String getAction() {
        return ACTION_RUNSCRIPT;
    }

    // Run as Script always shows the Log
    @Override
    protected boolean isScriptOutputWindowAlwaysRequired() {
        return true;
    }

    @Override
    protected DatabaseQueryTask getTask(WorksheetContext context, ConsumerManager consumers, String action, IRaptorTaskRunMode mode) {
        m_task = new ScriptRunnerTask(context, consumers, action, mode);
        return m_task;
    }

    @Override
    protected List<IRaptorTaskListener> getTaskListeners() {
        // The one listener comes from the panel of the consumer that the current task writes to.
        return Collections.<IRaptorTaskListener>singletonList(m_task.getConsumer().getPanel().getTaskListener());
    }

    @Override
    protected List<ITaskViewer> getTaskViewers() {
        // Progress goes both to the worksheet's own task viewer and to the viewer of the panel
        // that receives the script output.
        List<ITaskViewer> result = new ArrayList<>();
        result.add(getWorksheetContext().getTaskViewer());
        result.add(m_task.getConsumer().getPanel().getTaskViewer());
        return result;
    }

}
