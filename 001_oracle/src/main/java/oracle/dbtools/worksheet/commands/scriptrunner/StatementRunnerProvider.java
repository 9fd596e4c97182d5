/*
 * Runs the statement action, building a StatementRunnerTask on each run. Unlike the script action,
 * it returns false for the output-window requirement and reports progress only to the worksheet's
 * button task viewer.
 */
package oracle.dbtools.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.commands.scriptrunner.task.StatementRunnerTask;

public class StatementRunnerProvider extends WorksheetRunRunnerProvider {

    public StatementRunnerProvider() {
        super();
    }

    public static final String ACTION_RUN_GRID = "Worksheet.Run";
    private StatementRunnerTask m_task = null;

    @Override
    protected String getAction() {
        return ACTION_RUN_GRID;
    }

    @Override
    protected boolean isScriptOutputWindowAlwaysRequired() {
        // Returns false where ScriptRunnerProvider returns true.
        return false;
    }

    @Override
    protected DatabaseQueryTask getTask(WorksheetContext context, ConsumerManager consumers, String action, IRaptorTaskRunMode mode) {
        m_task = new StatementRunnerTask(context, consumers, action, mode);
        return m_task;
    }

    @Override
    protected List<ITaskViewer> getTaskViewers() {
        // Only the button task viewer is registered; task listeners stay the inherited empty list.
        List<ITaskViewer> result = new ArrayList<>();
        result.add(getWorksheetContext().getButtonTaskViewer());
        return result;
    }

}
