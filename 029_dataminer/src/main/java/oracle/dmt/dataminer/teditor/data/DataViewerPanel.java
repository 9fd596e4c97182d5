/*
 * Shows the rows of one data source in a table, with a separate row-header table held in a shared
 * viewport of the scroll pane. Each constructor stores its inputs, builds the widgets and calls
 * initUI. initUI installs a one-cell status model, creates the DataViewerState from the context or
 * from connection, schema and table names, and may start a background load. Three SwingWorker
 * classes do the state work in construct, then install the result model and row header in
 * finished. A ProgressRunnable applies re-sorted models. Each worker start is preceded by
 * setLoading(true), and each worker calls setLoading(false) in a finally block.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Cursor;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.TableChooserModel.TableRow;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Node;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class DataViewerPanel  extends DataMinerViewGUI
{
  /**
   * When false, initializeControls shows the selection-required message, and neither initUI nor
   * reloadUI starts a worker, so only loadTable fills the table.
   */
  boolean _loadFromNode = true;
  TableRow _selectedTable = null;
  /**
   * This string object serves only as a monitor: getSelectedTable and setSelectedTable synchronize
   * on it, so loadTable callers and LoadUISync checks see the same _selectedTable.
   */
  String SYN_SELECTED_TABLE = "syn_selected_table";
  boolean _initialLoad = true;
  /**
   * Used only when no context is given; initUI then builds the state from these three names.
   */
  String _connectionName;
  String _schemaName;
  String _tableName;
  /** Creates new form DataViewerPanel */
  public DataViewerPanel(Editor editor,Context context) throws Exception 
  {
    // The base class gets the editor and context; initUI later tests _context to choose how the
    // state is built.
    super(editor, context);

    initComponents();
    
    initRes();
    initUI();
  }
  
  public DataViewerPanel(Context context, boolean isTableBased) throws Exception 
  {
    super(null, context);
    // Must be set before initUI, which reads it both for the status message and to decide whether
    // to start LoadUI.
    _loadFromNode = isTableBased;
    
    initComponents();
    
    initRes();
    initUI();
  }
  
  public DataViewerPanel(String connectionName, String schemaName, String tableName) throws Exception 
  {
    // A null context sends initUI down the name-based DataViewerState branch, so the name fields
    // must be assigned before initUI runs.
    super(null, null);
     _loadFromNode = true;
    _connectionName = connectionName;
    _schemaName = schemaName;
    _tableName = tableName;
    initComponents();
    
    initRes();
    initUI();
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {

    // The four-by-four model set below is only a placeholder; initializeControls and the workers
    // replace what the table shows.
    jScrollPane1 = new JScrollPane();
    _dataNiceTable = new ODMrResultSetTable();

    _dataNiceTable.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String [] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    jScrollPane1.setViewportView(_dataNiceTable);

    // Both groups hold the scroll pane between container gaps, with preferred sizes of 380 and 148
    // and no upper bound, so the table grows with the panel.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
        .addContainerGap())
    );
  }
  private JTable _dataNiceTable;
  private JScrollPane jScrollPane1;

  /**
   * Shared by every display path: its view switches between the dummy row header and the row
   * header of the current result model.
   */
  private JViewport _viewRows = new JViewport();
  /**
   * Recreated on each initializeControls call; LoadUI writes its error text into whichever
   * instance is current.
   */
  private LoadingTableModel loadingModel;
  

  /**
   * Created in initUI and used by all workers; setDataSourceViewOption and close rely on initUI
   * having run, which every constructor does.
   */
  private DataViewerState _state;
  
  @Override
  public void initRes()
  {
  }

  /**
   * The cast holds because initComponents always assigns an ODMrResultSetTable.
   */
  ODMrResultSetTable getTableData()
  {
    return (ODMrResultSetTable)_dataNiceTable;
  }
  
  public void setDataSourceViewOption( DataSourceViewOption dsvo ) throws Exception
  {
    _state.setCurrentSourceOption(dsvo);
  }

  @Override
  public void initUI()
  {
    // The status row goes in first, so the table shows a message while the state is built below.
    initializeControls(_loadFromNode);
    
    // Null when the third constructor was used, because it passes null to the base class.
    if(_context != null)
      _state = new DataViewerState(_context, _loadFromNode);
    else
      _state = new DataViewerState(_connectionName, _schemaName, _tableName);
      
    // When _loadFromNode is false, no worker starts here, so the loading state stays set until a
    // later loadTable worker clears it.
    setLoading(true); // wait for load to finish before displaying anything!
    if( _loadFromNode == true )
      new LoadUI().start();
  }
    
  /**
   * The selection is recorded before the worker starts so that LoadUISync can compare it with the
   * schema and table it was given. A null row passes empty names and can end in the
   * selection-required message.
   */
  public void loadTable(TableRow tr)
  {
    setLoading(true); // wait for load to finish before displaying anything!
    initializeControls(true);
    setSelectedTable(tr);
     
    new LoadUISync(tr!=null?tr.getSchema():"",tr!=null?tr.getTableName():"").start();
  }
  
 public TableRow getSelectedTable()
  {
    synchronized(SYN_SELECTED_TABLE) {    
      return _selectedTable;
    }
  }

 public void setSelectedTable(TableRow tr )
 {
    synchronized(SYN_SELECTED_TABLE)
    {
       _selectedTable = tr;
    }
 }
 
  /**
   * Starts ReloadUI, which only calls reloadModel on the existing state and does not load it
   * again.
   */
  public void reloadUI()
  {
    setLoading(true); // wait for load to finish before displaying anything!
    initializeControls(true);
    if( _loadFromNode == true )
    {
      new ReloadUI().start();
    }
  }

  /**
   * Returns a HelpInfo with an override help topic.
   * @return a HelpInfo
   */
  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("dm_datasourceviewer_data"); //$NON-NLS-1$
  }

  /**
   * Each call makes a fresh loading model and puts the table's dummy row header into the shared
   * row-header viewport, sized to that header's maximum size.
   */
  private void  initializeControls(boolean loadFromNode)
  {
      
    ((ODMrResultSetTable)_dataNiceTable).setParentPanel(this);
    
    loadingModel = new LoadingTableModel(DataLrb.get("DATA_VIEWER_EDITOR_LOADING"));
    ((ODMrResultSetTable)_dataNiceTable).setSuperModel(loadingModel);
    
    JTable rh = ((ODMrResultSetTable)_dataNiceTable).getDummyRowHeader();
    
    _viewRows.setView(rh);
    _viewRows.setPreferredSize(rh.getMaximumSize());
    rh.setFillsViewportHeight(true);
    jScrollPane1.setRowHeader(_viewRows);
    
      // False means no table is chosen yet, so the status row asks for a selection instead of
      // reporting that data is loading.
      if( loadFromNode == false )
      {
        loadingModel.showSelectionRequired();
      }
      else
      {
        loadingModel.showLoading();
      }
  _dataNiceTable.setFillsViewportHeight(true);
  }

    /**
     * The isSorting flag lets only one sort run at a time. The loaded count is captured before
     * resetModelSorting so the new model is handed the same row count. Example: with 200 rows
     * loaded, a click on a sortable column ascending ends in launchProcess(mdl, 200).
     */
    public void headerSortClicked( int column, boolean sortOrder )
    {
      if( _dataNiceTable.getModel() instanceof ODMrResultSetTableModel )
      {
        ODMrResultSetTableModel mdl = (ODMrResultSetTableModel)_dataNiceTable.getModel();
        if( mdl.isSorting() == true )
          return; // already sorting
        
        mdl.setSorting(true);
        
        if( ((ODMrResultSetTable)_dataNiceTable).isColSortable(column) )
        {
          int fs = mdl.getLoadedCount();
          // The header reports a view index, but the sort model needs the model index, which
          // differs once columns have been moved.
          column = _dataNiceTable.convertColumnIndexToModel(column);
          // From here on, mdl is the model returned by resetModelSorting; SortUIProgressRunnable
          // clears the sorting flag on this model when it ends.
          mdl = ((ODMrResultSetTable)_dataNiceTable).resetModelSorting();
          mdl.setSortCol(column);
          if( sortOrder )
            mdl.setSortDirection(" asc");
          else
            mdl.setSortDirection(" desc");
          
          launchProcess(mdl,fs);
        }
        else
        {
          // For an unsortable column, drop the flag set above so that later clicks are not
          // ignored.
          mdl.setSorting(false);
        }
      }
    }
    
    // re-sort with the current sort settings
    public void sort2( )
    {
      // Unlike headerSortClicked, this skips the sortability check and sets no column or
      // direction; the reset model is run again with the current loaded count.
      if( _dataNiceTable.getModel() instanceof ODMrResultSetTableModel )
      {
        ODMrResultSetTableModel mdl = (ODMrResultSetTableModel)_dataNiceTable.getModel();
        if( mdl.isSorting() == true )
          return; // already sorting
        mdl.setSorting(true);
        int fs = mdl.getLoadedCount();
        mdl = ((ODMrResultSetTable)_dataNiceTable).resetModelSorting();
        
        launchProcess(mdl,fs);
      }
    }
  
  /**
   * Loads a table chosen through loadTable. Because the selection can change while it runs, it
   * compares the selected table with its own schema and table before loading, after loading and
   * again in finished, and drops its result on any mismatch.
   */
  private class LoadUISync extends SwingWorker
  {
    Exception _ex = null;
    boolean _success = false;
    /**
     * Static and final, so every LoadUISync instance locks the same object and their construct
     * bodies run one at a time against the shared _state.
     */
    static final String _syncObject = "SyncObject";
    String _schema;
    String _table;
    /**
     * Set when the selection was cleared or switched; finished then installs no result.
     */
    boolean _abandon = false;
    
    public LoadUISync(String schema, String table)
    {
      _schema = schema;
      _table = table;
    }
    @Override
    public Object construct()
    {
      try
      {
        synchronized(_syncObject) {
        TableRow trc = getSelectedTable();
        //Check if selected table was switched
            if( trc == null )
            {
                _abandon = true;
                _success = false;
            }
            else if( trc.getSchema().compareTo(_schema) != 0 || 
                trc.getTableName().compareTo(_table) != 0 )
            {
                _abandon = true;
                _success = false;
            }
            else
            {
              // The table name must be set before load, and reloadModel runs only after load.
              _state.setTableName(_schema, _table);
              _state.load();
              _state.reloadModel();
              
              // Re-read after loading because loadTable may have selected another table meanwhile;
              // a stale result is abandoned even though it loaded.
              trc = getSelectedTable();
              //Check if selected table was switched
              if( trc == null )
              {
                  _abandon = true;
              }
              else if( trc.getSchema().compareTo(_schema) != 0 || 
                trc.getTableName().compareTo(_table) != 0)
                 
              {
                    _abandon = true;
              }
              else
              {
                _success = true;
              }
            }
        }
      }
      catch(Exception e)
      {
        // The failure is kept for finished, which reports it in a dialog.
        _ex = e;
        _success = false;
      }
      // finished ignores this return value and reads the fields above instead.
      return _state;
    }
    @Override
    public void finished()
    {
      try
      {
        // An abandoned load keeps the current display; only the empty-table case switches the
        // status row to the selection request.
        if( _abandon == true )
        {
          if(_dataNiceTable.getModel() instanceof LoadingTableModel &&
                _table == "")
            {
            //probably had no table selected
              ((LoadingTableModel)_dataNiceTable.getModel()).showSelectionRequired();
            }
          return;
        }
        
        if( _success == true && _ex == null )
        {
          // Checked once more because another loadTable call can change the selection between
          // construct and finished.
          TableRow trc = getSelectedTable();
          //Check if selected table was switched
          if( trc.getSchema().compareTo(_schema) != 0 || 
             trc.getTableName().compareTo(_table) != 0 )
          {
            return;
          }      
          ((ODMrResultSetTable)_dataNiceTable).setModel(_state.getResultSetModel());
          // The structure-change event makes the table rebuild its columns for the new model.
          _state.getResultSetModel().fireTableStructureChanged();
          
          // The new model brings its own row header, which replaces the dummy one in the shared
          // viewport.
          JTable rh = ((ODMrResultSetTable)_dataNiceTable).getRowHeader();
          _viewRows.setView(rh);
          _viewRows.setPreferredSize(rh.getMaximumSize());
          rh.setFillsViewportHeight(true);
          jScrollPane1.setRowHeader(_viewRows);
          setLoaded(true);
        }
        else if( _success == false  && _table.compareTo("") == 0 )
        {
            //probably had no table selected
              if(_dataNiceTable.getModel() instanceof LoadingTableModel )
                ((LoadingTableModel)_dataNiceTable.getModel()).showSelectionRequired();
        }
        else
        {
          // On failure, the table shows a one-cell model holding the failure text, and the error
          // is then reported in a dialog.
          if( _state.getResultSetModel() != null )
          {
            String[] cn = {" "};
            Object[][] data = new Object[1][1];
            data[0][0] = DataLrb.get("DATA_VIEWER_FAILURE_MESG");
            DefaultTableModel dtm = new DefaultTableModel(data,cn);
            _dataNiceTable.setModel(dtm);
            _state.getResultSetModel().fireTableStructureChanged();
          }
        
        
          if( _ex != null )
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                _ex, 
                DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                DataLrb.get("DATA_VIEWER_FAILURE_MESG"),
                null);
          }
          else
          {
            MessageDialog.error(Ide.getMainWindow(), DataLrb.get("DATA_VIEWER_FAILURE_MESG"), DataLrb.get("DATA_VIEWER_FAILURE_TITLE"), null);
          }
        }
      }
      catch( Exception e )
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
            e, 
            DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
            DataLrb.get("DATA_VIEWER_FAILURE_MESG"),
            null);
      }
      finally
      {
        // Runs on every outcome, including abandon and exceptions, so this worker never leaves the
        // loading state set.
        setLoading(false);
      }
    }    
      
  }
  
  /**
   * Initial load for node-based panels: it calls load and then loadModel on the state, and on
   * success it also applies the table's default settings.
   */
  private class LoadUI extends SwingWorker
  {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    
    public LoadUI()
    {
      _reload = false;
    }
    @Override
    public Object construct()
    {
      try
      {
        _state.load();
        _state.loadModel();
        _success = true;
      }
      catch(Exception e)
      {
        _ex = e;
        _success = false;
      }
      return _state;
    }
    @Override
    public void finished()
    {
      try
      {
        if( _success == true && _ex == null )
        {
          ((ODMrResultSetTable)_dataNiceTable).setModel(_state.getResultSetModel());
          _state.getResultSetModel().fireTableStructureChanged();
          
          JTable rh = ((ODMrResultSetTable)_dataNiceTable).getRowHeader();
          _viewRows.setView(rh);
          _viewRows.setPreferredSize(rh.getMaximumSize());
          rh.setFillsViewportHeight(true);
          jScrollPane1.setRowHeader(_viewRows);
          ((ODMrResultSetTable)_dataNiceTable).applyDefaultSettings();
          setLoaded(true);
        }
        else
        {
            // The does-not-exist text is shown first and is kept only in the ORA-00942 case; other
            // failures overwrite it with the try-rerun text.
            loadingModel.showError(DataLrb.get("DATA_VIEWER_FAILURE_DS_DOES_NOT_EXIST"));
          // ORA-00942: table or view does not exist
          if(_ex.getMessage().startsWith("ORA-00942"))
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                _ex, 
                DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                DataLrb.get("DATA_VIEWER_FAILURE_DS_DOES_NOT_EXIST"),
                null);
          }
          else
          {
            loadingModel.showError(DataLrb.get("DATA_VIEWER_FAILURE_MESG_TRY_RERUN"));
            if( _ex != null )
            {
              boolean handled = false;
              // For a workflow node that has not completed and is not a data source node, a
              // message explains why there is no data instead of the raw exception.
              Node n = _context.getNode();
              if( n instanceof BaseTreeNode )
              {
                BaseTreeNode btn = (BaseTreeNode)n;
                NodeType nt = (NodeType)btn.getRepositoryData();
                String msg = null;
                if( !nt.getStatus().equals(NodeStatusType.COMPLETE) &&
                     (nt instanceof DataSourceNodeType) == false )
                {
                
                  // The node is found in the workflow model by its short label, and its parents
                  // are scanned; the first parent that is not complete selects the parent message.
                  WorkflowNode shellWfn = (WorkflowNode)btn.getParent().getAncestor(WorkflowNode.class);
                  AbstractNode caught = (AbstractNode)shellWfn.getWorkflowModel().findNodeByName(n.getShortLabel());
                  List<AbstractNode> abstractNodeList = caught.findParentNodes();
                  
                  
                  for( int idx = 0; idx < abstractNodeList.size(); idx++ )
                  {
                    AbstractNode an = abstractNodeList.get(idx);
                    if( !an.getState().equals(NodeStatusType.COMPLETE) )
                    {
                      msg = DataLrb.get("DATA_VIEWER_FAILURE_NOT_COMPLETE_PARENT");
                      break;
                    }
                  }
                  
                  
                  // all parents complete, so this node itself has not been run
                  if( msg == null )
                    msg = DataLrb.get("DATA_VIEWER_FAILURE_NOT_COMPLETE_THIS_NODE");
                      
                  MessageDialog.error(Ide.getMainWindow(), msg, DataLrb.get("DATA_VIEWER_FAILURE_TITLE"), null);
                  handled = true;
                }
              }
              // Nodes outside that case, including those that are not BaseTreeNode, get the
              // exception dialog with the try-rerun text.
              if( handled == false )
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                  _ex, 
                  DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                  DataLrb.get("DATA_VIEWER_FAILURE_MESG_TRY_RERUN"),
                  null);
            }
            else
            {
              MessageDialog.error(Ide.getMainWindow(), DataLrb.get("DATA_VIEWER_FAILURE_MESG"), DataLrb.get("DATA_VIEWER_FAILURE_TITLE"), null);
            }
          }
        }
      }
      catch( Exception e )
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
            e, 
            DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
            DataLrb.get("DATA_VIEWER_FAILURE_MESG"),
            null);
      }
      finally
      {
        setLoading(false);
      }
    }    
  }

  /**
   * Refreshes the model of an already loaded state through reloadModel and installs it as LoadUI
   * does, but without applying default settings.
   */
  private class ReloadUI extends SwingWorker
  {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    
    public ReloadUI( boolean reload )
    {
      _reload = reload;
    }
    public ReloadUI()
    {
      _reload = false;
    }
    @Override
    public Object construct()
    {
      try
      {
        _state.reloadModel();
        _success = true;
      }
      catch(Exception e)
      {
        _ex = e;
        _success = false;
      }
      return _state;
    }
    @Override
    public void finished()
    {
      try
      {
        if( _success == true && _ex == null )
        {
          ((ODMrResultSetTable)_dataNiceTable).setModel(_state.getResultSetModel());
          _state.getResultSetModel().fireTableStructureChanged();
          
          JTable rh = ((ODMrResultSetTable)_dataNiceTable).getRowHeader();
          _viewRows.setView(rh);
          _viewRows.setPreferredSize(rh.getMaximumSize());
          rh.setFillsViewportHeight(true);
          jScrollPane1.setRowHeader(_viewRows);
          setLoaded(true);
        }
        else
        {
          // The failure table is installed only when the state already has a result model.
          if( _state.getResultSetModel() != null )
          {
            String[] cn = {" "};
            Object[][] data = new Object[1][1];
            data[0][0] = DataLrb.get("DATA_VIEWER_FAILURE_MESG");
            DefaultTableModel dtm = new DefaultTableModel(data,cn);
            _dataNiceTable.setModel(dtm);
          }
          if( _ex != null )
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                _ex, 
                DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                DataLrb.get("DATA_VIEWER_FAILURE_MESG"),
                null);
          }
          else
          {
            MessageDialog.error(Ide.getMainWindow(), DataLrb.get("DATA_VIEWER_FAILURE_MESG"), DataLrb.get("DATA_VIEWER_FAILURE_TITLE"), null);
          }
        }
      }
      catch( Exception e )
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
            e, 
            DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
            DataLrb.get("DATA_VIEWER_FAILURE_MESG"),
            null);
      }
      finally
      {
        setLoading(false);
      }
    }    
  }

  // applies the sorted model to the table
  private class SortUIProgressRunnable extends ProgressRunnable
  {
    ODMrResultSetTableModel _mdl;
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    /**
     * The row count loaded before the sort, passed to setModel together with the model.
     */
    int _fetchSize;
    SortUIProgressRunnable(ODMrResultSetTableModel mdl,int i_fetch_size )
    {
      _mdl = mdl;
     _fetchSize = i_fetch_size;
    }
    @Override
    public Object doWork() throws Exception
    {
      try 
      {
        ((ODMrResultSetTable)_dataNiceTable).setModel(_mdl,_fetchSize);
        JTable rh = ((ODMrResultSetTable)_dataNiceTable).getRowHeader();
        _viewRows.setView(rh);
        _viewRows.setPreferredSize(rh.getMaximumSize());
        rh.setFillsViewportHeight(true);
        ((ODMrResultSetTable)_dataNiceTable).applyDefaultSettings();
        DataViewerPanel.this.setLoaded(true);
      }
      catch(Exception e)
      {
        // On failure, a one-cell failure table replaces the model, and the exception is rethrown
        // to the caller of doWork.
        String[] cn = {" "};
        Object[][] data = new Object[1][1];
        data[0][0] = DataLrb.get("DATA_VIEWER_FAILURE_MESG");
        DefaultTableModel dtm = new DefaultTableModel(data,cn);
        _dataNiceTable.setModel(dtm);
        throw e;
      }
      finally
      {
      // Cleared on every outcome so that the next header click or sort2 call is accepted.
      _mdl.setSorting(false);
      }
      return null;
    }
    @Override
    protected void doCancel()
    {
      // Marks the model cancelled, then disables the table and shows a wait cursor before the base
      // cancel runs.
      _mdl.setCancelled(true);
      _dataNiceTable.setEnabled(false);
      DataViewerPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      super.doCancel();
    }

  }
  
  // launches a thread that fetches in the data and displays it
  void launchProcess(ODMrResultSetTableModel mdl, int i_fetch_size)
  {
    // Runs SortUIProgressRunnable behind a cancelable progress display; exceptions raised while
    // setting it up or starting it go to handleExceptionDetailed, not to the caller.
    try
    {
      SortUIProgressRunnable pr = new SortUIProgressRunnable(mdl, i_fetch_size);
      pr.setTitle(DataLrb.get("DATA_VIEWER_PROGRESS_RUNNING_QUERY"));
      pr.setMessage(DataLrb.get("DATA_VIEWER_PROGRESS_FETCHING_RESULTS"));
      pr.setCancelable(true);
      pr.start(true);
    }
    catch(Exception e)
    {
      ODMrResultSetTableModel.handleExceptionDetailed(e);
    }
  }

  
  
  /**
   * Interrupts any running sort first and closes the state last.
   */
  public void close()
  {
    ((ODMrResultSetTable)_dataNiceTable).interruptSorting(); 
    _state.close();
  }

  /**
   * A one-column model that holds a single row of status text; each show method replaces that row,
   * resets the row count and fires a data change.
   */
  public class LoadingTableModel extends GenericBaseTableModel
  {
    private Vector<String> _data = new Vector<String>();
    public static final int _COLUMN_NAME = 0;
    
    public LoadingTableModel( String status )
    {
      Vector<String> header = new Vector<String>();
      header.add("");
      // Row and column counts follow the sizes of _data and header, so the model starts with one
      // column and one row holding the given status.
      super.setColumnIdentifiers(header);

      _data.add(status);
      super.setRowCount(_data.size());
      super.setColumnCount(header.size());
    }

    @Override
    public Class<?> getColumnClass(int col)
    {
      return String.class;
    }

  
    public void showSelectionRequired()
    {
      _data.clear();
      String msg = DataLrb.get("DATA_VIEWER_EDITOR_SELECTION_REQUIRED");
      _data.add(msg);
      setRowCount(_data.size());
      fireTableDataChanged();
    }
    
    public void showLoading()
    {
      _data.clear();
      String msg = DataLrb.get("DATA_VIEWER_EDITOR_LOADING");
      _data.add(msg);
      setRowCount(_data.size());
      fireTableDataChanged();
    }
    public void showError( String text )
    {
      _data.clear();
      _data.add(text);
      setRowCount(_data.size());
      fireTableDataChanged();
    }
    /**
     * Only column 0 exists, and row must be within _data; a null status is returned as an empty
     * string.
     */
    public Object getValueAt( int row, int col )
    {
      assert ( col >= 0 && col < getColumnCount() ) : "column out of bounds!";
      assert ( row >= 0 && row < getRowCount() ) : "row out of bounds!";

      String status = _data.get(row);
      Object rtn = null;
      switch (col)
      {
        case _COLUMN_NAME: rtn = status; break;
        default: assert false : "Out of bounds"; break;
      }
      return rtn != null ? rtn : "";
    }
  }
 

}
