/*
 * Context menu item that deletes the saved grid settings of the table the menu was opened on. The
 * single shared instance owns one IDE action, and handleEvent calls the table's
 * deletePersistentSettings when that action fires. The menu item is created once and handed to
 * both menu entry points.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

public class DeleteSettings extends GridHeaderContextMenuItem {
    private static DeleteSettings _instance = null;
    public static final String _cmdDeleteSettings = "cmdDeleteSettings";
    public static final int _cmdIdDeleteSettings =
        Ide.findOrCreateCmdID(_cmdDeleteSettings);
    private IdeAction _actionDeleteSettings;

    private DeleteSettings() {
        initAction();
    }

    public static DeleteSettings getInstance() {
        if (_instance == null) {
            _instance = new DeleteSettings();
        }
        return _instance;
    }

    private void initAction() {
        if (_actionDeleteSettings == null) {
            _actionDeleteSettings =
                    createAction(_cmdIdDeleteSettings, Messages.getString("DeleteSettings.0"), null);
        }
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        // Offered whenever a table was found for the menu; menuWillShow checks that before calling
        // this.
        return true;
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        createJMenuItem(menu);
        menu.add(_mi);
    }

    private JMenuItem _mi = null;
    /**
     * Creates the item from the first menu passed in and reuses it afterwards.
     */
    private void createJMenuItem(ContextMenu menu) {
        if (_mi == null) {
            _mi = menu.createMenuItem(_actionDeleteSettings);

        }
    }

    @Override
    public boolean handleEvent(IdeAction ideAction, Context context) {
        // Returns false for any other command or when no table is known, so nothing is deleted in
        // those cases.
        if (ideAction.getCommandId() == _cmdIdDeleteSettings &&
            _table != null) {
            _table.deletePersistentSettings();
            return true;
        }
        return false;
    }

    @Override
    public boolean update(IdeAction ideAction, Context context) {
        return true;
    }

    @Override
    public JMenuItem[] getJMenuItems(ContextMenu menu) {
        createJMenuItem(menu);
        return new JMenuItem[] { _mi };
    }
}
