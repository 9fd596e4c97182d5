// Stand-in for the host IDE's code editor: an add-on installed into an editor pane.
package oracle.javatools.editor.plugins;

import oracle.javatools.editor.BasicEditorPane;

public interface EditorPlugin
{
  void install(BasicEditorPane editor);

  void deinstall(BasicEditorPane editor);
}
