/*
 * Paints global attribute values with the same kinds of components the editor uses, chosen by the
 * attribute name in column 0 of the row. The timezone combo box gets a one-item model holding just
 * the cell value, shown as "NULL" when the value is null, so painting needs no list of timezones.
 * Components are static and shared, so the same instance is refilled for each row it paints. Names
 * with no entry get a new text field, and getText returns null.
 */
package oracle.dbtools.scheduler.oviewer.globalattributes;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;
import oracle.dbtools.scheduler.oviewer.common.VComboBox;
import oracle.dbtools.scheduler.oviewer.common.VSpinner;
import oracle.dbtools.scheduler.oviewer.common.VSpinnerNullNumberModel;
import oracle.dbtools.scheduler.oviewer.common.VSpinnerNumberModel;
import oracle.dbtools.scheduler.oviewer.common.VTextField;
import oracle.dbtools.scheduler.oviewer.common.ValuedComponent;

public class GlobalAttributesCellRenderer implements ICellRenderer {
    
    /**
     * One shared component per attribute, refilled on every paint for every table and instance.
     */
    static Map<String, JComponent> attCompMap = new Hashtable<String, JComponent>() {
        private static final long serialVersionUID = 1L;
        { 
            put(GlobalAttributesActionUpdate.ROW_DEFAULT_TIMEZONE, new VComboBox()); 
            put(GlobalAttributesActionUpdate.ROW_EMAIL_SENDER, new VTextField()); 
            put(GlobalAttributesActionUpdate.ROW_EMAIL_SERVER, new VTextField()); 
            put(GlobalAttributesActionUpdate.ROW_EVENT_EXPIRY_TIME, new VSpinner(new VSpinnerNullNumberModel(0, 0, null, 1))); 
            put(GlobalAttributesActionUpdate.ROW_LOG_HISTORY, new VSpinner(new VSpinnerNumberModel(30, 0, 999, 1)));
            put(GlobalAttributesActionUpdate.ROW_MAX_JOB_SLAVE_PROCESSES, new VSpinner(new VSpinnerNullNumberModel(1, 1, 999, 1)));
        }
    };
    
    @Override
    public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return null;
    }
    
    @Override
    public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The attribute name comes from column 0 of the painted row, whatever column is being
        // painted.
        Object attValue = table.getValueAt(row, 0);
        String attName = attValue == null ? "" : attValue.toString();
        
        JComponent renderer = attCompMap.get(attName);
        if(renderer instanceof JComboBox) {
              ((JComboBox) renderer).setModel(new DefaultComboBoxModel(new Object[]{value == null? "NULL" : value}) );
        } 
        
        if (renderer == null) {
            // Unmapped attributes get a fresh text field; a null value shows as an empty field.
            renderer = new JTextField((value == null) ? null : value.toString());
        } else {
            if(renderer instanceof ValuedComponent) {
                ((ValuedComponent)renderer).setVValue(value);
            } else {
              //any other type, does nothing
            }
        }
        
        return renderer;
    }
}
