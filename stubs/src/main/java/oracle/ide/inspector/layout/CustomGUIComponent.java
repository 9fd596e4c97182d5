// Stand-in for the host IDE framework: a page of the property inspector that brings its own Swing panel;
// the inspector tells it when its property model is set up, changed and applied.
package oracle.ide.inspector.layout;

import javax.ide.view.GUIPanel;

import oracle.bali.inspector.PropertyModel;

public abstract class CustomGUIComponent
{
  public abstract GUIPanel getGUIPanel();

  public void onInitialize(PropertyModel model)
  {
  }

  public void onUpdate(PropertyModel model)
  {
  }

  public void onApply(PropertyModel model)
  {
  }
}
