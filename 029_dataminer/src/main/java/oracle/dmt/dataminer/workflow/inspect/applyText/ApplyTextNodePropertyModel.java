/*
 * Supplies the property inspector rows for an apply-text workflow node. Unless several elements
 * are selected, the constructor reads the node data from the selected inspector element, inserts
 * four node-specific rows at positions fixed by the RowIndex counter, and then adds the common
 * rows. getValueAt answers the inspector's column queries from the stored Property rows.
 * setValueAt pushes edits of the four node-specific rows into the inspected node element as
 * ComplexProperty updates and passes every other edit to the base class.
 */
package oracle.dmt.dataminer.workflow.inspect.applyText;

import java.util.List;

import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class ApplyTextNodePropertyModel
  extends AbstractNodePropertyModel
{
  /** This index specifies the first row at which node-specific properties appear in the property list. */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * Each constant takes the current counter value and then increments it, so the rows are
   * consecutive in declaration order. For example, if getInitialIndex() returned 3, CACHE_SETTINGS
   * would be 3, SQL_EXPRESSION 6, NAME 7 and COMMENT 8. The counter is a private static of this
   * class, so other node models keep their own numbering.
   */
  public static interface RowIndex
  {
    public static final int CACHE_SETTINGS = PROPERTY_START_INDEX++;
    public static final int SAMPLE_SETTINGS = PROPERTY_START_INDEX++;
    public static final int OUTPUT_STATE = PROPERTY_START_INDEX++;
    public static final int SQL_EXPRESSION = PROPERTY_START_INDEX++;
    public static final int NAME = PROPERTY_START_INDEX++;
    public static final int COMMENT = PROPERTY_START_INDEX++;

  }

  /**
   * Tells the base class where the NAME and COMMENT rows sit, just after the four node-specific
   * rows.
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

  protected static class Groups
  {
    /**
     * All four node-specific rows share this one group, so the inspector shows them together under
     * a single heading.
     */
    public static final PropertyGroupImpl APPLYTEXT_GROUP = new PropertyGroupImpl(PreferencesLrb.get("PI_TRANSFORM_NODE_GROUP_COLUMNS")); 
  }
  
  public ApplyTextNodePropertyModel(Context context)
  {
    super(context);
        
    // no node-specific properties for a multiple selection
    Element[] selection = context.getSelection();
    // When several elements are selected, the model keeps only the rows the base constructor set
    // up and adds nothing node-specific.
    if ((selection != null) && (selection.length > 1))
    {
      return;
    }

    // The node data comes from the first selected element, which must wrap a
    // WorkflowNodeInspectorElement for this cast to succeed.
    NodeType nodeType = ((WorkflowNodeInspectorElement) selection[0].getData()).getNode().getData();
    List rows = getRows();

    Property p = new Property("CACHE_SETTINGS", 
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
      nodeType.getName(),
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"), Groups.APPLYTEXT_GROUP);

    // List.add(index, element) inserts at that position and shifts later rows along. Adding in
    // ascending RowIndex order therefore leaves each row at its constant's value. If any index
    // were larger than the list's current size, the call would throw IndexOutOfBoundsException.
    rows.add(RowIndex.CACHE_SETTINGS, p);
    p = new Property("sampleSize", 
      BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED"),
      nodeType.getName(),
      BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION"), Groups.APPLYTEXT_GROUP);
    rows.add(RowIndex.SAMPLE_SETTINGS, p);
    p = new Property("outputState", 
      BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_OUTPUT"),
      nodeType.getName(),
      BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_OUTPUT_DESCRIPTION"), Groups.APPLYTEXT_GROUP);
    rows.add(RowIndex.OUTPUT_STATE, p);

    p = new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"),
      nodeType.getName(),
      PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), Groups.APPLYTEXT_GROUP);

    rows.add(RowIndex.SQL_EXPRESSION, p);
    
    // The common rows are added after the node-specific ones, so they land in the slots that
    // follow SQL_EXPRESSION.
    addCommonProperties(nodeType, rows);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Property row = (Property) getRows().get(rowIndex);
    // DOES_NOT_EXIST is returned both for out-of-range indices and for column mappings that no
    // branch below recognises.
    Object value = DOES_NOT_EXIST;
    Object[] columns = getColumnMapping();
    
    if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= columns.length)
      return value;
    
    Object mappingIndex = columns[columnIndex];

    // Mapping objects are compared by identity, so the value returned by getColumnMapping() must
    // be the same object as the base-class constant.
    if (mappingIndex == COLUMN_ID)
    {
      value = row.getId();
    }
    else if (mappingIndex == COLUMN_GROUP)
    {
      value = row.getGroup();
    }
    else if (mappingIndex == COLUMN_DISPLAY_NAME)
    {
      value = row.getDisplayName();
    }
    else if (mappingIndex == COLUMN_DISPLAY_VALUE)
    {
      value = row.getValue();
    }
    else if (mappingIndex == COLUMN_DESCRIPTION)
    {
      value = row.getDescription();
    }
    else if (mappingIndex == COLUMN_NAME)
    {
      // COLUMN_NAME and COLUMN_ID both return the row id, and COLUMN_VALUE and
      // COLUMN_DISPLAY_VALUE both return the raw value.
      value = row.getId();
    }
    else if (mappingIndex == COLUMN_VALUE)
    {
      value = row.getValue();
    }
    else if (mappingIndex == COLUMN_EDITOR_FACTORY_2)
    {
      value = new PropertyEditorFactory2(row, getContext());
    }
    else if (mappingIndex == COLUMN_IS_WRITABLE)
    {
      value = Boolean.valueOf(isCellEditable(rowIndex, columnIndex));
    }
    else if (mappingIndex == COLUMN_IS_HIDDEN)
    {
      // None of these rows is ever hidden.
      value = Boolean.valueOf(false);
    }
    else if (mappingIndex == IdePropertyModel.COLUMN_HELP)
    {
      // Fixed help topic id for the apply-text node inspector page.
      value = "applytext_node_pi";
    }

    return value;
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    Object mappingIndex = getColumnMapping()[columnIndex];
    List rows = getRows();
    if (mappingIndex == COLUMN_ID)
    {
      WorkflowNodeInspectorElement workflowNodeInspectorElement = _workflowNodeInspectorElement;      
      
      // Only the four node-specific rows are handled here, and only for the COLUMN_ID mapping. The
      // name, comment and other rows keep the base-class behaviour.
      if ((rowIndex == RowIndex.SQL_EXPRESSION)
          || (rowIndex == RowIndex.OUTPUT_STATE) 
          || (rowIndex == RowIndex.SAMPLE_SETTINGS)
          || (rowIndex == RowIndex.CACHE_SETTINGS) )
      {
        // For these rows the edited value must be a ComplexProperty; any other type throws
        // ClassCastException.
        ComplexProperty cp = (ComplexProperty) value;
        Property prop = (Property) rows.get(rowIndex);
        // The row caches the property's inner data, while the node element receives the whole
        // ComplexProperty.
        prop.setValue(cp.getData());
        workflowNodeInspectorElement.updateNode(cp);
      }
      else
        super.setValueAt(value, rowIndex, columnIndex);
    }
    else
      super.setValueAt(value, rowIndex, columnIndex);
  }
}
