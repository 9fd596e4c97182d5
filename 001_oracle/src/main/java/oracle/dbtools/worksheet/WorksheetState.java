/*
 * The three states a result tab can report: opened, closed or pinned.
 */
package oracle.dbtools.worksheet;

public enum WorksheetState {

	OPENED,
	CLOSED,
	PINNED
	

}
