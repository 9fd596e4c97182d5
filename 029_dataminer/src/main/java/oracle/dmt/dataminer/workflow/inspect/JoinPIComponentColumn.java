/*
 * Shows an OutputColumnPanel in the inspector, built from the property model in onInitialize and
 * refreshed through updatePI in onUpdate.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.join.OutputColumnPanel;

/**
 * Add Output Column panel to a custom component
 */
public class JoinPIComponentColumn extends PIComponent
{
  public JoinPIComponentColumn()
  {
  }
  
  public void onInitialize(PropertyModel model)
  {
    _gui = new OutputColumnPanel(model);
  }

  /**
   * Relies on onInitialize having already stored the panel in _gui.
   */
  public void onUpdate(PropertyModel model)
  {
     ((OutputColumnPanel)_gui).updatePI(model);
  }  
}
