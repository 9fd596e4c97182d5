package oracle.dbtools.raptor.oviewer.base;

import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * The node the object viewer editors are opened on. It stands for the database object it shows
 * (its viewed object) and the navigator node that object came from (its base node). One shared
 * unpinned instance follows the navigator selection; once pinned, its editors keep their object
 * and a new unpinned instance takes over.
 */
public class ViewerNode extends Node implements IViewerNode {
    private static ViewerNode s_unpinned;
    private static ViewerNode s_test;

    private DBObject _dbObject;
    private boolean _pinned;

    public ViewerNode() {
    }

    /**
     * The shared node for the next navigator selection; a pinned one is left to its editors.
     */
    public static synchronized ViewerNode getUnpinnedInstance() {
        // A pinned node keeps its object, so the next selection gets a fresh node.
        if (s_unpinned == null || s_unpinned.isPinned()) {
            s_unpinned = new ViewerNode();
        }
        return s_unpinned;
    }

    /**
     * A node used only to ask the editor addins whether an object can be viewed; never opened.
     */
    public static synchronized ViewerNode getTestInstance() {
        // Created once and shared by every check.
        if (s_test == null) {
            s_test = new ViewerNode();
        }
        return s_test;
    }

    /**
     * Shows another object; the editors observing this node reload their content.
     */
    public void setViewedObject(DBObject dbObject) {
        _dbObject = dbObject;
        // Observers are told even when the object is unchanged; each editor decides whether to
        // reload.
        notifyObservers(this, new UpdateMessage(UpdateMessage.CONTENT_MODIFIED, this));
    }

    public DBObject getDBObject() {
        return _dbObject;
    }

    public Node getBaseNode() {
        return _dbObject != null ? _dbObject.getNode() : null;
    }

    public void setPinned(boolean pinned) {
        _pinned = pinned;
    }

    public boolean isPinned() {
        return _pinned;
    }

    /**
     * The tab label is the viewed object's name.
     */
    public String getShortLabel() {
        // Without an object or a name, the label falls back to the node's default.
        if (_dbObject != null && _dbObject.getObjectName() != null) {
            return _dbObject.getObjectName();
        }
        return super.getShortLabel();
    }
}
