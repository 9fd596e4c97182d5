// Stand-in for the event-to-action table of a composite graphic part, of an outside diagramming library that is not served.
package ilog.views.graphic.composite;

import java.util.ArrayList;
import java.util.List;

public class IlvEventMap
{
    private final List<String> m_events = new ArrayList<String>();
    private final List<Object> m_actions = new ArrayList<Object>();

    public void setEvents(int i, String event)
    {
        while (m_events.size() <= i)
            m_events.add(null);
        m_events.set(i, event);
    }

    public void setActions(int i, Object action)
    {
        while (m_actions.size() <= i)
            m_actions.add(null);
        m_actions.set(i, action);
    }

    /** The actions bound to the named event. */
    public List<Object> getActions(String event)
    {
        List<Object> l = new ArrayList<Object>();
        for (int i = 0; i < m_events.size() && i < m_actions.size(); i++)
        {
            if (event.equals(m_events.get(i)) && m_actions.get(i) != null)
                l.add(m_actions.get(i));
        }
        return l;
    }
}
