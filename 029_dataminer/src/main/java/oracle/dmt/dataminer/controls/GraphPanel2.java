/*
 * Shows a two-axis chart built from a GraphDataModel inside a Swing panel, and lets a mouse press
 * highlight the series under the pointer. initGraph must run before any mouse event reaches the
 * panel, because the handlers use the chart it creates. It reads the model's title, axis maxima,
 * axis titles and paired x/y data, adds one series per data row plus four zero-scale marker
 * series, and puts the chart in the panel in place of any earlier contents. mousePressed
 * highlights a series and mouseExited clears the highlight and annotation, each repainting at
 * once; chart errors are printed and otherwise ignored.
 */
package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JPanel;

import oracle.charts.Chart;
import oracle.charts.axischart.AxisChartInteractive;
import oracle.charts.types.AxisTitleDesc;
import oracle.charts.types.ChartException;
import oracle.charts.types.LineDesc;
import oracle.charts.types.MarkerDesc;
import oracle.charts.types.NumAxisDesc;
import oracle.charts.types.SeriesDesc;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;

public class GraphPanel2 extends JPanel
                                         implements MouseListener,
                                                    MouseMotionListener 
{

  /**
   * Source of the title, axis maxima, axis titles, row labels, colors, marker shapes and point
   * data; replaced by initGraph(GraphDataModel).
   */
  protected GraphDataModel _dataModel;

  /**
   * Created anew on each initGraph call and null before the first, so getGraph and the mouse
   * handlers depend on initGraph having run.
   */
  protected AxisChartInteractive _graph;
  protected GraphExporter _exporter;

  /**
   * Neither size field is read in this class; the chart is sized from the panel's current width
   * and height instead.
   */
  protected int Chart_height = 200;
  protected int Chart_width = 300;

  public GraphPanel2(GraphDataModel model)
    {
      super();
      _dataModel = model;
      setMinimumSize(new Dimension(0,0));
    }

  public Chart getGraph()
    {
      return _graph;
    }

  public GraphExporter getExporter()
    {
      return _exporter;
    }

  public GraphDataModel getGraphDataModel()
    {
      return _dataModel;
    }
 
  /**
   * The model is swapped before the rebuild so that the new chart reads from it.
   */
  public void initGraph(GraphDataModel model)
    {
      _dataModel = model;
      initGraph();
    }
  
  // MouseListener and MouseMotionListener
  public void mouseDragged (MouseEvent e)
  {
  }

  public void mouseReleased (MouseEvent e)
  {
  }

  public void mouseClicked ( MouseEvent e )
  {    
  }

  public void mouseEntered( MouseEvent e )
  {  }
  
  /**
   * Clears the highlight only when the chart reports that the pointer left a series element at
   * these coordinates; the repaint is drawn at once through getGraphics rather than queued.
   */
  public void mouseExited( MouseEvent e )
  {
    int x = e.getX();
    int y = e.getY();
    
    try {
      if (_graph.getSeriesElementExited(x,y)) {
	_graph.setSeriesUnHighlight();
        _graph.setSeriesAnnotationRemove();
        paint(getGraphics());
      }
    } catch (ChartException err) {
      System.out.println(err.getMessage());
    }
  }

  /**
   * Looks up the series element under the press point and highlights it in blue; any
   * ChartException from the lookup is printed and no highlight is made.
   */
  public void mousePressed( MouseEvent e )
  {
    int x = e.getX();
    int y = e.getY();
    
    try {
      SeriesDesc seriesDesc = _graph.getSeriesIndexDesc(x,y);
      int selIndex = seriesDesc.getSeriesIndex();
      String selName = seriesDesc.getSeriesName();
      _graph.setSeriesHighlight(selName, selIndex, Color.blue);
      paint(getGraphics());
    } catch (ChartException err) {
      System.out.println(err.getMessage());
    }
  }
  public void mouseMoved( MouseEvent e ) {
  }

  public void initGraph() {
    try {
      // Graph Initialization.

      this.addMouseListener(this);
      // Swing keeps repeated registrations, so each initGraph call adds this panel as a listener
      // on itself once more, while the new chart gets its own registration.
      this.addMouseMotionListener(this);
      _graph = new AxisChartInteractive();
      _graph.setMinimumSize(new Dimension(0,0));
      // Sized from the panel's current bounds, which are zero before layout; the BorderLayout
      // added at the end resizes it.
      _graph.setSize(getWidth(),getHeight());
      if(_graph != null) {
        _graph.addMouseListener(this);
        _graph.addMouseMotionListener(this);
      }
      
      // Set the Plot Background color & background of the graph to white
      _graph.setPlotBackground(Color.WHITE);
      _graph.setBackground(Color.WHITE);
      _graph.setLocale( Locale.getDefault( ) );
      // Set the graph Title.
      if (_dataModel.getTitle()!=null){
        _graph.getTitle().setText(_dataModel.getTitle());
      } else {
        _graph.getTitle().setVisible(false);
      }
      
      _dataModel.getGraphType();      

      // Graph Series Initialization and the Chart parameters.
      
      Object [] rowLabels = _dataModel.getRowLabels();

      double xMinValue = 0.0;
      // The model must return Double objects for both maxima, or the cast throws. Both axes start
      // at 0, so negative values fall outside the shown range.
      double xMaxValue = ((Double)_dataModel.maxX1Value()).doubleValue();
      double yMinValue = 0.0;

      double yMaxValue = ((Double)_dataModel.maxY1Value()).doubleValue();
      NumberFormat numberFormat = NumberFormat.getInstance();
      // Axis labels keep at least two decimals, e.g. 0.5 is shown as 0.50 in an English default
      // locale.
      numberFormat.setMinimumFractionDigits(2);
      _graph.setXSeries(xMinValue,xMaxValue, numberFormat);   
      
      // Set the X and Y Axis titles.
      AxisTitleDesc axisTitleDesc = new AxisTitleDesc();
      axisTitleDesc.setTitle(_dataModel.getX1Title());
      _graph.setChartAttributes(1, axisTitleDesc);

      // Y axis is numerical data.

      axisTitleDesc = new AxisTitleDesc();
      axisTitleDesc.setTitle(_dataModel.getY1Title());
      _graph.setChartAttributes(2, axisTitleDesc);      

      // The y extent is fixed to 0..maxY1Value instead of being left to the chart.
      NumAxisDesc numAxisDesc = new NumAxisDesc();
      numAxisDesc.setExtentMin( yMinValue );
      numAxisDesc.setExtentMax( yMaxValue );
      numAxisDesc.setNumberFormat( numberFormat );
      _graph.setChartAttributes( numAxisDesc );

      Object [][] graphData = _dataModel.getGraphData();
      // Each row holds alternating x and y values: even indices are x, odd indices are y. For
      // example, {0.1, 0.4, 0.3, 0.9} yields xData {0.1, 0.3} and yData {0.4, 0.9}. Rows must have
      // even length, since an odd length overruns xData.
      for (int i = 0; i < graphData.length; i++) {
        double xData[] = new double[graphData[i].length/2];
        double yData[] = new double[graphData[i].length/2];
        int k=0, j=0;

        for (int inx=0; inx<graphData[i].length; inx++) {
          double val = ((Double)graphData[i][inx]).doubleValue();
          if (inx%2==0) {
            xData[k++] = val;
          } else {
            yData[j++] = val;
          }
        }
        // rowLabels must hold a String for every data row; the label keys every later per-series
        // call, so duplicate labels address the same series.
        String label = (String)rowLabels[i];           
        // A row with exactly one point is drawn as a marker using the row's marker shape at scale
        // 1.5. Longer rows become lines of width 2 in the row's color.
        if(graphData[i].length==2) { 
          _graph.setYSeries( label, xData, yData );
          _graph.setSeriesGraphType(label, 0);
          Object markerType = _dataModel.getRowMarkerShapes()[i];          
          // Give the Marker style for the series.
          LineDesc markerDesc = new LineDesc();
          markerDesc.setMarkerType(((Integer)markerType).intValue()); 
          markerDesc.setMarkerScale(1.5);          
          _graph.setSeriesGraphic(label,markerDesc);
          _graph.setSeriesInLegend(label,false);
        } else {
          _graph.setYSeries( label, xData, yData );
          _graph.setSeriesGraphType(label, 1);
          _graph.setSeriesWidth(label, 2);    
          _graph.setSeriesColor( label, _dataModel.getRowColors()[i] ); 
          _graph.setSeriesInLegend(label,false);
        } 
      }
      // Adds four series named by the accuracy labels, each with points only at the origin, a
      // distinct marker type, marker scale 0 and white color, so they carry no visible points.
      int sz = 4;
      double[] dX = new double[sz];
      double[] dY = new double[sz];
      String[] noteLabels = {stripString(TestViewerLrb.get("ROC_GRAPH_DATA_MAX_OVERALL_ACC"), ":"),
                             stripString(TestViewerLrb.get("ROC_GRAPH_DATA_MAX_AVG_ACC"), ":"),
                             stripString(TestViewerLrb.get("ROC_GRAPH_DATA_CUSTOM_ACC"), ":"),
                             stripString(TestViewerLrb.get("ROC_GRAPH_DATA_MODEL_ACC"), ":")};
      int[] markerNote = {1, 2, 4, 3};
      dX[0] = 0;
      dY[0] = 0;
      dX[1] = 0;
      dY[1] = 0;   
      dX[2] = 0;
      dY[2] = 0; 
      dX[3] = 0;
      dY[3] = 0; 
      for(int i = 0; i < sz; i++){
        String label = noteLabels[i];        
        _graph.setYSeries( label , dX, dY );
        _graph.setSeriesGraphType(label, 0);
          // Give the Marker style for the series.
          MarkerDesc markerDesc = new MarkerDesc();
        int markType = markerNote[i];
          markerDesc.setMarkerType(markType); 
          markerDesc.setMarkerScale(0.0);          
          _graph.setSeriesGraphic(label,markerDesc);     
        _graph.setSeriesColor(label, Color.WHITE );             
      }


     // Removing earlier children first means a rebuild replaces the old chart instead of stacking
     // a second one.
     this.removeAll();      
      this.setLayout(new BorderLayout());      
      this.add(_graph, BorderLayout.CENTER);    

      _graph.invalidate();  
     
    } // end try
    catch(ChartException err) {
      System.out.println(err.getMessage());
    }
}

  
  /**
   * Returns s up to the last occurrence of substr, e.g. "Model Accuracy:" with ":" gives "Model
   * Accuracy". s must contain substr, or lastIndexOf yields -1 and substring throws.
   */
  private static String stripString(String s, String substr)
  {
    return s.substring(0 , s.lastIndexOf(substr));
  }    
}
