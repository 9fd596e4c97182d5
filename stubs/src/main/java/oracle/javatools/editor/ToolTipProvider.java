// Stand-in for the host IDE's code editor: gives the tooltip of an editor pane at a text offset.
package oracle.javatools.editor;

public interface ToolTipProvider
{
  /** The tooltip at the offset, or null for none. */
  String getToolTipText(BasicEditorPane editor, int offset);
}
