// Stand-in for the host IDE's UI toolkit: a pane whose title is a component (a label or a check box) above its content.
package oracle.bali.ewt.border;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TitledPane extends JPanel
{
  public TitledPane(JComponent title, JComponent content)
  {
    super(new BorderLayout());
    add(title, BorderLayout.NORTH);
    content.setBorder(BorderFactory.createEmptyBorder(2, 12, 2, 2));
    add(content, BorderLayout.CENTER);
  }
}
