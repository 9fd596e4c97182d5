/*
 * Keeps the attribute table of a filter-details node and, when an alias is edited, writes a
 * rebuilt filter-details output back to the node as one undoable change. The constructors hand
 * everything to the abstract base model. updateAlias reads the node's data, builds a new output
 * from the table's attributes plus the current output's type and auto-spec, passes it to the
 * node's undo filter and then revalidates the node, all inside one command-processor transaction.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilterDetails;

import java.util.List;

import oracle.dmt.dataminer.controls.AbstractAttributeTableModel;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsOutputType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;

public class AttributeTableModel extends AbstractAttributeTableModel
{
    public AttributeTableModel()
    {
        super();
    }

    public AttributeTableModel(Context context, List<AttributeType> list, FilterDetailsDataNode node,
                               boolean editableAttrName, boolean editableAttrAlias)
    {
        super(context, list, node, editableAttrName, editableAttrAlias);
    }

    public AttributeTableModel(Context context, List<OutputAttributeType> list, FilterDetailsDataNode node,
                               String title, boolean editableAttrName, boolean editableAttrAlias)
    {
        super(context, list, node, title, editableAttrName, editableAttrAlias);
    }

    @Override
    protected void updateAlias()
    {
        // If the node data is not a FilterDetailsDataNodeType, the method returns before a
        // transaction is opened, so nothing is changed.
        Object userData = getData().getData();
    
        if( !(userData instanceof FilterDetailsDataNodeType) )
            return;
    
        CommandProcessor cp = CommandProcessor.getInstance();
        // The transaction groups the undo step and the validation under the alias transaction
        // name; the finally block closes it on every path.
        cp.beginTrans(DialogsLrb.get(DialogsLrb.TRANSACTION_NAME_ALIAS));
        try
        {
            FilterDetailsOutputType currentOut = 
                ((FilterDetailsDataNodeType)userData).getFilterDetailsOutput();
            FilterDetailsOutputType newOut = 
                new FilterDetailsOutputType();
            
            // Only the attributes come from the table; the type and auto-spec are copied over so
            // an alias edit does not reset them.
            newOut.setAttributes(generateAttributes());
            newOut.setType(currentOut.getType());
            newOut.setAutoSpec(currentOut.getAutoSpec());
            // The cast expects an OdmrSDMUndoFilter; any other filter type throws
            // ClassCastException, which the catch below reports.
            OdmrSDMUndoFilter uf = 
                (OdmrSDMUndoFilter)getData().getUndoFilter();
            // The new output is passed under the property name "FilterDetailsSpecification"
            // together with the node and context.
            uf.prepareUndo(getData(), getContext(),
                           "FilterDetailsSpecification",
                           newOut);
            getData().validate(true);
        }
        catch (Exception ex)
        {
            // Failures are shown to the user and not rethrown, so the caller cannot tell that the
            // update did not happen.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                                // title
                                                DialogsLrb.get(DialogsLrb.ERROR_TITLE),
                                                // message
                                                DialogsLrb.get(DialogsLrb.ERROR_MODEL_UPDATE_UNEXPECTED),
                                                // hints
                                                null); 
        }
        finally
        {
            cp.endTrans();
        }
        
    }

}
