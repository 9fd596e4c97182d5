/*
 * Adapts a worksheet background task to the shared RaptorTaskWrapper by passing the task, its
 * listeners and its viewers straight to the superclass. The shorter constructor uses the context's
 * task viewer as the only viewer.
 */
package oracle.dbtools.worksheet;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.RaptorTaskWrapper;

public class WorksheetTaskWrapper<V> extends RaptorTaskWrapper<V> {

    public WorksheetTaskWrapper( RaptorTask<V> task, List<IRaptorTaskListener> taskListeners, List<IRaptorTaskUIListener> taskUIListeners, WorksheetContext ctx) {
    	// Collections.singletonList returns an immutable one-element list, so this viewer list
    	// cannot be added to later.
    	this(task, taskListeners, taskUIListeners, Collections.singletonList(ctx.getTaskViewer()), ctx);
    }
    
    public WorksheetTaskWrapper( RaptorTask<V> task, List<IRaptorTaskListener> taskListeners, List<IRaptorTaskUIListener> taskUIListeners, List<ITaskViewer> viewer, WorksheetContext ctx)
    {
        super( task, taskListeners, taskUIListeners, viewer );
    }

}
