/*
 * Dialog for creating a new target table for an update-table node. It feeds the parent node's
 * attributes into UpdateTableNodeCreateTablePanel and exposes the panel's table property value to
 * callers.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

public class UpdateTableNodeCreateTableDialog extends DataConsumerAttributesDialog<UpdateTableNode> {

    /**
     * To be used when opening node configuration dialog.
     */
    private UpdateTableNodeCreateTablePanel content;
    
    @Override
    protected JEWTDialog buildDialog(Context context, UpdateTableNode dataNode, AbstractDataNode parentNode) {
        // The available attributes come from the parent node, and are null when there is no
        // parent.
        content = new UpdateTableNodeCreateTablePanel(context, dataNode, getAvailableAttributes(parentNode));
        return super.buildDialog(context, content);
    }

    /**
     * Compute the available attributes for the UpdateTableNode dialog
     */
    @Override
    protected List<AttributeType> getAvailableAttributes(AbstractDataNode parentNode) {
        if (parentNode != null)
            return super.getAvailableAttributes(parentNode);
        return null;
    }
    
    /**
     * Valid only after buildDialog has created the panel; before that content is null.
     */
    public AbstractDataNode.TablePropertyValue getTablePropertyValue() {
        return content.getTablePropertyValue();
    }
    
    @Override
    protected String getDialogTitle() {
        return DataDialogsLrb.get("UPDATE_NEW_DIALOG_TITLE");
    }

    @Override
    protected void registerHelp(JEWTDialog d) {
        HelpSystem.getHelpSystem().registerTopic( (JComponent) d.getContent(), "dm_add_create_table");
    }   

}
