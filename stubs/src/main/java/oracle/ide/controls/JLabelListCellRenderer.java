// Stand-in for the host IDE framework: a list renderer that shows a JLabel value's text and icon.
package oracle.ide.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class JLabelListCellRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof JLabel)
    {
      setText(((JLabel) value).getText());
      setIcon(((JLabel) value).getIcon());
    }
    return this;
  }
}
