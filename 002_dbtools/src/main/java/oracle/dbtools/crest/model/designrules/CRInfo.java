/*
 * Passing result that is also flagged as information.
 */
package oracle.dbtools.crest.model.designrules;

public class CRInfo extends CheckResult {


	
	public boolean isInfo() {return true;}
	

	public boolean isOk() {return true;}
}
