/*
 * Handles drops of navigator nodes onto the change-plan tabs by turning each dropped database
 * object into a change item, or by refreshing the item when the plan already holds it. drop walks
 * the dropped selection and looks each object up in the plan's table model by name, type and
 * schema. For a new object it calls getStateDialog, which writes the chosen action, the "apply to
 * all" flag and the description into fields that drop reads straight after the call returns. An
 * existing item is either updated or synced, and the synced ones are reported in one message at
 * the end.
 */
package oracle.dbtools.em_cm;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.util.Util;
import oracle.ide.Ide;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.model.Element;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanAccessException;

/**
 * Main drop listener and response to drops from the navigation tree.
 */
public class CmDropListener implements DropTargetListener {

  // Main drop action
  private JRadioButton addAction, monitorAction, dropAction;

  // Group for action
  private ButtonGroup radioGroup;

  // Apply to all
  private JCheckBox applyAll;

  // Description for the change item
  private JTextField desc;

  // Dialog
  JEWTDialog _dialog;

  // Should we not present the dialog but do the last action for all drags.
  private boolean doAll = false;

  // Holder for the last action read from the dialog
  private String action = new String();

  /**
   * The drag callbacks do nothing, so there is no drag-under feedback and only the final drop is
   * handled.
   */
  @Override
  public void dragEnter(DropTargetDragEvent event) {
  }

  @Override
  public void dragOver(DropTargetDragEvent event) {
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent event) {
  }

  @Override
  public void dragExit(DropTargetEvent event) {
  }

  /**
   * Display the dialog to add to plan.
   *
   * @param node the node
   */
  public void getStateDialog(DBObjectNode node, Boolean multiple) {
    // Nothing is returned. The outcome is left in action, doAll and desc, and drop reads them as
    // soon as this method returns. multiple is unboxed by the if below, so it must not be null.
    String title = CmAddinArb.getString("NEWITEMDIALOGTITLE");

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    // Add is preselected, so pressing apply without touching the radios gives ADD.
    addAction     = new JRadioButton(CmAddinArb.getString("ADD_BUTTON"), true);
    monitorAction = new JRadioButton(CmAddinArb.getString("MONITOR_BUTTON"), false);
    dropAction    = new JRadioButton(CmAddinArb.getString("DROP_BUTTON"), false);

    // The group keeps the three choices exclusive, so the UNKNOWN branch in the listener is
    // reached only if none is selected.
    radioGroup = new ButtonGroup();
    radioGroup.add(addAction);
    radioGroup.add(monitorAction);
    radioGroup.add(dropAction);

    // A new field is built for each dialog. When doAll skips later dialogs, drop keeps reading
    // this last field, so every following item gets the same description.
    desc          = new JTextField();

    // Rows run top to bottom: info, then name, type and schema, then the action label, then add,
    // drop and monitor (in that order, not creation order), then the description, then the
    // optional checkbox.
    panel.add(new JLabel(CmAddinArb.getString("INFO_LABEL")),
      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JLabel labelNode1 = new JLabel(CmAddinArb.getString("NAME_LABEL") + node.getObjectName());
    JLabel labelNode2 = new JLabel(CmAddinArb.getString("TYPE_LABEL") + node.getObjectType());
    JLabel labelNode3 = new JLabel(CmAddinArb.getString("SCHEMA_LABEL") + node.getSchemaName());
    panel.add(labelNode1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    panel.add(labelNode2, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(labelNode3, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    panel.add(new JLabel(CmAddinArb.getString("REQUEST_ACTION_LABEL")),
      new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

    panel.add(addAction, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    panel.add(dropAction, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(monitorAction, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    panel.add(new JLabel(CmAddinArb.getString("DESCR_LABEL")), new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    panel.add(desc, new GridBagConstraints(1, 8, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    // The checkbox is always created, even when it is not shown, so the listener can read it
    // safely; for a single object it stays unticked and doAll ends up false.
    applyAll = new JCheckBox("Apply to all?");
    if (multiple)
      panel.add(applyAll, new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    panel.setBackground(UIManager.getColor("EWTDialog.background"));

    // create the dialog object
    _dialog = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 14);
    // Any command other than "apply" (case ignored) counts as CANCEL. doAll is copied in both
    // branches, so cancelling with "Apply to all?" ticked cancels the rest of the drop as well.
    ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        if (e.getActionCommand().equalsIgnoreCase("apply")) {

          if (addAction.isSelected()) {
            action = "ADD";
          } else if (monitorAction.isSelected()) {
            action = "MONITOR";
          } else if (dropAction.isSelected()) {
            action = "DROP";
          } else {
            action = "UNKNOWN";
          }
        } else {
          action = "CANCEL";
        }
        doAll = applyAll.isSelected();
        _dialog.setVisible(false);
        _dialog.dispose();
      }
    };

    _dialog.addActionListener(listener);
    // The size is the panel's preferred size plus padding. For example, a 300x200 panel gives a
    // 550x300 dialog.
    Dimension dimension = panel.getPreferredSize();

    int height = (int) dimension.getHeight() + 100;
    int width  = (int) dimension.getWidth() + 250;

    _dialog.setSize(width, height);
    _dialog.setPreferredSize(width, height);

    IdeUtil.centerWindow(Ide.getMainWindow(), _dialog);
    _dialog.setVisible(true);
    // This covers closing the dialog without the listener setting CANCEL; the checkbox state is
    // still honoured.
    if (_dialog.isCancelled()) {
      doAll = applyAll.isSelected();
      action = "CANCEL";
    }
  }

  /**
   * Process a drop in the navigation panel which could be one or more related items and/or folders.
   * @param event
   */
  @Override
  public void drop(DropTargetDropEvent event) {
    // Reset for each drop gesture, so every drop shows the dialog at least once for a new object.
    doAll = false;
    // Collects one line per synced item for the summary shown after the loop.
    StringBuilder sb = new StringBuilder();
    try {
      // Set to false by any unsupported element. The remaining elements are still processed, and
      // changes already made stay in the plan even though the drop is then rejected.
      boolean ok = true;
      Transferable transferable = event.getTransferable();
      // Each flavor whose data is a TransferableContext contributes its selection; other flavors
      // are ignored.
      for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
        Object obj = transferable.getTransferData(flavor);
        if (obj instanceof TransferableContext) {
          Element[] selectedElements = ((TransferableContext) transferable.getTransferData(flavor)).getContext().getSelection();
          Boolean b = false;
          Boolean multi = false;

          // Do we have multiple objects.
          if (selectedElements.length > 1)
            multi = true;

          for (Element e : selectedElements) {
            // Only object and PL/SQL nodes are accepted; anything else is logged and marks the
            // drop as failed.
            if (!(e instanceof ObjectNode) && !(e instanceof PlSqlNode)) {
              ok = false;
              Logger.getLogger(getClass().getName()).log(Level.SEVERE, CmAddinArb.getString("NO_PROCESS") + e);
            } else {
              // Both accepted kinds are read through DatabaseNode for name, type and schema.
              DatabaseNode n = (DatabaseNode) e;
              // Stays empty if neither branch below matches.
              String con = "";

              // Connection name
              if (e instanceof ObjectNode) {
                con = ((ObjectNode)e).getConnectionName();
              }
              else if (e instanceof PlSqlNode) {
                con = ((PlSqlNode)e).getConnectionName();
              }
              // Look in the plan for this object. If not found then add, otherwise update or sync it.
              int num = CmUtil.getTableModel().rowExists(n.getObjectName(), n.getObjectType(), n.getSchemaName());
              if (num == -1) {
                // After "apply to all" in this drop, the previous action and description are
                // reused without asking.
                if (!doAll) {
                  getStateDialog(n, multi);
                }
                // The action code passed is 1 for ADD, 4 for MONITOR and 3 for DROP. CANCEL,
                // UNKNOWN and the initial empty string add nothing.
                if (action.equals("ADD")) {
                  CmUtil.addChangeItem(CmUtil.GetChangeitem(con, n.getObjectName(), n.getObjectType(), n.getSchemaName(), 1, desc.getText()), CmUtil.getPlan());
                }
                else if (action.equals("MONITOR")) {
                  CmUtil.addChangeItem(CmUtil.GetChangeitem(con, n.getObjectName(), n.getObjectType(), n.getSchemaName(), 4, desc.getText()), CmUtil.getPlan());
                }
                else if (action.equals("DROP")) {
                  CmUtil.addChangeItem(CmUtil.GetChangeitem(con, n.getObjectName(), n.getObjectType(), n.getSchemaName(), 3, desc.getText()), CmUtil.getPlan());
                }
                else if (action.equals("CANCEL")) {}
              }
              else {
                // Maps the table row back to the full change item held by the plan.
                ChangeItemInfo i = CmUtil.getTableModel().getRow(num);
                ChangeItem c = CmUtil.getPlan().getOneChangeItem(i);
                // Items with action code 4, the same code MONITOR uses above, are updated to code
                // 2 with the current connection. Every other existing item is synced and listed in
                // the summary.
                if (c.getItemAction() == 4) {
                  CmUtil.updateItem(c, 2, con);
                }
                else {
                  CmUtil.syncItem(c, con);
                  sb.append(c.getObjectName() + " - " + c.getObjectType() + " - " + c.getObjectSchema() + " - " + CmAddinArb.getString("POPUP_SYNC") + Util.getIdeNewLineChar());
                }
              }
            }
          }
        }
      }
      // The summary shows only if something was synced; the drop completes only when every element
      // was acceptable.
      if (ok) {
        if (sb.length() > 0)
          MessageDialog.information(Ide.getMainWindow(), sb.toString(), CmAddinArb.getString("DROP_RESULTS_TITLE"), null);
        event.dropComplete(true);
      }
      else
        event.rejectDrop();
    } catch (ChangePlanAccessException exc) {
      // Plan-access failures are shown to the user; any other exception below is only logged, with
      // its first stack frame, before the drop is rejected.
      MessageDialog.information(Ide.getMainWindow(), exc.getLocalizedMessage(), CmAddinArb.getString("DROP_FAILED"), null);
      event.rejectDrop();
    } catch (Exception ex1) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, CmAddinArb.getString("DROP_FAILED") + ex1.getStackTrace()[0].toString(), ex1);
      event.rejectDrop();
    }
  }
}
