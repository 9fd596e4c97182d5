package oracle.dbtools.raptor.ui.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * A container action control laying out its child controls one a line, each with its prompt
 * before it; a child without a prompt takes the whole line.
 *
 */
public class PropertyPanelActionControl extends ContainerActionControl
{
  /**
   * Built at construction, unlike GroupActionControl, which lays out on first getUI.
   */
  private JPanel _panel = new JPanel(new GridBagLayout());
  private List<ActionControl> _childControls = new ArrayList<ActionControl>();
  private boolean _springVertical;

  public PropertyPanelActionControl()
  {
    this(null, null);
  }

  public PropertyPanelActionControl(List<ActionControl> childControls)
  {
    this(null, null, childControls);
  }

  public PropertyPanelActionControl(String name, String description)
  {
    super(name, description);
    _panel.setName(name);
    setUI(_panel);
  }

  public PropertyPanelActionControl(String name, String description, List<ActionControl> childControls)
  {
    this(name, description);
    addChildControls(childControls);
  }

  public void addChildControls(List<ActionControl> childControls)
  {
    _childControls.addAll(childControls);
    // Every child is laid out again on each add.
    layoutControls(_panel, _childControls, _springVertical);
  }

  @Override
  public List<ActionControl> getChildControls()
  {
    // The live list. Adding to it directly does not lay the panel out; use addChildControls.
    return _childControls;
  }

  @Override
  public JPanel getUI()
  {
    return _panel;
  }

  /**
   * Whether the space left below the children stays empty, so that they keep to the top.
   */
  public void setSpringVertical(boolean spring)
  {
    _springVertical = spring;
    // Laid out again at once, so the change shows even after the panel is displayed.
    layoutControls(_panel, _childControls, _springVertical);
  }

  /**
   * A panel of controls has no value of its own; its children have theirs.
   */
  @Override
  public Value getValue()
  {
    return new Value();
  }

  /**
   * Lays the controls out in the panel, a line each: prompt, then the control's UI.
   */
  static void layoutControls(JPanel panel, List<ActionControl> controls, boolean springVertical)
  {
    // Cleared first, so laying out again does not add components twice.
    panel.removeAll();
    int row = 0;
    for (ActionControl control : controls)
    {
      // 5 pixels above each line except the first.
      int top = row == 0 ? 0 : 5;
      // a control that may grow in height takes the height left
      boolean fill = control.isFillVertical();
      // a button or check box showing its own text needs no prompt beside it
      boolean ownText = control.getUI() instanceof AbstractButton && ((AbstractButton)control.getUI()).getText() != null;
      if (control.getPrompt() != null && !ownText)
      {
        JLabel label = new JLabel(control.getPrompt());
        // Ties the label to the control, so the label's mnemonic and accessibility point to it.
        label.setLabelFor(control.getUI());
        panel.add(label, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.LINE_START,
            GridBagConstraints.NONE, new Insets(top, 0, 0, 5), 0, 0));
        // Only the control's column takes extra width (weightx 1), and the prompts keep their own
        // width.
        panel.add(control.getUI(), new GridBagConstraints(1, row, 1, 1, 1d, fill ? 1d : 0d, GridBagConstraints.LINE_START,
            fill ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(top, 0, 0, 0), 0, 0));
      }
      else
      {
        // With no prompt, the control spans both columns.
        panel.add(control.getUI(), new GridBagConstraints(0, row, 2, 1, 1d, fill ? 1d : 0d, GridBagConstraints.LINE_START,
            fill ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(top, 0, 0, 0), 0, 0));
      }
      row++;
    }
    if (springVertical)
    {
      // The glue takes the spare height, so the rows keep to the top. A filling control also has
      // weighty 1 and shares that height with the glue.
      panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, row, 2, 1, 1d, 1d, GridBagConstraints.PAGE_START,
          GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    // Components changed after the panel may already be shown, so it is laid out again.
    panel.revalidate();
  }
}
