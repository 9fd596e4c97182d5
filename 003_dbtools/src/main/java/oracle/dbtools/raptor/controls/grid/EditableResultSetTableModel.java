package oracle.dbtools.raptor.controls.grid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.log.AbstractLogPage;
import oracle.javatools.db.DBException;

/**
 * The model of the editable grids. Given the table it shows (a DBObject), its rows carry their ROWID,
 * and changed, new and deleted rows are written back with UPDATE, INSERT and DELETE statements on the
 * row's ROWID. Without a table the model only shows its query's rows.
 */
public class EditableResultSetTableModel extends QueryResultSetTableModel {

    /**
     * Whether a row left after changing it is posted and committed at once. It is not: the grid posts
     * the row's changes when another row is selected, and commits on request.
     */
    public static final boolean DML_IMMIDIATE_COMMIT_IMMIDIATE = false;

    /** The label of the row id column the model adds to the query of a table. */
    static final String ROWID_COL = "ROWID"; //$NON-NLS-1$

    protected DBObject _dbObject = null;
    protected final List<String> _log = new ArrayList<String>();
    private AbstractLogPage _logPage = null;
    private IRaptorGridUpdater _gridUpdater = null;
    private List<String> _uneditableCols = null;
    private List<String> _editableCols = null;
    private List<Integer> _uneditableRows = null;
    private volatile boolean _busy = false;
    /** Whether a table's query carries the row's ROWID, and its ORA_ROWSCN, as added columns. */
    protected boolean _addRowIdColumn = true;
    protected boolean _addRowScnColumn = false;
    /** The table's query as a subclass builds it, before the grid's sorting and filtering. */
    protected String _expandedSql = null;
    /** The columns that identify a row (its ROWID and the like): shown, never edited or written. */
    protected final List<String> DATA_INTEGRITY_COLS = new ArrayList<String>();
    /** True while posted changes wait for commit or rollback. */
    private boolean _posted = false;

    public EditableResultSetTableModel() {
        super();
    }

    /**
     * Shows the rows of the given table, each with its ROWID.
     */
    protected void init(String sql, String connName, List<?> bindList, Map<String, ?> bindMap, DBObject dbObject) {
        init(sql, connName, bindList, bindMap);
        _dbObject = dbObject;
        if (dbObject != null) {
            _schemaName = dbObject.getSchemaName();
            _tablename = dbObject.getObjectName();
            _skipCols.add(ROWID_COL);
        }
    }

    public String getTableName() {
        return _tablename;
    }

    public void setTableName(String tableName) {
        _tablename = tableName;
        if (_rstmsql != null) {
            _rstmsql.setTableName(tableName);
        }
    }

    /**
     * @return the table with its schema, quoted for the connection
     */
    protected String getQualifiedTableName() {
        return (_schemaName != null ? quoteIdentifier(_schemaName) + "." : "") + quoteIdentifier(_tablename); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * For a table, its rows with their ROWID; otherwise the query given.
     */
    @Override
    protected String getBaseSql() {
        if (isEditable()) {
            return _rstmsql.getModifiedSql("SELECT ROWID \"" + ROWID_COL + "\", t.* FROM " + getQualifiedTableName() + " t"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return super.getBaseSql();
    }

    // Editing

    /**
     * A table's rows are editable; a plain query's are not.
     */
    public boolean isEditable() {
        return _dbObject != null && _tablename != null;
    }

    public void setUneditableColumns(List<String> cols) {
        _uneditableCols = cols;
    }

    /**
     * @param cols when given, the only columns that may be edited
     */
    public void setEditableColumns(List<String> cols) {
        _editableCols = cols;
    }

    protected void setDataIntegrityColumnNames(List<String> names) {
        DATA_INTEGRITY_COLS.clear();
        DATA_INTEGRITY_COLS.addAll(names);
    }

    /**
     * @return the names of the columns a user may edit: not skipped, no data integrity column, and
     *         allowed by the editable and uneditable column lists
     */
    public List<String> getEditableColNames() {
        List<String> names = new ArrayList<String>();
        for (ResultSetGridColumn column : getGridColumns()) {
            String name = column.getOriginal();
            if (!column.isSkipped() && !DATA_INTEGRITY_COLS.contains(name)
                && (_uneditableCols == null || !_uneditableCols.contains(name))
                && (_editableCols == null || _editableCols.contains(name))) {
                names.add(name);
            }
        }
        return names;
    }

    public void setUneditableRows(List<Integer> rows) {
        _uneditableRows = rows;
    }

    @Override
    public boolean isCellEditorEditable(int rowIndex, int columnIndex) {
        if (!isEditable() || _busy || columnIndex < 0 || rowIndex < 0 || rowIndex >= getLoadedRowCount()) {
            return false;
        }
        ResultSetGridColumn column = getGridColumns().get(columnIndex);
        String name = column.getOriginal();
        if (column.isSkipped() || DATA_INTEGRITY_COLS.contains(name) || getRowModel(rowIndex).isDeleted()) {
            return false;
        }
        if (_uneditableCols != null && _uneditableCols.contains(name)) {
            return false;
        }
        if (_editableCols != null && !_editableCols.contains(name)) {
            return false;
        }
        return _uneditableRows == null || !_uneditableRows.contains(rowIndex);
    }

    /**
     * Keeps a value typed into an editable cell; the row counts as changed until saved. A text equal
     * to the one shown changes nothing.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (!isCellEditorEditable(row, column)) {
            return;
        }
        RaptorGridCell cell = getRowModel(row).getRow().get(column);
        if (value instanceof String && cell.getCellData() != null && value.equals(cell.getDisplayValue(Integer.MAX_VALUE))) {
            return;
        }
        if (value instanceof String && ((String)value).length() == 0 && cell.getCellData() == null) {
            return;
        }
        cell.setCellData(value);
        fireTableCellUpdated(row, column);
        if (_gridUpdater != null) {
            GridCellUpdateInfo info = _gridUpdater.cellUpdated(getConnectionName(), getRowModel(row), row, column, value);
            if (info != null && info.getValues() != null) {
                for (Map.Entry<Integer, Object> e : info.getValues().entrySet()) {
                    getRowModel(row).getRow().get(e.getKey()).setCellData(e.getValue());
                    fireTableCellUpdated(row, e.getKey());
                }
            }
        }
    }

    /**
     * Adds an empty row at the given index.
     */
    public boolean addRow(int rowIndex) {
        return addRow(rowIndex, null);
    }

    /**
     * Adds a new row at the given index: a copy of the given row's cells, or empty cells.
     */
    public boolean addRow(int rowIndex, RaptorGridRowModel rowModel) {
        if (!isEditable() || getGridColumns() == null) {
            return false;
        }
        List<ResultSetGridCell> cells = new ArrayList<ResultSetGridCell>();
        int rowIdIndex = getRowIdColumnIndex();
        for (int i = 0; i < getGridColumns().size(); i++) {
            Object data = rowModel != null && i != rowIdIndex ? rowModel.getRow().get(i).getCellData() : null;
            ResultSetGridCell cell = new ResultSetGridCell(null, getConnectionName());
            cell.setCellData(data);
            cells.add(cell);
        }
        RaptorGridRowModel newRow = new RaptorGridRowModel(cells);
        newRow.setNew();
        int index = Math.max(0, Math.min(rowIndex, getLoadedRowCount()));
        _data.add(index, newRow);
        fireTableRowsInserted(index, index);
        getRowHeaderModel().fireTableDataChanged();
        return true;
    }

    public void markRowDeleted(int row, boolean delete) {
        RaptorGridRowModel rowModel = getRowModel(row);
        if (rowModel.isNew() && delete) {
            // a row never posted just goes
            _data.remove(row);
            fireTableRowsDeleted(row, row);
            getRowHeaderModel().fireTableDataChanged();
            return;
        }
        rowModel.setDeleted(delete);
        fireTableRowsUpdated(row, row);
    }

    public boolean isRowDeleted(int row) {
        return row >= 0 && row < getLoadedRowCount() && getRowModel(row).isDeleted();
    }

    public boolean isDeletedRow(int row) {
        return isRowDeleted(row);
    }

    public boolean isNewRow(int row) {
        return row >= 0 && row < getLoadedRowCount() && getRowModel(row).isNew();
    }

    public boolean isUpdatedRow(int row) {
        return row >= 0 && row < getLoadedRowCount() && getRowModel(row).isUpdated();
    }

    public boolean isRowError(int row) {
        return row >= 0 && row < getLoadedRowCount() && getRowModel(row).getError();
    }

    public String getErrorMessage(int row) {
        return row >= 0 && row < getLoadedRowCount() ? getRowModel(row).getErrorMessage() : null;
    }

    /**
     * @return the rows new, updated or marked deleted since the last save
     */
    public List<RaptorGridRowModel> getChangedRows() {
        List<RaptorGridRowModel> changed = new ArrayList<RaptorGridRowModel>();
        for (int i = 0; i < getLoadedRowCount(); i++) {
            RaptorGridRowModel row = getRowModel(i);
            if (row.isNew() || row.isDeleted() || row.isUpdated()) {
                changed.add(row);
            }
        }
        return changed;
    }

    /**
     * @return true while there are changes not yet saved, or saved but not committed
     */
    public boolean isChanged() {
        return _posted || getChangedRows().size() > 0;
    }

    public boolean isPostOnRowChange() {
        return !DML_IMMIDIATE_COMMIT_IMMIDIATE;
    }

    public boolean isBusy() {
        return _busy;
    }

    public void registerGridUpdater(IRaptorGridUpdater updater) {
        _gridUpdater = updater;
    }

    public void setLogPage(AbstractLogPage logPage) {
        _logPage = logPage;
    }

    /**
     * @return the statements run by the last save, and their outcome
     */
    public List<String> getLog() {
        return _log;
    }

    public int getNumberOfErrors() {
        int errors = 0;
        for (int i = 0; i < getLoadedRowCount(); i++) {
            if (getRowModel(i).getError()) {
                errors++;
            }
        }
        return errors;
    }

    // Saving

    /**
     * Writes the changed rows to the table: deleted rows first, then updated, then new ones. Without
     * a task wrapper this runs on the calling thread, otherwise as a task with the wrapper's save
     * listeners.
     *
     * @param postOnly true to leave the changes uncommitted
     * @param silent true to log nothing
     * @return true when every row was written (and committed, unless postOnly)
     */
    public boolean save(final boolean postOnly, final boolean silent) {
        if (!isEditable()) {
            return false;
        }
        RaptorTask<Boolean> task = new DatabaseQueryTask<Boolean>(RSTableMessages.getString("EditableResultSetTableModel.0"), //$NON-NLS-1$
                _taskWrapper != null ? _taskWrapper.getTaskRunMode() : IRaptorTaskRunMode.NO_GUI, true, false) {
            @Override
            protected Boolean doWork() throws TaskException {
                try {
                    return post(postOnly, silent, getRaptorTaskProgressUpdater());
                } catch (Exception e) {
                    throw new TaskException(e);
                }
            }

            @Override
            public String getConnectionName() {
                return EditableResultSetTableModel.this.getConnectionName();
            }

            @Override
            public String getQuery() {
                return getModifiedSql();
            }
        };
        if (_taskWrapper instanceof RaptorEditableGridTaskWrapper) {
            for (IRaptorTaskListener listener : ((RaptorEditableGridTaskWrapper)_taskWrapper).getSaveRaptorTaskListeners()) {
                task.getDescriptor().addListener(listener);
            }
        }
        if (_taskWrapper == null) {
            try {
                return task.call();
            } catch (Exception e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
                return false;
            }
        }
        RaptorTaskManager.getInstance().addTask(task);
        return true;
    }

    /**
     * Runs the statements of the changed rows on the model's connection.
     */
    protected boolean post(boolean postOnly, boolean silent, IRaptorTaskProgressUpdater updater) throws SQLException, DBException, ExecutionException {
        _busy = true;
        _log.clear();
        int failed = 0;
        Connection conn = getConnection();
        final List<RaptorGridRowModel> deleted = new ArrayList<RaptorGridRowModel>();
        final List<RaptorGridRowModel> updated = new ArrayList<RaptorGridRowModel>();
        final List<RaptorGridRowModel> inserted = new ArrayList<RaptorGridRowModel>();
        for (RaptorGridRowModel row : getChangedRows()) {
            row.setError((String)null);
            (row.isDeleted() ? deleted : row.isNew() ? inserted : updated).add(row);
        }
        Connections.getInstance().lock(getConnectionName());
        try {
            if (_gridUpdater != null) {
                Map<String, Object> binds = new HashMap<String, Object>();
                if (getBindMap() != null) {
                    binds.putAll(getBindMap());
                }
                _gridUpdater.setGridInfo(new EditableGridInfo(getConnectionName(), binds));
                failed += _gridUpdater.deleteRows(getConnectionName(), deleted, updater, _log);
                failed += _gridUpdater.updateRows(getConnectionName(), updated, updater, _log);
                failed += _gridUpdater.insertRows(getConnectionName(), inserted, updater, _log);
            } else {
                for (RaptorGridRowModel row : deleted) {
                    failed += run(conn, deleteStatement(row), row, silent, updater);
                }
                for (RaptorGridRowModel row : updated) {
                    failed += run(conn, updateStatement(row), row, silent, updater);
                }
                for (RaptorGridRowModel row : inserted) {
                    failed += run(conn, insertStatement(row), row, silent, updater);
                }
            }
            if (failed == 0 && !postOnly) {
                conn.commit();
                if (!silent) {
                    _log.add(RSTableMessages.getString("EditableResultSetTableModel.1")); //$NON-NLS-1$
                }
            }
        } finally {
            Connections.getInstance().unlock(getConnectionName());
            _busy = false;
        }
        _posted = failed == 0 ? postOnly : _posted || deleted.size() + updated.size() + inserted.size() > failed;
        Runnable refresh = new Runnable() {
            public void run() {
                // rows written are kept as they now stand in the table
                for (RaptorGridRowModel row : deleted) {
                    if (!row.getError()) {
                        _data.remove(row);
                    }
                }
                for (List<RaptorGridRowModel> rows : Arrays.asList(inserted, updated)) {
                    for (RaptorGridRowModel row : rows) {
                        if (!row.getError()) {
                            clearChanges(row);
                        }
                    }
                }
                fireTableDataChanged();
                getRowHeaderModel().fireTableDataChanged();
            }
        };
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            refresh.run();
        } else {
            try {
                javax.swing.SwingUtilities.invokeAndWait(refresh);
            } catch (Exception e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
            }
        }
        return failed == 0;
    }

    private void clearChanges(RaptorGridRowModel row) {
        List<ResultSetGridCell> cells = new ArrayList<ResultSetGridCell>();
        for (RaptorGridCell cell : row.getRow()) {
            cells.add(new ResultSetGridCell(cell.getCellData(), getConnectionName()));
        }
        row.setRow(cells);
        row.resetFlags();
    }

    /**
     * Runs one row's statement; a failure or no row touched marks the row in error.
     *
     * @return 1 when the row failed, else 0
     */
    private int run(Connection conn, RowStatement statement, RaptorGridRowModel row, boolean silent, IRaptorTaskProgressUpdater updater) throws ExecutionException {
        if (updater != null) {
            updater.checkCanProceed();
        }
        if (statement == null) {
            return 0;
        }
        if (!silent) {
            _log.add(statement.toString());
        }
        PreparedStatement ps = null;
        try {
            ps = row.isNew() ? conn.prepareStatement(statement.getSql(), Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(statement.getSql());
            for (int i = 0; i < statement.getValues().size(); i++) {
                Object value = statement.getValues().get(i);
                if (value == null || "".equals(value)) { //$NON-NLS-1$
                    ps.setNull(i + 1, statement.getTypes().get(i));
                } else {
                    ps.setObject(i + 1, value);
                }
            }
            if (ps.executeUpdate() == 0) {
                row.setError(RSTableMessages.getString("EditableResultSetTableModel.2")); //$NON-NLS-1$
                return 1;
            }
            if (row.isNew()) {
                ResultSet keys = ps.getGeneratedKeys();
                if (keys.next()) {
                    setRowId(row, keys.getString(1));
                }
                keys.close();
            }
            return 0;
        } catch (SQLException e) {
            row.setError(e.getMessage());
            if (!silent) {
                _log.add(e.getMessage());
            }
            return 1;
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    // closing only
                }
            }
        }
    }

    /**
     * @return the row's ROWID, as fetched
     */
    protected String getRowId(RaptorGridRowModel row) {
        int index = getRowIdColumnIndex();
        Object rowId = index >= 0 ? row.getRow().get(index).getCellData() : null;
        return rowId != null ? rowId.toString() : null;
    }

    /**
     * Keeps the ROWID the database gave a new row.
     */
    protected void setRowId(RaptorGridRowModel row, String rowId) {
        int index = getRowIdColumnIndex();
        if (index >= 0) {
            row.getRow().get(index).setCellData(rowId);
        }
    }

    /**
     * The ROWID column, or else the first data integrity column the query has (a ROWID under an alias).
     */
    private int getRowIdColumnIndex() {
        int index = getColumnIndex(ROWID_COL);
        for (int i = 0; index < 0 && i < DATA_INTEGRITY_COLS.size(); i++) {
            index = getColumnIndex(DATA_INTEGRITY_COLS.get(i));
        }
        return index;
    }

    /**
     * @return the row's ORA_ROWSCN, when the query carries it
     */
    protected String getRowScn(RaptorGridRowModel row) {
        int index = _addRowScnColumn ? getColumnIndex("ORA_ROWSCN") : -1; //$NON-NLS-1$
        Object scn = index >= 0 ? row.getRow().get(index).getCellData() : null;
        return scn != null ? scn.toString() : null;
    }

    /**
     * @return the database's type name of the column
     */
    protected String getColumnSqlTypeName(int column) {
        return getGridColumns().get(column).getSqlTypeName();
    }

    /**
     * A value as a SQL literal, for the statements logged: NULL, or the text in single quotes.
     */
    protected String quote(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }

    private int getColumnIndex(String name) {
        List<ResultSetGridColumn> columns = getGridColumns();
        for (int i = 0; columns != null && i < columns.size(); i++) {
            if (columns.get(i).getOriginal().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the columns a row's values are written to: all but the ones skipped, which the model or
     *         the query added (the ROWID, link columns), and the data integrity columns
     */
    private List<Integer> getWritableColumns() {
        List<Integer> writable = new ArrayList<Integer>();
        List<ResultSetGridColumn> columns = getGridColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (!columns.get(i).isSkipped() && !DATA_INTEGRITY_COLS.contains(columns.get(i).getOriginal())) {
                writable.add(i);
            }
        }
        return writable;
    }

    private String quoteIdentifier(String identifier) {
        return DBUtil.getInstance(getConnectionName()).addDbQuotes(identifier);
    }

    /**
     * UPDATE table SET col = ?, ... WHERE ROWID = ? for the cells changed in the row.
     */
    protected RowStatement updateStatement(RaptorGridRowModel row) {
        RowStatement statement = new RowStatement();
        StringBuilder sql = new StringBuilder("UPDATE " + getQualifiedTableName() + " SET "); //$NON-NLS-1$ //$NON-NLS-2$
        boolean first = true;
        for (int i : getWritableColumns()) {
            RaptorGridCell cell = row.getRow().get(i);
            if (cell.isUpdated()) {
                sql.append(first ? "" : ", ").append(quoteIdentifier(getGridColumns().get(i).getOriginal())).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                statement.add(cell.getCellData(), getColumnSqlType(i));
                first = false;
            }
        }
        if (first) {
            return null;
        }
        sql.append(" WHERE ROWID = ?"); //$NON-NLS-1$
        statement.add(getRowId(row), java.sql.Types.VARCHAR);
        statement.setSql(sql.toString());
        return statement;
    }

    /**
     * INSERT INTO table (col, ...) VALUES (?, ...) for the cells given a value.
     */
    protected RowStatement insertStatement(RaptorGridRowModel row) {
        RowStatement statement = new RowStatement();
        StringBuilder cols = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i : getWritableColumns()) {
            Object data = row.getRow().get(i).getCellData();
            if (data != null && !"".equals(data)) { //$NON-NLS-1$
                cols.append(cols.length() > 0 ? ", " : "").append(quoteIdentifier(getGridColumns().get(i).getOriginal())); //$NON-NLS-1$ //$NON-NLS-2$
                values.append(values.length() > 0 ? ", ?" : "?"); //$NON-NLS-1$ //$NON-NLS-2$
                statement.add(data, getColumnSqlType(i));
            }
        }
        if (cols.length() == 0) {
            return null;
        }
        statement.setSql("INSERT INTO " + getQualifiedTableName() + " (" + cols + ") VALUES (" + values + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return statement;
    }

    /**
     * DELETE FROM table WHERE ROWID = ?
     */
    protected RowStatement deleteStatement(RaptorGridRowModel row) {
        RowStatement statement = new RowStatement();
        statement.setSql("DELETE FROM " + getQualifiedTableName() + " WHERE ROWID = ?"); //$NON-NLS-1$ //$NON-NLS-2$
        statement.add(getRowId(row), java.sql.Types.VARCHAR);
        return statement;
    }

    /**
     * Takes back the changes posted and not committed, and forgets the ones not posted.
     */
    public void rollback() {
        try {
            Connection conn = getConnection();
            if (conn != null) {
                conn.rollback();
            }
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
        }
        _posted = false;
        _log.clear();
        _log.add(RSTableMessages.getString("EditableResultSetTableModel.3")); //$NON-NLS-1$
    }

    /**
     * A statement for one row, with the values it binds and their types.
     */
    protected static class RowStatement {
        private String _sql;
        private final List<Object> _values = new ArrayList<Object>();
        private final List<Integer> _types = new ArrayList<Integer>();

        void add(Object value, int sqlType) {
            _values.add(value);
            _types.add(sqlType);
        }

        void setSql(String sql) {
            _sql = sql;
        }

        public String getSql() {
            return _sql;
        }

        public List<Object> getValues() {
            return _values;
        }

        List<Integer> getTypes() {
            return _types;
        }

        /**
         * The statement with its values, as logged.
         */
        @Override
        public String toString() {
            return _sql + " " + _values; //$NON-NLS-1$
        }
    }
}
