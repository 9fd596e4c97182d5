/*
 * Adds a result-grid context-menu entry that sends the grid's current query to the spatial map
 * view. canShow scans every column of the right-clicked row for an MDSYS.SDO_GEOMETRY value and
 * records a column name in geoColname, which the action later reads, so canShow must run for the
 * same menu before the action fires. Choosing the entry queues a background task whose finish
 * listener switches to the Swing event thread and calls showGeometryShapeInMap. That method looks
 * up the spatial dockable, shows it and passes the connection name, column name and modified SQL
 * to its viewer. A single shared instance is reached through getInstance.
 */
package oracle.dbtools.spatial.actions;

import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.SpatialDockable;
import oracle.dbtools.spatial.SpatialViewer;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.layout.ViewId;
import oracle.sql.STRUCT;

/**
 * _table, used throughout but not declared here, is inherited from GridContextMenuItem and is the
 * grid the menu was opened on.
 */
public class SpatialShowGeometriesInMap extends GridContextMenuItem {
    private static SpatialShowGeometriesInMap _instance;
    public static final String SPATIAL_SHOW_GEOMETRY_TITLE_IN_MAP = "SpatialShowGeometryInMap";
    /**
     * Command id looked up or registered under the title string; handleEvent compares the incoming
     * action's id against it.
     */
    public static final int SPATIAL_SHOW_GEOMETRY_ID_IN_MAP =
        Ide.findOrCreateCmdID(SPATIAL_SHOW_GEOMETRY_TITLE_IN_MAP);
    /**
     * Static and created once in initAction, so every instance shares the same action object.
     */
    public static IdeAction SPATIAL_SHOW_GEOMETRY_IN_MAP = null;
    private JEWTDialog dlg = null;
    private boolean anyColIsGeom = false;
    /**
     * Written by canShow and read by showGeometryShapeInMap. It holds the column name last
     * examined by canShow's loop, which is the geometry column when one was found.
     */
    private String geoColname = "";

    private SpatialShowGeometriesInMap() {
        initAction();
    }

    private void initAction() {
        // The null check keeps a second construction from replacing the action already registered.
        if (SPATIAL_SHOW_GEOMETRY_IN_MAP == null) {
            SPATIAL_SHOW_GEOMETRY_IN_MAP =
                    createAction(SPATIAL_SHOW_GEOMETRY_ID_IN_MAP, StringUtils.stripMnemonic(SpatialArb.getString("ShowGeometries")),
                                 null);
        }
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static SpatialShowGeometriesInMap getInstance() {
        if (_instance == null) {
            _instance = new SpatialShowGeometriesInMap();
        }
        return _instance;
    }

    protected boolean canShow(ContextMenu contextMenu) {
        // Reset before each scan so a result from an earlier menu does not carry over.
        anyColIsGeom = false;
        Object o = contextMenu.getContext().getEvent().getSource();
        // Only result-set grids qualify; any other event source hides the entry.
        if (!(o instanceof ResultSetTable))
            return false;
        
            IResultSetTableModel rsm = (IResultSetTableModel) _table.getModel();
            int colCount = rsm.getGridColumns().size();
            
            // Row under the mouse, converted from view to model index so that grid sorting or
            // filtering does not point the lookup at a different row.
            int row = _table.rowAtPoint(((MouseEvent) contextMenu.getContext().getEvent()).getPoint());
            row = _table.convertRowIndexToModel(row);
            // Stops at the first column whose value in this row is an SDO_GEOMETRY. Because the
            // name is assigned before the type test, geoColname ends as that column's name, or as
            // the last column's name when none match.
            for (int i = 0; i <= colCount - 1; i++) {
                if (anyColIsGeom)
                    break;
                geoColname = rsm.getColumnName(i);
                // Only STRUCT-typed columns can hold a geometry, so other columns are skipped
                // without reading their value.
                if (rsm.getColumnSqlType(i) == java.sql.Types.STRUCT) {
                    STRUCT s = null;
                    Object val = rsm.getValueAt(row, i);

                    try {
                        // A null value or a non-STRUCT object goes on to the next column.
                        if (val instanceof oracle.sql.STRUCT)
                            s = (oracle.sql.STRUCT) val;
                        else {
                            continue;
                        }

                        if (s != null) {
                            // The SQL type name singles out the Oracle geometry object type among
                            // other STRUCT types.
                            if (s.getSQLTypeName().equals("MDSYS.SDO_GEOMETRY")) {
                                anyColIsGeom = true;
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            }
        
        return anyColIsGeom;
    }

    protected void createAndShowMenu(ContextMenu contextMenu) {
        // The item is bound to the shared action, so choosing it fires that action's command id,
        // which handleEvent checks.
        JMenuItem showGeom = contextMenu.createMenuItem(SPATIAL_SHOW_GEOMETRY_IN_MAP);
        showGeom.setText(SpatialArb.getString("ShowGeometriesInMap"));
        contextMenu.add(showGeom);

    }

    private void showGeometryShapeInMap() {
        try {
            PropertyPanel panel = new PropertyPanel();
            String title = SpatialArb.getString("ShowGeometriesInMap");
            IResultSetTableModel rsm = (IResultSetTableModel) _table.getModel();
            // The query text and connection name, not the fetched rows, are what gets passed to
            // the viewer.
            String sql = rsm.getModifiedSql();
            String connName = rsm.getConnectionName();

            DockStation stn = DockStation.getDockStation();

            // Looks up the spatial map dockable by its view id; when none is found, nothing is
            // shown and the method returns.
            SpatialDockable mapView = (SpatialDockable) stn.findDockable(new ViewId("SPATIAL_VIEW_TYPE.SPATIAL_VIEW_ID"));
            if (mapView != null) {
                mapView.show();
            } else {
                return;
            }

            SpatialViewer spatialViewer = (SpatialViewer) mapView.getGUI();
            // Fallback label used only if geoColname is null.
            String geomCol = "Default";
            if (geoColname != null) {
                geomCol = geoColname;
            }

            spatialViewer.invokeExternalAddQueryDialogRequest(connName, geomCol, sql);
        } catch (Exception e) {

        }
    }


    public boolean handleEvent(IdeAction action, Context context) {
        // Other command ids are not handled here and return false.
        if (action.getCommandId() == SPATIAL_SHOW_GEOMETRY_ID_IN_MAP) {

            // doWork does nothing and returns null, so the task finishes at once and its
            // taskFinished listener drives the action.
            RaptorTask longTask =
                new RaptorTask<Object>("", false, IRaptorTaskRunMode.IDE_STATUSBAR) {
                    @Override
                    protected Object doWork() throws TaskException {
                        return null;
                    }
                };
            // Failure and cancellation are only logged; the map opens only after a normal finish.
            longTask.getDescriptor().addListener(new RaptorTaskAdapter() {
                        public void taskFailed(RaptorTaskEvent event) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                                RaptorTaskUtils.getErrorMessage(event.getThrowable()));
                        }

                        public void taskCancelled(RaptorTaskEvent event) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                                RaptorTaskUtils.getErrorMessage(event.getThrowable()));
                        }

                        public void taskFinished(RaptorTaskEvent event) {
                            // invokeLater moves the dock and viewer calls onto the Swing event
                            // thread, because the listener may be called from the task's thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            try {
                                                showGeometryShapeInMap();
                                            } catch (Exception e) {
                                                Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                                                                e.getStackTrace()[0].toString(),
                                                                                                e);
                                            }
                                        }
                                    });
                        }
                    });
            // Queuing the task starts it; true is returned straight away, before the map is shown.
            RaptorTaskManager.getInstance().addTask(longTask);
            return true;
        }


        return false;
    }

    /**
     * Always enabled; canShow decides whether the entry appears.
     */
    public boolean update(IdeAction ideAction, Context context) {
        return true;
    }

}
