/*
 * Builds the inspector property model for an update-table workflow node: a list of Property rows,
 * each holding an id, label, value, description and group, which the inspector reads through
 * getValueAt and writes through setValueAt. Row positions come from RowIndex, which hands out
 * consecutive integers starting at the base class's initial index, so the constructor must insert
 * rows in the same order as the constants are declared. For a single selected node it creates six
 * node-specific rows and then passes the node and the list to addCommonProperties. Edits to those
 * six rows arrive as ComplexProperty values, are stored in the row and are pushed to the node
 * through the inspector element; other edits go to the base class.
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
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class UpdateTableNodePropertyModel extends AbstractNodePropertyModel {

    /**
     * Counter that RowIndex advances once per constant when the interface is initialized, so after
     * that it sits eight past its starting value.
     */
    private static int PROPERTY_START_INDEX = getInitialIndex();

    /**
     * Row positions in declaration order; for example, if getInitialIndex returns 3,
     * CACHE_SETTINGS is 3, SQL_EXPRESSION is 8, NAME is 9 and COMMENT is 10.
     */
    interface RowIndex {

    	int CACHE_SETTINGS = PROPERTY_START_INDEX++;
        int UPDATE_WITH = PROPERTY_START_INDEX++;
     	int TARGET_COLUMNS = PROPERTY_START_INDEX++;
     	int AUTO_SPEC = PROPERTY_START_INDEX++;
     	int DROP_EXISTING = PROPERTY_START_INDEX++;
     	int SQL_EXPRESSION = PROPERTY_START_INDEX++;
     	int NAME = PROPERTY_START_INDEX++;
     	int COMMENT = PROPERTY_START_INDEX++;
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
     * The one group shared by every node-specific row, with its label read from PreferencesLrb.
     */
    protected static class Groups {

        public static final PropertyGroupImpl CUSTOM_BUILD = 
            new PropertyGroupImpl(PreferencesLrb.get("PI_UPDATE_TABLE_NODE_GROUP_SPECS")); 
    }


    public UpdateTableNodePropertyModel(final Context context) {

        super(context);

        Element[] elems = context.getSelection(); 
        // With more than one element selected the constructor stops here, leaving none of this
        // node's rows in the list.
        if(elems != null && elems.length > 1) {
            return; 
        }

        WorkflowNodeInspectorElement we = 
            (WorkflowNodeInspectorElement)elems[0].getData(); 
        NodeType node = we.getNode().getData(); 

        // List.add(index, element) inserts at a position and throws IndexOutOfBoundsException if
        // that position is past the list's end, so each insert below relies on the list already
        // holding exactly the rows before it.
        List<Property> rows = getRows();
        Property prop;
        
        
		// Every row starts with the node's name as its value.
		prop = new Property("CACHE_SETTINGS",
				PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS"), node.getName(),
				PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CACHE_SETTINGS_DESCRIPTION"),
				Groups.CUSTOM_BUILD);
		rows.add(RowIndex.CACHE_SETTINGS, prop);
        
    prop = new Property("updateWith", 
                TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH"), 
                node.getName(), 
                TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_DESCRIPTION"), 
                Groups.CUSTOM_BUILD); 
        rows.add(RowIndex.UPDATE_WITH, prop); 
        
    prop = new Property("targetColumns", 
                TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS"), 
                node.getName(), 
                TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS_DESCRIPTION"), 
                Groups.CUSTOM_BUILD); 
        rows.add(RowIndex.TARGET_COLUMNS, prop); 

        prop = new Property("autoSpec", 
                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"), 
                node.getName(), 
                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO_DESCRIPTION"), 
                Groups.CUSTOM_BUILD); 
        rows.add(RowIndex.AUTO_SPEC, prop); 

    prop = new Property("dropExisting", 
                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE"),
                node.getName(), 
                TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_DESCRIPTION"), 
                Groups.CUSTOM_BUILD); 
        rows.add(RowIndex.DROP_EXISTING, prop); 

        

    prop = new Property("SQL_EXPRESSION", 
    		PropertyLrb.get("PI_SQL_EXPRESSION"),
                node.getName(), 
                PropertyLrb.get("PI_SQL_EXPRESSION_DESCRIPTION"),
                Groups.CUSTOM_BUILD); 
        rows.add(RowIndex.SQL_EXPRESSION, prop); 

        
        // Runs after the six inserts, so whatever it adds falls after SQL_EXPRESSION, where NAME
        // and COMMENT are numbered.
        addCommonProperties(node, rows);
        

    }

    public Object getValueAt(int rowIndex,
                             int columnIndex) {

        Property undef = (Property) getRows().get(rowIndex); 
        Object key = getColumnMapping()[columnIndex];
        Object rv = null; 
        // Out-of-range rows or columns are reported as DOES_NOT_EXIST instead of as a value.
        if (rowIndex < 0 || rowIndex >= getRowCount() || 
                columnIndex < 0 || columnIndex >= getColumnMapping().length) { 
            rv = PropertyModel.DOES_NOT_EXIST; 
            return rv; 
        } 

        // COLUMN_ID and COLUMN_NAME both yield the row id, and COLUMN_VALUE and
        // COLUMN_DISPLAY_VALUE both yield the stored value.
        if (key == PropertyModel.COLUMN_ID) 
        {
            rv =  undef.getId(); 
        }
        else if (key == PropertyModel.COLUMN_GROUP)
        {
            rv =  undef.getGroup(); 
        }
        else if (key == PropertyModel.COLUMN_DISPLAY_NAME)
        { 
            return undef.getDisplayName(); 
        }
        else if (key == PropertyModel.COLUMN_DISPLAY_VALUE)
        { 
            return undef.getValue(); 
        }
        else if (key == PropertyModel.COLUMN_DESCRIPTION)
        {
            rv =  undef.getDescription(); 
        }
        else if (key == PropertyModel.COLUMN_NAME)
        {
            rv =  undef.getId(); 
        }
        else if (key == PropertyModel.COLUMN_VALUE)
        {
            rv =  undef.getValue(); 
        }
        else if (key == PropertyModel.COLUMN_EDITOR_FACTORY_2)
        { 
            // A new editor factory is built on each request, bound to this row and the current
            // context.
            rv = new PropertyEditorFactory2(undef, getContext()); 
        }
        else if (key == PropertyModel.COLUMN_IS_WRITABLE)
        {
            rv = Boolean.valueOf(isCellEditable(rowIndex, columnIndex)); 
        }
        else if (key == PropertyModel.COLUMN_IS_HIDDEN)
        {
            // No row is ever hidden.
            rv =  Boolean.FALSE; 
        }
        else if (key == IdePropertyModel.COLUMN_HELP) {
        	// Fixed help topic id for this node's inspector page.
        	rv = "updatetable_node_pi";
        }
        else { 
            return PropertyModel.DOES_NOT_EXIST; 
        }
        
        return rv; 
    }

 
    public void setValueAt(Object aValue,
                           int rowIndex,
                           int columnIndex) {
        Object key = getColumnMapping()[columnIndex];
        List<Property> rows = getRows(); 
        if (key == PropertyModel.COLUMN_ID) {
            WorkflowNodeInspectorElement we = 
                _workflowNodeInspectorElement; 
            // Only these six rows are written here; NAME, COMMENT and any other row fall through
            // to the base class.
            if (rowIndex == RowIndex.AUTO_SPEC || rowIndex == RowIndex.DROP_EXISTING || 
            	rowIndex == RowIndex.UPDATE_WITH || rowIndex == RowIndex.TARGET_COLUMNS || 
            	rowIndex == RowIndex.SQL_EXPRESSION || rowIndex == RowIndex.CACHE_SETTINGS) { 
                // A value that is not a ComplexProperty fails with ClassCastException before
                // anything is stored.
                ComplexProperty newValue = (ComplexProperty)aValue; 
                Property prop = rows.get(rowIndex); 
                // The row keeps only the payload returned by getData, while the node receives the
                // whole ComplexProperty.
                prop.setValue(newValue.getData()); 
                we.updateNode(newValue); 
            } else { 
                super.setValueAt(aValue,rowIndex,columnIndex); 
            }
 
        } else { 
            super.setValueAt(aValue,rowIndex,columnIndex); 
        }
    }
 
}
