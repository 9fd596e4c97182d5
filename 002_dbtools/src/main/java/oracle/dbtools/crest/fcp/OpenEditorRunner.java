/*
 * Runnable that opens an editor through EditorManager with the given options and keeps it; the
 * caller runs it, then checks isFinished before reading getEditor.
 */
package oracle.dbtools.crest.fcp;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;

public class OpenEditorRunner implements Runnable{
    private OpenEditorOptions openEditorOptions;
    private boolean finished = false;
    private Editor editor = null;

    public OpenEditorRunner(OpenEditorOptions openEditorOptions) {
        super();
        this.openEditorOptions = openEditorOptions;
        this.finished = false;
    }

    public void run() {
        try {
        editor = EditorManager.getEditorManager().openEditor(openEditorOptions);   
        } finally {
            finished = true;
        }
    } 
    
    public boolean isFinished() {
        return finished;
    } 

    public Editor getEditor() {
        return editor;
    } 
}
