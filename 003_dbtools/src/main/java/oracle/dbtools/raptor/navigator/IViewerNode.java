package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Node;

/**
 * A node an object viewer is opened on: it shows a database object, which came from a node of
 * the navigator.
 */
public interface IViewerNode
{
    /**
     * @return the database object shown
     */
    DBObject getDBObject();

    /**
     * @return the navigator node the object came from, or null when it came from none
     */
    Node getBaseNode();
}
