/*
 * Navigator tree leaf for a data source workflow node: it caches its palette icon on first request
 * and reads the source table name from the node's repository data.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.PhysicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;

public class DataSourceNavNode extends PhysicalDataNode {
  public DataSourceNavNode() {
  }

  public boolean mayHaveChildren() {
    return false;
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_DATA_SOURCE_ICON"));
    }
    return _icon;
  }

  /**
   * Returns the table name
   *
   * @return The name of the source table
   */
  public String getTableName() {
    // The repository data must be a DataSourceNodeType with a source table set, because the
    // table's name is read with no check.
    DataSourceNodeType dataSourceNode = (DataSourceNodeType)getRepositoryData();
    return dataSourceNode.getSourceTable().getName();
  }
}
