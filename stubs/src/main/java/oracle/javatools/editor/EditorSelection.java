// Stand-in for the host IDE's code editor: a selection mode installed into an editor pane.
package oracle.javatools.editor;

public interface EditorSelection
{
  void install(BasicEditorPane editor);

  void deinstall();
}
