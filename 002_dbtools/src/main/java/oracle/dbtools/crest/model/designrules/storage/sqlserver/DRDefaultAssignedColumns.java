/*
 * Warns when a SQL Server default object is bound to no column. doCheck walks every column proxy
 * of the storage design returned by the default itself, looking for a column that has its default
 * defined and points to this very object. It returns an OK result on the first hit, or a warning
 * when the scan ends without one. getType returns 1, matching the other warning check in this
 * package.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ColumnProxySqlServerv2k;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Checks for default object is not assigned to any column.
* 
*/
public class DRDefaultAssignedColumns extends AbstractDRStorageDesign{

    /** The rules ID */
    private final String RULE_ID = "297288BC-E64C-31EC-C434-4A188B46A1DB";

    /**
    * Instantiates a new check for default object is not assigned to any column. 
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRDefaultAssignedColumns(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRDefaultAssignedColumns.CheckForAssignedColumns")); //$NON-NLS-1$
        setDescription(Messages.getString("DRDefaultAssignedColumns.DefaultObjectShouldBeAssigned1Column")); //$NON-NLS-1$
    }
    
    @Override
    public CheckResult doCheck(Object object) {
        final DefaultSqlServer def = (DefaultSqlServer)object;
        boolean defaultAssigned = false;
        // The design is taken from the default object, not from the constructor argument. An empty
        // column set ends the loop at once and yields the warning.
        for(Iterator it=def.getStorageDesign().getColumnProxySet().iterator();it.hasNext();) {
        	// Each column proxy is cast to the v2k class, so any other kind of column proxy in the
        	// set raises ClassCastException.
        	ColumnProxySqlServerv2k col = (ColumnProxySqlServerv2k)it.next();
        	// This is an identity comparison, so a different default object with equal content
        	// does not count. Both conditions are needed: a column that still references the
        	// default but has getDefineDefault false is ignored.
        	if(col.getDefineDefault() && col.getDefaultObject()==def) {
        		defaultAssigned=true;
        		break;
        	}
        }
        if(defaultAssigned) {
            return CheckResult.createOk(
                    object,
                    this,
                    Messages.getString("DRDefaultAssignedColumns.TheDefaultObjectHasAssignedColumns") //$NON-NLS-1$
            );
        } else {
            return CheckResult.createWarning(
                    object,
                    this,
                    Messages.getString("DRDefaultAssignedColumns.DefaultObjectDoesNotHaveColumnsAssigned") //$NON-NLS-1$
            );
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        return 1;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }

}
