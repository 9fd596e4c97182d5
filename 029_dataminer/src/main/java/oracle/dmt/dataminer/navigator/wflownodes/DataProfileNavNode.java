/*
 * Navigator tree leaf for a data profile workflow node: it reports no children, loads its palette
 * icon on first request, and gives the name of the profile's statistics table from the node's
 * repository data.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.DataProfilePhysicalNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;

public class DataProfileNavNode extends DataProfilePhysicalNode {
  public DataProfileNavNode() {
  }

  public Icon getIcon() {
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_DATA_PROFILE_ICON"));
    }
    return _icon;
  }

  public boolean mayHaveChildren() {
    return false;
  }

  
  public String getStatsTableName(){
		// The repository data must be a DataProfileNodeType. When no statistic table is recorded,
		// null is returned instead of a name.
		DataProfileNodeType profileNode = (DataProfileNodeType)getRepositoryData();
		if(profileNode.getStatisticTable() != null)
			return (profileNode.getStatisticTable().getName());
		else
			return null;
  }
}
