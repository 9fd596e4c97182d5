package oracle.dbtools.raptor.controls.grid;

/**
 * A link from a grid value to the object it names: given its arguments and the connection, it opens
 * that object.
 */
public interface IDrillLink {

    public void setArgs(String[] args);

    public void setConnName(String connName);

    /**
     * Opens the object that the arguments name, on the named connection.
     */
    public void performDrill();
}
