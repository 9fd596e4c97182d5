/*
 * Hosts the apply-text panel in the property inspector. onInitialize must run before onUpdate,
 * which casts _gui back to the ApplyTextPanel that onInitialize created.
 */
package oracle.dmt.dataminer.workflow.inspect.applyText;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.applyText.ApplyTextPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class ApplyTextPIComponentTransform
  extends PIComponent
{
  public void onInitialize(PropertyModel propertyModel)
  {
    _gui = new ApplyTextPanel(propertyModel);
  }

  public void onUpdate(PropertyModel propertyModel)
  {
    ((ApplyTextPanel) this._gui).updatePI(propertyModel);
  }
}
