// Stand-in for the host IDE's version control dialogs: the files of an operation as a table.
package oracle.jdeveloper.vcs.vop;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VersionOperationTablePanel extends BaseVersionOperationPanel
{
  private final JTable _table = new JTable();

  public VersionOperationTablePanel()
  {
    add(new JScrollPane(_table), BorderLayout.CENTER);
  }

  public void installModel(VersionOperationModel model)
  {
    _table.setModel(model);
  }

  public void setDefaultRenderer(Class<?> type, TableCellRenderer renderer)
  {
    _table.setDefaultRenderer(type, renderer);
  }

  public boolean hasSelection()
  {
    return _table.getSelectedRowCount() > 0;
  }

  public boolean hasSingleSelection()
  {
    return _table.getSelectedRowCount() == 1;
  }

  public Component getInternalComponent()
  {
    return _table;
  }
}
