// Stand-in for the host IDE framework: the Windows registry, read through the system's reg command.
package oracle.ide.natives.registry;

public class Registry
{
  public static final long KEY_READ = 131097;

  public RegistryKey getLocalMachineKey()
  {
    return new RegistryKey("HKLM");
  }

  public RegistryKey getCurrentUserKey()
  {
    return new RegistryKey("HKCU");
  }
}
