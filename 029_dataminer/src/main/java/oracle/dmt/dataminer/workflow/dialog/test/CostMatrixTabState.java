/*
 * Keeps the state behind a tuning tab that sets up cost matrices for a set of classification test
 * results. After construction, load() must run before any other data access. It reads the
 * TuneState stored in the context, collects the distinct target values, seeds a working
 * CostMatrixInfo from the default tuning cost and builds one CostData per result. It then wraps
 * those entries, sorted by name, in a CostTuneTableModel. Edits flow back either through
 * setTuneCostMatrix, which converts to CostMatrixType and flags the entry as modified, or through
 * setCostMatrixInfo, which updates rows and columns of the working matrix.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.RowColumnValue;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.model.Attributes;
import oracle.ide.model.Element;

public class CostMatrixTabState
{
  /**
   * Source of the test results; load() asks it again, so results changed after construction are
   * still picked up.
   */
  private SharedTestEditorState _parentTestViewerState;

  public SharedTestEditorState getParentTestViewerState()
  {
    return this._parentTestViewerState;
  }

  /**
   * constructor
   * @param parentDialogState, parent test viewer state
   * @param context
   */
  public CostMatrixTabState(SharedTestEditorState parentDialogState,
                            Context               context)
  {
    _parentTestViewerState = parentDialogState;
    _context         = context;
    _targetValues    = new Vector<String>();
    _costdata        = new TreeMap<String,CostData>();
    // Stays null until load() runs, so getCostTuneTableModel returns null before then.
    _costTableModel  = null;

    _testResults     = _parentTestViewerState.getTestResults();
  }//CostMatrixTabState


  /**
   * initialize the model data
   * This method must be called before accessing this pane's data/model.
   * @throws Exception
   */
  public void load() throws Exception
  {
    // The TuneState is fetched from the context, so the caller must have stored it under this key;
    // loadCostData reads it the same way.
    TuneState state_bag = (TuneState)_context.getProperty("TUNE_STATE");

    _targetValues.clear();

    _testResults = _parentTestViewerState.getTestResults();

    // Gathers target values across all results without duplicates, in first-seen order. Each
    // result must be a ClassTestResult for the cast to hold. For example, results with {A,B} and
    // {B,C} give A, B, C.
    Iterator iter = _testResults.iterator();
    while(iter.hasNext())
    {
      ClassTestResult test_result = (ClassTestResult)iter.next();

      for(String value: test_result.getTargetValues())
      {
        if(!_targetValues.contains(value))
        {
          _targetValues.add(value);
        }
      }
    }//while

    // Needs at least one target value overall, since Vector.get(0) throws on an empty list; in the
    // example above, A becomes the selection.
    setSelectedTargetValue(_targetValues.get(0)); // default

    _cInfo = convertToCostMatrixInfo(state_bag.getDefaultTuningCost());

    // Runs last because it iterates the _testResults just refreshed above.
    loadCostData();
  }

  /**
   * load the cost data which is the set of the tuning cost saved in the tuning state
   * @throws Exception
   */
  private void loadCostData() throws Exception
  {
    TuneState state_bag = (TuneState)_context.getProperty("TUNE_STATE");
    Iterator iter = _testResults.iterator();
    while(iter.hasNext()) //test result
    {
      TestResult        test_result = (TestResult)iter.next();
      String            name        = test_result.getName();
      // The result name is both the key for the saved tuning cost and the map key, so two results
      // with one name leave only the later entry.
      CostMatrixType    cost        = state_bag.getTuningCost(name);
      CostData          costData    = new CostData(test_result.getMiningAlgorithm(),test_result.getCreationTime(),cost);
      _costdata.put(name,costData);
    }//while

    // The model receives the map itself, so later setCostMatrix or setModified calls on its
    // entries show through the table.
    _costTableModel = new CostTuneTableModel(state_bag,_costdata);
  }//loadCostData


  /**
   * generic function to convert CostMatrixType class to the internal CostMatrixInfo class
   * @param cmt
   */
  private CostMatrixInfo convertToCostMatrixInfo(CostMatrixType cmt)
  {
    CostMatrixInfo cmi = new CostMatrixInfo(CostMatrixInfo._NONE);

    List items = cmt.getItem();

    // A null or empty item list yields the empty matrix created with _NONE.
    if( (items!=null) && (items.size()>0) )
    {
      Iterator iter = items.iterator();
      while(iter.hasNext())
      {
        CostMatrixType.Item item = (CostMatrixType.Item)iter.next();
        cmi.put(item.getActual(), item.getPredict(), BigDecimal.valueOf(item.getCost()));
      }
    }//if
    return cmi;
  }//convertToCostMatrixInfo


  /**
   * generic function to convert internal cmi class to CostMatrixType class
   * @param cmi
   */
  private CostMatrixType convertToCostMatrixType(CostMatrixInfo cmi)
  {
    CostMatrixType cmt   = new CostMatrixType();
    List           items = cmt.getItem();

    // Emits one item per cell, with the row key as actual and the column key as predict, so two
    // target values give 2 x 2 = 4 items. The keys must be Strings for the casts.
    for (int i=0; i<cmi.getRowCount(); i++)
    {
      for (int j=0; j<cmi.geColumnCount(); j++)
      {
        RowColumnValue rcv  = cmi.getRowColumnValue(i,j);
        CostMatrixType.Item item = new CostMatrixType.Item();
        item.setActual((String)rcv._row);
        item.setPredict((String)rcv._col);
        item.setCost(rcv._value.doubleValue());
        items.add(item);
      }
    }
    return cmt;
  }//convertToCostMatrixType


  /**
   * dealing with the cost table
   */
  public class CostData implements Element
  {
    private String _algorithm;
    private Date _creation_date;
    private CostMatrixType _costMatrix = null;
    /**
     * Set to true only through setModified, which setTuneCostMatrix calls after each edit.
     */
    private boolean _modified = false;
    private String _label;

    public CostData(String algorithm, Date creation_date, CostMatrixType costMatrix)
    {
      _algorithm = algorithm;
      _creation_date = creation_date;
      _costMatrix = costMatrix;
    }

    public void setLabel(String label)
    {
      _label = label;
    }

    /**
     * A leaf element: it has no children, attributes or data, and only the short label set by
     * setLabel carries text.
     */
    public boolean mayHaveChildren()
    {
      return false;
    }

    public Iterator<Element> getChildren()
    {
      return null;
    }

    public Attributes getAttributes()
    {
      return null;
    }

    public Object getData()
    {
      return null;
    }

    public String getShortLabel()
    {
      return _label;
    }

    public String getLongLabel()
    {
      return "";
    }

    public Icon getIcon()
    {
      return null;
    }

    public String getToolTipText()
    {
      return "";
    }

    public String toString()
    {
      return "";
    }

    public String getAlgorithm()
    {
      return _algorithm;
    }

    public Date getCreationDate()
    {
      return _creation_date;
    }

    public CostMatrixType getCostMatrix()
    {
      return _costMatrix;
    }

    public void setCostMatrix(CostMatrixType createCostMatrixType)
    {
      _costMatrix = createCostMatrixType;
    }

    public void setModified(boolean b)
    {
      _modified = b;
    }

    public boolean isModified()
    {
      return _modified;
    }
  }//public class CostData implements Element

  public class CostTuneTableModel extends GenericBaseTableModel
  {
    /**
     * Column indexes follow the order in which the constructor adds the names to _colNames.
     */
    public static final int RESULT_NAME              = 0;
    public static final int TUNE                     = 1;
    public static final int ALGORITHM                = 2;
    public static final int CREATION_DATE            = 3;

    protected Vector<String>             _colNames;
    protected Map<String,CostData> _costdata   = null;
    private TuneState               _tuneState;
    private final String LOADING  =  TestViewerLrb.get("LOADING");
    private String TUNE_NONE      =  PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_NONE");
    private String TUNE_BENEFIT   =  PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_BENEFIT");
    private String TUNE_COST      =  PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_COST");
    private String TUNE_ROC       =  PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_ROC");
    private String TUNE_LIFT      =  PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_LIFT");
    private String TUNE_PROFIT    =  PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_PROFIT");

    public CostTuneTableModel()
    {
      this(null, null);
    }


    public CostTuneTableModel(TuneState ts, Map<String,CostData> costData)
    {
      _colNames    = new Vector<String>();
      _colNames.add(TestViewerLrb.get("RESULT_NAME"));
      _colNames.add(PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"));
      _colNames.add(TestViewerLrb.get("ALGORITHM"));
      _colNames.add(TestViewerLrb.get("CREATION_DATE"));

      setColumnIdentifiers(_colNames);
      _costdata = costData;
      // A null map means results are still loading, so a single placeholder row is shown.
      setRowCount(_costdata==null ? 1 : costData.size());
      setColumnCount(_colNames.size());

      _tuneState = ts;
    }//CostTuneTableModel


    public String getColumnName(int index)
    {
      return _colNames.get(index);
    }

    public Class getColumnClass(int columnIndex)
    {
      // Takes the type from row 0's value, so CREATION_DATE reports Date; when that value is null
      // it falls back to String.
      if(getValueAt(0,columnIndex) != null)
      {
        return getValueAt(0,columnIndex).getClass();
      }
      return String.class;
    }//getColumnClass

    public Object getValueAt(int row, int column)
    {
      // In the placeholder row only the first column shows the loading text.
      if (_costdata==null)
        return (column == 0) ? LOADING : null;

      // Rows follow the TreeMap's sorted key order, rebuilt on each call, so row 0 is the
      // alphabetically first result name.
      Object[] obj = _costdata.keySet().toArray();
      String testResultName = (String)obj[row];
      CostData cost = _costdata.get(obj[row]);

      if(column == RESULT_NAME)
      {
        return testResultName;
      }
      else if(column == ALGORITHM)
      {
        return cost._algorithm;
      }
      else if(column == CREATION_DATE)
      {
        return cost._creation_date;
      }
      else if(column == TUNE)
      {
        // The first predicate that holds decides the label, tested in this order; when none holds,
        // the cell is null.
        if(_tuneState.isTuningNone(testResultName))
          return TUNE_NONE;
        else if(_tuneState.isTuningBenefit(testResultName))
          return TUNE_BENEFIT;
        else if(_tuneState.isTuningCost(testResultName))
          return TUNE_COST;
        else if(_tuneState.isTuningCustomROC(testResultName))
          return TUNE_ROC;
        else if(_tuneState.isTuningCustomLift(testResultName))
          return TUNE_LIFT;
        else if(_tuneState.isTuningCustomProfit(testResultName))
          return TUNE_PROFIT;
      }
      return null;
    }
  }//CostTuneTableModel


  public void setSelectedTargetValue(String selectedTargetValue)
  {
    _selectedTargetValue = selectedTargetValue;
  }

  public String getSelectedTargetValue()
  {
    return _selectedTargetValue;
  }

  public CostTuneTableModel getLoadingCostTableModel()
  {
    // With a null map this model has one row reading the loading text.
    return new CostTuneTableModel();
  }
  public CostTuneTableModel getCostTuneTableModel()
  {
    return _costTableModel;
  }


  public Vector<String> getTargetValues()
  {
    return _targetValues;
  }


  public void setSelectedTestResult(String selectedTestResultID)
  {
    _selectedTestResult = selectedTestResultID;
  }


  public String getSelectedTestResult()
  {
    return _selectedTestResult;
  }

  public Context getContext()
  {
    return _context;
  }

  public TestResult getSelectedTestResultObj()
  {
    // Linear search by name; gives null when nothing matches, including when no result is
    // selected.
    Iterator iter = _testResults.iterator();
    while(iter.hasNext())
    {
      TestResult test_result = (TestResult)iter.next();

      if(test_result.getName().equals(getSelectedTestResult()))
        return test_result;
    }
    return null;
  }

  public void setTuneCostMatrix(String testResultID, CostMatrixInfo cost)
  {
    // testResultID must be a key that load() put in the map, as a missing key yields null here.
    CostData costData = _costdata.get(testResultID);
    costData.setCostMatrix(convertToCostMatrixType(cost));
    costData.setModified(true);
  }


  public CostMatrixInfo getTuneCostMatrixInfo(String testResultID)
  {
    CostMatrixType cmt = getTuneCostMatrix(testResultID);
    // Reads the stored CostMatrixType and converts it into a new CostMatrixInfo; edits to that
    // object do not reach the stored entry until setTuneCostMatrix is called.
    return convertToCostMatrixInfo(cmt);
  }

  public CostMatrixType getTuneCostMatrix(String testResultID)
  {
    CostData costData = _costdata.get(testResultID);
    return costData.getCostMatrix();
  }
  
  private Context             _context;
  private List<TestResult>     _testResults;
  private Vector<String>       _targetValues;
  private String               _selectedTargetValue;
  private String               _selectedTestResult;
  private CostMatrixInfo _cInfo;
  /**
   * A TreeMap, so the table rows come out sorted by result name.
   */
  private TreeMap<String,CostData>     _costdata;
  private CostTuneTableModel      _costTableModel;

  /**
   * store the internal cost information in the cmi class in the cInfo field
   * @param asColumn
   * @param name
   * @param defaultCost
   */
  public void setCostMatrixInfo(String name, boolean asColumn, double defaultCost)
  {
    // BigDecimal.valueOf(double) uses the double's canonical string form, so 0.1 stays
    // 0.1, matching values loaded through convertToCostMatrixInfo.
    BigDecimal bd = BigDecimal.valueOf(defaultCost);

    // asColumn chooses whether name refers to a column or a row of _cInfo, which load() must
    // already have set.
    if (asColumn)
      _cInfo.updateColumn(name, bd);
    else
      _cInfo.updateRow(name, bd);
  }

  /**
   * 
   * @return the cInfo which stores the internal cost information in the cmi class
   */
  public CostMatrixInfo getCostMatrixInfo()
  {
    // Returns the working object itself, so changes made by setCostMatrixInfo are visible to any
    // holder.
    return _cInfo;
  }
}//class CostMatrixTabState
