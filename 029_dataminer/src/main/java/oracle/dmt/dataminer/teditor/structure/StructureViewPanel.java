/*
 * Shows the column structure of one database table in a sortable grid, with a search field that
 * filters the rows by column name, data type, mining type or all fields. Until data arrives, the
 * grid holds a one-column LoadingTableModel that shows a loading, selection-required or error
 * sentence. Loading runs on SwingWorker threads against a StructureViewState, which owns the real
 * model and the filtering. The finished() callbacks then swap that model into the grid, reapply
 * any filter text and enable the filter. loadTable records the chosen table first, and its worker
 * compares that selection before and after loading so that results for a table no longer selected
 * are dropped. Every constructor must call initComponents, initRes and initUI in that order,
 * because initUI fills the titled container that initComponents creates.
 */
package oracle.dmt.dataminer.teditor.structure;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.TableChooserModel;
import oracle.dmt.dataminer.teditor.data.DataLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * widget for the Data Structure view
 */

public class StructureViewPanel extends DataMinerViewGUI
{
  /**
   * When true, initUI starts a background load at once and the grid says loading; when false, the
   * grid says a selection is required and nothing loads until loadTable is called.
   */
  boolean _loadFromNode = true;
  /**
   * Written by loadTable on the calling thread and read by LoadUISync on its worker thread, so
   * every access goes through a lock on SYN_SELECTED_TABLE.
   */
  TableChooserModel.TableRow _selectedTable = null;
  String   SYN_SELECTED_TABLE = "syn_selected_table";
  /**
   * These three names are used only when no context is given: initUI then builds the
   * StructureViewState from them.
   */
  private String _connectionName;
  private String _schemaName;
  private String _tableName;

  /**
   * completed hiding columns
   */
  private boolean _completedHiddenColumnsDefinition = false;

  /**
   * table
   */
  private GenericTable _table = new GenericTable();
  /**
   * find pane
   */
  private Component _findPane;
  /**
   * model showing loading, selection required or error messages
   */
  private LoadingTableModel loadingModel;

  /**
   * Holds the scrolling grid, its title label and a control bar with the filter field; the
   * GroupLayout in initComponents stretches it to fill the panel.
   */
  private ComponentWithTitlebar<JComponent> _jComponentWithToolBar; 
  /**
   * Created in initUI and used by every load, filter and close call, so no method that touches it
   * may run before initUI.
   */
  private StructureViewState _state;
  

  /**
   * Constructs a new StructureViewPanel
   * 
   * @param editor
   * @param context
   * @throws Exception
   */
  public StructureViewPanel(Editor editor,
                               Context context) throws Exception
  {
    super(editor, context);
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Constructs a new StructureViewPanel without an editor
   * 
   * @param context Current application context
   * @throws Exception
   */
  public StructureViewPanel(Context context) throws Exception
  {
    // No editor is passed; loading still follows the context node, because _loadFromNode keeps its
    // default of true.
    super(null, context);

    initComponents();
    initRes();
    initUI();
  }

  /**
   * Constructs a new StructureViewPanel without an editor
   * 
   * @param context Current application context
   * @param loadFromNode true to load the table from the context node
   * @throws Exception
   */
  public StructureViewPanel(Context context, boolean loadFromNode) throws Exception
  {
    super(null, context);
    // Must be assigned before initUI runs, since initUI reads it to choose the status sentence and
    // whether to start loading.
    _loadFromNode = loadFromNode;

    initComponents();
    initRes();
    initUI();
  }

  /**
   * Constructs a new StructureViewPanel for the given table
   * 
   * @param connectionName connection name
   * @param schemaName schema name
   * @param tableName table name
   * @throws Exception
   */
  public StructureViewPanel(String connectionName, String schemaName, String tableName) throws Exception
  {
    // The context is null, so initUI takes its else branch and builds the state from the three
    // names; loading still starts right away.
    super(null, null);
    _loadFromNode = true;
    _connectionName = connectionName;
    _schemaName = schemaName;
    _tableName = tableName;

    initComponents();
    initRes();
    initUI();
  }

  private void initComponents() 
  {
    _jComponentWithToolBar = new ComponentWithTitlebar<>();

    // Both axes place the container between default container gaps, with preferred sizes of 478 by
    // 151 that may grow without limit.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(_jComponentWithToolBar, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                            .addContainerGap()
                     )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(_jComponentWithToolBar, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                            .addContainerGap()
                     )
    );
  }
  
  /**
   * Field initializers run before any constructor body, so the filter field and the default
   * category exist by the time initUI runs.
   */
  private SearchField _jFilterCtl =  new SearchField();
  /**
   * These values match the order in which initializeControls adds the categories, but
   * translateSearchCategoryToConstant maps a category by its label, not by its position.
   */
  public static final int FILTER_STRUCTURE_ALL_OR = 0;
  public static final int FILTER_STRUCTURE_ALL_AND = 1;
  public static final int FILTER_STRUCTURE_COLUMN_NAME = 2;
  public static final int FILTER_STRUCTURE_COLUMN_DATA_TYPE = 3;
  public static final int FILTER_STRUCTURE_COLUMN_MINING_TYPE= 4;
  
  /**
   * Starts at column name to agree with _defaultSearchCategory, which initializeControls selects
   * in the field.
   */
  private int _currentSearchCategory = FILTER_STRUCTURE_COLUMN_NAME;
  private SearchCategory _defaultSearchCategory = new SearchCategory(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_NAME")); 
  
  @Override
  public void initRes()
  {
  }
  
  
  /**
   * initialize the UI
   */
  @Override
  public void initUI()
  {
    // A context gives a state tied to the IDE node; without one, the state is built from the
    // explicit connection, schema and table names.
    if (_context != null)
    {
      _state = new StructureViewState(_context, _loadFromNode);
    }
    else
    {
      _state = new StructureViewState(_connectionName, _schemaName, _tableName);      
    }

    // Marks the panel as loading; LoadUI.finished and LoadUISync.finished clear this flag.
    setLoading(true);

    // Puts the status model into _table before the table is wrapped in the scroll pane below.
    initializeControls(_loadFromNode); 
    
    JScrollPane spane = new JScrollPane(_table);
    
    _jComponentWithToolBar.setComponent(spane);
    _jComponentWithToolBar.setLabel(new JLabel(StructureLrb.get("TABLE_STRUCTURE_EDITOR_GRID_TITLE")));
            
    ControlBar cbar = new ControlBar();

    _findPane = createFindPane();
    cbar.add(_findPane);
    
    _jComponentWithToolBar.setControlBar(cbar);
    
    addListeners();
    
    // With _loadFromNode false, the grid keeps the selection-required sentence until loadTable is
    // called.
    if (_loadFromNode)
    {
      new LoadUI().start();
    }
  }
  
  public StructureViewState getState()
  {
    return _state;
  }
  /**
   * sets status of the columns model
   * 
   * @param status loading or waiting for selection
   */
  private void setLoadingStatus(boolean status)
  {
    // Acts only once a StructureViewTableModel is installed; while the LoadingTableModel is still
    // showing, as before the first successful load, the call does nothing.
    TableModel model = _table.getModel();
    if (model instanceof StructureViewTableModel)
    {
      if (status)
      {
        ((StructureViewTableModel)model).showLoading();
      }
      else
      {
        ((StructureViewTableModel)model).showSelectionRequired();
      }
    }
  }
  
  /** 
   * Load a single table
   * 
   * @param table table to load
   */
  public void loadTable(TableChooserModel.TableRow table)
  {
    // The selection is stored before the worker starts so the worker compares against it; a null
    // table stores null, and its worker abandons the load because getSelectedTable returns null.
    setLoading(true);
    enableControls(false);
    setSelectedTable(table);
    setLoadingStatus(table != null);
    // Each call starts a new worker; an older worker that is still running sees the new selection
    // and discards its own result.
    new LoadUISync((table != null)?table.getSchema():"", (table != null)?table.getTableName():"").start();
  }
  
  /**
   * gets the data model for the column information
   * 
   * @return columns data model
   */
  public StructureViewTableModel getColumnsTableModel()
  {
    return _state.getTableModel();
  }
  
  /**
   * gets the selected table
   * 
   * @return selected table
   */
  public TableChooserModel.TableRow getSelectedTable()
  {
    
    synchronized(SYN_SELECTED_TABLE)
    {
      return _selectedTable; 
    }
  }
  
  /**
   * sets the selected table
   * 
   * @param table selected table
   */
  public void setSelectedTable(TableChooserModel.TableRow table)
  {
    synchronized(SYN_SELECTED_TABLE)
    {
      _selectedTable = table;
    }
  }
  
  public void close()
  {
    // Release work is delegated entirely to the state.
    _state.close();
  }
  
  private void initializeControls(boolean loadFromNode)
  {
  
    // The model starts with the loading sentence; it is also kept in loadingModel so that LoadUI
    // can show an error in it later.
    loadingModel = new LoadingTableModel();
    _table.setModel(loadingModel);
    
    if (!loadFromNode)
    {
      loadingModel.showSelectionRequired();  
    }
    else
    {
      loadingModel.showLoading();
    }
    
    // Categories are added in the order of the FILTER_STRUCTURE constants, from all-or (0) to
    // mining type (4).
    _jFilterCtl.setStyle(SearchField.Style.FILTER);
    _jFilterCtl.addCategory(new SearchCategory(StructureLrb.get("TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_OR")));
    _jFilterCtl.addCategory(new SearchCategory(StructureLrb.get("TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_AND")));
    _jFilterCtl.addCategory(_defaultSearchCategory);
    _jFilterCtl.addCategory(new SearchCategory(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_DATA_TYPE")));
    _jFilterCtl.addCategory(new SearchCategory(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_MINING_TYPE")));
    _jFilterCtl.setSelectedCategory(_defaultSearchCategory);
    
    // The filter stays disabled until a load succeeds and enableControls(true) runs in a
    // finished() callback.
    this.enableControls(false);
  }
  
  
  /**
   * create the find pane.
   * 
   * @return find pane
   */
  protected Component createFindPane() 
  {
    JComponent findPane = new Box(BoxLayout.LINE_AXIS);
    
    findPane.setName("Find");
    
    // Adds two pixels above and below the field and none at the sides.
    findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    findPane.add(_jFilterCtl);
    
    // Keeps the field's own preferred height but fixes the width: preferred and maximum 200
    // pixels, minimum 120.
    Dimension pref = findPane.getPreferredSize();
    Dimension max = derive(pref, 200);
    Dimension min = derive(pref, 120);
    findPane.setPreferredSize(max);
    findPane.setMaximumSize(max);
    findPane.setMinimumSize(min);
    
    return findPane;
  } 
  
  /**
   * Derive a Dimension using the given Dimension, with an overriding
   * width.
   * 
   * @param org Dimension object containing desired height value
   * @param width width value to use in returned Dimension object
   * @return new Dimension using the height from the passed in object
   */
  private Dimension derive( Dimension org, int width ) 
  {
      // For example, org = (350, 24) with width 200 gives (200, 24).
      return new Dimension( width, org.height );
  }
   
  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("data_structure_viewer_help");
  }

  /**
   * set column widths
   * 
   * @param columnModel column model for the table
   */
  private void setColumnWidths(TableColumnModel columnModel)
  {
    // Preferred pixel widths for model columns 0 to 4; getColumn fails if the installed model has
    // fewer than five columns.
    columnModel.getColumn(0).setPreferredWidth(295);
    columnModel.getColumn(1).setPreferredWidth(100);
    columnModel.getColumn(2).setPreferredWidth(100);
    columnModel.getColumn(3).setPreferredWidth(80);
    columnModel.getColumn(4).setPreferredWidth(80);
    columnModel.getColumn(4).setPreferredWidth(80);
  }
  
  
  /**
   * update table with content from data model
   */
  private void setupTable(StructureViewTableModel model)
  {
    // Called after each load and each filter run, so the grid always shows the latest model,
    // sorted on column 6.
    _table.setModel(model);
    _table.setSorted(true);
    _table.setSortColumn(6, true);
    
    // With auto-resize off, the preferred widths set below are kept and the scroll pane scrolls
    // sideways when the columns are wider than the view.
    _table.setAutoResizeMode(_table.AUTO_RESIZE_OFF);
    
    setColumnWidths(_table.getColumnModel());
      
    // The flag makes columns 4 and 5 hidden only on the first setup; later calls to setupTable
    // skip this step.
    if (!_completedHiddenColumnsDefinition)
    {
      _table.setHiddenColumns(new int[]{4, 5});
      _completedHiddenColumnsDefinition = true;
    }
  }
  
  
  /**
   * Enable/disable controls based on whether the data has been loaded
   */
  private void enableControls(boolean enable)
  {
    // The filter field is the only control here, so it alone follows the load state.
    _jFilterCtl.setEnabled(enable);
  }
  
  
  /**
   * add event listeners
   */
  private void addListeners()
  {
    // _jFilter add listener
    _jFilterCtl.addSearchListener(new SearchListener()
    {
      // On Enter, the field's currently selected category is used; on a category change, the
      // event's category is used; both then rerun the filter with the current text.
      public void searchPerformed(SearchEvent e)
      {
        String s = e.getSearchText();
        
        translateSearchCategoryToConstant(_jFilterCtl.getSelectedCategory());
        processFilter(s);
      }
    
      public void searchCategoryChanged(SearchEvent e)
      {
        translateSearchCategoryToConstant(e.getSearchCategory());
        String filterText = e.getSearchText();
        processFilter(filterText);
      }
    });
  }
  
  /**
   * Stores the FILTER_STRUCTURE_XXX constant for the given category
   * as the current search category.
   * 
   * @param searchCategory
   * @return always -1
   */
  private synchronized int translateSearchCategoryToConstant(SearchCategory searchCategory)
  {
    // The label is compared with the same StructureLrb strings that initializeControls used for
    // the categories, so the two must match; if no label matches and assertions are off,
    // _currentSearchCategory keeps its old value.
    int filteredSearchIndex = -1;
    if (searchCategory.getLabel().equals(StructureLrb.get("TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_OR")))
    {
      _currentSearchCategory = FILTER_STRUCTURE_ALL_OR;
    }
    else if (searchCategory.getLabel().equals(StructureLrb.get("TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_AND")))
    {
      _currentSearchCategory = FILTER_STRUCTURE_ALL_AND;
    }
    else if (searchCategory.getLabel().equals(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_NAME")))
    {
      _currentSearchCategory = FILTER_STRUCTURE_COLUMN_NAME;
    }
    else if (searchCategory.getLabel().equals(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_DATA_TYPE")))
    {
      _currentSearchCategory = FILTER_STRUCTURE_COLUMN_DATA_TYPE;
    }
    else if (searchCategory.getLabel().equals(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_MINING_TYPE")))
    {
      _currentSearchCategory = FILTER_STRUCTURE_COLUMN_MINING_TYPE;
    }
    else
    {
      assert(false): "Invalid Search Category Code";
    }
    return filteredSearchIndex;
  }


  private void processFilter(String filterPattern)
  {
    try
    {
      // Filtering runs on the calling thread and replaces the grid model; if it throws, an error
      // dialog is shown and the previous model stays in the grid.
      StructureViewTableModel filteredModel = _state.getFilteredRows(filterPattern, _currentSearchCategory);
      this.setupTable(filteredModel);
    }
    catch (Exception exception1)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception1, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"), null);
    } 
  } // processFilter
  
  /**
   * Loads the table chosen through loadTable; _schema and _table record which table this worker
   * was started for.
   */
  private class LoadUISync extends SwingWorker
  {
    Exception _ex = null;
    /**
     * All LoadUISync instances lock on this one constant, so their loads run one at a time.
     */
    final static String _syncObject = "SyncObject";
    boolean _success = false;
    String _schema;
    String _table;
    /**
     * Set when the selection was cleared or changed to another table; finished() then drops the
     * result without any message.
     */
    boolean _abandon = false;
   
    public LoadUISync(String schema, String table)
    {        
        super();
        _schema = schema; _table = table;
    }
    
    public Object construct()
    {
      try
      { 
          // For example, if table A is selected and then B before A's load ends, A's worker finds
          // B on its second check and abandons; B's worker then takes the lock, finds a match and
          // loads B.
          synchronized(_syncObject)
          {
              TableChooserModel.TableRow table = getSelectedTable();
              
              if (table == null)
              {
                  _abandon = true; _success = false;
              }
              else if (table.getSchema().compareTo(_schema) == 0
                       && table.getTableName().compareTo(_table) == 0)
              {
                  // Points the state at this worker's table before load; the selection is read
                  // again afterwards because it may change while load runs.
                  _state.setTableName(_schema, _table); 
                  _state.load();
                  table = getSelectedTable();
                  if (table == null)
                  {
                    _abandon = true;
                  }
                  else if (table.getSchema().compareTo(_schema) == 0
                           && table.getTableName().compareTo(_table) == 0)
                  {
                    _success = true;  
                  }                  
                  else
                  {
                    _abandon = true;   
                  }
              }
              else
              {
                  _abandon = true; _success = false;
              }
          }
      }
      catch (Exception ex1)
      {
        // A load error clears _abandon so that finished() reports the error instead of dropping
        // it.
        _ex = ex1;
        _success = false;
        _abandon = false;
      }
      return ( _state );
    }
  
    public void finished()
    {
        // Cleared first, so every branch below, including the early returns, ends the loading
        // state.
        setLoading(false);
        try
        {
            if (_abandon)
            {
                // just ignore this data
                return;
            }
            // failure case
            if ((_success == false) || (_ex != null))
            {
                // An empty table name means no table was selected, so the model shows the
                // selection-required sentence instead of an error.
                if ((_success == false) && (_table.compareTo("") == 0))
                {
                    _state.getTableModel().showSelectionRequired();
                }
                else
                {
                    if (_state.getTableModel() != null)
                    {
                      _state.getTableModel().setFailedStatus();
                      setupTable(_state.getTableModel());
                    }  
                    if (_ex != null)
                    {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"), null);
                    }
                    else
                    {
                      MessageDialog.error(Ide.getMainWindow(), null, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"));
                    }
                } 
                return;
            }
            
            // check the current final consistency case
            TableChooserModel.TableRow table = getSelectedTable();
            // Checked again on the event thread; if the selection changed after construct() ended,
            // the grid is left as it was and the filter stays disabled.
            if (table.getSchema().compareTo(_schema) == 0)
            if (table.getTableName().compareTo(_table) == 0)
            {
                // now filter
                if (_jFilterCtl.getText().trim().length() > 0)
                {
                   // Reapplies the text already in the filter field so that a reload keeps the
                   // user's filter.
                   StructureViewTableModel filteredModel = _state.getFilteredRows(_jFilterCtl.getText(), _currentSearchCategory);
                   setupTable(filteredModel);  
                }
                else
                {
                   setupTable(_state.getTableModel());  
                }                
                // success
                enableControls(true);
                setLoaded(true);
            } // check the current final consistency case
        }
        catch (Exception exception1)
        {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception1, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"), null);
        }
    }
  }    

  /**
   * Runs the first load started by initUI; unlike LoadUISync, it does not compare against the
   * selected table.
   */
  private class LoadUI extends SwingWorker
  {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
        
    public LoadUI()
    {        
      super();
      _reload = false;      
    }
    
    public Object construct()
    {
      try
      {
        // Any exception leaves _success false and stores the exception, which finished() then
        // reports.
        _state.load();
        _success = true;
      }
      catch (Exception ex1)
      {
        _ex = ex1;
        _success = false;
      }
      return ( _state );
    }
  
    public void finished()
    {
        try
        {
            if (_success && (_ex == null))
            {
                // now filter
                
                if (_jFilterCtl.getText().trim().length() > 0)
                {
                   StructureViewTableModel filteredModel = _state.getFilteredRows(_jFilterCtl.getText(), _currentSearchCategory);
                   setupTable(filteredModel);  
                }
                else
                {
                   setupTable(_state.getTableModel());  
                }
                // success
                enableControls(true);
                setLoaded(true);
            } // success
            else
            {
                // The error sentence stays visible only if the state has no table model; otherwise
                // that model is marked failed and replaces the status model.
                loadingModel.showError(DataLrb.get("DATA_VIEWER_FAILURE_MESG_TRY_RERUN"));
                // failure case
                if (_state.getTableModel() != null)
                {
                    _state.getTableModel().setFailedStatus();
                    setupTable(_state.getTableModel());
                }
                if (_ex != null)
                {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG_TRY_RERUN"), null);
                }
                else
                {
                    MessageDialog.error(Ide.getMainWindow(), null, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"));
                }
            }
        }
        catch (Exception exception1)
        {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception1, StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"), StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"), null);
        }
        finally
        {
            // Runs even when a dialog throws, so the panel never stays in the loading state after
            // this worker ends.
            setLoading(false);
        }
    } // finish worker thread
    
    

  } // LoadUI
  
  /**
   * Single-column table model showing one status sentence.
   */
  public class LoadingTableModel extends GenericBaseTableModel
  {

    /**
     * Holds the one sentence on display; each change resets the row count to the size of _data so
     * the two stay equal.
     */
    private Vector<String> _data = new Vector<String>();
    
    public static final int _COLUMN_NAME = 0; // sentence from _data
    
    public LoadingTableModel()
    {
      super();
      Vector<String> columnIds = new Vector<String>();
      // Gives the grid a single column with a blank header.
      columnIds.add(" ");
      this.setColumnIdentifiers(columnIds);

      String _loadingSentence = DataLrb.get("DATA_VIEWER_EDITOR_LOADING");
      _data.add(_loadingSentence);

      this.setRowCount(_data.size());
      this.setColumnCount(columnIds.size());
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      return String.class;
    }
    
    /**
     * Each show method replaces the sentence and fires a data change so the grid repaints with the
     * new text.
     */
    public void showSelectionRequired()
    {
        _data.clear(); 
        String _loadingSentence = DataLrb.get("DATA_VIEWER_EDITOR_SELECTION_REQUIRED");
        _data.add(_loadingSentence);

        this.setRowCount(_data.size());
        this.fireTableDataChanged();   
    }
    
    
    public void showLoading()
    {
        _data.clear(); 
        String _loadingSentence = DataLrb.get("DATA_VIEWER_EDITOR_LOADING");
        _data.add(_loadingSentence);

        this.setRowCount(_data.size());
        this.fireTableDataChanged();   
    }
    
    public void showError(String errorSentence)
    {
        _data.clear(); 
        _data.add(errorSentence);

        this.setRowCount(_data.size());
        this.fireTableDataChanged(); 
    }
    
    @Override
    public Object getValueAt(int row, int column)
    {
      assert column >= 0 && (column < getColumnCount()) : "column out of bounds!";
      
      int _row = 0;
      if (row <= 0 || row >= this.getRowCount())
      {
          _row++;  
      }
      // A row outside zero to getRowCount() - 1 fails this assertion; with assertions disabled,
      // _data.get throws instead.
      assert row >= 0 && (row < this.getRowCount()) : "row out of bounds!";
      String rowData = _data.get(row);
      String columnData = null;
      switch (column)
      {
        case _COLUMN_NAME: columnData = rowData; break;
        default: assert (false) : "Out of bounds";
      }
 
      // A null cell value is returned as an empty string, so the grid never renders null.
      return (columnData != null)?columnData:"";
    }
    
  } // LoadingTableModel
}
