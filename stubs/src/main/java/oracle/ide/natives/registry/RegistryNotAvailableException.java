// Stand-in for the host IDE framework: RegistryNotAvailableException.
package oracle.ide.natives.registry;

public class RegistryNotAvailableException extends Exception
{
}
