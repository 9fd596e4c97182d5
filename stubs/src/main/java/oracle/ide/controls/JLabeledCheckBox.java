// Stand-in for the host IDE framework: a check box with a label beside it (a panel holding both).
package oracle.ide.controls;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JLabeledCheckBox extends JPanel
{
  public JCheckBox checkBox = new JCheckBox();
  public Label label = new Label();

  public JLabeledCheckBox()
  {
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));
    add(checkBox);
    add(label);
  }

  /** Shows the check box alone, centred in the panel. */
  public void configureCenteredNoLabel()
  {
    removeAll();
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));
    add(checkBox);
  }

  /** The label beside the check box; drawn as selected and with a focus border as a table cell asks. */
  public static class Label extends JLabel
  {
    public void setSelected(boolean selected)
    {
      setOpaque(selected);
      setBackground(selected ? UIManager.getColor("Table.selectionBackground") : null);
    }

    public void setHasFocus(boolean focus)
    {
      setBorder(focus ? UIManager.getBorder("Table.focusCellHighlightBorder") : BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }
  }
}
