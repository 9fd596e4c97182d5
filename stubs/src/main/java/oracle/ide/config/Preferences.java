// Stand-in for the host IDE framework: the user's preferences, a tree of values read from
// preferences.properties in the user's settings folder and written back there when the program ends
// (values of nested structures under keys joined with '/', a list's items under its key and "[index]").
package oracle.ide.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import oracle.ide.Ide;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

public class Preferences implements PropertyStorage
{
  private static Preferences s_preferences;

  private final HashStructure _properties = HashStructure.newInstance();
  private final File _file;

  private Preferences(File file)
  {
    _file = file;
  }

  public static synchronized Preferences getPreferences()
  {
    if (s_preferences == null)
    {
      final Preferences prefs = new Preferences(new File(Ide.getUserSettingsDirectory(), "preferences.properties"));
      prefs.load();
      Runtime.getRuntime().addShutdownHook(new Thread(prefs::save, "Preferences"));
      s_preferences = prefs;
    }
    return s_preferences;
  }

  public HashStructure getProperties()
  {
    return _properties;
  }

  private void load()
  {
    if (!_file.isFile())
      return;
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(_file))
    {
      p.load(in);
    }
    catch (IOException e)
    {
      return;
    }
    for (String key : p.stringPropertyNames())
    {
      HashStructure h = _properties;
      String[] parts = key.split("/");
      for (int i = 0; i < parts.length - 1; i++)
        h = h.getOrCreateHashStructure(parts[i]);
      String leaf = parts[parts.length - 1];
      int open = leaf.lastIndexOf('[');
      if (open > 0 && leaf.endsWith("]"))
      {
        ListStructure l = h.getOrCreateListStructure(leaf.substring(0, open));
        int index = Integer.parseInt(leaf.substring(open + 1, leaf.length() - 1));
        while (l.size() <= index)
          l.add(null);
        l.set(index, p.getProperty(key));
      }
      else
        h.putString(leaf, p.getProperty(key));
    }
    markClean(_properties);
  }

  private static void markClean(HashStructure h)
  {
    h.markDirty(false);
    for (String key : h.keySet())
    {
      if (h.get(key) instanceof HashStructure)
        markClean((HashStructure) h.get(key));
    }
  }

  private synchronized void save()
  {
    if (!isDirty(_properties))
      return;
    Properties p = new Properties();
    flatten(_properties, "", p);
    try (OutputStream out = new FileOutputStream(_file))
    {
      p.store(out, "Preferences");
    }
    catch (IOException e)
    {
      System.err.println("Cannot write " + _file + ": " + e.getMessage());
    }
  }

  private static boolean isDirty(HashStructure h)
  {
    if (h.isDirty())
      return true;
    for (String key : h.keySet())
    {
      // A list does not tell of its changes: one is always written.
      if (h.get(key) instanceof ListStructure || h.get(key) instanceof HashStructure && isDirty((HashStructure) h.get(key)))
        return true;
    }
    return false;
  }

  private static void flatten(HashStructure h, String prefix, Properties out)
  {
    for (String key : h.keySet())
    {
      Object v = h.get(key);
      if (v instanceof HashStructure)
        flatten((HashStructure) v, prefix + key + "/", out);
      else if (v instanceof ListStructure)
      {
        ListStructure l = (ListStructure) v;
        for (int i = 0; i < l.size(); i++)
          out.setProperty(prefix + key + "[" + i + "]", String.valueOf(l.get(i)));
      }
      else if (v != null)
        out.setProperty(prefix + key, v.toString());
    }
  }
}
