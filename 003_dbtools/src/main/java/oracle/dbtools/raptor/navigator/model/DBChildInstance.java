package oracle.dbtools.raptor.navigator.model;

/**
 * An item listed under another item, such as a column of a table.
 */
public interface DBChildInstance extends DBItemInstance
{
}
