package oracle.dmt.dataminer.workflow.inspect;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class ModelNodePropertyModel extends AbstractNodePropertyModel {
    /**
     * The row indexes below are handed out from this counter in declaration order, starting after
     * the rows the superclass reserves. Reordering the constants reorders the inspector rows.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex() ; 

    /**
     * Constants take consecutive values, so the counter ends one past COMMENT. It is static and
     * mutable, so it must not be advanced anywhere else.
     */
    public interface RowIndex {
        int MINING_FUNCTION = PROPERTY_START_INDEX++;
        int TARGET_ATTRIBUTE = PROPERTY_START_INDEX++;
        int MODELS = PROPERTY_START_INDEX++;
        int TARGET_VALUES = PROPERTY_START_INDEX++;
        int ALL_DATA = PROPERTY_START_INDEX++;
        int MODEL_USEFOROUTPUT = PROPERTY_START_INDEX++;
        /**
         * NAME and COMMENT come last because addCommonProperties appends their rows after the
         * model-specific ones.
         */
        int NAME = PROPERTY_START_INDEX++;
        int COMMENT = PROPERTY_START_INDEX++;
    }
    
    /**
     * Lets the shared superclass code find the NAME row at this subclass's position.
     */
    protected int getRowIndexforNAME () {
        return RowIndex.NAME;
    }
    
    protected int getRowIndexforCOMMENT () {
        return RowIndex.COMMENT;
    }
    
    /**
     * Every model-node row is placed in this single inspector group.
     */
    protected static class Groups {
        public static final PropertyGroupImpl CUSTOM_MODELS = new PropertyGroupImpl(PreferencesLrb.get("PI_MODEL_GROUP_TITLE"));
    }
    
    /**
     * Builds one row per RowIndex constant, in index order. Each List.add(index, row) needs all
     * lower indexes to be filled already, or it throws IndexOutOfBoundsException.
     */
    public ModelNodePropertyModel(Context context) {
        super(context);
        // With no selection, or more than one, the row list is left as the superclass built it.
        Element[] selections = context.getSelection();
        // only a single selected node is inspected
        if (selections == null || selections.length != 1)
            return;
        WorkflowNodeInspectorElement nodeInspElem =
            (WorkflowNodeInspectorElement)selections[0].getData();
        // Every row starts with the node type's name as its value until the editors set the real
        // values.
        NodeType nodeType = (NodeType)nodeInspElem.getNode().getData();
        List oList = getRows();
        
        Property modelFunctionProperty = 
            new Property("miningFunctionType", PropertyLrb.get("PI_MODEL_GROUP_MODEL_FUNCTION"), nodeType.getName(),
                         PropertyLrb.get("PI_MODEL_GROUP_MODEL_FUNCTION"),
                         Groups.CUSTOM_MODELS);
        oList.add(RowIndex.MINING_FUNCTION,modelFunctionProperty);
        Property targetAttributeProperty = 
            new Property("targetAttribute", PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_ATTRIBUTE"), nodeType.getName(),
                         PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_ATTRIBUTE"),
                         Groups.CUSTOM_MODELS);
        oList.add(RowIndex.TARGET_ATTRIBUTE,targetAttributeProperty);
        Property modelsProperty = 
            new Property("modelsGroup", PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODELS"), nodeType.getName(),
                         PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODELS"),
                         Groups.CUSTOM_MODELS);
        oList.add(RowIndex.MODELS,modelsProperty);

        Property targetValuesProperty = 
            new Property("targetValues", PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_VALUES"), nodeType.getName(),
                         PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_VALUES"),
                         Groups.CUSTOM_MODELS);
        oList.add(RowIndex.TARGET_VALUES,targetValuesProperty);
        // This row reuses the MODELS label and description, so in the inspector it shows the same
        // text as the models row.
        Property includeAllDataProperty = 
            new Property("allEditData", PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODELS"), nodeType.getName(),
                         PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODELS"),
                         Groups.CUSTOM_MODELS);
        oList.add(RowIndex.ALL_DATA,includeAllDataProperty);
        
        Property modelUseForOuputProperty = 
            new Property("modelUseForOutput", PropertyLrb.get("PI_MODEL_GROUP_MODEL_USEFOR_OUTPUT"), nodeType.getName(),
                         PropertyLrb.get("PI_MODEL_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"),
                         Groups.CUSTOM_MODELS);
        
        oList.add(RowIndex.MODEL_USEFOROUTPUT,modelUseForOuputProperty);
        // Must run last, because it adds the NAME and COMMENT rows, whose indexes follow
        // MODEL_USEFOROUTPUT.
        addCommonProperties(nodeType,oList);
    }
    
    /**
     * Maps a (row, column) cell to one field of the Property stored at that row. Any cell outside
     * the rows or the column mapping reports DOES_NOT_EXIST instead of throwing.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object[] colMapping = getColumnMapping();
        Object retObj = null;

        if (rowIndex < 0 ||
            rowIndex >= getRowCount() ||
            columnIndex < 0 ||
            columnIndex >= colMapping.length) {
            // DOES_NOT_EXIST appears in a particualar cell if this model
            // returns it for that cell, when this cell is selected the inspector
            // takes particular end behavior
            return PropertyModel.DOES_NOT_EXIST;
        }
        // The bounds check above guarantees this index is present in the row list.
        Property thisRow = (Property) getRows().get(rowIndex);
        Object columnId = colMapping[columnIndex];

        // Column ids are compared by reference, so the keys must be the PropertyModel constants
        // themselves.
        if (columnId == PropertyModel.COLUMN_ID) {
            retObj = thisRow.id;
        } else if (columnId == PropertyModel.COLUMN_GROUP) { // We want this one for display in the InspectorPanel
            retObj = thisRow.group;
        } else if (columnId == PropertyModel.COLUMN_DISPLAY_NAME) {
            retObj = thisRow.displayName;
        } else if (columnId == PropertyModel.COLUMN_DISPLAY_VALUE) {
            retObj = thisRow.value;
        } else if (columnId == PropertyModel.COLUMN_DESCRIPTION) {
            retObj = thisRow.description;
        } else if (columnId == PropertyModel.COLUMN_NAME) {
            retObj = thisRow.id; //we don't really have a notion of name so we'll just return id
        } else if (columnId == PropertyModel.COLUMN_VALUE) {
            retObj = thisRow.value;
        } else if (columnId == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
            // Editor factory is the fundamental property for the cell editor.
            // wait until its asked for know to create to avoid too much construction of objects.
            // the cell editors they return are meant to be re-used
            retObj = new AbstractNodePropertyModel.PropertyEditorFactory2 (thisRow,
                                                        getContext());
        } else if (columnId == PropertyModel.COLUMN_IS_WRITABLE) {
            // return true a cell is writable, if you return a static value here
            // be sure to work out the implications for the entire column as this
            // is a per cell property
            retObj = isCellEditable(rowIndex,columnIndex);
        } else if (columnId == PropertyModel.COLUMN_IS_HIDDEN) {
            // No row is ever hidden.
            retObj = Boolean.FALSE;
        } else if (columnId == IdePropertyModel.COLUMN_HELP) {
            // A topic id (Learn help id) to be linked or opened.
            retObj = "model_node_pi";
        } else

        {
            // DOES_NOT_EXIST appears in a particualar cell if this model
            // returns it for that cell, when this cell is selected the inspector
            // takes particular end behavior
            retObj = PropertyModel.DOES_NOT_EXIST;
        }

        return retObj;                
    }        

    /**
     * Edits arrive keyed on the ID column. Each row pushes the new value into its Property and
     * then updates the node under the same id that the constructor gave it.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The superclass update runs first, before the row-specific node update.
        super.setValueAt(value, rowIndex, columnIndex);
        Object columnId = getColumnMapping()[columnIndex];
        List oList = getRows();
        
        if (columnId == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement nodeInspElem =
                _workflowNodeInspectorElement;
            if (rowIndex == RowIndex.ALL_DATA) {
                ((Property) oList.get(rowIndex)).value = value;
                nodeInspElem.updateNode("allEditData", value);
            }
            else if (rowIndex == RowIndex.TARGET_ATTRIBUTE) {
                ((Property) oList.get(rowIndex)).value = value;
                nodeInspElem.updateNode("targetAttribute", value);
            }
            else if (rowIndex == RowIndex.MINING_FUNCTION) {
                ((Property) oList.get(rowIndex)).value = value;
                nodeInspElem.updateNode("miningFunctionType", value);
            }
            else if (rowIndex == RowIndex.MODELS) {
                ((Property) oList.get(rowIndex)).value = value;
                nodeInspElem.updateNode("modelsGroup", value);
            }
            else if (rowIndex == RowIndex.TARGET_VALUES) {
                ((Property) oList.get(rowIndex)).value = value;
                nodeInspElem.updateNode("targetValues", value);
            }
            
            else if (rowIndex == RowIndex.MODEL_USEFOROUTPUT) {
                // This row only accepts a ComplexProperty. Any other value fails with
                // ClassCastException before the row is changed.
                ComplexProperty newValue = (ComplexProperty)value; 
                ((Property) oList.get(rowIndex)).value = value;
                nodeInspElem.updateNode(newValue);
            }
        }
    }
}
