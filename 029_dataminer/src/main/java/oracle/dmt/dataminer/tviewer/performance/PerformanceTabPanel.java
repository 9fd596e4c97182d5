/*
 * Builds the performance viewer: a measure combo on top, and a vertical split with a graph of the
 * chosen measure above a table of all measures. A LoadUI worker loads the CPerformanceTabState
 * once, using a connection of its own that it always closes. finished() then sets the table model,
 * marks the panel loaded and draws the graph. After that, changing the measure only redraws the
 * graph from the loaded state, with no database access. The combo's item index selects from
 * MEASURES, so MEASURES and MEASURE_NAMES must stay in the same order.
 */
package oracle.dmt.dataminer.tviewer.performance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.NiceTable2;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.performance.CPerformanceTabState.Measure;
import oracle.dmt.dataminer.tviewer.performance.CPerformanceTabState.SortBy;
import oracle.dmt.dataminer.tviewer.performance.CPerformanceTabState.SortOrder;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * The performance viewer of test results: the measure chosen for each test result as a graph, and
 * all measures of each result in a table.
 */
public class PerformanceTabPanel extends DataMinerViewGUI {
  /**
   * Parallel to MEASURE_NAMES: combo item i is labelled from MEASURE_NAMES[i] and selects
   * MEASURES[i]. This order differs from the table's columns in _columnNames, where overall
   * accuracy comes before average accuracy.
   */
  private static final Measure[] MEASURES = { Measure.PREDICTIVE_CONFIDENCE, Measure.AVG_ACCURACY,
                                              Measure.OVERALL_ACCURACY, Measure.COST };
  private static final String[] MEASURE_NAMES = { "PREDICTIVE_CONFIDENCE", "AVG_ACCURACY", "OVERALL_ACCURACY", "COST" };
  private final CPerformanceTabState _state;
  private final JComboBox _jCB_Measure = new JComboBox();
  private final JPanel _jPNL_Graph = new JPanel(new BorderLayout());
  private final NiceTable2 _jPerfTable = new NiceTable2();
  /**
   * Column headers handed to the state's load, in the order its table model uses.
   */
  private String[] _columnNames;

  public PerformanceTabPanel(PerformanceEditor editor, Context context) {
    super(editor, context);
    // Built before initRes and initUI because the LoadUI started in initUI loads into it.
    _state = new CPerformanceTabState((SharedTestEditorState)editor.getCachedLegendState());
    initRes();
    initUI();
  }

  public void initRes() {
    // Items are added in MEASURE_NAMES order, which is what lets showGraph index MEASURES by the
    // selected index.
    for (String name : MEASURE_NAMES)
      _jCB_Measure.addItem(TestViewerLrb.get(name));
    // Column order of the state's table: name, creation date, model name, algorithm, then the
    // measures.
    _columnNames = new String[] { TestViewerLrb.get("NAME"), TestViewerLrb.get("CREATION_DATE"),
                                  TestViewerLrb.get("MODEL_NAME"), TestViewerLrb.get("ALGORITHM"),
                                  TestViewerLrb.get("PREDICTIVE_CONFIDENCE"), TestViewerLrb.get("OVERALL_ACCURACY"),
                                  TestViewerLrb.get("AVG_ACCURACY"), TestViewerLrb.get("COST") };
  }

  public void initUI() {
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
    top.add(new JLabel(TestViewerLrb.get("MEASURE") + ":"));
    top.add(_jCB_Measure);
    _jCB_Measure.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Until the load completes, the state holds no data, so selections are ignored; finished()
        // draws the first graph itself.
        if (isLoaded())
          showGraph();
      }
    });
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _jPNL_Graph, new JScrollPane(_jPerfTable));
    split.setResizeWeight(.8d);
    setLayout(new BorderLayout());
    add(top, BorderLayout.NORTH);
    add(split, BorderLayout.CENTER);
    // Paired with setLoading(false) in the worker's finished(), which clears it whether or not the
    // load succeeds.
    setLoading(true);
    new LoadUI().start();
  }

  private void showGraph() {
    // Math.max turns the index -1 of an empty selection into 0, so the graph falls back to
    // predictive confidence.
    Measure measure = MEASURES[Math.max(_jCB_Measure.getSelectedIndex(), 0)];
    _jPNL_Graph.removeAll();
    // The graph's data is sorted by the chosen measure in descending order, so the highest value
    // comes first.
    _jPNL_Graph.add(new GraphPanel(_state.sortedGraphDataModel(measure, SortBy.MEASURE, SortOrder.DESCENDING,
                                                               new Object[] { measure })), BorderLayout.CENTER);
    _jPNL_Graph.revalidate();
    // Repaints as well as revalidating, so the area is redrawn even when swapping the graph leaves
    // its size unchanged.
    _jPNL_Graph.repaint();
  }

  private class LoadUI extends SwingWorker {
    private Exception _ex;

    public Object construct() {
      Connection conn = null;
      try {
        // A connection of its own, closed in the finally block whether load succeeds or throws.
        conn = Connections.getUniqueConnection(getContext());
        _state.load(_columnNames, conn);
      } catch (Exception ex) {
        _ex = ex;
      } finally {
        try {
          // A failure to close is ignored, so it cannot replace the load's exception held in _ex.
          if (conn != null)
            conn.close();
        } catch (Exception ex) { /* ignore */
        }
      }
      return _state;
    }

    public void finished() {
      try {
        // On failure setLoaded is never called, so the measure combo keeps doing nothing.
        if (_ex != null) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"), null);
          return;
        }
        _jPerfTable.setModel(_state.getPerformanceTableModel());
        setLoaded(true);
        showGraph();
      } finally {
        setLoading(false);
      }
    }
  }
}
