package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;

/**
 * The base of the grid models: rows are fetched in batches of the fetch size by the task a subclass
 * creates, and kept in _data; cells are RaptorGridCells. Without a task wrapper a fetch runs on the
 * calling thread, otherwise as a background task with the wrapper's run mode, listeners and viewers.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractRaptorGridModel extends AbstractTableModel implements IRaptorGridModel {

    /**
     * refresh replaces this list rather than clearing it, so a reference taken earlier keeps the
     * old rows.
     */
    protected List<RaptorGridRowModel> _data = new ArrayList<RaptorGridRowModel>();
    /**
     * Only refresh writes it in this class, and only to false. allRowsFetched, fetchAllRows and
     * getTotalRows rely on whoever sets it true.
     */
    protected boolean _alRowsFetched = false;
    protected RaptorGridTaskWrapper _taskWrapper = null;
    /** Upper case names of the columns whose values highlight their rows. */
    protected final List<String> _highlightCols = new ArrayList<String>();

    /**
     * Not checked here: any value, zero or negative included, goes to createFetchTask as it stands
     * at the next open or refresh.
     */
    protected int _FETCH_SIZE = 50;
    private boolean _verticalDisplay = false;
    private boolean _uniqueColumnNames = false;
    private String _filterClause = null;
    private RaptorTask<List<RaptorGridRowModel>> _fetchTask = null;
    private final List<IRaptorTaskListener> _fetchTaskListeners = new ArrayList<IRaptorTaskListener>();
    private IStatusMessageConsumer _statusMessageConsumer = null;
    /**
     * getLastStatusMessage sets this to null, so it is "" only until the first read.
     */
    private String _lastStatusMessage = ""; //$NON-NLS-1$

    /** One column of row numbers, 1 based, for the loaded rows. */
    private final AbstractTableModel _rowHeaderModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            // Counts only the loaded rows, so the header grows batch by batch with the grid.
            return getLoadedRowCount();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Row 0 shows 1.
            return row + 1;
        }
    };

    /**
     * Creates the task which fetches the next rows into _data and returns them.
     */
    protected abstract RaptorTask<List<RaptorGridRowModel>> createFetchTask(String taskName, boolean showProgress,
                                                                            IRaptorTaskRunMode runMode, int numberOfRecordsToFetch);

    /**
     * @param isFilter true for the count with the filters applied
     * @return the number of rows of the source
     */
    protected abstract int findTotalRows(boolean isFilter);

    public abstract String getSortString();

    /**
     * @return the columns; a raw list, so that callers may take it as the list of their column type
     */
    @SuppressWarnings("rawtypes")
    @Override
    public abstract List getGridColumns();

    public abstract boolean isFilterApplied();

    public abstract void addFilter(RaptorGridFilter rgf);

    public abstract void removeFilter(RaptorGridFilter rgf);

    public abstract void removeFilter(int columnModelIndex);

    public abstract RaptorGridFilter getFilter(int columnModelIndex);

    public abstract List<RaptorGridFilter> getAllFilters();

    public abstract void removeAllFilters();

    @Override
    public void open(RaptorGridTaskWrapper wrapper) throws ExecutionException {
        // The wrapper must be set before fetch, because fetch chooses between this thread and a
        // background task by it.
        _taskWrapper = wrapper;
        fetch(getFetchSize());
    }

    /**
     * Drops the loaded rows and fetches again from the start.
     */
    @Override
    public void refresh() throws ExecutionException {
        // A fetch still running is cancelled before its rows are dropped.
        closeModel();
        _data = new ArrayList<RaptorGridRowModel>();
        _alRowsFetched = false;
        // Views forget the old rows now. The new first batch then reports a change of structure,
        // since firstNewRow is 0.
        fireTableDataChanged();
        _rowHeaderModel.fireTableDataChanged();
        fetch(getFetchSize());
    }

    /**
     * @param cancel true to cancel a fetch still running before all rows are fetched
     */
    @Override
    public void fetchAllRows(boolean cancel) throws ExecutionException {
        // With cancel false, a fetch already running is left as it is.
        if (cancel && isTaskRunning()) {
            RaptorTaskManager.getInstance().cancelTask(_fetchTask);
        }
        if (!allRowsFetched()) {
            // Integer.MAX_VALUE asks for every row still unread.
            fetch(Integer.MAX_VALUE);
        }
    }

    /**
     * Fetches the next rows: on this thread without a task wrapper, as a background task with one.
     */
    protected void fetch(int numberOfRecordsToFetch) throws ExecutionException {
        // Taken before the fetch adds rows, so rowsFetched can tell the new rows from the old. It
        // is final because the listener below reads it.
        final int firstNewRow = getLoadedRowCount();
        String taskName = _taskWrapper != null ? _taskWrapper.getTaskName() : getModelUniqueName();
        IRaptorTaskRunMode runMode = _taskWrapper != null ? _taskWrapper.getTaskRunMode() : IRaptorTaskRunMode.NO_GUI;
        RaptorTask<List<RaptorGridRowModel>> task = createFetchTask(taskName, _taskWrapper != null && _taskWrapper.isDeterminate(), runMode, numberOfRecordsToFetch);

        // The model's own fetch listeners are added in both modes; the wrapper's listeners only
        // for a background task.
        for (IRaptorTaskListener listener : _fetchTaskListeners) {
            task.getDescriptor().addListener(listener);
        }
        if (_taskWrapper == null) {
            try {
                // Any failure is rethrown as ExecutionException, and rowsFetched is then never
                // called.
                task.call();
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
            rowsFetched(firstNewRow);
        } else {
            for (IRaptorTaskListener listener : _taskWrapper.getRaptorTaskListeners()) {
                task.getDescriptor().addListener(listener);
            }
            task.getDescriptor().addListener(new IRaptorTaskListener() {
                public void stateChanged(RaptorTaskEvent event) {
                    IRaptorTaskStatus status = event.getTaskDescriptor().getStatus();
                    // FAILED counts too, so rows fetched before a failure are still announced.
                    // invokeLater puts the table events on the Swing event thread.
                    if (status == IRaptorTaskStatus.FINISHED || status == IRaptorTaskStatus.FAILED) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                rowsFetched(firstNewRow);
                            }
                        });
                    }
                }

                public void messageChanged(RaptorTaskEvent event) {
                }

                public void progressChanged(RaptorTaskEvent event) {
                }
            });
            // Only background fetches are kept, so isTaskRunning is always false after a fetch on
            // the calling thread.
            _fetchTask = task;
            RaptorTaskManager.getInstance().addTask(task, _taskWrapper.getRaptorTaskUIListeners(), _taskWrapper.getTaskViewers());
        }
    }

    /**
     * The first batch makes the columns known too, so it reports a change of structure.
     */
    private void rowsFetched(int firstNewRow) {
        int loaded = getLoadedRowCount();
        // Example with a fetch size of 50: the first batch fires a structure change; the next
        // fires rows inserted 50 to 99.
        if (firstNewRow == 0) {
            fireTableStructureChanged();
        } else if (loaded > firstNewRow) {
            fireTableRowsInserted(firstNewRow, loaded - 1);
        }
        _rowHeaderModel.fireTableDataChanged();
    }

    public boolean isTaskRunning() {
        return _fetchTask != null && _fetchTask.getStatus() != IRaptorTaskStatus.FINISHED && _fetchTask.getStatus() != IRaptorTaskStatus.FAILED;
    }

    /**
     * Stores a fetched row at the given index.
     */
    protected void addRow(List<? extends RaptorGridCell> row, int rowIndex) {
        // The row always goes to the end of _data; rowIndex is only stored in the row model.
        _data.add(new RaptorGridRowModel(row, rowIndex));
    }

    /**
     * Stores a fetched row after the ones fetched so far.
     */
    protected void addRow(List<? extends RaptorGridCell> row) {
        addRow(row, _data.size());
    }

    public RaptorGridRowModel getRowModel(int row) {
        return _data.get(row);
    }

    @Override
    public int getLoadedRowCount() {
        // _data is null-checked here although this class never sets it to null.
        return _data != null ? _data.size() : 0;
    }

    @Override
    public boolean allRowsFetched() {
        return _alRowsFetched;
    }

    /**
     * @param isFilter true for the count with the filters applied
     */
    @Override
    public int getTotalRows(boolean isFilter) {
        // once every row is loaded the count is known without asking the source
        return allRowsFetched() && (isFilter || !isFilterApplied()) ? getLoadedRowCount() : findTotalRows(isFilter);
    }

    @Override
    public int getRowCount() {
        return getLoadedRowCount();
    }

    @Override
    public int getColumnCount() {
        List<? extends GridColumn> columns = getGridColumns();
        // Before the columns are known, the grid has no columns rather than failing.
        return columns != null ? columns.size() : 0;
    }

    @Override
    public String getColumnName(int column) {
        return ((GridColumn)getGridColumns().get(column)).getName();
    }

    /**
     * @return the RaptorGridCell at the given row and column
     */
    @Override
    public Object getValueAt(int row, int column) {
        // Returns the cell itself, not its data.
        return _data.get(row).getRow().get(column);
    }

    @Override
    public String getDisplayValueAt(int row, int column, int width) {
        return _data.get(row).getRow().get(column).getDisplayValue(width);
    }

    @Override
    public int getFetchSize() {
        return _FETCH_SIZE;
    }

    @Override
    public void setFetchSize(int fetchSize) {
        // A fetch already running keeps its size. The new size applies to later fetches.
        _FETCH_SIZE = fetchSize;
    }

    @Override
    public boolean isSkipColumn(int col) {
        return ((GridColumn)getGridColumns().get(col)).isSkipped();
    }

    @Override
    public boolean isHiddenColumn(int column) {
        return ((GridColumn)getGridColumns().get(column)).isHidden();
    }

    public List<GridColumn> getHiddenCols() {
        List<GridColumn> hidden = new ArrayList<GridColumn>();
        List<? extends GridColumn> columns = getGridColumns();
        if (columns != null) {
            for (GridColumn column : columns) {
                if (column.isHidden()) {
                    hidden.add(column);
                }
            }
        }
        return hidden;
    }

    @Override
    public void makeColumnNamesUnique(boolean makeUnique) {
        _uniqueColumnNames = makeUnique;
    }

    @Override
    public boolean hasColumnNamesUnique() {
        return _uniqueColumnNames;
    }

    @Override
    public void setVerticalDisplay(boolean b) {
        _verticalDisplay = b;
    }

    @Override
    public boolean isVerticalDisplay() {
        return _verticalDisplay;
    }

    /**
     * Cancels a fetch still running; subclasses release their source as well.
     */
    @Override
    public void closeModel() {
        // After this, _fetchTask is null, so isTaskRunning is false until the next background
        // fetch.
        if (isTaskRunning()) {
            RaptorTaskManager.getInstance().cancelTask(_fetchTask);
        }
        _fetchTask = null;
    }

    /**
     * Vertical display shows one row per column, which cannot be sorted.
     */
    @Override
    public boolean isSortable() {
        return !isVerticalDisplay();
    }

    @Override
    public boolean isColumnSortable(int column) {
        return isSortable();
    }

    @Override
    public boolean supportsOrderingNulls() {
        return true;
    }

    @Override
    public void addFetchTaskListener(IRaptorTaskListener listener) {
        _fetchTaskListeners.add(listener);
    }

    @Override
    public void removeFetchTaskListener(IRaptorTaskListener listener) {
        _fetchTaskListeners.remove(listener);
    }

    public String getFilterClause() {
        return _filterClause;
    }

    public void setFilterClause(String filterClause) {
        _filterClause = filterClause;
    }

    public AbstractTableModel getRowHeaderModel() {
        return _rowHeaderModel;
    }

    /**
     * @return the color of the first highlight column holding a value in the row, or null
     */
    public Color getRowHighlightColor(int row) {
        List<? extends GridColumn> columns = getGridColumns();
        // A row not yet loaded gets no color rather than an exception.
        if (columns != null && row < getLoadedRowCount()) {
            List<? extends RaptorGridCell> cells = _data.get(row).getRow();
            // Stops at the shorter of columns and cells. Columns are tried in grid order, and the
            // first highlight column with a value wins.
            for (int i = 0; i < columns.size() && i < cells.size(); i++) {
                GridColumnHighlightParameter highlight = columns.get(i).getHighlightParameter();
                Object data = cells.get(i).getCellData();
                // A value whose text is empty counts as no value.
                if (highlight != null && data != null && data.toString().length() > 0) {
                    return highlight.getColor();
                }
            }
        }
        return null;
    }

    public void registerConsumer(IStatusMessageConsumer consumer) {
        _statusMessageConsumer = consumer;
    }

    public void unRegisterConsumer(IStatusMessageConsumer consumer) {
        // Only the consumer now registered can unregister; any other call leaves it in place.
        if (_statusMessageConsumer == consumer) {
            _statusMessageConsumer = null;
        }
    }

    /**
     * The message is kept even when no consumer is registered.
     */
    public void publishStatusMessage(String message, Exception ex) {
        _lastStatusMessage = message;
        if (_statusMessageConsumer != null) {
            _statusMessageConsumer.setStatusMessage(message, ex);
        }
    }

    /**
     * Read and clear: a second call returns null until the next message.
     */
    public String getLastStatusMessage() {
        String message = _lastStatusMessage;
        _lastStatusMessage = null;
        return message;
    }
}
