/*
 * Builds the property inspector rows for a model details workflow node and maps each row to the
 * inspector's columns. The constructor reads the single selected node and inserts four
 * node-specific rows (models, output columns, cache settings, SQL expression) at fixed positions
 * from RowIndex. It then appends the shared name and comment rows. getValueAt answers the
 * inspector's column queries from each row's fields, and setValueAt stores edits into both the row
 * and the underlying node through the inspector element held by the base class.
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

public class ModelDetailsNodePropertyModel extends AbstractNodePropertyModel
{
    
  /**
   * Row positions come from post-incrementing the outer class's counter, so they are consecutive
   * from getInitialIndex(): if that returns 5, models is 5, output columns 6, cache 7, SQL 8, name
   * 9 and comment 10.
   */
  public interface RowIndex
  {
    int MODEL_DETAILS_MODELS = PROPERTY_START_INDEX++;
    int MODEL_DETAILS_OUTPUT_COLUMNS = PROPERTY_START_INDEX++;
    int CACHE_SETTINGS = PROPERTY_START_INDEX++;
    int SQL_EXPRESSION = PROPERTY_START_INDEX++;
    int NAME = PROPERTY_START_INDEX++;
    int COMMENT = PROPERTY_START_INDEX++;
  }
  
  /**
   * Each group is built once in the static block with a localized title; the SQL expression row
   * reuses the models group rather than having its own.
   */
  protected static class Groups
  {
	public static final PropertyGroupImpl CUSTOM_MODELS;
	public static final PropertyGroupImpl CUSTOM_OUTPUT_COLUMNS;
	public static final PropertyGroupImpl CUSTOM_CACHE;
	
	static {
        CUSTOM_MODELS = new PropertyGroupImpl(PreferencesLrb.get("PI_MODEL_DETAILS_NODE_MODELS_GROUP_TITLE"));
        CUSTOM_OUTPUT_COLUMNS = new PropertyGroupImpl(PreferencesLrb.get("PI_MODEL_DETAILS_NODE_OUTPUT_GROUP_TITLE"));
        CUSTOM_CACHE = new PropertyGroupImpl(PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
	}
  }

  /**
   * Lets the base class place the shared name row at this subclass's slot; the comment override
   * below does the same for the comment row.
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
   * Starting counter read by RowIndex; it is incremented once per RowIndex constant when that
   * interface is first used.
   */
  private static  int PROPERTY_START_INDEX=AbstractNodePropertyModel.getInitialIndex();
  public ModelDetailsNodePropertyModel(Context context)
  {
    super(context);
    Element[]  selection =context.getSelection();
    // With more than one node selected, no node-specific rows are added.
    if(selection!=null && selection.length>1)
      return;
    // Each of the four rows below starts with the node's name as its value.
    WorkflowNodeInspectorElement ie=(WorkflowNodeInspectorElement)selection[0].getData();
    NodeType data=ie.getNode().getData();
    List rows = getRows();   
    Property mdlprop = new Property("modelDetailsModels", PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODELS"), 
                                    data.getName(), PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODELS_DESCRIPTION"), 
                                    Groups.CUSTOM_MODELS);

    // Rows are inserted at their RowIndex positions in ascending order, so each lands where
    // getValueAt and setValueAt expect it; reordering these add calls would shift rows off their
    // indices.
    rows.add(RowIndex.MODEL_DETAILS_MODELS, mdlprop);

    Property ooprop = new Property("modelDetailsOutputColumns", PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_COLUMNS"), 
                                   data.getName(), PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_COLUMNS_DESCRIPTION"), 
                                   Groups.CUSTOM_OUTPUT_COLUMNS);

    rows.add(RowIndex.MODEL_DETAILS_OUTPUT_COLUMNS, ooprop);

    Property csprop = new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"), 
                                   data.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"), 
                                   Groups.CUSTOM_CACHE);

    rows.add(RowIndex.CACHE_SETTINGS, csprop);

    Property sqlprop = new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), 
                                   data.getName(), PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), 
                                   Groups.CUSTOM_MODELS);
    
    rows.add(RowIndex.SQL_EXPRESSION, sqlprop);
    
    // Adds the shared name and comment rows last, after the slots before them exist.
    addCommonProperties(data, rows);     
  }
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Property property = (Property)getRows().get(rowIndex);
    Object[] columnMapping = getColumnMapping();
    Object value = null;
    // Column indices outside the mapping answer DOES_NOT_EXIST instead of a value.
    if ((rowIndex < 0) || (rowIndex >= getRowCount()) || (columnIndex < 0) || (columnIndex >= columnMapping.length)) {
      return PropertyModel.DOES_NOT_EXIST;
    }

    Object column = columnMapping[columnIndex];

    // ID and NAME both return the property id, and DISPLAY_VALUE and VALUE both return the stored
    // value.
    if (column == PropertyModel.COLUMN_ID)
      value = property.id;
    else if (column == PropertyModel.COLUMN_GROUP)
      value = property.group;
    else if (column == PropertyModel.COLUMN_DISPLAY_NAME)
      value = property.displayName;
    else if (column == PropertyModel.COLUMN_DISPLAY_VALUE)
      value = property.value;
    else if (column == PropertyModel.COLUMN_DESCRIPTION)
      value = property.description;
    else if (column == PropertyModel.COLUMN_NAME)
      value = property.id;
    else if (column == PropertyModel.COLUMN_VALUE)
      value = property.value;
    else if (column == PropertyModel.COLUMN_EDITOR_FACTORY_2)
      value = new PropertyEditorFactory2(property, getContext());
    else if (column == PropertyModel.COLUMN_IS_WRITABLE) {
      value = Boolean.valueOf(isCellEditable(rowIndex, columnIndex));
    }
    else if (column == PropertyModel.COLUMN_IS_HIDDEN)
      value = Boolean.valueOf(false);
    else if (column == IdePropertyModel.COLUMN_HELP)
      value = "model_details_node_pi";
    else {
      value = PropertyModel.DOES_NOT_EXIST;
    }
    return value;
  }
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // The base class handles the edit first; the branches below act only when the edited column is
    // the id column, and name and comment rows are left to the base class.
    super.setValueAt(aValue, rowIndex, columnIndex);
    Object column = getColumnMapping()[columnIndex];
    List l = getRows();
    if (column == PropertyModel.COLUMN_ID) {
      WorkflowNodeInspectorElement ie = this._workflowNodeInspectorElement;
      if (rowIndex == RowIndex.MODEL_DETAILS_MODELS) {
        ((Property)l.get(rowIndex)).value = aValue;
        // The node is updated under the same key as the row id, keeping the inspector row and the
        // node in step.
        ie.updateNode("modelDetailsModels", aValue);
      }
      else if (rowIndex == RowIndex.MODEL_DETAILS_OUTPUT_COLUMNS) {
        ((Property)l.get(rowIndex)).value = aValue;
        ie.updateNode("modelDetailsOutputColumns", aValue);
      }
      else if (rowIndex == RowIndex.CACHE_SETTINGS) {
        // Cache settings arrive as a ComplexProperty: the row keeps only its data while the node
        // receives the whole object.
        ComplexProperty pp = (ComplexProperty)aValue;
        ((Property)l.get(rowIndex)).value = pp.getData();
        ie.updateNode(pp);
      }
      else if (rowIndex == RowIndex.SQL_EXPRESSION) {
        ((Property)l.get(rowIndex)).value = aValue;
        ie.updateNode("SQL_EXPRESSION", aValue);
      }
    }
  }

}
