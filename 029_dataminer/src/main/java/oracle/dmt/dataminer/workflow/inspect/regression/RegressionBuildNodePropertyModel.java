/*
 * Builds the property-inspector rows for one selected regression build node and sends edits on
 * those rows back to that node. The nested RowIndex numbering sets the position of each of the
 * thirteen build rows, starting from the index getInitialIndex supplies, with NAME and COMMENT
 * numbered last. The constructor inserts the build rows at exactly those positions and then calls
 * addCommonProperties. getValueAt answers the inspector's per-column queries from the stored
 * Property objects. setValueAt recognises the build rows by the same indices, stores the new value
 * on the row and passes it to the inspector element's updateNode.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class RegressionBuildNodePropertyModel
  extends AbstractNodePropertyModel
{
    /**
     * Running counter, seeded from getInitialIndex, that RowIndex consumes as its fields are
     * initialised; afterwards it holds one past COMMENT.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();

    /**
     * Interface fields are initialised once, in declaration order, the first time any of them is
     * read, and each one takes the counter and then advances it. If getInitialIndex returns 3,
     * TARGET is 3, MODEL_ADDED_REMOVED is 4, and so on up to COMMENT at 17. Reordering or
     * inserting a field renumbers every later row, so the constructor's add order and setValueAt's
     * row checks must stay in step with this list.
     */
    interface RowIndex { 
        int TARGET = PROPERTY_START_INDEX++; 
        int MODEL_ADDED_REMOVED = PROPERTY_START_INDEX++; 
        int ALGORITHM_SETTINGS = PROPERTY_START_INDEX++; 
        int SPLIT_VALUE =  PROPERTY_START_INDEX++; 
        int CASE_IDS = PROPERTY_START_INDEX++; 
        int TEST_OPTIONS_CHANGED = PROPERTY_START_INDEX++;
        int TEST_SETTINGS_CHANGED = PROPERTY_START_INDEX++;
        int MODELS_RERUN = PROPERTY_START_INDEX++; 
        int TESTS_RERUN = PROPERTY_START_INDEX++; 
        int MODEL_ANNOTATION = PROPERTY_START_INDEX++; 
        int MODEL_NAME = PROPERTY_START_INDEX++; 
        int MODEL_USEFOROUTPUT = PROPERTY_START_INDEX++;
        int MINING_ATTRIBUTE_SETTINGS = PROPERTY_START_INDEX++;
        int NAME = PROPERTY_START_INDEX++;
        int COMMENT = PROPERTY_START_INDEX++;
    }

  /**
   * NAME sits directly after MINING_ATTRIBUTE_SETTINGS in this model's numbering.
   */
  @Override
  protected int getRowIndexforNAME()
  {
    return RowIndex.NAME;
  }

  /**
   * COMMENT is the last index RowIndex hands out, one past NAME.
   */
  @Override
  protected int getRowIndexforCOMMENT()
  {
    return RowIndex.COMMENT;
  }

  /**
   * Holds the one group that every build row in this model is filed under, created once when
   * Groups is first used, with its title taken from the preferences resource bundle.
   */
  protected static class Groups {
    public static final PropertyGroupImpl CUSTOM_BUILD = 
      new PropertyGroupImpl(PreferencesLrb.get("PI_BUILD_NODE_GROUP_BUILD_TITLE"));
  }


  public RegressionBuildNodePropertyModel(Context context) {
    super(context);
 
    // The model describes only one node; with a multi-selection the constructor stops here,
    // leaving only the rows the superclass constructor set up.
    Element[] selectedNodes = context.getSelection();
      if (selectedNodes != null && selectedNodes.length > 1) {
          return;
      }

      // Both casts assume the selected element carries a WorkflowNodeInspectorElement; the
      // NodeType it yields supplies the name used as the initial value of every build row below.
      NodeType node = 
          ((WorkflowNodeInspectorElement)selectedNodes[0].getData()).getNode().getData();

       // Rows inserted into this list are the ones getValueAt and setValueAt later look up by
       // RowIndex.
       List<Property> rows = getRows();

      Property regressionTarget =
      new Property("targetAttribute", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET"), node.getName(), 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_DESCRIPTION"), Groups.CUSTOM_BUILD) ;
          
      // List.add(int, E) inserts and shifts later entries, and throws if the index is greater than
      // the current size, so the rows must be added in ascending RowIndex order.
      rows.add(RowIndex.TARGET, regressionTarget);


      Property regressionModelAddedRemoved = new Property("modelAddedorRemoved", 
                                                      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL"), 
                                                      node.getName(), 
                                                      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL_DESCRIPTION"), 
                                                      Groups.CUSTOM_BUILD);
        
      rows.add(RowIndex.MODEL_ADDED_REMOVED, regressionModelAddedRemoved);

      Property algSettings = new Property("algTreeSettings", 
                                      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"), 
                                          node.getName(),
                                      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM_DESCRIPTION"),
                                      Groups.CUSTOM_BUILD);
      rows.add(RowIndex.ALGORITHM_SETTINGS, algSettings);

      
        Property modelSplitValue = new Property("splitValueChanged", 
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TEST_SPLIT"), 
                                                node.getName(),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TEST_SPLIT_DESCRIPTION"), 
                                                Groups.CUSTOM_BUILD);
      rows.add(RowIndex.SPLIT_VALUE, modelSplitValue);
        
      Property caseAttributes = new Property("caseAttributes", 
                                              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), 
                                              node.getName(),
                                              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_DESCRIPTION"), 
                                              Groups.CUSTOM_BUILD);
      rows.add(RowIndex.CASE_IDS, caseAttributes);
        
        Property fleetOptions = new Property("testOptionsChanged",
                                     PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_OPTIONS_CHANGED"), 
                                     node.getName(), 
                                     PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_OPTIONS_CHANGED_DESCRIPTION"), 
                                     Groups.CUSTOM_BUILD);
      rows.add(RowIndex.TEST_OPTIONS_CHANGED, fleetOptions);

      Property testSettings = new Property("testSettingsChanged",
                                           PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SETTINGS_CHANGED"), 
                                           node.getName(), 
                                           PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SETTINGS_CHANGED_DESCRIPTION"), 
                                           Groups.CUSTOM_BUILD);
      rows.add(RowIndex.TEST_SETTINGS_CHANGED, testSettings);

      // The rerun rows pass the same resource key for display name and description, so their
      // description text is the same as their label.
      Property rerunModels = new Property("modelsRerun", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), 
                                          node.getName(), 
                                          PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), 
                                          Groups.CUSTOM_BUILD);
      
      rows.add(RowIndex.MODELS_RERUN, rerunModels);
      
      Property rerunTest = new Property("testsRerun", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_TEST"), 
                                        node.getName(), 
                                        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_TEST"), 
                                        Groups.CUSTOM_BUILD);
      
      rows.add(RowIndex.TESTS_RERUN, rerunTest);

      Property modelAnnotation = new Property("modelAnnotation",
                                                          PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"), 
                                                          node.getName(), 
                                                          PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION_DESCRIPTION"), 
                                                          Groups.CUSTOM_BUILD);
      
      rows.add(RowIndex.MODEL_ANNOTATION, modelAnnotation);

      Property modelName = new Property("modelName", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"), node.getName(), 
                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME_DESCRIPTION"), Groups.CUSTOM_BUILD);

      rows.add(RowIndex.MODEL_NAME, modelName);

      Property modelUseFor = new Property("modelUseForOutput", 
                                     PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"), 
                                     node.getName(), 
                                     PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"), 
                                     Groups.CUSTOM_BUILD);

      rows.add(RowIndex.MODEL_USEFOROUTPUT, modelUseFor);
        
      Property buildAttributeSettings =
          new Property("miningAttributeSettings", PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE"),
                       node.getName(), PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE_DESCRIPTION"), Groups.CUSTOM_BUILD);

      rows.add(RowIndex.MINING_ATTRIBUTE_SETTINGS, buildAttributeSettings);

      // Runs last, once all thirteen build rows occupy their indices.
      addCommonProperties(node, rows);
            
  }


  @Override 
  public Object getValueAt(int rowIndex, 
                           int columnIndex) {
    Object[] mapping = getColumnMapping();
    Object value = null;
    // Any row or column outside the model's range, including negative ones, yields DOES_NOT_EXIST
    // rather than an exception.
    if (rowIndex >= 0 && rowIndex < getRowCount() && columnIndex >= 0 &&
        columnIndex < mapping.length) {
      Property property = (Property) getRows().get(rowIndex);
      Object columnName = mapping[columnIndex];
      // Column keys are compared by reference, so getColumnMapping must return these same constant
      // objects; ID and NAME both answer with the property id, and DISPLAY_VALUE and VALUE both
      // answer with its value.
      if (columnName == COLUMN_ID) {
        value = property.getId();
      } else if (columnName == COLUMN_GROUP) {
        value = property.getGroup();
      } else if (columnName == COLUMN_DISPLAY_NAME) {
        value = property.getDisplayName();
      } else if (columnName == COLUMN_DISPLAY_VALUE) {
        value = property.getValue();
      } else if (columnName == COLUMN_DESCRIPTION) {
        value = property.getDescription();
      } else if (columnName == COLUMN_NAME) {
        value = property.getId();
      } else if (columnName == COLUMN_VALUE) {
        value = property.getValue();
      } else if (columnName == COLUMN_EDITOR_FACTORY_2) {
        // A new editor factory is built on each query, bound to this row's Property and the
        // model's context.
        value = new PropertyEditorFactory2(property, getContext());
      } else if (columnName == COLUMN_IS_WRITABLE) {
        value = isCellEditable(rowIndex, columnIndex);
      } else if (columnName == COLUMN_IS_HIDDEN) {
        value = false;
      } else if (columnName == IdePropertyModel.COLUMN_HELP) {
        // use a custom help topic
        value = "regression_node_pi";                
      } else {
        // An in-range cell whose column key is not listed above also reports DOES_NOT_EXIST.
        value = PropertyModel.DOES_NOT_EXIST;
      }
    } else {
      value = PropertyModel.DOES_NOT_EXIST;
    }
    return value;
  }

  @Override
  public void setValueAt(Object aValue, 
                         int rowIndex, 
                         int columnIndex) {
    Object columnName = getColumnMapping()[columnIndex];
    
    List<Property> rows = getRows();
    // Only writes to the ID column of a build row are handled here; every other cell, including
    // the NAME and COMMENT rows, goes to the superclass.
    if (columnName == COLUMN_ID) {
        WorkflowNodeInspectorElement iElem =
            (WorkflowNodeInspectorElement)_workflowNodeInspectorElement;

        if ((rowIndex == RowIndex.TARGET) ||
            (rowIndex == RowIndex.MINING_ATTRIBUTE_SETTINGS )  ||
            (rowIndex == RowIndex.MODEL_ADDED_REMOVED )  ||
            (rowIndex == RowIndex.ALGORITHM_SETTINGS ) ||
            (rowIndex == RowIndex.SPLIT_VALUE ) || 
            (rowIndex == RowIndex.CASE_IDS ) ||
            (rowIndex == RowIndex.TEST_OPTIONS_CHANGED) ||
            (rowIndex == RowIndex.TEST_SETTINGS_CHANGED) ||
            (rowIndex == RowIndex.MODELS_RERUN )   ||
            (rowIndex == RowIndex.TESTS_RERUN )   ||
            (rowIndex == RowIndex.MODEL_ANNOTATION )   ||
            (rowIndex == RowIndex.MODEL_NAME )   ||
            (rowIndex == RowIndex.MODEL_USEFOROUTPUT )  ){
            // The value must be a ComplexProperty, and the cast comes before the row is touched,
            // so a value of another type throws ClassCastException and leaves both the row and the
            // node unchanged.
            ComplexProperty cprop = (ComplexProperty)aValue;
            Property property = (Property) rows.get(rowIndex);
            property.setValue(aValue);

            // Once the row holds the new value, the node is updated from it and the method
            // returns, so the superclass's handling of the ID column never runs for these rows.
            iElem.updateNode(cprop);
            return;
        }        
    }
    super.setValueAt(aValue, rowIndex, columnIndex);
  }

} // RegressionBuildNodePropertyModel
