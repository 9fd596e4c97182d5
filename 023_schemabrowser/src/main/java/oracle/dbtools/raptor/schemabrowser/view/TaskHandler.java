package oracle.dbtools.raptor.schemabrowser.view;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.schemabrowser.SBAddin;
import oracle.dbtools.raptor.schemabrowser.model.SBListModel;
import oracle.dbtools.raptor.schemabrowser.model.Task;
import oracle.ide.model.Displayable;

/**
 * This class provides a common callback to handle the end states of a
 * RaptorTask. When the task finishes, its result objects are added to the
 * model.
 *
 * There are two methods that can be overriden in order to provide the use of
 * a default implementation.
 * <ol>
 *   <li>preProcess: This method is called before the result objects are
 *       added into the model</li>
 *   <li>postProcess: This method is called after the result objects are added
 *       to the model</li>
 * </ol>
 * These methods can be used to provide some additional handling. For example,
 * they might be used to sort the model once the result objects are added.
 *
 * @see #preProcess
 * @see #postProcess
 */
public class TaskHandler<T extends Displayable> extends RaptorTaskAdapter {
    /**
     * Runs when a background task ends, appends its results to the list model and always reopens
     * the panel.
     */
    private SBGui                      m_gui;
    private SBListModel<T>             m_model;
    private Task<T>                    m_task;

    //
    // Constructors
    //
    public TaskHandler(SBGui gui, SBListModel<T> model, Task<T> task) {
        super();

        m_gui = gui;
        m_model = model;
        m_task = task;
    }

    // Local methods
    private final void enableComponent() {
        // Called for every end state so the panel never stays locked after the task stops.
        m_gui.setPanelState(PanelState.OPEN);
    }

    protected void preProcess(RaptorTaskEvent event, SBListModel<T> model) {
    }

    protected void postProcess(RaptorTaskEvent event, SBListModel<T> model) {
    }

    public final void taskCancelled(RaptorTaskEvent event) {
        enableComponent();
    }

    public final void taskFailed(RaptorTaskEvent event) {
        enableComponent();
    }

    public final void taskFinished(final RaptorTaskEvent event) {
        try {
            final List<T> result = m_task.getResult();

            // Add the result objects to the model on the event dispatch thread
            Runnable runnable = new Runnable() {
                // preProcess, add and postProcess run in this order in one event dispatch pass, so
                // subclasses see the model just before and just after the additions.
                public void run() {
                    preProcess(event, m_model);
                    m_model.addElements(result);
                    postProcess(event, m_model);
                }
            };

            // Runs at once on the event dispatch thread, otherwise queued there, since the list
            // model backs Swing components.
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            }
            else {
                SwingUtilities.invokeLater(runnable);
            }
        } catch (InterruptedException e) {
            // Ignore shutdowns
        } catch (ExecutionException e) {
            // A failed task only logs its message; nothing is added to the model.
            SBAddin.LOGGER.severe(e.getLocalizedMessage());
        } finally {
            // Reopens the panel even when fetching the result threw; when the add is queued, this
            // runs before the results appear.
            enableComponent();
        }
    }
}
