package oracle.dbtools.raptor.ui.panels;

/**
 * Thrown by a panel whose input is not valid; the message says what is wrong.
 */
public class ValidatablePanelException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidatablePanelException(String message) {
        super(message);
    }
}
