/*
 * Edits a model name in a table cell through a text field backed by ModelNameValidationDocument.
 * getTableCellEditorComponent loads the cell value, clears the validated flag, and asks the table
 * model for the row's original name; the table model must implement BuildNodeTableModel.
 * stopCellEditing lets editing end only once validate accepts the text. validate checks the name
 * through NewModelPanel.validateName against the in-memory model names of the workflow and node.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dmt.dataminer.workflow.ModelNameValidationDocument;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.ide.Context;
import oracle.javatools.dialogs.ExceptionDialog;

/**
* A table cell editor for model names that validates the entered name
* before editing stops.
*/
public class ModelNameCellEditor extends DefaultCellEditor {
    private JTextField tf;
    private String originalModelName;
    private Context context;
    /**
     * When false, validate accepts any text without checking it.
     */
    private boolean requireValidation = true;
    private boolean validated;
    private WorkflowModel wfModel;
    private BuildNodeType nodeData;

    public ModelNameCellEditor(Context context, WorkflowModel wfModel, BuildNodeType nodeData) {
        super(new JTextField());
        this.context = context;
        this.wfModel = wfModel;
        this.nodeData = nodeData;
        tf = (JTextField)getComponent();
        tf.setDocument(new ModelNameValidationDocument(25, true));
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        tf.setText((String)value);
        validated = false;
        // Throws ClassCastException if the table's model does not implement BuildNodeTableModel;
        // the original name is passed to validateName along with the other names.
        originalModelName = ((BuildNodeTableModel)table.getModel()).getOriginalModelName(row);
        return tf;
    }
    
    private boolean isRequireValidation() {
        return requireValidation;
    }

    public void setRequireValidation(boolean requireValidation) {
        this.requireValidation = requireValidation;
    }


    public boolean stopCellEditing() {
        // Once a name passes during an edit, later stop requests skip revalidation until
        // getTableCellEditorComponent resets the flag.
        if (validated  || validate((String)getCellEditorValue()))
            return super.stopCellEditing();
        else
            return false;
    }
    
    public void cancelCellEditing() {
        tf.setInputVerifier(null);
        super.cancelCellEditing();
    }

    private boolean validate(String modelName) {
        if (isRequireValidation()) {
            try {
                Collection<String> inMemModelNames = WorkflowUtils.getInMemoryModelNames(wfModel, nodeData);
                // Returning false leaves validated unset, so stopCellEditing returns false and the
                // cell stays in edit mode.
                if (!NewModelPanel.validateName(modelName, context, tf, inMemModelNames, originalModelName))
                    return false;

            } catch (Exception e) {
                // After the dialog closes, control falls through and the name counts as valid.
                ExceptionDialog.showExceptionDialog(tf, e);
            }
        }
        validated = true;
        return true;
    }
}
