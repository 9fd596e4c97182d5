// Stand-in for the host IDE framework: EditorOptions.
package oracle.ide.ceditor.options;

public class EditorOptions
{
}
