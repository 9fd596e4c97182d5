/*
 * Hands out script consumers for one action and worksheet. It reuses an unpinned consumer when one
 * exists; otherwise it creates a DefaultScriptConsumer, optionally shows it and records it. The
 * manager passes itself to each new consumer and, as an ITabListener, drops the consumer whose
 * panel tab is closed. init can be called again to point the same manager, with the consumers it
 * already holds, at a new action and context.
 */
package oracle.dbtools.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ITabListener;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ScriptRunnerPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.task.consumer.DefaultScriptConsumer;

public class ConsumerManager implements ITabListener {

    /**
     * Filled by getAvailableConsumer; entries leave only through tabClosed, matched by panel
     * identity.
     */
    protected List<IScriptConsumer> m_consumers = new ArrayList<>();
    private String m_action;
    private WorksheetContext m_worksheetContext;

    public ConsumerManager(String action, WorksheetContext context) {
        init(action, context);
    }

    /**
     * If any listed consumer's panel is unpinned, the last such one is reused and its panel
     * focused whatever show says. Otherwise a new unpinned consumer is made, shown only when show
     * is true, and appended, so a later call reuses it until its panel is pinned.
     */
    public IScriptConsumer getAvailableConsumer(boolean show) {
        IScriptConsumer consumer = null;
        if (isCurrentConsumerAvailable()) {
            consumer = currentAvailableConsumer();
            focusScriptOutputResult(getWorksheetContext(), consumer);
        } else {
            consumer = new DefaultScriptConsumer(getAction(), getWorksheetContext(), this);
            consumer.getPanel().setPinned(false);
            if (show) {
                openScriptOutputResult(getWorksheetContext(), consumer);
            }
            m_consumers.add(consumer);
        }
        return consumer;
    }

    private WorksheetContext getWorksheetContext() {
        return m_worksheetContext;
    }

    private String getAction() {
        return m_action;
    }

    private void openScriptOutputResult(WorksheetContext worksheetContext, IScriptConsumer consumer) {
        WorksheetResultPanel panel = consumer.getPanel();
        panel.setContext(worksheetContext);
        worksheetContext.getCallback().showResultPanel(panel);
    }

    private void focusScriptOutputResult(WorksheetContext worksheetContext, IScriptConsumer consumer) {
        WorksheetResultPanel panel = consumer.getPanel();
        panel.setContext(worksheetContext);
        worksheetContext.getCallback().focusPanel(panel);
    }

    private IScriptConsumer currentAvailableConsumer() {
        IScriptConsumer result = null;
        // There is no early exit, so a later unpinned consumer overwrites an earlier one: with
        // panels [unpinned A, pinned B, unpinned C] the result is C.
        for (IScriptConsumer consumer : getConsumers()) {
            if (!consumer.getPanel().isPinned()) {
                result = consumer;
            }
        }
        return result;
    }

    private boolean isCurrentConsumerAvailable() {
        return currentAvailableConsumer() != null ? true : false;
    }

    public List<IScriptConsumer> getConsumers() {
        return m_consumers;
    }

    public void init(String action, WorksheetContext worksheetContext) {
        m_action = action;
        m_worksheetContext = worksheetContext;
    }

    // ITabListener implementation

    @Override
    public void tabClosed(WorksheetResultPanel panel) {
        // The owner is looked up before the panel is closed; a ScriptRunnerPanel is closed even
        // when no listed consumer owns it.
        IScriptConsumer closedConsumer = getConsumer(panel);

        if (panel instanceof ScriptRunnerPanel) {
            ((ScriptRunnerPanel) panel).close();
        }

        if (closedConsumer != null) {
            getConsumers().remove(closedConsumer);
        }
        closedConsumer = null;
    }

    private IScriptConsumer getConsumer(WorksheetResultPanel panel) {
        for (IScriptConsumer consumer : getConsumers()) {
            if (consumer.getPanel() == panel) {
                return consumer;
            }
        }
        return null;
    }

}
