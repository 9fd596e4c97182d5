/*
 * Holds what a graph panel draws: the data grid, its labels, colours and markers, the axis titles
 * and bounds, and the display settings. The constructor and the add methods store arrays by
 * reference but turn null label and marker arrays into empty ones. addGraphData also builds a
 * matching grid of the Date cells as time points, and clearGraphData and clear drop both grids
 * together. getStyle checks the selected style against the static GRAPH_STYLES map, which is built
 * from resource strings when the class loads.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Color;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The GraphDataModel the graph panels are made with: the data, its labels, colours and markers,
 * and the display settings (type, axes, legend, style) a graph is drawn with. Arrays GraphPanel
 * reads (row labels, marker shapes and types) are never null.
 */
public class DefaultGraphDataModel implements GraphDataModel
{
    /**
     * The graph styles offered, by style resource path (the value a style preference keeps), in the
     * order they are offered; each with its theme name.
     */
    public static final Map<String, String> GRAPH_STYLES = new LinkedHashMap<String, String>();
    /**
     * Runs once when the class loads. The LinkedHashMap keeps the order of the put calls, and that
     * order is the offering order.
     */
    static
    {
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_EARTH_STYLE_PATH"), "Earth");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_TRANSPARENT_STYLE_PATH"), "Transparent");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_EXECUTIVE_STYLE_PATH"), "Executive");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_NAUTICAL_STYLE_PATH"), "Nautical");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_SOUTHWEST_STYLE_PATH"), "Southwest");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_REGATTA_STYLE_PATH"), "Regatta");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_AUTUMN_STYLE_PATH"), "Autumn");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_GLASS_STYLE_PATH"), "Glass");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_CONFETTI_STYLE_PATH"), "Confetti");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_DEFAULT_STYLE_PATH"), "Default");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_PROJECTION_STYLE_PATH"), "Projection");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_FINANCIAL_STYLE_PATH"), "Financial");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_APRIL_STYLE_PATH"), "April");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_BLACKWHITE_STYLE_PATH"), "Blackwhite");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_COMET_STYLE_PATH"), "Comet");
        GRAPH_STYLES.put(ControlsLrb.get("HISTOGRAM_CORPORATE_STYLE_PATH"), "Corporate");
    }
    /**
     * Uses the same resource key as the Default entry above, so the fallback in getStyle is that
     * entry's path.
     */
    public static final String DEFAULT_GRAPH_STYLE = ControlsLrb.get("HISTOGRAM_DEFAULT_STYLE_PATH");

    private String _title;
    private Integer _graphType;
    /**
     * These start as empty arrays rather than null, so the getters give readers something to
     * iterate before any add call. The constructor never sets the two marker arrays, so only these
     * initialisers keep them non-null.
     */
    private Object[] _columnLabels = new Object[0];
    private Object[] _rowLabels = new Object[0];
    private Object[] _rowMarkerShapes = new Object[0];
    private Object[] _rowMarkerTypes = new Object[0];
    /**
     * Stays null until addRowColors is called; the mini histogram reads null here as "use its own
     * bar colour".
     */
    private Color[] _rowColors;
    private Color[][] _rowColors2;
    /**
     * Null until data is given, and a null argument is kept as null, unlike the label arrays.
     */
    private Object[][] _graphData;
    /**
     * Filled only by addGraphData and cleared only together with _graphData.
     */
    private Date[][] _timePoints;
    private String _x1Title;
    private String _y1Title;
    private Object _minX1;
    private Object _minY1;
    private Object _maxX1;
    private Object _maxY1;
    /**
     * By default a scatter graph shows no data line and a line graph does.
     */
    private boolean _scatterDataLineDisplayed = false;
    private boolean _lineDataLineDisplayed = true;
    private boolean _borderTransparent = false;
    private boolean _legendVisible = true;
    private Integer _legendSeriesCount;
    private Integer _legendSeriesStart;
    private Integer _depthRadius;
    /**
     * Starts as the default path, so a new model already names a listed style.
     */
    private String _styleSelection = DEFAULT_GRAPH_STYLE;
    private String _comment;

    /**
     * Goes through the add methods, so null label arrays become empty ones and any Date cells in
     * the data are picked up as time points.
     */
    public DefaultGraphDataModel(String title, Integer graphType, Object[] columnLabels, Object[] rowLabels,
                                 Object[][] graphData)
    {
        _title = title;
        _graphType = graphType;
        addColumnLabels(columnLabels);
        addRowLabels(rowLabels);
        addGraphData(graphData);
    }

    /**
     * A note on the data, shown as the graph's tooltip.
     */
    public void setComment(String comment)
    {
        _comment = comment;
    }

    public String getComment()
    {
        return _comment;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public Object[] getColumnLabels()
    {
        return _columnLabels;
    }

    public void addColumnLabels(Object[] labels)
    {
        // A non-null array is kept by reference, so later changes the caller makes to it show in
        // the model.
        _columnLabels = labels != null ? labels : new Object[0];
    }

    public Object[] getRowLabels()
    {
        return _rowLabels;
    }

    public void addRowLabels(Object[] labels)
    {
        _rowLabels = labels != null ? labels : new Object[0];
    }

    public Object[] getRowMarkerShapes()
    {
        return _rowMarkerShapes;
    }

    public void addRowMarkerShapes(Object[] rowMarkerShapes)
    {
        _rowMarkerShapes = rowMarkerShapes != null ? rowMarkerShapes : new Object[0];
    }

    public Object[] getRowMarkerTypes()
    {
        return _rowMarkerTypes;
    }

    public void addRowMarkerTypes(Object[] rowMarkerTypes)
    {
        _rowMarkerTypes = rowMarkerTypes != null ? rowMarkerTypes : new Object[0];
    }

    public Color[] getRowColors()
    {
        return _rowColors;
    }

    public void addRowColors(Color[] colors)
    {
        _rowColors = colors;
    }

    public Color[][] getRowColors2()
    {
        return _rowColors2;
    }

    public void addRowColors2(Color[][] colors)
    {
        _rowColors2 = colors;
    }

    public Object[][] getGraphData()
    {
        return _graphData;
    }

    /**
     * Takes the data; Date values (time series) are also kept as the graph's time points.
     */
    public void addGraphData(Object[][] graphData)
    {
        _graphData = graphData;
        // Reset first so that time points from earlier data never outlive new data that has no
        // dates.
        _timePoints = null;
        if (graphData == null)
            return;
        for (int r = 0; r < graphData.length; r++)
        {
            // The null test in the loop condition skips null rows instead of failing on them.
            for (int c = 0; graphData[r] != null && c < graphData[r].length; c++)
            {
                if (graphData[r][c] instanceof Date)
                {
                    if (_timePoints == null)
                        _timePoints = new Date[graphData.length][];
                    if (_timePoints[r] == null)
                        _timePoints[r] = new Date[graphData[r].length];
                    _timePoints[r][c] = (Date)graphData[r][c];
                }
            }
        }
    }

    public void clearGraphData()
    {
        _graphData = null;
        _timePoints = null;
    }

    public Date[][] getTimePoints()
    {
        return _timePoints;
    }

    public Integer getGraphType()
    {
        return _graphType;
    }

    public void setGraphType(Integer type)
    {
        _graphType = type;
    }

    public String getX1Title()
    {
        return _x1Title;
    }

    public String getY1Title()
    {
        return _y1Title;
    }

    public Object minX1Value()
    {
        return _minX1;
    }

    public Object minY1Value()
    {
        return _minY1;
    }

    public Object maxX1Value()
    {
        return _maxX1;
    }

    public Object maxY1Value()
    {
        return _maxY1;
    }

    /**
     * Leaves _minX1 untouched, so a minimum set earlier through the three-argument form stays in
     * force.
     */
    public void setX1(String title, Object max)
    {
        _x1Title = title;
        _maxX1 = max;
    }

    public void setY1(String title, Object max)
    {
        _y1Title = title;
        _maxY1 = max;
    }

    public void setX1(String title, Object min, Object max)
    {
        // The two-argument form sets only the title and max, so setting the minimum afterwards
        // loses nothing.
        setX1(title, max);
        _minX1 = min;
    }

    public void setY1(String title, Object min, Object max)
    {
        setY1(title, max);
        _minY1 = min;
    }

    /**
     * Drops the data, labels, colours, markers and axes; the display settings stay.
     */
    public void clear()
    {
        // The title goes, but _graphType and _comment are kept, so a reused model keeps its type
        // and its tooltip note.
        _title = null;
        _columnLabels = new Object[0];
        _rowLabels = new Object[0];
        _rowMarkerShapes = new Object[0];
        _rowMarkerTypes = new Object[0];
        _rowColors = null;
        _rowColors2 = null;
        // Goes through clearGraphData so that the derived time points go with the data.
        clearGraphData();
        _x1Title = null;
        _y1Title = null;
        _minX1 = null;
        _minY1 = null;
        _maxX1 = null;
        _maxY1 = null;
    }

    public void setScatterDataLineDisplayed(boolean flag)
    {
        _scatterDataLineDisplayed = flag;
    }

    public boolean isScatterDataLineDisplayed()
    {
        return _scatterDataLineDisplayed;
    }

    public void setLineDataLineDisplayed(boolean flag)
    {
        _lineDataLineDisplayed = flag;
    }

    public boolean isLineDataLineDisplayed()
    {
        return _lineDataLineDisplayed;
    }

    public void setBorderTransparent(boolean flag)
    {
        _borderTransparent = flag;
    }

    public boolean isBorderTransparent()
    {
        return _borderTransparent;
    }

    public void setLegendVisible(boolean flag)
    {
        _legendVisible = flag;
    }

    public boolean isLegendVisible()
    {
        return _legendVisible;
    }

    public void setLegendSeriesCount(Integer number)
    {
        _legendSeriesCount = number;
    }

    public Integer getLegendSeriesCount()
    {
        return _legendSeriesCount;
    }

    public void setLegendSeriesStart(Integer start)
    {
        _legendSeriesStart = start;
    }

    public Integer getLegendSeriesStart()
    {
        return _legendSeriesStart;
    }

    public void setDepthRadius(Integer number)
    {
        _depthRadius = number;
    }

    public Integer getDepthRadius()
    {
        return _depthRadius;
    }

    public void setStyleSelection(String style)
    {
        _styleSelection = style;
    }

    public String getStyleSelection()
    {
        return _styleSelection;
    }

    /**
     * The style resource the graph is drawn with: the one selected, if it is one of the styles.
     */
    public String getStyle()
    {
        // A null or unlisted selection, such as a path kept in an old preference, draws with the
        // default style; the selection itself is left unchanged.
        return GRAPH_STYLES.containsKey(_styleSelection) ? _styleSelection : DEFAULT_GRAPH_STYLE;
    }
}
