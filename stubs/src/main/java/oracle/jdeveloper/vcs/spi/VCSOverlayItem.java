// Stand-in for the host IDE's version control support: the status of a file as a small icon drawn over its own.
package oracle.jdeveloper.vcs.spi;

import javax.swing.Icon;

public class VCSOverlayItem
{
  private final Icon _overlay;

  public VCSOverlayItem(Icon overlay)
  {
    _overlay = overlay;
  }

  public Icon getOverlay()
  {
    return _overlay;
  }
}
