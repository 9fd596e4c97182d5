package oracle.dmt.dataminer.controls;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

import oracle.dmt.dataminer.repository.StringUtils;

public class DBObjectNameEditor extends DefaultCellEditor implements TableCellEditor

{
  // Maximum length of the name entered in the editor
  private static int MAX_LENGTH = 32;
  
  public DBObjectNameEditor() 
  {
    // Create the text field
    super(new JTextField());
    _tf = (JTextField )getComponent();
    // The limiting document caps input at MAX_LENGTH characters; setDocument later replaces it and
    // drops that cap.
    TextFieldLimit limit = new TextFieldLimit(MAX_LENGTH);
    _tf.setDocument(limit);
    // Set up the enforcement of the input verification on the text field
     _tf.setInputVerifier(new InputVerifier() 
      {
        public boolean verify(JComponent inputComp)
        {
          // Cast the input to the appropriate Swing type
          JTextField tf = (JTextField)inputComp;

          // Indicate whether validation was successful
          if (_validated || !validate(tf.getText()))
            return false;

          // Indicate that validation passed
          _validated = true;

          // If all validation passed, stop editing and return true
          DBObjectNameEditor.this.stopCellEditing();
          return true;
        }
      });
  }

  public Component getTableCellEditorComponent(   final JTable table,
                                                  final Object value,
                                                  final boolean isSelected,
                                                  final int row,
                                                  final int column)
    
  {
    if (value instanceof String) {
      String strValue = (String)value;
      // Names not valid unquoted are shown wrapped in double quotes so the edited text stays a
      // usable identifier.
      if (!StringUtils.isValidNonQuotedDBObjectName(strValue)) {
        strValue = StringUtils.addDoubleQuotes(strValue);
      }
      _tf.setText(strValue);
    } else if (value == null) {
      _tf.setText("");
    }

    // Reset the validation state
    _validated = false;
    
    return _tf;
  }

  private boolean validate(String s)
  {
    // Accepts every string, so validation never rejects input.
    return true;
  }
  
  public Object getCellEditorValue()
  {
    return _tf.getText();
  }

  public boolean stopCellEditing()
  {
    // Validates only when the verifier has not already done so in this session.
    if (!_validated) {
       if( !validate((String)getCellEditorValue()))
         return false;
       
      _validated = true;
    }

    return super.stopCellEditing();
  }

  public void setDocument(Document doc)
  {
    _tf.setDocument(doc);
  }
  

  private transient JTextField _tf;
  private boolean _requireValidation = true;
  private boolean _validated;
}
