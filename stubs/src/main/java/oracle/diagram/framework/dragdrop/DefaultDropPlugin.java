// Stand-in for the default drop plugin of an outside diagram framework that is not served: keeps drop handlers by priority.
package oracle.diagram.framework.dragdrop;

import java.util.ArrayList;
import java.util.List;

public class DefaultDropPlugin implements DiagramDropPlugin
{
    private final List<Object> m_handlers = new ArrayList<Object>();
    private final List<Float> m_priorities = new ArrayList<Float>();

    /** Higher priorities are asked first. */
    public void registerDropHandler(Object handler, float priority)
    {
        int i = 0;
        while (i < m_priorities.size() && m_priorities.get(i) >= priority)
            i++;
        m_handlers.add(i, handler);
        m_priorities.add(i, priority);
    }

    public List<Object> getDropHandlers()
    {
        return new ArrayList<Object>(m_handlers);
    }
}
