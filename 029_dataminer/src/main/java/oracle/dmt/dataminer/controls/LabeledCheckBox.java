package oracle.dmt.dataminer.controls;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import oracle.ide.controls.JLabeledCheckBox;

/**
 * LabeledCheckBox is a panel that is composed of both a checkbox and a label which may have an icon
 * assigned to it.
 */
public class LabeledCheckBox extends JLabeledCheckBox
{
  // This control is positioned on the left side of the rendering
  protected JLabel leftLabel = new JLabel();
  
  /**
   * The children are removed first so that calling this again does not add them a second time.
   */
  public void configureCenteredCheckBoxWithLabel()
  {
    remove(checkBox);
    remove(label);
    remove(leftLabel);
    FlowLayout fl = new FlowLayout(FlowLayout.CENTER);
    fl.setVgap(1);
    setLayout(fl);
    add(leftLabel);
    add(checkBox);
    add(label);
    // A null background makes the panel use its parent's background.
    setBackground(null);

    leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
  }
}
