/*
 * Each time a context menu is shown over a code editor, adds an Outline item to it. Choosing the
 * item refreshes the shared OutlineWindow from that editor and then makes the window visible.
 * getInstance hands out one shared listener.
 */
package oracle.dbtools.raptor.plsql.structure;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.docking.DockStation;

/**
 * Adds Outline to a code editor's context menu; it shows the outline window for that editor.
 */
public class OutlineMenu implements ContextMenuListener {
    private static OutlineMenu s_instance;

    protected OutlineMenu() {
    }

    /**
     * Created lazily under the class lock, so concurrent callers get the same instance.
     */
    public static synchronized OutlineMenu getInstance() {
        if (s_instance == null)
            s_instance = new OutlineMenu();
        return s_instance;
    }

    public void menuWillShow(ContextMenu menu) {
        Context context = menu.getContext();
        // Menus shown for any other kind of view get no item.
        if (context == null || !(context.getView() instanceof CodeEditor))
            return;
        final CodeEditor editor = (CodeEditor) context.getView();
        JMenuItem item = new JMenuItem(Messages.getString("OutlineMenu.label")); //$NON-NLS-1$
        item.addActionListener(e -> {
            OutlineWindow outline = OutlineWindow.getInstance();
            // The refresh comes before the window is shown, so it lists this editor's current text
            // rather than that of its last refresh.
            outline.refresh(editor);
            DockStation.getDockStation().setDockableVisible(outline, true);
        });
        menu.add(item);
    }

    public void menuWillHide(ContextMenu menu) {
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }
}
