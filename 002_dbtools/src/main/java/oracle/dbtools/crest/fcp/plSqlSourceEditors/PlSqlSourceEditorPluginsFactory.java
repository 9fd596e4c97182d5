/*
 * Supplies editor plugins only for this package's PlSqlNode: the shared save toolbar, a folding
 * plugin, and the parser of a fresh navigator PL/SQL node. Any other node gets an empty list.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.plsql.folding.PlSqlFoldingPlugin;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;

public class PlSqlSourceEditorPluginsFactory implements EditorPluginsFactory {
    /**
     * One toolbar instance is shared by every editor this factory serves.
     */
    private static PlSqlSourceEditorToolbar plSqlSourceEditorToolbar = new PlSqlSourceEditorToolbar();

    public PlSqlSourceEditorPluginsFactory() {
    }
    
    public List createPlugins(Context context) {
        List plugins = new ArrayList();
        if (context.getNode() instanceof PlSqlNode) {
            plugins.add(plSqlSourceEditorToolbar);
            oracle.dbtools.raptor.navigator.plsql.PlSqlNode plSqlNode = new oracle.dbtools.raptor.navigator.plsql.PlSqlNode();
            plugins.add(new PlSqlFoldingPlugin(plSqlNode));
            plugins.add(plSqlNode.getParser());
        }
        return plugins;
    }
}
