// Stand-in for an enumeration of graphics of an outside diagramming library that is not served.
package ilog.views;

import java.util.Iterator;
import java.util.List;

public class IlvGraphicEnumeration
{
    private final Iterator<IlvGraphic> m_it;

    public IlvGraphicEnumeration(List<IlvGraphic> graphics)
    {
        m_it = graphics.iterator();
    }

    public boolean hasMoreElements()
    {
        return m_it.hasNext();
    }

    public IlvGraphic nextElement()
    {
        return m_it.next();
    }
}
