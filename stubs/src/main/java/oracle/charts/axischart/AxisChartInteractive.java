// Stand-in for the interactive x/y chart of an outside charting library that is not served: draws named series as markers or lines with Java2D.
package oracle.charts.axischart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.charts.Chart;
import oracle.charts.types.AxisTitleDesc;
import oracle.charts.types.ChartException;
import oracle.charts.types.MarkerDesc;
import oracle.charts.types.NumAxisDesc;
import oracle.charts.types.SeriesDesc;

public class AxisChartInteractive extends Chart
{
    private static final int HIT = 5;

    private static class Line
    {
        String name;
        double[] x;
        double[] y;
        int type; // 0 markers, 1 line
        int width = 1;
        Color color = Color.blue;
        MarkerDesc marker = new MarkerDesc();
    }

    private final List<Line> m_series = new ArrayList<Line>();
    private double m_xMin;
    private double m_xMax = 1;
    private NumberFormat m_xFormat = NumberFormat.getInstance();
    private NumAxisDesc m_yAxis = new NumAxisDesc();
    private String m_xTitle;
    private String m_yTitle;
    private Color m_plotBackground = Color.white;
    private Line m_highlight;
    private Color m_highlightColor;
    private String m_annotation;
    private int[] m_annotationAt;

    public void setXSeries(double min, double max, NumberFormat format)
    {
        m_xMin = min;
        m_xMax = max;
        m_xFormat = format;
    }

    public void setYSeries(String name, double[] x, double[] y) throws ChartException
    {
        if (x.length != y.length)
            throw new ChartException("series " + name + ": " + x.length + " x values, " + y.length + " y values");
        Line l = find(name);
        if (l == null)
        {
            l = new Line();
            l.name = name;
            m_series.add(l);
        }
        l.x = x;
        l.y = y;
        repaint();
    }

    private Line find(String name)
    {
        for (Line l : m_series)
        {
            if (l.name.equals(name))
                return l;
        }
        return null;
    }

    private Line get(String name) throws ChartException
    {
        Line l = find(name);
        if (l == null)
            throw new ChartException("no series " + name);
        return l;
    }

    public void setSeriesGraphType(String name, int type) throws ChartException
    {
        get(name).type = type;
    }

    public void setSeriesGraphic(String name, MarkerDesc marker) throws ChartException
    {
        get(name).marker = marker;
    }

    public void setSeriesInLegend(String name, boolean shown) throws ChartException
    {
        get(name);
    }

    public void setSeriesWidth(String name, int width) throws ChartException
    {
        get(name).width = width;
    }

    public void setSeriesColor(String name, Color color) throws ChartException
    {
        get(name).color = color;
        repaint();
    }

    /** Attribute 1 is the x axis title, 2 the y axis title. */
    public void setChartAttributes(int which, AxisTitleDesc title)
    {
        if (which == 1)
            m_xTitle = title.getTitle();
        else
            m_yTitle = title.getTitle();
    }

    public void setChartAttributes(NumAxisDesc yAxis)
    {
        m_yAxis = yAxis;
    }

    public void setPlotBackground(Color c)
    {
        m_plotBackground = c;
    }

    /** The series with a point or line segment under (x, y). */
    public SeriesDesc getSeriesIndexDesc(int x, int y) throws ChartException
    {
        Rectangle p = plot();
        for (int s = m_series.size() - 1; s >= 0; s--)
        {
            Line l = m_series.get(s);
            for (int i = 0; i < l.x.length; i++)
            {
                int px = px(l.x[i], p), py = py(l.y[i], p);
                boolean hit = Math.abs(px - x) <= HIT && Math.abs(py - y) <= HIT;
                if (!hit && l.type == 1 && i > 0)
                    hit = java.awt.geom.Line2D.ptSegDist(px(l.x[i - 1], p), py(l.y[i - 1], p), px, py, x, y) <= HIT;
                if (hit)
                {
                    m_annotationAt = new int[] { x, y };
                    return new SeriesDesc(i, l.name);
                }
            }
        }
        throw new ChartException("no series at " + x + "," + y);
    }

    /** Whether the pointer has left the highlighted series. */
    public boolean getSeriesElementExited(int x, int y) throws ChartException
    {
        if (m_highlight == null)
            return false;
        try
        {
            return !getSeriesIndexDesc(x, y).getSeriesName().equals(m_highlight.name);
        }
        catch (ChartException e)
        {
            return true;
        }
    }

    public void setSeriesHighlight(String name, int index, Color color) throws ChartException
    {
        m_highlight = get(name);
        m_highlightColor = color;
        m_annotation = name;
        repaint();
    }

    public void setSeriesUnHighlight()
    {
        m_highlight = null;
        repaint();
    }

    public void setSeriesAnnotationRemove()
    {
        m_annotation = null;
        repaint();
    }

    private Rectangle plot()
    {
        int top = getTitle().isVisible() && getTitle().getText() != null && getTitle().getText().length() > 0 ? getTitle().getPreferredSize().height : 0;
        FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        int left = fm.stringWidth("0000000") + (m_yTitle != null ? fm.getHeight() : 0);
        int bottom = fm.getHeight() * (m_xTitle != null ? 2 : 1) + 4;
        return new Rectangle(left, top + 6, Math.max(1, getWidth() - left - 10), Math.max(1, getHeight() - top - 6 - bottom));
    }

    private int px(double x, Rectangle p)
    {
        double span = m_xMax - m_xMin == 0 ? 1 : m_xMax - m_xMin;
        return p.x + (int) Math.round(p.width * (x - m_xMin) / span);
    }

    private int py(double y, Rectangle p)
    {
        double span = m_yAxis.getExtentMax() - m_yAxis.getExtentMin();
        return p.y + p.height - (int) Math.round(p.height * (y - m_yAxis.getExtentMin()) / (span == 0 ? 1 : span));
    }

    protected void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        Rectangle p = plot();
        FontMetrics fm = g.getFontMetrics();
        g.setColor(m_plotBackground);
        g.fillRect(p.x, p.y, p.width, p.height);
        g.setColor(Color.black);
        g.drawRect(p.x, p.y, p.width, p.height);
        for (int t = 0; t <= 4; t++)
        {
            double xv = m_xMin + (m_xMax - m_xMin) * t / 4;
            String xs = m_xFormat.format(xv);
            g.drawString(xs, px(xv, p) - fm.stringWidth(xs) / 2, p.y + p.height + fm.getAscent() + 2);
            double yv = m_yAxis.getExtentMin() + (m_yAxis.getExtentMax() - m_yAxis.getExtentMin()) * t / 4;
            String ys = m_yAxis.getNumberFormat().format(yv);
            g.drawString(ys, p.x - 4 - fm.stringWidth(ys), py(yv, p) + fm.getAscent() / 2);
        }
        if (m_xTitle != null)
            g.drawString(m_xTitle, p.x + (p.width - fm.stringWidth(m_xTitle)) / 2, p.y + p.height + 2 * fm.getHeight() + 2);
        if (m_yTitle != null)
        {
            Graphics2D r = (Graphics2D) g.create();
            r.rotate(-Math.PI / 2);
            r.drawString(m_yTitle, -(p.y + (p.height + fm.stringWidth(m_yTitle)) / 2), fm.getAscent());
            r.dispose();
        }
        Graphics2D clip = (Graphics2D) g.create();
        clip.clipRect(p.x - HIT, p.y - HIT, p.width + 2 * HIT, p.height + 2 * HIT);
        for (Line l : m_series)
        {
            Color c = l == m_highlight ? m_highlightColor : l.color;
            clip.setColor(c);
            clip.setStroke(new BasicStroke(l == m_highlight ? l.width + 1 : l.width));
            for (int i = 0; i < l.x.length; i++)
            {
                int x = px(l.x[i], p), y = py(l.y[i], p);
                if (l.type == 1 && i > 0)
                    clip.drawLine(px(l.x[i - 1], p), py(l.y[i - 1], p), x, y);
                else if (l.type != 1)
                    marker(clip, l.marker, x, y, l == m_highlight || l.marker.getMarkerColor() == null ? c : l.marker.getMarkerColor());
            }
        }
        clip.dispose();
        if (m_annotation != null && m_annotationAt != null)
        {
            g.setColor(Color.black);
            g.drawString(m_annotation, m_annotationAt[0] + 6, m_annotationAt[1] - 6);
        }
        g.dispose();
    }

    private static void marker(Graphics2D g, MarkerDesc m, int x, int y, Color c)
    {
        int r = (int) Math.round(4 * m.getMarkerScale());
        if (r <= 0)
            return;
        g.setColor(c);
        switch (m.getMarkerType())
        {
            case 1:
                g.fillRect(x - r, y - r, 2 * r, 2 * r);
                break;
            case 3:
                g.fillPolygon(new Polygon(new int[] { x - r, x, x + r }, new int[] { y + r, y - r, y + r }, 3));
                break;
            case 4:
                g.fillPolygon(new Polygon(new int[] { x - r, x, x + r, x }, new int[] { y, y - r, y, y + r }, 4));
                break;
            default:
                g.fillOval(x - r, y - r, 2 * r, 2 * r);
        }
    }
}
