/*
 * Childless navigator leaf for a sample workflow node; apart from that, it only supplies the
 * sample palette icon, which it loads lazily.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class SampleNavNode extends LogicalDataNode{
    public SampleNavNode() {
    }
    public boolean mayHaveChildren() {
      return false;
    }

    public Icon getIcon() {
      if (_icon == null) {
        // The first call loads the icon, and later calls return the cached instance.
        _icon = UIResourceHelper.getImageIcon(getClass(),
                                            WorkflowEditorLrb.get("PALETTE_SAMPLE_ICON"));
      }
      return _icon;
    }
}
