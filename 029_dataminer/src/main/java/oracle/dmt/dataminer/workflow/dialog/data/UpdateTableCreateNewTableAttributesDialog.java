package oracle.dmt.dataminer.workflow.dialog.data;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

/**
 * Picks the columns of the new table an update table node creates, from its parent's output;
 * like the create table node's dialog, it edits the DBAttributes handed in, in place.
 */
public class UpdateTableCreateNewTableAttributesDialog extends DataConsumerAttributesDialog<UpdateTableNode> {

    private DBAttributes _dbAttributes;

    /**
     * The DBAttributes passed in are handed to the panel, which edits them. The caller reads the
     * result from its own object.
     */
    public UpdateTableCreateNewTableAttributesDialog(DBAttributes dbAttributes) {
        super();
        _dbAttributes = dbAttributes;
    }

    @Override
    protected JEWTDialog buildDialog(Context ctx, UpdateTableNode node, AbstractDataNode parent) {
        // The available columns are the parent node's output.
        return super.buildDialog(ctx, new CreateTableAttributesPanel(ctx, node, getAvailableAttributes(parent), _dbAttributes));
    }

    @Override
    protected void registerHelp(JEWTDialog dialog) {
        // The help topic and the title are those of the create table dialog.
        HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "dm_add_create_table");
    }

    @Override
    protected String getDialogTitle() {
        return DataDialogsLrb.get(DataDialogsLrb.CREATE_TABLE_DIALOG_TITLE);
    }
}
