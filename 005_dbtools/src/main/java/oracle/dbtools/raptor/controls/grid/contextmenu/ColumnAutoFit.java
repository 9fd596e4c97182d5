/*
 * Adds column auto-fit submenus to the context menu of a grid table or its header, and runs the
 * chosen resize. createAndShowMenu reads the mouse event, records the table in the inherited
 * _table, adjusts the selection, and adds a "fit all" submenu when there are several columns and a
 * "fit selected" submenu when columns are selected. handleEvent maps an action's command id to a
 * ColumnAutoSizer call on that table, remembers the id, and saves the grid's persisted settings.
 * restoreLast later replays the remembered command on the same table, so it only acts after a menu
 * has been shown over that table.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.grid.ColumnAutoSizer;
import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

public class ColumnAutoFit extends GridHeaderContextMenuItem {

        /**
         * The single instance, created by the first getInstance call.
         */
        private static ColumnAutoFit _instance = null;

        /**
         * Localized labels read once when the class loads; they are also the keys that produce the
         * command ids below.
         */
        public static String CMD_AUTO_FIT_ALL_ON_HEADER           = Messages.getString("ColumnAutoFit.0");
        public static String CMD_AUTO_FIT_ALL_ON_VALUE            = Messages.getString("ColumnAutoFit.1");
        public static String CMD_AUTO_FIT_ALL_BEST                = Messages.getString("ColumnAutoFit.2");
        public static String CMD_AUTO_FIT_ALL_FIT_SCREEN          = Messages.getString("ColumnAutoFit.3");
        public static String CMD_AUTO_FIT_SELECTED_ON_HEADER      = Messages.getString("ColumnAutoFit.4");
        public static String CMD_AUTO_FIT_SELECTED_ON_VALUE       = Messages.getString("ColumnAutoFit.5");
        public static String CMD_AUTO_FIT_SELECTED_BEST           = Messages.getString("ColumnAutoFit.6");

        /**
         * Each label gets its own command id, which handleEvent compares against. The numbering
         * does not follow label order: _cmdId3 is "selected on header" and _cmdId5 is "all best".
         */
        private static int _cmdId1 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_HEADER);
        private static int _cmdId2 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_VALUE);
        private static int _cmdId3 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_HEADER);
        private static int _cmdId4 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_VALUE);
        private static int _cmdId5 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_BEST);
        private static int _cmdId6 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_BEST);
        private static int _cmdId7 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_FIT_SCREEN);

        /**
         * Created once by initActions and reused every time the menu is built; "all" and
         * "selected" actions share labels but carry different command ids.
         */
        private IdeAction actionFitSelectedonHeader = null;
        private IdeAction actionFitSelectedonValue = null;
        private IdeAction actionFitSelectedBest = null;
        private IdeAction actionFitAllonHeader = null;
        private IdeAction actionFitAllonValue = null;
        private IdeAction actionFitAllBest = null;
        private IdeAction actionFitAllFitScreen = null;

        /**
         * Rebuilt on every menu display, so each field holds only the most recent submenu.
         */
        private static JMenu menuFitSelected = null;
        private static JMenu menuFitAll = null;
  /**
   * Id of the last resize command that handleEvent carried out; it is static, so it is shared
   * across all tables.
   */
  private static int _lastResizeCmd;

  private ColumnAutoFit () {
                super();

                initActions();

        }

        public static ColumnAutoFit getInstance() {
                if (_instance == null) {
                        _instance = new ColumnAutoFit();
                }
                return _instance;
        }
        @Override
        protected boolean canShow(ContextMenu contextMenu) {
                return true;
        }

        @Override
        protected void createAndShowMenu(ContextMenu contextMenu) {

                // Creates only the actions that are still null, so after the first call it does
                // nothing.
                initActions();

                Component c = null;
                MouseEvent event = null;

                // Only a mouse event supplies a click point, so a menu opened any other way gets
                // no auto-fit entries.
                if (contextMenu.getContext().getEvent() instanceof MouseEvent) {
                  event = (MouseEvent)contextMenu.getContext().getEvent();
                }

                // The click may be on the header or on the grid body; in both cases the target
                // table is stored in _table for handleEvent.
                if (event != null && (event.getSource() instanceof JTableHeader || event.getSource() instanceof RaptorGridTable )) {

                        c = (Component) contextMenu.getContext().getEvent().getSource();

                        if (c instanceof JTableHeader) {
                                _table = (RaptorGridTable)((JTableHeader)c).getTable();
                        } else {
                                _table = (RaptorGridTable)c;
                        }

                        // View indexes under the click, -1 when outside any column or row; with no
                        // column under the click, nothing is added.
                        int colx = _table.columnAtPoint(event.getPoint());
                        int rowx = _table.rowAtPoint(event.getPoint());
                        if (colx == -1) {
                                return;
                        }
                        // With exactly one column selected, switches the table to cell selection
                        // so the following lines can select a single cell.
                        if (_table.getSelectedColumnCount() == 1) {
                                _table.setCellSelectionEnabled(true);
                                _table.setColumnSelectionAllowed(true);
                                _table.setRowSelectionAllowed(true);
                        }

                        TableColumnModel columnModel = _table.getColumnModel();
                        // If at most one column is selected, the selection moves to the clicked
                        // cell. Wider selections are kept, so "fit selected" keeps working on
                        // them. This runs only when the table has rows and the click is on a row.
                        if (_table.getRowCount() != 0 && rowx != -1 && _table.getSelectedColumnCount() <= 1) {
                                _table.setRowSelectionInterval(rowx, rowx);
                                _table.setColumnSelectionInterval(colx, colx);
                        }
                        // If no column is selected yet (for example in an empty table or below the
                        // last row), the clicked column is selected through select, which honours
                        // Shift and Ctrl.
                        if (_table.getSelectedColumnCount() == 0) {
                                select(columnModel.getSelectionModel(), event, colx);
                        }
                        // "Fit all" is offered only when the table has more than one column.
                        if (_table.getColumnCount() > 1) {
                                    final String fit_all = ColumnAutoSizer.AUTO_FIT_ALL;
                                    final String fit_all_label = fit_all;
                                menuFitAll = contextMenu.createMenu(fit_all_label, StringUtils.getMnemonicKeyCode(fit_all_label));
                                menuFitAll.add(contextMenu.createMenuItem(actionFitAllonHeader));
                                menuFitAll.add(contextMenu.createMenuItem(actionFitAllonValue));
                                menuFitAll.add(contextMenu.createMenuItem(actionFitAllBest));
                                menuFitAll.add(contextMenu.createMenuItem(actionFitAllFitScreen));
                                menuFitAll.setSelected(false);

                                // Registering this object as controller routes the actions to
                                // handleEvent and update; each action is enabled while its submenu
                                // is built.
                                actionFitAllonHeader.addController(this);
                                actionFitAllonHeader.setEnabled(true);
                                actionFitAllonValue.addController(this);
                                actionFitAllonValue.setEnabled(true);
                                actionFitAllBest.addController(this);
                                actionFitAllBest.setEnabled(true);
                                actionFitAllFitScreen.addController(this);
                                actionFitAllFitScreen.setEnabled(true);
                                contextMenu.add(menuFitAll);
                        }

                        if (_table.getSelectedColumnCount() > 0) {
                            // The label becomes plural by appending "s" when more than one column
                            // is selected.
                            final String fit_sel = _table.getSelectedColumnCount() > 1 ? ColumnAutoSizer.AUTO_FIT_SELECTED + "s" : ColumnAutoSizer.AUTO_FIT_SELECTED;
                            final String fit_sel_action_name = fit_sel;
                                menuFitSelected = contextMenu.createMenu(fit_sel_action_name, StringUtils.getMnemonicKeyCode(fit_sel_action_name));
                                menuFitSelected.add(contextMenu.createMenuItem(actionFitSelectedonHeader));
                                menuFitSelected.add(contextMenu.createMenuItem(actionFitSelectedonValue));
                                menuFitSelected.add(contextMenu.createMenuItem(actionFitSelectedBest));
                                menuFitSelected.setSelected(false);

                                actionFitSelectedonHeader.addController(this);
                                actionFitSelectedonHeader.setEnabled(true);
                                actionFitSelectedonValue.addController(this);
                                actionFitSelectedonValue.setEnabled(true);
                                actionFitSelectedBest.addController(this);
                                actionFitSelectedBest.setEnabled(true);
                                contextMenu.add(menuFitSelected);
                        }
                }

        }

        @Override
        public JMenuItem[] getJMenuItems(ContextMenu contextMenu) {
                // Menu items are added directly in createAndShowMenu, so no separate list is
                // returned.
                return null;
        }

        public boolean handleEvent(IdeAction action, Context c) {
                boolean result = true;

                // Nothing can be resized until a menu has been shown over a table and set _table.
                if (_table == null) {
                        return false;
                }

                int cmdId = action.getCommandId();

                // "All" commands resize every column through autoResizeTable; "selected" commands
                // call autoResizeSelectedColumns. The mode is on header, on data, optimum or, for
                // all columns only, fit to screen.
                if (_cmdId1 == cmdId) {
                        ColumnAutoSizer.autoResizeTable(_table, ColumnAutoSizer.AUTO_FIT_ON_HEADER);
                } else if (_cmdId2 == cmdId) {
                        ColumnAutoSizer.autoResizeTable(_table, ColumnAutoSizer.AUTO_FIT_ON_DATA);
                } else if (_cmdId3 == cmdId) {
                        ColumnAutoSizer.autoResizeSelectedColumns(_table, ColumnAutoSizer.AUTO_FIT_ON_HEADER);
                } else if (_cmdId4 == cmdId) {
                        ColumnAutoSizer.autoResizeSelectedColumns(_table, ColumnAutoSizer.AUTO_FIT_ON_DATA);
                } else if (_cmdId5 == cmdId) {
                        ColumnAutoSizer.autoResizeTable(_table, ColumnAutoSizer.AUTO_FIT_OPTIMUM);
                } else if (_cmdId6 == cmdId) {
                        ColumnAutoSizer.autoResizeSelectedColumns(_table, ColumnAutoSizer.AUTO_FIT_OPTIMUM);
                } else if (_cmdId7 == cmdId) {
                        ColumnAutoSizer.autoResizeTable(_table, ColumnAutoSizer.AUTO_FIT_SCREEN);
                } else {
                        result = false;
                }

                // Only recognized commands are remembered and trigger a save of the table's
                // persisted settings, so the new widths are stored.
                if (result) {
                  _lastResizeCmd = cmdId;
                  
                  RaptorGridPersistedSettings.savePersistentSettings(_table);
                  
                }

                return result;
        }

        /**
         * Always true; the actions are enabled when the menu is built.
         */
        public boolean update(IdeAction action, Context context) {

                return true;
        }

        /**
         * Strips the mnemonic marker from each ColumnAutoSizer label; the header, data and optimum
         * labels each serve one "all" action and one "selected" action, while fit-to-screen has
         * only an "all" action.
         */
        private void initActions() {
                String actionText;
                String actionLabel;
                
                actionText = ColumnAutoSizer.AUTO_FIT_ON_HEADER;
                actionLabel = StringUtils.stripMnemonic(actionText);
                new Integer(StringUtils.getMnemonicKeyCode(actionText));

                if (actionFitAllonHeader == null) {
                        actionFitAllonHeader = createAction(_cmdId1, actionLabel, null);
                }
                if (actionFitSelectedonHeader == null) {
                        actionFitSelectedonHeader = createAction(_cmdId3, actionLabel, null);
                }

                actionText = ColumnAutoSizer.AUTO_FIT_ON_DATA;
                actionLabel = StringUtils.stripMnemonic(actionText);
                new Integer(StringUtils.getMnemonicKeyCode(actionText));

                if (actionFitAllonValue == null) {
                        actionFitAllonValue = createAction(_cmdId2, actionLabel, null);
                }
                if (actionFitSelectedonValue == null) {
                        actionFitSelectedonValue = createAction(_cmdId4, actionLabel, null);
                }

                actionText = ColumnAutoSizer.AUTO_FIT_OPTIMUM;
                actionLabel = StringUtils.stripMnemonic(actionText);
                new Integer(StringUtils.getMnemonicKeyCode(actionText));

                if (actionFitAllBest == null) {
                        actionFitAllBest = createAction(_cmdId5, actionLabel, null);
                }
                if (actionFitSelectedBest == null) {
                        actionFitSelectedBest = createAction(_cmdId6, actionLabel, null);
                }

                actionText = ColumnAutoSizer.AUTO_FIT_SCREEN;
                actionLabel = StringUtils.stripMnemonic(actionText);
                new Integer(StringUtils.getMnemonicKeyCode(actionText));
        
                if (actionFitAllFitScreen == null) {
                        actionFitAllFitScreen = createAction(_cmdId7, actionLabel, null);
                }

        }

  /**
   * Replays the remembered resize only when table is the one the menu last acted on and an action
   * exists for the stored id; the null context is never read by handleEvent.
   */
  public void restoreLast(RaptorGridTable table) {
    IdeAction action = IdeAction.find(_lastResizeCmd);
    if ((table == _table) && (action != null)) {
      handleEvent(action, null);
    }
  }

        /**
         * Applies a header click to the column selection model: Shift extends from the anchor,
         * Ctrl toggles the clicked column, a plain click selects only that column.
         */
        public static void select(final ListSelectionModel tsm, final MouseEvent e, final int realIndex) {
                if (e.isShiftDown()) {
                        int anchor0 = tsm.getAnchorSelectionIndex();
                        int lead0 = tsm.getLeadSelectionIndex();

                        // The previous anchor-to-lead range is undone first, then anchor-to-click
                        // gets the anchor's state. Anchor 2 selected, lead 4, Shift-click 3: 2..4
                        // is removed, then 2..3 is added, leaving 2 and 3. Marking the model as
                        // adjusting groups these changes, and the earlier adjusting state is
                        // restored afterwards.
                        if (anchor0 != -1) {
                                boolean adjusting = tsm.getValueIsAdjusting();

                                tsm.setValueIsAdjusting(true);
                                boolean sel = tsm.isSelectedIndex(anchor0);
                                if (lead0!=-1) {
                                        if (sel) {
                                                tsm.removeSelectionInterval(anchor0, lead0);
                                        } else  {
                                                tsm.addSelectionInterval(anchor0, lead0);
                                        }
                                }
                                if (sel) {
                                        tsm.addSelectionInterval(anchor0, realIndex);
                                } else  {
                                        tsm.removeSelectionInterval(anchor0, realIndex);
                                }
                                tsm.setValueIsAdjusting(adjusting);
                        } else {
                                tsm.setSelectionInterval(realIndex, realIndex);
                        }
                } else if (e.isControlDown()){
                        if (tsm.isSelectedIndex(realIndex)) {
                                tsm.removeSelectionInterval(realIndex, realIndex);
                        } else  {
                                tsm.addSelectionInterval(realIndex, realIndex);

                        }
                } else {
                        tsm.setSelectionInterval(realIndex, realIndex);
                }
        }
}
