package oracle.dbtools.scheduler.panels.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;

/**
 * Base class for providing a live validated text field panel. Uses Live
 * Validation Controller to display errors if any validation error occurs.
 * Leverages off the Textfield to brush off any traversal errors and also
 * validates the uniqueness of elements. */
public abstract class ValidatedTextField extends JTextField {

    /**
     * Stays false until setText is called, so typing does nothing before the field is set up and
     * after a successful commit.
     */
    private boolean m_listening;
    private boolean checkUnique;
    private Timer m_timer;
    private LiveValidationController m_vController;
    // the original name of the element
    private String m_originalValue;

    //Highlighting error stuff.
    private String m_error;

    /**
     * Separate from m_currentlyInvalid: valid is the published state, while m_currentlyInvalid
     * makes each keystroke validate again.
     */
    private boolean valid = true;

    private boolean m_currentlyInvalid = false;

    public static final String VALID = "valid";

    public ValidatedTextField() {
        this(true, true);
    }

    /*
     *   @param liveValidation whether errors are shown in a popup.
     *   @param uniqueCheck whether the text must be unique.
     */
    public ValidatedTextField(boolean liveValidation, boolean uniqueCheck) {
        super();

        checkUnique = uniqueCheck;

        m_error = null;

        setColumns(30);

        // add the listener to the document
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                commitName();
            }

            public void removeUpdate(DocumentEvent e) {
                commitName();
            }

            public void changedUpdate(DocumentEvent e) {
                commitName();
            }
        });
        addAncestorListener(new LocalAncestorListener());

        if (liveValidation) {
            m_vController = new LiveValidationController(this);
        }
    }

    /**
     * This method runs on every character change. If it was an invalid text
     * then it validates again (which provides a more detailed error);
     */
    public void commitName() {
        if (m_listening) {
            if (m_currentlyInvalid) {
                // Once the field is invalid, every keystroke validates again at once, so the error
                // clears as soon as the text is fixed.
                showNameError(commitIdentifier());
            }
            // timer for showing error after 1.5 seconds of no input.
            getTimer().restart();
        }
    }

    /**
     * Called to initialise the field; the given value is treated as the
     * original name and validation is armed.
     * @param originalValue
     */
    public void setText(String originalValue) {
        m_originalValue = originalValue;
        super.setText(originalValue);
        // The field only listens after the original value is stored, so the document events from
        // super.setText do not trigger validation.
        m_listening = true;
    }

    /**
     * Validates the text. A TraversalException is thrown if the name is
     * incorrect.
     */
    public void commit() throws TraversalException {
        String errormsg = commitIdentifier();
        if (errormsg != null) {
            TraversalException te = new TraversalException(errormsg);
            throw te;
        }
        // After a successful commit, listening stops and later edits are no longer validated until
        // setText is called again.
        m_listening = false;
    }

    /**
     * Returns a 1.5 second timer.
     */
    protected Timer getTimer() {
        if (m_timer == null) {
            ActionListener action = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showNameError(commitIdentifier());
                }
            };
            // Does not repeat; commitName restarts it on each change, so validation runs 1500 ms
            // after the last keystroke.
            m_timer = new Timer(1500, action);
            m_timer.setRepeats(false);
        }
        return m_timer;
    }

    /**
     * This method actually does the editor's name check.
     */
    private String commitIdentifier() {
        // Set before the check and cleared only at the end of a valid path, so any error return
        // leaves the field marked invalid.
        m_currentlyInvalid = true;
        getTimer().stop();
        // When not listening, the text counts as valid without running any check.
        if (m_listening) {

            String text = getText();
            String errorMessage = validate(text);
            if (errorMessage != null) {
                setValid(false);
                return errorMessage;
            }

            // only check if not the original name
            boolean isOriginalName = (m_originalValue != null && text.equals(m_originalValue)) ? true : false;
            if (!isOriginalName) {
                // Make sure the name is unique.
                if ((checkUnique && !isUnique(text))) {
                    setValid(false);
                    // message: name is not unique
                    return UIArb.getString(120);
                }
            }
            // we have a valid selection
        }
        setValid(true);
        m_currentlyInvalid = false;
        return null;
    }

    protected void showNameError(String visualInfo) {
        // The last message is kept so that the popup can be shown again when the field is added
        // back to a container.
        m_error = visualInfo;
        if (m_vController != null) {
            m_vController.showError(visualInfo);
        }
    }

    public void setEnabled(boolean enabled) {
        // The popup is hidden on any enable change, including enabling.
        if (m_vController != null) {
            m_vController.hidePopup();
        }
        super.setEnabled(enabled);
    }

    /**
     * Fires a change event indicating the new validity of this field
     * @param newValidity boolean indicating the new validity of this field
     */
    public void setValid(boolean newValidity) {
        boolean oldValidity = isValid();
        valid = newValidity;
        // No event is fired when the old and new values are equal, so listeners only see real
        // changes.
        firePropertyChange(VALID, oldValidity, newValidity);
    }

    /**
     * Determines if the field contains valid information.
     * @return false if the field contains invalid field information
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Returns an error message if the parameter provided is error. Otherwise
     * returns null.
     * @param text the parameter to validate.
     * @return an error message if the parameter provided is invalid. Otherwise
     * returns null.
     */
    protected abstract String validate(String text);

    /**
     * Determines if the parameter provided is unique in the context of this
     * Editor.
     * @param name the parameter to check.
     * @return true if the parameter provided is unique.
     */
    protected abstract boolean isUnique(String name);

    private class LocalAncestorListener implements AncestorListener {

        /**
         * Shows the stored error again, or hides the popup when the stored error is null.
         */
        public void ancestorAdded(AncestorEvent event) {
            if (m_vController != null) {
                m_vController.showError(m_error);
            }
        }

        public void ancestorMoved(AncestorEvent event) {
        }

        public void ancestorRemoved(AncestorEvent event) {
            if (m_vController != null) {
                m_vController.hidePopup();
            }
        }
    }
}
