package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * A container action control grouping the controls its getChildControls gives, a line each.
 * The panel is laid out when first asked for, so a subclass may supply its children then.
 *
 */
public class GroupActionControl extends ContainerActionControl
{
  public GroupActionControl()
  {
    // A group has no name and no prompt, so it takes a whole line when nested in a property panel.
    super(null, null);
  }

  @Override
  public Component getUI()
  {
    // Built only once. Children that getChildControls gives after the first call never appear.
    if (super.getUI() == null)
    {
      JPanel panel = new JPanel(new GridBagLayout());
      List<ActionControl> children = getChildControls();
      // No vertical glue, so the group takes only the height its children need.
      PropertyPanelActionControl.layoutControls(panel, children, false);
      setUI(panel);
    }
    return super.getUI();
  }

  /**
   * A group has no value of its own; its children have theirs.
   */
  @Override
  public Value getValue()
  {
    return new Value();
  }
}
