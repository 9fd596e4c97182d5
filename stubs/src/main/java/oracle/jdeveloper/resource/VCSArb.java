// Stand-in for the host IDE's version control texts and icons, looked up by number.
package oracle.jdeveloper.resource;

import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class VCSArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.jdeveloper.resource.VCSArb");

  public static String getString(int key)
  {
    return s_bundle.getString(String.valueOf(key));
  }

  /** A blank 16x16 placeholder. */
  public static Icon getIcon(int key)
  {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
