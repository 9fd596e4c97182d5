// Stand-in for the host IDE's database object model: the data types each kind of database offers, registered by the provider classes' registerers.
package oracle.javatools.db.datatypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataTypeRegistry
{
  // Registers the data types of one provider class.
  public abstract static class Registerer
  {
    public abstract void registerDataTypes(DataTypeRegistry registry);
  }

  private static final DataTypeRegistry s_instance = new DataTypeRegistry();

  private final Map<Class<?>, Registerer> _pending = new HashMap<Class<?>, Registerer>();
  private final Map<Class<?>, Map<String, DataType>> _types = new HashMap<Class<?>, Map<String, DataType>>();
  private final Map<DataType, String> _ansiNames = new HashMap<DataType, String>();

  public static DataTypeRegistry getInstance()
  {
    return s_instance;
  }

  // The registerer runs when the provider's types are first asked for.
  public synchronized void registerProvider(Registerer registerer, Class<?> provider)
  {
    _pending.put(provider, registerer);
  }

  public synchronized void registerDataType(DataType type, Class<?> provider, String ansiName)
  {
    _types.computeIfAbsent(provider, c -> new LinkedHashMap<String, DataType>()).put(type.getName().toUpperCase(), type);
    _ansiNames.put(type, ansiName);
  }

  private synchronized Map<String, DataType> typesOf(Class<?> provider)
  {
    Registerer r = _pending.remove(provider);
    if (r != null)
      r.registerDataTypes(this);
    Map<String, DataType> m = _types.get(provider);
    return m != null ? m : new LinkedHashMap<String, DataType>();
  }

  // Looks in the provider class, then its superclasses.
  public DataType findDataType(String name, Class<?> provider)
  {
    if (name == null)
      return null;
    for (Class<?> c = provider; c != null; c = c.getSuperclass())
    {
      DataType t = typesOf(c).get(name.trim().toUpperCase());
      if (t != null)
        return t;
    }
    return null;
  }

  public DataType[] listDataTypes(Class<?> provider)
  {
    List<DataType> list = new ArrayList<DataType>();
    for (Class<?> c = provider; c != null; c = c.getSuperclass())
      list.addAll(typesOf(c).values());
    return list.toArray(new DataType[list.size()]);
  }
}
