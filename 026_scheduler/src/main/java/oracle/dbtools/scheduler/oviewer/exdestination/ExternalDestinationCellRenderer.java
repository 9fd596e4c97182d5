/*
 * Draws cells of the external destination property grid with the same widgets the cell editor
 * uses. ROW_ENABLED gets a true/false combo box, and other rows or null values get a read-only
 * text field. A new component is built on every call and no state is kept between calls.
 */
package oracle.dbtools.scheduler.oviewer.exdestination;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class ExternalDestinationCellRenderer implements ICellRenderer {
  
  public ExternalDestinationCellRenderer(){}
  
  @Override
  public String getText(JTable table, Object object, boolean isTurnedOn, boolean selected, int row, int column){
    return null;
  }


  @Override
  public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    if (value != null) {
      // Rows are matched by index only; the column argument does not affect which widget is drawn.
      if (row == oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_ENABLED) {
        return getBoolean(value, row == oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_ENABLED);
      } else {
        JTextField field = new JTextField(value.toString());
        field.setEditable(false);
        return field;
      }
    }
    JTextField field = new JTextField();
    field.setEditable(false);
    return field;
  }

  private Component getBoolean(Object value, boolean editable) {
    JComboBox cb = new JComboBox(new Object[] { Boolean.valueOf(true), Boolean.valueOf(false) });
    if (value != null) {
      if ((value instanceof Boolean)) {
        cb.setSelectedItem(value);
      } else {
        // Non-Boolean values are matched by text ignoring case, so "FALSE" and "no" both show
        // false, while "true" shows true.
        cb.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
      }
    }
    cb.setEditable(editable);
    return cb;
  }
  
}
