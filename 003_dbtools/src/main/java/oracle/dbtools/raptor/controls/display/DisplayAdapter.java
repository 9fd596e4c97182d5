package oracle.dbtools.raptor.controls.display;

import java.awt.Point;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

/**
 * The base of a display of one style: it shows its model on a connection with the given binds.
 * A display panel makes it through the registry, sets it up, then asks for its UI and refreshes it.
 */
public abstract class DisplayAdapter implements IDisplay {

    private DisplayModel _model;
    private String _connName;
    private final Map<String, Object> _bindMap = new HashMap<String, Object>();

    public void setModel(DisplayModel model) {
        _model = model;
    }

    public DisplayModel getModel() {
        return _model;
    }

    public void setConnectionName(String connName) {
        _connName = connName;
    }

    public String getConnName() {
        return _connName;
    }

    /**
     * @return the named connection, or null when it cannot be had
     */
    public Connection getConnection() {
        // No name set, no connection.
        if (_connName == null) {
            return null;
        }
        try {
            return Connections.getInstance().getConnection(_connName);
        } catch (DBException e) {
            // A failed lookup gives null rather than an error.
            return null;
        }
    }

    /**
     * @param binds the values of the query's binds, by name; they replace those set before
     */
    public void setBindMap(Map<String, ?> binds) {
        // Copies the entries, so later changes to the caller's map do not reach the display; null
        // leaves it empty.
        _bindMap.clear();
        if (binds != null) {
            _bindMap.putAll(binds);
        }
    }

    public Map<String, Object> getBindMap() {
        // The live map; changes made through it affect the display.
        return _bindMap;
    }

    public Map<String, Object> getBinds(Point point) {
        // Ignores the point: every place shows the same binds unless a subclass overrides this.
        return getBindMap();
    }

    public String getId() {
        // Null until a model is set.
        return _model != null ? _model.getID() : null;
    }

    /**
     * @return the component that shows the display
     */
    public abstract JComponent getUI();

    /**
     * Shows the display's data again.
     * @param forceReload whether data already read is to be read again
     */
    public abstract void refresh(boolean forceReload);

    /**
     * Empties the display and lets go of what it holds.
     */
    public abstract void clear();

    /**
     * @param actions the model's actions, offered on the display's rows
     */
    public abstract void addActions(List<ObjectAction> actions);
}
