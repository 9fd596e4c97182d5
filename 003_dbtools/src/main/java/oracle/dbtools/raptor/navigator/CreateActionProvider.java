package oracle.dbtools.raptor.navigator;

/**
 * Gives the navigator's create actions (new connection, new object); a client may set its own
 * provider on the database navigator's controller.
 */
public interface CreateActionProvider
{
}
