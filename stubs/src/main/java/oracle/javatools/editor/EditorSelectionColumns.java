// Stand-in for the host IDE's code editor: column selection.
package oracle.javatools.editor;

public class EditorSelectionColumns implements EditorSelection
{
}
