/*
 * Inspector component that builds a ModelDetailsPIComponentOutputPanel on initialize and, on each
 * update, passes the property model to that panel's updatePI to refresh it.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;

public class ModelDetailsPIComponentOutput extends PIComponent
{
  public ModelDetailsPIComponentOutput()
  {
  }

  public void onInitialize(PropertyModel model)
  {
    _gui = new ModelDetailsPIComponentOutputPanel(model);
  }

  public void onUpdate(PropertyModel model)
  {
    ModelDetailsPIComponentOutputPanel modelsPanel = (ModelDetailsPIComponentOutputPanel) _gui;
    modelsPanel.updatePI(model);
  }
}
