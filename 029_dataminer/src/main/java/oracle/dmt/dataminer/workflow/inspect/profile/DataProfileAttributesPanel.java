/*
 * Lets the user choose which attributes feed a data profile node and writes the choice back as an
 * undoable change. The constructor and isAutoSpec both read the node's auto-spec flag, which
 * decides whether the selection buttons are active. getSelectedAttributes gives the base panel the
 * node's current attribute list. doWork builds a new input object from the cached selection and
 * commits it inside one command transaction.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceAttributesPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileInputType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.ide.Context;
import oracle.ide.controller.CommandProcessor;

/**
 * Sub-panel for selecting attributes for a data profile node.
 */
public class DataProfileAttributesPanel extends DataSourceAttributesPanel
{
    public DataProfileAttributesPanel( Context context, DataProfileNode data,
                                       List<AttributeType> availableAttrs )
    {
        super( context, data, availableAttrs );
        // compareTo returns 0 only for an identical string, so the buttons are disabled only when
        // the flag is exactly "Yes"; any other value, including "yes", enables them.
        if ( 0 == ( ( DataProfileNodeType )data.getData() ).getAutoSpec().value().compareTo( "Yes" ) )
            enableButtons( false );
        else
            enableButtons( true );
    }

    @Override
    protected boolean isAutoSpec()
    {
        return 0 == ( ( DataProfileNodeType )getData().getData() ).getAutoSpec().value().compareTo( "Yes" );
    }

    @Override
    protected List<AttributeType> getSelectedAttributes()
    {
        // The list is read from the node's current input; doWork does not edit it but builds a
        // separate Attributes object.
        return ( ( DataProfileNodeType )getData().getData() ).getDataProfileInput().getAttributes().getAttribute();
    }

    @Override
    public boolean doWork()
    {
        boolean status = true;
        DataProfileNode node = ( DataProfileNode )getData();
        DataProfileInputType oldData = ( ( DataProfileNodeType )node.getData() ).getDataProfileInput();
        DataProfileInputType newData = new DataProfileInputType();
        
        Attributes attrs = new Attributes();
        newData.setAttributes( attrs );
        // The group-by attribute is carried over from the old input, so changing the attribute
        // list does not drop it.
        newData.setGroupByAttribute( oldData.getGroupByAttribute() );
        // selectedAttrsCache is inherited and holds what the user picked in the panel.
        attrs.getAttribute().addAll( selectedAttrsCache );

        try
        {
            // All steps up to endTrans run in one transaction named after the input property; any
            // exception aborts it and makes doWork return false.
            CommandProcessor.getInstance().beginTrans( DataProfileNode.DATAPROFILE_INPUT );
            
            node.setState( NodeStatusType.READY );
            
            OdmrSDMUndoFilter filter = ( OdmrSDMUndoFilter )( ( DataProfileNode )getData() )
                .getUndoFilter();

            List<Property> properties = new ArrayList<Property>();
            properties.add( new Property( DataProfileNode.DATAPROFILE_INPUT, null, newData, null, null ) );
            // mark the SQL expression for regeneration
            properties.add( new Property( "SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE",
                    null, null ) );
            // Both properties, the new input and the SQL regeneration marker, go to the node's
            // undo filter together while the transaction is open.
            filter.prepareUndoPropertyList( node, getContext(), properties );

            // Validation runs after the properties are handed to the undo filter and before the
            // transaction is closed.
            node.validate( true );

            CommandProcessor.getInstance().endTrans();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            CommandProcessor.getInstance().abortTrans();
            status = false;
        }

        return status;
    }
}
