package oracle.dbtools.raptor.navigator.impl;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.ide.db.model.DBObjectNode;

/**
 * A navigator element that shows one database object, such as a table or a procedure. Its
 * properties, and so its schema, name and type, are those of the object's instance.
 */
public interface DatabaseNode extends DatabaseElement, ViewableElement, DBObjectNode
{
    String getConnectionName();

    /**
     * @return the instance of the object shown; null for a node that keeps none
     */
    default DBObjectInstance getNodeInstance()
    {
        // Without an instance, getProperty below answers null for every key.
        return null;
    }

    /**
     * Gives the node the instance of its object; a node that keeps none (a connection) ignores it.
     */
    default void setNodeInstance(DBObjectInstance instance)
    {
    }

    default Object getProperty(String key)
    {
        DBObjectInstance instance = getNodeInstance();
        return instance != null ? instance.getProperty(key) : null;
    }

    default String getSchemaName()
    {
        // Schema, name and type are the SCHEMA, NAME and TYPE properties. All are null without an
        // instance.
        return (String) getProperty("SCHEMA");
    }

    default String getObjectName()
    {
        return (String) getProperty("NAME");
    }

    default String getObjectType()
    {
        return (String) getProperty("TYPE");
    }
}
