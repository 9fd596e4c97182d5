// Stand-in for the context of an open diagram of an outside diagram framework that is not served: its view and its plugins by role.
package oracle.diagram.core.context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import ilog.views.IlvManagerView;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import oracle.diagram.core.interaction.SelectionChangeNotificationPlugin;

public class DiagramContext
{
    private static final Map<IlvManagerView, DiagramContext> s_contexts = new WeakHashMap<IlvManagerView, DiagramContext>();

    private final IlvManagerView m_view;
    private final Map<Class<?>, Object> m_plugins = new LinkedHashMap<Class<?>, Object>();

    public DiagramContext(IlvManagerView view)
    {
        m_view = view;
        s_contexts.put(view, this);
        view.getManager().addManagerSelectionListener(new ManagerSelectionListener()
        {
            public void selectionChanged(ManagerSelectionChangedEvent e)
            {
                Object p = m_plugins.get(SelectionChangeNotificationPlugin.class);
                if (p instanceof SelectionChangeNotificationPlugin && !e.isAdjusting())
                    ((SelectionChangeNotificationPlugin) p).selectionChanged(DiagramContext.this);
            }
        });
    }

    public static DiagramContext getDiagramContext(IlvManagerView view)
    {
        return s_contexts.get(view);
    }

    public IlvManagerView getManagerView()
    {
        return m_view;
    }

    /** Registers the plugin for a role (its interface or class), replacing an earlier one. */
    public void addPlugin(Class<?> role, Object plugin)
    {
        m_plugins.put(role, plugin);
    }

    public Object getPlugin(Class<?> role)
    {
        return m_plugins.get(role);
    }
}
