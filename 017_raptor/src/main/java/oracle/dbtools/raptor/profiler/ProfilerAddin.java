package oracle.dbtools.raptor.profiler;

import oracle.ide.Addin;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;

public class ProfilerAddin implements Addin {

    /**
     * Registers the plugin factory with every code editor, and the Profile item with the editors'
     * context menu.
     */
    public void initialize() {
      CodeEditor.registerFactory(new PLSQLFactory());
      EditorManager.getEditorManager().getContextMenu().addContextMenuListener(new PLSQLContextMenu());
    }

}
