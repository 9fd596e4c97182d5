// Stand-in for the host IDE's version control icons, looked up by number.
package oracle.jdeveloper.vcs.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class VCSIconArb
{
  /** A blank 16x16 placeholder. */
  public static Icon getIcon(int key)
  {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
