/*
 * Holds the data behind a model settings viewer: a general tree-table, an attribute signature
 * table, target values, a cost matrix and a weights table for one mining model. The constructor
 * records the context and whether its node is a ModelNode; load() then opens one connection, loads
 * ModelViewerState1 first, and uses that model's description to decide which attribute,
 * cost-matrix, target-value and weights steps run. Placeholder table models with a status message
 * can stand in while loading, and loadTree, reloadAttributes and the algorithm checks for
 * ModelNode contexts rely on load having run first.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.dataminer.controls.BaseCostMatrixDataProvider;
import oracle.dmt.dataminer.controls.CostMatrixDataProvider;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.LoadingCostMatrixDataProvider;
import oracle.dmt.dataminer.controls.MatrixInfo;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.controls.ReadOnlyCostMatrixModel;
import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.model.Classification;
import oracle.dmt.dataminer.server.model.MiningAttributeInfo;
import oracle.dmt.dataminer.server.model.MiningModelAttributes;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.server.model.TargetPriorsPredictionSet;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TargetValues;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.jdbc.OracleTypes;

/**
 * This class is intended to hold environment state of the viewer. i.e., selected table/treenodes, model details,
 * statistics, insights etc. It is designed to be viewer type specific.
 */
public class SettingsViewerState
{
  /**
   * Creates an instance of <code>SettingsViewerState</code> passing the appropriate context there
   * are two possible contexts:
   *
   * 1) Server-side context from ACTIVE MODEL node (located in the Connections tree).
   * 2) Client-side context from NONACTIVE MODEL node (located on the Mine Workflow canvas).
   * @param context a context object which must be one of two types (ACTIVE or NONACTIVE MODEL node)
   */
  public SettingsViewerState(Context context)
  {
    // Asserts run only when the JVM has assertions enabled, so a null context otherwise fails with
    // a NullPointerException on the next line that reads it.
    assert (context!=null): "Context cannot be passed into constructor as a null.";
    _loaded = false;
    _context = context;
    _treetableModel = new SettingsViewerGeneralTreeTableModel();

    // Set boolean and reference to server context
    if (_context.getNode() instanceof ModelNode) {
      _loadFromServer = true;
      _serverContext = context;
    }
  }

  /**
   * Preloads temp "Status" node.
   * @param status status text .. e.g., "Loading..."
   */
  public void loadTempStatusTreeTable(String status) {
    _treetableModel.loadTempStatusNode(status);
  }

  /**
   * The placeholder shows the status text in cell (0,0) and blank strings in every other cell.
   */
  public ReadOnlyCostMatrixModel createDummyCostMatrix(String status) {
    return new LoadingStatusCostMatrix(new LoadingCostMatrixDataProvider(),status);
  }

  /**
   * The caller owns the returned connection; load and reloadAttributes close it in their finally
   * blocks.
   */
  private Connection getConnection() throws Exception {
    if (_loadFromServer) {
      return Connections.getUniqueConnection(_serverContext);
    } else {
      return Connections.getUniqueConnection(_context);
    }
  }

  /**
   * Only ANModelNode contexts count as anomaly models, which load uses to skip the target
   * attribute and target values.
   */
  public boolean isAnomaly() {
    // Returns false when the context node is not an anomaly model node, e.g. for a workflow
    // canvas node.
    Node node = _context.getNode();
    if(node instanceof ANModelNode) {
      return true;
    }
    return false;
  }

  /**
   * Reads _signatureTableModel, so it must follow a successful loadAttributes; load calls both in
   * one try block, so a failed attribute load skips this call.
   */
  private void loadTargetAttribute() {
    String targetAttributeName = _signatureTableModel.getTargetAttributeName();
    _modelViewerState1.getModelDesc().setTargetAttributeName(targetAttributeName);
  }

  public SettingsViewerState load() throws Exception {
    Connection connection = null;
    Exception loadErr = null;
    try
    {
      connection = getConnection();

      // Loaded before everything else because isAR, isAI and isClassification read its model
      // description when loading from the server.
      _modelViewerState1 = new ModelViewerState1(_context);
      _modelViewerState1.load(connection);

      try
      {
        // Association-rules and attribute-importance models skip the attribute step; outside
        // server mode both checks return false, so attributes are loaded.
        if (!(isAR() || isAI()))
        {
          loadAttributes(connection, _modelViewerState1.getUserName(), _modelViewerState1.getModelName());
          if (!(isAnomaly()))
          {
            loadTargetAttribute();
          }
        }
      }
      catch (Exception e)
      {
        loadErr = e;
      }
      
      // isClassification returns false outside server mode, so the cost matrix, target values and
      // weights are loaded only for ModelNode contexts.
      try
      {
        if (isClassification())
        {
          loadCostMatrix(connection, _modelViewerState1.getUserName(), _modelViewerState1.getModelName());
          if (!(isAnomaly()))
            {
            loadTargetValues(connection, _modelViewerState1.getUserName(), _modelViewerState1.getModelName());
            }
          }
        }
      catch (Exception e)
        {
        loadErr = e;
        }

      try
      {
        if (isClassification())
        {
          loadWeights(connection, _modelViewerState1.getUserName(), _modelViewerState1.getModelName());
        }
      }
      catch (Exception e)
      {
        loadErr = e;
      }

      // Each catch above overwrites loadErr, so when several steps fail only the last error is
      // rethrown; the finally block still closes the connection first.
      if (loadErr != null) {
        _loaded = false;
        throw loadErr;
      }
      // Set only when every step succeeded; the weights and cost-matrix getters assert on this
      // flag.
      _loaded = true;
    } catch(Exception e) {
      throw e;
    } finally {
      try {
        if (connection!= null) {
          connection.close();
        }
      } catch(Exception e) {
        // no-op
      }
    }
    return this;
  }

  /**
   * Reads the model loaded by load(), so calling it earlier fails on a null _modelViewerState1.
   */
  public void loadTree() {
    _treetableModel.loadTree(_modelViewerState1.getOdmModel());
  }

  /**
   * Returns max property-value string length for internal alignment purposes.
   * @return max property-value string length
   */
  public int getMaxStringLength() {
    return _treetableModel.getMaxStringLength();
  }

  /**
   * Rebuilds only the signature table from a fresh connection; it needs a prior load() for the
   * user and model names and leaves the target attribute unchanged.
   */
  public SettingsViewerState reloadAttributes() throws Exception
  { Connection connection = null;
    try
    {
      connection = getConnection();

        loadAttributes(connection, _modelViewerState1.getUserName(), _modelViewerState1.getModelName());

    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      try
      {
        if (connection!= null)
        {
          connection.close();
        }
      }
      catch (Exception e)
      {
        // no-op
      }
    }
    return this;
  }

  /**
   * Builds the TargetValues list from the model's prediction set; an empty set leaves
   * _targetValues untouched, so getTargetValues can return null.
   */
  private void loadTargetValues(Connection conn, String userName, String modelName) throws Exception {

    Classification classification = new Classification();
    Vector predictions = classification.getTargetValuePredictionSet(conn, userName, modelName);
      boolean number = false;

      // The first prediction's SQL type decides for the whole set: VARCHAR or CHAR means strings,
      // any other type means numbers.
      if (predictions.size() > 0)
      {
        if ((((TargetPriorsPredictionSet)predictions.get(0)).getPredictionDataType() == OracleTypes.VARCHAR) || 
            (((TargetPriorsPredictionSet)predictions.get(0)).getPredictionDataType() == OracleTypes.CHAR))
        {
          number = false;
        }
        else {
          number = true;
        }

        ArrayList values = new ArrayList();
        ArrayList list = new ArrayList();
        TargetValues targetValues = new TargetValues();
  
        for (Iterator i = predictions.iterator(); i.hasNext();)
        {
          TargetPriorsPredictionSet prediction = (TargetPriorsPredictionSet)i.next();
          // Numeric predictions are cast to BigDecimal and stored as Double, e.g. predictions 0, 1
          // and 2 become the number list [0.0, 1.0, 2.0].
          if((number)) {
              list.add(new Double(((BigDecimal)prediction.getPrediction()).doubleValue()));
          }
          else
          {
            values.add((String)prediction.getPrediction());
          }
        }   
        if(number) {
          targetValues.getTargetValueNumber().addAll(list);
        } else {
          targetValues.getTargetValueString().addAll(values);
        }
        _targetValues = targetValues;
      }
  
  }
  
  /**
   * Combines the workflow's own attribute list for the model with the attribute metadata read from
   * the database to build the signature table model.
   */
  private void loadAttributes(Connection connection, String userName, String modelName) throws Exception {
    // Retrieve model instance upon which to derive of attribute metadata settings
    ModelType type = null;
    MiningAttributes userDefinedSetAttrList = null;
    Node node = _context.getNode();
    // The attribute list comes from the enclosing workflow's mining model named modelName; for any
    // node that is not a BaseTreeNode the list stays null and the check below throws.
    if (node instanceof BaseTreeNode) {
      // Obtain the MiningAttributes list from Workflow model
      WorkflowNode workflowNode = (WorkflowNode) ((BaseTreeNode) node).getParent().getAncestor(WorkflowNode.class);
      type = (ModelType) workflowNode.getWorkflowModel().getAllMiningModels().get(modelName);
      userDefinedSetAttrList =  type.getInputMiningData().getMiningAttributes();
    }

    if (userDefinedSetAttrList == null) {
      throw new Exception(SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"));
    }
    // Retrieve model attribute metadata settings from Model itself
    Object o = null;
    // The workflow's mining attributes are passed along with the user and model names to fetch the
    // model's attribute metadata.
    MiningModelAttributes MiningAttributes = oracle.dmt.dataminer.server.model.Model.getMiningModelAttributes(connection,
                                                                                                              userName,
                                                                                                              modelName,
                                                                                                              userDefinedSetAttrList.
                                                                                                              getMiningAttribute());
    // Each missing piece raises the same localized failure message, leaving _signatureTableModel
    // as it was.
    if (MiningAttributes==null) {
      throw new Exception(SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"));
    }

    Vector miningAttributeInfos = MiningAttributes.getAttributes();
    if (miningAttributeInfos==null) {
      throw new Exception(SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"));
    }
    _signatureTableModel = new SettingsViewerSignatureTableModel(miningAttributeInfos);
  }

  /**
   * Never throws: a missing, non-cost-matrix or empty result, or any exception, leaves
   * _costMatrixModel null, so getCostMatrix may return null after a successful load.
   */
  private void loadCostMatrix(Connection connection, String userName, String modelName) {
    try {
      // Retrieve cost-matrix info
      CostMatrixInfo cminfo = oracle.dmt.dataminer.server.model.Model.getModelCostMatrix(connection, userName, modelName);
      if ((cminfo!=null) && (cminfo.isCostMatrixTrue()) && (!(cminfo.isEmpty()))) {
        _costMatrixModel = new ReadOnlyCostMatrixModel(new CostMatrixDataProvider(cminfo));
      } else {
        _costMatrixModel = null;
      }
    } catch(Exception e) {
      e.printStackTrace();
      _costMatrixModel = null;
    }
  }


  /**
   * The weights slot holds different data per algorithm; every failure is printed and turns into a
   * null _weightsModel rather than an exception.
   */
  private void loadWeights(Connection connection, String userName, String modelName) throws Exception {
    if(isDT()){
      try {
        // Decision-tree models show their build cost matrix in the weights slot, which is why
        // createDummyWeightModel uses a cost-matrix placeholder for them.
        CostMatrixInfo cminfo = oracle.dmt.dataminer.server.model.Model.getModelBuildCostMatrix(connection, userName, modelName);
        if ((cminfo!=null) && (cminfo.isCostMatrixTrue()) && (!(cminfo.isEmpty()))) {
          _weightsModel = new ReadOnlyCostMatrixModel(new CostMatrixDataProvider(cminfo));
        } else {
          _weightsModel = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
        _weightsModel = null;
      }
    } else {
      // Retrieve weight info
      MatrixInfo wm = null;
      try {
        // SVM weights, Naive Bayes priors or GLM weights are fetched; any other algorithm leaves
        // wm null, so no weights model is shown.
        if(isSVM()) {
          wm = oracle.dmt.dataminer.server.model.Model.getSVMWeights(connection, userName, modelName);
        } else if(isNB()) {
          wm = oracle.dmt.dataminer.server.model.Model.getNBPriors(connection, userName, modelName);
        } else if(isGLM()) {
          wm = oracle.dmt.dataminer.server.model.Model.getGLMWeights(connection, userName, modelName);
        }
          
        if ((wm!=null) && (!(wm.isEmpty()))) {
          _weightsModel = new WeightModel(wm);
        } else {
          _weightsModel = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
        _weightsModel = null;
      }
    }
  }

  /**
   * In server mode the algorithm comes from the loaded model description, so load must have run;
   * otherwise the answer comes from _algorithm.
   */
  public boolean isSVM() {
    if (_loadFromServer) {
       return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isSupportVectorMachinesAlgorithm());
     } else {
       return isSVMRepository();
     }
  }


  public boolean isDT() {
    if (_loadFromServer) {
       return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isDecisionTreeAlgorithm());
     } else {
       return isDTRepository();
     }
  }

  /**
   * Outside server mode this always returns false.
   */
  public boolean isAR() throws Exception{
    if (_loadFromServer) {
      return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isAPrioriAssociationRulesAlgorithm());
    } else {
      return false;
    }
  }

  public boolean isAI() throws Exception{
    if (_loadFromServer) {
      return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isAttributeImportanceModel());
    } else {
      return false;
    }
  }

  public boolean isGLM() {
    if (_loadFromServer) {
      return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm());
    } else {
      return isGLMRepository();
    }
  }

  public boolean isNB() {
    if (_loadFromServer) {
      return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isNaiveBayesAlgorithm());
    } else {
      return isNBRepository();
    }
  }

  public boolean isClassification() throws Exception{
    if (_loadFromServer) {
      return (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel());
    } else { 
        return false;
    }
  } 


  /**
   * The repository helpers return false when _algorithm is null.
   */
  private boolean isDTRepository() {
    return _algorithm!=null ? ServerConstants.Algorithm.isDT(_algorithm) : false;
  }

  private boolean isSVMRepository() {
    return _algorithm!=null ? ServerConstants.Algorithm.isSVM(_algorithm) : false;
  }

  private boolean isNBRepository() {
    return _algorithm!=null ? ServerConstants.Algorithm.isNB(_algorithm) : false;
  }

  private boolean isGLMRepository() {
    return _algorithm!=null ? ServerConstants.Algorithm.isGLM(_algorithm) : false;
  }

  public SettingsViewerSignatureTableModel getSignatureTableModel() {
    return _signatureTableModel;
  }

  public GenericBaseTableModel getWeightsModel() {
    // The assertion only fires with assertions enabled; the value can be null when no weights were
    // found.
    assert (_loaded): "Accesing model weights prior to loading.";
    return _weightsModel;
  }

  public ReadOnlyCostMatrixModel getCostMatrix() {
    assert (_loaded): "Accesing model cost benefit info prior to loading.";
    return _costMatrixModel;
  }

  public SettingsViewerGeneralTreeTableModel getGeneralTreeTableModel() {
    return _treetableModel;
  }

  public MiningAttributeInfo getLastSelectedAttribute() {
    return _lastSelectedAttr;
  }

  /**
   * -1 clears the selection; any other value indexes the signature table's data vector, so it
   * needs a loaded signature table and an in-range row.
   */
  public void setLastSelectedAttribute(int selectedRow) {
    if (selectedRow==-1) {
      _lastSelectedAttr = null;
    } else {
      _lastSelectedAttr = (MiningAttributeInfo)_signatureTableModel.getDataVector().elementAt(selectedRow);
    }
  }
  
  public TargetValues getTargetValues()
  {
    return this._targetValues;
  }

  /**
   * Placeholder matrix that puts the status text in the top-left cell and blanks elsewhere while
   * the real data loads.
   */
  private class LoadingStatusCostMatrix  extends ReadOnlyCostMatrixModel {
    private LoadingStatusCostMatrix(BaseCostMatrixDataProvider dataprovider, String status) {
      super(dataprovider);
      _text = status;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      if ((rowIndex==0)&&(columnIndex==0)) {
        return _text;
      } else {
        return "";
      }
    }
    private String _text;
  }
  /**
   * Placeholder weights table of one row and two columns, with the message in the first cell.
   */
  private class LoadingWeightModel extends WeightModel {
    private LoadingWeightModel (String message) {
        super();
        _message = message;
        setColumnIdentifiers(_weight_columnNames);
        setRowCount(1);
        setColumnCount(WEIGHT_COLUMN_COUNT);
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex == 0 && columnIndex == 0) {
          return _message;
        }
        return "";
      }

      private String _message;
  }
  /**
   * Returns a placeholder of the same kind as loadWeights produces: a cost matrix for decision
   * trees, a weights table for the rest.
   */
  public GenericBaseTableModel createDummyWeightModel(String message) {
    if (isDT()) {
      return createDummyCostMatrix(message);
    } else {
      return new LoadingWeightModel(message);
    }
  }

  /**
   * Read-only two-column table over a MatrixInfo whose values list holds one NameValuePair per
   * row, giving the target value and its weight.
   */
  private class WeightModel extends GenericBaseTableModel {

    private MatrixInfo _pInfo;
    private WeightModel(MatrixInfo pInfo){
      _pInfo = pInfo;
      setColumnIdentifiers(_weight_columnNames);
      // Row count comes from the MatrixInfo; a null info gives an empty table.
      setRowCount(pInfo != null ? pInfo.getRowCount() : 0);
      setColumnCount(WEIGHT_COLUMN_COUNT);
    }

    /**
     * Used by LoadingWeightModel; _pInfo stays null, so getValueAt here would return null, which
     * is why the subclass overrides it.
     */
    private WeightModel(){}

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Read-only model; edits are ignored.
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Rows are checked against getRowCount only when assertions are enabled; values are read by
      // row index from the info's list.
      assert rowIndex>=0 && rowIndex < getRowCount() : "row out of bounds!";
      if (_pInfo == null)
        return null;
      String value = null;
      ArrayList list = _pInfo.getValues();
      if (list == null)
        return value;
      switch (columnIndex) {
        case WEIGHT_TARGET_VALUE:
          value = ((NameValuePair)list.get(rowIndex)).getName();
          break;
        case WEIGHT_VALUE:
          // The weight is stored as a BigDecimal and shown through NumericFormat.format with
          // arguments true and 8, then turned into a String.
          value = NumericFormat.format(((BigDecimal)((NameValuePair)list.get(rowIndex)).
                                                    getValue()).doubleValue(), true,
                                       8) + "";
          break;
        default:
          // Any column other than 0 or 1 falls through with value still null.
          assert (false): "Out of bounds column";
      }
      return value;
    }
  }

  private static final int WEIGHT_COLUMN_COUNT = 2;
  private static final int WEIGHT_TARGET_VALUE = 0;
  private static final int WEIGHT_VALUE = 1;

  /**
   * Header order must match WEIGHT_TARGET_VALUE (0) and WEIGHT_VALUE (1).
   */
  private static String[] _weight_columnNames = {DialogsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE"),
                                                 DialogsLrb.get("PERFORMANCE_WEIGHTS_WEIGHT_VALUE")};

  private SettingsViewerSignatureTableModel _signatureTableModel;
  private SettingsViewerGeneralTreeTableModel _treetableModel;
  private TargetValues _targetValues;
  private ModelViewerState1 _modelViewerState1;
  private ReadOnlyCostMatrixModel _costMatrixModel;
  private GenericBaseTableModel _weightsModel;
  private MiningAttributeInfo _lastSelectedAttr;
  private Context _context;
  private boolean _loaded;
  private String _algorithm;
  /**
   * False unless the constructor saw a ModelNode; it selects between the server description and
   * the repository helpers in every algorithm check.
   */
  private boolean _loadFromServer = false;
  private Context _serverContext = null;
}
