package oracle.dbtools.raptor.phighlight;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Gives each code editor of a PL/SQL object its identifier highlighting, and the tooltips of the
 * PL/SQL editors: other addins add their messages to ttPlugin.
 */
public class HighlightAddin implements Addin
{
    public final TooltipPlugin ttPlugin = new TooltipPlugin();

    public void initialize()
    {
        // The factory is asked once for each editor opened.
        CodeEditor.registerFactory(new EditorPluginsFactory()
        {
            public List<EditorPlugin> createPlugins(Context context)
            {
                List<EditorPlugin> plugins = new ArrayList<EditorPlugin>();
                // Only editors of PL/SQL nodes get the plugins; others get an empty list.
                if (context.getNode() instanceof PlSqlNode)
                {
                    plugins.add(new HighlightEditorPlugin());
                    // This one tooltip plugin goes to every PL/SQL editor, so messages added to
                    // ttPlugin reach them all.
                    plugins.add(ttPlugin);
                }
                return plugins;
            }
        });
    }
}
