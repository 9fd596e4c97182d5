/*
 * Checked exception for task errors, constructed only from a wrapped cause.
 */
package oracle.dbtools.raptor.backgroundTask;

public class TaskException extends Exception {

	public TaskException(Throwable cause){
		super(cause);
	}
}
