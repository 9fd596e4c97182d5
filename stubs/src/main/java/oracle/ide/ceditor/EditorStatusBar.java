// Stand-in for the host IDE framework: EditorStatusBar.
package oracle.ide.ceditor;

public class EditorStatusBar
{
}
