package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The value card of a missing values transformation: the value that replaces nulls, a number for
 * a numeric column.
 */
public class MissingValuesValuePanel extends JPanel {
    private final JTextField _value = new JTextField(20);
    private final int _dataType;

    public MissingValuesValuePanel(Object replacementValue, int dataType) {
        super(new GridBagLayout());
        _dataType = dataType;
        // A null value starts the field empty.
        _value.setText(replacementValue == null ? "" : replacementValue.toString());
        OutLierPanelCommon.addRow(this, 0, XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_VALUE"), _value);
    }

    /**
     * The value entered; for a numeric column text that is no number throws the dialog's message.
     */
    public Object getReplacementValue() throws Exception {
        // Surrounding blanks are dropped. A non-numeric column gets the trimmed text as is, even
        // when it is empty.
        String text = _value.getText().trim();
        if (_dataType != TransformationTypes.DATA_TYPE_NUMERIC)
            return text;
        try {
            // Empty text is no number either, so it throws too.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new Exception(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID"));
        }
    }
}
