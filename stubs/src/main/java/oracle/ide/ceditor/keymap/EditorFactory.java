// Stand-in for the host IDE framework: EditorFactory.
package oracle.ide.ceditor.keymap;

public class EditorFactory
{
}
