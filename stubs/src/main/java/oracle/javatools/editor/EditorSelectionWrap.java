// Stand-in for the host IDE's code editor: line-wrapped selection.
package oracle.javatools.editor;

public class EditorSelectionWrap implements EditorSelection
{
}
