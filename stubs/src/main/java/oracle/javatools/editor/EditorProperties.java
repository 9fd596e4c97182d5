// Stand-in for the host IDE's code editor: editor settings.
package oracle.javatools.editor;

public class EditorProperties
{
}
