// Stand-in for the host IDE framework: a key or value of the Windows registry could not be read.
package oracle.ide.natives.registry;

public class RegistryException extends Exception
{
  public RegistryException(String message)
  {
    super(message);
  }
}
