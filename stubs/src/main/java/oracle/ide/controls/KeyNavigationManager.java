// Stand-in for the host IDE framework: lets the user jump to a row by typing the start of its text.
package oracle.ide.controls;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

public class KeyNavigationManager
{
  /** Typing in the table selects the next row whose first column starts with what was typed. */
  public static class TableKeyAdapter extends KeyAdapter
  {
    private final JTable _table;
    private final StringBuilder _typed = new StringBuilder();
    private long _last;

    public TableKeyAdapter(JTable table)
    {
      _table = table;
    }

    public void keyTyped(KeyEvent e)
    {
      char c = e.getKeyChar();
      if (Character.isISOControl(c))
        return;
      long now = e.getWhen();
      if (now - _last > 1000)
        _typed.setLength(0);
      _last = now;
      _typed.append(Character.toLowerCase(c));
      for (int row = 0; row < _table.getRowCount(); row++)
      {
        Object v = _table.getValueAt(row, 0);
        if (v != null && v.toString().toLowerCase().startsWith(_typed.toString()))
        {
          _table.getSelectionModel().setSelectionInterval(row, row);
          _table.scrollRectToVisible(_table.getCellRect(row, 0, true));
          return;
        }
      }
    }
  }

  private final TableKeyAdapter _adapter;

  public KeyNavigationManager(TableKeyAdapter adapter)
  {
    _adapter = adapter;
  }

  public void preProcessKeyEvent(KeyEvent e)
  {
  }

  /** Hands a key typed in the table to the type-ahead search. */
  public void postProcessKeyEvent(KeyEvent e)
  {
    if (e.getID() == KeyEvent.KEY_TYPED && !e.isConsumed())
      _adapter.keyTyped(e);
  }
}
