/*
 * Opens the column-selection dialog for a create-table node. The panel starts from the parent
 * node's output columns and from a DBAttributes object supplied by the caller. The same
 * DBAttributes object is passed to the panel, and the panel rewrites its column list when the user
 * confirms the dialog.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

public class CreateTableAttributesDialog
  extends DataConsumerAttributesDialog<CreateTableNode> {

  /**
   * Column definitions shared with the panel. The panel's doWork removes entries from the list
   * returned by getDBAttribute and adds entries to it.
   */
  private DBAttributes cachedDBAttributesObj;

  public CreateTableAttributesDialog(DBAttributes cachedDBAttributesObj) {
    super();
    this.cachedDBAttributesObj = cachedDBAttributesObj;
  }

  protected JEWTDialog buildDialog(Context ctx, CreateTableNode node,
                                   AbstractDataNode parent) {
    // getAvailableAttributes runs as a non-cancelable progress task. If the parent is not a data
    // provider, or the task fails, the panel gets an empty list.
    return super.buildDialog(ctx,
                             new CreateTableAttributesPanel(ctx, node,
                                                            getAvailableAttributes(parent),
                                                            cachedDBAttributesObj));
  }

  @Override
  protected void registerHelp(JEWTDialog dialog) {
    // The cast works because the base buildDialog always sets a JPanel as the dialog content.
    HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),
                                             "dm_create_table_select_columns");
  }

}
