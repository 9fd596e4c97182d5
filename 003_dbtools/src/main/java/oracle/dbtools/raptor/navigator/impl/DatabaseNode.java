package oracle.dbtools.raptor.navigator.impl;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;

/**
 * A navigator element that shows one database object, such as a table or a procedure.
 */
public interface DatabaseNode extends DatabaseElement, ViewableElement
{
    DBObjectInstance getNodeInstance();

    String getConnectionName();
}
