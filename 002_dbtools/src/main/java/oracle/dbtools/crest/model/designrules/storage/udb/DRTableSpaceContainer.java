/*
 * Design rule for a UDB tablespace. Only tablespaces whose managed-by value is DATABASE, in any
 * case, are checked, and they fail when they list more than one container; zero or one container
 * is OK. Tablespaces managed any other way pass at once, with a message that includes the
 * tablespace name.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that no more than 1 container may be assigned to Database
 * Tablespaces.
 */
public class DRTableSpaceContainer extends AbstractDRStorageDesign {

    private final String RULE_ID = "B45A54DF-80CB-F4C8-8869-57A3687111B0"; //$NON-NLS-1$

    public DRTableSpaceContainer(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRTableSpaceContainer.CheckContainersCountForDatabaseTablespaces")); //$NON-NLS-1$
        this.setDescription(Messages
                .getString("DRTableSpaceContainer.DatabaseTablespacesShouldHaveMaximumOneContainer")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        TableSpaceUDB tableSpace = (TableSpaceUDB) object;
        // getManagedBy is dereferenced directly, so it must return a non-null value here. The
        // comparison ignores case, so database and DATABASE both qualify.
        if (tableSpace.getManagedBy().equalsIgnoreCase("DATABASE")) {
            // Two containers give a length of 2, which is more than 1, so the check fails. An
            // empty array passes, the same as a single container.
            if (tableSpace.getContainers().length > 1) {
                return CheckResult
                        .createFailed(
                                tableSpace,
                                this,
                                Messages.getString("DRTableSpaceContainer.TablespaceCouldHaveMaximumOneContainer")); //$NON-NLS-1$
            }
            return CheckResult
                    .createOk(
                            tableSpace,
                            this,
                            Messages.getString("DRTableSpaceContainer.ContainersAreNoMoreThanOne")); //$NON-NLS-1$
        }
        // Any managed-by value other than DATABASE ends here. MessageFormat fills in the
        // tablespace name as argument 0 of the message pattern.
        return CheckResult
                .createOk(
                        tableSpace,
                        this,
                        MessageFormat
                                .format(Messages
                                        .getString("DRTableSpaceContainer.IsSystemTablespace"), tableSpace.getName())); //$NON-NLS-1$
    }

    @Override
    public String getRuleId() {
        return this.RULE_ID;
    }

    @Override
    public int getType() {
        // 0 matches the failed result this rule reports.
        return 0;
    }
}
