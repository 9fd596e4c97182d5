// Stand-in for the host IDE's icon library: icons by path under oracle/javatools/icons.
package oracle.javatools.icons;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class OracleIcons
{
  public static Icon getIcon(String path)
  {
    URL url = OracleIcons.class.getResource(path);
    return url != null ? new ImageIcon(url) : new ImageIcon();
  }
}
