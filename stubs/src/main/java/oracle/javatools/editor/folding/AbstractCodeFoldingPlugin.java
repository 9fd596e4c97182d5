// Stand-in for the host IDE's code editor: code folding.
package oracle.javatools.editor.folding;

public class AbstractCodeFoldingPlugin implements oracle.javatools.editor.plugins.EditorPlugin
{
}
