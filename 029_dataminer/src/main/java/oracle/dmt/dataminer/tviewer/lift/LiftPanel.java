/*
 * Builds the lift viewer: a target-value combo on top, and a vertical split with the cumulative
 * lift graph above a summary table. All data lives in a LiftTabState built from the editor's
 * shared legend state. A LoadUI worker loads it once at start-up, and refreshes it each time the
 * user picks another target value. While the worker's results are put into the components, the
 * _loading flag is raised so that the combo's listener ignores the events its own model changes
 * fire. getLiftData combines the table's selected row with the state's chosen quantile to pick one
 * entry of lift data.
 */
package oracle.dmt.dataminer.tviewer.lift;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.GraphPanel2;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * The lift viewer of classification test results: for the target value chosen, the cumulative
 * lift graph of every test result and a table of each result's lift at the quantile chosen.
 */
public class LiftPanel extends DataMinerViewGUI {
  private final LiftTabState _state;
  private final JComboBox _targetComb = new JComboBox();
  private final JPanel _graphHolder = new JPanel(new BorderLayout());
  private final JTable _summaryTable = new JTable();
  /**
   * True only while finished() fills the components; without it, setting the combo's model and
   * selection would start a second reload.
   */
  private boolean _loading;

  public LiftPanel(LiftEditor editor, Context context) {
    super(editor, context);
    // The state must exist before initUI, because the LoadUI created there reads
    // _state.getLiftGraphModel() in its field initializer.
    _state = new LiftTabState((SharedTestEditorState)editor.getCachedLegendState(), context);
    initRes();
    initUI();
  }

  public void initRes() {
  }

  public void initUI() {
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
    top.add(new JLabel(TestViewerLrb.get("TARGET_VALUE")));
    top.add(_targetComb);
    _targetComb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selection is null when the combo's model is empty.
        if (!_loading && _targetComb.getSelectedItem() != null) {
          _state.setSelectedTargetValue((String)_targetComb.getSelectedItem());
          // With reload true, only the lift data is refreshed for the new target, and the combo's
          // model is left as it is.
          new LoadUI(true).start();
        }
      }
    });
    _summaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _graphHolder, new JScrollPane(_summaryTable));
    split.setResizeWeight(.75d);
    setLayout(new BorderLayout());
    add(top, BorderLayout.NORTH);
    add(split, BorderLayout.CENTER);
    // The first load is a full load and is the only one that fills the target combo.
    new LoadUI(false).start();
  }

  public Object getCachedPropertyState() {
    return _state;
  }

  /**
   * The lift of the test result selected in the table (else the one last chosen) at the quantile
   * chosen; null before the data is loaded.
   */
  public LiftTabState.LiftData getLiftData() {
    String result = _state.getSelectedTestResult();
    int row = _summaryTable.getSelectedRow();
    if (row >= 0 && _state.getLiftTableModel() != null) {
      // The view row is converted to a model row so that a sorted table still maps to the right
      // entry; column 0 of the model holds the test result name.
      result = (String)_state.getLiftTableModel().getValueAt(_summaryTable.convertRowIndexToModel(row), 0);
    }
    List<LiftTabState.LiftData> data = result == null || _state.getLiftData() == null ? null : _state.getLiftData().get(result);
    if (data == null || data.isEmpty()) {
      return null;
    }
    // Clamps the chosen quantile into 1..size, then indexes from zero: with 10 quantiles, a value
    // of 0 gives index 0 and 15 gives index 9.
    int quantile = Math.min(Math.max(_state.getSelectedQuantileValue(), 1), data.size());
    return data.get(quantile - 1);
  }

  private class LoadUI extends SwingWorker {
    private final boolean _reload;
    private Exception _ex;
    /**
     * Created with the model as it is when the worker is built; construct later calls initGraph
     * with the model as it is after loading.
     */
    private final GraphPanel2 _graphPanel = new GraphPanel2(_state.getLiftGraphModel());

    LoadUI(boolean reload) {
      _reload = reload;
    }

    public Object construct() {
      try {
        if (_reload)
          _state.refreshLiftData();
        else
          _state.load();
        _graphPanel.initGraph(_state.getLiftGraphModel());
      } catch (Exception e) {
        // Kept so that finished() can report it instead of touching the components.
        _ex = e;
      }
      return _state;
    }

    public void finished() {
      _loading = true;
      try {
        if (_ex != null) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                                              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"), null);
          // On failure the graph, table and combo keep their previous content.
          return;
        }
        _graphHolder.removeAll();
        _graphHolder.add(_graphPanel, BorderLayout.CENTER);
        _graphHolder.revalidate();
        _summaryTable.setModel(_state.getLiftTableModel());
        if (_summaryTable.getRowCount() > 0)
          _summaryTable.setRowSelectionInterval(0, 0);
        if (!_reload) {
          _targetComb.setModel(new DefaultComboBoxModel(_state.getTargetValues()));
          _targetComb.setSelectedItem(_state.getSelectedTargetValue());
        }
        // Lets the editor re-read the selection, for example through getLiftData, now that new
        // data is in place.
        getEditor().updateSelection();
      } finally {
        // Clears the flag on the error return as well, so the combo listener works again.
        _loading = false;
      }
    }
  }
}
