/*
 * Popup editor for one global attribute row. setRowData picks the component by the attribute name
 * in column 0, loads it with column 1's value and sets that attribute's tooltip. It then lays out
 * a description label, translated from the key in column 2, above the component. getValue and
 * isNULL read the current component through ValueUtil. setValue only stores its argument, so
 * setRowData must run before any value is read. This class builds its own static components,
 * separate from the ones GlobalAttributesCellEditor uses but of the same kinds.
 */
package oracle.dbtools.scheduler.oviewer.globalattributes;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.common.VSQLComboBox;
import oracle.dbtools.scheduler.oviewer.common.VSpinner;
import oracle.dbtools.scheduler.oviewer.common.VSpinnerNullNumberModel;
import oracle.dbtools.scheduler.oviewer.common.VSpinnerNumberModel;
import oracle.dbtools.scheduler.oviewer.common.VTextField;
import oracle.dbtools.scheduler.oviewer.common.ValueUtil;
import oracle.dbtools.scheduler.oviewer.common.ValuedComponent;

public class GlobalAttributesPopupCellEditor extends AbstractPopupCellEditor {
	private static final long serialVersionUID = 1L;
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
     * Built once when the class loads, with the timezone query generated without a connection.
     * Every popup of this class reuses these components, so each setRowData overwrites what the
     * previous popup left in them.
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
     * Null until setRowData picks a component for the row.
     */
    transient JComponent editorComponent = null;
    transient Object cellValue = null;

    /**
     * Null before setRowData, then always the same topic.
     */
    private String helpTopicId = null;
    
    public GlobalAttributesPopupCellEditor() {
        super();
        setLayout(new GridBagLayout());
    }
    
    @Override
    public Object getValue() {
        // Reads whatever the current component holds, for example the number in a spinner, so
        // edits made in the popup are what gets returned.
        return ValueUtil.getValue(editorComponent);
    }
    
    @Override
    public void setValue(Object value) {
        // Only recorded. The component is loaded from the row data in setRowData instead.
        cellValue = value;
    }
    
    @Override
    public boolean isNULL() {
        // The row counts as NULL when ValueUtil finds no value in the current component.
        return ValueUtil.getValue(editorComponent) == null;
    }
    
    @Override
    public JComponent getDefaultComponent() {
        return editorComponent;
    }
    
    public JComponent getComponent() {
        return this;
    }
    
    @Override
    public void dismissPopupEditor() {
    }
    
    @Override
    public String getHelpTopicId() {
        return helpTopicId;
    }
    
    @Override
    public String validateValue() {
        return null;
    }
    
    @Override
    public void setPopupDialog(JEWTDialog val) {
        
    }
    
    /**
    * Picks the editor for the attribute named in the row's first column and
    * fills it with the value from the second column.
    */
    @Override
    public void setRowData(RaptorGridRowModel rowData) {
       
        super.setRowData(rowData);
        // Grid row for the editor component; it moves to 1 when a description label takes row 0.
        int row = 0;
        Object nameData = ((RaptorGridCell)getRowData().getRow().get(0)).getCellData();
        Object value = ((RaptorGridCell)getRowData().getRow().get(1)).getCellData();
        
        // A null name becomes "", which matches no key and so leads to the text field fallback.
        String attName = nameData == null ? "" : nameData.toString();
        editorComponent = attCompMap.get(attName);
        if(editorComponent instanceof ValuedComponent) {
            ((ValuedComponent)editorComponent).setVValue(value);
        } else {
            if (editorComponent == null) {
                    // Attributes missing from attCompMap, such as CURRENT_OPEN_WINDOW, are edited
                    // as plain text, with null shown as an empty field.
                    editorComponent = new JTextField((value == null) ? null : value.toString());
            } else {
              //any other type, do nothing
            }
        }
        // For attributes without a tooltip entry this sets null, clearing any tooltip on the
        // component.
        editorComponent.setToolTipText(attTooltipMap.get(attName));
        
        // Removes the label and editor from an earlier setRowData call before the new ones are
        // added.
        removeAll();
        
        // Column 2 holds a description key. A non-empty key is swapped for its translated text,
        // and a label is added only when that text is non-empty.
        String tempText = (((RaptorGridCell)getRowData().getRow().get(2)).getCellData()).toString();
        if (tempText != null && tempText.length() > 0)
            tempText = SchedulerArb.get(tempText);
        if (tempText != null && tempText.length() > 0) {
            JLabel descriptionLabel = new JLabel(tempText);
            ++row;
            add(descriptionLabel, 
                new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        }
   
        // Every attribute uses the same help topic.
        helpTopicId = "f1_extendeddataedit_html";
         
        // The editor lands at grid row 1 under a label, or at row 0 with none, and fills its cell
        // in both directions.
        add(editorComponent,
                             new GridBagConstraints(0, row, 1, 1, 1, 1,
                                                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }
}
