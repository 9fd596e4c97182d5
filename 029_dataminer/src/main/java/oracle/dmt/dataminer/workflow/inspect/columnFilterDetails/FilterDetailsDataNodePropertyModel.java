/*
 * Property model behind the inspector for a filter details node. The constructor reads the single
 * selected diagram element and takes the node data from its inspector element. It then inserts
 * three rows (output specification, cache settings and SQL expression) at positions fixed by
 * RowIndex, and finally calls addCommonProperties. getValueAt answers the inspector's column
 * queries from those Property objects. setValueAt first lets the superclass run, then copies an
 * edited value into its row and pushes it to the node through the inspector element.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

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

public class FilterDetailsDataNodePropertyModel
  extends AbstractNodePropertyModel
{
  public FilterDetailsDataNodePropertyModel(Context ctx)
  {
    super(ctx);
    
    Element[] elements = ctx.getSelection();
    // With several elements selected, the model keeps whatever rows the superclass made and adds
    // none.
    if ((elements != null) && (elements.length > 1)) {
      return;
    }
    Element element = elements[0];
    
    // The selected element's data must be a WorkflowNodeInspectorElement, or the cast throws
    // ClassCastException.
    WorkflowNodeInspectorElement sdmhdl = (WorkflowNodeInspectorElement)element.getData();
    NodeType node = sdmhdl.getNode().getData();
    
    List<Property> properties = getRows();
    
    Property dataSpecificationGroupOutputProp = new Property(FILTER_DETAILS_DATA_SPECIFICATION, 
      PropertyLrb.get("PI_FILTER_DETAILS_GROUP_OUTPUT"), 
      node.getName(), 
      PropertyLrb.get("PI_FILTER_DETAILS_GROUP_OUTPUT_DESCRIPTION"), 
      Groups.CUSTOM_OUTPUT);
    // Inserting at an index needs the list to hold at least that many rows already, or add throws
    // IndexOutOfBoundsException. The three inserts run in ascending index order, so each lands
    // where RowIndex says.
    properties.add(RowIndex.FILTER_DETAILS_DATA_SPECIFICATION, dataSpecificationGroupOutputProp);
    
    // The value starts as the node name; setValueAt later replaces it with the data taken from a
    // ComplexProperty.
    Property cacheSetting = new Property("CACHE_SETTINGS", 
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"), 
      node.getName(), 
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"), 
      Groups.CUSTOM_CACHE);
    properties.add(RowIndex.CACHE_SETTINGS, cacheSetting);
    
    Property sqlExpression = new Property(
      "SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), 
      node.getName(), PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), 
      Groups.CUSTOM_OUTPUT);
    properties.add(RowIndex.SQL_EXPRESSION, sqlExpression);
    
    addCommonProperties(node, properties);
  }
  
  /**
   * Seeded from the superclass's initial index and then advanced by RowIndex as it assigns rows,
   * so it ends one past COMMENT.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();
  private static final String FILTER_DETAILS_DATA_SPECIFICATION = "FilterDetailsSpecification";
  
  /**
   * Each constant takes the next value of PROPERTY_START_INDEX, in declaration order, when the
   * interface is first initialized. With a start of 3, the rows are 3, 4, 5, 6 and 7. Reordering
   * these lines renumbers every row.
   */
  public static abstract interface RowIndex
  {
    public static final int FILTER_DETAILS_DATA_SPECIFICATION = FilterDetailsDataNodePropertyModel.PROPERTY_START_INDEX++;
    public static final int CACHE_SETTINGS = FilterDetailsDataNodePropertyModel.PROPERTY_START_INDEX++;
    public static final int SQL_EXPRESSION = FilterDetailsDataNodePropertyModel.PROPERTY_START_INDEX++;
    public static final int NAME = FilterDetailsDataNodePropertyModel.PROPERTY_START_INDEX++;
    public static final int COMMENT = FilterDetailsDataNodePropertyModel.PROPERTY_START_INDEX++;
  }
  
  /**
   * The output specification and SQL expression rows share CUSTOM_OUTPUT, and the cache settings
   * row sits alone in CUSTOM_CACHE. Both titles come from PreferencesLrb.
   */
  protected static class Groups
  {
    public static final PropertyGroupImpl CUSTOM_OUTPUT = new PropertyGroupImpl(
      PreferencesLrb.get("PI_COLUMN_FILTER_DETAILS_NODE_OUTPUT_GROUP_TITLE"));
    
    public static final PropertyGroupImpl CUSTOM_CACHE = new PropertyGroupImpl(
      PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
  }
  
  /**
   * Lets the superclass find the name row, which here follows the three node-specific rows.
   */
  protected int getRowIndexforNAME()
  {
    return RowIndex.NAME;
  }
  
  protected int getRowIndexforCOMMENT()
  {
    return RowIndex.COMMENT;
  }
  
  /**
   * Maps each inspector column identifier to a property attribute by reference comparison against
   * the PropertyModel constants. A column outside the range, or an unknown identifier, gives
   * DOES_NOT_EXIST.
   */
  public Object getValueAt(int row, int column)
  {
    List<Property> properties = getRows();
    Property prop = (Property)properties.get(row);
    Object[] columnIdentifiers = getColumnMapping();
    Object out = null;
    if ((row < 0) || (row >= getRowCount()) || (column < 0) || 
      (column >= columnIdentifiers.length))
    {
      out = PropertyModel.DOES_NOT_EXIST;
    }
    else
    {
      Object columnId = columnIdentifiers[column];
      // COLUMN_ID and COLUMN_NAME both give the id, and COLUMN_DISPLAY_VALUE and COLUMN_VALUE both
      // give the raw value.
      if (columnId == PropertyModel.COLUMN_ID) {
        out = prop.getId();
      } else if (columnId == PropertyModel.COLUMN_GROUP) {
        out = prop.getGroup();
      } else if (columnId == PropertyModel.COLUMN_DISPLAY_NAME) {
        out = prop.getDisplayName();
      } else if (columnId == PropertyModel.COLUMN_DISPLAY_VALUE) {
        out = prop.getValue();
      } else if (columnId == PropertyModel.COLUMN_DESCRIPTION) {
        out = prop.getDescription();
      } else if (columnId == PropertyModel.COLUMN_NAME) {
        out = prop.getId();
      } else if (columnId == PropertyModel.COLUMN_VALUE) {
        out = prop.getValue();
      } else if (columnId == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
        // Builds a new editor factory on each query, tied to this row's Property and the model's
        // context.
        out = new AbstractNodePropertyModel.PropertyEditorFactory2(prop, getContext());
      } else if (columnId == PropertyModel.COLUMN_IS_WRITABLE) {
        out = Boolean.valueOf(isCellEditable(row, column));
      } else if (columnId == PropertyModel.COLUMN_IS_HIDDEN) {
        // No row is reported as hidden by this method.
        out = Boolean.valueOf(false);
      } else if (columnId == IdePropertyModel.COLUMN_HELP) {
        // Every row shares the same help topic.
        out = "filter_details_node_pi";
      } else {
        out = PropertyModel.DOES_NOT_EXIST;
      }
    }
    return out;
  }
  
  public void setValueAt(Object value, int row, int column)
  {
    // The superclass handles the value first. The code below reacts only when the column at this
    // index maps to COLUMN_ID.
    super.setValueAt(value, row, column);
    Object columnId = getColumnMapping()[column];
    List<Property> properties = getRows();
    if (columnId == PropertyModel.COLUMN_ID)
    {
      WorkflowNodeInspectorElement element = _workflowNodeInspectorElement;
      if (row == RowIndex.FILTER_DETAILS_DATA_SPECIFICATION)
      {
        ((Property)properties.get(row)).setValue(value);
        // Stores the value in the row and forwards it to the node under the same key the row was
        // created with.
        element.updateNode("FilterDetailsSpecification", value);
      }
      else if (row == RowIndex.CACHE_SETTINGS)
      {
        // The cache row expects a ComplexProperty: the row keeps only its data, while the whole
        // object goes to the node. Any other type throws ClassCastException.
        ComplexProperty prop = (ComplexProperty)value;
        ((Property)properties.get(row)).setValue(prop.getData());
        element.updateNode(prop);
      }
      else if (row == RowIndex.SQL_EXPRESSION)
      {
        ((Property)properties.get(row)).setValue(value);
        // Uses the same SQL_EXPRESSION id as the row. Other rows, including name and comment, get
        // nothing beyond the superclass call.
        element.updateNode("SQL_EXPRESSION", value);
      }
    }
  }
}
