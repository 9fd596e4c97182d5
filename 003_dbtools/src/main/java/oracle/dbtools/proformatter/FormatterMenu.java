/*
 * Adds a Format item to the Edit menu that formats SQL in the focused pane of a code editor. init
 * makes the action once and sets this class as its controller. update enables the action and
 * handleEvent runs it; both find the pane through getPane, from the context's view. The text goes
 * through SQLFormatCommand.formatScript, so each command of a script comes back ended by its
 * terminator and a line break.
 */
package oracle.dbtools.proformatter;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Edit > Format: formats the SQL of the active code editor, its selection if it has one, with the
 * program's formatter.
 */
public class FormatterMenu implements Controller {
    public static final int FORMAT_CMD_ID = Ide.findOrCreateCmdID("Formatter.Format"); //$NON-NLS-1$

    /**
     * Set on the first call to init, so a later call returns at once instead of adding a second
     * controller and menu item.
     */
    private static boolean s_initialized = false;

    public static synchronized void init() {
        if (s_initialized) {
            return;
        }
        s_initialized = true;
        IdeAction action = IdeAction.get(FORMAT_CMD_ID, null, Messages.getString("FormatterMenu.format")); //$NON-NLS-1$
        action.addController(new FormatterMenu());
        JMenuItem item = Ide.getMenubar().createMenuItem(action, MenuConstants.SECTION_EDIT_PROPERTIES);
        Ide.getMenubar().add(item, MenuManager.getJMenu("Edit")); //$NON-NLS-1$
    }

    public boolean handleEvent(IdeAction action, Context context) {
        // Returns false for any other command id, leaving it to the action's other controllers.
        if (action.getCommandId() != FORMAT_CMD_ID) {
            return false;
        }
        BasicEditorPane pane = getPane(context);
        if (pane != null) {
            String selected = pane.getSelectedText();
            // An empty selection counts as none: the whole text is formatted and put back with
            // setText.
            if (selected != null && selected.length() > 0) {
                pane.replaceSelection(new SQLFormatCommand().formatScript(selected));
            } else {
                pane.setText(new SQLFormatCommand().formatScript(pane.getText()));
            }
        }
        return true;
    }

    public boolean update(IdeAction action, Context context) {
        if (action.getCommandId() != FORMAT_CMD_ID) {
            return false;
        }
        BasicEditorPane pane = getPane(context);
        // Disabled outside a code editor and in a read-only pane.
        action.setEnabled(pane != null && pane.isEditable());
        return true;
    }

    private static BasicEditorPane getPane(Context context) {
        if (context != null && context.getView() instanceof CodeEditor) {
            return ((CodeEditor) context.getView()).getFocusedEditorPane();
        }
        return null;
    }
}
