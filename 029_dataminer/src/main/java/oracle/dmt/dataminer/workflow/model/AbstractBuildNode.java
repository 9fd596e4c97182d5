/*
 * Maintains the metadata of a build node: its mining attributes, case attributes, build data
 * source and the models it builds, read and written through string property keys. Edits usually go
 * through the undo filter as prepareUndo calls carrying a key and a new value, often wrapped in a
 * ComplexProperty with the old value, and the getProperty/setProperty pairs read and write the
 * same keys. Connecting a data node sets the build data source and seeds the node and model
 * attributes from it. Validation matches node attributes against the source, then model attributes
 * against the node. Refactoring rewrites source IDs and model references, then passes the change
 * on to child nodes.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningData;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningDataType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.Pair;
import oracle.javatools.util.Version;

public abstract class AbstractBuildNode extends AbstractNode implements ModelProvider {
  /**
   * Highest model ID seen so far. It starts at 1, and initMaxModelId raises it to the largest ID
   * among the existing models.
   */
  private Long lastBuildNodeId = 1L;

  /**
   * Public property keys. Of these, MODEL_NAME, MODEL_ANNOTATION, MINING_ATTRIBUTE_SETTINGS,
   * CASE_ATTRIBUTES and BUILD_DATA_SOURCE have their own branches in getProperty/setProperty
   * below, and any other key goes to the superclass.
   */
  public static final String MODEL_NAME = "modelName";
  public static final String MODEL_ADDED_REMOVED = "modelAddedorRemoved";
  public static final String MODEL_ADDED = "modelAdded";
  public static final String MODEL_REMOVED = "modelRemoved";
  public static final String MODELS_RERUN = "modelsRerun";
  public static final String TESTS_RERUN = "testsRerun";
  public static final String MODEL_ANNOTATION = "modelAnnotation";
  public static final String ALL_TESTS_REMOVED = "alltestsRemoved";
  public static final String ALL_TESTS_RESTORED = "alltestsRestored";
  public static final String TESTS_REMOVED = "testsRemoved";
  public static final String TESTS_RESTORED = "testsRestored";
  public static final String MODEL_USE_FOR_OUTPUT = "modelUseForOutput";
  public static final String ALG_SETTINGS = "algTreeSettings";
  public static final String TEST_OPTIONS_CHANGED = "testOptionsChanged";
  public static final String TEST_SETTINGS_CHANGED = "testSettingsChanged";
  public static final String SPLIT_VALUE_CHANGED = "splitValueChanged";
  public static final String MINING_ATTRIBUTE_SETTINGS = "miningAttributeSettings";

  public static final String CASE_ATTRIBUTES = "caseAttributes";
  public static final String BUILD_DATA_SOURCE = "buildDataSource";

  /**
   * Keys used only inside this class. CASE_ID_ATTRIBUTES differs from CASE_ATTRIBUTES: it replaces
   * the attribute list inside the existing CaseAttributes object, while CASE_ATTRIBUTES replaces
   * the whole object.
   */
  private static final String ALL_ATTRIBUTES = "allAttributes";
  private static final String NODE_ATTRIBUTES = "nodeAttributes";
  private static final String MODELS_ATTRIBUTES = "modelsAttributes";
  private static final String MODEL_ATTRIBUTES = "modelAttributes";
  private static final String REFACTOR_MODELS = "refactorModels";
  private static final String MODEL_STATUS =  "modelStatus";
  private static final String CASE_ID_ATTRIBUTES = "caseAttributesInternal";

  /**
   * The super constructor runs first, so getData() must already return this node's BuildNodeType
   * by the time the model ID scan below reads its models.
   */
  public AbstractBuildNode(String nodeId, NodeType nodeType, Context ctx) {
    super(nodeId, nodeType, ctx);
    // Initialize the model id
    initMaxModelId();
  }

  /**
   * During the initialization of an existing workflow, we have to set the
   * lastBuildNodeId to the maximun value id found. When a user adds a new model
   * the id should start after this value(lastBuildNodeId).
   */
  private void initMaxModelId() {
    // Scans every model of the node and keeps the largest numeric ID. For models with IDs "3" and
    // "7" the field ends at 7. With no models it stays at 1.
    Iterator<ModelType> it =
      MetaDataHelper.getModelsCollection((BuildNodeType)getData()).iterator();
    while (it.hasNext()) {
      // Each model ID must be a decimal number string, since new Long(String) throws
      // NumberFormatException for anything else.
      Long adid = new Long(it.next().getId());
      if (lastBuildNodeId == null)
        lastBuildNodeId = adid;
      else if (lastBuildNodeId.compareTo(adid) < 0)
        lastBuildNodeId = adid;
    }
  }

  public String getNextModelId() {
    // Pre-increments the stored maximum, so each call returns a new value. After the scan found 7,
    // the calls return "8", then "9", and so on.
    lastBuildNodeId = new Long(lastBuildNodeId.longValue() + 1);
    String id = lastBuildNodeId.toString();
    return id;
  }

  protected void initNewInstance(Context ctx) {
    super.initNewInstance(ctx);
    // Gives a fresh node empty MiningAttributes and CaseAttributes containers. A failure is only
    // printed, so the node is still created without them.
    try { // we don't want to fail creating an empty node on metadata errors
      initMiningAttributesInstance();
      initCaseAttributesInstance();
    } catch(Exception ecp) {
      ecp.printStackTrace();
    }
  }

  /**
   * @returns name of the build node.
   */
  public abstract String getDefaultName();

  /**
   * Builds a detached model of the requested algorithm and function, with its own copy of the
   * node's mining attributes. The model is returned, not added to the node.
   */
  public ModelType createNewModel(String sModelName, String sModelDescription,
                                  String sMiningFunction, String sAlgorithm) {
    ModelType model = null;
    String sModelID = null;

    try {
      // The ID comes from the workflow model, not from getNextModelId. If that lookup throws, the
      // model gets a null ID.
      sModelID = getModel().getNextNewIdString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Fill inputminingdata from scratch
    InputMiningData inputMiningData = new InputMiningData();
    MiningAttributes miningAttribs = new MiningAttributes();
    List modelMiningAttributes = miningAttribs.getMiningAttribute();
    inputMiningData.setMiningAttributes(miningAttribs);
    // Association models get MANUAL data and mining usage. Every other function gets AUTO for
    // both.
    if (sMiningFunction.equals("ASSOCIATION")) {
      inputMiningData.setDataUsage(InputMiningDataType.MANUAL);
      inputMiningData.setMiningUsage(InputMiningDataType.MANUAL);
    } else {
      inputMiningData.setDataUsage(InputMiningDataType.AUTO);
      inputMiningData.setMiningUsage(InputMiningDataType.AUTO);
    }
    // Use same mining attributes as in buildnode
    BuildNodeType bnt = (BuildNodeType)getData();
    // need to copy
    Iterator it =
      bnt.getMiningAttributes().getMiningAttribute().iterator();
    while(it.hasNext()) {
      MiningAttributeType attribute =
        (MiningAttributeType)it.next();
      modelMiningAttributes.add((MiningAttributeType)MetaDataHelper.copyMetadataObject(attribute));
    }

    // sAlgorithm must match one of the names below, and for SVM and GLM sMiningFunction must be
    // one of the functions each branch tests. The model is used right after this chain, and no
    // other value assigns it.
    if (sAlgorithm.equals("ALGO_NAIVE_BAYES"))
      model = MetaDataHelper.createNaiveBayesModel();
    if (sAlgorithm.equals("ALGO_DECISION_TREE"))
      model = MetaDataHelper.createDecisionTreeModel();
    if (sAlgorithm.equals("ALGO_SUPPORT_VECTOR_MACHINES")) {
      if (sMiningFunction.equals("CLASSIFICATION"))
        model = MetaDataHelper.createSVMClassificationModel();
      else if (sMiningFunction.equals("REGRESSION"))
        model = MetaDataHelper.createSVMRegressionModel();
      else if (sMiningFunction.equals("ANOMALY_DETECTION"))
        model = MetaDataHelper.createSVMAnomalyModel();
    }
    if (sAlgorithm.equals("ALGO_GENERALIZED_LINEAR_MODEL")) {
      if (sMiningFunction.equals("CLASSIFICATION"))
        model = MetaDataHelper.createGLMClassificationModel();
      else if (sMiningFunction.equals("REGRESSION"))
        model = MetaDataHelper.createGLMRegressionModel();
    }
    if (sAlgorithm.equals("ALGO_KMEANS"))
      model = MetaDataHelper.createKMeansModel();
    if (sAlgorithm.equals("ALGO_O_CLUSTER"))
      model = MetaDataHelper.createOClusterModel();
    if (sAlgorithm.equals("ALGO_APRIORI_ASSOCIATION_RULES"))
      model = MetaDataHelper.createAprioriModel();
    if (sAlgorithm.equals("ALGO_NONNEGATIVE_MATRIX_FACTOR"))
      model = MetaDataHelper.createNMFModel();
    // A new model always starts in READY status, whichever algorithm it uses.
    model.setName(sModelName);
    model.setAnnotation(sModelDescription);
    model.setInputMiningData(inputMiningData);
    model.setStatus(ModelStatusType.READY);
    model.setId(sModelID);
    return model;
  }

  public abstract MiningFunctionType getMiningFunctionType();

  /**
   * By default there is no target attribute. This class returns null here and does not override
   * it.
   */
  public AttributeType getTargetAttribute() {
    return null;
  }

  /**
   * These defaults return new empty lists. A subclass overrides them to report models with a cost
   * matrix or with GLM row diagnostics.
   */
  public List<RefModelType> getModelsContainingCostMatrix() throws Exception {
    return new ArrayList<RefModelType>();
  }
  public List<RefModelType> getGLMRowDiagnosticModels() throws Exception {
    return new ArrayList<RefModelType>();
  }
  /**
   * Finds the node that is the immediate source of the build data to this.
   * 
   * @param wModel workflow model.
   * @return the data-producing node.
   */
  public AbstractDataNode findBuildDataNode(WorkflowModel wModel) {
    // Returns null when no build data source is recorded, or when no incoming link comes from the
    // node whose metadata ID matches the source ID.
    AbstractDataNode inputDataNode = null;
    BuildDataSource buildSource = ((BuildNodeType)getData()).getBuildDataSource();
    if ( null == buildSource )
      return null;
    List<GeneralLink> inputLinks = wModel.findLinksToNode(this);
    for ( GeneralLink link : inputLinks ) {
      // The cast relies on isAllowedConnectionFrom, which lets only AbstractDataNode sources
      // connect to this node.
      AbstractDataNode fromNode = (AbstractDataNode)link.getFrom();
      if ( fromNode.getMetadataId().equals(buildSource.getSourceId()) ) {
        inputDataNode = fromNode;
        break;
      }
    }
    return inputDataNode;
  }

  /**
   * Returns the node's models as references. It returns an empty list when the node has no data,
   * or after showing an error dialog if loading fails.
   */
  public List<RefModelType> getOutputModels() {
    List<RefModelType> modelRefs = new ArrayList<RefModelType>();
    BuildNodeType buildNode = (BuildNodeType)getData();
    Context ctx = getContext();
    try {
      if ((buildNode != null)) {
          List<RefModelType> models =
            MetaDataHelper.getModelsCollection(buildNode, ctx);
          modelRefs = models;
      }
    } catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
              NodeMessagesLrb.get("ERROR_TITLE"), NodeMessagesLrb.get("ERROR_MODEL_LOADING_UNEXPECTED"),
              null);
      ex.printStackTrace();
    }
    return modelRefs;
  }

  /**
   * Gets the value of the given property from the node's metadata object.
   * 
   * @param sPropertyName a fully qualified property name, typically "xxx.yyy...".
   * @return the property value object. 
   */
  public Object getProperty(String sPropertyName) {
    BuildNodeType bnt = (BuildNodeType)getData();
    try {
      // Branches for the keys with a direct getter. Any other key, and any key whose branch
      // throws, falls through to the superclass lookup.
      if (sPropertyName.equals(CASE_ATTRIBUTES)) {
        return bnt.getCaseAttributes();
      } else if (sPropertyName.equals(BUILD_DATA_SOURCE)) {
        return bnt.getBuildDataSource();
      } else if (sPropertyName.equals(NODE_ATTRIBUTES)) {
        return bnt.getMiningAttributes();
      } else if (sPropertyName.equals(REFACTOR_MODELS)) {
        List<RefModelType> models = 
          MetaDataHelper.getModelsCollection(bnt, getContext());
        Map<String, RefModelType> mpModels = new HashMap<String, RefModelType>();
        for (RefModelType model: models)
          mpModels.put(model.getName(), model);
        return mpModels;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  return super.getProperty(sPropertyName);
  }

  public Object getProperty(ComplexProperty cmpProp) {
    // For these keys the value to return is the snapshot already stored on the property as its old
    // data, not anything read from the metadata.
    if (cmpProp.getPropertyName().equals(ALL_ATTRIBUTES)) {
      return cmpProp.getOldData();
    } else if (cmpProp.getPropertyName().equals(CASE_ID_ATTRIBUTES)) {
      return cmpProp.getOldData();
    } else if (cmpProp.getPropertyName().equals(MODELS_ATTRIBUTES)) {
      return cmpProp.getOldData();
    } else if (cmpProp.getPropertyName().equals(MODEL_ATTRIBUTES)) {
      return cmpProp.getOldData();
    } else if (cmpProp.getPropertyName().equals(MODEL_STATUS)) {
      return cmpProp.getOldData();
    } else if (cmpProp.getPropertyName().equals(MODEL_ANNOTATION)) {
      Map<String, String> dData = (Map<String, String>)cmpProp.getData();
      Map<String, String> data =
        new HashMap<String, String>(dData.size());
      Iterator<String> it = dData.keySet().iterator();
      BuildNodeType bnd = (BuildNodeType)getData();
      ModelType model = null;
      while (it.hasNext()) {
        String sModelID = it.next();
        model = MetaDataHelper.findModelById(bnd, sModelID);
        data.put(sModelID, model.getAnnotation());
      }
      return data;
    } else if (cmpProp.getPropertyName().equals(MODEL_NAME)) {
      Map<String, String> dData = (Map<String, String>)cmpProp.getData();
      Map<String, String> data =
        new HashMap<String, String>(dData.size());
      Iterator<String> it = dData.keySet().iterator();
      BuildNodeType bnd = (BuildNodeType)getData();
      ModelType model = null;
      while (it.hasNext()) {
        String sModelID = it.next();
        model = MetaDataHelper.findModelById(bnd, sModelID);
        data.put(sModelID, model.getName());
      }
      return data;
    } else if (cmpProp.getPropertyName().equals(MINING_ATTRIBUTE_SETTINGS)) {
      Map<String, Pair<String, MiningAttributeType>> dMiningAttributeSettings =
        (Map<String, Pair<String, MiningAttributeType>>)cmpProp.getData();
      Map<String, Pair<String, MiningAttributeType>> miningAttributeSettings =
        new HashMap<String, Pair<String, MiningAttributeType>>(dMiningAttributeSettings.size());
      Iterator<String> it = dMiningAttributeSettings.keySet().iterator();
      BuildNodeType bnd = (BuildNodeType)getData();
      ModelType model = null;
      while (it.hasNext()) {
        String sModelID = it.next();
        model = MetaDataHelper.findModelById(bnd, sModelID);
        MiningAttributeType attribute =
          MetaDataHelper.findModelAttribute(
            dMiningAttributeSettings.get(sModelID).getFirst(), model);
        MiningAttributeType mAttribute =
          MetaDataHelper.createMiningAttributeFrom(attribute);
        miningAttributeSettings.put(sModelID,
            new Pair<String, MiningAttributeType>(mAttribute.getName(), mAttribute));
      }
      return miningAttributeSettings;
    } else
      return getProperty(cmpProp.getPropertyName());
  }

  /**
   * Stores the value of a property in the node's metadata object.
   * 
   * @param sPropertyName fully qualified property name as "xxx.yyy...".
   * @param objValue the value object. 
   */
  public void setProperty(String sPropertyName, Object objValue) {
    try {
      BuildNodeType bnt = (BuildNodeType)getData();
      // Each branch returns on its own, so only unmatched keys reach the superclass setter at the
      // end.
      if (sPropertyName.equals(CASE_ATTRIBUTES)) {
        bnt.setCaseAttributes((CaseAttributes)objValue);
        return;        
      } else if (sPropertyName.equals(ALL_ATTRIBUTES)) {
        List<MiningAttributeType> lstAttributes =
          (List<MiningAttributeType>)objValue;
        List<MiningAttributeType> lstCurrentAttributes = 
          bnt.getMiningAttributes().getMiningAttribute();
        lstCurrentAttributes.clear();
        lstCurrentAttributes.addAll(lstAttributes);
        return;        
      } else if (sPropertyName.equals(BUILD_DATA_SOURCE)) {
        bnt.setBuildDataSource((BuildDataSource)objValue);
        return;        
      } else if (sPropertyName.equals(NODE_ATTRIBUTES)) {
        bnt.setMiningAttributes((MiningAttributes)objValue);
        return;
      } else if (sPropertyName.equals(MODELS_ATTRIBUTES)) {
        if ( null == objValue || !(objValue instanceof HashMap) )
          return;
        HashMap<ModelType, List<MiningAttributeType>> hmAttributes =
          (HashMap<ModelType, List<MiningAttributeType>>)objValue;
        if (hmAttributes.isEmpty())
          return;
        Set<ModelType> nodes = hmAttributes.keySet();
        for (ModelType node: nodes) {
          MiningAttributes mattribs = node.getInputMiningData().getMiningAttributes();
          // fill in the mining attributes
          List<MiningAttributeType> lstCurrentAttributes = 
            mattribs.getMiningAttribute();
          lstCurrentAttributes.clear();
          lstCurrentAttributes.addAll(hmAttributes.get(node));
        }
        return;
      } else if (sPropertyName.equals(CASE_ID_ATTRIBUTES)) {
        List<AttributeType> lstAttributes =
          (List<AttributeType>)objValue;
        List<AttributeType> lstCurrentAttributes = 
          ((BuildNodeType)getData()).getCaseAttributes().getAttribute();
          lstCurrentAttributes.clear();
          lstCurrentAttributes.addAll(lstAttributes);
        return;    
      } else if (sPropertyName.equals(MODEL_STATUS)) {
        setModelStatus(objValue);
        return;
      } else if (sPropertyName.equals(REFACTOR_MODELS)) {
        Map<String, RefModelType> refModels = (Map<String, RefModelType>)objValue;
        List<ModelType> models = 
          MetaDataHelper.getModelsCollection(bnt);
        applyRefactoredModels(refModels, models);
        return;
      } else if (sPropertyName.equals(MODEL_ATTRIBUTES)) {
        setModelAttributes(objValue);
        return;
      } else if (sPropertyName.equals(MODEL_ANNOTATION)) {
        if ( null == objValue || !(objValue instanceof HashMap) )
          return;
        HashMap<String, String> hmAttributes =
          (HashMap<String, String>)objValue;
        if (hmAttributes.isEmpty())
          return;
        Iterator<String> it = hmAttributes.keySet().iterator();
        BuildNodeType bnd = (BuildNodeType)getData();
        ModelType model = null;
        while (it.hasNext()) {
          String sModelID = it.next();
          model = MetaDataHelper.findModelById(bnd, sModelID);
          if (model != null)
            model.setAnnotation(hmAttributes.get(sModelID));
        }
        return;
      } else if (sPropertyName.equals(MODEL_NAME)) {
        if ( null == objValue || !(objValue instanceof HashMap) )
          return;
        HashMap<String, String> hmAttributes =
          (HashMap<String, String>)objValue;
        if (hmAttributes.isEmpty())
          return;
        Iterator<String> it = hmAttributes.keySet().iterator();
        BuildNodeType bnd = (BuildNodeType)getData();
        ModelType model = null;
        while (it.hasNext()) {
          String sModelID = it.next();
          model = MetaDataHelper.findModelById(bnd, sModelID);
          if (model != null)
            model.setName(hmAttributes.get(sModelID));
        }
        return;
      } else if(sPropertyName.equals(MINING_ATTRIBUTE_SETTINGS)) {
        if ( null == objValue || !(objValue instanceof HashMap) )
          return;
        HashMap<String, Pair<String, MiningAttributeType>> dMiningAttributeSettings =
          (HashMap<String, Pair<String, MiningAttributeType>>)objValue;
        if (dMiningAttributeSettings.isEmpty())
          return;
        Iterator<String> it = dMiningAttributeSettings.keySet().iterator();
        BuildNodeType bnd = (BuildNodeType)getData();
        ModelType model = null;
        while(it.hasNext()) {
          String sModelID = it.next();
          model = MetaDataHelper.findModelById(bnd, sModelID);
          Pair<String, MiningAttributeType> pAttribute =
            dMiningAttributeSettings.get(sModelID);
          MiningAttributeType attribute =
            MetaDataHelper.findModelAttribute(
                pAttribute.getSecond().getName() , model);
          attribute.setAutoPrep(pAttribute.getSecond().getAutoPrep());
          attribute.setInput(pAttribute.getSecond().getInput());
        }
        return;
      } else
        super.setProperty(sPropertyName, objValue);    
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * For each model whose name is a key in refModels, takes the new name and model ID from the
   * reference. Models with no entry stay unchanged.
   */
  public static void applyRefactoredModels(Map<String, RefModelType> refModels,
      List<ModelType> models) {
    for (ModelType model: models) {
      RefModelType refModel = refModels.get(model.getName());
      if (refModel != null) {
        model.setName(refModel.getName());
        model.setId(refModel.getModelId());
        // Clears the creation date and resets the status to READY, so the renamed model counts as
        // not yet built.
        model.setCreationDate(null);
        model.setStatus(ModelStatusType.READY);
      }
    }
  }

  /**
   * The SubNodeProperty carries a model ID and the new MiningAttributes. The whole container on
   * that model's input data is replaced.
   */
  private void setModelAttributes(Object objValue) {
    SubNodeProperty snProperty = (SubNodeProperty)objValue;
    BuildNodeType bnd = (BuildNodeType)getData();
    ModelType model = MetaDataHelper.findModelById(bnd, snProperty.getId());
    model.getInputMiningData().
      setMiningAttributes((MiningAttributes)snProperty.getValue());
  }

  /**
   * Same model lookup by SubNodeProperty ID, with the value applied as the model's status.
   */
  private void setModelStatus(Object objValue) {
    SubNodeProperty snProperty = (SubNodeProperty)objValue;
    BuildNodeType bnd = (BuildNodeType)getData();
    ModelType model = MetaDataHelper.findModelById(bnd, snProperty.getId());
    model.setStatus((ModelStatusType)snProperty.getValue());
  }

  private void initMiningAttributesInstance() {
    ((BuildNodeType)getData()).setMiningAttributes(new MiningAttributes());
  }

  private void initCaseAttributesInstance() {
    ((BuildNodeType)getData()).setCaseAttributes(new CaseAttributes());
  }

  /**
   * Builds a new container with one mining attribute per source attribute, in the same order.
   */
  private MiningAttributes createMiningAttributesFrom(List<? extends AttributeType> listAttributes) {
    MiningAttributes miningAttributes = new MiningAttributes();
    List<MiningAttributeType> lstAttributes =
      miningAttributes.getMiningAttribute();
    for (AttributeType attribute : listAttributes) {
      MiningAttributeType mattribute =
        MetaDataHelper.createMiningAttributeFrom(attribute);
      lstAttributes.add(mattribute);
    }
    return miningAttributes;
  }

  /**
   * Marks as non-input ("No") every attribute that isInputAllowed rejects for this model. The
   * database version is looked up on a best-effort basis and stays null when the connection lookup
   * fails.
   */
  private void initMiningAttributeInputs(MiningAttributes miningAttributes, ModelType model) {
    List<MiningAttributeType> atts = miningAttributes.getMiningAttribute();
    Version dbVersion = null;
    try {
      ConnectionFolder conn = ConnectionFolder.getConnectionFolder(this.getContext());
      dbVersion = conn.getDbVersion();
    } catch (Exception ex) {
      // do nothing
    }
    for (MiningAttributeType att: atts) {
       if (!isInputAllowed(att, model, dbVersion))
         att.setInput("No");
    }
  }

   /**
    * Checks run in order. NCHAR and NVARCHAR2 are rejected. VARCHAR2, CHAR, NUMBER and FLOAT are
    * accepted. BINARY_DOUBLE/BINARY_FLOAT are accepted only when the version string starts with
    * "12". Any remaining type is accepted only if it is nested and the model is neither O-Cluster
    * nor Decision Tree. For example, BINARY_FLOAT with a null version on a non-nested attribute
    * returns false.
    */
   public static Boolean isInputAllowed(MiningAttributeType att, ModelType m, Version dbVersion) {
      String atType = att.getDataType();    
      if (atType.equals("NCHAR") || atType.equals("NVARCHAR2"))
           return false;
      if (atType.equals("VARCHAR2") || atType.equals("CHAR") 
           || atType.equals("NUMBER") || atType.equals("FLOAT"))
           return true;
      if ((atType.equals("BINARY_DOUBLE") 
           || atType.equals("BINARY_FLOAT")) && (dbVersion != null && dbVersion.toCanonicalString().startsWith("12")))
           return true;
      // Nested types are allowed, except for O-Cluster and Decision Tree models
      if ( (m instanceof OClusterModelType) || (m instanceof DecisionTreeModelType) ||
           !AttributeTypeHelper.isNestedType(att))
         return false;
      return true;
   }
  
  /**
   * Validates Case Attributes.
   * 
   * @param attributes The current data attributes.
   * @return true when the case attributes are compatible with the given
   *         attributes parameter
   */
  private boolean validateCaseAttributes(List<AttributeType> attributes) {
    // Works on two deep copies of the case attributes: one to mark VALID/INVALID and one kept as
    // the old snapshot. The node's own list changes only through the undo filter.
    boolean result = true;
    List<AttributeType> caseAttributes =
      ((BuildNodeType)getData()).getCaseAttributes().getAttribute();
    List<AttributeType> listCaseAttributes =
      new ArrayList<AttributeType>(caseAttributes.size());
    List<AttributeType> originalCaseAttributes =
      new ArrayList<AttributeType>(caseAttributes.size());
    for (AttributeType attrType : caseAttributes) {
      listCaseAttributes.add((AttributeType)MetaDataHelper.copyMetadataObject(attrType));
      originalCaseAttributes.add((AttributeType)MetaDataHelper.copyMetadataObject(attrType));
    }
    boolean statusChanged = false;
    for ( AttributeType otherAttribute : listCaseAttributes ) {
      // With no build data at all, every case attribute is marked INVALID and the result is false,
      // without adding a message.
      if ( null == attributes ) { // No build data.
        otherAttribute.setStatus(AttributeStatus.INVALID);
        result = false;
        continue;
      }
      AttributeType attFromParent = findCompatibleAttribute(otherAttribute, attributes);
      if ( null == attFromParent ) { // Incompatible.
        otherAttribute.setStatus(AttributeStatus.INVALID);
        addMessage("BUILD_INVALID_CASEIDS", MessageEnumType.INCOMPLETE);
        result = false;
      } else {
        // statusChanged records only a move from INVALID to VALID. New invalidations are covered
        // by result being false.
        if ( !statusChanged )
          statusChanged =
            otherAttribute.getStatus().equals(AttributeStatus.INVALID);
        otherAttribute.setStatus(AttributeStatus.VALID);
      }
    }
    // The change is pushed under CASE_ID_ATTRIBUTES, which setProperty applies in place. The
    // getProperty overload returns the old data stored here. forceUpdate is set so the status-only
    // change is still recorded.
    if ( !result || statusChanged ) { // Status changed or different.
      ComplexProperty cmProperty = new ComplexProperty(CASE_ID_ATTRIBUTES, 
          listCaseAttributes);
      cmProperty.setOldData(originalCaseAttributes);
      cmProperty.setForceUpdate(true);
      // let's create the new snapshot and set the attributes' status
      OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
      undoFilter.prepareUndo(this, getContext(), cmProperty);
    }
    return result;
  }
    
  public boolean isAllowedConnectionFrom(Node node) {
    // The superclass check runs first and can only narrow the result. On top of it, only data
    // nodes other than BuildTextNodeRef are accepted.
    boolean allowed = super.isAllowedConnectionFrom(node);
    if ( !allowed )
      return allowed;
    // Only data nodes other than text build references are accepted.
    if ( !(node instanceof AbstractDataNode) 
         || (node instanceof BuildTextNodeRef) )
      allowed = false;
    return allowed;
  }
  
  /**
   * Overrides Node.
   */
  public void handleNewConnectionFrom(Node source) {
    super.handleNewConnectionFrom(source);
    // A new incoming link becomes the build data source only if none is set yet. See
    // handleBuildDataSourceConnected.
    handleBuildDataSourceConnected(source);
  }
  
  /**
   * Overrides Node.
   */
  public void handleRemoveConnectionFrom(Node source) {
    super.handleRemoveConnectionFrom(source);
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
    BuildNodeType nodeData = (BuildNodeType)getData();
    BuildDataSource buildSource = nodeData.getBuildDataSource();
    // Clears the build data source only when the disconnected node is the one recorded as the
    // source.
    if ( null != buildSource
         && buildSource.getSourceId().equals(source.getMetadataId())
         && source.getMetadataId().equals(buildSource.getSourceId()) ) {
      // Clear the build data source.
      undoFilter.prepareUndo(this, getContext(), BUILD_DATA_SOURCE, null);
    }
    // Runs after the clear above, so when exactly one link remains its source can take over. If
    // the removed link was not the source, the build source is still set and the call below
    // returns without changes.
    List<GeneralLink> lLinks = getModel().findLinksToNode(this);
    if ( lLinks.size() == 1 ) // One remaining link becomes the build data source.
      handleBuildDataSourceConnected((Node)lLinks.get(0).getFrom());
  }
  
  /**
   * Records source as the build data source. If the node has no mining attributes yet, it seeds
   * them and every model's attributes from the source's attributes.
   */
  private void handleBuildDataSourceConnected(Node source) {
    BuildNodeType nodeData = (BuildNodeType)getData();
    List<MiningAttributeType> lstMiningAttributes =
      nodeData.getMiningAttributes().getMiningAttribute();
    List<AttributeType> sourceAttributes = 
      ((DataProvider)source).getAttributes().getAttribute();
    BuildDataSource buildSource = nodeData.getBuildDataSource();
    // Returns early when a source is already set, so the first connected data node keeps the build
    // role.
    if ( null == buildSource ) {
      buildSource = new BuildDataSource();
      buildSource.setSourceId(source.getMetadataId());
    } else {
      return;
    }
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
    undoFilter.prepareUndo(this, getContext(), BUILD_DATA_SOURCE, buildSource);
    // Seeding happens only when the node's list is empty. Existing attributes are reconciled later
    // by validate instead.
    if ( lstMiningAttributes.size() == 0) {
      // Initialize the node and model mining attributes from the source.
      MiningAttributes nodeMiningAttributes = createMiningAttributesFrom(sourceAttributes);
      // add this to undo
      undoFilter.prepareUndo(this, getContext(), NODE_ATTRIBUTES, nodeMiningAttributes);
      List<ModelType> models = MetaDataHelper.getModelsCollection(nodeData);
      // Each model gets its own copy of the seeded attributes, with inputs filtered by
      // isInputAllowed for that model. The model's previous container is kept as old data so the
      // change can be reverted.
      for (ModelType model: models ) {
        MiningAttributes oldMiningAttributes = 
          model.getInputMiningData().getMiningAttributes();  
        MiningAttributes miningAttributes = 
          createMiningAttributesFrom(nodeMiningAttributes.getMiningAttribute());
        initMiningAttributeInputs(miningAttributes, model);
        ComplexProperty cmProperty = 
          new ComplexProperty(MODEL_ATTRIBUTES, new SubNodeProperty(model.getId(), miningAttributes));
        cmProperty.setOldData(
          new SubNodeProperty(model.getId(), oldMiningAttributes));
        undoFilter.prepareUndo(this, getContext(), cmProperty);
      }
    }
  }
     
  /**
   * Called for each refactored source node (node is non-null) or for a deleted source (node is
   * null). It redirects the build or test source to the node's new metadata ID. Once every
   * incoming link has reported, it refactors the models and cascades to children.
   */
  public void refactor(Node node, boolean isInternal) throws Exception {
    // The counter is bumped on every call and compared against the incoming-link count below to
    // detect the last source.
    refactorInvokeCount++; 
    BuildNodeType nodeData = (BuildNodeType)getData();
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
    List links = new ArrayList();
    if ( null != node ) { // The source node re-factored.
      links = node.getModel().findLinksToNode(this);
      TestDataSource teSource = null;
      BuildDataSource buSource = nodeData.getBuildDataSource();
      if ( nodeData instanceof SuperviseBuildNodeType )
        teSource = ((SuperviseBuildNodeType)nodeData).getTestDataSource();
      String sNodeID = ((AbstractNode)node).getOldId();
      // The source is matched by the node's old ID, since its metadata ID has already changed. The
      // build source must exist here, because its source ID is read without a null check.
      if ( sNodeID.equals(buSource.getSourceId()) ) {
        BuildDataSource newSource = MetaDataHelper.copyBuildDataSource(
                                               buSource);
        newSource.setSourceId(node.getMetadataId());
        undoFilter.prepareUndo(this, getContext(), BUILD_DATA_SOURCE, newSource);
        // With a single link, reset the test source to a split of the build data.
        if ( links.size() == 1
             && null != teSource ) { // must be supervised.
          TestDataSource newTestSource = new TestDataSource();
          TestDataSource.SplitData splitData = new TestDataSource.SplitData();
          splitData.setTestPercent(50.0); // 50%
          newTestSource.setSplitData(splitData);
          undoFilter.prepareUndo(this, getContext(), "testData", newTestSource);
        }
      } else if ( null != teSource 
                  && sNodeID.equals(teSource.getTestData().getSourceId()) ) {
        TestDataSource newTestSource = MetaDataHelper.copyTestDataSource(
                                              teSource);
        newTestSource.getTestData().setSourceId(node.getMetadataId());
        undoFilter.prepareUndo(this, getContext(), "testData", newTestSource);
        // With a single link, clear the build source.
        if ( links.size() == 1
             && null != teSource ) // must be supervised.
          undoFilter.prepareUndo(this, getContext(), BUILD_DATA_SOURCE, null);
      }
    } else { // the source node deleted
      // A deleted source clears the build source, and for supervised nodes it also drops the test
      // data while keeping the rest of the test settings.
      undoFilter.prepareUndo(this, getContext(), BUILD_DATA_SOURCE, null);
      if ( nodeData instanceof SuperviseBuildNodeType ) {
        // Remove the test source.
        TestDataSource newTestSource = MetaDataHelper.copyTestDataSource(
          ((SuperviseBuildNodeType)nodeData).getTestDataSource());
        newTestSource.setTestData(null);
        undoFilter.prepareUndo(this, getContext(), "testData", newTestSource);
      }
    }          
    // links stays empty when node is null, so a deletion always continues. With two incoming
    // links, the first call makes the counter 1 (not 2) and skips this block, and the second call
    // makes it 2 and runs it.
    if ( refactorInvokeCount == links.size() || links.size() == 0 ) {
      // All sources refactored: refactor the models and propagate to child nodes.
      List<RefModelType> refModels = getOutputModels();
      Map<String, RefModelType> refactoredModels = 
        WorkflowUtils.refactorModels(getContext() , refModels, getModel(), isInternal);
      // The map keyed by old model name is applied through REFACTOR_MODELS, then handed to child
      // nodes so their model references follow the rename.
      undoFilter.prepareUndo(this, getContext(), REFACTOR_MODELS, refactoredModels);
      refactorChildModelReferences(refactoredModels, isInternal);
    }
  }
  
  /**
   * Refactors model references on downstream nodes that contain model 
   * information. This is called by refactor when model re-naming must be
   * propagated to associated nodes.<br>
   * The method call nodes of type 
   * {@link oracle.dmt.dataminer.workflow.model.ModelConsumer}.
   * @param refactoredModelsMap The refactored models map. The model anem is used 
   * as map key.
   */
  public void refactorChildModelReferences(Map<String, RefModelType> refactoredModelsMap)
    throws Exception {
    refactorChildModelReferences(refactoredModelsMap, false);
  }
  /**
   * {@link oracle.dmt.dataminer.workflow.model.ModelConsumer}.
   * @param refactoredModelsMap The refactored models map. The model anem is used 
   * as map key.
   * @param isInternal true when the refactoring is internal, ie, no UI.
   */
  public void refactorChildModelReferences(Map<String, RefModelType> refactoredModelsMap,
    boolean isInternal) throws Exception {
    // Every child is refactored, whether or not it consumes models. ModelConsumer children first
    // update their model references, then refactor.
    List<AbstractNode> childNodes = findChildNodes();
    for ( AbstractNode node: childNodes ) {
      if ( node instanceof ModelConsumer )
        ( (ModelConsumer)node ).refactorModelReferences(this, refactoredModelsMap, isInternal);
      node.refactor(this, isInternal);      
    }
  }
  
  /**
   * Validates the node data.
   * 
   * @return true for successful validation, false when invalid.
   */
  protected abstract boolean validateImpl(boolean isAfterDrop,
      boolean isForced);

  /**
   * Validation right after an edit passes isAfterDrop as true and isForced as false.
   */
  public boolean validateAfterEdit() {
    return validateImpl(true, false);
  }
  
  /**
   * Syncs the node's mining attributes with the build source's attributes, then checks the case
   * IDs. It returns false when the superclass check fails, when the node is disconnected, or when
   * the case IDs do not match the source.
   */
  public boolean validate(boolean isForced) {
    boolean result = super.validate(isForced);
    List<MiningAttributeType> miningAttributes =
      ((BuildNodeType)getData()).getMiningAttributes().getMiningAttribute();  
    List<MiningAttributeType> lstMiningAttributes =
      new ArrayList<MiningAttributeType>(miningAttributes.size());
    List<MiningAttributeType> originalMiningAttributes =
      new ArrayList<MiningAttributeType>(miningAttributes.size());
    // Two deep copies: a working list that gets updated and an untouched original, used below to
    // detect a change in size.
    for(MiningAttributeType miningAttribute: miningAttributes) {
      lstMiningAttributes.add((MiningAttributeType)MetaDataHelper.copyMetadataObject(miningAttribute));
      originalMiningAttributes.add((MiningAttributeType)MetaDataHelper.copyMetadataObject(miningAttribute));
    }
    Map<String, MiningAttributeType> mpMiningAttributes = 
      new HashMap<String, MiningAttributeType>();
    for ( MiningAttributeType miningAttribute: lstMiningAttributes )
      mpMiningAttributes.put(miningAttribute.getName(), miningAttribute);
    AbstractDataNode buildSourceNode = findBuildDataNode(getModel());
    // A node with no build source gets every attribute marked INVALID and returns false without
    // checking the source.
    if ( null == buildSourceNode ) { // Disconnected.
      validateDisconnectedNode(lstMiningAttributes);
      return false;
    }
    List<AttributeType> sourceAttributes = 
      ((DataProvider)buildSourceNode).getAttributes().getAttribute();
    boolean statusChanged = false;
    Iterator<MiningAttributeType> it = lstMiningAttributes.iterator();
    // Remove from mining attributes those that are not in the source.
    while ( it.hasNext() ) {
      MiningAttributeType miningAttribute = (MiningAttributeType)it.next();
      if ( null == 
             findCompatibleAttribute(miningAttribute, sourceAttributes) ) {
        it.remove();
        mpMiningAttributes.remove(miningAttribute.getName());
        statusChanged = true;
      } else if (miningAttribute.getStatus().equals(AttributeStatus.INVALID)) {
        miningAttribute.setStatus(AttributeStatus.VALID);
        statusChanged = true;
      }
    }
    // Add to mining attributes what the source has but mining attributes lack.
    for ( AttributeType otherAttribute : sourceAttributes ) {
      MiningAttributeType miningAttribute =
        (MiningAttributeType)mpMiningAttributes.get(otherAttribute.getName());
      if ( null == miningAttribute ) { // New attribute.
        miningAttribute = MetaDataHelper.createMiningAttributeFrom(otherAttribute);  
        lstMiningAttributes.add(miningAttribute);
      }
    }
    // In that example the sizes are equal (2 and 2), but statusChanged is true from removing A, so
    // the new list is still pushed under NODE_ATTRIBUTES.
    if ( false == result
         || statusChanged || originalMiningAttributes.size() != lstMiningAttributes.size() ) {
      // let's create the new snapshot and set the attributes' status
      OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
      MiningAttributes mAttributes = new MiningAttributes();
      mAttributes.getMiningAttribute().addAll(lstMiningAttributes);
      undoFilter.prepareUndo(this, getContext(), NODE_ATTRIBUTES, mAttributes);
    }
    // Check the case IDs
    if ( !validateCaseAttributes(sourceAttributes) )
      result = false;
    return result;
  }

  /**
   * Marks every attribute INVALID, adds a BUILD_NO_BUILD_DATA warning and pushes the list under
   * NODE_ATTRIBUTES. The null argument then makes validateCaseAttributes mark every case ID
   * INVALID as well.
   */
  private void validateDisconnectedNode(List<MiningAttributeType> miningAttributes) {
    addMessage("BUILD_NO_BUILD_DATA", MessageEnumType.WARNING);
    for(MiningAttributeType mattribute: miningAttributes) {
      mattribute.setStatus(AttributeStatus.INVALID);
    }
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
    MiningAttributes nodeMiningAttributes = new MiningAttributes();
    nodeMiningAttributes.getMiningAttribute().addAll(miningAttributes);
    undoFilter.prepareUndo(this, getContext(), NODE_ATTRIBUTES, nodeMiningAttributes);
    validateCaseAttributes(null);
  }

  /**
   * Reconciles each model's attributes against the node's current mining attributes, working on a
   * copy and pushing only changed models. It returns false when a model has no attributes
   * container or when any model gets an invalidating change.
   */
  public boolean validateModels(List<? extends ModelType> models) {
    boolean result = true;
    List<MiningAttributeType> miningAttributes =
      ((BuildNodeType)getData()).getMiningAttributes().getMiningAttribute();
    Map<String, MiningAttributeType> mpMiningAttributes =
      new HashMap<String, MiningAttributeType>();
    for(MiningAttributeType miningAttribute: miningAttributes)
      mpMiningAttributes.put(miningAttribute.getName(), miningAttribute);
    for ( ModelType model: models ) {
      boolean statusChanged = false;
      boolean invalidatingChange = false;
      MiningAttributes modelAttributes =
        model.getInputMiningData().getMiningAttributes();
      // A model without a MiningAttributes container is counted as a failure and skipped.
      if ( null == modelAttributes ) {
        result = false;
        continue;
      }
      // The copy is edited, while the model's live container is used as the old data in the pushed
      // change.
      modelAttributes = MetaDataHelper.copyMiningAttributes(modelAttributes);
      List<MiningAttributeType> modelMAttributes = modelAttributes.getMiningAttribute();
      Map<String, MiningAttributeType> mpModelMiningAttributes = 
        new HashMap<String, MiningAttributeType>(); 
      for (MiningAttributeType att: modelMAttributes)
        mpModelMiningAttributes.put(att.getName(), att);
      for ( MiningAttributeType miningAttribute: miningAttributes ) {
        MiningAttributeType modelAttribute =
          mpModelMiningAttributes.get(miningAttribute.getName());
        // A node attribute missing from the model is added as a copy with input set to "No", so
        // new columns never become model inputs on their own.
        if ( null == modelAttribute ) {
          // mining attribute is new. add it w/status.
          MiningAttributeType mAttribute =
            (MiningAttributeType)MetaDataHelper.copyMetadataObject(miningAttribute);
          mAttribute.setInput("No");
          modelMAttributes.add(mAttribute);
          statusChanged = true;
        } else if (!miningAttribute.getDataType().equals(modelAttribute.getDataType()) ||
                   miningAttribute.getStatus().equals(AttributeStatus.INVALID)) {
          // type changed. invalidate mining attribute
          if (! MetaDataHelper.isAutomatic(model)) {
            modelAttribute.setStatus(AttributeStatus.INVALID);
            statusChanged = true;
            invalidatingChange = true;
          }
        } else if (miningAttribute.getAlias() != null && 
                   !miningAttribute.getAlias().equals(modelAttribute.getAlias())) {
          modelAttribute.setAlias(miningAttribute.getAlias());
          statusChanged = true;
        }
      }
      Iterator<MiningAttributeType> it = modelMAttributes.iterator();
      // Remove from model attributes those that are not in the node's mining attributes.
      AbstractDataNode buildSourceNode = findBuildDataNode(getModel());
      while ( it.hasNext() ) {
        MiningAttributeType modelAttribute = (MiningAttributeType)it.next();
        if (null == buildSourceNode)  {
          modelAttribute.setStatus(AttributeStatus.INVALID);
          statusChanged = true;
          continue;
        }
        MiningAttributeType miningAttribute =
          (MiningAttributeType)mpMiningAttributes.get(modelAttribute.getName());
        // Model attributes whose names are no longer node attributes are removed. Remaining
        // INVALID ones are set VALID in this pass.
        if ( null == miningAttribute ) {
          it.remove();
          statusChanged = true;
        } else if (modelAttribute.getStatus().equals(AttributeStatus.INVALID)) {
          modelAttribute.setStatus(AttributeStatus.VALID);
          statusChanged = true;
        }
      }
      if ( invalidatingChange ) {
        result = false;
        addMessage("BUILD_INVALID_MODEL", MessageEnumType.WARNING, model.getName());
      }
      // Pushes the edited copy under MODEL_ATTRIBUTES, with the live container as old data, keyed
      // by model ID.
      if ( statusChanged ) { // Status changed or different.
        OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
        ComplexProperty cmProperty = 
          new ComplexProperty(MODEL_ATTRIBUTES, 
              new SubNodeProperty(model.getId(), modelAttributes));
        cmProperty.setOldData(
          new SubNodeProperty(model.getId(), 
              model.getInputMiningData().getMiningAttributes()));
        undoFilter.prepareUndo(this, getContext(), cmProperty);
      }
    }
    return result;
  }

  @Override
  public void setNodeReady() {
    // After the superclass resets the node, each COMPLETE model is moved back to READY with one
    // MODEL_STATUS change per model, each carrying its previous status. Models in any other status
    // keep it.
    super.setNodeReady();
    // change the models status if necessary
    BuildNodeType nodeType = (BuildNodeType)getData();
    List<ModelType> models = MetaDataHelper.getModelsCollection(nodeType);
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
    for (ModelType model: models) {
      if (model.getStatus().equals(ModelStatusType.COMPLETE)) {
        ComplexProperty cmProperty = 
          new ComplexProperty(MODEL_STATUS, 
              new SubNodeProperty(model.getId(), ModelStatusType.READY));
          cmProperty.setOldData(
          new SubNodeProperty(model.getId(), model.getStatus()));
        undoFilter.prepareUndo(this, getContext(), cmProperty);
      }
    }
  }
  
}
