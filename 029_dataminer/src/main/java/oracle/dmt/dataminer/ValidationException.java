/*
 * Checked exception for failed validation that also carries a dialog title, defaulting to the
 * VALIDATION_FAILED_DIALOG_TITLE text, and a component name that stays null unless set.
 */
package oracle.dmt.dataminer;

public class ValidationException extends Exception {

    String _dialogTitle = PreferencesLrb.get(PreferencesLrb.VALIDATION_FAILED_DIALOG_TITLE);
    String _focusComponentName = null;

    public ValidationException() {
        super();
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message,
                               Throwable cause) {
        super(message, cause);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }
    
    /**
     * A null title is ignored, so the default or last non-null title stays.
     */
    public void setDialogTiltle(String tilte){
        if(tilte != null){
            _dialogTitle = tilte;
        }
    }
    
    public String getDialogTitle() {
        return _dialogTitle;
    }
    
    public String focusComponentName(){
        return _focusComponentName;
    }

    public void setFocusComponentName(String focusComponentName) {
        this._focusComponentName = focusComponentName;
    }
    
}
