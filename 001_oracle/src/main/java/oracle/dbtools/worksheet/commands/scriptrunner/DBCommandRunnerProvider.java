/*
 * Base for worksheet actions that run database work as a background task. The constructor
 * registers the single action named by getAction. doAction prepares a ConsumerManager, asks the
 * subclass for a task and wraps it with listeners and viewers the subclass supplies. The manager
 * is created on the first doAction and re-pointed with init afterwards, so its consumers persist
 * across runs of the same provider.
 */
package oracle.dbtools.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;

public abstract class DBCommandRunnerProvider implements ActionProvider<Void> {

    protected List<WorksheetAction> m_actions = new ArrayList<>();

    protected ConsumerManager m_consumerManager = null;

    WorksheetContext m_worksheetContext = null;

    public DBCommandRunnerProvider() {
        // getAction runs here, inside the superclass constructor and before subclass fields are
        // set, so implementations must return a value that does not depend on instance state; the
        // shown subclasses return constants.
        WorksheetAction action = WorksheetAction.createWorksheetAction(getAction(), WorksheetAction.ActionType.BOTH, 0, 0.0);
        addToActions(action);
    }

    @Override
    public WorksheetTaskWrapper<Void> doAction(String action, WorksheetContext worksheetContext) {
        DatabaseQueryTask task = null;

        m_worksheetContext = worksheetContext;
        if (m_consumerManager == null) {
            m_consumerManager = new ConsumerManager(getAction(), getWorksheetContext());
        } else {
            m_consumerManager.init(getAction(), getWorksheetContext());
        }

        WorksheetTaskWrapper<Void> taskW = null;
        // task for specific action
        if (getAction().equals(action)) {
            task = getTask(getWorksheetContext(), getConsumerManager(), action, IRaptorTaskRunMode.TASKVIEWER);
            taskW = new WorksheetTaskWrapper<>(task, getTaskListeners(), Collections.EMPTY_LIST, getTaskViewers(), getWorksheetContext());
        }
        return taskW;
    }

    protected List<IRaptorTaskListener> getTaskListeners() {
        return Collections.emptyList();
    }

    protected List<ITaskViewer> getTaskViewers() {
        return Collections.emptyList();
    }

    abstract protected DatabaseQueryTask getTask(WorksheetContext context, ConsumerManager consumers, String action, IRaptorTaskRunMode mode);

    abstract protected String getAction();

    protected void addToActions(WorksheetAction action) {
        m_actions.add(action);
    }

    @Override
    public boolean checkActionEnabled(String action, WorksheetContext worksheetContext) {
        boolean enabled;

        boolean anybusy = worksheetContext.isBusy();
        // Side effect of every enablement check: the editor is locked while the worksheet is busy
        // and unlocked otherwise.
        worksheetContext.getEditor().setEditable(!anybusy);
        boolean hasConnection = worksheetContext.getConnectionName() != null;
        boolean hasSql = worksheetContext.getEditor().getDocument().getLength() > 0;
        // Enabled only with a connection name, an idle worksheet and a non-empty editor; a
        // zero-length document disables the action even when connected.
        enabled = hasConnection && !anybusy && hasSql;

        return enabled;
    }

    @Override
    public WorksheetAction getActionAt(int index) {
        return m_actions.get(index);
    }

    @Override
    public int getActionsCount() {
        // Fixed at one, matching the single action added by the constructor, so index 0 is the
        // only meaningful argument to getActionAt.
        return 1;
    }

    @Override
    public WorksheetResultPanel getPanelAt(int index) {
        return null;
    }

    @Override
    public int getPanelCount() {
        return 0;
    }

    protected WorksheetContext getWorksheetContext() {
        return m_worksheetContext;
    }

    abstract protected boolean isScriptOutputWindowAlwaysRequired();

    private List<IScriptConsumer> getConsumers() {
        return getConsumerManager().getConsumers();
    }

    private ConsumerManager getConsumerManager() {
        return m_consumerManager;
    }

}
