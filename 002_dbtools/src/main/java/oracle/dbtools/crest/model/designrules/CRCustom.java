/*
 * Non-ok result flagged custom, so its custom error type labels it.
 */
package oracle.dbtools.crest.model.designrules;

public class CRCustom extends CheckResult {

    CRCustom() { }
    public boolean isOk() {return false;}
    
    public boolean isCustom() {return true;}
}
