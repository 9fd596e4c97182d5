// Stand-in for the host IDE's code editor: highlights lines.
package oracle.javatools.editor.plugins;

public class LineHighlightPlugin implements EditorPlugin
{
}
