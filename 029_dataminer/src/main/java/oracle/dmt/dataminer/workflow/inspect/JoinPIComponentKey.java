/*
 * Shows a JoinColumnPanel in the inspector, built from the property model in onInitialize and
 * refreshed through updatePI in onUpdate.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.join.JoinColumnPanel;

/**
 * Add Join Column panel to a custom component
 */
public class JoinPIComponentKey extends PIComponent
{
  public JoinPIComponentKey()
  {
  }
  
  public void onInitialize(PropertyModel model)
  {
    _gui = new JoinColumnPanel(model);
  }

  /**
   * Relies on onInitialize having already stored the panel in _gui.
   */
  public void onUpdate(PropertyModel model)
  {
    ((JoinColumnPanel)_gui).updatePI(model);
  }  

}
