/*
 * Runs a wizard from a menu action. It builds a subclass-defined model and state machine and shows
 * them in a dialog; on Finish it runs the subclass's commit work as a background task. The model
 * and a commit listener reach the pages through the wizard namespace under "MODEL" and "LISTENER".
 * queueActionTask wraps commitActionTask in a task whose outcome travels in a TaskResult, and task
 * events are routed to overridable hooks on the Swing event thread.
 */
package oracle.dbtools.scheduler.wizards;

import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.BigFSMWizard;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

public abstract class AbstractWizardAction<M> extends AbstractMenuAction {
	private String _args;
	private M _model;

	@Override
	public void launch() {
		// The model must exist before createFSM runs, because builders such as the job wizard's
		// call getModel() to decide which steps to include.
		_model = createModel();
		FSM fsm = createFSM();
		Namespace namespace = new Namespace();
		namespace.put("MODEL", getModel());
		namespace.put("LISTENER", new CommitListener() {

			@Override
			public void checkCommit(ApplyEvent event) throws TraversalException {
				// Lets a subclass validate the model before commit by throwing TraversalException
				// from its checkCommit override.
				AbstractWizardAction.this.checkCommit(getModel());
			}

			@Override
			public void commit(ApplyEvent event) throws TraversalException {
				queueActionTask();
			}

			@Override
			public void rollback(ApplyEvent event) {
				// do nothing
			}

			@Override
			public void cancel(ApplyEvent event) {
				onCancelWizard(getModel());
			}

		});
		BigFSMWizard wizard = new BigFSMWizard(fsm, namespace);
		wizard.setUseBigSize(useBigSize());
		wizard.setWizardTitle(getTitle());
		wizard.setShowStepNumber(true);
		Image image = getImage();
		if (image != null) {
			wizard.updateImage(image);
		}
		Image logoImage = getLogoImage();
		if (logoImage != null) {
			wizard.setLogoImage(logoImage);
		}
		wizard.setRoadmapVisible(true);

		WizardDialog dialog = wizard.getDialog(Ide.getMainWindow());
		// A preferred size is set only when the subclass asks for big size and also returns a
		// non-null dimension.
		if (useBigSize() && getBigSize() != null) {
			dialog.setPreferredSize(getBigSize());
		}

		runDialog(dialog);
	}

	protected boolean runDialog(JDialog dialog) {
		return WizardLauncher.runDialog(dialog);
	}

	protected boolean useBigSize() { return false; }

	protected Dimension getBigSize() { return null; }

	public void setArgs(String args) {
		_args = args;
	}

	public String getArgs() {
		return _args;
	}

	public abstract String getTitle();

	protected abstract M createModel();

	protected M getModel() {
		return _model;
	}

	protected abstract FSMBuilder createFSMBuilder();

	/**
	 * Runs inside the task, off the event thread. Implementations record the outcome in result and
	 * must call setStatus(true) on success, because a false status becomes a TaskException.
	 */
	protected abstract void commitActionTask(M model, TaskResult result);

	protected void cancelActionTask(M model) {
		// do nothing
	}

	/**
	 * Shows an error dialog with the task's message, and nothing if the message is null. It is
	 * called from taskFailed, which already posts to the event thread, so the dialog appears one
	 * more queue hop later.
	 */
	protected void onActionTaskFailed(final RaptorTaskEvent event) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (event.getTaskDescriptor().getMessage() != null) {
					MessageDialog.error(
							Ide.getMainWindow(), 
							event.getTaskDescriptor().getMessage(), 
							UiResources.getString("ERROR_TITLE"), 
							null
							);
				}
			}
		});
	}

	/**
	 * Success counterpart of onActionTaskFailed: shows the task message as information, or nothing
	 * when it is null.
	 */
	protected void onActionTaskCompleted(final RaptorTaskEvent event) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (event.getTaskDescriptor().getMessage() != null) {
					MessageDialog.information(
							Ide.getMainWindow(), 
							event.getTaskDescriptor().getMessage(), 
							UiResources.getString("SUCCESS_TITLE"), 
							null
							);
				}
			}
		});
	}

	protected boolean isActionTaskBackgroundable() {
		return true;
	}	

	protected boolean isActionTaskCancellable() {
		return false;
	}

	protected void queueActionTask() throws TraversalException {
		// Backgroundable tasks run as MODAL_OPTIONAL, and the rest as MODAL.
		RaptorTask<Void> task = new RaptorTask<Void>(
				UiResources.getString("PERFORM_ACTION"), 
				true, 
				isActionTaskBackgroundable()
				? IRaptorTaskRunMode.MODAL_OPTIONAL : IRaptorTaskRunMode.MODAL) 
		{

			@Override
			protected Void doWork() throws TaskException {
				TaskResult result = new TaskResult(); 
				commitActionTask(getModel(), result);
				// The message is copied to the task before the status check, so both the failure
				// and the success listeners can read it from the descriptor.
				setMessage(result.getMessage());

				if (!result.getStatus()) {
					// Example: a commit that sets status false and stores a SQLException ends
					// here. The task fails with that exception as cause, and taskFailed then leads
					// to onActionTaskFailed.
					throw new TaskException(result.getException());
				}

				return null;
			}
		};

		task.setCancellable(isActionTaskCancellable());
		task.getDescriptor().addListener(new RaptorTaskAdapter() {
			@Override
			public void taskScheduled(RaptorTaskEvent event) {
				// do nothing
			}

			@Override
			public void taskCancelled(RaptorTaskEvent event) {
				// Make sure this gets run in the UI thread
				SwingUtilities.invokeLater(
						new Runnable() {

							@Override
							public void run() {
								cancelActionTask(getModel());
							}

						});
			}

			@Override
			public void taskFailed(final RaptorTaskEvent event) {
				// Make sure this gets run in the UI thread
				SwingUtilities.invokeLater(
						new Runnable() {

							@Override
							public void run() {
								onActionTaskFailed(event);
							}

						});
			}

			@Override
			public void taskFinished(final RaptorTaskEvent event) {
				// Make sure this gets run in the UI thread
				SwingUtilities.invokeLater(
						new Runnable() {

							@Override
							public void run() {
								onActionTaskCompleted(event);
							}							

						});

			}
		});

		// The outcome reaches the UI only through the listener registered above.
		RaptorTaskManager.getInstance().addTask(task);
	}

	/**
	 * Looks up the connection by the selected database object's connection name. Returns null when
	 * no object is selected, or when the lookup throws DBException, which is logged.
	 */
	protected Connection getConnection() {
		Connection connection = null;

		try {
			DBObject dbObject = getDBObject();
			connection = dbObject != null ? Connections.getInstance().getConnection(dbObject.getConnectionName()) : null;
		} catch (DBException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		return connection;
	}

	protected void checkCommit(M model) throws TraversalException {
		// do nothing
	}

	protected void onCancelWizard(M model) {
		// do nothing
	}

	protected Image getImage() { return null; }

	protected Image getLogoImage() { return null; }

	private FSM createFSM() {
		try {
			FSMBuilder fsmBuilder = createFSMBuilder();
			return fsmBuilder.getFSM();
		} catch (FSMInvalidException e) {
			return null;
		}
	}
}
