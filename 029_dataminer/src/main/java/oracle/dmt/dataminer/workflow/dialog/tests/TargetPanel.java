package oracle.dmt.dataminer.workflow.dialog.tests;

import oracle.bali.inspector.PropertyModel;

/**
 * The test node's target, target type and case id in the property inspector: the test panel
 * without its table of tested models.
 */
public class TargetPanel extends TestModelPanel
{
  public TargetPanel(PropertyModel model)
  {
    // false is what leaves out the table of tested models.
    super(model, false);
  }
}
