// Stand-in for the host IDE's version control support: the status overlay of each file, from the profile's status cache.
package oracle.jdeveloper.vcs.spi;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import oracle.jdeveloper.vcs.generic.VCSProfile;

public class VCSOverlayItemProducer
{
  private final VCSProfile.StatusCache _cache;

  public VCSOverlayItemProducer(VCSProfile.StatusCache cache)
  {
    _cache = cache;
  }

  /** An item per URL; a file with a status other than "NORMAL" gets a (blank placeholder) overlay icon. */
  public VCSOverlayItem[] getOverlayItems(URL[] urls)
  {
    VCSOverlayItem[] items = new VCSOverlayItem[urls.length];
    for (int i = 0; i < urls.length; i++)
    {
      boolean changed = !"NORMAL".equals(String.valueOf(_cache.get(urls[i])));
      items[i] = new VCSOverlayItem(changed ? new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)) : null);
    }
    return items;
  }
}
