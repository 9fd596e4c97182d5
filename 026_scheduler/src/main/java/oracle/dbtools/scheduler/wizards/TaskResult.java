/*
 * Mutable outcome of commit work: status, message and exception. Status starts false, so code that
 * never calls setStatus(true) reports failure.
 */
package oracle.dbtools.scheduler.wizards;

public class TaskResult {
	private boolean _status;
	private String _message;
	private Exception _exception;

	public void setStatus(boolean status) {
		_status = status;
	}

	public boolean getStatus() {
		return _status;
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
