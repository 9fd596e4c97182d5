// Stand-in for the host IDE framework: a text field holding a search path (entries separated by the path
// separator).
package oracle.ide.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import oracle.ide.net.URLPath;

public class URLPathField extends JTextField implements ActionListener
{
  public static class BadEntryException extends Exception
  {
    private final String _badEntry;

    public BadEntryException(String badEntry)
    {
      super(badEntry);
      _badEntry = badEntry;
    }

    public String getBadEntry()
    {
      return _badEntry;
    }
  }

  private boolean _jarPathsAllowed = true;
  private String _editTitle;
  private JButton _button;

  public URLPathField()
  {
  }

  public void setURLPath(URLPath path)
  {
    setText(path == null ? "" : path.toString());
  }

  /** The path typed; an entry naming nothing that exists is refused. */
  public URLPath getURLPath() throws BadEntryException
  {
    for (String entry : getText().split(File.pathSeparator))
    {
      String e = entry.trim();
      if (!e.isEmpty() && (!new File(e).exists() || !_jarPathsAllowed && e.toLowerCase().endsWith(".jar")))
        throw new BadEntryException(entry.trim());
    }
    return URLPath.newURLPathFromString(getText());
  }

  /** The button's enabled state follows the field's when follow is true. */
  public void setButtonAssociation(JButton button, boolean follow)
  {
    _button = follow ? button : null;
    if (_button != null)
      _button.setEnabled(isEnabled());
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (_button != null)
      _button.setEnabled(enabled);
  }

  /** Opens a chooser; the file or directory chosen is added to the path. */
  public void actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(_editTitle);
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      String entry = chooser.getSelectedFile().getPath();
      setText(getText().trim().isEmpty() ? entry : getText().trim() + File.pathSeparator + entry);
    }
  }

  /** The title of the chooser the associated button opens. */
  public void setEditTitle(String title)
  {
    _editTitle = title;
  }

  public void setJarPathsAllowed(boolean allowed)
  {
    _jarPathsAllowed = allowed;
  }
}
