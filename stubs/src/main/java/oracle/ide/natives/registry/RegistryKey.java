// Stand-in for the host IDE framework: RegistryKey.
package oracle.ide.natives.registry;

public class RegistryKey
{
}
