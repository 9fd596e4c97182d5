/*
 * Shows a FilterPanel in the inspector, built from the property model in onInitialize and
 * refreshed through updatePI in onUpdate.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.join.FilterPanel;

/**
 * Add Filter panel to a custom component
 */
public class JoinPIComponentFilter extends PIComponent
{
  public JoinPIComponentFilter()
  {
  }
  
  public void onInitialize(PropertyModel model)
  {
    _gui = new FilterPanel(model);
  }

  /**
   * Relies on onInitialize having already stored the panel in _gui.
   */
  public void onUpdate(PropertyModel model)
  {
     ((FilterPanel)_gui).updatePI(model);
  }  

}
