// Stand-in for the host IDE's extension API: an installed extension, its name and version.
package javax.ide.extension;

import oracle.javatools.util.Version;

public class Extension
{
  private final String _id;
  private final String _name;
  private final String _version;

  public Extension(String id, String name, String version)
  {
    _id = id;
    _name = name;
    _version = version;
  }

  public String getID()
  {
    return _id;
  }

  public String getName()
  {
    return _name;
  }

  public Version getVersion()
  {
    return new Version(_version);
  }
}
