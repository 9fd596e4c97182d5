// Stand-in for the host IDE's UI toolkit: a component under a Header that can fold it away.
package oracle.javatools.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class HeaderPanel extends JPanel
{
  private final Header _header = new Header();

  public HeaderPanel(JComponent content, boolean expandable)
  {
    super(new BorderLayout());
    add(_header, BorderLayout.NORTH);
    add(content, BorderLayout.CENTER);
    if (expandable)
      _header.setContent(content);
  }

  public Header getHeader()
  {
    return _header;
  }
}
