/*
 * Extends the read-only result grid with editing: cell edits, inserting, deleting and duplicating
 * rows, and save, commit, rollback and refresh. It keeps no change state of its own; pending
 * changes, errors and the save log live in the EditableResultSetTableModel that getGridModel
 * exposes. A selection listener and a one-shot 500 ms timer can post pending changes when the user
 * moves to another row. open attaches task listeners that write save and fetch results to a log
 * page and refresh toolbar state through IActionUpdater. The row header colours each row's border
 * by its state and shows a hover tip for rows in error. The controller is bound to this grid in
 * the constructor and unbound in closeModel.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.utils.DeferUIOperationTask;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.grid.contextmenu.DuplicateRow;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.extendedtype.ExtendedTypeFactory;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.ide.Ide;
import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.resource.IdeArb;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.MouseHoverListener;
import oracle.javatools.ui.MouseHoverSupport;
import oracle.javatools.ui.actiontip.ActionTipManager;
import oracle.javatools.ui.actiontip.ActionTipTask;
import oracle.javatools.ui.actiontip.DefaultActionTipComponent;

/** This is a ResultSetTable with editing capabilities.  
 *  this table requires an EditableResultSetTableModel
 */
public class EditableResultSetTable extends ResultSetTable {

    /**
     * Static, so every instance writes to the same page; getLogPage falls back to the IDE message
     * page while this is null.
     */
    private static DataEditorLogPage _logPage;
    /**
     * Set to false by showMessages when a save reports errors; the local variable in save(boolean,
     * boolean) hides this field.
     */
    protected boolean success = true;
    /**
     * One tip object serves every hover; setRow overwrites its row just before each submission.
     */
    private ErrorTip errTip = new ErrorTip();   

    /**
     * Built on the first getRowHeader call and cached, so the hover listener is installed only
     * once.
     */
    private JTable _rowHeader = null;    
    private IActionUpdater   actionUpdater = null;
    private SaveMessageShower saveTaskListener = null;

    /**
     * Non-repeating timer; the selection listener restarts it, so a burst of row changes leads to
     * a single firing 500 ms after the last one.
     */
    private Timer _timer;
    /**
     * Set by the selection listener and read and reset by the timer, so one row change posts
     * changes at most once.
     */
    private boolean _canPostDMLs = false;
    /**
     * Static guard: initStatics adds the duplicate-row context menu item only for the first table
     * built after the class loads.
     */
    private static boolean _initStatics = false;

    /**
     * Insert and delete flags are combined with isEditable in their getters; the other flags here
     * are returned as they are.
     */
    private boolean _isInsertAllowed = true;
    private boolean _isDeleteAllowed = true;
    private boolean _isRefreshAllowed = true;
    private boolean _isFilterFieldAllowed = true;
    private boolean _isCommitActionAllowed = true;
    private boolean _isRollbackActionAllowed = true;

    protected EditableGridController _controller = null;
    protected FetchTaskListener fetchTaskListener = null;


    /**
     * @param actionUpdater implementation for updating actions
     */
    public EditableResultSetTable(IActionUpdater actionUpdater)
    {        
        super();
        // Set before anything else so later checks through isEditable see the table as editable.
        _editable = true; // editable by default
        initStatics();
        // This check runs after super() and initStatics, so the static menu registration may
        // already have happened when construction fails.
        if (actionUpdater == null) throw new IllegalArgumentException();
        saveTaskListener = new SaveMessageShower();
        fetchTaskListener = new FetchTaskListener();
        this.actionUpdater = actionUpdater;
        // Pasting is refused for any column whose SQL type is an extended type, on top of the
        // checks in the base adapter.
        _copyAdapter = new RaptorGridCopyAdapter(this){
            protected boolean valueCanBePasted(int row, int column) {
              if (!super.valueCanBePasted(row, column))
                  return false;
              else
              {
                  // The view column is converted to a model index before its SQL type is looked
                  // up; passing null as the value makes the answer depend only on the type.
                  boolean val = !DataTypesUtil.isExtendedType(null, EditableResultSetTable.this.getGridModel().getColumnSqlType(EditableResultSetTable.this.convertColumnIndexToModel(column)));    
                  return val;
              }
            }
            
        };        

        _timer = new Timer (500, new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (_canPostDMLs)
                {
                    // The commit flag is the negation of the model constant, so whether this post
                    // also commits follows that constant; silent is false, so messages are shown.
                    save(!EditableResultSetTableModel.DML_IMMIDIATE_COMMIT_IMMIDIATE, false);
                    // Reset after the save so a later firing with no new row change does not post
                    // again.
                    _canPostDMLs = false;
                }
                // Runs on every firing, even when nothing was posted, so action state catches up
                // after each selection change.
                EditableResultSetTable.this.actionUpdater.updateActions();
            }
        });
        _timer.setRepeats(false);

        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                // Adjusting events are skipped so a drag selection acts once at the end; a busy
                // model or a grid with no pending changes is left alone.
                if (getGridModel()!=null && !getGridModel().isBusy() // Model could be null because Grid being loaded with result.
                    && !event.getValueIsAdjusting() && isChanged()) 
                {		    
                    if (getGridModel().isPostOnRowChange())
                    {
                        int selrow = getSelectedRow();
                        // Posting needs at least one changed row and a selected row that is
                        // neither in error nor newly inserted.
                        _canPostDMLs = !getGridModel().isBusy()
                        && getGridModel().getChangedRows().size() > 0
                        && selrow != -1 && !isRowError(selrow)
                        && selrow != -1 && !isNewRow(selrow);
                        // The timer is restarted even when posting is not allowed, so the action
                        // update still runs.
                        if (_timer.isRunning()) _timer.stop();
                        _timer.start();
                    }
                }
            }
        });

        _controller = new EditableGridController();
        // closeModel later passes null here to undo this binding.
        _controller.setGrid(this);
    }


    public EditableGridController getController()
    {
        return _controller;
    }


    /**
     * @param task
     * @throws ExecutionException
     */
    public void open(RaptorEditableGridTaskWrapper task) throws ExecutionException {
        
        // The listener list is changed in place; the contains check keeps repeated opens from
        // adding the message shower twice.
        List postTasks = task.getSaveRaptorTaskListeners();
        if (isEditable() && !postTasks.contains(saveTaskListener))
            postTasks.add(saveTaskListener);
        // Reverses the whole list in place, so a shower appended just above ends up first.
        Collections.reverse(postTasks);
        List listeners = task.getRaptorTaskListeners();
        // The fetch listener is attached only to editable grids, and only once.
        if (isEditable() && !listeners.contains(fetchTaskListener))
            listeners.add(fetchTaskListener);
        
        // Listeners are attached before super.open is called, so they are in place when the
        // superclass handles the task.
        super.open(task);
    }
    
    // Refresh

    public void refresh(boolean confirm)
    {
        try {
            // Prompts only when changes are pending and confirm is true; otherwise falls through
            // to a plain refresh.
            if (isChanged() && confirm)
            {
                String table = getGridModel().getTableName();
                // The prompt text comes from an IDE resource string formatted with the table name,
                // which also serves as the dialog title.
                String msg = MessageFormat.format(IdeArb.getString(217), table);

                int confirmResult = MessageDialog.confirmOrCancel(Ide.getMainWindow(), msg , table, null);
                // Result 0 reloads through super.refresh without saving, result 1 saves and does
                // not reload, and any other result, such as cancel, does nothing.
                switch(confirmResult)
                {
                  case 0:
                      super.refresh();
                      return;
                  case 1:
                      save();
                      return;
                  default:
                      return;
                }
            }
            // Any exception from the prompt, save or refresh is swallowed here.
            super.refresh();
        } catch (Exception ignore) {
        }
    }


    public void refresh()
    {
        // The no-argument form always asks before discarding pending changes.
        refresh(true);
    }


    /**
     * save changes in dbms and optionally commit
     * @param commit
     * @param silent suppress all messages and exceptions. Used for recovery mode.
     * @return
     */
    public boolean save(boolean commit, boolean silent)
    {
        // Stays false when there is no model; otherwise it takes the model's result.
        boolean success = false;

        EditableResultSetTableModel  model = getGridModel();
        if (model != null)
        {
            // An open cell editor is stopped first so the value being typed is written to the
            // model before model.save runs; without it that edit would be left out of the save.
            if (isEditing()) {
                TableCellEditor tce = getCellEditor(getEditingRow(), getEditingColumn());
                if (tce != null)
                    tce.stopCellEditing(); // stop editing
            }
            success = model.save(commit, silent);
        }
        return success;
    }
    
    
    /**
     * save changes in dbms
     */    
    public void save()
    {
        // Posts changes without committing and with messages shown.
        save(false, false);
    }


    // rollback and commit preparation

    public void rollback()
    {
        // Runs as a background task; invokeLater is the hook where the UI work happens.
        DeferUIOperationTask task = new DeferUIOperationTask(Messages.getString("EditableResultSetTable.0")) {

            protected void invokeLater() {
                // Rolls back in the model first, then reloads with refresh(false) so the user is
                // not asked about changes that were just discarded, then shows the log.
                EditableResultSetTable.this.getGridModel().rollback();
                EditableResultSetTable.this.refresh(false);
                saveTaskListener.showMessages();
            }

            // Ties the task to the grid's connection.
            public String getConnectionName() {
                return EditableResultSetTable.this.getGridModel().getConnectionName();
            }
        };
        // Call task
        RaptorTaskManager.getInstance().addTask(task);
    }

    /**
     * @param aValue new value of cell
     * @param row model row
     * @param column model column
     */
    public void setValueAt(Object aValue, int row, int column) {
        super.setValueAt(aValue, row, column);
        // Updates action state after every cell write so save and commit actions reflect the new
        // change.
        actionUpdater.updateActions();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableColumnModel#addColumn(javax.swing.table.TableColumn)
     */
    public void addColumn(TableColumn column) {
        super.addColumn(column);
        // Each column added gets its own new renderer, replacing any renderer it already had.
        column.setCellRenderer(new ResultSetTableCellRenderer());
    }

    /**
     * load data into grid
     * @param connName database connection
     * @param aquery sql statement to fetch data
     * @param bindVarList bind variables if any
     * @param bindDescMap descriptions of bind variables
     */
    public void setQuery(String connName, String aquery, List<?> bindVarList , Map<String, ?> bindDescMap)
    {
        // The model is obtained for the connection and initialised before setModel; the vertical
        // display flag copied to it is always false in this class.
        EditableResultSetTableModel model = RSTModelFactory.getEditableResultSetTableModel(connName);
        model.init(aquery, connName, bindVarList, bindDescMap);
        model.setVerticalDisplay(isVerticalDisplay());
        setModel(model);
        // The log page is set after setModel.
        model.setLogPage(getLogPage());
    }


    public void setQuery(String connName, String aquery, List<?> bindVarList , Map<String, ?> bindDescMap, DBObject dbObject)
    {
        EditableResultSetTableModel model = RSTModelFactory.getEditableResultSetTableModel(connName);
        model.init(aquery, connName, bindVarList, bindDescMap, dbObject);
        model.setVerticalDisplay(isVerticalDisplay());
        setModel(model);
        model.setLogPage(getLogPage());
    }


    /**
     * set query with list of non editable colums and optionaly a list columns
     * to be included, but use this only if query is fully updatabkle, which we don't check here
     * 
     * @param connName
     * @param aquery
     * @param bindVarList
     * @param bindDescMap
     * @param dbObject
     * @param anUneditableCols
     * @param anEditCols
     */
    public void setQuery(String connName, String aquery, List<?> bindVarList , Map<String, ?> bindDescMap, DBObject dbObject, List<String> anUneditableCols, List<String> anEditCols)
    {
        // Delegates first, because getGridModel only returns the new model once setQuery has
        // installed it; the column lists are then applied to that model.
        setQuery(connName, aquery, bindVarList, bindDescMap, dbObject);
        getGridModel().setUneditableColumns(anUneditableCols);
        getGridModel().setEditableColumns(anEditCols);
    }


    /**
     * set query with lists of non editable colums, rows and optionaly a list of editable colums
     * to be included
     * 
     * @param connName
     * @param aquery
     * @param bindVarList
     * @param bindDescMap
     * @param dbObject
     * @param anUneditableCols
     * @param anEditCols
     * @param anUneditableRows
     */
    public void setQuery(String connName, String aquery,
            List<?> bindVarList, Map<String, ?> bindDescMap,
            DBObject dbObject, 
            List<String> anUneditableCols, List<String> anEditCols, 
            List<Integer> anUneditableRows)
    {
        setQuery(connName, aquery, bindVarList, bindDescMap, dbObject, anUneditableCols, anEditCols);
        // Row restrictions are applied after the column setup done by the overload above.
        getGridModel().setUneditableRows(anUneditableRows);
    }


    /**
     * delete rows marked as selected
     */
    public boolean deleteRow()
    {
        boolean deleteRows = false;

        // With nothing selected the method returns true and changes nothing; it also returns true
        // when there is no model.
        int rows = getSelectedRowCount();
        if (rows < 1)
            return true;

        EditableResultSetTableModel  model = getGridModel();
        if (model != null)
        {

            if(rows == 1)
            {
                // A single row toggles: a deleted row is restored, any other row is marked
                // deleted.
                if (model.isRowDeleted(getSelectedRow()))
                {
                    model.markRowDeleted(getSelectedRow(), false);
                } else
                {
                    model.markRowDeleted(getSelectedRow(), true);

                }
            } else
            {

                // With several rows, all are marked deleted if any one is not yet deleted; only
                // when every one is already deleted are they all restored. Example: rows 2 and 5
                // selected, 2 deleted and 5 not, gives both marked deleted.
                int deletedRows[] = getSelectedRows();

                // determine if to unrecover or recover rows to be deleted
                for (int row = 0; row < rows; row++)
                {
                    if (!model.isRowDeleted(deletedRows[row]))
                        deleteRows = true;
                }

                //either delete or unrecover all rows
                for (int row = 0; row < rows; row++)
                {
                    if (!deleteRows)
                    {
                        model.markRowDeleted(deletedRows[row], false);
                    } else
                    {
                        model.markRowDeleted(deletedRows[row], true);
                    }
                }
            }

            // Repaint so the row header borders show the new deleted state.
            repaint();
            actionUpdater.updateActions();
        }

        return true;
    }


    /**
     * add a row at the current position or at the end if no row is selected
     * @return true on success
     */    
    public boolean addRow()
    {
        // A null row model leaves the content of the new row to the model.
        return addRow(null);
    }
    
    /**
     * add a from this model row
     * @return true on success
     */    
    public boolean addRow(RaptorGridRowModel rowModel)
    {
        // The new row goes just after the selected row, or at the end when nothing is selected.
        // Example: row 3 selected gives row 4; no selection with 10 loaded rows gives row 10.
        int newRow = 0, currentRow = getSelectedRow();
        if(currentRow < 0)
           newRow = getLoadedRowCount();
        else
           newRow = currentRow + 1;

        // Ends any cell edit so its value is saved before rows shift under the editor.
        if (isEditing()) {
            TableCellEditor tce = getCellEditor(getEditingRow(), getEditingColumn());
            if (tce != null)
                tce.stopCellEditing(); // stop editing
        }
        boolean ret = getGridModel().addRow(newRow, rowModel);
        // Selects column 0 of the new row, and focus is requested so the selection is shown.
        changeSelection(newRow, 0, false, false);  
        requestFocusInWindow(); // show selection
        actionUpdater.updateActions();
        return ret;
    }


    public boolean isVerticalDisplay() {
        // Always false here, and setVerticalDisplay below does nothing, so setQuery always passes
        // false to the model.
        return false;
    }


    public void setVerticalDisplay(boolean vertDisplay) {
        
    }
    
    
    public EditableResultSetTableModel getGridModel()
    {
        // Returns null for any other model type; many methods below call it without a null check.
        if (this.getModel() instanceof EditableResultSetTableModel)
            return (EditableResultSetTableModel) this.getModel();
        else
            return null;
    }
    
    
    public boolean isEditable()
    {
        EditableResultSetTableModel  model = getGridModel();
        if (model == null)
            return false;
        // Both this table's flag and the model must allow editing; no model means not editable.
        return _editable && model.isEditable();
    }

    public void setEditable(boolean anIsEditable) {
        // Delegates to the superclass without any further change.
        super.setEditable(anIsEditable);
    }

    // row header 
    public JTable getRowHeader()
    {
       if (_rowHeader == null)
       {
           // The superclass header's column model is replaced so each column it gets uses
           // EditableRowHeaderCellRenderer.
           _rowHeader = super.getRowHeader();
           _rowHeader.setColumnModel(new EditableRowHeaderColumnModel());

           // Hover events fire after the pointer rests for 500 ms over the header.
           MouseHoverSupport mouseInterceptor = new MouseHoverSupport(_rowHeader, 500, false);

           mouseInterceptor.addMouseHoverListener(new MouseHoverListener()
           {
              public void mouseHovered(MouseEvent evt)
              {
                  int row = rowAtPoint(evt.getPoint());

                  // A tip is shown only for rows that the model reports in error.
                  if (row != -1 && isRowError(row))
                  {
                      try
                      {
                          errTip.setRow(row);
                          ActionTipManager.getActionTipManager().submitTipTask(errTip);
                      }
                      catch (Exception x)
                      {
                          // Only the first stack frame is logged as the message.
                          Logger.getLogger(this.getClass().getName()).log(Level.WARNING, x.getStackTrace()[0].toString(), evt);                    
                      }
                  }
              }
           });
       }

       return _rowHeader;
    }

    /**
     * Column model for the row header that puts the state-colouring renderer on each column added.
     */
    protected class EditableRowHeaderColumnModel extends RowHeaderTableColumnModel
    {
        protected EditableRowHeaderColumnModel()
        {
            super();
        }


        /* (non-Javadoc)
         * @see javax.swing.table.TableColumnModel#addColumn(javax.swing.table.TableColumn)
         */
        public void addColumn(TableColumn column) {
            super.addColumn(column);
            column.setCellRenderer(new EditableRowHeaderCellRenderer());
        }

    }


    protected class EditableRowHeaderCellRenderer extends RowHeaderCellRenderer 
    {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Alignment is set before the superclass call so the returned label carries it.
            setHorizontalAlignment(RIGHT);
            JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            Border oldCompBorder = comp.getBorder();
            Border newCompBorder = oldCompBorder;

            // Rows keep the superclass border unless the model has them marked as deleted, new or
            // updated, checked in that order, so a new row that is also deleted shows the deleted
            // colour.
            EditableResultSetTableModel  model = getGridModel();
            if (model != null)
            {
                // The view row is converted to a model row before the state checks, so sorting
                // does not colour the wrong row.
                row = convertRowIndexToModel(row);

                if(row >= 0)
                {
                    if(model.isDeletedRow(row))
                    {
                    	newCompBorder = BorderFactory.createEtchedBorder(Color.RED, Color.BLACK);
                    } else  if(model.isNewRow(row))
                    {
                        newCompBorder = BorderFactory.createEtchedBorder(Color.GREEN,Color.BLACK);
                    } else if(model.isUpdatedRow(row)) 
                    {
                        newCompBorder = BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK);
                    }
                } 
            }

            // Any non-null border gets 2 pixels of right padding; a null border from the
            // superclass stays null.
            if (newCompBorder!= null) {
                //compound with empty border to have small padding to right
            	newCompBorder = BorderFactory.createCompoundBorder(newCompBorder, BorderFactory.createEmptyBorder( 0, 0, 0, 2));
            }
            comp.setBorder(newCompBorder);
            return comp;
        }

    }
    
    public static AbstractLogPage getLogPage()
    {
       // Returns the static page when set; otherwise the IDE log manager's message page is cast to
       // AbstractLogPage.
       if (_logPage != null)
          return _logPage;

       AbstractLogPage logPage = (AbstractLogPage)LogManager.getLogManager().getMsgPage();

       return logPage;
    }

    /**
     * Log page with its own view id and a localised title; the final flag hides the fix-source
     * menu.
     */
    public final static class DataEditorLogPage extends DefaultLogPage
    {
        public DataEditorLogPage()
        {
            super(new ViewId("DataEditorLogPage", Messages.getString("EditableResultSetTable.12")),  //$NON-NLS-1$ //$NON-NLS-2$
                  null, false, HIDE_FIX_SOURCE_MENU );
        }
    }


    public List<String> getLog() {
        // The helpers below delegate to the model without a null check.
        return getGridModel().getLog();
    }


    public int getNumberOfSaveErrors() {
        return getGridModel().getNumberOfErrors();
    }


    public String getDbTableName() {
        return getGridModel().getTableName();
    }


    public String getErrorMessage(int rowInViewCoordindaes) {
        // Takes a view row and converts it to a model row before asking for the message.
        return getGridModel().getErrorMessage(convertRowIndexToModel(rowInViewCoordindaes));
    }

    public boolean isRowError(int row)
    {
        // The index is passed to the model as it is.
        return getGridModel().isRowError(row);
    }
    public boolean isNewRow(int row)
    {
        return getGridModel().isNewRow(row);
    }
    public boolean isChanged()
    {
        return getGridModel().isChanged();
    }
    

    public boolean canSortNow() {
        // Sorting is blocked while changes are pending, and otherwise left to the superclass.
        if (this.isChanged())
            return false;
        else
            return super.canSortNow();
    }

   
    public boolean canColumnSelectNow() {
            return super.canColumnSelectNow();
    }


    /**
     * If there are changes may not autofilter to avoid problems with dependant columns
     * @param col column to add auto filter to
     */
    public boolean canAutoFilter(int col) {
        // The model state is checked before the superclass rules apply.
        if (isChanged())
        {   
            return false;
        }
        return  super.canAutoFilter(col);
    }
    
    
    /* (non-Javadoc)
     * @see javax.swing.JTable#changeSelection(int, int, boolean, boolean)
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        // Only key events are checked, so mouse clicks on cell 0,0 never add a row.
        AWTEvent event = EventQueue.getCurrentEvent();
        if (event instanceof KeyEvent)
        {
            KeyEvent e = (KeyEvent)event;

            if (rowIndex == 0 && columnIndex == 0)
            {
                // Tabbing past the last cell wraps to the first one;
                // move to a new row at the end instead
                if (KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)) 
                    && isEditable())
                {
                    // Pressing Tab from the last cell would wrap to 0,0. Instead, when inserts
                    // are allowed, a row is appended and the selection moves to it; otherwise
                    // the selection wraps to 0,0 as usual.
                    if (isInsertAllowed())
                    {
                       // The new row index is the current row count, one past the last row;
                       // super.changeSelection then selects it. Example: with 7 rows, row 7 is
                       // added and selected.
                       rowIndex = getRowCount();
                       getGridModel().addRow(rowIndex);
                    }
                }
            }
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }


    // tip task displaying error message    
    private class ErrorTip implements ActionTipTask
    {
        /**
         * View row of the hovered header cell, set before each submission.
         */
        int row = 0;

        void setRow(int r)
        {
            row = r;
        }

        public void actionTipResult(ActionTipManager.TaskResult res)
        {
        }

        public JComponent getActionTipContent()
        {
            // getErrorMessage converts this view row to a model row for the text.
            return new DefaultActionTipComponent(this, Messages.getString("EditableResultSetTable.1"), getErrorMessage(row));
        }

        public Rectangle getLocation()
        {
            // Places the tip over the hovered row header cell, with the row header as its parent.
            return getRowHeader().getCellRect(row, 0, true);
        }

        public JComponent getParentComponent()
        {
            return getRowHeader();
        }

        public boolean isCancelable()
        {
            return true;
        }
    }

    public boolean duplicateRow() {
        // The selected view row is converted to a model row; either index being -1 makes the
        // method return false.
        int row = getSelectedRow();
        
        try { 
            if (row == -1)
                return false;
            int crow = convertRowIndexToModel(row);
            List<RaptorGridCell> cells = new ArrayList<RaptorGridCell>();
            
            // Get the current row data
            if(crow == -1)
                return false;
            RaptorGridRowModel rm = getGridModel().getRowModel(crow);
            
            // Iterate each value determining if we can create a duplicate for it.  If if isExtendedType, 
            // make sure that we can create this type.  If ExtendedType and !canDuplicate, insert an empty string 
            
            List<ResultSetGridColumn> gridColumns = getGridModel().getGridColumns();
            // Failure text shared by every column, led by a newline; each use appends the column's
            // SQL type name.
            String duplicateErrorLogMessage = "\n" + Messages.getString("EditableResultSetTable.3"); //$NON-NLS-1$
            // Cell i of the row model is read for grid column i, so the row's cells are expected
            // to follow grid column order.
            for (int i=0; i<gridColumns.size(); i++) {
                Object value = ((RaptorGridCell) rm.getRow().get(i)).getCellData();
                int type = gridColumns.get(i).getSqlType();
                Object duValue = null;
                // Non-empty extended values that can be duplicated go through
                // ExtendedType.duplicate; if the factory returns null, the whole duplication stops
                // and returns false.
                if (DataTypesUtil.isExtendedType(value, type) && value != null && !value.toString().equals("") && DataTypesUtil.canDuplicate(value, type)) //$NON-NLS-1$
                {
                    ExtendedType duplicateValue  = ExtendedTypeFactory.getExtendedType(value, type);
                    if (duplicateValue == null)
                    { // can't do anything
                        this.getLogPage().log(duplicateErrorLogMessage + gridColumns.get(i).getSqlTypeName(),true);
                        return false;
                    }
                    try {
                        duplicateValue.duplicate();
                        duValue = duplicateValue;
                        
                    } catch (SQLException e) {
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
                        this.getLogPage().log(duplicateErrorLogMessage + gridColumns.get(i).getSqlTypeName(),true);
                        // A failed copy of one column leaves that cell empty and the rest of the
                        // row is still duplicated.
                        duValue = "";
                    }              
                } else if (!DataTypesUtil.isExtendedType(value, type) && DataTypesUtil.canDuplicate(value, type)) {
                    try {
                        // Plain values are copied through DataTypesUtil with the model's
                        // connection; SQLException or DBException leave the cell empty.
                        duValue = DataTypesUtil.getDuplicate(value, getGridModel().getConnection(), type);
                    } catch (SQLException e) {
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
                        this.getLogPage().log(duplicateErrorLogMessage + gridColumns.get(i).getSqlTypeName(),true);                        
                        duValue = "";
                    } catch (DBException e) {
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
                        this.getLogPage().log(duplicateErrorLogMessage + gridColumns.get(i).getSqlTypeName(),true);                        
                        duValue = "";
                    }

                } else {
                    // If we can't do anything with this, set to "".  It's up to users to add the content after the duplication
                    duValue = "";
                }
                // Each cell carries the grid's connection name.
                ResultSetGridCell cell = new ResultSetGridCell(duValue, getGridModel().getConnectionName());
                // Set the cell
                cells.add(cell);               
              }
            // Create the row model
            RaptorGridRowModel gridModel = new RaptorGridRowModel(cells);
            // Insert into the grid after the row being duplicated
            addRow(gridModel);
            // addRow puts the copy just after the selected row, which is the row that was
            // duplicated.
            return true;
        } catch (Exception ex) {
            // Any other exception is logged and the method returns false.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
            return false;
        }
    }    
    
    private void initStatics()
    { 
        // The static guard makes later tables skip the menu registration.
        if (_initStatics) return;
        DuplicateRow duplicateRow = DuplicateRow.getInstance();
        addGridContextMenu(duplicateRow);
        _initStatics = true;
    }

    private void logError(final RaptorTaskEvent evt, boolean now)
    {
       // Writes a blank line and then the task's error text to the log page, then updates actions.
       Runnable operation = new Runnable()
           {  
               public void run()
               {
                   EditableResultSetTable.getLogPage().log("\n"); //$NON-NLS-1$
                   EditableResultSetTable.getLogPage().log(RaptorTaskUtils.getErrorMessage(evt.getThrowable()), true);
                   actionUpdater.updateActions();
               } 
           };

       // With now true the work runs on the calling thread; otherwise it is queued on the event
       // dispatch thread, as both callers in this class request.
       if (now)
           operation.run();
       else
           SwingUtilities.invokeLater(operation);

    }


    // task listener for showing log mesages
    private class SaveMessageShower extends RaptorTaskAdapter
    {

        public SaveMessageShower()
        {
        }
        
        /**
         * Failed and cancelled save tasks both log the task's error; a finished task shows the
         * save log.
         */
        public void taskFailed(RaptorTaskEvent evt)
        {
            logError(evt, false);
        }


        public void taskCancelled(RaptorTaskEvent evt)
        {
            logError(evt, false);
        }


        public void taskFinished(RaptorTaskEvent event)
        {
            showMessages();
        }

        void showMessages()
        {
            // The log is copied on the calling thread before queuing, so the runnable prints the
            // lines present at this point.
            final ArrayList<String> log = new ArrayList<String>(EditableResultSetTable.this.getLog());

            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                   AbstractLogPage logPage = EditableResultSetTable.getLogPage();
                   // The page is shown and activated before writing so the output is visible; null
                   // log entries are skipped.
                   logPage.show();
                   logPage.activate();
                   logPage.log("\n"); //$NON-NLS-1$

                   for (int i=0; i<log.size(); i++)
                   {
                       if (log.get(i) != null)
                           logPage.log(log.get(i) + System.getProperty("line.separator")); //$NON-NLS-1$
                   }

                   logPage.log(System.getProperty("line.separator")); //$NON-NLS-1$

                   
                   // Errors are counted when the runnable runs on the event thread, not when the
                   // log was copied.
                   int errorCount = getNumberOfSaveErrors();
                   if (errorCount > 0)
                   {

                       success = false;
                       // One error uses the singular message; more use the plural message with the
                       // count.
                       if (errorCount == 1)
                           logPage.log(MessageFormat.format(ConnectionArb.getString("EDITRS_SING_ERR"), //$NON-NLS-1$
                                                         getDbTableName()) + 
                                                         (System.getProperty("line.separator")) ); //$NON-NLS-1$
                       else
                           logPage.log(MessageFormat.format(ConnectionArb.getString("EDITRS_PLUR_ERR"), //$NON-NLS-1$
                                                         errorCount, getDbTableName()) + 
                                                         (System.getProperty("line.separator")) ); //$NON-NLS-1$
                       
                       // Rows are listed 1-based. Example: an error on row index 4 is reported as
                       // row 5.
                       for (int row = 0; row < getLoadedRowCount(); row++) {
                           if(isRowError(row)) {
                               logPage.log(MessageFormat.format(ConnectionArb.getString("EDITRS_ROW_ERR"), //$NON-NLS-1$
                                                                row + 1, getErrorMessage(row)));
                           }
                       }
                   } 
                   actionUpdater.updateActions();
                   requestFocusInWindow();
                   // Clears the model's log list so the next showMessages does not print the same
                   // lines again.
                   getLog().clear();
               }
            });
        }
    }     
    
    
    public void registerGridUpdater(IRaptorGridUpdater callOn)
    {
        EditableResultSetTableModel model = getGridModel();
        // Does nothing when no editable model is set.
        if (model != null)
            model.registerGridUpdater(callOn);
    }


    public boolean isInsertAllowed() {
        // Inserting and deleting also need the table to be editable; refresh, commit, rollback and
        // filter are plain flags.
        return isEditable() && _isInsertAllowed;
    }


    public void setInsertAllowed(boolean isAllowed) {
        _isInsertAllowed = isAllowed;
    }


    public boolean isDeleteAllowed() {
        return isEditable() && _isDeleteAllowed;
    }


    public void setDeleteAllowed(boolean isAllowed) {
        _isDeleteAllowed = isAllowed;
    }


    public boolean isRefreshAllowed() {
        return _isRefreshAllowed;
    }


    public void setRefreshAllowed(boolean isAllowed) {
        _isRefreshAllowed = isAllowed;
    }


    public boolean isCommitActionAllowed() {
        return _isCommitActionAllowed;
    }


    public void setCommitActionAllowed(boolean isAllowed) {
        _isCommitActionAllowed = isAllowed;
    }


    public boolean isRollbackActionAllowed() {
        return _isRollbackActionAllowed;
    }


    public void setRollbackActionAllowed(boolean isAllowed) {
        _isRollbackActionAllowed = isAllowed;
    }

    
    public boolean isFilterFieldAllowed() {
        return _isFilterFieldAllowed;
    }


    public void setFilterFieldAllowed(boolean isAllowed) {
        _isFilterFieldAllowed = isAllowed;
    }
    

    public void closeModel() {
        super.closeModel();
        // Unbinds the controller from this grid and removes the context menu the controller
        // supplied.
        this._controller.setGrid(null);
        removeGridContextMenu(getController().getEditableGridContextMenu());
    }


    /**
     * logs fetch errors and updates actions when fetching ends
     *
     */
    private class FetchTaskListener extends RaptorTaskAdapter
    {
        /**
         * Cancelled fetches log the error on the event thread; the filter field is enabled only
         * when no changes are pending.
         */
        public void taskCancelled(final RaptorTaskEvent evt) {
           SwingUtilities.invokeLater(new Runnable()
           {  
               public void run()
               {
                   EditableResultSetTable.getLogPage().log("\n"); //$NON-NLS-1$
                   EditableResultSetTable.getLogPage().log(RaptorTaskUtils.getErrorMessage(evt.getThrowable()), true);

                   if (isFilterFieldAllowed()) {
                       _controller.getGridFilterField().setEnabled(!isChanged());
                   }
                   actionUpdater.updateActions();
               } 
            });
        }


        /**
         * Failed fetches log the error but leave the filter field as it is.
         */
        public void taskFailed(final RaptorTaskEvent event) { 
            SwingUtilities.invokeLater(new Runnable()
            {  
                public void run()
                {
                    EditableResultSetTable.getLogPage().log("\n"); //$NON-NLS-1$
                    EditableResultSetTable.getLogPage().log(RaptorTaskUtils.getErrorMessage(event.getThrowable()), true);
                    actionUpdater.updateActions();
                } 
            });
        }


        public void taskFinished(RaptorTaskEvent event)
        {            
            // persist the filters that were selected
            GridFilterField filterField = _controller.getGridFilterField();
            // Filters are saved on the calling thread, and only when the field has text; the
            // action update is then queued on the event thread.
            if (filterField != null && filterField.getText() != null && !filterField.getText().equals("")) //$NON-NLS-1$
                filterField.persistFilters();
            SwingUtilities.invokeLater(new Runnable()
            {  
                public void run()
                {
                    actionUpdater.updateActions();
                } 
            });
        }
    }
    
    @Override
    public void deletePersistentSettings()
    {
        // Removes the saved filters first, then the superclass's persisted settings.
        _controller.getGridFilterField().deletePersistedFilters();
        super.deletePersistentSettings();
    }    
}
