// Stand-in for the host IDE framework: holds the initialised addins, found by their class.
package oracle.ide;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddinManager
{
  private static AddinManager s_instance = new AddinManager();

  private final Map<Class, Addin> _addins = new LinkedHashMap<Class, Addin>();

  public static AddinManager getAddinManager()
  {
    return s_instance;
  }

  public static void setAddinManager(AddinManager manager)
  {
    s_instance = manager;
  }

  /** The addin of that class, initialised if the host has not done so yet. */
  public synchronized Addin getAddin(Class addinClass)
  {
    Addin addin = _addins.get(addinClass);
    if (addin == null)
    {
      try
      {
        addin = (Addin) addinClass.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException(e);
      }
      _addins.put(addinClass, addin);
      addin.initialize();
    }
    return addin;
  }

  synchronized void initialized(Addin addin)
  {
    _addins.put(addin.getClass(), addin);
  }
}
