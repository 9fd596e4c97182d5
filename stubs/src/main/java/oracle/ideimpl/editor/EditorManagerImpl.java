// Stand-in for the host IDE framework: the editor manager's own commands.
package oracle.ideimpl.editor;

import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;

public class EditorManagerImpl extends EditorManager
{
  public static final int SPLIT_DOCUMENT_CMD_ID = Ide.findOrCreateCmdID("Editor.SplitDocument");
}
