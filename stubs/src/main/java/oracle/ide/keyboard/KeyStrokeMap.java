// Stand-in for the host IDE framework: KeyStrokeMap.
package oracle.ide.keyboard;

public class KeyStrokeMap
{
}
