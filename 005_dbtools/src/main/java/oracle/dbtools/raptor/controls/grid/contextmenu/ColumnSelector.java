/*
 * Lets the user choose which columns of a grid table are shown, from a context menu. A single
 * shared instance owns one IDE action. The IDE calls update to enable that action and handleEvent
 * to run it. handleEvent fills a two-list shuttle with the table's shown and hidden columns and
 * runs it in a modal dialog. Unless the dialog is cancelled, it applies the new split to the table
 * and saves the table's settings. The menu item is built once and reused by both menu entry
 * points.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.dbtools.raptor.controls.ShuttlePanel;
import oracle.dbtools.raptor.controls.grid.GridColumn;
import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.DialogSizeKeeper;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;

public class ColumnSelector extends GridHeaderContextMenuItem {
    public static final String _cmdGridColumnSelector =
        "cmdGridColumnSelector";
    /**
     * Resolved once when the class loads; handleEvent compares the action's command ID with it to
     * decide whether the event belongs to this item.
     */
    public static final int _cmdIdGridColumnSelector =
        Ide.findOrCreateCmdID(_cmdGridColumnSelector);
    private IdeAction _actionGridColumnSelector;
    /**
     * Dialog of the current run. The shuttle listener reads it to toggle the OK button, so it is
     * assigned before that listener is added.
     */
    private JEWTDialog dlg = null;

    private ColumnSelector() {
        initAction();
    }
    private static ColumnSelector _instance = null;

    /**
     * Lazily creates the one shared instance, which keeps the last table found by menuWillShow
     * from one menu to the next.
     */
    public static GridHeaderContextMenuItem getInstance() {
        if (_instance == null) {
            _instance = new ColumnSelector();
        }
        return _instance;
    }

    private void initAction() {
        if (_actionGridColumnSelector == null) {
            _actionGridColumnSelector =
                    createAction(_cmdIdGridColumnSelector, Messages.getString("ColumnSelector.1"), null);
        }
    }

    @Override
    public boolean handleEvent(final IdeAction ideAction, Context context) {
        // Acts only on its own command and only when a table was picked up from the menu context;
        // otherwise it returns false so the event is left to other handlers.
        if (ideAction.getCommandId() == _cmdIdGridColumnSelector &&
            _table != null) {
            ShuttlePanel<GridColumn> shuttle =
                new ShuttlePanel<GridColumn>(Messages.getString("ColumnSelector.0"),
                                             Messages.getString("ColumnSelector.3"),
                                             Messages.getString("ColumnSelector.4"));
            shuttle.getShuttle().setLayoutReversed(true);
            // The "to" list holds the shown columns and the "from" list the hidden ones; both
            // lists are read back after the dialog closes.
            shuttle.setToList(_table.getShownColumns());
            shuttle.setFromList(_table.getHiddenColumns());
            // Both lists share one renderer, which shows each GridColumn's getOriginal text.
            TableColumnRenderer renderer =
                new TableColumnRenderer(_table);
            shuttle.setFromListRenderer(renderer);
            shuttle.setToListRenderer(renderer);

            Dimension preferredSize = shuttle.getPreferredSize();
            // The dialog is made larger than the shuttle's own preferred size, so 400 x 300
            // becomes 550 x 400.
            preferredSize.setSize(preferredSize.getWidth() + 150,
                                  preferredSize.getHeight() + 100);
            HelpSystem.getHelpSystem().registerTopic(shuttle, "f1_managecolumns_html");
            dlg =
OnePageWizardDialogFactory.createJEWTDialog(shuttle, null, // help id not needed since provided by shuttle
Messages.getString("ColumnSelector.2"), 
                                            7);
            // Any action fired by the dialog closes it with closeDialog(false); whether the run
            // counts as cancelled is read afterwards from isCancelled.
            dlg.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent event) {
                                          ((JEWTDialog)event.getSource()).closeDialog(false);
                                      }
                                  });

            dlg.setSize(preferredSize);
            // Modal, so setVisible below blocks until the dialog closes, and the lists can be read
            // right after it.
            dlg.setModal(true);
            DialogSizeKeeper.attachToComponent(dlg, "Locales selector.dialogSize");
            dlg.setLocationRelativeTo(null);
            shuttle.getShuttle().addShuttleListener(new ShuttleListener() {
                // Disable the OK button once the selected list is empty
                public void shuttleItemsMoved(ShuttleEvent event) {
                    dlg.setOKButtonEnabled(shuttle.getToList().size() > 0);
                }

                public void shuttleItemsRemoved(ShuttleEvent event) {
                    dlg.setOKButtonEnabled(shuttle.getToList().size() > 0);
                }

                public void shuttleItemsReordered(ShuttleEvent event) {
                    dlg.setOKButtonEnabled(shuttle.getToList().size() > 0);
                }
            });
        
            // Only a dialog that was not cancelled changes the table: the from list is hidden, the
            // to list is shown, and the new layout is then persisted.
            dlg.setVisible(true);
            if (!dlg.isCancelled()) {
                _table.hideColumns(shuttle.getFromList(), shuttle.getToList());
                RaptorGridPersistedSettings.savePersistentSettings(_table);
            }
            // Focus returns to the table whether or not the dialog was cancelled.
            _table.requestFocusInWindow();
            return true;
        }
        return false;
    }

    @Override
    public boolean update(IdeAction ideAction, Context context) {
        // Enabled only when a table is known and that table currently allows column selection.
        ideAction.setEnabled(_table != null && _table.canColumnSelectNow());
        return true;
    }

    private static class TableColumnRenderer extends DefaultListCellRenderer {
        TableColumnRenderer(RaptorGridTable table) {
        }

        @Override
        public Component getListCellRendererComponent(JList jListP, Object getterSetterP, int indexP, boolean isSelectedP,
                                                      boolean cellHasFocusP) {
            super.getListCellRendererComponent(jListP, getterSetterP, indexP, isSelectedP, cellHasFocusP);
            // The cast relies on handleEvent having filled both lists with GridColumn values.
            setText(((GridColumn)getterSetterP).getOriginal());
            return this;
        }

    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        // Called from menuWillShow only after _table was found to be non-null, so no null check is
        // needed here.
        return _table.isColumnSelectorAvailable();
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        createJMenuItem(menu);
        menu.add(_mi);
    }

    private JMenuItem _mi = null;
    /**
     * Builds the menu item once from the first menu passed in; later calls from createAndShowMenu
     * and getJMenuItems reuse it.
     */
    private void createJMenuItem(ContextMenu menu) {
        if (_mi == null) {
            _mi = menu.createMenuItem(_actionGridColumnSelector);

        }
    }

    @Override
    public JMenuItem[] getJMenuItems(ContextMenu menu) {
        createJMenuItem(menu);
        return new JMenuItem[] { _mi };
    }

    
}
