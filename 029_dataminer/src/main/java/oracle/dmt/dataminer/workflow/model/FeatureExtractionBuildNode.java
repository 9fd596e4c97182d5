/*
 * Models a feature-extraction build node whose models are non-negative matrix factorization (NMF)
 * models. A new instance gets one NMF model, named through WorkflowUtils and marked for output.
 * setProperty applies edits by key: algorithm settings from a list of Property objects, model
 * additions and removals, rerun statuses and use-for-output flags. getProperty(ComplexProperty)
 * reads the current values for the SETTINGS, rerun and output keys in the shape their setters
 * take. Validation needs at least one NMF model, passes per-model checks to validateModels and
 * runs again after each connection change.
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
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.javatools.util.Pair;

public final class FeatureExtractionBuildNode extends UnsupervisedBuildNode {
    
    /**
     * Key whose value is a List of Property objects. Each Property's description names one of the
     * settings below, and its id names the target model.
     */
    public static final String SETTINGS = "Settings";  
        
    
    //NMF
    public static final String FEAT_NUM_FEATURES = "FEAT_NUM_FEATURES";
    /**
     * FEAT_NUM_FEATURES and NMFS_RANDOM_SEED values are cast to BigInteger, NMFS_CONV_TOLERANCE to
     * Double and NMFS_NUM_ITERATIONS to Integer; a value of another type throws
     * ClassCastException.
     */
    public static final String NMFS_CONV_TOLERANCE = "NMFS_CONV_TOLERANCE";
    public static final String NMFS_NUM_ITERATIONS = "NMFS_NUM_ITERATIONS";
    public static final String NMFS_RANDOM_SEED = "NMFS_RANDOM_SEED";

    public FeatureExtractionBuildNode(String name, NodeType data,
                                   Context context) {
        super(name, data, context);
    }

    public void initNewInstance(Context ctx){
        super.initNewInstance(ctx);
        FeatureExtractionBuildNodeType features = (FeatureExtractionBuildNodeType)getData();
        features.setModels(new FeatureExtractionBuildNodeType.Models()); 
        List<String> algoTypes = new ArrayList<String>();
        algoTypes.add("ALGO_NONNEGATIVE_MATRIX_FACTOR");
        // Only one algorithm type is requested, so names.get(0) is its name; the model starts with
        // an empty unique id.
        List<String> names = WorkflowUtils.getNewModelNames(ctx, "FEATURE_EXTRACTION", algoTypes);       
        //Add NMFS
        ModelType model = createNewNMFModel(names.get(0), "", algoTypes.get(0));
        model.setUseForOutput(true);
        addModel((NonNegativeMatrixFactorModelType)model);
        features.setStatus(NodeStatusType.INVALID);
    }
           
    /**
     * Appends without checking whether the model is already present.
     */
    public void addModel(NonNegativeMatrixFactorModelType am) {
        FeatureExtractionBuildNodeType svmData = (FeatureExtractionBuildNodeType)getData();
        svmData.getModels().getNonNegativeMatrixFactorModel().add(am);
    }
    
    public ModelType createNewNMFModel(String name, String uniqueId, String type){
        return super.createNewModel(name, uniqueId, "FEATURE_EXTRACTION", type);
    }

    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_FEAT_BUILD_NODE_NAME");
    }
    
     public void handleNewConnectionFrom(Node newParent) {
        super.handleNewConnectionFrom(newParent);
        // Revalidates this node alone after each connection change, without descending to
        // children.
        validate(false);
    }

    public void handleRemoveConnectionFrom(Node oldParent) {
        super.handleRemoveConnectionFrom(oldParent);
        validate(false);
    }
    
    protected boolean validateImpl(boolean checkConnectedNodes, boolean checkConnectedNodesReadiness) {
        // General build-node checks come first; this calls the parent's validate, not this
        // class's.
        boolean newStatus = super.validate(checkConnectedNodes); // General Build node validation code        
        FeatureExtractionBuildNodeType thisData = (FeatureExtractionBuildNodeType)getData();
        FeatureExtractionBuildNodeType.Models models = thisData.getModels(); 
        if(models.getNonNegativeMatrixFactorModel().isEmpty()){
            addMessage("BUILD_MISSING_MODELS", MessageEnumType.INCOMPLETE);
            newStatus = false;
        } else {
            // Readiness is set as soon as at least one model exists, before validateModels runs,
            // so the node can be marked ready while a model still fails validation.
            if (checkConnectedNodesReadiness)
                setNodeReady(); // we have a model, we are ready to go
            if(!validateModels(models.getNonNegativeMatrixFactorModel())){
                newStatus = false;
            }           
        }
        setState(newStatus);
        if (checkConnectedNodes)
            validateChildren();
        
        return newStatus;
    }
    
    @Override
    public boolean validate(boolean deep) {
        // Public validation always asks for the readiness update.
        return validateImpl(deep,true /*checkConnectedNodesReadiness*/);
    }  
    
    public void setProperty(String propertyName, Object value) {
        FeatureExtractionBuildNodeType featureData = (FeatureExtractionBuildNodeType)getData();
        
        if (propertyName.equals(SETTINGS)) {
                List<NonNegativeMatrixFactorModelType> algoProps =
                ((FeatureExtractionBuildNodeType)getData()).
                       getModels().
                    getNonNegativeMatrixFactorModel();

            
            // A non-List or empty value leaves every setting unchanged.
            if(value == null || !(value instanceof List ))
                return;
            List<Property> vals = (List<Property>)value;
            if(vals.isEmpty())
                return;
            
            // All properties are applied to the model whose id matches the first property's id;
            // the ids on the later properties are ignored.
            String instanceID = vals.get(0).getId();
            
            for(NonNegativeMatrixFactorModelType nnmf : algoProps){
                if(nnmf.getId().equals(instanceID)){
                    NonNegativeMatrixFactorAlgoType galgo =
                        nnmf.getNonNegativeMatrixFactorAlgo();
                    // A model with no NMF algorithm block is skipped without change, and
                    // descriptions that match no setting name are ignored.
                    if(galgo == null)
                        break;
                    for(Property p : vals){                        
                        if (p.getDescription().equals(FEAT_NUM_FEATURES))                           
                            galgo.setFEATNUMFEATURES((BigInteger)p.getValue());
                        else if (p.getDescription().equals(NMFS_CONV_TOLERANCE))
                            galgo.setNMFSCONVTOLERANCE((Double)p.getValue());
                        else if (p.getDescription().equals(NMFS_NUM_ITERATIONS))
                            galgo.setNMFSNUMITERATIONS((Integer)p.getValue());
                        else if (p.getDescription().equals(NMFS_RANDOM_SEED))
                            galgo.setNMFSRANDOMSEED((BigInteger)p.getValue());
                                            }
                    break;
                }
            }
            return;
        } else if(propertyName.equals("modelAdded")){
              // Each model is added only if its type's collection lacks it; the navigator refresh
              // is flagged even when nothing was new.
              if(!(value instanceof List))
                  return;
              for(ModelType st : (List<ModelType>)value){
                  List<ModelType> col = 
                      MetaDataHelper.getModelsCollectionForType(featureData, st);
                  if(!col.contains(st))
                      MetaDataHelper.addModel(featureData, st);
                  }
            setNavigatorRefreshPending();       
       }
        else if(propertyName.equals("modelRemoved")){
              if(!(value instanceof List))
                  return;
              for(ModelType st : (List<ModelType>)value){
                  List<ModelType> col = 
                      MetaDataHelper.getModelsCollectionForType(featureData, st);
                  if(col.contains(st))
                      MetaDataHelper.removeModel(featureData, st);
                  }
            setNavigatorRefreshPending();       
       }else if(propertyName.equals("modelsRerun")){
          // Map of model id to the status to set on that model.
          Map<String, ModelStatusType> valueMap = (Map<String, ModelStatusType>)value;
          Iterator<String> pubIt = valueMap.keySet().iterator();
          FeatureExtractionBuildNodeType sData = (FeatureExtractionBuildNodeType)getData();
          while(pubIt.hasNext()){
              String currID = pubIt.next();
              ModelType model = MetaDataHelper.findModelById(sData, currID);
              model.setStatus(valueMap.get(currID));
          }
       }else if(propertyName.equals("modelUseForOutput")){
          // Only an ArrayList is accepted; other List types are ignored. Each Pair holds a model
          // id first and a Boolean flag second.
          if(value == null || !(value instanceof ArrayList ))
            return;
          List<Pair> valArr = (List<Pair>)value;
          FeatureExtractionBuildNodeType sData = (FeatureExtractionBuildNodeType)getData();
          for(Pair p : valArr){
              String currID = (String)p.getFirst();
              ModelType model = MetaDataHelper.findModelById(sData, currID);
              model.setUseForOutput((Boolean)p.getSecond());
          }
      }else{
            super.setProperty(propertyName, value);
        }
  }

    @Override
    public Object getProperty(ComplexProperty p) {
            
            // For each incoming Property, builds a new one from the same id and description with
            // the model's current value, or null when getOldPropertyValue finds none.
            if (p.getPropertyName().equals(SETTINGS)) {
                List<Property> vals = (List<Property>)p.getData();
                List<Property> retProps = new ArrayList<Property>(vals.size());
                for(Property v : vals){
                    String id = v.getId();
                    String prop = v.getDescription();
                    Object value = getOldPropertyValue(id, prop);
                    Property newProp = new Property(id, null, value, prop, null);
                    retProps.add(newProp);
                }
                return retProps;
            }else if(p.getPropertyName().equals("modelsRerun")){
              // Returns the current status of each model whose id is a key in the given map.
              Map<String, ModelStatusType> valueMap = (Map<String, ModelStatusType>)p.getData();
              Map<String, ModelStatusType> retMap = new HashMap<String, ModelStatusType>(valueMap.size());
              Iterator<String> runIt = valueMap.keySet().iterator();
              FeatureExtractionBuildNodeType sData = (FeatureExtractionBuildNodeType)getData();
              while(runIt.hasNext()){
                  String currID = runIt.next();
                  ModelType model = MetaDataHelper.findModelById(sData, currID);
                  retMap.put(currID, model.getStatus());
              }
              return retMap;
          }else if(p.getPropertyName().equals("modelUseForOutput")){

                // Returns an id-to-current-flag Pair for each id given, mirroring the pairs
                // setProperty takes.
                List<Pair> modelVals = (List<Pair>)p.getData();
                List<Pair> retModelVals = new ArrayList<Pair>();
                for(Pair pa : modelVals){
                    String id = (String)pa.getFirst();
                    boolean value = MetaDataHelper.findModelById(
                            (FeatureExtractionBuildNodeType)getData(), 
                            id).isUseForOutput();
                    retModelVals.add(new Pair(id,value));
                }
                return retModelVals;
                
            }
            return super.getProperty(p);
    }
            
    /**
     * Null for an unknown id, for a model that is not NMF, or for a setting name outside the four
     * known ones.
     */
    private Object getOldPropertyValue(String id, String prop){
        ModelType am = MetaDataHelper.findModelById(
                    (FeatureExtractionBuildNodeType)getData(), id);
        if(am == null)
            return null;
        if(am instanceof NonNegativeMatrixFactorModelType){
            NonNegativeMatrixFactorAlgoType model =
                ((NonNegativeMatrixFactorModelType)am).getNonNegativeMatrixFactorAlgo();
            if (prop.equals(FEAT_NUM_FEATURES))
                return model.getFEATNUMFEATURES();
            else if(prop.equals(NMFS_CONV_TOLERANCE))
                return model.getNMFSCONVTOLERANCE();
            else if(prop.equals(NMFS_NUM_ITERATIONS))
                return model.getNMFSNUMITERATIONS();
            else if(prop.equals(NMFS_RANDOM_SEED))
                return model.getNMFSRANDOMSEED();
        
            }
        return null;
    }
    
        
    public Object getProperty(String propertyName) {
        return super.getProperty(propertyName);
    }
            
    @Override
    public MiningFunctionType getMiningFunctionTypeSupported() {
        return MiningFunctionType.FEATURE_EXTRACTION;
    }
    
    @Override
    public MiningFunctionType getMiningFunctionType()
    {
        return MiningFunctionType.FEATURE_EXTRACTION;
    }
    
    @Override
    public AttributeType getTargetAttribute()
    {
        return null;
    }
    
    @Override
    public List<RefModelType> getSVMLinearModels() throws Exception
    {
        return null;
    }
    
    public String getHelpTopic() {
        return "feature_node";
    }

    public URL getNodeIcon() {
       // The resource path comes from the resource bundle; ClassLoader.getResource gives null if
       // nothing is found there.
       return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_FEATURE_EXTRACTION_ICON"));
    }

    public Icon getExplorerIcon() {
        return (UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_FEATURE_EXTRACTION_ICON")));
    }
}
