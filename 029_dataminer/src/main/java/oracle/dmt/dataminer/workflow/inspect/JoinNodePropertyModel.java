/*
 * Builds the inspector rows for a single selected join node and handles reads and writes of those
 * rows. The constructor inserts six join-specific properties at the positions fixed by RowIndex,
 * each in a group from Groups, and then calls addCommonProperties. getValueAt maps a column id to
 * a field of the row's Property. setValueAt stores a ComplexProperty for the join rows and pushes
 * it to the inspected node, and leaves every other row and column to the superclass.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

/**
 * Property model for a Join node.
 */
public class JoinNodePropertyModel extends AbstractNodePropertyModel
{
  /**
   * Counter shared with RowIndex: it starts at the superclass's initial index and is incremented
   * once for each RowIndex field as those fields are initialized.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * Row indices
   */
  public interface RowIndex
  {
    /**
     * Indices are handed out in declaration order from PROPERTY_START_INDEX, so if it starts at 5,
     * JOIN_KEY_NODES is 5, NAME is 11 and COMMENT is 12; reordering or inserting a field shifts
     * every later index.
     */
    int JOIN_KEY_NODES = PROPERTY_START_INDEX++;
    int JOIN_KEY_COLUMNS = PROPERTY_START_INDEX++;
    int JOIN_OUTPUT_COLUMNS = PROPERTY_START_INDEX++;
    int JOIN_FILTER = PROPERTY_START_INDEX++;
    int CACHE_SETTINGS = PROPERTY_START_INDEX++;
    int SQL_EXPRESSION = PROPERTY_START_INDEX++;
    int NAME = PROPERTY_START_INDEX++;
    int COMMENT = PROPERTY_START_INDEX++;
  }

  /**
   * Tells the superclass where the name row sits, just after the six join rows.
   */
  @Override
  protected int getRowIndexforNAME()
  {
    return RowIndex.NAME;
  }

  @Override
  protected int getRowIndexforCOMMENT()
  {
    return RowIndex.COMMENT;
  }

  /**
   * Property groups
   */
  protected static class Groups
  {
    /**
     * CUSTOM_NODE and CUSTOM_KEY are separate group objects built from the same title key, so they
     * show the same title.
     */
    public static final PropertyGroupImpl CUSTOM_NODE = new PropertyGroupImpl(PreferencesLrb.get("PI_JOIN_NODE_KEY_GROUP_TITLE"));
    public static final PropertyGroupImpl CUSTOM_KEY = new PropertyGroupImpl(PreferencesLrb.get("PI_JOIN_NODE_KEY_GROUP_TITLE"));
    public static final PropertyGroupImpl CUSTOM_OUTPUT = new PropertyGroupImpl(PreferencesLrb.get("PI_JOIN_NODE_OUTPUT_GROUP_TITLE"));
    public static final PropertyGroupImpl CUSTOM_FILTER = new PropertyGroupImpl(PreferencesLrb.get("PI_JOIN_NODE_FILTER_GROUP_TITLE"));
    public static final PropertyGroupImpl CUSTOM_CACHE = new PropertyGroupImpl(PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
  }

  /**
   * @see AbstractNodePropertyModel#AbstractNodePropertyModel
   */
  public JoinNodePropertyModel(Context context)
  {
    super(context);

    // prevent this from running for multiple selections.
    Element[] f_selection = context.getSelection();
    // With more than one element selected, the constructor stops after the superclass setup and
    // adds no join rows.
    if (f_selection != null && f_selection.length > 1)
    {
      return;
    }

    // Only the first selected element is read; its data must be a WorkflowNodeInspectorElement,
    // and its node's name becomes the initial value of each row below.
    WorkflowNodeInspectorElement workflowNodeInspectorElement = (WorkflowNodeInspectorElement) f_selection[0].getData();
    NodeType data = workflowNodeInspectorElement.getNode().getData();
    List<Property> props = getRows();
    Property joinkeynodes = new Property("joinKeyNodes", //$NON-NLS-1$
      PropertyLrb.get("PI_JOIN_GROUP_KEY_COLUMNS"), //$NON-NLS-1$
      data.getName(),
      PropertyLrb.get("PI_JOIN_GROUP_KEY_COLUMNS_DESCRIPTION"), //$NON-NLS-1$
      Groups.CUSTOM_NODE);
    // Rows are inserted in ascending RowIndex order so each add lands at its own index; List.add
    // at an index shifts later entries, so a different order would misplace rows.
    props.add(RowIndex.JOIN_KEY_NODES, joinkeynodes);
    Property joinkeyColumns = new Property("joinKeyColumns", //$NON-NLS-1$
      PropertyLrb.get("PI_JOIN_GROUP_KEY_COLUMNS"), //$NON-NLS-1$
      data.getName(),
      PropertyLrb.get("PI_JOIN_GROUP_KEY_COLUMNS_DESCRIPTION"), //$NON-NLS-1$
      Groups.CUSTOM_KEY);
    props.add(RowIndex.JOIN_KEY_COLUMNS, joinkeyColumns);

    Property joinOutputColumns = new Property("joinOutputColumns", //$NON-NLS-1$
      PropertyLrb.get("PI_JOIN_GROUP_OUTPUT_COLUMNS"), //$NON-NLS-1$
      data.getName(),
      PropertyLrb.get("PI_JOIN_GROUP_OUTPUT_COLUMNS_DESCRIPTION"), //$NON-NLS-1$
      Groups.CUSTOM_OUTPUT);
    props.add(RowIndex.JOIN_OUTPUT_COLUMNS, joinOutputColumns);

    Property joinFilter = new Property("joinFilter", //$NON-NLS-1$
      PropertyLrb.get("PI_JOIN_GROUP_FILTER"), //$NON-NLS-1$
      data.getName(),
      PropertyLrb.get("PI_JOIN_GROUP_FILTER_DESCRIPTION"), //$NON-NLS-1$
      Groups.CUSTOM_FILTER);
    props.add(RowIndex.JOIN_FILTER, joinFilter);

    Property cache = new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"), //$NON-NLS-1$
      data.getName(),
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),//$NON-NLS-1$
      Groups.CUSTOM_CACHE);
    props.add(RowIndex.CACHE_SETTINGS, cache);

    Property sqlExpressions = new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), //$NON-NLS-1$
      data.getName(),
      PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"),//$NON-NLS-1$
      Groups.CUSTOM_OUTPUT);
    // The SQL expression row is placed in the output group, alongside the output columns row.
    props.add(RowIndex.SQL_EXPRESSION, sqlExpressions);
    addCommonProperties(data, props);
  }

  /**
   * @see PropertyModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(
    int row,
    int column)
  {
    Property prop = (Property) getRows().get(row);
    Object[] f_columnMapping = getColumnMapping();
    if (row < 0
      || row >= getRowCount()
      || column < 0
      || column >= f_columnMapping.length)
    {
      return DOES_NOT_EXIST;
    }

    Object value;
    // The column index is turned into a column id, which is compared by identity with the model's
    // column constants below.
    Object columnId = f_columnMapping[column];

    // COLUMN_ID and COLUMN_NAME both return the property id, and COLUMN_DISPLAY_VALUE and
    // COLUMN_VALUE both return its value.
    if (columnId == COLUMN_ID)
    {
      value = prop.id;
    }
    else if (columnId == COLUMN_GROUP)
    {
      value = prop.group;
    }
    else if (columnId == COLUMN_DISPLAY_NAME)
    {
      value = prop.displayName;
    }
    else if (columnId == COLUMN_DISPLAY_VALUE)
    {
      value = prop.value;
    }
    else if (columnId == COLUMN_DESCRIPTION)
    {
      value = prop.description;
    }
    else if (columnId == COLUMN_NAME)
    {
      value = prop.id;
    }
    else if (columnId == COLUMN_VALUE)
    {
      value = prop.value;
    }
    else if (columnId == PropertyModel.COLUMN_EDITOR_FACTORY_2)
    {
      // A new editor factory is made on each call, wrapping this row's Property and the model's
      // context.
      value = new PropertyEditorFactory2(prop, getContext());
    }
    else if (columnId == COLUMN_IS_WRITABLE)
    {
      value = this.isCellEditable(row, column);
    }
    else if (columnId == COLUMN_IS_HIDDEN)
    {
      // No row of this model is ever reported as hidden.
      value = false;
    }
    else if (columnId == IdePropertyModel.COLUMN_HELP)
    {
      // Every row returns the same help id.
      value = "join_pi";
    }
    else
    {
      // A column id not listed above reads as DOES_NOT_EXIST, the same result as an out-of-range
      // row or column.
      value = DOES_NOT_EXIST;
    }
    return value;
  }

  /**
   * @see PropertyModel#setValueAt(Object, int, int)
   */
  @Override
  public void setValueAt(
    Object aValue,
    int row,
    int column)
  {
    Object columnId = getColumnMapping()[column];
    List<Property> rows = getRows();
    if (columnId == COLUMN_ID)
    {
      WorkflowNodeInspectorElement node = _workflowNodeInspectorElement;
      // Only writes through COLUMN_ID to one of the six join rows are handled here; the name and
      // comment rows, any other row and any other column go to the superclass.
      if (row == RowIndex.JOIN_KEY_NODES
        || row == RowIndex.JOIN_KEY_COLUMNS
        || row == RowIndex.JOIN_OUTPUT_COLUMNS
        || row == RowIndex.JOIN_FILTER
        || row == RowIndex.SQL_EXPRESSION
        || row == RowIndex.CACHE_SETTINGS)
      {
        // The value must be a ComplexProperty; its data replaces the row's value so later reads
        // return it, and the whole property is then passed to the inspected node so the node is
        // updated too.
        ComplexProperty newProps = (ComplexProperty) aValue;
        rows.get(row).setValue(newProps.getData());
        node.updateNode((ComplexProperty) aValue);
      }
      else
      {
        super.setValueAt(aValue, row, column);
      }
    }
    else
    {
      super.setValueAt(aValue, row, column);
    }
  }
}
