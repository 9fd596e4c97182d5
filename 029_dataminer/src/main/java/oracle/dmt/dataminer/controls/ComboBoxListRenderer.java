package oracle.dmt.dataminer.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.dmt.dataminer.utils.NumericFormat;

/**
 * Combo box renderer that reuses one DefaultListCellRenderer, so only the text changes per cell.
 */
public class ComboBoxListRenderer implements ListCellRenderer 
{
  protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
  
  /**
     * Renders the cell with the default renderer, showing numeric values
     * formatted and other values by their string form.
     * @param list
     * @param value
     * @param index
     * @param isSelected
     * @param cellHasFocus
     * @return component
     */
  @Override
  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
      JLabel listCellRendererComponent =
          (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index,
                                                              isSelected, cellHasFocus);
      // A null value keeps the label text from the default renderer.
      if (value != null) {
        String strValue = null;
            if (value instanceof Number) {
                Number number = (Number)value;
                // Numbers are formatted as doubles with 2 as the precision argument; long values
                // beyond double precision may lose digits.
                strValue = NumericFormat.format(number.doubleValue(),true, 2)+"" ;
            } else {
                strValue = value.toString();
            }
            listCellRendererComponent.setText(strValue);
        }
      return listCellRendererComponent; 
  }
}
