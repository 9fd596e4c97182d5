/*
 * invoke builds a state from its arguments, asks it for the latest compatible test results and
 * shows them in a three-column table whose check boxes read and write the selection directly on
 * the state. On closing, a vetoable listener collects the checked rows, sets a validation error
 * when none is checked, and vetoes the close if validation fails; otherwise it hands the selection
 * to the state. getUserObject works only after invoke has created the state.
 */
package oracle.dmt.dataminer.aeditor.dialog;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.repository.Activity;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Lets the user check the test results of the same target to compare. The checked results are
 * the user object once the dialog is confirmed.
 */
public class CompareTestResultsFlatDialog
{
  /**
   * Replaced on each invoke; the table model reaches it through the enclosing instance.
   */
  private CompareTestResultsFlatState _state;

  public boolean invoke(SharedTestEditorState parentTestViewerState, Context context,
    Activity activity, List<TestResult> checkedTestResults)
  {
    // Passes null for all results; what the state does with that null is up to
    // CompareTestResultsFlatState.
    return invoke(parentTestViewerState, context, activity, null, checkedTestResults);
  }

  public boolean invoke(SharedTestEditorState parentTestViewerState, Context context,
    Activity activity, List<TestResult> allTestResults, List<TestResult> checkedTestResults)
  {
    _state = new CompareTestResultsFlatState(parentTestViewerState, context, activity,
      allTestResults, checkedTestResults);
    // The table is built over this list once, and the close handler walks the same list to find
    // the checked rows.
    final List<TestResult> results = _state.getLatestCompatiableTestResults();
    final JTable table = new JTable(new ResultsTableModel(results));

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(DialogsLrb.get(DialogsLrb.COMPARE_TEST_RESULTS_DLG_TARGET) + " " +
      _state.getSelectedTargetName()), BorderLayout.NORTH);
    panel.add(new JScrollPane(table), BorderLayout.CENTER);

    final JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(),
      DialogsLrb.get(DialogsLrb.COMPARE_TEST_RESULTS_DLG_TITLE), 7);
    dlg.setContent(panel);
    dlg.setTitle(DialogsLrb.get(DialogsLrb.COMPARE_TEST_RESULTS_DLG_TITLE));
    DialogHeader header = new DialogHeader();
    header.setHeaderDescription(DialogsLrb.get(DialogsLrb.COMPARE_TEST_RESULTS_DLG_HEADER_DESCRIPTION));
    dlg.setDialogHeader(header);
    dlg.setResizable(true);
    dlg.addVetoableChangeListener(new VetoableChangeListener()
    {
      public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
      {
        if (!"closed".equals(e.getPropertyName()) || !Boolean.TRUE.equals(e.getNewValue()))
          return;
        // Commits a check box that is still being edited, so the last click counts before the
        // selection is read.
        if (table.isEditing())
          table.getCellEditor().stopCellEditing();
        List<TestResult> selected = new ArrayList<TestResult>();
        for (TestResult tr : results)
        {
          if (_state.isSelected(tr))
            selected.add(tr);
        }
        // An empty selection sets the error message and a non-empty one clears it with null,
        // before validate runs.
        _state.setValidationError(selected.isEmpty() ?
          DialogsLrb.get(DialogsLrb.COMPARE_TEST_RESULTS_DLG_ERROR_MSG) : null);
        try
        {
          _state.validate();
        }
        catch (ValidationException ex)
        {
          MessageDialog.error(dlg, ex.getMessage(),
            DialogsLrb.get(DialogsLrb.COMPARE_TEST_RESULTS_DLG_TITLE), null);
          // The veto keeps the dialog open and leaves the state's previously selected results
          // unchanged.
          throw new PropertyVetoException(ex.getMessage(), e);
        }
        // The state gets the checked list only after validate has returned.
        _state.setSelectedTestResults(selected);
      }
    });
    return WizardLauncher.runDialog(dlg);
  }

  public Object getUserObject()
  {
    return _state.getUserObject();
  }

  /**
   * One row a test result: its check box, result name and model.
   */
  private class ResultsTableModel extends AbstractTableModel
  {
    /**
     * The model shares the list object passed in and does not copy it.
     */
    private final List<TestResult> _results;

    ResultsTableModel(List<TestResult> results)
    {
      _results = results;
    }

    public int getRowCount()
    {
      return _results.size();
    }

    public int getColumnCount()
    {
      return 3;
    }

    @Override
    public String getColumnName(int column)
    {
      // Column 0, the check box, has an empty header; column 1 shows the result name and column 2
      // the model name.
      return column == 0 ? "" : DialogsLrb.get(column == 1 ?
        DialogsLrb.COMPARE_TEST_RESULTS_DLG_TABLE_COL_RESULT_NAME :
        DialogsLrb.COMPARE_TEST_RESULTS_DLG_TABLE_COL_MODEL);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      // Boolean makes JTable draw and edit column 0 as a check box.
      return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      return column == 0;
    }

    public Object getValueAt(int row, int column)
    {
      TestResult tr = _results.get(row);
      // Boxed to Boolean for the check box column.
      if (column == 0)
        return _state.isSelected(tr);
      return column == 1 ? tr.getResultName() : tr.getModelName();
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      // Any value other than Boolean.TRUE, null included, deselects the row.
      _state.selectTestResult(_results.get(row), Boolean.TRUE.equals(value));
      // Repaints just the edited cell from the state's new selection.
      fireTableCellUpdated(row, column);
    }
  }
}
