/*
 * Renderer that draws each cell as a new JTextField holding the value's text, or the marker
 * <<NULL>> for a null value. getText returns the fixed string Foo regardless of the cell.
 */
package oracle.dbtools.raptor.report.emptest;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class EmpCellRenderer implements ICellRenderer {

	@Override
	public Component getComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, 
			                      int row, int column) {
		JTextField component = null;
		if (value!=null) {
			component = new JTextField(value.toString());
		} else {
			component = new JTextField(new String("<<NULL>>"));
		}
        return component;
	}

	@Override
	public String getText(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		return "Foo";
	}

}
