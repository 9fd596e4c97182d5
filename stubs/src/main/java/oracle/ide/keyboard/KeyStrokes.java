// Stand-in for the host IDE framework: KeyStrokes.
package oracle.ide.keyboard;

public class KeyStrokes
{
}
