package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.util.Map;

import oracle.ide.model.Element;

/**
 * A navigator element an extension shows for an object of its own (e.g. a captured application);
 * it names the object and its connection, and gives the bind values its queries use.
 */
public interface CustomNode extends Element
{
    String getObjectType();

    String getConnType();

    String getConnectionName();

    String getObjectName();

    String getSchemaName();

    Connection getConn();

    /**
     * @return the node's own bind values, or null
     */
    Map<String, Object> getDict();
}
