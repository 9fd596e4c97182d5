// Stand-in for the host IDE's reader of the old connection manager's file (XML properties, keys "name/property").
package oracle.jdeveloper.db.migration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CMConnectionsReader
{
  private final String _file;
  private final boolean _withPasswords;

  public CMConnectionsReader(String file, boolean withPasswords)
  {
    _file = file;
    _withPasswords = withPasswords;
  }

  /** One Properties per connection, each with its "ConnectionName". */
  public List<Properties> read() throws IOException
  {
    Properties all = new Properties();
    try (InputStream in = new FileInputStream(_file))
    {
      all.loadFromXML(in);
    }
    Map<String, Properties> conns = new TreeMap<String, Properties>();
    for (String key : all.stringPropertyNames())
    {
      int slash = key.lastIndexOf('/');
      if (slash <= 0 || (!_withPasswords && key.endsWith("/password")))
      {
        continue;
      }
      String name = key.substring(0, slash);
      Properties p = conns.get(name);
      if (p == null)
      {
        p = new Properties();
        p.setProperty("ConnectionName", name);
        conns.put(name, p);
      }
      p.setProperty(key.substring(slash + 1), all.getProperty(key));
    }
    return new ArrayList<Properties>(conns.values());
  }
}
