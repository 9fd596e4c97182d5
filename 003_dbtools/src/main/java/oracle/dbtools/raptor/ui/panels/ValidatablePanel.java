package oracle.dbtools.raptor.ui.panels;

/**
 * A panel that can check its input before it is used.
 */
public interface ValidatablePanel {

    /**
     * @throws ValidatablePanelException when the input is not valid
     */
    public void validatePanel() throws ValidatablePanelException;
}
