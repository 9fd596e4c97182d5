/*
 * Save All action that first saves the node of each open editor whose node is a PL/SQL node, and
 * then runs the inherited model save.
 */
package oracle.dbtools.crest.fcp;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlNode;
import oracle.dbtools.crest.swingui.ControllerApplication;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

class PlSqlSaveAll extends ControllerApplication.SaveAll {
    final DataModelerAddin          addin;

    PlSqlSaveAll( DataModelerAddin addin, ControllerApplication application) {
        // SaveAll is an inner class of ControllerApplication, so its constructor needs the
        // enclosing application instance given this way.
        application.super();
        this.addin = addin;
    }

    @Override
    public void doActionPerformed( ActionEvent actionEvent ) {
        // Save open PL/SQL editors first
        Iterator<Editor> iterator = ((List<Editor>) (List) EditorManager.getEditorManager().getAllEditors()).iterator();
        while (iterator.hasNext()) {
            Editor editor = iterator.next();
            // An IOException from one node is logged and the loop goes on, so the other editors
            // and the model save still run.
            try {
                Context context = editor.getContext();
                Node node = context.getNode();
                // Nodes of other types are left to the inherited save.
                if(node  instanceof PlSqlNode){
                    node.save();
                }
            } catch (IOException e) {
                DataModelerAddin.LOGGER.error(e);
            }            
        }
        // Call model saveAll
        super.doActionPerformed( actionEvent );
    }
}
