/*
 * Keeps a model-holding workflow node's data (its models, mining function, target attribute and
 * target values) in the ModelNodeType object returned by getData, and exposes it to editors
 * through string-keyed getProperty and setProperty calls. Validation checks, in order, that models
 * exist, that every model's status is VALID (full validation only), that a mining function is set,
 * and that classification or regression nodes name a target. Downstream consumers read
 * RefModelType copies built from the stored models, chosen either by their output flag or by a
 * linear SVM kernel. Property keys not handled here are passed to the superclass.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType.Models;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType.Models.Model;
import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingODMType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingsODM;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TargetValues;
import oracle.ide.Context;
import oracle.javatools.util.Pair;

/**
 * Base class for workflow nodes that hold models and act as a ModelProvider.
 */
public abstract class AbstractModelNode extends AbstractNode
  implements ModelProvider
{
  public AbstractModelNode(String name, NodeType nodeType, Context context)
  {
    super(name, nodeType, context);
  }
    
  @Override
  protected void initNewInstance(Context context)
  {
    // The superclass runs first so that getData already returns the node object, which is then
    // reset to no mining function or target and to empty models and target-values containers.
    // Later code such as validate calls getModels().getModel() without a null check and relies on
    // this.
    super.initNewInstance(context);    
    
    ModelNodeType node = (ModelNodeType) getData();
      
    Models     models = new Models();
    TargetValues targetValues = new TargetValues();
    ModelSettingsODM mso = new ModelSettingsODM(); 
     
    node.setMiningFunction(null);
    node.setTargetAttribute(null);
    node.setModels(models);
    node.setTargetValues(targetValues);
  }

  /**
   * A lighter check used while editing. It passes when at least one model exists, a mining
   * function is set and, for classification or regression, a target attribute is set. Model
   * statuses are not examined and no messages are added, and the result is also stored through
   * setState.
   */
  public boolean validateInProgress(boolean isInitialValidation)
  {
    boolean isValid = true;
    
    ModelNodeType node = (ModelNodeType) getData();           
    MiningFunctionType miningFunction = node.getMiningFunction();
    AttributeType targetAttribute = node.getTargetAttribute();
    List<Model> model = node.getModels().getModel();
              
    isValid = ( ( model.size() > 0 ) ? true : false );
                           
    {
      if (isValid)
      {
       isValid = (miningFunction == null ? false : true);
      }
      
      if (isValid && requiresTarget( miningFunction ) )
      {
        isValid =  (targetAttribute == null ? false : true);        
      }
    }
    setState(isValid);
    return isValid;
  }

  /**
   * Runs the superclass validation, then the same checks as validateInProgress plus a status check
   * on each model. Each check runs only if the earlier ones passed, so this method adds at most
   * one message per call. For example, with two models whose second has a non-VALID status,
   * MODEL_INCOMPLETE_MODELS is added, the loop stops, and the mining function and target are never
   * checked.
   */
  public boolean validate(boolean recursive)
  {
    boolean isValid = true;
        
    super.validate(recursive);
    
    ModelNodeType node = (ModelNodeType) getData();           
    MiningFunctionType miningFunction = node.getMiningFunction();
    AttributeType targetAttribute = node.getTargetAttribute();
    List<Model> model = node.getModels().getModel();
              
    isValid = ( ( model.size() > 0 ) ? true : false );
    if(!isValid)
      addMessage("MODEL_NO_MODELS", MessageEnumType.INCOMPLETE);
          
    if (isValid)
    {
      for (Model m : model)
      {
        if(!m.getStatus().equals(RefModelStatusType.VALID))
        {
          isValid = false;
          addMessage("MODEL_INCOMPLETE_MODELS", MessageEnumType.INCOMPLETE);
          break;
        }
      }
    }
          
    if (isValid)
    {
      isValid = (miningFunction == null ? false : true);
      if (!isValid)
      {
        addMessage("MODEL_NO_MINING_FUNCTION",MessageEnumType.INCOMPLETE);
      }
    }
              
    if (isValid && requiresTarget( miningFunction ) )
    {
      isValid = (targetAttribute == null ? false : true);
      if (!isValid)
      {
        addMessage("MODEL_NO_TARGET",MessageEnumType.INCOMPLETE);
      }
    }     
    
    return isValid;
  }
      
  /**
   * Only classification and regression need a target, and a null function gives false. Both
   * callers reach this only after the mining function has been found non-null.
   */
  private boolean requiresTarget( MiningFunctionType miningFunction )
  {
    return (miningFunction == MiningFunctionType.CLASSIFICATION || miningFunction == MiningFunctionType.REGRESSION);
  }
  
  /**
   * Writes the value to the node field named by propertyName, casting it to that field's type, so
   * a value of the wrong type throws ClassCastException. Setting the models, either directly or
   * through ALL_EDIT_DATA, also marks the navigator for refresh.
   */
  public void setProperty(String propertyName, Object newValue)
  {
    ModelNodeType node = (ModelNodeType) getData();           

    if ( propertyName.equals(MINING_FUNCTION_TYPE)) 
    {  
      node.setMiningFunction((MiningFunctionType)newValue);
    } else if (propertyName.equals(TARGET_ATTRIBUTE)) 
    {  
      node.setTargetAttribute((AttributeType) newValue);
    } else if (propertyName.equals(MODELS)) 
    {  
      node.setModels((Models)newValue);
      
      // Refresh the navigator for the new models
      setNavigatorRefreshPending();      
    }  else if (propertyName.equals(TARGET_VALUES))
    {
      node.setTargetValues((TargetValues) newValue);
    } else if (propertyName.equals(ALL_EDIT_DATA))
    {
      // Each element must be a Property whose description names the field it sets. Entries with
      // any other description are skipped, and an empty list changes nothing.
      List data = (List) newValue;
           
      if (data.isEmpty())
      {
        return;
      }
       
      Iterator nodeIter = data.iterator();
      while (nodeIter.hasNext())
      {
        Property tmp = (Property) nodeIter.next();
                
        if (tmp.getDescription().equals(MINING_FUNCTION_TYPE))
        {
          node.setMiningFunction((MiningFunctionType) tmp.getValue());
        } else if (tmp.getDescription().equals(TARGET_ATTRIBUTE))
        { 
          node.setTargetAttribute(( AttributeType) tmp.getValue());
        } else if (tmp.getDescription().equals(TARGET_VALUES))
        { 
          node.setTargetValues(( TargetValues) tmp.getValue());
        } else if (tmp.getDescription().equals(MODELS))
        {
          node.setModels((Models) tmp.getValue());
      
          // Refresh the navigator for the new models
          setNavigatorRefreshPending();
        }
      }
    } else if (propertyName.equals(MODEL_USE_FOR_OUTPUT))
    {
      // Only an ArrayList is read, and any other value is ignored. Each element is a pair of a
      // model name and a flag, and the flag is written onto the model that
      // MetaDataHelper.findModelByName returns for that name.
      if (newValue != null && newValue instanceof ArrayList)
      {
        List data = (List) newValue;  
        Iterator nodeIter = data.iterator();            
        while (nodeIter.hasNext())
        { 
          Pair<String, Boolean> tmp = (Pair<String, Boolean>) nodeIter.next();
               
          String nameSpecified = tmp.getFirst();
               
          Model mdl = MetaDataHelper.findModelByName( node , (String) tmp.getFirst() );
               
          if (mdl != null)
          {                   
                 
            mdl.setUseForOutput( tmp.getSecond() );                               
          } else
          {
            System.out.print("Unable to find Model to perform update");
          }
        }
      }  
    } else 
    {
      super.setProperty(propertyName, newValue);
    }
  }
   
  /**
   * The useForOutput list is rebuilt from the names passed in, and each name is shown as
   * schema.name. A name that matches no model is left out of the list.
   */
  public Object getProperty(ComplexProperty property)
  {
    if (property.getPropertyName().equals(MODEL_USE_FOR_OUTPUT))
    {
           
      // The incoming pairs supply only names. Their Boolean part is ignored, and each returned
      // flag is read from the stored model instead. For example, a pair named "m1" for a model in
      // schema "S" whose flag is set yields ("S.m1", true).
      List<Pair<String, Boolean>> data = new ArrayList<Pair<String, Boolean>> ();
      List myList = (List) property.getData();
      Iterator nodeIter = myList.iterator();
      while (nodeIter.hasNext())
      {
        Pair<String, Boolean> tmp = (Pair<String, Boolean>) nodeIter.next();
               
        String mdlName = (String) tmp.getFirst();
               
        ModelNodeType node = (ModelNodeType) this.getData();                              
        Model mdl = MetaDataHelper.findModelByName( node , mdlName );               
        if (mdl == null)
        {
          continue;
        }
        boolean useForOutput = mdl.isUseForOutput();
        data.add(new Pair (mdl.getSchema() + "." +  mdl.getName() , useForOutput));                                   
      }
      return data;
    } else
    {
      // Any other property is looked up by its name alone.
      return this.getProperty(property.getPropertyName());
    }
  }
  
  public Object getProperty(String propertyName)
  {    
    ModelNodeType node = (ModelNodeType) getData();           
    if ( propertyName.equals(MINING_FUNCTION_TYPE)) 
    { 
      return (Object) node.getMiningFunction();
    } else if (propertyName.equals(TARGET_ATTRIBUTE))
    {
      return (Object) node.getTargetAttribute();
    } else if (propertyName.equals(MODELS)) 
    {  
      return (Object) node.getModels();
    } else if (propertyName.equals(TARGET_VALUES))
    {
      return (Object) node.getTargetValues();
    } else if (propertyName.equals(ALL_EDIT_DATA ))
    {
      // Lists the mining function, target attribute and models, in that order, each as a Property
      // built from its key. These are among the keys that the ALL_EDIT_DATA branch of setProperty
      // accepts.
      List allEditData = new ArrayList();
      allEditData.add(new Property(MINING_FUNCTION_TYPE, null, (Object) node.getMiningFunction(),  MINING_FUNCTION_TYPE, null));
      allEditData.add(new Property(TARGET_ATTRIBUTE, null, (Object) node.getTargetAttribute(),  TARGET_ATTRIBUTE, null));
      allEditData.add(new Property(MODELS, null, (Object) node.getModels(),  MODELS, null));
          
      return allEditData;
    } else 
    {
      // Keys not matched above go to the superclass.
      return super.getProperty(propertyName);
    }
  }  
   
  /**
   * Builds a new RefModelType for each model whose useForOutput flag is set, copying its function,
   * algorithm, id, name, schema and status and recording this node's id. isModelBuilt is true only
   * for VALID status. A missing node or models container yields an empty list.
   */
  public List<RefModelType> getOutputModels()
  {
    ArrayList<RefModelType> output = new ArrayList( );
    ModelNodeType node = (ModelNodeType) this.getData();

    if (node != null  )
    {
      Models mdls =  node.getModels();
      if (mdls != null)
      {
        for (Model mdl1 : mdls.getModel())
        {
          if ( mdl1.isUseForOutput() )
          {
            RefModelType refMdl = new RefModelType();
                  
            refMdl.setMiningFunction( mdl1.getMiningFunction() );
            refMdl.setMiningAlgorithm( mdl1.getMiningAlgorithm());
            refMdl.setModelId(mdl1.getModelId());
            refMdl.setNodeId( node.getId() );
            refMdl.setName( mdl1.getName() );
            refMdl.setSchema( mdl1.getSchema() );                 
            refMdl.setStatus ( mdl1.getStatus() );
            refMdl.setUseForOutput( mdl1.isUseForOutput() );   
                
            if (mdl1.getStatus().equals(RefModelStatusType.VALID))
            {
              refMdl.setIsModelBuilt( true );
            } else
            {
              refMdl.setIsModelBuilt(false);
            }   
            output.add( refMdl );
          }                
        }
      }
    }
    return output;
  }
  
  /**
   * Scans the model's ODM settings and returns true once a setting named SVMS_KERNEL_FUNCTION has
   * the value SVMS_LINEAR. Both matches are exact and case-sensitive, because compareTo returns 0
   * only for equal strings.
   */
  private boolean isSVMLinearModel(Model m)
  {    
    boolean ret = false;
    ModelSettingsODM mso = (ModelSettingsODM) m.getModelSettingsODM();
    for (ModelSettingODMType mSO2 : mso.getModelSettingODM())
    {
      if ( mSO2.getName().compareTo( "SVMS_KERNEL_FUNCTION" ) == 0 )
      {            
        if ( mSO2.getValue().compareTo( "SVMS_LINEAR" ) == 0 )
        {
          ret = true;
              
          break;
        }
      }
    }
    return ret;
  }
   
  /**
   * Does the same copying as getOutputModels but selects models by a linear SVM kernel instead of
   * the output flag, so a model is included whatever its useForOutput value.
   */
  public List<RefModelType> getSVMLinearModels()
  {
    ArrayList<RefModelType> output = new ArrayList( );
    ModelNodeType node = (ModelNodeType) this.getData();

    if (node != null  )
    {
      Models mdls =  node.getModels();
      if (mdls != null)
      {        
        for (Model mdl1 : mdls.getModel())
        {
          if (isSVMLinearModel(mdl1))
          {
            RefModelType refMdl = new RefModelType();
                  
            refMdl.setMiningFunction( mdl1.getMiningFunction() );
            refMdl.setMiningAlgorithm( mdl1.getMiningAlgorithm());
            refMdl.setModelId(mdl1.getModelId());
            refMdl.setNodeId( node.getId() );
            refMdl.setName( mdl1.getName() );
            refMdl.setSchema( mdl1.getSchema() );                 
            refMdl.setStatus ( mdl1.getStatus() );
            refMdl.setUseForOutput( mdl1.isUseForOutput() );   
                
            if (mdl1.getStatus().equals(RefModelStatusType.VALID))
            {
              refMdl.setIsModelBuilt( true );
            } else
            {
              refMdl.setIsModelBuilt( false );
            }   
            output.add( refMdl );
          }                
        }
      }
    }
    return output;
  } 
   
  public List<RefModelType> getGLMRowDiagnosticModels() throws Exception
  {
    ArrayList<RefModelType> outputModels = new ArrayList<RefModelType>();
    
    return outputModels;
  }
  
  public List<RefModelType> getModelsContainingCostMatrix() throws Exception
  {
    ArrayList<RefModelType> outputModels = new ArrayList<RefModelType>();
    
    return outputModels;
  } 
   
  /**
   * Returns null when the node has no data or no mining function is set.
   */
  public MiningFunctionType getMiningFunctionTypeSupported()
  {
    MiningFunctionType miningFunctionType = null;
    ModelNodeType node = (ModelNodeType) this.getData();
     
    if (node != null)
    {
      miningFunctionType = node.getMiningFunction();  
    }
     
    return miningFunctionType;      
  }
  
  public AttributeType getTargetAttribute()
  {
    return ((ModelNodeType) this.getData()).getTargetAttribute();
  }

  /**
   * Property keys compared with equals in getProperty and setProperty, so callers must pass
   * exactly these strings.
   */
  public static final String MINING_FUNCTION_TYPE = "miningFunctionType"; 
  public static final String TARGET_ATTRIBUTE = "targetAttribute";
  public static final String MODELS = "modelsGroup";
  public static final String TARGET_VALUES = "targetValues";
  public static final String ALL_EDIT_DATA = "allEditData";
  public static final String MODEL_USE_FOR_OUTPUT = "modelUseForOutput";
} // end of AbstractModelNode Class
