// Stand-in for the host IDE framework: opens a node in its default editors.
package oracle.ide.editor;

import oracle.ide.Context;
import oracle.ide.model.Node;

public class EditorUtil
{
  public static Editor openDefaultEditorInFrame(Node node)
  {
    return EditorManager.getEditorManager().openEditor(new OpenEditorOptions(new Context(node)));
  }
}
