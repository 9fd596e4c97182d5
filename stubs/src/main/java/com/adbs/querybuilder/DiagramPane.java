// Stand-in for the query diagram of an outside visual query builder library that is not served: draws the data sources as boxes of fields, each with a tick box that puts it in the output, and the joins as lines.
package com.adbs.querybuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.adbs.ast.MetadataFieldList;

public class DiagramPane extends JPanel
{
    private final QueryBuilder m_builder;
    private final UnionSubQuery m_query;

    DiagramPane(QueryBuilder builder, UnionSubQuery query)
    {
        m_builder = builder;
        m_query = query;
        setBackground(Color.white);
        MouseAdapter mouse = new MouseAdapter()
        {
            private DataSource m_drag;
            private int m_dx, m_dy;

            public void mousePressed(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    popup(e);
                    return;
                }
                m_drag = at(e.getX(), e.getY());
                if (m_drag != null && tick(m_drag, e.getX(), e.getY()))
                    m_drag = null;
                if (m_drag != null)
                {
                    m_dx = e.getX() - m_drag.getBounds().x;
                    m_dy = e.getY() - m_drag.getBounds().y;
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger())
                    popup(e);
                m_drag = null;
            }

            public void mouseDragged(MouseEvent e)
            {
                if (m_drag != null)
                {
                    m_drag.setLeft(Math.max(0, e.getX() - m_dx));
                    m_drag.setTop(Math.max(0, e.getY() - m_dy));
                    repaint();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private DataSource at(int x, int y)
    {
        for (DataSource ds : m_query.dataSources())
        {
            if (ds.getBounds().contains(x, y))
                return ds;
        }
        return null;
    }

    /** A click on a field's box ticks the field into the output or out of it. */
    private boolean tick(DataSource ds, int x, int y)
    {
        FontMetrics fm = getFontMetrics(getFont());
        Rectangle r = ds.getBounds();
        int row = (y - r.y - 3) / fm.getHeight() - 1;
        MetadataFieldList fields = ds.getFields();
        if (fields == null || y < r.y + fm.getHeight() + 3 || row >= fields.getCount() || x > r.x + 4 + fm.getAscent())
            return false;
        m_query.toggleOutput(ds, fields.get(row));
        repaint();
        return true;
    }

    private void popup(MouseEvent e)
    {
        final DataSource ds = at(e.getX(), e.getY());
        JPopupMenu menu = new JPopupMenu();
        if (ds != null)
        {
            JMenuItem remove = new JMenuItem("Delete");
            remove.addActionListener(a -> ds.dispose());
            menu.add(remove);
        }
        ValidatePopupMenuEvent event = new ValidatePopupMenuEvent(m_builder);
        event.component = this;
        event.menu = menu;
        m_builder.fireValidatePopupMenu(event);
        if (event.menu != null && event.menu.getComponentCount() > 0)
            event.menu.show(this, e.getX(), e.getY());
    }

    public Dimension getPreferredSize()
    {
        int w = 200, h = 150;
        for (DataSource ds : m_query.dataSources())
        {
            w = Math.max(w, ds.getBounds().x + ds.getBounds().width + 10);
            h = Math.max(h, ds.getBounds().y + ds.getBounds().height + 10);
        }
        return new Dimension(w, h);
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        FontMetrics fm = g.getFontMetrics();
        for (DataSource ds : m_query.dataSources())
        {
            GetDiagramObjectWidthEvent event = new GetDiagramObjectWidthEvent(ds);
            event.width = ds.getBounds().width;
            m_builder.fireGetDiagramObjectWidth(event);
            ds.setWidth(event.width);
            MetadataFieldList fields = ds.getFields();
            int rows = fields == null ? 0 : fields.getCount();
            ds.setHeight(fm.getHeight() * (rows + 1) + 6);
        }
        g.setColor(Color.gray);
        for (Link l : m_query.getFromClause().links)
        {
            Rectangle a = l.getLeftDatasource().getBounds(), b = l.getRightDatasource().getBounds();
            g.drawLine((int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
        }
        for (DataSource ds : m_query.dataSources())
        {
            Rectangle r = ds.getBounds();
            g.setColor(new Color(0xf4f4ff));
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(new Color(0xdde4f0));
            g.fillRect(r.x, r.y, r.width, fm.getHeight() + 2);
            g.setColor(Color.darkGray);
            g.drawRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.black);
            g.drawString(ds.getReferenceName(), r.x + 4, r.y + fm.getAscent() + 1);
            MetadataFieldList fields = ds.getFields();
            for (int i = 0; fields != null && i < fields.getCount(); i++)
            {
                int top = r.y + fm.getHeight() * (i + 1) + 3, box = fm.getAscent() - 2;
                g.drawRect(r.x + 4, top + 2, box, box);
                if (m_query.outputOf(fields.get(i)) != null)
                    g.drawString("x", r.x + 4 + (box - fm.charWidth('x')) / 2 + 1, top + fm.getAscent() - 1);
                g.drawString(fields.get(i).getNameStr(), r.x + 8 + box, top + fm.getAscent());
            }
        }
    }
}
