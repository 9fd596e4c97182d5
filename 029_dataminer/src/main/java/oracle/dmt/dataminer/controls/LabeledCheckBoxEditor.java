package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * LabeledCheckBoxEditor implements a simple TableCellEditor control that wraps around a JCheckBox.
 * The value returned is the Boolean value of the checkbox
 */
public class LabeledCheckBoxEditor extends AbstractCellEditor
  implements TableCellEditor
{
  // Checkbox control to implment the cell editor
  private JCheckBox _checkBox = new JCheckBox();
  
  /**
   * Creates a new LabeledCheckBoxEditor object.
   */
  public LabeledCheckBoxEditor()
  {
    // Clicking the box ends the edit at once, so a single click commits the new value.
    _checkBox.setHorizontalAlignment(JLabel.CENTER);
    
    _checkBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(final ActionEvent e)
        {
          fireEditingStopped();
        }
      }
                               );
  }

  /**
   * Returns a JCheckBox as the component of the cell to render.
   * @param table table containing cell for which we are to return the renderer.
   * @param value cell's object value.
   * @param isSelected true if cell is selected.
   * @param row row of the cell editor
   * @param column row of the cell editor
   * @return a JCheckBox to be used as the editor's control
   */
  public Component getTableCellEditorComponent(JTable table, 
                                               Object value,
                                               boolean isSelected, 
                                               int row, 
                                               int column)
  {
    // The editor is reused for every cell, so the background is reset on each call.
    if ( !isSelected )
    {
      _checkBox.setBackground(Color.white);
    }
    else
    {
      _checkBox.setBackground(table.getSelectionBackground());
    }

    // Any other kind of value leaves the check state from the last cell that was edited.
    if (value instanceof Boolean)
    {
      _checkBox.setSelected((Boolean)value);
    }
    else if (value instanceof CheckedIconData)
    {
      _checkBox.setSelected(((CheckedIconData)value).getCheckedState());
    }
    
    return _checkBox;
  }


  /**
   * Returns the Boolean value of the checkbox
   * @return Checkbox control  Boolean value
   */
  public Object getCellEditorValue()
  {
    // Always returns a Boolean, even when the cell's value was a CheckedIconData.
    return _checkBox.isSelected();
  }
}
