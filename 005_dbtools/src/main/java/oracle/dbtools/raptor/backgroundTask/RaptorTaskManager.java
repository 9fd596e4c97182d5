package oracle.dbtools.raptor.backgroundTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.internal.RaptorTaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.ui.TaskProgressViewer;
import oracle.dbtools.raptor.backgroundTask.utils.RaptorTaskWrapper;
import oracle.ide.Ide;
import oracle.ide.controls.ProgressTrackedTask;
import oracle.ide.controls.ProgressTracker;

/**
 * Class responsible for scheduling and executing RaptorTasks<br>
 */
public class RaptorTaskManager {

	
	private static RaptorTaskManager schedulerInstance;

	private final TaskLinkedList<RaptorTask<?>> _schedulerTaskList = new TaskLinkedList<RaptorTask<?>>();

	// keeps track of all tasks that are scheduled or executing
	private final Map<RaptorTask<?>, Future<?>> _scheduledTaskMap = new ConcurrentHashMap<RaptorTask<?>, Future<?>>();

	// thread factory to use with the execution service so we can give helpful names to the threads
	private final RaptorTaskThreadFactory _threadFactory = new RaptorTaskThreadFactory();

	// Thread pool for task execution. The pool is unbounded so that tasks
	// blocking on IO do not hold back other tasks.
	private final ExecutorService _taskExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60L,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), _threadFactory);

	private SchedulerThread _schedulerThread = new SchedulerThread();

	// the task tracker to manage status bar tasks.
	private ProgressTracker _tracker;

	private IRaptorTaskListener _taskListener;
	//Map to keep track of task and task dialog instances. We use this mostly to avoid leaky dialog instances.
	private Map<RaptorTaskDescriptor, TaskDialog> _taskDialogMap;
	
	private RaptorTaskManager() {
		// The scheduler is a daemon so it never keeps the JVM alive, and it is started before the
		// tracker is fetched, so a failure there still leaves a running scheduler.
		_schedulerThread.setDaemon(true);
		_schedulerThread.setName("Scheduler");
		_taskListener = new RaptorTaskAdapter() {
			// handle state changes
			@Override
			public void stateChanged(RaptorTaskEvent event) {
				IRaptorTaskStatus status = event.getTaskDescriptor()
						.getStatus();

				// if something stops, signal for other task to get scheduled.
				if (status == IRaptorTaskStatus.FAILED
						|| status == IRaptorTaskStatus.FINISHED
						|| status == IRaptorTaskStatus.PAUSED) {
					// Wakes the scheduler blocked on the task list so that a task held back by a
					// running one can be taken once that one stops; notify must be called while
					// holding the list's monitor.
					synchronized (_schedulerTaskList) {
						_schedulerTaskList.notify();
					}
				}
			}
		};

		_schedulerThread.start();
		_taskDialogMap = new ConcurrentHashMap<RaptorTaskDescriptor,TaskDialog>();
		_tracker = Ide.getStatusBar().getProgressTracker();
	}

	/**
	 * Wakes the scheduler to look again for a task that can run, e.g. after a running task gave
	 * up its scheduling rule.
	 */
	void rescheduleTasks() {
		synchronized (_schedulerTaskList) {
			_schedulerTaskList.notify();
		}
	}

	/**
	 * Lazily creates the single manager; synchronized so two threads cannot each build one and
	 * start two scheduler threads.
	 */
	public static synchronized RaptorTaskManager getInstance() {
		if (schedulerInstance == null) {
			schedulerInstance = new RaptorTaskManager();
		}
		return schedulerInstance;
	}

	
	/**
	 * Use this method to execute tasks that don't have GUI components. These
	 * are low priority tasks that have no visual component (progress dialog,
	 * status bar etc..) The running of such tasks is transparent to the user
	 *
	 * @see RaptorTask#getDescriptor()
	 * @param task
	 */
	public void addTask(RaptorTask<?> task) {
		// An empty viewer list means nothing shows progress unless the run mode itself adds a
		// viewer.
		addTask(task, new ArrayList<ITaskViewer>());
	}

	/**
	 * Submits a task whose progress is shown in the given task viewers.
	 *
	 * @see RaptorTask#getDescriptor()
	 * @param task
	 * @param list of task viewers
	 */

	public void addTask(RaptorTask<?> task, List<? extends ITaskViewer> list) {
		addTask(task, new ArrayList<IRaptorTaskUIListener>(), list);
	}

	/**
	 * Submit a task for execution using the configuration as specified by the
	 * task report object.
	 * 
	 * @param wrapper
	 *            RaptorTaskWrapper that specifies the task configuration and
	 *            UIListeners
	 */
	public void addTask(RaptorTaskWrapper<?> wrapper) {
		addTask(wrapper.getTask(), wrapper.getRaptorTaskUIListeners(),
				wrapper.getTaskViewers());
	}

	/**
	 * Handles adding of tasks to the execution queue. Depending on the
	 * configuration, either ant immediate execution is performed, or more if
	 * the task is to be displayed in the progress dialog, it is scheduled for
	 * execution.
	 *
	 * @param task
	 */
	public void addTask(final RaptorTask<?> task,
			final List<? extends IRaptorTaskUIListener> taskUIListeners,
			final List<? extends ITaskViewer> viewers) {

		// install a  listener for the task that listen to status changes so that
		// we can free up an executor thread for another task
		task.getDescriptor().addListener(_taskListener);

		// A run mode outside the listed ones attaches the listener but never submits the task, so
		// it never runs.
		IRaptorTaskRunMode runMode = task.getDescriptor().getRunMode();
		if (runMode == IRaptorTaskRunMode.NO_GUI) {
			// submit the task for execution.
			submitTask(task);
		} else if (runMode == IRaptorTaskRunMode.MODAL || runMode == IRaptorTaskRunMode.MODAL_OPTIONAL) {
			// Create the progress dialog and manage events.
			submitTask(task);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ITaskUI ui = null;
					if (viewers.size() > 0) {
						ui = viewers.get(0).createTaskUI(task.getDescriptor());
					}
					if (ui == null) {
						ui = new RaptorTaskUI(task.getDescriptor());
					}

					//intialize viewers and link the task and ui
					initViewers(task, viewers, taskUIListeners);

					TaskDialog tDialog = null;
					List<IRaptorTaskUIListener> myListeners;

					// add a listener to handle cancel events on the task ui
					if (taskUIListeners != null) {
						myListeners = new ArrayList < IRaptorTaskUIListener >
							(taskUIListeners);
					} else {
						myListeners = new ArrayList < IRaptorTaskUIListener > ();
					}

					// The default listener goes first so cancel and pause reach the manager before
					// any caller listener; it gets no viewers, so no viewer is told of a cancel
					// from the dialog.
					myListeners.add(0, new DefaultTaskUIListener(task, null));

					// link the described and the ui
					setTaskUIState(ui, task, myListeners);

					tDialog = createBackgroundDialog(task, taskUIListeners,
							viewers, ui);

					showModalDialog(task, tDialog);
				}
			});
		} else if (runMode == IRaptorTaskRunMode.TASKVIEWER || runMode == IRaptorTaskRunMode.IDE_STATUSBAR) {

				// The progress viewer is put in front of the caller's viewers, which are copied
				// first so the caller's list is never changed.
				List<ITaskViewer> finalViewerList = new ArrayList<ITaskViewer> (viewers);
				finalViewerList.add(0, TaskProgressViewer.getInstance());

				//intialize viewers and link the task and ui
				initViewers(task, finalViewerList, taskUIListeners);

				// submit the task for execution.
				submitTask(task);
		}
	}

	private void showModalDialog(RaptorTask<?> task, TaskDialog tDialog) {
		tDialog.showDelayedDialog(task);
	}
	/**
	 * Create the Task dialog with the appropriate listeners.
	 *
	 *@param task
	 *@param taskUIListeners .
	 *@param viewers
	 *@param ui
	 */
	private TaskDialog createBackgroundDialog(final RaptorTask<?> task,
			final List<? extends IRaptorTaskUIListener> taskUIListeners,
			final List<? extends ITaskViewer> viewers, ITaskUI ui) {

		// MODAL_OPTIONAL alone gives the dialog its optional form, which allows it to be sent to
		// the background.
		final boolean isOptional = task.getDescriptor().getRunMode() == IRaptorTaskRunMode.MODAL_OPTIONAL;
		final TaskDialog tDialog = new TaskDialog(ui, task, isOptional);

		ActionListener buttonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String actionCommand = e.getActionCommand();
				if (actionCommand.equals("cancel_task")
						&& IRaptorTaskStatus.isAlive(task.getDescriptor()
								.getStatus())) {
					if (!cancelTask(task))
						Logger.getLogger(getClass().getName()).log(
								Level.SEVERE, "", e);
				} else if (actionCommand.equals("run_in_background")) {

					// Moving to the background registers a fresh UI in the progress viewer and
					// then hides the dialog; the dialog stays in the dialog map until the task
					// ends.
					List<ITaskViewer> finalViewerList = new ArrayList<ITaskViewer>(
							viewers);
					finalViewerList.add(0, TaskProgressViewer.getInstance());

					//intialize viewers and link the task and ui
					initViewers(task, finalViewerList, taskUIListeners);
					tDialog.setVisible(false);
				} else if (actionCommand.equals("close_dialog")) {
					tDialog.setVisible(false);
				}
			}
		};
		WindowAdapter windowListener = new WindowAdapter() {
			// user has clicked [X] on the dialog. If the task is still running, then cancel it.
			@Override
			public void windowClosing(WindowEvent e) {
				if (IRaptorTaskStatus.isAlive(task.getDescriptor().getStatus()))
					if (!cancelTask(task))
						// cancel failed. What else can we do??
						Logger.getLogger(getClass().getName()).log(Level.SEVERE,
								"", e);
			}
		};
		tDialog.setButtonListener(buttonListener);

		tDialog.setWindowCloseListener(windowListener);

		// keep track of the descriptor and the task dialog instance.
		_taskDialogMap.put(task.getDescriptor(), tDialog);
		return tDialog;
	}


	/**
	 * Creates a task UI in each viewer and links it to the task.
	 */
	private void initViewers(RaptorTask<?> task, List<? extends ITaskViewer> viewers, List<? extends IRaptorTaskUIListener> taskUIListeners) {
		for (ITaskViewer viewer : viewers){
			ArrayList<IRaptorTaskUIListener> myListeners =
				new ArrayList<IRaptorTaskUIListener>(taskUIListeners);
			ITaskUI ui = viewer.createTaskUI(task.getDescriptor());
			// Each viewer gets its own default listener with the full viewer list, so a cancel or
			// pause in any UI is passed on to every viewer.
			myListeners.add(0, new DefaultTaskUIListener(task, viewers));
			setTaskUIState(ui, task, myListeners);
			viewer.addTaskUI(ui);
		}
	}

	private void setTaskUIState(ITaskUI ui, RaptorTask<?> task,
			List<? extends IRaptorTaskUIListener> taskUIListeners) {
		ui.setCancellable(task.isCancellable());
		ui.setPausable(task.isPausable());
		for (IRaptorTaskUIListener listener: taskUIListeners)
			ui.addListener(listener);
		// make the UI update when the task state changes
		task.getDescriptor().addListener(ui);
	}

	/**
	 * submit tasks for scheduling
	 * 
	 * @param task
	 */
	private void submitTask(RaptorTask<?> task) {

		// Tasks submitted after shutdown, or after the scheduler thread died, are refused instead
		// of waiting on a list that nobody takes from.
		if (!_schedulerThread.isAlive()) {
			throw new IllegalStateException(Messages
					.getString("RaptorTaskManager.3"));
		}

		// Only tasks in NEW are handed to the executor by the scheduler; a task resubmitted in any
		// other state is reset here.
		task.setStatus(IRaptorTaskStatus.NEW);
		_schedulerTaskList.offer(task);
	}

	/**
	 * Cancels the specified task
	 * 
	 * @param task
	 * @return
	 */
	public boolean cancelTask(RaptorTask<?> task) {
		// A task still waiting is taken off the list and marked finished without running; the
		// return value is always true in this case.
		if (task.getStatus() == IRaptorTaskStatus.NEW) {
			_schedulerTaskList.remove(task);
			task.getDescriptor().setCancelled(true);
			task.setStatus(IRaptorTaskStatus.FINISHED);
			return true; 
		} else {
			task.requestCancel();

			// A running task that may not be interrupted is only asked to cancel, and false is
			// returned even though it may stop on its own.
			if (task.mayInterrupt()) {
				Future<?> future = _scheduledTaskMap.get(task);
				if (future != null) {
					boolean result = future.cancel(true);
					task.getDescriptor().setCancelled(result);
					return result;
				}
			}
			return false;
		}
	}

	/** Shut down the RaptorTaskManager */
	public void shutdown() {
		// Running tasks are not interrupted; the executor only stops taking new work.
		_schedulerThread.interrupt();
		_taskExecutor.shutdown();
	}

	/**
	 * Manages the scheduling of a task. Tasks that are
	 * ready to be run are sent to the _taskExecutor to run
	 * as it becomes available. Task that are in the IRaptorTaskStatus.NEW
	 * state are scheduled. All other stats are managed by the task itself.
	 *
	 */
	private class SchedulerThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					while (true) {
						// The set of scheduled tasks is passed so the list can hold back tasks
						// that would clash with ones already running.
						RaptorTask<?> task = _schedulerTaskList
								.takeNextTask(_scheduledTaskMap.keySet());

						if (task == null) {
							// no task available
							continue;
						}

						if (task.getStatus()
								.equals(IRaptorTaskStatus.NEW)) {
							// intercept the task future so that we can handle when the task
							 // complete and update the status
							RaptorFutureTask futureTask = new RaptorFutureTask(task);
							task.setFuture(futureTask);
							// The factory reads this name only when it creates a new thread; a
							// reused idle thread keeps the name of its earlier task.
							_threadFactory.setThreadName(task.getDescriptor().getName());
							_taskExecutor.submit(futureTask);
							_scheduledTaskMap.put(task, futureTask);
						}

						// Dead tasks are pruned only after each pass of the loop, so cleanup waits
						// until the scheduler wakes again.
						removeDeadTasks();
					}
				} catch (Throwable e) {
					// never let the scheduler thread die
					Logger.getLogger(getClass().getName()).log(
							Level.SEVERE,
							Messages.getString("RaptorTaskManager.4")
									+ e.getStackTrace()[0].toString(), e);
				}
			}
		}
	}

	
	private class RaptorFutureTask<V> extends FutureTask<V> {
		RaptorTask<V> _task = null;

		public RaptorFutureTask(RaptorTask<V> task) {
			super(task);
			_task = task;
		}
		@Override
		protected void done() {
			// done runs on every completion path, including cancel, so get below may throw
			// CancellationException, which sets FAILED.
			super.done();
			// fetch the result so that a failure of the task is recorded
			// in the task status
			try {
				try {
					get();
				_task.setStatus(IRaptorTaskStatus.FINISHED);
				} catch (ExecutionException e) {
				// Unwraps the execution failure so the recorded throwable is the task's own error,
				// or the cause held by a TaskException.
				throw e.getCause();
				}
			} catch (Throwable e) {
				if (e instanceof TaskException)
					_task.getDescriptor().setStatus(IRaptorTaskStatus.FAILED,
							((TaskException) e).getCause());
				else
					_task.getDescriptor().setStatus(
							IRaptorTaskStatus.FAILED, e);
			}

		}

		// Here if the task is to be displayed in the ide status bar, then
		// create the IdeTaskTracker and add it to ide's tracker.
		@Override
		public void run() {
			// The status bar entry is added on the worker thread just before the task body runs.
			if (_task.getDescriptor().getRunMode() == IRaptorTaskRunMode.IDE_STATUSBAR) {
				IdeTaskTracker<V> tracker = new IdeTaskTracker<V>(
						_task.getRaptorTaskProgressUpdater(), this);
				_tracker.addTask(tracker, _task.getDescriptor().getName() );
			}
			super.run();
		}
	}

	private class IdeTaskTracker<V> implements ProgressTrackedTask {

		private IRaptorTaskProgressUpdater _taskUpdater;
		private Future<?> _future;

		public IdeTaskTracker(IRaptorTaskProgressUpdater updater,
				Future<?> future) {
			_taskUpdater = updater;
			_future = future;
		}

		public String getCurrentText() {
			return _taskUpdater.getDescriptor().getMessage();
		}

		public int getCurrentValue() {
			return _taskUpdater.getDescriptor().getProgress();

		}

		/**
		 * Progress is shown against a fixed range of 0 to 100, so the descriptor's progress is
		 * read as a percentage.
		 */
		public int getMaximum() {
			return 100;
		}

		public int getMinimum() {
			return 0;
		}

		public String getTaskDescription() {
			return _taskUpdater.getDescriptor().getName();
		}

		public boolean isIndeterminate() {
			return _taskUpdater.getDescriptor().isInDeterminate();
		}

		/**
		 * Blocks the tracker until the task ends; every outcome is ignored because the result is
		 * recorded in done.
		 */
		public void run() {
			try {
				_future.get();
			} catch (InterruptedException err) {
			} catch (CancellationException err) {
			} catch (ExecutionException err) {
			}
		}
	}

	private class DefaultTaskUIListener implements IRaptorTaskUIListener {

		RaptorTask <?> _task = null;
		List <? extends ITaskViewer> _viewers = null;

		public DefaultTaskUIListener(RaptorTask <?> task,
				List <? extends ITaskViewer > viewers) {
			super();
			_task = task;
			this._viewers = viewers;
		}
		@Override
		public void cancelClicked(RaptorTaskDescriptor descriptor) {
			if (_viewers != null) {
				//tell all viewer that the task is being cancelled (probably just the progress viewer)
				for (ITaskViewer temp :_viewers) {
					temp.taskCancelRequested(descriptor);
				}
			}
			cancelTask(_task);
		}

		@Override
		public void pauseClicked(RaptorTaskDescriptor descriptor) {
			if (_viewers != null) {
				//tell all viewer that the task is being paused (probably just the progress viewer)
				for (ITaskViewer temp :_viewers) {
					temp.taskPauseRequested(descriptor);
				}
			}
			// The button acts as a toggle: a paused task resumes and a runnable one is asked to
			// pause; any other state is ignored.
			if (_task.getStatus() == IRaptorTaskStatus.PAUSED)
				_task.resume();
			else if (_task.getStatus() == IRaptorTaskStatus.RUNNABLE){
				_task.requestPause();
			}
		}

		@Override
		public void taskClicked(RaptorTaskDescriptor descriptor) {
			if (descriptor.getRunMode() == IRaptorTaskRunMode.MODAL_OPTIONAL){
				//Bring the optional taskdialog into the foreground
				ITaskUI ui = TaskProgressViewer.getInstance().getTaskUI(descriptor);
				if (ui != null)
					shiftToForeGround(ui);
			}
		}
	 
	}

	/**
	 * @param ui 
	 * Bring the task ui (task modal dialog) taskdialog to the foreground and remove task done from taskprogress viewer.
	 */
	private void shiftToForeGround(ITaskUI ui) {
		TaskDialog dlg = _taskDialogMap.get(ui.getTaskDescriptor());
		if (dlg != null && dlg.isDisplayable()){
			// remove the active task UI to avoid double events to the task. 
			TaskProgressViewer.getInstance().removeTaskUI(ui);
			dlg.setVisible(true);
		}
	}

	private static class RaptorTaskThreadFactory implements ThreadFactory {

		private final ThreadFactory _delegate = Executors.defaultThreadFactory();
		// the name of the task about to be executed
		private String _threadName = "";
		public RaptorTaskThreadFactory() {
		}

		@Override
		public Thread newThread(Runnable r) {
			// set the thread name to what was previously recorded
			Thread result = _delegate.newThread(r);
			// With no name set, the default name from the delegate factory is kept.
			if ( _threadName != null && ! _threadName.equals("")){
				result.setName("RaptorTask: " + _threadName);
			}
			return result;
		}

		/**
		 * Synchronized because the scheduler sets the name while pool threads read it; the read in
		 * newThread is not synchronized.
		 */
		synchronized void setThreadName(String name) {
			_threadName = name;
		}
	}

	/**
	 * Remove dead tasks from _scheduledTaskMap and _taskDialogMap
	 * this is  needed to clean up leaked resources be it the task instance
	 * the dialog or any other containers or instances associated with each.
	 * we also remove all the listeners associated with each. 
	 */
	private void removeDeadTasks() {
		Iterator<?> it = _scheduledTaskMap.keySet().iterator();
		while (it.hasNext()) {
			RaptorTask<?> task = (RaptorTask<?>)it.next();
			if ((task.getStatus() == IRaptorTaskStatus.FINISHED ||
					task.getStatus() == IRaptorTaskStatus.FAILED)){
				// Listeners are cleared so that finished tasks, their UIs and their dialogs can be
				// reclaimed.
				task.getDescriptor().removeAllListeners();
				it.remove();
			}
		}
		
		//Clean up RaptorTaskTask and Descriptor instances that may have leaked.
		it = _taskDialogMap.keySet().iterator();
		while (it.hasNext()) {
			RaptorTaskDescriptor desc = (RaptorTaskDescriptor)it.next();
			if ((desc.getStatus() == IRaptorTaskStatus.FINISHED ||
					desc.getStatus() == IRaptorTaskStatus.FAILED)){
				TaskDialog dlg = _taskDialogMap.get(desc);
				// A dialog that is still showing stays open until the user closes it, but its map
				// entry is removed anyway.
				if (dlg != null && ! dlg.isVisible())
					dlg.dispose();
				desc.removeAllListeners();
				it.remove();
			}
		}
	}
}
