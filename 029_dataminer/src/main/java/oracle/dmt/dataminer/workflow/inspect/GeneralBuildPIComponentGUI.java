/*
 * Declares what a build-node inspector GUI provides: its context and target build node from a
 * property model, a search clear-state flag, its panel, and writability.
 */
package oracle.dmt.dataminer.workflow.inspect;

import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.ide.Context;

public interface GeneralBuildPIComponentGUI {
  Context getContext(PropertyModel model);

  AbstractBuildNode getTargetNode(PropertyModel model);
  
  void setClearState(boolean val);
  
  boolean getClearState();
  
  JPanel getGUIComponent();
  
  boolean isWritable();
}
