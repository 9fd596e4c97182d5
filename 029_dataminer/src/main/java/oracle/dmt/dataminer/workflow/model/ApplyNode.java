/*
 * Scores one input data source with the mining models of its parent nodes and describes the result
 * as a SQL SELECT over {INPUT_SOURCE}. The node's ApplyNodeType holds output columns, each with
 * one scoring choice and its own model reference, plus pass-through supplemental attributes and a
 * column order. validate() reconciles copies of that data with the current parents and hands the
 * changes to the undo filter, ending with an entry that regenerates the SQL. Static helpers add
 * columns per model, name them through ApplyOutputColumnNameGenerator and convert columns to and
 * from Parameters objects, which emit each scoring call and its result type.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.codegen.DatabaseObjectType;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;
import oracle.dmt.dataminer.workflow.dialog.apply.ApplyPreferencesPanel;
import oracle.dmt.dataminer.workflow.dialog.apply.DialogsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusterIdType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusterProbabilityType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusterSetType;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureIdType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureSetType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureValueType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.PredictionBoundsType;
import oracle.dmt.dataminer.workflow.xmlschema.PredictionCostType;
import oracle.dmt.dataminer.workflow.xmlschema.PredictionDetailsType;
import oracle.dmt.dataminer.workflow.xmlschema.PredictionProbabilityType;
import oracle.dmt.dataminer.workflow.xmlschema.PredictionSetType;
import oracle.dmt.dataminer.workflow.xmlschema.PredictionType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.SupplementalAttributesType;
import oracle.ide.Context;

public class ApplyNode extends AbstractTransformNode implements ModelConsumer
{

  /**
   * Pairs the SQL type name of a model's scoring result with its mining type, which
   * findTargetMiningTypeFromModel sets to either "Categorical" or "Numerical". Callers compare the
   * mining type with equals("Categorical") to choose literal quoting and set type names. They use
   * the data type directly as a column type, or to choose among the BINARY_DOUBLE, BINARY_FLOAT
   * and other numeric variants of the prediction set types.
   */
  private static class TargetInfo {
      public TargetInfo(String dataType, String miningType) {
          this._dataType = dataType;
          this._miningType = miningType;
      }
      
      public String getDataType() {
          return _dataType;
      }
      
      public String getMiningType() {
          return _miningType;
      }
      
      /**
       * Both fields are written only by the constructor. _dataType is either a fixed name such as
       * NUMBER or VARCHAR2, or the type name the database reports for the first column of a probe
       * query.
       */
      String _dataType;
      String _miningType;    
  }
  /**
   * Database capabilities are read once here, after the superclass constructor. detectDBVersion is
   * private and has no other caller, so the flags used by getAttributes and by every Parameters
   * generateCode/getAttributes call reflect the connection at the time the node object was
   * created.
   */
  public ApplyNode(String strName, NodeType nodeData, Context ideAppCtx)
  {
    super(strName, nodeData, ideAppCtx);
    detectDBVersion();
  }

  /**
   * Sets the two capability flags. A database that is not compatible with "12.1" always gets the
   * legacy output types; a compatible one asks DatabaseMetadataUtils whether legacy types are
   * still enabled. With the legacy flag set, numeric scores are typed NUMBER and set results use
   * the shorter ODMR_* type names; without it they become BINARY_DOUBLE and the suffixed names.
   */
  private void detectDBVersion()
  {
    // _is12gDB also picks the XPath that PredictionDetails.generateCode passes to extractValue.
    _is12gDB = DatabaseMetadataUtils.isCompatibleDB(getContext(), "12.1");
    if (_is12gDB)
      _isEnableLegacyApplyOutputTypes = DatabaseMetadataUtils.isEnableLegacyApplyOutputTypes(getContext());
    else
      _isEnableLegacyApplyOutputTypes = true;
  }  
  
  /**
   * Initialize new Apply node instance.  
   */
  protected void initNewInstance(Context ideAppCtx)
  {
    // A new node starts from user preferences. The automatic model setting decides whether output
    // columns are rebuilt from the parent models on every validation (AutoSpec YES) or kept as
    // edited (NO). The data-columns-first setting fixes the column output order. Supplemental
    // attributes always start in manual mode. The node is marked INVALID so it stays invalid until
    // validate() has checked it against its parents.
    super.initNewInstance(ideAppCtx);
    boolean fltrSetOtputColumnStatus;
    boolean fltrSetSupplStatus;

    // Check preferences.
    ApplyPreferencesPanel.ApplyPreferenceSettings aprefs =
      ApplyPreferencesPanel.ApplyPreferenceSettings.getInstance();
    fltrSetOtputColumnStatus = aprefs.getAutomaticSettingModel();
    aprefs.getAutomaticSettingData();
    fltrSetSupplStatus = aprefs.getDataColumnsFirst();

    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();

    // Create output columns.
    ApplyOutputColumnsType outputColumns = new ApplyOutputColumnsType();
    // AutoSpec YES makes validate() clear and rebuild every output column through addModels. NO
    // keeps the user's columns and only reconciles them with the models the parents still offer.
    outputColumns.setAutoSpec(fltrSetOtputColumnStatus ? AutoSpecType.YES : AutoSpecType.NO);
    modelDataNodeType.setOutputColumns(outputColumns);
    
    // Create supplemental attribute
    SupplementalAttributesType supplementalAttrs = new SupplementalAttributesType();
    supplementalAttrs.setAutoSpec(AutoSpecType.NO);
    modelDataNodeType.setSupplementalAttributes(supplementalAttrs);
    // The order values written next, "SupplementalColumns" and "OutputColumns", are what
    // getAttributes and generateSQLExpression read later. Both test only for
    // "SupplementalColumns", so any other stored value puts the scored columns first in the SQL.
    modelDataNodeType.setCacheSettings(newCacheSettings());

    // Set Column Order of output window
    //
    if (fltrSetSupplStatus)
      modelDataNodeType.setColumnOutputOrder("SupplementalColumns");
    else
      modelDataNodeType.setColumnOutputOrder("OutputColumns");    
    
    // Initialize status.
    // Enforce validation:
    modelDataNodeType.setStatus(NodeStatusType.INVALID);
  }
  
  /**
   * Get the default name for this node.
   * 
   * @return default name for this node
   */
  public String getDefaultName()
  {
    return WorkflowEditorLrb.get("DEFAULT_APPLY_NODE_NAME");
  }
  
  /**
   * Indicates if the node can handle more than one input node.
   * 
   * @return true if the current node instance can handle more than one input
   *         node
   */
  public boolean allowMoreThanOneInputNode()
  {
    return true;
  }
  
  /**
   * Indicates if the current node can accept a particular source node as input
   * node. Accepts a single data source and any number of model sources.
   * 
   * @param sourceNode
   *          Source node
   * @return true if the current node can accept the source node as a new input
   */
  public boolean isAllowedConnectionFrom(Node sourceNode)
  {
    // The superclass gets the first veto. A data source is then accepted only while no existing
    // parent is an AbstractDataNode, and the superclass answer is returned unchanged. Model
    // sources are accepted when they are one of the four build-node kinds, or a model node whose
    // mining function is anomaly detection, classification, clustering, feature extraction or
    // regression; any other source is refused.
    boolean canConnectFrom = super.isAllowedConnectionFrom(sourceNode);
    
    if (!canConnectFrom) 
      return canConnectFrom;
    
    // Apply cannot receive a second data source but can have multiple
    // model sources.
    if (sourceNode instanceof AbstractDataNode) 
    {
      // One existing data parent is enough to refuse the new one.
      Iterator nodes =  findParentNodes().iterator();
      while(nodes.hasNext()) 
      {
        if (nodes.next() instanceof AbstractDataNode) 
          return false;
      }
      return canConnectFrom;
    }
    
    if (sourceNode instanceof SupervisedBuildNode)
      canConnectFrom = true;
    else 
      if (sourceNode instanceof ClusteringBuildNode)
        canConnectFrom = true;
      else if (sourceNode instanceof AnomalyDetectionBuildNode)
        canConnectFrom = true;
      else if (sourceNode instanceof FeatureExtractionBuildNode)
        canConnectFrom = true;
      else if (sourceNode instanceof AbstractModelNode)
      {
        // Model nodes carry a ModelNodeType, and its mining function alone decides acceptance; any
        // function outside the five listed falls into the else branch and is refused.
        ModelNodeType source = (ModelNodeType)sourceNode.getData();
        if (source.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION ||
            source.getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
            source.getMiningFunction() == MiningFunctionType.CLUSTERING ||
            source.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION ||
            source.getMiningFunction() == MiningFunctionType.REGRESSION)
          canConnectFrom = true;
        else
          canConnectFrom = false;
      }
      else
        canConnectFrom = false;
        
    return canConnectFrom;
  }
  
  /**
   * Get the icon for the Apply node. 
   */
  public URL getNodeIcon() 
  {
    // The resource path is looked up in the WorkflowEditorLrb bundle and resolved through this
    // class's loader; ClassLoader.getResource returns null if the bundle names a resource that
    // cannot be found.
    return this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_APPLY_ICON"));
  }
  
  /**
   * Get the icon associated with instances of this node type,
   * for display within an explorer view.
   */
  public Icon getExplorerIcon()
  {
    return UIResourceHelper.getImageIcon(this.getClass(), 
                                         WorkflowEditorLrb.get("PALETTE_APPLY_ICON")); 
  }
  
  /**
   * Get the attributes of the Apply node.  Returns the output columns
   * followed by the supplemental attributes.
   * 
   * @return
   *    The attributes.
   */
  public Attributes getAttributes()
  {
    // Describes the node's output as attributes: one per output column, with the column's name and
    // a data type derived from which scoring choice the column holds, followed by the supplemental
    // attributes as stored. Several choices call findTargetMiningTypeFromModel, which may run a
    // probe query on the shared connection, so this method can query the database once per output
    // column.
    Attributes attributes = new Attributes();
    Attributes supplAttributes = new Attributes();
    Attributes noAttrs = new Attributes();
    
    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
    
    
    // Copy supplemental attributes.
    Iterator<AttributeType> attrIter = modelDataNodeType.getSupplementalAttributes().getAttribute().iterator();
    // Supplemental attributes are added as the stored objects themselves, so a caller that changes
    // the returned attributes also changes the node's stored list.
    while (attrIter.hasNext())
    {
      AttributeType curAttr = attrIter.next();
      supplAttributes.getAttribute().add(curAttr);
    }
    
    // Add output columns.
    Iterator<ApplyOutputColumnsType.OutputColumn> columnsIter =
        modelDataNodeType.getOutputColumns().getOutputColumn().iterator();
    while (columnsIter.hasNext()) 
    {
      ApplyOutputColumnsType.OutputColumn curColumn = columnsIter.next();
      
      // Figure out type.
      String colName = "UNKNOWN";
      AttributeType newType = new AttributeType();
      // The first non-null scoring choice, tested in this order, decides the name and type;
      // addModel and setPredictionFunctionParameters leave only one choice set per column. Cluster
      // ids take the type the database reports for CLUSTER_SET's CLUSTER_ID, or NUMBER when no
      // probe result is available.
      if (curColumn.getClusterId() != null) {
        newType.setName(curColumn.getClusterId().getColumn().getName());
        TargetInfo clusterInfo = findTargetMiningTypeFromModel(this, curColumn.getModel());
        colName = clusterInfo.getDataType();
      } else if (curColumn.getClusterProbability() != null) {
        newType.setName(curColumn.getClusterProbability().getColumn().getName());
        // Probability-like values are plain numbers: NUMBER while legacy types are enabled,
        // BINARY_DOUBLE otherwise. The same rule types cluster probability, feature value,
        // prediction cost, prediction probability and prediction bounds columns.
        colName = _isEnableLegacyApplyOutputTypes ? "NUMBER" : "BINARY_DOUBLE";
      } else if (curColumn.getClusterSet() != null) {
        newType.setName(curColumn.getClusterSet().getColumn().getName());
        // Set results are typed by the model's target kind. For example, a clustering model whose
        // CLUSTER_ID the database reports as a string type is Categorical and gets
        // ODMR_CLUSTER_SET_CAT with legacy types, or ODMR_CLUSTER_SET_CATPD without them.
        if (findTargetMiningTypeFromModel(this, curColumn.getModel()).getMiningType().equals("Categorical"))
          colName = _isEnableLegacyApplyOutputTypes ? "ODMR_CLUSTER_SET_CAT" : "ODMR_CLUSTER_SET_CATPD";
        else
          colName = _isEnableLegacyApplyOutputTypes ? "ODMR_CLUSTER_SET_NUM": "ODMR_CLUSTER_SET_NUMPD";
      } else if (curColumn.getFeatureId() != null) {
        newType.setName(curColumn.getFeatureId().getColumn().getName());
        // Feature ids follow the cluster id rule: the reported FEATURE_ID type, or NUMBER when the
        // probe gives no result.
        colName = findTargetMiningTypeFromModel(this, curColumn.getModel()).getDataType();
      } else if (curColumn.getFeatureSet() != null) {
        newType.setName(curColumn.getFeatureSet().getColumn().getName());
        if (findTargetMiningTypeFromModel(this, curColumn.getModel()).getMiningType().equals("Categorical"))
          colName = _isEnableLegacyApplyOutputTypes ? "ODMR_FEATURE_SET_CAT" : "ODMR_FEATURE_SET_CATVD";
        else
          colName = _isEnableLegacyApplyOutputTypes ? "ODMR_FEATURE_SET_NUM" : "ODMR_FEATURE_SET_NUMVD";
      } else if (curColumn.getFeatureValue() != null) {
        newType.setName(curColumn.getFeatureValue().getColumn().getName());
        colName = _isEnableLegacyApplyOutputTypes ? "NUMBER" : "BINARY_DOUBLE";
      } else if (curColumn.getPrediction() != null) {
        newType.setName(curColumn.getPrediction().getColumn().getName());
        // Prediction columns take the target's data type. Anomaly detection is fixed at NUMBER, as
        // is regression, which runs no probe query. Classification uses the reported PREDICTION
        // type; failing that, the target attribute of the providing parent node; failing that,
        // VARCHAR2.
        colName = findTargetMiningTypeFromModel(this, curColumn.getModel()).getDataType();
      } else if (curColumn.getPredictionCost() != null) {
        newType.setName(curColumn.getPredictionCost().getColumn().getName());
        colName = _isEnableLegacyApplyOutputTypes ? "NUMBER" : "BINARY_DOUBLE";
      } else if (curColumn.getPredictionDetails() != null) {
        newType.setName(curColumn.getPredictionDetails().getColumn().getName());
        // Details are always reported as XMLTYPE, matching PredictionDetails.getAttributes.
        colName = "XMLTYPE";
      } else if (curColumn.getPredictionProbability() != null) {
        newType.setName(curColumn.getPredictionProbability().getColumn().getName());
        colName = _isEnableLegacyApplyOutputTypes ? "NUMBER" : "BINARY_DOUBLE";
      } else if (curColumn.getPredictionSet() != null) {
        newType.setName(curColumn.getPredictionSet().getColumn().getName());
        // Prediction sets choose a type name from target kind, cost and data type. Categorical
        // targets split only on cost; numeric targets also split on the reported data type.
        // Example: a numeric BINARY_FLOAT target with a cost matrix and legacy types off gives
        // ODMR_PREDICTION_SET_NUM_COSTF. With legacy on it is ODMR_PREDICTION_SET_NUM_COST
        // whatever the data type. PredictionSet.generateCode and getAttributes repeat this table,
        // so all three must change together.
        TargetInfo targetInfo = findTargetMiningTypeFromModel(this, curColumn.getModel());
        String miningType = targetInfo.getMiningType();
        String dataType = targetInfo.getDataType();
        // Cost here means a parent provider lists this exact model (node id, schema, name,
        // algorithm) among those with a cost matrix, not the column's own stored cost option.
        boolean useCost = doesModelCostExist(this, curColumn.getModel());
        if (miningType.equals("Categorical")) 
          if (useCost) 
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_CAT_COST": "ODMR_PREDICTION_SET_CAT_COSTPD";  
          else
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_CAT" : "ODMR_PREDICTION_SET_CATPD";
        else if (useCost) 
          if ("BINARY_DOUBLE".equals(dataType))
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_NUM_COST" : "ODMR_PREDICTION_SET_NUM_COSTD";
          else if ("BINARY_FLOAT".equals(dataType))
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_NUM_COST" : "ODMR_PREDICTION_SET_NUM_COSTF";
          else  
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_NUM_COST" : "ODMR_PREDICTION_SET_NUM_COSTN";
        else 
          if ("BINARY_DOUBLE".equals(dataType))
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_NUM" : "ODMR_PREDICTION_SET_NUM_D";
          else if ("BINARY_FLOAT".equals(dataType))
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_NUM" : "ODMR_PREDICTION_SET_NUM_F";
          else  
            colName = _isEnableLegacyApplyOutputTypes ? "ODMR_PREDICTION_SET_NUM" : "ODMR_PREDICTION_SET_NUM_N";
      } else if (curColumn.getPredictionBounds() != null) {
        // A bounds column created by addModel carries one of the two names; if both are set, the
        // upper name is used because it is assigned last.
        if (curColumn.getPredictionBounds().getColumn().getLowerBound() != null) {
          newType.setName(curColumn.getPredictionBounds().getColumn().getLowerBound());
        }
        if (curColumn.getPredictionBounds().getColumn().getUpperBound() != null) {
          newType.setName(curColumn.getPredictionBounds().getColumn().getUpperBound());
        }
        colName = _isEnableLegacyApplyOutputTypes ? "NUMBER" : "BINARY_DOUBLE";
      }
      
      // A column with no scoring choice set keeps the type text UNKNOWN and gets no name from this
      // loop.
      newType.setDataType(colName);
      newType.setStatus(AttributeStatus.VALID);
      
      // Add to attributes.
      attributes.getAttribute().add(newType);
    }
    
    // Order columns.
    if (modelDataNodeType.getColumnOutputOrder().compareTo("SupplementalColumns") == 0)
    {
        // Output columns are already in the list, so the supplemental attributes are appended
        // after them.
        attributes.getAttribute().addAll(supplAttributes.getAttribute());
        attributes.getAttribute().addAll(noAttrs.getAttribute());
    }
    else
    {
        attributes.getAttribute().addAll(noAttrs.getAttribute());
        attributes.getAttribute().addAll(supplAttributes.getAttribute());
    }

    return attributes;
  }

  /**
   * Prepares the undoable change that points the output columns to the
   * refactored models.
   * 
   * @param parent Parent node.
   * @param refactoredModelMap New model references, keyed by old model name.
   * @param findUniqueModels Not used.
   */
  public void refactorModelReferences(Node parent, 
                                      Map<String, RefModelType> refactoredModelMap, 
                                      boolean findUniqueModels)
  {
    // Used when models are refactored. The output columns are copied, and every column whose model
    // name is a key in refactoredModelMap gets the mapped RefModelType. The copy is then handed to
    // the undo filter as the new APPLY_SCORE_OUTPUT_COLUMNS value. The node's current output
    // columns are not changed here; only the copy is passed on.
    OdmrSDMUndoFilter it = (OdmrSDMUndoFilter) getUndoFilter();

    // Make a copy of the data.
    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
    ApplyOutputColumnsType newDataCopy = (ApplyOutputColumnsType)MetaDataHelper.copyMetadataObject(modelDataNodeType.getOutputColumns());
    
    // Enumerate over columns.
    Iterator<ApplyOutputColumnsType.OutputColumn> columnsIter = 
      newDataCopy.getOutputColumn().iterator();
    while (columnsIter.hasNext())
    {
      ApplyOutputColumnsType.OutputColumn curColumn = columnsIter.next();
      
      RefModelType curModel = curColumn.getModel();
      // Lookup is by model name only, so columns referring to same-named models in different
      // schemas are all redirected. The mapped object itself is set, so columns redirected through
      // the same key share one RefModelType instance.
      if (refactoredModelMap.containsKey(curModel.getName()))
      {
        RefModelType newModel = (RefModelType)refactoredModelMap.get(curModel.getName());
        curColumn.setModel(newModel);
      }
    }
    
    // Recalc SQL and set property for undo.
    it.prepareUndo(this, getContext(), APPLY_SCORE_OUTPUT_COLUMNS, newDataCopy);
  }

  /**
   * Notification that a parent has renamed itself.
   * 
   * @remarks Nothing to do in this case. This method does nothing.
   */
  public void parentNodeNameChanged(Node parent, String newName)
  {
  }

  /**
   * Walk through the node and validate all parts of it.  Recurse through
   * children and validate them too.  The node will be flagged valid if
   * all parts are okay.
   */
  public boolean validate(boolean recurse)
  {
    // Reconciles the stored output columns and supplemental attributes with the current parent
    // nodes, records the differences as one undoable change, and sets the node state. All edits go
    // to copies; changedOutputColumns and changedSupplAttrs decide which copies are submitted.
    // recurse is forced to true whenever columns or attributes are rebuilt, removed or
    // revalidated, so children are revalidated even if the caller passed false.
    boolean returnStatus = super.validate(recurse);
    
    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
    
    // Check inputs.
    boolean autoCreateOutputColumns = modelDataNodeType.getOutputColumns().getAutoSpec().equals(AutoSpecType.YES);
    // The generator is seeded with the names the stored columns already use, so cost columns added
    // below do not collide with them. In automatic mode it is cleared before the columns are
    // regenerated.
    ApplyOutputColumnNameGenerator columnNameGenerator = 
      new ApplyOutputColumnNameGenerator(modelDataNodeType.getOutputColumns());
    boolean invalidModelWarningGenerated = false;
    boolean invalidDataWarningGenerated = false;
    // Models are identified throughout by "providerMetadataId.schema.name.algorithm". A column's
    // model nodeId must equal the provider node's metadata id for the keys to match. costModels
    // holds the keys of models with a cost matrix; its Boolean values are only markers.
    HashMap costModels = new HashMap();
    boolean changedOutputColumns = false;
    boolean changedSupplAttrs = false;
    
    // Copies are edited so that the originals can be passed to ComplexProperty.setOldData for
    // undo.
    ApplyOutputColumnsType newDataCols = (ApplyOutputColumnsType)MetaDataHelper.copyMetadataObject(modelDataNodeType.getOutputColumns());
    
    SupplementalAttributesType newSupplAttrs = (SupplementalAttributesType)MetaDataHelper.copyMetadataObject(modelDataNodeType.getSupplementalAttributes());

    // Check models.
    HashMap modelNodes = new HashMap();
    // newOutputModels maps the same key to the provider's RefModelType, only for models flagged
    // use-for-output; a model not flagged here is treated as no longer offered by the checks
    // below. removeList and addList collect columns to drop or add.
    HashMap newOutputModels = new HashMap();
    List removeList = new ArrayList();
	// Additions and removals are applied after the scan so the column list is not changed while it
	// is being iterated.
	List addList = new ArrayList();
    Iterator<AbstractNode> modelNodesIter = findApplyModelNodes().iterator();
    while (modelNodesIter.hasNext())
    {
      AbstractNode curModelNode = modelNodesIter.next();
      // findApplyModelNodes returns only ModelProvider parents, so this cast holds. modelNodes is
      // keyed by the provider's metadata id, the same value that columns store as their model's
      // node id.
      ModelProvider curModel = (ModelProvider)curModelNode;
      // Link nodes by model metadataid to avoid reference issues.
      modelNodes.put(curModelNode.getMetadataId(), curModelNode);
      
      // Check models for cost.
      List modelsWithCost = null;
      try 
      {
      // Each provider's cost-matrix list is read once per validation; every entry becomes a
      // costModels key built with this provider's metadata id.
      modelsWithCost = curModel.getModelsContainingCostMatrix();
      
      } catch (Exception ex) 
      {
        ex.printStackTrace();
      }
      Iterator<RefModelType> costIter = modelsWithCost.iterator();
      while (costIter.hasNext()) 
      {
        RefModelType curModelWithCost = costIter.next();
        // Example key: provider metadata id N1, schema DM and model CLAS1 give
        // "N1.DM.CLAS1.<algorithm>", with the algorithm appended as its string form.
        costModels.put(curModelNode.getMetadataId() + "." + curModelWithCost.getSchema() + "." + 
                       curModelWithCost.getName() + "." + curModelWithCost.getMiningAlgorithm(), new Boolean(true));
      }
      
      // Add output model.
      List outModels = curModel.getOutputModels();
      Iterator<RefModelType> outModelIter = outModels.iterator();
      while (outModelIter.hasNext()) 
      {
        RefModelType curOutModel = outModelIter.next();
        if(curOutModel.isUseForOutput()) {
          newOutputModels.put(curModelNode.getMetadataId() + "." + curOutModel.getSchema() + "." + 
                       curOutModel.getName() + "." + curOutModel.getMiningAlgorithm(), curOutModel);
        }

        // Handle renaming.
        Iterator<ApplyOutputColumnsType.OutputColumn> columnsIter =
        newDataCols.getOutputColumn().iterator();
        while (columnsIter.hasNext()) 
        {
          ApplyOutputColumnsType.OutputColumn curColumn = columnsIter.next();
          // Renames are detected by model id rather than by name. A column whose model id matches
          // this output model but whose stored name differs takes the new name. Columns with no
          // model id are skipped, so they can only be matched by name. Every provider model is
          // checked, whether or not it is flagged for output.
          String nodeMetaDataID = curColumn.getModel().getModelId();

          // Rename
          if(nodeMetaDataID != null && curOutModel.getModelId().equals(nodeMetaDataID) && curColumn.getModel().getName().compareTo(curOutModel.getName()) != 0) {
            curColumn.getModel().setName(curOutModel.getName());
            changedOutputColumns = true;
          }
        }        
      }
    }
    
    // In automatic mode the stored columns are discarded and rebuilt from all parents by
    // addModels. This drops columns for models no longer offered and adds columns for new ones,
    // and the manual reconciliation below is skipped.
    if (autoCreateOutputColumns)
    {
      // Clear all.
      newDataCols.getOutputColumn().clear();
      // Clearing the generator lets rebuilt columns reuse their earlier names, e.g. M_PRED instead
      // of M_PRED1.
      columnNameGenerator.removeAllUniqueNames();
      
      // Add all.
      addModels(this, newDataCols, columnNameGenerator);
      // A full rebuild always changes the node's output shape, so children must revalidate.
      recurse = true;
      changedOutputColumns = true;
    }
    else
    {
      // Check existing entries.
      Iterator<ApplyOutputColumnsType.OutputColumn> columnsIter =
        newDataCols.getOutputColumn().iterator();
      while (columnsIter.hasNext()) 
      {
        ApplyOutputColumnsType.OutputColumn curColumn = columnsIter.next();
        // Only columns currently VALID are checked here; INVALID ones wait for the relinking pass
        // below.
        if (curColumn.getModel().getStatus() == RefModelStatusType.VALID)
        {
          // First check if model exists.
          String curNodeMetaDataID = 
              curColumn.getModel().getNodeId() + "." + curColumn.getModel().getSchema() + "." + 
              curColumn.getModel().getName() + "." + curColumn.getModel().getMiningAlgorithm();   
          // A missing entry means the model is no longer offered for output under this key. If its
          // provider is still a parent, the column is dropped. If the provider node is gone, the
          // column is kept, marked INVALID and unlinked, so the relink step can reattach it or the
          // user can resolve it.
          RefModelType outModelInfo = (RefModelType) newOutputModels.get(curNodeMetaDataID);
          if (outModelInfo == null)
          {
            // Check and see if the node can be found but no model. This
            // may happen is the model gets destroyed or a model in the
            // node becomes irrelevant (use for output turned off).
            if (modelNodes.get(curColumn.getModel().getNodeId()) != null) 
            {
              // Removal also forces children to revalidate because the node's output columns
              // change.
              removeList.add(curColumn);
              changedOutputColumns = true;
              recurse = true;              
            }
            else 
            {
              // Clearing node id and model id lets the relink pass match the column by schema,
              // name and algorithm alone. The warning is added once per validation however many
              // columns fail.
              curColumn.getModel().setStatus(RefModelStatusType.INVALID);
  	          curColumn.getModel().setNodeId(null);
			  curColumn.getModel().setModelId(null);              
              if (!invalidModelWarningGenerated)
              {
                addMessage("APPLY_INVAL_MODEL", MessageEnumType.WARNING);
                invalidModelWarningGenerated = true;
              }
              returnStatus = false;
              changedOutputColumns = true;
            }
            
            // A column whose model is unavailable skips the cost check.
            continue;
          }
          // Check cost.
          
          // If model has cost and we didn't have it before then
          // add it, and vica versa.
          if (costModels.containsKey(curNodeMetaDataID) || curColumn.getPredictionCost() != null)
          {
            // Start off be seeing if cost column already exists.
            ApplyOutputColumnsType.OutputColumn costColumn = null;
            // Looks for an existing cost column of the same model by comparing the four-part key
            // built from that cost column's own model reference.
            Iterator<ApplyOutputColumnsType.OutputColumn> costColumnIter = 
              newDataCols.getOutputColumn().iterator();
            while (costColumnIter.hasNext()) 
            {
              ApplyOutputColumnsType.OutputColumn curCostColumn = costColumnIter.next();
              if (curCostColumn.getPredictionCost() != null) 
                if (curNodeMetaDataID.equals(curCostColumn.getModel().getNodeId() + "." + curCostColumn.getModel().getSchema() + "." + 
                    curCostColumn.getModel().getName() + "." + curCostColumn.getModel().getMiningAlgorithm()))
                {
                  costColumn = curCostColumn;
                  break;
                }
            }
            
            // Cost columns follow the model. One is added when the model now has a cost matrix and
            // no cost column exists, and an existing one is removed when the model no longer has
            // one. The new name comes from the generator with add=true, so repeated additions get
            // distinct names, e.g. M_PCST then M_PCST1.
            if (costModels.containsKey(curNodeMetaDataID) && costColumn == null)
            {
              ApplyOutputColumnsType.OutputColumn newColumn = new ApplyOutputColumnsType.OutputColumn();
              PredictionCostType newPCOST = 
                new PredictionCostType();
              PredictionCostType.Column newPcolumn = 
                new PredictionCostType.Column();
              newPcolumn.setName(columnNameGenerator.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_COSTS, 
            		  															 outModelInfo.getName(),true));
              newPCOST.setColumn(newPcolumn);
              PredictionCostType.CostOption newPCOSTOption = new PredictionCostType.CostOption();
              newPCOSTOption.setModel(new PredictionCostType.CostOption.Model());
              newPCOST.setCostOption(newPCOSTOption);
              newColumn.setPredictionCost(newPCOST);  
              RefModelType copiedModel = (RefModelType)MetaDataHelper.copyMetadataObject(outModelInfo);
              newColumn.setModel(copiedModel);
          
              addList.add(newColumn); 
              changedOutputColumns = true;
                     
            }
            else if (!costModels.containsKey(curNodeMetaDataID) && costColumn != null)
            {
              // The stale cost column is only collected here; it is removed after the loop.
              removeList.add(costColumn);
              changedOutputColumns = true;
            }
          }
        }
      }
      // Additions are applied before removals, both from the collected lists; columns added here
      // are not re-examined in this validation.
      if(addList.size() > 0)
      	newDataCols.getOutputColumn().addAll(addList);
      
      if(removeList.size() > 0)
      	newDataCols.getOutputColumn().removeAll(removeList);
			
      // Now make sure we remove all nodes we already know about from the node list.
      // The remainder and henceforward orphaned nodes, if any, can be recreated
      // for manual resolution by the user.    
	  columnsIter = newDataCols.getOutputColumn().iterator();
      // After this loop modelNodes holds only parent model nodes that no column references by node
      // id; only those can supply a model for relinking invalid columns.
      while (columnsIter.hasNext()) 
      {
        ApplyOutputColumnsType.OutputColumn curColumn = columnsIter.next();
        if (curColumn.getModel().getNodeId() != null) 
        {
          String curNodeID = curColumn.getModel().getNodeId();
          if (modelNodes.get(curNodeID) != null)
          {
            modelNodes.remove(curNodeID);
          }
        }
      }
      
      // Relinking is attempted only when some parent model node is unreferenced, for example a
      // model node newly connected in place of one that was removed.
      if (modelNodes.size() > 0)
      {
        newOutputModels.clear();
        Iterator outModelNodeIter = modelNodes.values().iterator();
        while (outModelNodeIter.hasNext()) 
        {
          ModelProvider curModel = (ModelProvider)outModelNodeIter.next();
          // Add output model.
          List outModels = curModel.getOutputModels();
          Iterator<RefModelType> outModelIter = outModels.iterator();
          while (outModelIter.hasNext()) 
          {
            RefModelType curOutModel = outModelIter.next();
            if(curOutModel.isUseForOutput()) 
            {
            // This key omits the node id ("schema.name.algorithm") because invalid columns have
            // had their node id cleared. If two unreferenced providers offer the same key, the one
            // put last wins.
            newOutputModels.put(curOutModel.getSchema() + "." + 
                         curOutModel.getName() + "." + curOutModel.getMiningAlgorithm(), curOutModel);
            }
          }
        }
      
        // Review remaining and handle relinking.  
	    columnsIter = newDataCols.getOutputColumn().iterator();
        while (columnsIter.hasNext()) 
        {
          ApplyOutputColumnsType.OutputColumn curColumn = columnsIter.next();
          // An INVALID column whose schema, name and algorithm match an unreferenced provider's
          // output model is marked VALID and takes that model's node id and model id.
          if (curColumn.getModel().getStatus() == RefModelStatusType.INVALID)
          {    
            // Handle rename.
            RefModelType outModelInfo = (RefModelType) newOutputModels.get(curColumn.getModel().getSchema() + "." + 
                                                                       curColumn.getModel().getName() + "." + 
                                                                       curColumn.getModel().getMiningAlgorithm());
            if (outModelInfo != null)
            {
              curColumn.getModel().setStatus(RefModelStatusType.VALID);
              curColumn.getModel().setNodeId(outModelInfo.getNodeId());
			  curColumn.getModel().setModelId(outModelInfo.getModelId());
              changedOutputColumns = true;
            }
          }
        }
      }
      
      // Generate message for user.
      columnsIter = newDataCols.getOutputColumn().iterator();
      while (columnsIter.hasNext()) 
      {
        ApplyOutputColumnsType.OutputColumn curColumn =  columnsIter.next();
        // A column still INVALID after relinking makes the node invalid and adds the warning once;
        // the loop stops at the first such column.
        if (curColumn.getModel().getStatus() == RefModelStatusType.INVALID) 
        {
          if (!invalidModelWarningGenerated)
          {
            addMessage("APPLY_INVAL_MODEL", MessageEnumType.WARNING);
            invalidModelWarningGenerated = true;
            returnStatus = false;
          }
          break;
        }
      }
    }
    
    // Check data.
    AbstractNode dataNode = findApplyDataNode(getModel());
    // Data attributes are keyed by "aliasOrName.dataType". For example, an attribute named AGE
    // with alias YEARS and type NUMBER is stored as "YEARS.NUMBER", so a supplemental attribute
    // must carry the alias as its name, and the same type, to match.
    HashMap dataAttrs = new HashMap();
    if (dataNode != null && dataNode instanceof DataProvider) 
    {
      Iterator<AttributeType> attrsIter = ((DataProvider)dataNode).getAttributes().getAttribute().iterator();
      while (attrsIter.hasNext()) 
      {
        AttributeType curAttr = attrsIter.next();
        // A blank alias (null, empty or only spaces) falls back to the attribute name.
        String newAttrName = curAttr.getAlias();
        if (newAttrName == null || newAttrName.trim().length() <= 0)
          newAttrName = curAttr.getName();
        dataAttrs.put(newAttrName + "." + curAttr.getDataType(), curAttr);
      }
    }

    // removeList is reused here for supplemental attributes that no longer exist in the data
    // source.
    removeList = new ArrayList();
    Iterator<AttributeType> supplAttrsIter = newSupplAttrs.getAttribute().iterator();
    while (supplAttrsIter.hasNext()) 
    {
      AttributeType curAttr = supplAttrsIter.next();
      // Both name and data type must agree, so a source column whose type changed counts as
      // missing.
      AttributeType foundAttr = (AttributeType)dataAttrs.get(curAttr.getName() + "." + curAttr.getDataType());
      if (foundAttr == null) 
      {
        // With a data parent present, the stale attribute is removed. With no data parent, it is
        // kept but marked INVALID, a single warning is added and the node becomes invalid.
        if (dataNode != null) {
          removeList.add(curAttr);
          changedSupplAttrs = true;
          recurse = true;
            
        }
        else {
          curAttr.setStatus(AttributeStatus.INVALID);
          if (!invalidDataWarningGenerated)
          {
            addMessage("APPLY_INVAL_DATA", MessageEnumType.WARNING);
            invalidDataWarningGenerated = true;
          }
          returnStatus = false;
          changedSupplAttrs = true;
        }
      } 
      else 
      {
        // A found attribute is marked VALID even if it was INVALID before. changedSupplAttrs and
        // recurse are set on every path of this loop, so a node with any supplemental attribute
        // always submits that property and revalidates its children.
        curAttr.setStatus(AttributeStatus.VALID);
        changedSupplAttrs = true;
        recurse = true;
      }
    }
    if(removeList.size() > 0)
    	newSupplAttrs.getAttribute().removeAll(removeList);
    
    // Apply properties so we can get propertyOwner and complete undo (if needed)
    OdmrSDMUndoFilter it = (OdmrSDMUndoFilter) getUndoFilter();
    
    // All changes go to the undo filter as one list: output columns, then supplemental attributes,
    // each with the original object as old data, then an SQL_EXPRESSION entry.
    List complexPropsList = new ArrayList();
    //send undo
    ComplexProperty curProp = null;
    if (changedOutputColumns) 
    {
      // Old data is the object from the node data, captured before any property is applied, so
      // undo can restore the columns as they were.
      curProp = new ComplexProperty(APPLY_SCORE_OUTPUT_COLUMNS, newDataCols);
      curProp.setOldData(modelDataNodeType.getOutputColumns());
      complexPropsList.add(curProp);
    }
    
    if (changedSupplAttrs) 
    {
      curProp = new ComplexProperty(APPLY_SUPPLEMENTAL_COLUMNS, newSupplAttrs);
      curProp.setOldData(modelDataNodeType.getSupplementalAttributes());
      complexPropsList.add(curProp);
    }
    
    // Regen SQL since we are going to change life on the fly.
    curProp = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    // The SQL entry carries the marker value SQL_EXPRESSION_GENERATE, which setProperty turns into
    // a fresh generateSQLExpression() call; the stored SQL is kept as old data for undo. This
    // entry is added on every validation, even when nothing else changed.
    curProp.setOldData(getSQLExpression());
    complexPropsList.add(curProp);
    
    it.prepareUndoComplexPropertyList(this, getContext(), complexPropsList);    

    // Also validate self.
    if (returnStatus)
    {
      // validateNode runs in both branches so that its warnings (no data source, no output
      // columns) are always added; its result counts only when the checks above passed.
      returnStatus = validateNode();
    }
    else 
    {
      // Still need to run this for messaging.
      validateNode();
    }
    
    // Set state.
    setState(returnStatus);
    
    // Handle children nodes.
    if (recurse) 
    {
      // Children are revalidated when the caller asked for it or when output columns or
      // supplemental attributes were rebuilt, removed or revalidated above.
      validateChildren();
    }
    
    return returnStatus;
  }
  
  /**
   * Verify the node has an input data source and at least one
   * output column.
   * 
   * @return true if the current node is valid.
   */
  public boolean validateNode()
  {
    // Checks structure on the node's current data, not on the copies built in validate(). A
    // DataProvider parent must exist, and the stored output column list must not be empty. Each
    // failure adds its own warning, so both can be reported at once.
    boolean validNode = true;
    
    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
    
    // Check input data.
    if (findApplyDataNode(getModel()) == null) 
    {
      addMessage("APPLY_NO_DATA", MessageEnumType.WARNING);
      validNode = false;
    }
    
    // Check if empty.
    if (modelDataNodeType.getOutputColumns().getOutputColumn().size() == 0)
    {
      addMessage("APPLY_NO_OUTPUT", MessageEnumType.WARNING);
      validNode = false;
    }
    
    return validNode;
  }
  
  /**
   * Notification that a new node (sourceNode) wants to 
   * create a connection between one of its outputs and one of 
   * the current node inputs.
   */
  public void handleNewConnectionFrom(Node sourceNode)
  {
    // A new parent can change which models and data are available, so the node revalidates itself
    // and, with recurse true, its children.
    super.handleNewConnectionFrom(sourceNode);

    // Validate children.  It may be correct.
    validate(true);
  }
  
  /**
   * Notification that a new node (sourceNode) wants to 
   * discard a connection between one of its outputs and one of 
   * the current node inputs. 
   */
  public void handleRemoveConnectionFrom(Node sourceNode)
  {
    // Removing a parent can orphan columns or supplemental attributes, so the node is revalidated
    // with its children.
    super.handleRemoveConnectionFrom(sourceNode);

    // Validate children.  It may be correct.
    validate(true);
  }
  
  /**
   * Get the help topic to be shown for this node.
   * 
   * @return Topic ID of help topic to show.
   */
  public String getHelpTopic()
  {
    return "apply_node";
  }
  
  /**
   * Generate the SQL expression that scores the input source with the
   * output columns and selects the supplemental attributes.
   * 
   * @return a <code>SQL</code> expression describing the query to be
   *         hit in the data repository.
   */
  public String generateSQLExpression()
  {
    // Builds "SELECT <columns> FROM {INPUT_SOURCE}". Each output column contributes its
    // Parameters.generateCode() text, and each VALID supplemental attribute a quoted name and
    // optional quoted alias; the {INPUT_SOURCE} placeholder is left in the text. Example: column
    // M_PRED on model DM.M plus supplemental ID, output columns first, gives SELECT, newline,
    // PREDICTION("DM"."M" USING *) "M_PRED", newline, then , "ID", newline, then FROM
    // {INPUT_SOURCE}.
    StringBuffer sbExpression = new StringBuffer(1000);
    StringBuffer sbOuputColumnList = new StringBuffer(1000);
    StringBuffer sbSupplAttrList = new StringBuffer(1000);
    
    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
    
    // Walk through output and add.
    Iterator<ApplyOutputColumnsType.OutputColumn> outputIter = 
      modelDataNodeType.getOutputColumns().getOutputColumn().iterator();
    while (outputIter.hasNext())
    {
      ApplyOutputColumnsType.OutputColumn curOutColumn = outputIter.next();
      // The context-free getPredictionFunctionParameters fetches no target lists. Some
      // generateCode implementations still call findTargetMiningTypeFromModel, which can query the
      // database.
      String functionString = ApplyNode.getPredictionFunctionParameters(curOutColumn).generateCode(this, curOutColumn.getModel());
      
      if (sbOuputColumnList.length() > 0)
        sbOuputColumnList.append(", ");
      sbOuputColumnList.append(functionString + "\n");        
    }
    
    // Walk through supplemental and add.
    Iterator supplAttrIter = modelDataNodeType.getSupplementalAttributes().getAttribute().iterator();
    while (supplAttrIter.hasNext()) 
    {
      AttributeType curSuppAttr = (AttributeType) supplAttrIter.next();
      // Supplemental attributes that validate() marked INVALID are left out of the SELECT but stay
      // stored.
      if (curSuppAttr.getStatus() != AttributeStatus.VALID)
        continue;
      if (sbSupplAttrList.length() > 0)
        sbSupplAttrList.append(", ");
      // Names and aliases are wrapped in double quotes, so the database uses the stored text
      // exactly, including its case.
      sbSupplAttrList.append("\"" + curSuppAttr.getName() + "\"");
      if (curSuppAttr.getAlias() != null)
        sbSupplAttrList.append(" \"" + curSuppAttr.getAlias() + "\"");
      sbSupplAttrList.append("\n");
    }
    
    // Now assembly.
    if (modelDataNodeType.getColumnOutputOrder().compareTo("SupplementalColumns") == 0)
    {
      // With order SupplementalColumns the pass-through attributes come first; any other stored
      // order puts the scored columns first.
      if (sbSupplAttrList.length() > 0)
      {
        sbExpression.append(sbSupplAttrList);
        sbExpression.append(", ");
      }
      if (sbOuputColumnList.length() > 0)
        sbExpression.append(sbOuputColumnList);
    }
    else
    {
      if (sbOuputColumnList.length() > 0)
        sbExpression.append(sbOuputColumnList);
      if (sbSupplAttrList.length() > 0)
      {
        sbExpression.append(", ");
        sbExpression.append(sbSupplAttrList);
      }
    }
    
    if (sbExpression.length() > 0)
    {
      // SELECT and the optional inline hint are prepended only when some column text exists; an
      // empty node passes an empty string to wrapExpressionInWithClause.
      String initialString = "SELECT " + (generateSQLInlineHint() ? "/*+ inline */" : "");
      sbExpression.insert(0, initialString + "\n");
      sbExpression.append(" FROM {INPUT_SOURCE}");      
    }
    
    return wrapExpressionInWithClause(sbExpression.toString());
  }

  /**
   * Method to update property on outputColumns.
   */
  public void setProperty(String fmtPropertyName,
                          Object fmtPropertyValue)
  {
    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
    
    // Check if applicable.
    if (fmtPropertyName.equals(APPLY_SCORE_OUTPUT_COLUMNS))
    {
        // Properties are how the undo filter writes node data. Output columns and supplemental
        // attributes are replaced as whole objects. SQL_EXPRESSION treats the marker
        // SQL_EXPRESSION_GENERATE as a request to regenerate the SQL from the data as it stands
        // when the property is applied; any other value, null included, is stored as the SQL text.
        // Other names go to the superclass.
        modelDataNodeType.setOutputColumns((ApplyOutputColumnsType) fmtPropertyValue);
    }
    else if (fmtPropertyName.equals(APPLY_SUPPLEMENTAL_COLUMNS))
    {
        modelDataNodeType.setSupplementalAttributes((SupplementalAttributesType) fmtPropertyValue);
    }
    else if (fmtPropertyName.equals("SQL_EXPRESSION") == true) 
    {
      // Check if we want to regen.
      if (fmtPropertyValue != null && fmtPropertyValue.equals("SQL_EXPRESSION_GENERATE"))
        modelDataNodeType.setSQLExpression(generateSQLExpression());
      else
        modelDataNodeType.setSQLExpression((String)fmtPropertyValue);
    }
    else if (fmtPropertyName.equals(APPLY_COLUMN_OUTPUT_ORDER) == true) 
    {
      modelDataNodeType.setColumnOutputOrder((String)fmtPropertyValue);
    }
    else
      super.setProperty(fmtPropertyName, fmtPropertyValue);
      
  }
  /**
   * Gets old property value from complex property for undo.
   */
  public Object getProperty(ComplexProperty prop)
  {
    // For undo, each of this node's four property names yields the old data saved in the
    // ComplexProperty, such as the original output columns recorded by validate(); other names are
    // resolved by the superclass.
    if (prop.getPropertyName().equals(APPLY_SCORE_OUTPUT_COLUMNS))
    {
      return prop.getOldData();
    }
    else if (prop.getPropertyName().equals(APPLY_SUPPLEMENTAL_COLUMNS))
    {
      return prop.getOldData();
    }
    else if (prop.getPropertyName().equals(APPLY_COLUMN_OUTPUT_ORDER))
    {
      return prop.getOldData();
    } 
    else if (prop.getPropertyName().equals("SQL_EXPRESSION"))
    {
      return prop.getOldData();
    }
    
    return super.getProperty(prop);    
  }
  
  /**
   * Method to get property on outputColumns.
   */
  public Object getProperty(String fmtPropertyName)
  {
    // Reads the current value of this node's four properties from the node data; validate() and
    // refactorModelReferences copy these objects before editing them.
    Object returnValue = null;

    // reference to the underlying, concrete node type
    ApplyNodeType modelDataNodeType = (ApplyNodeType) getData();
      
    // Check if applicable.
    if (fmtPropertyName.equals(APPLY_SCORE_OUTPUT_COLUMNS))
    {
      returnValue = modelDataNodeType.getOutputColumns();
    }
    else if (fmtPropertyName.equals(APPLY_SUPPLEMENTAL_COLUMNS))
    {
      returnValue = modelDataNodeType.getSupplementalAttributes();
    }
    else if (fmtPropertyName.equals("SQL_EXPRESSION") == true) 
    {
      returnValue = modelDataNodeType.getSQLExpression();
    }
    else if (fmtPropertyName.equals(APPLY_COLUMN_OUTPUT_ORDER) == true) 
    {
      returnValue = modelDataNodeType.getColumnOutputOrder();
    }
    else
      returnValue = super.getProperty(fmtPropertyName);
    
    return returnValue;
  } 

  // Desc: Finds the apply data source.
  // Note: Should only one ever be found.
  public AbstractNode findApplyDataNode(WorkflowModel wf)
  {
    // Returns the first parent that is a DataProvider, or null when none is connected.
    // isAllowedConnectionFrom refuses a second AbstractDataNode parent, so there is normally one
    // candidate.
    AbstractNode dataNode = null;
    
    Iterator dataNodesIter = findParentNodes().iterator();
    while (dataNodesIter.hasNext())
    {
      AbstractNode curDataNode = (AbstractNode)dataNodesIter.next();
      if (curDataNode instanceof DataProvider) 
      {
        dataNode = curDataNode;
        break;
      }
    }
    
    return dataNode;
  }
  
  // Desc: Finds the apply model sources.
  public List<AbstractNode> findApplyModelNodes()
  {
    // Collects every parent that is a ModelProvider, in parent order; validate(),
    // doesModelCostExist and the target-type fallback rely on this list.
    List<AbstractNode> modelNodes = new ArrayList<AbstractNode>();
    
    Iterator modelNodesIter = findParentNodes().iterator();
    while (modelNodesIter.hasNext())
    {
      AbstractNode curModelNode = (AbstractNode)modelNodesIter.next();
      if (curModelNode instanceof ModelProvider) 
      {
        modelNodes.add(curModelNode);
      }
    }
    
    return modelNodes;
  }
  
  // Desc: Figures out if the model has cost or not
  public static boolean doesModelCostExist(ApplyNode parent, 
                                           RefModelType curModel)
  {
    // Answers whether the given model appears in some parent provider's cost-matrix list. The
    // model's key uses its own node id, while the provider side uses the provider's metadata id. A
    // reference whose node id is null, such as one unlinked by validate(), builds a key starting
    // with "null" and matches no provider with a real metadata id.
    boolean retValue = false;
    
    List modelNodes = parent.findApplyModelNodes();
    String curOutModelMetaDataID = 
        curModel.getNodeId() + "." + curModel.getSchema()
             + "." + curModel.getName() + "." + 
             curModel.getMiningAlgorithm();
    Iterator modelNodesIter = modelNodes.iterator();
    while (modelNodesIter.hasNext())
    {
      AbstractNode curModelNode = (AbstractNode)modelNodesIter.next();
      ModelProvider curModelProvider = (ModelProvider)curModelNode;
      
      List costModels = null;
      try 
      {
        costModels = curModelProvider.getModelsContainingCostMatrix();
        
      } catch (Exception ex) 
      {
        ex.printStackTrace();
      }
      
      Iterator<RefModelType> costIter = costModels.iterator();
      while (costIter.hasNext())
      {
        RefModelType curCostModel = costIter.next();
        String curCostModelMetaDataID = 
            curModelNode.getMetadataId() + "." + curCostModel.getSchema()
                 + "." + curCostModel.getName() + "." + 
                 curCostModel.getMiningAlgorithm();
        
        // The inner break ends only this provider's list; later providers are still scanned but
        // cannot change a true result.
        if (curOutModelMetaDataID.equals(curCostModelMetaDataID))
        {
          retValue = true;
          break;
        }
      }
    }
    
    return retValue;    
  }    
 
  
  /**
   * Figures out the target data type and whether the output target is
   * categorical or numerical, by querying the model and falling back to
   * the target attribute of the model provider.
   **/
  private static TargetInfo findTargetMiningTypeFromModel(ApplyNode parentNode,
                                          RefModelType outputModel)
  {
    // Determines the target's SQL type and mining type. Anomaly detection is fixed at
    // NUMBER/Numerical. For feature extraction, clustering and classification, a one-row probe on
    // the shared connection reads the result column's JDBC type: string types count as
    // Categorical, everything else Numerical, and the reported type name is kept. Any exception is
    // swallowed, and when no probe result is set the fallback below decides.
    String targetDataType = null;
    String retValue = null;
    if (outputModel.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) {
        retValue = "Numerical";
        targetDataType = "NUMBER";
    } else {
        SQLHelper sqlHelper = new SQLHelper();
        // The probes call FEATURE_SET, CLUSTER_SET or PREDICTION_SET with an empty USING list and
        // keep one row. Only the result set's metadata is read, never a row value.
        // Model.getCombinedUserNameModelName builds the qualified model name.
        String query1 = "select FEATURE_ID from table(FEATURE_SET( " + Model.getCombinedUserNameModelName(outputModel.getSchema(),outputModel.getName(), true) + "  using)) WHERE ROWNUM = 1";
        String query2 = "select CLUSTER_ID from table(CLUSTER_SET( " + Model.getCombinedUserNameModelName(outputModel.getSchema(),outputModel.getName(), true) + "  using)) WHERE ROWNUM = 1";
        String query3 = "select PREDICTION from table(PREDICTION_SET( " + Model.getCombinedUserNameModelName(outputModel.getSchema(),outputModel.getName(), true) + "  using)) WHERE ROWNUM = 1";
        
        String query = null;
        
        try {
            Connection conn = Connections.getSharedConnection(parentNode.getContext());
            // Only these three functions select a probe; for any other function query stays null
            // and the result is left to the fallback.
            if (outputModel.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION)
                query = query1;
            else if (outputModel.getMiningFunction() == MiningFunctionType.CLUSTERING)
                query = query2;
            else if (outputModel.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
                query = query3;
            
            sqlHelper.pstmt = conn.prepareStatement(query);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            
            ResultSetMetaData meta = sqlHelper.rs.getMetaData();
            // Example: a classification model whose PREDICTION column is reported as a string type
            // gives Categorical together with the reported type name; a numeric one gives
            // Numerical.
            if (DatabaseMetadataUtils.isSQLDataTypeString(meta.getColumnType(1)) )
                retValue = "Categorical";
            else
                retValue = "Numerical";
            targetDataType = meta.getColumnTypeName(1);
        } catch (Exception ex) {
            
        } finally {
            // close() runs on every path, including a failure before any statement was prepared.
            sqlHelper.close();    
        }
    }
   
    // Fallback when no probe result is available. Classification looks for the parent whose
    // metadata id equals the model's node id and that lists a model with the same name, and uses
    // that provider's target attribute. Other functions default to NUMBER/Numerical.
    if (retValue == null) {
        if (outputModel.getMiningFunction()  == MiningFunctionType.CLASSIFICATION) {
            List parentNodes = parentNode.findParentNodes();
            Iterator parentNodesIter = parentNodes.iterator();
            AttributeType targetAttr = null;
   
            while (parentNodesIter.hasNext()) {
                AbstractNode curParentNode = (AbstractNode)parentNodesIter.next();
                // A model reference with a null node id matches no parent here, so it falls
                // through to the VARCHAR2 default.
                if (outputModel.getNodeId() != null && outputModel.getNodeId().compareTo(curParentNode.getMetadataId()) == 0) {
                    ModelProvider curModelProvider = (ModelProvider)curParentNode;
                    Iterator outputModelsIter = curModelProvider.getOutputModels().iterator();
                    while(outputModelsIter.hasNext()) {
                        RefModelType curModelType = (RefModelType)outputModelsIter.next();
                        if (outputModel.getName().compareTo(curModelType.getName()) == 0) {
                            targetAttr = curModelProvider.getTargetAttribute();
                            break;
                        }
                    }
                }
            }
   
            // Figure out data type.
            if (targetAttr != null)
            {
                // Any data type whose text contains CHAR, such as VARCHAR2 or NCHAR, is
                // Categorical; NUMBER gives Numerical, and the attribute's own type name is kept
                // either way.
                if (targetAttr.getDataType().indexOf("CHAR") >= 0)
                    retValue = "Categorical";
                else
                    retValue = "Numerical";
                targetDataType = targetAttr.getDataType();
            }
            else
            {
                // If no target attr found, then use string.
                retValue = "Categorical";
                targetDataType = "VARCHAR2";
            }
        } else {
            retValue = "Numerical";
            targetDataType = "NUMBER";
        }
    }
    
    return new TargetInfo(targetDataType, retValue);
  }
  
  // Desc: Does model exist in apply columns already?
  public static boolean doesModelExist(ApplyOutputColumnsType outputColumns, RefModelType refModel) 
  {
    // Compares only "schema.name", ignoring node id and algorithm, so the same model reached
    // through two providers counts as already present.
    boolean retVal = false;
    
    Iterator<ApplyOutputColumnsType.OutputColumn> outColumnsIter = 
      outputColumns.getOutputColumn().iterator();
    while (outColumnsIter.hasNext())
    {
      ApplyOutputColumnsType.OutputColumn curOutColumn = outColumnsIter.next();
      if ((curOutColumn.getModel().getSchema() + "." + 
           curOutColumn.getModel().getName())
          .equals(
           refModel.getSchema() + "." + 
           refModel.getName()))
      {
        retVal = true;
        break;
      }
    }
    
    return retVal;
  }
  
  // Desc: Add a specific model name and the associated columns to the 
  //       apply node.
  private static boolean addModel(ApplyNode parent, 
                                  ApplyOutputColumnsType outputColumns, 
                                  RefModelType curOutModelInfo,
                                  ApplyOutputColumnNameGenerator uniqueNameList)
  {
    // Appends the output columns for one model according to its mining function, naming each
    // through the generator and registering the names. If a column for the same schema and name
    // already exists, the columns are still appended with their model references marked INVALID,
    // and false is returned. Functions other than the five handled here add nothing.
    boolean retStatus = true;
    RefModelType newRefModel = null;
    
    Iterator<ApplyOutputColumnsType.OutputColumn> outColumnsIter = 
      outputColumns.getOutputColumn().iterator();
    while (outColumnsIter.hasNext())
    {
      ApplyOutputColumnsType.OutputColumn curOutColumn = outColumnsIter.next();
      // Duplicates are judged by schema and name only, as in doesModelExist.
      if ((curOutColumn.getModel().getSchema() + "." + 
           curOutColumn.getModel().getName())
          .equals(
           curOutModelInfo.getSchema() + "." + 
           curOutModelInfo.getName()))
      {
          retStatus = false;
          break;
      }    
    }
    
    // Add the model.
    if (curOutModelInfo.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) 
    {
      // Anomaly detection gets a prediction column without cost plus a probability column; model
      // AD1 gives AD1_PRED and AD1_PROB unless those names are already taken.
      ApplyOutputColumnsType.OutputColumn newColumn = new ApplyOutputColumnsType.OutputColumn();
      PredictionType newPRED = 
        new PredictionType();
      PredictionType.CostOption newPREDOption = new PredictionType.CostOption();
      newPREDOption.setNone(new PredictionType.CostOption.None());
      newPRED.setCostOption(newPREDOption);
      PredictionType.Column newPCOLUMN = 
        new PredictionType.Column();
      newPCOLUMN.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION, 
   		  											curOutModelInfo.getName(),true));
      newPRED.setColumn(newPCOLUMN);
      newColumn.setPrediction(newPRED);  
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);
      // Each column holds its own model reference made by MetaDataHelper.copyMetadataObject, with
      // the status chosen once from the duplicate check above.
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn.setModel(newRefModel);
      outputColumns.getOutputColumn().add(newColumn);

      ApplyOutputColumnsType.OutputColumn newColumn2 = new ApplyOutputColumnsType.OutputColumn();
      PredictionProbabilityType newPROB = 
        new PredictionProbabilityType();
      PredictionProbabilityType.Column newPCOLUMN2 = 
        new PredictionProbabilityType.Column();
      newPCOLUMN2.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_PROB, 
  					  											curOutModelInfo.getName(),true));
      newPROB.setColumn(newPCOLUMN2);
      newColumn2.setPredictionProbability(newPROB);  
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn2.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn2);
    }
    else if (curOutModelInfo.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
    {
      ApplyOutputColumnsType.OutputColumn newColumn = new ApplyOutputColumnsType.OutputColumn();
      PredictionType newPRED = 
        new PredictionType();
      PredictionType.CostOption newPREDOption = new PredictionType.CostOption();
      // A classification prediction uses the model cost option when doesModelCostExist finds this
      // model in a parent's cost list; in that case a cost column is added too.
      boolean existsCostMatrix = doesModelCostExist(parent, curOutModelInfo);
      if (existsCostMatrix) {
        newPREDOption.setModel(new PredictionType.CostOption.Model());
      } else {
        newPREDOption.setNone(new PredictionType.CostOption.None());
      }
      newPRED.setCostOption(newPREDOption);
      PredictionType.Column newPCOLUMN = 
        new PredictionType.Column();
      newPCOLUMN.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION, 
					  												curOutModelInfo.getName(),true));
      newPRED.setColumn(newPCOLUMN);
      newColumn.setPrediction(newPRED);  
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn.setModel(newRefModel);
      outputColumns.getOutputColumn().add(newColumn);
      
      ApplyOutputColumnsType.OutputColumn newColumn2 = new ApplyOutputColumnsType.OutputColumn();
      PredictionProbabilityType newPROB = 
        new PredictionProbabilityType();
      PredictionProbabilityType.Column newPCOLUMN2 = 
        new PredictionProbabilityType.Column();
      newPCOLUMN2.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_PROB, 
					  											curOutModelInfo.getName(),true));
      newPROB.setColumn(newPCOLUMN2);
      newColumn2.setPredictionProbability(newPROB);  
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn2.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn2);

      // Handle cost.
      if (existsCostMatrix)
      {
        // The cost column always stores the model cost option, matching the COST MODEL clause that
        // PredictionCost.generateCode emits.
        ApplyOutputColumnsType.OutputColumn newColumn5 = new ApplyOutputColumnsType.OutputColumn();
        PredictionCostType newPCOST = 
          new PredictionCostType();
        PredictionCostType.Column newPCOLUMN3 = 
          new PredictionCostType.Column();
        newPCOLUMN3.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_COSTS, 
							  									curOutModelInfo.getName(),true));
        newPCOST.setColumn(newPCOLUMN3);
        PredictionCostType.CostOption newPCOSTOption = new PredictionCostType.CostOption();
        newPCOSTOption.setModel(new PredictionCostType.CostOption.Model());
        newPCOST.setCostOption(newPCOSTOption);
        newColumn5.setPredictionCost(newPCOST);  
        newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
        newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
        newColumn5.setModel(newRefModel);
        
        outputColumns.getOutputColumn().add(newColumn5);         
      }
      
      // Add bounds.
      if (curOutModelInfo.getMiningAlgorithm().compareTo(MiningAlgorithmType.GENERALIZED_LINEAR_MODEL) == 0)
      {
        // Only generalized linear models get bound columns. Lower and upper bounds are two
        // separate output columns, each with one name set, e.g. CLAS1_PBLW and CLAS1_PBUP.
        ApplyOutputColumnsType.OutputColumn newColumn3 = new ApplyOutputColumnsType.OutputColumn();
        PredictionBoundsType newPBOUNDS = 
          new PredictionBoundsType();
        PredictionBoundsType.Column newPBOUNDS_COL = 
          new PredictionBoundsType.Column();
        newPBOUNDS_COL.setLowerBound(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_BOUNDS_LOWER, 
  							  										curOutModelInfo.getName(),true));
        newPBOUNDS.setColumn(newPBOUNDS_COL);
        newColumn3.setPredictionBounds(newPBOUNDS);  
        newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo); 
        newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
        newColumn3.setModel(newRefModel);
        outputColumns.getOutputColumn().add(newColumn3);
        
        ApplyOutputColumnsType.OutputColumn newColumn4 = new ApplyOutputColumnsType.OutputColumn();
        PredictionBoundsType newPBOUNDS2 = 
          new PredictionBoundsType();
        PredictionBoundsType.Column newPBOUNDS_COL2 = 
          new PredictionBoundsType.Column();
        newPBOUNDS_COL2.setUpperBound(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_BOUNDS_UPPER, 
										  								   curOutModelInfo.getName(),true));
        newPBOUNDS2.setColumn(newPBOUNDS_COL2);
        newColumn4.setPredictionBounds(newPBOUNDS2);  
        newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo); 
        newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
        newColumn4.setModel(newRefModel);
        
        outputColumns.getOutputColumn().add(newColumn4);
      }
    }
    else if(curOutModelInfo.getMiningFunction() == MiningFunctionType.CLUSTERING)
    {
      // Clustering gets a cluster id column and a cluster probability column, e.g. KM1_CLID and
      // KM1_PROB; cluster set columns are never created here.
      ApplyOutputColumnsType.OutputColumn newColumn5 = new ApplyOutputColumnsType.OutputColumn();
      ClusterIdType newCLID = 
        new ClusterIdType();
      ClusterIdType.Column newCLIDcolumn = 
        new ClusterIdType.Column();
      newCLIDcolumn.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_CLUSTER_ID, 
			  													curOutModelInfo.getName(),true));
      newCLID.setColumn(newCLIDcolumn);
      newColumn5.setClusterId(newCLID);
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn5.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn5);
      
      ApplyOutputColumnsType.OutputColumn newColumn6 = new ApplyOutputColumnsType.OutputColumn();
      ClusterProbabilityType newCPROB = 
        new ClusterProbabilityType();
      ClusterProbabilityType.Column newCPROBcolumn = 
        new ClusterProbabilityType.Column();
      // OUTPUT_CLUSTER_PROB has the same text as OUTPUT_PREDICTION_PROB, so both kinds share the
      // PROB prefix and the same pool of taken names.
      newCPROBcolumn.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_CLUSTER_PROB, 
					  												curOutModelInfo.getName(),true));
      newCPROB.setColumn(newCPROBcolumn);
      newColumn6.setClusterProbability(newCPROB);
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn6.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn6);
    }
    else if(curOutModelInfo.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION)
    {
      // Feature extraction gets a feature id column and a feature value column. No feature id is
      // stored for the value column, so FeatureValue.generateCode passes none.
      ApplyOutputColumnsType.OutputColumn newColumn7 = new ApplyOutputColumnsType.OutputColumn();
      FeatureIdType newFEID = 
          new FeatureIdType();
      FeatureIdType.Column newFEIDcolumn = 
        new FeatureIdType.Column();
      newFEIDcolumn.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_FEATURE_ID, 
							  									curOutModelInfo.getName(),true));
      newFEID.setColumn(newFEIDcolumn);
      newColumn7.setFeatureId(newFEID);
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn7.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn7);
      
      ApplyOutputColumnsType.OutputColumn newColumn8 = new ApplyOutputColumnsType.OutputColumn();
      FeatureValueType newFVAL = 
        new FeatureValueType();
      FeatureValueType.Column newFVALcolumn = 
          new FeatureValueType.Column();
      newFVALcolumn.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_FEATURE_VALUE, 
										curOutModelInfo.getName(),true));
      newFVAL.setColumn(newFVALcolumn);
      newColumn8.setFeatureValue(newFVAL);
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);      
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn8.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn8);
    }
    else if(curOutModelInfo.getMiningFunction() == MiningFunctionType.REGRESSION)
    {
      // Regression gets a prediction column without cost and, for generalized linear models, the
      // two bound columns; no probability column is created.
      ApplyOutputColumnsType.OutputColumn newColumn = new ApplyOutputColumnsType.OutputColumn();
      PredictionType newPRED = 
        new PredictionType();
      PredictionType.CostOption newPREDOption = new PredictionType.CostOption();
      newPREDOption.setNone(new PredictionType.CostOption.None());
      newPRED.setCostOption(newPREDOption);
      PredictionType.Column newPCOLUMN = 
        new PredictionType.Column();
      newPCOLUMN.setName(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION, 
					  												curOutModelInfo.getName(),true));
      newPRED.setColumn(newPCOLUMN);
      newColumn.setPrediction(newPRED);  
      newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
      newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
      newColumn.setModel(newRefModel);
      
      outputColumns.getOutputColumn().add(newColumn);
      
      // Add bounds.
      if (curOutModelInfo.getMiningAlgorithm().compareTo(MiningAlgorithmType.GENERALIZED_LINEAR_MODEL) == 0)
      {
        ApplyOutputColumnsType.OutputColumn newColumn3 = new ApplyOutputColumnsType.OutputColumn();
        PredictionBoundsType newPBOUNDS = 
          new PredictionBoundsType();
        PredictionBoundsType.Column newPBOUNDS_COL = 
          new PredictionBoundsType.Column();
        newPBOUNDS_COL.setLowerBound(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_BOUNDS_LOWER, 
		  									 													curOutModelInfo.getName(),true));
        newPBOUNDS.setColumn(newPBOUNDS_COL);
        newColumn3.setPredictionBounds(newPBOUNDS);  
        newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
        newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
        newColumn3.setModel(newRefModel);

        outputColumns.getOutputColumn().add(newColumn3);
        
        ApplyOutputColumnsType.OutputColumn newColumn4 = new ApplyOutputColumnsType.OutputColumn();
        PredictionBoundsType newPBOUNDS2 = 
          new PredictionBoundsType();
        PredictionBoundsType.Column newPBOUNDS_COL2 = 
          new PredictionBoundsType.Column();
        newPBOUNDS_COL2.setUpperBound(uniqueNameList.GenerateColumnName(ApplyOutputColumnNameGenerator.OUTPUT_PREDICTION_BOUNDS_UPPER, 
		  									  													   curOutModelInfo.getName(),true));
        newPBOUNDS2.setColumn(newPBOUNDS_COL2);
        newColumn4.setPredictionBounds(newPBOUNDS2);  
        newRefModel = (RefModelType)MetaDataHelper.copyMetadataObject(curOutModelInfo);     
        newRefModel.setStatus(retStatus == true ? RefModelStatusType.VALID: RefModelStatusType.INVALID);
        newColumn4.setModel(newRefModel);

        outputColumns.getOutputColumn().add(newColumn4);
      }
    }
    
    // True only if no column for this schema and name existed before the call.
    return retStatus;
  }
  
  // Desc: Adds output columns for the models of the given node that are
  //       not referenced yet.
  public static boolean addModels(ApplyNode applyNode, 
                                  Node node,
                                  ApplyOutputColumnsType outputColumns,
                                  ApplyOutputColumnNameGenerator uniquNameList)
  {
    // Adds columns for the use-for-output models of one parent; a parent that is not a
    // ModelProvider adds nothing and returns true. Models already represented are skipped by
    // "nodeId.schema.name", so repeating the call on the same parent adds nothing. Returns false
    // when addModel met a same-named model from another source.
    boolean retStatus = true;
    
    // Without a generator, one is built from the current columns so new names avoid existing ones.
    if (uniquNameList == null)
      uniquNameList = new ApplyOutputColumnNameGenerator(outputColumns);
      
    if (node instanceof ModelProvider)
    {    
      ModelProvider curModelProvider = (ModelProvider)node;
      List outputModels = curModelProvider.getOutputModels();
      
      // Add models.
      List outputColumnsList = outputColumns.getOutputColumn();
      HashMap outputColumnsHashMap = new HashMap();
      Iterator outputColumnsListIter = outputColumnsList.iterator();
      while (outputColumnsListIter.hasNext())
      {
        ApplyOutputColumnsType.OutputColumn curColumn = 
          (ApplyOutputColumnsType.OutputColumn)outputColumnsListIter.next();
        // The existing-column key leaves out the algorithm; a model known by node id, schema and
        // name counts as present whatever its algorithm.
        outputColumnsHashMap.put(curColumn.getModel().getNodeId() + "." + curColumn.getModel().getSchema() + "." + 
                                 curColumn.getModel().getName(), new Boolean(true));
      }
      Iterator outputModelsIter = outputModels.iterator();
      while (outputModelsIter.hasNext())
      {
        RefModelType curOutModelInfo = (RefModelType)outputModelsIter.next();
        if(curOutModelInfo.isUseForOutput()) {
            if (outputColumnsHashMap.get(curOutModelInfo.getNodeId() + "." + 
               curOutModelInfo.getSchema() + "." + 
               curOutModelInfo.getName()) == null)
            {
              
              // addModel still appends columns when it returns false, so the caller gets the
              // columns and the failure flag together.
              if (!addModel(applyNode, outputColumns, curOutModelInfo, uniquNameList))
                retStatus = false;
            }
        }
      }      
    }
    
    return retStatus;
  }
  
  // Desc: Adds output columns for the models of all parent nodes.
  public static boolean addModels(ApplyNode applyNode, ApplyOutputColumnsType outputColumns,
                                  ApplyOutputColumnNameGenerator uniquNameList)
  {
    // Runs the per-node addModels over every parent, sharing one generator so names stay unique
    // across models. A false result from any parent makes the overall result false but does not
    // stop later parents.
    boolean retStatus = true;
    
    if (uniquNameList == null)
      uniquNameList = new ApplyOutputColumnNameGenerator(outputColumns);

    List parentNodes = applyNode.findParentNodes();
    Iterator parentNodesIter = parentNodes.iterator();
    while (parentNodesIter.hasNext()) 
    {
      AbstractNode curParentNode = (AbstractNode)parentNodesIter.next();
      if (!addModels(applyNode, curParentNode, outputColumns, uniquNameList))
        retStatus = false;
    }  
    
    return retStatus;
  }  

  // Desc: Adds the attributes of a data node that are not yet supplemental
  //       attributes. Returns the number added.
  public static int addSupplAttrs(SupplementalAttributesType suppAttrs, Node parentNode)
  {
    // Copies attributes of a DataProvider that are not yet supplemental, matching by name only, so
    // alias and data type are ignored. With source columns ID and AGE and supplemental ID, only
    // AGE is added and 1 is returned. A parent that is not a DataProvider returns 0.
    int nCntr = 0;
    
    if (parentNode instanceof DataProvider)
    {    
      DataProvider curDataProvider = (DataProvider)parentNode;
      List dataAttrs = curDataProvider.getAttributes().getAttribute();
      List suppAttrsList = suppAttrs.getAttribute();
      Iterator dataAttrsIter = dataAttrs.iterator();
      while (dataAttrsIter.hasNext())
      {
        AttributeType curAttr = (AttributeType)dataAttrsIter.next();
        boolean found = false;
        Iterator suppAttrsIter = suppAttrsList.iterator();
        while (suppAttrsIter.hasNext())
        {
          AttributeType curSuppAttr = (AttributeType)suppAttrsIter.next();
          if (curAttr.getName().compareTo(curSuppAttr.getName()) == 0)
          {
            found = true;
            break;
          }
        }
        
        if (!found)
        {
          ((List)suppAttrs.getAttribute()).add(
              (AttributeType)MetaDataHelper.copyMetadataObject(curAttr));
          nCntr++;
        }
      }
    }
    
    return nCntr;
  }
  
  // Desc: Adds supplemental attributes from all parent data nodes.
  public static int addSupplAttrs(SupplementalAttributesType suppAttrs, ApplyNode applyNode)
  {
    // Sums the per-parent counts over every DataProvider parent.
    int nCntr = 0;
    
    List parentNodes = (List)applyNode.findParentNodes();
    Iterator parentNodesIter = parentNodes.iterator();
    while (parentNodesIter.hasNext())
    {
      AbstractNode curParentNode = (AbstractNode)parentNodesIter.next();
      if (curParentNode instanceof DataProvider)
        nCntr += addSupplAttrs(suppAttrs, (Node)curParentNode);   
    }
    
    return nCntr;
  }  
  
  // Desc: Fetch list of predictions from database.
  public static Vector<Object> getPredictionValues(Context ideAppCtx,
                                           String targetSchema,
                                           String targetModelName)
  {
    // Returns the PREDICTION values the database gives for PREDICTION_SET on the model with an
    // empty USING list, in ascending order. Values are converted by the column's JDBC type:
    // numeric through getInt into Integer, strings as String, dates through getDate. Any failure
    // is swallowed, and the vector holds the rows read before it, possibly none.
    SQLHelper sqlHelper = new SQLHelper();
    String sqlExpression = null;
    Vector<Object> retVal = new Vector();
    
    // Select column.
    //
    sqlExpression = "select prediction from table(prediction_set( " + Model.getCombinedUserNameModelName(targetSchema, targetModelName, true) + "  using)) order by prediction";
    try 
    {
      Connection sharedConnection = Connections.getSharedConnection(ideAppCtx);
      sqlHelper.pstmt = sharedConnection.prepareStatement(sqlExpression);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      
      Object obj = null;
      
      // Get data type for column so we get right value type. 
      ResultSetMetaData rsMetaData = sqlHelper.rs.getMetaData();
      // The type is read once from the metadata and applies to every row.
      int columnDateType = rsMetaData.getColumnType(1);
      
      // Walk through all rows.
      while ( sqlHelper.rs.next() ) 
      {
        obj = null;    
        
        if (DatabaseMetadataUtils.isSQLDataTypeNumeric(columnDateType)) 
        {
          obj = new Integer(sqlHelper.rs.getInt("prediction"));
        } 
        else if (DatabaseMetadataUtils.isSQLDataTypeString(columnDateType))
        {
          obj = sqlHelper.rs.getString("prediction");
        } 
        else if (DatabaseMetadataUtils.isSQLDataTypeDate(columnDateType)) 
        {
          obj = sqlHelper.rs.getDate("prediction");
        } 
        else 
        {
          // An unsupported type throws inside the try and lands in the empty catch. Since the type
          // is fixed per column, this happens on the first row and the result is empty.
          throw new Exception ("Unexpected target data type. Expected either a number, string or date.");
        }
        
        retVal.add(obj);
      }      
          
    } catch (Exception ex) 
    {
    } finally 
    {
      // The statement and result set are released on every path.
      sqlHelper.close();    
    }    
    
    return retVal;
  }
  
  // Desc: Fetch list of cluster ids from database.
  public static Vector<Object> getClusterIds(Context ideAppCtx,
                                           String targetSchema,
                                           String targetModelName)
  {
    // Same pattern as getPredictionValues for CLUSTER_SET's CLUSTER_ID, ordered ascending. Only
    // numeric ids (as Integer) and string ids are accepted; any error leaves the rows read so far,
    // often none.
    SQLHelper sqlHelper = new SQLHelper();
    String sqlExpression = null;
    Vector<Object> clusterValues = new Vector<Object>();
    
    sqlExpression = "select cluster_id from table(CLUSTER_SET( " + Model.getCombinedUserNameModelName(targetSchema, targetModelName, true) + "  using)) order by cluster_id";
    try 
    {
      Connection sharedConnection = Connections.getSharedConnection(ideAppCtx);
      sqlHelper.pstmt = sharedConnection.prepareStatement(sqlExpression);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      
      Object obj = null;
      
      // Get data type for column so we get right value type. 
      ResultSetMetaData rsMetaData = sqlHelper.rs.getMetaData();
      int columnDateType = rsMetaData.getColumnType(1);
      
      // Walk through all rows.
      while ( sqlHelper.rs.next() ) 
      {
        obj = null;    
        
        if (DatabaseMetadataUtils.isSQLDataTypeNumeric(columnDateType)) 
        {
          obj = new Integer(sqlHelper.rs.getInt("cluster_id"));
        } 
        else if (DatabaseMetadataUtils.isSQLDataTypeString(columnDateType))
        {
          obj = sqlHelper.rs.getString("cluster_id");
        } 
        else 
        {
          // As with predictions, an unsupported id type ends the loop on its first row and yields
          // an empty list.
          throw new Exception ("Unexpected cluster id data type. Expected either a number or string.");
        }
        
        clusterValues.add(obj);
      }      
          
    } catch (Exception ex) 
    {
    } finally 
    {
      sqlHelper.close();    
    }    
    
    return clusterValues;
  }  
  
  // Desc: Fetch list of feature ids from database.
  public static Vector<Object> getFeatureIds(Context ideAppCtx,
                                           String targetSchema,
                                           String targetModelName)
  {
    // Same pattern for FEATURE_SET's FEATURE_ID: numeric ids as Integer, string ids as String,
    // ascending, and an empty or partial list on any error.
    SQLHelper sqlHelper = new SQLHelper();
    String sqlExpression = null;
    Vector<Object> featureValues = new Vector<Object>();
    
    sqlExpression = "select feature_id from table(FEATURE_SET( " + Model.getCombinedUserNameModelName(targetSchema, targetModelName, true) + "  using)) order by feature_id";
    try 
    {
      Connection sharedConnection = Connections.getSharedConnection(ideAppCtx);
      sqlHelper.pstmt = sharedConnection.prepareStatement(sqlExpression);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      
      Object obj = null;
      
      // Get data type for column so we get right value type. 
      ResultSetMetaData rsMetaData = sqlHelper.rs.getMetaData();
      int columnDateType = rsMetaData.getColumnType(1);
      
      // Walk through all rows.
      while ( sqlHelper.rs.next() ) 
      {
        obj = null;    
        
        if (DatabaseMetadataUtils.isSQLDataTypeNumeric(columnDateType)) 
        {
          obj = new Integer(sqlHelper.rs.getInt("feature_id"));
        } 
        else if (DatabaseMetadataUtils.isSQLDataTypeString(columnDateType))
        {
          obj = sqlHelper.rs.getString("feature_id");
        } 
        else 
        {
          throw new Exception ("Unexpected feature id data type. Expected either a number or string.");
        }
        
        featureValues.add(obj);
      }      
          
    } catch (Exception ex) 
    {
    } finally 
    {
      sqlHelper.close();    
    }    
    
    return featureValues;
  }  
  
  // Desc: Gets output column name.
  public static String getPredictionFunctionOutput(ApplyOutputColumnsType.OutputColumn curOutColumn)
  {
    // Returns the stored output name of whichever scoring choice is set, tested in a fixed order.
    // For bounds, the bounds column's name is tried first, then the lower bound name, then the
    // upper one. Returns null when no choice is set.
    String outValue = null;
    
     if (curOutColumn.getPrediction() != null) 
     {
         outValue = curOutColumn.getPrediction().getColumn().getName();
     } 
     else if (curOutColumn.getPredictionBounds() != null) 
     {
       // Two options so check one and if missing the other.
       outValue = curOutColumn.getPredictionBounds().getColumn().getName();
       if (outValue == null)
          outValue = curOutColumn.getPredictionBounds().getColumn().getLowerBound();
       if (outValue == null)
         outValue = curOutColumn.getPredictionBounds().getColumn().getUpperBound();
     } 
     else if (curOutColumn.getPredictionCost() != null) 
     {
         outValue = curOutColumn.getPredictionCost().getColumn().getName();
     } 
     else if (curOutColumn.getPredictionDetails() != null) 
     {
         outValue = curOutColumn.getPredictionDetails().getColumn().getName();
     } 
     else if (curOutColumn.getPredictionProbability() != null) 
     {
         outValue = curOutColumn.getPredictionProbability().getColumn().getName();
     } 
     else if (curOutColumn.getPredictionSet() != null)  
     {
         outValue = curOutColumn.getPredictionSet().getColumn().getName();
     }  
     else if (curOutColumn.getClusterId() != null) 
     {
         outValue = curOutColumn.getClusterId().getColumn().getName();
     } 
     else if (curOutColumn.getClusterProbability() != null) 
     {
         outValue = curOutColumn.getClusterProbability().getColumn().getName();
     } 
     else if (curOutColumn.getClusterSet() != null)  
     {
         outValue = curOutColumn.getClusterSet().getColumn().getName();
     }
     else if (curOutColumn.getFeatureId() != null) 
     {
         outValue = curOutColumn.getFeatureId().getColumn().getName();
     } 
     else if (curOutColumn.getFeatureValue() != null) 
     {
       outValue = curOutColumn.getFeatureValue().getColumn().getName();
     } 
     else if (curOutColumn.getFeatureSet() != null)  
     {
         outValue = curOutColumn.getFeatureSet().getColumn().getName();
     }     
     
     return outValue;
  }  
  
  // Desc: Gets the prediction function of an output column.
  public static String getPredictionFunction(ApplyOutputColumnsType.OutputColumn curOutColumn)
  {
    // Maps the set scoring choice to its ServerConstants.ApplyPredictionFunctions constant. For
    // bounds, both names present gives PREDICTION_BOUNDS, only lower gives
    // PREDICTION_BOUNDS_LOWER, and only upper gives PREDICTION_BOUNDS_UPPER; no names, or no
    // choice at all, leaves null.
    String function = null;
    
     if (curOutColumn.getPrediction() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION;
     } 
     else if (curOutColumn.getPredictionBounds() != null) 
     {
       // Two options so check one and if missing the other.
       if (curOutColumn.getPredictionBounds().getColumn().getLowerBound() != null &&
           curOutColumn.getPredictionBounds().getColumn().getUpperBound() != null)
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS;
       else if (curOutColumn.getPredictionBounds().getColumn().getLowerBound() != null)
          function = ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_LOWER;
       else if (curOutColumn.getPredictionBounds().getColumn().getUpperBound() != null)
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_UPPER;
     } 
     else if (curOutColumn.getPredictionCost() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION_COST;
     } 
     else if (curOutColumn.getPredictionDetails() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION_DETAILS;
     } 
     else if (curOutColumn.getPredictionProbability() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION_PROBABILITY;
     } 
     else if (curOutColumn.getPredictionSet() != null)  
     {
         function = ServerConstants.ApplyPredictionFunctions.PREDICTION_SET;
     }  
     else if (curOutColumn.getClusterId() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.CLUSTER_ID;
     } 
     else if (curOutColumn.getClusterProbability() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.CLUSTER_PROBABILITY;
     } 
     else if (curOutColumn.getClusterSet() != null)  
     {
         function = ServerConstants.ApplyPredictionFunctions.CLUSTER_SET;
     }
     else if (curOutColumn.getFeatureId() != null) 
     {
         function = ServerConstants.ApplyPredictionFunctions.FEATURE_ID;
     } 
     else if (curOutColumn.getFeatureValue() != null) 
     {
       function = ServerConstants.ApplyPredictionFunctions.FEATURE_VALUE;
     } 
     else if (curOutColumn.getFeatureSet() != null)  
     {
         function = ServerConstants.ApplyPredictionFunctions.FEATURE_SET;
     }     
     
     return function;
  }
  
  // Desc: Builds the parameters of an output column, without target values.
  public static Parameters getPredictionFunctionParameters(ApplyOutputColumnsType.OutputColumn curOutColumn)
  {
    // Turns a stored column into the Parameters object that generates its SQL, without database
    // access: target lists are null and the maximum N of set parameters is 1.
    // generateSQLExpression uses this form. The cost type becomes "Model" when the stored cost
    // option has a model element, otherwise "None".
    Parameters outValue = null;
    String outUseCost = "None";
    
     if (curOutColumn.getPrediction() != null) 
     {
       if (curOutColumn.getPrediction().getCostOption().getModel() != null) 
         outUseCost = "Model";
       outValue = new Prediction(curOutColumn.getPrediction().getColumn().getName(),
                                                             outUseCost, null);
     } 
     else if (curOutColumn.getPredictionDetails() != null) 
     {
       outValue = new PredictionDetails(curOutColumn.getPredictionDetails().getColumn().getName());
     }
     else if (curOutColumn.getPredictionBounds() != null) 
     {
       // A null stored confidence becomes 0.95 in the DefaultPredictionBounds constructor.
       // Classification bounds keep the stored target value; the Upper form is chosen when an
       // upper name is stored, otherwise the Lower form.
       Double outConfidence = curOutColumn.getPredictionBounds().getColumn().getConfidence();
       if (curOutColumn.getModel().getMiningFunction() == MiningFunctionType.CLASSIFICATION)
       {
         if (curOutColumn.getPredictionBounds().getColumn().getUpperBound() != null)
             outValue = new ClassPredictionUpperBounds(
                                                                                outConfidence,
                                                                                curOutColumn.getPredictionBounds().getColumn().getTargetValue(),
                                                                                null,
                                                                                curOutColumn.getPredictionBounds().getColumn().getUpperBound());
         else
             outValue = new ClassPredictionLowerBounds(
                                                                                outConfidence,
                                                                                curOutColumn.getPredictionBounds().getColumn().getTargetValue(),
                                                                                null,
                                                                                curOutColumn.getPredictionBounds().getColumn().getLowerBound());
       }
       else
       {
         if (curOutColumn.getPredictionBounds().getColumn().getUpperBound() != null)
           outValue = new RegressPredictionUpperBounds(
                                                                                outConfidence,
                                                                                curOutColumn.getPredictionBounds().getColumn().getUpperBound());
         else
           outValue = new RegressPredictionLowerBounds(
                                                                                outConfidence,
                                                                                curOutColumn.getPredictionBounds().getColumn().getLowerBound());
       }       
     } 
     else if (curOutColumn.getPredictionCost() != null) 
     {
       if (curOutColumn.getPredictionCost().getCostOption().getModel() != null) 
         outUseCost = "Model";
       outValue = new PredictionCost(curOutColumn.getPredictionCost().getColumn().getTargetValue(),
                                                              null,
                                                              curOutColumn.getPredictionCost().getColumn().getName(), outUseCost, null);
     } 
     else if (curOutColumn.getPredictionProbability() != null) 
     {
       outValue = new PredictionProbability(curOutColumn.getPredictionProbability().getColumn().getTargetValue(),
                                                                     null,
                                                                     curOutColumn.getPredictionProbability().getColumn().getName());
     } 
     else if (curOutColumn.getPredictionSet() != null)  
     {
       if (curOutColumn.getPredictionSet().getCostOption().getModel() != null) 
         outUseCost = "Model";
       // Each set option counts as used exactly when its stored value is non-null; e.g. top N 3
       // with no cutoffs gives useTopN true and both cutoff flags false.
       outValue = new PredictionSet(curOutColumn.getPredictionSet().getColumn().getTopNValue() != null ? true : false,
                                                             curOutColumn.getPredictionSet().getColumn().getTopNValue(), 1, 
                                                             curOutColumn.getPredictionSet().getColumn().getProbCutOff() != null ? true : false,
                                                             curOutColumn.getPredictionSet().getColumn().getProbCutOff(), 
                                                             curOutColumn.getPredictionSet().getColumn().getCostCutOff() != null ? true : false,
                                                             curOutColumn.getPredictionSet().getColumn().getCostCutOff(),
                                                             curOutColumn.getPredictionSet().getColumn().getName(), outUseCost, null);
     }  
     else if (curOutColumn.getClusterId() != null) 
     {
       outValue = new ClusterId(curOutColumn.getClusterId().getColumn().getName());
     } 
     else if (curOutColumn.getClusterProbability() != null) 
     {
       outValue = new ClusterProbability(curOutColumn.getClusterProbability().getColumn().getClusterId(),
                                                                  null,
                                                                  curOutColumn.getClusterProbability().getColumn().getName());
     } 
     else if (curOutColumn.getClusterSet() != null)  
     {
       outValue = new ClusterSet(curOutColumn.getClusterSet().getColumn().getTopNValue() != null ? true : false,
                                                          curOutColumn.getClusterSet().getColumn().getTopNValue(), 1, 
                                                          curOutColumn.getClusterSet().getColumn().getCutOffValue() != null ? true : false,
                                                          curOutColumn.getClusterSet().getColumn().getCutOffValue(), 
                                                          curOutColumn.getClusterSet().getColumn().getName());
     }
     else if (curOutColumn.getFeatureId() != null) 
     {
       outValue = new FeatureId(curOutColumn.getFeatureId().getColumn().getName());
     } 
     else if (curOutColumn.getFeatureValue() != null) 
     {
         outValue = new FeatureValue(curOutColumn.getFeatureValue().getColumn().getFeatureId(),
                                                             null,
                                                             curOutColumn.getFeatureValue().getColumn().getName());
     } 
     else if (curOutColumn.getFeatureSet() != null)  
     {
         outValue = new FeatureSet(curOutColumn.getFeatureSet().getColumn().getTopNValue() != null ? true : false,
                                                            curOutColumn.getFeatureSet().getColumn().getTopNValue(), 1, 
                                                            curOutColumn.getFeatureSet().getColumn().getCutOffValue() != null ? true : false,
                                                            curOutColumn.getFeatureSet().getColumn().getCutOffValue(), 
                                                            curOutColumn.getFeatureSet().getColumn().getName());
     }     
     
     return outValue;
  }  
  
  // Desc: Builds the parameters of an output column, with target values
  //       fetched from the database.
  public static Parameters getPredictionFunctionParameters(Context ideAppCtx,
                                                                                    ApplyOutputColumnsType.OutputColumn curOutColumn)
  {
    // Same mapping, built for editing: the lists of possible target values, cluster ids or feature
    // ids are fetched from the database, and set parameters get the fetched list's size as their
    // maximum N, e.g. a model with 4 prediction values gives maxN 4. Every fetch runs a query on
    // the shared connection; a failed one gives an empty list and maxN 0.
    Parameters outValue = null;
    String outUseCost = "None";
    
    if (curOutColumn.getPrediction() != null) 
    {
      if (curOutColumn.getPrediction().getCostOption().getModel() != null) 
        outUseCost = "Model";
      outValue = new Prediction(curOutColumn.getPrediction().getColumn().getName(),
                                                            outUseCost, null);
      
    } 
    else if (curOutColumn.getPredictionDetails() != null) 
    {
        outValue = new PredictionDetails(curOutColumn.getPredictionDetails().getColumn().getName());
    }
    else if (curOutColumn.getPredictionBounds() != null) 
    {
      Double outConfidence = curOutColumn.getPredictionBounds().getColumn().getConfidence();
      if (curOutColumn.getModel().getMiningFunction() == MiningFunctionType.CLASSIFICATION)
      {
        if (curOutColumn.getPredictionBounds().getColumn().getUpperBound() != null)
            outValue = new ClassPredictionUpperBounds(
                                                                               outConfidence,
                                                                               curOutColumn.getPredictionBounds().getColumn().getTargetValue(),
                                                                               getPredictionValues(ideAppCtx, 
                                                                                                   curOutColumn.getModel().getSchema(),
                                                                                                   curOutColumn.getModel().getName()),
                                                                               curOutColumn.getPredictionBounds().getColumn().getUpperBound());
        else
            outValue = new ClassPredictionLowerBounds(
                                                                               outConfidence,
                                                                               curOutColumn.getPredictionBounds().getColumn().getTargetValue(),
                                                                               getPredictionValues(ideAppCtx, 
                                                                                   curOutColumn.getModel().getSchema(),
                                                                                   curOutColumn.getModel().getName()),
                                                                               curOutColumn.getPredictionBounds().getColumn().getLowerBound());
      }
      else
      {
        if (curOutColumn.getPredictionBounds().getColumn().getUpperBound() != null)
          outValue = new RegressPredictionUpperBounds(
                                                                               outConfidence,
                                                                               curOutColumn.getPredictionBounds().getColumn().getUpperBound());
        else
          outValue = new RegressPredictionLowerBounds(
                                                                               outConfidence,
                                                                               curOutColumn.getPredictionBounds().getColumn().getLowerBound());
      }
    } 
    else if (curOutColumn.getPredictionCost() != null) 
    {
      if (curOutColumn.getPredictionCost().getCostOption().getModel() != null) 
        outUseCost = "Model";
      outValue = new PredictionCost(curOutColumn.getPredictionCost().getColumn().getTargetValue(),
                                                             getPredictionValues(ideAppCtx, 
                                                                                 curOutColumn.getModel().getSchema(),
                                                                                 curOutColumn.getModel().getName()),
                                                             curOutColumn.getPredictionCost().getColumn().getName(), outUseCost, null);
    } 
    else if (curOutColumn.getPredictionProbability() != null) 
    {
      outValue = new PredictionProbability(curOutColumn.getPredictionProbability().getColumn().getTargetValue(),
                                                                    getPredictionValues(ideAppCtx, 
                                                                            curOutColumn.getModel().getSchema(),
                                                                            curOutColumn.getModel().getName()),
                                                                    curOutColumn.getPredictionProbability().getColumn().getName());
    } 
    else if (curOutColumn.getPredictionSet() != null)  
    {
      if (curOutColumn.getPredictionSet().getCostOption().getModel() != null) 
        outUseCost = "Model";
      outValue = new PredictionSet(curOutColumn.getPredictionSet().getColumn().getTopNValue() != null ? true : false,
                                                            curOutColumn.getPredictionSet().getColumn().getTopNValue(),
                                                            getPredictionValues(ideAppCtx,
                                                                                curOutColumn.getModel().getSchema(),
                                                                                curOutColumn.getModel().getName()).size(), 
                                                            curOutColumn.getPredictionSet().getColumn().getProbCutOff() != null ? true : false,
                                                            curOutColumn.getPredictionSet().getColumn().getProbCutOff(), 
                                                            curOutColumn.getPredictionSet().getColumn().getCostCutOff() != null ? true : false,
                                                            curOutColumn.getPredictionSet().getColumn().getCostCutOff(),
                                                            curOutColumn.getPredictionSet().getColumn().getName(), outUseCost, null);
    }  
    else if (curOutColumn.getClusterId() != null) 
    {
      outValue = new ClusterId(curOutColumn.getClusterId().getColumn().getName());
    } 
    else if (curOutColumn.getClusterProbability() != null) 
    {
      outValue = new ClusterProbability(curOutColumn.getClusterProbability().getColumn().getClusterId(),
                                                                 getClusterIds(ideAppCtx, 
                                                                               curOutColumn.getModel().getSchema(),
                                                                               curOutColumn.getModel().getName()),
                                                                 curOutColumn.getClusterProbability().getColumn().getName());
    } 
    else if (curOutColumn.getClusterSet() != null) 
    {
      outValue = new ClusterSet(curOutColumn.getClusterSet().getColumn().getTopNValue() != null ? true : false,
                                                         curOutColumn.getClusterSet().getColumn().getTopNValue(), 
                                                         getClusterIds(ideAppCtx, 
                                                                       curOutColumn.getModel().getSchema(),
                                                                       curOutColumn.getModel().getName()).size(), 
                                                                       curOutColumn.getClusterSet().getColumn().getCutOffValue() != null ? true : false,
                                                                       curOutColumn.getClusterSet().getColumn().getCutOffValue(), 
                                                                       curOutColumn.getClusterSet().getColumn().getName());
    } 
    else if (curOutColumn.getFeatureId() != null) 
    {
      outValue = new FeatureId(curOutColumn.getFeatureId().getColumn().getName());
    } 
    else if (curOutColumn.getFeatureValue() != null) 
    {
      outValue = new FeatureValue(curOutColumn.getFeatureValue().getColumn().getFeatureId(),
                                                           getFeatureIds(ideAppCtx, 
                                                                         curOutColumn.getModel().getSchema(),
                                                                         curOutColumn.getModel().getName()),
                                                           curOutColumn.getFeatureValue().getColumn().getName());
    } 
    else if (curOutColumn.getFeatureSet() != null) 
    {
      outValue = new FeatureSet(curOutColumn.getFeatureSet().getColumn().getTopNValue() != null ? true : false,
                                                         curOutColumn.getFeatureSet().getColumn().getTopNValue(),
                                                         getFeatureIds(ideAppCtx, 
                                                                       curOutColumn.getModel().getSchema(),
                                                                       curOutColumn.getModel().getName()).size(), 
                                                         curOutColumn.getFeatureSet().getColumn().getCutOffValue() != null ? true : false,
                                                         curOutColumn.getFeatureSet().getColumn().getCutOffValue(), 
                                                         curOutColumn.getFeatureSet().getColumn().getName());
    }     
     
    return outValue;
  }  
  
  // Desc: Sets the output column's function from the parameters.
  public static void setPredictionFunctionParameters(ApplyOutputColumnsType.OutputColumn curOutColumn, 
                                                     Parameters params)
  {
    // Make sure all are null first.
    curOutColumn.setClusterId(null);
    // Writes a Parameters object back into a column. Every scoring choice is cleared first so that
    // at most one remains set, then a new schema object is built from the parameters. Target
    // values, cluster ids and feature ids are stored as their toString() text, with null staying
    // null. An unrecognised Parameters type leaves the column with no choice.
    curOutColumn.setClusterProbability(null);
    curOutColumn.setClusterSet(null);
    curOutColumn.setFeatureId(null);
    curOutColumn.setFeatureSet(null);
    curOutColumn.setFeatureValue(null);
    curOutColumn.setPrediction(null);
    curOutColumn.setPredictionBounds(null);
    curOutColumn.setPredictionCost(null);
    curOutColumn.setPredictionDetails(null);
    curOutColumn.setPredictionProbability(null);
    curOutColumn.setPredictionSet(null);
    
    // Now set value.
    if (params instanceof Prediction)  
    {
      Prediction predParam = (Prediction)params;
      PredictionType curPred = new PredictionType();
      PredictionType.CostOption curPredCostOption = new PredictionType.CostOption();
      // Any cost type other than the exact text "Model" is stored as no cost.
      if (predParam.getUseCostType().compareTo("Model") == 0)
        curPredCostOption.setModel(new PredictionType.CostOption.Model());
      else
        curPredCostOption.setNone(new PredictionType.CostOption.None());
      curPred.setCostOption(curPredCostOption);
      PredictionType.Column curPredColumn = new PredictionType.Column();
      curPredColumn.setName(predParam.getColumn());
      curPred.setColumn(curPredColumn);
      curOutColumn.setPrediction(curPred);
    } 
    else if (params instanceof PredictionDetails)  
    {
      PredictionDetails preddetParam = (PredictionDetails)params;
      PredictionDetailsType curPredDet = new PredictionDetailsType();
      PredictionDetailsType.Column curPredDetColumn = new PredictionDetailsType.Column();
      curPredDetColumn.setName(preddetParam.getColumn());
      curPredDet.setColumn(curPredDetColumn);
      curOutColumn.setPredictionDetails(curPredDet);
    }      
    else if (params instanceof ClusterId)  
    {
      ClusterId clidParam = (ClusterId)params;
      ClusterIdType curCLID = new ClusterIdType();
      ClusterIdType.Column curCLIDColumn = new ClusterIdType.Column();
      curCLIDColumn.setName(clidParam.getColumn());
      curCLID.setColumn(curCLIDColumn);
      curOutColumn.setClusterId(curCLID);
    }      
    else if (params instanceof FeatureId)  
    {
      FeatureId feidParam = (FeatureId)params;
      FeatureIdType curFEID = new FeatureIdType();
      FeatureIdType.Column curFEIDColumn = new FeatureIdType.Column();
      curFEIDColumn.setName(feidParam.getColumn());
      curFEID.setColumn(curFEIDColumn);
      curOutColumn.setFeatureId(curFEID);
    }      
    else if (params instanceof PredictionDetails)  
    {
      PredictionDetails predDetParam = (PredictionDetails)params;
      PredictionDetailsType preddet = new PredictionDetailsType();
      PredictionDetailsType.Column preddetcolumn = new PredictionDetailsType.Column();
      preddetcolumn.setName(predDetParam.getColumn());
      preddet.setColumn(preddetcolumn);
      curOutColumn.setPredictionDetails(preddet);
    }      
    else if (params instanceof ClassPredictionLowerBounds)  
    {
      // Each bounds class stores only the names it holds, so a lower-only object leaves the upper
      // name unset and getPredictionFunction later reports PREDICTION_BOUNDS_LOWER.
      ClassPredictionLowerBounds classLowerParam = (ClassPredictionLowerBounds)params;
      PredictionBoundsType pbound = new PredictionBoundsType();
      PredictionBoundsType.Column pboundcolumn = new PredictionBoundsType.Column();
      pboundcolumn.setLowerBound(classLowerParam.getLowerBound());
      Object tempObj = classLowerParam.getSelectedTarget();
      // Classification bounds store the selected target as text; the regression forms have no
      // target.
      pboundcolumn.setTargetValue(tempObj == null ? null : tempObj.toString());
      pboundcolumn.setConfidence(classLowerParam.getConfidence());
      pbound.setColumn(pboundcolumn);
      curOutColumn.setPredictionBounds(pbound);
    }
    else if (params instanceof ClassPredictionUpperBounds)  
    {
      ClassPredictionUpperBounds classUpperParam = (ClassPredictionUpperBounds)params;
      PredictionBoundsType pbound = new PredictionBoundsType();
      PredictionBoundsType.Column pboundcolumn = new PredictionBoundsType.Column();
      pboundcolumn.setUpperBound(classUpperParam.getUpperBound());
      Object tempObj = classUpperParam.getSelectedTarget();
      pboundcolumn.setTargetValue(tempObj == null ? null : tempObj.toString());
      pboundcolumn.setConfidence(classUpperParam.getConfidence());
      pbound.setColumn(pboundcolumn);
      curOutColumn.setPredictionBounds(pbound);
    }
    else if (params instanceof RegressPredictionLowerBounds)  
    {
      RegressPredictionLowerBounds regressLowerParam = (RegressPredictionLowerBounds)params;
      PredictionBoundsType pbound = new PredictionBoundsType();
      PredictionBoundsType.Column pboundcolumn = new PredictionBoundsType.Column();
      pboundcolumn.setLowerBound(regressLowerParam.getLowerBound());
      pboundcolumn.setConfidence(regressLowerParam.getConfidence());
      pbound.setColumn(pboundcolumn);
      curOutColumn.setPredictionBounds(pbound);
    }
    else if (params instanceof RegressPredictionUpperBounds)  
    {
      RegressPredictionUpperBounds regressUpperParam = (RegressPredictionUpperBounds)params;
      PredictionBoundsType pbound = new PredictionBoundsType();
      PredictionBoundsType.Column pboundcolumn = new PredictionBoundsType.Column();
      pboundcolumn.setUpperBound(regressUpperParam.getUpperBound());
      pboundcolumn.setConfidence(regressUpperParam.getConfidence());
      pbound.setColumn(pboundcolumn);
      curOutColumn.setPredictionBounds(pbound);
    }
    else if (params instanceof ClassPredictionBounds)  
    {
      ClassPredictionBounds classBoundParam = (ClassPredictionBounds)params;
      PredictionBoundsType pbound = new PredictionBoundsType();
      PredictionBoundsType.Column pboundcolumn = new PredictionBoundsType.Column();
      pboundcolumn.setLowerBound(classBoundParam.getLowerBound());
      pboundcolumn.setUpperBound(classBoundParam.getUpperBound());
      Object tempObj = classBoundParam.getSelectedTarget();
      pboundcolumn.setTargetValue(tempObj == null ? null : tempObj.toString());
      pboundcolumn.setConfidence(classBoundParam.getConfidence());
      pbound.setColumn(pboundcolumn);
      curOutColumn.setPredictionBounds(pbound);
    }
    else if (params instanceof RegressPredictionBounds)  
    {
      RegressPredictionBounds regressBoundParam = (RegressPredictionBounds)params;
      PredictionBoundsType pbound = new PredictionBoundsType();
      PredictionBoundsType.Column pboundcolumn = new PredictionBoundsType.Column();
      pboundcolumn.setLowerBound(regressBoundParam.getLowerBound());
      pboundcolumn.setUpperBound(regressBoundParam.getUpperBound());
      pboundcolumn.setConfidence(regressBoundParam.getConfidence());
      pbound.setColumn(pboundcolumn);
      curOutColumn.setPredictionBounds(pbound);
    }
    else if (params instanceof PredictionCost)  
    {
      // The cost type is stored with the same "Model" rule as predictions, alongside the target
      // and column name.
      PredictionCost predCostParam = (PredictionCost)params;
      PredictionCostType predcost = new PredictionCostType();
      PredictionCostType.CostOption predcostCost = new PredictionCostType.CostOption();
      if (predCostParam.getUseCostType().compareTo("Model") == 0)
        predcostCost.setModel(new PredictionCostType.CostOption.Model());
      else
        predcostCost.setNone(new PredictionCostType.CostOption.None());
      predcost.setCostOption(predcostCost);
      PredictionCostType.Column predcostcolumn = new PredictionCostType.Column();
      predcostcolumn.setName(predCostParam.getColumn());
      Object tempObj = predCostParam.getSelectedTarget();
      predcostcolumn.setTargetValue(tempObj == null ? null : tempObj.toString());
      predcost.setColumn(predcostcolumn);
      curOutColumn.setPredictionCost(predcost);
    }
    else if (params instanceof PredictionProbability)  
    {
      PredictionProbability predProbParam = (PredictionProbability)params;
      PredictionProbabilityType predprob = new PredictionProbabilityType();
      PredictionProbabilityType.Column predprobcolumn = new PredictionProbabilityType.Column();
      predprobcolumn.setName(predProbParam.getColumn());
      Object tempObj = predProbParam.getSelectedTarget();
      predprobcolumn.setTargetValue(tempObj == null ? null : tempObj.toString());
      predprob.setColumn(predprobcolumn);
      curOutColumn.setPredictionProbability(predprob);
    }
    else if (params instanceof PredictionSet)  
    {
      PredictionSet predSetParam = (PredictionSet)params;
      PredictionSetType predset = new PredictionSetType();
      PredictionSetType.CostOption predsetCost = new PredictionSetType.CostOption();
      if (predSetParam.getUseCostType().compareTo("Model") == 0)
        predsetCost.setModel(new PredictionSetType.CostOption.Model());
      else
        predsetCost.setNone(new PredictionSetType.CostOption.None());
      predset.setCostOption(predsetCost);
      PredictionSetType.Column predsetcolumn = new PredictionSetType.Column();
      predsetcolumn.setName(predSetParam.getColumn());
      // Top N, probability cutoff and cost cutoff are stored as given, nulls included. The use
      // flags are not stored; getPredictionFunctionParameters rebuilds them from null checks, so
      // an option that was unused but still had a value comes back as used.
      predsetcolumn.setTopNValue(predSetParam.getTopN());
      predsetcolumn.setProbCutOff(predSetParam.getCutOff());
      predsetcolumn.setCostCutOff(predSetParam.getCostCutOff());
      predset.setColumn(predsetcolumn);
      curOutColumn.setPredictionSet(predset);
    }
    else if (params instanceof ClusterProbability)  
    {
      ClusterProbability clprobParam = (ClusterProbability)params;
      ClusterProbabilityType clprob = new ClusterProbabilityType();
      ClusterProbabilityType.Column clustercolumn = new ClusterProbabilityType.Column();
      clustercolumn.setName(clprobParam.getColumn());
      Object tempObj = clprobParam.getClusterId();
      // The cluster id is stored as text, e.g. the Integer 3 becomes "3".
      clustercolumn.setClusterId(tempObj == null ? null : tempObj.toString());
      clprob.setColumn(clustercolumn);
      curOutColumn.setClusterProbability(clprob);
    }
    else if (params instanceof ClusterSet)  
    {
      ClusterSet clusterSetParam = (ClusterSet)params;
      ClusterSetType clsetType = new ClusterSetType();
      ClusterSetType.Column clsetColumn = new ClusterSetType.Column();
      clsetColumn.setName(clusterSetParam.getColumn());
      clsetColumn.setTopNValue(clusterSetParam.getTopN());
      clsetColumn.setCutOffValue(clusterSetParam.getCutOff());
      clsetType.setColumn(clsetColumn);
      curOutColumn.setClusterSet(clsetType);
    }
    else if (params instanceof FeatureValue)  
    {
      FeatureValue featureValueParam = (FeatureValue)params;
      FeatureValueType fvalType = new FeatureValueType();
      FeatureValueType.Column fvalColumn = new FeatureValueType.Column();
      fvalColumn.setName(featureValueParam.getColumn());
      Object tempObj = featureValueParam.getFeatureId();
      // The feature id is stored as its toString() text in the same way.
      fvalColumn.setFeatureId(tempObj == null ? null : tempObj.toString());
      fvalType.setColumn(fvalColumn);
      curOutColumn.setFeatureValue(fvalType);
    }
    else if (params instanceof FeatureSet)  
    {
      FeatureSet featureSetParam = (FeatureSet)params;
      FeatureSetType fsetType = new FeatureSetType();
      FeatureSetType.Column fsetColumn = new FeatureSetType.Column();
      fsetColumn.setName(featureSetParam.getColumn());
      fsetColumn.setTopNValue(featureSetParam.getTopN());
      fsetColumn.setCutOffValue(featureSetParam.getCutOff());
      fsetType.setColumn(fsetColumn);
      curOutColumn.setFeatureSet(fsetType);
    }
  } 
  
  public ArrayList<SourceDefinition> getLineageSources()
  {
    // Lists the models used by output columns as lineage sources. isSourceContained filters
    // duplicates, so several columns scoring the same schema and model yield one entry.
    ArrayList<SourceDefinition> result = new ArrayList<SourceDefinition>();
    
    ApplyNodeType thisOftype = (ApplyNodeType)getData();
    List outputColumns = thisOftype.getOutputColumns().getOutputColumn();
    
    // Add each output columns model as a source.
    //
    Iterator outputColumnsIter = outputColumns.iterator();
    while(outputColumnsIter.hasNext()) 
    {
      ApplyOutputColumnsType.OutputColumn curOutColumn = (ApplyOutputColumnsType.OutputColumn)outputColumnsIter.next();
      RefModelType curRefModel = curOutColumn.getModel();
      SourceDefinition curSource = new SourceDefinition(this, curRefModel.getSchema(), curRefModel.getName(), DatabaseObjectType.MODEL);
      if (!isSourceContained(result, curSource))
        result.add(curSource);
    }   
        
    return result; 
  }    
  
  /**
   * Read by the Parameters getAttributes/generateCode methods to choose between legacy and newer
   * result type names.
   */
  public boolean isEnableLegacyApplyOutputTypes()
  {
    return _isEnableLegacyApplyOutputTypes;
  }

  public boolean is12gDB()
  {
    return _is12gDB;
  }
  /**
   * Both flags are set only by detectDBVersion during construction.
   */
  private boolean _isEnableLegacyApplyOutputTypes;
  private boolean _is12gDB;
  /**
   * Property names used with setProperty/getProperty and as ComplexProperty names in undo entries.
   */
  public static final String APPLY_SCORE_OUTPUT_COLUMNS = "applyScoreOutputColumns";
  public static final String APPLY_SUPPLEMENTAL_COLUMNS = "applySupplementalColumns";
  public static final String APPLY_COLUMN_OUTPUT_ORDER  = "applyColumnOutputOrder";
  // Desc: Used to generate unique names.
  public static class ApplyOutputColumnNameGenerator
  {
    /**
     * Prefixes appended to a model name to form column names, e.g. model M with OUTPUT_CLUSTER_ID
     * gives M_CLID. Every prefix is four characters, which the trimming in getUniqueName relies
     * on.
     */
    public static final String OUTPUT_CLUSTER_ID = "CLID";
    /**
     * Same text as OUTPUT_PREDICTION_PROB; GenerateColumnName tests the prediction constant first,
     * and both paths build the name the same way.
     */
    public static final String OUTPUT_CLUSTER_PROB = "PROB";
    public static final String OUTPUT_CLUSTER_SET = "CSET";
    public static final String OUTPUT_FEATURE_ID = "FEID";
    public static final String OUTPUT_FEATURE_SET = "FSET";
    public static final String OUTPUT_FEATURE_VALUE = "FVAL";
    public static final String OUTPUT_PREDICTION = "PRED";
    public static final String OUTPUT_PREDICTION_BOUNDS = "PBND";
    public static final String OUTPUT_PREDICTION_BOUNDS_UPPER = "PBUP";
    public static final String OUTPUT_PREDICTION_BOUNDS_LOWER = "PBLW";
    public static final String OUTPUT_PREDICTION_COSTS = "PCST";
    public static final String OUTPUT_PREDICTION_DETAILS = "PDET";
    public static final String OUTPUT_PREDICTION_PROB = "PROB";
    public static final String OUTPUT_PREDICTION_SET = "PSET";
    
    // Desc: Unique name list.
    private HashMap             _columnNames;
    /**
     * Generated names are cut to at most 30 characters by shortening the model-name part, never
     * the prefix or counter.
     */
    private int                 MAX_COLUMN_LEN = 30;
    
    // Desc: Ctor for new list.
    public ApplyOutputColumnNameGenerator(ApplyOutputColumnsType outCols)
    {
      // Add existing.
      _columnNames = new HashMap();
      // Seeds the taken-name set from every name carried by the given columns, both bound names
      // included; a null column list starts an empty set.
      if (outCols != null)
      {
        Iterator colIter = outCols.getOutputColumn().iterator();
        while (colIter.hasNext()) 
        {
          ApplyOutputColumnsType.OutputColumn curColumn = (ApplyOutputColumnsType.OutputColumn)colIter.next();
          PredictionType curCol = curColumn.getPrediction();
          // Prediction, details, set, cluster and feature names are added without a null check, so
          // a missing name is recorded as a null key.
          if (curCol != null)
            _columnNames.put(curCol.getColumn().getName(), new Boolean(true));
          
          PredictionBoundsType curColBounds = curColumn.getPredictionBounds();
          if (curColBounds != null)
          {
            String upperBound = curColBounds.getColumn().getUpperBound();
            if (upperBound != null)
              _columnNames.put(upperBound, new Boolean(true));
            String lowerBound = curColBounds.getColumn().getLowerBound();
            if (lowerBound != null)
              _columnNames.put(lowerBound, new Boolean(true));
          }
          
          PredictionCostType curColCost = curColumn.getPredictionCost();
          if (curColCost != null)
          {
            String costBound = curColCost.getColumn().getName();
            if (costBound != null)
              _columnNames.put(costBound, new Boolean(true));
          }
          
          PredictionDetailsType curColDetails = curColumn.getPredictionDetails();
          if (curColDetails != null)
            _columnNames.put(curColDetails.getColumn().getName(), new Boolean(true));
          
          PredictionProbabilityType curColProbability = curColumn.getPredictionProbability();
          if (curColProbability != null)
          {
            String probName = curColProbability.getColumn().getName();
            if (probName != null)
              _columnNames.put(probName, new Boolean(true));
          }        
          
          PredictionSetType curColSet = curColumn.getPredictionSet();
          if (curColSet != null)
            _columnNames.put(curColSet.getColumn().getName(), new Boolean(true));
          
          ClusterIdType curClId = curColumn.getClusterId();
          if (curClId != null)
            _columnNames.put(curClId.getColumn().getName(), new Boolean(true));
          
          ClusterProbabilityType curClProb = curColumn.getClusterProbability();
          if (curClProb != null)
            _columnNames.put(curClProb.getColumn().getName(), new Boolean(true));
          
          ClusterSetType curClSet = curColumn.getClusterSet();
          if (curClSet != null)
            _columnNames.put(curClSet.getColumn().getName(), new Boolean(true));
          
          FeatureIdType curFeId = curColumn.getFeatureId();
          if (curFeId != null)
            _columnNames.put(curFeId.getColumn().getName(), new Boolean(true));
          
          FeatureValueType curFeValue = curColumn.getFeatureValue();
          if (curFeValue != null)
            _columnNames.put(curFeValue.getColumn().getName(), new Boolean(true));
          
          FeatureSetType curFeSet = curColumn.getFeatureSet();
          if (curFeSet != null)
            _columnNames.put(curFeSet.getColumn().getName(), new Boolean(true));
        } 
      }
    }
    
    // Desc: Does a name exist?
    public boolean doesNameExist(String outCol)
    {
      // A name is taken when it is a key in the map; the stored Boolean is only a marker.
      Object nameExists = _columnNames.get(outCol);
      if (nameExists == null)
        return false;
      else
        return true;
    }
    
    // Desc: Add a column name.
    public void addUniqueName(String outColName)
    {
      _columnNames.put(outColName, new Boolean(true));
    }
    
    // Desc: Remove column name.
    public void removeUniqueName(String outColName)
    {
      _columnNames.remove(outColName);
    }
    
    // Desc: Remove column name.
    public void removeUniqueName(ApplyOutputColumnsType.OutputColumn curColumn)
    {
      String name = null;
      
      // Finds the name of the column's scoring choice and frees it for reuse. For bounds, the
      // lower name is chosen over the upper one when both are set, because it is assigned last.
      if (curColumn.getPrediction() != null)
        name = ((PredictionType)curColumn.getPrediction()).getColumn().getName();
      else if (curColumn.getPredictionBounds() != null)
      {
        PredictionBoundsType curColBounds = (PredictionBoundsType)curColumn.getPredictionBounds();
        String upperBound = curColBounds.getColumn().getUpperBound();
        if (upperBound != null)
          name = upperBound;
        String lowerBound = curColBounds.getColumn().getLowerBound();
        if (lowerBound != null)
          name = lowerBound;
        
      }
      else if (curColumn.getPredictionCost() != null)
      {
        name = ((PredictionCostType)curColumn.getPredictionCost()).getColumn().getName();
      }
      else if (curColumn.getPredictionDetails() != null)
      {
        name = ((PredictionDetailsType)curColumn.getPredictionDetails()).getColumn().getName();
      }
      else if (curColumn.getPredictionProbability() != null)
      {
        name = ((PredictionProbabilityType)curColumn.getPredictionProbability()).getColumn().getName();
      }
      else if (curColumn.getPredictionSet() != null)
      {
        name = ((PredictionSetType)curColumn.getPredictionSet()).getColumn().getName();
      }
      else if (curColumn.getClusterId() != null)
      {
        name = ((ClusterIdType)curColumn.getClusterId()).getColumn().getName();
      }
      else if (curColumn.getClusterProbability() != null)
      {
        name = ((ClusterProbabilityType)curColumn.getClusterProbability()).getColumn().getName();
      }
      else if (curColumn.getClusterSet() != null)
      {
        name = ((ClusterSetType)curColumn.getClusterSet()).getColumn().getName();
      }    
      else if (curColumn.getFeatureId() != null)
      {
        name = ((FeatureIdType)curColumn.getFeatureId()).getColumn().getName();
      }
      else if (curColumn.getFeatureValue() != null)
      {
        name = ((FeatureValueType)curColumn.getFeatureValue()).getColumn().getName();
      }
      else if (curColumn.getFeatureSet() != null)
      {
        name = ((FeatureSetType)curColumn.getFeatureSet()).getColumn().getName();
      }
          
      if (name != null)
        removeUniqueName(name);
    }
    
    // Desc: Remove all names.
    public void removeAllUniqueNames()
    {
      // Used before a full rebuild so regenerated columns can take back their earlier names.
      _columnNames.clear();
    }

    // Desc: Creates unique name.
    // Returns
    //      The new column name.
    private String getUniqueName(String prefix, String refModelName)
    {
      // Builds "<model>_<prefix>", trimming the model name so the whole stays within 30
      // characters, then tries "<model>_<prefix>1", "2" and so on until unused. A 28-character
      // model name with PRED makes 33 characters, so 3 are cut: 25 plus "_PRED". If taken, 24 plus
      // "_PRED1" follows. The name is not registered here; GenerateColumnName does that when add
      // is true.
      String newColumnName = null;
      
      newColumnName = refModelName + "_" + prefix;
      int curNameLen = newColumnName.length();
      // With four-character prefixes the trimmed stem keeps 25 characters, or 25 minus the
      // counter's digits, so the substring end stays within the model name.
      if (curNameLen > MAX_COLUMN_LEN)
      {
        int overFlowLen = curNameLen - MAX_COLUMN_LEN;
        newColumnName = refModelName.substring(0, refModelName.length() - overFlowLen);
        newColumnName = newColumnName + "_" + prefix;
      }

      int nCntr = 0;
      while (doesNameExist(newColumnName)) 
      {
        nCntr++;
        // Each retry starts again from the full model name, so the trimmed length shrinks as the
        // counter gains digits, e.g. 24 characters for counters 1 to 9 and 23 for 10 to 99.
        newColumnName = refModelName + "_" + prefix + nCntr;
        curNameLen = newColumnName.length();
        if (curNameLen > MAX_COLUMN_LEN)
        {
          int overFlowLen = curNameLen - MAX_COLUMN_LEN;
          newColumnName = refModelName.substring(0, refModelName.length() - overFlowLen);
          newColumnName = newColumnName + "_" + prefix + nCntr; 
        }
      }
      
      return newColumnName;
    }    

    // Desc: Creates unique name.
    // Returns
    //      The new column name.
    private String getUniqueName(String prefix, String refModelName, String suffix)
    {
      // Suffix form: "<model>_<prefix>_<suffix>" when it fits in 30 characters and is unused.
      // Otherwise names switch to "<model>_T1", "<model>_T2" and so on, trimmed like the plain
      // form. For example, model M with prefix PROB and suffix YES gives M_PROB_YES, and M_T1 if
      // that is taken. A null suffix uses the plain form.
      String newColumnName = null;
      
      if (suffix == null)
        return getUniqueName(prefix, refModelName);
      
      newColumnName = refModelName + "_" + prefix + "_" + suffix;
      int curNameLen = newColumnName.length();
      int nCntr = 0;
      // nCntr starts at 1 when the full name is too long, so the first fallback is _T1 and a taken
      // _T1 moves on to _T2.
      if (curNameLen > MAX_COLUMN_LEN)
      {
        // Start with T instead.
        nCntr++;
        newColumnName = refModelName + "_T" + nCntr;
        curNameLen = newColumnName.length();
        if (curNameLen > MAX_COLUMN_LEN)
        {
          int overFlowLen = curNameLen - MAX_COLUMN_LEN;
          newColumnName = refModelName.substring(0, refModelName.length() - overFlowLen);
          newColumnName = newColumnName + "_T" + nCntr; 
        }  
      }

      while (doesNameExist(newColumnName)) 
      {
        nCntr++;
        newColumnName = refModelName + "_T" + nCntr;
        curNameLen = newColumnName.length();
        if (curNameLen > MAX_COLUMN_LEN)
        {
          int overFlowLen = curNameLen - MAX_COLUMN_LEN;
          newColumnName = refModelName.substring(0, refModelName.length() - overFlowLen);
          newColumnName = newColumnName + "_T" + nCntr; 
        }
      }
      
      return newColumnName;
    }    
    
    // Desc: Generates a unqiue column name.
    public String GenerateColumnName(String type, String refModelName, boolean add)
    {
      // Passes no suffix; every call in this class uses this form, so generated names follow the
      // plain "<model>_<prefix>" pattern.
      return GenerateColumnName(type, refModelName, null, add);
    }  
    
    // Desc: Generates a unqiue column name.
    public String GenerateColumnName(String type, 
              String refModelName,
              String suffix,
                   boolean add)
    {
      // Dispatches on the prefix text, and any type not listed returns null. With add true the
      // result is registered so later calls avoid it; with add false the caller gets a proposal
      // that stays free.
      String newColumnName = null;
      
      if (type.compareTo(OUTPUT_PREDICTION) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION, refModelName);
      }
      else if (type.compareTo(OUTPUT_PREDICTION_BOUNDS_UPPER) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_BOUNDS_UPPER, refModelName, suffix);
      }
      else if (type.compareTo(OUTPUT_PREDICTION_BOUNDS_LOWER) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_BOUNDS_LOWER, refModelName, suffix);
      }        
      else if (type.compareTo(OUTPUT_PREDICTION_BOUNDS) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_BOUNDS, refModelName, suffix);
      }        
      else if (type.compareTo(OUTPUT_PREDICTION_COSTS) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_COSTS, refModelName, suffix);
      }
      else if (type.compareTo(OUTPUT_PREDICTION_DETAILS) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_DETAILS, refModelName);
      }        
      else if (type.compareTo(OUTPUT_PREDICTION_PROB) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_PROB, refModelName, suffix);
      }        
      else if (type.compareTo(OUTPUT_PREDICTION_SET) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_PREDICTION_SET, refModelName);
      }        
      else if (type.compareTo(OUTPUT_CLUSTER_ID) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_CLUSTER_ID, refModelName);
      }    
      else if (type.compareTo(OUTPUT_CLUSTER_PROB) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_CLUSTER_PROB, refModelName, suffix);
      }        
      else if (type.compareTo(OUTPUT_CLUSTER_SET) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_CLUSTER_SET, refModelName);
      }        
      else if (type.compareTo(OUTPUT_FEATURE_ID) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_FEATURE_ID, refModelName);
      }        
      else if (type.compareTo(OUTPUT_FEATURE_SET) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_FEATURE_SET, refModelName);
      }        
      else if (type.compareTo(OUTPUT_FEATURE_VALUE) == 0) 
      {
        newColumnName = getUniqueName(OUTPUT_FEATURE_VALUE, refModelName, suffix);
      }        
      
      // Registration is what keeps names unique across the several columns that addModel creates
      // for one model.
      if (add)
        _columnNames.put(newColumnName, new Boolean(true));
      
      return newColumnName;
    }
  }

  // Desc: Base Parameters Interface.
  public interface Parameters
  {
    /**
     * Contract for one output column's scoring call. generateCode returns select-list text
     * including its quoted alias, and getAttributes the attributes that text produces. validate
     * rejects bad option values with a ValidationException, and toString gives a short summary of
     * the options.
     */
    public void validate() throws ValidationException;
    public String toString();

    public String getColumn();
    public void setColumn(String column);
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel);
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel);
  }

  // Desc: Base Parameters Class.
  public static class DefaultParameters implements Parameters
  {
    /**
     * Base for parameters with one column name and no options; generateCode and getAttributes
     * return null here, so only subclasses produce SQL or attributes.
     */
    protected String _column;

    public DefaultParameters(String ref)
    {
      _column = ref;
    }

    public void validate() throws ValidationException
    {
    }

    public String toString()
    {
      // A null summary means there are no options to show.
      return null;
    }

    public void setColumn(String column)
    {
      _column = column;
    }

    public String getColumn()
    {
      return _column;
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }
  }

  // Desc: Prediction Parameters.
  public static class Prediction extends DefaultParameters
  {
    // Desc: None, Model or User.
    protected String         _useCostType;
    /**
     * _useCostType holds "None", "Model" or "User", and only the exact text "Model" changes the
     * generated SQL; _costMatrix is kept for callers and is not used in the SQL here.
     */
    protected CostMatrixType _costMatrix;

    public Prediction(String ref,
                      String useCost,
                      CostMatrixType costMatrix)
    {
      super(ref);

      _useCostType = useCost;
      _costMatrix = costMatrix;
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      StringBuffer sb = null;
      
      // Example: schema DM, model M and column M_PRED with cost type Model give
      // PREDICTION("DM"."M" COST MODEL USING *) "M_PRED"; any other cost type omits COST MODEL.
      if (_useCostType.compareTo("Model") == 0)
        sb = new StringBuffer("PREDICTION(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\" COST MODEL USING *) \"" + _column + "\"");
      else
        sb = new StringBuffer("PREDICTION(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\" USING *) \"" + _column + "\"");
      
      return sb.toString();
    }
    
    public void setUseCostType(String ref)
    {
      _useCostType = ref;
    }

    public String getUseCostType()
    {
      return _useCostType;
    }

    public void setCostMatrix(CostMatrixType ref)
    {
      _costMatrix = ref;
    }

    public CostMatrixType getCostMatrix()
    {
      return _costMatrix;
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // The column type is the target's data type, which may come from a probe query on the shared
      // connection.
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      String columnType = findTargetMiningTypeFromModel(parentNode, outputModel).getDataType();
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }

  // Desc: Prediction Details Parameters.
  public static class PredictionDetails extends DefaultParameters
  {
    public PredictionDetails(String ref)
    {
      super(ref);
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Wraps PREDICTION_DETAILS in extractValue with an XPath chosen by database version:
      // '/Details/@node' when 12.1-compatible, '/Node/@id' otherwise.
      String funcName = "";
      if (parentNode.is12gDB() )
        funcName = "extractValue(PREDICTION_DETAILS(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\" USING *), '/Details/@node') \"" + _column + "\"";
      else 
        funcName = "extractValue(PREDICTION_DETAILS(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\" USING *), '/Node/@id') \"" + _column + "\"";

      return funcName;
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Reports XMLTYPE whatever the database version.
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      String columnType = "XMLTYPE";
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }

  // Desc: Cluster Id.
  public static class ClusterId extends DefaultParameters
  {
    public ClusterId(String ref)
    {
      super(ref);
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Example: CLUSTER_ID("DM"."KM" USING *) "KM_CLID".
      StringBuffer sb = new StringBuffer("CLUSTER_ID(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\" USING *) \"" + _column + "\"");

      return sb.toString();
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // The type comes from the CLUSTER_SET probe, or NUMBER when no probe result is available.
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      String columnType = findTargetMiningTypeFromModel(parentNode, outputModel).getDataType();
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }

  // Desc: Feature Id.
  public static class FeatureId extends DefaultParameters
  {
    public FeatureId(String ref)
    {
      super(ref);
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Example: FEATURE_ID("DM"."NMF" USING *) "NMF_FEID"; getAttributes types it from the
      // FEATURE_SET probe, or NUMBER when no probe result is available.
      StringBuffer sb = new StringBuffer("FEATURE_ID(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\" USING *) \"" + _column + "\"");

      return sb.toString();
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      String columnType = findTargetMiningTypeFromModel(parentNode, outputModel).getDataType();
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }
  
  // Desc: Default Prediction Bounds
  public static class DefaultPredictionBounds implements Parameters
  {
    /**
     * Confidence defaults to 0.95, and a null passed to the constructor keeps that default; the
     * lower and upper names decide which bound items the subclasses emit.
     */
    protected Double _confidence = 0.95D;
    protected String _lowerBound;
    protected String _upperBound;

    public DefaultPredictionBounds(Double confRef,
                                   String lowerRef,
                                   String upRef)
    {
      if (confRef != null)
        _confidence = confRef;
      _lowerBound = lowerRef;
      _upperBound = upRef;
    }

    public void validate() throws ValidationException
    {
      // Confidence must lie in (0, 1]: 0.95 passes, 1.0 passes since 100 is not above 100, 0
      // fails, and 1.2 fails because 1.2*100 = 120.
      if (_confidence <= 0.0 || _confidence*100.0 > 100.0)
      {
        throw new ValidationException(DialogsLrb.get("APPLY_OPTION_CONFIDENCE_ERROR"));
      }
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      // Shows confidence as a percentage, e.g. 0.5 becomes 50.0.
      sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_CONFIDENCE_PERC") + " " + getConfidence().doubleValue()*100.0);
      
      return sb.toString();
    }
    
    public void setLowerBound(String ref)
    {
      _lowerBound = ref;
    }

    public String getLowerBound()
    {
      return _lowerBound;
    }

    public void setUpperBound(String ref)
    {
      _upperBound = ref;
    }

    public String getUpperBound()
    {
      return _upperBound;
    }
    
    public void setConfidence(Double ref)
    {
      _confidence = ref;
    }

    public Double getConfidence()
    {
      return _confidence;
    }    

    /**
     * Bounds keep names in _lowerBound/_upperBound instead of one column, so here getColumn is
     * null and setColumn ignores its argument; the one-sided subclasses map both to their own
     * bound.
     */
    public String getColumn()
    {
      return null;
    }
    public void setColumn(String column)
    {
    }
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }
  }
  
  // Desc: RegressPredictionBounds
  public static class RegressPredictionBounds extends DefaultPredictionBounds
  {
    public RegressPredictionBounds(Double confRef,
                                   String lowerRef,
                                   String upRef)
    {
      super(confRef, lowerRef, upRef);
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Process optionals.
      StringBuffer optionals = new StringBuffer("");
      // The confidence is passed as the second argument whenever it is set. For example, 0.95 with
      // lower name M_PBLW gives PREDICTION_BOUNDS("DM"."M", 0.95 USING *).LOWER "M_PBLW". With
      // both names set, two comma-separated select items are produced from the same call text.
      if (_confidence != null)
        optionals.append(", " + _confidence.doubleValue());
      
      StringBuffer codeStatement = new StringBuffer();
      
      if (_lowerBound != null)
        codeStatement.append("PREDICTION_BOUNDS(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\""
                             + optionals + " USING *).LOWER \"" + _lowerBound + "\"");

      if (_upperBound != null)
      {
        if (codeStatement.length() > 0)
          codeStatement.append(", ");
        
        codeStatement.append("PREDICTION_BOUNDS(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\""
                             + optionals + " USING *).UPPER \"" + _upperBound + "\"");
      }
      
      return codeStatement.toString();
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Yields two attributes, lower then upper, typed NUMBER under legacy types and BINARY_DOUBLE
      // otherwise.
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      AttributeType newAttrType;
      String columnType = null;
      
      // Generate attribute and return.
      //
      columnType = (parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE";
      newAttrType = new AttributeType();
      newAttrType.setName(_lowerBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      // Generate attribute and return.
      //
      newAttrType = new AttributeType();
      newAttrType.setName(_upperBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }
  
  // Desc: RegressPredictionLowerBounds
  public static class RegressPredictionLowerBounds extends RegressPredictionBounds
  {
    public RegressPredictionLowerBounds(Double confRef,
                                   String lowerRef)
    {
      // Lower-only regression bound: the upper name is null, so generateCode emits just the LOWER
      // item, and getColumn/setColumn act on the lower name.
      super(confRef, lowerRef, null);
    }

    /**
     * The lower name doubles as this parameter's column, so renaming through setColumn renames the
     * bound.
     */
    public String getColumn()
    {
      return _lowerBound;
    }
    public void setColumn(String column)
    {
      _lowerBound = column;
    }
    
    /**
     * Reports only the lower attribute, matching the single item generateCode emits.
     */
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      AttributeType newAttrType;
      String columnType = null;
      
      // Generate attribute and return.
      //
      columnType = (parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE";
      newAttrType = new AttributeType();
      newAttrType.setName(_lowerBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }

  // Desc: RegressPredictionUpperBounds
  public static class RegressPredictionUpperBounds extends RegressPredictionBounds
  {
    public RegressPredictionUpperBounds(Double confRef,
                                   String upRef)
    {
      // Upper-only regression bound: the lower name is null, so only the UPPER item and the upper
      // attribute are produced, and getColumn/setColumn act on the upper name.
      super(confRef, null, upRef);
    }

    public String getColumn()
    {
      return _upperBound;
    }
    public void setColumn(String column)
    {
      _upperBound = column;
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      AttributeType newAttrType;
      String columnType = null;

      // Generate attribute and return.
      //
      columnType = (parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE";
      newAttrType = new AttributeType();
      newAttrType.setName(_upperBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }  
  
  // Desc: ClassPredictionBounds
  public static class ClassPredictionBounds extends DefaultPredictionBounds
  {
    // Desc: Target value for output.
    private Object _selectedTarget;
    /**
     * _selectedTarget is the class whose bounds are wanted, null meaning the most likely one;
     * _targetValues holds the choices fetched for editing and is null when the object is built for
     * SQL generation.
     */
    private Vector<Object> _targetValues;
    
    public ClassPredictionBounds(Double confRef,
                                   Object target,
                                   Vector<Object> targetValues,
                                   String lowerRef,
                                   String upRef)
    {
      super(confRef, lowerRef, upRef);
      
      _selectedTarget = target;
      _targetValues = targetValues;
    }

    public Vector<Object> getTargetValues()
    {
      return _targetValues;
    }
    
    public Object getSelectedTarget()
    {
      return _selectedTarget;
    }
    public void setSelectedTarget(Object target)
    {
      _selectedTarget = target;
    }    
    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      // The target part names the selected class, or only the most-likely label when none is
      // selected.
      sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_CONFIDENCE_PERC") + " " + getConfidence().doubleValue()*100.0);

      if (_selectedTarget != null)
        sb.append(", " + NodeMessagesLrb.get("APPLY_PREDICTION_TARGET_MOST_LIKELY") + " " + _selectedTarget);
      else
        sb.append(", " + NodeMessagesLrb.get("APPLY_PREDICTION_TARGET_MOST_LIKELY"));
      
      return sb.toString();
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      String targetValue = null;
      // A categorical target is written as a string literal with single quotes doubled, e.g.
      // O'Brien becomes 'O''Brien'; a numeric target is written as is. Deciding which may need a
      // probe query.
      if (_selectedTarget != null)
      {
        // Special treatment for categorical.
        if (findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType().equals("Categorical"))
          targetValue = "'" + _selectedTarget.toString().replace("'", "''") + "'";
        else
          targetValue = _selectedTarget.toString();
      }
      StringBuffer optionals = new StringBuffer("");
      // Arguments are positional: confidence first, then target. Without a confidence but with a
      // target, NULL holds the confidence place, e.g. ", NULL, 'YES'". With both, confidence 0.9
      // and target YES give PREDICTION_BOUNDS("DM"."M", 0.9, 'YES' USING *).UPPER "M_PBUP".
      if (_confidence != null)
      {
        // Confidence must always be first.
        optionals.append(", " + _confidence.doubleValue());
        
        // Add target if found.
        if (_selectedTarget != null)
          optionals.append(", " + targetValue);
      } 
      else if (_selectedTarget != null)
        optionals.append(", NULL, " + targetValue);
      
      StringBuffer codeStatement = new StringBuffer();
      
      if (_lowerBound != null)
        codeStatement.append("PREDICTION_BOUNDS(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\""
                             + optionals + " USING *).LOWER \"" + _lowerBound + "\"");

      if (_upperBound != null)
      {
        if (codeStatement.length() > 0)
          codeStatement.append(", ");
        
        codeStatement.append("PREDICTION_BOUNDS(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\""
                             + optionals + " USING *).UPPER \"" + _upperBound + "\"");
      }
      
      return codeStatement.toString();
    }
    
    /**
     * Typing matches the regression form; the selected target does not change the attribute type.
     */
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      AttributeType newAttrType;
      String columnType = null;

      // Generate attribute and return.
      //
      columnType = (parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE";
      newAttrType = new AttributeType();
      newAttrType.setName(_lowerBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      // Generate attribute and return.
      //
      newAttrType = new AttributeType();
      newAttrType.setName(_upperBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    } 
  }  

  // Desc: ClassPredictionLowerBounds
  public static class ClassPredictionLowerBounds extends ClassPredictionBounds
  {
    public ClassPredictionLowerBounds(Double confRef,
                                   Object target,
                                   Vector<Object> targetValues,
                                   String lowerRef)
    {
      // Lower-only classification bound: the upper name is null, so one LOWER item and one
      // attribute are produced, and getColumn/setColumn act on the lower name.
      super(confRef, target, targetValues, lowerRef, null);
    }

    public String getColumn()
    {
      return _lowerBound;
    }
    public void setColumn(String column)
    {
      _lowerBound = column;
    }
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      AttributeType newAttrType;
      String columnType = null;

      // Generate attribute and return.
      //
      columnType = (parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE";
      newAttrType = new AttributeType();
      newAttrType.setName(_lowerBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
}

  // Desc: ClassPredictionUpperBounds
  public static class ClassPredictionUpperBounds extends ClassPredictionBounds
  {
    public ClassPredictionUpperBounds(Double confRef,
                                   Object target,
                                   Vector<Object> targetValues,
                                   String upRef)
    {
      // Upper-only classification bound: the lower name is null, so one UPPER item and one
      // attribute are produced, and getColumn/setColumn act on the upper name.
      super(confRef, target, targetValues, null, upRef);
    }

    public String getColumn()
    {
      return _upperBound;
    }
    public void setColumn(String column)
    {
      _upperBound = column;
    }
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      Attributes newAttributes = new Attributes();
      
      // Determine output type.
      //
      AttributeType newAttrType;
      String columnType = null;

      // Generate attribute and return.
      //
      columnType = (parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE";
      newAttrType = new AttributeType();
      newAttrType.setName(_upperBound);
      newAttrType.setDataType(columnType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
}

  // Desc: Base Set Parameters Class.
  public static class DefaultPredictionSet implements Parameters
  {
    /**
     * _topN and _cutOff hold the values, while _useTopN and _useCutOff say whether each is
     * applied.
     */
    protected BigInteger _topN;
    /**
     * _maxN is the number of values available for editing (1 when built without database access);
     * it does not enter the SQL.
     */
    protected int _maxN;
    protected Double _cutOff;
    protected String _column;
    protected boolean _useTopN; 
    protected boolean _useCutOff;

    public DefaultPredictionSet(boolean useTopN,
                                BigInteger topN,
                                int maxN,
                                boolean useCutOff,
                         Double cutOff,
                         String ref)
    {
      _topN = topN;
      _maxN = maxN;
      _cutOff = cutOff;
      _column = ref;
      _useTopN = useTopN;
      _useCutOff = useCutOff;
    }

    public void validate() throws ValidationException
    {
      // At least one of top N or cutoff must be in use. A used cutoff must be non-null and lie in
      // (0, 1], so 0.5 passes while 0 and 1.5 fail. Top N is not range-checked here.
      if (_useTopN == false && _useCutOff == false)
      {
        throw new ValidationException(DialogsLrb.get("APPLY_OPTION_TOPN_CUTOFF_NULL_ERROR"));
      }
      
      if (_useCutOff == true)
      {
        if (_cutOff == null)
          throw new ValidationException(DialogsLrb.get("APPLY_OPTION_CUTOFF_ERROR"));
        if (_cutOff <= 0.0 || _cutOff > 1.0)
        {
          throw new ValidationException(DialogsLrb.get("APPLY_OPTION_CUTOFF_ERROR"));
        }
      }
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      // The summary lists top N and cutoff whenever they are non-null, whether or not they are
      // marked in use.
      if (_topN != null)
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_TOP_N") + " " + _topN.toString());

      if (_cutOff != null)
      {
        if (sb.length() > 0)
          sb.append(", ");
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_PROB_CUTOFF") + " " + _cutOff.toString());
      }
      
      return sb.toString();
    }
    
    public BigInteger getTopN()
    {
      return _topN;
    }

    public void setTopN(BigInteger ref)
    {
      _topN = ref;
    }

    public Double getCutOff()
    {
      return _cutOff;
    }

    public void setCutOff(Double ref)
    {
      _cutOff = ref;
    }

    public int getMaxN()
    {
      return _maxN;
    }
    
    public String getColumn()
    {
      return _column;
    }

    public void setColumn(String column)
    {
      _column = column;
    }
    
    public void setUseTopN(boolean ref)
    {
      _useTopN = ref;
    }
    public boolean isUseTopN()
    {
      return _useTopN;
    }
    public void setUseCutOff(boolean ref)
    {
      _useCutOff = ref;
    }
    public boolean isUseCutOff()
    {
      return _useCutOff;
    }
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }    
  }

  // Desc: Prediction Set Parameters.
  public static class PredictionSet extends DefaultPredictionSet
  {
    // Desc: None, Model or User.
    protected String         _useCostType;
    /**
     * Adds cost handling: with _useCostType "Model", the cost cutoff takes the probability
     * cutoff's place in validation, summary and SQL.
     */
    protected CostMatrixType _costMatrix;
    protected Double         _costCutOff;
    protected boolean        _useCostCutOff;

    public PredictionSet(boolean useTopN,
                         BigInteger topN,
                         int maxN,
                         boolean useCutOff,
                         Double cutOff,
                         boolean useCostCutOff,
                         Double costCutOff,
                         String ref, 
                         String useCost,
                         CostMatrixType costMatrix)
    {
      super(useTopN, topN, maxN, useCutOff, cutOff, ref);

      _useCostType = useCost;
      _costMatrix = costMatrix;
      _costCutOff = costCutOff;
      _useCostCutOff = useCostCutOff;
    }
    
    public void validate() throws ValidationException
    {
      // A set needs top N, a probability cutoff or a cost cutoff. Under Model cost only the cost
      // cutoff is checked, which must be above 0 with no upper limit; otherwise only the
      // probability cutoff is checked, in (0, 1]. _useCostType must be non-null since it is
      // compared.
      if (_useTopN == false && _useCutOff == false && _useCostCutOff == false)
        throw new ValidationException(DialogsLrb.get("APPLY_OPTION_TOPN_CUTOFF_NULL_ERROR"));
      
      if (_useCostType.compareTo("Model") == 0)
      {
        if (_useCostCutOff == true)
        {
          if (_costCutOff == null)
            throw new ValidationException(DialogsLrb.get("APPLY_OPTION_COST_CUTOFF_ERROR"));
          if (_costCutOff <= 0.0)
          {
            throw new ValidationException(DialogsLrb.get("APPLY_OPTION_COST_CUTOFF_ERROR"));
          }      
        }      
      }
      else
      {
        if (_useCutOff == true)
        {
          if (_cutOff == null)
            throw new ValidationException(DialogsLrb.get("APPLY_OPTION_CUTOFF_ERROR"));
          if (_cutOff <= 0.0 || _cutOff > 1.0)
          {
            throw new ValidationException(DialogsLrb.get("APPLY_OPTION_CUTOFF_ERROR"));
          }      
        }
      }
    }
    
    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      if (_topN != null)
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_TOP_N") + " " + _topN.toString());
      // Only the cutoff matching the cost type is shown, and only when it is marked in use and
      // non-null.
      if (_useCostType.compareTo("Model") == 0)
      {
        if (_useCostCutOff == true && _costCutOff != null)
        {
          if (sb.length() > 0)
            sb.append(", ");
          sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_COST_CUTOFF") + " " + _costCutOff.toString());
        }
      }
      else
      {
        if (_useCutOff == true && _cutOff != null)
        {
          if (sb.length() > 0)
            sb.append(", ");
          sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_PROB_CUTOFF") + " " + _cutOff.toString());
        }
      }
      
      return sb.toString();
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      StringBuffer optionals = new StringBuffer("");
      // Optional arguments are positional: N first, then the cutoff chosen by cost type. Top N 3
      // with probability cutoff 0.2 gives ", 3, 0.2"; no top N and cost cutoff 5.0 under Model
      // gives ", NULL, 5.0"; neither option gives no arguments. _topN must be non-null whenever
      // _useTopN is true.
      if (_useTopN == true)
      {
        // N must always be first.
        optionals.append(", " + _topN.toString());
        
        // Add cut if we have it.
        if (_useCostType.compareTo("Model") == 0)
        {
          if (_useCostCutOff == true)
            optionals.append(", " + _costCutOff.toString());
        }
        else
        {
          if (_useCutOff == true)
            optionals.append(", " + _cutOff.toString());
        }
      }
      else // No top N, so N is passed as NULL.
      {
        // Cost
        if (_useCostType.compareTo("Model") == 0)
        {
          if (_useCostCutOff == true)
            optionals.append(", NULL, " + _costCutOff.toString());
        }
        else
        { 
          if (_useCutOff == true)
            optionals.append(", NULL, " + _cutOff.toString());
        }
      }
      
      // Example: categorical target, no cost, top N 3 and legacy types off give
      // CAST(PREDICTION_SET("DM"."M", 3 USING *) AS ODMR_PREDICTION_SET_CATPD) "M_PSET".
      TargetInfo targetInfo = findTargetMiningTypeFromModel(parentNode, outputModel);
      String miningType = targetInfo.getMiningType();
      String inputDataType = targetInfo.getDataType();
      String outputDataType = null;
      String useCostClause = "";
      if (miningType.equals("Categorical")) {
          if (_useCostType.compareTo("Model") == 0) {
              outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_CAT_COST": "ODMR_PREDICTION_SET_CAT_COSTPD";
              useCostClause = " COST MODEL ";
          } else {
              outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_CAT" : "ODMR_PREDICTION_SET_CATPD";
          }   
          
      } else {
          if (_useCostType.compareTo("Model") == 0) {
              if ("BINARY_DOUBLE".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM_COST": "ODMR_PREDICTION_SET_NUM_COSTD";
              else if ("BINARY_FLOAT".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM_COST": "ODMR_PREDICTION_SET_NUM_COSTF";
              else 
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM_COST": "ODMR_PREDICTION_SET_NUM_COSTN";
              // COST MODEL is placed after the optional arguments and before USING, e.g. "..., 3
              // COST MODEL  USING *".
              useCostClause = " COST MODEL ";
          } else {              
              if ("BINARY_DOUBLE".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM" : "ODMR_PREDICTION_SET_NUM_D";
              else if ("BINARY_FLOAT".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM": "ODMR_PREDICTION_SET_NUM_F";
              else 
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM": "ODMR_PREDICTION_SET_NUM_N";
          }           
      }
      StringBuffer sb = new StringBuffer("CAST(PREDICTION_SET(\"" + outputModel.getSchema() + "\".\"" + 
                                         outputModel.getName() + "\"" + optionals.toString() + useCostClause +
                                         " USING *) AS " + outputDataType + ") \"" + _column + "\"");

      return sb.toString();
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Repeats the type table of generateCode so the reported attribute type matches the CAST.
      TargetInfo targetInfo = findTargetMiningTypeFromModel(parentNode, outputModel);
      String miningType = targetInfo.getMiningType();
      String inputDataType = targetInfo.getDataType();
      String outputDataType = null;
      if (miningType.equals("Categorical")) {
          if (_useCostType.compareTo("Model") == 0) {
              outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_CAT_COST": "ODMR_PREDICTION_SET_CAT_COSTPD";
          } else {
              outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_CAT" : "ODMR_PREDICTION_SET_CATPD";
          }   
          
      } else {
          if (_useCostType.compareTo("Model") == 0) {
              if ("BINARY_DOUBLE".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM_COST": "ODMR_PREDICTION_SET_NUM_COSTD";
              else if ("BINARY_FLOAT".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM_COST": "ODMR_PREDICTION_SET_NUM_COSTF";
              else 
               outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM_COST": "ODMR_PREDICTION_SET_NUM_COSTN";
          } else {              
              if ("BINARY_DOUBLE".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM" : "ODMR_PREDICTION_SET_NUM_D";
              else if ("BINARY_FLOAT".equals(inputDataType))
                outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM": "ODMR_PREDICTION_SET_NUM_F";
              else 
               outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_PREDICTION_SET_NUM": "ODMR_PREDICTION_SET_NUM_N";
          }           
      } 
      Attributes newAttributes = new Attributes();
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(outputDataType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);

      return newAttributes;
    }

    /**
     * The cost cutoff takes effect only with cost type Model and _useCostCutOff true.
     */
    public void setCostCutOff(Double ref)
    {
      _costCutOff = ref;
    }

    public Double getCostCutOff()
    {
      return _costCutOff;
    }
    
    public void setUseCostCutOff(boolean ref)
    {
      _useCostCutOff = ref;
    }
    public boolean isUseCostCutOff()
    {
      return _useCostCutOff;
    }

    public void setUseCostType(String ref)
    {
      _useCostType = ref;
    }

    public String getUseCostType()
    {
      return _useCostType;
    }

    public void setCostMatrix(CostMatrixType ref)
    {
      _costMatrix = ref;
    }

    public CostMatrixType getCostMatrix()
    {
      return _costMatrix;
    }
  }

  // Desc: Base Prediction Probablity Class.
  public static class DefaultPredictionProbability implements Parameters
  {
    // Desc: Target value for output.
    protected Object _selectedTarget;
    /**
     * _targetValues holds the choices fetched for editing and is null when the object is built for
     * SQL generation; a null _selectedTarget means the most likely target.
     */
    protected Vector<Object> _targetValues;
    
    // Desc: Column the output goes to.
    protected String _column;

    public DefaultPredictionProbability(Object target,
                                        Vector<Object> targetValues,
                                        String ref)
    {
      _selectedTarget = target;
      _targetValues = targetValues;
      _column = ref;
    }
    
    public Vector<Object> getTargetValues()
    {
      return _targetValues;
    }
    
    public void validate() throws ValidationException
    {
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      // A selected target is shown by value; otherwise only the most-likely label appears.
      if (_selectedTarget != null)
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_TARGET") + " " + _selectedTarget);
      else 
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_TARGET_MOST_LIKELY"));
      
      return sb.toString();
    }
    
    public void setSelectedTarget(Object ref)
    {
      _selectedTarget = ref;
    }

    public Object getSelectedTarget()
    {
      return _selectedTarget;
    }
    
    public void setColumn(String ref)
    {
      _column = ref;
    }
    
    public String getColumn()
    {
      return _column;
    }    
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Nothing to do in this case. This is just the base object.
      return null;
    }
  }

  // Desc: Prediction Probability Parameters.
  public static class PredictionProbability extends DefaultPredictionProbability
  {
    public PredictionProbability(Object selectedTarget, 
                                 Vector<Object> targetValues,
                                 String columnName)
    {
      super(selectedTarget, targetValues, columnName);
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      String targetValue = "";
      // With no selected target no target argument is passed.
      if (_selectedTarget != null)
      {
        // Example: target YES on a categorical model gives PREDICTION_PROBABILITY("DM"."M", 'YES'
        // USING *) "M_PROB"; target 1 on a numeric model gives ", 1" unquoted.
        if (findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType().equals("Categorical"))
          targetValue = ", '" + _selectedTarget.toString().replace("'", "''") + "'";
        else
          targetValue = ", " + _selectedTarget.toString();
      }

      StringBuffer sb = new StringBuffer("PREDICTION_PROBABILITY(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + 
                                            "\"" + targetValue + " USING *) \"" + _column + "\"");

      return sb.toString();
    }
    
    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Generate attribute and return.
      //
      Attributes newAttrs = new Attributes();
      AttributeType newAttr = new AttributeType();
      newAttr.setName(_column);
      // Probabilities are NUMBER under legacy types and BINARY_DOUBLE otherwise.
      newAttr.setDataType((parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE");
      newAttr.setStatus(AttributeStatus.VALID);
      
      newAttrs.getAttribute().add(newAttr);
      
      return newAttrs;
    }
  }  

  // Desc: Prediction Cost Parameters.
  public static class PredictionCost extends DefaultPredictionProbability
  {
    // Desc: None, Model or User.
    protected String         _useCostType;
    protected CostMatrixType _costMatrix;

    public PredictionCost(Object target,
                          Vector<Object> targetValues,
                          String ref,
                          String useCost,
                          CostMatrixType costMatrix)
    {
      super(target, targetValues, ref);

      // Shares target handling with PredictionProbability; _useCostType is kept so
      // setPredictionFunctionParameters can store the cost option.
      _useCostType = useCost;
      _costMatrix = costMatrix;
    }

    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      String targetValue = "";
      if (_selectedTarget != null)
      {
        if (findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType().equals("Categorical"))
          targetValue = ", '" + _selectedTarget.toString().replace("'", "''") + "'";
        else
          targetValue = ", " + _selectedTarget.toString();
      }
      
      // The SQL always includes COST MODEL, e.g. PREDICTION_COST("DM"."M", 'YES' COST MODEL USING
      // *) "M_PCST".
      StringBuffer sb = new StringBuffer("PREDICTION_COST(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + "\"" + 
                                         targetValue + " COST MODEL USING *) \"" + _column + "\"");

      return sb.toString();
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Generate attribute and return.
      //
      Attributes newAttrs = new Attributes();
      AttributeType newAttr = new AttributeType();
      newAttr.setName(_column);
      // Costs are NUMBER under legacy types and BINARY_DOUBLE otherwise.
      newAttr.setDataType((parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE");
      newAttr.setStatus(AttributeStatus.VALID);
      
      newAttrs.getAttribute().add(newAttr);
      
      return newAttrs;
    }

    public void setUseCostType(String ref)
    {
      _useCostType = ref;
    }

    public String getUseCostType()
    {
      return _useCostType;
    }

    public void setCostMatrix(CostMatrixType ref)
    {
      _costMatrix = ref;
    }

    public CostMatrixType getCostMatrix()
    {
      return _costMatrix;
    }
  }  
  
  // Desc: Cluster Probablity Parameters.
  public static class ClusterProbability implements Parameters
  {

    // Desc: Target value for output.
    private Object _clusterId;
    /**
     * _clusterId null means the most likely cluster; _clusterIds holds the ids fetched for
     * editing.
     */
    private Vector<Object> _clusterIds;
    
    // Desc: Column the output goes to.
    private String _column;

    public ClusterProbability(Object target,
                                        Vector<Object> targetValues,
                                        String ref)
    {
      // Validation accepts any cluster id, including null.
      _clusterId = target;
      _clusterIds = targetValues;
      _column = ref;
    }
    
    public Vector<Object> getClusterIds()
    {
      return _clusterIds;
    }
    
    public void validate() throws ValidationException
    {
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      if (_clusterId != null)
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_CLUSTER_ID") + " " + _clusterId.toString());
      else 
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_CLUSTER_ID_MOST_LIKELY"));
      
      return sb.toString();
    }
    
    public void setClusterId(Object ref)
    {
      _clusterId = ref;
    }

    public Object getClusterId()
    {
      return _clusterId;
    }
    
    public void setColumn(String ref)
    {
      _column = ref;
    }
    
    public String getColumn()
    {
      return _column;
    }    
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      String targetValue = "";
      if (_clusterId != null)
      {
        // The cluster id is always written as a quoted string with single quotes doubled, even a
        // numeric id, so 3 gives ", '3'".
        targetValue = ", '" + _clusterId.toString().replace("'", "''") + "'";
      }
      
      // Example: CLUSTER_PROBABILITY("DM"."KM", '3' USING *) "KM_PROB".
      StringBuffer sb = new StringBuffer("CLUSTER_PROBABILITY(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + 
                                          "\"" + targetValue + " USING *) \"" + _column + "\"");

      return sb.toString();
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Generate attribute and return.
      //
      Attributes newAttrs = new Attributes();
      AttributeType newAttr = new AttributeType();
      newAttr.setName(_column);
      // Probabilities are NUMBER under legacy types and BINARY_DOUBLE otherwise.
      newAttr.setDataType((parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE");
      newAttr.setStatus(AttributeStatus.VALID);
      
      newAttrs.getAttribute().add(newAttr);
      
      return newAttrs;
    }
  }  
  
  // Desc: Cluster Set Parameters.
  public static class ClusterSet extends DefaultPredictionSet
  {
    public ClusterSet(boolean useTopN,
                         BigInteger topN,
                         int maxN,
                         boolean useCutOff,
                         Double cutOff,
                         String ref)
    {
      // Cluster sets reuse DefaultPredictionSet validation: top N or cutoff must be used, and the
      // cutoff must lie in (0, 1].
      super(useTopN, topN, maxN, useCutOff, cutOff, ref);
    }
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      StringBuffer optionals = new StringBuffer("");
      // Same positional rule as prediction sets: top N unused with cutoff 0.1 gives
      // CAST(CLUSTER_SET("DM"."KM", NULL, 0.1 USING *) AS <type>) followed by the quoted column
      // name.
      if (_useTopN == true)
      {
        // N must always be first.
        optionals.append(", " + _topN.toString());
        
        // Add cut if we have it.
        if (_useCutOff == true)
        {
          optionals.append(", " + _cutOff.toString());
        }
      }
      else // No top N, so N is passed as NULL.
      {
        if (_useCutOff == true)
          optionals.append(", NULL, " + _cutOff.toString());
      }
      
      String miningType = findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType();
      String outputDataType = null;
      // The type comes from the cluster-id probe: string ids are Categorical and use the CAT
      // names, others the NUM names; getAttributes repeats this choice.
      if (miningType.equals("Categorical"))
          outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_CLUSTER_SET_CAT" : "ODMR_CLUSTER_SET_CATPD";
      else 
          outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_CLUSTER_SET_NUM": "ODMR_CLUSTER_SET_NUMPD";
      StringBuffer sb = new StringBuffer("CAST(CLUSTER_SET(\"" + outputModel.getSchema() + "\".\"" + 
                                         outputModel.getName() + "\"" + optionals.toString() + 
                                         " USING *) AS " + outputDataType + ") \"" + _column + "\"");

      return sb.toString();
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Must stay in step with generateCode so the attribute type matches the CAST.
      String miningType = findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType();
      String outputDataType = null;
      if (miningType.equals("Categorical"))
          outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_CLUSTER_SET_CAT" : "ODMR_CLUSTER_SET_CATPD";
      else 
        outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_CLUSTER_SET_NUM": "ODMR_CLUSTER_SET_NUMPD";
      Attributes newAttributes = new Attributes();
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(outputDataType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  } 
  
  // Desc: Feature Value Parameters.
  public static class FeatureValue implements Parameters
  {

    // Desc: Target value for output.
    private Object _featureId;
    /**
     * _featureId null means the most likely feature; _featureIds holds the ids fetched for
     * editing.
     */
    private Vector<Object> _featureIds;
    
    // Desc: Column the output goes to.
    private String _column;

    public FeatureValue(Object target, Vector<Object> targetValues, String ref)
    {
      _featureId = target;
      _featureIds = targetValues;
      _column = ref;
    }
    
    public Vector<Object> getFeatureIds()
    {
      return _featureIds;
    }
    
    public void validate() throws ValidationException
    {
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();

      if (_featureId != null)
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_FEATURE_ID") + " " + _featureId.toString());
      else 
        sb.append(NodeMessagesLrb.get("APPLY_PREDICTION_FEATURE_ID_MOST_LIKELY"));
      
      return sb.toString();
    }
    
    public void setFeatureId(Object ref)
    {
      _featureId = ref;
    }

    public Object getFeatureId()
    {
      return _featureId;
    }
    
    public void setColumn(String ref)
    {
      _column = ref;
    }
    
    public String getColumn()
    {
      return _column;
    }    
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      String targetValue = "";
      // The feature id is always quoted as a string with single quotes doubled, e.g. 7 gives ",
      // '7'".
      if (_featureId != null)
      {
        targetValue = ", '" + _featureId.toString().replace("'", "''") + "'";
      }
      
      StringBuffer sb = new StringBuffer("FEATURE_VALUE(\"" + outputModel.getSchema() + "\".\"" + outputModel.getName() + 
                                          "\"" + targetValue + " USING *) \"" + _column + "\"");

      return sb.toString();
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Generate attribute and return.
      //
      Attributes newAttrs = new Attributes();
      AttributeType newAttr = new AttributeType();
      newAttr.setName(_column);
      // Feature values are NUMBER under legacy types and BINARY_DOUBLE otherwise.
      newAttr.setDataType((parentNode).isEnableLegacyApplyOutputTypes() ? "NUMBER" : "BINARY_DOUBLE");
      newAttr.setStatus(AttributeStatus.VALID);
      
      newAttrs.getAttribute().add(newAttr);
      
      return newAttrs;
    }
  }   
  
  // Desc: Feature Set Parameters.
  public static class FeatureSet extends DefaultPredictionSet
  {
    public FeatureSet(boolean useTopN,
                         BigInteger topN,
                         int maxN,
                         boolean useCutOff,
                         Double cutOff,
                         String ref)
    {
      // Feature sets reuse DefaultPredictionSet validation: top N or cutoff must be used, and the
      // cutoff must lie in (0, 1].
      super(useTopN, topN, maxN, useCutOff, cutOff, ref);
    }
    
    public String generateCode(ApplyNode parentNode, RefModelType outputModel)
    {
      StringBuffer optionals = new StringBuffer("");
      // Same positional rule as cluster sets: N first, then the cutoff, with NULL in N's place
      // when top N is unused.
      if (_useTopN == true)
      {
        // N must always be first.
        optionals.append(", " + _topN.toString());
        
        // Add cut if we have it.
        if (_useCutOff == true)
        {
          optionals.append(", " + _cutOff.toString());
        }
      }
      else // No top N, so N is passed as NULL.
      {
        if (_useCutOff == true)
          optionals.append(", NULL, " + _cutOff.toString());
      }
      
      String miningType = findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType();
      String outputDataType = null;
      // Types mirror ApplyNode.getAttributes for feature sets: ODMR_FEATURE_SET_CAT or _NUM under
      // legacy types, the VD-suffixed names otherwise.
      if (miningType.equals("Categorical"))
        outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_FEATURE_SET_CAT" : "ODMR_FEATURE_SET_CATVD";
      else 
        outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_FEATURE_SET_NUM": "ODMR_FEATURE_SET_NUMVD";
      StringBuffer sb = new StringBuffer("CAST(FEATURE_SET(\"" + outputModel.getSchema() + "\".\"" + 
                                         outputModel.getName() + "\"" + optionals.toString() + 
                                         " USING *) AS " + outputDataType + ") \"" + _column + "\"");

      return sb.toString();
    }

    public Attributes getAttributes(ApplyNode parentNode, RefModelType outputModel)
    {
      // Must stay in step with generateCode so the attribute type matches the CAST.
      String miningType = findTargetMiningTypeFromModel(parentNode, outputModel).getMiningType();
      String outputDataType = null;
      if (miningType.equals("Categorical"))
        outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_FEATURE_SET_CAT" : "ODMR_FEATURE_SET_CATVD";
      else 
        outputDataType = (parentNode).isEnableLegacyApplyOutputTypes() ? "ODMR_FEATURE_SET_NUM": "ODMR_FEATURE_SET_NUMVD";
      Attributes newAttributes = new Attributes();
      
      // Generate attribute and return.
      //
      AttributeType newAttrType = new AttributeType();
      newAttrType.setName(_column);
      newAttrType.setDataType(outputDataType);
      newAttrType.setStatus(AttributeStatus.VALID);
      
      // Add to list.
      newAttributes.getAttribute().add(newAttrType);
      
      return newAttributes;
    }
  }  
}
