/*
 * Multi-line text control whose value is the area's full text; each key release notifies property
 * change listeners, so they see edits as they are typed.
 */
package oracle.dbtools.scheduler.panels;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

import oracle.dbtools.raptor.ui.actions.ActionControl;

public class TextAreaActionControl extends ActionControl {
    private JTextArea _field;

    
    public TextAreaActionControl(String controlName, String prompt, String defaultValue) {
        super(controlName, prompt);
        _field = new JTextArea();
        _field.setText(defaultValue);
        
        // Tied to key events, so text set by code, such as the default value, fires no
        // notification.
        _field.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                TextAreaActionControl.this.firePropertyChangeListeners();
            }
        });

    }

    public Value getValue() {
        Value value = new Value();
        value.set(_field.getText());
        return value;
    }

    public Component getUI() {
        return _field;
    }

    public void setEditable(boolean editable) {
        _field.setEditable(editable);
    }

}
