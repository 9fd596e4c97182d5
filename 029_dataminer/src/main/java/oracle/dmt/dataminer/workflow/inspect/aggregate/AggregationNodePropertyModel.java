/*
 * Builds the inspector property table for one selected aggregation workflow node. The constructor
 * reads the node data from the selected inspector element, inserts five custom rows at the
 * RowIndex positions, then adds the common rows. getValueAt turns a row and a column-mapping entry
 * into one attribute of that row's Property. setValueAt catches id-column writes for the five
 * custom rows, stores the ComplexProperty data in the row and pushes it to the node element; any
 * other write goes to the superclass.
 */
package oracle.dmt.dataminer.workflow.inspect.aggregate;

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

public class AggregationNodePropertyModel extends AbstractNodePropertyModel {

  /**
   * Counter seeded from getInitialIndex(); the RowIndex constants take consecutive values from it.
   * With an initial index of 3, CACHE_SETTINGS is 3 and COMMENT is 9.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * Declaration order fixes the row order. NAME and COMMENT follow the five custom rows and are
   * reported to the superclass through the two overrides below.
   */
  interface RowIndex {
    final int CACHE_SETTINGS = PROPERTY_START_INDEX++;

    final int SOURCE_COLUMNS = PROPERTY_START_INDEX++;
    final int AUTO_SPEC = PROPERTY_START_INDEX++;
    final int MAIN_GROUP_BY = PROPERTY_START_INDEX++;
    final int SQL_EXPRESSION = PROPERTY_START_INDEX++;

    final int NAME = PROPERTY_START_INDEX++;
    final int COMMENT = PROPERTY_START_INDEX++;
  }

  @Override
  protected int getRowIndexforNAME() {
    return RowIndex.NAME;
  }

  @Override
  protected int getRowIndexforCOMMENT() {
    return RowIndex.COMMENT;
  }

  protected static class Groups {
    public static final PropertyGroupImpl CUSTOM_BUILD =
      new PropertyGroupImpl(PreferencesLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS"));
  }

  public AggregationNodePropertyModel(Context ctx) {
    super(ctx);

    Element[] elements = ctx.getSelection();
    // With no selection, or more than one element selected, the constructor stops here and adds no
    // custom rows.
    if (elements == null || elements.length != 1) {
      return;
    }

    Element element = elements[0];
    WorkflowNodeInspectorElement inspectorElement =
      (WorkflowNodeInspectorElement)element.getData();
    NodeType nodeType = inspectorElement.getNode().getData();

    // The list returned here is modified in place, so the inserts below change the model's rows.
    List<Property> prps = getRows();

    // Each custom row starts with the node name as its value; an edit replaces it with
    // ComplexProperty data.
    Property autoAlgorithm =
      new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
                   nodeType.getName(),
                   PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    // List.add at an index throws unless the index is at most the list size. These inserts
    // therefore rely on the list holding getInitialIndex() entries, and they run in ascending
    // order so each index is free in turn.
    prps.add(RowIndex.CACHE_SETTINGS, autoAlgorithm);

    Property targetColumns =
      new Property("sourceColumns", AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS"),
                   nodeType.getName(),
                   AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    prps.add(RowIndex.SOURCE_COLUMNS, targetColumns);

    Property autoSpec =
      new Property("autoSpec", AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_AUTO_REMOVE"),
                   nodeType.getName(),
                   AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_GROUP_COLUMNS_AUTO_REMOVE_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    prps.add(RowIndex.AUTO_SPEC, autoSpec);

    Property mainGroupBy =
      new Property("mainGroupBy", AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_MAIN_GROUP_BY"),
                   nodeType.getName(),
                   AggregationPIPropertyLrb.get("PI_AGGREGATION_NODE_MAIN_GROUP_BY_DESCRIPTION"),
                   Groups.CUSTOM_BUILD);
    prps.add(RowIndex.MAIN_GROUP_BY, mainGroupBy);

    Property sqlExpression =
      new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), nodeType.getName(),
                   PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), Groups.CUSTOM_BUILD);
    prps.add(RowIndex.SQL_EXPRESSION, sqlExpression);

    addCommonProperties(nodeType, prps);

  }

  @Override
  public Object getValueAt(int row, int column) {
    Property prop = null;

    // and also handled: row = -1,
    // column = -1
    Object[] columnMapping = getColumnMapping();
    Object columnToHandle = null;
    // An out-of-range row or column, including -1, yields DOES_NOT_EXIST instead of an index
    // exception.
    if (row < 0 || row >= getRowCount() || column < 0 || column >= columnMapping.length) {

      return PropertyModel.DOES_NOT_EXIST;
    }

    prop = (Property)getRows().get(row);

    columnToHandle = columnMapping[column];
    Object result = null;
    // Column keys are compared by identity. COLUMN_ID and COLUMN_NAME both return the id, and the
    // display value and value columns both return the raw value.
    if (columnToHandle == PropertyModel.COLUMN_ID) {
      result = prop.getId();
    }
    else if (columnToHandle == PropertyModel.COLUMN_GROUP) {
      result = prop.getGroup();
    }
    else if (columnToHandle == PropertyModel.COLUMN_DISPLAY_NAME) {
      result = prop.getDisplayName();
    }
    else if (columnToHandle == PropertyModel.COLUMN_DISPLAY_VALUE) {
      result = prop.getValue();
    }
    else if (columnToHandle == PropertyModel.COLUMN_DESCRIPTION) {
      result = prop.getDescription();
    }
    else if (columnToHandle == PropertyModel.COLUMN_NAME) {
      result = prop.getId();
    }
    else if (columnToHandle == PropertyModel.COLUMN_VALUE) {
      result = prop.getValue();
    }
    else if (columnToHandle == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
      // Builds a new editor factory on every call, bound to this row's property and the inspector
      // context.
      result = new PropertyEditorFactory2(prop, getContext());
    }
    else if (columnToHandle == PropertyModel.COLUMN_IS_WRITABLE) {
      result = Boolean.valueOf(isCellEditable(row, column));
    }
    else if (columnToHandle == PropertyModel.COLUMN_IS_HIDDEN) {
      result = Boolean.valueOf(false);
    }
    else if (columnToHandle == IdePropertyModel.COLUMN_HELP) {
      // Help topic id shown for every row of this node.
      result = "aggregation_node_pi";
    }
    else {
      result = PropertyModel.DOES_NOT_EXIST;
    }

    return result;
  }

  /**
   * setValueAt() method handles the value change events.
   * 
   * @param value
   * @param row
   * @param column
   */
  @Override
  public void setValueAt(Object value, int row, int column) {

    // Unlike getValueAt, no bounds check is made here, so the column must be a valid index into
    // the mapping.
    Object columnToHandle = getColumnMapping()[column];
    List<Property> props = getRows();
    if (columnToHandle == PropertyModel.COLUMN_ID) {

      WorkflowNodeInspectorElement element = _workflowNodeInspectorElement;
      // Id-column writes to these five rows must carry a ComplexProperty; any other value type
      // throws ClassCastException at the cast.
      if (row == RowIndex.AUTO_SPEC || row == RowIndex.MAIN_GROUP_BY ||
          row == RowIndex.SOURCE_COLUMNS || row == RowIndex.SQL_EXPRESSION ||
          row == RowIndex.CACHE_SETTINGS) {

        ComplexProperty complexProperty = (ComplexProperty)value;

        Property property = props.get(row);
        // The row value is updated before the node, so later getValueAt calls return the new data.
        property.setValue(complexProperty.getData());

        element.updateNode(complexProperty);
      }
      else {
        super.setValueAt(value, row, column);
      }
    }
    else {
      super.setValueAt(value, row, column);
    }

  }


}
