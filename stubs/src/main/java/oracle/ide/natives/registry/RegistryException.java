// Stand-in for the host IDE framework: RegistryException.
package oracle.ide.natives.registry;

public class RegistryException extends Exception
{
}
