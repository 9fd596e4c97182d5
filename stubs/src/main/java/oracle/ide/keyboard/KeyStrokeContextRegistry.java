// Stand-in for the host IDE framework: KeyStrokeContextRegistry.
package oracle.ide.keyboard;

public class KeyStrokeContextRegistry
{
}
