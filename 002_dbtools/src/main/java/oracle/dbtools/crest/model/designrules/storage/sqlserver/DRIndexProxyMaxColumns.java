package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.relational.DRIndexMaxColumns;

/**
* Checks for maximum number of columns at an index.
* 
*/
public class DRIndexProxyMaxColumns extends DRIndexMaxColumns {

    /** The rules ID */
    private final String RULE_ID = "BBA8F104-65B5-3626-61F4-5AD51E1D564A"; //$NON-NLS-1$

    /**
    * Instantiates a new DR normal column index checks with the maximum of allowed columns.
    * @param allowedColumns the number of allowed columns
    * @param vendorName the name of the vendor
    */
    public DRIndexProxyMaxColumns(int allowedColumns, String vendorName) {
        super(allowedColumns);
        // The vendor name becomes the context string shown with the inherited column-count
        // results.
        this.setContextString(vendorName);
    }

    @Override
    public CheckResult doCheck(Object object) {
        final IndexProxy iProxy = (IndexProxy)object;
        // The inherited check runs on the wrapped index, so the result refers to that index rather
        // than to the proxy.
        return super.doCheck(iProxy.getObject());
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }
}
