package oracle.dmt.dataminer.workflow.dialog.data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

/**
 * Picks which columns of the target table an update table node fills: all the table's columns
 * (the original data) are offered, the node's current ones selected.
 */
public class UpdateTableEditAttributesDialog extends DataConsumerAttributesDialog<UpdateTableNode> {

    /**
     * Starts empty, so a dialog built before setOriginalData offers no columns.
     */
    private List<MapTargetSourceType> _originalData = new ArrayList<MapTargetSourceType>();
    private UpdateTableEditAttributesPanel _panel;

    /**
     * The target table's columns, mapped or not.
     */
    public void setOriginalData(List<MapTargetSourceType> allColumns) {
        // Must be called before buildDialog, which reads this list. The list is kept as given and
        // handed to the panel as well.
        _originalData = allColumns;
    }

    @Override
    protected JEWTDialog buildDialog(Context ctx, UpdateTableNode node, AbstractDataNode parent) {
        // Each column's key is turned into a new AttributeType, so the panel gets attributes it
        // can hold without sharing the columns' key objects.
        List<AttributeType> available = new ArrayList<AttributeType>();
        for (MapTargetSourceType column : _originalData) {
            AttributeType attr = new AttributeType();
            AttributeTypeHelper.copyAttribute(attr, column.getKey());
            available.add(attr);
        }
        _panel = new UpdateTableEditAttributesPanel(ctx, node, available, _originalData);
        return super.buildDialog(ctx, _panel);
    }

    @Override
    protected void registerHelp(JEWTDialog dialog) {
        HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "updatetable_node_edit");
    }

    @Override
    protected String getDialogTitle() {
        return DataDialogsLrb.get(DataDialogsLrb.UPDATE_TABLE_DIALOG_TITLE);
    }

    /**
     * The columns chosen, each with the source attribute it is filled from.
     */
    public List<MapTargetSourceType> getResultTargetSourceType() {
        // _panel is set only in buildDialog, so calling this before the dialog is built throws
        // NullPointerException.
        return _panel.getResultTargetSourceType();
    }
}
