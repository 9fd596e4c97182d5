/*
 * Shows a dialog for adding one aggregation element. It keeps the existing aggregations and the
 * main grouping, builds its content panel from them when the dialog is created, and hands that
 * panel's new element back to the caller.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

/**
 * 
 * Dialog for adding an aggregation element
 * 
 */

public class AddAggregationExpressionDialog
extends DataConsumerAttributesDialog<AggregationNode> {
	/**
	 * Existing aggregations, passed unchanged into the content panel along with the main grouping.
	 */
	protected List<AggregationElementType> allAggregationColumns;
	/**
	 * Null until buildDialog runs, so getNewAggregationElement works only after the dialog has
	 * been built.
	 */
	protected AddAggregationExpressionPanel content;
	protected GroupingElementType mainGroupBy;

	/***************************************************************
	 *  Construction									  *
	 ***************************************************************/
	
	public AddAggregationExpressionDialog(
			List<AggregationElementType> allAggregationColumns,
			GroupingElementType mainGroupBy
			) {
		super();
		this.allAggregationColumns = allAggregationColumns;
		this.mainGroupBy = mainGroupBy;
	}
	
	/**
	 * The content panel receives the node, the main grouping, the existing aggregations and the
	 * attributes available from the parent node; the superclass then wraps it in the dialog.
	 */
	protected JEWTDialog buildDialog(Context context, AggregationNode data, AbstractDataNode parentData) {
		
		// initialize the components
		content = new AddAggregationExpressionPanel(context, data, mainGroupBy, allAggregationColumns, getAvailableAttributes(parentData));
		
		// create the dialog
		JEWTDialog dlg = super.buildDialog(context, content);

		return dlg;
	}
	
	/**
	 * Ties the help topic to the dialog's content component.
	 */
	protected void registerHelp (JEWTDialog dlg) {
		HelpSystem.getHelpSystem().registerTopic(
			(JComponent) dlg.getContent(),
			"aggregation_node_add_element");
	}

	protected String getDialogTitle(){
		return AggregateDialogsLrb.get("ADD_AGGREGATE_ELEMENT_DIALOG_TITLE");
	}
	
	/**
	 * Delegates to the content panel and returns the element it built.
	 */
	public AggregationElementType getNewAggregationElement() {
		return content.getNewAggregationElement();
	}

	
}
