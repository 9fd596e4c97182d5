/*
 * Builds the property-inspector model for a build-text node. Every property gets a fixed row index
 * that starts after the rows the base class reserves. The constructor inserts one Property row per
 * index for the single selected node, all in one group, then adds the common rows. getValueAt maps
 * an inspector column key to the matching field of a row's Property. setValueAt routes
 * ComplexProperty edits on node-specific rows into both the row and the node, and hands every
 * other edit to the base class.
 */
package oracle.dmt.dataminer.workflow.inspect.buildText;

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

public class BuildTextNodePropertyModel extends AbstractNodePropertyModel {
   

    /**
     * NAME and COMMENT are the last two RowIndex constants, so the base class finds those rows
     * after all node-specific rows.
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
     * Counter that RowIndex advances once per constant; it starts at getInitialIndex() and
     * afterwards holds one past COMMENT.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();

    /**
     * Each constant takes the counter's current value and then increments it, in declaration
     * order, so the 18 indices are consecutive. For example, if getInitialIndex() returned 3,
     * SOURCE_COLUMNS would be 3, CASE_ATTRIBUTES 4 and COMMENT 20. Reordering or inserting
     * constants therefore moves every later row.
     */
    public interface RowIndex {


        int SOURCE_COLUMNS = PROPERTY_START_INDEX++;
        int CASE_ATTRIBUTES = PROPERTY_START_INDEX++;
        int ALL_TRANSFORMATION_NODE_COLUMNS = PROPERTY_START_INDEX++;
        int EDIT_COLUMN = PROPERTY_START_INDEX++;
        int EDIT_COLUMNS = PROPERTY_START_INDEX++;
        int ADD_COLUMNS = PROPERTY_START_INDEX++;
        int REMOVE_COLUMNS = PROPERTY_START_INDEX++;
        int EDIT_STOPLISTS = PROPERTY_START_INDEX++;
        int ADD_STOPLIST = PROPERTY_START_INDEX++;
        int EDIT_STOPLIST = PROPERTY_START_INDEX++;
        int REMOVE_STOPLIST = PROPERTY_START_INDEX++;
        int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        int SAMPLE_SETTINGS = PROPERTY_START_INDEX++;
        int OUTPUT_STATE = PROPERTY_START_INDEX++;
        int TEXT_TABLE = PROPERTY_START_INDEX++;
        int SQL_EXPRESSION = PROPERTY_START_INDEX++;
        int NAME = PROPERTY_START_INDEX++;
        int COMMENT = PROPERTY_START_INDEX++;
    }

    /**
     * Contains the property groups.
     */
    protected static class Groups {
        // static group contents
        public static final PropertyGroupImpl BUILDTEXT_GROUP =
            new PropertyGroupImpl(PreferencesLrb.get("PI_TRANSFORM_NODE_GROUP_COLUMNS"));
    }

    public BuildTextNodePropertyModel(Context propertiesFor) {
        super(propertiesFor);
        Element[] elems = propertiesFor.getSelection();
        // A null selection or a selection of more than one element leaves the rows as the base
        // class built them. A single element must carry a WorkflowNodeInspectorElement as its
        // data.
        if (elems == null || elems.length > 1) {
            return;
        }
        WorkflowNodeInspectorElement workflowNodeInspectorElement =
            ((WorkflowNodeInspectorElement)elems[0].getData());

        NodeType nodeType = workflowNodeInspectorElement.getNode().getData();
        // The returned list is changed in place. Since add(index, row) shifts later entries, rows
        // are inserted in ascending index order so each lands at its own index. This also means
        // the list must already hold at least SOURCE_COLUMNS entries, for example 3 entries when
        // SOURCE_COLUMNS is 3.
        List rows = getRows();

        // Every row starts with the node's name as its value and belongs to the same group; labels
        // and descriptions come from resource bundles.
        Property srcColProperty =
            new Property("sourceColumns", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_GROUP_COLUMNS_SOURCE_COLUMNS"),
                         nodeType.getName(),
                         BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_GROUP_COLUMNS_SOURCE_COLUMNS_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.SOURCE_COLUMNS, srcColProperty);

        Property caseIdProperty =
            new Property("caseAttribute", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_GROUP_CASEID"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_GROUP_CASEID_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.CASE_ATTRIBUTES, caseIdProperty);


        // This row and the next two share the same label and description keys and differ only by
        // their ids.
        Property allXfomNodeColumnsProperty =
            new Property("allXfomNodeColumns", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.ALL_TRANSFORMATION_NODE_COLUMNS, allXfomNodeColumnsProperty);


        Property editColumnProperty =
            new Property("editColumn", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.EDIT_COLUMN, editColumnProperty);

        Property editColumnsProperty =
            new Property("editColumns", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.EDIT_COLUMNS, editColumnsProperty);

        Property addColumnsProperty =
            new Property("addColumns", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_ADD_COLUMNS"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_ADD_COLUMNS_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.ADD_COLUMNS, addColumnsProperty);

        Property removeColumnsProperty =
            new Property("removeColumns", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_REMOVE_COLUMNS"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_REMOVE_COLUMNS_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.REMOVE_COLUMNS, removeColumnsProperty);

        Property editStoplistsProperty =
            new Property("editStoplists", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_STOPLIST"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_STOPLIST_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.EDIT_STOPLISTS, editStoplistsProperty);

        Property addStoplistProperty =
            new Property("addStoplist", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_ADD_STOPLIST"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_ADD_STOPLIST_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.ADD_STOPLIST, addStoplistProperty);

        Property editStoplistProperty =
            new Property("editStoplist", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_STOPLIST"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_STOPLIST_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.EDIT_STOPLIST, editStoplistProperty);

        Property removeStoplistProperty =
            new Property("removeStoplist", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_REMOVE_STOPLIST"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_REMOVE_STOPLIST_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.REMOVE_STOPLIST, removeStoplistProperty);

        // Cache settings and the SQL expression take their text from the shared PropertyLrb bundle
        // instead of the build-text bundle.
        Property cacheSettingsProperty =
            new Property("CACHE_SETTINGS", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"),
                         nodeType.getName(),
                         PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.CACHE_SETTINGS, cacheSettingsProperty);

        Property sampleSizeProperty =
            new Property("sampleSize", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_SAMPLE_SIZE_CHANGED_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.SAMPLE_SETTINGS, sampleSizeProperty);

        Property outputStateProperty =
            new Property("outputState", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_OUTPUT"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_OUTPUT_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.OUTPUT_STATE, outputStateProperty);

        Property textTableProperty =
            new Property("TextTable", BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_TEXT_TABLE"),
                         nodeType.getName(), BuildTextPIPropertyLrb.get("PI_BUILDTEXT_SETTINGS_TEXT_TABLE_DESCRIPTION"),
                         Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.TEXT_TABLE, textTableProperty);

        Property sqlExpressionProperty =
            new Property("SQL_EXPRESSION", PropertyLrb.get("PI_SQL_EXPRESSION"), nodeType.getName(),
                         PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"), Groups.BUILDTEXT_GROUP);
        rows.add(RowIndex.SQL_EXPRESSION, sqlExpressionProperty);

        // Runs after the node-specific rows, so whatever it inserts follows them, which matches
        // NAME and COMMENT coming last in RowIndex.
        addCommonProperties(nodeType, rows);

    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Property property = (Property)getRows().get(rowIndex);
        Object[] mapping = getColumnMapping();
        Object returnValue = DOES_NOT_EXIST;
        // Out-of-range rows or columns give DOES_NOT_EXIST instead of a value.
        if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0 || columnIndex >= mapping.length)
            return DOES_NOT_EXIST;
        Object key = mapping[columnIndex];
        // Keys are compared by identity with the column-key constants. COLUMN_ID and COLUMN_NAME
        // both give the property id, and both display-value keys give the property value. Any
        // unknown key gives DOES_NOT_EXIST.
        if (key == PropertyModel.COLUMN_ID) {
            returnValue = property.getId();
        } else if (key == PropertyModel.COLUMN_GROUP) {
            returnValue = property.getGroup();
        } else if (key == PropertyModel.COLUMN_DISPLAY_NAME) {
            returnValue = property.getDisplayName();
        } else if (key == PropertyModel.COLUMN_DISPLAY_VALUE) {
            returnValue = property.getValue();
        } else if (key == COLUMN_DESCRIPTION) {
            returnValue = property.getDescription();
        } else if (key == COLUMN_NAME) {
            returnValue = property.getId();
        } else if (key == COLUMN_VALUE) {
            returnValue = property.getValue();
        } else if (key == COLUMN_EDITOR_FACTORY_2) {
            // A new editor factory is built on each call for this row's property and the model's
            // context.
            returnValue = new PropertyEditorFactory2(property, getContext());
        } else if (key == COLUMN_IS_WRITABLE) {
            // Writability is decided by isCellEditable for the same cell.
            returnValue = isCellEditable(rowIndex, columnIndex);
        } else if (key == COLUMN_IS_HIDDEN) {
            // No row is ever reported hidden.
            returnValue = Boolean.FALSE;
        } else if (key == IdePropertyModel.COLUMN_HELP) {
            // Every row shares one fixed help topic id.
            returnValue = "buildtext_node_pi";
        } else {
            returnValue = DOES_NOT_EXIST;
        }

        return returnValue;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Object key = getColumnMapping()[columnIndex];
        List rows = getRows();
        if (key == COLUMN_ID) {
            WorkflowNodeInspectorElement nodePIElement = _workflowNodeInspectorElement;
            // Covers all 16 node-specific rows, which is every RowIndex row except NAME and
            // COMMENT. On these rows the value must be a ComplexProperty.
            if (rowIndex == RowIndex.SOURCE_COLUMNS || rowIndex == RowIndex.CASE_ATTRIBUTES ||
                rowIndex == RowIndex.ALL_TRANSFORMATION_NODE_COLUMNS || rowIndex == RowIndex.EDIT_COLUMN ||
                rowIndex == RowIndex.EDIT_COLUMNS || rowIndex == RowIndex.ADD_COLUMNS ||
                rowIndex == RowIndex.REMOVE_COLUMNS || rowIndex == RowIndex.EDIT_STOPLISTS ||
                rowIndex == RowIndex.ADD_STOPLIST || rowIndex == RowIndex.EDIT_STOPLIST ||
                rowIndex == RowIndex.REMOVE_STOPLIST || rowIndex == RowIndex.SQL_EXPRESSION ||
                rowIndex == RowIndex.OUTPUT_STATE || rowIndex == RowIndex.TEXT_TABLE ||
                rowIndex == RowIndex.SAMPLE_SETTINGS || rowIndex == RowIndex.CACHE_SETTINGS) {
                final ComplexProperty complexProperty = (ComplexProperty)value;
                Property property = ((Property)rows.get(rowIndex));
                // The row's value is set first, so getValueAt shows the new data. The element then
                // updates the node with the whole ComplexProperty.
                property.setValue(complexProperty.getData());
                nodePIElement.updateNode(complexProperty);
            } 
            else {                          
                // NAME and COMMENT edits, and edits under any other column key, are handled by the
                // base class.
                super.setValueAt(value, rowIndex, columnIndex);
            }
        }
        else {
            super.setValueAt(value, rowIndex, columnIndex);
        }         

    }
    
}
