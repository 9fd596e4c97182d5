// Stand-in for a grid with decorations of an outside diagram framework that is not served.
package oracle.diagram.framework.view;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvGrid;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

import oracle.diagram.framework.print.PrintAreaGridDecoration;

public class DecoratedGrid extends IlvGrid
{
    private final List<PrintAreaGridDecoration> m_decorations = new ArrayList<PrintAreaGridDecoration>();

    public DecoratedGrid(Color color, IlvPoint origin, float h, float v, boolean visible, boolean active)
    {
        super(color, origin, h, v, visible, active);
    }

    public void addGridDecoration(PrintAreaGridDecoration d)
    {
        m_decorations.add(d);
    }

    public void draw(Graphics g, IlvTransformer t, int width, int height)
    {
        super.draw(g, t, width, height);
        for (PrintAreaGridDecoration d : m_decorations)
            d.draw(g, t, width, height);
    }
}
