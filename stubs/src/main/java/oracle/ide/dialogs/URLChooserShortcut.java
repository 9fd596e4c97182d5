// Stand-in for the host IDE framework: a place (icon, label, URL) the file chooser offers.
package oracle.ide.dialogs;

import java.net.URL;

import javax.swing.Icon;

public class URLChooserShortcut
{
  private final Icon _icon;
  private final String _label;
  private final URL _url;

  public URLChooserShortcut(Icon icon, String label, URL url)
  {
    _icon = icon;
    _label = label;
    _url = url;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public String getLabel()
  {
    return _label;
  }

  public URL getURL()
  {
    return _url;
  }
}
