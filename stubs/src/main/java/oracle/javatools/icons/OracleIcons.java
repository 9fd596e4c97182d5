// Stand-in for the host IDE's icon library: icons by path under oracle/javatools/icons; one it
// does not hold is a blank 16x16 placeholder.
package oracle.javatools.icons;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class OracleIcons
{
  public static Icon getIcon(String path)
  {
    URL url = OracleIcons.class.getResource(path);
    return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
