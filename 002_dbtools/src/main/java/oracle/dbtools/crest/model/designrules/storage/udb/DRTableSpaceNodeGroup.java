/*
 * Design rule that ties the temporary node group from NodeGroupSetUDBv71.getTempNodeGroup to
 * SYSTEM TEMPORARY tablespaces, in both directions. A SYSTEM TEMPORARY tablespace whose node group
 * is a different one fails. Any other tablespace that has the temporary node group also fails.
 * Each failure message has the temporary node group's name filled in. A tablespace with no node
 * group passes, as does any tablespace whose data type and node group agree.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupSetUDBv71;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that Nodegroup must be IBMTEMPGROUP for system temporary
 * TableSpace and only for System temporary TableSpace.
 * */
public class DRTableSpaceNodeGroup extends AbstractDRStorageDesign {

    private final String RULE_ID = "79A61EB9-E014-BFF8-2430-4D07B2B0C168"; //$NON-NLS-1$

    public DRTableSpaceNodeGroup(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRTableSpaceNodeGroup.CheckNodegroup")); //$NON-NLS-1$
        this.setDescription(Messages
                .getString("DRTableSpaceNodeGroup.NodegroupMustBeIBMTEMPGROUP")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object object) {
        TableSpaceUDB tablespace = (TableSpaceUDB) object;
        // First case: a node group is set, the data type is SYSTEM TEMPORARY ignoring case, and
        // the node group does not equal the temporary one. The null test comes first, so equals is
        // never called on a null node group.
        if (tablespace.getNodeGroup() != null
                && tablespace.getDataType().equalsIgnoreCase("SYSTEM TEMPORARY") //$NON-NLS-1$
                && !tablespace.getNodeGroup().equals(
                        NodeGroupSetUDBv71.getTempNodeGroup())) {
            return CheckResult
                    .createFailed(
                            tablespace,
                            this,
                            MessageFormat
                                    .format(Messages
                                            .getString("DRTableSpaceNodeGroup.SystemTempTablespaceMustHave"), NodeGroupSetUDBv71.getTempNodeGroup().getName())); //$NON-NLS-1$
        } else if (tablespace.getNodeGroup() != null
                && !tablespace.getDataType().equalsIgnoreCase(
                        "SYSTEM TEMPORARY") //$NON-NLS-1$
                && tablespace.getNodeGroup().equals(
                        NodeGroupSetUDBv71.getTempNodeGroup())) {
            // Second case, the mirror of the first: a node group is set, the data type is anything
            // but SYSTEM TEMPORARY, and the node group equals the temporary one. A tablespace of
            // another data type placed in the temporary group fails here.
            return CheckResult
                    .createFailed(
                            tablespace,
                            this,
                            MessageFormat
                                    .format(Messages
                                            .getString("DRTableSpaceNodeGroup.TablespaceMayNotHave"), NodeGroupSetUDBv71.getTempNodeGroup().getName())); //$NON-NLS-1$
        }
        // Reached when the node group is null or when it agrees with the data type: a SYSTEM
        // TEMPORARY tablespace in the temporary group, or another type in any other group.
        return CheckResult
                .createOk(
                        tablespace,
                        this,
                        Messages.getString("DRTableSpaceNodeGroup.NodegroupIsOK")); //$NON-NLS-1$
    }

    @Override
    public String getRuleId() {
        return this.RULE_ID;
    }

    @Override
    public int getType() {
        // 0 matches the failed results above.
        return 0;
    }
}
