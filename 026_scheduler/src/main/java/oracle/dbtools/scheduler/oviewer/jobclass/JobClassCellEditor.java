/*
 * Builds the Swing editing component for one job class property and reads the edited value back.
 * getComponent picks the component from the row index using the ROW_ constants. The name gets a
 * read-only text field, logging level a combo of translated labels, and log history a 0 to
 * 1,000,000 spinner. Resource consumer group and service get SQL-backed combos when the last
 * active view is an XMLBasedEditor, otherwise a text field; comments get a text field. The
 * component just built is kept in renderer, so getValue only reflects the most recent getComponent
 * call. The popup flag decides whether choosing a combo entry ends table editing.
 */
package oracle.dbtools.scheduler.oviewer.jobclass;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.celleditor.ICellEditor;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.Ide;
import oracle.ide.view.View;

/**
 * A class to handle editing of DB job class attributes.
 *
 */
public class JobClassCellEditor implements ICellEditor {
    /**
     * Shared state between getComponent and getValue; stays null until the first getComponent
     * call.
     */
    JComponent renderer = null;
    
    /**
     * Map of local (translated) LoggingLevel to CONSTANT name.
     */
    Map<String, String> localToLogLevelMap = new Hashtable<String, String>(){{
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"), "FULL");
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"), "RUNS");
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"), "FAILED_RUNS");
        put(SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF"), "OFF");
    }};
    
    /**
     * Map of CONSTANT name to local (translated) LoggingLevel name.
     */
    Map<String, String> LogLevelTolocalMap = new Hashtable<String, String>(){{
        // Used by getLocalLoggingLevel to show a stored constant as its translated label.
        put("FULL", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"));
        put("RUNS", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"));
        put("FAILED_RUNS", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"));
        put("OFF", SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF"));
    }};
    
    /**
     * When true, combos get no listener that stops table editing, and the consumer group and
     * service cases use a plain JComboBox; JobClassPopupCellEditor sets this to true.
     */
    boolean popup = false;

    /**
     * Constructor.
     * @param popu if popup is displayed.
     */
    public JobClassCellEditor(boolean popu) {
        popup = popu;
    }

    /**
     * Constructor.
     */
    public JobClassCellEditor() {
        this(false);
    }

    /**
     * Runs two switches on the row index: first the tooltip text, then the component. An index
     * outside 0 to 5 builds nothing, so the previously built component is returned again with a
     * null tooltip.
     */
    @Override
    public JComponent getComponent(JTable table, Object value, int rowIndex,
                                   int columnIndex) {
        DBMSSchedulerCodeGenerator generator =
            DBMSSchedulerCodeGenerator.getInstance();
        // Holds already translated text from SchedulerArb and is applied to whichever component
        // the second switch builds.
        String toolTipKey = null;
        String sql = null;
        // Remains false unless the last active view is an XMLBasedEditor whose database major
        // version is 11 or more.
        boolean supportsRunsLogging = false;


        switch (rowIndex) {
        case JobClassActionUpdate.ROW_NAME:
            toolTipKey = SchedulerArb.get("JOBCLASSUPDATE_NAME_TOOLTIP");
            break;
        case JobClassActionUpdate.ROW_LOGGING_LEVEL:
            toolTipKey = SchedulerArb.get("JOBCLASSUPDATE_LOGGING_LEVEL_TOOLTIP");
            break;
        case JobClassActionUpdate.ROW_LOG_HISTORY:
            toolTipKey = SchedulerArb.get("JOBCLASSUPDATE_LOG_HISTORY_TOOLTIP");
            break;
        case JobClassActionUpdate.ROW_RESOURCE_CONSUMER_GROUP:
            toolTipKey = SchedulerArb.get("JOBCLASSUPDATE_RESOURCE_CONSUMER_GROUP_TOOLTIP");
            break;
        case JobClassActionUpdate.ROW_SERVICE:
            toolTipKey = SchedulerArb.get("JOBCLASSUPDATE_SERVICE_TOOLTIP");
            break;
        case JobClassActionUpdate.ROW_COMMENTS:
            toolTipKey = SchedulerArb.get("JOBCLASSUPDATE_COMMENTS_TOOLTIP");
            break;
        }

        switch (rowIndex) {
        case JobClassActionUpdate.ROW_NAME:
            renderer = new JTextField(value == null? null : value.toString());
            ((JTextField)renderer).setEditable(false);
            break;
        case JobClassActionUpdate.ROW_LOGGING_LEVEL:
            View v = Ide.getMainWindow().getLastActiveView();
            if (v instanceof XMLBasedEditor) {
                XMLBasedEditor editor = (XMLBasedEditor)v;
                // The first element of the version array is the major number; a major of 11 passes
                // the check below, while 10 does not.
                String ver = DBUtil.getDbVersion(editor.getConnection()).toIntArray()[0]+"";
                if (Integer.parseInt(ver) >= 11) {
                    supportsRunsLogging = true;
                }
            }
            
            // Below major 11 the FAILED_RUNS label is left out, giving three choices instead of
            // four.
            String[] logLevelStr;
            if (supportsRunsLogging) {
                logLevelStr = new String[]{SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"),
                                           SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"),
                                           SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FAILED_RUNS"), 
                                           SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF")};
            }else {
                logLevelStr =  new String[]{SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_FULL"), SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_RUNS"), SchedulerArb.get("JOBCLASS_LOGGING_LEVEL_OFF")};
            }
            
            // The combo is editable, and its initial selection is the stored constant translated
            // to its label.
            renderer = getListBox(table, getLocalLoggingLevel(value), true,  logLevelStr);           break;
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
            // SpinnerNumberModel throws IllegalArgumentException if the starting value is outside
            // 0 to 1,000,000.
            renderer = new JSpinner(new SpinnerNumberModel(intValue, 0, 1000000, 1));
            break;
        case JobClassActionUpdate.ROW_RESOURCE_CONSUMER_GROUP:
            v = Ide.getMainWindow().getLastActiveView();
            if (v instanceof XMLBasedEditor) {
                XMLBasedEditor editor = (XMLBasedEditor)v;
                sql =
generator.generate(DBUtil.getDbVersion(editor.getConnection()).toCanonicalString(),
                                                  "RESOURCE_CONSUMER_GROUP_LIST_WITH_NULL",
                                                  null);
                // A null cell value is passed as the literal "null", which getValue turns back
                // into null when it is still selected.
                SQLComboxModel model =
                    new SQLComboxModel(editor.getConnection(),
                                       sql, null, value ==
                                                  null ? "null" : value.toString());
                // The non-popup path creates a one-item, non-editable combo through getListBox so
                // that it has the editing-stop listener, then replaces its items with the SQL
                // model.
                renderer = popup ? new JComboBox() : getListBox(table, "", false, "");
                ((JComboBox)renderer).setModel(model);
            } else {
                // Without an active XMLBasedEditor there is no connection to query, so free text
                // is offered instead.
                renderer = new JTextField(value == null? null : value.toString());
            }
            break;
        case JobClassActionUpdate.ROW_SERVICE:
            v = Ide.getMainWindow().getLastActiveView();
            if (v instanceof XMLBasedEditor) {
                XMLBasedEditor editor = (XMLBasedEditor)v;
                sql =
generator.generate(DBUtil.getDbVersion(editor.getConnection()).toCanonicalString(),
                                                  "SERVICE_LIST_WITH_NULL",
                                                  null);
                SQLComboxModel model =
                    new SQLComboxModel(editor.getConnection(),
                                       sql, null, value ==
                                                  null ? "null" : value.toString());
                renderer = popup ? new JComboBox() : getListBox(table, "", false, "");
                ((JComboBox)renderer).setModel(model);
            } else {
                renderer = new JTextField(value == null? null : value.toString());
            }
            break;
        case JobClassActionUpdate.ROW_COMMENTS:
            renderer = new JTextField(value == null? null : value.toString());
            break;
        }
        renderer.setToolTipText(toolTipKey);
        return renderer;
    }

    /**
     * Outside a popup, choosing an item ends table editing at once; the selected value is
     * used as given, so translated labels match their list entries.
     */
    private JComponent getListBox(final JTable table, Object value,
                                  boolean setEditable, String... str) {
        JComboBox list = new JComboBox(str);
        if (value != null) {
            list.setSelectedItem(value.toString());
        }
        list.setEditable(setEditable);
        // JobClassPopupCellEditor passes a null table with popup set to true, so the listener,
        // which is the only code that uses table, is never attached in that case. It reacts only
        // to SELECTED events, so one choice ends editing once, not again on the matching
        // DESELECTED event.
        if (!popup) {
            list.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ev) {
                    if (ev.getStateChange() == ev.SELECTED) {
                        table.editingStopped(null);
                    }
                }
            });
        }
        return list;
    }

    /**
     * Reads from whichever component type renderer holds. A combo's "null" entry becomes null, and
     * a renderer of any other type or no renderer yields null.
     */
    @Override
    public Object getValue() {
        if (renderer instanceof JTextField) {
            return ((JTextField)renderer).getText();
        } else if (renderer instanceof JComboBox) {
            Object obj = ((JComboBox)renderer).getSelectedItem();
            if (obj != null && obj.equals("null")) {
                obj = null;
            }
            return obj;
        } else if (renderer instanceof JSpinner) {
            // commitEdit moves typed text into the model; if the text is invalid, the error is
            // swallowed and the spinner's last valid value is returned.
            try {
            ((JSpinner)renderer).commitEdit();
            }catch(Throwable t){}
            return ((JSpinner)renderer).getValue();
        }
        return null;
    }
    
   
    /**
     * Uppercases before the lookup, so "full" also gives the FULL label. An unknown value is
     * returned unchanged, and null gives null.
     */
    private String getLocalLoggingLevel(Object loggingLevelObj){
        String localLoggingLevel = null;
        if (loggingLevelObj != null) {
            localLoggingLevel = LogLevelTolocalMap.get(loggingLevelObj.toString().toUpperCase());
            if (localLoggingLevel == null)
                localLoggingLevel = loggingLevelObj.toString();
        }
        return localLoggingLevel;
    }

}
