/*
 * Checked exception whose message the command-line entry points print as usage help.
 */
package oracle.dbtools.raptor.migration.applications.addin;

public class ProcessorException extends Exception {

	private static final long serialVersionUID = 6411977141337567126L;

	public ProcessorException(final String p_msg) {
		super(p_msg);
	}
}
