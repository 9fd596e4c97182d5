// Stand-in for the host IDE framework: the command of File > Save, which saves the context's node (else the open editor's node) when it has changes.
package oracle.ide.cmd;

import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

public class SaveCommand extends Command
{
  public SaveCommand()
  {
    super(Ide.findOrCreateCmdID("FileSave"), 0);
  }

  public int doit() throws Exception
  {
    Node node = getContext().getNode();
    Editor editor = EditorManager.getEditorManager().getCurrentEditor();
    if (node == null && editor != null && editor.getContext() != null)
      node = editor.getContext().getNode();
    if (node != null && node.isDirty())
      node.save();
    return OK;
  }
}
