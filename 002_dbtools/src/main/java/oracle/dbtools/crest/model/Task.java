package oracle.dbtools.crest.model;

/**
 * Deferred work run after a design is loaded, such as resolving references to objects read later.
 * Tasks are retried until execute returns true.
 */
public interface Task {

	/**
	 * @return true once the task is done, false when it must run again later.
	 */
	boolean execute();

}
