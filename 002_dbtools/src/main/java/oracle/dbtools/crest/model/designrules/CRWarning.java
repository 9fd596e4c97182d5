/*
 * Non-ok result flagged as a warning instead of an error.
 */
package oracle.dbtools.crest.model.designrules;

public class CRWarning extends CheckResult {


	CRWarning() {
	}
	public boolean isOk() {return false;}
	public boolean isWarning() {return true;}
}
