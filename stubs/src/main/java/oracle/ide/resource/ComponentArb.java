// Stand-in for the host IDE framework: the icons of the host's controls, read from ComponentArb.properties beside it.
package oracle.ide.resource;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ComponentArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ide.resource.ComponentArb");

  /** The image the bundle names for the key, beside this class. */
  public static Icon getIcon(int key)
  {
    return new ImageIcon(ComponentArb.class.getResource(s_bundle.getString(Integer.toString(key))));
  }
}
