// Stand-in for the host class loader's note on where a code source came from.
package oracle.classloader;

/**
 * The kind and name of the configuration that added a code source.
 */
public class ConfigurationOrigin
{
  private final ConfigurationType _type;
  private final String _name;

  public ConfigurationOrigin(ConfigurationType type, String name)
  {
    _type = type;
    _name = name;
  }

  public ConfigurationType getType()
  {
    return _type;
  }

  public String getName()
  {
    return _name;
  }

  public String toString()
  {
    return _type + " " + _name;
  }
}
