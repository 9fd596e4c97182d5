/*
 * Supplies the property inspector with the rows for a create-table workflow node and routes edits
 * to them back to the node. The constructor reads the node spec of the single selected element,
 * inserts one Property per setting at the positions fixed by RowIndex, and then lets the base
 * class add the common rows. getValueAt answers each inspector column from the row's Property.
 * setValueAt stores complex values in the row and forwards them to the inspected node.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class CreateTableNodePropertyModel    extends AbstractNodePropertyModel {
    ////////////////////////// inner class ////////////////////
    protected static class Groups {
        /**
         * One shared group, so every node-specific row added by the constructor appears under the
         * same heading in the inspector.
         */
        public static final PropertyGroupImpl CUSTOM_BUILD = new PropertyGroupImpl(PreferencesLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPECS"));
    }

    ////////////////////////// ROWS INDEX  ///////////////////////
    private static int PROPERTY_START_INDEX = getInitialIndex();

    /**
     * Row positions in declaration order, evaluated top to bottom when the interface is first
     * used. If getInitialIndex() returned 3, CACHE_SETTINGS would be 3, SQL_EXPRESSION 12, NAME 13
     * and COMMENT 14. Adding a constant shifts every later row, so the constructor's insert order
     * and the row list in setValueAt must be kept in step with it.
     */
    interface RowIndex {
        int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        int INPUT_COLUMNS = PROPERTY_START_INDEX++;
        int TABLE_SPEC = PROPERTY_START_INDEX++;
        
        int ATTR_ALIAS_CHANGED = PROPERTY_START_INDEX++;
        
        int ATTR_KEY = PROPERTY_START_INDEX++;
        int ATTR_INDEX = PROPERTY_START_INDEX++;
        
        int AUTO_SPEC = PROPERTY_START_INDEX++;
        int IS_TABLE = PROPERTY_START_INDEX++;
        int TABLE_NAME = PROPERTY_START_INDEX++;
        int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        int NAME = PROPERTY_START_INDEX++;
        int COMMENT = PROPERTY_START_INDEX++;
    }

    /////////////////// ABSTRACT METHODS IMPLEMENTATION //////////
    @Override
    protected int getRowIndexforNAME() {
        // The name and comment rows take the last two slots, after SQL_EXPRESSION, so they follow
        // all node-specific rows.
        return RowIndex.NAME;
    }

    @Override
    protected int getRowIndexforCOMMENT() {
        return RowIndex.COMMENT;
    }

    public CreateTableNodePropertyModel(Context context) {
        super(context);

        Element[] selectedElements = context.getSelection();
        // With more than one element selected, the model keeps only the rows the superclass built
        // and adds none of its own.
        if ((selectedElements != null) && (selectedElements.length > 1)) {
            return;
        }

        // The selected element's data is expected to be a WorkflowNodeInspectorElement; the cast
        // throws otherwise.
        WorkflowNodeInspectorElement wle =
            (WorkflowNodeInspectorElement)selectedElements[0].getData();
        // Each row below is built with this spec's name.
        NodeType nodeSpec = wle.getNode().getData();

        List<Property> properties = getRows();

        Property property = null;

        //////// Cache Settings //////////
        property =
            new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
                         nodeSpec.getName(),
                         PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
                         Groups.CUSTOM_BUILD);

        // List.add(int, E) inserts at a position and throws when the index exceeds the current
        // size, so the rows are added in ascending RowIndex order. Swapping two of these blocks
        // would put rows at positions that no longer match their constants.
        properties.add(RowIndex.CACHE_SETTINGS, property);

        //////// Columns //////////
        property =
                new Property(CreateTableNode.INPUT_COLUMNS, TablePIPropertyLrb.get("PI_PROFILE_NODE_COLUMNS_GROUP_DATA"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_PROFILE_NODE_COLUMNS_GROUP_DATA_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.INPUT_COLUMNS, property);

        property =
                new Property(CreateTableNode.TABLE_SPEC, TablePIPropertyLrb.get("PI_PROFILE_NODE_COLUMNS_SPEC_DATA"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_PROFILE_NODE_COLUMNS_SPEC_DATA_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.TABLE_SPEC, property);

        property =
                new Property("attrTableAliasChange", TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN_CHANGED"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN_CHANGED_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.ATTR_ALIAS_CHANGED, property);

        property =
                new Property("attrKey", TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.ATTR_KEY, property);

        property =
                new Property("attrIndex", TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.ATTR_INDEX, property);

        property =
                new Property("autoSpec", TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.AUTO_SPEC, property);

        property =
                new Property("isTable", TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.IS_TABLE, property);

        property =
                new Property("tableName", TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME"),
                             nodeSpec.getName(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.TABLE_NAME, property);

        property =
                new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"),
                             nodeSpec.getName(), PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"),
                             Groups.CUSTOM_BUILD);
        properties.add(RowIndex.SQL_EXPRESSION, property);

        // Called after the node-specific rows, so any rows it adds come after SQL_EXPRESSION.
        addCommonProperties(nodeSpec, properties);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Property property = (Property)getRows().get(rowIndex);

        Object[] columns = getColumnMapping();

        Object ret = null;

        // Out-of-range column indexes yield DOES_NOT_EXIST instead of reaching the column array.
        if ((rowIndex < 0) || (rowIndex >= getRowCount()) || (columnIndex < 0) ||
            (columnIndex >= columns.length)) {
            return PropertyModel.DOES_NOT_EXIST;
        }
        Object columnID = columns[columnIndex];

        // Column IDs are matched by reference against the PropertyModel constants. COLUMN_ID and
        // COLUMN_NAME both give the row's id, and COLUMN_DISPLAY_VALUE and COLUMN_VALUE both give
        // its stored value.
        if (columnID == PropertyModel.COLUMN_ID) {
            ret = property.getId();
        } else if (columnID == PropertyModel.COLUMN_GROUP) {
            ret = property.getGroup();
        } else if (columnID == PropertyModel.COLUMN_DISPLAY_NAME) {
            ret = property.getDisplayName();
        } else if (columnID == PropertyModel.COLUMN_DISPLAY_VALUE) {
            ret = property.getValue();
        } else if (columnID == PropertyModel.COLUMN_DESCRIPTION) {
            ret = property.getDescription();
        } else if (columnID == PropertyModel.COLUMN_NAME) {
            ret = property.getId();
        } else if (columnID == PropertyModel.COLUMN_VALUE) {
            ret = property.getValue();
        } else if (columnID == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
            // A new editor factory is built on each request, bound to this row and the model's
            // context.
            ret = new PropertyEditorFactory2(property, getContext());
        } else if (columnID == PropertyModel.COLUMN_IS_WRITABLE) {
            ret = isCellEditable(rowIndex, columnIndex);
        } else if (columnID == PropertyModel.COLUMN_IS_HIDDEN) {
            ret = Boolean.valueOf(false);
        } else if (columnID == IdePropertyModel.COLUMN_HELP) {
            // Every row of this model points to the same help topic.
            ret = "createtable_node_pi";
        } else {
            // Columns not handled above report DOES_NOT_EXIST.
            ret = PropertyModel.DOES_NOT_EXIST;
        }

        return ret;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        Object[] columns = getColumnMapping();

        Object colID = columns[colIndex];

        List<Property> properties = getRows();

        // Only writes to the ID column of node-specific rows are handled here; the name and
        // comment rows and every other column fall through to the superclass.
        if (colID == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement element = _workflowNodeInspectorElement;
            if ( (rowIndex == RowIndex.INPUT_COLUMNS) || (rowIndex == RowIndex.TABLE_SPEC) ||
                 (rowIndex == RowIndex.ATTR_ALIAS_CHANGED) || (rowIndex == RowIndex.ATTR_KEY)||
                 (rowIndex == RowIndex.AUTO_SPEC) || (rowIndex == RowIndex.IS_TABLE)||
                 (rowIndex == RowIndex.TABLE_NAME) || (rowIndex == RowIndex.ATTR_INDEX)||
                 (rowIndex == RowIndex.SQL_EXPRESSION) ||
                 (rowIndex == RowIndex.CACHE_SETTINGS)) {
                // For these rows the value must be a ComplexProperty, or the cast throws. Its data
                // is copied into the row first, so getValueAt then returns the new value. After
                // that, the whole object is passed to the inspected element to update the node.
                ComplexProperty customObj = (ComplexProperty)value;
                Property key = properties.get(rowIndex);
                key.setValue(customObj.getData());
                element.updateNode(customObj);
            } else {
                super.setValueAt(value, rowIndex, colIndex);
            }
        } else
            super.setValueAt(value, rowIndex, colIndex);
    }
}
