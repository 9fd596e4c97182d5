package oracle.dbtools.raptor.editors;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Keeps the factories of worksheet plugins extensions register; a worksheet asks it for its
 * plugins when it is made.
 */
public class WorksheetEditorPluginRegistry
{
    /**
     * Read and changed only under the class lock, so a factory registered while a worksheet is
     * being made cannot break the loop in getPlugins.
     */
    private static final List<WorksheetEditorPluginsFactory> s_factories = new ArrayList<WorksheetEditorPluginsFactory>();

    public static synchronized void registerFactory(WorksheetEditorPluginsFactory factory)
    {
        s_factories.add(factory);
    }

    /**
     * @return the plugins every registered factory makes for the worksheet of the context
     */
    public static synchronized List<EditorPlugin> getPlugins(Context context)
    {
        List<EditorPlugin> plugins = new ArrayList<EditorPlugin>();
        for (WorksheetEditorPluginsFactory factory : s_factories)
        {
            List<? extends EditorPlugin> made = factory.createWorksheetPlugins(context);
            // A factory may return null to add nothing to this worksheet.
            if (made != null)
            {
                plugins.addAll(made);
            }
        }
        // A new list on every call, with the plugins in the order their factories were registered.
        return plugins;
    }
}
