// Stand-in for the host IDE's database adapter: turns a connection of the old connection manager into a provider.
package oracle.jdevimpl.db.adapter;

import java.util.Properties;

import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class CMHelper
{
  /** A provider over the old entry's properties, its "ConnectionName" becoming "ConnName". */
  public static Object createReferenceFromDescriptor(Properties descriptor)
  {
    Properties props = new Properties();
    props.putAll(descriptor);
    Object name = props.remove("ConnectionName");
    if (name != null)
    {
      props.put("ConnName", name);
    }
    return new DatabaseProvider(props);
  }
}
