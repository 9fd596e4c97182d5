// Stand-in for the page-border decoration of the grid of an outside diagram framework that is not served: dashed lines where printed pages end.
package oracle.diagram.framework.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public class PrintAreaGridDecoration
{
    private final IlvManagerView m_view;
    private final PageFormat m_page = new PageFormat();

    public PrintAreaGridDecoration(IlvManagerView view)
    {
        m_view = view;
    }

    public void draw(Graphics g0, IlvTransformer t, int width, int height)
    {
        IlvPoint o = t.apply(new IlvPoint(0, 0));
        IlvPoint p = t.apply(new IlvPoint((float) m_page.getImageableWidth(), (float) m_page.getImageableHeight()));
        float pw = p.x - o.x, ph = p.y - o.y;
        if (pw < 8 || ph < 8)
            return;
        Graphics2D g = (Graphics2D) g0.create();
        g.setColor(new Color(0xc0c0ff));
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 6, 4 }, 0));
        for (float x = o.x + pw; x < width; x += pw)
            g.drawLine((int) x, 0, (int) x, height);
        for (float y = o.y + ph; y < height; y += ph)
            g.drawLine(0, (int) y, width, (int) y);
        g.dispose();
    }
}
