// Stand-in for the host IDE's database object model: the extra properties registered for the objects of a provider class.
package oracle.javatools.db.property;

import java.util.ArrayList;
import java.util.List;

public class Metadata
{
  private static final Metadata s_instance = new Metadata();

  private final List<Object[]> _properties = new ArrayList<Object[]>();

  public static Metadata getInstance()
  {
    return s_instance;
  }

  // Registers a property of the given value type for the object classes of a provider class.
  public synchronized void registerProperty(String name, Class<?> valueType, Class<?> provider, Class<?>[] objectClasses)
  {
    _properties.add(new Object[] { name, valueType, provider, objectClasses });
  }
}
