/*
 * Reuses the add-dialog flow but builds an EditAggregationAttributePanel seeded with the element
 * copy, together with the main group-by, all aggregation columns and the attributes available from
 * the data node. It also registers its own help topic and uses its own title.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

/**
 * A type of AddAggregationAttributeDialog that edits an existing aggregation element.
 * Instead of creating a new AggregationElementType, a copy of the passed in AggregationElementType
 * is modified.
 */
public class EditAggregationAttributeDialog extends AddAggregationAttributeDialog {
    private AggregationElementType editedCopy;

    public EditAggregationAttributeDialog(List<AggregationElementType> allAggregationColumns,
                                          GroupingElementType mainGroupBy,
                                          AggregationElementType editedCopy) {
        super(allAggregationColumns, mainGroupBy);
        this.editedCopy = editedCopy;
    }

    @Override
    protected JEWTDialog buildDialog(Context context,
                                     AggregationNode oper,
                                     AbstractDataNode transNode) {
        // The panel is stored in the inherited content field before the parent's buildDialog wraps
        // it in the dialog.
        content =
                new EditAggregationAttributePanel(context, oper, mainGroupBy, allAggregationColumns,
                                                  getAvailableAttributes(transNode), editedCopy);
        return super.buildDialog(context, content);
    }

    @Override
    protected void registerHelp(JEWTDialog dialog) {
        // The dialog's content is cast to JComponent so the edit help topic can be registered on
        // it.
        HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),
                                                 "aggregation_node_edit_element");
    }
    
    @Override
    protected String getDialogTitle() {
        return AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENT_DIALOG_TITLE");
    }
}
