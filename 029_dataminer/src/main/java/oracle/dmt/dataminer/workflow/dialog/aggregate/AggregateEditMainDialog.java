/*
 * Dialog for editing a group-by expression of an aggregation node. When built, it filters the
 * input node's available attributes down to supported, non-custom data types and hands them to an
 * AggregateEditMainPanel. The panel works in node-level or element-level mode depending on which
 * constructor was used. After the dialog is built, getGroupByElement reads the edited result from
 * that panel.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class AggregateEditMainDialog extends DataConsumerAttributesDialog<AggregationNode> {

    private AggregateEditMainPanel content;
    private AggregationNodeType cachedAggregationNodeData;
    private AggregationElementType cachedAggregationElement;
    private GroupingElementType mainGroupBy;

    /**
     * Node-level mode: the panel edits the group-by clause of the whole aggregation node.
     */
    public AggregateEditMainDialog(AggregationNodeType cachedAggregationNodeData) {
        this.cachedAggregationNodeData = cachedAggregationNodeData;
    }

    /**
     * Element-level mode: the panel edits a group-by for one aggregation element, with the node's
     * main group-by supplied alongside.
     */
    public AggregateEditMainDialog(AggregationElementType cachedAggregationElement,
                                   GroupingElementType groupByElement) {
        this.cachedAggregationElement = cachedAggregationElement;
        this.mainGroupBy = groupByElement;
    }

    @Override
    protected void registerHelp(JEWTDialog dialog) {
        HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),
                                                 "aggregation_node_edit_group");
    }

    @Override
    protected JEWTDialog buildDialog(Context context, AggregationNode node,
                                     AbstractDataNode abstractDataNode) {

        List<AttributeType> availAttributes =
            getAvailableAttributes(abstractDataNode);

        List<AttributeType> supportedDataTypeAttributes =
            new ArrayList<AttributeType>();
        // An attribute is kept only when its type is supported and is not a custom type. If
        // checking one attribute throws, an error dialog is shown, that attribute is dropped, and
        // the loop continues with the rest.
        for (AttributeType attrType : availAttributes) {
            String dataType = attrType.getDataType();
            // Filter supported data types:
            try {
                if (DatabaseMetadataUtils.isDataTypeSupported(dataType) &&
                    !DatabaseMetadataUtils.isACustomDataType(context,
                                                             dataType)) {
                    supportedDataTypeAttributes.add(attrType);
                }
            } catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                    "Unexpected Exception");
            }
        }

        // If both cached fields are null, content stays null and the superclass receives no panel.
        if (cachedAggregationNodeData != null) {
            content =
                    new AggregateEditMainPanel(context, abstractDataNode, cachedAggregationNodeData,
                                               supportedDataTypeAttributes);
        } else if (cachedAggregationElement != null) {
            content =
                    new AggregateEditMainPanel(context, abstractDataNode, cachedAggregationElement,
                                               mainGroupBy,
                                               supportedDataTypeAttributes);
        }

        return super.buildDialog(context, content);
    }

    /**
     * Returns the group-by element edited in the panel.
     * 
     * @return the group-by element
     */
    public GroupingElementType getGroupByElement() {
        // Valid only after buildDialog has created the panel; before that, content is null.
        return content.getGroupByElement();
    }

    @Override
    protected String getDialogTitle() {
        return AggregateDialogsLrb.get("ADD_AGGREGATE_MAIN_GROUP_BY_DIALOG_TITLE");
    }
}
