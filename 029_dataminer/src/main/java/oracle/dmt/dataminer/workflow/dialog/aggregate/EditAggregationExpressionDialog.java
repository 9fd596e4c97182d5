/*
 * Dialog for editing one expression-based aggregation. It keeps the element to edit and builds an
 * EditAggregationExpressionPanel from it and the parent node's available attributes. It supplies
 * its own title and help topic in place of the add dialog's.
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

public class EditAggregationExpressionDialog 
  extends AddAggregationExpressionDialog 
{
  /**
   * This is handed unchanged to the panel, which edits its own clone of it.
   */
  private AggregationElementType editedCopy;
  
  public EditAggregationExpressionDialog(List<AggregationElementType> aggrCollection, 
                                        GroupingElementType mainGroupBy,
                                        AggregationElementType ititalEdited)
  {
    super(aggrCollection, mainGroupBy);
    this.editedCopy = ititalEdited;
  }
    
  protected JEWTDialog buildDialog(Context context, 
                                   AggregationNode node, 
                                   AbstractDataNode parent)
  {
    // A new panel is built on each call, using the attributes the parent node offers.
    this.content =  new EditAggregationExpressionPanel(context, node, mainGroupBy, this.allAggregationColumns, getAvailableAttributes(parent), this.editedCopy);
    return super.buildDialog(context, this.content);
  }
  
  protected String getDialogTitle()
  {
    return AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENT_DIALOG_TITLE");  
  }
  
  
  protected void registerHelp(JEWTDialog dialog)
  {
    HelpSystem.getHelpSystem().registerTopic((JComponent)(dialog.getContent()),"aggregation_node_edit_element");
  }

}
