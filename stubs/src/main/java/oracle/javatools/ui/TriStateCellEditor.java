// Stand-in for the host IDE's UI toolkit: edits a TriStateCheckBox.State table cell with a tri-state check box.
package oracle.javatools.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class TriStateCellEditor extends DefaultCellEditor
{
  public TriStateCellEditor(TriStateCheckBox checkBox)
  {
    super(checkBox);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    TriStateCheckBox box = (TriStateCheckBox) editorComponent;
    box.setState(value instanceof TriStateCheckBox.State ? (TriStateCheckBox.State) value : TriStateCheckBox.State.FALSE);
    return box;
  }

  public Object getCellEditorValue()
  {
    return ((TriStateCheckBox) editorComponent).getState();
  }
}
