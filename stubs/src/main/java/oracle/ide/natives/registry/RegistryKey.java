// Stand-in for the host IDE framework: a key of the Windows registry, read with "reg query".
package oracle.ide.natives.registry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegistryKey
{
  private final String _path;

  RegistryKey(String path)
  {
    _path = path;
  }

  /** The lines "reg query" prints for the key (and value, if named); fails if the key does not exist. */
  private List<String> query(String value) throws RegistryException
  {
    List<String> command = new ArrayList<String>(List.of("reg", "query", _path));
    if (value != null)
    {
      command.add("/v");
      command.add(value);
    }
    List<String> lines = new ArrayList<String>();
    try
    {
      Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())))
      {
        for (String line = in.readLine(); line != null; line = in.readLine())
          lines.add(line);
      }
      if (p.waitFor() != 0)
        throw new RegistryException("Cannot read " + _path + (value != null ? " " + value : ""));
    }
    catch (IOException | InterruptedException e)
    {
      throw new RegistryException(e.toString());
    }
    return lines;
  }

  public RegistryKey openKey(String name, long access) throws RegistryException
  {
    RegistryKey key = new RegistryKey(_path + "\\" + name);
    key.query(null);
    return key;
  }

  /** The data of the named string value. */
  public String getStringValue(String name) throws RegistryException
  {
    for (String line : query(name))
    {
      String[] parts = line.trim().split("\\s{4,}", 3);
      if (parts.length == 3 && parts[0].equalsIgnoreCase(name))
        return parts[2];
    }
    throw new RegistryException("No value " + name + " in " + _path);
  }

  /** The names of the key's subkeys. */
  public Iterator<String> iterateSubKeys() throws RegistryException
  {
    List<String> names = new ArrayList<String>();
    String prefix = _path.toUpperCase().replaceFirst("^HKLM", "HKEY_LOCAL_MACHINE").replaceFirst("^HKCU", "HKEY_CURRENT_USER")
      + "\\";
    for (String line : query(null))
    {
      if (line.toUpperCase().startsWith(prefix))
        names.add(line.substring(prefix.length()));
    }
    return names.iterator();
  }

  /** The names of the key's values. */
  public Iterator<String> iterateValues() throws RegistryException
  {
    List<String> names = new ArrayList<String>();
    for (String line : query(null))
    {
      String[] parts = line.trim().split("\\s{4,}", 3);
      if (line.startsWith(" ") && parts.length == 3)
        names.add(parts[0]);
    }
    return names.iterator();
  }

  public void close()
  {
  }
}
