/*
 * Navigator leaf for an update table workflow node: it caches its palette icon on first request
 * and reports the target table name from the node's repository data.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.PhysicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;

public class UpdateTableNavNode extends PhysicalDataNode {
  public UpdateTableNavNode() {
  }

  public boolean mayHaveChildren() {
    return false;
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_UPDATE_TABLE_ICON"));
    }
    return _icon;
  }

  /**
   * Returns the table name
   *
   * @return The name of the update target table, or null if none is set
   */
    
   public String getTableName() {
       // The repository data must be an UpdateTableNodeType. The target table is checked for null
       // before its name is read.
       UpdateTableNodeType updateTableNode = (UpdateTableNodeType) getRepositoryData();
     if (updateTableNode.getUpdateTargetTable() != null) {
         return (updateTableNode.getUpdateTargetTable().getName());
     } else {
         return null;
     }
  }
}
