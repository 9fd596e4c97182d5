/*
 * Opens the dialog for editing a create-table node when no prebuilt column list is available. The
 * panel receives only the parent's output columns. The dialog supplies its own title and help
 * topic on top of the shared build steps.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

public class CreateTableNodeAttributesDialog
  extends DataConsumerAttributesDialog<CreateTableNode> {

  public CreateTableNodeAttributesDialog() {
    super();
  }

  protected JEWTDialog buildDialog(Context ctx, CreateTableNode node,
                                   AbstractDataNode parent) {
    // If the parent is itself a CreateTableNode, each offered column takes its alias as its name
    // whenever the alias is not blank.
    return super.buildDialog(ctx,
                             new CreateTableNodeAttributesPanel(ctx, node,
                                                                getAvailableAttributes(parent)));
  }

  @Override
  protected void registerHelp(JEWTDialog dialog) {
    HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),
                                             "createtable_node_edit");
  }

  @Override
  protected String getDialogTitle() {
    // Replaces the base class's generic title key with the create-table title.
    return DataDialogsLrb.get("CREATE_TABLE_DIALOG_TITLE");
  }

}
