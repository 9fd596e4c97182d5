/*
 * Shows how the tests of a trend node compare over time for a chosen measure: a combo box picks
 * the measure, a graph panel on top shows one time-series chart or a grid of charts, and a
 * sortable table below lists each test. Construction builds placeholder widgets, replaces their
 * labels and combo items with localized text, then starts a background load. The load fills a
 * shared CTrendTabState through its own connection and, once done, installs the table model and
 * calls reloadGraphPanel, which rebuilds the charts and hides table columns for the selected
 * measure. Combo changes call reloadGraphPanel directly, while legend events rerun the whole load
 * first.
 */
package oracle.dmt.dataminer.tviewer.trend;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.DefaultTableCellRenderer2;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.NiceTable2;
import oracle.dmt.dataminer.controls.TimeSeriesGraphPanel;
import oracle.dmt.dataminer.legend.LegendEvent;
import oracle.dmt.dataminer.legend.LegendListener;
import oracle.dmt.dataminer.legend.LegendManager;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.tviewer.TestTrendNode;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.trend.CTrendTabState.Measure;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;

public class TrendTabPanel extends DataMinerViewGUI
{
    /**
     * Null when the node has no tests; every load and reload then does nothing.
     */
    CTrendTabState _perfTrendTabState;

    /**
     * Current combo selection, read by reloadGraphPanel; starts as the predictive confidence item.
     */
    MeasureItem _selectedMeasureItem;
    /**
     * Kept as fields so their display names can also serve as the measure column headings built in
     * initRes.
     */
    MeasureItem _predictionConfidenceMeasureItem;
    MeasureItem _avgAccuracyMeasureItem;
    MeasureItem _overallAccuracyMeasureItem;
    MeasureItem _costMeasureItem;
    
    Context _context;

    /**
     * Localized headings for the eight table columns, in model order: name, creation date, model
     * name, algorithm, then predictive confidence, overall accuracy, average accuracy and cost at
     * indexes 4 to 7. The hidden-column arrays in reloadGraphPanel and the renderer indexes in
     * finished rely on this order.
     */
    private String[] _columnNames = null;

    /**
     * Set only after a load succeeds; while false, reloadGraphPanel ignores combo changes.
     * setLegendState clears it again before reloading.
     */
    private boolean _loadFinished = false;

    private JComboBox _jCB_Measure;

    private JLabel _jLB_Measure;

    private JPanel _jPNL_Graph;

    private GenericTable _jPerfTable;

    private JSplitPane _jSPLPane;

    private JScrollPane _jSP_Table;

    public TrendTabPanel(TrendEditor editor, Context context)
    {
        // The context node is cast without a check, so the panel expects a TestTrendNode.
        TestTrendNode trendNode = (TestTrendNode) context.getNode();
        if (trendNode.getTests() != null && trendNode.getTests().size() > 0)
        {
            _perfTrendTabState =
                    new CTrendTabState(trendNode.getTests(), trendNode.getTestGraphColors(), null, null);
        }       

        _context = context;

        // Order matters: initRes needs the widgets built here, and initUI selects the item that
        // initRes creates.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents()
    {

        _jLB_Measure = new JLabel();
        _jCB_Measure = new JComboBox();
        _jSPLPane = new JSplitPane();
        _jSP_Table = new JScrollPane();
        _jPerfTable = new NiceTable2();
        _jPNL_Graph = new JPanel();

        _jLB_Measure.setText("Measure:");

        // Placeholder items; initRes removes them and adds the measure items.
        _jCB_Measure.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4"}));

        // With a vertical split the left component is the top pane and the right one the bottom;
        // this fixed divider is replaced by a proportional one after loading.
        _jSPLPane.setDividerLocation(400);
        _jSPLPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _jSPLPane.setOneTouchExpandable(true);
        _jSPLPane.setPreferredSize(new Dimension(3, 4));

        // Placeholder model; finished replaces it with the loaded performance model.
        _jPerfTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
                                                                    { null, null, null, null },
                                                                    { null, null, null, null },
                                                                    { null, null, null, null } }, 
        new String[] {"Title 1", "Title 2", "Title 3", "Title 4"}));
        
        _jSP_Table.setViewportView(_jPerfTable);

        _jSPLPane.setRightComponent(_jSP_Table);

        _jPNL_Graph.setLayout(new BorderLayout());
        _jPNL_Graph.setMinimumSize(new Dimension(100, 100));

        _jSPLPane.setLeftComponent(_jPNL_Graph);

        // Label and combo share a row on top, and the split pane takes the rest, absorbing any
        // extra width and height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, 
        layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(_jSPLPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 574, 
                    Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, 
            layout.createSequentialGroup()
                .addComponent(_jLB_Measure, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_jCB_Measure, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jLB_Measure)
                    .addComponent(_jCB_Measure))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_jSPLPane, GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                .addContainerGap()));
    }
    
    
    /**
     * Fills the combo with four measure items plus a multiple selection item, and derives column
     * headings from the same display names.
     */
    public void initRes()
    {
		_jLB_Measure.setText(TestViewerLrb.get("MEASURE")+":");
		_jCB_Measure.removeAllItems();
		
		_predictionConfidenceMeasureItem = new MeasureItem(Measure.PREDICTIVE_CONFIDENCE, TestViewerLrb.get("PREDICTIVE_CONFIDENCE"));
		_avgAccuracyMeasureItem = new MeasureItem(Measure.AVG_ACCURACY, TestViewerLrb.get("AVG_ACCURACY"));
		_overallAccuracyMeasureItem = new MeasureItem(Measure.OVERALL_ACCURACY, TestViewerLrb.get("OVERALL_ACCURACY"));
		_costMeasureItem = new MeasureItem(Measure.COST, TestViewerLrb.get("COST"));
		
		_jCB_Measure.addItem(_predictionConfidenceMeasureItem);
		_jCB_Measure.addItem(_avgAccuracyMeasureItem);
		_jCB_Measure.addItem(_overallAccuracyMeasureItem);
		_jCB_Measure.addItem(_costMeasureItem);
		
		_columnNames = new String[]{ 
				TestViewerLrb.get("NAME"), 
				TestViewerLrb.get("CREATION_DATE"),  
				TestViewerLrb.get("MODEL_NAME"), 
				TestViewerLrb.get("ALGORITHM"), 
				_predictionConfidenceMeasureItem._displayName, 
				_overallAccuracyMeasureItem._displayName, 
				_avgAccuracyMeasureItem._displayName, 
				_costMeasureItem._displayName}; 
		
		// Added after the column names are built, so it is a combo choice but not a table column.
		_jCB_Measure.addItem(new MeasureItem(Measure.MULTIPLE_SELECTION, TestViewerLrb.get("MULTIPLE_SELECTION")));
		
		_selectedMeasureItem = _predictionConfidenceMeasureItem;		
    }
    
    public void initUI()
    {
        // Marks the panel as loading until finished clears it.
        setLoading(true);
        
        // Selected before the listener is attached, so this does not call reloadGraphPanel.
        _jCB_Measure.setSelectedItem(_selectedMeasureItem);
        
		// The table stays hidden until the first successful load.
		_jSP_Table.setVisible(false);
        
        _jCB_Measure.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _selectedMeasureItem = (MeasureItem)_jCB_Measure.getSelectedItem();
                reloadGraphPanel();
            }
        });
              
        registerWithLegendDockable();
        LoadUI loadUI = new LoadUI();
        // Placeholder chart shown while loading; reloadGraphPanel removes it once data is in.
        _jPNL_Graph.add(GraphPanel.LOADING_GRAPH);
        loadUI.start();
    }

    /**
     * Attaches a legend listener against _editor so each legend event restarts the load through
     * setLegendState.
     */
    private void registerWithLegendDockable()
    {
        LegendManager.getLegendManager().getLegendWindow().addLegendListener(new TestLegendListener(), _editor);
    }

    private void reloadGraphPanel()
    {
        // Guards against combo changes before data exists or when the node had no tests.
        if (!_loadFinished || _perfTrendTabState == null)
        {
            return;
        }
        _jPerfTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer2());
        _jPerfTable.setDefaultRenderer(Date.class, new DefaultTableCellRenderer2());
        
        // Multiple selection shows every measure at once in a 2 by 2 grid, filled in the same
        // order as the measure columns.
        if (Measure.MULTIPLE_SELECTION.equals(_selectedMeasureItem._measure))
        {
            // Columns are all unhidden and the sort reset before the charts are rebuilt;
            // afterwards only model name and algorithm stay hidden and the sort on creation date
            // is set again.
            _jPerfTable.setHiddenColumns(new int[0]);
        	_jPerfTable.setSortColumn(1, false);
            
            _jPNL_Graph.removeAll();
            _jPNL_Graph.setLayout(new GridLayout(2, 2));

            _jPNL_Graph.add(new TimeSeriesGraphPanel(_perfTrendTabState
                                                               .getGraphDataModel(Measure.PREDICTIVE_CONFIDENCE)));

            _jPNL_Graph.add(new TimeSeriesGraphPanel(_perfTrendTabState
                                                               .getGraphDataModel(Measure.OVERALL_ACCURACY)));

            _jPNL_Graph.add(new TimeSeriesGraphPanel(_perfTrendTabState
                                                               .getGraphDataModel(Measure.AVG_ACCURACY)));
            
            // Cost may have no data model, in which case its chart is left out and only three grid
            // cells are filled.
            if (_perfTrendTabState.getGraphDataModel(Measure.COST) != null)
            {
                _jPNL_Graph.add(new TimeSeriesGraphPanel(_perfTrendTabState
                                                                   .getGraphDataModel(Measure.COST)));
            }

            // updateUI makes the swapped charts show.
            _jPNL_Graph.updateUI();
            _jPerfTable.setHiddenColumns(new int []{2, 3});
        	_jPerfTable.setSortColumn(1, true);
        }
        else
        {

            _jPNL_Graph.removeAll();
            _jPNL_Graph.setLayout(new BorderLayout());

            _jPNL_Graph.add(new TimeSeriesGraphPanel(_perfTrendTabState
                                                                    .getGraphDataModel(_selectedMeasureItem._measure)),
                                                                    BorderLayout.CENTER);
                                                                    
            _jPNL_Graph.updateUI();

            // Each single measure keeps its own column visible and hides the other three, along
            // with model name and algorithm. For example OVERALL_ACCURACY keeps column 5 and hides
            // 2, 3, 4, 6 and 7.
            if (Measure.PREDICTIVE_CONFIDENCE.equals(_selectedMeasureItem._measure))
            {
                _jPerfTable.setHiddenColumns(new int []{2, 3, 5, 6, 7});
            }
            else if (Measure.OVERALL_ACCURACY.equals(_selectedMeasureItem._measure))
            {
                _jPerfTable.setHiddenColumns(new int []{2, 3, 4, 6, 7});
            }
            else if (Measure.AVG_ACCURACY.equals(_selectedMeasureItem._measure))
            {
                _jPerfTable.setHiddenColumns(new int []{2, 3, 4, 5, 7});
            }
            else if (Measure.COST.equals(_selectedMeasureItem._measure))
            {
                _jPerfTable.setHiddenColumns(new int []{2, 3, 4, 5, 6});
            }
            else
            {
                _jPerfTable.setHiddenColumns(new int []{2, 3});                                                                    
            }
            
        	_jPerfTable.setSortColumn(1, true);
        }
    }

    /**
     * Ignores the event details and reloads all data; clearing _loadFinished first turns combo
     * changes into no-ops until the new load finishes.
     */
    public void setLegendState(LegendEvent legendEvent)
    {
        _loadFinished = false;
        LoadUI loadUI = new LoadUI();
        loadUI.start();
        this.repaint();
    }
    
    /**
     * Loads the trend data: construct does the database work and records success or the failure,
     * and finished applies the result to the table and charts.
     */
    private class LoadUI extends SwingWorker
    {
        Exception _ex = null;
        boolean _success = false;

        public LoadUI()
        {
            super();
        }

        public Object construct()
        {
            Connection conn = null;
            try
            {
                // With no state this returns before setting _success or _ex, so finished shows no
                // error and only clears the loading flag, leaving the loading chart in place.
                if (_perfTrendTabState == null)
                {
                    return null;
                }
                // A connection is opened for each load and closed in finally, with close errors
                // ignored so they cannot replace the load result.
                conn = Connections.getUniqueConnection(_context);
                
                _perfTrendTabState.load(conn);
                
                _success = true;
            }
            catch (Exception ex)
            {
                // Kept for finished to show in a dialog.
                _ex = ex;
                _success = false;
            }
            finally
            {
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (Exception ex)
                    { /* ignore */
                    }
                }
            }

            return _perfTrendTabState;
        }

        public void finished()
        {
            try
            {
                if (_success && _ex == null)
                {
                    // Replaces the model's headings with the localized names, which assumes the
                    // model has eight columns in the order of _columnNames.
                    _perfTrendTabState.getPerformanceTableModel().setColumnIdentifiers(_columnNames);
                    
                    _jPerfTable.setModel(_perfTrendTabState.getPerformanceTableModel());
                    _jPerfTable.setSorted(true);
                    _jPerfTable.setSortColumn(1, true);
                    // Custom renderers go on the creation date and the four measure columns. The
                    // Double and Date defaults, set by reloadGraphPanel below, cover any other
                    // columns of those types.
                    _jPerfTable.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer2());
                    _jPerfTable.getColumnModel().getColumn(4).setCellRenderer(new DefaultTableCellRenderer2());
                    _jPerfTable.getColumnModel().getColumn(5).setCellRenderer(new DefaultTableCellRenderer2());
                    _jPerfTable.getColumnModel().getColumn(6).setCellRenderer(new DefaultTableCellRenderer2());
                    _jPerfTable.getColumnModel().getColumn(7).setCellRenderer(new DefaultTableCellRenderer2());
                    // This default is replaced by reloadGraphPanel with the hidden set for the
                    // selected measure.
                    _jPerfTable.setHiddenColumns(new int []{2, 3, 5, 6, 7});

                    // Must be set before reloadGraphPanel, which otherwise returns at once.
                    _loadFinished = true;
                    reloadGraphPanel();
                	_jSP_Table.setVisible(true);

                    _jPNL_Graph.updateUI();
                    // Gives the graph 80 percent of the height, and a resize weight of 1.0 sends
                    // later extra space to the graph rather than the table.
                    _jSPLPane.setDividerLocation(0.8);
                    _jSPLPane.setResizeWeight(1.0);
                    setLoaded(true);
                }
                else if (_ex != null)
                {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                                        TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                                        TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                                        null);
                }
            }
            catch (Exception ex)
            {
                // Failures while applying the result get the same dialog as failures during the
                // load.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                    TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                                    TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                                                    null);
            }
            finally
            {
                // Runs in every case, so the loading state is cleared on success, on failure and
                // for a node without tests.
                setLoading(false);
            }
        }
    }
    
    /**
     * Combo entry pairing a measure with its localized name; toString supplies the shown text and
     * equals matches on the measure alone, so setSelectedItem finds the item with the same
     * measure.
     */
    private class MeasureItem
    {
        CTrendTabState.Measure _measure;
        String _displayName;
        
        public MeasureItem(CTrendTabState.Measure measure, String displayName)
        {
            _measure = measure;
            _displayName = displayName;
        }
            
        public String toString()
        {
            return _displayName;
        }
        
        public boolean equals(Object other)
        {
            if (other instanceof MeasureItem)
            {
                return _measure.equals(((MeasureItem)other)._measure);
            }
            
            return false;
        }
    }
    
    /**
     * Forwards every legend event to setLegendState.
     */
    class TestLegendListener implements LegendListener
    {
        public void addEvent(LegendEvent legendEvent)
        {
            setLegendState(legendEvent);
        }
    }
}
