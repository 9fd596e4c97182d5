/*
 * Models a workflow node that builds anomaly detection models with the support vector machines
 * algorithm, keeping the model list and each model's algorithm settings in the node data returned
 * by getData. A new instance gets one model, named through WorkflowUtils and flagged for output,
 * and starts INVALID until validation runs. Property editors write changes through setProperty and
 * read current values back through the matching getProperty(ComplexProperty) branch, keyed by
 * "svmSettings", "modelsRerun" and "modelUseForOutput", while "modelAdded" and "modelRemoved" are
 * write-only. Adding or removing an input connection revalidates the node. getSVMLinearModels
 * returns references, qualified by the connection's schema, for the models that use the linear
 * kernel.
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

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.javatools.util.Pair;

public final class AnomalyDetectionBuildNode extends UnsupervisedBuildNode
{
  /**
   * Property name under which setProperty and getProperty exchange a list of Property objects
   * holding one model's SVM settings.
   */
  public static final String SVMSETTINGS = "svmSettings";
  /**
   * The SVMS_ names below are matched against Property.getDescription; each selects one setter in
   * setProperty and one getter in getOldPropertyValue.
   */
  public static final String SVMS_KERNEL_FUNCTION = "SVMS_KERNEL_FUNCTION";
  public static final String SVMS_CONV_TOLERANCE = "SVMS_CONV_TOLERANCE";
  public static final String SVMS_COMPLEXITY_FACTOR = "SVMS_COMPLEXITY_FACTOR";
  public static final String SVMS_ACTIVE_LEARNING = "SVMS_ACTIVE_LEARNING";
  public static final String SVMS_STD_DEV = "SVMS_STD_DEV";
  public static final String SVMS_KERNEL_CACHE_SIZE = "SVMS_KERNEL_CACHE_SIZE";
  public static final String SVMS_OUTLIER_RATE = "SVMS_OUTLIER_RATE";

  public AnomalyDetectionBuildNode(String name, NodeType nodeType, Context context)
  {
    super(name, nodeType, context);
  }

  public void initNewInstance(Context context)
  {
    super.initNewInstance(context);

    AnomalyDetectionBuildNodeType nodeData = (AnomalyDetectionBuildNodeType)getData();
    // Replaces any existing model collection with an empty one before the default model is added.
    nodeData.setModels(new AnomalyDetectionBuildNodeType.Models());

    ArrayList algorithms = new ArrayList();
    algorithms.add("ALGO_SUPPORT_VECTOR_MACHINES");

    // Names come back as a list read by the same index as the algorithm list, so index i pairs a
    // name with its algorithm.
    List modelNames = WorkflowUtils.getNewModelNames(context, "ANOMALY_DETECTION", algorithms);
    int i = 0;
    // i++ uses index 0 for both name and algorithm, so exactly one model is created.
    ModelType model = createNewAnomalyModel((String)modelNames.get(i), "", (String)algorithms.get(i++));
    model.setUseForOutput(true);

    addSVMOModel((AnomalyDetectionModelType)model);

    // The node stays INVALID until validateImpl runs and calls setState with its result.
    nodeData.setStatus(NodeStatusType.INVALID);
  }

  public void addSVMOModel(AnomalyDetectionModelType model)
  {
    AnomalyDetectionBuildNodeType nodeData = 
      (AnomalyDetectionBuildNodeType)getData();
    nodeData.getModels().getAnomalyDetectionModel().add(model);
  }

  public ModelType createNewAnomalyModel(String modelName, String comment, String algorithm)
  {
    return super.createNewModel(modelName, comment, "ANOMALY_DETECTION", algorithm);
  }

  public String getDefaultName()
  {
    return WorkflowEditorLrb.get("DEFAULT_ANOM_BUILD_NODE_NAME");
  }

  public void handleNewConnectionFrom(Node node)
  {
    super.handleNewConnectionFrom(node);
    // A changed input can change validity, so the node is revalidated; passing false skips
    // validating child nodes.
    validate(false);
  }

  public void handleRemoveConnectionFrom(Node node)
  {
    super.handleRemoveConnectionFrom(node);
    validate(false);
  }

  /**
   * An empty model list adds an INCOMPLETE message and fails the node; otherwise the node may be
   * marked ready before validateModels runs, so a node can be marked ready yet return false.
   * setState records the combined result before children are optionally validated.
   */
  protected boolean validateImpl(boolean validateChildNodes, boolean markReady)
  {
    // super.validate runs the base checks once; it does not come back into validateImpl, so
    // there is no recursion.
    boolean valid = super.validate(validateChildNodes);

    AnomalyDetectionBuildNodeType nodeData = (AnomalyDetectionBuildNodeType)getData();

    if (nodeData.getModels().getAnomalyDetectionModel().isEmpty()) {
      addMessage("BUILD_MISSING_MODELS", MessageEnumType.INCOMPLETE);
      valid = false;
    } else {
      if (markReady) {
        setNodeReady();
      }

      if (!validateModels(nodeData.getModels().getAnomalyDetectionModel())) {
        valid = false;
      }
    }

    setState(valid);

    if (validateChildNodes) {
      validateChildren();
    }

    return valid;
  }

  /**
   * The public entry always passes markReady as true, so any node with models is marked ready.
   */
  public boolean validate(boolean validateChildNodes)
  {
    return validateImpl(validateChildNodes, true);
  }

  /**
   * Dispatches on the property name; names this class does not handle fall through to the
   * superclass.
   */
  public void setProperty(String name, Object value)
  {
    AnomalyDetectionBuildNodeType nodeData = (AnomalyDetectionBuildNodeType)getData();
    Iterator iterator;
    if (name.equals("svmSettings")) {
      List models = 
        nodeData.getModels().getAnomalyDetectionModel();
      if ((value == null) || (!(value instanceof List))) {
        return;
      }
      List settings = (List)value;
      if (settings.isEmpty()) {
        return;
      }
      // Every setting in the list is applied to the model whose id is on the first entry; if no
      // model has that id the whole list is ignored.
      String id = ((Property)settings.get(0)).getId();
      AnomalyDetectionModelType model = null;
      for (iterator = models.iterator(); iterator.hasNext(); ) { AnomalyDetectionModelType candidate = (AnomalyDetectionModelType)iterator.next();
        if (candidate.getId().equals(id))
        {
          model = candidate;
          break;
        }
      }

      if (model == null) {
        return;
      }
      AnomalyDetectionAlgoType algo = model.getAnomalyDetectionAlgo();
      // Each property's description selects the setting and unmatched descriptions are skipped.
      // Values are cast directly, so a Double setting must arrive as a Double or null.
      for (Iterator settingIterator = settings.iterator(); settingIterator.hasNext(); ) { Property property = (Property)settingIterator.next();
        if (property.getDescription().equals("SVMS_KERNEL_FUNCTION"))
        {
          algo.setSVMSKERNELFUNCTION((String)property.getValue());
        } else if (property.getDescription().equals("SVMS_CONV_TOLERANCE"))
        {
          algo.setSVMSCONVTOLERANCE((Double)property.getValue());
        } else if (property.getDescription().equals("SVMS_COMPLEXITY_FACTOR"))
        {
          algo.setSVMSCOMPLEXITYFACTOR((Double)property.getValue());
        }
        else if (property.getDescription().equals("SVMS_ACTIVE_LEARNING"))
        {
          algo.setSVMSACTIVELEARNING((String)property.getValue());
        }
        else if (property.getDescription().equals("SVMS_STD_DEV"))
        {
          algo.setSVMSSTDDEV((Double)property.getValue());
        }
        else if (property.getDescription().equals("SVMS_KERNEL_CACHE_SIZE"))
        {
          Object cacheSize = property.getValue();
          if (cacheSize == null) {
            algo.setSVMSKERNELCACHESIZE(null);
          }
          else
          {
            // The cache size is rebuilt from its string form, so an Integer 50 becomes BigInteger
            // 50, while a value such as 50.5 throws NumberFormatException.
            algo.setSVMSKERNELCACHESIZE(new BigInteger(cacheSize.toString()));
          }
        } else if (property.getDescription().equals("SVMS_OUTLIER_RATE"))
        {
          algo.setSVMSOUTLIERRATE((Double)property.getValue());
        }
      }
    }
    else if (name.equals("modelAdded")) {
      if (!(value instanceof List))
        return;
      List added = (List)value;
      for (iterator = added.iterator(); iterator.hasNext(); ) { ModelType model = (ModelType)iterator.next();

        // A model is added only if the collection for its type does not already contain it, so
        // repeating an add leaves one copy.
        if (!MetaDataHelper.getModelsCollectionForType(nodeData, model).contains(model))
        {
          MetaDataHelper.addModel(nodeData, model);
        }

      }

      // The navigator refresh is flagged after every added list, even when nothing new was added.
      setNavigatorRefreshPending();
    } else if (name.equals("modelRemoved")) {
      if (!(value instanceof List))
        return;
      List removed = (List)value;
      for (iterator = removed.iterator(); iterator.hasNext(); ) { ModelType model = (ModelType)iterator.next();

        if (MetaDataHelper.getModelsCollectionForType(nodeData, model).contains(model))
        {
          MetaDataHelper.removeModel(nodeData, model);
        }

      }

      setNavigatorRefreshPending();
    } else if (name.equals("modelsRerun")) {
      // Keys are model ids and values are the statuses to set; each id is looked up in this node's
      // data.
      Map statuses = (Map)value;
      for (iterator = statuses.keySet().iterator(); iterator.hasNext(); ) { String modelId = (String)iterator.next();
        ModelType model = MetaDataHelper.findModelById(nodeData, modelId);
        model.setStatus((ModelStatusType)statuses.get(modelId));
      }}
    else if (name.equals("modelUseForOutput")) {
      if ((value == null) || (!(value instanceof ArrayList)))
        return;
      // Each Pair holds a model id first and a Boolean useForOutput flag second.
      List pairs = (List)value;
      for (iterator = pairs.iterator(); iterator.hasNext(); ) { Pair pair = (Pair)iterator.next();
        ModelType model = MetaDataHelper.findModelById(nodeData, (String)pair.getFirst());
        model.setUseForOutput(((Boolean)pair.getSecond()).booleanValue());
      }}
    else
    {
      super.setProperty(name, value);
    }
  }

  /**
   * Returns current values in the same shapes setProperty accepts, so the result can be passed
   * back to setProperty to restore them; names not handled here go to the superclass.
   */
  public Object getProperty(ComplexProperty complexProperty)
  {
    if (complexProperty.getPropertyName().equals("svmSettings")) {
      // For svmSettings each returned Property keeps the requested id and description but carries
      // the value now stored in the model.
      List settings = (List)complexProperty.getData();
      List result = new ArrayList(settings.size());
      for (Iterator iterator = settings.iterator(); iterator.hasNext(); ) { Property property = (Property)iterator.next();
        String id = property.getId();
        String description = property.getDescription();

        // The Property id is the model id and the description is the setting name.
        Object oldValue = getOldPropertyValue(id, description);
        Property oldProperty = 
          new Property(id, null, oldValue, description, null);

        result.add(oldProperty);
      }
      return result;
    }if (complexProperty.getPropertyName().equals("modelsRerun")) {
      // Requested map keys are model ids; its values are not read, only the keys choose which
      // statuses are returned.
      Map requested = (Map)complexProperty.getData();
      Map statuses = new HashMap(requested.size());
      for (Iterator iterator = requested.keySet().iterator(); iterator.hasNext(); ) { String modelId = (String)iterator.next();
        ModelStatusType status = MetaDataHelper.findModelById((AnomalyDetectionBuildNodeType)getData(), modelId).getStatus();
        statuses.put(modelId, status);
      }
      return statuses;
    }if (complexProperty.getPropertyName().equals("modelUseForOutput")) {
      // Only the first element of each requested Pair, the model id, is read; the second is
      // replaced by the model's current flag.
      List requested = (List)complexProperty.getData();
      List result = new ArrayList();
      for (Iterator iterator = requested.iterator(); iterator.hasNext(); ) { Pair requestedPair = (Pair)iterator.next();
        String modelId = (String)requestedPair.getFirst();
        boolean useForOutput = MetaDataHelper.findModelById((AnomalyDetectionBuildNodeType)getData(), modelId).isUseForOutput();
        Pair pair = new Pair(modelId, Boolean.valueOf(useForOutput));
        result.add(pair);
      }
      return result;
    }
    return super.getProperty(complexProperty);
  }

  /**
   * Returns null when no model has the id, when the model is not an anomaly detection model, or
   * when the setting name is not one of the SVMS_ names.
   */
  private Object getOldPropertyValue(String modelId, String settingName)
  {
    ModelType model = MetaDataHelper.findModelById((AnomalyDetectionBuildNodeType)getData(), modelId);
    Object value = null;
    if (model == null) {
      return value;
    }
    if ((model instanceof AnomalyDetectionModelType)) {
      AnomalyDetectionAlgoType algo = 
        ((AnomalyDetectionModelType)model).getAnomalyDetectionAlgo();
      if (settingName.equals("SVMS_KERNEL_FUNCTION"))
        value = algo.getSVMSKERNELFUNCTION();
      else if (settingName.equals("SVMS_CONV_TOLERANCE"))
        value = algo.getSVMSCONVTOLERANCE();
      else if (settingName.equals("SVMS_COMPLEXITY_FACTOR"))
        value = algo.getSVMSCOMPLEXITYFACTOR();
      else if (settingName.equals("SVMS_ACTIVE_LEARNING"))
        value = algo.getSVMSACTIVELEARNING();
      else if (settingName.equals("SVMS_STD_DEV"))
        value = algo.getSVMSSTDDEV();
      else if (settingName.equals("SVMS_KERNEL_CACHE_SIZE"))
        value = algo.getSVMSKERNELCACHESIZE();
      else if (settingName.equals("SVMS_OUTLIER_RATE")) {
        value = algo.getSVMSOUTLIERRATE();
      }
    }
    return value;
  }

  public Object getProperty(String name)
  {
    return super.getProperty(name);
  }

  public MiningFunctionType getMiningFunctionTypeSupported()
  {
    return MiningFunctionType.ANOMALY_DETECTION;
  }

  public MiningFunctionType getMiningFunctionType()
  {
    return MiningFunctionType.ANOMALY_DETECTION;
  }

  public AttributeType getTargetAttribute()
  {
    return null;
  }

  /**
   * Builds references for every model, then keeps only those whose kernel function is exactly
   * "SVMS_LINEAR" and whose reference name and schema match the model name and schema; models with
   * no kernel set are skipped.
   */
  public List<RefModelType> getSVMLinearModels()
    throws Exception
  {
    ArrayList linearModels = new ArrayList();

    AnomalyDetectionBuildNodeType nodeData = (AnomalyDetectionBuildNodeType)getData();
    List models = nodeData.getModels().getAnomalyDetectionModel();

    MiningFunctionType miningFunction = MiningFunctionType.ANOMALY_DETECTION;
    String nodeId = nodeData.getId();

    // The schema is the user name of the shared connection for this node's context.
    String schema = Connections.getSharedConnection(getContext()).getMetaData().getUserName();

    // quoted identifiers keep their case, unquoted ones are stored upper case
    if (StringUtils.isDoubleQuotedString(schema))
      schema = StringUtils.trimDoubleQuotes(schema);
    else {
      // For example, a user name dmuser becomes DMUSER, while "dmuser" in double quotes becomes
      // dmuser.
      schema = schema.toUpperCase();
    }
    List refModels = MetaDataHelper.createRefModelTypeCollection(miningFunction, models, nodeId, schema);
    for (Iterator modelIterator = models.iterator(); modelIterator.hasNext(); ) { AnomalyDetectionModelType model = (AnomalyDetectionModelType)modelIterator.next();
      String kernelFunction = model.getAnomalyDetectionAlgo().getSVMSKERNELFUNCTION();

      if ((kernelFunction == null) || (kernelFunction.compareTo("SVMS_LINEAR") != 0)) {
        continue;
      }
      for (Iterator refIterator = refModels.iterator(); refIterator.hasNext(); ) { RefModelType refModel = (RefModelType)refIterator.next();
        if ((refModel.getName().compareTo(model.getName()) == 0) && 
          (refModel.getSchema().compareTo(schema) == 0))
          linearModels.add(refModel);
      }
    }
    return linearModels;
  }

  public String getHelpTopic()
  {
    return "anomaly_node";
  }

  public URL getNodeIcon()
  {
    // The icon path is read from the resource bundle and resolved through this class's class
    // loader, so it returns null if the resource is not on the class path.
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_ANOMALY_DETECTION_ICON"));
  }

  public Icon getExplorerIcon()
  {
    // Palette icon for this node, loaded from the bundle path through UIResourceHelper.
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_ANOMALY_DETECTION_ICON"));
  }
}
