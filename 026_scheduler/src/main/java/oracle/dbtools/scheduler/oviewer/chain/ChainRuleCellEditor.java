/*
 * Edits one cell of the chain rules grid, choosing by column. Every column gets a text field, and
 * only the condition, action and comments columns are editable. A null cell is shown as the text
 * "NULL" and getValue turns that text back into null. The two methods form a round trip through
 * the renderer field, which getComponent sets and getValue reads.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.ICellEditor;

public class ChainRuleCellEditor implements ICellEditor {

    /**
     * Column indices of the rules grid; they match ChainRuleCellRenderer and the order of
     * ChainRuleUpdateAction's property names.
     */
    public static final int COL_OWNER      = 0;
    public static final int COL_CHAIN_NAME = 1;
    public static final int COL_RULE_NAME  = 2;
    public static final int COL_CONDITION  = 3;
    public static final int COL_ACTION     = 4;
    public static final int COL_COMMENTS   = 5;

    /**
     * Holds the component from the latest getComponent call; getValue reads it and returns null
     * before the first call.
     */
    JComponent renderer = null;
    ChainStepCellRenderer.Version version = ChainStepCellRenderer.Version.V11_2;

    @Override
    public JComponent getComponent(JTable aoTable, Object aoValue, int anRow, int anColumn) {
        renderer = null;

        int         anColumnModel   = anColumn;
        System.out.println("ChainStepCellEditor(" + anRow + ", " + anColumn + ")");

        renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
        ((JTextField)renderer).setEditable(false);

        // Editability depends only on the column: 3, 4 and 5 are editable, while 0, 1, 2 and any
        // other index are not. The row index plays no part.
        boolean bEditable = (anColumnModel == COL_CONDITION || anColumnModel ==  COL_ACTION || anColumnModel ==  COL_COMMENTS);

        switch (anColumnModel) {
            case COL_OWNER : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }
            case COL_CHAIN_NAME : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }
            case COL_RULE_NAME : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }
            case COL_CONDITION : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }
            case COL_ACTION : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }
            case COL_COMMENTS : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }

            default : {
                renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
                ((JTextField)renderer).setEditable(bEditable);

                break;
            }
        }

        return renderer;
    }

    @Override
    public Object getValue() {
        if (renderer instanceof JTextField) {
            // Text fields return their text, except that a null cell shown as "NULL" comes
            // back as null.
            String sValue = ((JTextField)renderer).getText();
            // Typing the exact text NULL therefore also stores null, while lower-case "null" is
            // kept as text.
            if ("NULL".equals(sValue))
                return null;

            return sValue;
        }

        if (renderer instanceof JComboBox) {
            Object oValue = ((JComboBox)renderer).getSelectedItem();
            // Only the upper-case "NULL" string maps to null here; Boolean items are returned as
            // they are.
            if (oValue != null && oValue.equals("NULL"))
                oValue = null;

            return oValue;
        }

        if (renderer instanceof JSpinner) {
            return ((JSpinner)renderer).getValue();
        }

        return null;
    }

    /**
     * Selects TRUE or FALSE from the value. Text is upper-cased and parsed, so "true" selects TRUE
     * and anything else selects FALSE. Null leaves the first item, TRUE, selected.
     */
    protected static JComponent getBoolean(Object aoValue, boolean bEditable) {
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
