/*
 * Renders one cell of the chain rules grid as a text field, showing null as "NULL". It uses the
 * same editable flags as ChainRuleCellEditor: condition, action and comments only. After building
 * the field it asks the table's default String renderer for a component for the same cell and
 * copies that component's foreground, background and border. The field therefore follows the
 * table's selection and focus styling, and getComponent needs a non-null table. The renderer field
 * is overwritten on each call.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;

public class ChainRuleCellRenderer implements ICellRenderer {

    public static final int COL_OWNER      = 0;
    public static final int COL_CHAIN_NAME = 1;
    public static final int COL_RULE_NAME  = 2;
    public static final int COL_CONDITION  = 3;
    public static final int COL_ACTION     = 4;
    public static final int COL_COMMENTS   = 5;

  	/**
  	 * A one-pixel empty border on every side, used as the starting value of noFocusBorder.
  	 */
  	private static final Border                 DEFAULT_NO_FOCUS_BORDER  = new EmptyBorder(1, 1, 1, 1);
	protected static      Border                 noFocusBorder   = DEFAULT_NO_FOCUS_BORDER;

    /**
     * Holds the component built by the latest getComponent call.
     */
    JComponent renderer        = null;

    @Override
    public Component getComponent(JTable aoTable, Object aoValue, boolean abSelected, boolean abFocused, int anRow, int anColumn) {
        int         anColumnModel   = anColumn;

        renderer = new JTextField((aoValue == null)? "NULL" : aoValue.toString());
        ((JTextField)renderer).setEditable(false);

        // Columns 3, 4 and 5 are editable; 0, 1, 2 and any other index are not.
        boolean bEditable = (anColumnModel == COL_CONDITION || anColumnModel ==  COL_ACTION || anColumnModel ==  COL_COMMENTS);

        System.out.println("oviewer/ChainStepCellRenderer(" + (abSelected? "isSelected, " : "") + (abFocused? "hasFocus, " : "") +  anRow + ", " + anColumn + ")");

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


		// Take colours and border from the table's default renderer
		Component realRenderer = aoTable.getDefaultRenderer(String.class).getTableCellRendererComponent(aoTable, aoValue, abSelected, abFocused, anRow, anColumn);
		// The default renderer was asked with the same value, selection state, focus state and
		// position, so the colours copied here reflect whether this cell is selected or focused.
		if (realRenderer != null) {
            ((JComponent)renderer).setForeground(realRenderer.getForeground());
            ((JComponent)renderer).setBackground(realRenderer.getBackground());
            // The border is copied only from a JComponent, since plain Component has no getBorder.
            if (realRenderer instanceof JComponent) {
                ((JComponent)renderer).setBorder(((JComponent)realRenderer).getBorder());
            }
        }


        return renderer;
    }

    @Override
    public String getText(JTable aoTable, Object aoValue, boolean abSelected, boolean abFocused, int anRow, int anColumn) {
        // Returns a fixed prefix followed by the row number, for example "Bad Row 3" for row 3,
        // whatever the value.
        return "Bad Row " + anRow;
    }

    /**
     * The value is upper-cased before selection, so list items must be upper-case to match. For an
     * unmatched value the combo keeps its current selection (the first item, if any), because it
     * is still non-editable when setSelectedItem runs.
     */
    protected static JComponent getListBox(Object aoValue, boolean bEditable, String ... astrList) {
        JComboBox   renderer    = new JComboBox(astrList);

        if (aoValue != null) {
            renderer.setSelectedItem(aoValue.toString().toUpperCase());
        }

        renderer.setEditable(bEditable);
        return renderer;
    }

    /**
     * Maps values the same way as the editor's helper: a Boolean is selected directly, text is
     * parsed after upper-casing, and null leaves TRUE selected.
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
