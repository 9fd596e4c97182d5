/*
 * Supplies the dialog for editing an aggregation node's elements. It builds an
 * AggregationNodeAttributesPanel from the node and hands it to the inherited dialog builder, with
 * a localized title and a registered help topic.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

public class AggregationNodeAttributesDialog extends DataConsumerAttributesDialog<AggregationNode> {

    private AggregationNodeAttributesPanel content;
    
    public AggregationNodeAttributesDialog() {
        super();
    }
        
    @Override
    protected JEWTDialog buildDialog(Context context, AggregationNode node, AbstractDataNode selectedOutputNode) {
        // The panel is kept in a field as well as wrapped into the dialog.
        content = new AggregationNodeAttributesPanel(context,node);
        return super.buildDialog(context, content);        
    }
    
    @Override
    protected List<AttributeType> getAvailableAttributes(AbstractDataNode selectedOutputNode) {
        // With no selected output node it returns null instead of deferring to the inherited
        // lookup.
        if (selectedOutputNode != null)
            return super.getAvailableAttributes(selectedOutputNode);
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENTS_DIALOG_TITLE");
    }

    @Override
    protected void registerHelp(JEWTDialog dialog) {
        // The dialog content is cast to JComponent so the help topic attaches to it.
        HelpSystem.getHelpSystem().registerTopic((JComponent) dialog.getContent(),
                                                                       "aggregation_node_edit");
    }
    
}
