/*
 * Grid context menu item that opens the find and highlight dialog for the table the menu was
 * opened on. It is offered only for tables not hosted in a dialog. handleEvent repeats that check
 * and also requires a non-null grid model before it calls FinderHighlighter.showDialog.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import oracle.dbtools.raptor.controls.grid.FinderHighlighter;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

public class FindHighlight extends GridContextMenuItem {
    private static FindHighlight _instance = null;
    public static final String _cmdFindHighight = "cmdFindHighight";
    public static final int _cmdIdFindHighight =
        Ide.findOrCreateCmdID(_cmdFindHighight);
    private IdeAction _actionFindHighight;

    private FindHighlight() {
        initAction();
    }

    public static FindHighlight getInstance() {
        if (_instance == null) {
            _instance = new FindHighlight();
        }
        return _instance;
    }

    private void initAction() {
        if (_actionFindHighight == null) {
            _actionFindHighight =
                    createAction(_cmdIdFindHighight, Messages.getString("FindHighlight.0"), null);
        }
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        // Tables hosted inside a dialog never get this entry.
        return _table != null && !_table.isHostedInDialog();
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.add(menu.createMenuItem(_actionFindHighight));
    }

    @Override
    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (ideAction.getCommandId() == _cmdIdFindHighight &&
            _table != null && !_table.isHostedInDialog() && _table.getGridModel() != null) {
            FinderHighlighter.showDialog(_table);
            return true;
        }
        return false;
    }

    @Override
    public boolean update(IdeAction ideAction, Context context) {
        // Returns whether a table is known, without changing the action's enabled state.
        return _table != null;
    }

}
