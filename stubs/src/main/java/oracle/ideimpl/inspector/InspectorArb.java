// Stand-in for the host IDE framework: the texts and icons of the property inspector, read from InspectorArb.properties beside it.
package oracle.ideimpl.inspector;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class InspectorArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.ideimpl.inspector.InspectorArb");

  public static String getString(int key)
  {
    return s_bundle.getString(Integer.toString(key));
  }

  /** The image the bundle names for the key, beside this class. */
  public static Icon getIcon(int key)
  {
    return new ImageIcon(InspectorArb.class.getResource(s_bundle.getString(Integer.toString(key))));
  }
}
