/*
 * Converts between a create-table node's stored column list and the attribute list the panel
 * edits. getSelectedAttributes copies each stored column's alias, annotation, data type, name and
 * status into a new AttributeType. doWork goes the other way. It builds a new column list from
 * selectedAttrsCache, then, inside one command-processor transaction, marks the node ready,
 * registers two property changes with the node's undo filter and validates the node. Any exception
 * aborts the transaction and makes doWork return false.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceAttributesPanel;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.ide.Context;
import oracle.ide.controller.CommandProcessor;

/**
 *
 * Create Table Create Dialog Panel
 * 
 * 
 */
public class CreateTableAttributesPanel extends DataSourceAttributesPanel {

    public CreateTableAttributesPanel(Context ctx, CreateTableNode dataNode, List<AttributeType> attrs) {
        super(ctx, dataNode, attrs);
    }

    /**
     * Method returns Selected Attributes
     *
     * @return List of Attributes
     */
    protected List<AttributeType> getSelectedAttributes() {
        List<AttributeType> sAttrs = new ArrayList<AttributeType>();
        
        // getData() returns the node, and the node's own data must be a CreateTableNodeType.
        DBAttributes dbacs = ((CreateTableNodeType)getData().getData()).getDBAttributes();
        List dbc = dbacs.getDBAttribute();
        // When the node has no columns, the result is an empty list.
        for(int i = 0 ; i < dbc.size() ; i++)
        {
          // A new AttributeType is made for each column, so the returned list holds separate
          // objects from the node's columns.
          AttributeType at = new AttributeType();
          at.setAlias(((DBColumnType)dbc.get(i)).getAlias());
          at.setAnnotation(((DBColumnType)dbc.get(i)).getAnnotation());
          at.setDataType(((DBColumnType)dbc.get(i)).getDataType());
          at.setName(((DBColumnType)dbc.get(i)).getName());
          at.setStatus(((DBColumnType)dbc.get(i)).getStatus());
          sAttrs.add(at);
        }
        
        return sAttrs;
    }


    /**
     * Method perform node update work
     *
     * @return boolean True - ok
     */
    public boolean doWork() {

        boolean ok = true;

        // A fresh DBAttributes is built here so the node's current columns can still be recorded
        // as the old value for undo.
        DBAttributes dbacs = new DBAttributes();
        List dbc = dbacs.getDBAttribute();
        for(int i = 0 ; i < selectedAttrsCache.size() ; i++)
        {
          DBColumnType dcc = new DBColumnType();
          dcc.setAlias(selectedAttrsCache.get(i).getAlias());
          dcc.setAnnotation(selectedAttrsCache.get(i).getAnnotation());
          dcc.setDataType(selectedAttrsCache.get(i).getDataType());
          dcc.setName(selectedAttrsCache.get(i).getName());
          dcc.setStatus(selectedAttrsCache.get(i).getStatus());
          // Every column is written back with key and index set to "No". Key or index settings the
          // node's columns had before are not carried over.
          dcc.setKey("No");
          dcc.setIndex("No");
          dbc.add(dcc);
        }
        
        try {
            CommandProcessor cp = CommandProcessor.getInstance();
            // The transaction label is the localized text for adding columns.
            cp.beginTrans(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_ADD_COLUMNS"));
            CreateTableNode dataNode = (CreateTableNode)getData();
            dataNode.setState(NodeStatusType.READY);
            List<ComplexProperty> propValue = new ArrayList<ComplexProperty>();
            ComplexProperty complexProperty =
                new ComplexProperty(CreateTableNode.INPUT_COLUMNS, dbacs);
            // The old column list is kept on the change so that undo can restore it.
            complexProperty.setOldData(((CreateTableNodeType)dataNode.getData()).getDBAttributes());
            propValue.add(complexProperty);
            // The SQL expression change uses the value "SQL_EXPRESSION_GENERATE", with the node's
            // current SQL expression saved as the old value.
            complexProperty = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
            complexProperty.setOldData(dataNode.getSQLExpression());
            propValue.add(complexProperty);
            // Register undo/redo
            OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getData().getUndoFilter();
            // The undo filter receives the node, the context and both changes together.
            undoFilter.prepareUndoComplexPropertyList(dataNode, getContext(), propValue);

            // Validation runs inside the transaction, so if it throws, the catch block aborts the
            // whole transaction.
            dataNode.validate(true);
            cp.endTrans();
        } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception from beginning the transaction onward ends here: the transaction
                // is aborted and false is returned.
                CommandProcessor.getInstance().abortTrans();
                ok = false;
        }
        return ok;
    }
    
}
