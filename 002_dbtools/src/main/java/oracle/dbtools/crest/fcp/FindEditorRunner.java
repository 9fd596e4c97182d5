/*
 * Runnable that asks EditorManager for the editors of one context and keeps the result; the caller
 * runs it, then checks isFinished and reads getEditors or editorsFound.
 */
package oracle.dbtools.crest.fcp;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.editor.EditorManager;

public class FindEditorRunner implements Runnable {
    private Context context;
    private boolean finished = false;
    private List  list = null;

    public FindEditorRunner(Context context) {
        super();
        this.context = context;
        this.finished = false;
    }

    public void run() {
        try {
        list = EditorManager.getEditorManager().findEditors(context);   
        } finally {
            finished = true;
        }
    }
    
    public boolean isFinished() {
        return finished;
    } 

    public List getEditors() {
        return list;
    } 
    
    public boolean editorsFound() {
        if (list == null) {
            return false;
        } 
        return (list.size() > 0);
    } 
}
