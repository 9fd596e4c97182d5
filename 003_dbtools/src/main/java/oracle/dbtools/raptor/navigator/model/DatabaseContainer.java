package oracle.dbtools.raptor.navigator.model;

/**
 * Describes an item that holds other items.
 */
public interface DatabaseContainer extends DatabaseItem
{
}
