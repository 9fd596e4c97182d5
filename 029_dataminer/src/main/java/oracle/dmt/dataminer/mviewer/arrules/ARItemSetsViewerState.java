/*
 * Holds the loaded data behind one association rules item-sets viewer: the model identity, the
 * table model, the current and cached filter settings, and the global metrics. load() must run
 * first. It opens a connection, loads a ModelViewerState1, rejects models that are not association
 * rules, and builds the model, filters and table. It then loads the global metrics on a background
 * thread while the item sets load on the calling thread, joins that thread, rethrows any metrics
 * failure and marks the state loaded. reloadItemSets fetches again with the current filter into
 * the same table model.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.AssociationRules;
import oracle.dmt.dataminer.server.model.ItemSet;
import oracle.dmt.dataminer.server.model.ItemSetsFilterSetting;
import oracle.dmt.dataminer.server.model.RuleContentOption;
import oracle.ide.Context;
import oracle.ide.help.HelpInfo;

public class ARItemSetsViewerState
{
  /**
   * This flag becomes true only at the end of a load() that succeeds.
   */
  private boolean _loaded;
  private ARItemSetsTableModel _tableModel;
  private AssociationRules _model = null;
  private String _modelName;
  private String _userName;
  private Context _context;
  private ARGlobalMetrics _globalMetrics;
  private ItemSetsFilterSetting _filterSetting;
  /**
   * The cached filter is kept apart from the active one, and both start as new settings bound to
   * this state.
   */
  private ItemSetsFilterSetting _cachedFilterSetting;
  private ModelViewerState1 _modelViewerState1;
  private RuleContentOption _itemsetContentOption;
  
  public ARItemSetsViewerState(Context initContext)
  {
    assert initContext != null : "Context cannot be passed into constructor as a null.";
    _loaded = false;
    _context = initContext;
  }
  
  /**
   * This method needs load() to have completed, because it uses _model and _tableModel.
   */
  public ARItemSetsViewerState reloadItemSets() throws Exception
  {
    Connection conn = null;
    
    try
    {
      conn = Connections.getUniqueConnection(_context);
      
      loadItemSets(conn);
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      // A failure while closing is printed and swallowed, so it cannot replace the result or the
      // earlier exception.
      try
      {
        if (conn!=null)
          conn.close();
      }
      catch (Exception ex)
      {
        // ignore
        ex.printStackTrace();
      }
    }

    return this;
  }

  public ARItemSetsViewerState load() throws Exception
  {
    Connection conn = null;
    try
    {
      conn = Connections.getUniqueConnection(_context);
      // load state object
      _modelViewerState1 = new ModelViewerState1(_context);
      _modelViewerState1.load(conn);
      // A model that is not association rules is rejected here, before any field of this state is
      // set.
      if (!_modelViewerState1.getOdmModel().getModelGeneralDescription().isAssociationRulesModel())
      {
        throw new Exception(ARRulesLrb.get("RULE_VIEWER_UNRECOGNIZED_MODEL_TYPE"));
      }

      _model = new AssociationRules(_modelViewerState1.getUserName(), _modelViewerState1.getModelName());
      _modelName = _modelViewerState1.getModelName();
      _userName  = _modelViewerState1.getUserName();
      _filterSetting = new ItemSetsFilterSetting(this);
      _cachedFilterSetting = new ItemSetsFilterSetting(this);

      Vector rulesFull = new Vector();
      // The table starts with an empty Vector, and loadItemSets fills it below.
      this._tableModel = new ARItemSetsTableModel(rulesFull);

      this._globalMetrics = new ARGlobalMetrics(_context, this._model, this._userName, this._modelName);

      // The global metrics load on their own thread so that they overlap with the item-set query
      // made on conn.
      LoadGlobalMetrics loadGlobalMetrics = new LoadGlobalMetrics();
      loadGlobalMetrics.start();
      
      // load the item sets
      loadItemSets(conn);
  
      // wait for global metrics to load
      loadGlobalMetrics.join();
      
      // The join above makes the thread's stored exception visible here. A metrics failure is
      // thrown only after the item sets have loaded, and it leaves _loaded false.
      if (loadGlobalMetrics.getException() != null)
      {
        throw loadGlobalMetrics.getException();
      }

      _loaded = true;
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      try
      {
        if (conn!=null)
          conn.close();
      }
      catch (Exception ex)
      {
        // ignore
        ex.printStackTrace();
      }
    }

    return this;
  }

  public ARItemSetsTableModel getFilteredItemSets(String subString, int searchCategory) throws Exception
  {
    return this._tableModel.getFilteredItemSets(subString, searchCategory);
  }

  private void loadItemSets(Connection conn) throws Exception
  {
    Vector itemSetsFull = new Vector();
    
    // The fetch uses the current _filterSetting, so changing that setting and then calling
    // reloadItemSets changes the rows returned.
    itemSetsFull = _model.getItemSets(conn, _userName, _modelName, _filterSetting);

    // Clearing and refilling the same table model means views that hold it see the new rows; only
    // the clear fires a table event.
    this._tableModel.clearRows();
    this._tableModel.addRows(itemSetsFull);
  }

  /**
   * The background loader catches any failure and stores it instead of letting it end the thread,
   * so load() can rethrow it after the join.
   */
  private class LoadGlobalMetrics extends Thread
  {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    
    public LoadGlobalMetrics()
    {
    }
    
    public void run()
    {
      try
      {
        _globalMetrics.loadGlobalMetrics();
        _success = true;
      }
      catch (Exception ex)
      {
        _ex = ex;
        _success = false;
      }
    }
    
    public boolean isSuccessful()
    {
      return _success;
    }
    
    public Exception getException()
    {
      return _ex;
    }
  }

  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("ar_itemsets_help");
  }

  public void setFilterSetting(ItemSetsFilterSetting filterSetting)
  {
    this._filterSetting = filterSetting;
  }
  
  public ItemSetsFilterSetting getFilterSetting()
  {
    return this._filterSetting;
  }

  public ARItemSetsTableModel getTableModel()
  {
    return _tableModel;
  }

  public void clearRows()
  {
    this._tableModel.clearRows();
  }

  public void addRow(ItemSet row)
  {
    this._tableModel.addRow(row);
  }

  public void setCachedFilterSetting(ItemSetsFilterSetting evaluatedFilterSetting)
  {
    this._cachedFilterSetting = evaluatedFilterSetting;
  }
  
  public ItemSetsFilterSetting getCachedFilterSetting()
  {
    return _cachedFilterSetting;
  }

  public boolean isLoaded()
  {
    return _loaded;
  }

  public void setModel(AssociationRules _model)
  {
    this._model = _model;
  }

  public AssociationRules getModel()
  {
    return _model;
  }

  /**
   * This and the other metric accessors below use _globalMetrics, which is created only by load().
   */
  public Integer getTotalItemSetsCount()
  {
    return this._globalMetrics.getTotal_itemset_count();
  }

  /**
   * Returns the maximum support of the global metrics.
   */
  public Double getMaximumSupport()
  {
    return _globalMetrics.getMaximum_support_value();
  }
  
  public void setItemsetContentOption(
                                      RuleContentOption itemsetContentOption)
  {
    this._itemsetContentOption = itemsetContentOption;
    // The option is kept here and also pushed to the table model so that its ITEMS column is
    // redrawn.
    this._tableModel.setItemsetContentOption(itemsetContentOption);
  }
  
  public RuleContentOption getItemsetContentOption()
  {
    return this._itemsetContentOption;
  }

  public boolean isOnlyOneColumnNameInModelItems()
  {
    return this._globalMetrics.isOnlyOneColumnNameInModelItems();
  }

  public boolean isOnlyOneConstantValueInModelItems()
  {
    return this._globalMetrics.isOnlyOneConstantValueInModelItems();
  }

  public boolean isNoSubNameColumnsInModelItems()
  {
    return this._globalMetrics.isNoSubNameColumnsInModelItems();
  }

  public Integer getTotalNumberOfSingleOccuringItems()
  {
    return this._globalMetrics.getTotalNumberOfSingleOccuringItems();
  }
  
  public boolean isOnlyOneSubColumnNameInModelItems()
  {
    return this._globalMetrics.isOnlyOneSubColumnNameInModelItems();
  }
}
