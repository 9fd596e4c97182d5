/*
 * Builds the property-inspector row model for one selected anomaly detection build node, and reads
 * and writes its cells. The constructor creates eight build properties in the shared CUSTOM_BUILD
 * group. It inserts each one at the slot RowIndex gives it, then adds the common name and comment
 * rows. getValueAt answers each inspector column from the row's Property. setValueAt handles a
 * ComplexProperty written to the ID column of a build row: it stores the value on that row and
 * pushes it to the node through the inspector element, and it delegates everything else to the
 * base model.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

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

public class AnomalyBuildNodePropertyModel extends AbstractNodePropertyModel {

  /**
   * Counter behind the RowIndex constants; it starts at getInitialIndex() and each constant below
   * consumes exactly one value from it.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();
  
  /**
   * Constants take consecutive values in declaration order when the interface is first
   * initialized. With a start of k, MODEL_ADDED_REMOVED is k, CASE_IDS is k+2,
   * MINING_ATTRIBUTE_SETTINGS is k+7 and COMMENT is k+9. Inserting a constant shifts every later
   * one, and the constructor's add calls have to follow the same order.
   */
  interface RowIndex {
    int MODEL_ADDED_REMOVED         = PROPERTY_START_INDEX++;
    int ALGORITHM_SETTINGS          = PROPERTY_START_INDEX++;
    int CASE_IDS                    = PROPERTY_START_INDEX++;

    // Models Table
    int MODELS_RERUN                = PROPERTY_START_INDEX++;
    int MODEL_ANNOTATION            = PROPERTY_START_INDEX++;
    int MODEL_NAME                  = PROPERTY_START_INDEX++;
    int MODEL_USEFOROUTPUT          = PROPERTY_START_INDEX++;

    // Build Node Specific
    int MINING_ATTRIBUTE_SETTINGS   = PROPERTY_START_INDEX++;

    // Common: Name, Comment
    int NAME                        = PROPERTY_START_INDEX++;
    int COMMENT                     = PROPERTY_START_INDEX++;
  };

  /**
   * Gives the base model the slot reserved for the common name row, which comes after all the
   * build-specific rows.
   */
  @Override
  protected int getRowIndexforNAME() {
      return RowIndex.NAME;
  }

  /**
   * Gives the base model the comment slot, the last value RowIndex hands out.
   */
  @Override
  protected int getRowIndexforCOMMENT() {
      return RowIndex.COMMENT;
  }

  // custom property grouping
  protected static class Groups {
    /**
     * One group object shared by all eight build properties so the inspector lists them together;
     * its title is looked up once, when Groups is initialized.
     */
    public static final PropertyGroupImpl CUSTOM_BUILD = 
        new PropertyGroupImpl(PreferencesLrb.get("PI_BUILD_NODE_GROUP_BUILD_TITLE"));
  }

  //
  // Constructor
  //
  
/**
 * Control property model for the Anomaly Detection Build Node Inspector.
 * 
 * @param context the inspector context
 */
  public AnomalyBuildNodePropertyModel(Context context) {
    super(context);
    
    // properties are only created for a single selection
    Element[] selection = context.getSelection();
    // When more than one element is selected, the constructor returns here and no rows are
    // created.
    if ((selection != null) && (selection.length > 1)) {
      return;
    }
    
    // The node's name is passed as the third argument of every property built below.
    NodeType metaModelNode = 
        ((WorkflowNodeInspectorElement) selection[0].getData()).getNode().getData();
    List rows = getRows();

    Property modelAddedRemovedProperty = 
      new Property("modelAddedorRemoved", 
          PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL"), 
          metaModelNode.getName(), 
          PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL_DESCRIPTION"), 
          Groups.CUSTOM_BUILD);
    // List.add(int, E) throws IndexOutOfBoundsException when the index is past the list's size, so
    // these adds must run in ascending RowIndex order, each one slot after the previous.
    rows.add(RowIndex.MODEL_ADDED_REMOVED, modelAddedRemovedProperty);

    Property algorithmSettingsProperty = 
      new Property("algTreeSettings", 
              PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"), 
              metaModelNode.getName(), 
              PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM_DESCRIPTION"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.ALGORITHM_SETTINGS, algorithmSettingsProperty);
  
    Property caseIdsProperty = 
      new Property("caseAttributes", 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"),
              metaModelNode.getName(), 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_DESCRIPTION"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.CASE_IDS, caseIdsProperty);

    // This row uses the same resource key for its label and its description.
    Property modelsRerunProperty = 
      new Property("modelsRerun", 
              PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), 
              metaModelNode.getName(), 
              PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODELS_RERUN, modelsRerunProperty);
  
    Property modelAnnotationProperty = 
      new Property("modelAnnotation", 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"), 
              metaModelNode.getName(), 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION_DESCRIPTION"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_ANNOTATION, modelAnnotationProperty);

    Property modelNameProperty = 
      new Property("modelName", 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"), 
              metaModelNode.getName(), 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME_DESCRIPTION"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_NAME, modelNameProperty);
  
    Property modelUseForOutputProperty = 
      new Property("modelUseForOutput", 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"), 
              metaModelNode.getName(), 
              PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_USEFOROUTPUT, modelUseForOutputProperty);
  
    Property miningAttributeSettingsProperty = 
      new Property("miningAttributeSettings", 
              PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE"), 
              metaModelNode.getName(), 
              PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE_DESCRIPTION"), 
              Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MINING_ATTRIBUTE_SETTINGS, miningAttributeSettingsProperty);

    // add "common" item properties
    addCommonProperties(metaModelNode, rows);
  }
  
  /**
   * Read value from data model
   * @param rowIndex the row index
   * @param columnIndex the column index
   * @return property value
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {

    Property property = (Property) getRows().get(rowIndex);
    Object[] columns = getColumnMapping();

    Object object = null; // return value
    Object key;
  
    // A row or column outside the model falls through to DOES_NOT_EXIST, meaning the cell has no
    // value.
    if ((rowIndex >= 0) &&
        (rowIndex < getRowCount()) &&
        (columnIndex >= 0) &&
        (columnIndex < columns.length)) {
      key = columns[columnIndex];
      // Keys are matched by identity against the column constants. ID and NAME both yield the
      // property id, and DISPLAY_VALUE and VALUE both yield its value.
      if (key == COLUMN_ID) {
        object = property.getId();
      } else if (key == COLUMN_GROUP) {
        object = property.getGroup();
      } else if (key == COLUMN_DISPLAY_NAME) {
        object = property.getDisplayName();
      } else if (key == COLUMN_DISPLAY_VALUE) {
        object = property.getValue();
      } else if (key == COLUMN_DESCRIPTION) {
        object = property.getDescription();
      } else if (key == COLUMN_NAME) {
        object = property.getId();
      } else if (key == COLUMN_VALUE) {
        object = property.getValue();
      } else if (key == COLUMN_EDITOR_FACTORY_2) {
        // A new editor factory is built on every read, bound to this row's property and the
        // inspector context.
        object = new PropertyEditorFactory2(property, getContext());
      } else if (key == COLUMN_IS_WRITABLE) {
        object = isCellEditable(rowIndex, columnIndex);
      } else if (key == COLUMN_IS_HIDDEN) {
        // No row is ever reported as hidden.
        object = false;
      } else if (key == IdePropertyModel.COLUMN_HELP) {
        // The help column returns the same fixed topic id for every row.
        object = "anomaly_node_pi";
      } else {
        object = PropertyModel.DOES_NOT_EXIST;
      }
    } else {
      object = PropertyModel.DOES_NOT_EXIST;
    }
    return object;
  }

  @Override
  /**
   * Write value to data model.
   */
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    Object[] columns = getColumnMapping();
    Object key = columns[columnIndex];
    ComplexProperty property;
    List rows = getRows();

    // Only writes to the ID column of the eight build rows are handled here; NAME, COMMENT and all
    // other columns go to the base model.
    if (key == COLUMN_ID) {
      WorkflowNodeInspectorElement element = _workflowNodeInspectorElement;
      if (rowIndex == RowIndex.MODEL_ADDED_REMOVED ||
          rowIndex == RowIndex.MINING_ATTRIBUTE_SETTINGS ||
          rowIndex == RowIndex.ALGORITHM_SETTINGS ||
          rowIndex == RowIndex.CASE_IDS ||
          rowIndex == RowIndex.MODELS_RERUN ||
          rowIndex == RowIndex.MODEL_ANNOTATION ||
          rowIndex == RowIndex.MODEL_NAME ||
          rowIndex == RowIndex.MODEL_USEFOROUTPUT) {
        // The value must be a ComplexProperty; anything else fails this cast with a
        // ClassCastException before the row is touched.
        property = (ComplexProperty) value;
        ((Property) rows.get(rowIndex)).setValue(value);
        // After the row stores the value, the same object goes to the inspector element so that
        // the workflow node is updated too.
        element.updateNode(property);
      } else {
        super.setValueAt(value, rowIndex, columnIndex);
      }
    } else {
      super.setValueAt(value, rowIndex, columnIndex);
    }
  }
}
