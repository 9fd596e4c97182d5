package oracle.dbtools.raptor.oviewer.xmleditor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Logger;
import oracle.ide.AddinManager;

/**
 * Shows the displays that the viewer XML defines for the viewed object's type, one tab each,
 * each tab the result of its query with the object's dictionary values as binds.
 */
public class XMLBasedEditor extends ViewerEditor {
    private JTabbedPane _tabs;
    private DBObject _dbObject;

    @Override
    protected JComponent createViewerUI() {
        _tabs = new JTabbedPane();
        return _tabs;
    }

    @Override
    protected void updateContent(boolean force) {
        ViewerNode viewerNode = getViewerNode();
        DBObject dbObject = viewerNode != null ? viewerNode.getDBObject() : null;
        if (dbObject == null || (!force && dbObject == _dbObject)) {
            return;
        }
        _dbObject = dbObject;
        _tabs.removeAll();
        ViewerAddin addin = (ViewerAddin) AddinManager.getAddinManager().getAddin(ViewerAddin.class);
        for (DisplayModel model : addin.getModels(dbObject)) {
            JTable table = new JTable(query(model));
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            _tabs.addTab(model.getName(), new JScrollPane(table));
        }
    }

    /**
     * Runs the display's query under the connection lock; an error becomes the table's one row.
     */
    private DefaultTableModel query(DisplayModel model) {
        DefaultTableModel tm = new DefaultTableModel();
        if (model.getQuery() == null || model.getQuery().getSql() == null) {
            return tm;
        }
        Map<String, Object> binds = new HashMap<String, Object>(_dbObject.getDictionary());
        ReentrantLock lock = Connections.getInstance().getLock(getConnection());
        lock.lock();
        ResultSetWrapper wrapper = null;
        try {
            wrapper = DBUtil.getInstance(getConnection()).executeQuery(model.getQuery().getSql(), binds);
            ResultSet rs = wrapper != null ? wrapper.getResultSet() : null;
            if (rs != null) {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    tm.addColumn(md.getColumnName(i));
                }
                while (rs.next()) {
                    Object[] row = new Object[md.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    tm.addRow(row);
                }
            }
        } catch (SQLException e) {
            Logger.warn(getClass(), e);
            tm.addColumn(model.getName());
            tm.addRow(new Object[] { e.getMessage() });
        } finally {
            if (wrapper != null) {
                wrapper.close();
            }
            lock.unlock();
        }
        return tm;
    }

    public Connection getConnection() {
        return _dbObject != null ? _dbObject.getConnection() : null;
    }

    public String getConnectionName() {
        return _dbObject != null ? _dbObject.getConnectionName() : null;
    }

    @Override
    public Object getPrintable() {
        return _tabs.getSelectedComponent();
    }

    @Override
    protected void cleanUp() {
        _dbObject = null;
    }
}
