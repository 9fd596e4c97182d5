/*
 * Static helpers for the workflow diagram editor. They reach the workflow model behind a diagram
 * engine or editor context, translate node status, validate node, model and database object names,
 * and generate model and output table names that are not yet in use. Name generation draws on
 * three sources: models and tables held in memory by open workflow editors on the same connection,
 * workflow objects recorded in the database through OdmrWorkflow, and the physical models, tables
 * and views of the schema. Database work runs in local ProgressRunnable workers, which open a
 * connection with Connections.getUniqueConnection, close it in a finally block and leave their
 * result in a field that is read after start returns. Generated names follow the pattern
 * prefix_index_workflowId, and generateName, parseTableIndex and parseWFId take that pattern apart
 * again.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMEngine;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.generated.server.OdmrObjectNames;
import oracle.dmt.dataminer.generated.server.OdmrWorkflow;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.net.DMURLFormatHelper;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.Model;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageType;
import oracle.dmt.dataminer.workflow.xmlschema.Messages;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess.Nodes;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class WorkflowUtils {

  /* 
   * Returns the intermediate build model for the current workflow document.
   * 
   */
  public static WorkflowModel getWorkflowModel(WorkflowNode node) throws Exception {
      // The engine's model is cast to SDMUndoFilter, so the diagram must use an undo filter as its
      // model; any other model type makes the cast throw ClassCastException.
      IlvSDMEngine engine = node.getEngine();
      SDMUndoFilter undoFilter = (SDMUndoFilter)engine.getModel();
      return getFilteredModel(undoFilter);
  }
  
  /* 
   * Returns the intermediate build model for the current workflow diagram.
   */
  public static WorkflowModel getWorkflowModel(IlvSDMEngine engine) {
      // Same lookup as the WorkflowNode overload, but it starts from an engine the caller already
      // holds.
      SDMUndoFilter undoFilter = (SDMUndoFilter)engine.getModel();
      return getFilteredModel(undoFilter);
  }
  
  /*
   * Get the center coordinate of a node in the specified workflow view. 
   * @param node     the specified node
   * @param view     the specified view
   * @return         the central point of a node representation in view
   */
  public static IlvPoint getViewPoint(AbstractNode node, IlvManagerView view) {
      // Finds the node's graphic in the engine bound to the view and maps its center through the
      // view's transformer, so the point is in view coordinates rather than manager coordinates.
      return SDMDiagramContextUtil.getSDMEngine(view).getGraphic(node, true).getCenter(view.getTransformer());
  }
  
  /*
   * Returns all the selected objects in the given diagram context. 
   * If the context is not a SDM diagram an empty collection is returned. 
   */
  public static List<Object> getSelectedObjects(Context ctx) {
      // A context whose node is not a WorkflowNode falls through and gets this empty, modifiable
      // list.
      List<Object> result = new ArrayList<Object>();
      Node node = ctx.getNode();
      if( node instanceof WorkflowNode ) {
          @SuppressWarnings("unchecked")
          Enumeration<Object> enumeration;
          try {
              // An IOException from the engine is printed, and the objects collected before it are
              // returned, so callers never see the failure.
              enumeration = ((WorkflowNode)node).getEngine().getSelectedObjects();
              while (enumeration.hasMoreElements()) {
                  result.add(enumeration.nextElement());         
              }
          } catch (IOException e) {
              e.printStackTrace();
          }
          
      }
      return result;
  }
  
  /*
   * Get the intermediate build model for the current workflow document.
   * 
   */
  public static WorkflowModel getFilteredModel(SDMUndoFilter undoFilter)
  {
      // The undo filter's filtered model is expected to be the WorkflowModel; any other type makes
      // this cast throw.
      return(WorkflowModel)undoFilter.getFilteredModel();
  }
  
  /*
   * Get the translated node status.
   * 
   */
  public static String getTranslatedNodeStatus(NodeStatusType nodeStatusType) {
      // A null status, and any status other than READY, COMPLETE, FAILURE, WARNING or INVALID,
      // both yield the untranslated literal unknown.
      String translatedNodeStatusType = "unknown";
      if(nodeStatusType == null) {
          return translatedNodeStatusType;
      }
      if(nodeStatusType.equals(NodeStatusType.READY)){
          translatedNodeStatusType = WorkflowEditorLrb.get("NODE_STATUS_READY");
      } else if(nodeStatusType.equals(NodeStatusType.COMPLETE)){
          translatedNodeStatusType = WorkflowEditorLrb.get("NODE_STATUS_COMPLETE");
      } else if(nodeStatusType.equals(NodeStatusType.FAILURE)){
          translatedNodeStatusType = WorkflowEditorLrb.get("NODE_STATUS_FAILURE");
      } else if(nodeStatusType.equals(NodeStatusType.WARNING)){
          translatedNodeStatusType = WorkflowEditorLrb.get("NODE_STATUS_WARNING");
      } else if(nodeStatusType.equals(NodeStatusType.INVALID)){
          translatedNodeStatusType = WorkflowEditorLrb.get("NODE_STATUS_INVALID");
      }
      return translatedNodeStatusType;
  }
  
  /**
   * Result pair of getModelPrefixInfo: the name prefix for a mining function and algorithm, and
   * the first index to try after the models the workflow already has.
   */
  private static class ModelNameGeneratingInfo 
  {
      String prefix; 
      int modelStartingIndex;
  }

  /**
   * Picks the prefix from the mining function and algorithm, then counts the workflow's existing
   * models of that algorithm across all build nodes of the matching kind. Example: two decision
   * tree models in the classification build nodes give prefix CLAS_DT and starting index 3. An
   * unrecognized mining function leaves the prefix unset and the list null, so the index becomes
   * 1.
   */
  private static ModelNameGeneratingInfo getModelPrefixInfo(Nodes nodes, String miningFunction, String algorithm)
  {
      ModelNameGeneratingInfo nmi = new ModelNameGeneratingInfo();
      List<ModelType> allModelsForCurrentAlgorithm = null;
      
      if (miningFunction.equals("CLASSIFICATION")) {
          allModelsForCurrentAlgorithm = findAlgorithmSpecificClassificationModels(nodes, algorithm);
          if (ServerConstants.Algorithm.isDT(algorithm)) {
              nmi.prefix = "CLAS_DT";
          } else if (ServerConstants.Algorithm.isSVM(algorithm)) {
              nmi.prefix = "CLAS_SVM";
          } else if (ServerConstants.Algorithm.isGLM(algorithm)) {
              nmi.prefix = "CLAS_GLM";
          } else if (ServerConstants.Algorithm.isNB(algorithm)) {
              nmi.prefix = "CLAS_NB";
          }
      } else if (miningFunction.equals("REGRESSION")) {
          allModelsForCurrentAlgorithm = findAlgorithmSpecificRegressionModels(nodes, algorithm);
          if (ServerConstants.Algorithm.isSVM(algorithm)) {
              nmi.prefix = "REGR_SVM";
          } else if (ServerConstants.Algorithm.isGLM(algorithm)) {
              nmi.prefix = "REGR_GLM";
          }
      } else if (miningFunction.equals("CLUSTERING")) {
          allModelsForCurrentAlgorithm = findAlgorithmSpecificClusteringModels(nodes, algorithm);
          if (ServerConstants.Algorithm.isKM(algorithm)) {
              nmi.prefix = "CLUS_KM";
          } else if (ServerConstants.Algorithm.isOC(algorithm)) {
              nmi.prefix = "CLUS_OC";
          }
      } else if (miningFunction.equals("FEATURE_EXTRACTION")) {
          allModelsForCurrentAlgorithm = findAlgorithmSpecificNMFModels(nodes, algorithm);
          // Feature extraction, anomaly detection and association each use one fixed prefix,
          // whatever the algorithm.
          nmi.prefix = "FEAT_NMF";
      } else if (miningFunction.equals("ANOMALY_DETECTION")) {
          allModelsForCurrentAlgorithm = findAlgorithmSpecificAnomalyModels(nodes, algorithm);
          nmi.prefix = "ANOM_SVM";
      } else if (miningFunction.equals("ASSOCIATION")) {
          allModelsForCurrentAlgorithm = findAlgorithmSpecificARModels(nodes, algorithm);
          nmi.prefix = "ASSOC_AP";
      }
      
      nmi.modelStartingIndex = 0;

      // The unary plus has no effect. The index is the model count plus one, so numbering
      // continues after the existing models, and an empty or missing list starts at 1.
      if (allModelsForCurrentAlgorithm != null && !allModelsForCurrentAlgorithm.isEmpty())  {
          nmi.modelStartingIndex = +allModelsForCurrentAlgorithm.size() + 1;
      } else  {
          nmi.modelStartingIndex = 1;
      }
      
      return nmi;

  }

  /**
   * Generates a new model name that is not used by in-memory, workflow or physical models.
   * @param context
   * @param inMemoryModelNames
   * @param miningFunction
   * @param algorithm
   * @return String
   * @throws Exception
   */
  public static String getNewModelNameWfid(Context context, Collection<String> inMemoryModelNames, 
                                           String miningFunction, String algorithm) throws Exception {
      
      // The context's node must be a WorkflowNode backed by a Workflow, or the casts throw. The
      // assert only fires when assertions are enabled.
      WorkflowNode wfNode = (WorkflowNode)context.getNode();
      BigDecimal wfid = ((Workflow)wfNode.getRepositoryData()).getId();
      assert wfid != null;
      // First create a starting model name
      ModelNameGeneratingInfo nmi = 
          getModelPrefixInfo(((Workflow)wfNode.getRepositoryData()).getWorkflowProcess().getNodes(), 
                             miningFunction, algorithm);
      
      // Example: prefix CLAS_NB, starting index 1 and workflow id 42 give CLAS_NB_1_42.
      String newModelName = nmi.prefix + "_" + nmi.modelStartingIndex + "_" + wfid.intValue();
      // When the caller passes names, only those are skipped here. Otherwise the model names of
      // every open workflow editor on the same connection are skipped instead.
      if (null != inMemoryModelNames) {
          while (inMemoryModelNames.contains(newModelName)) {
              newModelName = nmi.prefix + "_" + (++nmi.modelStartingIndex) + "_" + wfid.intValue();
          }
      } else {
          Collection<String> workflowModelNamesInMemory = WorkflowUtils.getAllInMemoryModelNames(context);
          while (workflowModelNamesInMemory.contains(newModelName)) {
              newModelName = nmi.prefix + "_" + (++nmi.modelStartingIndex) + "_" + wfid.intValue();
          }
      }
      // Only the advanced index is carried forward, and checkCreatedModelName rebuilds the name
      // from it while also skipping workflow and physical model names. The names passed on may be
      // null, which skips its in-memory pass. It returns null if the worker reports a cancel or
      // start throws ProgressException.
      return checkCreatedModelName(context, nmi.prefix, nmi.modelStartingIndex, wfid.intValue(), inMemoryModelNames);
  }
  
  /**
   * Used for model in memory and not in database.
   * 
   * @param context
   * @param currentModelName
   * @param inMemoryModelNames
   * @param alreadyRenamedModels
   * @return String
   * @throws Exception
   */
  private static String getRenamedModelNamesWfid(Context context, String currentModelName, 
      Collection<String> inMemoryModelNames, Map<String, String> alreadyRenamedModels) throws Exception {
        
      String finalModelName = null, newModelName = null;
      WorkflowNode wfNode = (WorkflowNode)context.getNode();
      BigDecimal wfid = ((Workflow)wfNode.getRepositoryData()).getId();
      assert wfid != null;
      int matchingNameIndex = 0;
      newModelName = currentModelName;
      WorkflowModel wfModel = getWorkflowModel(wfNode);
      Set<String> allInMemoryWorkflowModels = wfModel.getAllMiningModels().keySet();
      Collection<String> workflowModelNamesInMemory = WorkflowUtils.getAllInMemoryModelNames(context);
          
      //Since the current model name can only appear once in the models to rename list
      if (!wfModel.isDuplicateBuildModelName(newModelName)) {
          // Collection.remove drops a single occurrence. When no other build node of this workflow
          // uses the same name, the model being renamed therefore does not clash with its own
          // entry from the open editors.
          workflowModelNamesInMemory.remove(newModelName);
      }
      // Taken names merge four sources: open editors' model names, this workflow's mining models,
      // the caller's names and the keys of the map passed as already renamed.
      List<String> inMemoryModelNamesList = new ArrayList<String>();
      Set<String> refactoredModelNames = alreadyRenamedModels.keySet();
      inMemoryModelNamesList.addAll(workflowModelNamesInMemory);
      inMemoryModelNamesList.addAll(allInMemoryWorkflowModels);
      inMemoryModelNamesList.addAll(inMemoryModelNames);
      inMemoryModelNamesList.addAll(refactoredModelNames);
  
      boolean isFinalUnique = false;
      // Names of 22 characters or more lose their last three characters before any retry, which
      // leaves room for the index and workflow id that generateName appends within its
      // 25-character limit. The first uniqueness test still uses the full name.
      if (newModelName.length() >= 22) {
          currentModelName = currentModelName.substring(0, newModelName.length() - 3);
      }
      // Retries with indices 1, 2, 3 and so on until a name is free. Example: MODEL_A_2_7 is
      // taken, index 1, workflow id 7; generateName sees the _2_7 ending and yields MODEL_A_1_7.
      while (!isFinalUnique) {
          if (!inMemoryModelNamesList.contains(newModelName)) {
              isFinalUnique = true;
          } else {
              matchingNameIndex = matchingNameIndex + 1;
              newModelName = generateName(currentModelName, matchingNameIndex, wfid.intValue(), 25);
          }
      }
      finalModelName = newModelName;
      return finalModelName;
  }
  
  /**
   * Used for model in database, memory and to-be-created to-be-renamed lists.
   * 
   * @param context
   * @param miningFunction
   * @param algorithm
   * @param alreadyToUpdateModelsEntireWorkflow
   * @param toBeCreatedModelNamesCurrentWizard
   * @return String
   * @throws Exception
   */
  private static String getNewModelNamesWfid(Context context, String miningFunction, String algorithm, 
                                             Collection<String> alreadyToUpdateModelsEntireWorkflow, 
                                             Map<String, String> toBeCreatedModelNamesCurrentWizard) throws Exception {
      WorkflowNode wfNode = (WorkflowNode)context.getNode();
      BigDecimal wfid = ((Workflow)wfNode.getRepositoryData()).getId();
      assert wfid != null;
      // First create a starting model name
      ModelNameGeneratingInfo nmi = 
          getModelPrefixInfo(((Workflow)wfNode.getRepositoryData()).getWorkflowProcess().getNodes(), 
                             miningFunction, algorithm);
      
      String currentModelName = nmi.prefix + "_" + nmi.modelStartingIndex + "_" + wfid.intValue();
      Collection<String> inMemoryModelNames = WorkflowUtils.getAllInMemoryModelNames(context);
      // This variant makes no database call of its own. Database-derived names arrive in the
      // collection and the map keys, and they are merged with the open editors' model names.
      List<String> inMemoryModelNamesList = new ArrayList<String>();
      inMemoryModelNamesList.addAll(alreadyToUpdateModelsEntireWorkflow);
      inMemoryModelNamesList.addAll(inMemoryModelNames);
      Set<String> inMemoryThisBuildWizardModelNames = toBeCreatedModelNamesCurrentWizard.keySet();
      inMemoryModelNamesList.addAll(inMemoryThisBuildWizardModelNames);
      
      // The index only grows, so the result is the first free name at or after the count-based
      // starting index.
      while (inMemoryModelNamesList.contains(currentModelName)) {
          currentModelName = nmi.prefix + "_" + (++nmi.modelStartingIndex) + "_" + wfid.intValue();
      }
  
      return currentModelName;
  }
      
    
  /*
   * Verify that a generated model name is not already used by the user's
   * workflow models, the physical models or the given in-memory model names. 
   * 
   * @param ctx
   * @param prefix model name prefix
   * @param index starting index for the model name
   * @param wfId workflow id
   * @param inMemoryModelNames model names in memory
   * @return string generated modelName after verification
   */
  public static String checkCreatedModelName(final Context ctx, final String prefix, int index, final int wfId, final Collection<String> inMemoryModelNames) {
      
      // Local worker that holds the database lookup. Its _modelIndex field carries the starting
      // index in, and _modelName carries the chosen name out.
      class Worker extends ProgressRunnable {

        private boolean _canceled;
        private String _modelName;
        private int _modelIndex;

        public String getModelName() {
        	return _modelName;
        }
        
        @Override
        protected Object doWork() throws Exception {
          
          Connection conn = null;
          try {
            conn = Connections.getUniqueConnection(ctx);
            
            // Get all currently built models
        	Collection<String> currentModels = getUserWorkflowModelNames(conn);
              // Three passes advance one shared index: first past workflow models recorded in the
              // database, then past physical models, then past the given in-memory names. Each
              // pass starts from the index where the previous one stopped and tests only its own
              // source.
              _modelName = composeModelName(prefix, _modelIndex, wfId);
              while(currentModels.contains(_modelName)) {
                  _modelName = composeModelName(prefix, ++_modelIndex, wfId);
              }

        	// Get the physical model names and check against those
        	Map physicalModels = Model.getAllModelNames(conn);
            _modelName = composeModelName(prefix, _modelIndex, wfId);
            // A physical model counts as taken when the map holds a non-null value for the name.
            while(null != physicalModels.get(_modelName)) {
                _modelName = composeModelName(prefix, ++_modelIndex, wfId);
            }
            
            // Check against the given in-memory model names
            _modelName = composeModelName(prefix, _modelIndex, wfId);
            // A null name collection skips this pass.
            while (inMemoryModelNames != null && inMemoryModelNames.contains(_modelName)) {
                _modelName = composeModelName(prefix, ++_modelIndex, wfId);
            }
            
          } catch (Exception ex) {
            ex.printStackTrace();
            // The exception is printed and rethrown, so start reports it. The caller below only
            // prints a ProgressException and returns null.
            throw ex;
          } finally {
            if (conn != null) {
              try {
                // Close failures are printed and swallowed, so they replace neither the result nor
                // an exception already in flight.
                conn.close();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          return _modelName;
        }
        
        /**
         * No completion handling; callers read the result from the worker's fields after start
         * returns.
         */
        protected void finish(Object obj) {
        }

        @Override
        protected void doCancel() {
          super.doCancel();
          // Records the cancel so the caller skips a name the worker may not have finished.
          _canceled = true;
        }
        
        public boolean isCanceled() {
          return _canceled;
        }
      }
      
      String modelName = null;
      Worker worker = new Worker();
      // The index is seeded before start. The caller can reach the private field because the
      // worker class is local to this method.
      worker._modelIndex = index;
      worker.setTitle(BuildEditorLrb.get("CREATE_NODE"));
      worker.setMessage(BuildEditorLrb.get("CREATE_NODE_DESCR"));
      // Cancel is disabled, so the name is read whenever start returns without throwing.
      worker.setCancelable(false);
      try {
        worker.start(true);
        if (!worker.isCanceled()) {
        	modelName = worker.getModelName();
        }
      } catch (ProgressException e) {
        e.printStackTrace();
      }
      
      return modelName;
      
  }
  
  /**
   * Composes a model name from prefix, index and workflow id.
   */
  private static String composeModelName(String prefix, int index, int wfId) {
      // Example: CLAS_SVM, 4 and 42 give CLAS_SVM_4_42.
      return prefix + "_" + index + "_" + wfId;
  }

  /**
   * Returns a default table name based on the given prefix that is not yet in use.
   * @param context
   * @param tableAutofix
   * @return
   * @throws Exception
   */
  public static String getNewTableName(Context context, String tableAutofix) 
    throws Exception {

    // A null prefix is treated as empty and is rejected below. Prefixes longer than 30 characters
    // are rejected before any connection is opened.
    String prefix = tableAutofix;
    if (prefix == null) prefix = "";
    int prefixLen = prefix.length();
    if (prefixLen > 30) {
      throw (new Exception(
        "Unable to create table/view name. Prefix length greater than 30"));
    }
    if (prefixLen == 0) {
      throw (new Exception(
        "Unable to create table/view name. Prefix length equal 0"));
    }


    Connection conn = null;
    int i = 1;
    boolean keepSearching = true;
    String newTableName = null;
    try {
      // Get the model schema view in the connection navigator
      String uName = ConnectionFolder.getConnectionFolder(context).getUserAccountName();

      conn = Connections.getUniqueConnection(context);
      String tableNameTemp = prefix;
      // Tries the bare prefix first, then prefix_1, prefix_2 and so on, testing each against the
      // tables and views of the connection folder's user. Example: if DEMO and DEMO_1 exist, the
      // result is DEMO_2.
      while (keepSearching)
      {
        if (!DatabaseMetadataUtils.datasourceExists(conn, uName, tableNameTemp)) {
          newTableName = tableNameTemp;
          keepSearching = false;
        } else {
          tableNameTemp = prefix + "_" + i;
          i = i + 1;
        }
      }
      // The length is checked only after a free name is found, so a near-30-character prefix that
      // needs a suffix fails here instead of being shortened.
      if (newTableName.length() > 30) {
        throw (new Exception(
          "Unable to generate a name under 30 characters."));
      }
    }
    catch (Exception e) {
      throw (e);
    }

    finally {
      // Unlike the worker helpers, this method lets a close failure reach the caller.
      if (conn != null) conn.close();
    }
    return newTableName;
  }

  /**
   * Collects every Apriori model of every association build node. The algorithm argument is not
   * consulted, since only one model kind is collected.
   */
  private static List<ModelType> findAlgorithmSpecificARModels(Nodes nodes, String algorithm)
  {
      List<AssociationBuildNodeType> currentNodeList = nodes.getAssociationBuild();
      List<ModelType> allExistingMiningModels = new ArrayList<ModelType>();
      for (AssociationBuildNodeType node : currentNodeList) {
        allExistingMiningModels.addAll(node.getModels().getAprioriModel());
      }
      return allExistingMiningModels;
  }
      
  /**
   * Collects every anomaly detection model of every anomaly detection build node, whatever the
   * algorithm.
   */
  private static List<ModelType> findAlgorithmSpecificAnomalyModels(Nodes nodes, String algorithm)
  {
      List<AnomalyDetectionBuildNodeType> currentNodeList = nodes.getAnomalyDetectionBuild();
      List<ModelType> allExistingMiningModels = new ArrayList<ModelType>();
      for (AnomalyDetectionBuildNodeType node : currentNodeList) {
          allExistingMiningModels.addAll(node.getModels().getAnomalyDetectionModel());
      }
      return allExistingMiningModels;
  }
      
  /**
   * Collects every non-negative matrix factorization model of every feature extraction build node,
   * whatever the algorithm.
   */
  private static List<ModelType> findAlgorithmSpecificNMFModels(Nodes nodes, String algorithm)
  {
      List<FeatureExtractionBuildNodeType> currentNodeList = nodes.getFeatureExtractionBuild();
      List<ModelType> allExistingMiningModels = new ArrayList<ModelType>();
      for (FeatureExtractionBuildNodeType node : currentNodeList) {
          allExistingMiningModels.addAll(node.getModels().getNonNegativeMatrixFactorModel());
      }
      return allExistingMiningModels;
  }
      
  private static List<ModelType> findAlgorithmSpecificClusteringModels(Nodes nodes, String algorithm)
  {
      //Get all clustering build nodes
      List<ClusteringBuildNodeType> currentNodeList = nodes.getClusteringBuild();
      //Process each node and retrieve models created for this algorithm
      //Create a single list of all models for all nodes
      List<ModelType> allExistingMiningModels = new ArrayList<ModelType>();
      // An algorithm for which neither isKM nor isOC holds adds nothing, so the list stays empty
      // and the starting index is 1.
      for (ClusteringBuildNodeType node : currentNodeList) {
          ClusteringBuildNodeType.Models models = node.getModels();
          if (ServerConstants.Algorithm.isKM(algorithm)) {
              allExistingMiningModels.addAll(models.getKMeansModel());
          } else if (ServerConstants.Algorithm.isOC(algorithm)) {
              allExistingMiningModels.addAll(models.getOClusterModel());
          }
      }
      return allExistingMiningModels;
  }
      
  private static List<ModelType> findAlgorithmSpecificRegressionModels(Nodes nodes, String algorithm)
  {
      List<RegressionBuildNodeType> currentNodeList = nodes.getRegressionBuild();
      List<ModelType> allExistingMiningModels = new ArrayList<ModelType>();
      // Only SVM and GLM regression models are gathered; any other algorithm leaves the list
      // empty.
      for (RegressionBuildNodeType node : currentNodeList) {
          RegressionBuildNodeType.Models models = node.getModels();
          if (ServerConstants.Algorithm.isSVM(algorithm)) {
              allExistingMiningModels.addAll(models.getRSupportVectorMachineModel());
          } else if (ServerConstants.Algorithm.isGLM(algorithm)) {
              allExistingMiningModels.addAll(models.getRGeneralizedLinearModel());
          }
      }
      return allExistingMiningModels;
  }
      
  private static List<ModelType> findAlgorithmSpecificClassificationModels(Nodes nodes, String algorithm)
  {
      //Get all classification build nodes
      List<ClassificationBuildNodeType> currentNodeList = nodes.getClassificationBuild();
      //Process each node and retrieve models created for this algorithm
      //Create a single list of all models for all nodes
      List<ModelType> allExistingMiningModels = new ArrayList<ModelType>();
      // The algorithm picks one of four model lists per classification build node; an unmatched
      // algorithm adds nothing.
      for (ClassificationBuildNodeType node : currentNodeList) {
          ClassificationBuildNodeType.Models models = node.getModels();
          if (ServerConstants.Algorithm.isDT(algorithm)) {
              allExistingMiningModels.addAll(models.getDecisionTreeModel());
          } else if (ServerConstants.Algorithm.isSVM(algorithm)) {
              allExistingMiningModels.addAll(models.getCSupportVectorMachineModel());
          } else if (ServerConstants.Algorithm.isGLM(algorithm)) {
              allExistingMiningModels.addAll(models.getCGeneralizedLinearModel());
          } else if (ServerConstants.Algorithm.isNB(algorithm)) {
              allExistingMiningModels.addAll(models.getNaiveBayesModel());
          }
      }
      return allExistingMiningModels;
  }
      
  /**
   * Assigns new ids to the referenced models and, unless the names are kept,
   * renames them to model names that are not in use.
   * @param refModelParam
   * @return
   */
  public static Map<String, RefModelType> refactorModels(Context ctx,
                                                         final List<RefModelType> refModelParam,
                                                         final WorkflowModel wfModel,
                                                         final boolean keepModelNames) {

      // Delegates with an empty list, so only database workflow model names, physical models and
      // open editors count as taken.
      return refactorModels(ctx, refModelParam, new ArrayList<ModelType>(), wfModel, keepModelNames);
  }
  
  /**
   * Assigns new ids to the referenced models and, unless the names are kept,
   * renames them to model names that are not in use.
   * @param refModelParam
   * @return
   */
  public static Map<String, RefModelType> refactorModels(Context ctx,
                                                         final List<RefModelType> refModelParam,
                                                         final List<ModelType> modelParam,
                                                         final WorkflowModel wfModel,
                                                         final boolean keepModelNames) {

      
      // Local worker. Each referenced model gets a fresh id and, unless names are kept, a new
      // name. The map it fills is keyed by each model's name before renaming.
      class Worker extends ProgressRunnable {

          private boolean _canceled;
          private Map<String, RefModelType> _renamedModels = 
               new HashMap<String, RefModelType>();
          
          public Map<String, RefModelType> getModels() {
              return _renamedModels;
          }

          @Override
          public Object doWork() throws Exception {
            
            Connection conn = null;  
            List<String> workflowModelNamesInMemory = new ArrayList<String>();
            Map physicalModels = null;
            try {
              // Database lookups happen only when renaming. With names kept, no connection is
              // opened and physicalModels stays null.
              if (!keepModelNames) {
                  conn = Connections.getUniqueConnection(ctx);
                  // Taken names start as the workflow models recorded in the database plus the
                  // names from the given ModelType list.
                  workflowModelNamesInMemory.addAll(WorkflowUtils.getUserWorkflowModelNames(conn));
                  for (ModelType model : modelParam) {
                      workflowModelNamesInMemory.add(model.getName());
                  }
                  physicalModels = Model.getAllModelNames(conn);
              }
              for (RefModelType model : refModelParam) {
                  String newModelName = null;
                  String currentModelName = model.getName();
                  try {
                      // A failure to get a new id is printed, the model keeps its old id, and the
                      // loop goes on.
                      model.setModelId(wfModel.getNextNewIdString());
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  if (!keepModelNames) {
                      // The physical model map is passed as the already-renamed argument, so its
                      // keys join the names to avoid.
                      newModelName = WorkflowUtils.getRenamedModelNamesWfid(ctx, currentModelName, workflowModelNamesInMemory, physicalModels);
                      model.setName(newModelName);
                      // New names are recorded on the workflow model, and added to the taken list
                      // for the rest of the loop, only while the model is refactoring and only
                      // when the name actually changed.
                      if (!newModelName.equals(currentModelName) && wfModel.isRefactoring()) {
                          wfModel.addRefactoredModelName(currentModelName, newModelName);
                          workflowModelNamesInMemory.add(newModelName);
                      }
                  }
                  // The map is keyed by original name, so when two models share an original name
                  // only the later one remains.
                  _renamedModels.put(currentModelName, model);
              }
            } catch (Exception ex) {
              throw ex;
            } finally {
              if (conn != null) {
                try {
                  conn.close();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            return _renamedModels;
          }
          
          protected void finish(Object obj) {
          }

          @Override
          protected void doCancel() {
            super.doCancel();
            _canceled = true;
          }
          
          public boolean isCanceled() {
            return _canceled;
          }
      }
      
      Map<String, RefModelType> renamedModels = null;
      Worker worker = new Worker();
      worker.setTitle(BuildEditorLrb.get("CREATE_NODE"));
      worker.setMessage(BuildEditorLrb.get("CREATE_NODE_DESCR"));
      worker.setCancelable(false);
      try {
        worker.start(true);
        if (!worker.isCanceled()) {
            renamedModels = worker.getModels();
        }
      } catch (ProgressException e) {
        // Any failure is shown in an exception dialog on the main window, and null is returned.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      } catch (Exception e1) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e1);
      }
      
      return renamedModels;
  }

  /**
   * Updates the update table nodes and model nodes among the given objects
   * so that they point to the tables and models renamed during refactoring.
   * @param wfModel
   * @param selectedObjects
   */
  public static void refactorPostProcess(WorkflowModel wfModel, Collection<Object> selectedObjects)
  {
      // Both maps go from old name to new name and are filled during refactoring; refactorModels
      // fills the model map through addRefactoredModelName.
      Map<String, String> renamedTables = wfModel.getRefactoredTableNames();
      Map<String, String> renamedModels = wfModel.getRefactoredModelNames();
      for (Object obj : selectedObjects) {
          if (obj instanceof UpdateTableNode) {
              UpdateTableNode uTableNode = (UpdateTableNode)obj;
              UpdateTableNodeType data = (UpdateTableNodeType)uTableNode.getData();
              // Only update table nodes whose target table was renamed are changed; all other
              // objects are left alone.
              String newName = renamedTables.get(data.getUpdateTargetTable().getName());
              if (newName != null) {
                  // A copy of the target table metadata carries the new name, so the node's own
                  // data changes only through the undo filter.
                  TableType tt = (TableType)MetaDataHelper.copyMetadataObject(data.getUpdateTargetTable());
                  tt.setName(newName);
                  HashMap<TableType, String> targetTables = new HashMap<TableType,String>();
                  // The map value is the workflow model's next distinct name derived from the new
                  // table name.
                  targetTables.put(tt,wfModel.generateNextDistinctName(newName));
                  Map<String, Object> mapping = new HashMap<String, Object>();
                  mapping.put("targetTable", targetTables);
                  // The change is applied through prepareUndo under the update-table property key,
                  // so it can be undone.
                  OdmrSDMUndoFilter undo = (OdmrSDMUndoFilter)uTableNode.getUndoFilter();
                  undo.prepareUndo(uTableNode, uTableNode.getContext(), 
                      UpdateTableNode.UPDATE_TABLE_PROPERTIES, mapping);
              }
          } else if (obj instanceof ModelNode) {
              ModelNode mNode = (ModelNode)obj;
              // Works on a copy of the node data and renames each model found in the refactoring
              // map.
              ModelNodeType mNodeType = (ModelNodeType)MetaDataHelper.copyMetadataObject(mNode.getData());
              boolean hasModified = false;
              ModelNodeType.Models models = mNodeType.getModels();
              List<ModelNodeType.Models.Model> moList = models.getModel();
              for (ModelNodeType.Models.Model m : moList) {
                  String newName = renamedModels.get(m.getName());
                  if (newName != null) {
                      m.setName(newName);
                      hasModified = true;
                  }
              }
              // The models group is handed to prepareUndo only when at least one name changed, so
              // untouched nodes add no undo step.
              if (hasModified) {
                  OdmrSDMUndoFilter undo = (OdmrSDMUndoFilter)mNode.getUndoFilter();
                  undo.prepareUndo(mNode, mNode.getContext(), "modelsGroup", models);
              }
          }
      }
  }
  
      
  /**
   * Returns a new model name for each of the given algorithms.
   * Queries the database once and merges the results with the in-memory names.
   * @param ctx
   * @param miningFunction
   * @param algorithms
   * @return
   */
  public static List<String> getNewModelNames(final Context ctx, 
                                             final String miningFunction,
                                             final List<String> algorithms) {
      
      // Stays empty if the worker reports a cancel or start throws ProgressException.
      List<String> allModels = new ArrayList<String>();
      class Worker extends ProgressRunnable {

        private boolean _canceled;
        private List<String> _modelNames = new ArrayList<String>();

        public List<String> getModelName() {
          return _modelNames;
        }
        
        @Override
        protected Object doWork() throws Exception {
          
          Connection conn = null;
          try {
              conn = Connections.getUniqueConnection(ctx);
              // One connection serves all algorithms. The database workflow model names and the
              // physical model names are fetched once and reused for every name.
              Collection<String> cachedModelNames = WorkflowUtils.getUserWorkflowModelNames(conn);
              // Get the physical model names and check against those
              Map physicalModels = Model.getAllModelNames(conn);
              ArrayList<String> rmodels = new ArrayList<String>();
              for (String alg : algorithms) {
                  // Names are generated in the order of the algorithms list, so the result lines
                  // up index for index with it.
                  String rmodel = getNewModelNamesWfid(ctx, miningFunction, alg, cachedModelNames, physicalModels);
                  rmodels.add(rmodel);
              }
              _modelNames = rmodels;
          } catch (Exception ex) {
              ex.printStackTrace();
              throw ex;
          } finally {
            if (conn != null) {
              try {
                conn.close();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
          return _modelNames;
        }
        
        protected void finish(Object obj) {
        }

        @Override
        protected void doCancel() {
          super.doCancel();
          _canceled = true;
        }
        
        public boolean isCanceled() {
          return _canceled;
        }
      }
      
      Worker worker = new Worker();
      worker.setTitle(BuildEditorLrb.get("CREATE_NODE"));
      worker.setMessage(BuildEditorLrb.get("CREATE_NODE_DESCR"));
      worker.setCancelable(false);
      try {
        worker.start(true);
        if (!worker.isCanceled()) {
          allModels = worker.getModelName();
        }
      } catch (ProgressException e) {
        e.printStackTrace();
      }
      
      return allModels;
  }
  
  // Returns collection of all user tables created by workflow nodes.
  public static Collection<String> getUserWorkflowTableNames(Connection conn) 
      throws java.sql.SQLException {
      
      // OdmrWorkflow fills the first slot of the one-element out-array. The returned list is a
      // fixed-size view over that array: callers can read and test it but cannot add to it.
      OdmrWorkflow wfObj = new OdmrWorkflow(conn);
      OdmrObjectNames[] odmrArray = new OdmrObjectNames[1];
      wfObj.wfGetAllTables(odmrArray);
      return Arrays.asList(odmrArray[0].getArray());
  }

  protected final static String ODMR_USER_WORKFLOW_MODELS = "ODMR_USER_WORKFLOW_MODELS";
  protected final static String MODEL_NAME = "NAME";

  // Returns collection of all user models built by workflow nodes.
  public static Collection<String> getUserWorkflowModelNames(Connection conn) throws Exception {
        
      OdmrWorkflow wfObj = new OdmrWorkflow(conn);
      OdmrObjectNames[] odmrArray = new OdmrObjectNames[1];
      wfObj.wfGetAllModels(odmrArray);
      // Copied into an ArrayList so that callers such as refactorModels and validateUserModelName
      // can add to the result.
      String[] currentModelsTemp = odmrArray[0].getArray();
      List<String> currentModels = new ArrayList<String>();
      currentModels.addAll(Arrays.asList(currentModelsTemp));         
      return currentModels;

  }
    
  /**
   * Returns false when the name is used in the current workflow. When it is used by another
   * workflow, open or saved, or by a physical model, the user is asked to confirm, and the answer
   * is returned.
   */
  public static boolean validateUserModelName(final Context ctx, final String modelName, final Component c,
      final Collection<String> wfCurModelNames, final Collection<String> allOpenWfModelNames) {
        
      class Worker extends ProgressRunnable {

          private boolean _canceled;

          public Worker(){} 

          protected boolean isValid = true;
          protected String errorText;

          @Override
          protected Object doWork() throws Exception {
            
            Connection conn = null;
            try {
                // The current workflow's names are tested first and need no connection.
                if (wfCurModelNames.contains(modelName)) {
                    errorText = BuildEditorLrb.get("MODEL_NAME_IN_USE_WFCUR");;
                    isValid = false;
                    return isValid;
                } else {
                    conn = Connections.getUniqueConnection(ctx);
                    // Names from other open workflows and from all workflow models recorded in the
                    // database are merged before the test.
                    List<String> wfAnyModelNames = new ArrayList<String>(allOpenWfModelNames);
                    wfAnyModelNames.addAll(WorkflowUtils.getUserWorkflowModelNames(conn));
                    if (wfAnyModelNames.contains(modelName)) {
                        errorText = BuildEditorLrb.get("MODEL_NAME_IN_USE_WFANY");
                        isValid = false;
                        return isValid;
                    }
                    
                    // Physical models are matched by map key.
                    Map<?, ?> physicalModels = Model.getAllModelNames(conn);
                    if (physicalModels.containsKey(modelName)) {
                        errorText = BuildEditorLrb.get("MODEL_NAME_IN_USE_PHYS");
                        isValid = false;
                        return isValid;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
              if (conn != null) {
                try {
                  conn.close();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            // Reaching this point means the name was found in none of the sources.
            return isValid;
          }
          
          protected void finish(Object obj) {
          }

          @Override
          protected void doCancel() {
            super.doCancel();
            _canceled = true;
          }
          
          public boolean isCanceled() {
            return _canceled;
          }
        }
      
      Worker worker = new Worker();
      worker.setTitle(BuildEditorLrb.get("VALIDATE_MODEL_NAME"));
      worker.setMessage(BuildEditorLrb.get("VALIDATE_MODEL_NAME_DESCR"));
      worker.setCancelable(true);
      boolean result = true;
      try {
          worker.start(true);
          // The local worker's fields are read directly once start returns.
          if (!worker.isValid) {
              Component c1 = c != null ? c : Ide.getMainWindow();
              // The kind of error is recognized by comparing the text with the localized
              // current-workflow message. That case is a hard error; the other cases let the user
              // proceed.
              if (worker.errorText.equals(BuildEditorLrb.get("MODEL_NAME_IN_USE_WFCUR"))) {
                  MessageDialog.error(c1, worker.errorText, BuildEditorLrb.get("MODEL_NAME_ERROR_TITLE"), null); 
                  result = false;
              } else {
                  result = MessageDialog.confirm(c1, worker.errorText, BuildEditorLrb.get("MODEL_NAME_ERROR_TITLE"), null);
              }
          }
      } catch (ProgressException e) {
          // A ProgressException is printed and the name is accepted.
          e.printStackTrace();
      }
      return result;
  }
  
  /**
   * Validate node name.  This includes checking the uniqueness of it.
   */
  public static boolean validateNodeName(AbstractNode node, final String name, final WorkflowModel model) {
      // Fails when any other AbstractNode in the model has exactly this name. The node itself is
      // skipped by identity, so keeping its own name passes. The comparison is case-sensitive.
      boolean valid = true;
      Object[] nodes = model.getObjectsCollection().toArray();
      if (nodes != null) {
          for (Object obj : nodes) {
              if (obj instanceof AbstractNode) {
                  AbstractNode anode = (AbstractNode)obj;
                  if (anode.getData().getName().equals(name)) {
                      if (node != obj) {
                          valid = false;
                          break;
                      }
                  }
              }
          }
      }
      return valid;
  }
  
  /**
   * Validates the database object name with respect to the following rules
   *  o cannot be null
   *  o cannot be empty
   *  o cannot be > 30 chars
   *  o cannot have embedded quotes 
   *  o cannot be a Database Reserved word
   * returns true if it does not violate any of the above rule
   *
   * @param objName String - the name to be validated
   * @return boolean returns true if objName is a valid Db object name, 
   * invalid otherwise
   */
  public static final boolean validateDBObjectName(String objName) 
  {
      if (objName == null) {
          return false;
      }
      
      if (objName.trim().length() == 0) {
          return false;
      }
      
      // check if it contains a double-quotes at the beginning and end of the
      // string
      // if so, trim it
      if (StringUtils.isDoubleQuotedString(objName)) {
          // Example: a name written with surrounding quotes, such as "Sales", becomes Sales, which
          // must still pass the length, quote and reserved-word checks. An empty pair of quotes
          // fails on length.
          objName = StringUtils.trimDoubleQuotes(objName);
      }
    
      // The 30-character limit applies to the name without its surrounding quotes.
      if( objName.length() > 0
          && objName.length() <= 30
          && StringUtils.containsNoDoubleQuotes(objName)
          && !StringUtils.isDBReservedWord(objName) ) {
          return true;
      }
      
      return false;
  }
  
  /**
   * Only two Messages objects are compared; any other pair, including two nulls, is reported as
   * unequal.
   */
  public static boolean areEqual(Object objA, Object objB) {
      if(objA instanceof Messages && objB instanceof Messages) {
          Messages msgA = (Messages)objA;
          Messages msgB = (Messages)objB;
          List<MessageType> listA = msgA.getMessage();
          List<MessageType> listB = msgB.getMessage();
          // The lists match when both are null or both are empty. Otherwise they need the same
          // size and, position by position, equal display value, error detail and id.
          if(listA == null && listB == null) {
              return true;
          } else if(listA.size() == 0 && listB.size() == 0) {
              return true;
          } else if(listA.size() == listB.size()) {
              // got_it never changes, so each mismatch returns false and finishing the loop
              // returns true.
              boolean got_it = true;
              for(int i = 0; i < listA.size(); ++i) {
                  MessageType msgTypeA = listA.get(i);
                  MessageType msgTypeB = listB.get(i);
                  if(!areEqual(msgTypeA.getDisplayValue(), msgTypeB.getDisplayValue())) {
                        return !got_it;
                  } else if(!areEqual(msgTypeA.getErrorDetail(), msgTypeB.getErrorDetail())) {
                      return !got_it;
                  } else if(!areEqual(msgTypeA.getId(), msgTypeB.getId())) {
                      return !got_it;
                  }
              }
              return got_it;
          }
      }
      return false;
  }
  
  /**
   * Null-tolerant string equality: two nulls are equal, a null and a non-null are not.
   */
  public static boolean areEqual(String a, String b) {
      if(a == null && b == null) {
          return true;
      } else if(a != null && b != null && a.equals(b)) {
          return true;
      } else {
          return false;
      }
  }
  
  // Prefix of generated output table names, which are suffixed with an
  // incremented number and the workflow id.
  private static String _table_name_prefix = "OUTPUT_";

  /**
   * Runs in a non-cancelable worker and rethrows a ProgressException as a plain Exception that
   * wraps its cause.
   */
  public static String getNewOutputTableNameWfid(final Context ctx) throws Exception {

      String tableName = null;
      
      class Worker extends ProgressRunnable {

          private boolean _canceled;
          private String _tableName;

          @Override
          protected Object doWork() throws Exception {
            
            // Get the id of the current workflow
            WorkflowNode wfNode = (WorkflowNode)ctx.getNode();
            BigDecimal wfid = ((Workflow)wfNode.getRepositoryData()).getId();
            assert wfid != null;

            // Get the output table names for the current document 
            List<String> listOfCurrentTableNames = getWorkflowModel(wfNode).getAllOutputTableNames();
            // Numbering starts after the output tables already in this workflow. Example: two
            // output tables in workflow 42 give OUTPUT_3_42 as the first candidate.
            int i = 1 + listOfCurrentTableNames.size();
            _tableName = _table_name_prefix + i + "_" + wfid.intValue();

            Connection conn = null;
            
            try {
                boolean keepSearching = true;
                conn = Connections.getUniqueConnection(ctx);
                // The user name is normalized for the metadata lookup. A quoted name loses its
                // quotes, and an unquoted one is upper-cased, because Oracle stores unquoted
                // identifiers in upper case.
                String uName = conn.getMetaData().getUserName();
                if (StringUtils.isDoubleQuotedString(uName)) {
                    uName = StringUtils.trimDoubleQuotes(uName);
                } else {
                    uName = uName.toUpperCase();
                }
                // Each outer pass fetches the known table names again and moves the index past
                // them. The search ends only when no table or view of that name exists in the
                // user's schema.
                while (keepSearching) {
                    
                    // Get all known table names for this user
                    Collection<String> physicalTableNamesCol = getAllKnownTableNames(conn, ctx);
                    while(physicalTableNamesCol.contains(_tableName)) {
                    	_tableName = _table_name_prefix + (++i) + "_" + wfid.intValue();
                    }
                    // A large index or workflow id can push the name past 30 characters, which
                    // ends the search with an exception.
                    if (_tableName.length() > 30) {
                        throw (new Exception(
                          "Unable to generate a name under 30 characters."));
                    }
                    // We also need to check the output view names (tables and views are
                    // in the same database namespace)
                    if (!DatabaseMetadataUtils.datasourceExists(conn, uName, _tableName)) 
                        keepSearching = false;    
                }
            } finally {
              if (conn != null) {
                try {
                  conn.close();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            return _tableName;
          }
          
          protected void finish(Object obj) {
          }

          @Override
          protected void doCancel() {
            super.doCancel();
            _canceled = true;
          }
          
          public boolean isCanceled() {
            return _canceled;
          }
          
          public String getTableName() {
    	    return _tableName;
          }

      }
      
      Worker worker = new Worker();
      worker.setTitle(BuildEditorLrb.get("CREATE_NODE"));
      worker.setMessage(BuildEditorLrb.get("CREATE_NODE_DESCR"));
      worker.setCancelable(false);
      try {
        worker.start(true);
        if (!worker.isCanceled()) {
            tableName = worker.getTableName();
        }
      } catch (ProgressException e) {
            // Callers see the worker's own failure as the cause rather than the progress wrapper.
            throw new Exception(e.getCause());
      }
      return tableName;
  }
  
  /*
   * Returns the given output table name if it is not in use, otherwise a
   * name suffixed with an incremented number and the workflow id that is
   * not in use.
   */
  public static String getNewOutputTableNameWfidRefactor(String currentName,
      Context ctx) throws Exception {
      // The current name is kept when no known table, in memory or in the database, has it.
      String newOutputTableName = currentName;
      WorkflowNode wfNode = (WorkflowNode)ctx.getNode();
      BigDecimal wfidBigDec = ((Workflow)wfNode.getRepositoryData()).getId();
      assert wfidBigDec != null;
      
      int wfid = wfidBigDec.intValue();
      
      Connection conn = null;
      try {
          conn = Connections.getUniqueConnection(ctx);
          
          // Get all known table names for this user
          Collection<String> physicalTableNamesCol = getAllKnownTableNames(conn, ctx);
          // If we have a unique, proper name return it
          if (!physicalTableNamesCol.contains(newOutputTableName))
              return newOutputTableName;
          
          // Get the most recent integer postfix for the current output node
          // Start by getting all in memory table names
          List<String> inMemoryTableNames = getWorkflowModel(wfNode).getAllOutputTableNames();
          // The first index tried is the highest OUTPUT_ index among this workflow's in-memory
          // output tables, or 1 if there are none. Tables of other workflows are skipped by
          // comparing the parsed workflow id.
          int i = 1;
          for (String testName : inMemoryTableNames) {
              int testWfid = parseWFId(testName);
              if (testWfid == wfid) {
                  int moveBy = parseTableIndex(testName);
                  i = Math.max(i, moveBy);
              }
          }
      
          String uName = conn.getMetaData().getUserName();
          if (StringUtils.isDoubleQuotedString(uName)) {
              uName = StringUtils.trimDoubleQuotes(uName);
          } else {
              uName = uName.toUpperCase();
          }
          boolean keepSearching = true;
          while (keepSearching) {
              while(physicalTableNamesCol.contains(newOutputTableName) 
                    || inMemoryTableNames.contains(newOutputTableName)) {
                  // Example: OUTPUT_3_42 is taken and the in-memory maximum is 3. generateName
                  // first rebuilds OUTPUT_3_42, which is still taken, then index 4 gives
                  // OUTPUT_4_42.
                  newOutputTableName = generateName(newOutputTableName, i++, wfid, 30);
              }
              // The generated table name is always 30 characters or less
              assert newOutputTableName.length() <= 30;
              // Views share the namespace with tables, so a free name must also be absent from the
              // schema's datasources, or another pass starts.
              if (!DatabaseMetadataUtils.datasourceExists(conn, uName, newOutputTableName))
                  keepSearching = false;    
          }
      } catch (Exception e) {
          e.printStackTrace();
          throw e;
      } finally {
          if (conn != null) {
              try {
                  conn.close();
              } catch (Exception e1) {
                  e1.printStackTrace();
              }
          }
      }
      return newOutputTableName;
  }
  
  /*
   * Generate a name suffixed with the index number and workflow id (separated by an underscore)
   */
  private static String generateName(String currentName, int index, int wfid, int maxLength) throws Exception {
      // A name counts as already suffixed when its last two underscore-separated parts both parse
      // as integers, as in CLAS_DT_3_42. That ending is then replaced with _index_wfid.
      String newName = currentName;
      // First check if the base name already contains _\dWFId: if so, remove it to get prepare template name
      // check if an id is already present on the index of this current model name
      int indexOfLastUnderscore = newName.lastIndexOf("_");
      int indexOfSecondToLastUnderscore = newName.lastIndexOf("_", indexOfLastUnderscore - 1);
      boolean alreadyHasUniquifier = false;
      if (indexOfSecondToLastUnderscore != -1 && indexOfLastUnderscore != -1 
          && indexOfSecondToLastUnderscore != indexOfLastUnderscore) {
          int secondUnderscoreIndex = newName.indexOf("_", indexOfSecondToLastUnderscore+1);
          if (indexOfLastUnderscore == secondUnderscoreIndex){
              int index1 = -1, index2 = -1;
              String postfix1 = newName.substring(indexOfSecondToLastUnderscore + 1, indexOfLastUnderscore);
              try {
                  index1 = Integer.decode(postfix1);
              } catch (NumberFormatException nfe) {
              }
              postfix1 = newName.substring(indexOfLastUnderscore + 1);
              try {
                  index2 = Integer.decode(postfix1);
              } catch (NumberFormatException nfe) {
              }
              if (index1 != -1 && index2 != -1)
                  alreadyHasUniquifier = true;
          }
      }
      // Example: CLAS_DT_3_42 with index 4 and wfid 42 becomes CLAS_DT_4_42.
      if (alreadyHasUniquifier) {
          String modelNameWOPostfix = newName.substring(0, indexOfSecondToLastUnderscore);
          newName = modelNameWOPostfix + "_" + index + "_" + wfid;
          if (newName.length() > maxLength) {
              String currentModel = modelNameWOPostfix;
              // While the name is too long, the base is cut one character at a time from its end
              // until the whole name fits. An empty base raises an exception whose text says 30
              // characters, whatever maxLength is.
              while (newName.length() > maxLength) {
                  currentModel = modelNameWOPostfix.substring(0, currentModel.length() - 1);
                  if (currentModel.length() == 0) {
                      throw (new Exception(
                        "Unable to generate a name under 30 characters."));
                  }
                  newName = currentModel + "_" + index + "_" + wfid;
              }
          }
      } else {
          // Find the index of the last number so that it can be replaced in cases it exists already
          int indexOfLastNumber = getLastNumberIndex(newName);
          // Without that ending, any trailing digits are replaced by the index, no workflow id is
          // added and maxLength is not applied. Example: REPORT12 with index 5 becomes REPORT5,
          // and REPORT becomes REPORT5.
          if (indexOfLastNumber == -1) {
              newName = newName+index;
          } else {
              String newBase = newName.substring(0, indexOfLastNumber);
              newName = newBase+index;
          }
      }
      
      return newName;
  }
  
  /**
   * Returns the position of the first digit in the run of digits that ends the name, or -1 for an
   * empty name or one not ending in a digit. Example: ABC12 gives 3. Each character is tested with
   * Integer.decode, which accepts a lone digit only.
   */
  private static int getLastNumberIndex(String name) {
      
      int lastIndex = name.length() - 1;
      if (lastIndex == -1) {
          return -1;
      }
      int indexOfLastNumber = -1;
      boolean isNumber = true;
      while (isNumber) {
          String substr = name.charAt(lastIndex) + "";
          try{
              Integer.decode(substr);
              indexOfLastNumber = lastIndex;
              lastIndex--;
          }
          catch (NumberFormatException nfe) {
              //not an int
              isNumber = false;
          }
      }
      return indexOfLastNumber;
  }
  
  /**
   * Reads the number between the prefix and the last underscore; OUTPUT_3_42 gives 3. Returns -1
   * when the prefix is absent or the part does not parse. A name such as OUTPUT_5 also gives -1,
   * because its substring call throws and the exception is caught.
   */
  private static int parseTableIndex(String tableName) {
      int index = -1;
      if (null == tableName || -1 == tableName.indexOf(_table_name_prefix)) {
          return index;
      }
      int lastIndexOfUnderScore = tableName.lastIndexOf("_");
      if (lastIndexOfUnderScore != -1) {
          String sub1 = 
              tableName.substring(_table_name_prefix.length(), 
                                  lastIndexOfUnderScore);
          try {
              index = Integer.parseInt(sub1);  
          } catch (Exception e){
              //invalid
          }
      } 
      return index;
  }
  
  /**
   * Reads the number after the last underscore of a name that contains the prefix; OUTPUT_3_42
   * gives 42. Returns -1 when the prefix is absent or the part does not parse.
   */
  private static int parseWFId(String tableName) {
      int wfId = -1;
      if (null == tableName ||
          -1 == tableName.indexOf(_table_name_prefix)) {
          return wfId;
      }
      int lastIndexOfUnderScore = tableName.lastIndexOf("_");
      if (lastIndexOfUnderScore != -1) {
          String sub1 = 
              tableName.substring(lastIndexOfUnderScore+1, 
                                  tableName.length());
          try {
              wfId = Integer.parseInt(sub1);  
          } catch (Exception e){
              //invalid
          }
      } 
      return wfId;
  }
    
  private static String _text_table_name_prefix = "TEXT_FEAT_";
    
  /**
   * Checks three places in order and stops at the first hit: create table nodes saved in this
   * workflow's repository data, then tables and views in the user's schema, then tables recorded
   * for workflow nodes in the database.
   */
  public static boolean doesTableExist(final Context ctx, final String tableName) throws Exception {

      WorkflowNode wfNode = (WorkflowNode)ctx.getNode();
      BigDecimal wfid = ((Workflow)wfNode.getRepositoryData()).getId();
      assert wfid != null;
      
      Nodes nodes = ((Workflow)wfNode.getRepositoryData()).getWorkflowProcess().getNodes();
      if (nodes != null) {
          List<CreateTableNodeType> createTableNodes = nodes.getCreateTable();
          if (createTableNodes != null && !createTableNodes.isEmpty()) {
              for (CreateTableNodeType node : createTableNodes) {
                  // Exact, case-sensitive match against the node's table name; nodes without a
                  // table name are skipped.
                  if (null != node.getTableName() && tableName.equals(node.getTableName())) {
                      return true;
                  }
              }
          }
      }
      Connection conn = null;
      boolean doesExist = false;
      try {
          conn = Connections.getUniqueConnection(ctx);
          String uName = conn.getMetaData().getUserName();
          if (StringUtils.isDoubleQuotedString(uName)) {
              uName = StringUtils.trimDoubleQuotes(uName);
          } else {
              uName = uName.toUpperCase();
          }
          // Check the physical tables and views for this schema
          doesExist = DatabaseMetadataUtils.datasourceExists(conn, uName, tableName);
          // The database workflow tables are queried only when the schema has no datasource of
          // that name.
          if (!doesExist) {
              Collection<String> physicalTableNamesCol = getUserWorkflowTableNames(conn);
              if (physicalTableNamesCol.contains(tableName)) {
                  doesExist = true;
              }
          }
      } catch (Exception ex) {
          ex.printStackTrace();
          throw ex;
      } finally {
          if (conn != null) {
              try {
                  // Close failures are ignored without even being printed.
                  conn.close();
              } catch (Exception e) {
              }
          }
      }
      return doesExist;    
  }
  
    public static Collection<String> getAllInMemoryModelNames(Context context) {
        List<String> inMemoryModelNames = new ArrayList<String>();
        Collection<WorkflowEditor> editors = getOpenWorkflowEditors();
        for (WorkflowEditor editor : editors) {
            // Only editors whose node URL refers to the same connection as the context contribute.
            // Names from several editors are concatenated with duplicates kept.
            if (DMURLFormatHelper.isSameConnection(editor.getContext().getNode().getURL(), context.getNode().getURL())) {
                Map<String, ModelType> models = editor.getWorkflowNode().getWorkflowModel().getAllMiningModels();
                inMemoryModelNames.addAll(models.keySet());
            }
        }
        return inMemoryModelNames;
    }

  public static Collection<String> getAllInMemoryTableNames(final Context context) {
      List<String> inMemoryTableNames = new ArrayList<String>();
      Collection<WorkflowEditor> editors = getOpenWorkflowEditors();
      for (WorkflowEditor editor : editors) {
          // Same connection filter as the model name lookup, applied to the output table names of
          // each editor's workflow model.
          if (DMURLFormatHelper.isSameConnection(editor.getContext().getNode().getURL(), context.getNode().getURL())) {
              List<String> tableNames = editor.getWorkflowNode().getWorkflowModel().getAllOutputTableNames();
              inMemoryTableNames.addAll(tableNames);
          }
      }
      return inMemoryTableNames;
  }
  
  // Get all open workflow editors, reading the editor list on the event dispatch thread.
  private static Collection<WorkflowEditor> getOpenWorkflowEditors() {
      EditorManager em = EditorManager.getEditorManager();
      Collection<WorkflowEditor> allWfEditors = new ArrayList<WorkflowEditor>();
      
      List<?> editors;
      // Off the event dispatch thread, the editor list is fetched through invokeAndWait, which
      // blocks until the EDT has run the lookup. If that call fails, the error is printed and an
      // empty collection is returned.
      if (!EventQueue.isDispatchThread()) {
        class GetEditors implements Runnable {
          private List<?> openEditors; 
          public GetEditors(){}
          public List<?> getOpenEditors(){
            return openEditors;
          }
          @SuppressWarnings("unchecked")
          public void run() {
            openEditors = em.getAllEditors();
          }
        }
        
        GetEditors getEditors = new GetEditors();
        try {
          SwingUtilities.invokeAndWait(getEditors);
        } catch (Exception e) {
          e.printStackTrace();
          return new ArrayList<WorkflowEditor>();
        }
        
        editors = getEditors.getOpenEditors();
      } else {
          editors = em.getAllEditors();
      }
      
      // Keeps only workflow editors from the full editor list.
      for (Object editor : editors)
          if (editor instanceof WorkflowEditor)
              allWfEditors.add((WorkflowEditor)editor);
      
      return allWfEditors;
  }
  
  public static Collection<String> getAllKnownTableNames(Connection conn, Context ctx) throws SQLException {
      
      // Concatenates the user's tables and views, the output tables of open workflows on this
      // connection and the tables recorded for workflow nodes. Duplicates are kept, which has no
      // effect on the contains tests callers make.
      List<String> allTables = new ArrayList<String>();
      // All user current tables
      Collection<String> userTables = DatabaseMetadataUtils.getUserTablesAndViews(conn);
      allTables.addAll(userTables);
      // All in memory tables names (current document open tables)
      allTables.addAll(WorkflowUtils.getAllInMemoryTableNames(ctx));
      // All current tables generated for other wf nodes 
      allTables.addAll(WorkflowUtils.getUserWorkflowTableNames(conn));
      return allTables;
  }
      
  // Gets the in-memory model names of the workflow model and those of the given build node
  public static Collection<String> getInMemoryModelNames(final WorkflowModel wfModel, final BuildNodeType type) {
    
      List<String> inMemoryModelNames = new ArrayList<String>();

      // Get the models in memory for the current document
      inMemoryModelNames.addAll(wfModel.getAllMiningModels().keySet());
      
      // Add all the model names of the given build node as well
      if(type != null)
          inMemoryModelNames.addAll(MetaDataHelper.getModelNames(type));
      
      // A null build node adds nothing; duplicate names between the two sources are kept.
      return inMemoryModelNames;
      
  }
  
  /**
   * Moves focus into a component, preferring a child. For a focus cycle root, the policy's default
   * component is used; otherwise, the component that the ancestor root's policy places after the
   * container, if it lies inside it; as a last resort, the component itself when focusable.
   * Returns the component asked to take focus, or null.
   */
  public static Component compositeRequestFocus(Component comp) {
      if (comp instanceof Container) {
          Container container = (Container)comp;
          if (container.isFocusCycleRoot()) {
              FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
              Component toFocus = policy.getDefaultComponent(container);
              if (toFocus != null) {
                  toFocus.requestFocus();
                  return toFocus;
              }
          }
          
          final Container root = container.getFocusCycleRootAncestor();
          if (root != null) {
              FocusTraversalPolicy policy = root.getFocusTraversalPolicy();
              Component toFocus = policy.getComponentAfter(root, container);
              if (toFocus != null) {
                  // The next component in traversal order may lie outside the container, and
                  // focusing it would take focus away from the requested component, so it is used
                  // only when it descends from the container.
                  if (SwingUtilities.isDescendingFrom(toFocus, container)) {
                      toFocus.requestFocus();
                      return toFocus;
                  }
              }
          }
      }
      
      if (comp.isFocusable()) {
          comp.requestFocus();
          return comp;
      }
      
      return null;
  }
}
