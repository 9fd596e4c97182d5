/*
 * Wraps another ActionControl so that its component sits in one panel with a small icon-only edit
 * button to its right. Value and editability are delegated to the wrapped control. Listeners added
 * here go to the button, so the caller decides what the button opens.
 */
package oracle.dbtools.scheduler.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.javatools.icons.OracleIcons;

public class EllipsisButtonActionControl extends ActionControl
{
  private JButton editButton = new JButton();
  /**
   * Taken once from the wrapped control; since a Swing component has one parent, it lives only
   * inside gui afterwards.
   */
  private Component actionComponent;
  private JPanel gui = new JPanel();
  private ActionControl actionControl;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  public EllipsisButtonActionControl(ActionControl ac)
  {
    super(ac.getName(),ac.getPrompt());
    actionControl = ac;
    actionComponent = actionControl.getUI();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A layout failure is printed and the control is left with a partly built panel.
      e.printStackTrace();
    }
    
  }
  @Override
  public Value getValue()
  {
    return actionControl.getValue();
  }
  @Override
  public Component getUI()
  {
  
    return gui;
  }
  /**
   * Keeps the button's enabled state in step with the wrapped control's editability.
   */
  @Override
public void setEditable(boolean edit)
  {
    actionControl.setEditable(edit);
    editButton.setEnabled(edit);
  }
  
  private void jbInit() throws Exception
  {
    gui.setLayout(gridBagLayout1);
    editButton.setIcon(OracleIcons.getIcon("edit.png"));
    editButton.setIconTextGap(0);
    editButton.setContentAreaFilled(false);
    editButton.setMargin(new Insets(0,0,0,0));
    // The button in column 1 keeps its size, while the wrapped component in column 0 takes all
    // extra space (weights 1.0, fill BOTH).
    gui.add(editButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
    gui.add(actionComponent, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
   }

  public void addActionListener(ActionListener c)
  {
    editButton.addActionListener(c);
  }
  public void removeActionListener(ActionListener c)
  {
    editButton.removeActionListener(c);
  }
}
