// Stand-in for the host IDE's utility library: images named in the resource bundle of a class.
package oracle.javatools.util;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourcePicker
{
  private final Class<?> _owner;

  private ResourcePicker(Class<?> owner)
  {
    _owner = owner;
  }

  public static ResourcePicker getPicker(Class<?> owner)
  {
    return new ResourcePicker(owner);
  }

  // The bundle beside the class maps the key to an image path; missing images are blank.
  public Icon getImage(String key)
  {
    String path = key;
    try
    {
      path = ResourceBundle.getBundle(_owner.getName() + "Bundle").getString(key);
    }
    catch (MissingResourceException e)
    {
    }
    URL url = _owner.getResource(path);
    return url != null ? new ImageIcon(url) : new ImageIcon();
  }
}
