/*
 * Swing control for entering a scheduler repeat interval, made of a text field and an edit button
 * laid out in one panel. Typing in the field notifies property change listeners on every key
 * release. The button opens a modal RepeatIntervalEditorDialog seeded with the field's current
 * text; when the dialog is confirmed with a different value, the field is updated and listeners
 * are notified again. getValue reports the raw field text, and reset restores the default given to
 * the constructor.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * RepeatIntervalActionControl -
 * An ActionControl for editing a Repeat Interval
 **/

public class RepeatIntervalActionControl extends ActionControl {
    
    // Static functions
    protected static boolean areEqual(Object a, Object b) {
        // Null-safe equality: two nulls are equal, one null is never equal to a non-null value,
        // otherwise equals decides.
        return (a == b) || ((a != null) && (b != null) && a.equals(b));
    }
    
    private JPanel    panel;
    private JTextField _field;
    private JButton edit;
    /**
     * Kept only so reset() can restore the starting text.
     */
    private String defaultValue;

    public RepeatIntervalActionControl(String name, final String prompt, final Connection conn, String defaultValue) {
        super(name, prompt);
        this.defaultValue = defaultValue;
        panel = new JPanel(new GridBagLayout());
        _field = new JTextField();
        _field.setText(defaultValue);
        _field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
            	 // Fires on each key release, so listeners see every intermediate value, including
            	 // incomplete ones.
            	 firePropertyChangeListeners();
            }
        });
        edit = new JButton(OracleIcons.getIcon("edit.png"));
        edit.setMargin(new Insets(0, 0, 0, 0));
        edit.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
                // The text before editing is captured so that only a real change notifies
                // listeners.
                String oldValString = _field.getText();
                try {
                    // The dialog constructor declares RepeatIntervalParseException, which is
                    // handled by the catch below, so in that case no dialog is shown and the field
                    // keeps its text.
                    RepeatIntervalEditorDialog dlg = new RepeatIntervalEditorDialog(Ide.getMainWindow(),
                                                               "f1_TimestampEditor_html",
                                                               prompt, null, 
                                                               conn,
                                                               oldValString);
                   
                        if (dlg.runDialog()) {
                            String newValString = dlg.getRepeatInterval();
                            // If the dialog is confirmed with the same text, listeners are not
                            // notified.
                            if (!areEqual(oldValString, newValString)) {
                                   _field.setText(newValString);
                                   firePropertyChangeListeners();
                            }
                        }
                } catch (RepeatIntervalParseException e) {
                    Logger.getLogger(RepeatIntervalActionControl.class.getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
                    // The error is shown relative to this control's panel, after being logged with
                    // its stack trace.
                    MessageDialog.error(panel,e.getLocalizedMessage(),UiResources.getString("ERROR_TITLE"),null);  
                }
            }
        });
        // The field takes column 0 with weight 1.0 and horizontal fill, so it takes all extra
        // width, while the button in column 1 keeps its natural size.
        panel.add(_field,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
        panel.add(edit,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    }
    

    @Override
    public ActionControl.Value getValue() {
        // A new Value is built on each call from the current text, so it reflects edits made after
        // any earlier call.
        ActionControl.Value res = new ActionControl.Value();

        res.set(_field.getText());
        return res;
    }

    @Override
    public Component getUI() {
        return panel;
    }

    @Override
    public void setEditable(boolean bln) {
        // The field and button are switched together, so a read-only control can't be changed
        // through the dialog either.
        _field.setEditable(bln);
        edit.setEnabled(bln);
    
   }


	public void set(String value) {
		// setText raises no key event, so unlike typing this does not notify property change
		// listeners.
		_field.setText(value);
		
	}


	public void reset() {
		set(this.defaultValue);
		
	}
}
