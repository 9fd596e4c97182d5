package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import oracle.dss.dataView.Titles;
import oracle.dss.graph.ExceptionalRiser;
import oracle.dss.graph.Graph;
import oracle.dss.graph.Series;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.SeriesOutOfRangeException;

/**
 * <pre>
 * This class contains a Graph, and encapsulates the methods necessary to generate a Graph.  
 * Use this class and {@link GraphDataModel} to generate appropriate plots like Scatter plot, 
 * Histogram, Line chart, DoubleY line and other plots.
 * 
 * Client code should be interested in the following methods:
 * 
 * - setLoadingStyle() shows a gray chart while the graph data is being retrieved
 * - initGraph(gdm) sets the graph data model and initializes the graph
 * </pre>
 *  
 */
public class GraphPanel extends JPanel 
{
    GraphDataModel _dataModel;
    
    GraphExporter _exporter;

    Graph _graph;

    /**
     * Shared placeholder text shown while a chart loads; the static instance is shared by all
     * panels.
     */
    public static final JTextArea LOADING_GRAPH = new JTextArea(ControlsLrb.get("CHART_LOADING"));

    
    static 
    {
        LOADING_GRAPH.setEditable(false);
    }

    /**
     * [Method - CONSTRUCTOR] The exporter is not used.
     * @param model
     * @param exporter
     */
    public GraphPanel(GraphDataModel model, GraphExporter exporter)
    {
        // The exporter argument is dropped, so getExporter always returns null.
        this(model);
    }

    /**
     * [Method - CONSTRUCTOR] Instantiate a GraphPanel
     * @param model
     */
    public GraphPanel(GraphDataModel model)
    {
        super();
        
        _dataModel = model;
        
        // Create new graph object
        DefaultErrorHandler eh = new DefaultErrorHandler();
        // Debug level passed to the error handler used by the graph.
        eh.setDebugMode(2);
        _graph = new Graph(eh);
        _graph.setLocale(Locale.getDefault());
        
        this.setLayout(new BorderLayout());
        this.add(_graph, BorderLayout.CENTER);        
    }
    
    // Getters
    
    /**
     * [Method - GETTER] Return the graph
     */
    public Graph getGraph()
    {
        return _graph;
    }    

    
    /**
     * [Method - GETTER] Return the exporter
     * @return GraphExporter
     */
    public GraphExporter getExporter()
    {        
        return _exporter;
    }

    /**
     * [Method - GETTER] Return a GraphDataModel that contain the data used to initGraph
     */
    public GraphDataModel getGraphDataModel()
    {
        return _dataModel;
    }
    
    // Setters
    
    /**
     * [Method - SETTER] Sets the data model and initializes the graph
     * @param trainedModel
     */
    public void initGraph(GraphDataModel trainedModel)
    {        
        this._dataModel = trainedModel;
        
        initGraph();
    }

    public void setLoadingStyle(String style)
    {
        // Both checks are needed: no model, or no rows, means no series to gray out.
        if (_dataModel == null 
                || _dataModel.getRowLabels().length < 1)
        {
            // if data is bad exit
            return;
        }
        
        // set the title
        _graph.getTitle().setText(style);
        
        // set the color of series
        Series graphSeries = _graph.getSeries();
        for (int index = 0; index < _dataModel.getRowLabels().length; index++) 
        {
            try 
            {
                // The graph throws SeriesOutOfRangeException when the grid data has fewer series
                // than there are row labels.
                graphSeries.setColor(java.awt.Color.lightGray, index);
            } 
            catch (SeriesOutOfRangeException soore) 
            {
                soore.printStackTrace();
                assert false : soore;                
            }
        }
    }

    public void setDepthRadius()
    {
        // The model's depth radius can be null; it is passed straight through.
        _graph.setDepthRadius(_dataModel.getDepthRadius());
        _graph.updateUI();
        
    }    
    
    public void updateGraphStyle()
    {
        setGraphStyle(_dataModel.getStyle());
    }
    
    /**
     * Sets the stylePath to make it visible.
     * @param style
     */
    private void setGraphStyle(String style) 
    {
        // A null style leaves the current style unchanged.
        if (style == null) 
        {
            return;
        }
        
        // set the style
        try 
        {
            _graph.setStylePath(style);
            _graph.updateUI();
        }
        catch (Exception e)
        {
            // A style path that fails to load is only logged, and the graph keeps its previous
            // style.
            e.printStackTrace();
        }
        
    }    
    
    /**
     * Initializes the Graph for display.
     */
    public void initGraph()
    {
        // A null model does nothing, leaving the previous display.
        if (_dataModel != null)
        {
            // Stop the weirdness by overriding the minimum size of the panel
            this.setMinimumSize(new Dimension(0,0));
            
            // The grid data must be set before the series and riser calls below, which index into
            // it.
            _graph.setGridData(_dataModel.getColumnLabels(), _dataModel.getRowLabels(), 
                               _dataModel.getGraphData());     
            // Stop the weirdness by overriding the minimum size of the graph
            _graph.setMinimumSize(new Dimension(0,0));            
            
            String genericTitle = _dataModel.getTitle();
            
            // Legend start and count are applied only when the model gives a value, so a null
            // keeps the graph's current setting.
            _graph.setDepthRadius(_dataModel.getDepthRadius());
            
            Integer legendSeriesStart = _dataModel.getLegendSeriesStart();
            if (null != legendSeriesStart) 
            {
                _graph.setLegendSeriesStart(legendSeriesStart);
            }
            
            Integer legendSeriesCount = _dataModel.getLegendSeriesCount();
            if (null != legendSeriesCount)
            {
                _graph.setLegendSeriesCount(legendSeriesCount);
            }
            
            _graph.getLegendArea().setVisible(_dataModel.isLegendVisible());
        
    	    // Disable automatic scrollbar presence in legend
    	    _graph.setLegendScrollbarPresence(0);
    	    // Turns off automatic placement so the fixed position that follows is used.
    	    _graph.getLegendArea().setAutomaticPlacement(0);
    	    _graph.getLegendArea().setPosition(1);
    	    setGraphStyle(_dataModel.getStyle());
    	    _graph.setLineDataLineDisplayed(_dataModel.isLineDataLineDisplayed());
    	    // Markers follow the data-line flag from the model, but the line flag itself is forced
    	    // off at the end of this method.
    	    _graph.setMarkerDisplayed(_dataModel.isLineDataLineDisplayed());
    	    
            if (genericTitle != null)
            {
                Titles titlesArea = _graph.getTitle();
                titlesArea.setVisible(true);
                titlesArea.setText(_dataModel.getTitle());
            }
            else
            {
                _graph.getTitle().setVisible(false);
            }

            // set graph type
            Integer graphType = _dataModel.getGraphType();

            if (graphType != null)
            {
                _graph.setGraphType(graphType.intValue());

                // scatter graph
                if (graphType.intValue() == 61) 
                {
                    _graph.setScatterDataLineDisplayed(_dataModel.isScatterDataLineDisplayed());
                }
            }

            String x1Title = _dataModel.getX1Title();
            // The casts throw ClassCastException if the model returns non-Double bounds.
            Double maxX1Value = (Double)_dataModel.maxX1Value();
            Double minX1Value = (Double)_dataModel.minX1Value();
            
            // set x axis title
            if (x1Title != null)
            {
                _graph.getX1Title().setText(x1Title);
                _graph.getX1Title().setVisible(true);
            }

            if (maxX1Value == null)
            {
                _graph.getX1Axis().setAxisMaxAutoScaled(true);
            }
            else
            {
                // When only the maximum is given, the minimum passed here may be null.
                _graph.getX1Axis().setAxisMinValue(minX1Value);
                _graph.getX1Axis().setAxisMaxValue(maxX1Value);                
                // disable auto scaling
                _graph.getX1Axis().setAxisMinAutoScaled(false);
                _graph.getX1Axis().setAxisMaxAutoScaled(false);
            }
            
            String y1Title = _dataModel.getY1Title();
            Double maxY1Value = (Double)_dataModel.maxY1Value();
            Double minY1Value = (Double)_dataModel.minY1Value();
         
            // set y axis title
            if (y1Title != null)
            {
                _graph.getY1Title().setText(y1Title);
                _graph.getY1Title().setVisible(true);
            }
            
            // The second y axis is always hidden.
            _graph.getY2Axis().setVisible(false);
            
            // adjust the y1 range for best look
            if (maxY1Value == null)
            {
                // set y axis to auto scale
                _graph.getY1Axis().setAxisMaxAutoScaled(true);
            }
            else
	        {
                _graph.getY1Axis().setAxisMinValue(minY1Value);
                _graph.getY1Axis().setAxisMaxValue(maxY1Value);
                _graph.getY1Axis().setAxisMinAutoScaled(false);
                _graph.getY1Axis().setAxisMaxAutoScaled(false);
            }
    	

            // set the graph colors
            Color[] colors = _dataModel.getRowColors();
            
            // Colors are applied only when there is one color per row label; any mismatch skips
            // them all.
            if (colors != null && colors.length == _dataModel.getRowLabels().length)
            {                 
                Series graphSeries = _graph.getSeries();
                
                for (int index = 0; index < colors.length; index++)
                {
                    try
                    {
                        graphSeries.setColor(colors[index], index);
                        // Every colored series also gets line width 2.
                        graphSeries.setLineWidth(2, index);
                    }
                    catch (SeriesOutOfRangeException soore)
                    {
                        soore.printStackTrace();
                        assert false : soore;                
                    }
                }
            }

            // set the marker shapes
            if (_dataModel.getRowMarkerShapes().length > 0)
            {
                for (int index = 0; index < _dataModel.getRowMarkerShapes().length; index++) 
                {
                    try
                    {
                        Object shape = _dataModel.getRowMarkerShapes()[index];
                        Series graphSeries = _graph.getSeries();                        
                        graphSeries.setMarkerShape(((Integer)shape).intValue(), index);
                    }
                    catch (SeriesOutOfRangeException soore)
                    {
                        soore.printStackTrace();
                        assert false : soore;                
                    }
                }
            }

            // set the marker type
            if (_dataModel.getRowMarkerTypes().length > 0) 
            {
                for (int index = 0; index < _dataModel.getRowMarkerTypes().length; index++) 
                {
                    try 
                    {
                        Object markerType = _dataModel.getRowMarkerTypes()[index];

                        Series graphSeries = _graph.getSeries();
                        graphSeries.setMarkerType(((Integer)markerType).intValue(), index);
                    }
                    catch (SeriesOutOfRangeException soore)
                    {
                        soore.printStackTrace();
                        assert false : soore;                
                    }
                }
            }
        
            // 2D array of Color
            Color[][] colors2 = _dataModel.getRowColors2();

            // set the graph colors
            if (colors2 != null)
            {
                Color color;
                ExceptionalRiser riser;
    
                // for each row
                for (int i = 0; i < colors2.length; i++)
                {
                    // for each column in the row
                    for (int j = 0; j < colors2[i].length; j++)
                    {
                        color = colors2[i][j];      // get the color at given row and column
                        // The riser is looked up as (column, row), the reverse of the color
                        // matrix's [row][column] order.
                        riser = _graph.createExceptionalRiser(j, i);     // get riser at same row and column

                        if (riser != null)
                        {
                            // set solid fill type
                            riser.getSFX().setFillType(1);
                            // set it to the color described in the colors2 matrix
                            riser.setFillColor(color);
                        }
                    }
                }
            }
            // Runs after the earlier setting from the model, so data lines are always off after
            // initGraph.
            _graph.setLineDataLineDisplayed(false);
            
        }
        
    }
    
    /**
     * Refreshes the grid data and the series colors of the graph.
     * To refresh everything, please call initGraph()
     */
    public void refreshGraph()
    {
    
        // Only the data and series colors are refreshed; axes, titles and markers keep their
        // earlier settings.
        if (_dataModel != null)
        {

            _graph.setGridData(_dataModel.getColumnLabels(), _dataModel.getRowLabels(), 
                          _dataModel.getGraphData());        
            // set the graph colors
            java.awt.Color[] colors = _dataModel.getRowColors();
            
            if (colors != null && colors.length == _dataModel.getRowLabels().length)
            {                 
                Series graphSeries = _graph.getSeries();
                
                for (int index = 0; index < colors.length; index++)
                {
                    try
                    {
                        // Unlike initGraph, this does not reset the line width.
                        graphSeries.setColor(colors[index], index);
                    }
                    catch (SeriesOutOfRangeException soore)
                    {
                        soore.printStackTrace();
                        assert false : soore;                
                    }
                }
            }        
        }
        
    }
}
