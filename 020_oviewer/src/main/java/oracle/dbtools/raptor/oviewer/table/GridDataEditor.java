/*
 * Shows the viewed table's rows in an editable grid whose actions sit on the editor toolbar. The
 * grid is built with the editor. The base class asks for the UI once, which puts the grid actions
 * on the toolbar and attaches a second observer to the viewer node. Both updateContent (on open
 * and on each new viewed object) and that observer end in open(boolean), which builds a select of
 * every column and fetches it. cleanUp detaches the observer while the context, and so the node,
 * is still set.
 */
package oracle.dbtools.raptor.oviewer.table;

import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.RaptorEditableGridTaskWrapper;
import oracle.dbtools.raptor.oviewer.Messages;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Logger;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;

/**
 * The data tab: the viewed table's rows in an editable grid, with the grid's commit, rollback,
 * insert and delete actions on the editor toolbar.
 */
public class GridDataEditor extends ViewerEditor {
    protected EditableResultSetTable _grid;
    /**
     * The object last fetched, compared by identity so the same instance is not fetched again
     * unless forced.
     */
    protected DBObject _dbObject;
    private Observer _dbObjectListener;

    public GridDataEditor() {
        // Commit and rollback are enabled exactly when the grid reports unsaved changes.
        _grid = new EditableResultSetTable(new IActionUpdater() {
            @Override
            public void updateActions() {
                _grid.getController().getCommitAction().setEnabled(_grid.isChanged());
                _grid.getController().getRollbackAction().setEnabled(_grid.isChanged());
            }
        });
        _grid.setInsertAllowed(true);
        _grid.setDeleteAllowed(true);
        _grid.setEditable(true);
        _grid.setRefreshAllowed(true);
    }

    @Override
    protected JComponent createViewerUI() {
        _grid.getController().addToolBarActions((Toolbar) getFixedTopMargin());
        addDbObjectListener();
        return new JScrollPane(_grid);
    }

    @Override
    protected void updateContent(boolean force) {
        ViewerNode viewerNode = getViewerNode();
        DBObject dbObject = viewerNode != null ? viewerNode.getDBObject() : null;
        // The same DBObject instance with force false does nothing; a different instance, even for
        // the same table, refetches.
        if (dbObject != null && (force || dbObject != _dbObject)) {
            _dbObject = dbObject;
            open(false);
        }
    }

    /**
     * Fetches the viewed table's rows; modal runs the fetch in a dialog, otherwise in the status
     * bar.
     */
    public void open(boolean modal) {
        // Both names are quoted and any double quote inside is doubled: schema HR and table my"tab
        // give select * from "HR"."my""tab". Quoted names are matched case-sensitively, so they
        // must be as stored.
        String sql = "select * from \"" + _dbObject.getSchemaName().replace("\"", "\"\"") + "\".\"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                + _dbObject.getObjectName().replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        _grid.setQuery(_dbObject.getConnectionName(), sql, null, null, _dbObject);
        try {
            // Any ExecutionException from the fetch is only logged.
            _grid.open(new RaptorEditableGridTaskWrapper(Messages.getString("GridDataEditor.0"), //$NON-NLS-1$
                    modal ? IRaptorTaskRunMode.MODAL : IRaptorTaskRunMode.IDE_STATUSBAR, false, null, null, null, null));
        } catch (ExecutionException e) {
            Logger.warn(getClass(), e);
        }
    }

    /**
     * Refetches the rows when the viewer node reports that its object was reloaded.
     */
    protected void addDbObjectListener() {
        final ViewerNode viewerNode = getViewerNode();
        // With no node yet nothing is attached; the null check keeps this editor to one listener.
        if (viewerNode != null && _dbObjectListener == null) {
            _dbObjectListener = new Observer() {
                public void update(Object observed, UpdateMessage message) {
                    // Only OBJECT_RELOADED refetches here; the CONTENT_MODIFIED that
                    // setViewedObject sends is handled by the base class's update instead.
                    if (message.getMessageID() == UpdateMessage.OBJECT_RELOADED && _dbObject != null) {
                        open(false);
                    }
                }
            };
            viewerNode.attach(_dbObjectListener);
        }
    }

    @Override
    public Object getPrintable() {
        // The grid itself, not its scroll pane, is what gets printed.
        return _grid;
    }

    @Override
    protected void cleanUp() {
        ViewerNode viewerNode = getViewerNode();
        if (viewerNode != null && _dbObjectListener != null) {
            // close runs cleanUp before setContext(null), so getViewerNode still returns the node
            // the listener was attached to.
            viewerNode.detach(_dbObjectListener);
        }
        // Cleared so a later addDbObjectListener can attach again.
        _dbObjectListener = null;
    }
}
