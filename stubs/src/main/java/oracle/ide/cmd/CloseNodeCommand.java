// Stand-in for the host IDE framework: the command that closes the context's nodes and their editors.
package oracle.ide.cmd;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class CloseNodeCommand extends Command
{
  public CloseNodeCommand()
  {
    super(Ide.findOrCreateCmdID("CloseNode"), 0);
  }

  public int doit() throws Exception
  {
    for (Element e : getContext().getSelection())
    {
      if (e instanceof Node)
      {
        List<Editor> editors = EditorManager.getEditorManager().findEditors(new Context((Node) e));
        EditorManager.getEditorManager().closeEditors(editors);
        ((Node) e).close();
      }
    }
    return OK;
  }
}
