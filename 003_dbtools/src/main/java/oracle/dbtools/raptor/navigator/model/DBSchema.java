package oracle.dbtools.raptor.navigator.model;

/**
 * Describes one schema of a connection.
 */
public interface DBSchema extends DatabaseContainer
{
}
