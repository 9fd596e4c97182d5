/*
 * Lists the file column names the preview page stored and starts with every one selected. Leaving
 * the page writes the selection back to the wizard context for the later pages. A forward move
 * with nothing selected is refused, so going forward always carries at least one column.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The file columns to import: all are chosen at first; the user may leave some out.
 */
public class ColumnShuttlePanel extends DefaultTraversablePanel {
  private final JList<String> _columns = new JList<String>();

  public ColumnShuttlePanel() {
    super();
    setLayout(new BorderLayout());
    add(new JLabel(DataImportArb.getString("CHOOSE_COLUMNS")), BorderLayout.NORTH);
    add(new JScrollPane(_columns), BorderLayout.CENTER);
  }

  @Override
  public void onEntry(TraversableContext context) {
    List<String> columns = (List<String>)context.get(DataWizard.DATA_COLUMNS);
    _columns.setListData(columns.toArray(new String[0]));
    // Selects indexes 0 through size-1, which is all of them; with three columns the interval is 0
    // to 2.
    _columns.setSelectionInterval(0, columns.size() - 1);
  }

  @Override
  public void onExit(TraversableContext context) throws TraversalException {
    // Only forward moves are checked, so the user can still go back with an empty selection.
    if (context.getDirection() == TraversableContext.FORWARD_TRAVERSAL && _columns.isSelectionEmpty()) {
      throw new TraversalException(DataImportArb.getString("CHOOSE_NO_COLUMNS"));
    }
    context.put(DataWizard.SELECTED_COLUMNS, _columns.getSelectedValuesList());
  }

  @Override
  public Object getExitTransition() {
    return Boolean.TRUE;
  }
}
