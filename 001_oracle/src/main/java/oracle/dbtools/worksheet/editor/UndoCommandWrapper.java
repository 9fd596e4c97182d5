/*
 * Adapts a Swing UndoableEdit to an IDE Command, so the edit is redone through doit, undone
 * through undo, and named by its presentation name. undo returns 0 after a successful undo and 1
 * when the edit cannot be undone or the undo throws.
 */
package oracle.dbtools.worksheet.editor;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Ide;
import oracle.ide.controller.Command;

class UndoCommandWrapper extends Command {

    /**
     * One command id is shared by every wrapper instance.
     */
    private static final int CMD_ID = Ide.findOrCreateCmdID("SqlEditorUndoWrapperCommand");
    private UndoableEdit m_edit;

    UndoCommandWrapper(UndoableEdit edit) {
        super(CMD_ID, 0);
        m_edit = edit;
    }

    public String getName() {
        return m_edit.getPresentationName();
    }

    // 0 reports success; doit also succeeds when there is nothing to redo
    public int doit() {
        int result = 0;
        if (m_edit.canRedo()) {
            try {
                m_edit.redo();
                result = 0;
            } catch (CannotRedoException e) {
                // Ignore exception.
            }
        }
        return result;
    }

    public int undo() {
        // Starts at 1 so both the cannot-undo case and a thrown CannotUndoException report
        // failure.
        int result = 1;
        if (m_edit.canUndo()) {
            try {
                m_edit.undo();
                result = 0;
            } catch (CannotUndoException e) {
                // Ignore exception.
            }
        }
        return result;
    }
}
