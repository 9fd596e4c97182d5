// Stand-in for the host IDE's code editor: a selection mode.
package oracle.javatools.editor;

public interface EditorSelection
{
}
