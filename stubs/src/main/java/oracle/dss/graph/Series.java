// Stand-in for the series settings of an outside charting library that is not served: colour, line width and marker per series.
package oracle.dss.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import oracle.dss.util.SeriesOutOfRangeException;

public class Series
{
    private static final Color[] PALETTE = { new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618),
        new Color(0x990099), new Color(0x0099c6), new Color(0xdd4477), new Color(0x66aa00), new Color(0xb82e2e), new Color(0x316395) };

    private final Graph m_graph;
    private final List<Color> m_colors = new ArrayList<Color>();
    private final List<int[]> m_settings = new ArrayList<int[]>(); // line width, marker shape, marker type

    Series(Graph graph)
    {
        m_graph = graph;
    }

    private void check(int index) throws SeriesOutOfRangeException
    {
        if (index < 0 || index >= m_graph.getSeriesCount())
            throw new SeriesOutOfRangeException(index, m_graph.getSeriesCount());
        while (m_colors.size() <= index)
        {
            m_colors.add(PALETTE[m_colors.size() % PALETTE.length]);
            m_settings.add(new int[] { 1, 0, 0 });
        }
    }

    public Color getColor(int index) throws SeriesOutOfRangeException
    {
        check(index);
        return m_colors.get(index);
    }

    public void setColor(Color c, int index) throws SeriesOutOfRangeException
    {
        check(index);
        m_colors.set(index, c);
        m_graph.repaint();
    }

    public void setLineWidth(int width, int index) throws SeriesOutOfRangeException
    {
        check(index);
        m_settings.get(index)[0] = width;
    }

    public void setMarkerShape(int shape, int index) throws SeriesOutOfRangeException
    {
        check(index);
        m_settings.get(index)[1] = shape;
    }

    public void setMarkerType(int type, int index) throws SeriesOutOfRangeException
    {
        check(index);
        m_settings.get(index)[2] = type;
    }

    int getLineWidth(int index)
    {
        return index < m_settings.size() ? m_settings.get(index)[0] : 1;
    }

    Color color(int index)
    {
        return index < m_colors.size() ? m_colors.get(index) : PALETTE[index % PALETTE.length];
    }
}
