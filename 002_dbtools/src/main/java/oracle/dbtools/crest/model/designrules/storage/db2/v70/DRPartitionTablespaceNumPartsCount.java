/*
 * Design rule for a DB2 tablespace: when the tablespace type is PARTITIONED, its partition count
 * must lie between 1 and 254 inclusive. Tablespaces of any other type report OK whatever their
 * count.
 */
package oracle.dbtools.crest.model.designrules.storage.db2.v70;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRPartitionTablespaceNumPartsCount extends AbstractDRStorageDesign {
  private final String RULE_ID = "944790D2-0FD4-67E0-FF86-7613EFA2C9E9";
  
  public DRPartitionTablespaceNumPartsCount(StorageDesign storageDesign) {
    super(storageDesign);
    setName(Messages.getString("DRPartitionTablespaceNumPartsCount.CheckPartitionedTablespacesNumPartsCount")); //$NON-NLS-1$
    setDescription(Messages.getString("DRPartitionTablespaceNumPartsCount.NumPartsCountPartitionedTablespaces"));//$NON-NLS-1$
  }
  
  public CheckResult doCheck(Object obj) {
    // Expects a TableSpaceDB2; other objects throw ClassCastException.
    TableSpaceDB2 tbsp = (TableSpaceDB2)obj;
    // The type test ignores case, so PARTITIONED in any casing counts; a null type never matches
    // and goes to the not-partitioned OK result.
    if ("PARTITIONED".equalsIgnoreCase(tbsp.getType())) { //$NON-NLS-1$
      // Example: a count of 0 or 255 fails, while 1 and 254 pass.
      if (tbsp.getNumParts() < 1 || tbsp.getNumParts() > 254) {
        return CheckResult.createFailed(tbsp, this, Messages.getString("DRPartitionTablespaceNumPartsCount.NumPartsShouldBeBetween254")); //$NON-NLS-1$
      } else {
        return CheckResult.createOk(tbsp, this, Messages.getString("DRPartitionTablespaceNumPartsCount.NumPartsCountValid")); //$NON-NLS-1$
      }
    } else {
      return CheckResult.createOk(tbsp, this, Messages.getString("DRPartitionTablespaceNumPartsCount.CurrentTablespaceNotPartitioned")); //$NON-NLS-1$
    }
  }
  
  @Override
  public int getType() {
    return 0;
  }
  
  @Override
  public String getRuleId() {
    return RULE_ID;
  }
  
}
