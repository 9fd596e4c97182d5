// Stand-in for the host IDE's code editor: the line gutter.
package oracle.javatools.editor.gutter;

public class LineGutterPlugin implements oracle.javatools.editor.plugins.EditorPlugin
{
}
