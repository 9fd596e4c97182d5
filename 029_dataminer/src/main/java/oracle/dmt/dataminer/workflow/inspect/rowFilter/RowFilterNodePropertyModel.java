/*
 * Builds the inspector rows for a row filter workflow node and serves them to the property
 * inspector. The constructor inserts four custom rows (output columns, filter, cache settings, SQL
 * expression) at the fixed positions given by RowIndex, then adds the shared name and comment
 * rows. getValueAt answers column queries from those Property objects. setValueAt writes edited
 * complex values back into the row and onto the node through the inspector element.
 */
package oracle.dmt.dataminer.workflow.inspect.rowFilter;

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

public class RowFilterNodePropertyModel extends AbstractNodePropertyModel {
    /**
     * Row positions are handed out in declaration order from the outer PROPERTY_START_INDEX
     * counter, which starts at getInitialIndex(). If that returns k, output columns get k, filter
     * k+1, cache k+2, SQL k+3, name k+4 and comment k+5. Reordering these fields changes every row
     * position, and the constructor's inserts must follow the same order.
     */
    public static interface RowIndex {
        public static final int ROWFILTER_OUTPUT_COLUMNS = PROPERTY_START_INDEX++;
        public static final int ROWFILTER_FILTER = PROPERTY_START_INDEX++;
        public static final int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        public static final int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        public static final int NAME = PROPERTY_START_INDEX++;
        public static final int COMMENT = PROPERTY_START_INDEX++;
    }
    
    @Override
    protected int getRowIndexforNAME() {
        return RowIndex.NAME;
    }

    @Override
    protected int getRowIndexforCOMMENT() {
        return RowIndex.COMMENT;
    }

    /**
     * Shared group instances whose titles are read from PreferencesLrb once, when the class loads.
     * The SQL expression row reuses CUSTOM_OUTPUT rather than having a group of its own.
     */
    protected static class Groups {
        public static final PropertyGroupImpl CUSTOM_OUTPUT =
            new PropertyGroupImpl(PreferencesLrb.get("PI_ROWFILTER_NODE_OUTPUT_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_FILTER =
            new PropertyGroupImpl(PreferencesLrb.get("PI_ROWFILTER_NODE_FILTER_GROUP_TITLE"));
        public static final PropertyGroupImpl CUSTOM_CACHE =
            new PropertyGroupImpl(PreferencesLrb.get("PI_CACHE_GROUP_TITLE"));
    }

    /**
     * Counter consumed by RowIndex; once RowIndex is initialized it holds the index after COMMENT.
     */
    private static int PROPERTY_START_INDEX=getInitialIndex();

    public RowFilterNodePropertyModel(Context context) {
        super(context);
        Element[] selectables = context.getSelection();
        // properties are only built for a single selected node
        if (selectables == null || selectables.length != 1)
            return;
        // The single selected element's data must be a WorkflowNodeInspectorElement wrapping a
        // NodeType, or these casts throw ClassCastException.
        WorkflowNodeInspectorElement wnie =
            (WorkflowNodeInspectorElement) selectables[0].getData();
        NodeType node = (NodeType) wnie.getNode().getData();

        List rows = getRows();

        // List.add(index, element) inserts rather than replaces. The list must therefore already
        // hold exactly ROWFILTER_OUTPUT_COLUMNS rows here, and each later insert relies on the
        // earlier ones to land at its RowIndex position. Every custom row starts with the node's
        // name as its value.
        Property rowColumn = new Property("RowFilterAttributes",
                                          PropertyLrb.get("PI_ROWFILTER_GROUP_OUTPUT_COLUMNS"),
                                          node.getName(),
                                          PropertyLrb.get("PI_ROWFILTER_GROUP_OUTPUT_COLUMNS_DESCRIPTION"),
                                          Groups.CUSTOM_OUTPUT);
        rows.add(RowIndex.ROWFILTER_OUTPUT_COLUMNS, rowColumn);
        
        Property filterProperty = new Property("rowFilter",
                                          PropertyLrb.get("PI_ROWFILTER_GROUP_FILTER"),
                                          node.getName(),
                                          PropertyLrb.get("PI_ROWFILTER_GROUP_FILTER_DESCRIPTION"),
                                          Groups.CUSTOM_FILTER);
        rows.add(RowIndex.ROWFILTER_FILTER, filterProperty);
        
        Property cacheProperty = new Property("CACHE_SETTINGS",
                                              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
                                              node.getName(),
                                              PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
                                              Groups.CUSTOM_CACHE);
        rows.add(RowIndex.CACHE_SETTINGS, cacheProperty);

        Property sqlProperty = new Property("SQL_EXPRESSION",
                                              PropertyLrb.get("PI_SQL_EXPRESSION"),
                                              node.getName(),
                                              PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"),
                                              Groups.CUSTOM_OUTPUT);
        rows.add(RowIndex.SQL_EXPRESSION, sqlProperty);

        //name, comment
        addCommonProperties(node, rows);
    }

    /**
     * Maps the column identifier to a field of the row's Property. ID and NAME both give the id,
     * and DISPLAY_VALUE and VALUE both give the value. A fresh editor factory is built on each
     * call, writability comes from isCellEditable, rows are never hidden, and help always names
     * the rowfilter_node_pi topic. A column outside the mapping or with an unlisted identifier
     * yields DOES_NOT_EXIST.
     */
    public Object getValueAt(int row, int col) {
        Property prop = (Property) getRows().get(row);
        Object[] colMapping = getColumnMapping();

        if (row < 0 || row >= getRowCount() || col < 0 ||
            col >= colMapping.length) {
           return PropertyModel.DOES_NOT_EXIST;
        }

        Object ret = null;
        Object columnID = colMapping[col];
        if (columnID == PropertyModel.COLUMN_ID) {
            ret = prop.getId();
        } else if (columnID == PropertyModel.COLUMN_GROUP) {
            ret = prop.getGroup();
        } else if (columnID == PropertyModel.COLUMN_DISPLAY_NAME) {
            ret = prop.getDisplayName();
        } else if (columnID == PropertyModel.COLUMN_DISPLAY_VALUE) {
            ret = prop.getValue();
        } else if (columnID == PropertyModel.COLUMN_DESCRIPTION) {
            ret = prop.getDescription();
        } else if (columnID == PropertyModel.COLUMN_NAME) {
            ret = prop.getId();
        } else if (columnID == PropertyModel.COLUMN_VALUE) {
             ret = prop.getValue();
        } else if (columnID == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
             ret = new PropertyEditorFactory2(prop, getContext());
        } else if (columnID == PropertyModel.COLUMN_IS_WRITABLE) {
             ret = isCellEditable(row, col);
        } else if (columnID == PropertyModel.COLUMN_IS_HIDDEN) {
            ret = false;
        } else if (columnID == IdePropertyModel.COLUMN_HELP) {
            ret = "rowfilter_node_pi";
        } else
            return PropertyModel.DOES_NOT_EXIST;
        return ret;
    }

     /**
      * @see oracle.bali.inspector.PropertyModel#setValueAt(Object,int,int)
      */
    public void setValueAt(Object value, int row, int col) {
        Object columnID = getColumnMapping()[col];
        List rows = getRows();
        if (columnID == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement wnie = _workflowNodeInspectorElement;
            // Only the four custom rows take a ComplexProperty through the ID column: its data
            // becomes the row's value and the node is updated from it. Name, comment and every
            // other column go to the superclass.
            if ((row == RowIndex.ROWFILTER_FILTER) ||
                (row == RowIndex.ROWFILTER_OUTPUT_COLUMNS) ||
                (row == RowIndex.SQL_EXPRESSION) ||
                (row == RowIndex.CACHE_SETTINGS)) { 
                ComplexProperty prop = (ComplexProperty) value;
                Property pr = (Property) rows.get(row);
                pr.setValue(prop.getData());
                wnie.updateNode(prop);
            } else {
                super.setValueAt(value, row, col);
            }
        } else {
            super.setValueAt(value, row, col);
        }
    }

}
