/*
 * Edits a table cell in a text field and lets the edit end only when CommentValidator accepts the
 * text for the given context. Validation runs either from the field's input verifier when focus
 * leaves, or from stopCellEditing. The shared validated flag is cleared each time editing starts
 * and keeps one edit from being checked twice.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTable;

import oracle.dmt.dataminer.utils.CommentValidator;
import oracle.ide.Context;
import oracle.javatools.ui.ExtendedTextField;

public class CommentTextFieldEditor extends DefaultCellEditor {

    
    private static int MAX_LENGTH = 4000;
    private transient TextFieldLimit txtDoc = new TextFieldLimit(MAX_LENGTH);
    private transient ExtendedTextField tf;
    private transient Context context;
    private boolean requireValidation = true;
    private boolean validated; 

    public CommentTextFieldEditor(Context context) {
        super(new ExtendedTextField());
        this.context = context;
        tf = (ExtendedTextField)getComponent();
        tf.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                ExtendedTextField tf = (ExtendedTextField)input;
                // The flag is set before stopCellEditing so that call skips a second validation.
                if(!validated && validate(tf.getText())){
                    validated = true;
                    stopCellEditing();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean validate(String comment) {        
        
        return CommentValidator.validateComment(comment, this.context, true);     
        
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
       
        //no document based limit applied
         
        tf.setText((String)value);
         
        // Cleared so the value of this new edit is validated again.
        validated = false;    
        return tf;
    }

    private boolean isRequireValidation() {
        return requireValidation;
    }

    public void setRequireValidation(boolean requireValidation) {
        this.requireValidation = requireValidation;
    }

    public boolean stopCellEditing() {
        if(!validated){
            if (!validate((String)getCellEditorValue())) {
                // Rejected text returns false, so the table keeps the editor open.
                return false;
            }
            validated = true;
        }
        return super.stopCellEditing();
    }
}
