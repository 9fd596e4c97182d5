/*
 * Adds two context-menu items to structure explorer entries and handles their default action. Both
 * items open the default editor for the menu's context. The second then moves focus to the
 * decision tree editor's detail view on a later event-thread turn. The default action shows the
 * last inspector view.
 */
package oracle.dmt.dataminer.mviewer.dtree.structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditor;
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditorLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.inspector.InspectorManager;

public class ExplorerMenuListener implements ContextMenuListener {
    
    /**
     * The command ids are created once, when the class loads, and are shared by every menu shown.
     */
    private static int GOTO_EDITOR_ACTION_ID = Ide.createCmdID("dataminer.structure.goto.dtree.editor");
    private static int GOTO_PROPERTIES_ACTION_ID = Ide.createCmdID("dataminer.structure.goto.properties");
    
    public void menuWillShow(ContextMenu menu) {
        // Menus raised on anything other than a DTExplorerNode get no items.
        if (!(menu.getContext().getElement() instanceof DTExplorerNode)) {
            return;
        }

        // Captured as final so the action listeners open the editor for the context the menu was
        // shown in.
        final Context context = menu.getContext();
        
        IdeAction editorAction = IdeAction.get(GOTO_EDITOR_ACTION_ID, 
                                               null, DecisionTreeEditorLrb.get("GOTO_TREE"));
        IdeAction propertiesAction = IdeAction.get(GOTO_PROPERTIES_ACTION_ID, 
                                               null, DecisionTreeEditorLrb.get("GOTO_DETAIL"));
    
        JMenuItem item1 = menu.createMenuItem(editorAction, 1.0F);
        item1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                EditorManager.getEditorManager().openDefaultEditorInFrame(context);
            }
        });
        menu.add(item1);
        
        JMenuItem item2 = menu.createMenuItem(propertiesAction, 1.0F);
        item2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The returned editor is cast to DecisionTreeEditor. Focus is requested through
                // invokeLater so it runs after the current event, once the editor has been opened.
                final DecisionTreeEditor editor = (DecisionTreeEditor)EditorManager.getEditorManager().openDefaultEditorInFrame(context);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        editor.getDetailView().requestFocus();                        
                    }                 
                });
            }
        });
        menu.add(item2);
    }
    
    public void menuWillHide(ContextMenu contextMenu) {
    }

    public boolean handleDefaultAction(Context context) {
        // Handles the default action only for DTExplorerNode elements and only when an inspector
        // manager is available; returning false leaves the action unhandled.
        if (!(context.getElement() instanceof DTExplorerNode)) {
            return false;
        }

        InspectorManager inspectorManager = InspectorManager.getInspectorManager();

        if (inspectorManager != null) {
            inspectorManager.showLastView(null);
            return true;
        }

        return false;
    }
}
