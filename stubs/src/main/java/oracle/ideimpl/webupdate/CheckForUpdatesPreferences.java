// Stand-in for the host IDE framework: the update check settings, with the id of this installation.
package oracle.ideimpl.webupdate;

import oracle.javatools.data.HashStructure;

public class CheckForUpdatesPreferences
{
  private static final String INSTANCE_GUID = "instanceGuid";

  private final HashStructure _hash;

  CheckForUpdatesPreferences(HashStructure hash)
  {
    _hash = hash;
  }

  public String getInstanceGuid()
  {
    return _hash.getString(INSTANCE_GUID);
  }

  public void setInstanceGuid(String guid)
  {
    _hash.putString(INSTANCE_GUID, guid);
  }
}
