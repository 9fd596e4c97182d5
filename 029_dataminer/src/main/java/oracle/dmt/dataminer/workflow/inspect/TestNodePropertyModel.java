/*
 * Property model for a test node in the inspector. Given exactly one selected element, the
 * constructor adds four custom rows in two groups, then the common name and comment rows.
 * getValueAt answers each inspector column from a field of the row's Property. setValueAt routes
 * ComplexProperty edits of the four custom rows to the inspector element's updateNode, and hands
 * every other edit to the superclass.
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

public class TestNodePropertyModel extends AbstractNodePropertyModel {

    /**
     * Counter that starts at the superclass's first free row. The RowIndex constants take
     * successive values from it as the interface is initialized, so their declaration order fixes
     * the row order. For example, if getInitialIndex returned 3, TARGET_ATTRIBUTE is 3 and COMMENT
     * is 8.
     */
    private static int PROPERTY_START_INDEX = AbstractNodePropertyModel.getInitialIndex();

    public static interface RowIndex {
        /**
         * Each constant must equal the position at which its row ends up, because both getValueAt
         * and setValueAt look rows up by these numbers.
         */
        int TARGET_ATTRIBUTE = PROPERTY_START_INDEX++;
        int CASE_ATTRIBUTES = PROPERTY_START_INDEX++;
        int TEST_MODELS = PROPERTY_START_INDEX++;
        int AUTO_SETTING = PROPERTY_START_INDEX++;
        int NAME = PROPERTY_START_INDEX++;
        int COMMENT = PROPERTY_START_INDEX++;
    }

    @Override
    protected int getRowIndexforNAME() {
        // Lets shared superclass code find the name row, which comes after the four custom rows in
        // this model.
        return RowIndex.NAME;
    }

    @Override
    protected int getRowIndexforCOMMENT() {
        return RowIndex.COMMENT;
    }


    protected static class Groups {

        /**
         * Heading for the target and case attribute rows; CUSTOM_MODEL heads the test models and
         * auto setting rows.
         */
        public static final PropertyGroupImpl CUSTOM_TEST =
            new PropertyGroupImpl(PreferencesLrb.get("PI_TEST_NODE_TEST_GROUP_TITLE"));

        public static final PropertyGroupImpl CUSTOM_MODEL =
            new PropertyGroupImpl(PreferencesLrb.get("PI_TEST_NODE_MODEL_GROUP_TITLE"));
    }

    public TestNodePropertyModel(Context context) {
        super(context);
        Element[] selections = context.getSelection();
        if (selections == null || selections.length != 1) {
            // no properties are created for a missing or multiple selection
            return;
        }

        WorkflowNodeInspectorElement el = (WorkflowNodeInspectorElement)selections[0].getData();
        // The node's name is passed to each of the four custom Property objects.
        NodeType node = ((WorkflowNodeInspectorElement)el).getNode().getData();
        List rows = this.getRows();
        final Property targetProp =
            new Property("TargetAttribute", PropertyLrb.get("PI_TEST_GROUP_TEST_TARGET"), node.getName(),
                         PropertyLrb.get("PI_TEST_GROUP_TEST_TARGET_DESCRIPTION"), Groups.CUSTOM_TEST);
        // Inserting at a fixed index needs the list to hold exactly the rows before it, so the
        // four adds must stay in RowIndex order, or later rows shift.
        rows.add(RowIndex.TARGET_ATTRIBUTE, targetProp);
        final Property caseProp =
            new Property("CaseAttributes", PropertyLrb.get("PI_TEST_GROUP_TEST_CASEID"), node.getName(),
                         PropertyLrb.get("PI_TEST_GROUP_TEST_CASEID_DESCRIPTION"), Groups.CUSTOM_TEST);
        rows.add(RowIndex.CASE_ATTRIBUTES, caseProp);
        final Property modelsProp =
            new Property("TestModels", PropertyLrb.get("PI_TEST_GROUP_MODELS"), node.getName(),
                         PropertyLrb.get("PI_TEST_GROUP_MODELS_DESCRIPTION"), Groups.CUSTOM_MODEL);
        rows.add(RowIndex.TEST_MODELS, modelsProp);
        final Property autoSettingProp =
            new Property("AutoSetting", PropertyLrb.get("PI_TEST_GROUP_AUTO_SETTING"), node.getName(),
                         PropertyLrb.get("PI_TEST_GROUP_AUTO_SETTING_DESCRIPTION"), Groups.CUSTOM_MODEL);
        rows.add(RowIndex.AUTO_SETTING, autoSettingProp);

        // Common rows are added last, which matches NAME and COMMENT being the last two RowIndex
        // constants.
        addCommonProperties(node, rows);
    }

    @Override
    public Object getValueAt(int row, int column) {
        Property property = (Property)getRows().get(row);

        Object[] columnArray = this.getColumnMapping();
        Object result = null;
        // A row or column out of range answers DOES_NOT_EXIST, as does any column title not
        // handled below.
        if (row < 0 || row >= this.getRowCount() || column < 0 || column >= columnArray.length) {
            result = PropertyModel.DOES_NOT_EXIST;
        } else {
            Object columnTitle = columnArray[column];
            // Column titles are compared by identity, so the column mapping must hold these same
            // constant objects.
            if (columnTitle == PropertyModel.COLUMN_ID) {
                result = property.id;
            } else if (columnTitle == PropertyModel.COLUMN_GROUP) {
                result = property.group;
            } else if (columnTitle == PropertyModel.COLUMN_DISPLAY_NAME) {
                result = property.displayName;
            } else if (columnTitle == PropertyModel.COLUMN_DISPLAY_VALUE) {
                result = property.value;
            } else if (columnTitle == PropertyModel.COLUMN_DESCRIPTION) {
                result = property.description;
            } else if (columnTitle == PropertyModel.COLUMN_NAME) {
                // COLUMN_ID and COLUMN_NAME both answer the property id, just as DISPLAY_VALUE and
                // VALUE both answer its value.
                result = property.id;
            } else if (columnTitle == PropertyModel.COLUMN_VALUE) {
                result = property.value;
            } else if (columnTitle == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
                // A new editor factory, bound to this property and the current context, is built
                // on every request for this column.
                result = new PropertyEditorFactory2(property, this.getContext());
            } else if (columnTitle == PropertyModel.COLUMN_IS_HIDDEN) {
                result = false;
            } else if (columnTitle == PropertyModel.COLUMN_IS_WRITABLE) {
                result = isCellEditable(row, column);
            } else if (columnTitle == IdePropertyModel.COLUMN_HELP) {
                // Help topic id shared by every row of the test node.
                result = "test_node_pi";
            } else {
                result = PropertyModel.DOES_NOT_EXIST;
            }
        }
        return result;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Object[] columnMapping = this.getColumnMapping();
        Object columnTitle = columnMapping[columnIndex];
        List rows = this.getRows();

        // Only the ID column of the four custom rows is handled here. The value must be a
        // ComplexProperty, whose data becomes the row's shown value before the element updates the
        // node.
        if (columnTitle == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement element = this._workflowNodeInspectorElement;
            if (rowIndex == RowIndex.TARGET_ATTRIBUTE || rowIndex == RowIndex.CASE_ATTRIBUTES ||
                rowIndex == RowIndex.TEST_MODELS || rowIndex == RowIndex.AUTO_SETTING) {
                ComplexProperty valueContainer = (ComplexProperty)aValue;
                Property property = (Property)rows.get(rowIndex);
                property.setValue(valueContainer.getData());
                element.updateNode(valueContainer);
            } else {
                // Name, comment and all other rows keep the superclass behavior.
                super.setValueAt(aValue, rowIndex, columnIndex);
            }
        } else {
            super.setValueAt(aValue, rowIndex, columnIndex);
        }
    }

}
