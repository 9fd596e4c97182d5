// Stand-in for the host IDE framework: there is no Windows registry on this system.
package oracle.ide.natives.registry;

public class RegistryNotAvailableException extends RegistryException
{
  public RegistryNotAvailableException(String message)
  {
    super(message);
  }
}
