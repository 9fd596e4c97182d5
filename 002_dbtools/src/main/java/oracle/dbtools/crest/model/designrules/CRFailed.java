/*
 * Non-ok result with no other flag, so it reads as an error.
 */
package oracle.dbtools.crest.model.designrules;

public class CRFailed extends CheckResult {

	CRFailed() { }
	public boolean isOk() {return false;}
}
