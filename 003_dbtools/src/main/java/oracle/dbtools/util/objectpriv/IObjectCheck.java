package oracle.dbtools.util.objectpriv;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Tells whether the connected user may create, alter or drop a database object.
 */
public interface IObjectCheck
{
    /**
     * PermissionRegistry makes a new check through the no-argument constructor for each question,
     * so an implementation needs an accessible one.
     */
    boolean canCreate(DBObject dbo);

    boolean canAlter(DBObject dbo);

    boolean canDrop(DBObject dbo);
}
