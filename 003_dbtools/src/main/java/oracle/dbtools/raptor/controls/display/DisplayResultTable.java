/*
 * Shows the rows of the model's query in a grid, which getGrid builds on first use through the
 * overridable createGrid and getUI wraps in a scroll pane. refresh picks the query whose database
 * versions take in the connection's, hands its SQL and the display's bind map to setQuery, then
 * opens the grid. A popup trigger on the grid shows the actions given through addActions. Each
 * action runs with the display's binds, overlaid with the clicked or selected row's values under
 * the column names in upper case.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.query.Query;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

/**
 * The Table style: the display's query's rows in a grid. A row's columns, by name in upper case,
 * are the binds of the actions run on it and of the displays drilled to from it.
 */
public class DisplayResultTable extends DisplayAdapter {

    /**
     * Null until getGrid first runs, which is why clear checks it before closing the model.
     */
    private ResultSetTable _grid;
    private JScrollPane _scroller;
    /**
     * Gathered by addActions, duplicates kept; while empty, no popup menu is shown.
     */
    private final List<ObjectAction> _actions = new ArrayList<ObjectAction>();

    /**
     * @return the grid the rows are shown in
     */
    public ResultSetTable getGrid() {
        // The mouse listener is added only here, so it is attached once per grid.
        if (_grid == null) {
            _grid = createGrid();
            _grid.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    showActions(e);
                }

                // Swing reports the popup trigger on press on some platforms and on release on
                // others, so both are passed on; showActions ignores the one that is not the
                // trigger.
                public void mouseReleased(MouseEvent e) {
                    showActions(e);
                }
            });
        }
        return _grid;
    }

    protected ResultSetTable createGrid() {
        return new ResultSetTable();
    }

    public JComponent getUI() {
        if (_scroller == null) {
            _scroller = new JScrollPane(getGrid());
        }
        return _scroller;
    }

    /**
     * Runs the model's query for the connection with the display's binds.
     */
    public void refresh(boolean forceReload) {
        // Without a model, or with no query whose version range fits the connection, nothing runs
        // and the grid keeps its earlier rows.
        Query query = getModel() != null ? getModel().getQuery(getConnection()) : null;
        if (query == null) {
            return;
        }
        // Goes through setQuery so a subclass can route the query to its own grid type.
        setQuery(getConnName(), query.getSql(), getBindMap());
        try {
            // A failure is logged as a warning and not passed to the caller.
            getGrid().open(false);
        } catch (ExecutionException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
        }
    }

    protected void setQuery(String connName, String sql, Map<String, Object> binds) {
        getGrid().setQuery(connName, sql, null, binds);
    }

    public void clear() {
        // A display that was never shown has no grid, so clearing it does nothing.
        if (_grid != null && _grid.getGridModel() != null) {
            _grid.getGridModel().closeModel();
        }
    }

    public void addActions(List<ObjectAction> actions) {
        if (actions != null) {
            _actions.addAll(actions);
        }
    }

    /**
     * @return the selected row's binds
     */
    public Map<String, Object> getBinds() {
        // With no row selected, getSelectedRow gives -1 and only the display's own binds come
        // back.
        return getRowBinds(getGrid().getSelectedRow());
    }

    public Map<String, Object> getBinds(Point point) {
        // rowAtPoint gives -1 below the last row. Clicking there while row 2 is selected returns
        // row 2's binds.
        int row = point != null ? getGrid().rowAtPoint(point) : -1;
        return getRowBinds(row >= 0 ? row : getGrid().getSelectedRow());
    }

    /**
     * @return the display's binds, with the row's columns over them
     */
    private Map<String, Object> getRowBinds(int row) {
        // A copy, so the display's bind map is left as it was. For example, binds {X=1} and a row
        // whose column dept_id holds 10 give {X=1, DEPT_ID="10"}. A column named x would replace
        // X.
        Map<String, Object> binds = new HashMap<String, Object>(getBindMap());
        ResultSetTable grid = getGrid();
        // Also rejects -1 and a selection index past the rows the grid now holds.
        if (row >= 0 && row < grid.getRowCount()) {
            for (int col = 0; col < grid.getColumnCount(); col++) {
                Object value = grid.getValueAt(row, col);
                binds.put(grid.getColumnName(col).toUpperCase(), value != null ? value.toString() : null);
            }
        }
        return binds;
    }

    private void showActions(final MouseEvent e) {
        if (!e.isPopupTrigger() || _actions.isEmpty()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        for (final ObjectAction action : _actions) {
            menu.add(new AbstractAction(action.getTitle()) {
                public void actionPerformed(ActionEvent event) {
                    try {
                        // An action naming a class goes to the controller as an IDE action. Any
                        // other action is processed with the binds at the click point.
                        if (action.getClassName() != null) {
                            // a class's action (a report's drill-down ..) runs through the controller, which hands it this display
                            IdeAction ideAction = IdeAction.get(Ide.findOrCreateCmdID("ObjectAction.display." + action.getTitle()), null, action.getTitle());
                            // The action travels on the IDE action. The context carries this
                            // display, the connection name and the mouse event the controller
                            // works from.
                            ideAction.putValue("ObjectAction.KEY", action);
                            action.setMenuItem((JMenuItem)event.getSource());
                            Context context = new Context();
                            context.setProperty("ObjectAction.TARGET.KEY", DisplayResultTable.this);
                            context.setProperty("ObjectAction.CONN_NAME", getConnName());
                            context.setProperty("ObjectAction.EVENT", e);
                            ((ObjectActionController)ObjectActionController.getInstance()).handleEvent(ideAction, context);
                            // Returns so the class's action is not processed a second time below.
                            return;
                        }
                        ((ObjectActionController)ObjectActionController.getInstance()).processAction(action, getConnName(), getBinds(e.getPoint()), null);
                    } catch (Exception ex) {
                        Logger.getLogger(DisplayResultTable.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
                    }
                }
            });
        }
        // The menu opens at the mouse position on the component that was clicked.
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
