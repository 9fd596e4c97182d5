/*
 * Builds a fresh display component for each cell of the chain property grid, choosing it by row
 * index. The layout mirrors ChainPropCellEditor row for row: text fields for the owner, names,
 * interval, user rule set and comments; disabled spinners for the two counts; and a TRUE/FALSE
 * combo for the enabled row. Each call creates its component in a local variable, so calls share
 * no state. getText returns null.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class ChainPropCellRenderer implements ICellRenderer {

    /**
     * These indices match those in ChainPropCellEditor and ChainPropActionUpdate. All three sets
     * must agree for a row to render, edit and save as the same property.
     */
    public static final int ROW_OWNER               = 0;
    public static final int ROW_NAME                = 1;
    public static final int ROW_RULE_SET_OWNER      = 2;
    public static final int ROW_RULE_SET_NAME       = 3;
    public static final int ROW_NUMBER_OF_RULES     = 4;
    public static final int ROW_NUMBER_OF_STEPS     = 5;
    public static final int ROW_ENABLED             = 6;
    public static final int ROW_EVALUATION_INTERVAL = 7;
    public static final int ROW_USER_RULE_SET       = 8;
    public static final int ROW_COMMENTS            = 9;

    @Override
    public Component getComponent(JTable aoTable, Object aoValue, boolean abSelected, boolean abFocused, int anRow, int anColumn) {
    	JComponent renderer = null;

        // A row index outside 0..9 returns null, since renderer starts as null and the default
        // branch assigns nothing.
        switch (anRow) {
            case ROW_OWNER : {
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());
                ((JTextField)renderer).setEditable(false);

                break;
            }
            case ROW_NAME : {
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());
                ((JTextField)renderer).setEditable(false);

                break;
            }
            case ROW_RULE_SET_OWNER : {
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());
                ((JTextField)renderer).setEditable(false);

                break;
            }
            case ROW_RULE_SET_NAME : {
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());
                ((JTextField)renderer).setEditable(false);

                break;
            }
            case ROW_NUMBER_OF_RULES : {
                // A Number is truncated (7.9 gives 7) and text is parsed ("7" gives 7); null or
                // unparsable text gives 0.
                int nValue = 0;
                if (aoValue instanceof Number) 
                    nValue = ((Number)aoValue).intValue();
                else
                    if (aoValue != null) {
                        try {
                            nValue = Integer.valueOf(aoValue.toString());
                        }
                        catch (NumberFormatException e) {
                            nValue = 0;
                        }
                    }
                
                // A negative count would be rejected by SpinnerNumberModel, whose minimum is 0.
                // Disabling the spinner keeps it display-only.
                renderer = new JSpinner(new SpinnerNumberModel(nValue, 0, Integer.MAX_VALUE, 1));
                ((JSpinner)renderer).setEnabled(false);
                
                break;
            }
            case ROW_NUMBER_OF_STEPS : {
                int nValue = 0;
                if (aoValue instanceof Number) 
                    nValue = ((Number)aoValue).intValue();
                else
                    if (aoValue != null) {
                        try {
                            nValue = Integer.valueOf(aoValue.toString());
                        }
                        catch (NumberFormatException e) {
                            nValue = 0;
                        }
                    }
                
                renderer = new JSpinner(new SpinnerNumberModel(nValue, 0, Integer.MAX_VALUE, 1));
                ((JSpinner)renderer).setEnabled(false);
                
                break;
            }
            case ROW_ENABLED : {
                // Always uses the combo here, whereas the editor uses this form only in popup
                // mode.
                renderer = ChainPropCellRenderer.getBoolean(aoValue, true);
                break;
            }
            case ROW_EVALUATION_INTERVAL : {
                // Rendered editable to match the editor, where the evaluation interval is one of
                // the two editable rows.
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());
            	((JTextField)renderer).setEditable(true);

                break;
            }
            case ROW_USER_RULE_SET : {
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());
            	((JTextField)renderer).setEditable(false);

                break;
            }
            case ROW_COMMENTS : {
                // Comments keep the text field's default editable state, as they do in the editor.
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());

                break;
            }

            default : {
                break;
            }
        }

        return renderer;
    }

    @Override
    public String getText(JTable table, Object value, boolean setSelected, boolean isSelected, int arg4, int arg5) {
        // Returns null for every cell.
        return null;
    }

    /**
     * Maps values the same way as the editor's helper: a Boolean is selected directly, text such
     * as "false" is upper-cased and parsed, and null leaves the first item, TRUE, selected.
     */
    private  static JComponent getBoolean(Object aoValue, boolean bEditable) {
        JComboBox   renderer    = new JComboBox(new Object[] {Boolean.TRUE, Boolean.FALSE});

        if (aoValue != null) {
            if (aoValue instanceof Boolean) {
                renderer.setSelectedItem(aoValue);
            }
            else {
                renderer.setSelectedItem(Boolean.valueOf(aoValue.toString().toUpperCase()));
            }
        }

        renderer.setEditable(bEditable);
        return renderer;
    }
}
