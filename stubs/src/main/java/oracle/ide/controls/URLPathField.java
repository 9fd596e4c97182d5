// Stand-in for the host IDE framework: a text field holding a search path (entries separated by the path
// separator).
package oracle.ide.controls;

import java.io.File;

import javax.swing.JTextField;

import oracle.ide.net.URLPath;

public class URLPathField extends JTextField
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
      if (!entry.trim().isEmpty() && !new File(entry.trim()).exists())
        throw new BadEntryException(entry.trim());
    }
    return URLPath.newURLPathFromString(getText());
  }
}
