/*
 * Queue of scheduled tasks that hands a worker the first task whose scheduling rule does not clash
 * with any running task. offer and remove lock the list and notify one waiter; takeNextTask waits
 * on the same monitor until a runnable task appears, then removes it. While scanning, each blocked
 * task gets a message naming the running task it waits for.
 */
package oracle.dbtools.raptor.backgroundTask;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class TaskLinkedList<S> extends LinkedList<RaptorTask<?>> {

	private static final long serialVersionUID = 1L;

	/**
	 * notify sits in finally, so a waiter is woken even if the add throws; it wakes only one
	 * waiting thread.
	 */
	public boolean offer(RaptorTask<?> task) {
		synchronized (this) {
			try {
				return super.offer(task);
			} finally {
				this.notify();
			}
		}
	}

	public boolean remove(Object task) {
		synchronized (this) {
			try {
				return super.remove(task);
			} finally {
				this.notify();
			}
		}
	}
	
	/**
	 * Blocks until some queued task can run alongside runningTasks, rechecking only when this list
	 * is notified. The chosen task is removed through the overridden remove, whose notify wakes
	 * another waiter to recheck.
	 */
	public RaptorTask<?> takeNextTask(Collection<RaptorTask<?>> runningTasks) throws InterruptedException {
		RaptorTask<?> task = null;
		synchronized (this) {
			while (getNextTask(runningTasks) == null) {
				wait();
			}

			task = getNextTask(runningTasks);
			remove(task);
		}

		return task;
	}

	/**
	 * Scans the whole list even after a match, so every blocked task gets its waiting message;
	 * returns the first runnable task in queue order, or null. Example: for queue A, B, C where
	 * only A conflicts, the result is B, and A's message names its blocker.
	 */
	private RaptorTask<?> getNextTask(Collection<RaptorTask<?>> runningTasks) {
		RaptorTask<?> task = null;
		// look at scheduled tasks to see if any can run
		for (Iterator<RaptorTask<?>> iter = this.iterator(); iter.hasNext();) {
			RaptorTask<?> scheduledTask = iter.next();
			RaptorTask<?> conflictingTask = getConflictingTask(scheduledTask, runningTasks);
			if (conflictingTask != null) {
				scheduledTask.getDescriptor().setMessage(MessageFormat.format(Messages.getString("TaskLinkedList.0"), conflictingTask.getDescriptor().getName())); //$NON-NLS-1$
			} else {
				if (task == null) {
					task = scheduledTask;
				}
			}
		}
		return task;
	}

	/**
	 * A task without a rule never conflicts. The check runs in both directions because
	 * isConflicting need not be symmetric.
	 */
	private RaptorTask<?> getConflictingTask(RaptorTask<?> task, Collection<RaptorTask<?>> runningTasks) {
		ISchedulingRule rule = task.getSchedulingRule();
		if (rule == null) {
			return null;
		}

		Iterator<RaptorTask<?>> iter = runningTasks.iterator();
		while (iter.hasNext()) {
			RaptorTask<?> runningTask = (RaptorTask<?>) iter.next();
			// Running tasks that have ended or released their rule no longer hold it.
			if (runningTask.getStatus() == IRaptorTaskStatus.FINISHED
					|| runningTask.getStatus() == IRaptorTaskStatus.FAILED
					|| runningTask.isSchedulingRuleReleased()) {
				continue;
			}

			ISchedulingRule runningTaskRule = runningTask.getSchedulingRule();
			if (runningTaskRule != null && (rule.isConflicting(runningTaskRule) || runningTaskRule.isConflicting(rule))) {
				return runningTask;
			}
		}

		return null;
	}

}
