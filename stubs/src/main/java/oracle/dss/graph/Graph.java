// Stand-in for the business chart component of an outside charting library that is not served: draws bar, pie and line charts of grid data with Java2D.
package oracle.dss.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import oracle.dss.dataView.Titles;
import oracle.dss.util.DefaultErrorHandler;

/**
 * Holds the chart as group and series label arrays plus a values table indexed [series][group].
 * setGridData fills it, treating rows as groups unless setDataRowShownAsASeries(true) was called
 * first, in which case it transposes them. setTabularData also fills it from rows of (series,
 * group, value) or (group, value) and leaves missing cells NaN; text that does not parse as a
 * number goes to the error handler and becomes NaN. Swing painting and exportToPNG both go through
 * draw, which takes room for the title, the legend and the axis titles in turn, then draws pies
 * for type 57 and an axis chart for any other type. The axis chart takes its value range from the
 * data through the Y1 axis, labels five ticks, and places bars or line points in equal slots per
 * group, using an ExceptionalRiser fill for a cell where one is set. The style path, legend
 * scrollbar setting, X1 and Y2 axes, and X1 and Y2 major ticks are stored but never read when
 * drawing.
 */
public class Graph extends JComponent
{
    private final DefaultErrorHandler m_errors;
    private final Series m_seriesSettings = new Series(this);
    private final Titles m_title = new Titles();
    private final Titles m_x1Title = new Titles();
    private final Titles m_y1Title = new Titles();
    private final Axis m_x1Axis = new Axis();
    private final Axis m_y1Axis = new Axis();
    private final Axis m_y2Axis = new Axis();
    private final MajorTick m_x1Tick = new MajorTick();
    private final MajorTick m_y1Tick = new MajorTick();
    private final MajorTick m_y2Tick = new MajorTick();
    private final LegendArea m_legend = new LegendArea();
    private final MarkerText m_markerText = new MarkerText();
    private final TickLabel m_o1TickLabel = new TickLabel();
    private final Map<String, ExceptionalRiser> m_risers = new HashMap<String, ExceptionalRiser>();

    private Object[] m_groups = new Object[0];
    private Object[] m_series = new Object[0];
    private double[][] m_values = new double[0][0]; // [series][group]
    private boolean m_rowAsSeries;
    private int m_graphType = 17;
    private boolean m_3d;
    private Integer m_depthRadius;
    private boolean m_lineDisplayed = true;
    private boolean m_markersDisplayed;
    private boolean m_scatterLineDisplayed;
    private int m_legendStart;
    private int m_legendCount = -1;
    private int m_legendScrollbar;
    private String m_stylePath;
    private int m_fontScale = -1;
    private Dimension m_imageSize = new Dimension(400, 300);

    public Graph()
    {
        this(new DefaultErrorHandler());
    }

    public Graph(DefaultErrorHandler errors)
    {
        m_errors = errors;
        setPreferredSize(m_imageSize);
        setOpaque(true);
        setBackground(Color.white);
    }

    /** groupLabels name the rows of data, seriesLabels its columns; data is [row][column]. */
    public void setGridData(Object[] groupLabels, Object[] seriesLabels, Object[][] data)
    {
        int rows = groupLabels == null ? 0 : groupLabels.length;
        int cols = seriesLabels == null ? 0 : seriesLabels.length;
        double[][] byColumn = new double[cols][rows];
        for (int c = 0; c < cols; c++)
            for (int r = 0; r < rows; r++)
                byColumn[c][r] = number(data != null && r < data.length && data[r] != null && c < data[r].length ? data[r][c] : null);
        if (m_rowAsSeries)
            setData(seriesLabels, groupLabels, transpose(byColumn, rows));
        else
            setData(groupLabels, seriesLabels, byColumn);
    }

    /** Rows of (series label, group label, value); returns whether any value could be charted. */
    public boolean setTabularData(List<Object[]> rows)
    {
        Map<Object, Integer> series = new java.util.LinkedHashMap<Object, Integer>();
        Map<Object, Integer> groups = new java.util.LinkedHashMap<Object, Integer>();
        for (Object[] row : rows)
        {
            if (row.length < 2)
                continue;
            Object s = row.length > 2 ? row[0] : "";
            Object g = row[row.length > 2 ? 1 : 0];
            if (!series.containsKey(s))
                series.put(s, series.size());
            if (!groups.containsKey(g))
                groups.put(g, groups.size());
        }
        double[][] values = new double[series.size()][groups.size()];
        for (double[] v : values)
            java.util.Arrays.fill(v, Double.NaN);
        boolean any = false;
        for (Object[] row : rows)
        {
            if (row.length < 2)
                continue;
            double v = number(row[row.length - 1]);
            values[series.get(row.length > 2 ? row[0] : "")][groups.get(row[row.length > 2 ? 1 : 0])] = v;
            any |= !Double.isNaN(v);
        }
        setData(groups.keySet().toArray(), series.keySet().toArray(), values);
        return any;
    }

    private static double[][] transpose(double[][] a, int inner)
    {
        double[][] t = new double[inner][a.length];
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < inner; j++)
                t[j][i] = a[i][j];
        return t;
    }

    private double number(Object o)
    {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o != null)
        {
            try
            {
                return Double.parseDouble(o.toString().trim());
            }
            catch (NumberFormatException e)
            {
                m_errors.error(e);
            }
        }
        return Double.NaN;
    }

    private void setData(Object[] groups, Object[] series, double[][] values)
    {
        m_groups = groups == null ? new Object[0] : groups;
        m_series = series == null ? new Object[0] : series;
        m_values = values;
        repaint();
    }

    int getSeriesCount()
    {
        return m_series.length;
    }

    public Series getSeries()
    {
        return m_seriesSettings;
    }

    public ExceptionalRiser createExceptionalRiser(int series, int group)
    {
        if (series < 0 || series >= m_series.length || group < 0 || group >= m_groups.length)
            return null;
        ExceptionalRiser r = new ExceptionalRiser();
        m_risers.put(series + "," + group, r);
        return r;
    }

    public void setDataRowShownAsASeries(boolean rowAsSeries)
    {
        m_rowAsSeries = rowAsSeries;
    }

    /** 17/18 vertical bars clustered/stacked, 24/25 horizontal bars clustered/stacked, 57 pies; other types draw lines. */
    public void setGraphType(int type)
    {
        m_graphType = type;
        repaint();
    }

    public void set3DEffect(boolean on)
    {
        m_3d = on;
    }

    public void setDepthRadius(Integer radius)
    {
        m_depthRadius = radius;
    }

    public void setStylePath(String path)
    {
        m_stylePath = path;
    }

    public void setLineDataLineDisplayed(boolean on)
    {
        m_lineDisplayed = on;
    }

    public void setMarkerDisplayed(boolean on)
    {
        m_markersDisplayed = on;
    }

    public void setScatterDataLineDisplayed(boolean on)
    {
        m_scatterLineDisplayed = on;
    }

    public void setLegendSeriesStart(int start)
    {
        m_legendStart = start;
    }

    public void setLegendSeriesCount(int count)
    {
        m_legendCount = count;
    }

    public void setLegendScrollbarPresence(int presence)
    {
        m_legendScrollbar = presence;
    }

    public LegendArea getLegendArea()
    {
        return m_legend;
    }

    public Titles getTitle()
    {
        return m_title;
    }

    public Titles getX1Title()
    {
        return m_x1Title;
    }

    public Titles getY1Title()
    {
        return m_y1Title;
    }

    public Axis getX1Axis()
    {
        return m_x1Axis;
    }

    public Axis getY1Axis()
    {
        return m_y1Axis;
    }

    public Axis getY2Axis()
    {
        return m_y2Axis;
    }

    public MajorTick getX1MajorTick()
    {
        return m_x1Tick;
    }

    public MajorTick getY1MajorTick()
    {
        return m_y1Tick;
    }

    public MajorTick getY2MajorTick()
    {
        return m_y2Tick;
    }

    public MarkerText getMarkerText()
    {
        return m_markerText;
    }

    public TickLabel getO1TickLabel()
    {
        return m_o1TickLabel;
    }

    public void setImageSize(Dimension size)
    {
        m_imageSize = size;
    }

    public void setScaleFontSizeForGIF(int scale)
    {
        m_fontScale = scale;
    }

    /** Draws the chart at the image size into a PNG. */
    public void exportToPNG(OutputStream out) throws IOException
    {
        BufferedImage img = new BufferedImage(m_imageSize.width, m_imageSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        if (m_fontScale > 0)
            g.setFont(getFont() == null ? g.getFont() : getFont().deriveFont(getFont().getSize2D() * m_fontScale / 100f));
        draw(g, m_imageSize.width, m_imageSize.height);
        g.dispose();
        ImageIO.write(img, "png", out);
    }

    protected void paintComponent(Graphics g)
    {
        draw((Graphics2D) g.create(), getWidth(), getHeight());
    }

    private void draw(Graphics2D g, int w, int h)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground() == null ? Color.white : getBackground());
        g.fillRect(0, 0, w, h);
        FontMetrics fm = g.getFontMetrics();
        int top = 4, bottom = h - 4, left = 4, right = w - 4;
        g.setColor(Color.black);
        if (m_title.isVisible())
        {
            top += fm.getHeight();
            g.drawString(m_title.getText(), (w - fm.stringWidth(m_title.getText())) / 2, top - fm.getDescent());
        }
        if (m_legend.isVisible() && m_series.length > 0)
        {
            int from = Math.max(0, m_legendStart);
            int to = m_legendCount < 0 ? m_series.length : Math.min(m_series.length, from + m_legendCount);
            if (m_legend.getPosition() == 0)
            {
                int lw = 0;
                for (int i = from; i < to; i++)
                    lw = Math.max(lw, fm.stringWidth(String.valueOf(m_series[i])) + 16);
                right -= lw;
                for (int i = from; i < to; i++)
                    legendEntry(g, i, right + 4, top + (i - from) * fm.getHeight(), fm);
            }
            else
            {
                bottom -= fm.getHeight();
                int x = left;
                for (int i = from; i < to; i++)
                    x = legendEntry(g, i, x, bottom, fm) + 8;
            }
        }
        if (m_x1Title.isVisible())
        {
            bottom -= fm.getHeight();
            g.drawString(m_x1Title.getText(), (left + right - fm.stringWidth(m_x1Title.getText())) / 2, bottom + fm.getAscent());
        }
        if (m_y1Title.isVisible())
        {
            left += fm.getHeight();
            Graphics2D r = (Graphics2D) g.create();
            r.rotate(-Math.PI / 2);
            r.drawString(m_y1Title.getText(), -(top + bottom + fm.stringWidth(m_y1Title.getText())) / 2, left - fm.getDescent());
            r.dispose();
        }
        Rectangle plot = new Rectangle(left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        if (m_graphType == 57)
            drawPies(g, plot);
        else
            drawAxisChart(g, plot, fm);
        g.dispose();
    }

    private int legendEntry(Graphics2D g, int s, int x, int y, FontMetrics fm)
    {
        g.setColor(m_seriesSettings.color(s));
        g.fillRect(x, y + 2, 10, fm.getAscent() - 2);
        g.setColor(Color.black);
        g.drawString(String.valueOf(m_series[s]), x + 14, y + fm.getAscent());
        return x + 14 + fm.stringWidth(String.valueOf(m_series[s]));
    }

    private void drawPies(Graphics2D g, Rectangle plot)
    {
        int n = Math.max(1, m_groups.length);
        int size = Math.min(plot.width / n, plot.height) - 8;
        for (int gr = 0; gr < m_groups.length; gr++)
        {
            double total = 0;
            for (int s = 0; s < m_series.length; s++)
                total += Double.isNaN(m_values[s][gr]) ? 0 : Math.abs(m_values[s][gr]);
            int x = plot.x + gr * plot.width / n + 4;
            double start = 90;
            for (int s = 0; s < m_series.length && total > 0; s++)
            {
                double v = Double.isNaN(m_values[s][gr]) ? 0 : Math.abs(m_values[s][gr]);
                double extent = 360 * v / total;
                g.setColor(fill(s, gr));
                g.fillArc(x, plot.y + 4, size, size, (int) Math.round(start), (int) Math.round(extent));
                start += extent;
            }
            g.setColor(Color.black);
            g.drawOval(x, plot.y + 4, size, size);
        }
    }

    private Color fill(int s, int gr)
    {
        ExceptionalRiser r = m_risers.get(s + "," + gr);
        return r != null && r.getFillColor() != null ? r.getFillColor() : m_seriesSettings.color(s);
    }

    private void drawAxisChart(Graphics2D g, Rectangle plot, FontMetrics fm)
    {
        boolean stacked = m_graphType == 18 || m_graphType == 25;
        boolean horizontal = m_graphType == 24 || m_graphType == 25;
        boolean bars = stacked || horizontal || m_graphType == 17;
        double min = 0, max = 0;
        for (int gr = 0; gr < m_groups.length; gr++)
        {
            double pos = 0, neg = 0;
            for (int s = 0; s < m_series.length; s++)
            {
                double v = m_values[s][gr];
                if (Double.isNaN(v))
                    continue;
                if (stacked)
                {
                    if (v >= 0)
                        pos += v;
                    else
                        neg += v;
                }
                else
                {
                    pos = Math.max(pos, v);
                    neg = Math.min(neg, v);
                }
            }
            max = Math.max(max, pos);
            min = Math.min(min, neg);
        }
        double[] range = m_y1Axis.range(min, max);
        int labelW = 0;
        for (int t = 0; t <= 4; t++)
            labelW = Math.max(labelW, fm.stringWidth(m_markerText.getViewFormat(0).format(range[0] + (range[1] - range[0]) * t / 4)));
        Rectangle p = horizontal ? new Rectangle(plot.x + labelW + 4, plot.y, plot.width - labelW - 4, plot.height - fm.getHeight())
                                 : new Rectangle(plot.x + labelW + 4, plot.y, plot.width - labelW - 4, plot.height - fm.getHeight());
        if (p.width < 2 || p.height < 2)
            return;
        g.setColor(Color.black);
        g.drawRect(p.x, p.y, p.width, p.height);
        for (int t = 0; t <= 4; t++)
        {
            double v = range[0] + (range[1] - range[0]) * t / 4;
            String label = m_markerText.getViewFormat(0).format(v);
            g.setColor(Color.black);
            if (horizontal)
            {
                int x = p.x + (int) (p.width * (v - range[0]) / (range[1] - range[0]));
                g.drawString(label, x - fm.stringWidth(label) / 2, p.y + p.height + fm.getAscent());
                if (m_y1Tick.isGrid())
                {
                    g.setColor(Color.lightGray);
                    g.drawLine(x, p.y, x, p.y + p.height);
                }
            }
            else
            {
                int y = p.y + p.height - (int) (p.height * (v - range[0]) / (range[1] - range[0]));
                g.drawString(label, p.x - 4 - fm.stringWidth(label), y + fm.getAscent() / 2);
                if (m_y1Tick.isGrid())
                {
                    g.setColor(Color.lightGray);
                    g.drawLine(p.x, y, p.x + p.width, y);
                }
            }
        }
        int groups = Math.max(1, m_groups.length);
        double slot = (horizontal ? p.height : p.width) / (double) groups;
        int depth = m_3d ? (m_depthRadius == null ? 4 : m_depthRadius.intValue()) : 0;
        double[] lastX = new double[m_series.length];
        double[] lastY = new double[m_series.length];
        for (int gr = 0; gr < m_groups.length; gr++)
        {
            g.setColor(Color.black);
            String label = String.valueOf(m_groups[gr]);
            int center = (int) ((horizontal ? p.y : p.x) + slot * gr + slot / 2);
            if (!horizontal)
                g.drawString(label, m_o1TickLabel.getHorizontalAlignment() == 0 ? center - fm.stringWidth(label) / 2 : (int) (p.x + slot * gr), p.y + p.height + fm.getAscent());
            double pos = 0, neg = 0;
            for (int s = 0; s < m_series.length; s++)
            {
                double v = m_values[s][gr];
                if (Double.isNaN(v))
                    continue;
                double from = stacked ? (v >= 0 ? pos : neg) : 0;
                double to = from + v;
                if (stacked)
                {
                    if (v >= 0)
                        pos = to;
                    else
                        neg = to;
                }
                double a = scale(Math.max(range[0], Math.min(range[1], from)), range, horizontal ? p.width : p.height);
                double b = scale(Math.max(range[0], Math.min(range[1], to)), range, horizontal ? p.width : p.height);
                if (bars)
                {
                    double width = stacked ? slot * 0.7 : slot * 0.8 / m_series.length;
                    double offset = stacked ? slot * 0.15 : slot * 0.1 + width * s;
                    Rectangle r = horizontal
                        ? new Rectangle(p.x + (int) Math.min(a, b), (int) (p.y + slot * gr + offset), (int) Math.abs(b - a), (int) Math.max(1, width))
                        : new Rectangle((int) (p.x + slot * gr + offset), p.y + p.height - (int) Math.max(a, b), (int) Math.max(1, width), (int) Math.abs(b - a));
                    g.setColor(fill(s, gr).darker());
                    if (depth > 0)
                        g.fillRect(r.x + depth, r.y - depth, r.width, r.height);
                    g.setColor(fill(s, gr));
                    g.fillRect(r.x, r.y, r.width, r.height);
                }
                else
                {
                    double x = p.x + slot * gr + slot / 2;
                    double y = p.y + p.height - b;
                    g.setColor(m_seriesSettings.color(s));
                    if ((m_lineDisplayed || m_scatterLineDisplayed) && gr > 0 && !Double.isNaN(m_values[s][gr - 1]))
                    {
                        g.setStroke(new BasicStroke(m_seriesSettings.getLineWidth(s)));
                        g.drawLine((int) lastX[s], (int) lastY[s], (int) x, (int) y);
                    }
                    if (m_markersDisplayed || !m_lineDisplayed)
                        g.fillOval((int) x - 3, (int) y - 3, 6, 6);
                    lastX[s] = x;
                    lastY[s] = y;
                }
            }
        }
    }

    private static double scale(double v, double[] range, int length)
    {
        return length * (v - range[0]) / (range[1] - range[0]);
    }
}
