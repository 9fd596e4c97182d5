// Stand-in for the host IDE's UI toolkit: a labelled toolbar of table row actions.
package oracle.javatools.ui.table;

import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class TableToolbar extends JToolBar
{
  public enum ToolAction
  {
    ADD_ROW, DELETE_ROW, MOVE_UP, MOVE_DOWN
  }

  private final JLabel _label = new JLabel();
  private final JButton _delete = new JButton();
  private final Map<ToolAction, Action> _defaults = new EnumMap<ToolAction, Action>(ToolAction.class);
  private final javax.swing.JTable _table;

  // table is the one whose selected rows the default actions work on.
  public TableToolbar(javax.swing.JTable table)
  {
    _table = table;
    setFloatable(false);
    add(_label);
    add(_delete);
    _delete.setVisible(false);
    _defaults.put(ToolAction.DELETE_ROW, new AbstractAction("Delete")
    {
      public void actionPerformed(ActionEvent e)
      {
        javax.swing.JTable t = _table;
        int[] rows = t.getSelectedRows();
        // through the model's removeRow(int), as DefaultTableModel has it
        try
        {
          java.lang.reflect.Method remove = t.getModel().getClass().getMethod("removeRow", int.class);
          for (int i = rows.length - 1; i >= 0; i--)
            remove.invoke(t.getModel(), t.convertRowIndexToModel(rows[i]));
        }
        catch (ReflectiveOperationException ex)
        {
          javax.swing.UIManager.getLookAndFeel().provideErrorFeedback(t);
        }
      }
    });
  }

  public javax.swing.JTable getTable()
  {
    return _table;
  }

  public void setLabel(String label)
  {
    _label.setText(label);
  }

  public void setDeleteVisible(boolean visible)
  {
    _delete.setVisible(visible);
  }

  public Action getDefaultAction(ToolAction action)
  {
    return _defaults.get(action);
  }

  public void setDefaultDeleteAction(Action action)
  {
    _delete.setAction(action);
  }
}
