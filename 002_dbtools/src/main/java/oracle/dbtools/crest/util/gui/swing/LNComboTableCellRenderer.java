/*
 * Table cell renderer for cells whose value is a JComboBox. It shows the selected item as plain
 * text on the table background, with model objects shown by long name.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.ModelObject;

/**
 * LNComboTableCellRenderer
 * Renders the selected item of a combo box cell, using the long name of model objects.
 * 
 */
public class LNComboTableCellRenderer extends JLabel implements TableCellRenderer {

 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
  boolean hasFocus, int row, int column) {
  setOpaque(true);
  setFont(getFont().deriveFont(Font.PLAIN));
  // Selection and focus are not used, so every cell gets the table's background.
  setBackground(table.getBackground());
  
   String str="";
 	if (value!=null) {
 	  // A value other than a JComboBox fails the cast. A null value or a null selection shows
 	  // empty text.
 	  if ((((JComboBox) value).getSelectedItem())!=null) {
 		  Object objItem=((JComboBox) value).getSelectedItem();
 		  if(objItem instanceof ModelObject){
				ModelObject item = (ModelObject) objItem;
				str=item.getLongName();
			}else{
				str=objItem.toString();
			}
 	  }
   }
  
  setText((value == null) ? "" : str);
  return this;
  
 }

}
