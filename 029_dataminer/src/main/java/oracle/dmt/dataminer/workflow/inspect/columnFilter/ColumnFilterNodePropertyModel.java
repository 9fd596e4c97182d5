/*
 * Builds the property inspector rows for one selected column filter workflow node and serves them
 * to the inspector grid. Row positions come from the RowIndex counter, and the constructor inserts
 * each Property at its position in that same order before calling addCommonProperties. getValueAt
 * answers each grid column for a row from its stored Property. setValueAt sends edits of the
 * filter-specific rows both to the stored Property and to the workflow node, and leaves the name
 * and comment rows to the base class.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilter;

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

/**
 * Extends the shared node property model, which supplies getRows, getColumnMapping, getContext and
 * the inspected element used below.
 */
public class ColumnFilterNodePropertyModel extends AbstractNodePropertyModel {
    /**
     * Running counter seeded from the base class's first free row index; RowIndex advances it once
     * per constant, so after RowIndex is initialized it holds the next unused index.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();

    /**
     * Each constant takes the counter's current value and then bumps it, so indices follow
     * declaration order: if the counter starts at 5, COLUMN_FILTER_ATTRIBUTES is 5,
     * COLUMN_FILTER_SETTINGS is 6 and COMMENT is 23. Reordering or inserting a constant shifts
     * every later row, and the add order in the constructor must change to match.
     */
    public interface RowIndex {
        int COLUMN_FILTER_ATTRIBUTES = PROPERTY_START_INDEX++;
        int COLUMN_FILTER_SETTINGS = PROPERTY_START_INDEX++;
        int AUTO_FILTERING = PROPERTY_START_INDEX++;
        int AUTO_REMOVE = PROPERTY_START_INDEX++;
        int ATTR_FILTERING = PROPERTY_START_INDEX++;
        int ATTR_OUTPUT = PROPERTY_START_INDEX++;
        int ATTR_OUTPUTS = PROPERTY_START_INDEX++;
        int NULL_PERCENT = PROPERTY_START_INDEX++;
        int UNIQUE_PERCENT = PROPERTY_START_INDEX++;
        int CONSTANT_PERCENT = PROPERTY_START_INDEX++;
        int TARGET = PROPERTY_START_INDEX++;
        int IMPORTANCE = PROPERTY_START_INDEX++;
        int RANK = PROPERTY_START_INDEX++;
        int SAMPLE_SIZE = PROPERTY_START_INDEX++;
        int AI_TABLE = PROPERTY_START_INDEX++;
        int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        int NAME = PROPERTY_START_INDEX++;
        int COMMENT = PROPERTY_START_INDEX++;
    }

    /**
     * Tells the base class where the name row lives; NAME and COMMENT are the last two indices,
     * after every filter-specific row.
     */
    @Override
    protected int getRowIndexforNAME() {
        return RowIndex.NAME;
    }

    @Override
    protected int getRowIndexforCOMMENT() {
        return RowIndex.COMMENT;
    }

    /**
     * Shared inspector groups with localized titles; each row built below is assigned one of these
     * as its group.
     */
    protected static class Groups {
        public static final PropertyGroupImpl CUSTOM_COLUMNS = new PropertyGroupImpl(PreferencesLrb.get("PI_COLUMN_FILTER_NODE_COLUMNS_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_FILTERS = new PropertyGroupImpl(PreferencesLrb.get("PI_COLUMN_FILTER_NODE_FILTERS_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_CACHE = new PropertyGroupImpl(PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_SAMPLE = new PropertyGroupImpl(PreferencesLrb.get("PI_SAMPLE_GROUP_TITLE"));
    }

    public ColumnFilterNodePropertyModel(Context context) {
        super(context);
        // No filter rows are built when the selection is null or holds more than one element,
        // leaving only what the base constructor set up.
        Element[] selelement = context.getSelection();
        if(selelement == null) {
            return;
        }
        if(selelement.length > 1) {
            return;
        }
        // The selected element's data must be a WorkflowNodeInspectorElement; its node's data
        // supplies the name passed to every row below.
        WorkflowNodeInspectorElement wie = (WorkflowNodeInspectorElement) selelement[0].getData();
        NodeType nodeData = wie.getNode().getData();
        // Each add(index, row) needs an index no larger than the list's current size, or List.add
        // throws IndexOutOfBoundsException, so rows are added in ascending RowIndex order.
        List properties = getRows();

        // ColumnFilterAttributes - Property Inspector Column Tab
        Property col = new Property("ColumnFilterAttributes", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        // Every row gets the node name as its third constructor argument; the id string is what
        // getValueAt reports for COLUMN_ID and COLUMN_NAME.
        properties.add(RowIndex.COLUMN_FILTER_ATTRIBUTES, col);

        // ColumnFilterSettings - Property Inspector Filter Tab
        Property set = new Property("ColumnFilterSettings", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_FILTER"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_FILTER_DESCRIPTION"),
                Groups.CUSTOM_FILTERS);
        properties.add(RowIndex.COLUMN_FILTER_SETTINGS, set);

        //---------------
        // initialize the properties
        //---------------

        // COLUMN_FILTER_OUTPUTS:autoFiltering
        Property autoFiltering = new Property("autoFiltering", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_AUTO_FILTERING"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_AUTO_FILTERING_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.AUTO_FILTERING, autoFiltering);

        // COLUMN_FILTER_OUTPUTS:autoRemoveAttrs
        Property autoRemoveAttrs = new Property("autoRemoveAttrs", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_AUTO_REMOVE_COLUMNS"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_AUTO_REMOVE_COLUMNS_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.AUTO_REMOVE, autoRemoveAttrs);

        // COLUMN_FILTER_OUTPUTS:attrFiltering
        Property attrFiltering = new Property("attrFiltering", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_FILTER_COLUMN_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.ATTR_FILTERING, attrFiltering);

        // COLUMN_FILTER_OUTPUTS:attrOutput
        Property attrOutput = new Property("attrOutput", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.ATTR_OUTPUT, attrOutput);

        // COLUMN_FILTER_OUTPUTS:attrOutputs
        Property attrOutputs = new Property("attrOutputs", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.ATTR_OUTPUTS, attrOutputs);

        // COLUMN_FILTER_SETTINGS:nullPercent
        Property nullPercent = new Property("nullPercent", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        // The threshold and ranking rows are grouped with the columns rows in CUSTOM_COLUMNS, not
        // in CUSTOM_FILTERS.
        properties.add(RowIndex.NULL_PERCENT, nullPercent);

        // COLUMN_FILTER_SETTINGS:uniquePercent
        Property uniquePercent = new Property("uniquePercent", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.UNIQUE_PERCENT, uniquePercent);

        // COLUMN_FILTER_SETTINGS:constantPercent
        Property constantPercent = new Property("constantPercent", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.CONSTANT_PERCENT, constantPercent);

        // COLUMN_FILTER_SETTINGS:target
        Property target = new Property("target", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.TARGET, target);

        // COLUMN_FILTER_SETTINGS:importance
        Property importance = new Property("importance", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.IMPORTANCE, importance);

        // COLUMN_FILTER_SETTINGS:rank
        Property rank = new Property("rank", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.RANK, rank);


        // COLUMN_FILTER_SETTINGS:sampleSize
        Property sampleSize = new Property("sampleSize", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.SAMPLE_SIZE, sampleSize);

        // COLUMN_FILTER_SETTINGS:AI_TABLE
        Property aiTable = new Property("AttrImportanceTable", ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE_CHANGED"), nodeData.getName(), ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_AI_TABLE_CHANGED_DESCRIPTION"),
                Groups.CUSTOM_COLUMNS);
        properties.add(RowIndex.AI_TABLE, aiTable);

        //---------------
        // initialize other useful settings
        //---------------

        // NODE_CACHE
        Property cacheSettings = new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"), nodeData.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"), Groups.CUSTOM_CACHE);
        // Cache settings is the only row in CUSTOM_CACHE, and its labels come from PropertyLrb
        // rather than the column filter bundle.
        properties.add(RowIndex.CACHE_SETTINGS, cacheSettings);

        // NODE_SQL_EXPRESSION
        Property sqlExpression = new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), nodeData.getName(), PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), Groups.CUSTOM_COLUMNS);
        // The SQL expression row also uses PropertyLrb labels but sits in the columns group.
        properties.add(RowIndex.SQL_EXPRESSION, sqlExpression);

        // Called last, once every index up to SQL_EXPRESSION is filled, so NAME and COMMENT are
        // the positions still open.
        addCommonProperties(nodeData, properties);

    }

    // method to show different renderers based on prop id !
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Property prop = (Property)getRows().get(rowIndex);

        // Maps the requested grid column index to a column id object; the ids are compared by
        // reference below.
        Object[] columnMapping = getColumnMapping();
        Object returnValue = null;
        // An out-of-range row or column index yields DOES_NOT_EXIST rather than a value.
        if ((rowIndex >= 0) && (rowIndex < getRowCount()) && (columnIndex >= 0) && (columnIndex < columnMapping.length)) {
            Object columnID = columnMapping[columnIndex];
            if (columnID == PropertyModel.COLUMN_ID) {
                returnValue = prop.getId();
            } else if (columnID == PropertyModel.COLUMN_GROUP) {
                returnValue = prop.getGroup();
            } else if (columnID == PropertyModel.COLUMN_DISPLAY_NAME) {
                returnValue = prop.getDisplayName();
            } else if (columnID == PropertyModel.COLUMN_DISPLAY_VALUE) {
                returnValue = prop.getValue();
            } else if (columnID == PropertyModel.COLUMN_DESCRIPTION) {
                returnValue = prop.getDescription();
            } else if (columnID == PropertyModel.COLUMN_NAME) {
                // COLUMN_NAME repeats the id and COLUMN_VALUE repeats the value, so paired columns
                // show the same data.
                returnValue = prop.getId();
            } else if (columnID == PropertyModel.COLUMN_VALUE) {
                returnValue = prop.getValue();
            } else if (columnID == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
                // Each call creates a fresh editor factory bound to this row's Property and the
                // model's context, so the editor can differ per property.
                returnValue = new PropertyEditorFactory2(prop, getContext());
            } else if (columnID == PropertyModel.COLUMN_IS_HIDDEN) {
                // No row is ever reported as hidden.
                returnValue = false;
            } else if (columnID == PropertyModel.COLUMN_IS_WRITABLE) {
                // Writability comes from isCellEditable for the same cell.
                returnValue = isCellEditable(rowIndex, columnIndex);
            } else if (columnID == IdePropertyModel.COLUMN_HELP) {
                // Every row points to the same help topic id.
                returnValue = "columnfilter_pi";
            } else {
                // Column ids not handled here are reported as absent rather than passed to the
                // base class.
                returnValue = PropertyModel.DOES_NOT_EXIST;
            }
        } else {
            returnValue = PropertyModel.DOES_NOT_EXIST;
        }
        return returnValue;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The column index is used unchecked, so an index outside the mapping throws
        // ArrayIndexOutOfBoundsException.
        Object[] columnMapping = getColumnMapping();
        Object columnID = columnMapping[column];

        List rows = getRows();
        if (columnID == PropertyModel.COLUMN_ID) {
            // Inherited element for the inspected node, used to push accepted edits back to the
            // workflow node.
            WorkflowNodeInspectorElement ie = this._workflowNodeInspectorElement;
            // Covers all 17 filter-specific rows, which is every RowIndex entry except NAME and
            // COMMENT.
            if (row == RowIndex.COLUMN_FILTER_ATTRIBUTES || row == RowIndex.COLUMN_FILTER_SETTINGS
             || row == RowIndex.AUTO_FILTERING || row == RowIndex.AUTO_REMOVE
             || row == RowIndex.ATTR_FILTERING || row == RowIndex.ATTR_OUTPUT || row == RowIndex.ATTR_OUTPUTS
             || row == RowIndex.NULL_PERCENT || row == RowIndex.UNIQUE_PERCENT || row == RowIndex.CONSTANT_PERCENT
             || row == RowIndex.TARGET ||row == RowIndex.IMPORTANCE || row == RowIndex.RANK
             || row == RowIndex.SAMPLE_SIZE || row == RowIndex.AI_TABLE
             || row == RowIndex.SQL_EXPRESSION || row == RowIndex.CACHE_SETTINGS) {
                // Values for these rows must be ComplexProperty instances; any other type fails
                // the cast.
                ComplexProperty cp = (ComplexProperty)value;
                Property prop = (Property)rows.get(row);
                // The row's stored value is updated first, so getValueAt returns the new data, and
                // then the node receives the full ComplexProperty.
                prop.setValue(cp.getData());

                ie.updateNode(cp);
            } else {
                // Name and comment edits use the base class's handling.
                super.setValueAt(value, row, column);
            }
        } else {
            // Edits to any column other than COLUMN_ID are left to the base class.
            super.setValueAt(value, row, column);
        }
    }
}
