package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control whose UI holds the UIs of child controls; editing and enabling pass on to the
 * children.
 */
public abstract class ContainerActionControl extends ActionControl
{
  /**
   * Null until a subclass calls setUI.
   */
  private Component _ui;

  public ContainerActionControl(String name, String description)
  {
    super(name, description);
  }

  protected void setUI(Component ui)
  {
    _ui = ui;
  }

  public Component getUI()
  {
    return _ui;
  }

  /**
   * Only the children change; the container's own UI keeps its state.
   */
  public void setEditable(boolean flag)
  {
    for (ActionControl child : getChildControls())
      child.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    for (ActionControl child : getChildControls())
      child.enableUI(flag);
  }
}
