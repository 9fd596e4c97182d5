// Stand-in for the host IDE framework: access to what the operating system offers, the Windows registry.
package oracle.ide.natives;

import oracle.ide.natives.registry.Registry;
import oracle.ide.natives.registry.RegistryNotAvailableException;

public class NativeHandler
{
  private static final Registry s_registry = new Registry();

  /** Nothing to load: the registry is read through the system's own command. */
  public static void initialize()
  {
  }

  public static Registry getRegistry() throws RegistryNotAvailableException
  {
    if (!System.getProperty("os.name", "").startsWith("Windows"))
      throw new RegistryNotAvailableException("There is no registry on " + System.getProperty("os.name"));
    return s_registry;
  }
}
