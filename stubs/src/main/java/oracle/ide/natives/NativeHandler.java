// Stand-in for the host IDE framework: NativeHandler.
package oracle.ide.natives;

public class NativeHandler
{
}
