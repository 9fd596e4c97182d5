// Stand-in for the host IDE framework: a page refuses to be left; the message tells the user why.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TraversalException extends Exception
{
  private final String _title;

  public TraversalException(String message)
  {
    this(message, null);
  }

  public TraversalException(String message, String title)
  {
    super(message);
    _title = title;
  }

  public void showMessageDialog(Component parent)
  {
    JOptionPane.showMessageDialog(parent, getMessage(), _title, JOptionPane.ERROR_MESSAGE);
  }

  public String getTitle()
  {
    return _title;
  }
}
