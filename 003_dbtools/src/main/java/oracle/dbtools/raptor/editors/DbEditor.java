package oracle.dbtools.raptor.editors;

/**
 * An editor that works on a database connection.
 */
public interface DbEditor
{
    /**
     * @return the name of the connection the editor works on, or null when it has none
     */
    String getConnectionName();
}
