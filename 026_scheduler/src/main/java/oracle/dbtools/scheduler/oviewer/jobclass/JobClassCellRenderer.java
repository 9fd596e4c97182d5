/*
 * Builds display-only components for job class property cells, chosen by row index through the
 * ROW_ constants shared with the editor. Logging level is shown in a non-editable combo of
 * translated labels, log history in a spinner, and resource consumer group and service in
 * single-item combos. getText always returns null.
 */
package oracle.dbtools.scheduler.oviewer.jobclass;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;
import oracle.dbtools.scheduler.SchedulerArb;

/**
 * A class to handle cell renderers for DB job class attributes.
 *
 */
public class JobClassCellRenderer implements ICellRenderer {

    /**
     * Map of CONSTANT name to local (translated) LoggingLevel name.
     */
    Map<String, String> LogLevelTolocalMap = new Hashtable<String, String>(){{
        put("FULL", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"));
        put("RUNS", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"));
        put("FAILED_RUNS", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"));
        put("OFF", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF"));
    }};
    
    /**
     * Constructor.
     */
    public JobClassCellRenderer() {
        super();
    }

    /**
     * A row index outside 0 to 5 returns null.
     */
    @Override
    public Component getComponent(JTable table, Object value, boolean isSelected,
                                  boolean hasFocus, int rowIndex, int colIndex) {
        Component renderer = null;

        switch(rowIndex) {
        case JobClassActionUpdate.ROW_NAME:
            renderer = new JTextField(value == null? null : value.toString());
            ((JTextField)renderer).setEditable(false);
            break;
        case JobClassActionUpdate.ROW_LOGGING_LEVEL:
            // The choices are the Hashtable's values, and Hashtable iteration order is
            // unspecified, so the list order is not fixed.
            renderer = getListBox(getLocalLoggingLevel(value), false,
                                  LogLevelTolocalMap.values().toArray(new String[]{}));
            break;
        case JobClassActionUpdate.ROW_LOG_HISTORY:
            // make sure spinner value is a number
            int intValue = 0;
            if (value instanceof Number) {
                intValue = ((Number)value).intValue();
            } else if (value != null) {
                try {
                    intValue = Integer.valueOf(value.toString());
                } catch (NumberFormatException nfe) {
                    intValue = 0;
                }
            }
            // Same number handling as the editor: unparsable text becomes 0, and the spinner model
            // rejects values outside 0 to 1,000,000.
            renderer = new JSpinner(new SpinnerNumberModel(intValue, 0, 1000000, 1));
            break;
        case JobClassActionUpdate.ROW_RESOURCE_CONSUMER_GROUP:
        case JobClassActionUpdate.ROW_SERVICE:
            // Only the current value is listed, with null shown as the text "null".
            renderer = new JComboBox(new Object[]{value == null? "null" : value.toString()});
            break;
        case JobClassActionUpdate.ROW_COMMENTS:
            renderer = new JTextField(value == null? null : value.toString());
            break;
        }
        return renderer;
    }
    
    private Component getListBox(Object value,
                                  boolean setEditable, String... list) {
        JComboBox box = new JComboBox(list);
        if (value != null) {
            // The text is uppercased before selecting, and a non-editable JComboBox ignores
            // setSelectedItem for an item not in its list.
            box.setSelectedItem(value.toString().toUpperCase());
        }
        box.setEditable(setEditable);
        return box;
    }

    @Override
    public String getText(JTable jTable, Object object, boolean isSelected,
                          boolean hasFocus, int row, int column) {
        return null;
        
    }
    
    /**
     * Unlike the editor's version, this lookup is case-sensitive, so only exact constants such as
     * "FULL" are translated; anything else is shown as given.
     */
    private String getLocalLoggingLevel(Object loggingLevelObj){
        String localLoggingLevel = null;
        if (loggingLevelObj != null) {
            localLoggingLevel = LogLevelTolocalMap.get(loggingLevelObj.toString());
            if (localLoggingLevel == null)
                localLoggingLevel = loggingLevelObj.toString();
        }
        return localLoggingLevel;
    }
}
