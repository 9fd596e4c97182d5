/*
 * Contract for a holder of task UIs: it builds or looks up the UI for a descriptor, displays it,
 * and forwards cancel and pause requests.
 */
package oracle.dbtools.raptor.backgroundTask.ui;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

public interface ITaskViewer {

	public void addTaskUI(ITaskUI taskComp);
	
	public ITaskUI createTaskUI(RaptorTaskDescriptor task);
	
	public ITaskUI getTaskUI(RaptorTaskDescriptor task);
	
	public void taskCancelRequested(RaptorTaskDescriptor task);
	
	public void taskPauseRequested(RaptorTaskDescriptor task);
	
}
