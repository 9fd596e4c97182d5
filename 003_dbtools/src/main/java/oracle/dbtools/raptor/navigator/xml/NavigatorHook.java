package oracle.dbtools.raptor.navigator.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the connection types whose navigator definitions extensions have given.
 */
public class NavigatorHook
{
  /**
   * Keyed by connection type name; every access goes through the class lock.
   */
  private static final Map<String, ConnectionType> s_types = new HashMap<String, ConnectionType>();

  public static synchronized void registerConnectionType(ConnectionType type)
  {
    // A later type of the same name replaces the earlier one.
    s_types.put(type.getName(), type);
  }

  /**
   * @return the connection type of that name, or null when no definitions were given for it
   */
  public static synchronized ConnectionType getConnectionType(String name)
  {
    return s_types.get(name);
  }
}
