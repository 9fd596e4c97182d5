package oracle.dbtools.raptor.ui.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * A container action control showing two controls on one line, each after its prompt.
 * The second control may be null, leaving the first alone on its line.
 *
 */
public class SideBySideActionControl extends ContainerActionControl
{
  private List<ActionControl> _childControls = new ArrayList<ActionControl>();

  /**
   * @param left the control on the left
   * @param right the control on the right, or null
   * @param gaps the space between the two, in layout gaps
   */
  public SideBySideActionControl(String name, String description, ActionControl left, ActionControl right, int gaps)
  {
    super(name, description);
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setName(name);
    int col = 0;
    for (ActionControl control : new ActionControl[] { left, right })
    {
      // A null control is skipped and left out of the child controls.
      if (control == null)
        continue;
      _childControls.add(control);
      // Only the control in column 0 gets no gap. The next gets 5 pixels per gap, e.g. gaps 2
      // gives 10. With a null left control, the right one is in column 0 and gets none.
      int before = col == 0 ? 0 : 5 * gaps;
      if (control.getPrompt() != null)
      {
        JLabel label = new JLabel(control.getPrompt());
        label.setLabelFor(control.getUI());
        panel.add(label, new GridBagConstraints(col++, 0, 1, 1, 0d, 0d, GridBagConstraints.LINE_START,
            GridBagConstraints.NONE, new Insets(0, before, 0, 5), 0, 0));
        // The gap went before the label, so the control sits right after its label.
        before = 0;
      }
      panel.add(control.getUI(), new GridBagConstraints(col++, 0, 1, 1, 1d, 1d, GridBagConstraints.FIRST_LINE_START,
          GridBagConstraints.BOTH, new Insets(0, before, 0, 0), 0, 0));
    }
    setUI(panel);
  }

  @Override
  public List<ActionControl> getChildControls()
  {
    return _childControls;
  }

  /**
   * The pair has no value of its own; the two controls have theirs.
   */
  @Override
  public Value getValue()
  {
    return new Value();
  }
}
