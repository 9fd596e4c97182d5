// Stand-in for the host IDE framework: KeyStrokeOptions.
package oracle.ide.keyboard;

public class KeyStrokeOptions
{
}
