/*
 * Runs background tasks one after another instead of all at once. run starts the first task from
 * the shared iterator. A listener attached to each task's descriptor moves on when that task
 * finishes, fails or is cancelled: it detaches itself and submits the next task.
 */
package oracle.dbtools.scheduler.panels.common;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;

/**
 * This class can be used if for some reason you need to run RaptorTasks
 * in serialised mode, ie one after the other.
 */
public class RaptorTaskSerialiser implements Runnable{

	Vector<RaptorTask> tasks = new Vector<RaptorTask>();
	Iterator<RaptorTask> taskIterator;
	TaskListener taskListener = new TaskListener();
	RaptorTask currentTask;

	
	/**
	 * Null tasks and a null array are dropped here, while the List constructor copies the list as
	 * given, nulls included.
	 */
	public RaptorTaskSerialiser(RaptorTask... rt){
		if(rt != null){
			for(RaptorTask task: rt){
				if(task != null)tasks.add(task);
			}
		}
	}
	
	
	public RaptorTaskSerialiser(List<RaptorTask> rt){
		tasks.addAll(rt);
	}

	public void run() {
		taskIterator = tasks.iterator();
		if(taskIterator.hasNext()){
			runTask(taskIterator.next());
		}
	}
	
	private void runTask(RaptorTask task){
		currentTask = task;
		// A null task is skipped by moving straight on to the next one.
		if(currentTask != null){
			RaptorTaskDescriptor descriptor = currentTask.getDescriptor();
			System.out.println("Running task : " + descriptor.getName() + "(" + descriptor.getMessage() + ")");
			descriptor.addListener(taskListener);
			RaptorTaskManager.getInstance().addTask(currentTask);
		}else{
			nextTask();
		}
	}
	
	private void nextTask(){
		// The listener is detached before the next task starts, so a later event from the finished
		// task cannot advance the chain a second time.
		if(currentTask != null){
			currentTask.getDescriptor().removeListener(taskListener);
		}
		if(taskIterator.hasNext()){
			runTask(taskIterator.next());
		}
	}
	
	private class TaskListener extends RaptorTaskAdapter{
		public void taskCancelled(RaptorTaskEvent event) {
			nextTask();
		}

		public void taskFailed(RaptorTaskEvent event) {
			nextTask();
		}

		public void taskFinished(RaptorTaskEvent event) {
			nextTask();
		}
	}
}
