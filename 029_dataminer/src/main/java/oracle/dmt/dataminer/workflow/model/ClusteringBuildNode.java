/*
 * Defines a clustering build node that keeps k-Means and O-Cluster models in its
 * ClusteringBuildNodeType data. On creation it adds one model for each algorithm enabled in the
 * clustering build preferences and names the models through WorkflowUtils. Validation fails when
 * both model lists are empty; otherwise both lists are validated, and connection changes re-run
 * validation. setProperty applies algorithm settings, model additions and removals, rerun statuses
 * and output flags. getProperty(ComplexProperty) takes the same inputs and returns the node's
 * current values in the same shape, so a caller can capture them before calling setProperty.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.preferences.ClusteringModelBuildPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.javatools.util.Pair;

/**
 * Clustering Build Node
 */

public final class ClusteringBuildNode extends UnsupervisedBuildNode {
  //This enumerates all the constants that can be set via the 'kmeansSettings' property
  public static final String KMSETTINGS = "kmeansSettings";
  /**
   * These names are matched against each Property's description in a KMSETTINGS list, and
   * getOldPropertyValue reads them back.
   */
  public static final String CLUS_NUM_CLUSTERS    = "CLUS_NUM_CLUSTERS";
  public static final String KMNS_BLOCK_GROWTH     = "KMNS_BLOCK_GROWTH";
  public static final String KMNS_CONV_TOLERANCE   = "KMNS_CONV_TOLERANCE";
  public static final String KMNS_DISTANCE         = "KMNS_DISTANCE";
  public static final String KMNS_ITERATIONS       = "KMNS_ITERATIONS";
  public static final String KMNS_MIN_PCT_ATTR_SUPPORT = "KMNS_MIN_PCT_ATTR_SUPPORT";
  public static final String KMNS_NUM_BINS             = "KMNS_NUM_BINS";
  public static final String KMNS_SPLIT_CRITERION      = "KMNS_SPLIT_CRITERION";
  
  //This enumerates all the constants that can be set via the 'oclusterSettings' property
  public static final String OCSETTINGS = "oclusterSettings"; 
  /**
   * An OCSETTINGS list accepts these two names plus CLUS_NUM_CLUSTERS.
   */
  public static final String OCLT_MAX_BUFFER = "OCLT_MAX_BUFFER";
  public static final String OCLT_SENSITIVITY = "OCLT_SENSITIVITY";
  
  /**
   * The Preferences object is shared across all instances; each node reads its clustering build
   * settings from it when constructed.
   */
  private static Preferences _p = Preferences.getPreferences();
  private ClusteringModelBuildPreferencesPanelSettings clustBuildPref = 
                              ClusteringModelBuildPreferencesPanelSettings.getInstance(_p);
 
  public ClusteringBuildNode(String displayName, NodeType nodeType, Context dataContext) {
    super(displayName, nodeType, dataContext);
  }

  @Override
  public void initNewInstance(Context dataContext) {
    super.initNewInstance(dataContext);
    ClusteringBuildNodeType nodeData = (ClusteringBuildNodeType) getData();
    nodeData.setModels(new ClusteringBuildNodeType.Models());
 
	// Set up the default model names and default set of models
	List<String> modelTypes = new ArrayList<String>();
	// O-Cluster is listed before k-Means, matching the order in which models are created below,
	// because modelNames is indexed in step with modelTypes.
	if (clustBuildPref.isOC())
		modelTypes.add("ALGO_O_CLUSTER");
	if (clustBuildPref.isKM())
		modelTypes.add("ALGO_KMEANS");
	List<String> modelNames = 
	    WorkflowUtils.getNewModelNames(dataContext, 
	                                   "CLUSTERING", 
	                                   modelTypes);  
    // With both algorithms enabled, O-Cluster takes index 0 and idx++ moves it to 1 for k-Means.
    // With only k-Means enabled, idx stays 0. With neither, no model is made and validation later
    // reports BUILD_MISSING_MODELS.
    int idx = 0;

    if (clustBuildPref.isOC()) {
	    ModelType oCluster11gModel = createNewClusteringModel(modelNames.get(idx), 
	                                                          "",
	                                                          modelTypes.get(idx++));
	    // Every default model is marked for output.
	    oCluster11gModel.setUseForOutput(true);
	    addOCModel((OClusterModelType)oCluster11gModel);
    }
    if (clustBuildPref.isKM()) {
	    ModelType kmeans1Model = createNewClusteringModel(modelNames.get(idx), 
                                                          "",
                                                          modelTypes.get(idx));
	    kmeans1Model.setUseForOutput(true);
		addKMModel((KMeansModelType)kmeans1Model);
    }
    // The node starts INVALID until validate runs with its models and input in place.
    nodeData.setStatus(NodeStatusType.INVALID);
  }

  /**
   * The model is appended with no duplicate check; the modelAdded property path does its own
   * contains check first.
   */
  public void addKMModel(KMeansModelType model) {
    ClusteringBuildNodeType nodeData = (ClusteringBuildNodeType) getData();
    nodeData.getModels().getKMeansModel().add(model);
  }

  public void addOCModel(OClusterModelType model) {
    ClusteringBuildNodeType nodeData = (ClusteringBuildNodeType) getData();
    nodeData.getModels().getOClusterModel().add(model);
  }
  
  /**
   * The empty user name passed by initNewInstance goes straight to createNewModel with the
   * CLUSTERING function.
   */
  public ModelType createNewClusteringModel(String newModelName, String userName, String algoName) {
    return super.createNewModel(newModelName, userName, "CLUSTERING", algoName);
  }

  @Override
  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_CLUS_BUILD_NODE_NAME");
  }
  
  @Override
  public void handleNewConnectionFrom(final Node otherNode) {
    super.handleNewConnectionFrom(otherNode);
    // A connection change can alter the input, so the node is revalidated; validate also marks the
    // node ready when models exist.
    validate(false);
  }

  @Override
  public void handleRemoveConnectionFrom(final Node otherNode) {
    super.handleRemoveConnectionFrom(otherNode);
    validate(false);
  }
  
  @Override
  protected boolean validateImpl(boolean includePorts, boolean setReady) {
    boolean valid = super.validate(includePorts);
    ClusteringBuildNodeType nodeData = (ClusteringBuildNodeType) getData();
    ClusteringBuildNodeType.Models models = nodeData.getModels();        
    // setNodeReady is called only when at least one model exists. Both lists are validated even if
    // the first fails, so messages from each are collected.
    if (models.getKMeansModel().isEmpty() && models.getOClusterModel().isEmpty()) {
      this.addMessage("BUILD_MISSING_MODELS", MessageEnumType.INCOMPLETE);
      valid = false;
    } else {
      if (setReady) {
        setNodeReady();
      }
      if (!validateModels(models.getKMeansModel()))
        valid = false;
      if (!validateModels(models.getOClusterModel()))
        valid = false;
    }
    // The state is recorded before children are revalidated, so children see this node's new
    // result.
    setState(valid);
    if (includePorts) 
      validateChildren();
    return valid;
  }
   
  @Override
  public boolean validate(boolean includePorts) {
    return validateImpl(includePorts, true);
  }

  @Override
  public void setProperty(String propertyName, Object propertyValue) {
    ClusteringBuildNodeType nodeData = (ClusteringBuildNodeType) getData();
    
    // The value must be a non-empty List of Property for one model, chosen by the id of the first
    // element. A null value, non-list, empty list or unknown id is ignored without error.
    if (propertyName.equals(KMSETTINGS)) {
        List<KMeansModelType> modelList = nodeData.getModels().getKMeansModel();        
        if (propertyValue == null || !(propertyValue instanceof List)) {
          return;
        }
        List propList = (List) propertyValue;
        if (propList.isEmpty()) {
          return;
        }
        String id = ((Property)propList.get(0)).getId();
        KMeansModelType kmModelType = null;
        for (KMeansModelType model : modelList) {
          if (model.getId().equals(id)) {
            kmModelType = model;
            break;
          }
        }
        if (kmModelType == null)
          return;           
        KMeansAlgoType algo = kmModelType.getKMeansAlgo();
        
        // Descriptions that match no constant are skipped. Each value must have the setter's type:
        // BigInteger for clusters and bins, Integer for block growth and iterations, Double for
        // tolerance and minimum support, and String for distance and split criterion.
        for (Object prop : propList) {
          String propDesc = ((Property)prop).getDescription();
          if (propDesc.equals(CLUS_NUM_CLUSTERS))
            algo.setCLUSNUMCLUSTERS((BigInteger)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_BLOCK_GROWTH))
            algo.setKMNSBLOCKGROWTH((Integer)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_CONV_TOLERANCE))
            algo.setKMNSCONVTOLERANCE((Double)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_DISTANCE))
            algo.setKMNSDISTANCE((String)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_ITERATIONS))
            algo.setKMNSITERATIONS((Integer)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_MIN_PCT_ATTR_SUPPORT))
            algo.setKMNSMINPCTATTRSUPPORT((Double)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_NUM_BINS))
            algo.setKMNSNUMBINS((BigInteger)((Property)prop).getValue());
          else if (propDesc.equals(KMNS_SPLIT_CRITERION))
            algo.setKMNSSPLITCRITERION((String)((Property)prop).getValue());
        }
    } else if (propertyName.equals(OCSETTINGS)) {
      List<OClusterModelType> modelList = nodeData.getModels().getOClusterModel();        
      if (propertyValue == null || !(propertyValue instanceof List)) {
        return;
      }
      List propList = (List) propertyValue;
      if (propList.isEmpty()) {
        return;
      }
      // As with k-Means, only the first Property's id picks the model, and the later ids are not
      // checked.
      String id = ((Property)propList.get(0)).getId();
      OClusterModelType ocModelType = null;
      for (OClusterModelType model : modelList) {
        if (model.getId().equals(id)) {
          ocModelType = model;
          break;
        }
      }
      if (ocModelType == null)
        return;
        
      for (Object prop : propList) {
        String propDesc = ((Property)prop).getDescription();
        // If the model has no O-Cluster algorithm settings, every property in the list is skipped.
        OClusterAlgoType algo = ocModelType.getOClusterAlgo();
        if (algo == null)
          continue;
        
        if (propDesc.equals(CLUS_NUM_CLUSTERS))
          algo.setCLUSNUMCLUSTERS((BigInteger)((Property)prop).getValue());
        else if (propDesc.equals(OCLT_MAX_BUFFER))
          algo.setOCLTMAXBUFFER((Double)((Property)prop).getValue());
        else if (propDesc.equals(OCLT_SENSITIVITY))
          algo.setOCLTSENSITIVITY((Double)((Property)prop).getValue());
      }
        
    } else if (propertyName.equals("modelAdded")) {
        // Each model is added only if its type's collection does not already hold it, so repeated
        // additions are ignored; the navigator is then flagged for refresh.
        if (!(propertyValue instanceof List)) {
          return;
        }
        for (ModelType model : (List<ModelType>) propertyValue) {
          if (!MetaDataHelper.getModelsCollectionForType(nodeData, model).contains(model)) {
              MetaDataHelper.addModel(nodeData, model);
          }
        }
        setNavigatorRefreshPending();
    } else if (propertyName.equals("modelRemoved")) {
      // Only models present in their type's collection are removed, so a second removal does
      // nothing.
      if (!(propertyValue instanceof List)) {
        return;
      }
      for (ModelType model : (List<ModelType>) propertyValue) {
        if (MetaDataHelper.getModelsCollectionForType(nodeData, model).contains(model)) {
          MetaDataHelper.removeModel(nodeData, model);
        }
      }
      setNavigatorRefreshPending();
    } else if (propertyName.equals("modelsRerun")) {
      // The value maps model id to status, and each id is looked up with findModelById and given
      // its status.
      Map<String, ModelStatusType> modelStatusMap = (Map<String, ModelStatusType>) propertyValue;
      Iterator iter = modelStatusMap.keySet().iterator();
      ModelType model;
      ClusteringBuildNodeType nData = (ClusteringBuildNodeType) getData();
      while (iter.hasNext()) {
          String modelId = (String)iter.next();
          model = MetaDataHelper.findModelById(nData, modelId);
          model.setStatus(modelStatusMap.get(modelId));
      }   
    } else if (propertyName.equals("modelUseForOutput")) {
      // Only an ArrayList of (model id, flag) pairs is accepted here, and any other List
      // implementation is ignored.
      if (propertyValue == null || !(propertyValue instanceof ArrayList)) {
        return;
      }
      List<Pair<String, Boolean>> propList = (List<Pair<String, Boolean>>) propertyValue;
      ModelType model;
      ClusteringBuildNodeType nData = (ClusteringBuildNodeType) getData();
      for (Pair<String, Boolean> pair : propList) {
        String modelId = pair.getFirst();         
        model = MetaDataHelper.findModelById(nData, modelId);
        model.setUseForOutput(pair.getSecond());        
      }
    } else {
      super.setProperty(propertyName, propertyValue);
    }
  }
  
  @Override
  public Object getProperty(ComplexProperty property) {
    if (property.getPropertyName().equals(KMSETTINGS) ||
        property.getPropertyName().equals(OCSETTINGS)) {
      // Each entry keeps its id and description, and its value is read from the model as it stands
      // now. For example, a k-Means entry for KMNS_ITERATIONS comes back holding the current
      // iteration count.
      List<Property> propList = (List<Property>) property.getData();
      List<Property> oldPropList = new ArrayList<Property>(propList.size());
      for (Property prop : propList) {
        String id = prop.getId();
        String description = prop.getDescription();
        Object value = getOldPropertyValue(id, description);
        oldPropList.add(new Property(id, null, value, description, null));
      }
      return oldPropList;
    } else if (property.getPropertyName().equals("modelsRerun")) {
        Map<String, ModelStatusType> modelStatusMap = (Map<String, ModelStatusType>) property.getData();
        // The current status of each model id in the incoming map is recorded under the same key.
        Map<String, ModelStatusType> oldStatusMap = new HashMap<String, ModelStatusType>(modelStatusMap.size());
        Iterator iter = modelStatusMap.keySet().iterator();
        ModelType model;
        ClusteringBuildNodeType nData = (ClusteringBuildNodeType) getData();
        while (iter.hasNext()) {
            String modelId = (String)iter.next();
            model = MetaDataHelper.findModelById(nData, modelId);
            oldStatusMap.put(modelId, model.getStatus());
        }
        return oldStatusMap;
    } else if (property.getPropertyName().equals("modelUseForOutput")) {
      // The current output flag of each model in the incoming pairs is recorded in the same order.
      List<Pair<String, Boolean>> rapList = (List<Pair<String, Boolean>>) property.getData();
      List<Pair<String,Boolean>> oldRAPList = new ArrayList<Pair<String, Boolean>>();      
      ModelType model;
      for (Pair<String, Boolean> pair : rapList) {
        String id = pair.getFirst();
        model = MetaDataHelper.findModelById((ClusteringBuildNodeType)getData(), id);
        boolean oldIsSelected = model.isUseForOutput();
        oldRAPList.add(new Pair<String, Boolean>(id, oldIsSelected));
      }
      return oldRAPList;
    } else {
      return super.getProperty(property);
    }
  }

  /**
   * The model is found by id, and the setting named by the description is read from its algorithm
   * data. Null is returned for an unknown id or unmatched description, for instance
   * OCLT_SENSITIVITY asked of a k-Means model.
   */
  private Object getOldPropertyValue(String id, String description) {

     ModelType model = MetaDataHelper.findModelById((ClusteringBuildNodeType)getData(),id);
    if (model == null)
       return null;

        if (model instanceof KMeansModelType) {
          KMeansAlgoType algoData = ((KMeansModelType)model).getKMeansAlgo();
          if (description.equals(CLUS_NUM_CLUSTERS))
              return algoData.getCLUSNUMCLUSTERS();
          else if (description.equals(KMNS_BLOCK_GROWTH))
              return algoData.getKMNSBLOCKGROWTH();
          else if (description.equals(KMNS_CONV_TOLERANCE))
              return algoData.getKMNSCONVTOLERANCE();
          else if (description.equals(KMNS_DISTANCE))
              return algoData.getKMNSDISTANCE();
          else if (description.equals(KMNS_ITERATIONS))
              return algoData.getKMNSITERATIONS();
          else if (description.equals(KMNS_MIN_PCT_ATTR_SUPPORT))
              return algoData.getKMNSMINPCTATTRSUPPORT();
          else if (description.equals(KMNS_NUM_BINS))
              return algoData.getKMNSNUMBINS();
          else if (description.equals(KMNS_SPLIT_CRITERION))
              return algoData.getKMNSSPLITCRITERION();
        } else if (model instanceof OClusterModelType) {
                OClusterModelType ocModel = (OClusterModelType)model;

                OClusterAlgoType algoData = ocModel.getOClusterAlgo();

                if (description.equals(CLUS_NUM_CLUSTERS))
                        return algoData.getCLUSNUMCLUSTERS();
                  else if (description.equals(OCLT_MAX_BUFFER))
                        return algoData.getOCLTMAXBUFFER();
                    else if (description.equals(OCLT_SENSITIVITY))
                        return algoData.getOCLTSENSITIVITY();
           }
        return null;
    }

  @Override
  public Object getProperty(String propertyName) {
    return super.getProperty(propertyName);
  }

  @Override
  public MiningFunctionType getMiningFunctionTypeSupported() {
    return MiningFunctionType.CLUSTERING;
  }

  @Override
  public MiningFunctionType getMiningFunctionType() {
    return MiningFunctionType.CLUSTERING;
  }

  /**
   * Clustering builds have no target, so null is returned.
   */
  @Override
  public AttributeType getTargetAttribute() {
    return null;
  }

  @Override
  public List<RefModelType> getSVMLinearModels() throws Exception {
    // Clustering models supply no SVM linear models here, so null is returned.
    return null;
  }

  @Override
  public String getHelpTopic() {
    return "clustering_node";
  }

  @Override
  public URL getNodeIcon() {
    return this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_CLUSTERING_ICON"));
  }

  @Override
  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_CLUSTERING_ICON"));
  }
}
