/*
 * Line and column position in repeat interval text, cloneable for snapshots.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval;

public interface RepeatIntervalLocator extends Cloneable {

	public int getLineNumber();

	public int getColumnNumber();

	public Object clone();
	
}
