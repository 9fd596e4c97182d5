/*
 * Supplies the in-cell editor for a global attribute row, chosen by the attribute name in column 0
 * of the edited row. The default timezone gets a combo box filled by the TIMEZONE_LIST SQL, the
 * email attributes get text fields, and the numeric attributes get spinners. Names with no entry
 * get a new plain text field. Components come from a static map, so one instance per attribute is
 * reused by every edit and every editor instance. getValue reads the component handed out by the
 * last getComponent call, so getComponent must come first.
 */
package oracle.dbtools.scheduler.oviewer.globalattributes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.common.VSQLComboBox;
import oracle.dbtools.scheduler.oviewer.common.VSpinner;
import oracle.dbtools.scheduler.oviewer.common.VSpinnerNullNumberModel;
import oracle.dbtools.scheduler.oviewer.common.VSpinnerNumberModel;
import oracle.dbtools.scheduler.oviewer.common.VTextField;
import oracle.dbtools.scheduler.oviewer.common.ValueUtil;
import oracle.dbtools.scheduler.oviewer.common.ValuedComponent;

/**
 * GlobalAttributesCellEditor for Oracle Scheduler
 */
public class GlobalAttributesCellEditor extends AbstractCustomCellEditor {
    /**
     * Tooltips per attribute. CURRENT_OPEN_WINDOW, FILE_WATCHER_COUNT and LAST_OBSERVED_EVENT have
     * no entry, so their editors get a null tooltip.
     */
    Map<String, String> attTooltipMap = new Hashtable<String, String>() {
        private static final long serialVersionUID = 1L;
        { 
            put(GlobalAttributesActionUpdate.ROW_DEFAULT_TIMEZONE, SchedulerArb.get("GLOBAL_ATTRIBUTE_DEFAULT_TIMEZONE_TOOLTIP")); 
            put(GlobalAttributesActionUpdate.ROW_EMAIL_SENDER, SchedulerArb.get("GLOBAL_ATTRIBUTE_EMAIL_SENDER_TOOLTIP")); 
            put(GlobalAttributesActionUpdate.ROW_EMAIL_SERVER, SchedulerArb.get("GLOBAL_ATTRIBUTE_EMAIL_SERVER_TOOLTIP")); 
            put(GlobalAttributesActionUpdate.ROW_EVENT_EXPIRY_TIME, SchedulerArb.get("GLOBAL_ATTRIBUTE_EVENT_EXPIRY_TIME_TOOLTIP")); 
            put(GlobalAttributesActionUpdate.ROW_LOG_HISTORY, SchedulerArb.get("GLOBAL_ATTRIBUTE_LOG_HISTORY_TOOLTIP")); 
            put(GlobalAttributesActionUpdate.ROW_MAX_JOB_SLAVE_PROCESSES, SchedulerArb.get("GLOBAL_ATTRIBUTE_MAX_JOB_SLAVE_PROCESSES_TOOLTIP")); 
        }
    };
    /**
     * Built once when the class loads. The timezone query is generated with no connection, and
     * every table and instance shares these components.
     */
    static Map<String, JComponent> attCompMap = new Hashtable<String, JComponent>() {
        private static final long serialVersionUID = 1L;
        { 
            String listSql = DBMSSchedulerCodeGenerator.getInstance().generate((Connection)null, "TIMEZONE_LIST", null);        
            put(GlobalAttributesActionUpdate.ROW_DEFAULT_TIMEZONE, new VSQLComboBox(listSql, null, null)); 
            put(GlobalAttributesActionUpdate.ROW_EMAIL_SENDER, new VTextField()); 
            put(GlobalAttributesActionUpdate.ROW_EMAIL_SERVER, new VTextField()); 
            put(GlobalAttributesActionUpdate.ROW_EVENT_EXPIRY_TIME, new VSpinner(new VSpinnerNullNumberModel(0, 0, null, 1))); 
            put(GlobalAttributesActionUpdate.ROW_LOG_HISTORY, new VSpinner(new VSpinnerNumberModel(30, 0, 999, 1)));
            put(GlobalAttributesActionUpdate.ROW_MAX_JOB_SLAVE_PROCESSES, new VSpinner(new VSpinnerNullNumberModel(1, 1, 999, 1)));
        }
    };
       
    /**
     * Last component handed out. getValue reads from it.
     */
    JComponent renderer = null;
    
    public JComponent getComponent(JTable table, Object value, int row, int column) {
        // The attribute name comes from column 0 of the same row, whatever column is being edited.
        Object attValue = table.getValueAt(row, 0);
        String attName = attValue == null ? "" : attValue.toString();
        String tooltip = null;
        if(attName != null) {
            tooltip = attTooltipMap.get(attName);    
        }
        
        renderer = attCompMap.get(attName);
        // Selecting an entry (state change 1 is ItemEvent.SELECTED) stops editing at once, so a
        // chosen timezone is committed without leaving the cell.
        if(renderer instanceof JComboBox) {
            ((JComboBox)renderer).addItemListener(new ItemListener() {
                
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == 1) {
                                   
                        table.editingStopped(null);
                      
                    }
                    
                }
            });
        }
        if (renderer == null) {
            // Attributes with no mapped component get a fresh text field showing the cell text,
            // which is empty when the value is null.
            renderer = new JTextField((value == null) ? null : value.toString());
        } else {
            if(renderer instanceof ValuedComponent) {
                ((ValuedComponent)renderer).setVValue(value);
            } else {
              //any other type, do nothing
            }
        }
        
        // A null tooltip clears any tooltip left on a shared component.
        renderer.setToolTipText(tooltip);
        return renderer;
    }
    
    public Object getValue() {
        
        // Reads the current value out of whichever component getComponent last returned.
        return ValueUtil.getValue(renderer);
    }

}
