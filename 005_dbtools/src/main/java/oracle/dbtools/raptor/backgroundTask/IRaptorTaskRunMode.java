package oracle.dbtools.raptor.backgroundTask;

/**
 * How a task shows its progress while it runs.
 */
public enum IRaptorTaskRunMode
{
    /** No visual component at all. */
    NO_GUI,
    /** A modal progress dialog. */
    MODAL,
    /** A modal progress dialog that can be sent to the background. */
    MODAL_OPTIONAL,
    /** A row in the task progress viewer. */
    TASKVIEWER,
    /** An entry in the IDE status bar. */
    IDE_STATUSBAR
}
