/*
 * Builds the property-inspector rows for a selected transformation node and routes edits of those
 * rows back to the node. The constructor reads the single selected inspector element and creates
 * nine rows that share one group and start with the node's name as their value. It inserts each
 * row at a fixed slot from RowIndex, then appends the common name and comment rows. getValueAt
 * answers column queries by matching the column key. setValueAt turns a ComplexProperty written to
 * one of the nine rows into a new row value plus a node update, and passes every other write to
 * the base model.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.profile.ProfileGroupPIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class TransformNodePropertyModel extends AbstractNodePropertyModel {

    /**
     * Seeded from the base model's first free row slot and advanced once per RowIndex constant, so
     * after RowIndex is initialised it holds one past COMMENT.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();

    /**
     * These constants are not compile-time constants, so they are assigned in declaration order
     * when RowIndex is first initialised; with a starting index of 0, SOURCE_COLUMNS is 0,
     * SAMPLE_SETTINGS is 5 and COMMENT is 10. Reordering these lines changes every later slot, and
     * the constructor's adds must then follow the new ascending order.
     */
    interface RowIndex {
        // the index of the first property relative
        // to the other in a general PI
        static final int SOURCE_COLUMNS = PROPERTY_START_INDEX++;
        static final int EDIT_COLUMN = PROPERTY_START_INDEX++;
        static final int ADD_COLUMNS = PROPERTY_START_INDEX++;
        static final int REMOVE_COLUMNS = PROPERTY_START_INDEX++;
        static final int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        static final int SAMPLE_SETTINGS = PROPERTY_START_INDEX++;
        static final int DATAPROFILE_SETTINGS = PROPERTY_START_INDEX++;
        static final int OUTPUT_STATE = PROPERTY_START_INDEX++;
        static final int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        static final int NAME = PROPERTY_START_INDEX++;
        static final int COMMENT = PROPERTY_START_INDEX++;
    }
    
    /**
     * Static accessor for the data-profile row slot; the histogram panel passes it as the row
     * index when it submits new bin counts.
     */
    public static int getDataProfileSetingsID(){
        return RowIndex.DATAPROFILE_SETTINGS;
    }
    
    /**
     * Places the name row directly after the nine transformation rows.
     */
    @Override
    protected int getRowIndexforNAME(){
        return RowIndex.NAME;
    }
    
    /**
     * Places the comment row last, one slot after the name row.
     */
    @Override
    protected int getRowIndexforCOMMENT(){
        return RowIndex.COMMENT;
    }
    
    protected static class Groups {
        /**
         * One static group instance shared by all nine transformation rows, so each of them
         * reports the same group object from getValueAt.
         */
        static public final PropertyGroupImpl TRANSFORMS_GROUP = new PropertyGroupImpl(PreferencesLrb.get("PI_TRANSFORM_NODE_GROUP_COLUMNS"));
    }
    public TransformNodePropertyModel(Context context) {
        super(context);
        // A null or empty selection array is rejected by this check, so elements[0] below is
        // always present.
        Element[] elements = context.getSelection();
        // no rows are built unless exactly one object is selected
        if (null == elements || elements.length != 1) {
            return;
        }
        // get the node
        WorkflowNodeInspectorElement selectedElement =
            (WorkflowNodeInspectorElement)elements[0].getData();
        // The selection's data is cast to WorkflowNodeInspectorElement, and its node is expected
        // to hold NodeType data; that node's name becomes the starting value of every row below.
        NodeType node = selectedElement.getNode().getData();
        // List.add(index, row) inserts and shifts later entries, so the adds below must run in
        // ascending RowIndex order, and the list must already hold SOURCE_COLUMNS entries for each
        // row to land on its constant; an index beyond the current size throws
        // IndexOutOfBoundsException.
        List _rows = getRows();
        Property property_source = new Property("sourceColumns",
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_GROUP_COLUMNS_SOURCE_COLUMNS"),
                                        node.getName(),
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_GROUP_COLUMNS_SOURCE_COLUMNS_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        
        _rows.add(RowIndex.SOURCE_COLUMNS, property_source); 
        
        Property property = new Property("editColumn",
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                                        node.getName(),
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.EDIT_COLUMN, property);
        Property addproperty = new Property("addColumns",
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_ADD_COLUMNS"),
                                        node.getName(),
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_ADD_COLUMNS_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.ADD_COLUMNS, addproperty);
        Property deleteproperty = new Property("removeColumns",
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_REMOVE_COLUMNS"),
                                        node.getName(),
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_REMOVE_COLUMNS_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.REMOVE_COLUMNS, deleteproperty);
        
        // Cache settings take their strings from the general PropertyLrb bundle rather than the
        // transformation bundle.
        Property cacheSettingsProperty = new Property("CACHE_SETTINGS",
                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
                                        node.getName(),
                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.CACHE_SETTINGS, cacheSettingsProperty);
        
        Property sampleSizeProperty = new Property("sampleSize",
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_SAMPLE_SIZE_CHANGED"),
                                        node.getName(),
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.SAMPLE_SETTINGS, sampleSizeProperty); 
        
        // Uses TransformationNode.DATAPROFILE_SETTINGS as the id, the same id the histogram panel
        // puts on the ComplexProperty it sends.
        Property dataProfileSettingsProperty = new Property(TransformationNode.DATAPROFILE_SETTINGS,
                                        ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA"),
                                        node.getName(),
                                        ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.DATAPROFILE_SETTINGS, dataProfileSettingsProperty);
        
        Property outputSettingsProperty = new Property("outputState",
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_OUTPUT"),
                                        node.getName(),
                                        TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_OUTPUT_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        _rows.add(RowIndex.OUTPUT_STATE, outputSettingsProperty);
        
        Property SQLProperty = new Property("SQL_EXPRESSION",
                                        PropertyLrb.get("PI_SQL_EXPRESSION"),
                                        node.getName(),
                                        PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"),
                                        Groups.TRANSFORMS_GROUP);
        
        _rows.add(RowIndex.SQL_EXPRESSION, SQLProperty);
        
        // add Name and Comment.
        addCommonProperties(node, _rows);
    }
    
    /**
     * Answers one cell by its column key. For example, a column mapped to COLUMN_DISPLAY_NAME
     * returns the bundle label, while COLUMN_VALUE and COLUMN_DISPLAY_VALUE both return the
     * current value, which starts as the node name.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
          Property prop = (Property)getRows().get(rowIndex);
          Object[] mapping = getColumnMapping();
          Object result = null;
          if (rowIndex >= 0 && rowIndex < getRowCount() &&
              columnIndex >= 0 && columnIndex < mapping.length) {
              // Column keys are compared by reference against the PropertyModel constants, so only
              // those exact objects match; any other key falls through to DOES_NOT_EXIST.
              Object mapped = mapping[columnIndex];
              if (mapped == PropertyModel.COLUMN_ID) {
                  result = prop.getId();
              } else if (mapped == PropertyModel.COLUMN_GROUP) {
                  result = prop.getGroup();
              } else if (mapped == PropertyModel.COLUMN_DISPLAY_NAME) {
                  result = prop.getDisplayName();
              } else if (mapped == PropertyModel.COLUMN_DISPLAY_VALUE) {
                  result = prop.getValue();
              } else if (mapped == PropertyModel.COLUMN_DESCRIPTION) {
                  result = prop.getDescription();
              } else if (mapped == PropertyModel.COLUMN_NAME) {
                  // the property id is used as the name
                  result = prop.getId();
              } else if (mapped == PropertyModel.COLUMN_VALUE) {
                  result = prop.getValue();
              } else if (mapped == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
                  // A new editor factory is built on every query, bound to this row and to the
                  // model's context.
                  result = new PropertyEditorFactory2(prop, getContext());
              } else if (mapped == PropertyModel.COLUMN_IS_WRITABLE) {
                  // Writability is delegated to isCellEditable for the same cell, and rows are
                  // never reported as hidden.
                  result = isCellEditable(rowIndex, columnIndex);
              } else if (mapped == PropertyModel.COLUMN_IS_HIDDEN) {
                  result = false;
              } else if (mapped == IdePropertyModel.COLUMN_HELP){
                  // Every row reports the same fixed help topic id, returned at once rather than
                  // through result.
                  return "datasource_node_pi";
              } else {
                  result = PropertyModel.DOES_NOT_EXIST;
              }
              return result;
          }
          // Unless we know for sure that the property exists, we return
          // DOES_NOT_EXIST to indicate any custom properties are not available.
          return PropertyModel.DOES_NOT_EXIST;
      }
    /**
     * Only COLUMN_ID writes to the nine transformation rows are handled here; the name row, the
     * comment row and every other column go to the base implementation.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Object mapping = getColumnMapping()[columnIndex];
        List rows = getRows();
        if (mapping == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement workflowNodePeer = _workflowNodeInspectorElement;
            if (rowIndex == RowIndex.SOURCE_COLUMNS ||
                rowIndex == RowIndex.EDIT_COLUMN ||
                rowIndex == RowIndex.ADD_COLUMNS ||
                rowIndex == RowIndex.REMOVE_COLUMNS ||
                rowIndex == RowIndex.SQL_EXPRESSION ||
                rowIndex == RowIndex.DATAPROFILE_SETTINGS ||
                rowIndex == RowIndex.OUTPUT_STATE ||
                rowIndex == RowIndex.SAMPLE_SETTINGS || 
                rowIndex == RowIndex.CACHE_SETTINGS) {
                // aValue must be a ComplexProperty for these rows; any other type throws
                // ClassCastException.
                ComplexProperty updatingProperty = (ComplexProperty)aValue;
                Property property = (Property)rows.get(rowIndex);
                // The row's cached value is replaced with the property's data before the node is
                // updated, so later getValueAt calls return the new data.
                property.setValue(updatingProperty.getData());
                // Pushes the change to the workflow node through the inspector element held by the
                // base model.
                workflowNodePeer.updateNode(updatingProperty);
            } else {
                super.setValueAt(aValue, rowIndex, columnIndex);
            }
        } else
            super.setValueAt(aValue, rowIndex, columnIndex);
    }
}
