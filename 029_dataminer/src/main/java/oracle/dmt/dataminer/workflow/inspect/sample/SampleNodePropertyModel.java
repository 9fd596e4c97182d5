/*
 * Builds the property-inspector rows for one selected sample node and reads and writes their
 * cells. The constructor inserts a sampling-settings row, a cache row and a SQL-expression row at
 * fixed positions, then appends the common name and comment rows. getValueAt maps each inspector
 * column id to a field of the row's Property. setValueAt handles writes to the ID column of the
 * three custom rows itself, storing the ComplexProperty data on the row and passing the
 * ComplexProperty to the node's inspector element; it hands every other write to the base model.
 */
package oracle.dmt.dataminer.workflow.inspect.sample;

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
 *
 * Sample node Property Inspector Model
 */
public class SampleNodePropertyModel extends AbstractNodePropertyModel {

    /**
     * Each RowIndex constant takes this counter's value and then increments it, so the constants
     * are consecutive in declaration order. If getInitialIndex() returns 3, SAMPLING_SETTINGS is
     * 3, CACHE_SETTINGS 4, SQL_EXPRESSION 5, NAME 6 and COMMENT 7.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();

    public static interface RowIndex {
        /**
         * The constructor calls rows.add(index, ...) with these values, and List.add throws if an
         * index exceeds the list's current size. Reordering these constants therefore changes both
         * where the rows appear and whether insertion succeeds.
         */
        public static final int SAMPLING_SETTINGS = PROPERTY_START_INDEX++;
        public static final int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        public static final int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        public static final int NAME = PROPERTY_START_INDEX++;
        public static final int COMMENT = PROPERTY_START_INDEX++;
    }
    
    /**
     * Gives the base model the name row's position, which follows the three custom rows.
     */
    protected int getRowIndexforNAME() {
      return RowIndex.NAME;
    }
      
    protected int getRowIndexforCOMMENT() {
      return RowIndex.COMMENT;
    }
 
    
    /**
     * Property Groups
     */
    protected static class Groups {
        /**
         * The SQL-expression row also uses this group, so it is shown beside the sampling settings
         * rather than in a group of its own.
         */
        public static final PropertyGroupImpl CUSTOM_SETTINGS =
            new PropertyGroupImpl(PreferencesLrb.get("PI_SAMPLE_NODE_SETTINGS_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_CACHE =
            new PropertyGroupImpl(PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
    }

    /**
     * Constructor
     *
     * @param context Current Context
     */
    public SampleNodePropertyModel(Context context) {
        super(context);
        
        Element[] elements = context.getSelection();
        // When more than one element is selected, no node rows are added and the row list stays as
        // the base constructor left it.
        if (elements != null && elements.length > 1) return;      
        
        Element element = elements[0];
        // The selected element's data must be a WorkflowNodeInspectorElement, or this cast throws
        // ClassCastException.
        WorkflowNodeInspectorElement ie =
            (WorkflowNodeInspectorElement)element.getData();
        NodeType sn = ie.getNode().getData();
        List rows = getRows();
        Property property = null;
        // The arguments are id, display name, initial value, description and group. Each custom
        // row's initial value is the node's name.
        property =
                new Property("SamplingSettings", SamplePIPropertyLrb.get("PI_SAMPLE_GROUP_SETTINGS"),
                             sn.getName(), SamplePIPropertyLrb.get("PI_SAMPLE_GROUP_SETTINGS_DESCRIPTION"),
                             Groups.CUSTOM_SETTINGS);
        rows.add(RowIndex.SAMPLING_SETTINGS, property);
        
        Property cacheProperty =
            new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
                         sn.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
                         Groups.CUSTOM_CACHE);
        rows.add(RowIndex.CACHE_SETTINGS, cacheProperty);
        
        property =
                new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), sn.getName(),
                             PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), Groups.CUSTOM_SETTINGS);
        rows.add(RowIndex.SQL_EXPRESSION, property);

        // The common rows go in after the three custom rows, which matches the NAME and COMMENT
        // indices.
        addCommonProperties(sn, rows);
    }

    /**
     *  Returns  the cell value at (<i>row, <i>column</i>.
     *
     * @param row which row
     * @param column which column
     * @return  the cell value at (<i>row, <i>column</i>.
     */
    public Object getValueAt(int row, int column) {
        Object return_value = null;
        Object[] cm = getColumnMapping();
        // An out-of-range row or column returns DOES_NOT_EXIST instead of throwing. For example,
        // with 5 rows, row 5 is rejected.
        if (row < 0 || row >= getRowCount() || column < 0 ||
            column >= cm.length)
            return PropertyModel.DOES_NOT_EXIST;
        Property property = (Property)getRows().get(row);
        Object column_id = cm[column];
        // Column ids are compared by identity. COLUMN_ID and COLUMN_NAME both give the id, and
        // COLUMN_DISPLAY_VALUE and COLUMN_VALUE both give the value.
        if (column_id == PropertyModel.COLUMN_ID) {
            return_value = property.getId();
        } else if (column_id == PropertyModel.COLUMN_GROUP) {
            return_value = property.getGroup();
        } else if (column_id == PropertyModel.COLUMN_DISPLAY_NAME) {
            return_value = property.getDisplayName();
        } else if (column_id == PropertyModel.COLUMN_DISPLAY_VALUE) {
            return_value = property.getValue();
        } else if (column_id == PropertyModel.COLUMN_DESCRIPTION) {
            return_value = property.getDescription();
        } else if (column_id == PropertyModel.COLUMN_NAME) {
            return_value = property.getId();
        } else if (column_id == PropertyModel.COLUMN_VALUE) {
            return_value = property.getValue();
        } else if (column_id == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
            // A new editor factory is built on every read, bound to this row's property and the
            // current context.
            return_value = new PropertyEditorFactory2(property, getContext());
        } else if (column_id == PropertyModel.COLUMN_IS_WRITABLE) {
            return_value = isCellEditable(row, column);
        } else if (column_id == PropertyModel.COLUMN_IS_HIDDEN) {
            return_value = false;
        } else if (column_id == IdePropertyModel.COLUMN_HELP) {
            return_value = "sample_node_pi";
        } else {
            return_value = PropertyModel.DOES_NOT_EXIST;
        }
        return return_value;
    }

    /**
     * Sets the current value at the cell defined by the specified row and column
     *
     * @param value New cell value
     * @param row which row
     * @param column which column
     */
    public void setValueAt(Object value, int row, int column) {
        // The column must be a valid index into the column mapping.
        Object column_id = getColumnMapping()[column];
        List<Property> rows = getRows();
        Property property = null;
        if (column_id == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement ie =_workflowNodeInspectorElement;
            // Only ID-column writes to the three custom rows reach this branch, and the value must
            // be a ComplexProperty.
            if (row == RowIndex.SAMPLING_SETTINGS ||
                    row == RowIndex.SQL_EXPRESSION || row == RowIndex.CACHE_SETTINGS) {
                ComplexProperty prop = (ComplexProperty)value;
                property = rows.get(row);
                // The row shows the new data first, and then the node is updated. The return keeps
                // the base model from handling the same write a second time.
                property.setValue(prop.getData());
                ie.updateNode(prop);
                return;
            }
        }
        super.setValueAt(value, row, column);
    }
}
