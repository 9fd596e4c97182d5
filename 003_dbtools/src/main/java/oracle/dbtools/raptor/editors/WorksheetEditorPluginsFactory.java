package oracle.dbtools.raptor.editors;

import java.util.List;

import oracle.ide.Context;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Makes the plugins an extension adds to each worksheet.
 */
public interface WorksheetEditorPluginsFactory
{
    /**
     * Called under the registry's lock each time a worksheet is made; returning null adds nothing.
     */
    List<? extends EditorPlugin> createWorksheetPlugins(Context context);
}
