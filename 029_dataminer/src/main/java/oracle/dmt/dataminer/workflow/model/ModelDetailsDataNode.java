/*
 * Turns the mining models offered by connected parent ModelProvider nodes into a model-details
 * output spec and builds SQL from it. The spec holds a detail type, an algorithm, a mining
 * function, a list of model references and output columns, and it lives in the node's
 * ModelDetailsDataNodeType. validate either fills the spec automatically from compatible parent
 * models (auto spec "Yes") or keeps the user's models and marks each VALID or INVALID ("No"). It
 * then runs validateNodeRemoval, which adds warnings, sets node state and stores the SQL
 * expression. Every change is recorded through the undo filter under MODEL_DETAILS_MODELS or
 * SQL_EXPRESSION and applied through setProperty. Adding or removing a parent connection re-runs
 * these checks.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.server.model.MiningDetailsOutputType;
import oracle.dmt.dataminer.server.model.ModelDetailsExtract;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsPreferenceSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.MultiMap;

/**
 * Consumes models from parent ModelProvider nodes and exposes the chosen detail columns as its
 * attributes.
 */
public final class ModelDetailsDataNode extends AbstractTransformNode
  implements ModelConsumer {
  /**
   * Undo/property key for the whole ModelDetailsOutputType; setProperty replaces the node's output
   * object with the value given.
   */
  public static final String MODEL_DETAILS_MODELS =
    "modelDetailsModels";
  /**
   * Second key for the same output object; setProperty and getProperty treat it exactly like
   * MODEL_DETAILS_MODELS.
   */
  public static final String MODEL_DETAILS_OUTPUT_COLUMNS =
    "modelDetailsOutputColumns";
  public final String INFORMATIONAL_KEY_AUTOMATIC_SETTING =
    getClass().getName();

  /**
   * Property key for the node's SQL text; getProperty(ComplexProperty) answers it with the undo
   * entry's old data.
   */
  public static final String SQL_EXPRESSION =
    "SQL_EXPRESSION";
  /**
   * Sentinel value for SQL_EXPRESSION: passing it to setProperty regenerates the SQL instead of
   * storing the string itself.
   */
  public static final String SQL_EXPRESSION_GENERATE =
    "SQL_EXPRESSION_GENERATE";

  private static Preferences preferences = Preferences.getPreferences();
  /**
   * Read per node instance; its automatic setting decides the auto spec a new node starts with.
   */
  private ModelDetailsPreferenceSettings _modelDetailsPreferenceSettings =
    ModelDetailsPreferenceSettings.getInstance(preferences);

  public ModelDetailsDataNode(String name, NodeType nodeData, Context context) {
    super(name, nodeData, context);
  }

  /**
   * Gives a fresh node an empty spec: no models, no columns, no type. An empty model list is what
   * isNodeUndefined checks, so validate later takes its undefined branch.
   */
  protected void initNewInstance(Context context) {
    super.initNewInstance(context);

    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();
    ModelDetailsOutputType modelDetailsOutputType =
      new ModelDetailsOutputType();
    ModelDetailsOutputType.Models models = new ModelDetailsOutputType.Models();
    Attributes attributes = new Attributes();
    modelDetailsOutputType.setAttributes(attributes);
    modelDetailsOutputType.setModels(models);
    modelDetailsOutputType.setType(null);

    nodeType.setModelDetailsOutput(modelDetailsOutputType);
    nodeType.setCacheSettings(newCacheSettings());
    // "Yes" makes validate choose models itself; "No" keeps the user's models and only checks
    // them.
    if (_modelDetailsPreferenceSettings.getAutomaticSetting())
      modelDetailsOutputType.setAutoSpec(AutoSpecType.fromValue("Yes"));
    else
      modelDetailsOutputType.setAutoSpec(AutoSpecType.fromValue("No"));
  }

  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_MODEL_DETAILS_NODE_NAME");
  }

  /**
   * Compares only the first parent's supported mining function with the candidate's; with no
   * parents any node is compatible. Both the first parent and the candidate must be ModelProvider
   * instances or the casts throw.
   */
  public boolean areNodesCompatible(Node node) {
    int i = 0;
    List<AbstractNode> parentNodes = findParentNodes();
    boolean return_value = false;

    if (parentNodes.size() > 0) {
      return (((ModelProvider)parentNodes.get(0)).getMiningFunctionTypeSupported()
                                                 .equals(((ModelProvider)node).getMiningFunctionTypeSupported()) ? true :
              false);
    } else
      return_value = true;

    return (return_value);

  }

  /**
   * Accepts a link only from a ModelProvider whose mining function matches the current first
   * parent's.
   */
  @Override
  public boolean isAllowedConnectionFrom(Node node) {
    int i = 0;
    boolean return_value = false;

    if (node instanceof ModelProvider) {
      return (areNodesCompatible(node));
    }

    return (return_value);
  }

  /**
   * Builds the node's SQL from the stored type, models and columns and wraps it in a WITH clause.
   * Only for the two GLM row-diagnostics types does it collect table-to-model mappings from
   * RowDiagnosticsProvider parents; for every other type the map stays empty.
   */
  public String generateSQLExpression() {
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();
    java.util.Map<String, String> mapTableToModel =
      new HashMap<String, String>();
    boolean rdEnabled;
    List<AbstractNode> parents;

    // The stored type must be non-null here, since equals is called on it.
    rdEnabled =
        nodeType.getModelDetailsOutput().getType().equals(ModelDetailType.GLMC_ROW_DIAGNOSTICS) ||
        nodeType.getModelDetailsOutput().getType().equals(ModelDetailType.GLMR_ROW_DIAGNOSTICS);

    if (rdEnabled) {
      parents = findParentNodes();
      for (AbstractNode parent: parents) {
        if (parent instanceof RowDiagnosticsProvider) {
          // putAll into a HashMap means a later parent's entry replaces an earlier one with the
          // same table key.
          mapTableToModel.putAll(((RowDiagnosticsProvider)parent).getRowDiagnosticTables());
        }
      }
    }

    String sql =
      ModelDetailsExtract.generateSQL(nodeType.getModelDetailsOutput().getType(),
                                      nodeType.getModelDetailsOutput().getModels().getModel(),
                                      nodeType.getModelDetailsOutput().getAttributes().getAttribute(),
                                      mapTableToModel);

    String sqlWithWithClause = wrapExpressionInWithClause(sql);
    return sqlWithWithClause;
  }

  /**
   * Chooses the candidate list by detail type: linear SVM models for SVM coefficients, GLM
   * row-diagnostic models for row diagnostics, otherwise models matching the algorithm. It then
   * sets each current model VALID when a candidate has the same model id and node id, else
   * INVALID. The passed object is changed in place and returned.
   */
  public ModelDetailsOutputType validateModelCompatibilityNotAuto(ModelDetailsOutputType data) throws Exception {
    List<RefModelType>  currentModels = data.getModels().getModel();
    List<RefModelType>  returnedCompatibleModels;

    if (data.getType()==ModelDetailType.SVMC_COEFFICIENTS ||
        data.getType()==ModelDetailType.SVMR_COEFFICIENTS) {
      returnedCompatibleModels = getCompatibleModelsForSVMCoefficients();
    }
    else
    if (data.getType()==ModelDetailType.GLMR_ROW_DIAGNOSTICS ||
        data.getType()==ModelDetailType.GLMC_ROW_DIAGNOSTICS) {
      returnedCompatibleModels = getCompatibleModelsForRowDiagnostics();
    }
    else {
      returnedCompatibleModels = getCompatibleModels(data);
    }

    for (RefModelType currentModel : currentModels)
    {
      boolean model_found = false;

      // A reference with no model id never matches and so ends INVALID; both ids must be equal for
      // a match.
      if (currentModel.getModelId()!=null)  // match on model and node ids
      {
        for (RefModelType compatibleModel : returnedCompatibleModels)
        {
          if (currentModel.getModelId().compareTo(compatibleModel.getModelId())==0 &&
              currentModel.getNodeId().compareTo(compatibleModel.getNodeId())==0)
          {
            model_found = true;
            break;
          }
        }
      }
      if (model_found)
      {
        currentModel.setStatus(RefModelStatusType.VALID) ;
      }
      else
      {
        currentModel.setStatus(RefModelStatusType.INVALID) ;
      }
    }

    return (data);
  }

  /**
   * Replaces the model list with every compatible model from all parents, discarding the previous
   * selection. When none remain it clears columns, algorithm, function and type, returning the
   * spec to the undefined state.
   */
  public ModelDetailsOutputType addCompatibleModels(ModelDetailsOutputType data) throws Exception
  {
    List<RefModelType>  currentModels = data.getModels().getModel();
    List<RefModelType>  compatibleModels;

    if (data.getType()==ModelDetailType.SVMC_COEFFICIENTS ||
        data.getType()==ModelDetailType.SVMR_COEFFICIENTS) {
      compatibleModels = getCompatibleModelsForSVMCoefficients();
    }
    else
    if (data.getType()==ModelDetailType.GLMR_ROW_DIAGNOSTICS ||
        data.getType()==ModelDetailType.GLMC_ROW_DIAGNOSTICS) {
      compatibleModels = getCompatibleModelsForRowDiagnostics();
    }
    else {
      compatibleModels = getCompatibleModels(data);
    }

    currentModels.clear();
    currentModels.addAll(compatibleModels);
    if (currentModels.isEmpty())
    {
      data.getAttributes().getAttribute().clear();
      data.setMiningAlgorithm(null);
      data.setMiningFunction(null);
      data.setType(null);
    }
    return (data);
  }

  /**
   * Builds the list of accepted algorithms, then collects every parent's output models and keeps
   * those whose algorithm is in the list. With algorithm ALL the list is whatever
   * MiningDetailsOutputType gives for the detail type; in every other case it holds just the
   * stored algorithm.
   */
  private List<RefModelType> getCompatibleModels(ModelDetailsOutputType data) {
    List<AbstractNode> parentNodes = findParentNodes();
    List<MiningAlgorithmType>  algorithms = new ArrayList<MiningAlgorithmType>();
    
    // The stored algorithm must be non-null, as equals is called on it directly.
    if (!data.getMiningAlgorithm().equals(MiningAlgorithmType.ALL) && data.getType().equals(ModelDetailType.MODEL_SIGNATURE))
      algorithms.add(data.getMiningAlgorithm());
    else if (data.getMiningAlgorithm().equals(MiningAlgorithmType.ALL) )
    {
        algorithms.addAll(MiningDetailsOutputType.getMiningAlgorithms(data.getType())); 
    }
    else
      algorithms.add(data.getMiningAlgorithm());
    
    // Key is schema:name plus function and algorithm, e.g. "MODEL_NAME:S:MFUNCTION:…ALGORITHM:…".
    // The same model reached through two parents shares a key, and the MultiMap keeps both
    // entries.
    MultiMap<String, RefModelType> _refmodels =new MultiMap<String, RefModelType>();
    for (AbstractNode n : parentNodes)
    {
      ModelProvider modelProvider = (ModelProvider)n;
      List<RefModelType>  refModels2 = new ArrayList<RefModelType>();

      refModels2 = modelProvider.getOutputModels();
      
      for (RefModelType m : refModels2)
        _refmodels.add("MODEL_NAME:" +
                        m.getSchema() +
                        ":" +
                        m.getName() +
                        "FUNCTION:" +
                        m.getMiningFunction().value()+
                        "ALGORITHM:" +
                        m.getMiningAlgorithm().value()  
                       ,m);
    }
    return getModelsContains(_refmodels, algorithms);
  }

  /**
   * Any exception from the provider is printed and swallowed, so the caller sees an empty list and
   * treats the node as having no linear SVM models.
   */
  private List<RefModelType>  getCompatibleModelsForSVMCoefficientsFromNode(Node n)
  {
    List<RefModelType> refModels2 = new ArrayList<RefModelType>();
    try
    {
      refModels2 = ((ModelProvider)n).getSVMLinearModels(); 
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return refModels2;
   }
  
  /**
   * Gathers linear SVM models from every parent, skipping null lists; unlike the single-node
   * variant, exceptions propagate to the caller.
   */
  private List<RefModelType>  getCompatibleModelsForSVMCoefficients() throws Exception {
    List<AbstractNode> parentNodes = findParentNodes();
    List<RefModelType>refModelsCompatible = new ArrayList<RefModelType>();
      
    for (AbstractNode n : parentNodes)
    {
      ModelProvider modelProvider = (ModelProvider)n;
      List<RefModelType> refModels = new ArrayList<RefModelType>();

      refModels = modelProvider.getSVMLinearModels();

      if (refModels!=null)
        refModelsCompatible.addAll(refModels);

    }
   return refModelsCompatible;
  }

  /**
   * Gathers GLM row-diagnostic models from every parent, skipping null lists; exceptions
   * propagate.
   */
  private List<RefModelType>  getCompatibleModelsForRowDiagnostics()
    throws Exception
  {
    List<AbstractNode> parentNodes = findParentNodes();
    List<RefModelType> refModelsCompatible = new ArrayList<RefModelType>();

    for (AbstractNode n : parentNodes)
    {
      ModelProvider modelProvider = (ModelProvider)n;
      List<RefModelType> refModels = new ArrayList<RefModelType>();

      refModels = modelProvider.getGLMRowDiagnosticModels();

      if (refModels != null)
        refModelsCompatible.addAll(refModels);

    }
    return refModelsCompatible;
  }


  /**
   * Manual-mode check. It first re-links each current model to the parent models, trying an exact
   * node-plus-name key and then a name-only key. It then lets validateModelCompatibilityNotAuto
   * set the final status by id match.
   */
  private   ModelDetailsOutputType findIncompatibleModels() throws Exception
  {
    // The duplicate has its own lists but holds the same RefModelType objects as the node data.
    // The status and id updates below are therefore made on those shared objects.
    ModelDetailsOutputType outOriginal = this.createDuplicateOutputType();
    List<AbstractNode> parentNodes = findParentNodes();
    List<RefModelType>  refModels2;
    ModelDetailsOutputType data = outOriginal;
    List<RefModelType>  currentModels = data.getModels().getModel();
    HashMap <String, RefModelType>  refModels4 =new HashMap<String, RefModelType>();
    
    for (AbstractNode n : parentNodes)
    {
      ModelProvider modelProvider = (ModelProvider)n;

      refModels2 = new ArrayList<RefModelType>();
      refModels2 = modelProvider.getOutputModels();
      for (RefModelType  refModel : refModels2) 
      {
       String kk =
         "NODE_ID:" +
         n.getMetadataId() +
         "MODEL_NAME:" +
         refModel.getSchema() +
         ":" +
         refModel.getName() +
          "FUNCTION:" +
          refModel.getMiningFunction().value()+
          "ALGORITHM:" +
          refModel.getMiningAlgorithm().value();
       // Each parent model is stored under two keys: one with its node id and one without. The
       // name-only key lets a reference follow a model whose node id changed.
       refModels4.put(kk, refModel);
        
      String kkk =
          "MODEL_NAME:" +
          refModel.getSchema() +
          ":" +
          refModel.getName() +
          "FUNCTION:" +
          refModel.getMiningFunction().value()+
          "ALGORITHM:" +
          refModel.getMiningAlgorithm().value();
       // In a HashMap a later parent's model replaces an earlier one under the same name-only key,
       // so the fallback lookup finds the last parent holding that model.
       refModels4.put(kkk, refModel);
       
      }
    }
    for (RefModelType  currentModel : currentModels)
    {
      boolean node_id_found = false;
      String nodeID2 = null;
      RefModelType m = null;
            
      nodeID2 =
  "NODE_ID:" +
  currentModel.getNodeId() +
  "MODEL_NAME:" +
  currentModel.getSchema() +
  ":" +
  currentModel.getName() +
  "FUNCTION:" +
  currentModel.getMiningFunction().value()+
  "ALGORITHM:" +
  currentModel.getMiningAlgorithm().value();
      
      // On an exact hit the reference stays on its node and only its model id is refreshed; on a
      // miss its node and model ids are cleared for the fallback below.
      m = refModels4.get(nodeID2);
      if (m!=null){
        currentModel.setStatus(RefModelStatusType.VALID) ;
        currentModel.setModelId(m.getModelId());
        node_id_found = true;
      }
      else
      {
        currentModel.setStatus(RefModelStatusType.INVALID) ;
        currentModel.setNodeId(null);
        currentModel.setModelId(null);
      }
            
      // True only after an exact miss, because the else branch above has just nulled the node id.
      if (currentModel.getNodeId()==null && node_id_found == false ){ 
        String nodeID2kkk =
              "MODEL_NAME:" +
              currentModel.getSchema() +
              ":" +
              currentModel.getName()+
              "FUNCTION:" +
              currentModel.getMiningFunction().value()+
              "ALGORITHM:" +
              currentModel.getMiningAlgorithm().value();
            
        // For example, if a reference points to node A but the same schema, name, function and
        // algorithm now come from node B, this lookup hits and the reference moves to B's node id,
        // model id and built flag.
        m = refModels4.get(nodeID2kkk);
            
        if (m!=null){
          currentModel.setStatus(RefModelStatusType.VALID) ;
          currentModel.setIsModelBuilt(m.isIsModelBuilt());
          currentModel.setNodeId(m.getNodeId());
          currentModel.setModelId(m.getModelId());
        }
        else
        {
          currentModel.setStatus(RefModelStatusType.INVALID) ;
          currentModel.setNodeId(null);
          currentModel.setModelId(null);
        }
      }
    }
    // Final statuses come from this id match against the candidates for the detail type, replacing
    // the statuses set above.
    ModelDetailsOutputType output4 = this.validateModelCompatibilityNotAuto(data);
    return output4;
  }

  /**
   * Runs the node checks, adds warnings, sets state and stores the SQL. When n is non-null it is
   * treated as a parent being removed: in manual mode its models are marked INVALID and it is left
   * out of the link count. validate calls this with n null.
   */
  public boolean validateNodeRemoval(Node n, boolean validateChildren) {
    boolean valid = super.validate(validateChildren);
    boolean preCons = false;
    // Works on a copy of the node data; the changed statuses reach the node only through the
    // prepareUndo call on this copy further down.
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)MetaDataHelper.copyMetadataObject(this.getData());
    String nodeID1 = "";
    List<RefModelType>  currentModels = nodeType.getModelDetailsOutput().getModels().getModel();
    List<AttributeType> tempAttrList = nodeType.getModelDetailsOutput().getAttributes().getAttribute();
        
    // Only in manual mode are the removed parent's models flagged; in auto mode
    // handleRemoveConnectionFrom has already dropped them.
    if (nodeType.getModelDetailsOutput().getAutoSpec().value().compareTo("No")==0)
    {
      boolean changed = false;

      if (n!=null)
      for (RefModelType  refModel : currentModels)
      {
        if (refModel.getNodeId()!=null && n.getData().getId()!=null)
        {
          nodeID1 = refModel.getNodeId();

          // Matches on the removed node's data id against each reference's node id.
          if (nodeID1.compareTo(n.getData().getId())==0)
          {
            refModel.setStatus(RefModelStatusType.INVALID) ;
            changed = true;
          }
        }
      }

      if (changed)
        this.addMessage("MODEL_DETAIL_INVALID_MODELS", MessageEnumType.WARNING);
    }

    List<AbstractNode> parentNodes = this.findParentNodes();
        
    // Removing n here makes the link count reflect the state after the connection is gone.
    if (n!=null)
      parentNodes.remove(n);
  
    if (parentNodes.size() == 0) {
      this.addMessage("MODEL_DETAIL_NO_LINKS", MessageEnumType.WARNING);
      valid = false;
    }
    else
      preCons = true;

    // Checked only while still valid, so a node with no links does not also get the no-models
    // warning.
    if (valid && currentModels.size() == 0) {
      this.addMessage("MODEL_DETAIL_NO_MODELS", MessageEnumType.WARNING);
      valid = false;
    }
    boolean b = true;

    // An empty model list leaves the flag true, so no invalid-models warning is added for it.
    for (RefModelType  currentModel : currentModels)
    {
      if (currentModel.getStatus() !=  RefModelStatusType.VALID  )
      {
        b = false;
        break;
      }
    }
    if (b == false)
    {
      this.addMessage("MODEL_DETAIL_INVALID_MODELS", MessageEnumType.WARNING);
      valid = false;
    }
    // Column checks need at least one remaining parent and at least one model; a single INVALID
    // column is enough to fail.
    if (preCons && currentModels.size()>0 ){
      if (tempAttrList.size()==0){
        this.addMessage("MODEL_DETAIL_NO_OUTPUT_COLUMNS", MessageEnumType.WARNING);
        valid = false;
      }
      else
      {
        boolean hasInvalidCol = false;
        for (AttributeType a: tempAttrList)
        {
          if (a.getStatus().equals(AttributeStatus.INVALID) ){
            hasInvalidCol = true;
            break;
          }

        }
        if (hasInvalidCol)
        {
          this.addMessage("MODEL_DETAIL_INVALID_OUTPUT_COLUMNS", MessageEnumType.WARNING);
          valid = false;
        }
      }
    }
    // Parents are queried again here, so this target check still includes n.
    List<AbstractNode> parentNodes1 = this.findParentNodes();
    for (AbstractNode n1 : parentNodes1)
    {

      if (n1 instanceof ModelProvider)
      {

        ModelProvider n2 = (ModelProvider)n1;

        // Only a parent that is a SupervisedBuildNode with no target attribute fails; the loop
        // stops at the first one.
        if (n2.getTargetAttribute() == null )
        {

          boolean t1 = n2 instanceof SupervisedBuildNode;

          if (t1 == true){
            this.addMessage("TEST_NO_TARGET", MessageEnumType.WARNING);
            valid = false;
            break;
          }
        }
      }
    }

    setState(valid);

    if (validateChildren )
     validateChildren();

    OdmrSDMUndoFilter undoFilter= (OdmrSDMUndoFilter)getUndoFilter();
         
    // Records the checked copy of the spec so the status changes made above are applied and
    // undoable.
    if (nodeType.getModelDetailsOutput()!=null)
      undoFilter.prepareUndo(this, getContext(), MODEL_DETAILS_MODELS, nodeType.getModelDetailsOutput());
    String sqlExpression = "";
    // SQL is generated only for a valid node; an invalid node gets an empty expression stored.
    if (valid) {
      ModelDetailsDataNodeType dataNode = (ModelDetailsDataNodeType)this.getData();
      sqlExpression = generateSQLExpression();
      dataNode.setSQLExpression(sqlExpression);
      // The value recorded for undo is what getSQLExpression returns after the store.
      sqlExpression = getSQLExpression();
    }
    else {
      ModelDetailsDataNodeType dataNode = (ModelDetailsDataNodeType)this.getData();
      dataNode.setSQLExpression(sqlExpression);
    }
    // Recorded on both paths, so undo restores the earlier SQL whether it was regenerated or
    // cleared.
    undoFilter.prepareUndo(this, getContext(), SQL_EXPRESSION, sqlExpression);
    
    return valid;
  }

  /**
   * Works on a copy of the spec. Each current model whose name is a key in modelLookup is swapped
   * for the lookup value. For example, models [X, Y] with lookup {X→X2} become [Y, X2], because
   * replacements are appended after the models that were kept. The result is recorded through the
   * undo filter.
   */
  public void refactorModelReferences(Node n, Map<String, RefModelType> modelLookup, boolean validateChildren) {
       
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
    ModelDetailsDataNodeType dataNode = (ModelDetailsDataNodeType)this.getData();
    ModelDetailsOutputType data = (ModelDetailsOutputType)MetaDataHelper.copyMetadataObject(dataNode.getModelDetailsOutput());
    List<RefModelType> currentModels = data.getModels().getModel();

    List<RefModelType>  returnedModelsToKeep = new ArrayList<RefModelType>();
    RefModelType test = null;
    String modelName1 = null;
    // An explicit iterator allows removal during the loop without a
    // ConcurrentModificationException.
    for (Iterator<RefModelType> iter = currentModels.iterator(); iter.hasNext();) {

      RefModelType curModel = iter.next();
      modelName1 = curModel.getName();
      if (modelLookup.get(modelName1) != null)
      {
        test = modelLookup.get(modelName1);
        if (test==null)
        {
          continue;
        }
        iter.remove();
        returnedModelsToKeep.add(test);
      }

    }
    currentModels.addAll(returnedModelsToKeep);
    undoFilter.prepareUndo(this, getContext(), MODEL_DETAILS_MODELS, data);
  }

  /**
   * Defined node in auto mode: models are refreshed from compatible parents, falling back to fresh
   * defaults when none match. Defined node in manual mode: references are re-linked and checked.
   * Undefined node: defaults are chosen only in auto mode. Any exception shows a dialog and
   * returns false before the remaining checks run.
   */
  public boolean validate(boolean validateChildren) {
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();
    ModelDetailsOutputType newData = null;

    if (!isNodeUndefined()) {
      OdmrSDMUndoFilter undoFilter =
        (OdmrSDMUndoFilter)this.getUndoFilter();
      if (nodeType.getModelDetailsOutput().getAutoSpec().value().compareTo("Yes") ==
          0) {
        ModelDetailsOutputType outCompatible =
          createDuplicateOutputType();
        try {
          newData = addCompatibleModels(outCompatible);
          // An empty result means the current type matches no parent model, so defaults are picked
          // again from the parents.
          if (newData.getModels().getModel().isEmpty()){
            ModelDetailsOutputType outputCompatible =
              autoProcessingUndefined();
            // If no parent has any models, newData keeps the emptied spec that addCompatibleModels
            // returned.
            if (outputCompatible != null)
               newData = outputCompatible;
          }
        } catch (Exception ex) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              ex, NodeMessagesLrb.get("ERROR_VALIDATING_TITLE"),
                                              NodeMessagesLrb.get("ERROR_MODEL_DETAILS_UNEXPECTED"),
                                              null);

          return (false);
        }
      } else {
        try {
          newData = findIncompatibleModels();
        } catch (Exception ex) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              ex, NodeMessagesLrb.get("ERROR_VALIDATING_TITLE"),
                                              NodeMessagesLrb.get("ERROR_MODEL_DETAILS_UNEXPECTED"),
                                              null);

          return (false);
        }
      }

      if (newData != null) {
        undoFilter.prepareUndo(this, getContext(), MODEL_DETAILS_MODELS,
                               newData);
      }


    } else {
      // Model Details Node is undefined
      if (nodeType.getModelDetailsOutput().getAutoSpec().value().compareTo("Yes") ==
          0) {
        OdmrSDMUndoFilter undoFilter =
          (OdmrSDMUndoFilter)this.getUndoFilter();
        try {
          newData = autoProcessingUndefined();
        } catch (Exception ex) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              ex, NodeMessagesLrb.get("ERROR_VALIDATING_TITLE"),
                                              NodeMessagesLrb.get("ERROR_MODEL_DETAILS_UNEXPECTED"),
                                              null);

          return (false);
        }

        if (newData != null) {
          undoFilter.prepareUndo(this, getContext(),
                                 MODEL_DETAILS_MODELS, newData);
        }
      }

    }
    // Null means no parent is being removed; this call does the warnings, state and SQL.
    return this.validateNodeRemoval(null, validateChildren);
  }


  /**
   * The first parent, in findParentNodes order, with any output models sets the default type and
   * algorithm. addCompatibleModels then fills the list from all parents for that type. Returns
   * null when no parent has models.
   */
  private ModelDetailsOutputType autoProcessingUndefined() throws Exception
  {
    ModelDetailsOutputType newData = null;
    List<AbstractNode> parentNodes =
      this.findParentNodes();
    for (AbstractNode n : parentNodes)
    {
      ModelProvider modelProvider = (ModelProvider)n;
      List<RefModelType>  refModels22 = new ArrayList<RefModelType>();

      refModels22 = modelProvider.getOutputModels();
      if (refModels22.isEmpty() == false) {
        newData = this.getDefaultModelDetailOutputType(n);
        break;
      }
    }
    if (newData != null) // if no models, newData is still null, nothing to add
      newData = this.addCompatibleModels(newData);
    return newData;
  }

  /**
   * Enum constants are compared by identity; returns true at the first model with the given
   * algorithm.
   */
  public boolean  sourceModelsContains(List<RefModelType> refModels, MiningAlgorithmType algorithm)
  {
    boolean bFound = false;

    for (RefModelType  refModel : refModels){
      if (refModel.getMiningAlgorithm()== algorithm)
      {
        bFound = true;
        break;
      }
    }
    return bFound;
  }

  /**
   * Returns a new list of the models with exactly this algorithm; the input list is not changed.
   */
  public List<RefModelType>  getModelsContains(List<RefModelType> refModels, MiningAlgorithmType algorithm)
  {
    List<RefModelType> refModelsResult = new ArrayList<RefModelType>();

    for (RefModelType  refModel : refModels){
      if (refModel.getMiningAlgorithm()== algorithm)
      {
        refModelsResult.add(refModel);
      }
    }
    return refModelsResult;
  }
  
  /**
   * Returns a new list of the models with exactly this mining function.
   */
  public List<RefModelType>  getModelsContains(List<RefModelType> refModels, MiningFunctionType functionType)
  {
    List<RefModelType> refModelsResult = new ArrayList<RefModelType>();

    for (RefModelType  refModel : refModels){
      if (refModel.getMiningFunction()== functionType)
      {
        refModelsResult.add(refModel);
      }
    }
    return refModelsResult;
  }


  /**
   * Keeps the models whose algorithm is in the given list, in input order.
   */
  public List<RefModelType>  getModelsContains(List<RefModelType> refModels, List<MiningAlgorithmType> algorithms)
  {
    List<RefModelType> refModelsResult = new ArrayList<RefModelType>();
    
    for (RefModelType  refModel : refModels)
      if (algorithms.contains(refModel.getMiningAlgorithm()))
        refModelsResult.add(refModel);

    return refModelsResult;
  }
  
  /**
   * Each MultiMap value is taken as an ArrayList of the models stored under one key, and all of
   * them are flattened. Duplicates from different parents therefore all appear in the result.
   */
  public List<RefModelType>  getModelsContains(MultiMap<String, RefModelType> mapRefModels, List<MiningAlgorithmType> algorithms)
  {
    List<RefModelType> refModelsResult = new ArrayList<RefModelType>();

    for (Object arRefModels : mapRefModels.values())
      for (RefModelType  refModel : (ArrayList<RefModelType>)arRefModels)
        if (algorithms.contains(refModel.getMiningAlgorithm()))
          refModelsResult.add(refModel);

    return refModelsResult;
  }
  
  /**
   * Copies the node's spec into new containers and lists so callers can add or remove entries
   * without touching the node's lists. The attribute and model objects themselves are shared with
   * the node data.
   */
  private ModelDetailsOutputType createDuplicateOutputType() {
    ModelDetailsOutputType out = new ModelDetailsOutputType();
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();
    ModelDetailsOutputType modelDetailsOutputType =
      nodeType.getModelDetailsOutput();
    out.setType(modelDetailsOutputType.getType());
    Attributes a = new Attributes();
    a.getAttribute().addAll(modelDetailsOutputType.getAttributes().getAttribute());
    ModelDetailsOutputType.Models m = new ModelDetailsOutputType.Models();
    m.getModel().addAll(modelDetailsOutputType.getModels().getModel());
    out.setModels(m);
    out.setAttributes(a);
    out.setMiningAlgorithm(modelDetailsOutputType.getMiningAlgorithm());
    out.setMiningFunction(modelDetailsOutputType.getMiningFunction());
    out.setAutoSpec(modelDetailsOutputType.getAutoSpec());
    return (out);
  }

  /**
   * Picks a default type from parent n's models by fixed priority: decision tree, GLM, naive
   * Bayes, SVM, association rules, k-means/O-cluster, NMF. For example, a parent with naive Bayes
   * and decision tree models gets DT_LEAF_NODES_ONLY with only its decision tree models. If no
   * branch matches, type and algorithm stay null.
   */
  private ModelDetailsOutputType getDefaultModelDetailOutputType(Node n) {
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();
    ModelDetailsOutputType out = new ModelDetailsOutputType();
    ModelDetailsOutputType.Models models_param2 = new ModelDetailsOutputType.Models();
    ModelDetailType resultingODMRType = null;

    MiningAlgorithmType resultingAlgorithmType = null;
    Attributes a = null;
    a = new Attributes();
    out.setAttributes(a);
    ModelProvider cc = (ModelProvider)n;
    MiningFunctionType mf = cc.getMiningFunctionTypeSupported();

    List<RefModelType>  refModels2 = new ArrayList<RefModelType>();
    List<RefModelType>  refModels3 = new ArrayList<RefModelType>();

    refModels2 = cc.getOutputModels();
    if (refModels2.isEmpty()) {
      resultingAlgorithmType = null;
      resultingODMRType = null;
    } else if (sourceModelsContains(refModels2, MiningAlgorithmType.DECISION_TREE)) {
      resultingAlgorithmType = MiningAlgorithmType.DECISION_TREE;
      resultingODMRType = ModelDetailType.DT_LEAF_NODES_ONLY;
    } else if (sourceModelsContains(refModels2, MiningAlgorithmType.GENERALIZED_LINEAR_MODEL)) {
      resultingAlgorithmType = MiningAlgorithmType.GENERALIZED_LINEAR_MODEL;
      // GLM and SVM coefficient types depend on the parent's supported function; any function
      // other than classification gives the regression GLM type.
      if (mf == MiningFunctionType.CLASSIFICATION)
        resultingODMRType = ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS;
      else
        resultingODMRType = ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS;
    } else if (sourceModelsContains(refModels2, MiningAlgorithmType.NAIVE_BAYES)) {
      resultingAlgorithmType = MiningAlgorithmType.NAIVE_BAYES;
      resultingODMRType = ModelDetailType.NB_PAIR_PROBABILITIES;
    } else if (sourceModelsContains(refModels2, MiningAlgorithmType.SUPPORT_VECTOR_MACHINES)) {

      // for SVM, fall back to the model signature when no linear SVM model is present
      refModels3 = this.getCompatibleModelsForSVMCoefficientsFromNode(n);
      // With no linear SVM model the default becomes MODEL_SIGNATURE with algorithm ALL.
      if (refModels3.isEmpty()) {
        resultingAlgorithmType = MiningAlgorithmType.ALL;
        resultingODMRType = ModelDetailType.MODEL_SIGNATURE;
      } else {
        resultingAlgorithmType = MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
        if (mf == MiningFunctionType.CLASSIFICATION)
          resultingODMRType = ModelDetailType.SVMC_COEFFICIENTS;
        else if (mf == MiningFunctionType.REGRESSION)
          resultingODMRType = ModelDetailType.SVMR_COEFFICIENTS;
        else if (mf == MiningFunctionType.ANOMALY_DETECTION)
          resultingODMRType = ModelDetailType.SVMC_COEFFICIENTS;
      }
    } else if (sourceModelsContains(refModels2, MiningAlgorithmType.APRIORI_ASSOCIATION_RULES)) {
      resultingAlgorithmType = MiningAlgorithmType.APRIORI_ASSOCIATION_RULES;
      resultingODMRType = ModelDetailType.AR_RULES_STRING_VERSION;
    }  else if (sourceModelsContains(refModels2, MiningAlgorithmType.KMEANS) || 
               sourceModelsContains(refModels2, MiningAlgorithmType.O_CLUSTER) )
    {
      resultingAlgorithmType = MiningAlgorithmType.ALL;
      resultingODMRType = ModelDetailType.CLUSTER_DETAILS; 
    }
    else if (sourceModelsContains(refModels2, MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR)) {
      resultingAlgorithmType = MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR;
      resultingODMRType = ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION;
    }
    // Models and columns are filled only when the parent reports a function; otherwise the spec
    // keeps an empty model list and the empty Attributes set above.
    if (mf != null){
      List<RefModelType> refModelsToAppend = null;
        
      // Clustering takes every clustering model, since the clustering branch sets the algorithm to
      // ALL and cannot filter by it.
      if (mf == MiningFunctionType.CLUSTERING){
        refModelsToAppend = getModelsContains(refModels2, MiningFunctionType.CLUSTERING);
      }
      else
        refModelsToAppend = getModelsContains(refModels2, resultingAlgorithmType);

      // get attribute list
      List<OutputAttributeType> tempAttrList = null;
      // Output columns are those ModelDetailsExtract lists for the chosen type.
      tempAttrList = ModelDetailsExtract.getOutputColumnList(resultingODMRType);

      models_param2.getModel().addAll(refModelsToAppend);
      Attributes a2 = OutputAttributeType.convertAttributes(tempAttrList);
      out.setAttributes(a2);
    }
    out.setModels(models_param2);
    out.setType(resultingODMRType);
    out.setMiningAlgorithm(resultingAlgorithmType);
    out.setMiningFunction(mf);
    // The auto spec is copied from the node's current data so the default does not change the
    // mode.
    out.setAutoSpec(nodeType.getModelDetailsOutput().getAutoSpec());
    return (out);
  }

  /**
   * If bNew, the spec is built fresh from n. Otherwise n's models that match the algorithms for
   * the current type are appended directly to the node's live model list, not to a copy.
   */
  private ModelDetailsOutputType automaticHandleNewConnectionFrom(Node n, boolean bNew) {
       ModelDetailsDataNodeType nodeType =
           (ModelDetailsDataNodeType)this.getData();
        ModelDetailsOutputType out = null;
        if (bNew == true)
          out = this.getDefaultModelDetailOutputType(n);
        else
        {
          out = nodeType.getModelDetailsOutput();
          List<MiningAlgorithmType>  algorithms = MiningDetailsOutputType.getMiningAlgorithms(
                  out.getType());
              
          List<RefModelType> refModels5 = null;
          ModelProvider cc = (ModelProvider)n;

          refModels5 = cc.getOutputModels();

          List<RefModelType> refModelsToAppend = getModelsContains(refModels5, algorithms);

          out.getModels().getModel().addAll(refModelsToAppend);
        }
        return (out);
       }
  
  /**
   * A node counts as undefined only when its model list is empty, whatever its type holds.
   */
  private boolean isNodeUndefined()
  {
    ModelDetailsDataNodeType nodeType =
        (ModelDetailsDataNodeType)this.getData();
    boolean bIsNodeUnDef = nodeType.getModelDetailsOutput().getModels().getModel().isEmpty();
    return (bIsNodeUnDef);
  }

  
  /**
   * Exposes the output columns to downstream nodes, using the alias as the name when one is set.
   * New AttributeType objects are built, so callers cannot change the stored columns through them.
   */
  public Attributes getAttributes() {
    Attributes a = new Attributes();
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();
    List<AttributeType> attributes =
      nodeType.getModelDetailsOutput().getAttributes().getAttribute();

    for (AttributeType at : attributes) {
      AttributeType at1 = new AttributeType();
      at1.setName(at.getAlias() == null ? at.getName() : at.getAlias());
      at1.setDataType(at.getDataType());
      at1.setStatus(at.getStatus());
      a.getAttribute().add(at1);
    }

    return (a);
  }

  /**
   * After the base handling, the whole spec is re-validated without children so the new parent's
   * models are picked up or checked.
   */
  public void handleNewConnectionFrom(Node parentNode) {
    super.handleNewConnectionFrom(parentNode);
    boolean valid1 = validate(false);
    }
  /**
   * Returns a duplicate spec without the models whose node id equals n's metadata id; every
   * reference needs a non-null node id here.
   */
  private ModelDetailsOutputType removeModels(Node n) {
    ModelDetailsOutputType out = createDuplicateOutputType();
    List<RefModelType>  currentModels = out.getModels().getModel();
    List<RefModelType>  removeList = new ArrayList<RefModelType>();

    for (RefModelType  refModel : currentModels) {
      if (refModel.getNodeId().compareTo(n.getMetadataId()) == 0)
      {
        removeList.add(refModel);
      }
    }
    currentModels.removeAll(removeList);
    return (out);
  }

  /**
   * In auto mode the removed parent's models are dropped, and a spec left empty is reset to
   * undefined before recording. validateNodeRemoval then re-checks with the parent excluded; in
   * manual mode that is where its models become INVALID.
   */
  public void handleRemoveConnectionFrom(Node parentNode) {
    super.handleRemoveConnectionFrom(parentNode);
    ModelDetailsOutputType newData =null;
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
    // This copy is only read for the auto spec flag.
    ModelDetailsDataNodeType nodeType2 =(ModelDetailsDataNodeType)MetaDataHelper.copyMetadataObject(this.getData());

    if (nodeType2.getModelDetailsOutput().getAutoSpec().value().compareTo("Yes") ==
        0) {
      newData = this.removeModels(parentNode);
      if (newData != null) {
        if (newData.getModels().getModel().isEmpty()) {
          newData.setMiningAlgorithm(null);
          newData.setMiningFunction(null);
          newData.setType(null);
          newData.getAttributes().getAttribute().clear();
        }
        undoFilter.prepareUndo(this, getContext(), MODEL_DETAILS_MODELS, newData);
      }
    }
    validateNodeRemoval(parentNode, false);
  }

  /**
   * Applies values recorded through the undo filter. Both model keys replace the whole output
   * object, and an SQL value other than the generate sentinel must be a String. Unknown keys go to
   * the superclass.
   */
  public void setProperty(String propertyName, Object modelDetailsOutput) {
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();

    if (propertyName.equals(MODEL_DETAILS_MODELS)) {
      nodeType.setModelDetailsOutput((ModelDetailsOutputType)modelDetailsOutput);
    } else if (propertyName.equals(MODEL_DETAILS_OUTPUT_COLUMNS)) {
      nodeType.setModelDetailsOutput((ModelDetailsOutputType)modelDetailsOutput);
    } else if (propertyName.equals(SQL_EXPRESSION)) {
      if (modelDetailsOutput!=null && modelDetailsOutput.equals(SQL_EXPRESSION_GENERATE)) {
        setSQLExpression(generateSQLExpression());
      }
      else {
        setSQLExpression((String)modelDetailsOutput);
      }
    } else {
      super.setProperty(propertyName, modelDetailsOutput);
    }
  }

 /**
  * For SQL_EXPRESSION this returns the property's old data rather than the node's current SQL;
  * other names delegate to the superclass by name.
  */
 @Override
 public Object getProperty(ComplexProperty property)
 {
   if (property.getPropertyName().equals(SQL_EXPRESSION) ) {
     return property.getOldData();
   }
   else return super.getProperty(property.getPropertyName());
 }

  /**
   * Both model keys return the same stored output object.
   */
  public Object getProperty(String propertyName) {
    ModelDetailsDataNodeType nodeType =
      (ModelDetailsDataNodeType)this.getData();

    if (propertyName.equals(MODEL_DETAILS_MODELS))
      return nodeType.getModelDetailsOutput();
    else if (propertyName.equals(MODEL_DETAILS_OUTPUT_COLUMNS))
      return nodeType.getModelDetailsOutput();
    else if (propertyName.equals(SQL_EXPRESSION))
      return nodeType.getSQLExpression();
    else
      return super.getProperty(propertyName);

  }

  /**
   * Help topic id for this node type.
   */
  public String getHelpTopic() {
    return "modeldetails_node";
  }

  /**
   * The icon path comes from the resource bundle and is resolved by the class loader, which
   * returns null when the resource is absent.
   */
  public URL getNodeIcon() {
    return getClass().getClassLoader().getResource(
      WorkflowEditorLrb.get("WORKFLOW_MODEL_DETAILS_ICON"));
  }


  /**
   * The palette icon is loaded relative to this class from a bundle-supplied path.
   */
  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(getClass(),
                                         WorkflowEditorLrb.get("PALETTE_MODEL_DETAILS_ICON"));
  }

}
