/*
 * Adds a save button to the PL/SQL source editor toolbar and handles its command. The button's
 * action is bound to one IDE command ID, with this object as its controller. Pressing it saves the
 * context node, which for PlSqlNode writes the text into the storage object. It then refreshes the
 * outline for the editor installed most recently.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.beans.PropertyChangeEvent;
import java.io.IOException;

import oracle.dbtools.crest.fcp.Icons;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.raptor.plsql.structure.OutlineWindow;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class PlSqlSourceEditorToolbar implements EditorPlugin, Controller {
   
    private static final Logger LOGGER = new Logger(PlSqlSourceEditorToolbar.class);
    private static final String SAVE_SOURCE = Messages.getString("PlSqlSourceEditorToolbar.Save");
    private static int DM_SAVE_SOURCE_CMD_ID = Ide.findOrCreateCmdID("DM_SAVE_SOURCE_CMD_ID");
    private IdeAction saveSourceAction;
    private CodeEditor codeEditor;

    public PlSqlSourceEditorToolbar() {
        saveSourceAction = IdeAction.get(DM_SAVE_SOURCE_CMD_ID);
        saveSourceAction.addController(this);
        saveSourceAction.setEnabled(true);
        saveSourceAction.putValue("SmallIcon", Icons.getSaveIcon());
        saveSourceAction.putValue("ShortDescription", SAVE_SOURCE);
    }

    public void install(BasicEditorPane basicEditorPane) {
        ToolButton saveButton = new ToolButton(saveSourceAction);
        // This field is overwritten on every install, so with a shared instance it refers to the
        // most recently opened editor.
        codeEditor = CodeEditor.getCodeEditor(basicEditorPane);
        Toolbar toolbar = codeEditor.getToolbar();
        // Appending at getComponentCount places the button after every existing toolbar component.
        toolbar.add(saveButton, toolbar.getComponentCount());
    }

    public void deinstall(BasicEditorPane basicEditorPane) {
    }

    public void propertyChange(PropertyChangeEvent property) {
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        if(ideAction.getCommandId() == DM_SAVE_SOURCE_CMD_ID) {
            try {
                context.getNode().save();
                OutlineWindow.getInstance().refresh(codeEditor);
            } catch(IOException ex) {
                LOGGER.error(SAVE_SOURCE, ex);
            } 
            // The save command counts as handled even when saving failed and the error was logged.
            // Any other command returns false.
            return true;
        }
        return false;
    }

    public boolean update(IdeAction ideAction, Context context) {
        return false;
    }
}
