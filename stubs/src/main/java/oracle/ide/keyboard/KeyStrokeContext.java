// Stand-in for the host IDE framework: KeyStrokeContext.
package oracle.ide.keyboard;

public class KeyStrokeContext
{
}
