/*
 * Opens the column-selection dialog for a data profile node. The panel is built from the parent's
 * output columns, the title comes from the explore-data key, and a help topic is attached. The
 * shared invoke flow in the base class handles OK and cancel.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;

public class DataProfileAttributesDialog
  extends DataConsumerAttributesDialog<DataProfileNode> {

    public DataProfileAttributesDialog() {
        super();
        // The base buildDialog passes wizName to the JEWTDialog constructor. Later, getDialogTitle
        // sets the visible title.
        this.wizName = "Edit profile node";
    }

    protected JEWTDialog buildDialog(Context ctx, DataProfileNode node,
                                     AbstractDataNode parent) {
        // The columns are loaded before the panel is constructed, so the panel receives a complete
        // list.
        return super.buildDialog(ctx,
                                 new DataProfileAttributesPanel(ctx, node,
                                                                getAvailableAttributes(parent)));
    }

    @Override
    protected String getDialogTitle() {
        return DataDialogsLrb.get("EXPLORE_DATA_DIALOG_TITLE");
    }

    @Override
    protected void registerHelp(JEWTDialog dialog) {
        // The help topic is attached to the content panel, not to the dialog window.
        HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),
                                                 "data_profile_select_attributes");
    }

  }
