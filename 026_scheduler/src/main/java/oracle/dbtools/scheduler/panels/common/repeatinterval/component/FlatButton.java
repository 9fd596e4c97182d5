/*
 * A JButton drawn flat, with no border, no filled content area and no focus ring, that shows a
 * blue line border while the mouse is over it. Each constructor runs init, which installs the
 * Windows button UI, a zero margin and the rollover listener; setRolloverBorder replaces the hover
 * border, and null turns the highlight off.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

public class FlatButton
  extends JButton
{
  private Border rolloverBorder = null;
  
  public FlatButton()
  {
    init();
  }
  
  public FlatButton(String string)
  {
    super(string);
    init();
  }
  
  public FlatButton(Icon icon)
  {
    super(icon);
    init();
  }
  
  public void setRolloverBorder(Border rolloverBorder)
  {
    this.rolloverBorder = rolloverBorder;
  }
  
  private void init()
  {
    // Setting this UI overrides the one the current look and feel installed during construction.
    setUI(new WindowsButtonUI());
    addMouseListener(getRolloverButtonListener());
    setBorder(null);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setOpaque(true);
    setMargin(new Insets(0, 0, 0, 0));
    this.rolloverBorder = BorderFactory.createLineBorder(new Color(62, 86, 255));
  }
  
  private MouseListener getRolloverButtonListener()
  {
    return new MouseAdapter()
    {
      public void mouseEntered(MouseEvent e)
      {
        if (FlatButton.this.rolloverBorder != null)
        {
          Object source = e.getSource();
          if ((source instanceof AbstractButton))
          {
            AbstractButton button = (AbstractButton)source;
            button.setBorder(FlatButton.this.rolloverBorder);
          }
        }
      }
      
      // The border is cleared on exit even when the rollover border is null, so the button always
      // returns to borderless.
      public void mouseExited(MouseEvent e)
      {
        Object source = e.getSource();
        if ((source instanceof AbstractButton))
        {
          AbstractButton button = (AbstractButton)source;
          
          button.setBorder(null);
        }
      }
    };
  }
}
