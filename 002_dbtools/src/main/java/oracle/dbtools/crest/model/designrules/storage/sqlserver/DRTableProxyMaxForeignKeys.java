package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for the number of foreign keys in a table, and fails if there are more than 253 FK.
* 
*/
public class DRTableProxyMaxForeignKeys extends AbstractDRStorageDesign {

    /** The rules ID */
    private final String RULE_ID = "D7DE09A0-F1D1-5974-60AB-451FF4A9DC62";

    /**
    * Instantiates a new DR table check for the maximum allowed number of foreign keys for a table.
    * @param storageDesign the storage design to check
    */
    public DRTableProxyMaxForeignKeys(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRTableProxyMaxForeignKeys.CheckCountFK")); //$NON-NLS-1$
        setDescription(Messages.getString("DRTableProxyMaxForeignKeys.TableCanContainMax253FK")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        // The cast assumes the proxy always wraps a relational table.
        final Table table = (Table)((TableProxySqlServer)object).getObject();
        // 253 foreign keys pass; a table with 254 or more fails.
        if(table.getFKAssociations().length>253) {
            return CheckResult.createFailed(
                        object,
                        this,
                        Messages.getString("DRTableProxyMaxForeignKeys.TableHasMoreThan253FK") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                object,
                this,
                Messages.getString("DRTableProxyMaxForeignKeys.TheCountFKIsValid") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        return 0;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }
}
