/*
 * Plain passing result that reports ok and sets no other flag.
 */
package oracle.dbtools.crest.model.designrules;

public class CROk extends CheckResult {

	
	
	CROk() { }
	public boolean isOk() {return true;}
}
