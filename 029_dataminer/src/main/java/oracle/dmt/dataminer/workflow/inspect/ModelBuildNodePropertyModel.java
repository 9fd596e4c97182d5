/*
 * Builds the Inspector property table for one selected model build node: the constructor inserts a
 * fixed set of build rows at slots given by RowIndex, then has the parent add its common rows.
 * getValueAt answers each column query from the row's Property fields. setValueAt sends
 * ComplexProperty values for the build rows to the inspected workflow element and hands every
 * other edit to the parent. Two static helpers turn a build node's target or case-id attribute
 * into per-model mining-attribute entries and append them to a caller's list as Property rows. The
 * constructor, getValueAt and setValueAt all depend on the same RowIndex numbers.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;
import oracle.javatools.util.Pair;

/**
 * ModelBuildNodePropertyModel extends AbstractNodePropertyModel for inspector extension
 * for model build nodes
 *
 */
public class ModelBuildNodePropertyModel extends AbstractNodePropertyModel
{
  /**
   * Running counter that RowIndex advances once per constant; it starts at the parent's initial
   * index so the build rows follow the parent's own rows.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * Each constant takes the counter's value and then increments it, so the slots are consecutive
   * in declaration order; if getInitialIndex() returned 3, TARGET would be 3, MODEL_ADDED_REMOVED
   * 4, and so on up to COMMENT at 20. Adding a constant here shifts every later slot, including
   * NAME and COMMENT.
   */
  interface RowIndex
  {
    int TARGET = PROPERTY_START_INDEX++;
    int MODEL_ADDED_REMOVED = PROPERTY_START_INDEX++;
    int TUNING = PROPERTY_START_INDEX++;
    int ALGORITHM_SETTINGS = PROPERTY_START_INDEX++;
    int SPLIT_VALUE = PROPERTY_START_INDEX++;
    int CASE_IDS = PROPERTY_START_INDEX++;
    int TEST_OPTIONS_CHANGED = PROPERTY_START_INDEX++;
    int TEST_SETTINGS_CHANGED = PROPERTY_START_INDEX++;
    int MODELS_RERUN = PROPERTY_START_INDEX++;
    int TESTS_RERUN = PROPERTY_START_INDEX++;
    int TESTS_ADDED_REMOVED = PROPERTY_START_INDEX++;
    int COST_BENEFIT = PROPERTY_START_INDEX++;
    int MODEL_ANNOTATION = PROPERTY_START_INDEX++;
    int MODEL_NAME = PROPERTY_START_INDEX++;
    int MODEL_USEFOROUTPUT = PROPERTY_START_INDEX++;
    int MINING_ATTRIBUTE_SETTINGS = PROPERTY_START_INDEX++;
    /**
     * NAME and COMMENT come after all build rows; the parent finds them through getRowIndexforNAME
     * and getRowIndexforCOMMENT rather than fixed numbers.
     */
    int NAME = PROPERTY_START_INDEX++;
    int COMMENT = PROPERTY_START_INDEX++;
  }
  /**
   * gets the row index of the name entry in this PropertyModel
   * @return
   */
  protected int getRowIndexforNAME()
  {
    return RowIndex.NAME;
  }

  /**
   * gets the row index of the comment entry in this PropertyModel
   * @return
   */
  protected int getRowIndexforCOMMENT()
  {
    return RowIndex.COMMENT;
  }

  /**
   *Property Groups Inner Class
   */
  protected static class Groups
  {
    /**
     * One shared group that every build row created in the constructor is placed under, with a
     * localized title.
     */
    public static final PropertyGroupImpl CUSTOM_BUILD =
      new PropertyGroupImpl(PreferencesLrb.get("PI_BUILD_NODE_GROUP_BUILD_TITLE"));
  }

  /**
   * Rows exist only after this constructor has run, because getValueAt and setValueAt index into
   * the list it fills.
   */
  public ModelBuildNodePropertyModel(Context context)
  {
    super(context);
    
    Element[] selection = context.getSelection();
    // When more than one element is selected, the constructor returns without adding the build
    // rows or the common rows.
    if(null != selection && selection.length > 1)
        return;
        
    // Only the first selected element is used; its data must be a WorkflowNodeInspectorElement or
    // the cast throws ClassCastException.
    WorkflowNodeInspectorElement inspectorElement =
      (WorkflowNodeInspectorElement)selection[0].getData();
    // Each build row starts with the node's name as its value; setValueAt later replaces that
    // value with the ComplexProperty the editor supplies.
    NodeType nodeType = inspectorElement.getNode().getData();

    // List.add(index, element) inserts and shifts later entries, so the rows must be added in
    // ascending RowIndex order and the list must already hold at least as many entries as each
    // index.
    List rows = getRows();
    // create these only for model build nodes

    Property targetAttribute =
      new Property("targetAttribute", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.TARGET, targetAttribute);
    
    Property modelAddedOrRemoved =
      new Property("modelAddedorRemoved", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);    
    rows.add(RowIndex.MODEL_ADDED_REMOVED, modelAddedOrRemoved);
    
    Property tuningChanged =
      new Property("tuningChanged", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.TUNING, tuningChanged);
    
    Property algTreeSettings =
      
      new Property("algTreeSettings",
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.ALGORITHM_SETTINGS, algTreeSettings);
    
    Property splitValueChanged =
      new Property("splitValueChanged", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TEST_SPLIT"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TEST_SPLIT_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.SPLIT_VALUE, splitValueChanged);
    
    Property caseAttribute =
      new Property("caseAttributes", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.CASE_IDS, caseAttribute);
    
    Property testOptionsChanged =
      new Property("testOptionsChanged", PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_OPTIONS_CHANGED"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_OPTIONS_CHANGED_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.TEST_OPTIONS_CHANGED, testOptionsChanged);
    
    Property testSettingsChanged =
      new Property("testSettingsChanged", PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SETTINGS_CHANGED"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SETTINGS_CHANGED_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.TEST_SETTINGS_CHANGED, testSettingsChanged);
    
    Property modelsRerun =
      new Property("modelsRerun", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"),
                   Groups.CUSTOM_BUILD);
    // The models-rerun and tests-rerun rows use the same resource key for both their display name
    // and their description.
    rows.add(RowIndex.MODELS_RERUN, modelsRerun);
    
    Property testRerun =
      new Property("testsRerun", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_TEST"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_TEST"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.TESTS_RERUN, testRerun);
    
    Property testsRemoved =
      new Property("testsRemoved", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_TEST"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_TEST"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.TESTS_ADDED_REMOVED, testsRemoved);
    
    Property costBenefit =
      new Property("costBenefit", PropertyLrb.get("PI_CLASS_BUILD_GROUP_TUNE_OPTIONS_CHANGED"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_TUNE_OPTIONS_CHANGED_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.COST_BENEFIT, costBenefit);
    
    Property modelAnnotation =
      new Property("modelAnnotation", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_ANNOTATION, modelAnnotation);
    
    Property modelName =
      new Property("modelName", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_NAME, modelName);
    
    Property modelUsedForOutput =
      new Property("modelUseForOutput", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_USEFOROUTPUT, modelUsedForOutput);
    
    Property miningAttributeSettings =
      new Property("miningAttributeSettings", PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    // MINING_ATTRIBUTE_SETTINGS is the last build slot, so the common rows added next land at NAME
    // and COMMENT.
    rows.add(RowIndex.MINING_ATTRIBUTE_SETTINGS, miningAttributeSettings);
    
    // add the rest of the common properties
    addCommonProperties(nodeType, rows);
  }
    
  // get the value at certain cell
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // The row is fetched from the list directly by rowIndex, so it has to be a valid list
    // position.
    Property row = (Property)getRows().get(rowIndex);
    Object[] curColumns = getColumnMapping();
    Object result = null;
    // An index outside the row count or the column mapping gives DOES_NOT_EXIST instead of a
    // value.
    if (rowIndex >= 0 && rowIndex < getRowCount() && columnIndex >= 0 &&
        columnIndex < curColumns.length)
    {
      Object col = curColumns[columnIndex];
      // Columns are matched by reference against the PropertyModel constants, not by equals.
      // COLUMN_ID and COLUMN_NAME both return the row id, and COLUMN_DISPLAY_VALUE and
      // COLUMN_VALUE both return the row value.
      if (col == PropertyModel.COLUMN_ID)
        result = row.id;
      else if (col == PropertyModel.COLUMN_GROUP)
        result = row.group;
      else if (col == PropertyModel.COLUMN_DISPLAY_NAME)
        result = row.displayName;
      else if (col == PropertyModel.COLUMN_DISPLAY_VALUE)
        result = row.value;
      else if (col == PropertyModel.COLUMN_DESCRIPTION)
        result = row.description;
      else if (col == PropertyModel.COLUMN_NAME)
        result = row.id;
      else if (col == PropertyModel.COLUMN_VALUE)
        result = row.value;
      else if (col == PropertyModel.COLUMN_EDITOR_FACTORY_2)
        result = new PropertyEditorFactory2(row, getContext());
      else if (col == PropertyModel.COLUMN_IS_WRITABLE)
        result = isCellEditable(rowIndex, columnIndex);
      else if (col == PropertyModel.COLUMN_IS_HIDDEN)
        result = false;
      else if (col == IdePropertyModel.COLUMN_HELP)
        result = "classification_build_node_pi";			
      else
        result = PropertyModel.DOES_NOT_EXIST;
            
    }
    else
    {
      result = PropertyModel.DOES_NOT_EXIST;
    }
    return result;
  }

  /**
   * updates workflow and datamodel using value entered in the Inspector
   * @param value
   * @param rowIndex
   * @param columnIndex
   */
  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    Property row;
    // Only the column-id column is handled here. Writes to any other column go straight to the
    // parent.
    Object col = getColumnMapping()[columnIndex];
    List rows = getRows();
    if (col == PropertyModel.COLUMN_ID)
    {
      // The inspected element is taken from the inherited field, not from the current selection.
      WorkflowNodeInspectorElement element = _workflowNodeInspectorElement;

      // other rows such as name and comment are handled by the parent
      
      if( rowIndex == RowIndex.TARGET
      || rowIndex == RowIndex.MINING_ATTRIBUTE_SETTINGS 
      || rowIndex == RowIndex.MODEL_ADDED_REMOVED
      || rowIndex == RowIndex.TUNING 
      || rowIndex == RowIndex.ALGORITHM_SETTINGS
      || rowIndex == RowIndex.MODELS_RERUN
      || rowIndex == RowIndex.TESTS_RERUN 
      || rowIndex == RowIndex.TESTS_ADDED_REMOVED 
      || rowIndex== RowIndex.MODEL_ANNOTATION 
      || rowIndex == RowIndex.COST_BENEFIT 
      || rowIndex == RowIndex.TEST_SETTINGS_CHANGED 
      || rowIndex == RowIndex.MODEL_NAME 
      || rowIndex== RowIndex.SPLIT_VALUE
      || rowIndex == RowIndex.MODEL_USEFOROUTPUT 
      || rowIndex == RowIndex.TEST_OPTIONS_CHANGED
      || rowIndex == RowIndex.CASE_IDS)
      {
         // Every build row expects a ComplexProperty; any other value type throws
         // ClassCastException before the row is touched.
         ComplexProperty complexProp = (ComplexProperty) value;
                 row = (Property)rows.get(rowIndex);
                 // The row's value is stored before the node is updated, so if updateNode fails,
                 // the row still shows the new value.
                 row.value = value;
                 // The change reaches the workflow node only through this call; setting row.value
                 // alone just changes what getValueAt returns.
                 element.updateNode(complexProp);
               }
      else
      {    
      // Build-column writes for the name, comment and any parent rows fall through to the parent's
      // handling.
      super.setValueAt(value, rowIndex, columnIndex);
      }
  }
    else
    {
      super.setValueAt(value, rowIndex, columnIndex);
    }
    
  }  
    


    /**
     * updates target attr.column in mining settings of a model node
     * e.g. if TARGET is changed in prediction node,this method can be used
     *  to reset the settings for the mining settings column for the
     *  target of all model nodes linked to the prediction node.
     *
     * @param node - the build node which is associated with a model node
     * @param modelList - list for PropertyModel to be updated later, if any
     * @param rowIndex - rowIndex for modelList
     * @param targetAttribute - AttributeType of target attribute
     */
    public static void updateTargetModelAttributes(SuperviseBuildNodeType node, List<Property> modelList,
                                                    int rowIndex, AttributeType targetAttribute){

      // The node's current target, read before any change, is turned into a mining attribute with
      // input and auto-prep both set to "Yes". If the node has no target, only the new-target
      // entries are produced.
      AttributeType tAttr = node.getTargetAttribute();
      MiningAttributeType targetAttribute1 = null;
      if(tAttr != null)
          targetAttribute1 = MetaDataHelper.createMiningAttributeFrom(tAttr);
      if(targetAttribute1 != null)
      {
        targetAttribute1.setInput("Yes");
        targetAttribute1.setAutoPrep("Yes");
      }
      // With no linked models, the loop does nothing and modelList is left unchanged.
      List<ModelType> linkModels = MetaDataHelper.getModelsCollection(node);
      Map<String,Pair<String,MiningAttributeType>> modelTargetMap =
          new HashMap<String,Pair<String,MiningAttributeType>>();
      Map<String,Pair<String,MiningAttributeType>> modelFlipMap =
          new HashMap<String,Pair<String,MiningAttributeType>>();
      // For each model, the list receives the current-target entry first (when one exists) and
      // then the new-target entry, each as a Property whose id is the given rowIndex.
      for (ModelType onemodel : linkModels)
      {
        if(targetAttribute1 != null)
        {
          Pair<String, MiningAttributeType> targetPair = new Pair<String, MiningAttributeType>(targetAttribute1.getName(),targetAttribute1);   
          // One map is reused across iterations, so every current-target Property refers to the
          // same map, which ends up holding an entry for every model id. The single
          // targetAttribute1 instance is also shared by all models.
          modelTargetMap.put(onemodel.getId(), targetPair);
          ComplexProperty complexProp1 = new ComplexProperty("miningAttributeSettings", modelTargetMap);      
          modelList.add(new Property(String.valueOf(rowIndex), null, complexProp1, null, null));
        }
        // The new target gets a new mining attribute for each model, so its settings can differ
        // from one model to the next.
        MiningAttributeType targetAttribute2 = MetaDataHelper.createMiningAttributeFrom(targetAttribute);
        // && binds tighter than ||, so auto-prep is "Yes" for any classification node, or for a
        // regression node paired with an RSupportVectorMachineModelType model. A regression node
        // with any other model type gets "No".
        if(node instanceof RegressionBuildNodeType &&
           onemodel instanceof RSupportVectorMachineModelType ||
           node instanceof ClassificationBuildNodeType)
          targetAttribute2.setAutoPrep("Yes");   
        else
          targetAttribute2.setAutoPrep("No");
       // The new target is always marked as an input, whatever its auto-prep setting.
       targetAttribute2.setInput("Yes");
       Pair<String, MiningAttributeType> flipPair = new Pair<String, MiningAttributeType>(targetAttribute2.getName(),targetAttribute2);
       // Like the current-target map, this map is shared by every new-target Property added in the
       // loop, keyed by model id.
       modelFlipMap.put(onemodel.getId(), flipPair);
       ComplexProperty complexProp2 = new ComplexProperty("miningAttributeSettings", modelFlipMap);  
       modelList.add(new Property(String.valueOf(rowIndex), null, complexProp2, null, null));
      }
    }

    /**
     * updates case id column in mining settings of the model nodes
     * linked to the given build node.
     *
     * @param node - the build node which is associated with a model node
     * @param modelList - list for PropertyModel to be updated later, if any
     * @param rowIndex - rowIndex for modelList
     * @param caseAttr - CaseAttributes type of case id
     */
    public static void updateCaseIdModelAttributes(BuildNodeType node, List<Property> modelList,
                                                    int rowIndex, CaseAttributes caseAttr){

    // The node's current case id, when there is one, becomes a mining attribute with input and
    // auto-prep set to "Yes" and is listed for each linked model.
    AttributeType caseIdAttr = MetaDataHelper.getCaseId(node);
    MiningAttributeType miningIdAttr = null;
    if(caseIdAttr != null)
        miningIdAttr = MetaDataHelper.createMiningAttributeFrom(caseIdAttr);
    if(miningIdAttr != null)
    {
      miningIdAttr.setInput("Yes");
      miningIdAttr.setAutoPrep("Yes");         
    }

    // For each model, a current-case-id entry is appended first (if one exists) and then the entry
    // built from caseAttr. With no linked models, nothing is appended.
    List<ModelType> linkModels = MetaDataHelper.getModelsCollection(node);
    Map<String,Pair<String,MiningAttributeType>> modelCaseMap =
        new HashMap<String,Pair<String,MiningAttributeType>>();
    Map<String,Pair<String,MiningAttributeType>> modelNoKeepMap =
        new HashMap<String,Pair<String,MiningAttributeType>>();
    for (ModelType onemodel : linkModels)
    {
      if(miningIdAttr != null)
      {
        Pair<String, MiningAttributeType> caseIdPair = new Pair<String, MiningAttributeType>(miningIdAttr.getName(),miningIdAttr);
        // modelCaseMap and modelNoKeepMap each persist across the loop, so every Property built
        // from one map sees the entries for all models.
        modelCaseMap.put(onemodel.getId(), caseIdPair);
        ComplexProperty complexProp1 = new ComplexProperty("miningAttributeSettings", modelCaseMap);
        modelList.add(new Property(String.valueOf(rowIndex), null, complexProp1, null, null));
      }

      // Only the first attribute of caseAttr is used. An empty list adds no second entry, leaving
      // just the current-case-id entries.
      if(caseAttr.getAttribute().size()>0)
      {
        MiningAttributeType miningAttr1 = MetaDataHelper.createMiningAttributeFrom(caseAttr.getAttribute().get(0));
          // The attribute from caseAttr is marked as neither input nor auto-prepped, unlike the
          // current case id, which gets "Yes" for both.
          miningAttr1.setAutoPrep("No");
          miningAttr1.setInput("No");
         Pair<String, MiningAttributeType> noKeepPair = new Pair<String, MiningAttributeType>(miningAttr1.getName(),miningAttr1);      
        modelNoKeepMap.put(onemodel.getId(), noKeepPair);
        ComplexProperty complexProp2 = new ComplexProperty("miningAttributeSettings", modelNoKeepMap);
        // The Property id is the given rowIndex as text, and display name, description and group
        // are left null.
        modelList.add(new Property(String.valueOf(rowIndex), null, complexProp2, null, null));
       }
      }
    }
}
