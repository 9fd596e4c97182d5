/*
 * Registers one listener on the editors' shared context menu. Whenever that menu opens over a code
 * editor, the listener adds a Refactoring submenu with a case-change item. The item runs
 * CaseConverter.convert on whichever pane of that editor has focus when it is clicked.
 */
package oracle.dbtools.raptor.refactor;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.editor.EditorManager;

/**
 * Adds Refactoring to a code editor's context menu; its entries change the editor's text.
 */
public class RefactorMenu implements ContextMenuListener
{
    private static RefactorMenu s_instance;

    private RefactorMenu()
    {
    }

    /**
     * Adds the menu to the editors' context menu, once.
     */
    public static synchronized void init()
    {
        // The null check makes repeated init calls harmless; without it each call would add
        // another listener, and the submenu would appear more than once.
        if (s_instance == null)
        {
            s_instance = new RefactorMenu();
            EditorManager.getEditorManager().getContextMenu().addContextMenuListener(s_instance);
        }
    }

    public void menuWillShow(ContextMenu menu)
    {
        Context context = menu.getContext();
        // Any other kind of view gets no submenu.
        if (context == null || !(context.getView() instanceof CodeEditor))
        {
            return;
        }
        final CodeEditor editor = (CodeEditor) context.getView();
        // A new submenu is built on every showing and is tied to the editor under this menu.
        JMenu refactor = new JMenu(Messages.getString("RefactorMenu.label")); //$NON-NLS-1$
        JMenuItem caseChange = new JMenuItem(Messages.getString("RefactorMenu.caseChange")); //$NON-NLS-1$
        caseChange.addActionListener(e -> CaseConverter.convert(editor.getFocusedEditorPane()));
        refactor.add(caseChange);
        menu.add(refactor);
    }

    public void menuWillHide(ContextMenu menu)
    {
    }

    public boolean handleDefaultAction(Context context)
    {
        return false;
    }
}
