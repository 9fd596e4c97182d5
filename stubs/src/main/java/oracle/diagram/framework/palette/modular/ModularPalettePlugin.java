// Stand-in for the palette plugin of an outside diagram framework that is not served: item handlers by item type.
package oracle.diagram.framework.palette.modular;

import java.util.HashMap;
import java.util.Map;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.palette.PaletteItemTypeHandler;
import oracle.diagram.framework.palette.PalettePlugin;
import oracle.diagram.framework.palette.PaletteTask;
import oracle.ide.palette2.DefaultPaletteItem;
import oracle.ide.palette2.PaletteItem;

public class ModularPalettePlugin implements PalettePlugin
{
    private final DiagramContext m_context;
    private final Map<String, PaletteItemTypeHandler> m_handlers = new HashMap<String, PaletteItemTypeHandler>();

    public ModularPalettePlugin(DiagramContext context)
    {
        m_context = context;
    }

    public void registerPaletteItemTypeHandler(String type, PaletteItemTypeHandler handler)
    {
        m_handlers.put(type, handler);
    }

    public PaletteItemTypeHandler getPaletteItemTypeHandler(String type)
    {
        return m_handlers.get(type);
    }

    /** Starts making an object of the item's type (its "type" data, else its id) by that type's handler; the
     * object made is of the kind its "info" data names, else of its type. */
    public boolean paletteItemSelected(PaletteItem item)
    {
        Object type = item instanceof DefaultPaletteItem ? ((DefaultPaletteItem) item).getData("type") : null;
        Object info = item instanceof DefaultPaletteItem ? ((DefaultPaletteItem) item).getData("info") : null;
        String t = type != null ? type.toString() : item.getItemId();
        return selectItemType(t, info != null ? info.toString() : t);
    }

    /** Starts making an object of the given type; false when no handler knows the type. */
    public boolean selectItemType(String type)
    {
        return selectItemType(type, type);
    }

    private boolean selectItemType(String type, String kind)
    {
        PaletteItemTypeHandler h = m_handlers.get(type);
        if (h == null)
            return false;
        h.itemSelected(new PaletteTask(m_context, kind));
        return true;
    }
}
