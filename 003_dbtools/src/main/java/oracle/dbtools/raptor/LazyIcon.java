/*
 * Reads the image from its URL on the first call to getImage, getIconWidth, getIconHeight or
 * paintIcon; each of them calls the synchronized load first.
 */
package oracle.dbtools.raptor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon that reads its image only when it is first painted or measured.
 */
public class LazyIcon extends ImageIcon
{
  private final URL m_url;
  private boolean m_loaded;

  public LazyIcon(URL url)
  {
    m_url = url;
  }

  private synchronized void load()
  {
    if (!m_loaded)
    {
      // Set before reading, so the URL is read at most once, even when no image comes back.
      m_loaded = true;
      setImage(new ImageIcon(m_url).getImage());
    }
  }

  public Image getImage()
  {
    load();
    return super.getImage();
  }

  public int getIconWidth()
  {
    load();
    return super.getIconWidth();
  }

  public int getIconHeight()
  {
    load();
    return super.getIconHeight();
  }

  public synchronized void paintIcon(Component c, Graphics g, int x, int y)
  {
    load();
    super.paintIcon(c, g, x, y);
  }
}
