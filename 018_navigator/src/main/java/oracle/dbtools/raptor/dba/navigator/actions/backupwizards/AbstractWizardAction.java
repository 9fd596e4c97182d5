package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.awt.Image;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.javatools.dialogs.MessageDialog;

/**
 * An object action that runs a wizard over a model made for the connection it is invoked on: the
 * pages find the model in the wizard's data under MODEL; once the wizard is finished, the model's
 * work runs as a modal task and its result is shown.
 *
 * @param <M> the wizard's model
 */
public abstract class AbstractWizardAction<M> extends oracle.dbtools.raptor.ui.actions.AbstractWizardAction {
    /** The key of the model in the wizard's data. */
    public static final String MODEL = "MODEL";

    private Connection _connection;

    public abstract String getTitle();

    protected abstract Image getImage();

    protected abstract Image getLogoImage();

    protected abstract FSMBuilder createFSMBuilder();

    protected abstract M createModel();

    /** The model's work once the wizard is finished; sets the task result. */
    protected abstract void commitActionTask(M model, TaskResult taskResult);

    protected abstract void cancelActionTask(M model);

    protected abstract boolean isActionTaskCancellable();

    /** The connection of the object the action is invoked on. */
    protected Connection getConnection() {
        return _connection;
    }

    @Override
    public void launch() {
        // With no database object the connection is null. Subclasses see this value through
        // getConnection only after launch sets it.
        _connection = getDBObject() != null ? getDBObject().getConnection() : null;
        // The model is created after the connection is set, so createModel can use getConnection.
        // Each launch gets a new model.
        final M model = createModel();
        Namespace ns = new Namespace();
        ns.put(MODEL, model);
        FSMWizard wizard;
        try {
            // An invalid state machine is reported and the wizard is never shown.
            wizard = new FSMWizard(createFSMBuilder().getFSM(), ns);
        } catch (FSMInvalidException e) {
            warn(e);
            return;
        }
        wizard.setWizardTitle(getTitle());
        wizard.setShowStepNumber(true);
        wizard.updateImage(getImage());
        wizard.setLogoImage(getLogoImage());
        wizard.setRoadmapVisible(true);
        // A cancelled wizard runs nothing.
        if (!WizardLauncher.runDialog(wizard.getDialog(Ide.getMainWindow()))) {
            return;
        }
        // The task writes this result and the finish listener reads it.
        final TaskResult result = new TaskResult();
        // The commit runs inside a modal task, not in launch itself.
        RaptorTask<Void> task = new RaptorTask<Void>(getTitle(), true, IRaptorTaskRunMode.MODAL) {
            @Override
            protected Void doWork() throws TaskException {
                commitActionTask(model, result);
                return null;
            }
        };
        task.setCancellable(isActionTaskCancellable());
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
            public void taskCancelled(RaptorTaskEvent e) {
                cancelActionTask(model);
            }

            public void taskFinished(RaptorTaskEvent e) {
                // Message dialogs are Swing components, so they are shown on the event dispatch
                // thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // A result without a message shows no dialog, whether it succeeded or
                        // failed.
                        if (result.getMessage() == null) {
                            return;
                        }
                        if (result.getStatus()) {
                            MessageDialog.information(Ide.getMainWindow(), result.getMessage(), UiResources.getString("SUCCESS_TITLE"), null);
                        } else {
                            MessageDialog.error(Ide.getMainWindow(), result.getMessage(), UiResources.getString("ERROR_TITLE"), null);
                        }
                    }
                });
            }
        });
        RaptorTaskManager.getInstance().addTask(task);
    }
}
