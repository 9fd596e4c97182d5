// Stand-in for the host IDE's UI toolkit: a header line with a title, a level (size), controls on the right, and an expanded state that shows or hides the content below it.
package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Header extends JPanel
{
  public enum Level
  {
    TOP, SUB
  }

  private final JLabel _label = new JLabel();
  private final JPanel _controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
  private JComponent _content;

  Header()
  {
    super(new BorderLayout());
    _controls.setOpaque(false);
    add(_label, BorderLayout.CENTER);
    add(_controls, BorderLayout.EAST);
    _label.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent e)
      {
        setExpanded(_content != null && !_content.isVisible());
      }
    });
  }

  void setContent(JComponent content)
  {
    _content = content;
  }

  public void setText(String text)
  {
    _label.setText(text);
  }

  public void setLevel(Level level)
  {
    _label.setFont(_label.getFont().deriveFont(level == Level.TOP ? Font.BOLD : Font.PLAIN));
  }

  public void setExpanded(boolean expanded)
  {
    if (_content != null)
    {
      _content.setVisible(expanded);
      revalidate();
    }
  }

  public void addActionControl(JComponent control)
  {
    _controls.add(control);
  }
}
