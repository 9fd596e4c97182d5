/*
 * Supplies the text node's custom inspector panel: onInitialize builds a TextPanel from the
 * property model, and onUpdate passes later models to that same panel.
 */
package oracle.dmt.dataminer.workflow.inspect.text;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.text.TextPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

/**
 * TextPIComponentTransform represents TextNode/Component GUI.
 */
public class TextPIComponentTransform
  extends PIComponent
{
  @Override
  public void onInitialize(PropertyModel ie)
  {
    _gui = new TextPanel(ie);
  }
  
  
  @Override
  public void onUpdate(PropertyModel ie)
  {
    
    ((TextPanel)_gui).updatePI(ie);
    
  }  
}
