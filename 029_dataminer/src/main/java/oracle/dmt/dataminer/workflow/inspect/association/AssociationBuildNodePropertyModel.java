/*
 * Supplies the property inspector rows for an association build node. Unless several elements are
 * selected, the constructor inserts nine node-specific rows at positions fixed by the RowIndex
 * counter: model list changes, algorithm settings, case ids, item id, item value, rerun marking,
 * annotation, model name and use-for-output. It then adds the common rows. getValueAt answers
 * column queries from the stored Property rows, and setValueAt sends edits of any of the nine rows
 * to the inspected node element as ComplexProperty updates.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import java.util.List;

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

public class AssociationBuildNodePropertyModel
  extends AbstractNodePropertyModel
{
  /** This index specifies the first row at which node-specific properties appear in the property list. */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * The counter hands out consecutive indices in declaration order. For example, if
   * getInitialIndex() returned 2, MODEL_ADDED_REMOVED would be 2, MODEL_USEFOROUTPUT 10, NAME 11
   * and COMMENT 12. The counter is private to this class, so the apply-text model numbers its rows
   * independently.
   */
  interface RowIndex
  {
    static final int MODEL_ADDED_REMOVED = PROPERTY_START_INDEX++;
    static final int ALGORITHM_SETTINGS = PROPERTY_START_INDEX++;
    static final int CASE_IDS = PROPERTY_START_INDEX++;
    static final int ITEM_ID = PROPERTY_START_INDEX++;
    static final int ITEM_VALUE = PROPERTY_START_INDEX++;
	static final int MODELS_RERUN = PROPERTY_START_INDEX++;
    static final int MODEL_ANNOTATION = PROPERTY_START_INDEX++;
	static final int MODEL_NAME = PROPERTY_START_INDEX++;
	static final int MODEL_USEFOROUTPUT = PROPERTY_START_INDEX++;
    static final int NAME = PROPERTY_START_INDEX++;
    static final int COMMENT = PROPERTY_START_INDEX++;
  }
  

  /**
   * Reports the NAME slot, which follows the nine node-specific rows, so the base class places the
   * common name row there.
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
     * All nine node-specific rows share this group, labelled from the preferences resource bundle.
     */
    public static final PropertyGroupImpl CUSTOM_BUILD = new PropertyGroupImpl(
        PreferencesLrb.get("PI_BUILD_NODE_GROUP_BUILD_TITLE"));
  }
  

  public AssociationBuildNodePropertyModel(Context context)
  {
    super(context);
    
    // no node-specific properties for a multiple selection
    Element[] selection = context.getSelection();
    // With several elements selected, only the rows built by the base constructor remain.
    if ((selection != null) && (selection.length > 1))
    {
      return;
    }
  
    // The node data is taken from the first selected element, which must wrap a
    // WorkflowNodeInspectorElement.
    NodeType nodeType = ((WorkflowNodeInspectorElement) selection[0].getData()).getNode().getData();

    List rows = this.getRows();

    Property p = null;
    
    p = new Property("modelAddedorRemoved", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL") , 
      nodeType.getName(), 
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL_DESCRIPTION"), Groups.CUSTOM_BUILD);
    // Rows are inserted in ascending RowIndex order. Each List.add(index, element) therefore lands
    // exactly at its constant. Inserting out of order would shift rows that were already placed.
    rows.add(RowIndex.MODEL_ADDED_REMOVED, p);
    
    p = new Property("algTreeSettings",
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"), 
        nodeType.getName(), 
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM_DESCRIPTION"), 
        Groups.CUSTOM_BUILD);
    rows.add(RowIndex.ALGORITHM_SETTINGS, p);

    p = new Property("caseAttributes", 
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), 
      nodeType.getName(),
      PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_DESCRIPTION"), Groups.CUSTOM_BUILD);
    rows.add(RowIndex.CASE_IDS, p);

    p = new Property("ITEM_ID", 
      PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_ID"), 
      nodeType.getName(),
      PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_ID_DESCRIPTION"), Groups.CUSTOM_BUILD);
    rows.add(RowIndex.ITEM_ID, p);
    
    p = new Property("ITEM_VALUE", 
        PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_VALUE"), 
        nodeType.getName(),
        PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_VALUE_DESCRIPTION"), Groups.CUSTOM_BUILD);
      rows.add(RowIndex.ITEM_VALUE, p);

    p = new Property("modelsRerun", 
    PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"),
      nodeType.getName(), 
      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODELS_RERUN, p);
    
    p = new Property("modelAnnotation", 
    PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"),
    nodeType.getName(), 
    PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION_DESCRIPTION"), Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_ANNOTATION, p);

    p = new Property("modelName", 
    PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"),
    nodeType.getName(), 
    PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME_DESCRIPTION"), Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_NAME, p);

    p = new Property("modelUseForOutput", 
    PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"),
    nodeType.getName(), 
    PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"), Groups.CUSTOM_BUILD);
    rows.add(RowIndex.MODEL_USEFOROUTPUT, p);

    // The common rows come last, after MODEL_USEFOROUTPUT.
    this.addCommonProperties(nodeType, rows);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Property row = (Property) getRows().get(rowIndex);
    // DOES_NOT_EXIST is the answer for out-of-range indices and for any column mapping not matched
    // below.
    Object value = DOES_NOT_EXIST;
    Object[] columns = getColumnMapping();
    
    if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= columns.length)
      return value;
    
    Object mappingIndex = columns[columnIndex];

    // Column mappings are matched by object identity against the base-class constants.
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
      // COLUMN_NAME duplicates COLUMN_ID, and COLUMN_VALUE duplicates COLUMN_DISPLAY_VALUE.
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
      // No row of this model is ever reported as hidden.
      value = Boolean.valueOf(false);
    }
    else if (mappingIndex == IdePropertyModel.COLUMN_HELP)
    {
      // Fixed help topic id for the association build node inspector page.
      value = "association_build_node_pi";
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
      
      // All nine node-specific rows go through the ComplexProperty path, but only for the
      // COLUMN_ID mapping. Name, comment and other rows fall through to the base class.
      if ((rowIndex == RowIndex.MODEL_ADDED_REMOVED)
          || (rowIndex == RowIndex.ALGORITHM_SETTINGS)
          || (rowIndex == RowIndex.CASE_IDS) 
          || (rowIndex == RowIndex.MODELS_RERUN)
          || (rowIndex == RowIndex.MODEL_ANNOTATION)
          || (rowIndex == RowIndex.MODEL_NAME)
          || (rowIndex == RowIndex.MODEL_USEFOROUTPUT)
          || (rowIndex == RowIndex.ITEM_ID)
          || (rowIndex == RowIndex.ITEM_VALUE) 
          )
      {
        // The value must be a ComplexProperty here, or the cast throws ClassCastException.
        ComplexProperty cp = (ComplexProperty) value;
        ((Property) rows.get(rowIndex)).setValue(value);
        // Unlike the apply-text model, the row stores the ComplexProperty itself rather than its
        // data, and the node element is then updated with the same object.
        workflowNodeInspectorElement.updateNode(cp);
      }
      else
        super.setValueAt(value, rowIndex, columnIndex);
    }
    else
      super.setValueAt(value, rowIndex, columnIndex);
  }
  
}
