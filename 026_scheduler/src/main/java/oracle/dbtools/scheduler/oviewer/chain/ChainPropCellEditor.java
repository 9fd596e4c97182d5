/*
 * Builds the editing component for one row of the chain property grid and reads the edited value
 * back from it. getComponent picks the component by row index, not by column, and stores it in the
 * renderer field. getValue then reads whichever component the last getComponent call built, so the
 * two must be called in that order on the same instance. The owner, name, rule set, count and user
 * rule set rows come back read-only, while the evaluation interval and comments rows are editable
 * text. The popup flag decides how the enabled row's boolean combo is built.
 */
package oracle.dbtools.scheduler.oviewer.chain;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;

public class ChainPropCellEditor extends AbstractCustomCellEditor {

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

	/**
	 * Holds the last component returned by getComponent; getValue depends on it, and it stays null
	 * until the first call.
	 */
	JComponent renderer = null;
	/**
	 * True when the editor is used inside the popup editor; only the enabled row looks at it.
	 */
	boolean popup = false;

    public ChainPropCellEditor(boolean popup) {
		this.popup = popup;
	}

	public ChainPropCellEditor() {
		this(false);
	}

    @Override
    public JComponent getComponent(JTable aoTable, Object aoValue, int anRow, int anColumn) {
        // A row index outside 0..9 reaches the default branch, which leaves renderer unchanged.
        // The previous component, or null on a first call, is then returned.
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
                // Converts the cell to an int. A Number is truncated by intValue (12.9 gives 12)
                // and text is parsed ("12" gives 12). Unparsable text such as "12.5", or a null
                // cell, gives 0.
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
                
                // The value must not be negative, because SpinnerNumberModel rejects a value below
                // its minimum of 0. The spinner is disabled, so the count is shown but cannot be
                // changed.
                renderer = new JSpinner(new SpinnerNumberModel(nValue, 0, Integer.MAX_VALUE, 1));
                renderer.setEnabled(false);
                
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
                renderer.setEnabled(false);
                
                break;
            }
            case ROW_ENABLED : {
            	// Popup mode builds an editable TRUE/FALSE combo. Otherwise the inherited
            	// getBooleanJComboBox receives the value parsed as a Boolean. A null cell becomes
            	// "NULL" through String.valueOf and parses to FALSE, as does any text other than
            	// "true" in any letter case.
            	if (popup)
            		renderer = ChainPropCellEditor.getBoolean(aoValue, true);
            	else
                    renderer = getBooleanJComboBox(aoTable, Boolean.valueOf(String.valueOf(aoValue).toUpperCase()) , false, false);
                break;
            }
            case ROW_EVALUATION_INTERVAL : {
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
                // Unlike the other text rows, comments keep the text field's default editable
                // state.
                renderer = new JTextField((aoValue == null)? null : aoValue.toString());

                break;
            }

            default : {
                break;
            }
        }

        return renderer;
    }

    /**
     * Selects the matching Boolean in a TRUE/FALSE combo. Text is upper-cased and parsed, so
     * "true" selects TRUE and "yes" selects FALSE. A null value leaves the first item, TRUE,
     * selected.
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

    @Override
    public Object getValue() {
        if (renderer instanceof JTextField) {
            return ((JTextField)renderer).getText();
        }

        // A combo item equal to the string "null" is returned as null; Boolean items pass through
        // unchanged.
        if (renderer instanceof JComboBox) {
            Object oValue = ((JComboBox)renderer).getSelectedItem();
            if (oValue != null && oValue.equals("null"))
                oValue = null;

            return oValue;
        }

        if (renderer instanceof JSpinner) {
        	// commitEdit pushes typed text into the spinner model. If it fails, the error is
        	// ignored and the last committed value is returned.
        	try {
        		((JSpinner)renderer).commitEdit();
        	}
        	catch (Throwable t) {
        		// ignore
        	}
            return ((JSpinner)renderer).getValue();
        }

        // Reached when no component has been built yet, or when the component is of another type.
        return null;
    }
}
