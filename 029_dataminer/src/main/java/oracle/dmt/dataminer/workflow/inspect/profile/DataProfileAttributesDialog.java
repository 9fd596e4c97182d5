/*
 * Opens the attribute-selection dialog for a data profile node. The constructor sets the dialog's
 * name text. buildDialog wraps a DataProfileAttributesPanel filled with the attributes available
 * from the given source node. registerHelp ties the dialog's content component to a help topic.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

/**
 * Dialog for selecting the attributes of a data profile node.
 */
public class DataProfileAttributesDialog extends DataConsumerAttributesDialog<DataProfileNode>
{
    public DataProfileAttributesDialog()
    {
        super();
        // wizName is inherited; it is assigned after super() returns, so it replaces any value the
        // base constructor gave it.
        wizName = "Edit profile node";
    }

    @Override
    protected JEWTDialog buildDialog( Context context, DataProfileNode data, AbstractDataNode node )
    {
        return super.buildDialog( context, new DataProfileAttributesPanel( context, data,
                getAvailableAttributes( node ) ) );
    }

    @Override
    protected void registerHelp( JEWTDialog dialog )
    {
        HelpSystem.getHelpSystem().registerTopic( ( JComponent )dialog.getContent(),
                "data_profile_select_attributes" );
    }
}
