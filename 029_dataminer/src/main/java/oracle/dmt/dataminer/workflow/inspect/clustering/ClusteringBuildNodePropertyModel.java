/*
 * Builds the inspector row model for a clustering build node and routes edits back to the node.
 * The constructor reads the single selected element and adds eight build rows, each holding the
 * node's name as its value. It then calls addCommonProperties. RowIndex fixes each row's position.
 * getValueAt answers inspector column queries for a row. setValueAt stores complex values for the
 * build rows and pushes them to the node, and it leaves everything else to the superclass.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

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

public class ClusteringBuildNodePropertyModel
  extends AbstractNodePropertyModel {
  /**
   * Each constant takes the next value of PROPERTY_START_INDEX, so the declaration order is the
   * row order. If getInitialIndex() returned 4, MODEL_ADDED_REMOVED would be 4,
   * MINING_ATTRIBUTE_SETTINGS 11, NAME 12 and COMMENT 13. Inserting or reordering a constant
   * shifts every row after it.
   */
  interface RowIndex {
    public static final int MODEL_ADDED_REMOVED =
      PROPERTY_START_INDEX++;
    public static final int ALGORITHM_SETTINGS =
      PROPERTY_START_INDEX++;
    public static final int CASE_IDS =
      PROPERTY_START_INDEX++;
    public static final int MODELS_RERUN =
      PROPERTY_START_INDEX++;
    public static final int MODEL_ANNOTATION =
      PROPERTY_START_INDEX++;
    public static final int MODEL_NAME =
      PROPERTY_START_INDEX++;
    public static final int MODEL_USEFOROUTPUT =
      PROPERTY_START_INDEX++;
    public static final int MINING_ATTRIBUTE_SETTINGS =
      PROPERTY_START_INDEX++;
    public static final int NAME =
      PROPERTY_START_INDEX++;
    public static final int COMMENT =
      PROPERTY_START_INDEX++;
  }
  /**
   * Reports NAME's slot, which comes just after the eight build rows.
   */
  @Override protected int getRowIndexforNAME() {
    return RowIndex.NAME;
  }
  @Override protected int getRowIndexforCOMMENT() {
    return RowIndex.COMMENT;
  }
  /**
   * Shared counter that RowIndex consumes during its one-time initialisation. Once that has run,
   * the counter stands ten past the initial index.
   */
  private static int PROPERTY_START_INDEX = AbstractNodePropertyModel.getInitialIndex();

  /**
   * A single group titled from PreferencesLrb, shared by all eight build rows so they display
   * together.
   */
  protected static class Groups {
    public static final PropertyGroupImpl CUSTOM_BUILD =
      new PropertyGroupImpl(PreferencesLrb.get("PI_BUILD_NODE_GROUP_BUILD_TITLE"));
  }


  /**
   * If the selection is not exactly one element, the constructor returns after the superclass
   * setup and adds no build rows.
   */
  public ClusteringBuildNodePropertyModel(Context Context) {
    super(Context);
    Element[] selectedElements = Context.getSelection();
    if ( selectedElements == null || selectedElements.length != 1 )
      return;
    // Assumes the selected element's data is a WorkflowNodeInspectorElement; any other type throws
    // ClassCastException.
    WorkflowNodeInspectorElement ssie =
      (WorkflowNodeInspectorElement)selectedElements[0].getData();
    NodeType nodeData = ssie.getNode().getData();

    List rows = getRows();
    Property property =
      new Property("modelAddedorRemoved",
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL"),
                   nodeData.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    // Rows are inserted at their RowIndex slots one after another in ascending order, so each add
    // lands at the list position it names.
    rows.add(RowIndex.MODEL_ADDED_REMOVED, property);
    property =
        new Property("algTreeSettings",
                     PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
                     nodeData.getName(),
                     PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM_DESCRIPTION"),
                     Groups.CUSTOM_BUILD);
    rows.add(RowIndex.ALGORITHM_SETTINGS, property);
    property = new Property("caseAttributes",
                            PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"),
                            nodeData.getName(),
                            PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_DESCRIPTION"),
                            Groups.CUSTOM_BUILD);
    rows.add(RowIndex.CASE_IDS, property);
    // This row uses the same key for its display name and its description.
    property = new Property("modelsRerun",
                       PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"),
                       nodeData.getName(),
                       PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"),
                       Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODELS_RERUN, property);
    property = new Property("modelAnnotation",
                            PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"),
                            nodeData.getName(),
                            PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION_DESCRIPTION"),
                            Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_ANNOTATION, property);
    property = new Property("modelName",
                            PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"),
                            nodeData.getName(),
                            PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME_DESCRIPTION"),
                            Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_NAME, property);
    property =
        new Property("modelUseForOutput", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"),
                     nodeData.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"),
                     Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_USEFOROUTPUT, property);
    property =
        new Property("miningAttributeSettings",                      
                     PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE"),
                     nodeData.getName(),
                     PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE_DESCRIPTION"),
                     Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MINING_ATTRIBUTE_SETTINGS, property);
    

    // Called last so that the common rows follow the build rows.
    addCommonProperties(nodeData, rows);
  }

  /**
   * Out-of-range row or column indexes yield DOES_NOT_EXIST instead of an exception. Columns are
   * matched by identity with the PropertyModel constants. ID and NAME both return the row id, and
   * DISPLAY_VALUE and VALUE both return the stored value.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
      List rows = getRows();
      Object[] colMapping = getColumnMapping();

      if (rowIndex < 0 || rowIndex >= getRowCount() ||
          columnIndex < 0 || columnIndex >= colMapping.length) {
          return PropertyModel.DOES_NOT_EXIST;
      }
      Property row = (Property) rows.get(rowIndex);

      Object col = colMapping[columnIndex];
      if (col == PropertyModel.COLUMN_ID) {
          return row.getId();
      } else if (col == PropertyModel.COLUMN_GROUP) {
          return row.getGroup();
      } else if (col == PropertyModel.COLUMN_DISPLAY_NAME) {
          return row.getDisplayName();
      } else if (col == PropertyModel.COLUMN_DISPLAY_VALUE) {
          return row.getValue();
      } else if (col == PropertyModel.COLUMN_DESCRIPTION) {
          return row.getDescription();
      } else if (col == PropertyModel.COLUMN_NAME) {
          return row.getId();
      } else if (col == PropertyModel.COLUMN_VALUE) {
          return row.getValue();
      } else if (col == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
    	  // A new editor factory is built on every query, bound to this row and the current
    	  // context.
    	  return new PropertyEditorFactory2(row, getContext());
      } else if (col == PropertyModel.COLUMN_IS_WRITABLE) {
          return isCellEditable(rowIndex, columnIndex);
      } else if (col == PropertyModel.COLUMN_IS_HIDDEN) {
          return Boolean.FALSE;
      } else if (col == IdePropertyModel.COLUMN_HELP) {
          // Help topic id shared by every row of this model.
          return "clustering_node_pi";
      }
      return PropertyModel.DOES_NOT_EXIST;
  }
  /**
   * columnIndex must lie inside the column mapping, since, unlike getValueAt, there is no range
   * check here. Only ID-column writes to the eight build rows are handled locally.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      Object col = getColumnMapping()[columnIndex];
      List rows = getRows();
      if (col == PropertyModel.COLUMN_ID) {
          // Reads the inherited inspector element that owns the node being edited.
          WorkflowNodeInspectorElement workflowNodeInspectorElement =
                                                   _workflowNodeInspectorElement;
          if (rowIndex == RowIndex.MODEL_ADDED_REMOVED ||
              rowIndex == RowIndex.MINING_ATTRIBUTE_SETTINGS ||
              rowIndex == RowIndex.ALGORITHM_SETTINGS ||
              rowIndex == RowIndex.CASE_IDS ||
              rowIndex == RowIndex.MODELS_RERUN ||
              rowIndex == RowIndex.MODEL_ANNOTATION ||
              rowIndex == RowIndex.MODEL_NAME ||
              rowIndex == RowIndex.MODEL_USEFOROUTPUT){
              // For these rows the value must be a ComplexProperty, or the cast throws. The row
              // keeps the new value, and updateNode then applies it to the workflow node.
              ComplexProperty complexProperty = (ComplexProperty)aValue;
              Property trainingRow = (Property)rows.get(rowIndex);
              trainingRow.setValue(aValue);
              workflowNodeInspectorElement.updateNode(complexProperty);
          } else
              super.setValueAt(aValue, rowIndex, columnIndex);
      } else
          super.setValueAt(aValue, rowIndex, columnIndex);
  }

   
}
