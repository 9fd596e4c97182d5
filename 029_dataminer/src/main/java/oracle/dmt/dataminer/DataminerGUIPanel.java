package oracle.dmt.dataminer;

/**
 * Interface for GUI panels
 */
public interface DataminerGUIPanel {

    /**
     * Initialise and config panel resource
     */
    public abstract void initRes();

    /**
     * Initialise and config panel UI elements
     */
    public abstract void initUI();
}
