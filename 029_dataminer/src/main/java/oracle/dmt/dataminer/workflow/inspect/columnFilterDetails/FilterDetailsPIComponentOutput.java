/*
 * Inspector component that shows an OutputSettingPanel for a property model. onInitialize builds
 * the panel and onUpdate refreshes it, which requires that onInitialize has already set _gui to
 * that panel type.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.columnFilterDetails.OutputSettingPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class FilterDetailsPIComponentOutput
  extends PIComponent
{
  public FilterDetailsPIComponentOutput() {}
  
  public void onInitialize(PropertyModel model)
  {
    _gui = new OutputSettingPanel(model);
  }
  
  public void onUpdate(PropertyModel model)
  {
    ((OutputSettingPanel)_gui).updatePI(model);
  }
}
