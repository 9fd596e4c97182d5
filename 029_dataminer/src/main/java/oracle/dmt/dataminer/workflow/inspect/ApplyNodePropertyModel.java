/*
 * Builds the inspector rows for an apply node: four rows for score output columns, supplemental
 * columns, cache settings and the SQL expression, followed by the shared name and comment rows.
 * getValueAt answers each column from the row's Property, giving every row the same editor
 * factory, help id and writability check. setValueAt treats a ComplexProperty written to the id
 * column of the four custom rows as an update to the node, and hands every other write to the base
 * class, which deals with name and comment.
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
 * Apply Node Property Model
**/
public class ApplyNodePropertyModel extends AbstractNodePropertyModel {
    
    /**
     * A counter that RowIndex's constants advance in declaration order when that interface is
     * first initialized, giving indices 0 to 5.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();
    
    public static interface RowIndex {
        /**
         * Declaration order fixes the indices (0 for score output up to 5 for COMMENT); the
         * constructor adds rows in this same order, which the positional inserts require.
         */
        static final int APPLY_SCORE_OUTPUT_COLUMNS = PROPERTY_START_INDEX++;
        static final int APPLY_SUPPLEMENTAL_COLUMNS = PROPERTY_START_INDEX++;
        static final int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        static final int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        static final int NAME = PROPERTY_START_INDEX++;
        static final int COMMENT = PROPERTY_START_INDEX++;
    }

    @Override
    protected int getRowIndexforNAME() {
        return RowIndex.NAME;
    }
    
    @Override
    protected int getRowIndexforCOMMENT() {
        return RowIndex.COMMENT;
    }
    
    // Concrete Classes will instantiate the Property Groups
    protected static class Groups {
        public static final PropertyGroupImpl CUSTOM_APPLY =
            new PropertyGroupImpl(PreferencesLrb.get("PI_APPLY_NODE_APPLY_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_SUPPLEMENTAL =
            new PropertyGroupImpl(PreferencesLrb.get("PI_APPLY_NODE_SUPPLEMENTALS_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_CACHE =
            new PropertyGroupImpl(PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
    }
        
    public ApplyNodePropertyModel(Context context) {
        super(context);
        WorkflowNodeInspectorElement inspector = null;
        Element[] selections = getContext().getSelection();
        // Counting a null selection as zero keeps the test below from throwing when nothing is
        // selected.
        int selectionCount = (selections == null) ? 0 : selections.length;
        // Rows are built only for a single selection; with none or several selected, no rows are
        // built.
        if(selectionCount == 1) {
            Element selection = getContext().getSelection()[0];
            inspector = (WorkflowNodeInspectorElement) selection.getData();
            // The row values are read from the NodeType behind the selected element's inspector
            // data.
            NodeType node = inspector.getNode().getData();
            List<Property> rows = getRows();
            
            // 1. Apply Group
            Property applyProp =
                new Property("applyScoreOutputColumns", PropertyLrb.get("PI_APPLY_GROUP_APPLY_SCORE_OUTPUT_COLUMNS"), node.getName(), 
                             PropertyLrb.get("PI_APPLY_GROUP_APPLY_SCORE_OUTPUT_COLUMNS_DESCRIPTION"), Groups.CUSTOM_APPLY);
            // Rows are added in ascending index order, so each insert here lands at the end of the
            // list.
            rows.add(RowIndex.APPLY_SCORE_OUTPUT_COLUMNS, applyProp);
            
            // 2. Supplementals Group
            Property supplementalsProp =
                new Property("applySupplementalColumns", PropertyLrb.get("PI_APPLY_GROUP_SUPPLEMENTAL_COLUMNS"), node.getName(), 
                             PropertyLrb.get("PI_APPLY_GROUP_SUPPLEMENTAL_COLUMNS_DESCRIPTION"), Groups.CUSTOM_SUPPLEMENTAL);
            rows.add(RowIndex.APPLY_SUPPLEMENTAL_COLUMNS, supplementalsProp);
            
            // 3. Cache Settings Group
            Property cacheSettingsProp =
                new Property("CACHE_SETTINGS",
                             PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"), node.getName(), 
                             PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"), Groups.CUSTOM_CACHE);
            rows.add(RowIndex.CACHE_SETTINGS, cacheSettingsProp);
            
            Property sqlExpProp =
                new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), node.getName(), 
                                 PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), Groups.CUSTOM_APPLY);
            rows.add(RowIndex.SQL_EXPRESSION, sqlExpProp);
            
            // Common properties
            addCommonProperties(node, rows);
        }
    }
   
    public Object getValueAt(int rowIndex, int columnIndex) {

        Property prop = getRows().get(rowIndex);
        Object[]columns = getColumnMapping();
        Object value;

        if (rowIndex < 0 || rowIndex >= getRowCount() ||
            columnIndex < 0 || columnIndex >= columns.length) {
            // Out-of-range column indices give DOES_NOT_EXIST, the inspector's marker for a
            // missing cell.
            value = DOES_NOT_EXIST;
        }
        else {
            Object column = columns[columnIndex];

            // Identity comparison works because COLUMNS holds the same constant objects that the
            // inspector asks about.
            if (column == COLUMN_ID) {
                value = prop.id;
            }
            else if (column == COLUMN_GROUP) {
                value = prop.group;
            }
            else if (column == COLUMN_DISPLAY_NAME) {
                value = prop.displayName;
            }
            else if (column == COLUMN_DISPLAY_VALUE) {
                value = prop.value;
            }
            else if (column == COLUMN_DESCRIPTION) {
                value = prop.description;
            }
            else if (column == COLUMN_NAME) {
                value = prop.id;
            }
            else if (column == COLUMN_VALUE) {
                value = prop.value;
            } else if (column == COLUMN_EDITOR_FACTORY_2) {
                // A new editor is built on each request, bound to this row's Property and to the
                // context that the comment check uses.
                value = new AbstractNodePropertyModel.PropertyEditorFactory2(prop, this.getContext());
            }
            else if (column == COLUMN_IS_HIDDEN) {
                value = false;
            }
            else if (column == COLUMN_IS_WRITABLE) {
                // Writability follows the read-only state of the node in the focused editor, as
                // computed by isCellEditable.
                value = isCellEditable(rowIndex, columnIndex);
            }
            else if (column == IdePropertyModel.COLUMN_HELP) {
                // Every row shares this one help id.
                value = "apply_node_pi";
            }
            else {
                value = DOES_NOT_EXIST;
            }
        }

        return value;
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Object column = getColumnMapping()[columnIndex];
        List<Property> rows = getRows();

        // Complex values for the four custom rows arrive through the id column, not the value
        // column.
        if (column == COLUMN_ID) {
            WorkflowNodeInspectorElement inspector = _workflowNodeInspectorElement;

            //handle complex properties
            if (rowIndex == RowIndex.CACHE_SETTINGS || rowIndex == RowIndex.APPLY_SCORE_OUTPUT_COLUMNS || rowIndex == RowIndex.APPLY_SUPPLEMENTAL_COLUMNS || rowIndex == RowIndex.SQL_EXPRESSION) {
                // The value must be a ComplexProperty or the cast throws; its data goes onto the
                // row first, then the whole object goes to the node through the captured inspector
                // element.
                ComplexProperty complexProp = (ComplexProperty)aValue;                
                rows.get(rowIndex).setValue(complexProp.getData());
                inspector.updateNode(complexProp);
            }
            //handle normal properties
            else {
               // The base class acts only on value-column writes, so an id-column write to the
               // name or comment row changes nothing.
               super.setValueAt(aValue, rowIndex, columnIndex);
            }
        }
        else {
            // Value-column writes reach the base class, which updates the name or comment on both
            // the row and the node.
            super.setValueAt(aValue, rowIndex, columnIndex);
        }
       
    }
   
}
