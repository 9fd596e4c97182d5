// Stand-in for the host IDE framework: a button showing a colour; pressing it lets the user pick another.
package oracle.ide.controls;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class CustomColorChoice extends JButton
{
  private final ColorIcon _icon = new ColorIcon(null);

  public CustomColorChoice()
  {
    setIcon(_icon);
    addActionListener(e -> {
      Color c = JColorChooser.showDialog(this, getToolTipText(), getSelectedColor());
      if (c != null)
        setSelectedColor(c);
    });
  }

  public Color getSelectedColor()
  {
    return _icon.getColor();
  }

  public void setSelectedColor(Color color)
  {
    Color old = _icon.getColor();
    _icon.setColor(color);
    repaint();
    firePropertyChange("selectedColor", old, color);
  }
}
