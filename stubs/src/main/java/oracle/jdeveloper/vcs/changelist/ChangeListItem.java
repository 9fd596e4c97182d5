// Stand-in for the host IDE's pending changes window: a listed file and the icon of its status.
package oracle.jdeveloper.vcs.changelist;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.model.Locatable;

public class ChangeListItem implements Locatable
{
  private URL _url;
  private final Icon _overlay;

  public ChangeListItem(URL url, Icon overlay)
  {
    _url = url;
    _overlay = overlay;
  }

  public URL getURL()
  {
    return _url;
  }

  public void setURL(URL url)
  {
    _url = url;
  }
}
