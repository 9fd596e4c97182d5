/*
 * Opens the edit dialog for a create-table node's columns. It builds a CreateTableAttributesPanel
 * from the attributes that the upstream data node makes available, and lets the base class wrap
 * that panel in a dialog.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

/**
 *
 * Create Table Attributes Dialog
 * 
 * 
 */
public class CreateTableAttributesDialog extends DataConsumerAttributesDialog<CreateTableNode> {

  /**
   * Default Constructor
   *
   */
    public CreateTableAttributesDialog() {
    super();
    // Sets this dialog's wizard name.
    wizName = "Edit create table node";
  }



    @Override
    protected void registerHelp(JEWTDialog dlg) {
        // Ties the dialog's content to the create-table node's help topic.
        HelpSystem.getHelpSystem().registerTopic((JComponent) dlg.getContent(), "createtable_node_edit");
    }
    
    @Override
    protected JEWTDialog buildDialog(Context ctx, CreateTableNode node, AbstractDataNode dataSrcNode) {
    
        // The panel gets the node along with the attribute list taken from the data source node.
        CreateTableAttributesPanel panel =
          new CreateTableAttributesPanel(ctx, node, getAvailableAttributes(dataSrcNode));
        return super.buildDialog(ctx, panel);
    }
    
  
}
