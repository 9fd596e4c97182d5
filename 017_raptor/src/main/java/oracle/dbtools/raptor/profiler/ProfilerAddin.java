package oracle.dbtools.raptor.profiler;

import oracle.ide.Addin;
import oracle.ide.ceditor.CodeEditor;

public class ProfilerAddin implements Addin {

    /**
     * Registers the plugin factory with every code editor.
     */
    public void initialize() {
      CodeEditor.registerFactory(new PLSQLFactory());
    }

}
