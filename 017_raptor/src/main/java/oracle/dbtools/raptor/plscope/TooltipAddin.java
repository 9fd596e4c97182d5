/*
 * Registers, when the addin initializes, an editor plugin factory that gives the code editor of
 * each PL/SQL node a new Query tooltip provider. When the highlight addin is loaded, that provider
 * is also added to its tooltip plugin. Other nodes get an empty plugin list.
 */
package oracle.dbtools.raptor.plscope;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.phighlight.HighlightAddin;
import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;

public class TooltipAddin implements Addin
{
    public TooltipAddin() {}

    public void initialize() {
        CodeEditor.registerFactory(new EditorPluginsFactory() {
            public List<Query> createPlugins(Context context) {
                List<Query> plugins = new ArrayList<Query>();
                Node node = context.getNode();

                // Only PlSqlNode editors get a Query, because Query.install casts the context node
                // to that type.
                if (node instanceof PlSqlNode) {
                    Query tooltip1 = new Query();
                    plugins.add(tooltip1);
                    HighlightAddin addin=(HighlightAddin)
		    AddinManager.getAddinManager().getAddin(HighlightAddin.class);
		    if (addin!=null)
			addin.ttPlugin.addTooltip(tooltip1);
                }
                return plugins;
            }
        });
    }

}
