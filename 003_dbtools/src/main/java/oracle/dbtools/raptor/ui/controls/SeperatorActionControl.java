package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import javax.swing.JSeparator;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control drawing a horizontal line between the controls above and below it.
 * It has no name and no value.
 *
 */
public class SeperatorActionControl extends ActionControl
{
  private JSeparator _separator = new JSeparator();

  public SeperatorActionControl()
  {
    // A line has neither name nor description, and getValue gives a new empty Value on each call.
    super(null, null);
  }

  @Override
  public Value getValue()
  {
    return new Value();
  }

  @Override
  public Component getUI()
  {
    return _separator;
  }

  /**
   * A line has nothing to edit.
   */
  @Override
  public void setEditable(boolean flag)
  {
  }
}
