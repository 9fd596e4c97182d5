// Stand-in for the host IDE's code editor: highlights matching braces.
package oracle.javatools.editor.plugins;

public class BraceMatchingPlugin implements EditorPlugin
{
}
