/*
 * Leaf navigator node for a create-table step. It shows a lazily cached palette icon and exposes
 * the table name from its CreateTableNodeType repository data.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.PhysicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;

public class CreateTableNavNode extends PhysicalDataNode {

  public CreateTableNavNode() {
    super();
  }

  public boolean mayHaveChildren() {
    return false;
  }

  @Override
  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_CREATE_TABLE_ICON"));
    }
    return _icon;
  }
  public String getTableName() {
    // The repository data must be a CreateTableNodeType or the cast throws; a missing table name
    // comes back as null.
    CreateTableNodeType tType = (CreateTableNodeType)getRepositoryData();
    if (tType.getTableName() != null) {
        return tType.getTableName();
    }
    return null;
  }

}
