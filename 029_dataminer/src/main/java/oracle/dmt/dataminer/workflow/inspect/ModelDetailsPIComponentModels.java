/*
 * Inspector component that builds a ModelDetailsPIComponentModelsPanel on initialize and, on each
 * update, passes the property model to that panel's updatePI.
 */
package oracle.dmt.dataminer.workflow.inspect;

import oracle.bali.inspector.PropertyModel;

public class ModelDetailsPIComponentModels extends PIComponent
{
  public ModelDetailsPIComponentModels()
  {
  }

  public void onInitialize(PropertyModel model)
  {
    _gui = new ModelDetailsPIComponentModelsPanel(model);
  }

  public void onUpdate(PropertyModel model)
  {
    ModelDetailsPIComponentModelsPanel modelsPanel = (ModelDetailsPIComponentModelsPanel)_gui;
    modelsPanel.updatePI(model);
  }
}
