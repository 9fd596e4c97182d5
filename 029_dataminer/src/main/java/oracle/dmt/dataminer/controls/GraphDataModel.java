/*
 * Interface for a chart's data and display settings: titles, row and column labels, a value grid,
 * per-series and per-cell colors, marker settings, axis titles and ranges, legend, depth and style
 * options. Getters are read when a graph is built, and the add and set methods fill the model in.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.util.Date;

public interface GraphDataModel 
{
    public String getTitle();
    public Object[] getColumnLabels();
    public Object[] getRowLabels();
    /**
     * Each element is cast to Integer when applied to the graph series with the same row index.
     */
    public Object[] getRowMarkerShapes();
    public Object[] getRowMarkerTypes();
    public Color[] getRowColors();
    /**
     * Indexed [row][column]; each entry colors the riser at that row and column.
     */
    public Color[][] getRowColors2();    
    public Object[][] getGraphData();
    public Integer getGraphType();
    public String getX1Title();  
    public String getY1Title();
    /**
     * The min and max values are read as Double; a null maximum makes that axis auto-scale its
     * maximum.
     */
    public Object minX1Value();
    public Object minY1Value(); 
    public Object maxX1Value();
    public Object maxY1Value();
    public void setTitle(String title);
    public void addColumnLabels(Object[] labels);
    public void addRowLabels(Object[] labels);
    public void addRowColors(Color[] colors);
    public void addRowColors2(Color[][] colors);
    public void addGraphData(Object[][] graphData);
    public void addRowMarkerShapes(Object[] rowMarkerShapes);
    public void addRowMarkerTypes(Object[] rowMarkerTypes);
    public void setGraphType(Integer type);
    public void setX1(String title, Object max);
    public void setY1(String title, Object max);
    public void setX1(String title, Object min, Object max);
    public void setY1(String title, Object min, Object max);
    public void clear();
    public void setScatterDataLineDisplayed(boolean flag);
    public boolean isScatterDataLineDisplayed();
    public Date[][] getTimePoints();
    public void setBorderTransparent(boolean flag);
    public boolean isBorderTransparent();
    public void setLegendVisible(boolean flag);
    public boolean isLegendVisible();
    /**
     * A null count or start leaves the graph's own legend setting in place.
     */
    public void setLegendSeriesCount(Integer number);
    public Integer getLegendSeriesCount();
    public void setLegendSeriesStart(Integer start);
    public Integer getLegendSeriesStart();  
    public void setDepthRadius(Integer number);
    public Integer getDepthRadius();
    public void setStyleSelection(String style);
    public String getStyleSelection();
    public void setLineDataLineDisplayed(boolean flag);
    public boolean isLineDataLineDisplayed();
    /**
     * Style path for the graph; null means no style is applied.
     */
    public String getStyle();
}
