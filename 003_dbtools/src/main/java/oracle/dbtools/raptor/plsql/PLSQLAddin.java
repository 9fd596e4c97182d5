package oracle.dbtools.raptor.plsql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.structure.OutlineMenu;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

/**
 * Equips the code editor of PL/SQL objects with the PL/SQL toolbar and a background parser, and
 * keeps which PL/SQL editors are pinned, so opening another object does not replace them.
 */
public class PLSQLAddin implements Addin {
    public static final Set<Node> pinned = new HashSet<Node>();

    public void initialize() {
        CodeEditor.registerFactory(new EditorPluginsFactory() {
            // Only PL/SQL nodes get the toolbar and the parser; any other editor gets no plugins
            // from here.
            public List createPlugins(Context context) {
                List plugins = new ArrayList();
                if (context.getNode() instanceof PlSqlNode) {
                    plugins.add(new PLSQLEditorToolbar());
                    // The parser comes from the node rather than being created here.
                    plugins.add(((PlSqlNode) context.getNode()).getParser());
                }
                return plugins;
            }
        });
        // The outline menu listens to every editor's context menu, registered once at startup.
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(OutlineMenu.getInstance());
    }

    public static void pin(Node node) {
        // A node pinned twice is kept once, and a single unpin releases it.
        pinned.add(node);
    }

    public static void unpin(Node node) {
        pinned.remove(node);
    }
}
