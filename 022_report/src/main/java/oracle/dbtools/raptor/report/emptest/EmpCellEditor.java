/*
 * Cell editor that chooses an editing component from the cell value and later reads the edited
 * value back from it. getComponent stores the component it builds in comp, and getValue inspects
 * that same field, so getValue always reflects the most recent getComponent call.
 */
package oracle.dbtools.raptor.report.emptest;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.ICellEditor;

public class EmpCellEditor implements ICellEditor {
    private Component comp;
    public EmpCellEditor() {
    	comp = null;
    }
    @Override
	public Component getComponent(JTable tbl, Object value, int row, int column) {
    	comp = null;
        if (value!=null) {
    		// Only the exact uppercase strings TRUE and FALSE get a combo box; "true" or "False"
    		// fall through to a text field.
    		if (value.toString().equals("TRUE") || value.toString().equals("FALSE")){
    			comp = getBoolean(value);
    		} else {
    			comp = new JTextField(value.toString());
    		}
    	} else comp = new JTextField();
    	return comp;
    }
    
    private Component getBoolean(Object value){
		JComboBox comboBox = new JComboBox(new String[] {"TRUE", "FALSE"});
		if (value!=null) comboBox.setSelectedItem(value.toString());
    	return comboBox;
	}
	@Override
	public Object getValue() {
		Object value = null;
    	if (comp!=null) {
    		if (comp instanceof JLabel) {
    			value = ((JLabel)comp).getText();
    		} else if (comp instanceof JTextField) {
    			value = ((JTextField)comp).getText();
    		} else if (comp instanceof JComboBox){
    			value = ((JComboBox)comp).getSelectedItem(); //FIXME should propbably be .getEditor().getValue();
    		}
    	}
        return value;
    }

}
