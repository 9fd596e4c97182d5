package oracle.dbtools.raptor.controls.grid;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.table.TableModel;

import oracle.dbtools.logging.IStatusMessageProducer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;

/**
 *  Data Model for the Table component utilized by the TablePanel. Used by Developer Table Component to access the
 *  model data. 
 */
public interface IRaptorGridModel extends TableModel,  IStatusMessageProducer{
    /**
     * Refresh the model
     * 
     * @throws ExecutionException
     */
    public void refresh() throws ExecutionException;
    
    /**
     * Open
     * 
     * @param wrapper - task wrapper
     * 
     * @throws ExecutionException -
     *             exception
     */
    public void open(RaptorGridTaskWrapper wrapper) throws ExecutionException;

    /**
     * Count of rows held by the model so far, as opposed to getTotalRows.
     */
    public int getLoadedRowCount();

    /**
     * Fetch all rows
     * 
     * @param cancel - true to cancel fetch
     * @throws ExecutionException -
     *             exception
     */
    public void fetchAllRows(boolean cancel) throws ExecutionException;
    
    /**
     * Get the fetch size.
     */
    public int getFetchSize();
    
    /**
     * Set the fetch size.
     */
    public void setFetchSize(int fetchSize);

    /**
     * Are all rows fetched
     * @return true if all fetched
     */
    boolean allRowsFetched();

    
    /**
     * Attempt to get the row count.
     */
    public int getTotalRows(boolean exact);

    /**
     * Get the grid columns associated with this model
     */
    public List<? extends GridColumn> getGridColumns();

    /**
     * Whether the column is to be skipped for export purposes.
     * @param col
     * @return true if column is to be skipped for export purpose
     */
    boolean isSkipColumn(int col);

    /**
     * Whether the column is hidden
     */
    boolean isHiddenColumn(int column);
    
    /**
     * Set whether to make column names unique if possible
     * @param makeUnique true if to make column names unique
     */
    void makeColumnNamesUnique(boolean makeUnique);

    /**
     * Whether to make column names unique if possible
     * @return true if to make column names unique
     */
    boolean hasColumnNamesUnique();

    /**
     * Set the vertical display state
     * @param b
     */
    void setVerticalDisplay(boolean b);

    /**
     * Whether in vertical display mode
     * @return true if vertical display otherwise horizontal display
     */
    boolean isVerticalDisplay();

    /**
     * Releases what the model holds; pairs with open.
     */
    void closeModel();
    /**
     * Name used to tell this model apart from other models.
     */
    public String getModelUniqueName();

    /**
     * Whether the model is sortable. 
     * @return true if sortable otherwise false
     */
    boolean isSortable();

    /**
     * Whether the column is sortable
     * @param column
     * @return true if sortable otherwise false
     */
    boolean isColumnSortable(int column);

    
    /**
     * Whether the db supports ordering nulls
     * @return true if supported  otherwise false
     */
    boolean supportsOrderingNulls();

    
    /**
     * Get display value at the specified cell.
     * @param row - row number
     * @param column - column number
     * @param width - displayed column width 
     * @return display value
     */
    public String getDisplayValueAt(int row, int column, int width);

    /**
     * Add a listener for the fetch task.
     * 
     * @param listener
     */
    public void addFetchTaskListener(IRaptorTaskListener listener);
    
    /**
     * Remove a listener for the fetch task.
     * @param listener
     */
    public void removeFetchTaskListener(IRaptorTaskListener listener);

}
