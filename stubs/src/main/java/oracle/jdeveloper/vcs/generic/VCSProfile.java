// Stand-in for the host IDE's version control commands: one version control system, its settings, actions and file statuses.
package oracle.jdeveloper.vcs.generic;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

/**
 * File statuses are named objects ("MODIFIED", "ADDED"...), one instance per name, so they can be
 * compared by identity; the status cache asks the system for a file's status once.
 */
public abstract class VCSProfile
{
  /** The statuses of files, asked for once each. */
  public class StatusCache
  {
    private final Map<String, Object> _statuses = new HashMap<String, Object>();

    public synchronized Object get(URL url)
    {
      Object status = _statuses.get(url.toString());
      if (status == null)
      {
        status = getStatusInstance(loadStatusName(url));
        _statuses.put(url.toString(), status);
      }
      return status;
    }

    public synchronized void clear(URL url)
    {
      _statuses.remove(url.toString());
    }
  }

  /** Accepts the statuses of one name. */
  public static class StatusFilter
  {
    private final Object _status;

    StatusFilter(Object status)
    {
      _status = status;
    }

    public boolean accept(Object status)
    {
      return status == _status;
    }
  }

  private final String _id;
  private final Map<String, VCSActionInfo> _actions = new HashMap<String, VCSActionInfo>();
  private final Map<String, Object> _statusInstances = new HashMap<String, Object>();
  private final StatusCache _cache = new StatusCache();

  protected VCSProfile(String id)
  {
    _id = id;
  }

  /** The upper-case name of the file's status, as the system reports it. */
  protected abstract String loadStatusName(URL url);

  public synchronized VCSActionInfo getActionInfo(String actionId)
  {
    VCSActionInfo info = _actions.get(actionId);
    if (info == null)
    {
      info = new VCSActionInfo(actionId);
      _actions.put(actionId, info);
    }
    return info;
  }

  public String getQualifiedDataKey(String key)
  {
    return _id + "." + key;
  }

  /** The system's settings, kept in the preferences. */
  public HashStructure getSettings()
  {
    return Preferences.getPreferences().getProperties().getOrCreateHashStructure(_id);
  }

  public StatusCache getStatusCache()
  {
    return _cache;
  }

  public synchronized Object getStatusInstance(String name)
  {
    Object status = _statusInstances.get(name);
    if (status == null)
    {
      status = new String(name);
      _statusInstances.put(name, status);
    }
    return status;
  }

  /** The filter of an id ending in ".NAME" accepts the status of that name. */
  public StatusFilter getStatusFilter(String filterId)
  {
    return new StatusFilter(getStatusInstance(filterId.substring(filterId.lastIndexOf('.') + 1)));
  }
}
