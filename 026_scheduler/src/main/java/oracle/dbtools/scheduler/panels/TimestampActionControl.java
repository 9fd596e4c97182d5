/*
 * Combines a text field with an edit button that opens TimestampEditorDialog seeded with the
 * field's text. The control's value is always the field text. Listeners are notified on each key
 * release, and after the dialog only when the returned string differs from what was there. The
 * original default is kept so reset can restore it.
 */
package oracle.dbtools.scheduler.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.ide.Ide;
import oracle.javatools.icons.OracleIcons;

public class TimestampActionControl extends ActionControl {
    private JPanel panel;
    private JTextField _field;
    private JButton edit;
    /**
     * Constructor value kept for reset; it can be null.
     */
    private String defaultValue;


    
    
    public TimestampActionControl(String controlName, final String prompt, final Connection conn, String defaultValue) {
        super(controlName, prompt);
        this.defaultValue = defaultValue;
        panel = new JPanel(new GridBagLayout());
        _field = new JTextField();
        _field.setText(defaultValue);
        
        _field.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                TimestampActionControl.this.firePropertyChangeListeners();
            }
        });
        
        edit = new JButton(OracleIcons.getIcon( "edit.png"));
        edit.setMargin(new Insets(0,0,0,0));
        edit.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { 
                  String val = _field.getText();
                  // The dialog gets the main IDE window as parent, the field's current text and
                  // the connection, so it can start from the value shown.
                  TimestampEditorDialog ted = new TimestampEditorDialog(Ide.getMainWindow(), "f1_TimestampEditor_html",
                          prompt, null, conn, val);
                  // The field changes only when runDialog returns true; otherwise the edit is
                  // dropped.
                  if(ted.runDialog()) {
                      String newVal = ted.getTimestampString();
                      // Fires only on a real change; areEqual treats two nulls as equal, so null
                      // to null stays silent.
                      if (!TimestampActionControl.areEqual(val, newVal)) {
                          _field.setText(newVal);
                          firePropertyChangeListeners();
                      }
                  }
            } });

        
        // The field column has weightx 1 and fills horizontally, so it takes the extra width while
        // the zero-weight button keeps its natural size.
        panel.add(_field, new GridBagConstraints(0, 0, 1, 1, 1.d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        panel.add(edit, new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public Value getValue() {
        Value value = new Value();
        value.set(_field.getText());
        return value;
    }

    public Component getUI() {
        return panel;
    }

    public void set(String value) {
        _field.setText(value);
    }
    
    public void reset(){
        set(defaultValue);
    }
    public void setEditable(boolean editable) {
        _field.setEditable(editable);
    }
    
    /**
     * Disables the field and the button as well as the base control, so the dialog cannot be
     * opened while the control is disabled.
     */
    public void enableUI(boolean enabled){
        super.enableUI(enabled);
        _field.setEnabled(enabled);
        edit.setEnabled(enabled);
    }
    
    /**
     * Null-safe equality: identical references or two nulls are equal, and one null against a
     * value is not.
     */
    static protected boolean areEqual(Object a, Object b) {
        return a == b || (a != null && b != null && a.equals(b));
    }
}
