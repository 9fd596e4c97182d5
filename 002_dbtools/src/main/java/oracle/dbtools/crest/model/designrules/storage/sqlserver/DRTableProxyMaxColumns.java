package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxColumns;

/**
* Checks for the maximum columns allowed per table for this storage design.
*/
public class DRTableProxyMaxColumns extends DRTableMaxColumns {

    /** The rules ID */
    private final String RULE_ID = "F2F5084A-ABCD-B30F-7BEE-6DEB3A2A6788";

    /**
    * Instantiates a new DR-Check for the max number of columns per table.
    * 
    * @param allowedColumns the number of allowed columns
    * @param vendorName the name of the vendor.
    */
    public DRTableProxyMaxColumns(int allowedColumns, String vendorName) {
        super(allowedColumns);
        setContextString(vendorName);
    }

    @Override
    public CheckResult doCheck(Object object) {
        final TableProxy tableProxy = (TableProxy)object;
        // The inherited check runs on the wrapped table.
        final CheckResult checkResult = super.doCheck(tableProxy.getObject());
        // The affected object is switched back to the proxy so the result points at the
        // storage-design item; unlike the index check, this one does it.
        checkResult.setAffected(tableProxy);
        return checkResult;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }

}
