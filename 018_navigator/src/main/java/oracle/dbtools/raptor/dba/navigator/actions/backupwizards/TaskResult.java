package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

/**
 * The outcome of a wizard's commit task: whether it succeeded, the message for the user and the
 * exception that made it fail, if any.
 */
public class TaskResult {
    /**
     * By default status is false and message and exception are null. A commit task that sets no
     * message leaves the user with no dialog.
     */
    private boolean _status;
    private String _message;
    private Exception _exception;

    public boolean getStatus() {
        return _status;
    }

    public void setStatus(boolean status) {
        _status = status;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        _message = message;
    }

    public Exception getException() {
        return _exception;
    }

    public void setException(Exception exception) {
        _exception = exception;
    }
}
