// Stand-in for the host IDE framework: EditorOptionsPanel.
package oracle.ide.ceditor.options;

public class EditorOptionsPanel
{
}
