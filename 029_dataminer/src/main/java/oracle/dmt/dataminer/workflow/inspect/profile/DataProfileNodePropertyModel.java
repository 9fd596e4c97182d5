/*
 * Builds the property-inspector rows for a single selected data profile node. The constructor
 * inserts one Property row per profile setting at the slots fixed by RowIndex, then hands the list
 * to the base class for the shared rows. getValueAt answers the inspector's per-column queries
 * from those Property objects, and setValueAt sends edits of the complex rows to the node's
 * inspector element. Both inserting and dispatching read the same slot numbers, so the insert
 * order in the constructor must follow the RowIndex order.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class DataProfileNodePropertyModel extends AbstractNodePropertyModel {

    /**
     * Running counter shared with RowIndex. It starts at the first slot given by getInitialIndex
     * and is advanced once per RowIndex constant.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();


    /**
     * Each constant takes the next counter value, in declaration order, when the interface is
     * initialized. With a start of 3, SAMPLE_SETTINGS is 3, DATAPROFILE_SETTINGS is 6,
     * SQL_EXPRESSION is 9 and COMMENT is 11. Inserting or reordering a constant shifts every later
     * slot.
     */
    static interface RowIndex {    
        
        final int SAMPLE_SETTINGS = PROPERTY_START_INDEX++;
        final int DATAPROFILE_INPUT = PROPERTY_START_INDEX++;
        final int DATAPROFILE_OUTPUT = PROPERTY_START_INDEX++;
        final int DATAPROFILE_SETTINGS = PROPERTY_START_INDEX++;
        final int AUTO_SPEC = PROPERTY_START_INDEX++;
        final int TABLE_NAME = PROPERTY_START_INDEX++;
        final int SQL_EXPRESSION = PROPERTY_START_INDEX++;  
        final int NAME = PROPERTY_START_INDEX++;
        final int COMMENT = PROPERTY_START_INDEX++;
              
    }
    
    /**
     * Exposes the settings slot outside the package, since the RowIndex interface has package
     * access only.
     */
    public static int getDataProfileSetingsID(){
        return RowIndex.DATAPROFILE_SETTINGS;
    }
    
    public DataProfileNodePropertyModel(Context context){
        
        super(context);
        
        // When there is multiple node selected
        Element[] elements = context.getSelection();
        
        // A multi-selection gets none of the node-specific rows; the constructor returns after the
        // base setup alone.
        if ((elements != null) && (elements.length > 1)){
            return;
        }
        
        // The node's name is passed as the third argument of every Property created below.
        NodeType nodeType = ((WorkflowNodeInspectorElement)((elements[0]).getData())).getNode().getData();
        
        List<Property> rows = this.getRows();
        
        Property row = new Property("SAMPLE_SETTINGS", 
                                    PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_SAMPLE_SETTINGS"), 
                                    nodeType.getName(),
                                    PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_SAMPLE_SETTINGS_DESCRIPTION"),
                                    Groups.CUSTOM_BUILD);     
        
        
        // List.add(index, row) inserts rather than replaces, so the list must already hold at
        // least that many rows. Adding the rows in RowIndex order puts each one at its own slot.
        rows.add(RowIndex.SAMPLE_SETTINGS, row);
        
        row = new Property(DataProfileNode.DATAPROFILE_INPUT, 
                           ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_GROUP_DATA"), 
                           nodeType.getName(),
                           ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_GROUP_DATA_DESCRIPTION"),
                           Groups.CUSTOM_BUILD);        
        
        rows.add(RowIndex.DATAPROFILE_INPUT, row);
        
        // The output row reuses the input row's label and description keys; only its id differs.
        row = new Property(DataProfileNode.DATAPROFILE_OUTPUT, 
                           ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_GROUP_DATA"), 
                           nodeType.getName(),
                           ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_GROUP_DATA_DESCRIPTION"),
                           Groups.CUSTOM_BUILD);             
        
        rows.add(RowIndex.DATAPROFILE_OUTPUT, row);        
        
        
        row = new Property(DataProfileNode.DATAPROFILE_SETTINGS, 
                           ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA"), 
                           nodeType.getName(),
                           ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA_DESCRIPTION"),
                           Groups.CUSTOM_BUILD);        
        
        rows.add(RowIndex.DATAPROFILE_SETTINGS, row);      

        String group =
            TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO");
        String description =
            TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO_DESCRIPTION");
        // The auto-spec and table-name rows take their labels from the table-node bundle rather
        // than the profile bundle.
        row = new Property("autoSpec", group /* name */, nodeType.getName(), 
                           description /* description */, 
                           Groups.CUSTOM_BUILD);
        rows.add(RowIndex.AUTO_SPEC, row);

        group =
            TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME");
        description =
            TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_DESCRIPTION");
        row = new Property("tableName", group /* name */, nodeType.getName(), 
                           description /* description */, 
                           Groups.CUSTOM_BUILD);
        rows.add(RowIndex.TABLE_NAME, row);


        // SQL Expression property
        group = PropertyLrb.get("PI_SQL_EXPRESSION");        
        description = PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION");
        row =
            new Property("SQL_EXPRESSION", group /* name */, nodeType.getName(), 
                         description /* description */, 
                         Groups.CUSTOM_BUILD);

        rows.add(RowIndex.SQL_EXPRESSION, row);        
        // Runs only after the profile rows are in place. The NAME and COMMENT slots that follow
        // SQL_EXPRESSION in the counter are the ones reported through getRowIndexforNAME and
        // getRowIndexforCOMMENT.
        addCommonProperties(nodeType, rows);
        
    }
    
    /**
     * Resolves a cell by the column's identifier object, looked up in getColumnMapping and
     * compared by reference. The name and ID columns both return the property id, and the display
     * value and value columns both return the raw value. Hidden is always false, and help always
     * names the data_profile_pi topic. A column outside the mapping, or an identifier not listed,
     * yields DOES_NOT_EXIST.
     */
    @Override
    public Object getValueAt(int row, int column) {
              
        Property property = (Property) getRows().get(row);
        
        Object[] columnMapping = getColumnMapping();
        
        Object result;
        
        
        if (((row >= 0)             && (row < getRowCount())) &&
            ((column >= 0)          && (column < columnMapping.length))) {
        
            final Object id = columnMapping[column];
            
            if (id == PropertyModel.COLUMN_ID) {
                
                    result = property.getId();
                
            } else if (id == PropertyModel.COLUMN_GROUP) {
                
                    result = property.getGroup();
                
            } else if (id == PropertyModel.COLUMN_DISPLAY_NAME) {

                result = property.getDisplayName();
                
            } else if (id == PropertyModel.COLUMN_DISPLAY_VALUE) {

                result = property.getValue();
                
            } else if (id == PropertyModel.COLUMN_DESCRIPTION) {
                
                    result = property.getDescription();
                
            } else if (id == PropertyModel.COLUMN_NAME) {
                
                result = property.getId();
                
            } else if (id == PropertyModel.COLUMN_VALUE) {
                
                result = property.getValue();
                
            } else if (id == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
                
                // A new editor factory is built on every query, bound to this row's Property and
                // the inspector context.
                result = new PropertyEditorFactory2(property, getContext());
                
            } else if (id == PropertyModel.COLUMN_IS_WRITABLE) {  
                
                // Writability is left to isCellEditable for the same cell.
                result = isCellEditable(row, column);
                
            } else if (id == PropertyModel.COLUMN_IS_HIDDEN) {

                result = false;
                
            } else if (id == IdePropertyModel.COLUMN_HELP) {
                
                
                result = "data_profile_pi";
                
            } else {
                
                result = PropertyModel.DOES_NOT_EXIST;
            }
            
        } else {
            
            result = PropertyModel.DOES_NOT_EXIST;
        }

        return result;
        
    }    
    
    /**
     * Only edits that arrive through the ID column for six of the profile rows are handled here.
     * DATAPROFILE_OUTPUT, NAME, COMMENT and every other column go to the base class. For the
     * handled rows the value is cast to ComplexProperty. Its data becomes the row's value first,
     * then the whole object is passed to the element's updateNode.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){

        Object id = getColumnMapping()[columnIndex];
        
        List<Property> rows = this.getRows();
        
        if (id == PropertyModel.COLUMN_ID) {


            WorkflowNodeInspectorElement element;

            // Inherited element for the node being inspected.
            element = _workflowNodeInspectorElement;
            
            if (rowIndex == RowIndex.DATAPROFILE_INPUT || 
                    rowIndex == RowIndex.DATAPROFILE_SETTINGS ||
                    rowIndex == RowIndex.TABLE_NAME || 
                    rowIndex == RowIndex.SQL_EXPRESSION ||
                    rowIndex == RowIndex.AUTO_SPEC ||
                    rowIndex == RowIndex.SAMPLE_SETTINGS) {
 
                ComplexProperty selected = (ComplexProperty)aValue;
                rows.get(rowIndex).setValue(selected.getData());
                element.updateNode(selected);
            } else {
                super.setValueAt(aValue, rowIndex, columnIndex);
            }

        } else {
            super.setValueAt(aValue, rowIndex, columnIndex);
        }        
        
    }    
    
    /**
     * A single group object shared by every row the constructor creates.
     */
    protected static class Groups {

        public static final PropertyGroupImpl CUSTOM_BUILD =
            new PropertyGroupImpl(PreferencesLrb.get("PI_DATA_PROFILE_NODE_GROUP_PROFILE"));
    }    

    /**
     * Both slot getters return positions from the RowIndex counter, so they move whenever profile
     * constants are added before NAME.
     */
    @Override
    protected int getRowIndexforNAME() {
        return RowIndex.NAME;
    }

    @Override
    protected int getRowIndexforCOMMENT() {
        return RowIndex.COMMENT;
    }
}
