/*
 * Extends the result panel contract for panels backed by a background task, adding access to that
 * task's viewer and listener.
 */
package oracle.dbtools.worksheet;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;

public interface WorksheetTaskResultPanel extends WorksheetResultPanel
{

	/**
	 * @return task viewer
	 */

	public ITaskViewer getTaskViewer();

	/**
	 * @return IRaptorTaskListener
	 */

	public IRaptorTaskListener getTaskListener();
}
